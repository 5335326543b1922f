package upload;

import dradanix.Userdata;

import objects.ANtopicObject;

/**
 * The file formats a topic accepts for uploads.
 */
public class Uploaddata {

  //=====================================================================
  // class fields
  //=====================================================================

  /** Name and file suffixes of each format that uploads may have. */
  private static final String[][] FORMATS = {
    { "PDF", "pdf" },
    { "PostScript", "ps" },
    { "EPS", "eps" },
    { "TIFF", "tif", "tiff" },
    { "JPEG", "jpg", "jpeg" },
  };

  //=====================================================================
  // class methods
  //=====================================================================

  /** True if the user's selected topic (in a tree folder: its open node) takes uploads. */
  private static boolean uploadable(Userdata ud) {
    return ud != null && ud.getTopic() != null
        && ud.getTopic().hasProperty(ANtopicObject.UPLOADABLE, ud.getSelectedTopic());
  }

  /**
   * @param ud the user's data
   * @return the formats the selected topic accepts, for the upload page, e.g.
   *         "PDF (.pdf), TIFF (.tif, .tiff)"; "" if it accepts no uploads
   */
  public static String getSpecifiedFormats(Userdata ud) {
    if (!uploadable(ud)) return "";
    String s = "";
    for (String[] f : FORMATS) {
      if (s.length() > 0) s += ", ";
      s += f[0] + " (";
      for (int i = 1; i < f.length; i++) {
        if (i > 1) s += ", ";
        s += "." + f[i];
      }
      s += ")";
    }
    return s;
  }

  /**
   * @param ud the user's data
   * @return the file suffixes the selected topic accepts, e.g. ".pdf,.tif,.tiff" (the form of
   *         the accept attribute of a file input); "" if it accepts no uploads
   */
  public static String getSpecifiedFormatsSuffixes(Userdata ud) {
    if (!uploadable(ud)) return "";
    String s = "";
    for (String[] f : FORMATS) {
      for (int i = 1; i < f.length; i++) {
        if (s.length() > 0) s += ",";
        s += "." + f[i];
      }
    }
    return s;
  }

  /**
   * @param ud       the user's data
   * @param filename name of an uploaded file
   * @return true if the selected topic accepts files of this name (by its suffix, in any case)
   */
  public static boolean isSpecifiedFormat(Userdata ud, String filename) {
    if (!uploadable(ud) || filename == null) return false;
    String name = filename.toLowerCase();
    for (String[] f : FORMATS) {
      for (int i = 1; i < f.length; i++) {
        if (name.endsWith("." + f[i])) return true;
      }
    }
    return false;
  }

} // class Uploaddata
