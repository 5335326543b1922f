package client_server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.Socket;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lists.ANitemList;
import lists.ANpageList;
import lists.ANplantList;
import lists.ANuploadedFileList;

import objects.ANbookletObject;
import objects.ANftpObject;
import objects.ANitemObject;
import objects.ANnfsObject;
import objects.ANplantObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import tordano.Flatplan;
import tordano.FlatplanObject;
import tordano.FlatplanTile;
import tordano.SheetObject;

/**
 * Client side of the ANserver protocol. One TCP connection to host:port; every request is one
 * line of JSON text, ["REQUEST_NAME", arg1, arg2, ...], and every reply is one line
 * {"exit": code, "data": [...]} or {"exit": -1, "error": "text"}.
 * A request method returns null when the server does not know the request, refuses it with a
 * negative exit code, or the connection breaks; gibErklaerung() then tells why. Versioned requests
 * carry their version in the name ("_V2", "_V3"), so callers can fall back to older versions.
 */
public class ANprotocol implements Serializable {

  private static final long serialVersionUID = 2871301598877261634L;


  //================================================================================
  // instance fields
  //================================================================================
  private String host = null;
  private int port = -1;
  private String encoding = null;
  private transient Socket socket = null;
  private transient BufferedReader in = null;
  private transient Writer out = null;
  /** Explanation of the last failed request, "" after a successful one. */
  private String lastError = "";


  //================================================================================
  // instance methods
  //================================================================================
  /**
   * Opens the connection to the ANserver. When that fails, isConnected() is false and the next
   * request tries again.
   *
   * @param host server host name
   * @param port server port
   * @param encoding character encoding of the connection
   */
  public ANprotocol(String host, int port, String encoding) {
    this.host = host;
    this.port = port;
    this.encoding = encoding;
    connect();
  }

  private boolean connect() {
    try {
      socket = new Socket(host, port);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
      out = new OutputStreamWriter(socket.getOutputStream(), encoding);
      return true;
    }
    catch (IOException e) {
      lastError = "cannot connect to ANserver " + host + ":" + port + " (" + e.getMessage() + ")";
      disconnect();
      return false;
    }
  }

  private void disconnect() {
    try {
      if (socket != null) {
        socket.close();
      }
    }
    catch (IOException e) {
      // the connection is given up anyway
    }
    socket = null;
    in = null;
    out = null;
  }

  /**
   * @return host name of the ANserver
   */
  public String getHost() {
    return host;
  }

  /**
   * @return true while the connection to the ANserver is open
   */
  public boolean isConnected() {
    return socket != null && socket.isConnected() && !socket.isClosed();
  }

  /**
   * @return explanation of the last failed request, "" when the last request succeeded
   */
  public String gibErklaerung() {
    return lastError;
  }

  /**
   * Writes the JSON text in plain ASCII: every other character is written as a \\u escape, so the
   * line reads the same in any ASCII based encoding.
   */
  private static String asciiJSON(String json) {
    StringBuilder sb = new StringBuilder(json.length());
    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c < 0x7f) {
        sb.append(c);
      }
      else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Sends one request and reads its reply.
   *
   * @return the reply, or null on an unknown request, a negative exit code or a broken connection
   */
  protected synchronized SReqObj request(String name, Object... args) {
    lastError = "";
    if (!isConnected() && !connect()) {
      return null;
    }
    JSONArray req = new JSONArray();
    req.add(name);
    for (Object arg : args) {
      req.add(arg);
    }
    String line;
    try {
      out.write(asciiJSON(req.toJSONString()));
      out.write("\n");
      out.flush();
      line = in.readLine();
    }
    catch (IOException e) {
      lastError = name + ": connection to ANserver broken (" + e.getMessage() + ")";
      disconnect();
      return null;
    }
    if (line == null) {
      lastError = name + ": connection closed by ANserver";
      disconnect();
      return null;
    }
    Object reply = JSONValue.parse(line);
    if (!(reply instanceof JSONObject)) {
      lastError = name + ": unreadable reply from ANserver";
      return null;
    }
    JSONObject obj = (JSONObject) reply;
    int exit = (obj.get("exit") instanceof Number) ? ((Number) obj.get("exit")).intValue() : -1;
    if (obj.get("error") != null) {
      lastError = obj.get("error").toString();
    }
    if (exit < 0) {
      if (lastError.equals("")) {
        lastError = name + " failed";
      }
      return null;
    }
    List data = (obj.get("data") instanceof List) ? (List) obj.get("data") : new JSONArray();
    return new SReqObj(exit, data);
  }

  /**
   * A request about the items of a list: without a list there is nothing to ask, and the
   * request returns null.
   */
  private SReqObj requestWithList(ANitemList list, String name, Object... args) {
    return (list == null) ? null : request(name, args);
  }

  private static String versioned(String name, int version) {
    if (version > 1) {
      return name + "_V" + version;
    }
    return name;
  }

  /**
   * @return the ids of the list's items, in list order
   */
  private static JSONArray itemIds(ANitemList list) {
    JSONArray ids = new JSONArray();
    if (list != null) {
      Iterator it = list.iterator();
      while (it.hasNext()) {
        ANitemObject obj = (ANitemObject) it.next();
        ids.add(obj == null ? null : obj.getId());
      }
    }
    return ids;
  }

  private static JSONArray toArray(Vector v) {
    JSONArray arr = new JSONArray();
    if (v != null) {
      for (int i = 0; i < v.size(); i++) {
        Object o = v.get(i);
        arr.add(o == null ? null : o.toString());
      }
    }
    return arr;
  }

  //----- session and login --------------------------------------------------------

  /**
   * Reply [newest version of the request, or 0 when it is unknown].
   */
  public SReqObj requestSupportedVersions(String requestID) {
    return request("GET_SUPPORTEDVERSIONS", requestID);
  }

  public SReqObj requestSendClientID(String sessionId) {
    return request("SEND_CLIENTID", sessionId);
  }

  public SReqObj requestSetHostName(String hostName) {
    return request("SET_HOSTNAME", hostName);
  }

  /**
   * Reply [permission, login method]; null when access is denied.
   */
  public SReqObj requestCheckPassword(String userID, String password, boolean version2) {
    return request(versioned("CHECK_PASSWORD", version2 ? 2 : 1), userID, password);
  }

  public SReqObj requestChangePassword(String userID, String oldPassword, String newPassword,
          boolean version2) {
    return request(versioned("CHANGE_PASSWORD", version2 ? 2 : 1), userID, oldPassword, newPassword);
  }

  /**
   * Reply [perm, email, company, logo, allowed topics, read anno, delete anno, anno permissions,
   * user type, colour measure, flatplan permissions, deadline modification, browser edit
   * permission, URL access]. The server puts the logo file into tempdir.
   */
  public SReqObj requestGetUserInfos(String userID, String tempdir) {
    return request("GET_USERINFOS", userID, tempdir);
  }

  //----- topics ------------------------------------------------------------------

  /**
   * Reply: one array per topic of the given type (0 orders, 1 workflow folders, 2 tree folders).
   */
  public SReqObj requestTopicList(String userID, int topictype) {
    return request("GET_TOPICLIST", userID, topictype);
  }

  /**
   * Reply (version 2 and 3): [changed, [node entries]]; version 1: [node entries].
   */
  public SReqObj requestSubTopicList(int version, String topicname, int topictype, String userID,
          boolean fromAutorefresh, String lang) {
    return request(versioned("GET_SUBTOPICLIST", version), topicname, topictype, userID, fromAutorefresh,
            lang);
  }

  /**
   * Reply [[item entries]].
   */
  public SReqObj requestTopicItems(String topicname, int topictype) {
    return request("GET_TOPICITEMS", topicname, topictype);
  }

  /**
   * Reply: one [form number, page number, one-up number] per item of the list, in list order.
   */
  public SReqObj requestPageInfos(String ordername, ANpageList list) {
    return request("GET_PAGEINFOS", ordername, itemIds(list));
  }

  public SReqObj requestGetStatusDescriptions(String topicname, int topictype) {
    return request("GET_STATUSDESCRIPTIONS", topicname, topictype);
  }

  /**
   * Reply [[[description, [r, g, b], position in menu, locked by status], ...]].
   */
  public SReqObj requestGetStatusDescriptions_V2(String topicname, int topictype, String language) {
    return request("GET_STATUSDESCRIPTIONS_V2", topicname, topictype, language);
  }

  public SReqObj requestGetPageContentDescriptions(String topicname, int topictype, String language) {
    return request("GET_PAGECONTENTDESCRIPTIONS", topicname, topictype, language);
  }

  public SReqObj requestGetItemActions(String topicname, int topictype, String language) {
    return request("GET_ITEMACTIONS", topicname, topictype, language);
  }

  public SReqObj requestGetTopicSettings(String topicname, int topictype, String language) {
    return request("GET_TOPICSETTINGS", topicname, topictype, language);
  }

  public SReqObj requestGetTopicHistory(String topicname, int topictype, String language) {
    return request("GET_TOPICHISTORY", topicname, topictype, language);
  }

  public SReqObj requestGetTopicErrors(String topicname, int topictype, String lang) {
    return request("GET_TOPICERRORS", topicname, topictype, lang);
  }

  public SReqObj requestSetTopicParameter(String topicname, int topictype, int parametertype, int value) {
    return request("SET_TOPICPARAMETER", topicname, topictype, parametertype, value);
  }

  //----- items -------------------------------------------------------------------

  /**
   * Sends [id, status] of every item of the list whose status waits for its commit.
   */
  public SReqObj requestSetItemStatus(String topicname, int topictype, ANitemList list) {
    JSONArray states = new JSONArray();
    if (list != null) {
      Iterator it = list.iterator();
      while (it.hasNext()) {
        ANitemObject obj = (ANitemObject) it.next();
        if (obj != null && obj.getCommitNeeded()) {
          JSONArray state = new JSONArray();
          state.add(obj.getId());
          state.add(obj.getStatusValue());
          states.add(state);
        }
      }
    }
    return request("SET_ITEMSTATUS", topicname, topictype, states);
  }

  public SReqObj requestDoItemAction(String topicname, int topictype, String actionid, ANitemList list) {
    return request("DO_ITEMACTION", topicname, topictype, actionid, itemIds(list));
  }

  /**
   * Reply [name of the copy in destdir].
   */
  public SReqObj requestCopyItem(String topicname, int topictype, ANitemObject obj, String destdir) {
    return request("COPY_ITEM", topicname, topictype, obj.getId(), destdir);
  }

  /**
   * A null side is sent as null. Reply [name of the copy in destdir].
   */
  public SReqObj requestCopyDoubleItem(String topicname, int topictype, ANitemObject left,
          ANitemObject right, String destdir) {
    return request("COPY_DOUBLEITEM", topicname, topictype, (left == null) ? null : left.getId(),
            (right == null) ? null : right.getId(), destdir);
  }

  /**
   * Reply: one image name per item of the list ("" for none).
   */
  public SReqObj requestCopyTopicOvwImages(String topicname, int topictype, ANitemList list, String destdir) {
    return requestWithList(list, "COPY_TOPICOVWIMAGES", topicname, topictype, itemIds(list), destdir);
  }

  public SReqObj requestCopyTopicOvwImages_V2(String topicname, int topictype, ANitemList list,
          String destdir, boolean hires) {
    return requestWithList(list, "COPY_TOPICOVWIMAGES_V2", topicname, topictype, itemIds(list), destdir, hires);
  }

  public SReqObj requestCopyTopicOvwImages_V3(String topicname, int topictype, ANitemList list,
          String destdir, boolean hires, boolean fordoublepages) {
    return requestWithList(list, "COPY_TOPICOVWIMAGES_V3", topicname, topictype, itemIds(list), destdir, hires,
            fordoublepages);
  }

  public SReqObj requestCopyTopicHiResOvwImages(String topicname, int topictype, ANitemList list,
          String destdir) {
    return requestWithList(list, "COPY_TOPICHIGHOVWIMAGES", topicname, topictype, itemIds(list), destdir);
  }

  /**
   * Reply [[[item name, message, log file name], ...]]; the log files go into destdir.
   */
  public SReqObj requestGetItemError(String topicname, int topictype, String language, ANitemObject obj,
          int mainerror, int suberror, String destdir) {
    return request("GET_ITEMERROR", topicname, topictype, language, obj.getId(), mainerror, suberror,
            destdir);
  }

  /**
   * Sends the full path names of the uploaded files.
   */
  public SReqObj requestInformFilesUploaded(String topicname, int topictype, ANuploadedFileList list) {
    JSONArray files = new JSONArray();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        files.add(list.get(i));
      }
    }
    return request("INFORM_FILESUPLOADED", topicname, topictype, files);
  }

  /**
   * Reply [pixel values of the item's colour space, [r, g, b]].
   */
  public SReqObj requestGetItemPixelColor(String topicname, int topictype, String itemid, int major,
          int minor, int posx, int posy, int radius) {
    return request("GET_ITEMPIXELCOLOR", topicname, topictype, itemid, major, minor, posx, posy, radius);
  }

  /**
   * Reply [allowed status bits of the item].
   */
  public SReqObj requestSetItemAnnotations(String topicname, int topictype, String itemid,
          String annotations) {
    return request("SET_ITEMANNOTATIONS", topicname, topictype, itemid, annotations);
  }

  /**
   * Reply [allowed status bits of the left item, of the right item].
   */
  public SReqObj requestSetDoubleItemAnnotations(String topicname, int topictype, String leftid,
          String rightid, String annotations) {
    return request("SET_DOUBLEITEMANNOTATIONS", topicname, topictype, leftid, rightid, annotations);
  }

  /**
   * Reply [name of the image folder in destdir, annotations].
   */
  public SReqObj requestCopyProfiledItem(String topicname, int topictype, String itemid, String imagename,
          String destdir, int mask) {
    return request("COPY_PROFILEDITEM", topicname, topictype, itemid, imagename, destdir, mask);
  }

  /**
   * Has the server render a page, or the double page leftId/rightId (rightId "" for a single
   * page), with the display profile into a folder in destdir; major/minor -1 mean the current
   * version, versionSide ("left", "right" or "") names the page the version is for. Reply [name of
   * the image folder in destdir, annotations, print profile, display profile, rendering intent,
   * timestamp, paper name, rgb value, correction profile used, print profile 2, paper name 2,
   * high-res suffix, low-res suffix, [left offset x, y], [right offset x, y]].
   */
  public SReqObj requestCopyProfiledItem_V2(String topicname, int topictype, String leftId, String rightId,
          String destdir, int mask, int major, int minor, String versionSide) {
    return request("COPY_PROFILEDITEM_V2", topicname, topictype, leftId, rightId, destdir, mask, major, minor,
            versionSide);
  }

  /**
   * Sends the user's ICC display profile (as Base64 text) that the server renders proofs with.
   */
  public SReqObj requestSetDisplayProfile(String profileName, byte[] profileData) {
    return request("SET_DISPLAYPROFILE", profileName,
            (profileData == null) ? null : Base64.getEncoder().encodeToString(profileData));
  }

  //----- booklets ----------------------------------------------------------------

  public SReqObj requestBooklets(String topicname, int topictype) {
    return request("GET_BOOKLETS", topicname, topictype);
  }

  public SReqObj requestCopyBooklet(String topicname, int topictype, ANbookletObject obj, String destdir) {
    return request("COPY_BOOKLET", topicname, topictype, obj.getId(), destdir);
  }

  //----- tree folders and flatplans ----------------------------------------------

  /**
   * Reply [[name enabled, display name], [range enabled, page range], [scheme enabled, scheme,
   * [schemes]], [FTP enabled, [FTP destinations], [FTP sites]]].
   */
  public SReqObj requestGetFolderParameters(String topicname) {
    return request("GET_FOLDERPARAMETERS", topicname);
  }

  /**
   * A non-empty newsubdir creates the node topicname/newsubdir, otherwise topicname is changed.
   */
  public SReqObj requestSetFolderParameters(boolean version2, String topicname, String newsubdir,
          String displayName, String pageRange, int pages, String pageNumberScheme, Vector ftpSites,
          int position) {
    return request(versioned("SET_FOLDERPARAMETERS", version2 ? 2 : 1), topicname, newsubdir, displayName,
            pageRange, pages, pageNumberScheme, toArray(ftpSites), position);
  }

  public SReqObj requestRemoveFolder(String topicname, int topictype) {
    return request("REMOVE_FOLDER", topicname, topictype);
  }

  /**
   * Sends [display name, parent, sheet], the sheets [[index, name], ...] and one slot per page
   * [index, sheet index, content kind, pagina, topic name, item id, sheet side, passed down].
   */
  public SReqObj requestSetFlatplan(String parenttopicname, int topictype, String flatplanname,
          String pagerange, Flatplan fp) {
    JSONArray param = new JSONArray();
    param.add(fp.getDisplayName());
    param.add(parenttopicname);
    param.add(fp.getSheetnum());
    JSONArray sheets = new JSONArray();
    for (int i = 0; i < fp.numberOfSheets(); i++) {
      SheetObject sht = fp.searchSheet(i);
      if (sht != null) {
        JSONArray sheet = new JSONArray();
        sheet.add(sht.getIndex());
        sheet.add(sht.getDisplayName());
        sheets.add(sheet);
      }
    }
    JSONArray slots = new JSONArray();
    for (int i = 0; i < fp.size(); i++) {
      FlatplanTile tile = (FlatplanTile) fp.get(i);
      if (tile != null) {
        addSlot(slots, tile.getLeft());
        addSlot(slots, tile.getRight());
      }
    }
    return request("SET_FLATPLAN", parenttopicname, topictype, flatplanname, pagerange, param, sheets, slots);
  }

  private static void addSlot(JSONArray slots, FlatplanObject obj) {
    if (obj == null) {
      return;
    }
    JSONArray slot = new JSONArray();
    slot.add(obj.getIndex());
    slot.add(obj.getSheetIndex());
    slot.add((obj.getPageContentType() == null) ? -1 : obj.getPageContentType().getValue());
    slot.add(obj.getPagina());
    // an empty slot has no topic (a removed page keeps its names in the slot)
    slot.add(obj.hasAssignment() ? obj.getTopicname() : null);
    slot.add(obj.hasAssignment() ? obj.getItemname() : null);
    slot.add(obj.getSheetSide());
    slot.add(obj.getIsPassedDown());
    slots.add(slot);
  }

  /**
   * Reply [[display name, parent, sheet], [[index, name], ...], [slots as sent by SET_FLATPLAN]].
   */
  public SReqObj requestGetFlatplan(String flatplantopicid, int topictype) {
    return request("GET_FLATPLAN", flatplantopicid, topictype);
  }

  public SReqObj requestRemoveFlatplan(String topicname, int topictype) {
    return request("REMOVE_FLATPLAN", topicname, topictype);
  }

  /**
   * Reply: one [name, 2, server, production dir, user, password] per FTP plant and one [name, 1,
   * transfer mode, production dir, async temp dir] per NFS plant.
   */
  public SReqObj requestGetPrintPlantList(String topicname, int topictype) {
    return request("GET_PRINTPLANTLIST", topicname, topictype);
  }

  /**
   * Sends the whole list, each plant as [op, modified, name, method, fields as in
   * GET_PRINTPLANTLIST].
   */
  public SReqObj requestSetPrintPlantList(String topicname, int topictype, ANplantList plantlist) {
    JSONArray plants = new JSONArray();
    for (int i = 0; i < plantlist.size(); i++) {
      ANplantObject po = (ANplantObject) plantlist.get(i);
      if (po == null) {
        continue;
      }
      JSONArray plant = new JSONArray();
      plant.add(po.getOp());
      plant.add(po.getModified());
      plant.add(po.getName());
      plant.add(po.getMethod());
      if (po instanceof ANftpObject) {
        ANftpObject ftp = (ANftpObject) po;
        plant.add(ftp.getServername());
        plant.add(ftp.getProductionDir());
        plant.add(ftp.getUserName());
        plant.add(ftp.getPassword());
      }
      else if (po instanceof ANnfsObject) {
        ANnfsObject nfs = (ANnfsObject) po;
        plant.add(nfs.getTransferMode());
        plant.add(nfs.getProductionDir());
        plant.add(nfs.getAsyncTmpDir());
      }
      plants.add(plant);
    }
    return request("SET_PRINTPLANTLIST", topicname, topictype, plants);
  }

  //----- colours and reports -----------------------------------------------------

  /**
   * The profiles go as Base64 text, each colour as an array of channel values 0..255. Reply
   * [[colour in the destination profile, ...]].
   */
  public SReqObj requestTransformColors(byte[] srcprofiledata, byte[] dstprofiledata, Vector srcColors) {
    JSONArray colors = new JSONArray();
    if (srcColors != null) {
      for (int i = 0; i < srcColors.size(); i++) {
        int[] c = (int[]) srcColors.get(i);
        JSONArray color = new JSONArray();
        for (int j = 0; j < c.length; j++) {
          color.add(c[j]);
        }
        colors.add(color);
      }
    }
    return request("TRANSFORM_COLORS",
            (srcprofiledata == null) ? null : Base64.getEncoder().encodeToString(srcprofiledata),
            (dstprofiledata == null) ? null : Base64.getEncoder().encodeToString(dstprofiledata), colors);
  }

  public SReqObj requestSetDisplayCorrection(double temperature, double greenPurple, double redHue,
          double redChroma, double greenHue, double greenChroma, double blueHue, double blueChroma) {
    return request("SET_DISPLAYCORRECTION", temperature, greenPurple, redHue, redChroma, greenHue,
            greenChroma, blueHue, blueChroma);
  }

  public SReqObj requestSendReportMail(int mode, String companyname, String username, String hostname,
          int displayindex, int date, Vector attachments) {
    return request("SEND_REPORTMAIL", mode, companyname, username, hostname, displayindex, date,
            toArray(attachments));
  }
}
