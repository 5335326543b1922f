package objects;

import java.io.Serializable;

/**
 * One version of an item: its number (major.minor), its date and whether the ANserver holds
 * processed data of it.
 */
public class ANversionObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private int major = -1;
  private int minor = -1;
  private String displayVersion = null;
  private int date = -1;
  private boolean cachedata = false;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param major major version number
   * @param minor minor version number
   * @param displayVersion version as shown to the user
   * @param date date of the version in seconds
   * @param cachedata the ANserver holds processed data of the version
   */
  public ANversionObject(int major, int minor, String displayVersion, int date, boolean cachedata) {
    this.major = major;
    this.minor = minor;
    this.displayVersion = displayVersion;
    this.date = date;
    this.cachedata = cachedata;
  }

  public int getMajorNumber() {
    return major;
  }

  public int getMinorNumber() {
    return minor;
  }

  /** Version as shown to the user; "major.minor" if the ANserver sent none. */
  public String getDisplayVersion() {
    if (displayVersion != null && displayVersion.length() > 0) return displayVersion;
    return major + "." + minor;
  }

  @Override
  public String toString() {
    return getDisplayVersion() + " (" + major + "." + minor + ", date=" + date + ", cache=" + cachedata + ")";
  }

}
