/*
 * Runs the login page. GET logs out any logged-in Userdata and redirects to the login JSP. POST
 * creates a new Userdata and connects to the ANserver through SessionData. It checks the password
 * on each connected client, then loads the user's infos and the order, workflow and tree folder
 * lists. Only at the end does it store "myConnection", which HomeServlet needs together with a
 * logged-in Userdata.
 */
package dradanix;

import base.ANbase;
import base.ANpools;

import help.ANmanual;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import login.LoginObject;
import login.LoginUserList;

/**
 * The login: GET shows the login page, POST checks user and password at the ANserver, registers
 * the user in the session and shows the home page with the topics the user may see.
 */
@WebServlet(
name = "Login",
urlPatterns = {"/dradanix"})
public class LoginServlet extends DradanixServlet {

  //================================================================================
  // class fields
  //================================================================================
  private static final String sectionN = "dradanix";


  //================================================================================
  // instance methods
  //================================================================================
  public LoginServlet() {
    super(sectionN);
  }

  /**
   * Shows the login page; a session that was logged in is logged out first. The parameter
   * "lang" chooses the language of the login page.
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    HttpSession httpSession = request.getSession();
    Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
    if (ud == null) {
      ud = newUserdata(request, httpSession);
    }
    else if (ud.getLoggedIn()) {
      // Both the global login list and the Userdata are logged out, so HomeServlet rejects this
      // session until a new login.
      LoginUserList.logout(httpSession.getId());
      ud.setUserLogout();
      ud.setLoggedIn(false);
    }
    if (request.getParameter("lang") != null) {
      ud.setLanguage(request.getParameter("lang"), httpSession);
    }
    redirect(null, "dradanix_login.jsp", response);
  }

  /**
   * Logs the user in with the parameters "user" and "password"; "javascript" tells whether the
   * browser runs the page scripts.
   */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    HttpSession httpSession = request.getSession();
    String sessionID = httpSession.getId();
    String user = getEncodedString(request, "user");
    String password = getEncodedString(request, "password");

    // Each login attempt replaces the session's Userdata, so settings and lists from an earlier
    // login do not carry over.
    Userdata ud = newUserdata(request, httpSession);
    ud.setJavaScriptEnabled(request.getParameter("javascript"));
    Userdata.clearErrorMsg(httpSession);
    ud.clearLoginErrMsg();

    if ((user == null) || user.equals("") || (password == null) || password.equals("")) {
      ud.setLoginErrMsg(getMsgHtml(ud.lang(), sectionN, "login.missing"));
      redirect(null, "dradanix_login.jsp", response);
      return;
    }

    //** Connection to ANserver **
    ANclients srvConns = ud.sd().connect(getServletContext());
    LoginObject lo = null;
    // Every connected client gets the session id and remote host and checks the password, and its
    // authorization is set by its own result. Only the first successful LoginObject is kept.
    for (ANclient sc = srvConns.first(); sc != null; sc = srvConns.next(sc)) {
      if (!sc.isConnected()) {
        continue;
      }
      sc.sendClientID(sessionID);
      sc.setHostName(request.getRemoteHost());
      LoginObject login = sc.checkPassword(user, password);
      sc.setUserAuthorization(login != null);
      if ((login != null) && (lo == null)) {
        lo = login;
      }
    }
    // Checked before the denied case, because with no server reachable lo is also null, and the
    // user must see the connection error instead.
    if (!srvConns.isConnected()) {
      error("no connection to the ANserver");
      Userdata.setErrorMsg(httpSession, "_ALL.noConnection");
      redirect(null, "dradanix_login.jsp", response);
      return;
    }
    if (lo == null) {
      ud.setLoginErrMsg(getMsgHtml(ud.lang(), sectionN, "login.denied"));
      redirect(null, "dradanix_login.jsp", response);
      return;
    }

    ANclient sc = ud.getANserver();
    ud.setUserInfos(sc.getUserInfos(user));
    ud.setUserLogin(user, lo.getPermission(), lo.changePasswordPossible());
    // Sets the current language again through setLanguage now that the user is logged in, which
    // updates the session.
    ud.setLanguage(ud.getLanguage(), httpSession);
    ud.setLoginUserObject(LoginUserList.login(sessionID, user));
    LoginUserList.activity(sessionID, user);

    //** topic lists the user may see **
    int usertype = ud.sd().userInfos().getUserType();
    boolean js = ud.withJavaScript();
    boolean multi = srvConns.multiServerMode();
    // A list is fetched only when the user infos allow it; a null answer leaves that list of the
    // new Userdata unset.
    if (ud.sd().userInfos().allowViewOrder()) {
      ANorderList orders = sc.getOrderList(ud, sessionID, user, multi, usertype, js);
      if (orders != null) ud.setOrderlist(orders);
    }
    if (ud.sd().userInfos().allowViewWorkflow()) {
      ANworkflowList workflows = sc.getWorkflowList(ud, sessionID, user, multi, usertype, js);
      if (workflows != null) ud.setWorkflowlist(workflows);
    }
    if (ud.sd().userInfos().allowViewTreeFolder()) {
      ANtreeFolderList folders = sc.getTreeFolderList(ud, sessionID, user, multi, usertype, js);
      if (folders != null) ud.setTreeFolderlist(folders);
    }

    // Stored last, so a failed login never leaves a connection that HomeServlet would accept.
    httpSession.setAttribute("myConnection", srvConns);
    info("user " + user + " logged in");
    redirect(null, "dradanix_home.jsp", response);
  }

  /**
   * A new Userdata for the session, with what the browser tells about itself and where the
   * application lives.
   */
  private Userdata newUserdata(HttpServletRequest request, HttpSession httpSession) {
    Userdata ud = new Userdata();
    // Stored in the session at once, so the caller and later requests find the same object.
    httpSession.setAttribute("Userdata", ud);
    ud.setBrowserLanguage(request.getHeader("Accept-Language"));
    String agent = request.getHeader("User-Agent");
    if (agent != null) {
      ud.setIsIPad(agent.contains("iPad"));
      // Chrome's user agent also names Safari, so Chrome is excluded.
      ud.setIsSafari(agent.contains("Safari") && !agent.contains("Chrome"));
      ud.setIsMac(agent.contains("Macintosh"));
    }
    String url = request.getRequestURL().toString();
    ud.setLoginURL(url);
    ud.setBaseURL(url.substring(0, url.lastIndexOf('/')));
    String root = getServletContext().getRealPath("");
    ud.setApplicationRootDir(root);
    ud.setManuals(new ANmanual(root));
    // These pool and temp paths are set through the classes ANpools and ANbase, not this session,
    // and are set again on every new Userdata.
    ANpools.setName(root + "/pools");
    ANbase.setTempDir(root + "/temp");
    return ud;
  }

}
