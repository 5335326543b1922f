package dradanix;

import base.ANbase;
import base.ANencoding;
import base.DirAcces;
import base.LanguageBundle;
import java.io.Serializable;
import java.util.Calendar;
import java.util.ResourceBundle;

public class Userdata implements Serializable {

    SessionData sd = null;

    private boolean adminLogin = false;             // true wenn Admin-Modus eingeschaltet ist
    private boolean langActivatedByUser = false;       // true, wenn der User die Sprache geaendert hat
    private String defaultLogoHtml = "dradanix_login_logo.html";
    private String loginlogofilename = "";
    private String customerlogofilename = "";
    private ANtopic to = null;
    private String browserLanguage = null;

    private String logintitle = null;
    private String loginuser = null;
    private String loginpw = null;
    private String loginloginLabel = null;
    private String logincookieenable = null;
    private String loginrelease = null;

    /**
     * This is static, so one message id is shared by every Userdata instance. setErrorMsg and
     * clearErrorMsg change what getHtml_error_msg renders for all of them until the next call.
     */
    private static String errorMsgId = "";

    private String applicationRootDir = null;

    private String jspName = "";

    public String getHtml_email_adr() {
        // With no session or an empty address, an empty string is returned and no link is
        // rendered.
        if ((sd != null) && !sd.email().equals("")) {
            StringBuffer buf = new StringBuffer();
            // The mailto target goes through ANencoding.encodeStringNumHTMLCode before it is put
            // into the HREF.
            String encoded = ANencoding.encodeStringNumHTMLCode("mailto:" + sd.email());
            String corr = getMsg(lang(), "dradanix", "mail");
            // The localized "mail" text serves as both the subject and the link text.
            buf.append("<A HREF=" + encoded + "?subject=" + corr + ">" + corr + "</A>");
            return buf.toString();
        }
        return "";
    }

    public static void setErrorMsg( String msgId ) {
        errorMsgId = msgId;
        debug("setErrorMsg, msgId=" + errorMsgId);
    }

    public static void clearErrorMsg() {
        errorMsgId = "";
        debug("clearErrorMsg, msgId=" + errorMsgId);
    }

    public String getHtml_error_msg() {
        // A null or empty id means there is no message, and no table row is produced.
        if( (errorMsgId != null) && !errorMsgId.equals("")) {
            StringBuffer buf = new StringBuffer();
            if( sd != null ) {
                debug("getHtml_error_msg: " + sd.locale()+" id="+errorMsgId);
            }
            else {
                debug("getHtml_error_msg: id="+errorMsgId);
            }
            String error = "";
            // If the session language differs from the browser language, the message is read from
            // the "dradanix" bundle for the browser's locale. If that lookup throws, error stays
            // empty, and the row below is still emitted with no text.
            if( !lang().equals(browserLanguage) ) {
                try {
                    ResourceBundle myResources = ResourceBundle.getBundle("dradanix",LanguageBundle.getLocale(browserLanguage));
                    error = myResources.getString(errorMsgId);
                }
                catch( Exception e) {
                    debug("getHtml_error_msg...");
                    e.printStackTrace();
                }
            }
            else {
                // Same language: the normal message lookup for the session language is used.
                error = getMsg(lang(), "", errorMsgId);
            }
            buf.append("<tr>");
            buf.append("<td valign=\"top\">\n");
            buf.append("  <font color=\"#ff0000\"><img src=\"errorArrow_8x12.gif\" width=\"8\" height=\"12\" hspace=\"0\" vspace=\"0\" alt=\" \" border=\"0\" title=\"\">\n");
            // The message text is escaped, while the surrounding markup is written literally.
            buf.append("    " + LanguageBundle.escapeHtml(error) + "\n");
            buf.append("  </font>\n");
            buf.append("</td>");
            buf.append("</tr>\n");
            return buf.toString();
        }
        return "";
    }

    /**
     * Navigation getters return the CSS class "nav-selected" when jspName (compared
     * case-insensitively) is the page in question. Otherwise, and when jspName is null, they
     * return "plain".
     */
    public String getHtml_home_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_home.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_order_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_home.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_check_selected() {
        if( (jspName != null) &&
            ((jspName.equalsIgnoreCase("dradanix_pages.jsp")) ||
            (jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")) ||
            (jspName.equalsIgnoreCase("dradanix_treenode.jsp")) ||
            (jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp"))) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_prefer_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_prefer.jsp") ||
            jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_protocol_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_protocol.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_help_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_help.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_about_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("dradanix_about.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    public String getHtml_upload_selected() {
        if( (jspName != null) && (jspName.equalsIgnoreCase("upload.jsp")) ) {
            return "nav-selected";
        }
        return "plain";
    }

    /**
     * This marks the current session language with "selected"; every other language gets "norm".
     */
    public String getHtml_lang_german() {
        if( lang().equalsIgnoreCase("German") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_english() {
        if( lang().equalsIgnoreCase("English") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_french() {
        if( lang().equalsIgnoreCase("French") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_espanhol() {
        if( lang().equalsIgnoreCase("Espanol") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_brasil() {
        if( lang().equalsIgnoreCase("Brasil") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_italian() {
        if( lang().equalsIgnoreCase("Italian") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_polish() {
        if( lang().equalsIgnoreCase("Polish") ) {
            return "selected";
        }
        return "norm";
    }

    /**
     * Before the user picks a language, the login page follows the browser language. With neither
     * set, German is assumed, so German is then selected and every other language shows "norm".
     */
    public String getHtml_lang_german_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("German") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_english_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("English") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_french_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("French") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_espanhol_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("Espanol") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_brasil_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("Brasil") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_italian_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("Italian") ) {
            return "selected";
        }
        return "norm";
    }

    public String getHtml_lang_polish_login() {
        String lang = null;
        if( langActivatedByUser ) {
            lang = lang();
        }
        else {
            lang = browserLanguage;
        }
        if((lang == null) || lang.equals("") ) {
            lang = "German";
        }
        if( lang.equalsIgnoreCase("Polish") ) {
            return "selected";
        }
        return "norm";
    }

    /**
     * The value is used as an onclick handler. setlang is called only with JavaScript enabled and
     * the topic in tree-folder mode; otherwise it returns the text "null", which does nothing as a
     * JavaScript expression.
     */
    public String getHtml_lang_german_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('deu')";
        }
        return "null";
    }

    public String getHtml_lang_english_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('eng')";
        }
        return "null";
    }

    public String getHtml_lang_french_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('fra')";
        }
        return "null";
    }

    public String getHtml_lang_espanhol_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('spa')";
        }
        return "null";
    }

    public String getHtml_lang_italian_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('ita')";
        }
        return "null";
    }

    public String getHtml_lang_brasil_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('por')";
        }
        return "null";
    }

    public String getHtml_lang_polish_onclick() {
        if( withJavaScript() && (to != null) && to.isTreeFolderMode()) {
            return "setlang('pol')";
        }
        return "null";
    }

    /**
     * The text list is checked for page list type 0 and also when no user is known. The icon list
     * is checked only for type 1, so a type of 2 checks neither.
     */
    public String getHtml_list_text_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null) && (sd.udb().getUser().getPageListType() != 0)) {
            return "";
        }
        return "checked=\"checked\"";
    }

    public String getHtml_list_icon_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null) && (sd.udb().getUser().getPageListType() == 1) ) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_newwindow_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getPDFinNewWindow() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * Without a user, "same window" is the checked default and "new window" stays unchecked.
     */
    public String getHtml_samewindow_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getPDFinNewWindow() ) {
                return "";
            }
        }
        return "checked=\"checked\"";
    }

    /**
     * Without a user, neither processing option is checked.
     */
    public String getHtml_processCommon_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getCommonProcessing() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_processSeparat_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( !sd.udb().getUser().getCommonProcessing() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * Upload modes below 1, including negative ones, select the HTML uploader. Exactly 1 selects
     * the applet, and values above 1 check neither.
     */
    public String getHtml_htmluploader_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getTopicUploadMode() < 1) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_appletuploader_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getTopicUploadMode() == 1 ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * The normal and small options depend only on getSmallSize, so exactly one of the pair is
     * always checked.
     */
    public String getHtml_normalsize_checked() {
        if( !getSmallSize() ) {
            return "checked=\"checked\"";
        }
        return "";
    }

    public String getHtml_smallsize_checked() {
        if( getSmallSize() ) {
            return "checked=\"checked\"";
        }
        return "";
    }

    /**
     * Without a user, neither forms option is checked.
     */
    public String getHtml_formsseparated_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getFormsSeparated() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_formstogether_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( !sd.udb().getUser().getFormsSeparated() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * The text list with overview is always checked and the one without it never is.
     */
    public String getHtml_textListWithOvw_checked() {
        return "checked=\"checked\"";
    }

    public String getHtml_textListWithoutOvw_checked() {
        return "";
    }

    /**
     * Without a user, neither icon page layout is checked.
     */
    public String getHtml_iconpagesAsSingle_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( !sd.udb().getUser().getIconPagesAsDouble() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_iconpagesAsDouble_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getIconPagesAsDouble() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * List form type 0 is standard HTML and 1 is layman. Any other value, or no user, checks
     * neither.
     */
    public String getHtml_listform_stdhtml_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getListFormType() == 0 ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_listform_layman_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getListFormType() == 1 ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    /**
     * Each login label is looked up on first use with the language current at that time. It is
     * reused as long as the field stays non-null, so a later language change does not alter it.
     */
    public String getLogin_label() {
        if( loginloginLabel == null ) {
            loginloginLabel = LanguageBundle.getMsgHtml(lang(),"","login.loginLabel");
        }
        return loginloginLabel;
    }

    public String getLogin_title() {
        if( logintitle == null ) {
            logintitle = LanguageBundle.getMsgHtml(lang(),"","login.title");
        }
        return logintitle;
    }

    public String getLogin_user() {
        if( loginuser == null ) {
            loginuser = LanguageBundle.getMsgHtml(lang(),"","login.user");
        }
        return loginuser;
    }

    public String getLogin_pw() {
        if( loginpw == null ) {
            loginpw = LanguageBundle.getMsgHtml(lang(),"","login.pw");
        }
        return loginpw;
    }

    public String getLogin_cookieenable() {
        if( logincookieenable == null ) {
            logincookieenable = LanguageBundle.getMsgHtml(lang(),"","login.cookieenable");
        }
        return logincookieenable;
    }

    public String getLogin_release() {
        if( loginrelease == null ) {
            loginrelease = LanguageBundle.getMsgHtml(lang(),"","login.release");
        }
        return loginrelease;
    }

    public String getOrderdesc() {
        if( getSelectedOrder() == null ) {
            return "";
        }
        return getSelectedOrder().getDesc();
    }

    /**
     * The user's name wins. Without a user, admin mode shows the fixed "AdMin", and otherwise the
     * result is empty.
     */
    public String gethtml_username() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null) ) {
            return sd.udb().getUser().getName();
        }
        if( adminLogin ) {
            return "AdMin";
        }
        return "";
    }

    public String gethtml_version() {
        return VersionNum.get();
    }

    public String gethtml_release() {
        return VersionNum.getACReleaseTag(applicationRootDir);
    }

    /**
     * The tooltip shows the localized release label and the release tag; the visible text is the
     * short version.
     */
    public String gethtml_versionShort() {
        return "<div title=\"" + getLogin_release() + ": " + gethtml_release() + "\">" +
                         "&nbsp;&nbsp;" + VersionNum.getShortHTML() + "</div>";
    }

    /**
     * This returns "??" when there is no session or no server objects, and "--" when no server or
     * connection qualifies.
     */
    public String gethtml_server() {

        // erst mal ueberpruefen, ob eine Serververbindung besteht...
        if( (sd() == null) || (sd().srvObjs() == null) ) {
            return "??";
        }

        if( (sd != null) && (sd.srvConn() != null) && sd().srvConn().multiServerMode() ) { // es gibt mehrere Server, auf denen gesucht wird

            debug("gethtml_server, multiserver...");
            String allserver = "";
            // Only active servers the user may access are listed. The description is preferred
            // over the name, and the master gets "[M]"; for example "Main, Backup[M]".
            for( ANserverObj srv = sd.srvObjs().first(); srv != null; srv = sd.srvObjs().next(srv) ) {
                if( srv.getActive() && srv.getUserAccess() ) {
                    if( !allserver.equals("")) {
                        allserver = allserver + ", ";
                    }
                    if( !srv.getServerDesc().equals("")) {
                        allserver = allserver + srv.getServerDesc();
                    }
                    else {
                        allserver = allserver + srv.getServerName();
                    }
                    if( srv.isMaster() ) {
                        allserver = allserver + "[M]";
                    }
                }
            }
            if( !allserver.equals("")) {
                return allserver;
            }
        }
        else {
            debug("gethtml_server, singleserver...");
            String allserver = "";
            // Single-server mode lists the host of every connection that is connected and
            // authorized for the user, separated by ", ".
            ANclient con = sd().srvConn().first();
            while( con != null ) {
                if( con.isConnected() && con.userHasAuthorization()) {
                    if( !allserver.equals("")) {
                        allserver = allserver + ", ";
                    }
                    allserver = allserver + con.getHost();
                }
                con = sd().srvConn().next(con);
            }
            if( !allserver.equals("")) {
                return allserver;
            }
        }
        return "--";
    }

    public String gethtml_topicname() {
        if( (getTopic() == null) || (getTopic().getTopicName() == null) ) {
            return "";
        }
        return getTopic().getTopicName();
    }

    public String gethtml_topicdesc() {
        return getHeading();
    }

    /**
     * The date is formatted as day.month.year without zero padding. Calendar.MONTH is zero-based,
     * so month index 2 on day 5 gives "5.3." followed by the year.
     */
    public String gethtml_date() {
        Calendar rightNow = Calendar.getInstance();
        return( "" + rightNow.get(Calendar.DAY_OF_MONTH) + "." +
                     (rightNow.get(Calendar.MONTH)+1) + "." +
                      rightNow.get(Calendar.YEAR)
        );
    }

    /**
     * Page list type 0 uses the text list options. Every other value uses the icon list options.
     */
    public String getPageListOptPage() {
        if( getPageListType() == 0 ) {
            debug("getPageListOptPage: TEXT-LIST-TYPE");
            return "dradanix_pages_textlistopt.jsp";
        }
        debug("getPageListOptPage: ICON-LIST-TYPE");
        return "dradanix_pages_iconlistopt.jsp";
    }

    public String getPagesButtons() {
        if( (getSelectedTopic() != null) && to.hasTopicItems() ) {
            debug("gethtml_pagesmenue: Alle Knoepfe");
            return "dradanix_pages_buttons.jsp";
        }
        else { // ohne Topic Items werden im Menue keine listenspezifischen Knoepfe dargestellt
            debug("gethtml_pagesmenue: Keine listenspezifischen Knoepfe");
            return "dradanix_pages_nobuttons.jsp";
        }
    }

    /**
    *  Hilfsmethoden: sucht das Logo als JPG, GIF oder PNG im jeweiligen Verzeichnis.
    */
    private String checkForLogoInCustomer(String logo) {
        return ANbase.checkForJPGorGIForPNG("/customer", logo);
    }

    private String checkForLogoInPacketRoot(String logo) {
        return ANbase.checkForJPGorGIForPNG(applicationRootDir, logo);
    }


    /**
    *  Gibt die Seite zurueck, die das Logo beim Anmelden anzeigt. Wenn noch kein Logo zum Anmelden vorhanden ist,
    *  wird ein default-Logo zurueckgeliefert.
    */
    public String getLoginLogoPage() {

        debug("getLoginLogoPage: applicationRoot=" + applicationRootDir);

        String loginLogo = "";
        String loginLogoFile = "";
        if(    (sd != null)
            && (sd.srvObjs() != null)
            && (sd.srvObjs().getLoginLogo() != null)
            && !sd.srvObjs().getLoginLogo().equals("")
        ) {
            debug("getLoginLogoPage: trying ServerConf Logo ["+sd.srvObjs().getLoginLogo()+"]...");
            // The suffix is stripped so the lookup can find the logo under any of its JPG, GIF or
            // PNG variants.
            String srvConfLogoName = DirAcces.stripAnySuffix(sd.srvObjs().getLoginLogo());
            loginLogo = checkForLogoInCustomer(srvConfLogoName);
            loginLogoFile = checkForLogoInPacketRoot(srvConfLogoName);
        }
        // This also runs when no logo is configured for the server, so the default base name is
        // tried in the same way.
        if( loginLogo.equals("") ) { // still not found, using the Default Logo
            debug("getLoginLogoPage: trying /customer - Logo...");
            String defLogoName = DirAcces.stripAnySuffix("dradanix_login_logo.html");
            loginLogo = checkForLogoInCustomer(defLogoName);
            loginLogoFile = checkForLogoInPacketRoot(defLogoName);
        }
        // Logo ins Anwendungsverzeichnis kopieren, wenn es dort fehlt, aelter ist oder abweicht
        if( ((loginLogoFile.equals("")) ||
                                          DirAcces.isNewer(loginLogo, loginLogoFile) ||
                                          DirAcces.sizesDiffer(loginLogo, loginLogoFile))
                                         && !loginLogo.equals("") ) {
            debug("getLoginLogoPage: copying "+loginLogo+"...");
            String dstName = copyLogoFile(loginLogo, applicationRootDir, false);
            if( dstName.equals("") ) {
                warn("getLoginLogoPage: Couldn't copy login logo "+loginLogo+"into "+applicationRootDir);
            }
            else {
                debug("getLoginLogoPage: "+loginLogo+" copied.");
            }
            // If the copy fails, dstName is empty, so the method falls through to the static login
            // logo page.
            loginLogoFile = dstName;
        }
        debug("getLoginLogoPage: full loginLogoFile=" + loginLogoFile);
        if( (sd != null) && (sd.srvObjs() != null) ) {
            debug("getLoginLogoPage: master== " + sd.srvObjs().master());
            debug("getLoginLogoPage: getScaleLogo() == " + sd.srvObjs().getScaleLogo());
            debug("getLoginLogoPage: getLoginLogo() == " + sd.srvObjs().getLoginLogo());
        }
        else {
            debug("getLoginLogoPage: sd/sd.srvObjs() == null");
        }

        // Only the base name is kept; the file itself is expected in the application root.
        if( !loginLogoFile.equals("") ) {
            String basename = DirAcces.excludePath(loginLogoFile);
            debug("getLoginLogoPage: base loginLogoFile=" + basename);
            // This stores only the base name of the copied login logo for the template.
            // getCustomerLogoPage compares the company logo against this field, so it keeps its
            // empty initial value until this method has found a file at least once.
            loginlogofilename = basename;
            return "dradanix_login_logo_template.jsp";
        }
        return "dradanix_login_logo.html";
    }

    /**
    * Liefert die Seite mit dem Logo des Customers.
    * Logo-Reihenfolge
    * 1. Bei kleiner Darstellung wird dradanix_smallsize_logo.html angezeigt
    * 2. Im Admin-Modus wird dradanix_admin_logo.html angezeigt
    * 3. Logo der Gruppe/des Users, wenn kein Firmenlogo gesetzt ist oder es dem Login-Logo entspricht
    * 4. Ein Firmenlogo als HTML-Seite wird direkt verwendet
    * 5. Ein Firmenlogo als Bild wird ueber das Logo-Template angezeigt
    * 6. Sonst wird das Default-Logo verwendet
    */
    public String getCustomerLogoPage() {

        if( getSmallSize() ) {
            return "dradanix_smallsize_logo.html";
        }

        if( adminLogin ) {
            return "dradanix_admin_logo.html";
        }

        String companyLogo = null;
        if( sd != null ) {
            companyLogo = sd.customerLogo();
        }

        String loginLogo = null;
        if( sd != null ) {
            // This is the base name recorded by getLoginLogoPage, with its suffix. Case 3 by
            // equality therefore only matches when sd.customerLogo() is written exactly as that
            // file name. It is the empty string when no login logo file has been found yet.
            loginLogo = loginlogofilename;
        }

        String customerLogo = null;
        // sd.userInfos() carries the group or user logo that drives Case 3.
        if((sd != null) && (sd.userInfos() != null)) { // in sd.userInfos() wird das Logo der Gruppe/User mitgefuehrt
            customerLogo = sd.userInfos().getLogo();
        }
        debug("getCustomerLogoPage, companyLogo="+companyLogo+", customerLogo="+customerLogo);
        if( (customerLogo != null) && (customerLogo.length() > 0)
            && ( (companyLogo == null) ||
                 (companyLogo.length() <= 0) ||
                  companyLogo.equals(loginLogo)
               ) ) {
            // Customer Logo anzeigen (Case 3)
            debug("getCustomerLogoPage, using Customer-Logo-Image-JSP: dradanix_customer_logo_template.jsp");
            return "dradanix_customer_logo_template.jsp";
        }

        // companyLogo ist gesetzt, d.h. ich bin entweder bei Case 4 oder 5
        if( (companyLogo != null) && !companyLogo.equals("") ) {
            // The suffix is compared case-insensitively and only ".html" counts as an HTML page.
            // Any other suffix is treated as an image.
            if( DirAcces.suffixOf(companyLogo).equalsIgnoreCase(".html") ) { // Case 4
                debug("getCustomerLogoPage, using HTML: "+companyLogo);
                return companyLogo;
            }
            else {
                String custLogoInCust = checkForLogoInCustomer(companyLogo);
                String custLogoInRoot = checkForLogoInPacketRoot(companyLogo);


                // Logo ins Anwendungsverzeichnis kopieren, wenn es dort fehlt, aelter ist oder abweicht
                if( ((custLogoInRoot.equals("")) ||
                                                DirAcces.isNewer(custLogoInCust, custLogoInRoot) ||
                                                DirAcces.sizesDiffer(custLogoInCust, custLogoInRoot))
                                                && !custLogoInCust.equals("") ) {
                    debug("getCustomerLogoPage: copying "+custLogoInCust+"...");
                    String dstName = copyLogoFile(custLogoInCust, applicationRootDir, false);
                    if( dstName.equals("") ) {
                        warn("getCustomerLogoPage: Couldn't copy customer logo "+custLogoInCust+" into "+applicationRootDir);
                    }
                    else {
                        debug("geCustomerLogoPage: "+custLogoInCust+" copied.");
                    }
                    // An empty dstName after a failed copy leaves customerlogofilename empty,
                    // which leads to the default logo (Case 6).
                    custLogoInRoot = dstName;
                }

                String basename = DirAcces.excludePath(custLogoInRoot);
                customerlogofilename = basename;
                if( !customerlogofilename.equals("") ) { // Case 5 verifiziert
                    debug("getCustomerLogoPage, using Logo-Images with: "+customerlogofilename+" in dradanix_customer_logo_template.jsp");
                    // When the server configuration asks for no overlap, the plain template is
                    // used. Otherwise the overlap variant is used.
                    if( (sd != null) && sd.srvObjs().getDontOverlapLogo()) {
                        return "dradanix_customer_logo_template.jsp";
                    }
                    else {
                        return "dradanix_customer_logo_template_overlap.jsp";
                    }
                }
            }
        }

        // Ab hier Case 6
        debug("getCustomerLogoPage, using DEFAULT-HTML: "+defaultLogoHtml);
        return defaultLogoHtml;
    }

}
