package objects;

import dradanix.ANstatus;

import java.io.Serializable;

/**
 * Item of a workflow (topic type 1) or of a tree folder (topic type 2): one file.
 */
public class ANfileObject extends ANitemObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Topic type of the folder holding the file: 1 workflow, 2 tree folder. */
  private int topictype = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Creates a file item.
   *
   * @param topicdir pool folder of the topic, relative to the application root
   * @param topicname name of the workflow or tree node
   * @param topictype 1 workflow, 2 tree folder
   * @param id id of the file on the ANserver
   * @param filename file name
   * @param status file status
   * @param cachestatus cache status (ANitemObject.CACHE_...)
   * @param count position of the file in the ANserver's reply
   */
  public ANfileObject(String topicdir, String topicname, int topictype, String id, String filename,
                      ANstatus status, int cachestatus, int count) {
    super(topicdir, topicname, id, filename, status, cachestatus, count);
    this.topictype = topictype;
  }

  @Override
  public ANitemObject copy() {
    ANfileObject cp = new ANfileObject(getTopicdir(), getTopicname(), topictype, getId(), getFilename(),
                                       getStatus(), getCacheStatus(), getCount());
    copyInto(cp);
    return cp;
  }

  @Override
  public String toString() {
    return "File[" + super.toString() + ", topictype=" + topictype + "]";
  }

}
