package dradanix;
import base.BITSET;
import base.LanguageBundle;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANfileList;
import lists.ANitemList;
import lists.ANpageList;
import lists.ANuploadedFileList;

import login.UserDatabase;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANitemObject;
import objects.ANpageObject;
import objects.ANtopicObject;

import tree.ANtree;

import viewer.ANbookletListView;
import viewer.ANfileListView;
import viewer.ANlistPager;
import viewer.ANpageListView;

public class ANtopic {
    private int topictype = -1;
    private String topicname = null;
    private String sessionID = null;
    private ANclient sc = null;
    private UserDatabase udb = null;
    private Userdata ud = null;

    // apply the user's list settings to itemlist and itemlistview
    public void realizeUserSettings(UserDatabase udb) {
	// udb is stored even when there is no item list yet, because newItems reads the field later.
	this.udb = udb;
	if (itemlist() == null) {
	    return;
	}

	int sort = 0;
	if (isOrderMode()) {
	    sort = udb.getUser().getPageListSorting();
	} else {
	    sort = udb.getUser().getFileListSorting();
	}
	boolean displayOnly = getDisplayOnly();
	boolean commonProcessing = udb.getUser().getCommonProcessing();

	// special display mode uses its own sort variants
	if (sort == 0 && isSpecDispMode()) {
	    sort = 10;
	} else if (sort == 8 && isSpecDispMode()) {
	    sort = 11;
	}
	// In special display mode a stored sort of 0 is applied as 10 and 8 as 11; every other value
	// passes through unchanged.
	itemlist().setSort(sort);
	itemlist().setDisplayOnly(displayOnly);
	itemlist().setCommonProcessing(commonProcessing);
	itemlist().resort();

	// The list settings above are applied even without a view; newItems calls this again once it
	// has created the view.
	if (itemlistview() == null) {
	    return;
	}

	if (udb.getUser().getPageListType() == 0) {
	    setAsText();
	} else {
	    setAsIcon();
	}
	if (udb.getUser().getIconPagesAsDouble()) {
	    setDispAsDoublePages(false);
	} else {
	    setDispAsSinglePages(false);
	}
	itemlistview().setPDFinNewWindow(udb.getUser().getPDFinNewWindow());
	itemlistview().setFormsSeparated(udb.getUser().getFormsSeparated());
	itemlistview().setItemTileType(udb.getUser().getItemTileType());
    }

    private boolean initOverallAllowedStatus() {
        ANtopicData td = topicData();
        if (td == null) {
            return false;
        }
        return td.setOverallAllowedStatus();
    }
    
    /**
     * Without topic data an empty set is returned, so no action is allowed.
     */
    private BITSET getAllowedActions(ANitemObject obj) {
        BITSET bs = new BITSET();
        bs.clear();

        ANtopicData td = topicData();
        if (td == null) {
            return bs;
        }
        return td.getAllowedActions(obj);
    }
   
    private boolean initOverallAllowedActions() {
        ANtopicData td = topicData();
        if (td == null) {
            return false;
        }
        return td.setOverallAllowedActions();
    }
    
    /**
     * Returns null on failure and also for a non-leaf tree folder node in JavaScript mode;
     * readItems treats both as having no list.
     */
    private ANitemList requestItems(boolean leafNode) {
        ANitemList il;
        String topnm = getTopicName();
	int nodekind = getTopicNodeKind();

	debug("requestItems, topicname="+topnm+"leafnode="+leafNode);

	debug("requestItems, trying to get datapool...");
	ANpagePool pool = getDataPool();
        if (pool == null) {
	    // The old list is dropped so no stale items remain when the pool is missing.
	    setitemlist(null);
	    error("requestItems, datapool == null!");
	    return null;
        }
	debug("requestItems, done [datapool]="+pool.getDirname());

	String topicdir = pool.getDirname();
	String lang=ud().lang();

        il = null;
	if (isOrderMode()) {
	    il = sc.getOrderPages(topicdir, topnm, lang);
	} else if (isWorkflowMode()) {
	    il = sc.getWorkflowFiles(topicdir, topnm, lang);
	} else if (isTreeFolderMode()) {
	    if (!ud.withJavaScript()) {
		// get all files in folder w/o requesting special node id!
		// the name of the node is the folder name, not the nodeID!
		il = sc.getTreeFolderFiles(topicdir, topnm, nodekind, lang);
	    } else {
		// With JavaScript, files are fetched only for a leaf node, and it is addressed by the
		// tree's path ID rather than the topic name.
		if (!leafNode) {
		    debug("requestItems, TreeFolder, keeping itemlist empty!");
		    il = null;
		    return il;
		}
		if (tree() == null) {
		    debug("requestItems, TreeFolder,  foldertree == null!");
		    return null;
		}
		// virtual nodeID, 'full' path of actual node id, for requesting files!
		// NOTE files are only requested for a 'leaf' node of folder tree
		topnm = tree().getPathID();
		debug("requestItems, TreeFolder mode, request for nodeID="+topnm+", requesting TreeFolderFiles (items)...");
		il = sc.getTreeFolderFiles(topicdir, topnm, nodekind, lang);
	    }
	}

	// A topic in none of the three modes also ends here with null; the server's explanation is
	// shown only when it is non-empty.
	if (il == null) {
	    if (!sc.gibErklaerung().equals("")) {
		errorMsg(sc.gibErklaerung());
	    }
	}

	return il;
    }

    private void newItems() {
	if (itemlist() == null) {
	    return;
        }

	boolean isSolbevio = false;
	boolean isSpecMode = false;

        int dispMode = getDisplayMode();
	// dispmode not set explicit (via "solbevio-button") -> use serverConf as default
	if (dispMode <= -1) {
	    isSolbevio = ud.sd().serverConf().isSolbevio();
        }
	else {
	    isSolbevio = isSolbevioMode();
	}
	isSpecMode = isSpecDispMode();

        getTopicName();
        int nrOfColumns = udb.getUser().getPageListNrOfColumns();
	int nrOfLines = udb.getUser().getPageListNrOfLines();
	// icon type? -> change columns and lines!
	int pageListType = udb.getUser().getPageListType();
	// Type 1 is the icon list, which has its own column and line counts; the pager is sized from
	// whichever pair is chosen.
	if (pageListType == 1) {
	    nrOfColumns = udb.getUser().getIconPageListNrOfColumns();
	    nrOfLines = udb.getUser().getIconPageListNrOfLines();
        }

	if (itemlist() != null) {
	    // The pager must exist before the view, because both view constructors take it.
	    setlistpager(new ANlistPager(itemlist().size(), nrOfColumns, nrOfLines));
	}
	boolean dispAsDouble = udb.getUser().getIconPagesAsDouble();
	if (isOrderMode()) {
	    setitemlistview(new ANpageListView(ud,itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));
	} else {
	    setitemlistview(new ANfileListView(ud,itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));
	}


	// set user settings
	realizeUserSettings(udb);

	// Set only after realizeUserSettings, which skips the view settings while no view exists.
	itemlistview().setSpecDispMode(dispMode);
	itemlistview().setTopicType(topictype);
    }

    /**
     * Returns false when no item list is received; the refresh icon is cleared on both paths, so
     * any new early return must call clearRefreshing too.
     */
    public boolean readItems(boolean readItemlist, boolean readTopicDescs) {

	// start Icon for refreshing item list!
	startRefreshing();

	if (readTopicDescs) {
	    // find out what expert and reedit descriptions are being used in this (image) topic
	    readTopicDescriptions();

	    // find out what ovw_content description page is being used
	    readPageContentDescriptions();

	    // find out what actions (ovw-keycode) are allowed in current topic
	    readTopicItemActions();
        }

        // readItemlist is passed as leafNode: in tree folder mode with JavaScript, false yields no
        // list and this method returns false.
        setitemlist(requestItems(readItemlist));
	if (itemlist() == null) {
	    debug("readItems, itemlist == null!");
	    // stop refreshing
	    clearRefreshing();
	    return false;
	}

	newItems();

	// resort the list once the view is set up
	if (itemlist() != null) {
	   itemlist().resort();
	}

	// now have itemlist: set overall status
	initOverallAllowedStatus();

	// now have itemlist: set overall actions
	initOverallAllowedActions();

	// stop refreshing
	clearRefreshing();

	return true;
    }

    // boolean for pre-fetch booklets of a topic
    private static boolean preFetchBooklets = true;
    /**
     * Static, so the setting applies to every topic at once.
     */
    public static void setPrefetchBooklets(boolean on) {
	preFetchBooklets = on;
    }

    public static boolean getPrefetchBooklets() {
	return preFetchBooklets;
    }

    /**
     * Only order-mode topics have booklets; any other mode or a missing data pool returns false
     * and leaves the booklet list untouched.
     */
    public boolean readTopicBookletList() {

	// works only for order mode!
	if (!isOrderMode()) {
	    return false;
	}

	ANpagePool pool = getDataPool();
	if (pool == null) {
	    return false;
        }

	setbookletlist(sc.getBooklets(ud.getApplicationRootDir(),
				      pool.getDirname(),
				      getTopicName(), topictype));
	if (bookletlist() == null) {
	    debug("readTopicBooklet, bookletlist == null!");
	    return false;	   
	}
	// bookletlist: list ranges, no columns/lines
	setbookletpager(new ANlistPager(bookletlist().size(), -1, -1));
	// The booklet view is in special mode when either the topic's display mode or the server's
	// solbevio default asks for it.
	setbookletlistview(new ANbookletListView(ud, bookletlist(),  bookletpager(), (isSpecDispMode() || ud.sd().serverConf().isSolbevio())));

	bookletlist().resort();

	return true;
    }

    public void preFetchTopicBooklets() {
	if (preFetchBooklets) {
	    copyAllBooklets();
	}
    }

    public void informAboutLanguageChange() {

	debug("informAboutLanguageChange, language changed! reloading language depending descriptions...");
	readTopicDescriptions();
	readPageContentDescriptions();
	readTopicItemActions();
	// The descriptions were just reloaded above, so the item list is reread without them.
	readItems(true, false);

	copyOvwImages();
    }

    private void bookletStatus() {
    }

    // copy ovw-images for 1 itemlist!
    private ANitemList copyOvwImagesItemlist(ANitemList itemlist) {
       
	ANpagePool pool = getDataPool();
	if (!(sc == null || pool == null)) {
	    String topicdir = pool.getDirname();
	    String topicname = getTopicName();
	    String destdir = pool.getFullname();
	    boolean fordoublepages = getDispAsDoublePages();
	    if (isOrderMode()) {
		return sc.copyOrderOvwImages(topicdir, topicname, (ANpageList)itemlist, destdir, fordoublepages);
	    }
	    else if (isWorkflowMode()) {
		return sc.copyWorkflowOvwImages(topicdir, topicname, (ANfileList)itemlist, destdir, fordoublepages);
	    }
	    else if (isTreeFolderMode()) {
		return sc.copyTreeFolderOvwImages(topicdir, topicname, (ANfileList)itemlist, destdir, fordoublepages);
            }
	    else {
		return null;
            }
	}
	return null;
    }

    // copy the ovw-images of the current itemlist
    public boolean copyOvwImages() {
	// The copy result replaces the item list, so a null result (no client, no pool or an unknown
	// mode) leaves this topic without a list.
	setitemlist(copyOvwImagesItemlist(itemlist()));
	return (itemlist() != null);
    }

    private boolean copyHiResOvwImages(boolean fordoublepages) {
	// Workflow topics count as success here without any copy.
	if (isWorkflowMode ()) {
	  return true;
	}

	ANpagePool pool = getDataPool();
	if (!(sc == null || pool == null)) {
	    String topicdir = pool.getDirname();
	    String topicname = getTopicName();
	    String destdir = pool.getFullname();
	    if (isOrderMode()) {
			setitemlist(sc.copyOrderHiResOvwImages(topicdir, topicname, (ANpageList)itemlist(), destdir, fordoublepages));
        }
	   else if (isTreeFolderMode()) {
	       setitemlist(sc.copyTreeFolderHiResOvwImages(topicdir, topicname, (ANfileList)itemlist(), destdir, fordoublepages));
        }
	    return (itemlist() != null);
        }
	return false;
    }

    public boolean copyHiResOvwImages() {
	return copyHiResOvwImages(getDispAsDoublePages());
    }

    public boolean copyHiResOvwImagesForPageflip() {
	return copyHiResOvwImages(true); // always copy as double pages!
    }

    public boolean copyItem(ANitemObject obj, String destdir) {

	boolean ok = false;

	if (isOrderMode()) {
	    debug("copyItem, copyPage (I2K_ORDER_TOPIC)...");
	    ANpageObject po = sc.copyPage(getTopicName(), (ANpageObject) obj, destdir);
	    ok = (po != null);
    	} else if (isWorkflowMode()) {
	    debug("copyItem, copyFile (WORKFLOW_TOPIC)...");
	    // Workflow files pass 1 and tree folder files 2, the same values sendStatus passes to
	    // setFileStatus.
	    ANfileObject fo = sc.copyFile(getTopicName(), 1,
				      (ANfileObject)obj, destdir);
	    ok = (fo != null);
    	} else if (isTreeFolderMode()) {
	    debug("copyItem, copyFile (TREEFOLDER_TOPIC)...");
	    ANfileObject fo = sc.copyFile(getTopicName(), 2,
				      (ANfileObject)obj, destdir);
	    ok = (fo != null);
        }

	return ok;
    }

    public Vector getItemError(ANitemObject obj, int mainerror, int suberror, String destdir) {

        // A language without a short form falls back to English.
        String shortlang = LanguageBundle.getLangAsShort(ud.lang());
        if (shortlang == null) {
            shortlang = "en";
        }

	Vector errmsg = sc.getItemError(getTopicName(), topictype, shortlang, obj, mainerror, suberror, destdir);

	// An empty error list comes back as null, so callers test for null rather than for size.
	if (errmsg.size() <= 0) {
	    return null;
        }
	else {
	    return errmsg;
        }
    }

    public boolean copyDoubleItem(ANdoubleObject dblobj, String destdir) {

	boolean ok = true;

	if (isOrderMode()) {
    	    // Order pages pass 0 and tree folder pages 2; any other mode returns false without
    	    // copying.
    	    ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 0, dblobj, destdir);
	    ok = (dblo != null);
	}
	else if (isTreeFolderMode()) {
	    ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 2, dblobj, destdir);
	    ok = (dblo != null);
    	} else {
	    ok = false;
        }

	return ok;
    }

    public boolean copyBooklet(ANbookletObject obj, String destdir) {

	ANbookletObject po = sc.copyBooklet(getTopicName(), topictype, obj, destdir);
	boolean ok = (po != null);
	return ok;
    }

    // copy to pool-dir
    public boolean copyBooklet(ANbookletObject obj) {
	return copyBooklet(obj, getDataPool().getFullname());
    }

    // copy all booklets to pool-dir
    public boolean copyAllBooklets() {

	// check user data
	if (ud == null) {
	    return false;
        }

        int succCount = 0;
	// Only copies made in this call are counted; a booklet already present and current, or a null
	// entry, is not. The result is true only when every entry was copied now, and for an empty
	// list.
	for (int num=0; num<bookletlist().size(); num++) {

	    ANbookletObject obj = (ANbookletObject)bookletlist().get(num);
	    if (obj == null) {
		continue;
            }

	    // if booklet copy exist, dont copy again -> same filename means same file
	    if (!obj.bookletExists() || obj.newerVersionExist()) {
		if (copyBooklet(obj)) {
		    debug("copyAllBooklets: "+obj.getFilename()+" copied");
		    succCount++;
                }
		else {
		    debug("copyAllBooklets: copying "+obj.getFilename()+" failed!");
                }
            }
        }
	return (succCount >= bookletlist().size());
    }

    // copy one booklet to poolfolder and return (pdffile) fullpath
    public String copyBooklet(String bookletid) {
        // check user data
        if (ud == null) {
	    return null;
        }

	ANbookletList bl = bookletlist();
	// Returns the pool path of the first booklet with a matching id whose file exists after the
	// copy attempt, or null when none does.
	for (int num=0; num<bl.size(); num++) {

	    ANbookletObject obj = (ANbookletObject)bl.get(num);
	    if (obj == null) {
		continue;
            }
	    if (!bookletid.equals(obj.getId())) {
		continue;
            }
	    // if booklet copy exist, dont copy again -> same filename means same file
            // a newer version means the file is copied again
	    if (!obj.bookletExists() || obj.newerVersionExist()) {
		if (copyBooklet(obj)) {
		    debug("copyBooklet: "+obj.getFilename()+" copied");
		}
		else {
		    debug("copyBooklet: copying "+obj.getFilename()+" failed!");
                }
            }
	    if (obj.bookletExists()) {
		String fname = obj.getPoolBookletname();
		debug("copyBooklet, returning (and opening PDF-)fullname="+fname);
		return fname;
	    }
        }
	return null;
    }

    // send pages[item]-status to server:
    public boolean sendStatus(boolean tempCommitStatusFlag) {

	if (itemlist() == null) {
	    return false;
        }

        boolean ok = false;
        String topicname = getTopicName();

	// check if there are items which need to commit status?
	boolean statusCommitNeeded = itemlist().hasUncommitedItems();

	// Nothing is sent for an empty list or one without uncommitted items; that path returns false,
	// just like a failed commit.
	if (itemlist().size() > 0 && statusCommitNeeded) {
	    if (isOrderMode()) {
		ok = sc.setPageStatus(topicname, itemlist());
	    } else if (isWorkflowMode()) {
		ok = sc.setFileStatus(topicname, 1, itemlist());
	    } else if (isTreeFolderMode()) {
		ok = sc.setFileStatus(topicname, 2, itemlist());
        }

	    debug("sendStatus, ok="+ok);
	    // with tempCommitStatusFlag, reset the uncommited-status even if the
	    // server commit failed, otherwise the uncommited status grows up with
	    // the next test-commit (because it has the same uncommited-status flag in list again)
	    if (ok || tempCommitStatusFlag) {
		itemlist().clearCommitStatus();
                itemlist().deselectAll();
	    }

	    // Only a successful commit resorts the list.
	    if (ok) {
		// resort: selected item(s) at top of list!
		itemlist().resort();
	    }

	    return ok;
	} else {
	    debug("sendStatus, no items to commit or no status changes in list!");
        }

	return false;
    }

    /**
     * Works like sendStatus(boolean) on another topic's items, but the mode comes from this topic
     * and commit flags are cleared only on success.
     */
    public boolean sendStatus(ANtopicObject topic) {

        if (topic.getTopicItems() == null) {
	    return false;
        }

        boolean ok = false;
        String topicname = topic.getName();

	// check if there are items which need to commit status?
	boolean statusCommitNeeded = topic.getTopicItems().hasUncommitedItems();

	if (topic.getTopicItems().size() > 0 && statusCommitNeeded) {
	    if (isOrderMode()) {
		ok = sc.setPageStatus(topicname, topic.getTopicItems());
	    } else if (isWorkflowMode()) {
		ok = sc.setFileStatus(topicname, 1, topic.getTopicItems());
	    } else if (isTreeFolderMode()) {
		ok = sc.setFileStatus(topicname, 2, topic.getTopicItems());
        }

	    debug("sendStatus, ok="+ok);
	    if (ok) {
		topic.getTopicItems().clearCommitStatus();
                topic.getTopicItems().deselectAll();
	    }

	    if (ok) {
		// resort: selected item(s) at top of list!
		topic.getTopicItems().resort();
	    }

	    return ok;
	} else {
	    debug("sendStatus, no items to commit or no status changes in list!");
        }

	return false;
    }

    public boolean informFilesUploaded(String topicname, int topictype, ANuploadedFileList list) {

	// A null or empty name falls back to this topic's own name and type.
	if (topicname != null && !(topicname.equals(""))) {
	    return sc.informFilesUploaded(topicname, topictype, list);
        } else {
	    // take current topic
	    return sc.informFilesUploaded(getTopicName(), this.topictype, list);
        }
    }

    // read the current selected tree/flatplantree
    private ANtree rereadSelectedTree(boolean autorefreshing, boolean inflatplan) {
	// Returns null when the requested tree does not exist.
	if ((!inflatplan && !hasFolderTree()) ||
	    (inflatplan && !hasFlatplanTree())) {
	    return null;
        }

	ANtree tree = null;
	if (inflatplan) {
	    tree = flatplantree();
	} 
	else {
	    tree = foldertree();
	}

	int displayMode = tree.getDisplayMode();
	int sortby = tree.getSortBy();
	int usertype = 0;
        boolean noFlatplanNodes = false;
	boolean useJavaScript = true;

	// Without user data the user type stays 0 and JavaScript counts as enabled.
	if (ud != null && ud.sd() != null && ud.sd().userInfos() != null) {
	    usertype = ud.sd().userInfos().getUserType();
        }

	if (ud != null) {
	    useJavaScript = ud.withJavaScript();
	}

	// copy only the root of the tree, then read its subfolders again
	ANtree newtree = tree.copyRoot(displayMode);
	// copyRoot keeps the display mode; the sort order must be copied separately.
	newtree.setSortBy(sortby);
	debug("rereadSelectedTree: TREEFOLDER_TOPIC, newtree="+newtree);

	// header: fill with new subfolder/-file list
        String lang = LanguageBundle.getLangAsShort(ud.lang());
	// The returned tree replaces the copied root; autorefreshing is passed together with its
	// negation.
	newtree = sc.getTreeSubFolderList(ud, sessionID, ud.getUsername(), newtree.getName(), usertype, useJavaScript,
					  autorefreshing, lang,
					  !autorefreshing,
					  newtree);
        return newtree;
    }

    private ANtree rereadSelectedFlatplanTree(boolean autorefreshing) {
	return rereadSelectedTree(autorefreshing, true);
    }

    public boolean hasUncommitedItems() {
	if (itemlist() == null) {
	    return false;
        } else {
	    return itemlist().hasUncommitedItems();
        }
    }

    public String actualizeMessageLine() {
	if (ud == null) return "";

	String menu = "";
	String errormsg = ud.getHtml_treefolder_messageline_JS();

	if (errormsg != null) {
	    // Each update is a segment of the form ###anchor:html.
	    menu += "###"+"dialogFooter:"+errormsg;
        }

	return menu;
    }

    public String actualizeTree(boolean hasItemlist, boolean inflatplan) {
	if (ud == null) return "";

	String thetree = "";
	String title = "";

	if (hasItemlist) {
	    if (isFlatplan()) {
		title = ud.getHtml_page_table_heading_flatplan_JS();
	    } else {
		title = ud.getHtml_page_table_heading_JS();
	    }
	    if (title != null) {
		thetree += "###"+"anchor-for-itemtitle:"+title;
            }
	}

	String tree = null;
	if (inflatplan) {
	    tree = ud.getHtml_flatplan_tree_JS();
	} else {
	    tree = ud.getHtml_treefolder_tree_JS();
        }
	if (tree != null) {
	    thetree += "###"+"anchor-for-tree:"+tree;
        }

	// # at end needed, if nothing behind, for parsing the result
	if (!hasItemlist &&
	    thetree.length() > 0 && thetree.charAt(thetree.length()-1) != '#') {
	    thetree += "###";
        }

	// if there are buttons in current menu, update them!
	thetree += actualizeBottomMenuOnly();

	return thetree;
    }

    // return yui-background or css 'background' attribute with its value
    private String getSendBackgroundAttribute(boolean yuiBackground, boolean paintItRed) {

        String backgroundAttr = "";
        String backgroundValue = "";

	if (yuiBackground) {
            backgroundAttr = "YUI_background";
        } else {
            backgroundAttr = "background";
        }

	if (paintItRed) {
            backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
        } else {
	    backgroundValue = "transparent";
        }

        // For example, true and false give "YUI_background:transparent".
        return (backgroundAttr+":"+backgroundValue);
    }

    public String actualizeSendStateMenuButton(boolean paintItRed) {

	debug("actualizeSendStateMenuButton...");

	String s = "";

	String attr = getSendBackgroundAttribute(true, paintItRed);
	// Unlike the anchor segments, this one has '?' after the key, e.g.
	// ###sendstate?YUI_background:transparent.
	s += "###"+"sendstate?"+attr;

	return s;
    }
	
    /**
     * Last menu HTML sent. A menu is only emitted when it differs, so repeated calls return an
     * empty string. Both top-menu methods share lasttop, and both bottom-menu methods share
     * lastbottom.
     */
    private String lasttop = "";
    private String lastbottom = "";

    private String actualizeTopMenuOnly() {

	if (ud == null) return "";

	String menu = "";
	String top = ud.getHtml_itemmenu_top_JS();
	// only refresh menu if changed!
	if (top != null && !lasttop.equals(top)) {
	    menu += "###"+"anchor-for-itemmenu-top:"+top;
	    lasttop = top;
        }

	return menu;
    }

    private String actualizeBottomMenuOnly() {

	if (ud == null) return "";

	String menu = "";
	String bottom = ud.getHtml_itemmenu_bottom_JS();
	// only refresh menu if changed!
	if (bottom != null && !lastbottom.equals(bottom)) {
	    menu += "###"+"anchor-for-itemmenu-bottom:"+bottom;
	    lastbottom = bottom;
	}

	return menu;
    }

    public String actualizeMenusAndTitle() {

	if (ud == null) return "";

	String menu = "";
	String title = null;
	// The title is sent only in tree folder mode, and then on every call, unlike the menus.
	if (isTreeFolderMode()) {
	    if (isFlatplan()) {
		title = ud.getHtml_page_table_heading_flatplan_JS();
	    } else {
		title = ud.getHtml_page_table_heading_JS();
	    }
        }

	if (title != null) {	
	    menu += "###"+"anchor-for-itemtitle:"+title;
        }

	String top = ud.getHtml_itemmenu_top_JS();
	// only refresh menu if changed!
	if (top != null && !lasttop.equals(top)) {
	    menu += "###"+"anchor-for-itemmenu-top:"+top;
	    lasttop = top;
        }

	String bottom = ud.getHtml_itemmenu_bottom_JS();
	// only refresh menu if changed!
	if (bottom != null && !lastbottom.equals(bottom)) {
	    menu += "###"+"anchor-for-itemmenu-bottom:"+bottom;
	    lastbottom = bottom;
        }

	return menu;
    }

}
