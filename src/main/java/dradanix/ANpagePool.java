package dradanix;

import base.ANlogger;

import java.io.File;
import java.io.Serializable;

/**
 * A page pool: the folder into which the server copies the images, PDFs and booklets of one
 * open topic for one session. It lies in the folder of all pools (base.ANpools.getName(),
 * <code>&lt;application root&gt;/pools</code>) and is served to the browser as
 * <code>pools/&lt;poolID&gt;</code>. Pools are registered in base.ANpools.
 */
public class ANpagePool implements Serializable {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** Escape character of getPagePoolID. */
  private static final char ESC = '_';
  /** Joins the parts of a pool id. */
  private static final char SEP = '-';

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Session the pool belongs to. */
  private String sessionID = null;
  /** Id and folder name of the pool. */
  private String poolID = null;
  /** Folder of all pools. */
  private String poolsDir = null;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * @param sessionID the session the pool belongs to
   * @param poolID the pool id (see getPagePoolID) and name of its folder
   * @param poolsDir the folder of all pools (base.ANpools.getName())
   */
  public ANpagePool(String sessionID, String poolID, String poolsDir) {
    this.sessionID = sessionID;
    this.poolID = poolID;
    this.poolsDir = poolsDir;
  }

  //=====================================================================================
  // class methods
  //=====================================================================================

  /**
   * Builds the id of a topic's pool, usable as a folder name and in a URL: the parts joined
   * by '-', each with every character other than letters, digits and '.' written as '_' and
   * its four-digit hexadecimal code (so "a b" gives "a_0020b"), which keeps different topics
   * apart.
   *
   * @param sessionID the session
   * @param username the user
   * @param server the topic's server
   * @param topicname the topic
   * @param topictype 0 order, 1 workflow, 2 tree folder
   * @param perSession true: the session id is part of the id, so every session has a pool of
   *                   its own
   * @return the pool id
   */
  public static String getPagePoolID(String sessionID, String username, String server, String topicname,
                                     int topictype, boolean perSession) {
    StringBuilder buf = new StringBuilder();
    if (perSession) {
      buf.append(escape(sessionID)).append(SEP);
    }
    buf.append(escape(username)).append(SEP);
    buf.append(escape(server)).append(SEP);
    buf.append(escape(topicname)).append(SEP);
    buf.append(topictype);
    return buf.toString();
  }

  private static String escape(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.') {
        buf.append(c);
      } else {
        buf.append(ESC).append(String.format("%04x", (int) c));
      }
    }
    return buf.toString();
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** The pool id. */
  public String getPagePoolID() {
    return poolID;
  }

  /**
   * The pool folder relative to the application root, '/'-separated: "pools/&lt;poolID&gt;".
   * The items and booklets of the topic live below it.
   */
  public String getDirname() {
    return getRelativePathWithPools();
  }

  /** The pool folder as a full path (where the server copies to). */
  public String getFullname() {
    if (poolsDir == null || poolsDir.length() == 0) {
      return poolID;
    }
    return poolsDir + File.separator + poolID;
  }

  /** The URL path of the pool relative to the web application: "pools/&lt;poolID&gt;". */
  public String getRelativePathWithPools() {
    String pools = "pools";
    if (poolsDir != null && poolsDir.length() > 0) {
      pools = new File(poolsDir).getName();
    }
    return pools + "/" + poolID;
  }

  /** Creates the pool folder if it does not exist yet. */
  public void assertExistence() {
    File dir = new File(getFullname());
    if (!dir.isDirectory() && !dir.mkdirs()) {
      ANlogger.error("ANpagePool: cannot create " + dir.getAbsolutePath());
    }
  }

  public String toString() {
    return "ANpagePool[" + poolID + ", session=" + sessionID + ", " + getFullname() + "]";
  }

} // class ANpagePool
