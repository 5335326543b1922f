package objects;

import base.ANbase;

import java.io.Serializable;
import java.util.Vector;

/**
 * One line of a topic's error list: a file with its page number and, per error column, whether
 * the error occurred and when.
 */
public class ANtopicErrorObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String filename = null;
  private String pagenum = null;
  /** Per error column: Boolean, the error occurred. */
  private Vector errors = new Vector();
  /** Per error column: Long, date of the error in seconds. */
  private Vector dates = new Vector();

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param filename name of the file
   * @param pagenum page number as the ANserver sends it
   */
  public ANtopicErrorObject(String filename, String pagenum) {
    this.filename = filename;
    this.pagenum = pagenum;
  }

  public String getFilename() {
    return filename;
  }

  /** Page number as the ANserver sent it ("" if none). */
  public String getPageNum() {
    return (pagenum == null) ? "" : pagenum;
  }

  /**
   * Appends the next error column.
   *
   * @param on the error occurred
   * @param date date of the error in seconds
   */
  public void setError(boolean on, long date) {
    errors.add(Boolean.valueOf(on));
    dates.add(Long.valueOf(date));
  }

  /** Whether the error of a column occurred (false for columns the line does not have). */
  public boolean isError(int inx) {
    if (inx < 0 || inx >= errors.size()) return false;
    return ((Boolean) errors.get(inx)).booleanValue();
  }

  /** Date of the error of a column in seconds, -1 if unknown. */
  public long getErrorDate(int inx) {
    if (inx < 0 || inx >= dates.size()) return -1;
    return ((Long) dates.get(inx)).longValue();
  }

  /** Date of the error of a column formatted for the language, "" if unknown. */
  public String getErrorDateAsString(int inx, String lang) {
    long date = getErrorDate(inx);
    if (date <= 0) return "";
    return ANbase.getDateAndTime(lang, date);
  }

  @Override
  public String toString() {
    return filename + " (" + pagenum + "): " + errors;
  }

}
