package help;

/**
 * One user manual: a file below the manuals folder of the web application.
 */
public class ANmanualObject {

  //=====================================================================
  // instance fields
  //=====================================================================

  private int id = -1;
  private String displayName = null;
  private String fullname = null;
  private String lang = null;
  private int mode = 0;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param id          unique id of the manual
   * @param displayName name shown in the help menu
   * @param fullname    path of the file relative to the web application, encoded for HTML
   * @param lang        language of the manual
   * @param mode        0: for every topic, 1: orders, 2: tree folders, 3: workflows
   */
  public ANmanualObject(int id, String displayName, String fullname, String lang, int mode) {
    this.id = id;
    this.displayName = displayName;
    this.fullname = fullname;
    this.lang = lang;
    this.mode = mode;
  }

  public int getId() {
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * @return path of the file relative to the web application, encoded for HTML
   */
  public String getFullname() {
    return fullname;
  }

  public String getLang() {
    return lang;
  }

  public int getMode() {
    return mode;
  }

  public String toString() {
    return id + ": " + displayName + " (" + fullname + ")";
  }

} // class ANmanualObject
