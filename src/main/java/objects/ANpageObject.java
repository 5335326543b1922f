package objects;

import dradanix.ANstatus;

import java.io.Serializable;

/**
 * Item of an order: one page, placed on a printing form (form number) as a one-up.
 */
public class ANpageObject extends ANitemObject implements Serializable {

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Creates a page.
   *
   * @param topicdir pool folder of the order, relative to the application root
   * @param topicname name of the order
   * @param id id of the page on the ANserver
   * @param filename file name of the page
   * @param status page status
   * @param cachestatus cache status (ANitemObject.CACHE_...)
   * @param count position of the page in the ANserver's reply
   */
  public ANpageObject(String topicdir, String topicname, String id, String filename,
                      ANstatus status, int cachestatus, int count) {
    super(topicdir, topicname, id, filename, status, cachestatus, count);
  }

  @Override
  public ANitemObject copy() {
    ANpageObject cp = new ANpageObject(getTopicdir(), getTopicname(), getId(), getFilename(),
                                       getStatus(), getCacheStatus(), getCount());
    copyInto(cp);
    return cp;
  }

  @Override
  public String toString() {
    return "Page[" + super.toString() + ", form=" + getFormNum() + ", oneup=" + getOneupNum() + "]";
  }

}
