package objects;

import java.io.Serializable;

/**
 * An error the ANserver reports for an item: a message and/or the name of an error log that
 * it copied into the page pool.
 */
public class ANerrorObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String itemname = null;
  private String errmsg = null;
  private String logfilename = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param itemname name of the item
   * @param errmsg error message, "" or null if none
   * @param logfilename name of the error log in the page pool, "" or null if none
   */
  public ANerrorObject(String itemname, String errmsg, String logfilename) {
    this.itemname = itemname;
    this.errmsg = errmsg;
    this.logfilename = logfilename;
  }

  public String getErrMsg() {
    return errmsg;
  }

  public String getLogfilename() {
    return logfilename;
  }

  @Override
  public String toString() {
    return itemname + ": " + errmsg + " (log: " + logfilename + ")";
  }

}
