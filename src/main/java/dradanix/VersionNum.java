package dradanix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Version of this web application.
 */
public class VersionNum {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final int MAJOR = 1;
  private static final int MINOR = 0;

  /** File in the application root that holds the release tag of the installation. */
  private static final String RELEASE_TAG_FILE = "release.tag";

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the version, e.g. "1.0".
   */
  public static String get() {
    return MAJOR + "." + MINOR;
  }

  /**
   * @return the version for an HTML page.
   */
  public static String getShortHTML() {
    return "V&nbsp;" + get();
  }

  /**
   * @param applicationRootDir root directory of the web application
   * @return first line of the release tag file in the application root, the version if there
   *         is none.
   */
  public static String getACReleaseTag(String applicationRootDir) {
    try (BufferedReader in = new BufferedReader(
           new FileReader(applicationRootDir + "/" + RELEASE_TAG_FILE))) {
      String tag = in.readLine();
      if (tag != null && tag.trim().length() > 0) {
        return tag.trim();
      }
    } catch (IOException e) {
      // no release tag installed
    }
    return get();
  }
}
