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

/**
 * Per-session state of one web user: login flags, the current flatplan, selection lists and
 * display settings. Most settings live in the user database inside SessionData. Getters return a
 * fixed default and setters do nothing while no user is registered there.
 */
public class Userdata implements Serializable {
	private final static String sectionN = "Userdata";
	
	private static final String DEFAULT_LOGO_PATH = "/customer";
	private static final String DEFAULT_LOGO_PAGE = "dradanix_login_logo.html";
	private static final String ADMIN_LOGO_PAGE = "dradanix_admin_logo.html";
	private static final String SMALLSIZE_LOGO_PAGE = "dradanix_smallsize_logo.html";
	private static final boolean DEFAULT_LOGO_SCALE_EVER_ON = false;

	public static final boolean USE_YUI_MENUS = true;

	private static String sessionTimestamp = null;
	private static String URIEncoding = "ISO-8859-1";

	SessionData	sd = null;
	/**
	 * an object for the manual
	 */
	ANmanual man = null;
	Uploader uploader = null;

	private Flatplan flatplan = null;
	private String allcustomer = "Kunde1,Kunde2,Kunde3,Kunde4";

	
	private LoginUserObject luo = null;
	private boolean loggedIn = false;                     // do we have a login yet?
	private boolean adminLogin = false;
	private boolean langActivatedByUser = false;
	private String defaultLogoHtml = DEFAULT_LOGO_PAGE;
    private boolean defaulLogoScaling = false;
	
	private String loginlogofilename = "";
	private String customerlogofilename = "";

	// for user specific lists
	private ANorderList orderlist = null;
	private ANworkflowList workflowlist = null;
	private ANtreeFolderList treefolderlist = null;
	// topics die danach angezeigt werden sollen
	private ANtopic to = null;
	private boolean multipleSelectOnPagelist = false;
	private boolean withAllItems = false;
	private int autoRefresh = 30;


	private String browserLanguage = null;

	private String logintitle = null;
	private String loginuser = null;
	private String loginpw = null;
	private String loginloginLabel = null;
	private String logincookieenable = null;
	private String loginrelease = null;
	private static String errorMsgId = "";
	private String loginErrMsg = "";
	private String loginURL = null;
	private String baseURL = null;
	private String applicationRootDir = null;
	private boolean javascriptEnabled = false;
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isMac = false;

	private String jspName = "";
	private String backwardJspName = "";
	private int itemId = -1;
	private String itemID = "";
	private String flatplanID = "";
	private boolean onOrderJSP = true;
	private boolean onTreeNodeJSP = false;
	private static String error_headline = null;
	private static String error_mes_html = null;
	
	// -----------------------------------
	public String yesno_icon = null;
	public String yesno_title = "";
	public String yesno_msg = "";
	public String yesno_formid = null;
	public String yesno_yesid = null;
	public String yesno_noid = null;
	// -----------------------------------
	
	private Solbevio solbevio = null;
	private PageFlip pf = null;
	
	private static final int START_AT_MINS = 5;
	private static final int MINS = 2;


	/**
	 * sd must be created before initResources, because the empty-language path reads sd.locale().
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
	 * Static: the first call in the process fixes the value, and every Userdata instance returns
	 * that same string afterwards.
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
	 * The flatplan setters below dereference flatplan without a null check, so setFlatplan with a
	 * non-null plan must come first. The getters return "" or -1 while no flatplan is set.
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
		flatplan.setFlatplanTopicname(name);
	}

	public String getFlatplanDisplayName() {
		if (flatplan == null)
			return "";
		return flatplan.getDisplayName();
	}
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
	 * A null or empty lang uses the session locale, if there is a session. Otherwise the locale is
	 * built from lang. If a lookup throws, the labels read before it keep their new values and the
	 * rest keep their old ones, which start as null.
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
	 * After this, the session-backed getters return their defaults, the setters are ignored, and
	 * getANserver returns null.
	 */
	public void nullSD() {
		sd = null;
	}

	public String getUsername() {
		if (sd!=null&&sd.udb()!=null&&sd.udb().getUser()!=null) {
			return sd.udb().getUser().getName();
		} else {
			return "";
		}
	}
	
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
		debug("transformColorsTest starting...");
		String srcProfile = getApplicationRootDir()+"/"+"PSO_SNP_Paper_eci.icc";
		String dstProfile = getApplicationRootDir()+"/"+"mac-mini-monitor.icc";
		
		if (!DirAcces.fileExists(srcProfile) || !DirAcces.fileExists(dstProfile)) {
			error("transformColorsTest: source or dest icc profile not there (permissions?)!");
			return false;
		}
		
		// Two four-channel test colors: all channels 0 and all channels 255.
		Vector<int[]> srcColors = new Vector<int[]>(); 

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

		Vector dstColors = sc.transformColors(srcProfile,dstProfile,srcColors);
		if ((dstColors == null)||(dstColors.size() <= 0)) {
			debug("    something w/ the request went wrong: "+sc.gibErklaerung());
		} else {
			debug("    completed successfully");
		}
		debug("...done [transformColorsTest]");
		return ((dstColors != null) && (dstColors.size() > 0));
	}
	
	/**
	 * Picks the server connection for this user. With exactly one accessible server it uses that
	 * server's connection directly. Otherwise it prefers the first connected, authorized
	 * connection that passes transformColorsTest. Failing that it takes the first connected,
	 * authorized one. If there is none, the loop ends with sc null, so null is returned.
	 */
	public ANclient getANserver() {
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
		
		if (srvConns.accessableServer() == 1) {
			sc = srvConns.searchConnection("", true);
		} else {
			sc = srvConns.first();
			while (sc != null) {
				if (!sc.isConnected()) {
					sc = srvConns.next(sc);
					continue;
				}
				if (sc.userHasAuthorization()) {
					firstvalid = sc;
					// Each authorized connection tried here costs a color-transform request to its
					// server, so picking a connection can take several round trips.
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
		return sc;
	}
	
	/**
	 * The settings setters write to the user database and then push the change to the current
	 * topic, so an already displayed topic reflects it. Without a registered user the call is
	 * ignored.
	 */
	public void setPDFinNewWindow(boolean switchOn) {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return;
		sd.udb().setPDFinNewWindow(switchOn);
		if (to != null)
			to.realizeUserSettings(sd.udb());
	}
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
	/**
	 * Unlike most flags here, this defaults to true when no user is registered.
	 */
	public boolean getCommonProcessing() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return true;
		return sd.udb().getUser().getCommonProcessing();
	}
	
	/**
	 * Upload mode 1 selects the applet uploader. Any other value means HTML upload.
	 */
	public boolean getAppletUpload() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return false;
		return sd.udb().getUser().getTopicUploadMode() == 1;
	}

	public boolean getHTMLUpload() {
		return !getAppletUpload();
	}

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
	
	/**
	 * Defaults to true when no user is registered.
	 */
	public boolean getFormsSeparated() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return true;
		return sd.udb().getUser().getFormsSeparated();
	}
	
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
	
	public void setTextListWithOvw(boolean switchOn) {
		return;
	}
	
	public boolean getTextListWithOvw() {
		return true;
	}
	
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
	 * A line count of 1000 or more is treated as showing all lines. The text list or the icon list
	 * setting is used, depending on the page list type.
	 */
	public boolean displayAllLines() {
		if (dispAsText())
			return (getPageListDispLen() >= 1000);
		else
			return (getIconPageListDispLen() >= 1000);
	}
	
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
	
	/**
	 * Writes to the text list or the icon list setting, following the current page list type, so
	 * set the type first.
	 */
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

	/**
	 * Without a user the icon list defaults to 5 columns, the text list to 1.
	 */
	public int getIconPageListDispCols() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 5;
		return sd.udb().getUser().getIconPageListNrOfColumns();
	}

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
	
	public int getItemTileType() {
		if (sd == null || sd.udb() == null || sd.udb().getUser() == null)
			return 2;
		return sd.udb().getUser().getItemTileType();
	}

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
	/**
	 * Page list type 0 is the text list. It is also the result when no user is registered.
	 */
	public boolean dispAsText() {
		return getPageListType() == 0;
	}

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
	public boolean mustCopyOvwImages() {
		if (sd != null && sd.udb() != null && sd.udb().getUser() != null)
			return true;
		return getPageListType() != 1;
	}

	/**
	 * An admin login always has edit permission. A normal user needs permission value 1.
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
	 * The name argument is not used. Any previous user infos are dropped, and a user with empty
	 * server and name, permission 1 and password change allowed is registered. loggedIn is set
	 * even when there is no session.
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
	 * adminLogin is cleared before the session check. With no session the call returns leaving
	 * adminLogin false and loggedIn unchanged. The user database is created on first login. A
	 * master server object must exist in the session.
	 */
	public void setUserLogin(String username, int permission, boolean changePasswordPossible) {
		adminLogin = false;
		if (sd == null) {
			return;
		}
		if (sd.udb() == null) {
			debug("setUserLogin: generating UserDatabase...");
			sd.newUserDatabase();
		}
		sd.udb().registerUser(sd().srvObjs().master().getServerName(), 
				username, permission, changePasswordPossible);
		loggedIn = true;
	}
	/**
	 * Drops all per-user session data, lists, topic, solbevio and page flip. It does not clear
	 * adminLogin; setLoggedIn(false) does.
	 */
	public void setUserLogout() {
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
	 * Deselects everything first, so at most one order is selected afterwards. An empty name
	 * leaves none selected, and a null name throws. The call does nothing before the order list
	 * exists.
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
	 * Same rule as setSelectedOrder: at most one selected, empty name selects none, and a null
	 * name throws.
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

}
