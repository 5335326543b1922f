package objects;

import base.ANencoding;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import dradanix.ANannoStatus;
import dradanix.ANpageContent;
import dradanix.ANstatus;

import java.io.Serializable;
import java.util.Vector;

/**
 * One item of a topic as the ANserver describes it: a page of an order (ANpageObject), a file
 * of a workflow or tree folder (ANfileObject) or a booklet (ANbookletObject). It holds the
 * item's status and what the user may do with it (allowed statuses and actions), its page
 * data, its versions and the names of the copies made into the topic's page pool, and the
 * state of the item in the browser (selection, modification, pending commit, display filter).
 */
public class ANitemObject implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final String sectionN = "ANitemObject";

  /** Cache status: the ANserver has no processed file of the item. */
  public static final int CACHE_NOT_EXIST = 0;
  /** Cache status: the processed file exists, the item can be displayed and copied. */
  public static final int CACHE_EXIST = 1;
  /** Cache status: the item is being processed. */
  public static final int CACHE_IN_PROGRESS = 2;
  /** Cache status: processing failed (preflight error, an error log exists). */
  public static final int CACHE_ERROR = 3;

  /** Status value of a warning. */
  public static final int STATUS_WARN = 3;
  /** Status value of an item that needs attention (refused). */
  public static final int STATUS_ATTENTION = 4;

  /** Modification kind: the selection changed (only the toggle is redisplayed). */
  public static final int MOD_SELECTION = 3;

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Pool folder of the topic, relative to the application root. */
  private String topicdir = null;
  private String topicname = null;
  private String id = null;
  private String filename = null;
  private ANstatus status = null;
  private int cachestatus = CACHE_NOT_EXIST;
  /** Position of the item in the ANserver's reply. */
  private int count = -1;

  private boolean stateEditable = true;
  private ANannoStatus annostatus = null;
  private int date = -1;
  private long deadline = -1;
  private BITSET allowedStatus = null;
  private BITSET origAllowedStatus = null;
  private Vector allowedActionIDs = new Vector();
  private Vector actionStatus = new Vector();
  private Vector activityStatus = new Vector();

  private int pageNum = -1;
  private int pageIndex = -1;
  private String pageNumString = "";
  private int formNum = -1;
  private int oneupNum = -1;
  private ANpageContent pageContentType = null;
  private String pageDesc = "";
  private int nodeKind = ANtopicObject.UNKNOWN_KIND;

  private String version = "";
  private int currentVersion = -1;
  private Vector versions = null;
  private int variantMergeStatus = -1;
  private int edition = -1;
  private boolean preflightLogWatched = false;
  private boolean preflightWarningOverridden = false;
  private int requiredViewedMarks = -1;
  private Vector viewedMarks = null;

  private String pdfName = null;
  private String ovwName = null;
  private String ovwFullname = null;
  private String hiResOvwName = null;
  private String hiResOvwFullname = null;

  private boolean selected = false;
  private int modified = 0;
  private boolean commitNeeded = false;
  private boolean mailingNeeded = false;
  private boolean passedFilter = true;
  private boolean invalidaded = false;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Creates an item.
   *
   * @param topicdir pool folder of the topic, relative to the application root
   * @param topicname name of the topic (or tree node) the item belongs to
   * @param id id of the item on the ANserver
   * @param filename file name of the item
   * @param status status of the item
   * @param cachestatus one of CACHE_NOT_EXIST, CACHE_EXIST, CACHE_IN_PROGRESS, CACHE_ERROR
   * @param count position of the item in the ANserver's reply
   */
  public ANitemObject(String topicdir, String topicname, String id, String filename,
                      ANstatus status, int cachestatus, int count) {
    this.topicdir = topicdir;
    this.topicname = topicname;
    this.id = id;
    this.filename = filename;
    this.status = status;
    this.cachestatus = cachestatus;
    this.count = count;
    allowedStatus = fullSet();
    origAllowedStatus = fullSet();
  }

  /**
   * Returns a copy of this item with its own selection and modification state, used where an
   * item is kept apart from the item list (flatplan slots).
   */
  public ANitemObject copy() {
    ANitemObject cp = new ANitemObject(topicdir, topicname, id, filename, status, cachestatus, count);
    copyInto(cp);
    return cp;
  }

  /**
   * Copies every field but those the constructor takes into cp.
   */
  protected void copyInto(ANitemObject cp) {
    cp.stateEditable = stateEditable;
    cp.annostatus = annostatus;
    cp.date = date;
    cp.deadline = deadline;
    cp.setAllowedStatus(allowedStatus);
    cp.setOrigAllowedStatus(origAllowedStatus);
    cp.setAllowedActionIDs(allowedActionIDs);
    cp.setActionStatus(actionStatus);
    cp.setActivityStatus(activityStatus);
    cp.pageNum = pageNum;
    cp.pageIndex = pageIndex;
    cp.pageNumString = pageNumString;
    cp.formNum = formNum;
    cp.oneupNum = oneupNum;
    cp.pageContentType = pageContentType;
    cp.pageDesc = pageDesc;
    cp.nodeKind = nodeKind;
    cp.version = version;
    cp.currentVersion = currentVersion;
    cp.versions = versions;
    cp.variantMergeStatus = variantMergeStatus;
    cp.edition = edition;
    cp.preflightLogWatched = preflightLogWatched;
    cp.preflightWarningOverridden = preflightWarningOverridden;
    cp.requiredViewedMarks = requiredViewedMarks;
    cp.viewedMarks = viewedMarks;
    cp.pdfName = pdfName;
    cp.ovwName = ovwName;
    cp.ovwFullname = ovwFullname;
    cp.hiResOvwName = hiResOvwName;
    cp.hiResOvwFullname = hiResOvwFullname;
    cp.selected = selected;
    cp.modified = modified;
    cp.commitNeeded = commitNeeded;
    cp.mailingNeeded = mailingNeeded;
    cp.passedFilter = passedFilter;
    cp.invalidaded = invalidaded;
  }

  protected String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  //----- Identity ------------------------------------------------------------

  public String getTopicdir() {
    return topicdir;
  }

  public String getTopicname() {
    return topicname;
  }

  public String getId() {
    return id;
  }

  public String getFilename() {
    return filename;
  }

  /** Position of the item in the ANserver's reply; the item lists and views address items by it. */
  public int getCount() {
    return count;
  }

  /** Id of the item's element in the page (the item's box, whose background shows the status). */
  public String getDIVId() {
    return "item_" + count;
  }

  /** Id of the item's selection toggle in the page. */
  public String getUniqueId() {
    return "toggle_" + count;
  }

  //----- Status --------------------------------------------------------------

  public ANstatus getStatus() {
    return status;
  }

  /** Status value of the item, -1 without a status. */
  public int getStatusValue() {
    if (status == null) return -1;
    return status.getValue();
  }

  public void setStatusValue(int value) {
    if (status != null) {
      status.setValue(value);
    }
  }

  /**
   * Background color of the item's box: the color of its status ("rgb(r, g, b)"), "" when the
   * status has no color.
   */
  public String statusColor() {
    if (status == null) return "";
    String color = status.getColor();
    return (color == null) ? "" : color;
  }

  /**
   * A negative status (warning or attention) asks for a correction; setting it makes a mail to
   * the people concerned necessary.
   */
  public boolean hasNegativeStatus() {
    int value = getStatusValue();
    return value == STATUS_WARN || value == STATUS_ATTENTION;
  }

  public void setStateEditable(boolean stateEditable) {
    this.stateEditable = stateEditable;
  }

  /**
   * Takes a copy of the statuses the user may set on this item, so later changes of the given
   * set do not reach the item.
   */
  public void setAllowedStatus(BITSET bs) {
    allowedStatus = copyOf(bs);
  }

  /** Takes a copy of the allowed statuses as the ANserver sent them. */
  public void setOrigAllowedStatus(BITSET bs) {
    origAllowedStatus = copyOf(bs);
  }

  public BITSET getOrigAllowedStatus() {
    return origAllowedStatus;
  }

  /**
   * Whether the user may set this status value: the item's status must be editable and the
   * value among its allowed statuses.
   */
  public boolean statusAllowed(int value) {
    return stateEditable && allowedStatus != null && allowedStatus.hasBitSet(value);
  }

  public void setAnnoStatus(ANannoStatus annostatus) {
    this.annostatus = annostatus;
  }

  /** Value of the annotation status, -1 without one. */
  public int getAnnoStatusValue() {
    if (annostatus == null) return -1;
    return annostatus.getValue();
  }

  //----- Actions -------------------------------------------------------------

  /** Takes a copy of the ids of the actions allowed on this item. */
  public void setAllowedActionIDs(Vector ids) {
    allowedActionIDs = (ids == null) ? new Vector() : new Vector(ids);
  }

  /** Whether the action with this id is allowed on this item. */
  public boolean actionAllowed(String actionid) {
    return actionid != null && allowedActionIDs.contains(actionid);
  }

  /** Lists action ids separated by commas, e.g. "print,archive"; "" for none. */
  public static String allowedActionIDsAsString(Vector ids) {
    if (ids == null) return "";
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < ids.size(); i++) {
      if (i > 0) buf.append(",");
      buf.append(ids.get(i));
    }
    return buf.toString();
  }

  /** Takes a copy of the states of the item's actions (Integer per action). */
  public void setActionStatus(Vector actionStatus) {
    this.actionStatus = (actionStatus == null) ? new Vector() : new Vector(actionStatus);
  }

  /** Takes a copy of the item's activity states (Integer per activity). */
  public void setActivityStatus(Vector activityStatus) {
    this.activityStatus = (activityStatus == null) ? new Vector() : new Vector(activityStatus);
  }

  //----- Dates ---------------------------------------------------------------

  /** Creation date in seconds, -1 if unknown. */
  public void setDate(int date) {
    this.date = date;
  }

  public int getDate() {
    return date;
  }

  public void setDeadline(long deadline) {
    this.deadline = deadline;
  }

  //----- Page data -----------------------------------------------------------

  public void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  public int getPageNum() {
    return pageNum;
  }

  /** Zero-based index of the page in the topic, -1 if unknown. */
  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  /** Page number as it is printed (e.g. "IV" or "12"). */
  public void setPageNumString(String pageNumString) {
    this.pageNumString = (pageNumString == null) ? "" : pageNumString;
  }

  /** Page number for display: the printed number, else the page number, else "". */
  public String getNumber() {
    if (pageNumString.length() > 0) return pageNumString;
    if (pageNum > -1) return "" + pageNum;
    return "";
  }

  public void setFormNum(int formNum) {
    this.formNum = formNum;
  }

  /** Number of the printing form the page is on, -1 if unknown. */
  public int getFormNum() {
    return formNum;
  }

  public void setOneupNum(int oneupNum) {
    this.oneupNum = oneupNum;
  }

  /** Number of the one-up (copy on the form) of the page, -1 if unknown. */
  public int getOneupNum() {
    return oneupNum;
  }

  /** A page is valid when it holds a file; empty places in a page plan are not. */
  public boolean isValidPage() {
    return filename != null && filename.length() > 0;
  }

  /** Only valid pages can be selected. */
  public boolean selectable() {
    return isValidPage();
  }

  public void setPageContentType(ANpageContent pageContentType) {
    this.pageContentType = pageContentType;
  }

  public void setPageDesc(String pageDesc) {
    this.pageDesc = (pageDesc == null) ? "" : pageDesc;
  }

  /** Kind of the tree node the item lies in (ANtopicObject.FOLDER_KIND etc.). */
  public void setNodeKind(int nodeKind) {
    this.nodeKind = nodeKind;
  }

  public boolean isPageInFlatplan() {
    return nodeKind == ANtopicObject.FLATPLAN_KIND;
  }

  public boolean isPageOnSheet() {
    return nodeKind == ANtopicObject.FLATPLANSHEET_KIND;
  }

  public boolean isPageOnSheetSide() {
    return nodeKind == ANtopicObject.FLATPLANSHEETSIDE_KIND;
  }

  //----- Versions and editions -----------------------------------------------

  /** Version of the item as text. */
  public void setVersion(String version) {
    this.version = (version == null) ? "" : version;
  }

  /** Version of the item as number; negative numbers give an empty version. */
  public void setVersion(int version) {
    this.version = (version < 0) ? "" : "" + version;
  }

  public void setCurrentVersion(int currentVersion) {
    this.currentVersion = currentVersion;
  }

  /** The earlier versions of the item (ANversionObject each). */
  public void setVersions(Vector versions) {
    this.versions = versions;
  }

  public boolean hasVersionArray() {
    return versions != null && versions.size() > 0;
  }

  /** Version at an index of the version array, null if there is none. */
  public ANversionObject getVersion(int index) {
    if (versions == null || index < 0 || index >= versions.size()) return null;
    return (ANversionObject) versions.get(index);
  }

  public void setVariantMergeStatus(int variantMergeStatus) {
    this.variantMergeStatus = variantMergeStatus;
  }

  /** Edition of the item (ANtopicObject.STANDARD_EDITION etc.). */
  public void setEdition(int edition) {
    this.edition = edition;
  }

  public boolean isVariant() {
    return edition == ANtopicObject.VARIANT_EDITION;
  }

  //----- Preflight and viewing -----------------------------------------------

  public void setPreflightLogWatched(boolean on) {
    preflightLogWatched = on;
  }

  public void setPreflightWarningOverridden(boolean on) {
    preflightWarningOverridden = on;
  }

  /** Processing of the item failed, so the ANserver holds an error log of it. */
  public boolean hasPreflightError() {
    return cachestatus == CACHE_ERROR;
  }

  /** Max. number of users who have to mark the item as seen. */
  public void setRequiredViewedMarks(int limit) {
    requiredViewedMarks = limit;
  }

  /** The users who marked the item as seen. */
  public void setViewedMarks(Vector users) {
    viewedMarks = users;
  }

  //----- Cache and copies ----------------------------------------------------

  public int getCacheStatus() {
    return cachestatus;
  }

  public String cacheStatusName() {
    switch (cachestatus) {
      case CACHE_NOT_EXIST:   return "CACHE_NOT_EXIST";
      case CACHE_EXIST:       return "CACHE_EXIST";
      case CACHE_IN_PROGRESS: return "CACHE_IN_PROGRESS";
      case CACHE_ERROR:       return "CACHE_ERROR";
      default:                return "CACHE_UNKNOWN(" + cachestatus + ")";
    }
  }

  /** Whether the ANserver holds the processed file, so the item can be displayed and copied. */
  public boolean hasCacheFile() {
    return cachestatus == CACHE_EXIST;
  }

  /** An item without a processed file cannot be displayed or copied. */
  public boolean badStatus() {
    return !hasCacheFile();
  }

  /** Tells why the item cannot be displayed; "" if it can. */
  public String badStatusBubbleHelp(String lang) {
    if (!badStatus()) return "";
    if (cachestatus == CACHE_IN_PROGRESS) return getMsg(lang, "cacheInProgress");
    if (cachestatus == CACHE_ERROR) return getMsg(lang, "cacheError");
    return getMsg(lang, "cacheNotExist");
  }

  /** Name of the item's copy in the topic's page pool. */
  public void setPdfName(String pdfName) {
    this.pdfName = pdfName;
  }

  public String getPdfName() {
    return pdfName;
  }

  /** Address of the pool copy for the browser (relative to the application), encoded for HTML. */
  public String getPDFdisplayJSPName() {
    if (pdfName == null) return "";
    return ANencoding.encodeURIforHTML(DirAcces.includePath(topicdir, pdfName));
  }

  /**
   * Records the overview image copied into the page pool.
   *
   * @param topicdir pool folder relative to the application root
   * @param fullname full path of the image
   * @param name file name of the image
   */
  public void setOvwName(String topicdir, String fullname, String name) {
    ovwName = DirAcces.includePath(topicdir, name);
    ovwFullname = fullname;
  }

  /** Address of the overview image for the browser, null if none was copied. */
  public String getOvwName() {
    return ovwName;
  }

  /** Records the high-resolution overview image copied into the page pool (see setOvwName). */
  public void setHiResOvwName(String topicdir, String fullname, String name) {
    hiResOvwName = DirAcces.includePath(topicdir, name);
    hiResOvwFullname = fullname;
  }

  public String getHiResOvwName() {
    return hiResOvwName;
  }

  //----- State in the browser ------------------------------------------------

  public void setSelected() {
    selected = true;
  }

  public void setUnselected() {
    selected = false;
  }

  public boolean getSelected() {
    return selected;
  }

  /**
   * Marks the item as modified for the next update of the page: 0 nothing to send,
   * MOD_SELECTION only the selection toggle, any other kind the whole item.
   */
  public void setModified(int modified) {
    this.modified = modified;
  }

  public int getModified() {
    return modified;
  }

  public boolean modified() {
    return modified != 0;
  }

  /** Marks a status change that still has to be sent to the ANserver. */
  public void setCommitNeeded(boolean on) {
    commitNeeded = on;
  }

  public boolean getCommitNeeded() {
    return commitNeeded;
  }

  public void setMailingNeeded(boolean on) {
    mailingNeeded = on;
  }

  /** Set by the item list's display filter. */
  public void setPassedFilter(boolean on) {
    passedFilter = on;
  }

  /** Whether the item is shown under the item list's display filter. */
  public boolean passedFilter() {
    return passedFilter;
  }

  /** Detaches the item from a flatplan slot: the slot counts as empty from now on. */
  public void invalidade() {
    invalidaded = true;
  }

  public boolean wasInvalidaded() {
    return invalidaded;
  }

  //----- Helpers -------------------------------------------------------------

  private static BITSET fullSet() {
    BITSET bs = new BITSET();
    bs.clear();
    bs.flip();
    return bs;
  }

  private static BITSET copyOf(BITSET bs) {
    if (bs == null) return null;
    int value = 0;
    for (int n = 0; n < BITSET.SIZE; n++) {
      if (bs.hasBitSet(n)) {
        value |= (1 << n);
      }
    }
    BITSET cp = new BITSET();
    cp.setValue(value);
    return cp;
  }

  @Override
  public String toString() {
    return "id=" + id + ", filename=" + filename + ", count=" + count
      + ", pagenum=" + pageNum + " (" + pageNumString + ")"
      + ", status=" + getStatusValue() + ", cache=" + cacheStatusName()
      + ", selected=" + selected + ", modified=" + modified + ", commitNeeded=" + commitNeeded;
  }

}
