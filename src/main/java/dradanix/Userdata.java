/*
 * Holds the per-session state of one web user and builds the HTML fragments, JSON strings and JSP
 * names that the pages pull from it. Login, language, list and display settings go through the
 * SessionData in sd. The setting getters return fixed defaults when sd, its user database or its
 * user is missing, and many setters store the value and then make the current ANtopic in to
 * re-apply the user's settings. The order, workflow and tree-folder lists together with to hold
 * the user's selection, and getSelectedTopic picks among them by the topic's mode. The heading,
 * timeline, menus and item tables are all built from that selection. Display calls such as
 * getHtml_displaypdf read an item id set earlier through setPgid or setPgcount, copy the item into
 * the topic's data pool and return the JSP to show, or store error texts and return errorpage.jsp.
 */
package dradanix;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import help.ANmanual;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import login.LoginUserObject;
import objects.ANorderObject;
import objects.ANworkflowObject;

import pageflip.PageFlip;

import solbevio.Solbevio;

import tordano.Flatplan;
import upload.Uploader;
import base.ANbase;
import java.io.File;
import java.io.IOException;
import javax.servlet.http.HttpSession;
import objects.ANitemObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;
import tree.ANtree;
import upload.Uploaddata;
import base.ANencoding;
import login.LoginUserList;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import login.User;
import objects.ANbookletObject;
import java.util.Calendar;
import help.ANmanualObject;
import java.util.ArrayList;
import menu.ANmenu;
import objects.ANsettingsObject;
import java.util.Collections;
import java.util.Comparator;
import lists.ANnotes;
import objects.ANnewNodeObject;
import objects.ANnoteObject;
import tree.TreeNode;
import lists.ANplantList;
import lists.ANtopicErrorList;
import objects.ANftpObject;
import objects.ANnfsObject;
import objects.ANplantObject;
import objects.ANtopicErrorObject;
import base.PageRange;
import lists.ANbookletList;
import tordano.FlatplanObject;
import tordano.FlatplanSlots;
import tordano.SheetObject;
import lists.ANtopicList;
import viewer.ANitemListView;
import viewer.ANlistPager;

/**
 * Serializable, so when an instance is serialized every non-transient field must hold a
 * serializable value or null. The static fields, such as the session timestamp and the URI
 * encoding, are shared by all instances rather than kept per session.
 */
public class Userdata implements Serializable {
	/**
	 * Default section name that the two-argument getMsg and getMsgHtml pass to LanguageBundle.
	 */
	private final static String sectionN = "Userdata";
	
	private static final String DEFAULT_LOGO_PATH = "/customer";
	/**
	 * DEFAULT_LOGO_PAGE is assigned back to defaultLogoHtml on logout. Other methods write the
	 * same page names as string literals, so renaming a page means changing both places.
	 */
	private static final String DEFAULT_LOGO_PAGE = "dradanix_login_logo.html";
	private static final String ADMIN_LOGO_PAGE = "dradanix_admin_logo.html";
	private static final String SMALLSIZE_LOGO_PAGE = "dradanix_smallsize_logo.html";
	private static final boolean DEFAULT_LOGO_SCALE_EVER_ON = false;

	public static final boolean USE_YUI_MENUS = true;

	/**
	 * Class-wide, not per session. It is set on the first getSessionTimestamp call and then reused
	 * by every instance until the class is unloaded.
	 */
	private static String sessionTimestamp = null;
	/**
	 * Class-wide URI encoding that changes only through setURIEncoding. It starts as ISO-8859-1,
	 * and null or empty values never replace it.
	 */
	private static String URIEncoding = "ISO-8859-1";

	/**
	 * Created in the constructor, and nullSD can set it to null. Many methods check it for null
	 * first and fall back to a default. The e-mail, SMTP, upload-size, tree-width and pool-height
	 * accessors and setCustomerLogo use it directly, so they need it set.
	 */
	SessionData	sd = null;
	/**
	 * an object for the manual
	 */
	ANmanual man = null;
	/**
	 * Created once in the constructor and only handed out by getUploader.
	 */
	Uploader uploader = null;

	/**
	 * Set by setFlatplan and by the two flat plan loaders near the end. The setFlatplan... setters
	 * dereference it without a check, so a plan must be stored first. The getters return "" or -1
	 * while it is null.
	 */
	private Flatplan flatplan = null;
	/**
	 * Comma-separated list that emitFlatplanNew_Menu splits into select options. setAllCustomer
	 * replaces it as a whole.
	 */
	private String allcustomer = "Kunde1,Kunde2,Kunde3,Kunde4";

	
	/**
	 * Set through setLoginUserObject. setAutoRefresh marks activity on it and
	 * getAutoRefreshNonActive reads its inactive minutes; both skip that step while it is null.
	 */
	private LoginUserObject luo = null;
	private boolean loggedIn = false;                     // do we have a login yet?
	/**
	 * Set by setAdminLogin and cleared by setUserLogin and setLoggedIn(false), but setUserLogout
	 * leaves it alone. While it is true, hasEditPermission and canChangePassword answer true even
	 * without a registered user.
	 */
	private boolean adminLogin = false;
	/**
	 * Set by setLanguage and cleared on logout. While false, setBrowserLanguage may reload the
	 * login texts, and getLanguage and the login selectors prefer the browser language over
	 * lang().
	 */
	private boolean langActivatedByUser = false;
	private String defaultLogoHtml = "dradanix_login_logo.html";	// Default logo file to be included in the login page
    /**
     * When true, both logo images get the scaling CSS class regardless of the server
     * configuration's scale flag.
     */
    private boolean defaulLogoScaling = false;
	
	/**
	 * Base name of the login logo copied into the application root. getLoginLogoPage sets it,
	 * gethtml_loginlogofilename uses it as image source, and setCustomerLogo falls back to it.
	 */
	private String loginlogofilename = "";
	/**
	 * Base name of the company logo in the application root, set by getCustomerLogoPage and
	 * rendered by gethtml_customerlogofilename.
	 */
	private String customerlogofilename = "";

	// for user specific lists
	private ANorderList orderlist = null;
	/**
	 * Each list is replaced through its setter, which also clears the new list's selection. Logout
	 * sets all three to null, and the list-based getters then return null or "".
	 */
	private ANworkflowList workflowlist = null;
	private ANtreeFolderList treefolderlist = null;
	// topics die danach angezeigt werden sollen
	private ANtopic to = null;
	/**
	 * When false, setSelectedItem clears the previous item selection before selecting, so that
	 * method leaves at most one item selected.
	 */
	private boolean multipleSelectOnPagelist = false;
	/**
	 * Passed to the topic's item list and balloon rendering. getHtml_page_table sets it to false
	 * and getHtml_page_table_JS sets it to true before rendering.
	 */
	private boolean withAllItems = false;
	/**
	 * Local refresh interval in seconds set by setAutoRefresh. A server interval of zero or more
	 * overrides it in getAutoRefresh and getAutoRefreshNonActive.
	 */
	private int autoRefresh = 30;


	/**
	 * Decoded browser language from setBrowserLanguage. It stays null until then, and getLanguage
	 * and the login selectors treat null as "no browser language known".
	 */
	private String browserLanguage = null;

	/**
	 * Login page texts read by initResources from the "dradanix" resource bundle. Each getLogin_
	 * getter fills its text from LanguageBundle if it is still null.
	 */
	private String logintitle = null;
	private String loginuser = null;
	private String loginpw = null;
	private String loginloginLabel = null;
	private String logincookieenable = null;
	private String loginrelease = null;
	private static final String ERROR_MSG_ID = "errorMsgId";	// session attribute: id of the message the pages show
	/**
	 * Returned unchanged by getHtml_login_err_msg; starts empty, not null.
	 */
	private String loginErrMsg = "";
	/**
	 * setLoginURL also copies the value into sd when sd exists; getLoginURL returns this local
	 * copy.
	 */
	private String loginURL = null;
	private String baseURL = null;
	private String applicationRootDir = null;
	private boolean javascriptEnabled = false;
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isMac = false;

	/**
	 * Name of the current JSP. setHtml_jspname derives onOrderJSP and onTreeNodeJSP from it. The
	 * navigation, back-link and help-menu methods compare it case-insensitively.
	 */
	private String jspName = "";
	private String backwardJspName = "";
	/**
	 * Numeric item index from setPgcount or setFormcount. It is -1 when unset or when parsing the
	 * request value failed.
	 */
	private int itemId = -1;
	/**
	 * Item id string from setPgid. getHtml_displaypdf prefers it over itemId when it is non-empty,
	 * and getHtml_displaydoublepdf uses only this one.
	 */
	private String itemID = "";
	private String flatplanID = "";
	/**
	 * Page-family flags that only setHtml_jspname maintains. Because onOrderJSP starts true, the
	 * about page counts as an order page until some other page is set.
	 */
	private boolean onOrderJSP = true;
	private boolean onTreeNodeJSP = false;
	/**
	 * Error page texts set by setErrorMess. The getHtml_errorheadline and getHtml_errormes getters
	 * map null to "".
	 */
	private String error_headline = null;
	private String error_mes_html = null;
	
	// -----------------------------------
	public String yesno_icon = null;
	/**
	 * Public yes/no query state, filled by setYesNo_Msg and setYesNo_IDs. The getyesno getters
	 * supply defaults for an empty icon, title and form id.
	 */
	public String yesno_title = "";
	public String yesno_msg = "";
	public String yesno_formid = null;
	public String yesno_yesid = null;
	public String yesno_noid = null;
	// -----------------------------------
	
	private Solbevio solbevio = null;
	/**
	 * Set by setPageFlip and cleared on logout. getHtml_pageflipObject dereferences it, so it
	 * needs a prior setPageFlip.
	 */
	private PageFlip pf = null;
	
	/**
	 * Thresholds in minutes for getAutoRefreshNonActive: the refresh factor starts growing after
	 * START_AT_MINS and rises by one every MINS minutes.
	 */
	private static final int START_AT_MINS = 5;
	private static final int MINS = 2;


	/**
	 * Starts logged out with a fresh SessionData and Uploader, then loads the login texts.
	 * initResources must run after sd exists, because an empty language makes it ask sd for the
	 * locale.
	 */
	public Userdata() {
		loggedIn = false;
		sd = new SessionData();
		uploader = new Uploader();
		initResources();
	}

    // ----------------  logging and debugging
    private static void debug(String msg)
    {ANlogger.debug("Userdata: "+msg);}
    
    private static void debug_force(String msg)
    {ANlogger.debug_force("Userdata: "+msg);}
    
    private static void error(String msg)
    {ANlogger.error("Userdata: "+msg);}
 
	private static void warn(String msg)
	{ANlogger.warn("Userdata: "+msg);}
	
    /**
     * getMsg returns plain text and getMsgHtml returns HTML-ready text, both from LanguageBundle.
     * The two-argument forms use the Userdata section. The page builders below use the HTML form
     * wherever the text goes into markup.
     */
    private static String getMsg(String lang,String mysectionN,String msgID)
    {return LanguageBundle.getMsg(lang,mysectionN,msgID);}
    
    public static String getMsgHtml(String lang,String mysectionN,String msgID) 
	{return LanguageBundle.getMsgHtml(lang,mysectionN,msgID);}


    private static String getMsg(String lang,String msgID)
    {return LanguageBundle.getMsg(lang,sectionN,msgID);}
    
    public static String getMsgHtml(String lang,String msgID) 
	{return LanguageBundle.getMsgHtml(lang,sectionN,msgID);}
	
	private static String createTimestamp() {
		long timestamp = System.currentTimeMillis();
		return Long.toString(timestamp);
	}
	
	/**
	 * On the first call the current System.currentTimeMillis value is stored as a string. Every
	 * later call, from any instance, returns that same string. getTreeNodeJSPname appends it to
	 * the tree node page URL.
	 */
	public static String getSessionTimestamp() {
		if (sessionTimestamp == null) {
			long timestamp = System.currentTimeMillis();
			sessionTimestamp = Long.toString(timestamp); 
		}
		return sessionTimestamp;
	}

	public Userdata getMe() {
		return this;
	}
	
	public Uploader getUploader() {
		return uploader;
	}

	/**
	 * setFlatplanParentTopic, setFlatplanTopic, setFlatplanDisplayName and setFlatplanPageRange
	 * dereference the stored plan. A plan must therefore be set here first.
	 */
	public void setFlatplan(Flatplan fp) {
		flatplan = fp;
	}

	public Flatplan getFlatplan() {
		return flatplan;
	}

	public void setFlatplanParentTopic(String topicname) {
		flatplan.setParentTopicname(topicname);
	}

	/**
	 * The flat plan getters return "" for text and -1 for numbers while no plan is set, so a page
	 * can call them at any time.
	 */
	public String getFlatplanParentTopic() {
		if (flatplan == null)
			return "";
		return flatplan.getParentTopicname();
	}

	public void setFlatplanTopic(String flatplantopicname) {
		flatplan.setFlatplanTopicname(flatplantopicname);
	}

	public String getFlatplanTopic() {
		if (flatplan == null)
			return "";
		return flatplan.getFlatplanTopicname();
	}

	public void setFlatplanDisplayName(String name) {
		flatplan.setDisplayName(name);
	}

	public String getFlatplanDisplayName() {
		if (flatplan == null)
			return "";
		return flatplan.getDisplayName();
	}
	/**
	 * Alias of getFlatplanDisplayName. getHtml_pages and getHtml_pagerange are likewise aliases of
	 * the page count and page range getters.
	 */
	public String getHtml_name() {
		if (flatplan == null)
			return "";
		return flatplan.getDisplayName();
	}
	public int getFlatplanSheet() {
		if (flatplan == null)
			return -1;
		return flatplan.getSheetnum();
	}
	
	public int getFlatplanPages() {
		if (flatplan == null)
			return -1;
		return flatplan.getPages();
	}
	public int getHtml_pages() {
		if (flatplan == null)
			return -1;
		return flatplan.getPages();
	}

	public void setFlatplanPageRange(String pagerange) {
		flatplan.setPagerange(pagerange);
	}

	public String getFlatplanPagerange() {
		if (flatplan == null)
			return "";
		return flatplan.getPagerangeString();
	}
	public String getHtml_pagerange() {
		return getFlatplanPagerange();
	}
	
	public String getHtml_balloon_where() {
		return getMsg("Userdata","flatplan_balloon_where")+" "+getFlatplanParentTopic();
	}
	
	public void setAllCustomer(String customer) {
		allcustomer = customer;
	}

	public String getAllCustomer() {
		return allcustomer;
	}

	/**
	 * Loads the six login texts for a language. With an empty or null language and a non-null sd,
	 * sd supplies the locale; otherwise LanguageBundle builds the locale from the given value.
	 */
	private void initResources(String lang) {
		Locale locale = null;
		if (((lang == null) || lang.equals("")) && (sd != null)) {	
			locale = sd.locale();
		} else {
			locale = LanguageBundle.constructLocale(lang);				
		}
		debug("initResources: locale=" + locale);
		try {
			// getString throws for a missing key. Texts read before the failing key keep their new
			// value, later ones keep their previous value, and the exception is only logged and
			// printed.
			ResourceBundle myResources = 
				ResourceBundle.getBundle("dradanix",locale);
			logintitle = myResources.getString("login.title");
			loginuser = myResources.getString("login.user");
			loginpw = myResources.getString("login.pw");
			loginloginLabel = myResources.getString("login.loginLabel");
			logincookieenable = myResources.getString("login.cookieenable");
			loginrelease = myResources.getString("login.release");
		} catch (Exception e) {
			debug("initResources Exception="+e);
			e.printStackTrace();
		}
		debug("initResources: "+logintitle+" "+loginuser+" "+loginpw);
	}
	
	/**
	 * Used by the constructor. The empty language makes the locale come from sd.
	 */
	private void initResources() {
		initResources("");
	}
	
	
	public boolean oldStyleTreeFolderMode() {
		// bei Einsatz der sd ev.
		// sd().isLoggedIn() auswerten oder aehnliches...
		// aber erst spaeter...
		return true;
	}
	
	public SessionData sd() {
		return sd;
	}

	/**
	 * After this call, methods with a null check fall back to their defaults. The accessors that
	 * use sd directly, listed at the field, need it set again first.
	 */
	public void nullSD() {
		sd = null;
	}

	/**
	 * Returns "" rather than null when there is no session data, user database or user, so the
	 * result can go straight into log lines and HTML.
	 */
	public String getUsername() {
		if (sd!=null&&sd.udb()!=null&&sd.udb().getUser()!=null) {
			return sd.udb().getUser().getName();
		} else {
			return "";
		}
	}
	
	/**
	 * Silently ignored when sd is null, in which case getUserInfos keeps returning null.
	 */
	public void setUserInfos(ANuserInfos ui) {
		if (sd == null) {
			return;
		}
		sd.setUserInfos(ui);
	}

	public ANuserInfos getUserInfos() {
		if (sd == null) {
			return null;
		}
		return sd.userInfos();
	}

	// test call to the server: transforms two CMYK colors between two ICC profiles
	public boolean transformColorsTest(ANclient sc) {
		// Tests whether a connection can transform colors. Both ICC profiles must exist in the
		// application root. Two CMYK colors are then sent, and success means the result vector is
		// non-null and non-empty.
		debug("transformColorsTest starting...");
		String srcProfile = getApplicationRootDir()+"/"+"PSO_SNP_Paper_eci.icc";
		String dstProfile = getApplicationRootDir()+"/"+"mac-mini-monitor.icc";
		
		// A missing or unreadable profile ends the test before any request is made, returning
		// false.
		if (!DirAcces.fileExists(srcProfile) || !DirAcces.fileExists(dstProfile)) {
			error("transformColorsTest: source or dest icc profile not there (permissions?)!");
			return false;
		}
		
		Vector<int[]> srcColors = new Vector<int[]>(); 

		// The two test colors have every channel at 0 and every channel at 255.
		int[] cmyk1 = new int[4];
		cmyk1[0] = 0;
		cmyk1[1] = 0;
		cmyk1[2] = 0;
		cmyk1[3] = 0;

		srcColors.add(cmyk1);

		int[] cmyk2 = new int[4];
		cmyk2[0] = 255;
		cmyk2[1] = 255;
		cmyk2[2] = 255;
		cmyk2[3] = 255;

		srcColors.add(cmyk2);

		// A null or empty result counts as failure; the connection's explanation text is only
		// logged.
		Vector dstColors = sc.transformColors(srcProfile,dstProfile,srcColors);
		if ((dstColors == null)||(dstColors.size() <= 0)) {
			debug("    something w/ the request went wrong: "+sc.gibErklaerung());
		} else {
			debug("    completed successfully");
		}
		debug("...done [transformColorsTest]");
		return ((dstColors != null) && (dstColors.size() > 0));
	}
	
	public ANclient getANserver() {
		// Chooses the connection to use. With exactly one accessible server, the result of the
		// connection search is returned. Otherwise connections are walked in order, skipping those
		// that are not connected, and the first authorized one that passes transformColorsTest is
		// returned.
		ANclient sc = null;
		ANclient firstvalid = null;
		if (sd == null) {
			debug("getANserver: SessionData (this.sd) is null!");
			return null;
		}
		ANclients srvConns = sd().srvConn();
		if (srvConns == null) {
			debug("getANserver: no server connections srvConns==null!");
			return null;
		}
		
		// searchConnection is called with an empty name and true; which connection that yields is
		// decided by ANclients.
		if (srvConns.accessableServer() == 1) {
			sc = srvConns.searchConnection("", true);
		} else {
			// The walk uses first and next, and every path must call next. That is why the branch
			// for an unconnected entry advances before continue.
			sc = srvConns.first();
			while (sc != null) {
				if (!sc.isConnected()) {
					sc = srvConns.next(sc);
					continue;
				}
				// The first authorized connection is remembered as a fallback even if its color
				// test fails. Example: A is connected but unauthorized, B is authorized but fails
				// the test, C is authorized and passes, so C is returned. If C also failed, B
				// would be returned.
				if (sc.userHasAuthorization()) {
					if (firstvalid == null)
						firstvalid = sc;
					if (transformColorsTest(sc)) {
						return (sc);
					}
				}
				sc = srvConns.next(sc);
			}
			if (firstvalid != null) { // nothing for transformColors
				return firstvalid;
			}
			debug("getANserver: no connection or not one where user has authorization");
		}
		// After the walk, sc is null here, so no usable connection yields null. In the
		// single-server branch this returns the search result.
		return sc;
	}
	
	/**
	 * The preference setters follow one pattern. Without sd, a user database and a user they do
	 * nothing. Otherwise they store the value in the user database and, when a topic is set, let
	 * it re-apply the user's settings.
	 */
	public void setPDFinNewWindow(boolean switchOn) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setPDFinNewWindow(switchOn);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	/**
	 * Preference getters return a fixed default when there is no user: false here, while
	 * getCommonProcessing and getFormsSeparated default to true.
	 */
	public boolean getPDFinNewWindow() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getPDFinNewWindow();
	}
	public void setCommonProcessing(boolean switchOn) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setCommonProcessing(switchOn);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	public boolean getCommonProcessing() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return true;
		return sd.udb().getUser().getCommonProcessing();
	}
	
	/**
	 * Upload mode 1 means applet upload. Any other value, or no user, means HTML upload, which
	 * getHTMLUpload reports as the negation.
	 */
	public boolean getAppletUpload() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getTopicUploadMode() == 1;
	}

	public boolean getHTMLUpload() {
		return !getAppletUpload();
	}

	/**
	 * Stores the mode without asking the topic to re-apply settings, unlike the list setters.
	 */
	public void setUploaderMode(int val) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setTopicUploadMode(val);
	}
	public void setUploaderStartPath(String path) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setUploaderStartPath(path);
	}
	public String getUploaderStartPath() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return "";
		return sd.udb().getUser().getUploaderStartPath();
	}
	/**
	 * The small-size preference is stored as an int, and only 1 counts as on.
	 */
	public boolean getSmallSize() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getSmallSize() == 1;
	}
	
	public void setSmallSize(int val) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setSmallSize(val);
	}

	/**
	 * When isIPad() is true the screen counts as small whatever the stored preference says.
	 */
	public boolean smallScreen() {
		return isIPad() || getSmallSize();
	}

	public void setFormsSeparated(boolean switchOn) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setFormsSeparated(switchOn);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public boolean getFormsSeparated() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return true;
		return sd.udb().getUser().getFormsSeparated();
	}
	
	/**
	 * Uses getTopic() instead of the field; the effect is the same as in the other setters.
	 */
	public void setIconPagesAsDouble(boolean switchOn) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setIconPagesAsDouble(switchOn);
		if (getTopic() != null)
			getTopic().realizeUserSettings(sd.udb());
	}
	
	public boolean getIconPagesAsDouble() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getIconPagesAsDouble();
	}
	
	/**
	 * The argument is ignored, and getTextListWithOvw reports true in every case.
	 */
	public void setTextListWithOvw(boolean switchOn) {
		return;
	}
	
	public boolean getTextListWithOvw() {
		return true;
	}
	
	/**
	 * Stores the text list's lines per page. The icon list has its own value, set by
	 * setIconPageListDispLen.
	 */
	public void setPageListDispLen(int len){
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setPageListDispLen(len);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public void setIconPageListDispLen(int len){
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setIconPageListDispLen(len);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}

	/**
	 * Defaults without a user are 4 lines for either list, 1 column for the text list and 5
	 * columns for the icon list.
	 */
	public int getPageListDispLen() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 4;
		return sd.udb().getUser().getPageListNrOfLines();
	}

	public int getIconPageListDispLen() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 4;
		return sd.udb().getUser().getIconPageListNrOfLines();
	}

	/**
	 * True when the active list's line count is at least ANlistPager.ALL_LINES. Which list is
	 * active follows dispAsText.
	 */
	public boolean displayAllLines() {
		if (dispAsText())
			return (getPageListDispLen() >= ANlistPager.ALL_LINES);
		else
			return (getIconPageListDispLen() >= ANlistPager.ALL_LINES);
	}
	
	/**
	 * getDispLines, getDispCols, setDispLines and setDispCols use the text list values when
	 * dispAsText is true and the icon list values otherwise.
	 */
	public int getDispLines() {
		if (dispAsText())
			return getPageListDispLen();
		else
			return getIconPageListDispLen();
	}

	public int getDispCols() {
		if (dispAsText())
			return getPageListDispCols();
		else
			return getIconPageListDispCols();
	}

	public void setPageListDispCols(int cols){
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setPageListDispCols(cols);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public void setIconPageListDispCols(int cols){
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setIconPageListDispCols(cols);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public void setDispLines(int lines) {
		if (dispAsText())
			setPageListDispLen(lines);
		else
			setIconPageListDispLen(lines);
	}

	public void setDispCols(int cols) {
		if (dispAsText())
			setPageListDispCols(cols);
		else
			setIconPageListDispCols(cols);
	}

	public int getPageListDispCols() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 1;
		return sd.udb().getUser().getPageListNrOfColumns();
	}

	public int getIconPageListDispCols() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 5;
		return sd.udb().getUser().getIconPageListNrOfColumns();
	}

	/**
	 * Topic sorting defaults to 0 without a user. getHtml_topicsortingopts marks the option that
	 * matches the stored value.
	 */
	public void setTopicSorting(int sort) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setTopicSorting(sort);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public int getTopicSorting() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 0;
		return sd.udb().getUser().getTopicSorting();
	}
	
	/**
	 * The string form and the three-int form both store the display-name mode.
	 * getHtml_topicdispnamesel splits the string back into its three parts through User.
	 */
	public void setTopicDispNameMode(String modestr) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setTopicDispNameMode(modestr);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}

	public void setTopicDispNameMode(int mode1, int mode2, int mode3) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setTopicDispNameMode(mode1, mode2, mode3);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}

	public String getTopicDispNameMode() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return "";
		return sd.udb().getUser().getTopicDispNameMode();
	}
	
	/**
	 * Slot and page-pool column counts return -1 without a user. The flat plan loaders copy both
	 * counts into each plan they load.
	 */
	public void setSlotColumns(int columns) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setSlotColumns(columns);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public int getSlotColumns() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return -1;
		return sd.udb().getUser().getSlotColumns();
	}
	
	public void setPagePoolColumns(int columns) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setPagePoolColumns(columns);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	public int getPagePoolColumns() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return -1;
		return sd.udb().getUser().getPagePoolColumns();
	}
	public void setItemTileType(int itemtiletype) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setItemTileType(itemtiletype);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	
	/**
	 * Without a user the tile type is ANitemListView.TILE_IMAGE_BOTTOM.
	 */
	public int getItemTileType() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return ANitemListView.TILE_IMAGE_BOTTOM;
		return sd.udb().getUser().getItemTileType();
	}

	/**
	 * Writes through setListType on the user database and reads back through getPageListType on
	 * the user. Type 0 is the text list, which is what dispAsText checks.
	 */
	public void setPageListType(int type) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setListType(type);
		if (to != null)
			to.realizeUserSettings(sd.udb());		
	}
	public int getPageListType() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 0;
		return sd.udb().getUser().getPageListType();
	}
	public boolean dispAsText() {
		return getPageListType() == 0;
	}

	/**
	 * List form type 1 is what orderAndWorkflowWithLayoutManager requires, and the settings radio
	 * buttons check for 0 and 1.
	 */
	public void setListFormType(int type) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setListFormType(type);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
	public int getListFormType() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 0;
		return sd.udb().getUser().getListFormType();
	}
	/**
	 * True without a user and for every list type except 1.
	 */
	public boolean mustCopyOvwImages() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return true;
		return getPageListType() != 1;
	}

	/**
	 * An admin login grants edit permission even when no user is registered. Otherwise only the
	 * permission value 1 counts.
	 */
	public boolean hasEditPermission() {
		if (getAdminLogin())
			return true;
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return (sd.udb().getUser().getPermissions() == 1);
	}
	public boolean canChangePassword() {
		if (getAdminLogin())
			return true;
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getChangePasswordPossible();
	}


	/**
	 * Marks an admin session. It drops the user infos, registers an empty user name on an empty
	 * server with permission 1 and password change allowed, and sets loggedIn even when sd or its
	 * user database is missing.
	 */
	public void setAdminLogin(String name) {
		adminLogin = true;
		if (sd != null)
			sd.nullUserInfos();
	    if (sd != null && sd().udb() != null)
	    	sd().udb().registerUser("", "", 1, true);			
		loggedIn = true;
	}

	public boolean getAdminLogin() {
		return adminLogin;
	}

	/**
	 * The admin flag is cleared first, so a user login replaces an admin one. Without sd nothing
	 * else happens, and loggedIn keeps its previous value.
	 */
	public void setUserLogin(String username, int permission, boolean changePasswordPossible) {
		adminLogin = false;
		if (sd == null) {
			return;
		}
		// The user database is created on the first login so that registerUser has somewhere to
		// store the user.
		if (sd.udb() == null) {
			debug("setUserLogin: generating UserDatabase...");
			sd.newUserDatabase();
		}
		// The master server name comes from sd's server objects, so those must be present before a
		// user login.
		sd.udb().registerUser(sd().srvObjs().master().getServerName(), 
				username, permission, changePasswordPossible);
		loggedIn = true;
	}
	/**
	 * Drops all per-user session data, lists, topic, solbevio and page flip. It does not clear
	 * adminLogin; setLoggedIn(false) does.
	 */
	public void setUserLogout() {
		// Resetting the language choice and the default logo page means the next login page again
		// follows the browser language and the default logo.
		loggedIn = false;
		langActivatedByUser = false;
		defaultLogoHtml = DEFAULT_LOGO_PAGE;
		if (sd != null) {
			sd.nullUserDatabase();
			sd.nullCustomerLogo();
			sd.nullUserInfos();
			sd.nullSrvObjs();
			sd.nullLBO();
			sd.nullServerConf();
		}
		orderlist = null;
		workflowlist = null;
		treefolderlist = null;
		nullTopic();
		solbevio = null;
		pf = null;
	}

	/**
	 * Setting false also clears the admin flag, which setUserLogout does not do; setting true
	 * leaves the flag as it is.
	 */
	public void setLoggedIn(boolean loggedIn) {
	    this.loggedIn = loggedIn;
	    if (!loggedIn) {
			adminLogin = false;
	    }
	}
	
	public boolean getLoggedIn() {
		return loggedIn;
	}

	/**
	 * The order selection is cleared first, so an empty name leaves nothing selected. The name
	 * must not be null, because equalsIgnoreCase is called on it.
	 */
	public void setSelectedOrder(String ordername) {
		if (orderlist == null)
			return;
		orderlist.deselectAll();
		if (!ordername.equalsIgnoreCase(""))
			orderlist.select(ordername);
	}

	public ANorderObject getSelectedOrder() {
		if (orderlist == null)
			return null;
		return (ANorderObject)(orderlist.selected());
	}
	/**
	 * Same pattern as setSelectedOrder, applied to the workflow list.
	 */
	public void setSelectedWorkflow(String name) {
		if (workflowlist == null)
			return;
		workflowlist.deselectAll();
		if (!name.equalsIgnoreCase(""))
			workflowlist.select(name);
	}
	
	public ANworkflowObject getSelectedWorkflow() {
		if (workflowlist == null)
			return null;
		return (ANworkflowObject)(workflowlist.selected());
	}


	// ==sepLine====================== selected tree folder stuff

	public void setSelectedTreeFolder( String filename ){
		// Same pattern for the tree folder list; it selects by file name, which must not be null.
		if( treefolderlist == null )
			return;

		treefolderlist.deselectAll();
		if( !filename.equalsIgnoreCase( "" ))
			treefolderlist.select( filename );
	}

	/**
	 * Without JavaScript the selected entry of the folder list is returned. With JavaScript a root
	 * folder must be selected in the list, and the answer is the node selected in the topic's
	 * tree. getSelectedRootFolder always returns the list entry instead.
	 */
	public ANtreeFolderObject getSelectedTreeFolder(){
		if( treefolderlist == null )
			return null;

		if( !withJavaScript())
			return (ANtreeFolderObject) treefolderlist.selected();
		else{
			if( treefolderlist.selected() == null )
				return null;
			// The topic must be set here whenever a root folder is selected with JavaScript on,
			// because its tree is read directly.
			ANtree tree = getTopic().getTree();
			if( tree == null )
				return null;
			return (ANtreeFolderObject) tree.selected();
		}
	}

	public ANtreeFolderObject getSelectedRootFolder(){
		if( treefolderlist == null )
			return null;
			
		return (ANtreeFolderObject) treefolderlist.selected();
	}



	// ==sepLine====================== selected things

	/**
	 *  Query if the user had selected any order or workflow
	 *  or tree folder.  This method should be used in favour
	 *  of getSelected<TopicType>() to query any selections
	 *  at all, ignoring its topic type.
	 *
	 *  @return true, when the user didn't select any order,
	 *                workflow or tree folder, false otherwise
	 */
	public boolean nothingSelected(){
		return( getSelectedOrder() == null &&
			getSelectedWorkflow() == null &&
			getSelectedTreeFolder() == null );
	}

	/**
	 *  This method uses the mode of the active topic
	 *  to decide which object, workflow or order or tree
	 *  folder is passed to the caller.
	 *  
	 *  @return selected workflow, order or tree folder or null
	 */
	public ANtopicObject getSelectedTopic(){
		// Only one list answers, chosen by the topic's mode and checked in the order workflow,
		// order, tree folder. With no topic, or a topic in none of these modes, the result is null
		// even if a list has a selection.
		if( this.to == null ){
			return null;
		}
		if( to.isWorkflowMode() )
			return getSelectedWorkflow();

		if( to.isOrderMode() )
			return getSelectedOrder();
			
		if( to.isTreeFolderMode() )
			return getSelectedTreeFolder();

		return null;
	}

	/**
	 * All three list selections are cleared. Each setter ignores a missing list, so this call also
	 * works before the lists are loaded.
	 */
	public void deactivateSelectedTopic(){
		if( getTopic() != null ){
			debug( "DEactivateSelectedTopic: " + getTopic().getTopicName());
			setTopic( null );
		}
		setSelectedOrder("");
		setSelectedWorkflow("");
		setSelectedTreeFolder("");
	}


	// ======sepLine=====================  selected item

	public void setSelectedItem( ANitemObject item ){
		// An item can be selected only when the topic has an item list. Passing null just clears
		// the selection, which the display methods do after an error.
		if( to == null || to.getTopicItems() == null )
			return;

		if( !multipleSelectOnPagelist ){
			to.getTopicItems().deselectAll();
		}

		if( item != null ){
			to.getTopicItems().select( item );
		}
	}


	public ANitemObject getSelectedItem(){
		if( to == null || to.getTopicItems() == null )
			return null;

		return to.getTopicItems().selected();
	}


	// =============================================================
	// ================ BaseURL-Management
	// =============================================================

	public void setBaseURL( String baseURL ){
		this.baseURL = baseURL;
	}
	
	public String getBaseURL(){
		return this.baseURL;
	}


	// =============================================================
	// ================ ApplicationRootDir-Management
	// =============================================================

	public void setApplicationRootDir( String rootDir ){
		this.applicationRootDir = rootDir;
	}

	public String getApplicationRootDir(){
		return this.applicationRootDir;
	}


	// =============================================================
	// ================ LoginURL-Management
	// =============================================================

	public void setLoginURL( String newURL ){
		// The URL is also pushed into sd when sd exists; getLoginURL returns the local copy.
		loginURL = newURL;
		debug( "#### setLoginURL="+newURL);
		if( sd != null )
			sd.setLoginURL( loginURL );
	}

	public String getLoginURL(){
		return loginURL;
	}

	
	// =============================================================
	// ================ JSP-Management
	// =============================================================

	public void setJspName( String jspName ){
		// Delegates to setHtml_jspname, so both setters update the page flags.
		setHtml_jspname( jspName );
	}
	

	public String getJspName(){
		return jspName ;
	}
	

	/**
	 * Classifies the page. Home, login, topic preference and booklet pages count as order pages,
	 * and the tree node pages and the preference page count as tree node pages. Every other page
	 * is neither. The about page keeps the order flag only if it was already set, so it is an
	 * order page only when reached from one.
	 */
	public void setHtml_jspname( String jspName ){
		this.jspName = jspName;
		debug( "setHtml_jspname, setting: " + this.jspName );
		
		// Only logged: the page name and the flags are still updated while logged out.
		if( !loggedIn )
			debug( "setHtml_jspname: loggedIn=false!!" );
		
		if(    jspName.equalsIgnoreCase( "dradanix_home.jsp" )
			|| jspName.equalsIgnoreCase( "dradanix_login.jsp" )
			|| jspName.equalsIgnoreCase( "dradanix_prefer_topic.jsp" )
			|| jspName.equalsIgnoreCase( "dradanix_booklets.jsp" )
		    || ( onOrderJSP && jspName.equalsIgnoreCase( "dradanix_about.jsp" )))
		{
			onOrderJSP = true;
			onTreeNodeJSP = false;
		}
		else if(    jspName.equalsIgnoreCase( "dradanix_treenode.jsp" )
				 || jspName.equalsIgnoreCase( "dradanix_treenode_JS.jsp" )
				 || jspName.equalsIgnoreCase( "dradanix_prefer.jsp" )){
			onOrderJSP = false;
			onTreeNodeJSP = true;
		}
		else{
			onOrderJSP = false;
			onTreeNodeJSP = false;
		}

		debug( "setHtml_jspname, onOrderJSP=" + onOrderJSP );
		debug( "setHtml_jspname, onTreeNodeJSP=" + onTreeNodeJSP );
	}

	
	/**
	 * The upload card is shown only on dradanix_pages.jsp, with a topic set and with neither page
	 * flag set.
	 */
	private boolean showUploadcard(){
		return( to != null && !onOrderJSP && !onTreeNodeJSP && jspName.equalsIgnoreCase( "dradanix_pages.jsp" ));
	}

	
	/**
	 * Chooses the target of the back link. Both pages lists lead to home, home leads to login, and
	 * any other page leads to home without a selected topic or to a pages list with one. A tree
	 * node page overrides all of this with getTreeNodeJSPname.
	 */
	public String getHtml_jspbackname(){

		String res = "";

		// A null or empty name is handled first, before equalsIgnoreCase is called on it.
		if( jspName == null || jspName.equals( "" )){
			res = "dradanix_home.jsp";
		}
		else if( jspName.equalsIgnoreCase( "dradanix_pages.jsp" )){
			res = "dradanix_home.jsp";
		}
		else if( jspName.equalsIgnoreCase( "dradanix_pages_JS.jsp" )){
			res = "dradanix_home.jsp";
		}
		else if( jspName.equalsIgnoreCase( "dradanix_home.jsp" )){
			res = "dradanix_login.jsp";
		}
		else{
			if( getSelectedTopic() == null )
				res = "dradanix_home.jsp";
			else{
				// The JavaScript pages list is chosen when orders and workflows use the layout
				// manager.
				if( orderAndWorkflowWithLayoutManager() )
					res = "dradanix_pages_JS.jsp";
				else
					res = "dradanix_pages.jsp";
			}
		}

		// Special treatment of treemode:
		if( isTreeNodeJSP() ){
			// Example: in tree folder mode with JavaScript on, the back link becomes
			// dradanix_treenode_JS.jsp?<timestamp>&level=<n>, whatever the current page is.
			res = getTreeNodeJSPname();
		}

		debug( "getHtml_jspbackname, returning: " + res );
		return res;
	}

	// =============================================================
	// ================ BackwardJSP-Management
	// =============================================================

	/**
	 *  The name of the JSP that is activated when
	 *  <-back (or <Zurück) is pressed.
	 */
	public void setBackwardJspName( String jspName ){
		this.backwardJspName = jspName;
	}

	public String getBackwardJspName(){
		return backwardJspName;
	}

	// =============================================================
	// ================ Manuals-Management
	// =============================================================

	public void setManuals( ANmanual man ){
		this.man = man;
	}

	
	public ANmanual getManuals(){
		return man;
	}



	// =============================================================
	// ================ JavaScript-Management
	// =============================================================
	
	public void setJavaScriptEnabled( String s ){
		// A null value leaves the flag unchanged. Any value except "off", compared
		// case-insensitively, turns JavaScript on.
		if( s == null )
			return;
		
		javascriptEnabled = !s.equalsIgnoreCase( "off" );
		debug( "setJavaScriptEnabled, JavaScript is switch " + s + " in the Browser" );
	}

	public boolean getJavaScriptEnabled(){
		return javascriptEnabled;
	}

	// =============================================================
	// ================ IPad-Management
	// =============================================================


	public void setIsIPad( boolean is ){
		this.isIPad = is;
		debug( "setIsIPad, isIPad=" + is );
	}

	public boolean getIsIPad(){
		return this.isIPad;
	}

	public boolean isIPad(){
		return getIsIPad();
	}


	// =============================================================
	// ================ Safari-Management
	// =============================================================

	
	public void setIsSafari( boolean is ){
		this.isSafari = is;
		debug( "setIsSafari, isSafari=" + is );
	}

	public boolean getIsSafari(){
		return this.isSafari;
	}

	public boolean isSafari(){
		return getIsSafari();
	}


	// =============================================================
	// ================ Mac-Management
	// =============================================================

	
	public void setIsMac( boolean is ){
		this.isMac = is;
		debug( "setIsMac, isMac=" + is );
	}

	public boolean getIsMac(){
		return this.isMac;
	}

	public boolean isMac(){
		return getIsMac();
	}



	/**
	 * Returns true unconditionally, so withJavaScript follows only the browser flag.
	 */
	public boolean newstyleWithJS(){
		return true;
	}
	
	public boolean withJavaScript(){
		return getJavaScriptEnabled() && newstyleWithJS();
	}
	
	public boolean isTreeNodeJSP(){
		// With JavaScript, tree folder mode always uses the tree node page. Without it, only a
		// non-leaf active node, or a topic without a tree, does.
		return ( getTopic() != null
				 && getTopic().isTreeFolderMode()
				 && ( !getTopic().hasTree() || !getTopic().getTree().activeNodeIsLeaf() || withJavaScript() ));
	}
	
	/**
	 * Picks the tree node page by JavaScript support and appends the session timestamp as the
	 * query string.
	 */
	public String getTreeNodeJSPname(){
		String name = "";
		
		if( withJavaScript() )
			name = "dradanix_treenode_JS.jsp";
		else
			name = "dradanix_treenode.jsp";
		
		// The level parameter is added only when the topic has a tree, giving
		// "dradanix_treenode_JS.jsp?<timestamp>&level=<n>".
		if( getTopic() != null && getTopic().hasTree() )
			return name + "?" + getSessionTimestamp() + "&level=" + getTopic().getTree().getActualLevel();
		else
			return name + "?" + getSessionTimestamp();
		
	}
	
	// =============================================================
	// ================ BrowserLanguage-Management
	// =============================================================

	public void setBrowserLanguage( String lang ){
		// The raw browser language is decoded by LanguageBundle. The login texts follow it only
		// until the user picks a language, and an empty or null decoded value leaves them
		// unchanged.
		debug( "#### setBrowserLanguage="+ lang);
		lang = LanguageBundle.decodeBrowserLang( lang );
		debug( "#### setBrowserLanguage, decoded="+ lang);
		this.browserLanguage = lang;
		if( !langActivatedByUser && lang != null && !lang.equals( "" ))
			initResources( lang );
	}

	public String getBrowserLanguage(){
		return browserLanguage;
	}


	// =============================================================
	// ================ Language-Management
	// =============================================================

	public void setLanguage( String lang, HttpSession httpSession ){
		// Registers the language with sd and the HTTP session, stores it on the user when there is
		// one, reloads the login texts, marks the choice as the user's own and informs the topic.
		debug( "setLanguage, start, lang=" + lang + "..." );
		
		if( sd() != null )
			sd().register( lang, httpSession );
		if( sd != null && sd.udb() != null && sd.udb().getUser() != null )
			sd.udb().setLanguage( lang );
		
		initResources( lang );
		// Set after initResources; from here on, setBrowserLanguage no longer reloads the login
		// texts.
		langActivatedByUser = true;
		
		if( to != null )
			to.informAboutLanguageChange();
	}

	/**
	 * Resolves the language in priority order. First comes the user's stored language, with
	 * "<default>" mapped to LanguageBundle's language. Next, when neither a user choice nor a
	 * browser language exists, the global environment language, or German when that is empty.
	 * After that, sd's language object if the user chose a language, else the browser language.
	 */
	public String getLanguage(){
		String globalEnvLang = ANglobalEnv.getGlobalLanguage();
		
		if( sd != null ){
			if( sd.udb() != null && sd.udb().getUser() != null ){
				if( sd.udb().getUser().getLanguage().equals( "<default>" ))
				    return LanguageBundle.getLanguage();
				else
					return sd.udb().getUser().getLanguage();
			}
			if( !langActivatedByUser && browserLanguage == null ){
				return (globalEnvLang != null && !globalEnvLang.equals( "" ))
					    ? globalEnvLang
					    : "German";
			}
			if( langActivatedByUser )
				return sd.lbo().lang();
			else
				return browserLanguage;
		}
		else{
			// Without sd the order is German when nothing is known, then the browser language,
			// then LanguageBundle's language.
			if( !langActivatedByUser && browserLanguage == null ){
				return "German";
			}
			if( browserLanguage != null )
				return browserLanguage;
			else
				return LanguageBundle.getLanguage();
		}
	}

	
	/**
	 * Unlike getLanguage, this ignores the user record and the browser language and asks only sd's
	 * language object, falling back to LanguageBundle. The HTML builders here pass this value to
	 * their message lookups.
	 */
	public String lang(){
		if( sd != null && sd.lbo() != null )
			return sd.lbo().lang();
		else
			return LanguageBundle.getLanguage();
	}

	public boolean languageActivatedByUser(){
		return langActivatedByUser;
	}

	/**
	 * Converts the lang() name with LanguageBundle.convertToSortName.
	 */
	public String getISO3Language(){
		return LanguageBundle.convertToSortName( lang());
	}
	
	
	// =============================================================
	// ================ LoginUserList-Management
	// =============================================================
	
	public void setLoginUserObject( LoginUserObject luo ){
		this.luo = luo;
	}
	
	public LoginUserObject getLoginUserObject(){
		return this.luo;
	}


	// =============================================================
	// ================ AutoRefresh-Management
	// =============================================================

	public void setAutoRefresh( int secs ){
		// A negative value restores the default: the server interval when it is zero or more,
		// otherwise 30. Zero or positive values are stored as given, and every call counts as user
		// activity on the login user object.
		if( secs < 0 ){
			if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
				autoRefresh = sd.srvObjs().getAutoRefreshInterval();
			else
				autoRefresh = 30;
		}
		else
			autoRefresh = secs;

		if( luo != null )
			luo.setActvity();
	}

	/**
	 * Checks only the local value, not the server override that getAutoRefresh applies.
	 */
	public boolean autoRefreshON(){
		return autoRefresh > 0;
	}

	/**
	 * The server interval wins whenever it is zero or more. A server value of 0 therefore turns
	 * refreshing off even if the local value is 30.
	 */
	public int getAutoRefresh(){
		int autoRefresh = this.autoRefresh;
		if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();
		return autoRefresh;
	}


	/**
	 * Upper limit for the inactivity factor. It is recomputed as 120 / interval on each
	 * getAutoRefreshNonActive call, so the initial 4 equals the value for a 30-second interval.
	 */
	private int cMAXNUM_OF_EMPTY_RUNS = 4;

	/**
	 *  Factor for the refresh interval of an inactive user:
	 *  grows with the minutes of inactivity, limited to
	 *  about two minutes of total refresh interval.
	 */
	public int getAutoRefreshNonActive(){
		// Example with an interval of 30: the cap becomes 120 / 30 = 4. After 8 inactive minutes
		// the factor is (8 - 5) / 2 + 1 = 2. After 12 minutes it is (12 - 5) / 2 + 1 = 4, which is
		// the cap. At 5 minutes or less it stays 1.
		int nonActiveValue = 1;
		int autoRefresh = this.autoRefresh;
		if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();

		// An interval of 2 or less, or no login user object, keeps the factor at 1. The same check
		// keeps 120 / interval from dividing by zero.
		if( autoRefresh > 2 && luo != null ){
			cMAXNUM_OF_EMPTY_RUNS = 120 / autoRefresh;
			int minsInactive = luo.inactiveTimeInMin();
			debug( "@@@@@@ User '" + getUsername() + "': getAutoRefreshNonActive, minsInactive=" + minsInactive );
			if( minsInactive > START_AT_MINS ){
				minsInactive -= START_AT_MINS;
				// Integer division, so the factor rises by one for every MINS minutes beyond
				// START_AT_MINS.
				nonActiveValue = minsInactive / MINS + 1;
				if( nonActiveValue <= 0 )
					nonActiveValue = 1;
				if( nonActiveValue > cMAXNUM_OF_EMPTY_RUNS )
					nonActiveValue = cMAXNUM_OF_EMPTY_RUNS;
			}
		}
		debug( "@@@@@@ User '" + getUsername() + "': getAutoRefreshNonActive, value=" + nonActiveValue );
		return nonActiveValue;
	}


	// =============================================================
	// ================ User settings
	// =============================================================

	public int getUsersTreeWidth(){
		// Tree width and pool list height default to 200 without a user. These accessors use sd
		// without a null check.
		if( sd.udb() != null && sd.udb().getUser() != null )
			return sd.udb().getUser().getTreeWidth();
		return 200;
	}

	public void setUsersTreeWidth( int treewidth ){
		// Widths outside 20 to 500 are ignored silently and the stored width is kept.
		if( treewidth < 20 || treewidth > 500 )
			return;

		if( sd.udb() != null && sd.udb().getUser() != null ){
			sd.udb().setTreeWidth( treewidth );
			if( to != null )
				to.realizeUserSettings( sd.udb() );
		}
	}

	public boolean getUsersTreeCollapsed(){
		if( sd.udb() != null && sd.udb().getUser() != null )
			return sd.udb().getUser().getTreeCollapsed();
		return false;
	}

	public void setUsersTreeCollapsed( boolean treecollapsed ){
		if( sd.udb() != null && sd.udb().getUser() != null ){
			sd.udb().setTreeCollapsed( treecollapsed );
			if( to != null )
				to.realizeUserSettings( sd.udb() );
		}
	}

	public int getUsersPoollistHeight(){
		if( sd.udb() != null && sd.udb().getUser() != null )
			return sd.udb().getUser().getPoollistHeight();
		return 200;
	}

	/**
	 * Heights outside 100 to 800 are ignored silently.
	 */
	public void setUsersPoollistHeight( int listheight ){
		if( listheight < 100 || listheight > 800 )
			return;

		if( sd.udb() != null && sd.udb().getUser() != null ){
			sd.udb().setPoollistHeight( listheight );
			if( to != null )
				to.realizeUserSettings( sd.udb() );
		}
	}


	// =============================================================
	// ================ EMail-Management
	// =============================================================

	public void setEMail( String email ){
		// The e-mail and SMTP accessors pass straight through to sd and need it set.
		sd.setEmail( email );
	}

	public String getEMail(){
		return sd.email();
	}

	/**
	 * Per-host variant; how the host selects the address is up to SessionData.
	 */
	public String getEMail( String forHost ){
		return sd.email( forHost );
	}

	public void setSMTPServer( String smtpservername ){
		sd.setSmtpServerName( smtpservername );
	}

	public String getSMTPServer(){
		return sd.smtpServerName();
	}

	public void setSMTPUser( String smtpuser ){
		sd.setSmtpUser( smtpuser );
	}

	public String getSMTPUser(){
		return sd.smtpUser();
	}

	public void setSMTPPwd( String smtpwd ){
		sd.setSmtpPwd( smtpwd );
	}

	public String getSMTPPwd(){
		return sd.smtpPwd();
	}


	// =============================================================
	// ================ Upload-Management
	// =============================================================

	public void setMaxUploadSize( int maxUploadSize ){
		// Zero or negative sizes are ignored and the previous maximum is kept.
		if( maxUploadSize > 0 )
			sd.setMaxUploadSize( maxUploadSize );
	}

	public int getMaxUploadSize(){
		return sd.maxUploadSize();
	}

	/**
	 * Both content type strings are produced by Uploaddata, which is given this instance.
	 */
	public String getHtml_contenttypes(){
		return Uploaddata.getSpecifiedFormats( this );
	}

	public String getContentTypesSuffixes(){
		return Uploaddata.getSpecifiedFormatsSuffixes( this );
	}

	/**
	 * Appends " MB" to the size, so 50 gives "50 MB". Zero or less gives a fixed large figure
	 * instead.
	 */
	public String getMaxUploadSizeGTzeroMB(){
		if( getMaxUploadSize() <= 0 )
			return "1073741824 MB";
		return getMaxUploadSize() + " MB";
	}


	// =============================================================
	// ================ URIEncoding-Management
	// =============================================================

	public String getGlobalURIEncoding(){
		// The session's global encoding is used when it is set and non-empty; otherwise
		// ISO-8859-1.
		if( sd != null && sd.getGlobalURIEncoding() != null && sd.getGlobalURIEncoding().length() > 0 )
			return sd.getGlobalURIEncoding();
		return "ISO-8859-1";
	}

	public boolean getGlobalPassiveConnectionMode(){
		if( sd == null )
			return false;
		return sd.getGlobalPassivConnectionMode();
	}

	/**
	 * Static, so the change applies to every session; null and empty values are ignored.
	 */
	public static void setURIEncoding( String uriEncoding ){
		if( uriEncoding != null && uriEncoding.length() > 0 )
			URIEncoding = uriEncoding;
	}

	public static String getURIEncoding(){
		if( URIEncoding != null && URIEncoding.length() > 0 )
			return URIEncoding;
		return "ISO-8859-1";
	}

	/**
	 * Both checks compare the current static encoding by exact, case-sensitive name.
	 */
	public static boolean URIEncodingIsLATIN1(){
		return getURIEncoding().equals( "ISO-8859-1" );
	}

	public static boolean URIEncodingIsUTF8(){
		return getURIEncoding().equals( "UTF-8" );
	}


	// =============================================================
	// ================ Logo-Management
	// =============================================================

	/**
	 *  Copies the logo file (relative names are taken from /customer)
	 *  into destDir.
	 *
	 *  @return the destination file name, or "" on failure
	 */
	public String copyLogoFile( String logo, String destDir, boolean onlyIfNotExist ){
		// A null destination gives "" before the source is examined. logo must be non-empty,
		// because its first character is read.
		if( destDir == null )
			return "";

		String srcfname = "";
		// A name that does not start with the file separator after trimming is taken from
		// /customer, so "logo.png" becomes /customer/logo.png. The untrimmed name is what goes
		// into the path.
		if( logo.trim().charAt( 0 ) != File.separatorChar )
			srcfname = "/customer" + File.separatorChar + logo;
		else
			srcfname = logo;

		if( DirAcces.fileExists( srcfname )){
			try{
				String basename = DirAcces.excludePath( srcfname );
				String dstfname = DirAcces.includePath( destDir, basename );
				// With onlyIfNotExist an existing destination file is left alone, but its name is
				// still returned as if it had been copied.
				if( !onlyIfNotExist || onlyIfNotExist && !DirAcces.fileExists( dstfname )){
					// Runs the system cp with an argument array, so no shell parses the names.
					// Copying into destDir keeps the source's base name, which matches dstfname.
					String[] cmd = { "cp", srcfname, destDir };
					Process cp = Runtime.getRuntime().exec( cmd );
					try{
						// chmod runs once cp has finished. An interruption only ends the wait.
						cp.waitFor();
					}
					catch( InterruptedException ie ){}
					// The process streams are closed after the wait.
					cp.getOutputStream().close();
					cp.getInputStream().close();
					cp.getErrorStream().close();
					// Makes the copy readable and writable for everyone through DirAcces.chMod.
					DirAcces.chMod( dstfname, "666" );
				}
				return dstfname;
			}
			catch( IOException e ){
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * Decides the company logo held in sd. A name of an HTML or JSP page becomes the default logo
	 * page and clears sd's logo, "<DEFAULT>" only clears it, and any other non-empty name is
	 * copied into the application root. customerLogo must not be null.
	 */
	public void setCustomerLogo( String customerLogo ){
		defaultLogoHtml = "dradanix_login_logo.html";
		String dstfname = "";

		if( customerLogo.length() > 0 ){
			if( ANbase.isHTMLorJSP( customerLogo )){
				sd.nullCustomerLogo();
				defaultLogoHtml = customerLogo;
				return;
			}
			if( customerLogo.equalsIgnoreCase( "<DEFAULT>" )){
				sd.nullCustomerLogo();
				return;
			}
			// Copies even when the target exists, so a changed source replaces an older copy.
			dstfname = copyLogoFile( customerLogo, applicationRootDir, false );
			if( dstfname.length() <= 0 ){}
		}

		// Priority for the stored logo: the new copy's base name, then the login logo name, else
		// none. An empty argument goes straight to the login logo fallback.
		if( dstfname.length() > 0 )
			sd.setCustomerLogo( DirAcces.excludePath( dstfname ));
		else if( loginlogofilename.length() > 0 )
			sd.setCustomerLogo( loginlogofilename );
		else
			sd.nullCustomerLogo();

		if( sd.customerLogo().length() <= 0 ){}
	}


	/**
	 * Needs to to be set; setTopic calls it right after assigning the topic.
	 */
	private void activateUserPreferences(){
		to.realizeUserSettings( sd.udb() );
	}


	// =============================================================
	// ================ Messages
	// =============================================================

	public String emitEmptyList(){
		// The emit methods wrap a localized Userdata message in an h3 with a red color attribute.
		// getNoTopicMess, checkForOwnFlatplan and the booklet table return them.
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "listEmpty" ) + "</h3>";
	}

	public String emitNoOrderSelected(){
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "selectOrder" ) + "</h3>";
	}

	public String emitNoOrders(){
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "hasNoOrders" ) + "</h3>";
	}

	public String emitNoFolderSelected(){
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "selectFolder" ) + "</h3>";
	}

	public String emitNoFolder(){
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "hasNoFolder" ) + "</h3>";
	}

	public String emitSelectOtherOrder(){
		return "<h3 color=\"#FF0000\">" + getMsgHtml( lang(), "Userdata", "selectOtherOrder" ) + "</h3>";
	}
	
	
	// =============================================================
	// ================ Orderlist-Management
	// =============================================================

	public void setOrderlist( ANorderList orders ){
		// Any selection the new list carries is cleared, so a new list starts with nothing
		// selected.
		orderlist = orders;
		if( orderlist != null )
			orderlist.deselectAll();
	}


	public ANorderList getOrderlist(){
		return orderlist;
	}


	/**
	 * Returns "" when the user infos do not allow viewing orders, or when the list is missing or
	 * empty. Otherwise the list renders itself for lang() and the JavaScript mode.
	 */
	public String getHtml_order_list(){

		if( sd == null || sd.userInfos() == null || !sd.userInfos().allowViewOrder() )
			return "";
		
		if( orderlist == null || orderlist.isEmpty() )
			return "";

		return orderlist.toHtml( lang(), withJavaScript() );
	}


	public void setWorkflowlist( ANworkflowList workflow ){
		workflowlist = workflow;
		if( workflowlist != null )
			workflowlist.deselectAll();
	}


	public ANworkflowList getWorkflowlist(){
		return workflowlist;
	}


	public String getHtml_workflow_list(){
		
		if( sd == null || sd.userInfos() == null || !sd.userInfos().allowViewWorkflow() )
			return "";
		
		if( workflowlist == null || workflowlist.isEmpty() )
			return "";

		return workflowlist.toHtml( lang(), withJavaScript() );
	}


	/**
	 * The folder list is the workflow list under another name.
	 */
	public String getHtml_folder_list(){
		return getHtml_workflow_list();
	}


	// =============================================================
	// ================ TreeFolderlist-Management
	// =============================================================

	public void setTreeFolderlist( ANtreeFolderList treefolder ){
		treefolderlist = treefolder;
		if( treefolderlist != null )
			treefolderlist.deselectAll();
	}


	public ANtreeFolderList getTreeFolderlist(){
		return treefolderlist;
	}


	public String getHtml_treefolder_list(){

		if( sd == null || sd.userInfos() == null || !sd.userInfos().allowViewTreeFolder() )
			return "";
		
		if( treefolderlist == null || treefolderlist.isEmpty() )
			return "";

		return treefolderlist.toHtml( lang(), withJavaScript() );
	}


	/**
	 * Uses sd without a null check, then renders only the tree's current level.
	 */
	public String getHtml_treenode_list(){

		if( sd.userInfos() == null || !sd.userInfos().allowViewTreeFolder() )
			return "";
		
		if( to == null || !to.hasTree())
			return "";

		return to.getTree().toHtmlForActualLevel( lang() );
	}


	/**
	 * The non-JavaScript tree passes false for both flags; the JavaScript variant below passes
	 * true for both.
	 */
	public String getHtml_treefolder_tree(){

		if( sd == null || sd.userInfos() == null || !sd.userInfos().allowViewTreeFolder() )
			return "";
		
		if( to == null || !to.hasFolderTree() )
			return "";

		return to.getFolderTree().toHtmlAsTree( lang(), false, false );
	}


	public String getHtml_treefolder_tree_JS(){
		if( sd == null || sd.userInfos() == null || !sd.userInfos().allowViewTreeFolder() )
			return "";
		
		if( to == null || !to.hasFolderTree() )
			return "";

		return to.getFolderTree().toHtmlAsTree( lang(), true, true );
	}


    /**
     * Same checks as the folder tree, applied to the topic's flat plan tree.
     */
    public String getHtml_flatplan_tree_JS()
    {
        if ((sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewTreeFolder())) return "";

        if ((to == null) || (!to.hasFlatplanTree())) return "";
        return to.getFlatplanTree().toHtmlAsTree(lang(),true,true);
    }

    /**
     * topictype chooses the list: 0 orders, 1 workflows, 2 tree folders searched recursively.
     * Other values or a missing list give null.
     */
    public ANtopicObject searchTopic(String topicID, int topictype)
    {
        int count;

        // lists may still be built in the background: retry a few times before searching anyway
        switch (topictype)
        {
            case 0:
                if (orderlist == null) return null;
                // Up to three tries while the list is still being built, each followed by
                // ANbase.sleep(1). After the third try the search runs on whatever the list holds.
                for (count=1; count<=3; count++)
                {
                    if (orderlist.inProgress() == false) return orderlist.searchTopic(topicID);
                    warn("searchTopic, trial="+count+", orderlist creation still in progress!!");
                    ANbase.sleep(1);
                }
                return orderlist.searchTopic(topicID);

            case 1:
                if (workflowlist == null) return null;
                for (count=1; count<=3; count++)
                {
                    if (workflowlist.inProgress() == false) return workflowlist.searchTopic(topicID);
                    warn("searchTopic, trial="+count+", workflowlist creation still in progress!!");
                    ANbase.sleep(1);
                }
                return workflowlist.searchTopic(topicID);

            case 2:
                if (treefolderlist == null) return null;
                // The tree folder case checks inProgress once before looping, so a finished list
                // is searched without any warning.
                if (treefolderlist.inProgress())
                {
                    for (count=1; count<=3; count++)
                    {
                        if (treefolderlist.inProgress() == false) return treefolderlist.searchTopicRecursive(topicID);
                        warn("searchTopic, trial="+count+", treefolderlist creation still in progress!!");
                        ANbase.sleep(1);
                    }
                }

                return treefolderlist.searchTopicRecursive(topicID);
        }

        return null;
    }

    public void setTopic(ANtopic to)
    {
        // null is ignored, so this method cannot clear the topic; nullTopic does that.
        if (to == null) return;

        this.to = to;

        // The user's preferences are applied before the item selection is cleared.
        activateUserPreferences();

        if (this.to.getTopicItems() != null)
        {
            this.to.getTopicItems().deselectAll();
        }
    }

    public ANtopic getTopic()
    {
        return to;
    }

    public void nullTopic()
    {
        to = null;
    }


    /**
     * Heading text for the selection. In order and workflow mode it is the selected entry's
     * description, or its name when the description is empty. In tree folder mode it is the tree's
     * description path, falling back to the folder list entry. The text is hex-encoded for HTML
     * and wrapped in h3, and no text gives "".
     */
    private String getHeading()
    {
        if (to == null) return "";

        String heading = "";

        if (to.isOrderMode())
        {
            if (orderlist == null) return "";

            // The list must have a selected entry here, because selected() is dereferenced.
            if (orderlist.selected().getDesc().length() != 0)
            {
                heading = orderlist.selected().getDesc();
            }
            else
            {
                heading = orderlist.selected().getName();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist == null) return "";

            if (workflowlist.selected().getDesc().length() != 0)
            {
                heading = workflowlist.selected().getDesc();
            }
            else
            {
                heading = workflowlist.selected().getName();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            ANtree tree = to.getTree();
            if (tree != null)
            {
                heading = tree.getDescPath();
            }
            else
            {
                if (treefolderlist == null) return "";

                if (treefolderlist.selected().getDesc().length() != 0)
                {
                    heading = treefolderlist.selected().getDesc();
                }
                else
                {
                    heading = treefolderlist.selected().getName();
                }
            }
        }
        else
        {
            heading = "";
        }

        if (heading.equals("")) return "";

        return "<h3>"+ANencoding.encodeString2HexHTMLCode(heading)+"</h3>";
    }

    /**
     * Builds the timeline for the selected topic object: the deadline followed by the remaining
     * time in brackets, the first trade date with its remaining time, and, for a flat plan in tree
     * folder mode, a revision date. With nothing to show it returns "&nbsp;".
     */
    private String getDeadlineAndFirstTrade()
    {
        String s = "";
        ANtopicObject topObj = null;

        // "&nbsp;" instead of "" keeps the timeline line present when there is nothing to show,
        // since callers append any non-empty result.
        if (to == null) return "&nbsp;";

        // The object comes from the same source as the heading: the selected list entry, or in
        // tree mode the tree's current node.
        if (to.isOrderMode())
        {
            if (orderlist != null)
            {
                topObj = orderlist.selected();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist != null)
            {
                topObj = workflowlist.selected();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            ANtree tree = to.getTree();
            if (tree != null)
            {
                topObj = tree.getActualNode();
            }
            else
            {
                if (treefolderlist != null)
                {
                    topObj = treefolderlist.selected();
                }
            }
        }

        if (topObj == null) return "&nbsp;";

        boolean statusOkay = topObj.getPageStatusOkay();
        String deadline = topObj.getDeadlineStr(lang(), false);
        String firstTrade = topObj.getFirstTradeStr(lang(), false);
        String revisionDate = topObj.getRevisionDateStr(lang(), true);
        boolean dataCameFromXML = topObj.getXMLgenerated();

        // With neither a deadline nor a first trade date the revision date is not shown either.
        if ((deadline.length() <= 0) && (firstTrade.length() <= 0))
        {
            return "&nbsp;";
        }

        if (deadline.length() > 0)
        {
            // Color and blinking depend on whether the page status is okay. The color value is
            // inserted as raw attribute text after the title.
            String color = topObj.getDeadlineColor(statusOkay);
            String title = topObj.getDeadlineBubbleHelp(lang());
            String diffcolor = topObj.getDeadlineColor(statusOkay);
            boolean blink = topObj.getDeadlineBlink(statusOkay);

            String diff = "";
            diff += ANbase.getActualDateDifference(lang(), topObj.getDeadlineTime(), isIPad() || getSmallSize());

            s += "<font title=\""+title+"\" "+color+">"+getMsgHtml(lang(),"html.deadline")+": "+deadline+"</font>";
            s += " [";
            // A blinking deadline wraps the remaining time in an anchor named blink.
            if (blink)
            {
                s += "<a name=\"blink\" href=\"#\">";
            }
            s += "<font title=\""+title+"\" "+diffcolor+">"+diff+"</font>";
            if (blink)
            {
                s += "</a>";
            }
            s += "]";
        }

        // Three non-breaking spaces separate the deadline from the first trade date when both are
        // present.
        if ((firstTrade.length() > 0) && (deadline.length() > 0))
        {
            s += ("&nbsp;&nbsp;&nbsp;");
        }

        if (firstTrade.length() > 0)
        {
            String color = " color=\"black\"";
            String title = topObj.getFirstTradeBubbleHelp(lang());
            String diffcolor = topObj.getFirstTradeColor();

            String diff = " [";
            diff += ANbase.getActualDateDifference(lang(), topObj.getFirstTradeTime(), isIPad() || getSmallSize());
            diff += "]";

            s += "<font title=\""+title+"\" "+color+">"+getMsgHtml(lang(),"html.firsttrade")+": "+firstTrade+"</font>";
            s += "<font title=\""+title+"\" "+diffcolor+">"+diff+"</font>";
        }

        // The separator before the revision date appears only when a deadline or first trade date
        // precedes it.
        if (((firstTrade.length() > 0) || (deadline.length() > 0)) &&
            (to.isTreeFolderMode()) &&
            (to.isFlatplan()) &&
            (revisionDate.length() > 0))
        {
            s += ("&nbsp;&nbsp;&nbsp;");
        }
        if ((to.isTreeFolderMode()) &&
            (to.isFlatplan()) &&
            (revisionDate.length() > 0))
        {
            String color = " color=\"black\"";
            String title = topObj.getRevisionDateBubbleHelp(lang());
            String revlabel = getMsgHtml(lang(),"html.revisiondate");
            // Data generated from XML gets a different revision date label.
            if (dataCameFromXML)
            {
                revlabel = getMsgHtml(lang(),"html.revisiondateJD");
            }
            s += "<font title=\""+title+"\" "+color+">"+revlabel+": "+revisionDate+"</font>";

        }

        return "<div class=\"timeline\">"+s+"</div>";
    }

    /**
     * Returns null when an object with a non-empty description is selected, and callers read null
     * as "go on". A missing list gives "", which also stops callers. A missing selection or empty
     * description gives the matching message. A topic in none of the three modes also gives null.
     */
    private String getNoTopicMess()
    {
        if (to == null) return "";

        if (to.isOrderMode())
        {
            if (orderlist == null) return "";

            if ((orderlist.selected() == null) || (orderlist.selected().getDesc().equals("")))
            {
                return emitNoOrderSelected();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist == null) return "";

            if ((workflowlist.selected() == null) || (workflowlist.selected().getDesc().equals("")))
            {
                return emitNoFolderSelected();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            if (treefolderlist == null) return "";

            if ((treefolderlist.selected() == null) || (treefolderlist.selected().getDesc().equals("")))
            {
                return emitNoFolderSelected();
            }
        }

        return null;
    }

    /**
     * Text table: the user's stored list type is set to 0 and the topic re-applies the settings
     * before rendering, so this also changes the stored preference. withHeading and withAllItems
     * are passed through.
     */
    public String getHtml_page_table_text(boolean withHeading)
    {
        StringBuffer buf;

        if (to == null) return "";

        String mess = getNoTopicMess();
        if (mess != null) return mess;

        buf = new StringBuffer();

        if ((sd != null) && (sd.udb() != null))
        {
            sd.udb().getUser().setPageListType(0);

            to.realizeUserSettings(sd.udb());
        }

        buf.append(to.getItemListHtml(withHeading,withAllItems));

        return buf.toString();
    }

    /**
     * Icon counterpart of getHtml_page_table_text; it sets the stored list type to 1.
     */
    public String getHtml_page_table_icon(boolean withHeading)
    {
        StringBuffer buf;

        if (to == null) return "";

        String mess = getNoTopicMess();
        if (mess != null) return mess;

        buf = new StringBuffer();

        if ((sd != null) && (sd.udb() != null))
        {
            sd.udb().getUser().setPageListType(1);

            to.realizeUserSettings(sd.udb());
        }

        buf.append(to.getItemListHtml(withHeading,withAllItems));

        return buf.toString();
    }

    public String getHtml_page_table_heading_JS()
    {
        StringBuffer buf = new StringBuffer();

        buf.append(getHeading());

        String timeline = getDeadlineAndFirstTrade();
        if ((timeline != null) && (timeline.equals("") == false))
        {
            buf.append(timeline);
        }

        return buf.toString();
    }

    /**
     * Non-JavaScript table: withAllItems is reset to false and the table is rendered with its
     * heading in the user's list type.
     */
    public String getHtml_page_table()
    {
        StringBuffer buf = new StringBuffer();

        withAllItems = false;

        if (getPageListType() == 0)
        {
            buf.append(getHtml_page_table_text(true));
        }
        else
        {
            buf.append(getHtml_page_table_icon(true));
        }

        return buf.toString();
    }

    public String getHtml_balloon_content()
    {
        if (to == null) return "";

        StringBuffer buf = new StringBuffer();

        buf.append(to.getItemListBalloonContent(withAllItems));

        return buf.toString();
    }

    /**
     * Concatenates the balloon content of whichever lists exist, orders first, then workflows,
     * then tree folders.
     */
    public String getHtml_topic_balloon_content()
    {
        StringBuffer buf = new StringBuffer();

        if (orderlist != null)
        {
            buf.append(orderlist.getBalloonContent());
        }
        if (workflowlist != null)
        {
            buf.append(workflowlist.getBalloonContent());
        }
        if (treefolderlist != null)
        {
            buf.append(treefolderlist.getBalloonContent());
        }

        return buf.toString();
    }

    /**
     * Flat plan heading: an icon and the flat plan name, which is the tree's description path when
     * the topic has a tree, then the timeline.
     */
    public String getHtml_page_table_heading_flatplan_JS()
    {
        String s = "";

        s += "<TABLE><TBODY>\n";
        s += "<TR><TD align=\"left\">";
        s += ("<img src=\"flatplan80x50.png\">");
        s += "</TD>";
        s += "<TD>";
        String dispname = getFlatplanDisplayName();
        if ((getTopic() != null) && (getTopic().getTree() != null))
        {
            dispname = getTopic().getTree().getDescPath();
        }
        s += "<h3>"+getMsgHtml(lang(),"flatplan")+": '"+ANencoding.escapeHtml(dispname)+"'</h3>";

        String timeline = getDeadlineAndFirstTrade();
        if ((timeline != null) && (timeline.equals("") == false))
        {
            s += timeline;
        }
        else
        {
            s += ("");
        }

        s += "</TD></TR>\n";
        s += "</TBODY></TABLE>\n";

        return s;
    }

    /**
     * JavaScript table: withAllItems is set to true and the table is rendered without a heading;
     * getHtml_page_table_heading_JS supplies the heading separately.
     */
    public String getHtml_page_table_JS()
    {
        StringBuffer buf = new StringBuffer();

        withAllItems = true;

        if (getPageListType() == 0)
        {
            buf.append(getHtml_page_table_text(false));
        }
        else
        {
            buf.append(getHtml_page_table_icon(false));
        }

        return buf.toString();
    }

    /**
     * Returns null when there is no topic or the topic gives no top menu. Otherwise the menu cells
     * are followed by a right-aligned go-to-page field bound to goForIt().
     */
    public String getHtml_itemmenu_top_JS()
    {
        if (to == null) return null;

        String s = null;

        s = to.getItemMenu_AtTop(true, "mymenubarid");
        if ((s != null) && (s.equals("") == false))
        {
            StringBuffer buf = new StringBuffer();

            buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
            buf.append("<TBODY>\n");
            buf.append("<TR>\n");

            buf.append(s);

            s = "";
            s += get_searchfieldHTML(false, "goForIt()");
            buf.append("<TD align=\"right\">\n");
            buf.append(s);
            buf.append("</TD>\n");

            buf.append("</TR>\n");
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");

            return buf.toString();
        }

        return null;
    }

    public String getHtml_itemmenu_bottom_JS()
    {
        if (to == null) return null;

        String s = "";
        s += to.getItemMenu_AtBottom(true,"mymenubarid2");
        if ((s != null) && (s.equals("") == false))
        {
            StringBuffer buf = new StringBuffer();

            buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
            buf.append("<TBODY>\n");
            buf.append("<TR>\n");

            buf.append(s);

            // Right of the menu come the bottom info, a cell for the loading indicator and, while
            // getAutoRefresh is above 0, a cell for the refresh image. The anchor-for-... divs are
            // emitted empty apart from the info.
            s  = to.getInfo_AtBottom();
            buf.append("<TD align=\"right\">\n");
            buf.append("<div id=\"anchor-for-bottom-info\">"+s+"</div>\n");
            buf.append("</TD>\n");

            buf.append("<TD align=\"right\" width=\"30px\">\n");
            buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
            buf.append("&nbsp;");
            buf.append("</div>\n");
            buf.append("</TD>\n");

            if (getAutoRefresh() > 0)
            {
                buf.append("<TD align=\"right\">\n");
                buf.append("<div id=\"anchor-for-bottom-refresh-img\">");
                buf.append("&nbsp;");
                buf.append("</div>\n");
                buf.append("</TD>\n");
            }

            buf.append("</TR>\n");
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");

            return buf.toString();
        }


        return null;
    }

    public String getHtml_item_bottominfo_JS()
    {
        if (to == null) return null;

        return (to.getInfo_AtBottom());
    }

    /**
     * Returns the topic's error message in red bold, or a non-breaking space when there is none.
     */
    public String getHtml_treefolder_messageline_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        if ((to.getErrorMsg() != null) && (to.getErrorMsg().equals("") == false))
        {
            buf.append("<font color=\"red\"><b>" + to.getErrorMsg() + "</b></font>");
        }
        else
        {
            buf.append("&nbsp;");
        }

        return buf.toString();
    }

    /**
     * The production workflow menus reuse the item menus unchanged.
     */
    public String getHtml_prodwf_itemmenu_top_JS()
    {
        return getHtml_itemmenu_top_JS();
    }

    public String getHtml_prodwf_itemmenu_bottom_JS()
    {
        return getHtml_itemmenu_bottom_JS();
    }


    /**
     * Flat plan top bar: the topic's menu cells and a gray label holding the escaped display name
     * of the flat plan.
     */
    public String getHtml_tordano_menu_top_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
        buf.append("<TBODY>\n");
        buf.append("<TR>\n");

        buf.append(to.getTordanoMenu_AtTop());


        buf.append("<TD align=\"left\">\n");
        buf.append("<div id=\"anchor-for-name\">"+
                   "<font color=\"gray\"><b>"+
                   "- "+getMsgHtml(lang(),"flatplan")+": '"+ANencoding.escapeHtml(getFlatplanDisplayName())+"' -"+
                   "</b></font>"+
                   "</div>\n");
        buf.append("</TD>\n");


        buf.append("</TR>\n");
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");

        return buf.toString();
    }

    /**
     * Flat plan bottom bar: menu cells, the topic's flat plan message when non-empty, a hidden red
     * message cell, the flat plan info and a loading-indicator cell.
     */
    public String getHtml_tordano_menu_bottom_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
        buf.append("<TBODY>\n");
        buf.append("<TR>\n");

        buf.append(to.getTordanoMenu_AtBottom());




        String msg = to.getFlatplanMsg();
        if ((msg != null) && (msg.length() > 0))
        {
            buf.append("<TD align=\"right\">\n");
            buf.append("<div id=\"anchor-for-bottom-msg\">"+msg+"</div>\n");
            buf.append("</TD>\n");
        }

        buf.append("<TD align=\"right\">\n");
        buf.append("<div class=\"font-red\" id=\"anchor-for-bottom-msg2\" style=\"display:none;\">&nbsp;</div>\n");
        buf.append("</TD>\n");


        buf.append("<TD align=\"right\">\n");
        buf.append("<div id=\"anchor-for-bottom-info\">"+to.getInfo_AtBottom_Flatplan(getFlatplan())+"</div>\n");
        buf.append("</TD>\n");


        buf.append("<TD align=\"right\" width=\"30px\">\n");
        buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
        buf.append("&nbsp;");
        buf.append("</div>\n");
        buf.append("</TD>\n");


        buf.append("</TR>\n");
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");

        return buf.toString();
    }


    // builds one menu entry as JSON with escaped quotes, to be embedded in a JS string
    private String addToMenuJSON(String id, String name, int groupid)
    {
        return ("{\\\"id\\\":\\\"" + id + "\\\"" +
                ",\\\"name\\\":\\\"" + name + "\\\"" +
                ",\\\"groupid\\\":" + groupid + "}");
    }

    /**
     * Index entry for the context menus. enaindex is the position of an entry within its group,
     * counted without the group's label entry.
     */
    private String addToIndexJSON(int index, int groupid)
    {
        return ("{\\\"enaindex\\\":" + index +
                ",\\\"groupid\\\":" + groupid + "}");
    }


    /**
     * Without a topic everything counts as display-only, which removes the node editing entries.
     */
    public boolean getDisplayOnly()
    {
        if (to == null) return true;

        return to.getDisplayOnly();
    }

    public boolean isDir()
    {
        return false;
    }

    private boolean nodeIsEditable()
    {
        return !getDisplayOnly();
    }

    /**
     * The common group is always present, so the flat plan group is always group 1.
     */
    private boolean hasCommonGroup()
    {
        return true;
    }

    /**
     * Flat plan entries need user infos that allow flat plan editing.
     */
    private boolean hasFlatplanGroup()
    {
        return ((getUserInfos() != null) && (getUserInfos().canEditFlatplan()));
    }

    /**
     * Builds the tree node menu as comma-joined JSON entries. The common group has an optional
     * label; create, change and delete node when the node is editable and preprint editing is
     * allowed; topic settings in every case; and plant configuration when the node is editable and
     * preprint admin is allowed. The flat plan group has an optional label and seven entries.
     */
    private String getNodeContextMenu(String servlet, boolean withlabel, String s, boolean forFlatplan)
    {
        String result = "";
        String servletid = "";
        // A non-empty servlet prefixes every id, so "tordano" turns createnode into
        // tordano@createnode. The suffix s is appended to every id.
        if ((servlet != null) && (servlet.length() > 0)) servletid = servlet + "@";

        int group = 0;


        if (hasCommonGroup())
        {
            // Label entries have an empty id and carry the group number; the index methods do not
            // count them.
            if (withlabel)
            {
                if (result.length() > 0) result += ",";
                if (forFlatplan)
                {
                    result += addToMenuJSON("", getMsg(lang(),"common")+"(FP):", group);
                }
                else
                {
                    result += addToMenuJSON("", getMsg(lang(),"common")+"(NORM):", group);
                }
            }

            // getUserInfos() must be non-null here whenever the node is editable.
            if ((nodeIsEditable()) && (getUserInfos().canEditPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON(servletid+"createnode"+s, getMsg(lang(),"createnode"), group);

                result += ",";
                result += addToMenuJSON(servletid+"changenode"+s, getMsg(lang(),"changenode"), group);

                result += ",";
                result += addToMenuJSON(servletid+"deletenode"+s, getMsg(lang(),"deletenode"), group);
            }

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"tosettings"+s, getMsg(lang(),"topicsettings"), group);

            if ((nodeIsEditable()) && (getUserInfos().canAdminPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON(servletid+"printplantconf"+s, getMsg(lang(),"plantconfig"), group);
            }

            group++;
        }


        if (hasFlatplanGroup())
        {
            if (withlabel)
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON("", getMsg(lang(),"flatplan")+":", group);
            }

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"flatplan-edit"+s, getMsg(lang(),"flatplan-edit"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"deleteflatplan"+s, getMsg(lang(),"flatplan-delete"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"createsheet"+s, getMsg(lang(),"flatplan-createsheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"changesheet"+s, getMsg(lang(),"flatplan-changesheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"deletesheet"+s, getMsg(lang(),"flatplan-deletesheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"displaysheetassi"+s, getMsg(lang(),"displaysheetassi"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"openflatplancontentlist"+s, getMsg(lang(),"flatplancontentlist"), group);

            group++;
        }


        return result;
    }

    /**
     * Both return null without JavaScript. Otherwise they return a JSON array with labels; the
     * label text ends in "(NORM):" here and "(FP):" in the flat plan variant.
     */
    public String getNodeContextMenu_JS()
    {
        if (!enableTreeContextMenu()) return null;

        return "["+getNodeContextMenu(null,true,"",false)+"]";
    }

    public String getFlatplanNodeContextMenu_JS()
    {
        if (!enableTreeContextMenu()) return null;

        return "["+getNodeContextMenu(null,true,"",true)+"]";
    }



    /**
     * Enable indices for a normal node, as positions in the common group of getNodeContextMenu not
     * counting the label. With both permissions: 0 to 2 for create, change and delete, 3 for
     * settings and 4 for plant configuration. Without them, settings alone at 0. No flat plan
     * entries are enabled.
     */
    public String getNodeContextMenuEnableIndex_nonFPnode()
    {
        String result = "";

        int count = 0;
        int group= 0;


        count = 0;
        if (hasCommonGroup())
        {
            if ((nodeIsEditable()) && (getUserInfos().canEditPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;

                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;

                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;
            }

            if (result.length() > 0) result += ",";
            result += addToIndexJSON(count, group);
            count++;

            if ((nodeIsEditable()) && (getUserInfos().canAdminPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;
            }

            group++;
        }


        count = 0;
        if (hasFlatplanGroup())
        {
            group++;
        }


        return "[" + result + "]";
    }

	/**
	 * Enables only topic settings. The node entries are still counted, so settings is index 3 with
	 * edit rights and 0 without.
	 */
	public String getNodeContextMenuEnableIndex_nonFPnodeNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}/////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * For a flat plan node: the common group is enabled as for a normal node minus the node
	 * entries. In the flat plan group, indices 0, 1, 2, 5 and 6 are enabled: edit, delete flat
	 * plan, create sheet, display sheet assignment and content list.
	 */
	public String getNodeContextMenuEnableIndex_FPnode(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
		
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
				
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;

				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				// The two extra increments skip change sheet and delete sheet at 3 and 4.
				count++;
				count++;
				count++;

				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
				
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Flat plan node variant that enables topic settings, flat plan edit at 0, and the sheet
	 * assignment and content list entries at 5 and 6.
	 */
	public String getNodeContextMenuEnableIndex_FPnodeNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			count++;
			count++;
			count++;
			count++;
				
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;

			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			group++;
		}

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////
	/**
	 * For a sheet: the common group as for a flat plan node, and in the flat plan group indices 2,
	 * 3 and 4, which are create, change and delete sheet. Entries 0, 1, 5 and 6 are only counted.
	 */
	public String getNodeContextMenuEnableIndex_FPsheet(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
		
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			{
				{
					count++;
					count++;
					
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
					
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
				}
				{
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
					count++;
					count++;
				}
			}
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sheet variant that enables topic settings and, in the flat plan group, only flat plan edit
	 * at 0.
	 */
	public String getNodeContextMenuEnableIndex_FPsheetNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			count++;
			
			count++;
			count++;
			count++;
			
			count++;
			
			count++;
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Toggle menu for the tordano servlet: the labeled node menu with every id prefixed by
	 * tordano@, plus a flat-plan-okay entry in group 1 when flat plan rights exist. Returns null
	 * without JavaScript.
	 */
	public String getToggleMenu_JSON(){
		String servlet = "tordano";
		String servletid= "";
		String result = "";
		if(!enableTreeContextMenu())
			return null;
		
		if(servlet.length() > 0)
			servletid = servlet + "@";
		
		result += getNodeContextMenu(servlet, true, "", false);
		
		if(hasFlatplanGroup())
		{
			if(result.length() > 0)
				result += ",";
			result += 
				addToMenuJSON(servletid+"flatplan-okay", getMsg(lang(), "flatplan-okay"), 1);
		}//if has FPplan
		
		return "[" + result + "]";
	}///////////////////////////////////////////////////////
	/**
	 * Empty menu shells with ids treenodemenu and treenodemenuFP, emitted only while
	 * enableTreeContextMenu is true.
	 */
	public String getHtml_togglemenuDIV_JS()
	{
		String s = "";
		
		if(enableTreeContextMenu())
		{
			s += "<div id=\"treenodemenu\" class=\"yuimenu\">";
			s += "    <div class=\"bd\">";
			s += "        <ul class=\"first-of-type\">";
			s += "        </ul>";
			s += "    </div>";
			s += "</div>";
		}
		
		return s;
	}///////////////////////////////////////////////////////
	public String getHtml_FPtogglemenuDIV_JS()
	{
		String s = "";
		
		if(enableTreeContextMenu())
		{
			s += "<div id=\"treenodemenuFP\" class=\"yuimenu\">";
			s += "    <div class=\"bd\">";
			s += "        <ul class=\"first-of-type\">";
			s += "        </ul>";
			s += "    </div>";
			s += "</div>";
		}
		
		return s;
	}///////////////////////////////////////////////////////
	/**
	 * The + toggle button appears only with context menus enabled and when isIPad(), isSafari() or
	 * isMac() is true.
	 */
	public String getHtml_togglemenubutton_JS(){
		String s = "";
		if(enableTreeContextMenu() && (isIPad() || isSafari() || isMac())){
			s += "<div align=\"right\">\n";
			s += "  <button id=\"menutoggle\" style=\"font-size:100%\" type=\"button\">+</button>\n";
			s += "</div>\n";
		}

		return s;
	}
	private boolean myFlatplanIsSelected(ANtopicObject selobj){
		return selobj.isFlatplan();
	}
	/**
	 * For tree folder topics: "" when the folder list is missing, null when the selected object
	 * has a description and is not a flat plan, and the select-other-order message otherwise.
	 * Other modes, and no topic, give "".
	 */
	public String checkForOwnFlatplan(){
		if(to != null && !to.isOrderMode() && !to.isWorkflowMode())
		{
			if(treefolderlist == null)
				return "";

			ANtopicObject obj = getSelectedTopic();
			if(obj != null && !obj.getDesc().equals("") && !myFlatplanIsSelected(obj))
				return null;
			return emitSelectOtherOrder();
		}
		return "";
	}//onLoad

	public String getHtml_flatplan_pagepool_JS()
	{
		debug("getHtml_flatplan_pagepool_JS...");
		ANtopic topic = to;
		if(topic == null)
			return "";
		StringBuffer buf = new StringBuffer();
		buf.append(topic.getFlatplanPoolListHtml());
		return buf.toString();
	}
	/**
	 * Returns getNoTopicMess's text whenever that stops rendering, else the topic's flat plan HTML
	 * or a gray placeholder.
	 */
	public String getHtml_flatplan_JS()
	{
		if(to == null)
			return "";
		
		String mess = getNoTopicMess();
		if(mess != null)
			return mess;
		
		StringBuffer buf = new StringBuffer();
		
		String s = to.getFlatplanHtml();
		
		if(s != null && s.length() > 0)
			buf.append(s);
		else
			buf.append("<font color=\"gray\"><b>flatplan</b></font>");
		
		return buf.toString();
	}
	
	/**
	 * Without a selected item a copy-failed heading is returned, and an unreadable file shows its
	 * path. Otherwise an OBJECT element points at the PDF under the base URL and the selected
	 * order's name.
	 */
	public String getHtml_pdf()
	{
		StringBuffer buf = new StringBuffer();
		
		if(getSelectedItem() == null)
		{
			buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "copyPageFailed")+"</h1>\n");
		}
		else 
		{
			// No topic or no data pool gives "" rather than a message.
			if(getTopic() == null||getTopic().getDataPool() == null)
				return "";	//ERROR
			String fullPdfName = getTopic().getDataPool().getFullname()+File.separator+getSelectedItem().getPdfName();
			File f = new File(fullPdfName);

			if(!f.canRead())
			{
				buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "cannotReadPage")+": "+f.getAbsolutePath()+"</h1>\n");
			}
			else
			{
				// getSelectedOrder() must be non-null here, so this path needs a selected order.
				String pdfName = getBaseURL() + "/" + getSelectedOrder().getName() + "/" + getSelectedItem().getPdfName();
	
				buf.append("<OBJECT\n");
					buf.append("    id=\"pdf_view\"\n");
							buf.append("    type=\"application/pdf\"\n");
							buf.append("    data=\""+pdfName+"\">\n");
				buf.append("...cannot load PDF ["+pdfName+"]!\n");
				buf.append("</OBJECT>\n");
			}
		}
				
		return buf.toString();
	}
	
	/**
	 * itemId is reset first, so when parseInt throws NumberFormatException on a non-numeric value
	 * the field is left at -1.
	 */
	public void setPgcount(String pgCount)
	{
		itemId=-1;
		itemId = Integer.parseInt(pgCount);
		debug("setPgCount, ItemID: " + itemId);
	}
	/**
	 * Decodes the request parameter. getHtml_displaypdf prefers this id over itemId when it is
	 * non-empty.
	 */
	public void setPgid(String id)
	{
		itemID = ANencoding.decodeRequestParameterString(id);
		debug("setPgId, ItemID: " + itemID);
	}
	/**
	 * Only serverErr is escaped and appended after a line break in red bold, with a label in the
	 * given language. mes is inserted as given.
	 */
	public void setErrorMess(String lang, String headline, String mes, String serverErr)
	{
		error_headline = headline;
		
		if(serverErr != null && !serverErr.equals(""))
		{
			error_mes_html = mes + ", " + "<br />" +
			getMsgHtml(lang, "serverErrorMes")+"=" + "<font color=red><b>" + escapeHtmlText(serverErr) + "</b></font>";
		}
		else
			error_mes_html = mes;
	}
	/**
	 * Replaces the five HTML special characters, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 * s must not be null.
	 */
	private static String escapeHtmlText(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	public String getHtml_errorheadline()
	{
		if(error_headline == null)
			return "";
		return error_headline;
	}
	public String getHtml_errormes()
	{
		if(error_mes_html == null)
			return "";
		return error_mes_html;
	}
	public String encodeIDforHTML(String name){
		return ANencoding.encodeIDforHTML(name);
	}
	public String encodeURIforHTML(String name){
		return ANencoding.encodeURIforHTML(name);
	}
	
	/**
	 * Prepares the display of one item. It reports activity, finds the item by itemID or itemId,
	 * and checks preflight errors, the cache file and the status. Unless the topic is in special
	 * display mode, it copies the item into the data pool. It returns the JSP to load, or
	 * errorpage.jsp after storing the error texts.
	 */
	public String getHtml_displaypdf()
	{
		ANitemObject obj = null;
		String errmessid = "";
		String directerrmess = null;
		boolean cannotCopy = false;
		boolean errorDetected = false;
		
		//notify LoginUserList...
		String sessionID = null;
		if(getTopic() != null)
			sessionID = getTopic().getSessionID();
		// Activity is reported before the login check, so it is reported even for a logged-out
		// user.
		LoginUserList.activity(sessionID, getUsername());

		if(!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), "User has been logged out!", "");
			return "errorpage.jsp";
		}

		// cannotCopy first means that no id of either kind was given; the same variable later
		// records a copy failure.
		cannotCopy =
			(itemId < 0) &&
			(itemID == null||itemID.length() <= 0);
		errorDetected = cannotCopy;
		if(!errorDetected && 
		   getTopic() != null && getTopic().getTopicItems() != null)
		{
			// A non-empty string id wins over the numeric one.
			if(itemID != null && itemID.length() > 0)
			{
				debug("getHtml_displaypdf.PageIndex="+itemID);
				obj = getTopic().findItem(itemID);
			}
			else
			{
				debug("getHtml_displaypdf.PageIndex="+itemId);
				obj = getTopic().findItem(itemId);
			}
			if(obj == null) {
				errmessid = "objectNotFound";
				debug("getHtml_displaypdf obj is null!");
				errorDetected = true;
			}
		}
		else {
			errmessid = "noTopic";
			errorDetected = true;
		}

		// For an item with a preflight error, the first error entry decides. A log file name
		// returns the log's path under pools/<pool id> with a random query. An error text stores
		// the error and returns the error page. Otherwise processing continues.
		if(!errorDetected && getTopic().getDataPool() != null && obj.hasPreflightError()){
			debug("getHtml_displaypdf, preFlightError detected. getItemError...");
			if(sd != null && sd.srvConn() != null)
			{
				Vector errlist = getTopic().getItemError(obj, 2, 2, getTopic().getDataPool().getFullname());
				if(errlist != null){
					ANerrorObject err = (ANerrorObject)errlist.get(0);
					String logfilename = err.getLogfilename();
					if(logfilename != null && !logfilename.equals(""))
					{//logfile:
						debug("getHtml_displaypdf, errorlog="+logfilename);
						String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);

						debug("getHtml_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
						// Returned before the cache and copy steps, with the same kind of random
						// query as the normal path.
						return pdfNameForDisplayJSP+"?x="+Math.random();
					}
					else if(err.getErrMsg() != null &&
							!err.getErrMsg().equals("")){
						String serverErrorMsg = getTopic().getLastError();
						setErrorMess(lang(), getMsg(lang(), "", "msg.error"), err.getErrMsg(), serverErrorMsg);
						return "errorpage.jsp";
					}
				}
			}
		}

		if(!errorDetected && obj != null)
		{
			// Outside tree folder mode a missing cache file stops the display. In tree folder mode
			// a bad status stops it, using the item's own bubble text instead of a message id.
			if(!getTopic().isTreeFolderMode() && !obj.hasCacheFile()){
				errmessid = "cacheFileMissing";
				debug("getHtml_displaypdf cache status: PAGE_NOT_EXIST");
				errorDetected = true;
			}
			else if(getTopic().isTreeFolderMode() && obj.badStatus()){
				String msg = obj.badStatusBubbleHelp(lang());
				debug("getHtml_displaypdf, treeFolderMode: "+msg);
				errmessid = "";
				directerrmess = msg;
				errorDetected = true;
			}
		}
		// In special display mode no copy is made, and the solbevio page is returned further down.
		if(to != null && !to.isSpecDispMode())
		{
			if(!errorDetected && obj != null && getTopic().getDataPool() != null)
			{
				// The item is selected before copying; any later error deselects it again.
				setSelectedItem(obj);

				//copy the item into the data pool:
				if(sd != null && sd.srvConn() != null)
				{
					if(getTopic() == null){
						errmessid = "noTopic";
						errorDetected = true;
					}
					else if(!getTopic().copyItem(obj, getTopic().getDataPool().getFullname()))
					{
						errmessid = "copyPageFailed";
						cannotCopy = true;
						errorDetected = true;
					}
				}//copy
				
				if(obj != null)
					debug("getHtml_displaypdf.page="+ANencoding.decodeURIfromHTML(obj.getPdfName()));
				else
					debug("getHtml_displaypdf obj=null!");
			}
			// With a topic outside special display mode, any copy failure, and also a request
			// without an id, ends with the message id cannotReadPage.
			if(cannotCopy)
			{
				errmessid = "cannotReadPage";
				errorDetected = true;
			}
		}
		
		if(errorDetected)
		{
			setSelectedItem(null);
			// An empty message id becomes "???" for the lookup, and a direct message replaces the
			// looked-up text.
			String serverErrorMsg = getTopic() != null ? getTopic().getLastError() : "";
			if(errmessid == null || errmessid.equals(""))
				errmessid = "???";
			String mes = getMsg(lang(), "Userdata", errmessid);
			if(directerrmess != null)
				mes = directerrmess;
			debug("getHtml_displaypdf " + mes + " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg);
			return "errorpage.jsp";
		}

		// The display JSP name arrives HTML-encoded and is decoded before use.
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(obj.getPDFdisplayJSPName());
		
		String name = "";
		// In special display mode the result is solbevio.jsp with the encoded JSP name and both
		// ids, for example solbevio.jsp?topic=<name>&pgcount=3&pgid=<id>.
		if(!getTopic().isSpecDispMode())
		{
			//random parameter keeps the browser from showing a cached file:
			name = pdfNameForDisplayJSP+"?x="+Math.random();
			debug("getHtml_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
		}
		else
			name = "solbevio.jsp?topic=" + ANencoding.encodeIDforHTML(pdfNameForDisplayJSP) + "&pgcount=" + itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
			
		debug("getHtml_displaypdf Datei anzeigen... " + name);
		return name;
	}
	/**
	 * Double-page counterpart of getHtml_displaypdf. It finds the pair by itemID through the
	 * topic's item list view and copies it with copyDoubleItem.
	 */
	public String getHtml_displaydoublepdf()
	{
		boolean BREAK_ON_BAD_STATUS = false;
		ANdoubleObject dbl = null;
		String errmessid = "";
		String directerrmess = null;
		boolean cannotCopy = false;
		boolean errorDetected = false;
		
		//notify LoginUserList...
		String sessionID = null;
		if(getTopic() != null)
			sessionID = getTopic().getSessionID();
		LoginUserList.activity(sessionID, getUsername());

		debug("getHtml_displaydoublepdf:start");
		
		if(!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), "User has been logged out!", "");
			return "errorpage.jsp";
		}

		cannotCopy = (itemId < 0);
		cannotCopy = (itemID == null||itemID.length() <= 0);
		errorDetected = cannotCopy;
		debug("getHtml_displaydoublepdf, itemId="+itemID);			
		
		if(!errorDetected && 
		   getTopic() != null && getTopic().getTopicItemListView() != null)
		{
			dbl = getTopic().findDoubleItem(itemID);
			if(dbl == null) {
				errmessid = "objectNotFoundDouble";
				debug("getHtml_displaydoublepdf dblobj is null!");
				errorDetected = true;
			}
			else
				debug("getHtml_displaydoublepdf.PageIndex="+itemID+" dblobj="+dbl);
			
			if(!errorDetected && dbl != null)
			{
				if(!getTopic().isTreeFolderMode() && !dbl.hasCacheFile()){
					errmessid = "cacheFileMissing";
					debug("getHtml_displaydoublepdf cache status: PAGE_NOT_EXIST");
					errorDetected = true;
				}
				else if(BREAK_ON_BAD_STATUS && getTopic().isTreeFolderMode() && dbl.badStatus() && !dbl.emptyPages()){
					String msg = dbl.badStatusBubbleHelp(lang());
					debug("getHtml_displaydoublepdf, treeFolderMode: "+msg);
					errmessid = "";
					directerrmess = msg;
					errorDetected = true;
				}
			}
			
			if(!getTopic().isSpecDispMode())
			{
				debug("getHtml_displaydoublepdf. NOT isSpecDispMode");
				
				// A missing data pool, with no earlier error, reports copyDoubleFailed; after an
				// earlier error the copy is skipped.
				ANpagePool pool = getTopic().getDataPool();
				if(!errorDetected && dbl != null && pool != null)
				{
					//copy the double item into the data pool:
					if(sd != null && sd.srvConn() != null)
					{
						if(getTopic() == null){
							errmessid = "noTopic";
							errorDetected = true;
						}
						else
						{
							debug("getHtml_displaydoublepdf, copying double item...");
							cannotCopy = !getTopic().copyDoubleItem
								(dbl, pool.getFullname());
							if(cannotCopy)
							{
								errmessid = "copyDoubleFailed";
								errorDetected = true;
							}
						}
					}//copy
					
					if(!errorDetected && dbl != null)
						debug("getHtml_displaydoublepdf.page="+ANencoding.decodeURIfromHTML(dbl.getPdfName()));
				}
				else if(!errorDetected)
				{
					errmessid = "copyDoubleFailed";
					errorDetected = true;
				}
			}
			
		}//if getTopic has data
		else {
			errmessid = "noTopic";
			errorDetected = true;
		}
		
		if(errorDetected)
		{
			setSelectedItem(null);
			String serverErrorMsg = getTopic().getLastError();
			if(errmessid == null || errmessid.equals(""))
				errmessid = "???";
			String mes = getMsg(lang(), "Userdata", errmessid);
			if(directerrmess != null)
				mes = directerrmess;

			debug("getHtml_displaydoublepdf " + mes + " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg);
			return "errorpage.jsp";
		}
		
		debug("getHtml_displaydoublepdf: DoubleSide-PDF");
		// The display name comes from getDisplayJSPName and is decoded like the single page.
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(dbl.getDisplayJSPName());
		
		String name = "";
		if(!getTopic().isSpecDispMode())
			name = pdfNameForDisplayJSP+"?x="+Math.random();
		else
		{
			debug("getHtml_displaydoublepdf: solbevio.jsp itemId="+itemID);
			name = "solbevio.jsp?topic=" + ANencoding.encodeIDforHTML(pdfNameForDisplayJSP) + "&pgcount=" + itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
		}
		debug("getHtml_displaydoublepdf Datei anzeigen... " + name);
		return name;
	}
	
	/**
	 * Same as setPgcount, used for forms; a non-numeric value leaves itemId at -1.
	 */
	public void setFormcount(String formCount)
	{
		itemId=-1;
		itemId = Integer.parseInt(formCount);
		debug("setFormCount, ItemID: " + itemId);
	}

  
  /***************************************************************
     * Copies the selected booklet for display and returns the name<br>
     * of the jsp that shows its pdf, or errorpage.jsp on an error<br>
     ***************************************************************/
  public String getHtml_displaybookletpdf() {
	  // Booklet display uses only the numeric itemId, looked up in the topic's booklets. The
	  // booklet is selected and copied into the data pool, and its decoded display JSP name is
	  // returned without a random query.
	  ANbookletObject bookobj = null;
	  String errmessid = "", name = "";
	  debug("getHtml_displaybookletpdf:start"); 
	  if (!loggedIn) {
		setErrorMess(lang(),getMsg(lang(),"","msg.error")
			   ,"User has been logged out!","");
	    return "errorpage.jsp"; } 

	  boolean error = false;
	  // A negative itemId reports noTopic, as does a missing topic or booklet list.
	  if (itemId < 0) error = true; // page not found
	  if (error || getTopic()==null || getTopic().getTopicBooklets()==null) {
		  error = true; errmessid = "noTopic"; }
	  else {
		  bookobj = (ANbookletObject) getTopic().getTopicBooklets().findItem(itemId);
		  if (bookobj==null) { 
			errmessid = "objectNotFoundBooklet"; 
			debug("getHtml_displaybookletpdf obj is null!");
			error = true; } 
		  else {
			debug("getHtml_displaybookletpdf.PageIndex="+itemId+" bookobj="+bookobj);
		  }
	  }
	  
	  if (error || bookobj==null) { // stop here
		error = true;
	  }
	  else { // no error so far 
		// A missing data pool reports copyBookletFailed.
		if (!error && bookobj!=null && getTopic().getDataPool()!=null) { 
			setSelectedItem(bookobj);
			if (sd!=null && sd.srvConn()!=null) {
				if (getTopic()==null) error = true; 
				else {
				  if (!getTopic().copyBooklet(bookobj, getTopic().getDataPool().getFullname())) {
					errmessid = "copyBookletFailed"; error = true; } 
				}
			}
			if (bookobj!=null)
			  debug("getHtml_displaybookletpdf.page=" + ANencoding.decodeURIfromHTML(bookobj.getPdfName()));
		} 
		else { errmessid = "copyBookletFailed"; error = true; }
	  }
	  if (error) { // stop here!
		setSelectedItem(null);
		String serverErrorMsg = getTopic()!=null ? getTopic().getLastError() : "";
		debug("getHtml_displaybookletpdf " + getMsg(lang(), "Userdata", errmessid) + " -> errorpage.jsp");
		setErrorMess(lang(),getMsg(lang(),"","msg.error")
			  ,getMsg(lang(), "Userdata", errmessid),serverErrorMsg);
		return "errorpage.jsp";
	  } 
	  else {
		debug("getHtml_displaybookletpdf, getPDFdisplayJSPName()="+bookobj.getPDFdisplayJSPName());
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(bookobj.getPDFdisplayJSPName());
		name = pdfNameForDisplayJSP;
		debug("getHtml_displaybookletpdf Datei anzeigen... "+name);
		return name;
	  }
  } // end getHtml_displaybookletpdf
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Seitenlänge / Anzahl an Listeneinträge
   */
  public String getHtml_linesdispopts() {
	  // Offers 4, 8, 16, 24, 32, 48, 64 and 128 lines plus 1000, labeled with the localized "all"
	  // text. The stored text list length is marked selected, so a stored value outside this set
	  // leaves no option selected.
	  StringBuffer buf = new StringBuffer();
	  if (getPageListDispLen()==4)
		  buf.append("<option class=\"an-optmenu\" selected value=\"4\">4</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"4\">4</option>\n");
	  if (getPageListDispLen()==8)
		  buf.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");
	  if (getPageListDispLen()==16)
		  buf.append("<option class=\"an-optmenu\" selected value=\"16\">16</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"16\">16</option>\n");
	  if (getPageListDispLen()==24)
		  buf.append("<option class=\"an-optmenu\" selected value=\"24\">24</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"24\">24</option>\n");
	  if (getPageListDispLen()==32)
		  buf.append("<option class=\"an-optmenu\" selected value=\"32\">32</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"32\">32</option>\n");
	  if (getPageListDispLen()==48)
		  buf.append("<option class=\"an-optmenu\" selected value=\"48\">48</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"48\">48</option>\n");
	  if (getPageListDispLen()==64)
		  buf.append("<option class=\"an-optmenu\" selected value=\"64\">64</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"64\">64</option>\n");
	  if (getPageListDispLen()==128)
		  buf.append("<option class=\"an-optmenu\" selected value=\"128\">128</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"128\">128</option>\n");
	  if (getPageListDispLen()==1000)
		  buf.append("<option class=\"an-optmenu\" selected value=\"1000\">"+getMsgHtml(lang(),"Userdata","html.all")+"</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"1000\">"+getMsgHtml(lang(),"Userdata","html.all")+"</option>\n");
	  return buf.toString();
  }

  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Seitenlänge / Anzahl der angezeigten Bilder<br>
   * fuer die Icon-Ansicht (nicht Listenansicht)
   */
  public String getHtml_iconlinesdispopts() {
	  // The same options, marked for the icon list's stored length.
	  StringBuffer buf = new StringBuffer();
	  if (getIconPageListDispLen()==4)
		  buf.append("<option class=\"an-optmenu\" selected value=\"4\">4</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"4\">4</option>\n");
	  if (getIconPageListDispLen()==8)
		  buf.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");
	  if (getIconPageListDispLen()==16)
		  buf.append("<option class=\"an-optmenu\" selected value=\"16\">16</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"16\">16</option>\n");
	  if (getIconPageListDispLen()==24)
		  buf.append("<option class=\"an-optmenu\" selected value=\"24\">24</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"24\">24</option>\n");
	  if (getIconPageListDispLen()==32)
		  buf.append("<option class=\"an-optmenu\" selected value=\"32\">32</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"32\">32</option>\n");
	  if (getIconPageListDispLen()==48)
		  buf.append("<option class=\"an-optmenu\" selected value=\"48\">48</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"48\">48</option>\n");
	  if (getIconPageListDispLen()==64)
		  buf.append("<option class=\"an-optmenu\" selected value=\"64\">64</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"64\">64</option>\n");
	  if (getIconPageListDispLen()==128)
		  buf.append("<option class=\"an-optmenu\" selected value=\"128\">128</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"128\">128</option>\n");
	  if (getIconPageListDispLen()==1000)
		  buf.append("<option class=\"an-optmenu\" selected value=\"1000\">"+getMsgHtml(lang(),"Userdata","html.all")+"</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"1000\">"+getMsgHtml(lang(),"Userdata","html.all")+"</option>\n");
	  return buf.toString();
  }


  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Spaltenanzahl<br>
   * @param onlyone nur eine Spalte anbieten
   * @return String mit HTML-Code für DropDown-Menü
   */
  public String get_colsdispopts(boolean onlyone) {
	  // With onlyone, a single selected one-column option is returned. Otherwise columns 1 to 10
	  // are offered with the text list's stored count selected.
	  if (onlyone) return "<option selected value=\"1\"> 1 </option>\n";
	  StringBuffer buf = new StringBuffer();
	  if (getPageListDispCols()==1) 		  
		  buf.append("<option class=\"an-optmenu\" selected value=\"1\"> 1 </option>\n");	
	  else													  
		  buf.append("<option class=\"an-optmenu\" value=\"1\"> 1 </option>\n");			  
	  if (getPageListDispCols()==2)		 									
		  buf.append("<option class=\"an-optmenu\" selected value=\"2\"> 2 </option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"2\"> 2 </option>\n");		 			
	  if (getPageListDispCols()==3)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"3\"> 3 </option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"3\"> 3 </option>\n");		 	
	  if (getPageListDispCols()==4)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"4\"> 4 </option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"4\"> 4 </option>\n");		 	
	  if (getPageListDispCols()==5)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"5\"> 5 </option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"5\"> 5 </option>\n");		 	
	  if (getPageListDispCols()==6)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"6\">6</option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"6\">6</option>\n");		 	
	  if (getPageListDispCols()==7)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"7\">7</option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"7\">7</option>\n");		 	
	  if (getPageListDispCols()==8)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");		 	
	  if (getPageListDispCols()==9)						 					
		  buf.append("<option class=\"an-optmenu\" selected value=\"9\">9</option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"9\">9</option>\n");		 	
	  if (getPageListDispCols()==10)						  					
		  buf.append("<option class=\"an-optmenu\" selected value=\"10\">10</option>\n");
	  else												 					
		  buf.append("<option class=\"an-optmenu\" value=\"10\">10</option>\n");		 	
	  return buf.toString();	
	 } // get_colsdispopts
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Spaltenanzahl bei der Anzeige von Elementen als <b>Liste</b><br>
   */
  public String getHtml_colsdispopts() {
	  // The text list (type 0) gets the single-column choice, and other types get the full range.
	  return get_colsdispopts(getPageListType()==0);
  }

  /**
   * The full column range regardless of list type.
   */
  public String getHtml_allcolsdispopts() {
	  return get_colsdispopts(false);
  }
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Spaltenanzahl bei der Anzeige von Elementen als <b>iCon</b><br>
   */
  public String getHtml_iconcolsdispopts() {
	  // Icon list columns 1 to 10, with the stored icon column count selected.
	  StringBuffer buf = new StringBuffer();
	  if (getIconPageListDispCols()==1)
		  buf.append("<option class=\"an-optmenu\" selected value=\"1\"> 1 </option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"1\"> 1 </option>\n");
	  if (getIconPageListDispCols()==2)
		  buf.append("<option class=\"an-optmenu\" selected value=\"2\"> 2 </option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"2\"> 2 </option>\n");
	  if (getIconPageListDispCols()==3)
		  buf.append("<option class=\"an-optmenu\" selected value=\"3\"> 3 </option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"3\"> 3 </option>\n");
	  if (getIconPageListDispCols()==4)
		  buf.append("<option class=\"an-optmenu\" selected value=\"4\"> 4 </option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"4\"> 4 </option>\n");
	  if (getIconPageListDispCols()==5)
		  buf.append("<option class=\"an-optmenu\" selected value=\"5\"> 5 </option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"5\"> 5 </option>\n");
	  if (getIconPageListDispCols()==6)
		  buf.append("<option class=\"an-optmenu\" selected value=\"6\">6</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"6\">6</option>\n");
	  if (getIconPageListDispCols()==7)
		  buf.append("<option class=\"an-optmenu\" selected value=\"7\">7</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"7\">7</option>\n");
	  if (getIconPageListDispCols()==8)
		  buf.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");
	  if (getIconPageListDispCols()==9)
		  buf.append("<option class=\"an-optmenu\" selected value=\"9\">9</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"9\">9</option>\n");
	  if (getIconPageListDispCols()==10)
		  buf.append("<option class=\"an-optmenu\" selected value=\"10\">10</option>\n");
	  else
		  buf.append("<option class=\"an-optmenu\" value=\"10\">10</option>\n");
	  return buf.toString();	
	 } // getHtml_iconcolsdispopts
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Sortierung der Elemente; die Sortierung nach Formular<br>
   * wird nur im Bestellmodus angeboten
   */
  public String getHtml_sortingopts() {
	  // Sort codes: 0 and 8 by status, 1 and 2 by page number, 5 and 6 by name, 3 and 4 by date,
	  // and only in order mode 7 and 12 by form. The topic's current sort, or 0 without a topic,
	  // is marked selected.
	  boolean orderMode = to!=null && to.isOrderMode();
	  StringBuffer buf = new StringBuffer();
	  int sort = 0;
	  if (to!=null) sort = to.getSort();  
	  if (sort==0) buf.append("<option class=\"an-optmenu\" selected value=\"0\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"0\">"+getMsgHtml(lang(),"Userdata","html.sortbystatus")+"</option>\n");
	  if (sort==8) buf.append("<option class=\"an-optmenu\" selected value=\"8\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"8\">"+getMsgHtml(lang(),"Userdata","html.sortbystatusInv")+"</option>\n");
	  if (sort==1) buf.append("<option class=\"an-optmenu\" selected value=\"1\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"1\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumUp")+"</option>\n");
	  if (sort==2) buf.append("<option class=\"an-optmenu\" selected value=\"2\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"2\">"+getMsgHtml(lang(),"Userdata","html.sortbypgnumDown")+"</option>\n");
	  
	  if (sort==5) buf.append("<option class=\"an-optmenu\" selected value=\"5\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"5\">"+getMsgHtml(lang(),"Userdata","html.sortbynameAZ")+"</option>\n");
	  if (sort==6) buf.append("<option class=\"an-optmenu\" selected value=\"6\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"6\">"+getMsgHtml(lang(),"Userdata","html.sortbynameZA")+"</option>\n");

	  if (sort==3) buf.append("<option class=\"an-optmenu\" selected value=\"3\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"3\">"+getMsgHtml(lang(),"Userdata","html.sortbydateyoungest")+"</option>\n"); 
	  if (sort==4) buf.append("<option class=\"an-optmenu\" selected value=\"4\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n");
	  else buf.append("<option class=\"an-optmenu\" value=\"4\">"+getMsgHtml(lang(),"Userdata","html.sortbydateoldest")+"</option>\n");
	  
	  // the additional items are only shown if the topic is in order mode:
	  if (orderMode) {
		  if (sort==7) buf.append("<option class=\"an-optmenu\" selected value=\"7\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n");
		  else buf.append("<option class=\"an-optmenu\" value=\"7\">"+getMsgHtml(lang(),"Userdata","html.sortbyform")+"</option>\n");
	  }
	  if (orderMode) {
		  if (sort==12) buf.append("<option class=\"an-optmenu\" selected value=\"12\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n");
		  else buf.append("<option class=\"an-optmenu\" value=\"12\">"+getMsgHtml(lang(),"Userdata","html.sortbyformdown")+"</option>\n");
	  }
	  return buf.toString();	
  } // getHtml_sortingopts
    
  /**
   * Sorting options of a individual topiclist<br>
   * Make a <option> selection code for browser selection fields<br>
   */
  public String getHtml_topicsortingopts() {
	  StringBuffer buf = new StringBuffer();
	  int sort = 0;
	  String sel = "";
	  // Topic list sorting: name A to Z as 0 and the rest from ANtopicList constants, with the
	  // user's stored sorting selected.
	  sort = getTopicSorting(); 
	  if (sort==0) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+0+"\">"
		+getMsgHtml(lang(),"Userdata","html.sortbyonameAZ")+"</option>\n");
	  if (sort==ANtopicList.SORTBYNAME_Z_A) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYNAME_Z_A+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyonameZA")+"</option>\n");
	  if (sort==ANtopicList.SORTBYCOMPANY_A_Z) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYCOMPANY_A_Z+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbycompanyAZ")+"</option>\n");
	  if (sort==ANtopicList.SORTBYCOMPANY_Z_A) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYCOMPANY_Z_A+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbycompanyZA")+"</option>\n");
	  if (sort==ANtopicList.SORTBYSERVER_A_Z) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYSERVER_A_Z+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyserverAZ")+"</option>\n");
	  if (sort==ANtopicList.SORTBYSERVER_Z_A) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYSERVER_Z_A+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyserverZA")+"</option>\n");
	  if (sort==ANtopicList.SORTBYMASTER) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.SORTBYMASTER+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbymaster")+"</option>\n");
	  return buf.toString();	
  } // getHtml_topicsortingopts
  
  /**
   * private help function for 
   * Make a <option> selection code for browser selection fields<br>
   * of a individual topiclist
   */
  private String emit_topicdispnamemenu(int dispmode, boolean enableEmpty) {
	  // enableEmpty adds an empty choice with value 0 first. The three name kinds come from
	  // ANtopicList constants.
	  String s = "", sel = "";
	  if (enableEmpty) {
		  if (dispmode==0) sel="selected"; else sel="";
		  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+0+"\">"
			+getMsgHtml(lang(),"Userdata","html.dispmodeempty")+"</option>\n"); }
	  if (dispmode==ANtopicList.DISPNAME_SHORTNAME) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.DISPNAME_SHORTNAME+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodeshortname")+"</option>\n");
	  if (dispmode==ANtopicList.DISPNAME_DESC) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.DISPNAME_DESC+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodedesc")+"</option>\n");
	  if (dispmode==ANtopicList.DISPNAME_NUMBER) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+ANtopicList.DISPNAME_NUMBER+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodenum")+"</option>\n");
	  return s;
  }
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * of a individual topiclist
   */
  public String getHtml_topicdispnamesel() {
	  // Three selects named dispname-1 to dispname-3, built from the stored mode string. The first
	  // has no empty choice and shows the short name when its stored part is 0 or less.
	  StringBuffer buf = new StringBuffer();
	  int mode1=0, mode2=0, mode3=0;
	  String modestr = getTopicDispNameMode();
	  mode1 = User.getTopicDispNameMode1(modestr);
	  mode2 = User.getTopicDispNameMode2(modestr);
	  mode3 = User.getTopicDispNameMode3(modestr);
	  if (mode1<=0) mode1 = ANtopicList.DISPNAME_SHORTNAME;
	  buf.append("<select class=\"an-selmenu\" name=\"dispname-1\">\n");
	  buf.append(emit_topicdispnamemenu(mode1, false));
	  buf.append("</select>\n");
	  buf.append(" + ");
	  buf.append("<select class=\"an-selmenu\" name=\"dispname-2\">\n");
	  buf.append(emit_topicdispnamemenu(mode2, true));
	  buf.append("</select>\n");
	  buf.append(" + ");
	  buf.append("<select class=\"an-selmenu\" name=\"dispname-3\">\n");
	  buf.append(emit_topicdispnamemenu(mode3, true));
	  buf.append("</select>\n");
	  return buf.toString();	
  } // getHtml_topicdispnamesel

    /**
     * Shows a mailto link when sd has a non-empty address. The href is numerically HTML-encoded,
     * and the localized mail text serves as both subject and link text.
     */
    public String getHtml_email_adr() {
        if ((sd != null) && !sd.email().equals("")) {
            StringBuffer buf = new StringBuffer();
            String encoded = ANencoding.encodeStringNumHTMLCode("mailto:" + sd.email());
            String corr = getMsg(lang(), "dradanix", "mail");
            buf.append("<A HREF=" + encoded + "?subject=" + corr + ">" + corr + "</A>");
            return buf.toString();
        }
        return "";
    }

    /**
     * Stores the message id in the HTTP session. Clearing stores "" instead of removing the
     * attribute, and getHtml_error_msg treats "" as no message.
     */
    public static void setErrorMsg( HttpSession session, String msgId ) {
        session.setAttribute(ERROR_MSG_ID, msgId);
        debug("setErrorMsg, msgId=" + msgId);
    }

    public static void clearErrorMsg( HttpSession session ) {
        session.setAttribute(ERROR_MSG_ID, "");
        debug("clearErrorMsg");
    }

    /**
     * Reads the id back from the session and renders one red table row with the localized, escaped
     * text, or "" when no id is set.
     */
    public String getHtml_error_msg( HttpSession session ) {
        String errorMsgId = (String) session.getAttribute(ERROR_MSG_ID);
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
                error = getMsg(lang(), "", errorMsgId);
            }
            buf.append("<tr>");
            buf.append("<td valign=\"top\">\n");
            buf.append("  <font color=\"#ff0000\"><img src=\"errorArrow_8x12.gif\" width=\"8\" height=\"12\" hspace=\"0\" vspace=\"0\" alt=\" \" border=\"0\" title=\"\">\n");
            buf.append("    " + LanguageBundle.escapeHtml(error) + "\n");
            buf.append("  </font>\n");
            buf.append("</td>");
            buf.append("</tr>\n");
            return buf.toString();
        }
        return "";
    }

    /**
     * The navigation getters return nav-selected for their page names, compared
     * case-insensitively, and plain otherwise. The order tab checks the home page name.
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
     * The language selectors compare lang() case-insensitively with a fixed name and return
     * selected or norm.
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
     * Login page variant: uses lang() after a user choice and the browser language otherwise, with
     * German when that is null or empty.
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
     * With JavaScript and a tree folder topic this returns a setlang call with a three-letter
     * code; otherwise the literal text null for the attribute.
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
     * The text radio is checked unless a user has a non-zero list type, so it is the default
     * without a user. The icon radio needs type 1.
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

    /**
     * Same window is the default without a user; new window needs the stored flag.
     */
    public String getHtml_newwindow_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getPDFinNewWindow() ) {
                return "checked=\"checked\"";
            }
        }
        return "";
    }

    public String getHtml_samewindow_checked() {
        if( (sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)) {
            if( sd.udb().getUser().getPDFinNewWindow() ) {
                return "";
            }
        }
        return "checked=\"checked\"";
    }

    /**
     * Neither processing radio is checked without a user.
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
     * HTML upload is checked for modes below 1 and applet upload for exactly 1. Without a user
     * neither is checked.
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
     * Normal size is checked whenever getSmallSize is false, including without a user.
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
     * Fixed: "with overview" is always checked, matching getTextListWithOvw.
     */
    public String getHtml_textListWithOvw_checked() {
        return "checked=\"checked\"";
    }

    public String getHtml_textListWithoutOvw_checked() {
        return "";
    }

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
     * Each login text falls back to LanguageBundle's HTML message for lang() when initResources
     * left it null, and that value is kept afterwards.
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

    /**
     * Description of the selected order, or "" when none is selected.
     */
    public String getOrderdesc() {
        if( getSelectedOrder() == null ) {
            return "";
        }
        return getSelectedOrder().getDesc();
    }

    /**
     * The registered user's name. An admin session without a user shows a fixed label, and any
     * other case gives "".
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
     * Short version inside a div whose tooltip holds the release label and the release tag.
     */
    public String gethtml_versionShort() {
        return "<div title=\"" + getLogin_release() + ": " + gethtml_release() + "\">" +
                         "&nbsp;&nbsp;" + VersionNum.getShortHTML() + "</div>";
    }

    /**
     * Server label for the page: "??" without server objects. In multi-server mode it lists the
     * active servers the user may access, by description or by name, marking the master with [M].
     * Otherwise it lists the hosts of connected, authorized connections. An empty result gives
     * "--".
     */
    public String gethtml_server() {

        // erst mal ueberpruefen, ob eine Serververbindung besteht...
        if( (sd() == null) || (sd().srvObjs() == null) ) {
            return "??";
        }

        if( (sd != null) && (sd.srvConn() != null) && sd().srvConn().multiServerMode() ) { // es gibt mehrere Server, auf denen gesucht wird

            debug("gethtml_server, multiserver...");
            String allserver = "";
            // Example: an active, accessible master described as "Main" and a server B without a
            // description give "Main[M], B".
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
     * Day.month.year without zero padding, from the default Calendar. Calendar months start at 0,
     * hence the + 1.
     */
    public String gethtml_date() {
        Calendar rightNow = Calendar.getInstance();
        return( "" + rightNow.get(Calendar.DAY_OF_MONTH) + "." +
                     (rightNow.get(Calendar.MONTH)+1) + "." +
                      rightNow.get(Calendar.YEAR)
        );
    }

    /**
     * Options page for the current list type.
     */
    public String getPageListOptPage() {
        if( getPageListType() == 0 ) {
            debug("getPageListOptPage: TEXT-LIST-TYPE");
            return "dradanix_pages_textlistopt.jsp";
        }
        debug("getPageListOptPage: ICON-LIST-TYPE");
        return "dradanix_pages_iconlistopt.jsp";
    }

    /**
     * The full button set appears only with a selected topic object and a topic that has items.
     */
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
        // Both helpers look for the logo as JPG, GIF or PNG, in /customer or in the application
        // root. Callers treat "" as not found.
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

        // Finds the login logo: the server configuration's name with its suffix stripped, else the
        // default logo's base name, looked up in /customer and in the application root. The
        // customer file is copied when the root copy is missing, older or of a different size. A
        // root file is remembered in loginlogofilename and the template page is returned;
        // otherwise the static default page.
        debug("getLoginLogoPage: applicationRoot=" + applicationRootDir);

        String loginLogo = "";
        String loginLogoFile = "";
        if(    (sd != null)
            && (sd.srvObjs() != null)
            && (sd.srvObjs().getLoginLogo() != null)
            && !sd.srvObjs().getLoginLogo().equals("")
        ) {
            debug("getLoginLogoPage: trying ServerConf Logo ["+sd.srvObjs().getLoginLogo()+"]...");
            String srvConfLogoName = DirAcces.stripAnySuffix(sd.srvObjs().getLoginLogo());
            loginLogo = checkForLogoInCustomer(srvConfLogoName);
            loginLogoFile = checkForLogoInPacketRoot(srvConfLogoName);
        }
        // Also taken when the configured logo exists only in the application root, because only
        // the customer lookup is tested.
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
            // A failed copy leaves dstName as "", so the static default page is returned.
            String dstName = copyLogoFile(loginLogo, applicationRootDir, false);
            if( dstName.equals("") ) {
                warn("getLoginLogoPage: Couldn't copy login logo "+loginLogo+"into "+applicationRootDir);
            }
            else {
                debug("getLoginLogoPage: "+loginLogo+" copied.");
            }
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

        if( !loginLogoFile.equals("") ) {
            String basename = DirAcces.excludePath(loginLogoFile);
            debug("getLoginLogoPage: base loginLogoFile=" + basename);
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

        // Besides the documented order, choosing an image logo stores its base name in
        // customerlogofilename. The server configuration's no-overlap flag then chooses between
        // the two templates.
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

        // loginLogo is compared with companyLogo to tell whether the company logo is only the
        // login logo fallback that setCustomerLogo stores.
        String loginLogo = null;
        if( sd != null ) {
            loginLogo = loginlogofilename;
        }

        String customerLogo = null;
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
            // Only the .html suffix counts here, compared case-insensitively.
            if( DirAcces.suffixOf(companyLogo).equalsIgnoreCase(".html") ) { // Case 4
                debug("getCustomerLogoPage, using HTML: "+companyLogo);
                return companyLogo;
            }
            else {
                // The company logo name is looked up as given. When neither a customer copy nor a
                // root copy exists, customerlogofilename stays empty and the default page is
                // returned.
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
                    custLogoInRoot = dstName;
                }

                String basename = DirAcces.excludePath(custLogoInRoot);
                customerlogofilename = basename;
                if( !customerlogofilename.equals("") ) { // Case 5 verifiziert
                    debug("getCustomerLogoPage, using Logo-Images with: "+customerlogofilename+" in dradanix_customer_logo_template.jsp");
                    if( (sd != null) && (sd.srvObjs() != null) && sd.srvObjs().getDontOverlapLogo()) {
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

    /**
     * Copy 'srcfile' from the customer directory into 'dstdir'
     * if it is not there yet, or if the customer file is newer
     * or differs in size. Returns the file name inside the
     * application root (the copied one if a copy happened),
     * or an empty string if 'dstdir' or the source file is missing.
     *
     * The parameter 'srcfile' is expected to be either a file name
     * relative to the customer directory, or a path starting with '/'.
     *
     * Note 'dstdir' can be set to null, which then, instead,
     * takes the application root directory.
     */
    private String syncFile(String srcfile, String dstdir) {
        // The destination must be an existing directory and the customer file must exist. When
        // only the directory is missing, a warning is logged.
        debug("syncFile: applicationRoot="+applicationRootDir);
        if (dstdir==null) {
            debug("syncFile: dstdir="+dstdir+" will be set to applicationRoot...");
            dstdir=applicationRootDir; //!
        } else {
            debug("syncFile: dstdir="+dstdir);
        }
        String custname=srcfile;
        if (!srcfile.startsWith("/")) {
            custname = DirAcces.includePath("/customer",srcfile);
        }
        if (DirAcces.dirExists(dstdir) && DirAcces.fileExists(custname)) {
            // An absolute source is reduced to its base name, so the logo lookups search /customer
            // and the application root by that name.
            if (srcfile.startsWith("/")) {
                srcfile = DirAcces.excludePath(srcfile);
            }
            String fileInCust    = checkForLogoInCustomer(srcfile);
            String fileInAppRoot = checkForLogoInPacketRoot(srcfile);
            debug("syncFile: fileInCust="+fileInCust);
            debug("syncFile: fileInAppRoot="+fileInAppRoot);
            // A copy is attempted only when a customer file was found. It always goes to dstdir,
            // while the comparison is made against the application root.
            if ( ((fileInAppRoot==null)||(fileInAppRoot.equals(""))) ||
                  DirAcces.isNewer(fileInCust,fileInAppRoot) ||
                  DirAcces.sizesDiffer(fileInCust,fileInAppRoot) ) {
                if (!fileInCust.equals("")) {
                    // login logo file was not in packet directory,
                    // or login logo file was changed in customer section!
                    debug("syncFile: copying "+fileInCust+"...");
                    String dstname  = copyLogoFile(fileInCust, dstdir, false);
                    if ((dstname!=null)&&(!dstname.equals(""))) {
                        debug("syncFile: "+fileInCust+" copied.");
                    } else {
                        warn("syncFile: Couldn't copy login logo "+fileInCust+"into "+dstdir);
                    }
                    fileInAppRoot = dstname;
                }
            }
            debug("syncFile: resulting fileInAppRoot="+fileInAppRoot);
            return fileInAppRoot;
        } else {
            if (DirAcces.fileExists(custname))
                warn("syncFile: dir "+dstdir+" is not there or not acessable!");
        }
        return "";
    }

    /**
     * Synchronizes one fixed icon file from /customer into the application root; the returned name
     * is not used.
     */
    public void syncCustFiles() {
        String dummy="";
        dummy=syncFile("apple-touch-icon.png",null);
    }

    public String gethtml_loginlogofilename()
    {
        // The scaling class is used when forced locally or requested by the server configuration.
        String clss = "logo-img";
        if (    defaulLogoScaling
             || (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getScaleLogo())
           )
            clss = "logo-img-with-scaling";
        return "<img class=\""+clss+"\" src=\""+loginlogofilename+"\" " +
               "alt=\"Proofline Viewer\"/>\n" ;
    }
    public String gethtml_customerlogofilename()
    {
        String clss = "logo-img";
        // An image tag is returned only with sd set and a non-empty company logo name; otherwise a
        // single space.
        if (    sd!=null
             && (sd.srvObjs()!=null || customerlogofilename!=null)
             && !customerlogofilename.equals("")
           ) {
            if (    defaulLogoScaling
                    || (sd!=null && sd.srvObjs()!=null && sd.srvObjs().getScaleLogo())
                )
               clss = "logo-img-with-scaling";
            return "<img class=\""+clss+"\" src=\""+customerlogofilename+"\" " +
                   "alt=\"Proofline Viewer\" title=\"Proofline Viewer\"/>\n" ;
        }
        return " ";
    }

    public String gethtml_clientlogofilename()
    {
        // Returns "" without user infos and a single space when the user infos carry no logo.
        String clss = "client-img";
        if (sd!=null && sd.userInfos()!=null) {
            String userlogo = sd.userInfos().getLogo();
            if (userlogo!=null && !userlogo.equals("")) {
                debug("gethtml_clientlogofilename, returning: "+userlogo);
                return "<img class=\""+clss+"\" src=\""+userlogo+ "\""+
                       " alt=\"Proofline Viewer\"/>\n";
            } else {
                return " ";
            }
        } else {
            return "";
        }
    }
    public String gethtml_uploadbutton()
    {
        // Upload button shown when the topic reports the selected object as UPLOADABLE.
        ANtopicObject topObj = getSelectedTopic();
        if ((topObj!=null) && (to.hasProperty(ANtopicObject.UPLOADABLE,topObj))) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","uploadButton");
            buf.append("<span>");
            buf.append("  <input class=\"button-gray\" type=\"submit\" name=\"upload\"");
            buf.append("         value=\""+buttontext+"\" />");
            buf.append("</span>");
            debug("gethtml_uploadbutton: UPLOADABLE"+buttontext);
            return buf.toString();
        } else {
            debug("gethtml_uploadbutton: NOT UPLOADABLE");
            return "";
        }
    }
    public String gethtml_mailbutton()
    {
        // A CC string on the selected topic object enables the button. Without one, ANclient's old
        // topic list flag lets a non-empty session e-mail address enable it.
        boolean enableMailButton = false;

        // Check whether the selected topic object has a CC mail string:
        if( getSelectedTopic()!=null &&
            getSelectedTopic().getCC()!=null &&
            !getSelectedTopic().getCC().equals("")){
          enableMailButton = getSelectedTopic()!=null &&
              getSelectedTopic().getCC()!=null &&
              !getSelectedTopic().getCC().equals("");
        }else{
          // Old topic list version: use the session's e-mail address instead:
          if(ANclient.getTopicListIsOldVersion && sd != null){
        	  enableMailButton = (!sd.email().equals(""));
          }
        }

        if(enableMailButton){
          StringBuffer buf = new StringBuffer();
          String buttontext = getMsgHtml(lang(),"dradanix","mailButton");
          buf.append("<div id=\"dradanix-iconbutton2\">");

          buf.append("<span id=\"dradanix-iconbutton-mail\" class=\"plain\">");
          buf.append("  <input type=\"image\" name=\"mail\"");
          buf.append("         value=\""+buttontext+"\"");
          buf.append("         src=\"transparent-1x1.png\" style=\"width: 48px; height: 48px;\"");
          buf.append("         title=\""+buttontext+"\"");
          buf.append("         align=\"middle\" />");
          buf.append("</span>");

          buf.append(" </div>");

          return buf.toString();
        } else {
            debug("gethtml_mailbutton: KEIN BUTTON");
        }
        return "";
    } // gethtml_mailbutton

    /**
    * Emit the 'upload' button as an embedded option->ul->li-
    * part of the menu bar. If no 'upload' is selectable
    * at all (or no topic selected), return the space character.
    **/
    public String gethtml_uploadcard() {
      // Wraps innerHtml_uploadcard.
      StringBuffer buf = new StringBuffer();
      buf.append(innerHtml_uploadcard());
      return buf.toString();
    }
    /**
    * Emit the 'upload' button as an embedded option->ul->li-
    * part of the menu bar. If no 'upload' is selectable
    * at all (or no topic selected), return the space character.
    **/
    public String innerHtml_uploadcard() {
        // Returns a single space when the card should not show: wrong page, tree folder topic type
        // 2, or a selected object that is not uploadable.
        if (!showUploadcard()) {
            debug("gethtml_uploadcard: NOT UPLOADABLE");
            return " ";
        }
        ANtopicObject topObj = getSelectedTopic();
        if ( (to!=null) && (to.getTopicType() == 2) )
            return " ";
        boolean hasProp = to.hasProperty(ANtopicObject.UPLOADABLE, topObj);
        if ((topObj!=null) && (hasProp)) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","menu.upload");
            buf.append("<li id=\"artnettab-upload\"");
            buf.append("    class=\""+getHtml_upload_selected()+"\">");
            // Umbruch: wenn JS aktiviert, dann wird ein einfacher Button verwendet und JS uebernimmt, ansonsten ein submit
            if (withJavaScript() && getAppletUpload()) {
                // With JavaScript and applet upload, the button sends the upload action by script;
                // otherwise it is a submit named upload.
                String onclick = " onclick=\"xmlhttp.sendAction('upload');\"";
                buf.append("  <input  type=\"button\" "+onclick);
                buf.append(" value=\""+buttontext+"\"/>");
            } else {
                buf.append("  <input type=\"submit\" name=\"upload\"");
                buf.append(" value=\""+buttontext+"\"/>");
            }
            buf.append("</li>");
            debug("gethtml_uploadcard: topic ["+topObj.getDesc()+"] UPLOADABLE");
            return buf.toString();
        } else {
            debug("gethtml_uploadcard: NOT UPLOADABLE");
        }
        return " ";
    } // gethtml_uploadcard()

    /**
    * Emit the 'Check' button as an embedded option->ul->li-
    * part of the menu bar.
    **/
    public String gethtml_checkcard() {
        // The check and protocol cards appear only when not on an order page.
        if (!onOrderJSP) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","menu.check");
            buf.append("<li id=\"artnettab-check\"");
            buf.append("    class=\""+getHtml_check_selected()+"\">");
            buf.append("  <input type=\"submit\" name=\"menu-selected-check\"");
            buf.append("         value=\""+buttontext+"\"/>");
            buf.append("</li>");
            debug("gethtml_checkcard: CHECK-CARD");
            return buf.toString();
        } else {
            debug("gethtml_checkcard: NO CHECK-CARD");
        }
	return "";
    }
    /**
    * Emit the 'Protocol' button as an embedded option->ul->li-
    * part of the menu bar.
    **/
    public String gethtml_protocolcard() {
        if (!onOrderJSP) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","menu.protocol");
            buf.append("<li id=\"artnettab-protocol\"");
            buf.append("    class=\""+getHtml_protocol_selected()+"\">");
            buf.append("  <input type=\"submit\" name=\"menu-selected-protocol\"");
            buf.append("         value=\""+buttontext+"\"/>");
            buf.append("</li>");
            debug("gethtml_protocolcard: PROTOCOL-CARD");
            return buf.toString();
        } else {
            debug("gethtml_protocolcard: NO PROTOCOL-CARD");
        }
	return "";
    }
    /**
    * Emit the 'Prefer' button as an embedded option->ul->li-
    * part of the menu bar.
    **/
    public String gethtml_prefercard() {
        StringBuffer buf = new StringBuffer();
        String buttontext = getMsgHtml(lang(),"dradanix","menu.envset");
        String name = "";
        // The submit name tells whether the preferences were opened from an order page or from a
        // pages view.
        if (onOrderJSP)
          name="menu-selected-envset";
        else
          name="menu-selected-envset-pages";
        buf.append("<li id=\"artnettab-prefer\"");
        buf.append("    class=\""+getHtml_prefer_selected()+"\">");
        buf.append("  <input type=\"submit\" name=\""+name+"\"");
        buf.append("         value=\""+buttontext+"\"/>");
        buf.append("</li>");
        debug("gethtml_prefercard: PREFER-CARD");
        return buf.toString();
    }

    /**
     * The topic's history HTML when both the topic and sd exist.
     */
    public String getHtml_history_list(){
        if( to !=null && sd!=null){
          return to.getHistoryHtml();
        }else return "";
    }

    public String getHistory_buttons_atTop(){

      return "dradanix_protocol_buttons.jsp";
    }

    /**
     * The bottom buttons repeat the top ones only for histories of more than 10 entries.
     */
    public String getHistory_buttons_atBottom(){
      if (to!=null && to.getHistorylist()!=null) {
          debug("getHistory_buttons_atBottom, size()="+to.getHistorylist().size());
      }
      // buttons at the bottom only for long histories
      if( to !=null && sd!=null && to.getHistorylist()!=null &&
          to.getHistorylist().size() > 10 ){
        return getHistory_buttons_atTop();
      }else{
        debug("getHistory_buttons_atBottom, display nobuttons");
        return "dradanix_pages_nobuttons.jsp";
      }
    }

    /**
     * Booklet table for the selected order: a message when none is selected, otherwise the heading
     * and the topic's booklet HTML.
     */
    public String getHtml_booklet_table()
    {
        if(to==null) return "";
        StringBuffer    buf = new StringBuffer();
        buf.append("");

        if (orderlist==null) return buf.toString();

	    if (orderlist.selected()==null || orderlist.selected().equals(""))
	    {
	        buf.append(emitNoOrderSelected());
	        return buf.toString();
	    }

	    debug("getHtml_booklet_table, starting...");
	    buf.append(getHeading());
        buf.append(to.getBookletHtml());
        debug("...end [getHtml_booklet_table].");
        return buf.toString();
    } // getHtml_booklet_table()

    public String getItemID() {
        return itemID;
    }
    public String getPgId() {
        return getItemID();
    }
    /**
    * Query rather 'encoded' version of the item id,
    * because it is usually used in our printouts.
    **/
    public String getEncodedItemID() {
        return ANencoding.encodeIDforHTML(this.itemID);
    }

    /**
    * Return the 'solbevio handle'. If still none,
    * create one with current UD object.
    **/
    public Solbevio getSolbevio() {
        if (solbevio==null) {
            solbevio = new Solbevio(this);
        }
        return solbevio;
    }
    /**
    * Connect: "Is solbevio mode possible?"
    **/
    public boolean isSolbevioMode() {
        if (to==null) return false;
        return to.isSolbevioMode();
    }

    // Yes/No-angefrage:
    public void setYesNo_Msg(String icon, String title, String msg){
        yesno_icon  = icon;
        yesno_title = title;
        yesno_msg   = msg;
    }
    public void setYesNo_IDs(String formid, String yesid, String noid){
        yesno_formid = formid;
        yesno_yesid  = yesid;
        yesno_noid   = noid;
    }
    /**
    * Return the icon of the yes/no query, or a default
    * question icon if none is set.
    **/
    public String getyesno_icon(){
        if (   (yesno_icon==null)
            || (yesno_icon.equals(""))
           )
            return "icon_frage.png";
        else
            return yesno_icon;
    }

    /**
    * If title is empty, we show a default 'Question?',
    * otherwise the call-generated title.
    **/
    public String getyesno_title(){
        if (   (yesno_title==null)
            || (yesno_title.equals(""))
           )
            return LanguageBundle.getMsgHtml(lang(),"","msg.question");
        else
            return yesno_title;
    }
    public String getyesno_msg(){
        return yesno_msg;
    }
    public String getyesno_noid(){
        return yesno_noid;
    }
    public String getyesno_yesid(){
        return yesno_yesid;
    }
    /**
     * Without a form id the yes/no form posts to dradanix_home.
     */
    public String getyesno_formaction(){
        if (   (yesno_formid==null)
                   || (yesno_formid.equals(""))
                  )
                   return "dradanix_home";
               else
                   return yesno_formid;
    }
    public void setPageFlip(PageFlip pf) {
        this.pf=pf;
    }
    /**
     * Page flip button for order topics, shown only when isIPad() is false. The link opens
     * dradanix_home?pageflip=pageflip in a new window and returns false so the link itself does
     * not navigate.
     */
    public String getHtml_pageflipbutton() {
        boolean enablePageflipButton = false;
        if (to!=null) {
            enablePageflipButton = to.isOrderMode();
        }
        if (enablePageflipButton && !isIPad()) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","pageflipButton");
            String image = "<img style=\"border-width:0px;\"" +
               "src=\"transparent-1x1.png\"" +
               " alt=\"" + buttontext + "\"" +
               "width=\"48px\" height=\"48px\"" +
               "title=\""+ buttontext + "\">";
            // features of the popup window the page flip opens in
            String  windowControls =  "toolbar=no,menubar=no,location=yes,directories=yes,resizable=yes,scrollbars=yes,width=700,height=600";

            buf.append("<div id=\"dradanix-iconbutton2\">\n");
            buf.append("<span id=\"dradanix-iconbutton-pageflip\" class=\"plain\">\n");
            buf.append("<a href='dradanix_home?pageflip=pageflip' nowrap=\"nowrap\""+ " onclick=\"window.open(this.href, '_blank', '" + windowControls + "'); return false;\" >\n" + image + "</a>\n");
            buf.append("</span>\n");
            buf.append("</div>\n");
            debug("gethtml_pagflipbutton: JA");
            return buf.toString();
        } else {
            debug("gethtml_pageflipbutton: KEIN BUTTON");
        }
        return "";
    } // gethtml_pageflipbutton

        public String getHtml_pageflipObject() {
            // pf must have been set by setPageFlip. The snippet is given the files directory under
            // the application root.
            return pf.getHtmlSnippet(applicationRootDir + "/" +"files");
        }

    /**
    * Query the 'man' object for the manuals available for the
    * current language and topic type. If there are none in the
    * current language, the English ones are used.
    * Returns null if no manuals are available.
    **/
    private ArrayList getListOfAvailableManuals() {
        // Checks manual availability for lang(), then for English. The topic type maps to a mode:
        // 0 to 1, 1 to 3, 2 to 2, and no topic or another type to 0. That mode is requested for
        // lang(), and the request is retried in English when the result is null.
        ArrayList list = null;
        if (man!=null) {
            int count = man.hasManuals(lang());
            if(count <= 0){
                count = man.hasManuals("English");
            }
            if (count>0) {
                // we query only if there IS anything for this user!
                int mode = 0;
                if (getTopic()!=null) {
                    // map the topic type to the manual mode
                    int topictype = getTopic().getTopicType();
                    if (topictype==0)
                        mode = 1;
                    else if (topictype==1)
                        mode = 3;
                    else if (topictype==2)
                        mode = 2;
                }
                list = man.getManuals(mode, lang());
                if (list == null){
                    if(!lang().equals("English")){
                        list = man.getManuals(mode, "English");
                    }
                }
            }
        }
        return list;
    } // getListOfAvailableManuals()

    /**
    * Emit the help menu with one item per manual in 'list'.
    * If no help available, we return the empty string...
    **/
    private String getHelpMenuJS(ArrayList list) {
        // Menu with a localized heading, a line and one item per manual with id manual_id<id>; a
        // null or empty list gives "".
        if (list!=null && list.size()!=0) {
            ANmenu menu1   = new ANmenu();
            menu1.setNoIconSizeLimit();
            menu1.setNoLeftLine();

            if (menu1==null)
                debug("getHelpMenuJS: internal error: menu creation failed (=null)!!");

            String imgfile = "frage_20x20.png";
            menu1.openMenu("cssmenu3");
            menu1.openSubmenu(" ",imgfile);
            menu1.menuItem(null,getMsg(lang(),"dradanix","manuals")+":");
            menu1.HLine();

            for (int i=0; i<list.size(); i++) {
                ANmanualObject obj = (ANmanualObject)list.get(i);
                menu1.menuItem("manual_id"+obj.getId(),obj.getDisplayName());
            }
            menu1.closeSubmenu();
            menu1.closeMenu();
            return menu1.toHtml();
        }
        return "";
    } // getHelpMenuJS()

    /**
    * Emit the help menu part for the current JSP page.
    * For the JavaScript tree node and flatplan pages only a toggle
    * button is emitted. If no help available, we return the empty string...
    **/
    public String getHtml_helpmenu() {
      // Help is offered only on the pages, home, tree node and flat plan pages. With JavaScript
      // the tree node JS page and the flat plan page get only a toggle button. Elsewhere the
      // manual menu needs both JavaScript and manuals, and otherwise "" is returned.
      String s = "";
      // ja, wann darf man denn ueberhaupt einen manual holen?
      if (jspName!=null && (
             jspName.equalsIgnoreCase("dradanix_pages.jsp")
          || jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")
          || jspName.equalsIgnoreCase("dradanix_home.jsp")
          || jspName.equalsIgnoreCase("dradanix_treenode.jsp")
          || jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")
          || jspName.equalsIgnoreCase("flatplan.jsp")
          )
         ) {
        if (getJavaScriptEnabled() &&
             (
               jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")
               || jspName.equalsIgnoreCase("flatplan.jsp")
             )
           ) {
          s += "<button id=\"helpmenutoggle\" type=\"button\">";
          s += "<img src=\"frage_20x20.png\"/>";
          s += "</button>\n";
          return s;
        } else {
        ArrayList list = getListOfAvailableManuals();
        if (list!=null) {
         if (!getJavaScriptEnabled()) {
          debug("getHtml_helpmenu, JavaScript is OFF!");
          debug("getHtml_helpmenu, actually no manuals if JavaScript is OFF!");
          return "";
         } else {
            s += getHelpMenuJS(list);
         }
        }
        }
        return s;
      }
      return "";
    } // getHtml_helpmenu()

    /**
    * Emit the manuals as a JSON array of menu items,
    * with the 'manuals' main entry at the end.
    **/
    public String getHelpMenuJSON() {
      // Example: manuals with ids 4 and 7 give entries manual_id4 and manual_id7, followed by the
      // main entry with an empty id, all in group 0. No manuals give [].
      String s  = "";
      String id = "";
      String nm = "";
      int gi = 0;

      ArrayList list = getListOfAvailableManuals();
      if (list!=null) {
        for (int i=0; i<list.size(); i++) {
          ANmanualObject obj = (ANmanualObject)list.get(i);
          id = "manual_id"+obj.getId();
          nm = obj.getDisplayName();
          gi = 0;

          if (i>0) s+=",";
          s += addToMenuJSON(id,nm,gi);
        }
          // add main entry, below (!):
        if (list.size()>0) {
          nm = getMsg(lang(),"dradanix","manuals");
          gi = 0;
          s += ","+addToMenuJSON("",nm,gi);
        }
      }
      return "["+s+"]";
    } // getHelpMenuJSON(

    /**
    * Locate manual object for 'manualId' and return
    * a fully qualified access path for that object.
    **/
    public String getManualName(String manualId) {
        // man must be set. An unknown id gives "", and a known one gives the base URL plus the
        // decoded full name.
        ANmanualObject obj = man.searchId(manualId);
        if (obj!=null)
            return getBaseURL()+"/"+ANencoding.decodeURIfromHTML(obj.getFullname());
        else
            return "";
    }

    /**
     * HTML-ready message lookups for script code, using the Userdata section by default.
     */
    public String getMsgForJS(String sectionN, String msgid) {
        return getMsgHtml(lang(),sectionN,msgid);
    }
    public String getMsgForJS(String msgid) {
        return getMsgForJS("Userdata", msgid);
    }

    /**
    * Open applet code of Jumploader. If the selected topic is
    * uploadable, return the applet wrapper code from ANtopic,
    * otherwise returns void string.
    **/
    public String getHtml_jumploaderapplet() {
        // The applet code is emitted only for a selected, uploadable topic object.
        ANtopicObject topObj = getSelectedTopic();
        if ((getSelectedTopic()!=null) && (getTopic()!=null) && getTopic().hasProperty(ANtopicObject.UPLOADABLE,topObj)) {
            return ANtopic.emitJumploaderCode();
        } else {
            return "";
        }
    } // getHtml_jumploaderapplet

    /**
     * Header row with the localized attribute and value labels at 30 and 70 percent width.
     */
    private static String emitSettingsTableHead(String lang) {
        String s = "";
        boolean sel = false;
        s += "<THEAD>\n";
        s += "<TR>\n";
        s += "<TD class=\""+"topic-header"+"\" width=\""+"30%"+"\">";
        s += getMsgHtml(lang,"html.attr");
        s += "</TD>\n";
        s += "<TD class=\""+"topic-header"+"\" width=\""+"70%"+"\">";
        s += getMsgHtml(lang,"html.value");
        s += "</TD>\n";
        s +=  "</TR>\n";
        s +=  "</THEAD>\n";
        return s;
    } // emitSettingsTableHead

    /**
    * Emit the table list with topic settings which is supposed to describe
    * the functionality of a single topic object.
    * If no settings exist, a text message is emitted (e.g. "No topic settings")
    **/
    public static String get_topicsettings(String lang, Vector ts) {
        // One row per ANsettingsObject with escaped attribute and value. A null or empty vector
        // gives the localized no-settings text instead of a table.
        if ((ts!=null) && (ts.size()>0)) {
            StringBuffer buf = new StringBuffer();
            buf.append("<TABLE class=\""+"settings-table"+"\" border=\""+"1"+"\" rules=\""+"all"+"\" frame=\""+"box"+"\">\n");
            buf.append(emitSettingsTableHead(lang));
            buf.append("<TBODY>\n");
            for (int i=0; i<ts.size(); i++) {
                ANsettingsObject obj = (ANsettingsObject)ts.get(i);
                buf.append("<TR class=\""+"settings-line"+"\">");
                buf.append("<TD align=\"left\">"+ANencoding.escapeHtml(obj.getAttr())+"</TD>");
                buf.append("<TD align=\"left\">"+ANencoding.escapeHtml(obj.getValue())+"</TD>");
                buf.append("</TR>\n");
            }
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");
            return buf.toString();
        } else {
            return getMsgHtml(lang,"html.notopicsettings");
        }
    } // get_topicsettings

    /**
    * Emit a table of current topicsettings. If none, then
    * we write a line "No topic settings" (need an entry "html.notopicsettings").
    **/
    public String getHtml_topicsettings() {
        if (to==null) return null;
        // Uses the language from to.ud() rather than lang(); returns null without a topic.
        return get_topicsettings(to.ud().lang(),to.topicSettings());
    } // getHtml_topicsettings

    /**
    * Emit the THEAD of the new flatplan table.
    **/
    private String emitFlatplanNew_TableHead(String lang) {
        // Header for a three-column table with widths of 30, 50 and 20 percent.
        String s = "";
        s += "<THEAD>\n";
        s +=  "<TR>\n";
            s += "<TD class=\""+"flatplannew-header"+"\" width=\""+"30%"+"\">";
            s += getMsgHtml(lang(),"html.needed");
            s += "</TD>\n";
            s += "<TD class=\""+"flatplannew-header"+"\" width=\""+"50%"+"\">";
            s += getMsgHtml(lang(),"html.checkby");
            s += "</TD>\n";
            s += "<TD class=\""+"flatplannew-header"+"\" width=\""+"20%"+"\">";
            s += " ";
            s += "</TD>\n";
        s +=  "</TR>\n";
        s +=  "</THEAD>\n";
        return s;
    } // emitFlatplanNew_TableHead

    /**
    * Emit a DIV holding a SELECT menu with all customers.
    * 'id' followed by 'kind' is used as id and name of the
    * elements; 'kind' is also passed to the JS click handler.
    **/
    private String emitFlatplanNew_Menu(String id, int kind) {
        String s = "";

          String style = "";
          // Example: id "cust" with kind 2 and customers "A,B" give a div and a select named
          // cust2, with options customer0 and customer1 that call menuclicked(2,'A') or
          // menuclicked(2,'B') on click.
          String idstr = id+kind;

          String onclick = "";
          s += "<div"+style+ " id=\""+idstr+"\">\n";
          s += "<select class=\"an-selmenu\" name=\""+idstr+"\">\n";

          String cust  = getAllCustomer();
          if (cust!=null && cust.length()>0) {
              String[] customers = cust.split(",");
              for (int i=0; i<customers.length; i++) {
                  String value   = "customer"+i;
                  String text    = customers[i];
                  onclick = " onclick=\"menuclicked("+kind+",'"+text+"')\"";
                  s += "  <option class=\"an-optmenu\" value=\""+value+"\""+onclick+">";
                  s +=  text;
                  s += "  </option>\n";
              }
          }
          s += "</select>\n";
          s += "</div>\n";
        return s;
    } // emitFlatplanNew_Menu

    /**
     * A non-empty callback turns the Go input into a plain button that calls it; otherwise Go
     * submits the form. The page number field is named pagenum.
     */
    private String get_searchfieldHTML(boolean withLabel, String onclickCB) {
        String s = "";
        if (withLabel) {
            s += getMsgHtml(lang(),"html.gotopage")+"&nbsp;";
        }
        s+="<input type=\"text\" name=\"pagenum\" size=\"4\"/>";
        String onclick="";
        String mytype=" type=\"submit\"";
        if (onclickCB!=null && onclickCB.length()>0) {
            onclick=" onclick=\""+onclickCB+"\"";
            mytype =" type=\"button\"";
        }
        s+="<input"+mytype+" name=\"gotopage\" value=\"Go\""+onclick+"/>";
        return s;
    }

  /**
   * When all lines are shown, the field appears only with JavaScript, bound to goForIt().
   * Otherwise it always appears as a submitting form field.
   */
  public String getHtml_searchfield() {
    if (displayAllLines()) {
      if (getJavaScriptEnabled()) {
        return get_searchfieldHTML(true, "goForIt()");
      }
      else return "";
    }
    else return get_searchfieldHTML(true, "");
  }

  public void clearLoginErrMsg(){
    loginErrMsg="";
  }

  public void setLoginErrMsg(String errmsg) {
    loginErrMsg=errmsg;
  }

  public String getHtml_login_err_msg() {
    return loginErrMsg;
  }

  public void setFlatplanId(String id) {
    flatplanID=id;
  }

  public String getFlatplanId() {
    return flatplanID;
  }

  /**
   * The layout manager applies only when the user's list form type is 1 or there is no user
   * database, JavaScript is on, and the topic is an order or workflow topic (types 0 and 1).
   */
  public boolean orderAndWorkflowWithLayoutManager() {
    if (sd != null && sd.udb() != null
        && sd.udb().getUser().getListFormType() != 1)
      return false;
    if (withJavaScript() && to!=null &&
        (to.getTopicType()==0 ||
         to.getTopicType()==1))
      return true;
    else
      return false;
  }

  /**
   * Exact, case-sensitive membership tests; null or empty collections contain nothing.
   */
  private boolean nameIsInValues(String name, Vector values) {
    if (values==null || values.size()<=0)
      return false;

    for (int i=0; i<values.size(); i++) {
      String value=(String)values.get(i);
      if (value!=null && value.equals(name))
        return true;
    }
    return false;
  }

  private boolean nameIsInArray(String name, String []values) {
    if (values==null || values.length<=0)
      return false;

    for (int i=0; i<values.length; i++) {
      String value=values[i];
      if (value!=null && value.equals(name))
        return true;
    }
    return false;
  }

  private boolean nameIsInString(String name, String values) {
    if (values==null || values.length()<=0)
      return false;

    // Splits on commas without trimming, so "a, b" contains " b" but not "b".
    String []splitted=values.split(",");
    return nameIsInArray(name, splitted);
  }

  private String emitNote(ANnoteObject no, boolean isFirst) {
    String s="";

    // User and localized date go into a div, followed by the note text, both hex-encoded for HTML.
    s=s+"<div id=\"note-userdate\">"+ANencoding.encodeString2HexHTMLCode(no.getUser())+"&nbsp;"+
         "("+no.getDateAsString(lang())+")";

    s=s+"</div>";
    s=s+ANencoding.encodeString2HexHTMLCode(no.getNote());

    return s;
  }

  /**
   * With notes: a title row and one row per note, where the first spans both columns and later
   * ones are indented by an empty cell. Without notes: a field for a new title. Both cases end
   * with a new-note field.
   */
  public String getHtml_topicnotes() {
    StringBuffer buf = new StringBuffer();
    ANnotes notes=null;

    if (to!=null)
      notes=to.getNotes();
    if (notes != null) {
      buf.append("<table class=\"note-table\" cellspacing=\"5\" cellpadding=\"5\"><tbody>\n");
      buf.append("<tr>\n");
      buf.append("  <td id=\"note-title\" colspan=\"2\">\n");
      buf.append(ANencoding.encodeString2HexHTMLCode(notes.getTitle()));
      buf.append("  </td></tr>\n");

      boolean isFirst=true;
      for (ANnoteObject no=notes.getFirstNote(); no!=null; no=notes.getNextNote()) {
        buf.append("<tr>\n");
        if (isFirst)
          buf.append("  <td colspan=\"2\">\n");
        else
          buf.append("  <td id=\"note-inc\"></td>  <td>\n");

        buf.append(emitNote(no,isFirst));
        buf.append("  </td>\n");
        buf.append("</tr>\n");
        isFirst=false;
      }
      buf.append("</tbody></table>\n");
    }
    else {
      buf.append("Title:<br><textarea name=\"newtitle\" cols=\"40\" rows=\"1\"></textarea>\n");
    }

    buf.append("<div align=\"left\">");
    buf.append("<label for=\"newnote\">"+getMsgHtml(lang(), "html.newnote")+":</label><br>");
    buf.append("<textarea name=\"newnote\" cols=\"40\" rows=\"4\"></textarea>\n");
    buf.append("</div>\n");
    return buf.toString();
  }

  /**
   * Dialog body that posts action topicnotes to dialog; the content div holds getHtml_topicnotes.
   */
  public String getTopicnotes_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"topicnotes\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_topicnotes_title\">"+
                getMsgHtml(lang(), "html.topicnotes")+"</div>\n");
    buf.append("<div class=\"bd\">\n");
    buf.append("<form action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"topicnotes\"/>\n");
    buf.append("<div id=\"anchor_for_topicnotes_content\">");
    buf.append(getHtml_topicnotes() +"\n");
    buf.append("</div>\n");
    buf.append("<br>");

    buf.append("</form>\n");
    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* topicnotes */
    return buf.toString();
  }

  public String getHtml_topicnotes_dialog() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-topicnotes\">\n");
    buf.append(getTopicnotes_innerHTML());
    buf.append("</div>\n"); /* container-topicnotes */
    return buf.toString();
  }

  /**
   * True when the new node's parent in the topic's tree is a flat plan but neither a sheet nor a
   * sheet side. False without a tree or when the parent is not found.
   */
  private boolean isFlatplanNode(ANnewNodeObject obj) {

    if (obj == null) return false;
    String parentnodeid=obj.getParentNode();

    if ((getTopic()!=null) && getTopic().hasTree()) {
      TreeNode tn=getTopic().getTree().findNode(parentnodeid);
      if (tn != null && tn.getUserObject() != null)
        return tn.getUserObject().isFlatplan() &&
              !tn.getUserObject().isFlatplanSheet() &&
              !tn.getUserObject().isFlatplanSheetSide();
      else
        return false;
    }
    else
      return false;
  }

  /**
   * The parent is shown by its tree node description, else by its raw id, hex-encoded either way.
   */
  private String getHtml_newnode_parentname(ANnewNodeObject obj) {

    if (obj == null) return "";
    String parentnodeid=obj.getParentNode();

    if ((getTopic()!=null) && getTopic().hasTree()) {
      TreeNode tn=getTopic().getTree().findNode(parentnodeid);
      if (tn != null && tn.getUserObject() != null)
        return ANencoding.encodeString2HexHTMLCode(tn.getUserObject().getDesc());
      else
        return ANencoding.encodeString2HexHTMLCode(parentnodeid);
    }
    else
      return ANencoding.encodeString2HexHTMLCode(parentnodeid);
  }

  private String getHtml_newnodepagerange(ANnewNodeObject obj) {
    if (obj != null && obj.getPgRange() != null)
      return obj.getPgRange().asString();
    else return "";
  }

  /**
   * Page count of the new node's range as text, or "" without a range.
   */
  private String getHtml_newnodepages(ANnewNodeObject obj) {
    if (obj != null && obj.getPgRange() != null)
      return ""+obj.getPgRange().pageNums();
    else return "";
  }

  /**
   * Scheme select with names sorted by lower-case base name without path and suffix, the stored
   * scheme selected, and a zeroscheme entry first. Example: /a/Std.xml and /b/alt.txt are listed
   * as alt, then Std.
   */
  private String getHtml_newnodeschemes(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String value = obj.getPgNumScheme();
    Vector range = obj.getPgNumSchemeRange();

    if (range != null && range.size() > 0) {
      // Sorts the returned vector in place.
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=DirAcces.stripAnySuffix(DirAcces.excludePath((String)o1)).toLowerCase();
                            String s2=DirAcces.stripAnySuffix(DirAcces.excludePath((String)o2)).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });
      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        name = DirAcces.stripAnySuffix(DirAcces.excludePath(name));
        if (name != null && name.length() > 0) {
          String sel = "";
          if (name.equals(value))
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */
      s = "<option value=\"zeroscheme\">[" + getMsgHtml(lang(),"html.noscheme") + "]" + s;
      if (s.length() > 0)
        s = "  <select id=\"scheme\" name=\"scheme\" size=\"1\">\n" + s + "  </select>\n";
    }
    return s;
  }

  /**
   * Multi-select of FTP destinations, sorted case-insensitively, with the current destinations
   * preselected. A change calls newnodes.selectchanged with the select and field names. An empty
   * range gives "".
   */
  private String getHtml_newnodeftplist(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String onchange = "";
    Vector values = obj.getFTPdestination();
    Vector range = obj.getFTPdestinationRange();

    if (range != null && range.size() > 0) {
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=((String)o1).toLowerCase();
                            String s2=((String)o2).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });

      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        if (name != null && name.length() > 0) {
          String sel = "";
          if (nameIsInValues(name, values) == true)
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */

      if (s.length() > 0) {
        onchange =  " onchange=\"newnodes.selectchanged ('ftp[]', 'ftpnames')\"";
        s = "  <select id=\"ftp\" name=\"ftp[]\" size=\"4\" multiple=\"multiple\"" + onchange + ">\n" + s + "  </select>\n";
      }
    }
    return s;
  }

  /**
   * Read-only text field joining the current destinations with commas; the vector must not be
   * null.
   */
  private String getHtml_newnodeftpfield(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String v="";
    String readonly = "";

    Vector values = obj.getFTPdestination();
    for (int i=0; i< values.size(); i++) {
      if (v.length() > 0) v=v+",";
      v=v+(String)values.get(i);
    }
    readonly= " readonly=\"readonly\"";
    s = s + "<input type=\"text\" name=\"ftpnames\" size=\"15\" value=\"" + v + "\"" + readonly + "/>\n";
    return s;
  }

  /**
   * User group multi-select, built like the FTP list.
   */
  private String getHtml_newnodeusergrouplist(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String onchange = "";
    Vector values = obj.getUsergroup();
    Vector range = obj.getUsergroupRange();

    if (range != null && range.size() > 0) {
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=((String)o1).toLowerCase();
                            String s2=((String)o2).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });

      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        if (name != null && name.length() > 0) {
          String sel = "";
          if (nameIsInValues(name, values) == true)
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */

      if (s.length() > 0) {
        onchange =  " onchange=\"newnodes.selectchanged('usergroup[]', 'usergroups')\"";

        s = "  <select id=\"usergroup\" name=\"usergroup[]\" size=\"4\" multiple=\"multiple\"" +
                onchange + ">\n" + s +
                "</select>\n";
      }
    }
    return s;
  }

  /**
   * Editable text field joining the current user groups with commas; the vector must not be null.
   */
  private String getHtml_newnodeusergroupfield(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String v="";

    Vector values = obj.getUsergroup();
    for (int i=0; i< values.size(); i++) {
      if (v.length() > 0) v=v+",";
      v=v+(String)values.get(i);
    }

    s = s + "<input type=\"text\" name=\"usergroups\" size=\"15\" value=\"" + v + "\"/>\n";
    return s;
  }

  /**
   * Before/behind radio pair with behind checked by default.
   */
  private String getHtml_newnodeposition(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String checked = " checked=\"checked\"";

    s = s + "<input type=\"radio\" name=\"position\" value=\"posbefore\"/>"+
                      getMsgHtml(lang(), "html.before")+"\n";
    s = s + "<input type=\"radio\" name=\"position\""+checked+" value=\"posbehind\"/>"+
                      getMsgHtml(lang(), "html.behind")+"\n";
    return s;
  }

  /**
   * New-node form. A hidden mode is derived from changeMode and sheetMode: changesheetmode,
   * changemode, createsheetmode or createmode. Then come rows for parent, name, scheme, page
   * range, FTP destinations, user groups and sheet position, each only as the object enables it.
   */
  private String get_newnode(String lang) {
    if ((getTopic()==null) || (getTopic().getNewNode()==null))
      return "";

    StringBuffer buf = new StringBuffer();
    ANnewNodeObject obj = getTopic().getNewNode();

    if (obj == null) return "";

    boolean changemode = obj.changeMode();
    boolean sheetmode = obj.sheetMode();
    boolean flatplannode = isFlatplanNode(obj);
    String title="";

    String val = "createmode";

    if (obj != null && changemode) {
      if (sheetmode)
        val = "changesheetmode";
      else
        val = "changemode";
    } else {
      if (obj != null && sheetmode)
        val = "createsheetmode";
      else
        val = "createmode";
    }
    buf.append("<input type=\"hidden\" name=\"mode\" value=\"" + val + "\"/>\n");
    buf.append("<input type=\"hidden\" name=\"fromparent\" value=\"false\"/>\n");
    buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");

    // The parent row appears only when creating, and for sheets only under a flat plan node.
    if (changemode || (sheetmode && !flatplannode)) {
    }
    else {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode)
        buf.append("  <label>"+getMsgHtml(lang(),"html.flatorsheet")+":</label>");
      else
        buf.append("  <label>"+getMsgHtml(lang(),"html.parentnode")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append(getHtml_newnode_parentname(obj));
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    // Name row when enabled or when changing; in change mode the current name is prefilled,
    // escaped.
    if (obj.getDispnameEnabled() || changemode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode) {
        if (!changemode)
          title=" title=\""+getMsgHtml(lang(),"html.dirname_info1")+"\"";
        buf.append("  <label for=\"dirname\">"+getMsgHtml(lang(),"html.sheetname")+":</label>");
      }
      else
        buf.append("  <label for=\"dirname\">"+getMsgHtml(lang(),"html.dirname")+":</label>");

      buf.append("</td>\n");
      buf.append("<td align=\"left\" "+title+">\n");
      String value="";
      if (changemode && obj.getDispname() != null && obj.getDispname().length() > 0) {
        value=" value=\""+ANencoding.escapeHtml(obj.getDispname())+"\"";
      }
      buf.append("  <input id=\"dirname\" type=\"textbox\" name=\"dirname\"" + value + " />\n");
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (obj.getPgNumSchemeEnabled() && !sheetmode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"scheme\">"+getMsgHtml(lang(),"html.scheme")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append(getHtml_newnodeschemes(obj));
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (obj.getPgRangeEnabled()) {
      String readonly = "";
      buf.append("<tr>\n");
      // Creating a sheet shows only a page count field. Otherwise a page range is shown, read-only
      // for sheets, plus a page count.
      if (sheetmode && !changemode) {

        buf.append("<td align=\"left\" nowrap=\"nowrap\""+title+">\n");
        buf.append("  <label for=\"pagerange\">"+getMsgHtml(lang(),"html.pages")+":</label>");
        buf.append("</td>\n");
        title=" title=\""+getMsgHtml(lang(),"html.pages_info4")+"\"";
        buf.append("<td align=\"left\""+title+" nowrap=\"nowrap\">\n");
        buf.append("  <input name=\"pages\" type=\"text\" size=\"4\""+title);
        buf.append("   value=\""+getHtml_newnodepages(obj)+"\"/>\n");
        buf.append("</td>\n");
      }
      else {
        if (sheetmode) readonly=" readonly=\"readonly\"";
        else
          title=" title=\""+getMsgHtml(lang(),"html.pages_info2")+"\"";

        buf.append("<td align=\"left\" nowrap=\"nowrap\""+title+">\n");
        buf.append("  <label for=\"pagerange\">"+getMsgHtml(lang(),"html.pagerange")+":</label>");
        buf.append("</td>\n");
        buf.append("<td align=\"left\""+title+" nowrap=\"nowrap\">\n");
        if (!sheetmode)
          title=" title=\""+getMsgHtml(lang(),"html.pages_info3")+"\"";
        buf.append("  <input id=\"pagerange\" name=\"pagerange\" type=\"text\" size=\"15\""+title);
        buf.append("   value=\""+getHtml_newnodepagerange(obj)+"\""+readonly+"/>\n");
        buf.append(getMsgHtml(lang(),"html.pages")+":");
        title=" title=\""+getMsgHtml(lang(),"html.pages_info4")+"\"";
        buf.append("  <input name=\"pages\" type=\"text\" size=\"4\""+title);
        buf.append("   value=\""+getHtml_newnodepages(obj)+"\"/>\n");
        buf.append("</td>\n");
      }
      buf.append("</tr>\n");
    }

    if (!sheetmode && obj.getFTPdestinationEnabled()) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"ftp\">"+getMsgHtml(lang(),"html.ftp")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append(getHtml_newnodeftpfield(obj));
      buf.append("</td><td>\n");
      buf.append("<input type=\"button\" value=\""+
          getMsgHtml(lang(),"html.select")+"\""+
          " onclick=\"xmlhttp.buttonPressed('selectprintplant')\"/>\n"
      );
      buf.append("</td></tr></table>\n");
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (!sheetmode && obj.getUsergroupEnabled()) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"usergroup\">"+getMsgHtml(lang(),"html.visiblefor")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append(getHtml_newnodeusergroupfield(obj));
      buf.append("</td><td>\n");
      buf.append(getHtml_newnodeusergrouplist(obj));
      buf.append("</td><td>\n");
      buf.append("</td></tr></table>\n");

      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    // Creating a sheet asks for its position. Under a flat plan node it is always placed last;
    // otherwise before or behind the parent sheet.
    if (sheetmode && !changemode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"scheme\">"+getMsgHtml(lang(),"html.position")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");

      if (flatplannode) {
        buf.append(getMsgHtml(lang(),"html.behind"));
      }
      else {
        buf.append(getHtml_newnodeposition(obj));
      }

      if (flatplannode) {
        buf.append("&nbsp;"+ getMsgHtml(lang(),"html.lastsheet"));
      }
      else {
        buf.append("&nbsp;"+ getMsgHtml(lang(),"html.sheet")+ "&nbsp;" +
                      getHtml_newnode_parentname(obj));
      }

      buf.append("</td>\n");
          buf.append("</tr>\n");
    }

    buf.append("</table>\n");
    return buf.toString();
  }

  public String getHtml_newnode() {
    return get_newnode(lang());
  }

  public String getNewnode_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"newnode\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_newnode_title\">"+
                            getMsgHtml(lang(),"html.createnewdir")+"</div>\n");
    buf.append("<div class=\"bd\">\n");

    buf.append("<form name=\"newnode\" action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"newnode\"/>\n");
    buf.append("<div id=\"anchor_for_newnode_content\">");
    buf.append(getHtml_newnode() +"\n");
    buf.append("</div>\n");
    buf.append("</form>\n");

    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* newnode */
    return buf.toString();
  }

  /**
   * The new-node dialog exists only for tree folder topics, type 2.
   */
  public String getHtml_newnode_dialog() {
    StringBuffer buf = new StringBuffer();

    if (to == null || to.getTopicType() != 2) return "";

    buf.append("<div id=\"container-newnode\">\n");
    buf.append(getNewnode_innerHTML());
    buf.append("</div>\n"); /* container-newnode */
    return buf.toString();
  }

  public String getTopicsettings_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"topicsettings\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_topicsettings_title\">"+
                getMsgHtml(lang(), "html.topicsettings")+"</div>\n");
    buf.append("<div class=\"bd\">\n");
    buf.append("<form action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"topicsettings\"/>\n");
    buf.append("<div id=\"anchor_for_topicsettings_content\">");
    buf.append(getHtml_topicsettings() +"\n");
    buf.append("</div>\n");

    buf.append("<br>\n");

    buf.append("</form>\n");
    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* topicsettings */
    return buf.toString();
  }

  public String getHtml_topicsettings_dialog() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-topicsettings\">\n");
    buf.append(getTopicsettings_innerHTML());
    buf.append("</div>\n"); /* container-topicsettings */
    return buf.toString();
  }
	

	// ==========================================================================================================

	public String getHtml_dialog() {
		// The three generic dialog shells differ only in their ids; their titles and contents are
		// placeholders.
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog\">\n");
		buf.append("<div id=\"dialog\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog_title\">...Ohne Titel...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"anchor_for_dialog_content\">");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}
	
	
	// ==========================================================================================================

	public String getHtml_dialog2() {
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog2\">\n");
		buf.append("<div id=\"dialog2\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog2_title\">...Ohne Titel...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog2\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"anchor_for_dialog2_content\">");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}

	
	// ==========================================================================================================

	public String getHtml_dialog3() {
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog3\">\n");
		buf.append("<div id=\"dialog3\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog3_title\">...no title...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog3\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"reslayout\" >\n");
		buf.append("<div id=\"layout-center\">\n");
		buf.append("<div id=\"anchor_for_dialog3_content\">\n");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}
	
	


	// ==========================================================================================================
	private String getPlantListForHTML(ANplantList pl) {
		// Plant list select with escaped names padded by non-breaking spaces. When isIPad() is
		// true the first entry is preselected, and the select is hidden when the list is null or
		// empty.
		String s = "";
		String name = "";
		String sel = "";

		if (pl != null) {
			for (int i = 0; i < pl.size(); i++) {
				ANplantObject po = (ANplantObject) pl.get(i);
				if (po != null) {
					name = po.getName();
					sel = "";
					if (isIPad() && i == 0) sel = " selected=\"selected\"";
					s += "<option value=\"" + ANencoding.escapeHtmlEntity(name) + "\"" + sel + ">" +
					"&nbsp;&nbsp;" + ANencoding.escapeHtmlEntity(name) + "&nbsp;&nbsp;" +
					"</option>\n";
				}
			}
		}
		String onchange = "";
		String stylehidden = "";
		if (pl == null || pl.size() <= 0) stylehidden = " style=\"display:none\"";
		onchange = " onchange=\"printplant.onchange()\"";
		
		s = "  <select id=\"ftplist\" name=\"ftplist\" size=\"8\" " + onchange + stylehidden + ">\n" + s;
		s += "  </select>\n";
		return s;
	}

	// ==========================================================================================================

	public static String getPlantList_JSON(ANplantList pl) {
		// JSON array of plants for script use. FTP plants fill server, production directory, user
		// and password. Other plants are cast to ANnfsObject and fill production directory,
		// transfer mode and async directory. Unused fields stay "" and transmode stays -1.
		StringBuffer buf = new StringBuffer();
		ANplantObject po = null;
		String server = "";
		String proddir = "";
		String user = "";
		String password = "";
		int transmode = -1;
		String asynctmpdir = "";

		if (pl != null && pl.size() > 0) {
			for (int i = 0; i < pl.size(); i++) {
				po = (ANplantObject) pl.get(i);
				if (po != null) {
					// Reset for each plant so that values from the previous plant never carry
					// over.
					server = ""; proddir = ""; user = ""; password = ""; asynctmpdir = "";
					transmode = -1;
					if (po.ftpMethod()) {
						server = ((ANftpObject) po).getServername();
						proddir = ((ANftpObject) po).getProductionDir();
						user = ((ANftpObject) po).getUserName();
						password = ((ANftpObject) po).getPassword();
					} else { // nfs/cifs
						proddir = ((ANnfsObject) po).getProductionDir();
						transmode = ((ANnfsObject) po).getTransferMode();
						asynctmpdir = ((ANnfsObject) po).getAsyncTmpDir();
					}
					if (buf.length() > 0) buf.append(",");
					buf.append("{");
					buf.append("\"name\":\"" + escapeJs(po.getName()) + "\",");
					buf.append("\"method\":\"" + escapeJs(String.valueOf(po.getMethod())) + "\",");
					buf.append("\"server\":\"" + escapeJs(server) + "\",");
					buf.append("\"proddir\":\"" + escapeJs(proddir) + "\",");
					buf.append("\"user\":\"" + escapeJs(user) + "\",");
					buf.append("\"password\":\"" + escapeJs(password) + "\",");
					// transmode is a number and is not escaped; every other value goes through
					// escapeJs.
					buf.append("\"transmode\":\"" + transmode + "\",");
					buf.append("\"asynctmpdir\":\"" + escapeJs(asynctmpdir) + "\"");
					buf.append("}");
				}
			}
			return "[" + buf.toString() + "]";
		} else {
			return "[]";
		}
	}
		
	// ==========================================================================================================
	private static String escapeJs(String s) {
		if (s == null) return "";
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	// ==========================================================================================================
	public String getPlantList_JSON() {
		if (to == null) return ("[]");
		return getPlantList_JSON(to.getPrintPlantList());
	}

	// ==========================================================================================================
	public String get_printplantconf(ANplantList pl) {

		// Plant configuration dialog: a hidden plantlist JSON, the plant list on the left, new and
		// copy buttons, a method choice with FTP checked, a prompt box, and NFS and FTP field
		// groups that start hidden.
		String onclick = "";
		String onchange = "";
		String mytype = " type=\"submit\"";
		String mytype2 = " type=\"button\"";
		String imgtype = " type=\"image\"";
		String stylehidden = " style=\"display:none\"";
		String checked = "";

		StringBuffer buf = new StringBuffer();
		String title = "";
		buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantconf\"/>\n");

		// interessantere Info an JS
		buf.append("<input type=\"hidden\" name=\"plantlist\" value='" + getPlantList_JSON() + "'/>\n");
		
		buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
		buf.append("<tbody>\n");
		buf.append("<tr>\n");

		// Liste links
		buf.append("  <td rowspan=\"3\" valign=\"middle\">\n");
		buf.append(getPlantListForHTML(pl));
		buf.append("  </td>\n");

		// New and Copy button
		buf.append("  <td colspan=\"1\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.new") + "\"";
		onclick = " onclick=\"printplant.newbutton()\"";
		buf.append("<button" + mytype2 + " name=\"newftp\"" + title + onclick + ">\n");
		buf.append("  <img src=\"new24.png\" alt=\"" + getMsgHtml(lang(), "html.new") + "\">\n");
		buf.append("</button>\n");

		title = " title=\"" + getMsgHtml(lang(), "html.cpy") + "\"";
		onclick = " onclick=\"printplant.cpybutton()\"";
		buf.append("<button" + mytype2 + " name=\"cpyftp\"" + title + onclick + ">\n");
		buf.append("  <img src=\"copy24.png\" alt=\"" + getMsgHtml(lang(), "html.cpy") + "\">\n");
		buf.append("</button>\n");

		title = " title=\"" + getMsgHtml(lang(), "html.del") + "\"";
		title = "";
		buf.append("  </td>\n");
		buf.append("</tr>\n");
		buf.append("<tr>\n");

		buf.append("  <td colspan=\"1\">\n");
		buf.append("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialog-radios\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("  <td>\n");
		onchange = " onchange=\"printplant.inputchanged('method1')\"";
		checked = "";
		buf.append("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"1\">" + "NFS/CIFS");
		buf.append("  </td><td>\n");
		onchange = " onchange=\"printplant.inputchanged('method2')\"";
		checked = " checked=\"checked\"";
		buf.append("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"2\">" + "FTP");
		buf.append("  </td>\n");

		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");
		buf.append("  </td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("  <td colspan=\"1\">\n");
		buf.append("  <table  class=\"dialog-table\" style=\"display:inline\" id=\"dialogbox0\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
		buf.append(getMsgHtml(lang(), "html.selectitem") + "\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");

		buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox1\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsname\">" + getMsgHtml(lang(), "html.ftpname") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('nfsname')\"";
		// The name fields are read-only and prefilled with the localized new-element text.
		buf.append("  <input id=\"nfsname\" name=\"nfsname\" type=\"text\" readonly=\"readonly\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append(" value=\"" + getMsgHtml(lang(), "html.newelement") + "\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfstransmode\">" + getMsgHtml(lang(), "html.nfstransmode") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n"); 
		onchange = " onchange=\"printplant.inputchanged('nfstransmode')\"";
		checked = "";
		buf.append("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"2\">" + getMsgHtml(lang(), "html.syncmode"));
		checked = " checked=\"checked\"";
		buf.append("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"1\">" + getMsgHtml(lang(), "html.asyncmode"));
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsasynctmpdir\">" + getMsgHtml(lang(), "html.nfsasyncdir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('nfsasynctmpdir')\"";
		buf.append("  <input id=\"nfsasynctmpdir\" name=\"nfsasynctmpdir\" type=\"text\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		
		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsproddir\">" + getMsgHtml(lang(), "html.nfsproddir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpproddir_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('nfsproddir')\"";
		buf.append("  <input id=\"nfsproddir\" name=\"nfsproddir\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		
		buf.append("  </tbody></table>\n");

		
		
		
		
		buf.append("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialogbox2\">\n");
		buf.append("  <tbody>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpname\">" + getMsgHtml(lang(), "html.ftpname") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('ftpname')\"";
		buf.append("  <input id=\"ftpname\" name=\"ftpname\" type=\"text\" readonly=\"readonly\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append(" value=\"" + getMsgHtml(lang(), "html.newelement") + "\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpserver\">" + getMsgHtml(lang(), "html.ftpserver") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpserver_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpserver')\"";
		buf.append("  <input id=\"ftpserver\" name=\"ftpserver\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpproddir\">" + getMsgHtml(lang(), "html.ftpproddir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpproddir_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpproddir')\"";
		buf.append("  <input id=\"ftpproddir\" name=\"ftpproddir\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpuser\">" + getMsgHtml(lang(), "html.ftpuser") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpuser_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpuser')\"";
		buf.append("  <input id=\"ftpuser\" name=\"ftpuser\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftppw\">" + getMsgHtml(lang(), "html.ftppassword") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('ftppw')\"";
		buf.append("  <input id=\"ftppw\" name=\"ftppw\" type=\"password\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");

		buf.append("  </td>\n");
		buf.append("</tr>\n");

		buf.append("</tbody></table>");
		return buf.toString();
	}

	// ==========================================================================================================
	public String getHtml_printplantconf() {
		if (to == null) return null;
		return get_printplantconf(to.getPrintPlantList());
	}

	// ==========================================================================================================
	public String get_printplantselect(String selectednames, boolean fromparent) {
		// Plant selection with one checkbox per destination, sorted case-insensitively. A non-null
		// selectednames decides the checks by comma list, and an empty string checks none; null
		// uses the node's current destinations. fromparent shows the from-parent note and hides
		// the checkboxes.
		StringBuffer buf = new StringBuffer();

		String onchange = "";
		String stylehidden = " style=\"display:none\"";
		String styleinline = " style=\"display:inline\"";
		String checked = "";

		buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantselect\"/>\n");

		// Needs a topic; getHtml_printplantselect checks for one before calling.
		ANnewNodeObject obj = getTopic().getNewNode();
		if (obj == null)
			return "";
		Vector range = obj.getFTPdestinationRange();
		Vector values = obj.getFTPdestination();
		if (range != null && range.size() > 0) {

			// sort ascending
			Collections.sort(range, new Comparator() {
				public int compare(Object o1, Object o2) {
					String s1 = ((String) o1).toLowerCase();
					String s2 = ((String) o2).toLowerCase();
					return s1.compareTo(s2);
				}
			});

			buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
			buf.append("<tr>\n");

			// info wenn von gehobene liste verwendet wird
			buf.append("  <td colspan=\"1\">\n");
			if (fromparent) {
				buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox10\">\n");
			} else {
				buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox10\">\n");
			}
			buf.append("  <tbody>\n");
			buf.append("<tr>\n");
			buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
			buf.append("<div class=\"newnode-mess\">" + getMsgHtml(lang(), "html.valuefromparent") + "</div>\n");
			buf.append("</td>\n");
			buf.append("</tr>\n");
			buf.append("  </tbody></table>\n");

			// Checkboxes mit den Namen
			if (fromparent) {
				buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox11\">\n");
			} else {
				buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox11\">\n");
			}
			buf.append("  <tbody>\n");

			for (int i = 0; i < range.size(); i++) {
				String name = (String) range.get(i);
				if (name != null && name.length() > 0) {
					String chk = "";
					if (selectednames != null) {
						// aus uebergebener Namensliste
						if (selectednames.length() > 0 && nameIsInString(name, selectednames)) {
							chk = " checked=\"checked\"";
						}
					} else {
						// aus Daten
						if (nameIsInValues(name, values))
							chk = " checked=\"checked\"";
					}
					// The name is escaped with escapeJs for the script call and with
					// escapeHtmlEntity for the value and the label.
					onchange = " onchange=\"newnodes.checkbuttonchanged('" + escapeJs(name) + "')\"";
					buf.append("<tr><td>\n");
					buf.append("<input type=\"checkbox\"" + chk + onchange + " name=\"plantsel[]\"" + " value=\""
							+ ANencoding.escapeHtmlEntity(name) + "\" />");
					buf.append("</td><td>");
					buf.append(ANencoding.escapeHtmlEntity(name));
					buf.append("</td></tr>\n");
				}

			}
			buf.append("  </tbody></table>\n");
			buf.append("  </td>\n");
			buf.append("</tr>\n");
			buf.append("</table>");
		}
		return buf.toString();
	}

	// ==========================================================================================================
	public String getHtml_printplantselect(String selectednames, boolean fromparent) {
		if (to == null) return null;
		return get_printplantselect(selectednames, fromparent);
	}

	private static String emitErrorListTableHead(ANtopicErrorList tel) {
		// One header button per error column. Columns 0 to 9 sort through
		// xmlhttp.topicErrorNewSort and higher ones are disabled. The selected column is
		// underlined and gets its own class.
		String s = "";
		boolean sel = false;
		String disabled = "";
		String title = "";
		String classstr = "";
		String onclick = "";
		
		s += "<THEAD>\n";
		s += "<TR>\n";
		for (int i = 0; i < tel.getColumnNum(); i++) {
			sel = tel.isSelectedColumn(i);
			disabled = "";
			onclick = "";
			classstr = "";
			title = ANencoding.escapeHtmlEntity(tel.getColumnDesc(i));
			if (i >= 0 && i <= 9){
				onclick = " onclick=\"xmlhttp.topicErrorNewSort('sortid_" + i + "')\"";
			} else {
				disabled = " disabled=\"disabled\"";
			}
			if (sel) { classstr = "dialog-table-column-selected"; }
			else { classstr = "dialog-table-column"; }

			s += "<TD class=\"dialog-table-header\" align=\"center\" title=\"" + title + "\">";
			if (sel) {
				s += "       <u>\n";
			}
			// Every column after the first centers its button.
			if (i > 0) s += "<div align=\"center\">";
			s += 
				"         <input class=\"" + classstr + "\"" + 
				disabled + 
				" type=\"button\" value=\"" + 
				ANencoding.escapeHtmlEntity(tel.getColumnDispname(i)) + "\"" +
				" name=\"sortid_"+ i + "\"" +
				onclick + "/>\n";
			if (i > 0) s += "</div>";
			if (sel) {
				s += "       </u>\n";
			}
			s += "</TD>\n";
		}
		s += "</TR>\n";
		s += "</THEAD>\n";
		
		return s;
	}
	
	/**
	 * One cell per error kind: a red flash icon with the error date as tooltip when set, otherwise
	 * a blank.
	 */
	private String emitError (ANtopicErrorObject teo, int inx) {
		String s = "";
		String title = "";
		
		if (teo.isError(inx)){
			title += teo.getErrorDateAsString(inx, lang());
			s += "<img src=\"flash-bgred_tiny.png\"/>";
		} else {
			s += "&nbsp;";
		}
		return("<TD title=\"" + title + "\"><div align=\"center\">\n" + s + "</div></TD>\n");
	}

	/*
	 * topicerrorlist
	 */

	public String get_topicerrorlist(ANtopicErrorList tel) {
		// Error table: filename and page number columns when the column count covers them, then
		// one cell per error column offset by COLUMN_FIRSTERROR, and a reload row spanning all
		// columns. The margin div is left out when isIPad() or getSmallSize() is true.
		if (tel == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		ANtopicErrorObject teo = null;
		buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitErrorListTableHead(tel));
		buf.append("<tbody>\n");
		int columnCount = tel.getColumnNum();
		for (teo = tel.getFirstError(); teo != null; teo = tel.getNextError()) {
			buf.append("<TR>\n");
			if (columnCount > ANtopicErrorList.COLUMN_FILENAME) {
				buf.append("<TD>\n");
				buf.append(ANencoding.escapeHtmlEntity(teo.getFilename()));
				buf.append("</TD>\n");
			}
			if (columnCount > ANtopicErrorList.COLUMN_PAGENUM) {
				buf.append("<TD><DIV align=\"center\">\n");
				buf.append(teo.getPageNum());
				buf.append("</DIV></TD>\n");
			}
			// Example: if COLUMN_FIRSTERROR were 2 with 5 columns, emitError would be asked for
			// error indices 0, 1 and 2.
			for (int i = ANtopicErrorList.COLUMN_FIRSTERROR; i < columnCount; i++) {
				buf.append(emitError(teo, i - ANtopicErrorList.COLUMN_FIRSTERROR));
			}
			buf.append("</TR>\n");
		}
		buf.append("<TR>\n");
		buf.append("<TD colspan=\"" + columnCount + "\"><DIV align=\"center\">\n");
		buf.append("<input type=\"button\" value=\"" + getMsgHtml(lang(), "html.reload") + "\""
				+ " onclick=\"xmlhttp.topicErrorReload()\" />\n");
		buf.append("</DIV></TD>\n");
		buf.append("</TR>\n");
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	public String getHtml_topicerrorlist() {
		if (to == null) {
			return null;
		}
		return get_topicerrorlist(to.getTopicErrorList());
	}

	/**
	 * Localized heading, followed by the topic description in brackets when a topic is set.
	 */
	public String getHtml_topicerrorlist_title() {
		String topicdesc = "";
		if (getTopic() != null) {
			topicdesc = " [" + getTopic().getTopicDesc() + "]";
		}
		return "<h3>" + getMsgHtml(lang(), "topicerrorlist") + topicdesc + "</h3>";
	}

	/*
	 * topicerrorlist, empty table container only
	 */

	public String get_topicerrorlist4(ANtopicErrorList tel) {
		// Emits only the mytable container div; null without a topic and "" without a list.
		if (to == null) {
			return null;
		}
		if (tel == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<div id=\"mytable\"></div>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	/*
	 * Tree
	 */

	public boolean enableTreeContextMenu() {
		// Context menus follow withJavaScript and nothing else.
		return withJavaScript();
	}

	public boolean enableNotes() {
		return false;
	}

	/**
	 * Hint text: none without context menus or when isIPad() is true. isSafari() or isMac()
	 * selects a separate message.
	 */
	public String getHtml_treefolder_msg() {
		if (!enableTreeContextMenu() || isIPad()) {
			return "";
		}
		String title = "";
		if (isSafari() || isMac()) {
			return "<div class=\"tree-message\"" + title + ">" + getMsgHtml(lang(), "html.menumessage_safari") + "</div>";
		} else {
			return "<div class=\"tree-message\"" + title + ">" + getMsgHtml(lang(), "html.menumessage") + "</div>";
		}
	}

	/*
	 * Dateibogenliste
	 */

	private String startTable(String sheetname, String rangestr, int level) {
		// Opens a sheet table with the sheet name and left page range and leaves a cell open for
		// nested sheets. A level above 0 adds an id holding the nesting depth.
		String s = "";
		String id = "";
		if (level > 0) {
			id = " id=\"sheetassi-level" + level + "\"";
		}
		s += "<table class=\"sheetassi-table\"" + id + " cellspacing=\"5\" cellpadding=\"5\">\n";
		s += "<tr>\n";
		s += "<td><DIV class=\"sheetassi-sheetnr\">Bogen&nbsp;" + sheetname + "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>Seiten&nbsp;" + rangestr + "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>";
		return s;
	}

	private String endTable() {
		String s = "";
		s += "</DIV></td>";
		s += "</tr>\n";
		s += "</table>\n";
		return s;
	}

	/**
	 * Closes the nested cell, adds the right page range row and closes the table.
	 */
	private String endTable(String rangestr) {
		String s = "";
		s += "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>Seiten&nbsp;" + rangestr;
		s += endTable();
		return s;
	}

	/**
	 * Renders one sheet and, when the next sheet is in saddle-stitch mode, nests that sheet inside
	 * it. Returns the index of the last sheet rendered so the caller can continue after it. A
	 * sheet without pages adds no markup but still recurses.
	 */
	private int displaySheetAssi(Flatplan fp, int sheetinx, int maxsheets, int level, StringBuffer buf) {
		if (sheetinx >= maxsheets || fp == null) {
			return sheetinx;
		}
		String leftrange = null;
		String rightrange = null;
		PageRange range = fp.getPageRangeForSheet(sheetinx);
		String sheetname = fp.getSheetName(sheetinx);
		if (range.pageNums() > 0) {
			leftrange = range.leftRange();
			String rangestr = fp.rangeStringToPgNumString(leftrange);
			buf.append(startTable(sheetname, rangestr, level));
		}
		int mode = -1;
		if (sheetinx + 1 < maxsheets) {
			mode = fp.getSheetMode(sheetinx + 1);
		}
		// Example: with three sheets where sheet 1 is saddle-stitched and sheet 2 is not, sheet 0
		// opens, sheet 1 nests at level 1 and closes, sheet 0 closes, and 1 is returned. The
		// caller's next call then renders sheet 2.
		if (mode == SheetObject.SADDLESTITCH_MODE) {
			// the next sheet is nested inside this one
			sheetinx = displaySheetAssi(fp, sheetinx + 1, maxsheets, level + 1, buf);
		}
		// A sheet without a right range is closed by endTable() alone.
		if (range.pageNums() > 0) {
			rightrange = range.rightRange();
			if (rightrange != null) {
				String rangestr = fp.rangeStringToPgNumString(rightrange);
				buf.append(endTable(rangestr));
			} else {
				buf.append(endTable());
			}
		}
		return sheetinx;
	}

	/**
	 * Loads the flat plan for the clicked node through the topic, applies the user's slot and pool
	 * column counts, and stores the plan here and in the topic data. A failed load falls back to
	 * the plan already stored.
	 */
	public String getHtml_displaySheetAssi(String clickednodeid) {
		String name = null;
		int sheets;
		int pages;
		int sheetinx;
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"displaysheetassi\"/>\n");
		Flatplan fp = getFlatplan();
		if (getTopic() != null) {
			fp = getTopic().loadFlatplan(clickednodeid, false);
			if (fp == null) {
				debug("getHtml_displaySheetAssi: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				getTopic().topicData().setFlatplan(fp);
			}
		}
		if (fp != null) {
			name = fp.getDisplayName();
			pages = fp.getPages();
			buf.append("<center><b>" + ANencoding.escapeHtmlEntity(name) + "</b> [ " + pages + " "
					+ getMsg(lang(), "html.pages") + " ]" + "</center>\n");
			sheets = fp.numberOfSheets();
			// Starting at -1 makes the first call render sheet 0, and each call returns the last
			// sheet it consumed.
			sheetinx = -1;
			while (sheetinx < sheets - 1) {
				sheetinx = displaySheetAssi(fp, sheetinx + 1, sheets, 0, buf);
			}
		}
		return buf.toString();
	}

	/*
	 * List for Flatplan Contents
	 */

	private String emitFPContentListTableHead(Flatplan fp) {
		// Column header from the plan's slots: a colgroup with each column's width, then a sort
		// button per column, underlined when selected. A plan with no slots or no columns gives
		// "".
		if (fp == null || fp.getSlots() == null || fp.getSlots().getColumns() <= 0) {
			return "";
		}
		String s = "";
		boolean sel = false;
		boolean selectable = true;
		String classstr = "";
		String title = "";
		String disabled = "";
		String onclick = "";
		String size = "";
		FlatplanSlots sl = fp.getSlots();
		// column widths
		s += "<THEAD>\n";
		s += "  <colgroup>";
		for (int i = 0; i < sl.getColumns(); i++) {
			size = sl.getColumnWidth(i);
			if (size != null && size.length() > 0) {
				s += "    <col width=\"" + size + "\">";
			} else {
				s += "    <col>";
			}
		}
		s += "  </colgroup>";
		s += "<TR>\n";
		for (int i = 0; i < sl.getColumns(); i++) {
			sel = sl.getColumnIsSelected(i);
			title = sl.getColumnDesc(lang(), i);
			selectable = true;
			if (selectable) {
				onclick = " onclick=\"xmlhttp.contentListNewSort('sortid_" + i + "')\"";
			} else {
				disabled = " disabled=\"disabled\"";
			}
			if (sel) {
				classstr = "dialog-table-column-selected";
			} else {
				classstr = "dialog-table-column";
			}
			s += "<TD class=\"dialog-table-header\" align=\"center\" title=\""
					+ title + "\">";
			if (sel) {
				s += "       <u>\n";
			}
			s += "         <input class=\"" + classstr + "\"" + disabled
					+ " type=\"button\""
					+ " value=\"" + ANencoding.escapeHtmlEntity(sl.getColumnDispname(lang(), i)) + "\""
					+ " name=\"sortid_" + i + "\""
					+ onclick
					+ "/>\n";
			if (sel) {
				s += "       </u>\n";
			}
			s += "</TD>\n";
		}
		s += "</TR>\n";
		s += "</THEAD>\n";
		return s;
	}

	/**
	 * One row per page the plan finds by index: page label (pagina, else index + 1), sheet name,
	 * content type, a master icon when passed down, topic path and item name. The name header and
	 * the margin are left out when isIPad() or getSmallSize() is true.
	 */
	public String get_flatplancontentlist(Flatplan fp) {
		if (fp == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		FlatplanObject obj = null;
		buf.append("<input type=\"hidden\" name=\"content\" value=\"flatplancontentlist\"/>\n");
		String fpname = fp.getDisplayName();
		int pages = fp.getPages();
		if (!isIPad() && !getSmallSize()) {
			buf.append("<center><b>" + ANencoding.escapeHtmlEntity(fpname) + "</b> [ " 
					+ pages + " "
					+ getMsg(lang(), "html.pages") + " ]" + "</center>\n");
		}
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitFPContentListTableHead(fp));
		buf.append("<tbody>\n");
		boolean passedDown = false;
		String path = "";
		String name = "";
		String pgnumstr = "";
		String sheetname = "";
		String contentname = "";
		ANitemObject item = null;
		 for (int index = 0; index < fp.getPages(); index++) {
			 obj = fp.search(index);
			 if (obj != null) {
					if (obj.getSheetIndex() >= 0) {
						sheetname = fp.getSheetName(obj.getSheetIndex());
					} else {
						sheetname = "";
					}
					if (obj.getPageContentTypeValid()) {
						contentname = obj.getDisplayName(lang());
					} else {
						contentname = getMsgHtml(lang(), "ANpageContentType", "unknown");
					}
					if (obj.getPagina() != null && obj.getPagina().length() > 0) {
						pgnumstr = obj.getPagina();
					} else {
						pgnumstr = "" + (index + 1);
					}
					passedDown = false;
					path = "";
					name = "";
					// For a loaded item the passed-down state comes from the plan, else from the
					// object. The path is the tree's description path when the topic has a tree.
					if (obj.hasAssignment()) {
						item = obj.getAssignment();
						debug("get_flatplancontentlist, item=" + item);
						if (item != null) {
							passedDown = fp.isPassedDown(item);
						} else {
							passedDown = obj.getIsPassedDown();
						}
						path = obj.getTopicname();
						ANtree tree1 = (getTopic() != null) ? getTopic().getTree() : null;
						if (tree1 != null) {
							path = tree1.searchDescPath(obj.getTopicname());
						}
						name = obj.getItemname();
					}
					buf.append("<TR>\n");
					buf.append("<TD><DIV align=\"center\">\n");
					buf.append("" + pgnumstr);
					buf.append("</DIV></TD>\n");
					buf.append("<TD><DIV align=\"center\">\n");
					if (sheetname != null && sheetname.length() > 0) {
						buf.append(sheetname);
					} else {
						buf.append("");
					}
					buf.append("</DIV></TD>\n");
					buf.append("<TD nowrap=\"nowrap\"><DIV align=\"center\">\n");
					buf.append(contentname);
					buf.append("</DIV></TD>\n");
					buf.append("<TD width=\"12px\"><DIV align=\"center\">\n");
					if (passedDown) {
						buf.append("<img src=\"master_M.png\" title=\"" + 
								getMsgHtml(lang(), "ANitemListView", "balloon.frommaster") + "\"" + 
								" border=\"0\" height=\"12px\">\n");
					} else {
						buf.append("");
					}
					buf.append("</DIV></TD>\n");
					buf.append("<TD nowrap=\"nowrap\">\n");
					buf.append(ANencoding.escapeHtmlEntity(path));
					buf.append("</TD>\n");
					buf.append("<TD>\n");
					buf.append(ANencoding.escapeHtmlEntity(name));
					buf.append("</TD>\n");
					buf.append("</TR>\n");
				}
		 }
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	/**
	 * Loads the plan the same way as getHtml_displaySheetAssi and renders its content list.
	 */
	public String getHtml_flatplancontentlist(String clickednodeid) {
		StringBuffer buf = new StringBuffer();
		Flatplan fp = getFlatplan();
		if (getTopic() != null) {
			fp = getTopic().loadFlatplan(clickednodeid, false);
			if (fp == null) {
				debug("getHtml_flatplancontentlist: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				getTopic().topicData().setFlatplan(fp);
			}
		}
		if (fp != null) {
			String name = fp.getDisplayName();
			debug("getHtml_flatplancontentlist, name=" + name);
			buf.append(get_flatplancontentlist(fp));
		}
		return buf.toString();
	}

	/*
	 * Preprint Booklet list
	 */

	public String emitPPBookletListTableHead() {
		// Four fixed column widths of 84, 10, 1 and 5 percent.
		String s = "";
		s += "<THEAD>\n";
		s += "  <colgroup>";
		s += "    <col width=\"84%\">";
		s += "    <col width=\"10%\">";
		s += "    <col width=\"1%\">";
		s += "    <col width=\"5%\">";
		s += "  </colgroup>";
		s += "</THEAD>\n";
		return s;
	}

	/**
	 * Booklet list: the escaped name with a filename tooltip, the date, a status icon and an open
	 * button that calls xmlhttp.bookletSelect with the booklet id. A topic must be set, and no
	 * booklet list gives "".
	 */
	public String getHtml_preprintbookletlist(String clickednodeid) {
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"preprintbookletlist\"/>\n");
		ANbookletList bl = getTopic().getBooklets();
		if (bl == null) {
			return "";
		}
		String classstr = "";
		String title = "";
		String disabled = "";
		String onclick = "";
		String id = "";
		String name = "";
		String filename = "";
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\"><center>");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitPPBookletListTableHead());
		buf.append("<tbody>\n");
		for (int i = 0; i < bl.size(); i++) {
			buf.append("<tr>");
			ANbookletObject obj = (ANbookletObject) bl.get(i);
			// A null entry still leaves an empty row.
			if (obj != null) {
				id = obj.getId();
				name = obj.getDisplayName();
				filename = obj.getFilename();
				onclick = " onclick=\"xmlhttp.bookletSelect('" + id + "')\"";
				title = " title=\"" + getMsgHtml(lang(), "filename") + ": '" 
						+ ANencoding.escapeHtmlEntity(filename) + "'\"";
				buf.append("<td" + title + ">");
				buf.append(ANencoding.escapeHtmlEntity(name));
				buf.append("</td>");
				title = " title=\"" + getMsgHtml(lang(), "bookletDate") + "\"";
				buf.append("<td" + title + " nowrap=\"nowrap\">");
				buf.append(obj.getActualDate(lang()));
				buf.append("</td>");
				title = " title=\"" + obj.getUploadStatusTitle(lang()) + "\"";
				buf.append("<td" + title + ">");
				buf.append(obj.getHtmlStatusIcon(lang()));
				buf.append("</td>");
				title = "";
				buf.append("<td><DIV align=\"center\">");
				buf.append("<input class=\"" + classstr + "\"" + disabled
						+ title + " type=\"button\""
						+ " value=\"" + getMsgHtml(lang(), "html.open") + "\""
						+ " name=\"booklet_" + i + "\""
						+ onclick
						+ "/>\n");
				buf.append("</DIV></td>");
			}
			buf.append("</tr>");
		}
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</center></div>");
		}
		return buf.toString();
	}
}
