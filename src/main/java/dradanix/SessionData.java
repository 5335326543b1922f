package dradanix;

import base.LanguageBundle;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import login.UserDatabase;

/**
 * Data of one session beside Userdata: the ANservers and the connections to them, the user
 * (database, infos from the ANserver), the language, mail and upload settings.
 * <p>
 * The ANserver is named by the web application's context parameters anserver.host,
 * anserver.port, anserver.encoding, anserver.name, anserver.description and anserver.solbevio,
 * the upload limit in MB by upload.maxsize (0 or none: 1 GB); a system property of the same name
 * overrides each of them.
 */
public class SessionData implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  private static final String DEFAULT_HOST = "localhost";
  private static final int DEFAULT_PORT = 5620;
  private static final String DEFAULT_ENCODING = "ISO-8859-1";

  //=====================================================================
  // instance fields
  //=====================================================================

  private ANserverObj serverConf = null;
  private ANserverObjs srvObjs = null;
  private ANclients srvConn = null;

  private UserDatabase udb = null;
  private ANuserInfos userInfos = null;

  private LanguageBundle lbo = null;
  private Locale locale = null;

  private String loginURL = null;
  private String customerLogo = "";
  private String email = "";
  private String smtpServerName = "";
  private String smtpUser = "";
  private String smtpPwd = "";
  /** Upload limit in MB, 0: none set. */
  private int maxUploadSize = 0;

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return a setting: system property, else context parameter, else the default.
   */
  private static String setting(ServletContext context, String name, String dflt) {
    String value = System.getProperty(name);
    if ((value == null || value.length() <= 0) && context != null) {
      value = context.getInitParameter(name);
    }
    return (value == null || value.length() <= 0) ? dflt : value;
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Reads the settings of the ANserver and the upload limit (see the class description), makes
   * the ANserver the session's (master) server and opens a connection to it.
   *
   * @return the session's connections (also srvConn()).
   */
  public ANclients connect(ServletContext context) {
    String host = setting(context, "anserver.host", DEFAULT_HOST);
    int port = Integer.parseInt(setting(context, "anserver.port", "" + DEFAULT_PORT));
    String encoding = setting(context, "anserver.encoding", DEFAULT_ENCODING);
    serverConf = new ANserverObj(setting(context, "anserver.name", host),
                                 setting(context, "anserver.description", ""),
                                 host, port,
                                 Boolean.parseBoolean(setting(context, "anserver.solbevio", "false")),
                                 true);
    srvObjs = new ANserverObjs();
    srvObjs.add(serverConf);
    srvConn = new ANclients();
    srvConn.add(new ANclient(host, port, encoding));
    maxUploadSize = Integer.parseInt(setting(context, "upload.maxsize", "0"));
    return srvConn;
  }

  /**
   * @return configuration of the (master) ANserver, null before connect.
   */
  public ANserverObj serverConf() {
    return serverConf;
  }

  public void nullServerConf() {
    serverConf = null;
  }

  /**
   * @return the session's ANservers, null before connect.
   */
  public ANserverObjs srvObjs() {
    return srvObjs;
  }

  public void nullSrvObjs() {
    srvObjs = null;
  }

  /**
   * @return the session's connections to its ANservers, null before connect.
   */
  public ANclients srvConn() {
    return srvConn;
  }

  /**
   * @return URI encoding of the web application, null: the default.
   */
  public String getGlobalURIEncoding() {
    return null;
  }

  /**
   * @return true if connections to file servers are made in passive mode.
   */
  public boolean getGlobalPassivConnectionMode() {
    return false;
  }

  /**
   * Creates an empty user database (the user is registered later).
   */
  public void newUserDatabase() {
    udb = new UserDatabase();
  }

  public UserDatabase udb() {
    return udb;
  }

  public void nullUserDatabase() {
    udb = null;
  }

  public void setUserInfos(ANuserInfos userInfos) {
    this.userInfos = userInfos;
  }

  public ANuserInfos userInfos() {
    return userInfos;
  }

  public void nullUserInfos() {
    userInfos = null;
  }

  /**
   * Sets the language of the session and stores its locale in the HTTP session as "myLocale".
   */
  public void register(String lang, HttpSession session) {
    lbo = new LanguageBundle(lang);
    locale = LanguageBundle.constructLocale(lang);
    if (session != null) {
      session.setAttribute("myLocale", locale);
    }
  }

  /**
   * @return the session's language, null before register.
   */
  public LanguageBundle lbo() {
    return lbo;
  }

  public void nullLBO() {
    lbo = null;
  }

  /**
   * @return locale of the session's language; before register that of the default language.
   */
  public Locale locale() {
    if (locale == null) {
      return LanguageBundle.constructLocale(LanguageBundle.getLanguage());
    }
    return locale;
  }

  public void setLoginURL(String loginURL) {
    this.loginURL = loginURL;
  }

  /**
   * @param customerLogo file name of the customer's logo
   */
  public void setCustomerLogo(String customerLogo) {
    this.customerLogo = customerLogo;
  }

  /**
   * @return file name of the customer's logo, "" if there is none.
   */
  public String customerLogo() {
    return customerLogo;
  }

  public void nullCustomerLogo() {
    customerLogo = "";
  }

  /**
   * @param email address the users write to ("" for none)
   */
  public void setEmail(String email) {
    this.email = email;
  }

  public String email() {
    return email;
  }

  /**
   * @return the address to write to about topics of a host; the same for every host.
   */
  public String email(String forHost) {
    return email;
  }

  public void setSmtpServerName(String smtpServerName) {
    this.smtpServerName = smtpServerName;
  }

  public String smtpServerName() {
    return smtpServerName;
  }

  public void setSmtpUser(String smtpUser) {
    this.smtpUser = smtpUser;
  }

  public String smtpUser() {
    return smtpUser;
  }

  public void setSmtpPwd(String smtpPwd) {
    this.smtpPwd = smtpPwd;
  }

  public String smtpPwd() {
    return smtpPwd;
  }

  /**
   * @param maxUploadSize upload limit in MB
   */
  public void setMaxUploadSize(int maxUploadSize) {
    this.maxUploadSize = maxUploadSize;
  }

  /**
   * @return upload limit in MB, 0 if none is set.
   */
  public int maxUploadSize() {
    return maxUploadSize;
  }
}
