package solbevio;

import dradanix.ANclient;
import dradanix.ANpagePool;
import dradanix.Userdata;

import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.LanguageBundle;

import client_server.SReqObj;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;

import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;
import objects.ANversionObject;

/**
 * The colour proof of one user: the ICC display profile the user uploaded, the proof images
 * the server renders with it into the topic's page pool, and the states and annotations the
 * proof viewer sends back. Userdata keeps one.
 */
public class Solbevio implements Serializable {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String sectionN = "Solbevio";

  /** Channel mask meaning all channels. */
  private static final int ALL_CHANNELS = 65535;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  private Userdata ud = null;

  /** File name of the uploaded display profile. */
  private String iccProfileName = null;
  /** Where the uploaded display profile lies. */
  private String iccProfilePathname = null;
  /** Changes with every uploaded profile, so that the browser reloads the proof images. */
  private String iccTimestamp = "0";
  /** Error of the last profile or proof request, "" when none. */
  private String iccErrorMsg = "";

  /** Annotations per "topicId/type/itemId". */
  private HashMap<String, String> annotations = new HashMap<String, String>();

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * @param ud the user the proof belongs to
   */
  public Solbevio(Userdata ud) {
    this.ud = ud;
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  private void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private String getMsg(String msgId) {
    return LanguageBundle.getMsg(ud.lang(), sectionN, msgId);
  }

  /** Starts a new profile time stamp (when a new profile arrives). */
  public void newIccTimestamp() {
    iccTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
  }

  public String getIccTimestamp() {
    return iccTimestamp;
  }

  public void setIccProfileName(String iccProfileName) {
    this.iccProfileName = iccProfileName;
  }

  public void setIccProfilePathname(String iccProfilePathname) {
    this.iccProfilePathname = iccProfilePathname;
  }

  /** Error of the last profile or proof request; "" when none. */
  public String getIccErrorMsg() {
    return iccErrorMsg;
  }

  /**
   * Sends the uploaded display profile to the server, which renders the proofs with it.
   *
   * @param sc the server connection
   * @return false on error (see getIccErrorMsg)
   */
  public boolean distributeProfileToServer(ANclient sc) {
    iccErrorMsg = "";
    if (sc == null) {
      iccErrorMsg = getMsg("noServer");
      return false;
    }
    byte[] data = null;
    try {
      data = Files.readAllBytes(new File(iccProfilePathname).toPath());
    }
    catch (IOException | RuntimeException e) {
      debug("distributeProfileToServer, cannot read " + iccProfilePathname + ": " + e);
    }
    if (data == null) {
      iccErrorMsg = getMsg("profileNotReadable") + " (" + iccProfileName + ")";
      return false;
    }
    SReqObj result = sc.requestSetDisplayProfile(iccProfileName, data);
    if (result == null) {
      iccErrorMsg = getMsg("profileNotAccepted") + ": " + sc.gibErklaerung();
      return false;
    }
    debug("distributeProfileToServer, " + iccProfileName + " sent");
    return true;
  }

  /**
   * Has the server render the current version of a page or double page with the display
   * profile into the topic's page pool, and notes the image's data in the topic's
   * SolbevioImageObject.
   *
   * @param topicId unique id of the topic
   * @param topicType its type
   * @param doublePage true for a double page
   * @param itemId id of the page or double page
   * @param leftId id of the (left) page
   * @param mask channel mask (a number; all channels when empty)
   * @return name of the image inside the pool, or null on error
   */
  public String getDisplayImage(String topicId, int topicType, boolean doublePage, String itemId,
                                String leftId, String mask) {
    return copyImage(topicId, topicType, doublePage, itemId, leftId, mask, -1, "");
  }

  /**
   * Like getDisplayImage, for a given version of a page.
   *
   * @param objectId id of the page or double page found for itemId
   * @param version index into the page's versions (-1: current)
   * @param versionSide "left" or "right": the page of a double page the version is for
   * @return name of the image inside the pool, or null on error
   */
  public String getDisplayImageVersion(String topicId, int topicType, boolean doublePage, String itemId,
                                       String objectId, String mask, int version, String versionSide) {
    return copyImage(topicId, topicType, doublePage, itemId, objectId, mask, version, versionSide);
  }

  private String copyImage(String topicId, int topicType, boolean doublePage, String itemId,
                           String objectId, String mask, int version, String versionSide) {
    iccErrorMsg = "";
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if (topic == null) {
      debug("copyImage, no topic " + topicId);
      return null;
    }
    ANpagePool pool = ANpools.search(topic.getPoolID());
    if (pool == null && ud.getTopic() != null) {
      pool = ud.getTopic().getDataPool();
    }
    if (pool == null) {
      debug("copyImage, no page pool for " + topicId);
      return null;
    }
    ANclient sc = serverConnection();
    if (sc == null) {
      iccErrorMsg = getMsg("noServer");
      return null;
    }

    String id = (objectId != null && objectId.length() > 0) ? objectId : itemId;
    String leftId = id;
    String rightId = "";
    ANitemObject left = null;
    ANitemObject right = null;
    if (doublePage) {
      ANdoubleObject dbl = topic.findDoubleItem(id);
      if (dbl == null) {
        debug("copyImage, no double page " + id);
        return null;
      }
      left = dbl.leftItem();
      right = dbl.rightItem();
      leftId = (left != null) ? left.getId() : "";
      rightId = (right != null) ? right.getId() : "";
    } else {
      left = topic.findItem(id);
    }

    int major = -1;
    int minor = -1;
    if (version > -1) {
      ANitemObject vobj = ("right".equals(versionSide)) ? right : left;
      if (vobj != null && vobj.hasVersionArray()) {
        ANversionObject vers = vobj.getVersion(version);
        if (vers != null) {
          major = vers.getMajorNumber();
          minor = vers.getMinorNumber();
        }
      }
    }

    int channels = ALL_CHANNELS;
    try {
      if (mask != null && mask.length() > 0) channels = Integer.parseInt(mask.trim());
    }
    catch (NumberFormatException e) {
      debug("copyImage, mask is no number: " + mask);
    }

    SReqObj result = sc.requestCopyProfiledItem_V2(topic.getName(), topicType, leftId, rightId, pool.getFullname(),
                                                   channels, major, minor, (versionSide == null) ? "" : versionSide);
    if (result == null && !doublePage && major < 0) {
      // older server
      result = sc.requestCopyProfiledItem(topic.getName(), topicType, leftId, itemId, pool.getFullname(), channels);
    }
    if (result == null) {
      iccErrorMsg = sc.gibErklaerung();
      debug("copyImage, request failed: " + iccErrorMsg);
      return null;
    }
    String name = result.getStringElement(0);
    if (name == null || name.length() == 0) {
      return null;
    }
    if (result.getArrayLen() > 1) {
      annotations.put(key(topicId, topicType, leftId.length() > 0 ? leftId : rightId), result.getStringElement(1));
    }
    topic.sio().setFromReply(result);
    // the browser asks for the files with the stamps of image, profile, version and mask in their
    // names (see GetPreversionServlet), so that it never shows an older proof from its cache
    String stamps = topic.sio().getImageTimestamp() + "-" + iccTimestamp + "-" + version + "-" + mask;
    File dir = new File(pool.getFullname(), name);
    stamp(dir, "highres", stamps, topic.sio().getSuffixHighres());
    stamp(dir, "lowres", stamps, topic.sio().getSuffixLowres());
    return name;
  }

  /** Renames the server's file dir/base+suffix to dir/base+stamps+suffix. */
  private void stamp(File dir, String base, String stamps, String suffix) {
    File stamped = new File(dir, base + stamps + suffix);
    stamped.delete();
    if (!new File(dir, base + suffix).renameTo(stamped)) {
      debug("copyImage, cannot rename " + base + suffix + " in " + dir);
    }
  }

  /** The open topic's connection, otherwise the user's colour server. */
  private ANclient serverConnection() {
    ANclient sc = null;
    if (ud.getTopic() != null) {
      sc = ud.getTopic().getServerConnection();
    }
    if (sc == null) {
      sc = ud.getANserver();
    }
    return sc;
  }

  /**
   * Sets the statuses a page may now be given (as the server answered to its annotations).
   */
  public void setAllowedStates(String topicId, int topicType, String id, BITSET allowed) {
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if (topic == null) {
      return;
    }
    setAllowed(topic.findItem(id), allowed);
    refreshOverall(topic);
  }

  /**
   * Sets the statuses the two pages of a double page may now be given.
   *
   * @param id id of the left page (of the right one when there is no left page)
   */
  public void setAllowedStates(String topicId, int topicType, String id, BITSET allowedLeft, BITSET allowedRight) {
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if (topic == null) {
      return;
    }
    ANdoubleObject dbl = topic.findDoubleItem(id);
    if (dbl != null) {
      setAllowed(dbl.leftItem(), allowedLeft);
      setAllowed(dbl.rightItem(), allowedRight);
    } else {
      setAllowed(topic.findItem(id), allowedLeft);
    }
    refreshOverall(topic);
  }

  private void setAllowed(ANitemObject obj, BITSET allowed) {
    if (obj == null || allowed == null) {
      return;
    }
    // as when the items are read: status 9 ("okay from flatplan") is never set by hand
    obj.setOrigAllowedStatus(allowed);
    allowed.EXCL(ANitemList.STRUCT_OKAY_STATUS);
    obj.setAllowedStatus(allowed);
  }

  private void refreshOverall(ANtopicObject topic) {
    if (topic.getANtopicData() != null) {
      topic.getANtopicData().setOverallAllowedStatus();
    }
  }

  /** Keeps the annotations the viewer sent for a page. */
  public void setAnnotations(String topicId, int topicType, String id, String text) {
    annotations.put(key(topicId, topicType, id), text);
  }

  private static String key(String topicId, int topicType, String id) {
    return topicId + "/" + topicType + "/" + id;
  }

} // class Solbevio
