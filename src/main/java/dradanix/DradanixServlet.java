package dradanix;

import base.ANencoding;
import base.ANlogger;
import base.LanguageBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the application's servlets: replies, logging, messages, request parameters and
 * redirects. Replies are plain text that the browser-side script applies
 * (<code>redirect-to:</code>, <code>error-msg:</code>, <code>###anchor:html</code> ...).
 */
public abstract class DradanixServlet extends HttpServlet {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** Where a request with an invalid session is sent: the login. */
  private static final String LOGIN_PAGE = "dradanix";

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Name of the servlet, used as language-bundle section and in log lines. */
  private String sectionN = null;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * @param sectionN the servlet's name: language-bundle section and log prefix
   */
  public DradanixServlet(String sectionN) {
    this.sectionN = sectionN;
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Logs a debug line.
   *
   * @return always null, so that a method returning a String can log and give up in one
   *         statement: <code>return debug("...")</code>
   */
  protected String debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
    return null;
  }

  /** Logs a line that is always written. */
  protected void info(String msg) {
    ANlogger.debug_force(sectionN + ": " + msg);
  }

  /** Logs an error. */
  protected void error(String msg) {
    ANlogger.error(sectionN + ": " + msg);
  }

  /** Message of this servlet's section. */
  protected String getMsg(String lang, String msgId) {
    return LanguageBundle.getMsg(lang, sectionN, msgId);
  }

  /** Message of the given section. */
  protected String getMsg(String lang, String section, String msgId) {
    return LanguageBundle.getMsg(lang, section, msgId);
  }

  /** Message of the given section, escaped for HTML. */
  protected String getMsgHtml(String lang, String section, String msgId) {
    return LanguageBundle.getMsgHtml(lang, section, msgId);
  }

  /**
   * Writes a plain-text reply (UTF-8); null is sent as "".
   */
  protected void sendResult(HttpServletResponse response, String result) throws IOException {
    if (result == null) {
      result = "";
    }
    response.setContentType("text/plain;charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.print(result);
    out.flush();
  }

  /**
   * Answers a request whose session, Userdata or server connection is missing: the user is
   * logged out, the login page will show "_ALL.invalidSession", and the browser is sent to the
   * login.
   *
   * @param reason what was missing (logged)
   */
  protected void actionOnInvalidSession(HttpServletRequest request, String reason, HttpServletResponse response)
    throws IOException {
    error("invalid session: " + reason);
    HttpSession session = request.getSession(false);
    if (session != null) {
      Userdata ud = (Userdata) session.getAttribute("Userdata");
      if (ud != null) {
        ud.setLoggedIn(false);
      }
      Userdata.setErrorMsg(session, "_ALL.invalidSession");
    }
    sendResult(response, "redirect-to:" + LOGIN_PAGE);
  }

  /**
   * The session's Userdata, when the session holds it and a connected ANserver; otherwise the
   * request is answered by actionOnInvalidSession and null is returned.
   */
  protected Userdata getValidUserdata(HttpServletRequest request, HttpServletResponse response)
    throws IOException {
    HttpSession httpSession = request.getSession();
    Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
    if (ud == null) {
      actionOnInvalidSession(request, "Userdata is null", response);
      return null;
    }
    ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
    if ((srvConns == null) || !srvConns.isConnected()) {
      actionOnInvalidSession(request, "srvConns is null or isConnected is FALSE", response);
      return null;
    }
    return ud;
  }

  /** Logs method, URL and every parameter of the request; passwords are written as ***. */
  protected void debugListRequestElements(HttpServletRequest request) {
    if (request == null) {
      return;
    }
    debug("request: " + request.getMethod() + " " + request.getRequestURI()
          + (request.getQueryString() != null ? "?" + request.getQueryString() : ""));
    Enumeration<String> en = request.getParameterNames();
    while (en != null && en.hasMoreElements()) {
      String name = en.nextElement();
      String[] values = request.getParameterValues(name);
      StringBuilder buf = new StringBuilder();
      for (int i = 0; values != null && i < values.length; i++) {
        if (i > 0) buf.append(", ");
        buf.append("'").append(name.equals("ftppw") ? "***" : hidePasswords(values[i])).append("'");
      }
      debug("  parameter " + name + " = " + buf);
    }
  }

  /** The text for the log, with the value of each JSON field "password" written as "***". */
  protected static String hidePasswords(String s) {
    return (s == null) ? null : s.replaceAll("(\"password\"\\s*:\\s*)\"(\\\\.|[^\"\\\\])*\"", "$1\"***\"");
  }

  /**
   * A request parameter, decoded as the browser sends it.
   *
   * @return the value, or null when the parameter is absent
   */
  protected String getEncodedString(HttpServletRequest request, String name) {
    String s = request.getParameter(name);
    if (s == null) {
      return null;
    }
    return ANencoding.decodeRequestParameterString(s);
  }

  /**
   * All values of a request parameter (e.g. "usergroup[]"), each decoded.
   *
   * @return the values, or null when the parameter is absent
   */
  protected String[] getEncodedValues(HttpServletRequest request, String name) {
    String[] values = request.getParameterValues(name);
    if (values == null) {
      return null;
    }
    String[] res = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      res[i] = (values[i] == null) ? null : ANencoding.decodeRequestParameterString(values[i]);
    }
    return res;
  }

  /**
   * A request parameter as a number &gt;= 0.
   *
   * @return the number, or -1 when the parameter is absent, empty, negative or not a number
   */
  protected int getNaturalNumberAsInt(HttpServletRequest request, String name) {
    String s = request.getParameter(name);
    if (s == null) {
      return -1;
    }
    try {
      int n = Integer.parseInt(s.trim());
      return (n < 0) ? -1 : n;
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Sends an HTTP redirect to baseURL/page (to page alone when baseURL is null or empty).
   */
  protected void redirect(String baseURL, String page, HttpServletResponse response) throws IOException {
    String url = page;
    if (baseURL != null && baseURL.length() > 0) {
      url = baseURL.endsWith("/") ? baseURL + page : baseURL + "/" + page;
    }
    debug("redirect to " + url);
    response.sendRedirect(url);
  }

  /**
   * Shows the current page again after a form was sent (e.g. the page number with the Enter
   * key): the page the user is on, or the home page without an open topic.
   */
  protected void redisplayPages(HttpServletRequest request, HttpServletResponse response, Userdata ud)
    throws IOException {
    String page = ud.getJspName();
    if (ud.getTopic() == null || page == null || page.length() == 0) {
      page = "dradanix_home.jsp";
    }
    redirect(ud.getBaseURL(), page, response);
  }

  /** A GET that the servlet does not handle: logged, answered with nothing to do. */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    debug("doGet: request not handled");
    debugListRequestElements(request);
    sendResult(response, "");
  }

  /** A POST that the servlet does not handle: logged, answered with nothing to do. */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    debug("doPost: request not handled");
    debugListRequestElements(request);
    sendResult(response, "");
  }

} // class DradanixServlet
