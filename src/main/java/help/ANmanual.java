package help;

import base.ANencoding;
import base.ANlogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user manuals of the web application, read once from its folder "manuals":
 * <pre>
 *   manuals/&lt;language&gt;/&lt;file&gt;          for every topic
 *   manuals/&lt;language&gt;/&lt;mode&gt;/&lt;file&gt;   for one kind of topic (1: orders, 2: tree folders, 3: workflows)
 * </pre>
 * The language folders carry the language names of the program (e.g. "English", "German").
 * The manuals are numbered in the order of their paths.
 */
public class ANmanual {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final String sectionN = "ANmanual";

  /** Folder of the manuals, relative to the web application. */
  public static final String MANUALS_DIR = "manuals";

  //=====================================================================
  // instance fields
  //=====================================================================

  private ArrayList<ANmanualObject> manuals = new ArrayList<ANmanualObject>();

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Reads the manuals below &lt;applicationRootDir&gt;/manuals.
   *
   * @param applicationRootDir the web application's root folder
   */
  public ANmanual(String applicationRootDir) {
    File dir = new File(applicationRootDir, MANUALS_DIR);
    File[] langdirs = sorted(dir.listFiles());
    for (File langdir : langdirs) {
      if (!langdir.isDirectory()) continue;
      String lang = langdir.getName();
      for (File f : sorted(langdir.listFiles())) {
        if (f.isFile()) {
          add(lang, 0, f, MANUALS_DIR + "/" + lang + "/" + f.getName());
        } else if (f.isDirectory() && f.getName().matches("[123]")) {
          int mode = Integer.parseInt(f.getName());
          for (File m : sorted(f.listFiles())) {
            if (m.isFile()) add(lang, mode, m, MANUALS_DIR + "/" + lang + "/" + mode + "/" + m.getName());
          }
        }
      }
    }
    debug("found " + manuals.size() + " manuals in " + dir);
  }

  private void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private static File[] sorted(File[] files) {
    if (files == null) return new File[0];
    Arrays.sort(files);
    return files;
  }

  private void add(String lang, int mode, File f, String path) {
    String name = f.getName();
    if (name.lastIndexOf('.') > 0) name = name.substring(0, name.lastIndexOf('.'));
    manuals.add(new ANmanualObject(manuals.size() + 1, name, ANencoding.encodeURIforHTML(path), lang, mode));
  }

  /**
   * @param lang language name
   * @return number of manuals in this language
   */
  public int hasManuals(String lang) {
    int count = 0;
    for (ANmanualObject obj : manuals) {
      if (obj.getLang().equalsIgnoreCase(lang)) count++;
    }
    return count;
  }

  /**
   * @param mode 0: no topic, 1: order, 2: tree folder, 3: workflow
   * @param lang language name
   * @return the manuals for every topic and those for this kind of topic in this language (as
   *         ANmanualObject), null if there are none
   */
  public ArrayList getManuals(int mode, String lang) {
    ArrayList<ANmanualObject> list = new ArrayList<ANmanualObject>();
    for (ANmanualObject obj : manuals) {
      if (obj.getLang().equalsIgnoreCase(lang) && (obj.getMode() == 0 || obj.getMode() == mode)) {
        list.add(obj);
      }
    }
    if (list.isEmpty()) return null;
    return list;
  }

  /**
   * @param id the manual's id as text
   * @return the manual, null if there is none with this id
   */
  public ANmanualObject searchId(String id) {
    for (ANmanualObject obj : manuals) {
      if (String.valueOf(obj.getId()).equals(id)) return obj;
    }
    return null;
  }

} // class ANmanual
