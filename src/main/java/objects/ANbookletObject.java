package objects;

import base.ANbase;
import base.ANencoding;
import base.DirAcces;
import base.LanguageBundle;

import dradanix.ANstatus;

import java.io.Serializable;

/**
 * A booklet of an order: a PDF of the pages of one printing form, made by the ANserver. The
 * user opens it from the booklet list; it is copied into the topic's page pool for that, and
 * copied again only when the ANserver has a newer version than the one last opened.
 */
public class ANbookletObject extends ANitemObject implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final String sectionN = "ANbookletObject";

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Folder of the application, the page pool lies below it (topicdir). */
  private String applrootdir = null;
  /** Pages of the booklet, e.g. "1-16". */
  private String pagenums = null;
  /** Date of the booklet on the ANserver in ms, -1 if unknown. */
  private long actualDate = -1;
  /** Date the booklet was last opened in ms, -1 if never. */
  private long lastDownloadDate = -1;
  private String displayname = null;
  /** Folder the booklet was last copied into. */
  private String destdir = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Creates a booklet.
   *
   * @param applrootdir folder of the application
   * @param topicdir pool folder of the order, relative to the application root
   * @param topicname name of the order
   * @param id id of the booklet on the ANserver
   * @param filename file name of the booklet
   * @param formnum number of the printing form
   * @param pagenums pages of the booklet
   * @param actualDate date of the booklet in ms
   * @param lastDownloadDate date of the last download in ms
   * @param status booklet status
   * @param count position of the booklet in the ANserver's reply
   */
  public ANbookletObject(String applrootdir, String topicdir, String topicname, String id, String filename,
                         int formnum, String pagenums, long actualDate, long lastDownloadDate,
                         ANstatus status, int count) {
    super(topicdir, topicname, id, filename, status, CACHE_EXIST, count);
    this.applrootdir = applrootdir;
    this.pagenums = pagenums;
    this.actualDate = actualDate;
    this.lastDownloadDate = lastDownloadDate;
    setFormNum(formnum);
  }

  @Override
  public ANitemObject copy() {
    ANbookletObject cp = new ANbookletObject(applrootdir, getTopicdir(), getTopicname(), getId(), getFilename(),
                                             getFormNum(), pagenums, actualDate, lastDownloadDate,
                                             getStatus(), getCount());
    copyInto(cp);
    cp.displayname = displayname;
    cp.destdir = destdir;
    return cp;
  }

  @Override
  protected String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  public void setDisplayName(String displayname) {
    this.displayname = displayname;
  }

  /** Name shown in the booklet list: the given display name, else the file name. */
  public String getDisplayName() {
    if (displayname != null && displayname.length() > 0) return displayname;
    return DirAcces.excludePath(getFilename());
  }

  /** Date of the booklet on the ANserver, formatted for the language; "" if unknown. */
  public String getActualDate(String lang) {
    if (actualDate <= 0) return "";
    return ANbase.getDateAndTime(lang, actualDate / 1000L);
  }

  //----- Copy in the page pool -----------------------------------------------

  /**
   * Records the copy of the booklet.
   *
   * @param destdir folder the booklet was copied into (the page pool)
   * @param name file name of the copy
   */
  public void setPdfName(String destdir, String name) {
    this.destdir = destdir;
    setPdfName(name);
  }

  /** Notes that the user has just opened the current version. */
  public void setDownloaded() {
    lastDownloadDate = System.currentTimeMillis();
  }

  /** Name of the copy in the pool, or the booklet's own file name before any copy. */
  private String poolName() {
    if (getPdfName() != null && getPdfName().length() > 0) return getPdfName();
    return DirAcces.excludePath(getFilename());
  }

  /** The booklet's file is in the page pool (same file name means same file). */
  public boolean bookletExists() {
    String dir = destdir;
    if (dir == null) dir = DirAcces.includePath(applrootdir, getTopicdir());
    return DirAcces.fileExists(DirAcces.includePath(dir, poolName()));
  }

  /** The ANserver has a version newer than the one last opened. */
  public boolean newerVersionExist() {
    return actualDate > lastDownloadDate;
  }

  /** Address of the copy in the pool for the browser (relative to the application). */
  public String getPoolBookletname() {
    return DirAcces.includePath(getTopicdir(), poolName());
  }

  @Override
  public String getPDFdisplayJSPName() {
    return ANencoding.encodeURIforHTML(getPoolBookletname());
  }

  //----- Upload state --------------------------------------------------------

  /** Tooltip of the booklet's state: never opened, newer version exists, or up to date. */
  public String getUploadStatusTitle(String lang) {
    if (lastDownloadDate <= 0) return getMsg(lang, "bookletNew");
    if (newerVersionExist()) return getMsg(lang, "bookletUpdated");
    return getMsg(lang, "bookletCurrent");
  }

  /** Icon of the booklet's state (see getUploadStatusTitle) as an image element. */
  public String getHtmlStatusIcon(String lang) {
    String icon;
    if (lastDownloadDate <= 0) icon = "items_bluearrow.png";
    else if (newerVersionExist()) icon = "warntiny.png";
    else icon = "items_okay.png";
    String title = ANencoding.escapeHtmlEntity(getUploadStatusTitle(lang));
    return "<img src=\"" + icon + "\" title=\"" + title + "\" alt=\"" + title + "\"/>";
  }

  @Override
  public String toString() {
    return "Booklet[id=" + getId() + ", filename=" + getFilename() + ", form=" + getFormNum()
      + ", pages=" + pagenums + ", actualDate=" + actualDate + ", lastDownloadDate=" + lastDownloadDate + "]";
  }

}
