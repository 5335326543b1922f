package dradanix;

import base.ANbase;
import base.DirAcces;
import base.LanguageBundle;

import help.ANmanual;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpSession;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import login.LoginUserObject;
import objects.ANitemObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;

import tree.ANtree;

import upload.Uploaddata;

/**
 *
 *  This class manages the data information like
 *  the selected order or the currently active topic.
 *
 *  It also supplies some formatted output strings.
 *
 */


public class Userdata implements Serializable {
	
	/**
	 * Shared by all Userdata instances. It is changed only through setURIEncoding.
	 */
	private static String URIEncoding = "ISO-8859-1";
	
	SessionData sd = null;
	ANmanual man = null;


	private LoginUserObject luo = null;	    // User object when we are logged in in multiuser environment
	private boolean loggedIn = false;       // True, when a user has logged in
	private boolean langActivatedByUser = false;   // True, when a user has chosen another language
	private String defaultLogoHtml = "dradanix_login_logo.html";	// Default logo file to be included in the login page
	private String loginlogofilename = "";
	

	private ANorderList orderlist = null;
	private ANworkflowList workflowlist = null;
	private ANtreeFolderList treefolderlist = null;
	private ANtopic to = null;
	private boolean multipleSelectOnPagelist = false;
	private int autoRefresh = 30; // seconds (0 means no auto refresh)
	private String browserLanguage = null;
	
	private String loginURL = null;
	private String baseURL = null;
	private String applicationRootDir = null;

	private boolean javascriptEnabled = false;
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isMac = false;
	
	private String jspName = "";
	private String backwardJspName = "";
	
	private boolean onOrderJSP = true;
	private boolean onTreeNodeJSP = false;


	// ==sepLine====================== selected tree folder stuff

	public void setSelectedTreeFolder( String filename ){
		if( treefolderlist == null )
			return;

		treefolderlist.deselectAll();
		// filename must not be null. An empty name only clears the selection.
		if( !filename.equalsIgnoreCase( "" ))
			treefolderlist.select( filename );
	}

	public ANtreeFolderObject getSelectedTreeFolder(){
		if( treefolderlist == null )
			return null;

		// Without JavaScript the root folder list holds the selection. With JavaScript the
		// selected node of the active topic's tree is returned, but only while some root folder is
		// selected.
		if( !withJavaScript())
			return (ANtreeFolderObject) treefolderlist.selected();
		else{
			if( treefolderlist.selected() == null )
				return null;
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
		// Counts a tree selection in the JavaScript mode as well, because getSelectedTreeFolder is
		// used.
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
		if( this.to == null ){
			return null;
		}
		// Modes are checked in this order; the first one that matches decides.
		if( to.isWorkflowMode() )
			return getSelectedWorkflow();

		if( to.isOrderMode() )
			return getSelectedOrder();
			
		if( to.isTreeFolderMode() )
			return getSelectedTreeFolder();

		return null;
	}

	public void deactivateSelectedTopic(){
		if( getTopic() != null ){
			debug( "DEactivateSelectedTopic: " + getTopic().getTopicName());
			setTopic( null );
		}
		// An empty name clears each selection. The topic is dropped first, so the JavaScript tree
		// lookup cannot reach it.
		setSelectedOrder("");
		setSelectedWorkflow("");
		setSelectedTreeFolder("");
	}


	// ======sepLine=====================  selected item

	public void setSelectedItem( ANitemObject item ){
		if( to == null || to.getTopicItems() == null )
			return;

		// In multi-select mode earlier selections stay and the item is added. In single-select
		// mode a null item just clears the selection.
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
		setHtml_jspname( jspName );
	}
	

	public String getJspName(){
		return jspName ;
	}
	

	public void setHtml_jspname( String jspName ){
		this.jspName = jspName;
		debug( "setHtml_jspname, setting: " + this.jspName );
		
		if( !loggedIn )
			debug( "setHtml_jspname: loggedIn=false!!" );
		
		// The old onOrderJSP is read before it is reassigned. So the about page keeps the
		// order-page state only when it is opened from an order page. Otherwise both flags end up
		// false.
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

	
	private boolean showUploadcard(){
		return( to != null && !onOrderJSP && !onTreeNodeJSP && jspName.equalsIgnoreCase( "dradanix_pages.jsp" ));
	}

	
	public String getHtml_jspbackname(){

		String res = "";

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
				if( orderAndWorkflowWithLayoutManager() )
					res = "dradanix_pages_JS.jsp";
				else
					res = "dradanix_pages.jsp";
			}
		}

		// Special treatment of treemode:
		if( isTreeNodeJSP() ){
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
		if( s == null )
			return;
		
		// Any value but "off" (in any case) enables JavaScript. Null leaves the current setting.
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



	public boolean newstyleWithJS(){
		return true;
	}
	
	public boolean withJavaScript(){
		// newstyleWithJS() always returns true, so this equals getJavaScriptEnabled().
		return getJavaScriptEnabled() && newstyleWithJS();
	}
	
	public boolean isTreeNodeJSP(){
		// With JavaScript, tree folder mode always uses the tree node page. Without it, only a
		// non-leaf active node does.
		return ( getTopic() != null
				 && getTopic().isTreeFolderMode()
				 && ( !getTopic().getTree().activeNodeIsLeaf() || withJavaScript() ));
	}
	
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
		debug( "#### setBrowserLanguage="+ lang);
		lang = LanguageBundle.decodeBrowserLang( lang );
		debug( "#### setBrowserLanguage, decoded="+ lang);
		this.browserLanguage = lang;
		// The browser language is always stored. It reloads resources only while the user has not
		// picked a language and the decoded value is non-empty.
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
		debug( "setLanguage, start, lang=" + lang + "..." );
		
		if( sd() != null )
			sd().register( lang, httpSession );
		if( sd.udb() != null && sd.udb().getUser() != null )
			sd.udb().setLanguage( lang );
		
		// Resources are loaded before the flag is set and before the topic is told. The topic then
		// sees the new language, and later browser headers no longer override it.
		initResources( lang );
		langActivatedByUser = true;
		
		if( to != null )
			to.informAboutLanguageChange();
	}

	/**
	 * Precedence: the logged-in user's stored language ("<default>" maps to the bundle default),
	 * then the global or German fallback when no language is known, then the user's choice, then
	 * the browser's.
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
			if( !langActivatedByUser && browserLanguage == null ){
				return "German";
			}
			if( browserLanguage != null )
				return browserLanguage;
			else
				return LanguageBundle.getLanguage();
		}
	}

	
	public String lang(){
		if( sd != null && sd.lbo() != null )
			return sd.lbo().lang();
		else
			return LanguageBundle.getLanguage();
	}

	public boolean languageActivatedByUser(){
		return langActivatedByUser;
	}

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
		// A negative value resets to the server interval if one is set, else to 30 seconds.
		if( secs < 0 ){
			if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
				autoRefresh = sd.srvObjs().getAutoRefreshInterval();
			else
				autoRefresh = 30;
		}
		else
			autoRefresh = secs;

		// Changing the refresh setting is recorded as user activity on the login object.
		if( luo != null )
			luo.setActvity();
	}

	public boolean autoRefreshON(){
		// Reads only the session's own value. The server-wide interval used by getAutoRefresh is
		// not consulted here.
		return autoRefresh > 0;
	}

	public int getAutoRefresh(){
		int autoRefresh = this.autoRefresh;
		// A server-wide interval of 0 or more overrides the session value, so 0 from the server
		// turns auto refresh off for everyone.
		if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();
		return autoRefresh;
	}


	/**
	 * Starts at 4, which is 120 / 30 for the default interval. It is recomputed in
	 * getAutoRefreshNonActive.
	 */
	private int cMAXNUM_OF_EMPTY_RUNS = 4;

	/**
	 *  Factor for the refresh interval of an inactive user:
	 *  grows with the minutes of inactivity, limited to
	 *  about two minutes of total refresh interval.
	 */
	public int getAutoRefreshNonActive(){
		// Factor for an inactive user's refresh interval. Example: at a 30 second interval the cap
		// is 120 / 30 = 4, and 12 idle minutes give (12 - 5) / 2 + 1 = 4, so the page reloads
		// every 30 * 4 = 120 seconds. Up to 5 idle minutes the factor stays 1.
		int nonActiveValue = 1;
		int autoRefresh = this.autoRefresh;
		if( sd != null && sd.srvObjs() != null && sd.srvObjs().getAutoRefreshInterval() >= 0 )
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();

		// Intervals of 2 seconds or less, including 0 (off), skip the scaling. This also keeps the
		// division below from running with zero.
		if( autoRefresh > 2 && luo != null ){
			// The field is overwritten on every call, so the cap always follows the interval that
			// is currently in effect.
			cMAXNUM_OF_EMPTY_RUNS = 120 / autoRefresh;
			int minsInactive = luo.inactiveTimeInMin();
			debug( "@@@@@@ User '" + getUsername() + "': getAutoRefreshNonActive, minsInactive=" + minsInactive );
			if( minsInactive > 5 ){
				minsInactive -= 5;
				nonActiveValue = minsInactive / 2 + 1;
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
		// Requires sd to be set. 200 is used when no user is logged in.
		if( sd.udb() != null && sd.udb().getUser() != null )
			return sd.udb().getUser().getTreeWidth();
		return 200;
	}

	public void setUsersTreeWidth( int treewidth ){
		// Values outside 20 to 500 are ignored without notice. A change is stored only for a
		// logged-in user, and then the topic reapplies the settings.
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

	public void setUsersPoollistHeight( int listheight ){
		// Values outside 100 to 800 are ignored without notice.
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
		sd.setEmail( email );
	}

	public String getEMail(){
		return sd.email();
	}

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
		// Zero or negative sizes leave the stored limit unchanged.
		if( maxUploadSize > 0 )
			sd.setMaxUploadSize( maxUploadSize );
	}

	public int getMaxUploadSize(){
		return sd.maxUploadSize();
	}

	public String getHtml_contenttypes(){
		return Uploaddata.getSpecifiedFormats( this );
	}

	public String getContentTypesSuffixes(){
		return Uploaddata.getSpecifiedFormatsSuffixes( this );
	}

	public String getMaxUploadSizeGTzeroMB(){
		// A limit of zero or less is shown as this fixed text instead of the number.
		if( getMaxUploadSize() <= 0 )
			return "1073741824 MB";
		return getMaxUploadSize() + " MB";
	}


	// =============================================================
	// ================ URIEncoding-Management
	// =============================================================

	public String getGlobalURIEncoding(){
		// Falls back to Latin-1 when no global encoding is set or it is empty.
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
	 * Static, so the value is shared by every session. Null or empty is ignored and keeps the
	 * previous encoding.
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

	public static boolean URIEncodingIsLATIN1(){
		// Exact, case-sensitive comparison: "utf-8" counts as neither Latin-1 nor UTF-8.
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
		if( destDir == null )
			return "";

		String srcfname = "";
		// logo must hold at least one non-blank character, otherwise charAt(0) throws. Names not
		// starting with the separator are taken from /customer.
		if( logo.trim().charAt( 0 ) != File.separatorChar )
			srcfname = "/customer" + File.separatorChar + logo;
		else
			srcfname = logo;

		if( DirAcces.fileExists( srcfname )){
			try{
				String basename = DirAcces.excludePath( srcfname );
				String dstfname = DirAcces.includePath( destDir, basename );
				// Copies unless onlyIfNotExist is set and the target already exists. In both cases
				// the target name is returned.
				if( !onlyIfNotExist || onlyIfNotExist && !DirAcces.fileExists( dstfname )){
					String[] cmd = { "cp", srcfname, destDir };
					Runtime.getRuntime().exec( cmd );
					try{
						// exec() returns without waiting for cp to finish. The fixed pause gives
						// the copy time to finish before chmod runs. An interruption only shortens
						// the pause.
						Thread.sleep( 2000L );
					}
					catch( InterruptedException ie ){}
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

	public void setCustomerLogo( String customerLogo ){
		// Each call starts again from the default login include.
		defaultLogoHtml = "dradanix_login_logo.html";
		String dstfname = "";

		// customerLogo must not be null. HTML or JSP names replace the login include, "<DEFAULT>"
		// drops the custom logo, and any other name is copied into the application root.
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
			dstfname = copyLogoFile( customerLogo, applicationRootDir, false );
			if( dstfname.length() <= 0 ){}
		}

		// If the copy yields nothing, the login logo file name is the fallback. If that is empty
		// too, the logo is cleared.
		if( dstfname.length() > 0 )
			sd.setCustomerLogo( DirAcces.excludePath( dstfname ));
		else if( loginlogofilename.length() > 0 )
			sd.setCustomerLogo( loginlogofilename );
		else
			sd.nullCustomerLogo();

		if( sd.customerLogo().length() <= 0 ){}
	}


	private void activateUserPreferences(){
		to.realizeUserSettings( sd.udb() );
	}


	// =============================================================
	// ================ Messages
	// =============================================================

	public String emitEmptyList(){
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
		orderlist = orders;
		// A newly set list starts with nothing selected. The same holds for the workflow and tree
		// folder lists.
		if( orderlist != null )
			orderlist.deselectAll();
	}


	public ANorderList getOrderlist(){
		return orderlist;
	}


	public String getHtml_order_list(){

		// The permission check comes first. Both a missing permission and an empty list yield "",
		// so callers cannot tell them apart.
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


	public String getHtml_folder_list(){
		// Folders are the workflow list under another name.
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


	public String getHtml_treenode_list(){

		// Requires sd to be set, unlike the other list emitters.
		if( sd.userInfos() == null || !sd.userInfos().allowViewTreeFolder() )
			return "";
		
		if( to == null || !to.hasTree())
			return "";

		return to.getTree().toHtmlForActualLevel( lang() );
	}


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


}
