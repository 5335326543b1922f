package objects;

import java.io.Serializable;

/**
 * An upload started by the user: the topic the uploaded files belong to and the folder they
 * go to. It is kept by the user's upload.Uploader under an id until the upload servlet has
 * received the files and told the ANserver about them.
 */
public class ANuploaderObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Folder the files go to; "" lets the upload servlet choose it. */
  private String destdir = null;
  private String topicname = null;
  private int topictype = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param destdir folder the files go to, "" if not yet known
   * @param topicname name of the topic the files belong to
   * @param topictype type of the topic (0 order, 1 workflow, 2 tree folder)
   */
  public ANuploaderObject(String destdir, String topicname, int topictype) {
    this.destdir = destdir;
    this.topicname = topicname;
    this.topictype = topictype;
  }

  public String getDestdir() {
    return destdir;
  }

  public String getTopicname() {
    return topicname;
  }

  public int getTopictype() {
    return topictype;
  }

  @Override
  public String toString() {
    return "topic=" + topicname + " (type " + topictype + "), destdir=" + destdir;
  }

}
