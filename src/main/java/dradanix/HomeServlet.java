/*
 * Takes every home page request, GET or POST alike, and first checks that the session holds a
 * logged-in Userdata and a connected ANclients. It then turns the request's action name into one
 * of the ids registered in the constructor. The switch in processRequest changes the session's
 * ANtopic, its history list or pager, or the user's preferences, and picks the JSP to show next,
 * which answer sends. openTopic builds the ANtopic from the user's lists, and topicPage picks the
 * page for whatever topic the session holds. Only the page-flip action writes its own HTML and
 * skips answer.
 */
package dradanix;

import base.ANbase;
import base.BITSET;
import base.LanguageBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANhistoryList;

import login.LoginUserList;

import objects.ANitemObject;
import objects.ANrootFolderObject;
import objects.ANuploaderObject;
import objects.ANtopicObject;

import pageflip.PageFlip;

import tree.ANtree;

/**
 * The home page and its tabs: opens the order, workflow folder or tree folder the user picked,
 * shows its pages, its protocol or the preferences, and takes the page number, the language and
 * the preference forms. A request of the page script (header X-Requested-With) is answered with
 * "redirect-to:&lt;page&gt;", a form of the page with an HTTP redirect.
 */
@WebServlet(
name = "Home",
urlPatterns = {"/dradanix_home"})
public class HomeServlet extends DradanixServlet {

    private static final String sectionN = "dradanix";

    // Action ids matched in processRequest; several ids share one branch of the switch, and
    // ACTION_PROTOCOL is reached by two names.
    private static final int ACTION_SELECTORDER      = 1;
    private static final int ACTION_SELECTWORKFLOW   = 2;
    private static final int ACTION_SELECTTREEFOLDER = 3;
    private static final int ACTION_SELECTBOOKLET    = 4;
    private static final int ACTION_SELECTNODE       = 5;
    private static final int ACTION_CHECK            = 10;
    private static final int ACTION_PROTOCOL         = 11;
    private static final int ACTION_HIST_START       = 12;
    private static final int ACTION_HIST_BACKWARD    = 13;
    private static final int ACTION_HIST_FORWARD     = 14;
    private static final int ACTION_HIST_END         = 15;
    private static final int ACTION_HIST_SORT        = 16;
    private static final int ACTION_ENVSET           = 20;
    private static final int ACTION_ENVSET_PAGES     = 21;
    private static final int ACTION_SETPREFS         = 22;
    private static final int ACTION_GOTOPAGE         = 30;
    private static final int ACTION_SETLANG          = 31;
    private static final int ACTION_PAGEFLIP         = 32;
    private static final int ACTION_UPLOAD           = 33;
    private static final int ACTION_LIST_START       = 34;
    private static final int ACTION_LIST_BACKWARD    = 35;
    private static final int ACTION_LIST_FORWARD     = 36;
    private static final int ACTION_LIST_END         = 37;
    private static final int ACTION_SELECTITEM       = 38;
    private static final int ACTION_MAIL             = 39;

    // Maps action names to the ids above. It is filled once in the constructor and read on every
    // request; a pattern ending in * stands for a family of names whose variable part the switch
    // reads through action.value().
    private ANformActions actions = new ANformActions();

    public HomeServlet() {
        super(sectionN);

        actions.register("selectorder:*", ACTION_SELECTORDER);
        actions.register("selectworkflow:*", ACTION_SELECTWORKFLOW);
        actions.register("selecttreefolder:*", ACTION_SELECTTREEFOLDER);
        actions.register("selectbooklet:*", ACTION_SELECTBOOKLET);
        actions.register("selectnode:*", ACTION_SELECTNODE);
        actions.register("menu-selected-check", ACTION_CHECK);
        actions.register("menu-selected-protocol", ACTION_PROTOCOL);
        // The protocol page's reread button reloads the history exactly like the menu entry.
        actions.register("rereadHisto", ACTION_PROTOCOL);
        actions.register("hist-scrolllist-start", ACTION_HIST_START);
        actions.register("hist-scrolllist-one-backward", ACTION_HIST_BACKWARD);
        actions.register("hist-scrolllist-one-forward", ACTION_HIST_FORWARD);
        actions.register("hist-scrolllist-end", ACTION_HIST_END);
        // Every other name beginning with hist- is a sort request; the switch compares its value
        // with sortByDate, sortByName and sortByMess.
        actions.register("hist-*", ACTION_HIST_SORT);
        actions.register("menu-selected-envset", ACTION_ENVSET);
        actions.register("menu-selected-envset-pages", ACTION_ENVSET_PAGES);
        actions.register("setprefs", ACTION_SETPREFS);
        actions.register("gotopage", ACTION_GOTOPAGE);
        actions.register("setlang:*", ACTION_SETLANG);
        actions.register("pageflip", ACTION_PAGEFLIP);
        actions.register("upload", ACTION_UPLOAD);
        actions.register("scrolllist-start", ACTION_LIST_START);
        actions.register("scrolllist-one-backward", ACTION_LIST_BACKWARD);
        actions.register("scrolllist-one-forward", ACTION_LIST_FORWARD);
        actions.register("scrolllist-end", ACTION_LIST_END);
        actions.register("selectitem:*", ACTION_SELECTITEM);
        actions.register("mail", ACTION_MAIL);
    }

    // GET and POST go through the same dispatch, so a link and a form can trigger the same action.
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

        HttpSession httpSession = request.getSession();
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
        ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
        // Without a logged-in user and a live connection nothing below can work. A script call
        // gets the invalid-session answer, and a form is sent back to "dradanix", the login
        // servlet's URL.
        if((ud == null) || !ud.getLoggedIn() || (srvConns == null) || !srvConns.isConnected()){
            if(fromScript(request))
                actionOnInvalidSession(request, "Userdata or connection missing", response);
            else
                redirect(null, "dradanix", response);
            return;
        }
        String sessionID = httpSession.getId();
        // Every accepted request counts as activity of this session's user, even one that carries
        // no known action.
        LoginUserList.activity(sessionID, ud.getUsername());

        ANformAction action = actions.findAction(request, true);
        // A request with no registered action only logs its elements and shows the home page.
        if(action == null){
            debugListRequestElements(request);
            answer(request, response, "dradanix_home.jsp");
            return;
        }
        debug("action: " + action.name() + " value: " + action.value());
        // The old error message is dropped first, so a message set in this request is the only one
        // the next page shows.
        Userdata.clearErrorMsg(httpSession);

        ANtopic to = ud.getTopic();
        String page = null;

        switch(action.id()){

        case ACTION_SELECTORDER:
        case ACTION_SELECTBOOKLET:
            // A booklet is opened as an order (type 0). Only when the order is found does the page
            // switch to the booklet view; a null page falls through to the not-found handling
            // below.
            page = openTopic(ud, sessionID, action.value(), 0);
            if((page != null) && (action.id() == ACTION_SELECTBOOKLET))
                page = "dradanix_booklets.jsp";
            break;

        case ACTION_SELECTWORKFLOW:
            page = openTopic(ud, sessionID, action.value(), 1);
            break;

        case ACTION_SELECTTREEFOLDER:
            page = openTopic(ud, sessionID, action.value(), 2);
            break;

        case ACTION_SELECTNODE:
            // Items are fetched only when activateNode accepts the value; a non-null message from
            // getItemsForNode is a failure and is only logged.
            if((to != null) && to.hasTree() && to.getTree().activateNode(action.value())){
                String msg = ANservletOps.getItemsForNode(ud);
                if(msg != null)
                    error("selectnode " + action.value() + ": " + msg);
            }
            // a node of the flatplan editor's tree gives the editor its page pool
            page = ((to != null) && to.inFlatplanEditor()) ? "flatplan.jsp" : topicPage(ud);
            break;

        case ACTION_CHECK:
            page = topicPage(ud);
            break;

        case ACTION_PROTOCOL:
            if(to != null){
                // The mask is cleared and then flipped before the history is fetched in the user's
                // language. The fresh list replaces the topic's list, and its view is set back to
                // the start.
                BITSET mask = new BITSET();
                mask.clear();
                mask.flip();
                ANhistoryList list = to.getServerConnection().getTopicHistory(to.getTopicName(), to.getTopicType(),
                                                                              mask, LanguageBundle.getLangAsShort(ud.lang()));
                to.setHistorylist(list);
                to.toHistoryStart();
            }
            page = "dradanix_protocol.jsp";
            break;

        // The four scroll actions move within the history list already loaded by ACTION_PROTOCOL;
        // without a topic the protocol page is still shown.
        case ACTION_HIST_START:
        case ACTION_HIST_BACKWARD:
        case ACTION_HIST_FORWARD:
        case ACTION_HIST_END:
            if(to != null){
                if(action.id() == ACTION_HIST_START) to.toHistoryStart();
                else if(action.id() == ACTION_HIST_BACKWARD) to.prevHistoryLine();
                else if(action.id() == ACTION_HIST_FORWARD) to.nextHistoryLine();
                else to.toHistoryEnd();
            }
            page = "dradanix_protocol.jsp";
            break;

        case ACTION_LIST_START:
        case ACTION_LIST_BACKWARD:
        case ACTION_LIST_FORWARD:
        case ACTION_LIST_END:
            // A topic without a pager ignores the scroll request and only redisplays its page.
            if((to != null) && (to.getPager() != null)){
                if(action.id() == ACTION_LIST_START) to.getPager().gotoFirstBlock();
                else if(action.id() == ACTION_LIST_BACKWARD) to.getPager().previousBlock();
                else if(action.id() == ACTION_LIST_FORWARD) to.getPager().nextBlock();
                else to.getPager().gotoLastBlock();
            }
            page = topicPage(ud);
            break;

        case ACTION_SELECTITEM:
            // A value that is not a number is ignored, which keeps parseInt from throwing.
            if((to != null) && ANbase.isANumber(action.value()))
                to.selectItem(ud, Integer.parseInt(action.value()));
            page = topicPage(ud);
            break;

        case ACTION_HIST_SORT:
            if((to != null) && (to.getHistorylist() != null)){
                ANhistoryList list = to.getHistorylist();
                // Each sort value toggles against the current sort. With SORTBYDATE_INV active,
                // sortByDate gives SORTBYDATE; with any other sort active, it gives
                // SORTBYDATE_INV. sortByName swaps A_Z and Z_A in the same way, and sortByMess
                // always sorts by kind. An unknown value keeps the sort but still re-sorts.
                int sort = list.getSortBy();
                if(action.value().equals("sortByDate"))
                    sort = (sort == ANhistoryList.SORTBYDATE_INV) ? ANhistoryList.SORTBYDATE : ANhistoryList.SORTBYDATE_INV;
                else if(action.value().equals("sortByName"))
                    sort = (sort == ANhistoryList.SORTBYNAME_A_Z) ? ANhistoryList.SORTBYNAME_Z_A : ANhistoryList.SORTBYNAME_A_Z;
                else if(action.value().equals("sortByMess"))
                    sort = ANhistoryList.SORTBYKIND;
                list.setSortBy(sort);
                list.sort();
            }
            page = "dradanix_protocol.jsp";
            break;

        case ACTION_ENVSET:
            page = "dradanix_prefer_topic.jsp";
            break;

        case ACTION_ENVSET_PAGES:
            page = "dradanix_prefer.jsp";
            break;

        case ACTION_SETPREFS:
            setPreferences(ud, request);
            // the list options of the pages stay on the list; the preference pages go back
            String from = ud.getJspName();
            // A name starting with dradanix_pages covers both dradanix_pages.jsp and
            // dradanix_pages_JS.jsp.
            page = ((from != null) && from.startsWith("dradanix_pages")) ? topicPage(ud) : ud.getHtml_jspbackname();
            break;

        case ACTION_GOTOPAGE:
            String pagenum = request.getParameter("pagenum");
            // The number check comes first so parseInt never sees text. A missing topic or a page
            // the topic rejects sets pageNotFound, and either way the topic page is shown again
            // with the message.
            if(!ANbase.isANumber(pagenum))
                Userdata.setErrorMsg(httpSession, "_ALL.notAPageNumber");
            else if((to == null) || !to.gotoPage(Integer.parseInt(pagenum)))
                Userdata.setErrorMsg(httpSession, "_ALL.pageNotFound");
            page = topicPage(ud);
            break;

        case ACTION_SETLANG:
            ud.setLanguage(action.value(), httpSession);
            // After the language changes, the user stays on the JSP they were on; a null or empty
            // name falls back to home.
            page = (ud.getJspName() == null || ud.getJspName().equals("")) ? "dradanix_home.jsp" : ud.getJspName();
            break;

        case ACTION_PAGEFLIP:
            // showPageFlip writes the whole response itself, so the method returns here instead of
            // calling answer.
            showPageFlip(ud, response);
            return;

        case ACTION_MAIL:
            ANtopicObject topic = ud.getSelectedTopic();
            // The CC address of the selected topic wins when it is set and non-empty; otherwise
            // the session's email is used. The null check on topic keeps getCC from being called
            // on null.
            boolean withCC = (topic != null) && (topic.getCC() != null) && !topic.getCC().equals("");
            page = "mailto:" + (withCC ? topic.getCC() : ud.sd().email());
            break;

        case ACTION_UPLOAD:
            // Queues an upload entry for the current topic; the upload page is chosen by whether
            // the browser runs scripts.
            if(to != null)
                ud.getUploader().putNew(new ANuploaderObject("", to.getTopicName(), to.getTopicType()));
            page = ud.getJavaScriptEnabled() ? "upload_JS.jsp" : "upload.jsp";
            break;
        }

        // openTopic returns null when the topic is not in the user's lists, and any other case
        // that leaves page null lands here too: the user sees topicNotFound on the home page.
        if(page == null){
            Userdata.setErrorMsg(httpSession, "_ALL.topicNotFound");
            page = "dradanix_home.jsp";
        }
        answer(request, response, page);
    }

    /**
     * Opens a topic of the user's lists and makes it the session's topic.
     *
     * @param id unique id of the topic in its list
     * @param topictype 0 order, 1 workflow folder, 2 tree folder
     * @return the page that shows the topic, null when the topic is not in the user's lists
     */
    private String openTopic(Userdata ud, String sessionID, String id, int topictype) {

        // Lookup is by id within the list of the given type, so the same id in another list is not
        // found.
        ANtopicObject obj = ud.searchTopic(id, topictype);
        if(obj == null){
            error("openTopic: topic " + id + " not found");
            return null;
        }
        // Any topictype other than 0 or 1 is recorded as the selected tree folder.
        if(topictype == 0)
            ud.setSelectedOrder(id);
        else if(topictype == 1)
            ud.setSelectedWorkflow(id);
        else
            ud.setSelectedTreeFolder(id);

        // The connection is looked up by the server that owns the topic, which may differ from the
        // login server.
        ANclient sc = ud.sd().srvConn().searchConnection(obj.getServerName(), true);
        if(topictype == 2){
            ANtree tree = ((ANrootFolderObject)obj).getFolderTree();
            // The subfolder list is requested only from a server that knows GET_SUBTOPICLIST. A
            // null result keeps the tree held by the root folder object.
            if(sc.requestKnown("GET_SUBTOPICLIST")){
                // the nodes are wanted with and without scripts: the page without them walks the levels
                ANtree newtree = sc.getTreeSubFolderList(ud, sessionID, ud.getUsername(), tree.getName(),
                                                         ud.sd().userInfos().getUserType(), true, false,
                                                         LanguageBundle.getLangAsShort(ud.lang()), false, tree);
                if(newtree != null)
                    tree = newtree;
            }
            // A tree without an active node gets its root, looked up by the tree's own name, so
            // the tree node page always has a node to show.
            if(tree.getActualNode() == null)
                tree.activateNode(tree.getName());
        }

        ANtopic to = new ANtopic(sc, ud, sessionID, obj.getServerName(), obj.getName(), obj.getDesc(),
                                 topictype, obj.getDisplayMode(), obj);
        // The new ANtopic replaces the session's topic before its overview images are copied and
        // before topicPage reads it.
        ud.setTopic(to);
        to.copyOvwImages();
        return topicPage(ud);
    }

    /**
     * @return the page of the session's topic: its tree node page, its pages, or home without one
     */
    private String topicPage(Userdata ud) {
        if(ud.getTopic() == null)
            return "dradanix_home.jsp";
        // A tree folder topic shows its node page; orders and workflows show the page list, in the
        // script variant when the layout manager is used.
        if(ud.getTopic().isTreeFolderMode())
            return ud.getTreeNodeJSPname();
        return ud.orderAndWorkflowWithLayoutManager() ? "dradanix_pages_JS.jsp" : "dradanix_pages.jsp";
    }

    /**
     * Takes the fields of the preference forms (dradanix_prefer.jsp, dradanix_prefer_topic.jsp
     * and the list options of the pages) that the request carries.
     */
    private void setPreferences(Userdata ud, HttpServletRequest request) {
        // A field is taken only when number() gives at least 0, and the lengths and column counts
        // need at least 1. Any other value leaves the setting as it is, so each form can send just
        // its own fields.
        if(number(request, "pagelisttype") >= 0) ud.setPageListType(number(request, "pagelisttype"));
        if(number(request, "uploadermode") >= 0) ud.setUploaderMode(number(request, "uploadermode"));
        if(number(request, "smallsize") >= 0) ud.setSmallSize(number(request, "smallsize"));
        if(number(request, "listformtype") >= 0) ud.setListFormType(number(request, "listformtype"));
        if(number(request, "pagelistdisplen") > 0) ud.setPageListDispLen(number(request, "pagelistdisplen"));
        if(number(request, "iconpagelistdisplen") > 0) ud.setIconPageListDispLen(number(request, "iconpagelistdisplen"));
        if(number(request, "pagelistdispcols") > 0) ud.setPageListDispCols(number(request, "pagelistdispcols"));
        if(number(request, "iconpagelistdispcols") > 0) ud.setIconPageListDispCols(number(request, "iconpagelistdispcols"));
        if(number(request, "topicsorting") >= 0) ud.setTopicSorting(number(request, "topicsorting"));
        // A boolean field changes its setting only when present; Boolean.parseBoolean makes any
        // value other than "true" (ignoring case) false.
        if(request.getParameter("pdfinnewwindow") != null)
            ud.setPDFinNewWindow(Boolean.parseBoolean(request.getParameter("pdfinnewwindow")));
        if(request.getParameter("commonprocessing") != null)
            ud.setCommonProcessing(Boolean.parseBoolean(request.getParameter("commonprocessing")));
        if(request.getParameter("formsseparated") != null)
            ud.setFormsSeparated(Boolean.parseBoolean(request.getParameter("formsseparated")));
        if(request.getParameter("textlistwithovw") != null)
            ud.setTextListWithOvw(Boolean.parseBoolean(request.getParameter("textlistwithovw")));
        if(request.getParameter("iconpagesasdouble") != null)
            ud.setIconPagesAsDouble(Boolean.parseBoolean(request.getParameter("iconpagesasdouble")));
        // The display name mode needs its first field. The other two are clamped to at least 0, so
        // a result of -1 becomes 0.
        if(number(request, "dispname-1") >= 0)
            ud.setTopicDispNameMode(number(request, "dispname-1"), Math.max(0, number(request, "dispname-2")),
                                    Math.max(0, number(request, "dispname-3")));
        // The list sort belongs to the topic, so it is ignored when no topic is open.
        if((number(request, "sorting") >= 0) && (ud.getTopic() != null))
            ud.getTopic().setSort(number(request, "sorting"));
    }

    private int number(HttpServletRequest request, String name) {
        return getNaturalNumberAsInt(request, name);
    }

    /**
     * Shows the order's pages as a page flip, made of the hi-res images the server copies into
     * the page pool.
     */
    private void showPageFlip(Userdata ud, HttpServletResponse response) throws IOException {
        ANtopic to = ud.getTopic();
        ArrayList<String> images = new ArrayList<String>();
        // Images are gathered only when the hi-res copy succeeds and the topic has items;
        // otherwise the PageFlip gets an empty list.
        if((to != null) && to.copyHiResOvwImagesForPageflip() && (to.getTopicItems() != null)){
            // the pages in page order, whatever the sort of the list
            ArrayList<ANitemObject> pages = new ArrayList<ANitemObject>(to.getTopicItems());
            // Sorting a copy keeps the topic's own item list in its display order.
            pages.sort(Comparator.comparingInt(ANitemObject::getPageNum));
            for(ANitemObject obj : pages){
                // Items without a hi-res image are skipped, so the flip can have fewer leaves than
                // the order has pages.
                if(obj.getHiResOvwName() != null)
                    images.add(obj.getHiResOvwName());
            }
        }
        // The PageFlip is stored in Userdata before the HTML is written, because
        // getHtml_pageflipObject reads it from there.
        ud.setPageFlip(new PageFlip(".", images));
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.print("<!DOCTYPE html>\n<html><head><title>" + ud.gethtml_topicname() + "</title></head><body>\n"
                  + ud.getHtml_pageflipObject() + "</body></html>\n");
        out.flush();
    }

    private static boolean fromScript(HttpServletRequest request) {
        // Only this exact header value marks a request from the page script; a missing header
        // means a form.
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
    }

    private void answer(HttpServletRequest request, HttpServletResponse response, String page) throws IOException {
        // A script cannot follow an HTTP redirect by itself, so it gets "redirect-to:" plus the
        // page as its result, for example "redirect-to:dradanix_protocol.jsp".
        if(fromScript(request))
            sendResult(response, "redirect-to:" + page);
        else
            redirect(null, page, response);
    }

}
