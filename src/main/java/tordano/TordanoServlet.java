/*
 * Dispatches the flatplan editor's GET actions. The constructor builds one table that maps action
 * names to numeric ids. doGet looks up the request's action in that table, checks the session's
 * Userdata and records the user's activity. It then either forwards tree-menu and settings actions
 * to the "/menu" servlet, or lets processEvent act on the session's topic and flatplan and sends
 * back the text that processEvent returns. The table is filled once per servlet instance and only
 * read afterwards, so all requests share it.
 */
package tordano;

import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANtopic;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import login.LoginUserList;

/**
 * The flatplan editor (flatplan.jsp): its menus, the page pool and the slots send their actions
 * here ("tordano@&lt;action&gt;"). The replies are those of ANtopic's flatplan methods. The tree
 * menu entries that the menu servlet serves under the same names are passed on to it.
 */
@WebServlet(
name = "Tordano",
urlPatterns = {"/tordano"})
public class TordanoServlet extends DradanixServlet {

    private static final String sectionN = "TordanoServlet";

    // Several names may share one id. ACTION_MENU and ACTION_SETTINGS are forwarded by doGet and
    // so never reach processEvent's switch.
    private static final int ACTION_MENU           = 1;
    private static final int ACTION_REREAD         = 2;
    private static final int ACTION_SAVE           = 3;
    private static final int ACTION_SAVEAS         = 4;
    private static final int ACTION_CLOSE          = 5;
    private static final int ACTION_ASSIGNSEL      = 6;
    private static final int ACTION_ASSIGNALL      = 7;
    private static final int ACTION_DELETESEL      = 8;
    private static final int ACTION_DELETEALL      = 9;
    private static final int ACTION_PP_NUMCOLS     = 10;
    private static final int ACTION_SLT_NUMCOLS    = 11;
    private static final int ACTION_SETTINGS       = 12;
    private static final int ACTION_SELECTPOOLITEM = 13;
    private static final int ACTION_SELECTSLOT     = 14;
    private static final int ACTION_REMOVESLOT     = 15;
    private static final int ACTION_ASSIGN         = 16;

    // Set once by the constructor; doGet only reads it.
    private ANformActions actions = null;

    public TordanoServlet(){
        super(sectionN);

        actions = registerActions();
    }

    private ANformActions registerActions(){
        ANformActions actions = new ANformActions();

        actions.register("reread", ACTION_REREAD);

        //-- Datei --
        actions.register("file-save", ACTION_SAVE);
        // Two names map to ACTION_SAVE, so either one triggers the same case in processEvent; the
        // same holds for the paired edit names below.
        actions.register("file-savebutt", ACTION_SAVE);
        actions.register("file-saveas", ACTION_SAVEAS);
        actions.register("file-close", ACTION_CLOSE);

        //-- Bearbeiten --
        actions.register("edit-assignsel", ACTION_ASSIGNSEL);
        actions.register("edit-assignselbutt", ACTION_ASSIGNSEL);
        actions.register("edit-assignall", ACTION_ASSIGNALL);
        actions.register("edit-deletesel", ACTION_DELETESEL);
        actions.register("edit-deleteselbutt", ACTION_DELETESEL);
        actions.register("edit-deleteall", ACTION_DELETEALL);

        //-- Spalten --
        actions.register("pp_numcols-*", ACTION_PP_NUMCOLS);
        actions.register("slt_numcols-*", ACTION_SLT_NUMCOLS);

        actions.register("settings", ACTION_SETTINGS);

        //-- page pool and slots (viewer.ANitemListView, the drop of flatplan.jsp) --
        actions.register("selectpoolitem:*", ACTION_SELECTPOOLITEM);
        actions.register("selectslot:*", ACTION_SELECTSLOT);
        actions.register("removeslot:*", ACTION_REMOVESLOT);
        actions.register("assign:*", ACTION_ASSIGN);

        //-- tree menu: served by the menu servlet --
        actions.register("flatplan-*", ACTION_MENU);
        // These names, together with "flatplan-*", get ACTION_MENU, and doGet forwards them
        // unchanged to the menu servlet.
        actions.register("createnode", ACTION_MENU);
        actions.register("changenode", ACTION_MENU);
        actions.register("deletenode", ACTION_MENU);
        actions.register("tosettings", ACTION_MENU);
        actions.register("printplantconf", ACTION_MENU);
        actions.register("deleteflatplan", ACTION_MENU);
        actions.register("createsheet", ACTION_MENU);
        actions.register("changesheet", ACTION_MENU);
        actions.register("deletesheet", ACTION_MENU);
        actions.register("displaysheetassi", ACTION_MENU);
        actions.register("openflatplancontentlist", ACTION_MENU);

        return actions;
    }

    // Returns the reply text built from ANtopic's flatplan methods. It returns null when the topic
    // or flatplan is missing, for ids without a case, and for an assign value that has no slot
    // part.
    private String processEvent(Userdata ud, ANformAction action){

        ANtopic to = ud.getTopic();
        Flatplan fp = ud.getFlatplan();
        String value = action.value();
        String res = null;

        // Checked before the switch because every case below uses both to and fp.
        if((to == null) || (fp == null)){
            debug("processEvent: no topic or no flatplan");
            return null;
        }

        switch(action.id()){

        case ACTION_REREAD:
            res = to.doRefreshForFlatplan("REFRESH-ITEMS");
            break;

        case ACTION_SAVE:
            // The flatplan is refreshed whether or not saving worked; a failure only adds the
            // "flatplanNotSaved" message to that refresh.
            if(to.saveFlatplan(fp)){
                to.clearFlatplanMsg();
            }
            else{
                to.setFlatplanMsg(1, getMsg(ud.lang(), "flatplanNotSaved"));
            }
            res = to.doRefreshForFlatplan("");
            break;

        case ACTION_SAVEAS:
            // The copy's name is the plan's name plus "_copy", so "Spring" becomes "Spring_copy";
            // the browser is then sent to flatplan_new.jsp.
            ud.setFlatplanTopic(fp.getFlatplanTopicname() + "_copy");
            res = "redirect-to:flatplan_new.jsp";
            break;

        case ACTION_CLOSE:
            // A modified plan is not closed. The reply is the bottom info with the
            // "flatplanModified" message, followed by "###", and the browser stays in the editor.
            if(fp.modified()){
                debug("ACTION_CLOSE: plan has unsaved modifications");
                to.setFlatplanMsg(1, getMsg(ud.lang(), "flatplanModified"));
                res = to.actualizeFlatplanInfoAtBottom() + "###";
            }
            else{
                to.clearFlatplanMsg();
                res = "redirect-to:" + ud.getTreeNodeJSPname();
            }
            break;

        case ACTION_ASSIGNSEL:
        case ACTION_ASSIGNALL:
            // The flag is true only for ACTION_ASSIGNSEL, so one case serves both actions;
            // ACTION_ASSIGNALL passes false.
            to.assignItemsToFlatplan(fp, (action.id() == ACTION_ASSIGNSEL));
            res = to.doRefreshForFlatplan("") + to.actualizeItemListViewForAll(false);
            break;

        case ACTION_DELETESEL:
        case ACTION_DELETEALL:
            // As with assigning, true only for ACTION_DELETESEL.
            fp.delAllAssignment((action.id() == ACTION_DELETESEL));
            res = to.doRefreshForFlatplan("");
            break;

        case ACTION_PP_NUMCOLS:
            // The same column count is stored both in the user's data and in the plan. A value
            // that is not a number makes Integer.parseInt throw, and the exception ends in doGet's
            // catch.
            ud.setPagePoolColumns(Integer.parseInt(value));
            fp.setItemlistCols(Integer.parseInt(value));
            res = to.actualizeItemListViewForAll(false) + to.actualizeFlatplanMenus();
            break;

        case ACTION_SLT_NUMCOLS:
            ud.setSlotColumns(Integer.parseInt(value));
            fp.setSlotCols(Integer.parseInt(value));
            res = to.actualizeFlatplanSlots() + to.actualizeFlatplanMenus();
            break;

        case ACTION_SELECTPOOLITEM:
            // This case passes 1 and the slot case passes 2; otherwise both hand the parsed index
            // to selectItemForFlatplan alike.
            res = to.selectItemForFlatplan(Integer.parseInt(value), 1);
            break;

        case ACTION_SELECTSLOT:
            res = to.selectItemForFlatplan(Integer.parseInt(value), 2);
            break;

        case ACTION_REMOVESLOT:
            res = to.removeFromFlatplan(Integer.parseInt(value));
            break;

        case ACTION_ASSIGN:
            // assign:<slot index>:<item id>
            int colon = value.indexOf(":");
            // Example "3:abc": colon is 1, so assignToFlatplan gets "abc" first and "3" second,
            // which is item id, then slot index. A value with no colon, or one starting with ":",
            // leaves res null.
            if(colon > 0){
                res = to.assignToFlatplan(value.substring(colon + 1), value.substring(0, colon));
            }
            break;

        // Reached by ids that have no case here, such as ACTION_MENU and ACTION_SETTINGS if
        // processEvent were called with them; res stays null.
        default:
            break;
        }

        return res;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException{

        // An unknown action gets an empty reply, and the request's elements are written to the
        // log.
        ANformAction action = actions.findAction(request, true);
        if(action == null){
            debug("I don't know anything about this action! aborting...");

            debugListRequestElements(request);

            sendResult(response, "");

            return;
        }

        debug("########### TordanoServlet:doGet() ############");
        debug("found Action: " + action.name());

        try{

            Userdata ud = getValidUserdata(request, response);
            // A null Userdata ends the request here without this method sending anything.
            if(ud == null){
                return;
            }

            // Activity is recorded before the forwards below, so menu and settings actions count
            // as activity too.
            LoginUserList.activity(request.getSession().getId(), ud.getUsername());

            if(action.id() == ACTION_MENU){
                request.getRequestDispatcher("/menu").forward(request, response);
                return;
            }
            if(action.id() == ACTION_SETTINGS){
                // Settings go to the menu servlet with the query "tosettings", the same name that
                // is registered here as a menu action.
                request.getRequestDispatcher("/menu?tosettings").forward(request, response);
                return;
            }

            sendResult(response, processEvent(ud, action));
        }
        catch(Exception e){
            // Any exception, including a NumberFormatException from processEvent, is only logged;
            // no reply is sent for that request.
            error("doGet: " + action.name() + ": " + e);
        }
    }

}
