package dradanix;

import base.ANbase;

import java.util.Iterator;
import java.util.Vector;
import lists.ANdoubleList;
import lists.ANhistoryList;
import lists.ANitemList;

import login.UserDatabase;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANrootFolderObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import tree.ANtree;
import viewer.ANitemListView;
import viewer.ANlistPager;

public class ANtopic {
    private int topictype = -1;
    private ANclient sc = null;
    private UserDatabase udb = null;
    private Userdata ud = null;
    private ANtopicObject topic = null;

    public String shiftDeadline(int shifthours) {
        String answer = null;
        if (topic() == null) return null;
        // Returns null when there is no topic or no positive deadline. A shift of zero skips the
        // once-only check below.
        if (topic().getDeadlineTime() <= 0) return null;
        debug("shiftDeadline, shifthours=" + shifthours);
        // a deadline may be shifted only once:
        if (shifthours != 0 && topic().deadlineAlreadyShifted()) {
            answer = "error-msg:" + getMsg("alreadyShifted") + "(->'" + getMsg("deadlinereset") + "')";
            return answer;
        }
        // The deadline is counted in seconds, so each hour adds 3600; a shift of 24 moves it by
        // 86400. The product is computed in int arithmetic before being added to the long.
        long newDate = topic().getDeadlineTime() + shifthours * 60 * 60;
        debug("shiftDeadline, shift-newData=" + newDate);
        // The server parameter is an int; intValue keeps only the low 32 bits of the long sum.
        int newDateAsInt = new Long(newDate).intValue();
        // The local deadline is moved only when the server accepts the new value, but the heading
        // answer is returned either way. A caller cannot tell success from failure by the answer.
        if (sc.setTopicParameter(getTopicName(), topictype, 19, newDateAsInt)) {
            topic().shiftDeadlineTime(shifthours);
        }
        answer = "###anchor-for-itemtitle:" + ud().getHtml_page_table_heading_JS() + "###";
        return answer;
    }

    private ANitemList getDoActionItemList(String actionid) {
        debug("getDoActionItemList, start...");
        if (itemlist() == null) return null;
        ANitemList reslist = new ANitemList(itemlist().getSort());
        debug("getDoActionItemList, itemlist() definied...");
        // The spread list is used only for topic types 0 and 2 shown as double pages. Every other
        // case walks the single item list.
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            ANitemObject left, right;
            String item = "";
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                if (dbl != null && dbl.getSelected() && dbl.passedFilter()) {
                    left = dbl.leftItem();
                    right = dbl.rightItem();
                    // Each side of a selected spread is checked on its own. One page can enter the
                    // action list without its partner.
                    if (left != null && left.actionAllowed(actionid)) {
                        reslist.add(left);
                    }
                    if (right != null && right.actionAllowed(actionid)) {
                        reslist.add(right);
                    }
                } else {
                    if (dbl != null) {
                        if (dbl.getSelected()) {
                            dbl.setUnselected();
                            dbl.setModified(3);
                        }
                        // action not allowed -> no item in action-list
                        if (dbl.getSelected() && dbl.passedFilter()) {
                            debug("getDoActionItemList (double page): <" + dbl.getId() + "> action <" + actionid + "> not allowed or bad item status!");
                        }
                    }
                }
            }
        } else {
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null) debug("getDoActionItemList, obj=" + obj.getFilename() + ", sel=" + obj.getSelected());
                else debug("getDoActionItemList, obj=null!!");
                // Only selected, visible items whose action is allowed are collected. A selected
                // item that fails either check is deselected and marked modified with code 3.
                if (obj != null && obj.getSelected() && obj.passedFilter() && obj.actionAllowed(actionid)) {
                    reslist.add(obj);
                } else {
                    if (obj != null) {
                        if (obj.getSelected()) {
                            obj.setUnselected();
                            obj.setModified(3);
                        }
                        // action not allowed -> no item in action-list
                        if (obj.getSelected() && obj.passedFilter()) {
                            debug("getDoActionItemList: <" + obj.getId() + "> action <" + actionid + "> not allowed or bad item status!");
                        }
                    }
                }
            }
        }
        // An empty result is returned as null, which doAction treats as nothing to do.
        if (reslist.size() <= 0) return null;
        return reslist;
    }

    public String doAction(String actionid) {
        clearError();
        startRefreshing();
        String answer = "";
        // ok stays true when no action runs. A "delete" with no eligible items therefore still
        // refreshes the tree.
        boolean ok = true; // delete only if successful
        if (itemlist() != null) {
            debug("doAction, actionid=" + actionid + "...");
            ANitemList list = getDoActionItemList(actionid);
            debug("doAction, listsize=" + (list == null ? 0 : list.size()));
            if (list == null) {
                debug("doAction, actionlist size=0!! exiting...");
                clearRefreshing();
            } else {
                ok = sc.doItemAction(getTopicName(), topictype, actionid, list);
                if (!ok) {
                    error("doAction, action failed for one or more item(s):" + getLastError());
                    errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "' !!");
                }
                // The list is cleared whatever the outcome. The selection is cleared only on
                // success, so after a failure the items stay selected.
                list.clear(); // delete references to objects
                // deselect all items which action has been executed:
                if (ok) itemlist().deselectAll();
            }
        }
        // actualize item list in html
        answer += doRefresh(actionid);
        // refresh tree if action 'delete' was successful
        if (actionid.equals("delete") && ok) answer += refreshTreeOnly(false);
        clearRefreshing();
        return answer;
    }

    public String selectAll(Userdata ud, boolean select) {
        clearError();
        // The topic check uses the parameter, but the JavaScript check below uses this object's
        // own user data.
        if (ud.getTopic() == null) return null;
        String answer = null;
        startRefreshing();
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            String item = "";
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                // select all when doublepages
                if (dbl != null && dbl.passedFilter()) {
                    // select and set modified, but don't update item-view
                    if (select) dbl.setSelected();
                    else dbl.setUnselected();
                    // Every visible item is marked modified, even if its selection did not change.
                    // Items hidden by the filter keep their selection.
                    dbl.setModified(3);
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                // select all when singlepages
                if (obj != null && obj.passedFilter()) {
                    // select and set modified, but don't update itemview
                    if (select) obj.setSelected();
                    else obj.setUnselected();
                    obj.setModified(3);
                }
            }
        }
        if (this.ud.getJavaScriptEnabled()) {
            answer = actualizeItemListView(false);
        }
        clearRefreshing();
        return answer;
    }

    public String selectItem(Userdata ud, int itemcount) {
        clearError();
        if (ud.getTopic() == null) return null;
        String answer = null;
        startRefreshing();
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            debug("selectItem, itemcount=" + itemcount);
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            debug("selectItem, doublelist select...");
            doublelist.select(itemcount);
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            itemlist().select(itemcount);
        }
        if (this.ud.getJavaScriptEnabled()) {
            answer = actualizeItemListView(false);
        }
        clearRefreshing();
        return answer;
    }

    // send states for selected (and unselected) items
    public String sendState(boolean tempCommitStatusFlag) {
        clearError();
        if (ud.getTopic() == null) return null;
        startRefreshing();
        String answer = null;
        sendStatus(tempCommitStatusFlag);
        // itemlist() must be non-null here; unlike the other entry points, this one has no guard.
        int sort = itemlist().getSort();
        // Sorts 0 and 8 refresh all items; every other sort refreshes with an empty key.
        if (sort == 0 || sort == 8) {
            // refresh all items
            debug("sendState: doRefresh: ALL");
            // Tree folder mode refreshes either the flatplan editor or the plain list. Any other
            // mode uses the order workflow refresh.
            if (isTreeFolderMode()) {
                if (inFlatplanEditor()) answer = doRefreshForFlatplan("ALL");
                else answer = doRefresh("ALL");
            } else answer = doRefreshForOrderWorkflow("ALL");
        } else {
            debug("sendState: doRefresh: \"\"");
            if (isTreeFolderMode()) {
                if (inFlatplanEditor()) answer = doRefreshForFlatplan("");
                else answer = doRefresh("");
            } else answer = doRefreshForOrderWorkflow("");
        }
        clearRefreshing();
        return answer;
    }

    public String setStatusForAll(String statusid, boolean ignoreSelected, boolean ignoreAllowed, boolean tempCommitStatusFlag) {
        clearError();
        String answer = null;
        startRefreshing();
        debug("setStatusForAll, statusid=" + statusid + ", ignoreSelected=" + ignoreSelected + ", ignoreAllowed=" + ignoreAllowed);
        // A non-numeric id throws NumberFormatException. A negative id returns null before any
        // item is touched.
        int statusint = Integer.parseInt(statusid);
        if (statusint < 0) {
            clearRefreshing();
            return null;
        }
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            String item = "";
            // assign stat to selected (or all if ignoreSelected==true) doublepage items
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                // Items already at the target status are skipped. Each changed item is flagged for
                // commit, marked modified with code 4 and deselected, so a repeat call that
                // honours selection leaves it alone.
                if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter() && (ignoreAllowed || dbl.statusAllowed(statusint)) && dbl.getStatusValue() != statusint) {
                    debug("setStatusForAll, allowedStat=" + statusint);
                    dbl.setStatusValue(statusint);
                    dbl.setCommitNeeded(true);
                    dbl.setModified(4);
                    dbl.setUnselected(); // deselect it
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            // assign stat to selected (or all, if ignoreSelected==true) items
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter() && (ignoreAllowed || obj.statusAllowed(statusint)) && obj.getStatusValue() != statusint) {
                    debug("setStatusForAll, allowedStat=" + statusint);
                    obj.setStatusValue(statusint);
                    obj.setCommitNeeded(true);
                    obj.setModified(4);
                    obj.setUnselected(); // deselect it
                }
            }
        }
        // The refresh flag is cleared here because sendState starts its own refresh and clears it
        // again.
        clearRefreshing();
        return sendState(tempCommitStatusFlag);
    }

    public String sendStatusByCount(int itemcount, int newstat) {
        clearError();
        startRefreshing();
        String answer = null;
        debug("sendStatusByCount for item=" + itemcount + ", statusid=" + newstat);
        // check, if item has allowed state
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = doublelist.findItem(itemcount);
            if (dbl != null && dbl.statusAllowed(newstat)) {
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = itemlist().findItem(itemcount);
            if (obj != null && obj.statusAllowed(newstat)) {
            }
        }
        initOverallAllowedStatus();
        initOverallAllowedActions();
        if (ud.getJavaScriptEnabled()) {
            answer = actualizeItemListView(true);
        }
        clearRefreshing();
        return answer;
    }

    public String selectStatusByCount(int itemcount, int status) {
        clearError();
        startRefreshing();
        String answer = "";
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                // A negative itemcount applies the status to every item. Selection and display
                // filter are not consulted here.
                if (dbl != null && (itemcount < 0 || dbl.getCount() == itemcount)) {
                    debug("selectStatusByCount, count " + itemcount + " found");
                    if (dbl.statusAllowed(status) && status != dbl.getStatusValue()) {
                        // status changed for item
                        dbl.setStatusValue(status);
                        dbl.setCommitNeeded(true);
                        // This must follow setStatusValue, so the mailing flag is taken from the
                        // new status, not the old one.
                        dbl.setMailingNeeded(dbl.hasNegativeStatus());
                        dbl.setModified(4);
                    }
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null && (itemcount < 0 || obj.getCount() == itemcount)) {
                    debug("selectStatusByCount, count " + itemcount + " found");
                    if (obj.statusAllowed(status) && status != obj.getStatusValue()) {
                        // status changed for item
                        debug("selectStatusByCount, status eintragen");
                        obj.setStatusValue(status);
                        obj.setCommitNeeded(true);
                        obj.setMailingNeeded(obj.hasNegativeStatus());
                        obj.setModified(4);
                    }
                }
            }
        }
        answer += actualizeInfoAtBottom();
        clearRefreshing();
        // A non-empty answer always ends with "###", so "abc" becomes "abc###". An empty answer
        // stays empty.
        if (answer.length() > 0 && answer.charAt(answer.length() - 1) != '#') answer += "###";
        return answer;
    }

    public String setDisplayFilter(String statusid) {
        clearError();
        if (itemlist() == null) return null;
        String answer = null;
        startRefreshing();
        debug("setDisplayFilter, statusfilterid=" + statusid);
        // A null or empty id turns the filter off. "Empty" sets mode 1 with status -1. Any other
        // text must parse as an int, or it throws.
        if (statusid == null || statusid.equals("")) {
            itemlist().disableDisplayFilter();
        } else if (statusid.equals("Empty")) {
            itemlist().setDisplayFilter(1, -1);
        } else {
            int statusint = Integer.parseInt(statusid);
            itemlist().setDisplayFilter(2, statusint);
        }
        initOverallAllowedStatus();
        initOverallAllowedActions();
        if (ud.getJavaScriptEnabled()) {
            answer = actualizeItemListViewForAll(true);
        }
        clearRefreshing();
        return answer;
    }

    public String disableDisplayFilter() {
        clearError();
        String answer = null;
        debug("disableDisplayFilter");
        // This delegates with an empty id, which takes the disabling branch.
        answer = setDisplayFilter("");
        return answer;
    }

    public String upload() {
        clearError();
        if (itemlist() == null) return null;
        String answer = null;
        return answer;
    }

    public void setSort(int sort) {
        // udb must be non-null here, whereas getSort falls back to 0 without it.
        if (isOrderMode()) udb.setPageSort(sort);
        else udb.setFileSort(sort);
        realizeUserSettings(udb);
    }

    public int getSort() {
        if (isOrderMode()) {
            if (udb == null || udb.getUser() == null) return 0;
            return udb.getUser().getPageListSorting();
        } else {
            if (udb == null || udb.getUser() == null) return 0;
            return udb.getUser().getFileListSorting();
        }
    }

    public ANtree getFolderTree() {
        return foldertree();
    }

    public ANtree getFlatplanTree() {
        return flatplantree();
    }

    public void setFlatplanTree() {
        // Only topic type 2 with a topic has a flatplan tree. For that type, topic is expected to
        // be an ANrootFolderObject.
        if (topictype != 2 || topic == null) return;
        ((ANrootFolderObject) topic).setFlatplanTree();
    }

    public boolean hasFolderTree() {
        return foldertree() != null;
    }

    public boolean hasFlatplanTree() {
        return flatplantree() != null;
    }

    public ANtree getTree() {
        // The flatplan editor decides which tree is used; both the getter and hasTree follow the
        // same rule.
        if (inFlatplanEditor()) {
            debug("getTree -> FlatplanTree");
            return getFlatplanTree();
        } else {
            debug("getTree -> FolderTree");
            return getFolderTree();
        }
    }

    public boolean hasTree() {
        if (inFlatplanEditor()) return hasFlatplanTree();
        else return hasFolderTree();
    }

    public ANlistPager getPager() {
        return listpager();
    }

    public ANitemListView getItemListView() {
        return itemlistview();
    }

    public boolean hasTopicItems() {
        return (itemlist() != null && itemlist().size() > 0);
    }

    public ANitemList getTopicItems() {
        return itemlist();
    }

    public ANitemObject searchId(String name) {
        // may return null!
        return itemlist().searchId(name);
    }

    public ANitemObject searchPagenum(int pagenum) {
        // may return null!
        if (itemlist() == null) return null;
        return itemlist().searchPagenum(pagenum);
    }

    public ANdoubleObject searchDoublePagenum(int pagenum) {
        if (itemlistview() == null) return null;
        if (!(itemlistview().getDispAsDoublePages())) return null;
        if (itemlistview().getDoublelist() != null) return itemlistview().getDoublelist().searchPagenum(pagenum);
        else return null;
    }

    public int searchListPosition(int pagenum) {
        // itemlistview() must be non-null. A missing spread list gives -1.
        if (itemlistview().getDispAsDoublePages()) {
            if (itemlistview().getDoublelist() != null) return itemlistview().getDoublelist().searchListPosition(pagenum);
            else return -1;
        } else {
            return itemlist().searchListPosition(pagenum);
        }
    }

    public ANdoubleObject findDoubleItem(int pagecount) {
        return itemlistview().findDoubleItem(pagecount);
    }

    public ANdoubleObject findDoubleItem(String id) {
        return itemlistview().findDoubleItem(id);
    }

    public ANdoubleObject findPreviousDoubleItem(int pagecount) {
        return itemlistview().findPreviousDoubleItem(pagecount);
    }

    public ANdoubleObject findPreviousDoubleItem(String id) {
        return itemlistview().findPreviousDoubleItem(id);
    }

    public ANdoubleObject findNextDoubleItem(int pagecount) {
        return itemlistview().findNextDoubleItem(pagecount);
    }

    public ANdoubleObject findNextDoubleItem(String id) {
        return itemlistview().findNextDoubleItem(id);
    }

    public ANitemListView getTopicItemListView() {
        return itemlistview();
    }

    public ANitemObject findItem(int pagecount) {
        int count = 1;
        // This checks at most twice, sleeping one ANbase.sleep unit after each busy check. The
        // final lookup runs even if the list is still in progress.
        while (count < 3) {
            if (!itemlist().inProgress()) return itemlist().findItem(pagecount);
            warn("findItem, trial=" + count + ", " + "list processing is still in progress!!!");
            ANbase.sleep(1);
            count++;
        }
        return itemlist().findItem(pagecount);
    }

    public ANitemObject findItem(String id) {
        int count = 1;
        while (count < 3) {
            if (!itemlist().inProgress()) return itemlist().findItem(id);
            warn("findItem id=" + id + ", trial=" + count + ", " + "list processing is still in progress!!! waiting...");
            ANbase.sleep(1);
            count++;
        }
        return itemlist().findItem(id);
    }

    private boolean doublePagesFeature() {
        // Order mode always allows spreads, and workflow mode never does. Otherwise spreads need
        // the icon view, tree folder mode and page numbers.
        if (isOrderMode()) return true;
        if (isWorkflowMode()) return false;
        if (itemlistview() == null) return false;
        if (!getTopicItemListView().getAsIcon()) return false;
        return (isTreeFolderMode() && itemlist() != null && itemlist().hasPageNums());
    }

    public void setDispAsSinglePages(boolean changeUDB) {
        // The preference is changed before the view check, so it is saved even without a view.
        if (changeUDB) udb.setIconPagesAsDouble(false);
        if (itemlistview() == null) return;
        debug("setDispAsSinglePages: itemlistview.setDispAsSinglePages()");
        getTopicItemListView().setDispAsSinglePages();
        // copy overview image-informations from item list to double page list:
        copyOvwImages();
    }

    public void setDispAsDoublePages(boolean changeUDB) {
        // With no view, the else branch runs, so the user preference is stored as double pages
        // even though nothing is displayed.
        if (itemlistview() != null && !(doublePagesFeature())) {
            debug("setDispAsDoublePages: double page view not possible: this.dispAsDoublePages=false, calling setDispAsSinglePages...");
            setDispAsSinglePages(changeUDB);
        } else {
            if (changeUDB) udb.setIconPagesAsDouble(true);
            if (itemlistview() == null) return;
            debug("setDispAsDoublePages: itemlistview.setDispAsDoublePages()");
            getTopicItemListView().setDispAsDoublePages();
            // copy overview image-informations from item list to double page list:
            copyOvwImages();
        }
    }

    public boolean getDispAsDoublePages() {
        if (itemlistview() == null) return false;
        return getTopicItemListView().getDispAsDoublePages();
    }

    public void setImgBalloontips(boolean on) {
        if (itemlistview() == null) return;
        // Here the preference is written only when a view exists, the reverse of the page-mode
        // setters.
        udb.setImgBalloonTips(on);
        getTopicItemListView().setImgBalloontips(on);
    }

    public boolean getImgBalloontips() {
        // Without a user, balloon tips default to on.
        if (udb == null || udb.getUser() == null) return true;
        return udb.getUser().getImgBalloonTips();
    }

    public ANlistPager getBookletPager() {
        return bookletpager();
    }

    public Vector getStatusDescriptions() {
        return statusdescs();
    }

    public Vector getItemActions() {
        return itemactions();
    }

    public boolean hasBooklets() {
        return (bookletlist() != null && bookletlist().size() > 0);
    }

    public ANitemList getTopicBooklets() {
        return bookletlist();
    }

    public void setHistorylist(ANhistoryList list) {
        sethistorylist(list);
        // history entries start deselected
        if (historylist() != null) historylist().deselectAll();
    }

    public ANhistoryList getHistorylist() {
        return historylist();
    }

    private boolean hasOneWithPositionInMenu() {
        // check if any status has a position in the menu
        ANstatusObject sobj = null;
        for (int v = 0; v < statusdescs().size(); v++) {
            sobj = (ANstatusObject) statusdescs().get(v);
            // Any non-negative menu position counts, including statuses marked unused.
            if (sobj != null && (sobj.getPosInMenu() > -1)) return true;
        }
        return false;
    }

    private ANstatusObject searchStatObj(int value) {
        for (int v = 0; v < statusdescs().size(); v++) {
            ANstatusObject sobj = (ANstatusObject) statusdescs().get(v);
            // Unused statuses and negative values never match. The first status with that menu
            // position wins.
            if (sobj != null && !sobj.unused() && sobj.getPosInMenu() > -1 && sobj.getPosInMenu() == value) return sobj;
        }
        return null;
    }

}
