package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.DradanixServlet;
import dradanix.SessionData;
import dradanix.Userdata;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

import third_party.multipartrequest.MultipartRequest;

/**
 * Base of the colour-proof servlets (pixel colour, proof images, annotations, ICC profile
 * upload): session and Userdata lookup, the request parameters that name the page shown in the
 * proof viewer, the server connection of a topic, and the handling of uploaded files.
 * <p>
 * Request parameters read by the getters:
 * <ul>
 * <li><code>topic</code>: id of the topic (getTopicId, as ud.searchTopic takes it)</li>
 * <li><code>topictype</code>: 0 order, 1 workflow folder, 2 tree folder (getTopicType)</li>
 * <li><code>double</code>: "true" or "1" for a double page (getDoublePage)</li>
 * <li><code>item</code>: id of the page (getItemId)</li>
 * <li><code>left</code>, <code>right</code>: ids of the left and right page (getLeftId,
 *     getRightId)</li>
 * <li><code>mask</code>: channel mask, a number (getMask)</li>
 * <li><code>version</code>: index of the page version, absent for the current one (getVersion)</li>
 * <li><code>side</code>: "left" or "right", the page of a double page the version is for
 *     (getVersionSide)</li>
 * </ul>
 */
public abstract class SolbevioUploadServlet extends DradanixServlet {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * @param sectionN the servlet's name: language-bundle section and log prefix
   */
  public SolbevioUploadServlet(String sectionN) {
    super(sectionN);
  }

  //=====================================================================================
  // instance methods: session
  //=====================================================================================

  /**
   * The existing session of the request.
   *
   * @param answer true: when there is no session, the browser is answered here (the text
   *               "invalidSession"), so the caller only returns
   * @return the session, or null when there is none
   */
  protected HttpSession getHttpSession(HttpServletRequest request, HttpServletResponse response, boolean answer)
    throws IOException {
    HttpSession httpSession = request.getSession(false);
    if (httpSession == null) {
      error("getHttpSession: no session");
      if (answer) {
        answerInvalidSession(httpSession, response);
      }
    }
    return httpSession;
  }

  /**
   * The Userdata of the session.
   *
   * @param answer true: when there is none, the browser is answered here (the text
   *               "invalidSession"), so the caller only returns
   * @return the Userdata, or null when the session holds none
   */
  protected Userdata getUserdata(HttpSession httpSession, HttpServletResponse response, boolean answer)
    throws IOException {
    Userdata ud = (httpSession == null) ? null : (Userdata) httpSession.getAttribute("Userdata");
    if (ud == null) {
      error("getUserdata: no Userdata in the session");
      if (answer) {
        answerInvalidSession(httpSession, response);
      }
    }
    return ud;
  }

  /**
   * Answers a request without a valid session as the proof servlets answer a lost server
   * connection: the login page of the session, if there is one, will show "_ALL.invalidSession",
   * the reply is its text (in the default language, as there is no Userdata to tell the user's).
   */
  private void answerInvalidSession(HttpSession httpSession, HttpServletResponse response) throws IOException {
    if (httpSession != null) {
      Userdata.setErrorMsg(httpSession, "_ALL.invalidSession");
    }
    sendResult(response, getMsg(null, "invalidSession"));
  }

  //=====================================================================================
  // instance methods: request parameters
  //=====================================================================================

  /** @return the topic id (parameter "topic"), null when absent */
  protected String getTopicId(HttpServletRequest request) {
    return getEncodedString(request, "topic");
  }

  /** @return the topic type (parameter "topictype"), -1 when absent or not a number */
  protected int getTopicType(HttpServletRequest request) {
    return getNaturalNumberAsInt(request, "topictype");
  }

  /** @return true when parameter "double" is "true" or "1" */
  protected boolean getDoublePage(HttpServletRequest request) {
    String s = request.getParameter("double");
    return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
  }

  /** @return the page id (parameter "item"), null when absent */
  protected String getItemId(HttpServletRequest request) {
    return getEncodedString(request, "item");
  }

  /** @return the id of the left page (parameter "left"), null when absent */
  protected String getLeftId(HttpServletRequest request) {
    return getEncodedString(request, "left");
  }

  /** @return the id of the right page (parameter "right"), null when absent */
  protected String getRightId(HttpServletRequest request) {
    return getEncodedString(request, "right");
  }

  /** @return the channel mask (parameter "mask"), "" when absent (all channels) */
  protected String getMask(HttpServletRequest request) {
    String s = getEncodedString(request, "mask");
    return (s == null) ? "" : s;
  }

  /** @return the version index (parameter "version"), -1 (current version) when absent */
  protected int getVersion(HttpServletRequest request) {
    return getNaturalNumberAsInt(request, "version");
  }

  /** @return "left" or "right" (parameter "side"), "" when absent */
  protected String getVersionSide(HttpServletRequest request) {
    String s = getEncodedString(request, "side");
    return (s == null) ? "" : s;
  }

  //=====================================================================================
  // instance methods: server
  //=====================================================================================

  /**
   * The connection to the server of a topic: the accessible connection to the topic's host;
   * for a topic without a host the user's colour server (ud.getANserver()).
   *
   * @return the connection, or null when there is no topic or no accessible server
   */
  protected ANclient getServerConnection(Userdata ud, ANtopicObject topic) {
    if (ud == null || topic == null) {
      return null;
    }
    String host = topic.getServerName();
    if (host == null || host.length() == 0) {
      return ud.getANserver();
    }
    SessionData sd = ud.sd();
    if (sd == null) {
      debug("getServerConnection: no session data");
      return null;
    }
    ANclients srvConns = sd.srvConn();
    if (srvConns == null) {
      debug("getServerConnection: no server connections");
      return null;
    }
    ANclient sc = srvConns.searchConnection(host, true);
    if (sc == null) {
      debug("getServerConnection: no accessible connection to " + host);
    }
    return sc;
  }

  //=====================================================================================
  // instance methods: uploads
  //=====================================================================================

  /**
   * Gives an uploaded file its own name in the folder it was stored in; a file of that name is
   * replaced.
   *
   * @param tmpFilename  path of the stored file
   * @param baseFilename the file name the browser sent (without folders)
   * @return the path of the renamed file, or tmpFilename when the renaming failed
   */
  protected String renameFile(String tmpFilename, String baseFilename) {
    File src = new File(tmpFilename);
    File dst = new File(src.getAbsoluteFile().getParentFile(), baseFilename);
    if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
      return dst.getAbsolutePath();
    }
    if (dst.exists() && !dst.delete()) {
      error("renameFile: cannot replace " + dst.getAbsolutePath());
      return tmpFilename;
    }
    if (!src.renameTo(dst)) {
      error("renameFile: cannot rename " + tmpFilename + " to " + dst.getAbsolutePath());
      return tmpFilename;
    }
    debug("renameFile: " + tmpFilename + " -> " + dst.getAbsolutePath());
    return dst.getAbsolutePath();
  }

  /** Logs the form fields and the files of a multipart request. */
  protected void debugListParserURLElements(MultipartRequest parser) {
    if (parser == null) {
      return;
    }
    Enumeration<String> names = parser.getURLParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();
      debug("  parser parameter " + name + " = '" + parser.getURLParameter(name) + "'");
    }
    Enumeration<String> files = parser.getFileParameterNames();
    while (files.hasMoreElements()) {
      String name = files.nextElement();
      debug("  parser file " + name + " = '" + parser.getRawFilename(name) + "' ("
            + parser.getFileSize(name) + " bytes)");
    }
  }

} // class SolbevioUploadServlet
