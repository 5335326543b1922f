/*
 * Client side of a line protocol with a document server. Most public methods here send one or more
 * request calls inherited from ANprotocol, each of which yields an SReqObj: a positional array
 * whose elements may be nested arrays. The methods then unpack it into topic, item, status,
 * booklet, flatplan or settings objects. A null reply stands for a failed or unsupported request,
 * so several methods try a newer request variant first and fall back to older ones. Optional reply
 * fields are read only when the array is long enough, so replies from servers that send fewer
 * fields keep the defaults. Shared state is limited to an authorization flag, a cached probe
 * result for subtree requests, and a static marker for the old topic-list format.
 */
package dradanix;

import base.ANbase;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.PageRange;
import base.Profiling;

import client_server.ANprotocol;
import client_server.SReqObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANfileList;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANnotes;
import lists.ANorderList;
import lists.ANpageList;
import lists.ANplantList;
import lists.ANtopicErrorList;
import lists.ANtreeFolderList;
import lists.ANuploadedFileList;
import lists.ANworkflowList;

import login.LoginObject;

import objects.ANactionObject;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANfileObject;
import objects.ANftpObject;
import objects.ANhistoryObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANorderObject;
import objects.ANpageContentObject;
import objects.ANpageObject;
import objects.ANplantObject;
import objects.ANrootFolderObject;
import objects.ANsettingsObject;
import objects.ANstatusObject;
import objects.ANtopicErrorObject;
import objects.ANtopicObject;
import objects.ANversionObject;
import objects.ANworkflowObject;

import tordano.Flatplan;
import tordano.SheetObject;

import tree.ANtree;

/**
 * Adds no connection handling of its own; host, port and encoding live in ANprotocol, and each
 * method here turns one protocol exchange into domain objects. Timed methods start a Profiling
 * object and call stopp on success or cancel on each early return.
 */
public class ANclient extends ANprotocol implements Serializable {

  /**
   * A fixed serial version lets serialized client objects keep loading while the field set stays
   * the same.
   */
  private static final long serialVersionUID = -8717671986526504937L;

  /**
   * Prefix put in front of every message sent through debug, warn and error, so all log lines from
   * this class can be told apart.
   */
  private static final String sectionN = "ANclient";

  /**
   * Starts false in both constructors and changes only through setUserAuthorization; no other
   * method in this class reads it besides userHasAuthorization.
   */
  private boolean userAuthorized;

  /**
   * Tri-state probe cache: -1 means not yet asked, 0 means the server rejected GET_SUBTOPICLIST, 1
   * means it accepted it. separateSubTreeRequestKnown fills it on first use, so later calls on the
   * same instance skip the probe.
   */
  private int     separateSubTreeRQs;

  /**
   * Static, so it is shared by every client instance in the process. getTopicInfos sets it to true
   * when a topic entry has three or fewer elements; nothing in this class sets it back to false.
   */
  public static boolean getTopicListIsOldVersion = false;

  /**
   * Hands host, port and character encoding to ANprotocol and puts the two instance fields into
   * their initial state: not authorized and subtree support not yet probed.
   */
  public ANclient(String host, int serverPort, String encoding) {
    super(host, serverPort, encoding);
    userAuthorized = false;
    separateSubTreeRQs = -1;
  }

  /**
   * Convenience constructor that keeps the defaults used elsewhere: port 5620 and the ISO-8859-1
   * character encoding, with the same initial field state as the full constructor.
   */
  public ANclient(String host) {
    super(host, 5620, "ISO-8859-1");
    userAuthorized = false;
    separateSubTreeRQs = -1;
  }

  private void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private void warn(String msg) {
    ANlogger.warn(sectionN + ": " + msg);
  }

  private void error(String msg) {
    ANlogger.error(sectionN + ": " + msg);
  }

  /**
   * Only records the flag; no request is sent and no server-side check happens here.
   */
  public void setUserAuthorization(boolean hasPermission) {
    this.userAuthorized = hasPermission;
  }

  public boolean userHasAuthorization() {
    return userAuthorized;
  }

  /**
   * Asks the server through requestSupportedVersions whether it supports the named request. A null
   * reply counts as unknown. Otherwise the integer at element 0 decides: a reply of [0] gives
   * false and logs that the request is not understood, while [2] or any other nonzero value gives
   * true.
   */
  public boolean requestKnown(String requestID) {

    SReqObj result = super.requestSupportedVersions(requestID);
    if (result == null) {
      return false;
    }

    int bs = result.getIntElement(0);
    if (bs != 0) {
      debug("Okay, request " + requestID + " is known");
    }
    else {
      debug("ANserver doesn't understand request " + requestID + "!!");
    }
    return (bs != 0);
  }

  /**
   * Sends the GET_SUBTOPICLIST probe at most once per instance and keeps the outcome in
   * separateSubTreeRQs. A failed probe is cached as 0, the same as an explicit no, so it is not
   * retried.
   */
  private boolean separateSubTreeRequestKnown() {
    if (separateSubTreeRQs < 0) {
      if (requestKnown("GET_SUBTOPICLIST")) {
        separateSubTreeRQs = 1;
      }
      else {
        separateSubTreeRQs = 0;
      }
    }

    return separateSubTreeRQs > 0;
  }

  /**
   * Forwards the session id and ignores the reply, so callers get no sign of whether the server
   * accepted it.
   */
  public void sendClientID(String sessionId) {
    super.requestSendClientID(sessionId);
  }


  /**
   * Logs the host name before sending it. Like sendClientID, the reply is not checked.
   */
  public void setHostName(String hostName) {
    debug("setHostName: Sending hostName [" + hostName + "] to ANserver!");
    super.requestSetHostName(hostName);
  }

  /**
   * Tries the version-2 password request first (flag true) and repeats with the older form (flag
   * false) only when that reply is null. Element 0 of the reply holds the permission value.
   * Element 1, the login method, is read only when the reply has more than one element and
   * otherwise stays 0. If both attempts fail, null is returned and the denial is logged.
   */
  public LoginObject checkPassword(String userID, String password) {

    boolean version2 = false;
    int perm = 0;

    int loginmethod = 0;

    SReqObj result = requestCheckPassword(userID, password, true);
    if (result != null) {
      version2 = true;
    }
    if (!version2) {
      result = requestCheckPassword(userID, password, false);
    }

    password = "*****************";
    password = null;

    if (result == null) {
      debug("checkPassword: Access for " + userID + " denied!");
      return null;
    }
    debug("checkPassword: Access granted");
    perm = result.getIntElement(0);
    // Older servers send only the permission. A reply of [5] gives LoginObject(5, 0), and [5, 2]
    // gives LoginObject(5, 2).
    if (result.getArrayLen() > 1) {
      loginmethod = result.getIntElement(1);
    }
    return new LoginObject(perm, loginmethod);
  }

  /**
   * Uses the same version-2-then-old fallback as checkPassword. Any non-null reply counts as
   * reaching the server, but the result is true only when the reply's exit code is 0. Both
   * attempts returning null gives false.
   */
  public boolean changePassword(String userID, String oldPassword, String newPassword) {
    boolean version2 = false;

    SReqObj result = super.requestChangePassword(userID, oldPassword, newPassword, true);
    if (result != null) {
      version2 = true;
    }
    if (!version2) {
      result = super.requestChangePassword(userID, oldPassword, newPassword, false);
    }

    oldPassword = "**************";
    oldPassword = null;
    newPassword = "**************";
    newPassword = null;
    if (result == null) {
      debug("changePassword: Access for " + userID + " denied!");
      return false;
    }
    debug("changePassword: ...passwort changed!");
    return (result.getExitCode() == 0);
  }

  /**
   * Writes one topic's parsed values to the debug log, one field per line. Some lines depend on
   * the data: the topic-type label appears only for types 0 to 2, host only when non-empty,
   * booklet and variant details only for type 0, display mode only when solbevio was defined,
   * edition only when it is above -1, and the color as OFF when all three channels are negative.
   */
  private void debugRequestTopicList(String methodStr, int topicType, int inx, String s, int prop, String d,
          String host, String cc, String bcc, String multiuser, boolean hasBooklets, int variantType,
          String masterName, boolean solbevioDefined, int displayMode, String companyName, String number,
          int edition, int r, int g, int b, long deadlineTime, long firstTradeTime, String titleImage,
          boolean hasVisibleSettings, boolean isFlatplan, int requiredViewedMarks, int variantPriority,
          long revisionDate, boolean canCreateSubnodes, int nodekind) {
    debug(methodStr + ": Element[" + inx + "]: " + s);
    if (topicType == 0) {
      debug(methodStr + ":            topicType: I2K_ORDER_TOPIC");
    }
    else if (topicType == 1) {
      debug(methodStr + ":            topicType: WORKFLOW_TOPIC");
    }
    else if (topicType == 2) {
      debug(methodStr + ":            topicType: TREEFOLDER_TOPIC");
    }
    debug(methodStr + ":            prop= " + prop);

    debug(methodStr + ":            desc= " + d);
    debug(methodStr + ":            number= " + number);
    if (!host.equals("")) {
      debug(methodStr + ":            host= " + host);
    }
    debug(methodStr + ":            cc= " + cc);
    debug(methodStr + ":            bcc= " + bcc);
    debug(methodStr + ":            multiuser= " + multiuser);

    if (topicType == 0) {
      debug(methodStr + ":            hasBooklets= " + hasBooklets);

      // For type-0 topics the variant type is logged only when it came from the reply; -1 is the
      // "not sent" default set by getTopicInfos.
      if (variantType > -1) {
        debug(methodStr + ":            orderType= " + variantType);
      }
      if (!masterName.equals("")) {
        debug(methodStr + ":            masterName= " + masterName);
      }
    }

    if (solbevioDefined) {
      if (displayMode == ANtopicObject.SP_PDFVIEWER) {
        debug(methodStr + ":            displayMode: PDF-Viewer");
      }
      else if (displayMode == ANtopicObject.SP_SOLBEVIO) {
        debug(methodStr + ":            displayMode: Solbevio (w/ ICC)");
      }
      else if (displayMode == ANtopicObject.SP_WEBCHECKVIEWER) {
        debug(methodStr + ":            displayMode: WebCheck-Viewer");
      }
      else {
        debug(methodStr + ":            displayMode: unknown mode");
      }
    }
    else {
      debug(methodStr + ":            solbevio= UNDEF");
    }
    debug(methodStr + ":            company= " + companyName);

    if (edition > -1) {
      if (edition == ANtopicObject.UNDEF_EDITION) {
        debug(methodStr + ":            edition=undefEdition");
      }
      else if (edition == ANtopicObject.STANDARD_EDITION) {
        debug(methodStr + ":            edition=standardEdition");
      }
      else if (edition == ANtopicObject.MASTER_EDITION) {
        debug(methodStr + ":            edition=masterEdition");
      }
      else if (edition == ANtopicObject.VARIANT_EDITION) {
        debug(methodStr + ":            edition=variantEdition");
      }
      else {
        debug(methodStr + ":            edition=unknown value");
      }
    }

    // getTopicInfos leaves r, g and b at -1 when the reply carries no color, and that case is what
    // prints OFF.
    if (r < 0 && g < 0 && b < 0) {
      debug(methodStr + ":            status color=OFF");
    }
    else {
      debug(methodStr + ":            status color=rgb(" + r + ", " + g + ", " + b + ")");
    }

    debug(methodStr + ":            deadlineTime=" + deadlineTime);
    debug(methodStr + ":            firstTradeTime=" + firstTradeTime);

    if (titleImage != null && titleImage.length() > 0) {
      debug(methodStr + ":            titleImage=" + titleImage);
    }

    debug(methodStr + ":            hasVisibleSettings=" + hasVisibleSettings);
    debug(methodStr + ":            isFlatplan=" + isFlatplan);
    debug(methodStr + ":            requiredViewedMarks=" + requiredViewedMarks);
    debug(methodStr + ":            variantPriority=" + variantPriority);
    debug(methodStr + ":            revisionDate=" + revisionDate);
    debug(methodStr + ":            canCreateSubnodes=" + canCreateSubnodes);
    debug(methodStr + ":            nodekind=" + nodekind);
  }

  private boolean testswitch = false;

  /**
   * Fills the topic object passed in as `to` from one positional reply entry and returns that same
   * object. It returns null when arrObj is null or when the name at element 0 is null or empty; in
   * that case `to` is left untouched. Elements 0 to 2 are always read; each later field is read
   * only when the array length exceeds its index, so a short entry keeps the defaults below. A
   * non-empty debugLabel turns on per-field logging. The caller's running index inx is stored as
   * the object's count.
   */
  private ANtopicObject getTopicInfos(String debugLabel, int topictype, int usertype, String host, int inx,
          SReqObj arrObj, ANtopicObject to) {

    if (arrObj == null) {
      return null;
    }

    int i = -1;
    String s = null;
    String d = "";
    String topicnumber = "";
    int prop = 0;
    String cc = null;
    String bcc = null;
    String multiuser = null;
    boolean hasBooklets = false;
    int variantType = -1;
    String masterName = "";
    boolean solbevioCapability = false;
    boolean solbevioDefined = false;
    String companyName = null;
    int displayMode = ANtopicObject.SP_UNDEFINED;
    int edition = ANtopicObject.STANDARD_EDITION;
    int r = -1;
    int g = -1;
    int b = -1;
    long deadlineTime = -1;
    long firstTradeTime = -1;
    long revisionDate = -1;
    boolean hasVisibleSettings = false;
    boolean isFlatplan = false;
    int requiredViewedMarks = -1;
    int variantPriority = -1;
    boolean nodeEditable = false;
    int nodekind = -1;
    String titleImage = null;
    ANnotes notes = null;

    // Name, description and property bits sit at fixed positions 0 to 2, which every reply format
    // sends.
    s = arrObj.getStringElement(0);
    d = arrObj.getStringElement(1);
    prop = arrObj.getIntElement(2);


    cc = null;
    bcc = null;
    // cc and bcc at elements 3 and 4 are read as a pair. An entry of three or fewer elements is
    // taken as the old topic-list format and sets the static marker, which then stays set for this
    // and every later call from any instance.
    if (arrObj.getArrayLen() > 3) {
      cc = arrObj.getStringElement(3);
      bcc = arrObj.getStringElement(4);
    }
    else {
      getTopicListIsOldVersion = true;
    }
    hasBooklets = false;
    if (arrObj.getArrayLen() > 5) {
      hasBooklets = arrObj.getBoolElement(5);
    }
    variantType = -1;
    masterName = "";
    // The master name at element 7 is read only when the variant type at element 6 is positive.
    // With variant type 0 or -1 that slot is skipped and masterName stays empty, while the later
    // fields are still read from their fixed positions.
    if (arrObj.getArrayLen() > 6) {
      variantType = arrObj.getIntElement(6);
      if (variantType > 0) {
        masterName = arrObj.getStringElement(7);
      }
    }

    solbevioDefined = false;
    // solbevioDefined turns true once element 8 is present. It controls whether the display mode
    // below is applied to the topic at all.
    if (arrObj.getArrayLen() > 8) {
      solbevioCapability = arrObj.getBoolElement(8);
      solbevioDefined = true;
    }

    companyName = "";
    // Users with usertype 0 or less never get a company name, even when the server sends one: it
    // is read and then blanked.
    if (arrObj.getArrayLen() > 9) {
      companyName = arrObj.getStringElement(9);
      if (usertype <= 0) {
        companyName = "";
      }
    }

    // The default display mode follows the solbevio capability from index 8 (false gives 0, true
    // gives 1). Index 10, when present, overrides it and also marks solbevio as defined.
    if (solbevioCapability == false) {
      displayMode = ANtopicObject.SP_PDFVIEWER;
    }
    else {
      displayMode = ANtopicObject.SP_SOLBEVIO;
    }
    if (arrObj.getArrayLen() > 10) {
      displayMode = arrObj.getIntElement(10);
      solbevioDefined = true;
    }

    topicnumber = "";
    // The topic number at element 11 defaults to an empty string, which debugRequestTopicList
    // still logs.
    if (arrObj.getArrayLen() > 11) {
      topicnumber = arrObj.getStringElement(11);
    }

    multiuser = null;
    if (arrObj.getArrayLen() > 12) {
      multiuser = arrObj.getStringElement(12);
    }

    edition = ANtopicObject.STANDARD_EDITION;
    // A missing element 13 keeps the edition at STANDARD_EDITION, unlike getTopicItems, where a
    // missing edition stays -1.
    if (arrObj.getArrayLen() > 13) {
      edition = arrObj.getIntElement(13);
    }

    r = -1;
    g = -1;
    b = -1;
    // Element 14 is a nested [r, g, b] array. If it is missing or null, all three channels stay
    // -1, which setDisplayColor receives as-is and which the debug output shows as status color
    // OFF.
    if (arrObj.getArrayLen() > 14) {
      SReqObj colArrObj = arrObj.getElement(14);
      if (colArrObj != null) {
        r = colArrObj.getIntElement(0);
        g = colArrObj.getIntElement(1);
        b = colArrObj.getIntElement(2);
      }
    }
    deadlineTime = -1;
    // Deadline, first-trade and revision times arrive as int and are widened to long, so they are
    // limited to the int range; -1 marks a value the server did not send.
    if (arrObj.getArrayLen() > 15) {
      deadlineTime = arrObj.getIntElement(15);
    }
    firstTradeTime = -1;
    if (arrObj.getArrayLen() > 16) {
      firstTradeTime = arrObj.getIntElement(16);
    }

    hasVisibleSettings = false;
    if (arrObj.getArrayLen() > 17) {
      hasVisibleSettings = arrObj.getBoolElement(17);
    }

    isFlatplan = false;
    if (arrObj.getArrayLen() > 18) {
      isFlatplan = arrObj.getBoolElement(18);
    }

    // Without element 19 the required viewed marks become 0, not the -1 used at declaration, so
    // older servers report "no marks required".
    requiredViewedMarks = 0;
    if (arrObj.getArrayLen() > 19) {
      requiredViewedMarks = arrObj.getIntElement(19);
    }

    variantPriority = -1;
    if (arrObj.getArrayLen() > 20) {
      variantPriority = arrObj.getIntElement(20);
    }

    revisionDate = -1;
    if (arrObj.getArrayLen() > 21) {
      revisionDate = arrObj.getIntElement(21);
    }

    nodeEditable = false;
    // Only the value 2 at element 22 makes the node editable. A value of 1 or 3, or a missing
    // element, leaves nodeEditable false.
    if (arrObj.getArrayLen() > 22) {
      i = arrObj.getIntElement(22);
      nodeEditable = (i == 2);
    }
    nodekind = -1;
    if (arrObj.getArrayLen() > 23) {
      nodekind = arrObj.getIntElement(23);
    }

    // The title image is always set to an empty string here and never read from the reply, so
    // debugRequestTopicList skips its title-image line.
    titleImage = "";

    // Negative property values are clamped before use: a reply value of -3 is stored as 0, while 0
    // and positive values pass through unchanged.
    if (prop <= 0) {
      prop = 0;
    }


    if (debugLabel != null && debugLabel.length() > 0) {
      debugRequestTopicList(debugLabel, topictype, inx, s, prop, d, host, cc, bcc, multiuser, hasBooklets,
              variantType, masterName, solbevioDefined, displayMode, companyName, topicnumber, edition, r,
              g, b, deadlineTime, firstTradeTime, titleImage, hasVisibleSettings, isFlatplan,
              requiredViewedMarks, variantPriority, revisionDate, nodeEditable, nodekind);
    }
    // An entry without a name is dropped even though its fields were parsed. The old-format marker
    // may already have been set by then.
    if (s != null && !s.equals("")) {
      to.setServerName(host);
      to.setTopicname(s);
      to.setDesc(d);
      to.setNumber(topicnumber);
      to.setProperty(prop);
      to.setCC(cc);
      to.setBCC(bcc);
      to.setMultiuserMailAdr(multiuser);
      to.setBooklets(hasBooklets);
      to.setType(variantType);
      to.setMasterName(masterName);
      to.setCompanyName(companyName);
      // The display mode is applied only when solbevio is defined. Any value other than 0 or 1 is
      // stored as 2.
      if (solbevioDefined) {
        if (displayMode == ANtopicObject.SP_PDFVIEWER) {
          to.setDisplayMode(ANtopicObject.SP_PDFVIEWER);
        }
        else if (displayMode == ANtopicObject.SP_SOLBEVIO) {
          to.setDisplayMode(ANtopicObject.SP_SOLBEVIO);
        }
        else {
          to.setDisplayMode(ANtopicObject.SP_WEBCHECKVIEWER);
        }
      }
      to.setEdition(edition);
      to.setDisplayColor(r, g, b);
      to.setDeadlineTime(deadlineTime);
      to.setFirstTradeTime(firstTradeTime);
      // The count records the entry's position in the server reply, not its position in the list
      // it ends up in, because skipped entries leave gaps.
      to.setCount(inx);
      to.setTitleImage(titleImage);
      to.setVisibleSettings(hasVisibleSettings);
      to.setIsFlatplan(isFlatplan);
      to.setRequiredViewedMarks(requiredViewedMarks);
      to.setVariantPriority(variantPriority);
      // Objects built here always have the XML-generated flag set to false.
      to.setXMLgenerated(false);
      to.setRevisionDate(revisionDate);
      to.setNodeKind(nodekind);
      to.setNodeEditable(nodeEditable);
      // Each topic gets its own notes object from ANnotes.getNewTestNotes; notes are not part of
      // the topic-list reply.
      notes = ANnotes.getNewTestNotes();
      to.setNotes(notes);
    }
    else {
      return null;
    }

    return to;
  }

  /**
   * Requests topic type 0 and fills an ANorderList between setStart and setReady. Each reply
   * element goes through getTopicInfos with a new ANorderObject. Entries that yield null are
   * logged and skipped, so list positions can differ from reply positions. Returns null only when
   * the request itself fails; an empty reply gives an empty list.
   */
  public ANorderList getOrderList(Userdata ud, String sessionID, String userID, boolean multiServerMode,
          int usertype, boolean useJavaScript) {

    String host = "";

    debug("getOrderList: requesting topicList...");

    // The Profiling entry covers both the request and list building. It is cancelled on the
    // failure path so failed requests produce no timing.
    Profiling pobj = new Profiling(sectionN + ": getOrderList");

    host = super.getHost();

    SReqObj result = super.requestTopicList(userID, 0);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    ANorderObject obj;
    int arrayLen = result.getArrayLen();

    // useJavaScript is passed on to the list as given; this method makes no further decisions from
    // it.
    ANorderList list = new ANorderList(ud, useJavaScript);
    list.setStart();
    for (int inx = 0; inx < arrayLen; inx++) {
      SReqObj arrObj = result.getElement(inx);

      obj = (ANorderObject) getTopicInfos("getOrderList", 0, usertype, host, inx,
              arrObj, new ANorderObject(ud));
      if (obj != null) {
        debug("getOrderList:            => uniqueID= " + obj.getUniqueID());
        list.add(obj);
      }
      else {
        debug("getOrderList: error: couldn't strip infos from request");
      }
    }
    list.setReady();
    pobj.stopp();
    debug("getOrderList: done!");
    return list;
  }

  /**
   * Same flow as getOrderList, but with topic type 1 and ANworkflowObject instances. A failed
   * request gives null; entries that cannot be parsed are logged and skipped.
   */
  public ANworkflowList getWorkflowList(Userdata ud, String sessionID, String userID,
          boolean multiServerMode, int usertype, boolean useJavaScript) {

    String host = "";

    debug("getWorkflowList: requesting topicList...");

    Profiling pobj = new Profiling(sectionN + ": getWorkflowList");

    host = super.getHost();

    SReqObj result = super.requestTopicList(userID, 1);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    ANworkflowObject obj;
    int arrayLen = result.getArrayLen();

    ANworkflowList list = new ANworkflowList(ud, useJavaScript);
    list.setStart();
    for (int inx = 0; inx < arrayLen; inx++) {
      SReqObj arrObj = result.getElement(inx);

      obj = (ANworkflowObject) getTopicInfos("getWorkflowList", 1, usertype, host, inx,
              arrObj, new ANworkflowObject(ud));
      if (obj != null) {
        debug("getWorkflowList:            => uniqueID= " + obj.getUniqueID());
        list.add(obj);
      }
      else {
        debug("getWorkflowList: error: couldn't strip infos from request");
      }
    }
    list.setReady();
    pobj.stopp();
    debug("getWorkflowList: done!");
    return list;
  }

  /**
   * Requests topic type 2 and groups the entries into root folders. The key comes from
   * ANrootFolderObject.getRootId over description, name and host, so several reply entries can
   * land under one root. The first entry for a key creates the root from its own attributes; later
   * ones reuse it. When the server lacks separate subtree requests, every entry is also built as a
   * node into its root's tree right away; otherwise subtrees are loaded later through
   * getTreeSubFolderList.
   */
  public ANtreeFolderList getTreeFolderList(Userdata ud, String sessionID, String userID,
          boolean multiServerMode, int usertype, boolean useJavaScript) {
    String host = "";

    Profiling pobj = new Profiling(sectionN + ": getTreeFolderList");

    debug("getTreeFolderList: requesting topicList...");
    if (useJavaScript) {
      debug("           -> useJavaScript == TRUE");
    }
    else {
      debug("           -> useJavaScript == FALSE");
    }

    host = super.getHost();

    SReqObj result = super.requestTopicList(userID, 2);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    ANtopicObject obj = null;
    ANrootFolderObject treeobj = null;
    ANtree tree = null;
    String topicname = null;
    String topicdesc = "";
    String id = null;
    int arrayLen = result.getArrayLen();

    ANtreeFolderList list = new ANtreeFolderList(ud, useJavaScript);

    list.setStart();

    for (int inx = 0; inx < arrayLen; inx++) {
      // Name and description are reset per entry so that a failed parse cannot carry the previous
      // entry's values into the root lookup.
      topicname = null;
      topicdesc = "";

      SReqObj arrObj = result.getElement(inx);

      obj = getTopicInfos("getTreeFolderList", 2, usertype, host, inx, arrObj,
              new ANtopicObject(ud));

      if (obj != null) {
        topicname = obj.getName();
        topicdesc = obj.getDesc();
      }
      else {
        debug("getTreeFolderList: error: couldn't strip infos from request");
      }

      if (topicname != null && !topicname.equals("")) {

        // The first call may send the GET_SUBTOPICLIST probe; later calls use the cached answer.
        // The result is also passed into each new root object.
        boolean withSeparateSubTreeRQs = separateSubTreeRequestKnown();
        id = ANrootFolderObject.getRootId(topicdesc, topicname, host);
        debug("getTreeFolderList:            getRootId=" + id + " topicname=" + topicname + " topicdesc="
                + topicdesc);

        // Looking the root up before creating it keeps one root per key. For example, two entries
        // whose getRootId both give the same id end up as two nodes under a single root.
        treeobj = (ANrootFolderObject) list.search(id);
        if (treeobj == null) {
          debug("getTreeFolderList:            TreeID " + id + " not found...");
          // obj cannot be null here, because topicname is only set from a successfully parsed obj.
          // The root takes this first entry's property, mail, booklet, company, display-mode,
          // deadline, settings and count values.
          treeobj = new ANrootFolderObject(ud, sessionID, userID, host, topicname, topicdesc,
                  obj.getProperty(), obj.getCC(), obj.getBCC(), obj.getMultiuserMailAdr(), obj.getBooklets(),
                  obj.getCompanyName(), obj.getDisplayMode(), withSeparateSubTreeRQs, obj.getDeadlineTime(),
                  obj.getFirstTradeTime(), obj.getVisibleSettings(), obj.getCount());
          debug("getTreeFolderList: adding Tree " + treeobj + " to list");
          list.add(treeobj);
        }

        debug("getTreeFolderList:            => TreeID= " + id);

        if (!withSeparateSubTreeRQs) {
          debug("getTreeFolderList: generating (sub)nodes...");

          // lastindex is true only for the final entry of the whole reply, not for the last entry
          // of each root.
          boolean lastindex = (inx == arrayLen - 1);
          tree = treeobj.getFolderTree();
          tree.createNode(ud, host, topicname, topicdesc, obj, true, lastindex);

          debug("getTreeFolderList: done [generating (sub)nodes]!");
        }

      }
    }

    list.setReady();

    pobj.stopp();

    // After the list is ready, each root's tree is dumped to the debug log, or a message is logged
    // when a root has no tree.
    ANrootFolderObject dumpobj = null;
    for (int i = 0; i < list.size(); i++) {
      dumpobj = (ANrootFolderObject) list.get(i);
      tree = dumpobj.getFolderTree();
      if (tree != null) {
        tree.debugDump();
      }
      else {
        debug("getTreeFolderList, debugDump: tree==null !!!");
      }
    }

    debug("getTreeFolderList: done!");
    return list;
  }

  /**
   * Loads one tree folder's subnodes and appends them to rootNode, which is returned. It tries
   * request version 3, then 2, then 1. Versions 2 and 3 answer [changed flag, entry list], and an
   * unchanged tree returns null without touching rootNode. Version 1 answers with the entry list
   * itself. Null is also returned when the request fails or rootNode is null, so callers cannot
   * tell "unchanged" from failure by the return value alone.
   */
  public ANtree getTreeSubFolderList(Userdata ud, String sessionID, String userID, String topicName,
          int usertype, boolean useJavaScript, boolean fromAutorefresh, String lang, boolean debuginfos,
          ANtree rootNode) {
    String host = "";
    boolean version2or3 = true;

    if (debuginfos) {
      debug("getTreeSubFolderList: requesting topicList...");
      debug("      topicName=" + topicName + ", userID=" + userID + ", fromAutorefresh=" + fromAutorefresh
              + ", lang=" + lang);
    }

    Profiling pobj = new Profiling();
    pobj.start();

    host = super.getHost();

    SReqObj result;
    // version2or3 stays true if either of the first two attempts answers and turns false only
    // before the version-1 attempt. This decides how the reply is unpacked below.
    result = super.requestSubTopicList(3, topicName, 2, userID, fromAutorefresh, lang);
    if (result == null) {
      result = super.requestSubTopicList(2, topicName, 2, userID, fromAutorefresh, lang);
      if (result == null) {
        version2or3 = false;
        result = super.requestSubTopicList(1, topicName, 2, userID, fromAutorefresh,
                lang);
      }
    }

    if (result == null) {
      pobj.cancel();
      return null;
    }

    // Records the time taken by the request alone, before parsing starts.
    pobj.interTime(sectionN, "ANserver.requestSubTopicList (GET_SUBTOPICLIST)");

    ANtopicObject obj = null;
    String topicname = null;
    String topicdesc = "";

    boolean isflatplan = false;
    boolean changed = true;
    SReqObj listObj = result;
    int arrayLen = 0;

    // The root check runs only after the server has already answered, so a null root still costs
    // one to three requests.
    if (rootNode == null) {
      warn("getTreeSubFolderList: error: root node is null!!");
      pobj.cancel();
      return null;
    }
    if (debuginfos) {
      debug("getTreeSubFolderList:            => TreeID= " + rootNode.getDesc());
    }
    if (version2or3) {
      // For the newer formats element 0 is the changed flag and element 1 holds the entries. For
      // example, the reply [false, ...] ends here with null and an unchanged tree.
      changed = result.getBoolElement(0);
      if (!changed) {
        if (debuginfos) {
          debug("getTreeSubFolderList: done [(sub)nodes not changed]!");
        }
        pobj.stopp(sectionN, "getTreeSubFolderList (GET_SUBTOPICLIST) **tree not changed**!");
        return null;
      }
      listObj = result.getElement(1);
    }
    else {
      changed = true;
      listObj = result;
    }
    arrayLen = listObj.getArrayLen();
    if (debuginfos) {
      debug("getTreeSubFolderList: generating " + arrayLen + " (sub)nodes...");
    }
    for (int inx = 0; inx < arrayLen; inx++) {
      topicname = null;
      topicdesc = "";
      isflatplan = false;

      SReqObj arrObj = listObj.getElement(inx);
      String debuglabel = null;
      if (debuginfos) {
        debuglabel = "getTreeSubFolderList";
      }
      // The label ends as null on every path, so getTopicInfos logs nothing per entry here;
      // debuginfos only controls the summary lines of this method.
      debuglabel = null;
      obj = getTopicInfos(debuglabel, 2, usertype, host, inx, arrObj,
              new ANtopicObject(ud));

      if (obj == null) {
        warn("getTreeSubFolderList: error: couldn't strip infos from request");
      }
      else {
        topicname = obj.getName();
        topicdesc = obj.getDesc();
        isflatplan = obj.isFlatplan();
      }

      if (topicname != null && !topicname.equals("")) {
        // Nodes are created only in JavaScript mode. Otherwise entries are parsed but rootNode
        // comes back without new children.
        if (useJavaScript) {
          // As in getTreeFolderList, lastindex marks only the final reply entry.
          boolean lastindex = (inx == arrayLen - 1);

          rootNode.createNode(ud, host, topicname, topicdesc, obj, debuginfos, lastindex);
        }
      }
    }
    if (debuginfos) {
      debug("getTreeSubFolderList: done [generating (sub)nodes]!");
    }
    pobj.stopp(sectionN, "getTreeSubFolderList (GET_SUBTOPICLIST) gesamt");

    if (debuginfos && rootNode != null) {
      rootNode.debugDump();
    }
    return rootNode;
  }

  /**
   * Shared parser for the items of one topic. Topic type 0 gives an ANpageList with page statuses;
   * type 1 gives an ANfileList with file statuses; type 2 gives an ANfileList built with its flag
   * set and tree statuses. Element 0 of the reply holds one array per item. Elements 0 to 3 of
   * each item are always read and later ones only when present. Returns null when the request
   * fails, element 0 is missing, or no item could be built.
   */
  private ANitemList getTopicItems(String topicdir, String topicname, int topictype, int nodekind,
          String lang) {

    Profiling pobj = new Profiling();
    pobj.start();

    String servername = super.getHost();

    SReqObj result = super.requestTopicItems(topicname, topictype);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    // Stopping and restarting the profiler separates request time from list-building time in the
    // log.
    pobj.stopp(sectionN, "getTopicItems for server " + servername + " and lang " + lang + ", request time");
    pobj.start();

    String id = null;
    String filename = null;
    ANstatus status = null;
    ANannoStatus annostatus = null;
    int annostatusint = -1;
    ANitemObject obj = null;
    int cachestatus = 0;
    boolean stateEditable = true;
    int creationDate = -1;
    long deadline = -1;
    BITSET allowedstatusbitset = new BITSET();
    // Clearing and then flipping sets every bit, so an item whose reply lacks the allowed-status
    // field allows all statuses. The same reset runs at the top of each item.
    allowedstatusbitset.clear();
    allowedstatusbitset.flip();
    Vector allowedactions = new Vector();
    Vector actionstatus = new Vector();
    Vector activitystatus = new Vector();

    int pagina = -1;
    int pageindex = -1;
    String pagenumstr = null;
    int pagecontenttype = -1;
    String pagedesc = "";
    int version = -1;
    String versionstr = null;
    int variantMergeStatus = -1;
    int edition = -1;
    int currentVersion = -1;
    boolean preflightLogWatched = false;
    boolean preflightWarningOverridden = false;
    int requiredViewedMarks = -1;

    SReqObj arrObj = result.getElement(0);
    if (arrObj == null) {
      pobj.cancel();
      return null;
    }

    int items = arrObj.getArrayLen();

    ANitemList list = null;
    if (topictype == 0) {
      list = new ANpageList(0);
    }
    else {
      list = new ANfileList(0, (topictype == 2) ? true : false);
    }

    list.setStart();

    // Every per-item value is reset at the start of each pass, so fields missing from a shorter
    // entry take their defaults instead of the previous item's values.
    for (int inx = 0; inx < items; inx++) {
      int statusint = -1;
      creationDate = -1;
      deadline = -1;
      allowedstatusbitset.clear();
      allowedstatusbitset.flip();
      actionstatus.clear();
      activitystatus.clear();
      allowedactions.clear();

      pagina = -1;
      pageindex = -1;
      pagenumstr = null;
      pagecontenttype = -1;
      pagedesc = "";
      stateEditable = true;
      annostatusint = -1;
      annostatus = null;
      version = -1;
      versionstr = null;
      edition = -1;
      currentVersion = -1;
      requiredViewedMarks = -1;

      variantMergeStatus = -1;

      preflightLogWatched = false;
      preflightWarningOverridden = false;
      // Versions and viewed marks get new vectors per item, whereas the allowed-actions and status
      // vectors are reused and cleared on each pass.
      Vector versions = new Vector();
      Vector viewedMarks = new Vector();

      SReqObj pgarrObj = arrObj.getElement(inx);

      if (pgarrObj != null) {
        id = pgarrObj.getStringElement(0);
        filename = pgarrObj.getStringElement(1);
        statusint = pgarrObj.getIntElement(2);
        cachestatus = pgarrObj.getIntElement(3);
        if (pgarrObj.getArrayLen() > 4) {
          stateEditable = pgarrObj.getBoolElement(4);
        }
        if (pgarrObj.getArrayLen() > 5) {
          annostatusint = pgarrObj.getIntElement(5);
        }
        // Elements 6 to 8 form one group: creation date, the allowed-status bits as an int, and a
        // nested array of allowed action ids.
        if (pgarrObj.getArrayLen() > 6) {
          creationDate = pgarrObj.getIntElement(6);
          int allowedstatusbitsetint = pgarrObj.getIntElement(7);
          allowedstatusbitset.setValue(allowedstatusbitsetint);
          SReqObj actArrObj = pgarrObj.getElement(8);
          int actIDs = actArrObj.getArrayLen();
          for (int idInx = 0; idInx < actIDs; idInx++) {
            allowedactions.add(actArrObj.getStringElement(idInx));
          }
        }
        // Elements 9 and 10 are read together as two parallel integer arrays, one for action
        // status and one for activity status.
        if (pgarrObj.getArrayLen() > 9) {
          SReqObj actArrObj = pgarrObj.getElement(9);
          int actIDs = actArrObj.getArrayLen();
          for (int idInx = 0; idInx < actIDs; idInx++) {
            actionstatus.add(new Integer(actArrObj.getIntElement(idInx)));
          }
          SReqObj actArrObj2 = pgarrObj.getElement(10);
          int actIDs2 = actArrObj2.getArrayLen();
          for (int idInx = 0; idInx < actIDs2; idInx++) {
            activitystatus.add(new Integer(actArrObj2.getIntElement(idInx)));
          }
        }

        if (pgarrObj.getArrayLen() > 11) {
          pagina = pgarrObj.getIntElement(11);
        }
        if (pgarrObj.getArrayLen() > 12) {
          version = pgarrObj.getIntElement(12);
        }
        if (pgarrObj.getArrayLen() > 13) {
          variantMergeStatus = pgarrObj.getIntElement(13);
        }
        if (pgarrObj.getArrayLen() > 14) {
          edition = pgarrObj.getIntElement(14);
        }
        if (pgarrObj.getArrayLen() > 15) {
          currentVersion = pgarrObj.getIntElement(15);
        }
        if (pgarrObj.getArrayLen() > 16) {
          preflightLogWatched = pgarrObj.getBoolElement(16);
        }
        if (pgarrObj.getArrayLen() > 17) {
          preflightWarningOverridden = pgarrObj.getBoolElement(17);
        }
        if (pgarrObj.getArrayLen() > 18) {
          versionstr = pgarrObj.getStringElement(18);
        }
        if (pgarrObj.getArrayLen() > 19) {
          // Each version entry is [[major, minor], date, cache flag, display string]. For example,
          // [[2, 1], d, true, "2.1"] becomes ANversionObject(2, 1, "2.1", d, true).
          SReqObj versArrObj = pgarrObj.getElement(19);
          int actvers = versArrObj.getArrayLen();
          SReqObj vArrObj = null;
          int major = -1;
          int minor = -1;
          int versDate = -1;
          boolean cachedata = false;
          String displayVersionStr = null;
          for (int vInx = 0; vInx < actvers; vInx++) {
            vArrObj = versArrObj.getElement(vInx);
            SReqObj numArrObj = vArrObj.getElement(0);
            major = numArrObj.getIntElement(0);
            minor = numArrObj.getIntElement(1);
            versDate = vArrObj.getIntElement(1);
            cachedata = vArrObj.getBoolElement(2);
            displayVersionStr = vArrObj.getStringElement(3);
            ANversionObject versObj = new ANversionObject(major, minor, displayVersionStr, versDate,
                    cachedata);
            versions.add(versObj);
          }
        }
        if (pgarrObj.getArrayLen() > 20) {
          // Element 20 lists the names of users who have set a viewed mark on the item, in reply
          // order.
          SReqObj viewedMarksArrObj = pgarrObj.getElement(20);
          int actviewmarks = viewedMarksArrObj.getArrayLen();
          String user;
          for (int vInx = 0; vInx < actviewmarks; vInx++) {
            user = viewedMarksArrObj.getStringElement(vInx);
            viewedMarks.add(user);
          }
        }
        // Page index and page-number string at elements 21 and 22 are read as a pair.
        if (pgarrObj.getArrayLen() > 21) {
          pageindex = pgarrObj.getIntElement(21);
          pagenumstr = pgarrObj.getStringElement(22);
        }
        if (pgarrObj.getArrayLen() > 23) {
          pagecontenttype = pgarrObj.getIntElement(23);
        }
        if (pgarrObj.getArrayLen() > 24) {
          pagedesc = pgarrObj.getStringElement(24);
        }
        if (pgarrObj.getArrayLen() > 25) {
          requiredViewedMarks = pgarrObj.getIntElement(25);
        }
      }

      // An object is built only when the item entry exists and has an id; other entries are logged
      // and left out of the list.
      if (pgarrObj != null && id != null) {
        if (annostatusint > -1) {
          annostatus = new ANannoStatus(annostatusint);
        }

        // The status vocabulary depends on topic type and comes from the per-server, per-language
        // type singletons: page statuses for 0, file statuses for 1, tree statuses for anything
        // else.
        if (topictype == 0) {
          status = new ANpageStatus(ANpageStatusTypes.getInstance(servername, lang), statusint);
          obj = new ANpageObject(topicdir, topicname, id, filename, status, cachestatus, inx);
        }
        else {
          if (topictype == 1) {
            status = new ANfileStatus(ANfileStatusTypes.getInstance(servername, lang), statusint);
          }
          else {
            status = new ANtreeStatus(ANtreeStatusTypes.getInstance(servername, lang), statusint);
          }
          obj = new ANfileObject(topicdir, topicname, topictype, id, filename, status, cachestatus, inx);
        }
        obj.setStateEditable(stateEditable);
        if (annostatus != null) {
          obj.setAnnoStatus(annostatus);
        }
        obj.setDate(creationDate);
        obj.setDeadline(deadline);
        // The unmodified bitset is recorded first. STRUCT_OKAY_STATUS is then removed before the
        // set is applied as the allowed statuses.
        obj.setOrigAllowedStatus(allowedstatusbitset);
        allowedstatusbitset.EXCL(ANitemList.STRUCT_OKAY_STATUS);
        obj.setAllowedStatus(allowedstatusbitset);

        obj.setAllowedActionIDs(allowedactions);
        obj.setActionStatus(actionstatus);
        obj.setActivityStatus(activitystatus);

        // The page number prefers the index: page index 4 with number string "V" gives page number
        // 5. Without an index or string, pagina is used, for example 12 stays 12, and a missing
        // pagina gives -1.
        if (pageindex >= 0 && pagenumstr != null) {
          obj.setPageNum(pageindex + 1);
        }
        else {
          obj.setPageNum(pagina);
        }
        obj.setPageIndex(pageindex);
        // A missing or empty number string falls back to the pagina as text: pagina 12 gives "12",
        // and pagina -1 gives "".
        if (pagenumstr == null || pagenumstr.length() <= 0) {
          if (pagina > -1) {
            pagenumstr = "" + pagina;
          }
          else {
            pagenumstr = "";
          }
        }
        obj.setPageNumString(pagenumstr);

        ANpageContent pagecontent = new ANpageContent(ANpageContentTypes.getInstance(servername, lang),
                pagecontenttype);
        obj.setPageContentType(pagecontent);
        obj.setPageDesc(pagedesc);
        // A textual version from element 18 wins over the numeric version from element 12.
        if (versionstr != null) {
          obj.setVersion(versionstr);
        }
        else {
          obj.setVersion(version);
        }
        // The merge status is set only when it was sent; -1 leaves the object's own value in
        // place.
        if (variantMergeStatus > -1) {
          obj.setVariantMergeStatus(variantMergeStatus);
        }
        obj.setEdition(edition);
        obj.setCurrentVersion(currentVersion);
        if (versions.size() > 0) {
          obj.setVersions(versions);
        }

        obj.setPreflightLogWatched(preflightLogWatched);
        obj.setPreflightWarningOverridden(preflightWarningOverridden);
        obj.setRequiredViewedMarks(requiredViewedMarks);
        if (viewedMarks.size() > 0) {
          obj.setViewedMarks(viewedMarks);
        }

        String odesc = "";
        if (topictype == 0) {
          odesc = "Page-Object";
        }
        else {
          odesc = "File-Object";
        }

        // Node kind applies only to tree items, and only when the caller passed a real kind
        // instead of -1.
        if (topictype == 2 && nodekind != -1) {
          obj.setNodeKind(nodekind);
        }

        debug("  getTopicItems: " + odesc + "[" + inx + "]: id=" + id + " nodekind=" + nodekind + " pagina="
                + pagina + " pageindex=" + pageindex + " pagenumstr=" + pagenumstr + " pagecontenttype="
                + pagecontent + " pagedesc=" + pagedesc + " allowedstatus=" + obj.getOrigAllowedStatus()
                + " filename=" + filename + " topictype=" + topictype + " cachestatus="
                + obj.cacheStatusName() + " status=" + status + " statusint=" + statusint + " stateEditable="
                + stateEditable + " annostatus=" + annostatus + " allowedActionsIDs="
                + ANitemObject.allowedActionIDsAsString(allowedactions));

        list.add(obj);
      }
      else if (pgarrObj == null) {
        debug("getTopicItems: Fehler Daten-\u00c3\u009cbertragung vom Server: keine PageInfos");
      }
      else {
        debug("getTopicItems: KEINE Objekt-Erzeugung:  id=null filename=" + filename + " statusint="
                + statusint + " cache=" + cachestatus + " stateEditable=" + stateEditable + " annostatusint="
                + annostatusint);
      }
    }

    list.setReady();

    pobj.stopp(sectionN, "getTopicItems, building topic list");

    // An empty list is turned into null, so callers treat "no items" the same as a failed request.
    if (list.size() <= 0) {
      list = null;
    }
    return list;
  }

  /**
   * Loads the order's pages through getTopicItems, then asks requestPageInfos for form, page and
   * one-up numbers. If that second request fails, the page list is still returned, but unsorted
   * and without those numbers. Reply entries are matched to pages by iterating the list in step
   * with the reply. An entry whose page number is -1 updates nothing but still uses up one page.
   */
  public ANpageList getOrderPages(String topicdir, String orderName, String lang) {

    ANpageList list = null;

    debug("getOrderPages: requesting topicItems...");
    list = (ANpageList) getTopicItems(topicdir, orderName, 0, -1, lang);
    if (list == null) {
      debug("getOrderPages: getTopicItems lieferte null");
      return null;
    }

    Profiling pobj = new Profiling(sectionN + ": getPageInfos");

    debug("getOrderPages requesting special order/page infos...");

    SReqObj result = super.requestPageInfos(orderName, list);
    if (result == null) {
      pobj.cancel();
      return list;
    }


    int formNumber = -1;
    int pageNum = -1;
    int oneupNum = -1;


    int arrayLen = result.getArrayLen();
    SReqObj resArrObj;

    Iterator it = list.iterator();
    // Extra reply entries beyond the list length are ignored once the iterator runs out.
    for (int inx = 0; inx < arrayLen; inx++) {
      resArrObj = result.getElement(inx);
      if (resArrObj != null) {
        formNumber = resArrObj.getIntElement(0);
        pageNum = resArrObj.getIntElement(1);
        oneupNum = resArrObj.getIntElement(2);

        if (it.hasNext()) {
          ANpageObject pgObj = (ANpageObject) it.next();
          if (pgObj != null && pageNum > -1) {
            pgObj.setFormNum(formNumber);
            pgObj.setPageNum(pageNum);
            pgObj.setOneupNum(oneupNum);
          }
          debug("  getOrderPages: Element[" + inx + "]: " + pgObj);
        }
      }
      else {
        debug("  getOrderPages: Protokollproblem (resArrObj == null): Infos fehlen!");
      }
    }

    debug("  getOrderPages: resorting...");
    // Resorting happens after the numbers have been set, so an ordering based on them sees the
    // values just received.
    list.resort();
    pobj.stopp();

    debug("getOrderPages: done!");
    return list;

  }

  /**
   * Loads a workflow folder's files as topic type 1 with no node kind and sorts them. Returns null
   * when no files come back.
   */
  public ANfileList getWorkflowFiles(String topicdir, String topicName, String lang) {
    ANfileList list = null;

    debug("getWorkflowFiles: requesting topicItems...");
    list = (ANfileList) getTopicItems(topicdir, topicName, 1, -1, lang);
    if (list == null) {
      debug("  getWorkflowFiles: getTopicItems liefert null!");
      return null;
    }

    debug("  getWorkflowFiles: resorting...");

    list.resort();

    debug("getWorkflowFiles: done!");
    return list;
  }

  /**
   * Same as getWorkflowFiles but with topic type 2. The caller's node kind is passed on, and
   * getTopicItems applies it to each file item.
   */
  public ANfileList getTreeFolderFiles(String topicdir, String topicName, int nodeKind, String lang) {

    ANfileList list = null;

    debug("getTreeFolderFiles: requesting topicItems...");
    list = (ANfileList) getTopicItems(topicdir, topicName, 2, nodeKind, lang);
    if (list == null) {
      debug("  getTreeFolderFiles: getTopicItems liefert null!");
      return null;
    }

    list.resort();

    debug("getTreeFolderFiles: done!");
    return list;
  }

  /**
   * Asks the server to copy one page into destdir as topic type 0. The name returned at element 0
   * is stored as the PDF name on the same object passed in, which is also the return value. A
   * failed request gives null and leaves the object unchanged.
   */
  public ANpageObject copyPage(String topicname, ANpageObject obj, String destdir) {

    Profiling pobj = new Profiling(sectionN + ": copyPage");

    SReqObj result = super.requestCopyItem(topicname, 0, obj, destdir);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String name = result.getStringElement(0);
    obj.setPdfName(name);

    pobj.stopp();
    return obj;
  }

  /**
   * Like copyPage, but the topic type comes from the caller.
   */
  public ANfileObject copyFile(String topicname, int topictype, ANfileObject obj, String destdir) {

    Profiling pobj = new Profiling(sectionN + ": copyFile");

    SReqObj result = super.requestCopyItem(topicname, topictype, obj, destdir);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String name = result.getStringElement(0);
    obj.setPdfName(name);

    pobj.stopp();
    return obj;
  }

  /**
   * Halves with a bad status are sent as null, so the server copies only the usable side. A pair
   * whose two halves are both bad is still requested, with two nulls.
   */
  public ANdoubleObject copyDoublePage(String topicname, int topictype, ANdoubleObject dblobj, String destdir) {

    Profiling pobj = new Profiling(sectionN + ": copyDoublePage");

    ANitemObject leftItem = dblobj.leftItem();
    ANitemObject rightItem = dblobj.rightItem();
    if (leftItem != null && leftItem.badStatus()) {
      leftItem = null;
    }
    if (rightItem != null && rightItem.badStatus()) {
      rightItem = null;
    }
    SReqObj result = super.requestCopyDoubleItem(topicname, topictype, leftItem, rightItem, destdir);
    if (result == null) {
      pobj.cancel();
      return null;
    }
    String name = result.getStringElement(0);
    // The combined result name is stored on the double object, not on its halves.
    dblobj.setPdfName(name);
    pobj.stopp();
    return dblobj;
  }

  /**
   * Sends the status changes as topic type 0. Success means only that a reply arrived; its
   * contents are not inspected.
   */
  public boolean setPageStatus(String ordername, ANitemList list) {

    SReqObj result = super.requestSetItemStatus(ordername, 0, list);

    if (result == null) {
      return false;
    }
    return true;
  }

  /**
   * Variant of setPageStatus with the topic type chosen by the caller; the result likewise means
   * only that a reply arrived.
   */
  public boolean setFileStatus(String topicname, int topictype, ANitemList list) {

    SReqObj result = super.requestSetItemStatus(topicname, topictype, list);

    if (result == null) {
      return false;
    }
    return true;
  }

  /**
   * Runs the action with the given id on the listed items and reports only whether the server
   * replied.
   */
  public boolean doItemAction(String topicname, int topictype, String actionid, ANitemList list) {

    Profiling pobj = new Profiling(sectionN + ": doItemAction");

    SReqObj result = super.requestDoItemAction(topicname, topictype, actionid, list);
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();
    return true;
  }

  /**
   * Requests overview images for every item in the list, trying the V3 request, then V2 with the
   * hi-res flag off, then the original request. Reply element i belongs to list item i. An empty
   * name means no image. Only items that have a cache file get an overview name, built as the
   * returned name placed under destdir. Returns the same list, or null if all three requests fail.
   */
  private ANitemList copyTopicOvwImages(String topicdir, String topicname, int topictype, ANitemList list,
          String destdir, boolean fordoublepages) {

    Profiling pobj = new Profiling(sectionN + ": copyTopicOvwImages");

    SReqObj result = null;

    // Only the V3 request carries the double-page flag, so older servers fall back to single-page
    // overviews.
    result = super.requestCopyTopicOvwImages_V3(topicname, topictype, list, destdir, false, fordoublepages);
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V2(topicname, topictype, list, destdir, false);
    }
    if (result == null) {
      result = super.requestCopyTopicOvwImages(topicname, topictype, list, destdir);
    }

    if (result == null) {
      pobj.cancel();
      return null;
    }

    String s = null;
    for (int inx = 0; inx < list.size(); inx++) {

      s = result.getStringElement(inx);
      if (s != null && !s.equals("")) {
        ANitemObject obj = (ANitemObject) list.get(inx);
        if (obj != null && obj.hasCacheFile()) {
          String fn = DirAcces.includePath(destdir, s);
          obj.setOvwName(topicdir, fn, s);
        }
        else if (obj == null) {
          debug("copyTopicOvwImages: Element[" + inx + "]: obj ist null!");
        }
        else {
          debug("copyTopicOvwImages: Element[" + inx + "]: cache file doesn't exist!");
        }
      }
    }

    pobj.stopp();

    return list;
  }

  /**
   * Hi-res counterpart of copyTopicOvwImages: V3 and V2 with the hi-res flag on, then the
   * dedicated hi-res request. Matching by index and the cache-file check are the same; here a
   * single log message covers both a null item and a missing cache file.
   */
  private ANitemList copyTopicHiResOvwImages(String topicdir, String topicname, int topictype,
          ANitemList list, String destdir, boolean fordoublepages) {

    Profiling pobj = new Profiling(sectionN + ": copyTopicHiResOvwImages");

    SReqObj result = null;

    result = super.requestCopyTopicOvwImages_V3(topicname, topictype, list, destdir, true, fordoublepages);
    if (result == null) {
      result = super.requestCopyTopicOvwImages_V2(topicname, topictype, list, destdir, true);
    }

    if (result == null) {
      debug("copyTopicHiResOvwImages, (old) ANserver told: V2 & V3 requests not possible, falling back to "
              + "the old-style 'COPY_TOPICHIGHOVWIMAGES'-request...");
      result = super.requestCopyTopicHiResOvwImages(topicname, topictype, list, destdir);
    }

    if (result == null) {
      pobj.cancel();
      return null;
    }

    String s = null;
    for (int inx = 0; inx < list.size(); inx++) {

      s = result.getStringElement(inx);
      if (s != null && !s.equals("")) {
        ANitemObject obj = (ANitemObject) list.get(inx);
        if (obj != null && obj.hasCacheFile()) {
          String fn = DirAcces.includePath(destdir, s);
          obj.setHiResOvwName(topicdir, fn, s);
        }
        else {
          debug("copyTopicHiResOvwImages: Element[" + inx + "]: obj ist null!");
        }
      }
    }

    pobj.stopp();

    return list;
  }

  /**
   * Order overviews are topic type 0; the cast holds because the list passed in is returned.
   */
  public ANpageList copyOrderOvwImages(String topicdir, String ordername, ANpageList list, String destdir,
          boolean fordoublepages) {

    debug("copyOrderOvwImages: requesting topicOvwImages...");
    return (ANpageList) copyTopicOvwImages(topicdir, ordername, 0, list, destdir,
            fordoublepages);
  }

  /**
   * Workflow folders use topic type 1 and return the same file list they received.
   */
  public ANfileList copyWorkflowOvwImages(String topicdir, String foldername, ANfileList list,
          String destdir, boolean fordoublepages) {

    debug("copyWorkflowOvwImages: requesting topicOvwImages...");
    return (ANfileList) copyTopicOvwImages(topicdir, foldername, 1, list, destdir,
            fordoublepages);
  }

  /**
   * Tree folders use topic type 2 and return the same file list they received.
   */
  public ANfileList copyTreeFolderOvwImages(String topicdir, String treename, ANfileList list, String destdir,
          boolean fordoublepages) {
    debug("copyTreeFolderOvwImages: requesting topicOvwImages...");
    return (ANfileList) copyTopicOvwImages(topicdir, treename, 2, list, destdir,
            fordoublepages);
  }

  /**
   * Hi-res overviews for orders, topic type 0.
   */
  public ANpageList copyOrderHiResOvwImages(String topicdir, String ordername, ANpageList list,
          String destdir, boolean fordoublepages) {

    debug("copyOrderHiResOvwImages: requesting topicHiResOvwImages...");
    return (ANpageList) copyTopicHiResOvwImages(topicdir, ordername, 0, list, destdir,
            fordoublepages);
  }

  /**
   * Hi-res overviews for tree folders, topic type 2.
   */
  public ANfileList copyTreeFolderHiResOvwImages(String topicdir, String treename, ANfileList list,
          String destdir, boolean fordoublepages) {

    debug("copyTreeFolderHiResOvwImages: requesting topicHiResOvwImages...");
    return (ANfileList) copyTopicHiResOvwImages(topicdir, treename, 2, list, destdir,
            fordoublepages);
  }

  /**
   * Reads the user's profile from a positional reply. Elements 0 to 4 are always present. Elements
   * 5 to 7 form the annotation-rights group, and 8 to 13 are optional single fields. A missing
   * flatplan view defaults to 7, browser edit permission to 1 and URL access to -1. The temp
   * directory is sent with the request, and a returned logo name is stored as a path under "temp".
   */
  public ANuserInfos getUserInfos(String userID) {

    Profiling pobj = new Profiling(sectionN + ": getUserInfos");

    SReqObj result = super.requestGetUserInfos(userID, ANbase.getTempDir());
    if (result == null) {
      pobj.cancel();
      return null;
    }

    int i = -1;
    int perm = -1;
    String email = "";
    String company = "";
    String logo = "";
    int allowedTopics = -1;
    boolean readanno = true;
    boolean deleteanno = true;
    String annoperms = null;
    int usertype = -1;
    int colorM = -1;
    int flatplanView = -1;
    boolean deadlineModification = false;
    int browserEditPerm = -1;
    int urlAccess = -1;

    perm = result.getIntElement(0);
    email = result.getStringElement(1);
    company = result.getStringElement(2);
    logo = result.getStringElement(3);
    allowedTopics = result.getIntElement(4);

    // Read and delete rights for annotations default to true when the server does not send the
    // group.
    if (result.getArrayLen() > 5) {
      readanno = result.getBoolElement(5);
      deleteanno = result.getBoolElement(6);
      annoperms = result.getStringElement(7);
    }
    if (result.getArrayLen() > 8) {
      usertype = result.getIntElement(8);
    }
    if (result.getArrayLen() > 9) {
      colorM = result.getIntElement(9);
    }
    flatplanView = 7;
    if (result.getArrayLen() > 10) {
      flatplanView = result.getIntElement(10);
    }
    if (result.getArrayLen() > 11) {
      deadlineModification = result.getBoolElement(11);
    }
    browserEditPerm = 1;
    if (result.getArrayLen() > 12) {
      browserEditPerm = result.getIntElement(12);
    }
    urlAccess = -1;
    if (result.getArrayLen() > 13) {
      urlAccess = result.getIntElement(13);
    }

    debug("getUserInfos: liefert perm=" + perm + " email=" + email + " company=" + company + " logo=" + logo
            + " allowedTopics=" + allowedTopics + " colorMeas=" + colorM + " flatplanView=" + flatplanView
            + " deadlineModification=" + deadlineModification + " browserEditPerm=" + browserEditPerm
            + " urlAccess=" + urlAccess);

    ANuserInfos userInfos = new ANuserInfos(userID);

    userInfos.setPermissions(perm);
    userInfos.setEMail(email);
    userInfos.setCompany(company);
    userInfos.setBrowserEditPermissions(browserEditPerm);

    if (logo != null && !logo.equals("")) {
      userInfos.setLogo(DirAcces.includePath("temp", logo));
    }
    else {
      userInfos.setLogo("");
    }

    // A negative topic allowance is stored as 1, and a negative flatplan view as 0; for example a
    // reply value of -1 for both gives 1 and 0.
    if (allowedTopics < 0) {
      userInfos.setAllowedTopics(1);
    }
    else {
      userInfos.setAllowedTopics(allowedTopics);
    }

    if (flatplanView < 0) {
      userInfos.setFlatplanPermissions(0);
    }
    else {
      userInfos.setFlatplanPermissions(flatplanView);
    }

    userInfos.setDeadlineModification(deadlineModification);

    userInfos.setAnno(readanno, deleteanno, annoperms);

    userInfos.setColorMeasure(colorM);
    userInfos.setUserType(usertype);
    userInfos.setUrlAccess(urlAccess);

    debug("getUserInfos: infos=" + userInfos);
    pobj.stopp();

    return userInfos;
  }

  /**
   * Uses the V2 request only when a language is given, and falls back to the plain request
   * otherwise or when V2 fails. V2 entries are [desc, [r, g, b], menu position?, locked?]; old
   * entries are bare strings, which leave color and position at -1. The status id is the entry's
   * position. Null is returned when no description is found.
   */
  public Vector getStatusDescriptions(String topicname, int topictype, String language) {
    boolean version2 = false;

    SReqObj result = null;

    if (language != null && !language.equals("")) {
      result = super.requestGetStatusDescriptions_V2(topicname, topictype, language);
      if (result != null) {
        version2 = true;
      }
    }
    if (version2 == false) {
      result = super.requestGetStatusDescriptions(topicname, topictype);
    }

    if (result == null) {
      return null;
    }

    Vector list = new Vector();
    String desc = null;
    int red = -1;
    int green = -1;
    int blue = -1;
    int posInMenu = -1;
    boolean lockedByStatus = false;
    String iconname = null;
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj != null) {
      int arrayLen = resArrObj.getArrayLen();

      for (int valueid = 0; valueid < arrayLen; valueid++) {
        desc = null;
        red = -1;
        green = -1;
        blue = -1;
        posInMenu = -1;
        lockedByStatus = false;
        // The icon name is always null, whichever branch runs.
        if (version2) {
          SReqObj descArrObj = resArrObj.getElement(valueid);
          if (descArrObj != null) {
            desc = descArrObj.getStringElement(0);
            SReqObj colorArrObj = descArrObj.getElement(1);
            if (colorArrObj != null) {
              red = colorArrObj.getIntElement(0);
              green = colorArrObj.getIntElement(1);
              blue = colorArrObj.getIntElement(2);
            }
            if (descArrObj.getArrayLen() > 2) {
              posInMenu = descArrObj.getIntElement(2);
            }
            if (descArrObj.getArrayLen() > 3) {
              lockedByStatus = descArrObj.getBoolElement(3);
            }
            iconname = null;
            debug("getStatusDescriptions V2: Element[" + valueid + "]" + " desc=" + desc + " color=R:" + red
                    + ",G:" + green + ",B:" + blue + " posInMenu=" + posInMenu + " lockedByStatus="
                    + lockedByStatus);
          }
          else {
            debug("getStatusDescriptions V2, error: descArrObj==null!");
          }
        }
        else {
          desc = resArrObj.getStringElement(valueid);
          debug("getStatusDescriptions: Element[" + valueid + "]: " + desc);
        }
        if (desc != null) {
          ANstatusObject obj = new ANstatusObject();
          obj.setId(valueid);
          obj.setDispName(language, desc);
          obj.setColor(red, green, blue);
          obj.setPosInMenu(posInMenu);
          obj.setLockedByStatus(lockedByStatus);
          obj.setIconname(iconname);
          list.add(obj);
        }
      }
    }
    if (list.size() <= 0) {
      return null;
    }

    return list;
  }

  /**
   * Each entry is [desc, [r, g, b]?]. The content id is the entry's position, and entries without
   * a color keep -1 in all channels. Returns null when nothing is found or the request fails.
   */
  public Vector getPageContentDescriptions(String topicname, int topictype, String language) {
    SReqObj result = null;
    result = super.requestGetPageContentDescriptions(topicname, topictype, language);
    if (result == null) {
      return null;
    }

    Vector list = new Vector();
    String desc = null;
    int red = -1;
    int green = -1;
    int blue = -1;
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj != null) {
      int arrayLen = resArrObj.getArrayLen();

      for (int valueid = 0; valueid < arrayLen; valueid++) {
        desc = null;
        red = -1;
        green = -1;
        blue = -1;
        SReqObj descArrObj = resArrObj.getElement(valueid);
        if (descArrObj != null) {
          desc = descArrObj.getStringElement(0);
          if (descArrObj.getArrayLen() > 1) {
            SReqObj colorArrObj = descArrObj.getElement(1);
            if (colorArrObj != null) {
              red = colorArrObj.getIntElement(0);
              green = colorArrObj.getIntElement(1);
              blue = colorArrObj.getIntElement(2);
            }
          }
          debug("getPageContentDescriptions: Element[" + valueid + "]" + " desc=" + desc + " color=R:" + red
                  + ",G:" + green + ",B:" + blue);
        }
        else {
          debug("getPageContentDescriptions, error: descArrObj==null!");
        }
        if (desc != null) {
          ANpageContentObject obj = new ANpageContentObject();
          obj.setId(valueid);
          obj.setDispName(language, desc);
          obj.setColor(red, green, blue);
          list.add(obj);
        }
      }
    }
    if (list.size() <= 0) {
      return null;
    }

    return list;
  }

  /**
   * Each action entry is [id, desc, kind]. Entries with an empty id are skipped, and the entry's
   * position becomes the action's order. The result is null when no action is found.
   */
  public Vector getItemActions(String topicname, int topictype, String language) {

    SReqObj result = super.requestGetItemActions(topicname, topictype, language);

    if (result == null) {
      return null;
    }

    Vector list = new Vector();
    String id = null;
    String desc = null;
    int kind = -1;
    String iconname = null;
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj != null) {
      int arrayLen = resArrObj.getArrayLen();

      for (int inx = 0; inx < arrayLen; inx++) {
        SReqObj actArrObj = resArrObj.getElement(inx);
        if (actArrObj != null) {
          id = actArrObj.getStringElement(0);
          desc = actArrObj.getStringElement(1);
          kind = actArrObj.getIntElement(2);
          iconname = null;
          debug("getItemActions: Element[" + inx + "]" + " id=" + id + " desc=" + desc + " kind=" + kind);
        }
        if (id != null && !id.equals("")) {
          ANactionObject obj = new ANactionObject(id, desc, kind, iconname, inx);
          list.add(obj);
        }
      }
    }
    if (list.size() <= 0) {
      return null;
    }

    return list;
  }

  /**
   * Reads attribute/value pairs in reply order and keeps only those whose attribute name is
   * non-empty. The result is null when none remain.
   */
  public Vector getTopicSettings(String topicname, int topictype, String language) {

    SReqObj result = super.requestGetTopicSettings(topicname, topictype, language);

    if (result == null) {
      return null;
    }

    Vector list = new Vector();
    String attr = null;
    String value = null;
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj != null) {
      int arrayLen = resArrObj.getArrayLen();

      for (int inx = 0; inx < arrayLen; inx++) {
        SReqObj attrArrObj = resArrObj.getElement(inx);
        if (attrArrObj != null) {
          attr = attrArrObj.getStringElement(0);
          value = attrArrObj.getStringElement(1);
        }
        if (attr != null && !attr.equals("")) {
          ANsettingsObject obj = new ANsettingsObject(attr, value, inx);
          list.add(obj);
        }
      }
    }
    if (list.size() <= 0) {
      return null;
    }

    return list;
  }

  /**
   * Unlike its neighbours, this returns an empty vector rather than null when the reply holds no
   * errors. An error row is kept if any of item name, message or log file name is non-empty.
   */
  public Vector getItemError(String topicname, int topictype, String language, ANitemObject obj, int mainerror,
          int suberror, String destdir) {

    SReqObj result = super.requestGetItemError(topicname, topictype, language, obj, mainerror, suberror,
            destdir);

    if (result == null) {
      return null;
    }

    Vector list = new Vector();
    String itemname = null;
    String errmsg = null;
    String logfilename = null;
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj != null) {
      int arrayLen = resArrObj.getArrayLen();

      for (int inx = 0; inx < arrayLen; inx++) {
        SReqObj errArrObj = resArrObj.getElement(inx);
        itemname = errArrObj.getStringElement(0);
        errmsg = errArrObj.getStringElement(1);
        logfilename = errArrObj.getStringElement(2);

        debug("getItemError: Element[" + inx + " von " + arrayLen + "]" + " itemname=" + itemname
                + " errmsg=" + errmsg + " logfilename=" + logfilename);

        if ((itemname != null && !itemname.equals("")) || (errmsg != null && !errmsg.equals(""))
                || (logfilename != null && !logfilename.equals(""))) {
          ANerrorObject err = new ANerrorObject(itemname, errmsg, logfilename);
          list.add(err);
        }
      }
    }

    return list;
  }

  public boolean informFilesUploaded(String topicname, int topictype, ANuploadedFileList list) {
    SReqObj result = super.requestInformFilesUploaded(topicname, topictype, list);

    if (result == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Entries shorter than 4 elements use the old layout [seconds, item, message] with kind 0;
   * longer ones are [kind, seconds, item, message]. Seconds are multiplied by 1000 to get a Date,
   * so 1000 seconds gives Date(1000000). Entries without an item name are dropped. The list is
   * sorted, and an empty result gives null.
   */
  public ANhistoryList getTopicHistory(String topicname, int topictype, BITSET actionMask, String language) {

    debug("getTopicHistory: requesting topic history...");

    Profiling pobj = new Profiling(sectionN + ": getTopicHistory");

    SReqObj result = super.requestGetTopicHistory(topicname, topictype, language);
    if (result == null) {
      pobj.cancel();

      return null;
    }

    int kind = 0;
    long secs = 0;
    Date date = null;
    String itemname = null;
    String mess = "";

    ANhistoryList list = new ANhistoryList();
    SReqObj resArrObj = result.getElement(0);
    if (resArrObj == null) {
      pobj.cancel();
      return null;
    }
    int arrayLen = resArrObj.getArrayLen();
    for (int inx = 0; inx < arrayLen; inx++) {
      SReqObj entryArrObj = resArrObj.getElement(inx);
      if (entryArrObj != null) {
        kind = 0;
        secs = 0;
        date = null;
        itemname = null;
        mess = "";
        if (entryArrObj.getArrayLen() < 4) {
          secs = entryArrObj.getIntElement(0);
          // secs is a long, so the multiplication is done in long arithmetic.
          date = new Date(secs * 1000);
          itemname = entryArrObj.getStringElement(1);
          mess = entryArrObj.getStringElement(2);
        }
        else {
          kind = entryArrObj.getIntElement(0);
          secs = entryArrObj.getIntElement(1);
          date = new Date(secs * 1000);
          itemname = entryArrObj.getStringElement(2);
          mess = entryArrObj.getStringElement(3);
        }

        if (itemname != null && !itemname.equals("")) {
          ANhistoryObject obj = new ANhistoryObject(kind, date, itemname, mess);

          list.add(obj);
        }
      }
    }

    if (list.size() <= 0) {
      pobj.cancel();
      return null;
    }

    list.sort();

    pobj.stopp();

    return list;
  }

  /**
   * Each booklet entry is [id, filename, form number, page numbers, actual date, last-download
   * date, display name?]. Dates come in seconds and are converted to milliseconds only when
   * positive, so 0 and -1 stay as they are. Every booklet starts with status 0. Entries without a
   * filename are logged and skipped.
   */
  public ANbookletList getBooklets(String applrootdir, String topicdir, String topicname, int topictype) {

    Profiling pobj = new Profiling(sectionN + ": getBooklets");

    SReqObj result = super.requestBooklets(topicname, topictype);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String id = null;
    String filename = null;
    String displayname = null;
    int formnum = -1;
    String pagenums = null;
    ANstatus status = null;
    ANbookletObject obj = null;
    long actualDate = -1;
    long lastDownloadDate = -1;
    int statusint = 0;

    SReqObj arrObj = result.getElement(0);
    if (arrObj == null) {
      pobj.cancel();
      return null;
    }

    int booklets = arrObj.getArrayLen();
    ANbookletList list = null;
    list = new ANbookletList(7);
    SReqObj bookarrObj;

    for (int inx = 0; inx < booklets; inx++) {
      statusint = 0;

      bookarrObj = arrObj.getElement(inx);

      if (bookarrObj != null) {
        id = bookarrObj.getStringElement(0);
        filename = bookarrObj.getStringElement(1);
        formnum = bookarrObj.getIntElement(2);
        pagenums = bookarrObj.getStringElement(3);
        actualDate = bookarrObj.getIntElement(4);
        if (actualDate > 0) {
          actualDate *= 1000;
        }
        lastDownloadDate = bookarrObj.getIntElement(5);
        if (lastDownloadDate > 0) {
          lastDownloadDate *= 1000;
        }
        displayname = null;
        if (bookarrObj.getArrayLen() > 6) {
          displayname = bookarrObj.getStringElement(6);
        }
      }
      else {
        filename = null;
      }

      if (filename != null) {
        status = new ANbookletStatus(statusint);
        obj = new ANbookletObject(applrootdir, topicdir, topicname, id, filename, formnum, pagenums,
                actualDate, lastDownloadDate, status, inx);

        if (obj != null) {
          obj.setDisplayName(displayname);
        }

        debug("  getBooklets: Booklet-Objekt[" + inx + "]:" + " id=" + id + " filename=" + filename
                + " status=" + status + " formnum=" + formnum + " pageNums=" + pagenums + " actualDate="
                + actualDate + " lastDownloadDate=" + lastDownloadDate);

        list.add(obj);
      }
      else if (bookarrObj != null) {
        debug("getBooklets: keine Infos aus Request lesbar!");
      }
      else {
        debug("getBooklets: KEINE Objekt-Erzeugung:  id=null filename=" + filename + " pageNums="
                + pagenums);
      }
    }

    pobj.stopp();

    return list;
  }

  /**
   * Null objects are rejected before any request. On success the returned name is stored relative
   * to destdir and the booklet is marked as downloaded.
   */
  public ANbookletObject copyBooklet(String topicname, int topictype, ANbookletObject obj, String destdir) {
    if (obj == null) {
      return null;
    }

    debug("copyBooklet");

    Profiling pobj = new Profiling(sectionN + ": copyBooklet");

    SReqObj result = super.requestCopyBooklet(topicname, topictype, obj, destdir);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String name = result.getStringElement(0);
    obj.setPdfName(destdir, name);
    obj.setDownloaded();

    pobj.stopp();
    return obj;
  }

  /**
   * Sends the flatplan for a child of the parent topic, always as topic type 2; success means only
   * that a reply arrived.
   */
  public boolean setFlatplan(String parenttopicname, String flatplanname, String pagerange, Flatplan fp) {

    Profiling pobj = new Profiling(sectionN + ": setFlatplan");

    SReqObj result = super.requestSetFlatplan(parenttopicname, 2, flatplanname,
            pagerange, fp);
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;

  }

  /**
   * Turns the assignment list into a page-range string by adding each zero-based index plus one.
   * For example, indices 0, 1 and 2 add "1", "2" and "3"; the final text is whatever
   * PageRange.asString builds from them. A null array gives "".
   */
  private String getRange(SReqObj assigArrObj) {
    if (assigArrObj == null) {
      return "";
    }

    PageRange range = new PageRange("");
    SReqObj planPagesArrObj;
    int assindex;
    for (int i = 0; i < assigArrObj.getArrayLen(); i++) {
      planPagesArrObj = assigArrObj.getElement(i);
      if (planPagesArrObj != null) {
        assindex = planPagesArrObj.getIntElement(0);

        range.addRange("" + (assindex + 1));
      }
    }

    return range.asString();
  }

  /**
   * The reply holds three arrays: parameters [display name, parent topic, sheet], sheets [index,
   * name], and assignments [index, sheet index, content kind, pagina, topic, item file, sheet
   * side?, passed down?]. If any of the three is missing, null is returned. Every sheet gets
   * saddle-stitch mode. After the assignments are set, the caller's item list is attached and the
   * modified state is reset, so a freshly loaded plan counts as unmodified.
   */
  public Flatplan getFlatplan(String flatplantopicid, ANitemList itemlist, String lang) {

    String servername = super.getHost();

    Profiling pobj = new Profiling(sectionN + ": getFlatplan from Server " + servername);

    SReqObj result = super.requestGetFlatplan(flatplantopicid, 2);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    String displayname;
    int sheet;
    String pagerange;

    SReqObj paramArrObj = result.getElement(0);
    if (paramArrObj == null) {
      pobj.cancel();
      return null;
    }
    SReqObj sheetsArrObj = result.getElement(1);
    if (sheetsArrObj == null) {
      pobj.cancel();
      return null;
    }
    SReqObj assigArrObj = result.getElement(2);
    if (assigArrObj == null) {
      pobj.cancel();
      return null;
    }

    String parenttopic;
    displayname = paramArrObj.getStringElement(0);
    parenttopic = paramArrObj.getStringElement(1);
    sheet = paramArrObj.getIntElement(2);
    // The page range is derived from the assignment indices before the plan object exists, because
    // the constructor takes it.
    pagerange = getRange(assigArrObj);

    Flatplan fp = new Flatplan(parenttopic, flatplantopicid, displayname, sheet, pagerange);

    SReqObj planSheetArrObj;
    int sheetindex;
    String sheetdisplayname;
    int mode;

    for (int i = 0; i < sheetsArrObj.getArrayLen(); i++) {
      planSheetArrObj = sheetsArrObj.getElement(i);

      sheetindex = planSheetArrObj.getIntElement(0);
      sheetdisplayname = planSheetArrObj.getStringElement(1);
      mode = SheetObject.SADDLESTITCH_MODE;
      fp.setSheet(sheetindex, sheetdisplayname, mode);
    }

    SReqObj planPagesArrObj;
    int assindex;
    int asssheetindex;
    int contentkind;
    String pagina;
    String topicname;
    String filename;
    int sheetside;
    boolean isPassedDown;
    ANpageContent pagecontent;

    for (int i = 0; i < assigArrObj.getArrayLen(); i++) {
      planPagesArrObj = assigArrObj.getElement(i);
      if (planPagesArrObj != null) {
        assindex = planPagesArrObj.getIntElement(0);
        asssheetindex = planPagesArrObj.getIntElement(1);
        contentkind = planPagesArrObj.getIntElement(2);
        pagina = planPagesArrObj.getStringElement(3);
        topicname = planPagesArrObj.getStringElement(4);
        filename = planPagesArrObj.getStringElement(5);
        // A missing side defaults to 0 and a missing passed-down flag to false.
        sheetside = 0;
        if (planPagesArrObj.getArrayLen() > 6) {
          sheetside = planPagesArrObj.getIntElement(6);
        }
        isPassedDown = false;
        if (planPagesArrObj.getArrayLen() > 7) {
          isPassedDown = planPagesArrObj.getBoolElement(7);
        }

        pagecontent = new ANpageContent(ANpageContentTypes.getInstance(servername, lang), contentkind);

        debug("getFlatplan: " + " index=" + assindex + ", sheetindex=" + asssheetindex + ", sheetside="
                + sheetside + ", pagecontent=" + pagecontent + ", pagina=" + pagina + ", topicname="
                + topicname + ", itemid=" + filename + ", isPassedDown=" + isPassedDown);
        fp.initAssignment(assindex, asssheetindex, pagecontent, pagina, topicname, filename, sheetside,
                isPassedDown);
      }
    }

    debug("getFlatplan: assigning itemlist to plan...");

    fp.setItemlist(itemlist);

    fp.resetModified();

    pobj.stopp();

    return fp;
  }

  public boolean removeFlatplan(String topicname) {
    SReqObj result = super.requestRemoveFlatplan(topicname, 2);

    if (result == null) {
      return false;
    }
    return true;
  }

  public boolean removeFolder(String topicname) {
    SReqObj result = super.requestRemoveFolder(topicname, 2);

    if (result == null) {
      return false;
    }
    return true;
  }

  /**
   * Logs a vector of int arrays in bracket form; empty arrays are left out. For example, [[1, 2],
   * [3]] logs as "[ [ 1 2 ] [ 3 ] ]", and a null vector logs "[ ]".
   */
  private void debugVectorValues(String msg, Vector v) {
    String s = "[";

    int[] arr;
    if (v != null) {
      for (int i = 0; i < v.size(); i++) {
        arr = (int[]) v.get(i);
        if (arr.length > 0) {
          s += " [";
          for (int j = 0; j < arr.length; j++) {
            s += (" " + arr[j]);
          }
          s += " ]";
        }
      }
    }
    s += " ]";
    debug(msg + s);
  }

  /**
   * Reads a whole file into a buffer sized to the file's length. A missing file is logged and
   * gives null. On an IOException the error is logged and the buffer variable is returned as it
   * stands.
   */
  private byte[] getFileContent(String filename) {
    File file = new File(filename);
    if (!file.exists()) {
      error("getFileContent: " + filename + " doesn't exist!");
      return null;
    }

    FileInputStream fileInputStream = null;
    byte[] data = null;

    try {
      fileInputStream = new FileInputStream(file);
      data = new byte[(int) file.length()];
      fileInputStream.read(data);
      fileInputStream.close();
    }
    catch (IOException e) {
      error("getFileContent: " + e.getStackTrace());
    }

    return data;
  }

  /**
   * Sends both profile byte arrays and the source colors, and expects element 0 to hold one
   * integer array per color. Each result array takes its length from the reply. A missing profile,
   * a failed request, or any null color entry gives null for the whole call.
   */
  private Vector myTransformColors(byte[] srcprofiledata, byte[] dstprofiledata, Vector srcColors) {

    Profiling pobj = new Profiling(sectionN + ": transformColors");

    if (srcprofiledata == null || dstprofiledata == null) {
      error("transformColors: profilename(s) doesn't exist!");
      pobj.cancel();
      return null;
    }

    SReqObj result = super.requestTransformColors(srcprofiledata, dstprofiledata, srcColors);
    if (result == null) {
      pobj.cancel();
      return null;
    }
    SReqObj rgbArrObj;
    int[] rgb;

    Vector dstColors = new Vector();
    SReqObj colorArrObj = result.getElement(0);
    if (colorArrObj == null) {
      pobj.cancel();
      return null;
    }

    for (int i = 0; i < colorArrObj.getArrayLen(); i++) {

      rgbArrObj = colorArrObj.getElement(i);

      if (rgbArrObj == null) {
        pobj.cancel();
        return null;
      }

      rgb = new int[rgbArrObj.getArrayLen()];
      for (int j = 0; j < rgbArrObj.getArrayLen(); j++) {
        rgb[j] = rgbArrObj.getIntElement(j);
      }

      dstColors.add(rgb);

    }

    pobj.stopp();

    return dstColors;
  }

  /**
   * Variant that takes profile file paths. A path that does not exist yields null data, which
   * makes myTransformColors return null.
   */
  public Vector transformColors(String srcProfile, String dstProfile, Vector srcColors) {
    byte[] srcprofiledata = null;
    byte[] dstprofiledata = null;
    Vector dstColors = null;

    debug("transformColors...");
    debug("    srcProfile=" + srcProfile);
    debug("    dstProfile=" + dstProfile);
    debugVectorValues("    srcColors=", srcColors);

    srcprofiledata = getFileContent(srcProfile);
    dstprofiledata = getFileContent(dstProfile);

    dstColors = myTransformColors(srcprofiledata, dstprofiledata, srcColors);

    debugVectorValues("  => resulting dstColors=", dstColors);
    debug("...done [transformColors]");
    return dstColors;
  }

  /**
   * Variant that takes profile bytes the caller already holds; the profile lengths are logged
   * before the transform runs.
   */
  public Vector<int[]> transformColors(byte[] srcprofiledata, byte[] dstprofiledata, Vector srcColors) {
    Vector dstColors = null;

    debug("transformColors...");
    debug("    srcProfile-Data length=" + srcprofiledata.length);
    debug("    dstProfile-Data length=" + dstprofiledata.length);
    debugVectorValues("    srcColors=", srcColors);

    dstColors = myTransformColors(srcprofiledata, dstprofiledata, srcColors);

    debugVectorValues("  => resulting dstColors=", dstColors);
    debug("...done [transformColors]");
    return dstColors;
  }

  /**
   * Sends the eight correction values unchanged and reports only whether the server replied.
   */
  public boolean setDisplayCorrection(double temperature, double greenPurple, double redHue,
          double redChroma, double greenHue, double greenChroma, double blueHue, double blueChroma) {

    Profiling pobj = new Profiling(sectionN + ": setDisplayCorrection");

    debug("setDisplayCorrection...");

    SReqObj result = super.requestSetDisplayCorrection(temperature, greenPurple, redHue, redChroma, greenHue,
            greenChroma, blueHue, blueChroma);
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }

  /**
   * Requests the fixed display-correction test image into destdir and returns its directory:
   * destdir, the platform separator, the returned name and a trailing slash. For example, destdir
   * "/tmp" and name "img" give "/tmp/img/" on Unix. Null means the request failed.
   */
  public String getDisplayCorrectionImage(String destdir) {

    SReqObj result = super.requestCopyProfiledItem("<DISPLAY_CORRECTION_TEST>", 2,
            "<IMAGE 1>", "Image-1", destdir, 65535);
    if (result == null) {
      return null;
    }

    String name = result.getStringElement(0);
    String imagedir = destdir + File.separator + name + "/";

    debug("getDisplayCorrectionImage: imagedir=" + imagedir);

    String annotations = "[]";
    annotations = result.getStringElement(1);
    // An annotation value that is missing or empty is replaced by "[]".
    if (annotations == null || annotations.length() == 0) {
      annotations = "[]";
    }
    return imagedir;
  }

  /**
   * Passes the report data and attachments through unchanged; true means a reply arrived.
   */
  public boolean sendReportMail(int mode, String companyname, String username, String hostname,
          int displayindex, int date, Vector attachments) {

    SReqObj result = super.requestSendReportMail(mode, companyname, username, hostname, displayindex, date,
            attachments);

    if (result == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Sets one numeric topic parameter of the given type, and the profiler label includes that type
   * so timings can be told apart. The result is true when a reply arrived.
   */
  public boolean setTopicParameter(String topicname, int topictype, int parametertype, int value) {

    Profiling pobj = new Profiling(sectionN + ": setTopicParameter, paramType=" + parametertype);

    SReqObj result = super.requestSetTopicParameter(topicname, topictype, parametertype, value);
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }

  /**
   * Reads four groups: display name, page range, page-number scheme with its allowed values, and
   * FTP destinations with their allowed values. Any missing group aborts with null. The scheme's
   * value list and the chosen FTP destinations are optional, but the FTP range list is required.
   * Empty strings are dropped from every list. The create or change mode and the sheet mode come
   * from the caller, not the server.
   */
  public ANnewNodeObject getFolderParameters(boolean createmode, boolean sheetmode, String topicname) {

    Profiling pobj = new Profiling(sectionN + ": getFolderParameters for " + topicname);

    SReqObj result = super.requestGetFolderParameters(topicname);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    Boolean dispNameEnable = (Boolean) false;
    String dispName = null;
    Boolean pageRangeEnable = (Boolean) false;
    String pageRange = null;
    Boolean pageNumberSchemeEnable = (Boolean) false;
    String pageNumberScheme = null;
    Vector pageNumberSchemeRange = new Vector(10);
    Boolean ftpDestinationEnable = (Boolean) false;
    Vector ftpDestination = new Vector(5);
    Vector ftpDestinationRange = new Vector(10);
    SReqObj dispNameArrObj;
    SReqObj pageRangeArrObj;
    SReqObj pageNumberSchemeArrObj;
    SReqObj ftpDestinationArrObj;
    SReqObj ftpDestValuesArrObj;
    SReqObj ftpDestRangeArrObj;
    String value;

    dispNameArrObj = result.getElement(0);
    if (dispNameArrObj == null) {
      pobj.cancel();
      return null;
    }
    dispNameEnable = (Boolean) dispNameArrObj.getBoolElement(0);
    dispName = dispNameArrObj.getStringElement(1);

    pageRangeArrObj = result.getElement(1);
    if (pageRangeArrObj == null) {
      pobj.cancel();
      return null;
    }
    pageRangeEnable = (Boolean) pageRangeArrObj.getBoolElement(0);
    pageRange = pageRangeArrObj.getStringElement(1);

    pageNumberSchemeArrObj = result.getElement(2);
    if (pageNumberSchemeArrObj == null) {
      pobj.cancel();
      return null;
    }

    pageNumberSchemeEnable = (Boolean) pageNumberSchemeArrObj.getBoolElement(0);
    pageNumberScheme = pageNumberSchemeArrObj.getStringElement(1);
    SReqObj pageNumberSchemeRangeArrObj = pageNumberSchemeArrObj.getElement(2);

    if (pageNumberSchemeRangeArrObj != null) {
      for (int i = 0; i < pageNumberSchemeRangeArrObj.getArrayLen(); i++) {
        value = pageNumberSchemeRangeArrObj.getStringElement(i);
        if (value != null && value.length() > 0) {
          pageNumberSchemeRange.add(value);
        }
      }
    }

    ftpDestinationArrObj = result.getElement(3);
    if (ftpDestinationArrObj == null) {
      pobj.cancel();
      return null;
    }
    ftpDestinationEnable = (Boolean) ftpDestinationArrObj.getBoolElement(0);
    ftpDestValuesArrObj = ftpDestinationArrObj.getElement(1);
    if (ftpDestValuesArrObj != null) {
      for (int i = 0; i < ftpDestValuesArrObj.getArrayLen(); i++) {
        value = ftpDestValuesArrObj.getStringElement(i);
        if (value != null && value.length() > 0) {
          ftpDestination.add(value);
        }
      }
    }

    ftpDestRangeArrObj = ftpDestinationArrObj.getElement(2);
    if (ftpDestRangeArrObj == null) {
      pobj.cancel();
      return null;
    }
    for (int i = 0; i < ftpDestRangeArrObj.getArrayLen(); i++) {
      value = ftpDestRangeArrObj.getStringElement(i);
      if (value != null && value.length() > 0) {
        ftpDestinationRange.add(value);
      }
    }

    ANnewNodeObject obj = new ANnewNodeObject(createmode, topicname);
    obj.setDispname(dispNameEnable.booleanValue(), dispName);
    obj.setPgRange(pageRangeEnable.booleanValue(), pageRange);
    obj.setPgNumScheme(pageNumberSchemeEnable.booleanValue(), pageNumberScheme, pageNumberSchemeRange);
    obj.setFTPdestination(ftpDestinationEnable.booleanValue(), ftpDestination, ftpDestinationRange);

    if (createmode) {
      obj.setCreateMode();
    }
    else {
      obj.setChangeMode();
    }
    obj.setSheetMode(sheetmode);

    debug("##### getFolderParameters, ANnewNodeObject: " + obj);

    pobj.stopp();

    return obj;
  }

  /**
   * Derives the new subdirectory name. In create mode it is the display name when one is set. In
   * sheet mode with no display name it is the "<autoSheetNumber>" placeholder. Sheet mode also
   * sends the page count with an empty range string, while other modes send the range and pages =
   * -1. The request is tried with its first flag true, then false.
   */
  public boolean setFolderParameters(String topicname, ANnewNodeObject obj) {
    if (obj == null) {
      return false;
    }

    Profiling pobj = new Profiling(sectionN + ": setFolderParameters for " + topicname);

    boolean createMode = obj.createMode();
    boolean sheetMode = obj.sheetMode();

    String newsubdir = "";
    if (createMode) {
      if (obj.getDispname() != null && obj.getDispname().length() > 0) {
        newsubdir = obj.getDispname();
      }
    }

    // This check runs after the create-mode one, so in sheet mode with an empty display name the
    // placeholder wins even in create mode.
    if (sheetMode) {
      if (obj.getDispname() == null || obj.getDispname().length() <= 0) {
        newsubdir = "<autoSheetNumber>";
      }
    }

    String displayName = obj.getDispname();
    String pageRangeStr = obj.getPgRange().asString();
    int pages = -1;
    if (sheetMode) {
      pages = obj.getPages();
      pageRangeStr = "";
    }
    String pageNumberScheme = obj.getPgNumSchemeFN();
    Vector ftpSites = obj.getFTPdestination();

    int position = obj.getPosition();

    SReqObj result = super.requestSetFolderParameters(true, topicname, newsubdir, displayName, pageRangeStr,
            pages, pageNumberScheme, ftpSites, position);
    if (result == null) {
      result = super.requestSetFolderParameters(false, topicname, newsubdir, displayName, pageRangeStr, pages,
              pageNumberScheme, ftpSites, position);
    }
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }

  /**
   * Each plant entry starts with [name, transfer method]. FTP entries continue with server,
   * directory, user and password; NFS entries with transfer mode, directory and async temp
   * directory. Entries with any other method are skipped. A null entry discards the whole list and
   * returns null.
   */
  public ANplantList getPrintPlantList(String topicname, int topictype) {

    Profiling pobj = new Profiling(sectionN + ": getPrintPlantList for " + topicname);

    SReqObj result = super.requestGetPrintPlantList(topicname, topictype);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    ANplantList printplantlist = new ANplantList(topicname);

    SReqObj plantsArrObj;
    String plantName = null;
    int transferMethod = -1;
    String servername = null;
    String prodDir = null;
    String asyncTmpDir = null;
    String user = null;
    String password = null;
    int transferMode = -1;

    ANplantObject obj = null;
    for (int i = 0; i < result.getArrayLen(); i++) {
      obj = null;

      plantsArrObj = result.getElement(i);
      if (plantsArrObj == null) {
        pobj.cancel();
        return null;
      }

      plantName = plantsArrObj.getStringElement(0);
      transferMethod = plantsArrObj.getIntElement(1);

      if (transferMethod == ANplantObject.FTP_METHOD) {
        servername = plantsArrObj.getStringElement(2);
        prodDir = plantsArrObj.getStringElement(3);
        user = plantsArrObj.getStringElement(4);
        password = plantsArrObj.getStringElement(5);
        obj = new ANftpObject(plantName, servername, prodDir, user, password);
      }
      else if (transferMethod == ANplantObject.NFS_METHOD) {
        transferMode = plantsArrObj.getIntElement(2);
        prodDir = plantsArrObj.getStringElement(3);
        asyncTmpDir = plantsArrObj.getStringElement(4);
        obj = new ANnfsObject(plantName, transferMode, prodDir, asyncTmpDir);
      }
      if (obj != null) {
        printplantlist.add(obj);
      }
    }

    pobj.stopp();

    return printplantlist;

  }

  /**
   * A null or unmodified list returns true without contacting the server, so callers can call this
   * after every edit.
   */
  public boolean setPrintPlantList(String topicname, int topictype, ANplantList plantlist) {
    Profiling pobj = new Profiling(sectionN + ": setPrintPlantList for " + topicname);

    debug("setPrintPlantList, plantlist=" + plantlist);

    if (plantlist == null || plantlist.minOneModified() == false) {
      debug("setPrintPlantList, nothing to send (no modification)!");
      pobj.cancel();
      return true;
    }

    SReqObj result = super.requestSetPrintPlantList(topicname, topictype, plantlist);
    if (result == null) {
      pobj.cancel();
      return false;
    }

    pobj.stopp();

    return true;
  }

  /**
   * Element 0 describes the columns, and only the first one is added with the flag set to true. An
   * empty or missing column list returns null as "no errors". Element 1 holds lines [filename,
   * page number, [[on, date], ...]]. Each error cell i also sets the definition of column
   * COLUMN_FIRSTERROR + i. A null line or column description returns null. The list is sorted when
   * it is non-empty.
   */
  public ANtopicErrorList getTopicErrors(String topicname, int topictype, String lang) {
    Profiling pobj = new Profiling(sectionN + ": getTopicErrors for " + topicname);

    SReqObj result = super.requestGetTopicErrors(topicname, topictype, lang);
    if (result == null) {
      pobj.cancel();
      return null;
    }

    ANtopicErrorList topicerrorlist = new ANtopicErrorList(topicname);

    String dispname = null;
    String desc = null;
    String filename = null;
    int pagenum = -1;
    String pagenumstr = "";
    boolean on = false;
    long date = -1;

    SReqObj errArrObj;
    SReqObj colArrObj;
    SReqObj errObj;
    SReqObj lineArrObj;
    SReqObj coldescArrObj = result.getElement(0);

    if (coldescArrObj == null || coldescArrObj.getArrayLen() <= 0) {
      pobj.cancel();
      debug("getTopicErrors, " + topicname + " has no errors!");
      return null;
    }

    SReqObj errorsArrObj = result.getElement(1);
    int columnCount = coldescArrObj.getArrayLen();
    for (int i = 0; i < columnCount; i++) {
      colArrObj = coldescArrObj.getElement(i);
      if (colArrObj == null) {
        pobj.cancel();
        return null;
      }

      dispname = colArrObj.getStringElement(0);
      desc = colArrObj.getStringElement(1);

      topicerrorlist.addColumnDesc(dispname, desc, ((i == 0) ? true : false));
    }

    if (errorsArrObj != null) {
      for (int i = 0; i < errorsArrObj.getArrayLen(); i++) {
        lineArrObj = errorsArrObj.getElement(i);

        if (lineArrObj == null) {
          pobj.cancel();
          return null;
        }

        filename = lineArrObj.getStringElement(0);
        // The filename and page-number column definitions are reapplied for every line, so they
        // are set whenever at least one line exists.
        topicerrorlist.setColumnDefs(ANtopicErrorList.COLUMN_FILENAME, 150, true, true);
        pagenumstr = lineArrObj.getStringElement(1);
        topicerrorlist.setColumnDefs(ANtopicErrorList.COLUMN_PAGENUM, 40, false, true);

        ANtopicErrorObject teo = new ANtopicErrorObject(filename, pagenumstr);

        errArrObj = lineArrObj.getElement(2);

        for (int col = 0; col < errArrObj.getArrayLen(); col++) {
          errObj = errArrObj.getElement(col);
          if (errObj != null) {
            on = errObj.getBoolElement(0);
            date = errObj.getIntElement(1);
            teo.setError(on, date);
            topicerrorlist.setColumnDefs(ANtopicErrorList.COLUMN_FIRSTERROR + col, 140, true, true);
          }
        }

        if (teo != null) {
          topicerrorlist.add(teo);
        }
      }
      if (topicerrorlist != null && topicerrorlist.size() > 0) {
        topicerrorlist.sort();
      }

    }

    pobj.stopp();

    return topicerrorlist;

  }
}
