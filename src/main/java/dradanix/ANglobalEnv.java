package dradanix;

/**
 * Settings of the environment the web application runs in, shared by all sessions.
 */
public class ANglobalEnv {

  /**
   * @return language preset for all sessions (system property dradanix.language), null if
   *         none is set.
   */
  public static String getGlobalLanguage() {
    return System.getProperty("dradanix.language");
  }
}
