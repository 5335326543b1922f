/*
 * Answers the client's menu, list and dialog requests for the "/menu" URL by turning each request
 * into a numeric action and replying with a plain-text command string. Request names are mapped to
 * action ids once, in the constructor. doGet and doPost first check that the session holds a
 * Userdata and a connected ANclients. doGet handles the list-view actions itself and passes every
 * other action to processEvent, whose reply begins with a prefix the client acts on, such as
 * "redirect-to:", "open-window:", "open_dialog..." or "error-msg:". All per-user state lives in
 * the session's Userdata and its current ANtopic, and sendResult writes each reply as UTF-8 text
 * and closes the stream.
 */
package menu;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANitemList;
import lists.ANplantList;
import lists.ANtopicErrorList;

import login.LoginUserList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANuploaderObject;

import tordano.Flatplan;

@WebServlet(
name = "Menu",
urlPatterns = {"/menu"})
public class MenuServlet extends DradanixServlet {

    // Section name that the no-argument constructor hands to DradanixServlet.
    private static final String sectionN = "MenuServlet";
    
    // Action ids are stored with each registered request name, and doGet and processEvent switch
    // on them, so every registered id must differ from all the others; the current values are all
    // distinct.
    private static final int ACTION_NO_ACTION        = 0;
    private static final int ACTION_REREAD_PAGES     = 5;
    private static final int ACTION_LISTTYPEICON     = 25;
    private static final int ACTION_LISTTYPETEXT     = 24;

    private static final int ACTION_LISTTYPEDOUBLEPAGES  = 46;
    private static final int ACTION_LISTTYPESINGLEPAGES  = 47;
    
    private static final int ACTION_AUTOREFRESH      = 48;
    private static final int ACTION_TREEWIDTHCHANGED = 49;
    private static final int ACTION_AUTOREFRESH_NEW  = 50;
    private static final int ACTION_POOLLISTHEIGHTCHANGED = 51;
    // Enter-key is matched only by doPost's fallback lookup with actions.getAction, never by
    // findAction in doGet.
    private static final int ACTION_ENTER_KEY = 52;
    private static final int ACTION_AUTOREFRESH_GETREFRESHCOUNT = 53;
    private static final int ACTION_TREECOLLAPSECHANGED = 54;
    private static final int ACTION_AUTOREFRESH_ON      = 55;
    private static final int ACTION_AUTOREFRESH_OFF     = 56;
    
    
    private static final int ACTION_DISPSTATE_ALL    = 71;
    private static final int ACTION_DISPSTATE_EMPTY  = 72;
    private static final int ACTION_DISPSTATE_ID     = 73;
    private static final int ACTION_ACTION           = 74;
    private static final int ACTION_SETSTATE_ID      = 75; 
    private static final int ACTION_SENDAGAIN        = 76;
    private static final int ACTION_SORT             = 77;
    private static final int ACTION_TABLE_SORT       = 78;
    private static final int ACTION_SETSTATE4ALL_ID  = 79;
    private static final int ACTION_SELECTALL        = 80;
    private static final int ACTION_SELECTNONE       = 81; 
    private static final int ACTION_SENDSTATE        = 82;
    private static final int ACTION_UPLOAD           = 83;
    private static final int ACTION_SEND             = 84;
    private static final int ACTION_TOPICSETTINGS    = 85;
    private static final int ACTION_FLATPLAN         = 86;
    private static final int ACTION_SHIFTHOURS       = 87;
    private static final int ACTION_BALLONTIPS_ON    = 88;
    private static final int ACTION_BALLONTIPS_OFF   = 89;
    private static final int ACTION_MANUAL_ID        = 90;
    private static final int ACTION_GOTO_PAGENUM     = 91;
    private static final int ACTION_NUMCOLS          = 95;
    private static final int ACTION_NUMROWS          = 96;
    private static final int ACTION_ICONPOS          = 97;
    private static final int ACTION_CREATENODE       = 98;
    private static final int ACTION_NOTES            = 99;
    private static final int ACTION_SETTINGS         = 100;
    private static final int ACTION_CHANGENODE       = 101;
    private static final int ACTION_DELETENODE       = 102;
    
    private static final int ACTION_PRINTPLANTCONF   = 103;
    private static final int ACTION_BUTTONPRESSED    = 104;
    private static final int ACTION_OPENERRORLIST    = 105;
    private static final int ACTION_OPEN3ERRORLIST   = 106;
    private static final int ACTION_OPEN4ERRORLIST   = 107;
    private static final int ACTION_CREATESHEET      = 108;
    private static final int ACTION_CHANGESHEET      = 109;
    private static final int ACTION_DELETESHEET      = 110;
    private static final int ACTION_DELETEFLATPLAN   = 111;
    private static final int ACTION_CREATEFLATPLAN   = 112;
    private static final int ACTION_DISPLAYSHEET_ASSI = 113;
    private static final int ACTION_MARKMASTER        = 114;
    private static final int ACTION_UNMARKMASTER      = 115;
    private static final int ACTION_OPENFLATPLANCONTENTLIST = 116;
    private static final int ACTION_BOOKLETS          = 120;
    private static final int ACTION_SELECTITEM        = 121;

    
    // Dialog numbers become the ":<n>" suffix of "open_dialog" replies; getContent also maps
    // COMMON2 to anchor suffix "2", COMMON3 to "3", and every number up to COMMON to no suffix.
    private static final int DIALOG_NOTES = 1;
    private static final int DIALOG_NEWNODE = 2;
    private static final int DIALOG_SETTINGS = 3;
    private static final int DIALOG_COMMON = 4;
    private static final int DIALOG_COMMON2 = 5;
    private static final int DIALOG_COMMON3 = 6;
    
    
    // Action table shared by all requests to this servlet instance; it is built in each
    // constructor and only looked up afterwards.
    private ANformActions actions = null;
    
    // Constructor that lets a caller choose the logging section; it registers the same action
    // table as the default constructor.
    public MenuServlet(String sectionN){
    	super(sectionN);

    	actions = registerActions();
    }
    
    public MenuServlet(){
    	super(sectionN);

    	actions = registerActions();
    }

    
    // Builds the table that maps request names to action ids. Every entry whose handler reads or
    // parses action.value() is registered with a '*' in its name, for example treewidthchanged_*,
    // shifthours_*, numcols-*, flatplan-* and selectitem:*. Entries without '*' are handled
    // without looking at the value.
    private ANformActions registerActions(){
    	ANformActions actions = new ANformActions();
    	
    	//=== GENERAL ACTIONS (input tags/buttons) ===
    	actions.register("reread", ACTION_REREAD_PAGES);
    	actions.register("listtypeicon", ACTION_LISTTYPEICON);
    	actions.register("listtypetext", ACTION_LISTTYPETEXT);
        actions.register("listtypedoublepages", ACTION_LISTTYPEDOUBLEPAGES);
        actions.register("listtypesinglepages", ACTION_LISTTYPESINGLEPAGES);
    	           
    	
    	//=== GENERAL-STATUS-CHANGE-ACTIONS ===
    	actions.register("dispstate_all", ACTION_DISPSTATE_ALL);
    	actions.register("dispstate_empty", ACTION_DISPSTATE_EMPTY);
    	// The text after the prefix reaches processEvent as the filter passed to setDisplayFilter.
    	actions.register("dispstate_id*", ACTION_DISPSTATE_ID);
    	
    	// The value is handed unchanged to the topic's doAction.
    	actions.register("action_*", ACTION_ACTION);
    	actions.register("sortby_*", ACTION_SORT);
    	
    	// setstate_id and setstate4all_id share one topic call; the "4all" form also sets the
    	// flags and the okay-status check in processEvent.
    	actions.register("setstate_id*", ACTION_SETSTATE_ID);
    	actions.register("setstate4all_id*", ACTION_SETSTATE4ALL_ID);
    	actions.register("sendagain", ACTION_SENDAGAIN);
    	
        actions.register("ballontips_on", ACTION_BALLONTIPS_ON);
        actions.register("ballontips_off", ACTION_BALLONTIPS_OFF);
    	
    	actions.register("notes", ACTION_NOTES);
    	
        actions.register("markmaster", ACTION_MARKMASTER);
        actions.register("unmarkmaster", ACTION_UNMARKMASTER);
    	
    	//-- ActionsBestaetigungs_button --
    	actions.register("selectall", ACTION_SELECTALL);
    	actions.register("selectnone", ACTION_SELECTNONE);
    	// The value is parsed with Integer.parseInt in processEvent, so it must be a whole number.
    	actions.register("selectitem:*", ACTION_SELECTITEM);
    	actions.register("sendstate", ACTION_SENDSTATE);
    			
    	//-- ActionsRechts_button --
    	actions.register("upload", ACTION_UPLOAD);
    	actions.register("booklets", ACTION_BOOKLETS);
    	
    	
    	//-- ActionsLinks_button --
    	actions.register("topicsettings", ACTION_TOPICSETTINGS);
    	
        actions.register("autorefresh", ACTION_AUTOREFRESH);
        actions.register("autorefresh-new", ACTION_AUTOREFRESH_NEW);
        actions.register("autorefresh-getrefreshcount", ACTION_AUTOREFRESH_GETREFRESHCOUNT);
        actions.register("autorefreshON", ACTION_AUTOREFRESH_ON);
        actions.register("autorefreshOFF", ACTION_AUTOREFRESH_OFF);
    	
    	// The values of these three resize and collapse events are parsed as integers before they
    	// are stored on the user's Userdata.
    	actions.register("treewidthchanged_*", ACTION_TREEWIDTHCHANGED);
    	actions.register("treecollapsechanged_*", ACTION_TREECOLLAPSECHANGED);
    	actions.register("poollistheightchanged_*", ACTION_POOLLISTHEIGHTCHANGED);
    	    	
    	actions.register("tablesort_*", ACTION_TABLE_SORT);
    	
    	// The value is parsed as a signed integer number of hours, so "-2" moves the deadline back
    	// by two.
    	actions.register("shifthours_*", ACTION_SHIFTHOURS);
    	
    	actions.register("numcols-*", ACTION_NUMCOLS);
    	actions.register("numrows-*", ACTION_NUMROWS);
    	actions.register("iconpos-*", ACTION_ICONPOS);
    	
    	//-- send to display/display in separate Window (id-pattern necessary!) --
    	actions.register("send*", ACTION_SEND);
    	
        //--- Flatplan (id-pattern necessary!) --
    	actions.register("flatplan-*", ACTION_FLATPLAN);
        
        //--- createdir / changedir --
    	actions.register("createnode", ACTION_CREATENODE);
    	actions.register("changenode", ACTION_CHANGENODE);
        actions.register("deletenode", ACTION_DELETENODE);
        actions.register("tosettings", ACTION_SETTINGS);
        actions.register("printplantconf", ACTION_PRINTPLANTCONF);
        
        //--- createflatplan / deleteflatplan --
        actions.register("createflatplan", ACTION_CREATEFLATPLAN);
        actions.register("deleteflatplan", ACTION_DELETEFLATPLAN);
        
        //--- create/change/delete sheet --
        actions.register("createsheet", ACTION_CREATESHEET);
        actions.register("changesheet", ACTION_CHANGESHEET);
        actions.register("deletesheet", ACTION_DELETESHEET);
        
        // The value is passed to ud.getManualName, and the result becomes the target of an
        // "open-window:" reply.
        actions.register("manual_id*", ACTION_MANUAL_ID);
        
        actions.register("gotoPagenum", ACTION_GOTO_PAGENUM);
        
        actions.register("buttonPressed", ACTION_BUTTONPRESSED);
        
        actions.register("openerrorlist", ACTION_OPENERRORLIST);
        actions.register("open3errorlist", ACTION_OPEN3ERRORLIST);
        actions.register("open4errorlist", ACTION_OPEN4ERRORLIST);
        
        actions.register("openflatplancontentlist", ACTION_OPENFLATPLANCONTENTLIST);
        
        // Reached only through doPost's fallback getAction lookup; it is answered there with
        // redisplayPages.
        actions.register("enter-key", ACTION_ENTER_KEY);
        
        actions.register("displaysheetassi", ACTION_DISPLAYSHEET_ASSI);
        
    	return actions;
    }

    
    
    // Every reply goes out through here as UTF-8 plain text. A null result is sent as an empty
    // body, which the client receives as "no command". Closing the stream ends the response, so
    // nothing can be written after this call.
    @Override
    protected void sendResult(HttpServletResponse response, String result) 
        throws IOException{

        if(result == null){
            result = "";
        }
        
        response.setContentType("text/plain;charset=UTF-8"); 

        ServletOutputStream os = response.getOutputStream(); 
        os.print(result);
        os.close();
    }
    
    
    
    // Toggles the sort for a clicked table column. If the current sort already is the column's
    // first order, the second order is returned, otherwise the first. Example: oldsort
    // SORTBYNAME_A_Z with "items-sortByName" gives SORTBYNAME_Z_A, and clicking again gives
    // SORTBYNAME_A_Z. Any value that matches no column gives SORTBYNAME_A_Z. value must not be
    // null.
    private int getNewItemsSort(int oldsort, String value){
        int newsort = ANitemList.SORTBYNAME_A_Z;
                
        if(value.equals("items-sortByName")){
            if(oldsort == ANitemList.SORTBYNAME_A_Z){
                newsort = ANitemList.SORTBYNAME_Z_A;
            }
            else{
                newsort = ANitemList.SORTBYNAME_A_Z;
            }
            
        }
        else if(value.equals("items-sortByPage")){
            if(oldsort == ANitemList.SORTBYPGNUM_UP){
                newsort = ANitemList.SORTBYPGNUM_DOWN;
            }
            else{
                newsort = ANitemList.SORTBYPGNUM_UP;
            }
            
        }
        else if(value.equals("items-sortByForm")){
            if(oldsort == ANitemList.SORTBYFORM_UP){
                newsort = ANitemList.SORTBYFORM_DOWN;
            }
            else{
                newsort = ANitemList.SORTBYFORM_UP;
            }
            
        }
        else if(value.equals("items-sortByStat")){
            if(oldsort == ANitemList.SORTBYSTATUS){
                newsort = ANitemList.SORTBYSTATUS_INV;
            }
            else{
                newsort = ANitemList.SORTBYSTATUS;
            }
            
        }
        else if(value.equals("items-sortByDate")){
            if(oldsort == ANitemList.SORTBYDATE_YOUNGEST){
                newsort = ANitemList.SORTBYDATE_OLDEST;
            }
            else{
                newsort = ANitemList.SORTBYDATE_YOUNGEST;
            }
        }
        
        return newsort;
    }
    
    
    
    // Uses the current topic's name as the id; the caller must make sure a topic is set.
    private String getTopicId(Userdata ud){
    		String id = null;
    		id = ud.getTopic().getTopicName();
    		
    		return id;
    }

    
    // Returns false when there is no Userdata or no topic, so callers can use it without their own
    // null checks.
    private boolean isFlatplan(Userdata ud){
    		if(ud != null && ud.getTopic() != null){
    			return ud.getTopic().isFlatplan();
    		}
    		
    		return false;
    }
    
    
    // Builds the reply that scrolls the item list to the page number given in the "pagenum"
    // request parameter. A parameter that is not a number gives an "error-msg:" reply. A negative
    // page gives null, so the client receives an empty body. When a page element is found, its DIV
    // id is returned with the goto prefix that suits the view mode. When none is found, the page's
    // position in the list is turned into a pixel line.
    private String gotoPageNum(HttpServletRequest request, Userdata ud){
        
        String res = null;
        
        String pagenum = request.getParameter("pagenum");
        
        debug("gotoPageNum, pagenum=" + pagenum);
        
        int pgnr = -1;
        int count = -1;
        
        if(!ANbase.isANumber(pagenum)){
          debug("gotoPageNum, NOT A NUMBER!");
          String msg = getMsg(ud.lang(), "notAPageNumber");
          return "error-msg:" + msg + " [ " + pagenum + " ]";    
        }
        
        pgnr = Integer.parseInt(pagenum);
        
        
        // Only zero or positive page numbers are searched; for a negative one res stays null.
        if(pgnr > -1){
          
          debug("gotoPageNum, pgnr=" + pgnr);
          
          int topline = 0;
          String divid = null;
          int dispCols = 1;
          boolean textmode = false;
          
          // In double-page view the page is looked up among the double-page objects, so the DIV id
          // is that of the spread that contains it.
          if((ud.getTopic().itemlistview() != null) && 
             (ud.getTopic().itemlistview().getDispAsDoublePages())){
        	  
            ANdoubleObject dblitem = ud.getTopic().searchDoublePagenum(pgnr);
            if(dblitem != null){
              divid = dblitem.getDIVId();
            }
            
          }
          else{
          
            ANitemObject item = ud.getTopic().searchPagenum(pgnr);
            
            if(item != null){
              divid = item.getDIVId();
            }
          }
          
          // The error text set here is kept only when the list-position search below also fails
          // (count -1); when that search finds the page, the reply is replaced by a
          // "goto-itemline:" reply.
          if(divid == null){
            String msg = getMsg(ud.lang(), "pageNotFound");
            res = "error-msg:" + msg + " ( " + pgnr + " )";    
          }
          
          // When all lines are displayed, the client scrolls straight to the item's DIV; otherwise
          // the prefix shows whether the list sits beside a folder tree (item2) or alone (item1).
          if(ud.displayAllLines() && (divid != null)){
            debug("gotoPageNum, with divid...");
            res = "goto-itemdivid:" + divid; 
          }
          else if(divid != null){
        	  
        	debug("gotoPageNum, YUI-LayoutMan, with divid...");
        	if(ud.getTopic().isTreeFolderMode()){
        		debug("gotoPageNum, goto-item2divid:divid=" + divid);
        		res = "goto-item2divid:" + divid;
        	}
        	else{
        		debug("gotoPageNum, goto-item1divid:divid=" + divid);
        		res = "goto-item1divid:" + divid;
        	}
          }
          else{
            debug("gotoPageNum, YUI-LayoutMan, without divid...");
            
            count = ud.getTopic().searchListPosition(pgnr);
            
            if(count > -1){
              
              debug("gotoPageNum, count=" + count);
              
              // Without an item list view the defaults remain: one column and icon mode.
              if((ud.getTopic().itemlistview() != null)){
                dispCols = ud.getTopic().itemlistview().getDispCols();
                textmode = !ud.getTopic().itemlistview().getAsIcon();
              }
              
              // Integer division turns the list position into a row index: position 7 with 3
              // columns gives row 2.
              topline = count / dispCols;
              
              debug("gotoPageNum, topLine=" + topline);
              
              if(textmode){
                // The row index is multiplied by 30 in text mode and by 208 in icon mode; row 2
                // gives "goto-itemline:60" or "goto-itemline:416".
                res = "goto-itemline:" + (topline * 30);
              }
              else{
                res = "goto-itemline:" + (topline * 208); 
              }
            }
           
          }
        }
        
        return res;
    }

    
    // Builds the reply that opens a client dialog: "open_dialog-<name>:<num>" when a name is
    // given, otherwise "open_dialog:<num>", with data appended directly after the number. Example:
    // name "topicnotes" and number 1 give "open_dialog-topicnotes:1". The data is usually made of
    // "###anchor..." segments that fill the dialog.
    private String openDialog(HttpServletRequest request,
    		                  Userdata ud,
                              String name,
    		                  int dialognum, 
                              String data){
      
      String res = null;
      
      if((name != null) && (name.length() > 0)){
        res = "open_dialog-" + name + ":" + dialognum;
      }
      else{
        res = "open_dialog:" + dialognum;
      }
      if((data != null) && (data.length() > 0)){
        res = res + data;
      }
      
      return res;
    }
    
    // Same as the five-argument form but without content data, so only the dialog name and number
    // are sent.
    private String openDialog(HttpServletRequest request,
                              Userdata ud,
                              String name,
                              int dialognum){
      
      return openDialog(request, ud, name, dialognum, null);
    }
    
    
    // Returns the tree's own isRootNode answer when the topic has a tree; with no topic or no tree
    // the result is false, so the callers' root checks let the request through.
    private boolean isRootNode(Userdata ud, String clickednodeid){

                                            
        if(ud.getTopic() != null){
            if(ud.getTopic().hasTree()){
                return ud.getTopic().getTree().isRootNode();
            }
        }
        
        return false;
    }
    
    
    // Builds the dialog fill text in the form
    // "###anchor_for_dialog<n>_title:<title>###anchor_for_dialog<n>_content:<html>###". Here <n>
    // comes from the dialog number: DIALOG_COMMON2 gives "anchor_for_dialog2_title". The content
    // holds optional hidden "content" and "nodeid" inputs and then a one-row table with the icon
    // and the message. The HTML-escaped nodeid lets the confirmation dialog send the clicked node
    // back.
    private String getContent(Userdata ud, 
    		                  String contentid,
    		                  String nodeid,
                              String iconname,
                              int dialognum,
                              String title,
                              String mess,
                              boolean redmess){
                              
        String data = "";
        String messstr = mess;
        String numstr = "";
        
        // Red messages are wrapped in a div with class font-red; other messages are inserted as
        // they are.
        if(redmess){
            messstr = "<div class=\"font-red\">" + mess + "</div>";
        }
        
        // Dialog numbers above COMMON3 match no branch and keep the empty suffix, so they use the
        // same anchors as DIALOG_COMMON.
        if(dialognum <= DIALOG_COMMON){
        	numstr = "";
        }
        else if(dialognum == DIALOG_COMMON2){
        	numstr = "2";
        }
        else if(dialognum == DIALOG_COMMON3){
        	numstr = "3";
        }
        
        //title        
        data = data + "###anchor_for_dialog" + numstr + "_title:" +
               title +
               "###anchor_for_dialog" + numstr + "_content:";
        
        // The hidden "content" input is added only for a non-empty contentid, so attention and
        // note messages, which pass "", carry no form data.
        if((contentid != null) && 
        		(contentid.length() > 0)){
        	data = data +
        	       "<input type=\"hidden\" name=\"content\"" +
                   " value=\"" + contentid + "\"/>\n";
        }
        
        if((nodeid != null) && (nodeid.length() > 0)){
            data = data +
            "<input type=\"hidden\" name=\"nodeid\"" +
             " value=\"" + ANencoding.escapeHtml(nodeid) + "\"/>\n";
        }
        
        data = data +
        "<table class=\"dialog-table\"><tr><td>" +
        "<img src=\"" + iconname + "\" border=\"0\"/>" +
        "</td>" +
        "<td valign=\"middle\">" + messstr + "</td>" +
        "</tr></table>";

          data = data + "###";
          
          return data;
    }
    
    
    // Red warning dialog with the stop icon and the localized "attention" title; callers use it
    // for refusals such as no node selected or action not allowed.
    private String getAttentionMess(Userdata ud, int dialognum, String mess){
    	return getContent(ud, 
                "",
                "",
                "icon_stop_klein.png", 
                dialognum,
                getMsg(ud.lang(), "Userdata", "attention"),
                mess,
                true);
    }
    
    // Question dialog with the question icon. It carries the contentid and nodeid as hidden inputs
    // so that the answer can identify what was asked about.
    private String getQuestionMess(Userdata ud, 
    		                       String contentid,
                                   String nodeid,
                                   int dialognum,
                                   String title,
                                   String mess){
                                    
    	return getContent(ud, 
                          contentid,
                          nodeid,
                          "icon_frage.png", 
                          dialognum,
                          title,
                          mess,
                          false);
    }
    
    // Informational dialog with the info icon and the localized "note" title; the message is not
    // shown in red.
    private String getNoteMess(Userdata ud, int dialognum, String mess){
    	return getContent(ud, 
                "",
                "",
                "icon_info.png",
                dialognum,
                getMsg(ud.lang(), "Userdata", "note"),
                mess,
                false);
    }
    
    
    // Switches the topic to its flatplan tree and, if the given node is not active there,
    // activates it in the topic's tree and loads its items. Null means nothing to report. A
    // non-null text is treated by the ACTION_FLATPLAN "edit" branch as an error that stops the
    // edit.
    private String activateFlatplanTree(String id, Userdata ud, String sessionID){
      String msg = null;
      
      if(ud == null){
        return "invalid userData (ud==null)";
      }
      
      debug("activateFlatplanTree for [" + id + "]...");

      ud.getTopic().setFlatplanTree();
      
      if(!ud.getTopic().getFlatplanTree().isActiveNode(id)){
          
          debug("ACTION_FLATPLAN-edit: activating node " + id);
          ud.getTopic().getTree().activateNode(id);
          
          msg = ANservletOps.getItemsForNode(ud);
      }
      
      return msg;
    }
    
    // hier nimmt die Action ihren Anfang
    private String processEvent(Userdata ud, HttpServletRequest request, HttpServletResponse response, ANformAction action, String sessionID) 
            throws ServletException, IOException{
      
        String res = null;
        String clickednodeid = null;
        String data = "";
        String title = "";
        String mess = "";
        
        debug("processEvent: action: " +
              "id=" + action.id() + ", " +
              "name=" + action.name() + ", " +
              "value=" + action.value());
        
        int actionid = action.id();
        String value = action.value();
        String addinfo = action.addinfo();
        
        debug("processEvent: value=" + value + ", addinfo=" + addinfo);
        
        // Requests named 'topicsettings' are rewritten to ACTION_SETTINGS before the switch, so
        // they receive the settings dialog built in that branch.
        if(actionid == ACTION_TOPICSETTINGS){
            actionid = ACTION_SETTINGS;
        }
        
        
        //**************
        //*** SWITCH ***
        //**************
        
        switch(actionid){
            
        // Returns the topic's non-active auto-refresh count as the reply; ud.getTopic() must not
        // be null here.
        case ACTION_AUTOREFRESH_GETREFRESHCOUNT:
          res = ud.getTopic().getAutoRefreshNonActiveCount();
         break;
         
        case ACTION_AUTOREFRESH_ON:
        case ACTION_AUTOREFRESH_OFF:
          if(ud == null){
              return null;
          }
          
          // action.id() is tested instead of actionid; the two differ only for the remapped
          // topic-settings action, so the test gives the same result here. ON stores -1 as the
          // auto-refresh setting and OFF stores 0, and res stays null.
          if(action.id() == ACTION_AUTOREFRESH_ON){
            ud.setAutoRefresh(-1);
            info("User " + ud.getUsername() + " has switched ON AutoRefresh");
          }
          else{
            ud.setAutoRefresh(0);
            info("User " + ud.getUsername() + " has switched OFF AutoRefresh !!");
          }
          
          break;
        
        case ACTION_AUTOREFRESH:
        case ACTION_AUTOREFRESH_NEW:
            if(ud.getTopic() == null){
                return null;
            }
            // The "autorefresh-new" form calls autoRefresh(true) and the plain form calls
            // autoRefresh(false); the topic's return value is the reply.
            res = ud.getTopic().
                 autoRefresh((action.id() == ACTION_AUTOREFRESH_NEW));
          break;
          
        case ACTION_TREEWIDTHCHANGED:
            // The width is stored on Userdata without a reply; a value that is not an integer
            // throws here and is reported by doGet as "error-msg:".
            ud.setUsersTreeWidth(Integer.parseInt(value));
          break;
          
        case ACTION_POOLLISTHEIGHTCHANGED:
            ud.setUsersPoollistHeight(Integer.parseInt(value));
          break;
          
        case ACTION_TREECOLLAPSECHANGED:
          // Only the value 1 means collapsed; every other integer stores expanded.
          boolean collapsed = (Integer.parseInt(value) == 1);
          ud.setUsersTreeCollapsed(collapsed);
          break;
                    
        case ACTION_MARKMASTER:
        case ACTION_UNMARKMASTER:
        	// One branch serves both mark and unmark; markit is true only for ACTION_MARKMASTER
        	// and is passed to setMasterMarkMode.
        	boolean markit = (action.id() == ACTION_MARKMASTER);
        	
            if(markit){
              debug("ACTION_MARKMASTER...");
            }
            else{
            	debug("ACTION_UNMARKMASTER...");
            }
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() != null){
            	ud.getTopic().setMasterMarkMode(markit);
            }
            
            // The reply is the refreshed item list, so the client shows the new mark state at
            // once; without a topic it is a redirect to the home page.
            res = redisplayItems(request, response, ud);
          
          break;
             
        case ACTION_DISPSTATE_ALL:
        case ACTION_DISPSTATE_EMPTY:
        case ACTION_DISPSTATE_ID:
            
            if(ud.getTopic() == null){
                return null;
            }

            LoginUserList.activity(sessionID, ud.getUsername());
            
            // The filter comes from the request value, from the fixed "Empty" filter, or is
            // switched off for dispstate_all; the topic's return value is the reply.
            if(action.id() == ACTION_DISPSTATE_ID){
                res = ud.getTopic().setDisplayFilter(action.value());
            }
            else if(action.id() == ACTION_DISPSTATE_EMPTY){
                res = ud.getTopic().setDisplayFilter("Empty");
            }
            else{
                res = ud.getTopic().disableDisplayFilter();
            }
            
            break;
            
        case ACTION_ACTION:
        
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }     
            
            res = ud.getTopic().doAction(action.value());

            
            break;
        
        case ACTION_SETSTATE_ID:
        case ACTION_SETSTATE4ALL_ID:
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }
            
            // True only for setstate4all when the value parses to ANitemList.STRUCT_OKAY_STATUS;
            // for setstate_id the value is not parsed at all.
            boolean cameFromFlatplanOkay =
              (((action.id() == ACTION_SETSTATE4ALL_ID) &&
               (Integer.parseInt(action.value()) == ANitemList.STRUCT_OKAY_STATUS)));
              
            // Both boolean flags are true exactly for the setstate4all form, so a single-item
            // request passes false, false and false.
            res = ud.getTopic().setStatusForAll(action.value(),
            		                            (action.id() == ACTION_SETSTATE4ALL_ID),
            		                            (action.id() == ACTION_SETSTATE4ALL_ID),
            		                            cameFromFlatplanOkay);
            
            break;
        
        case ACTION_SORT:
           
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }      
            
            res = ud.getTopic().newsort(action.value());
            break;
        
            
        case ACTION_TABLE_SORT:
          
                LoginUserList.activity(sessionID, ud.getUsername());
                
                if(ud.getTopic() == null){
                    return null;
                }      
                
                // Works out the new sort from the topic's current sort and the clicked column,
                // then converts it with ANtopic.intsort into the form newsort takes.
                int newsort = getNewItemsSort(ud.getTopic().getSort(), value);
                res = ud.getTopic().newsort(ANtopic.intsort(newsort));
                break;
            
        case ACTION_SELECTALL:   
            
           if(ud.getTopic() == null){
             return null;
           }
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            // The topic selects every item (true) or clears the selection (false) and returns the
            // reply to send.
            res = ud.getTopic().selectAll(ud, true);
            
            break;
                
        case ACTION_SELECTNONE:
         
            if(ud.getTopic() == null){
                return null;
            }      
            
            LoginUserList.activity(sessionID, ud.getUsername());
            res = ud.getTopic().selectAll(ud, false);
            
            break;
            
        case ACTION_SELECTITEM:
            // The value must parse as an integer; it is passed to selectItem together with ud, and
            // the topic's reply is returned.
            res = ud.getTopic().selectItem(ud, Integer.parseInt(value));
            break;
            
        case ACTION_SENDSTATE:
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }
            
            // Sends the items' states through the topic with the flag false; its return value is
            // the reply.
            res = ud.getTopic().sendState(false);
            
            break;
            
        case ACTION_UPLOAD:
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            // Registers a new upload job for the current topic's name and type with an empty
            // destination directory; the id from ud.getUploader().putNew goes into the reply.
            String uploadid = "";
            String destdir  = "";
            
            ANuploaderObject uo = 
                new ANuploaderObject(destdir, 
                        ud.getTopic().getTopicName(),
                        ud.getTopic().getTopicType()); 
            
            uploadid = ud.getUploader().putNew(uo);
            
            
            debug("uploadid= " + uploadid);
            
            // 2 = applet uploader, 3 = applet jsp, other = applet page
            int uploaderType = 2;
            
            if(ud.getJavaScriptEnabled() && (uploaderType > 0) && ud.getAppletUpload()){
                                
                      if(uploaderType == 2){
                        debug("callappletuploader with id " + uploadid + "...");
                        res = "callappletuploader:" + uploadid;
                      }
                      else if(uploaderType == 3){
                        debug("calling applet jsp...");
                        res = "redirect-to:upload_APPLET.jsp";
                      }
                      else{
                        debug("open window with upload_APPLET.html...");
                        res = "open-window:upload_APPLET.html";	    
                      }
                }
                else if(!ud.getJavaScriptEnabled()){
                  redirect(ud.getBaseURL(), "upload.jsp", response);
                }
                else{
                  res = "redirect-to:upload_JS.jsp";
                }
            break;
        
        case ACTION_SEND:            
            debug("action.value=" + value);
            
            debug("send received, ref=" + value);
            
            // The value is passed to the client as the target of a new window, without being
            // changed.
            res = "open-window:" + value;
            break;
     
        case ACTION_TOPICSETTINGS:
                
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }
            
            debug("requestTopicSettings...");
            // requestTopicSettings is called first, and the redirect is sent only when it leaves
            // settings on the topic; otherwise res stays null.
            ud.getTopic().requestTopicSettings();
            if(ud.getTopic().topicSettings() != null){
                
                if(!ud.getJavaScriptEnabled()){
                redirect(ud.getBaseURL(), "dradanix_topic_settings.jsp", response);
                }
                else{
                res = "redirect-to:dradanix_topic_settings.jsp";
                }
            }

      break;
              
      // Flatplan operations. The value has the form "<op>" or "<op>:<id>": "edit:X" gives op
      // "edit" and id "X". With no id in the value, the clicked node from addinfo is used, and
      // then the current topic. Most refusals answer with "" and build nothing.
      case ACTION_FLATPLAN:
        debug("ACTION_FLATPLAN...");
        
        LoginUserList.activity(sessionID, ud.getUsername());
        
        debug("ACTION_FLATPLAN, msg...");
        
        String msg = "";
        
        // These operations redirect the client to the flatplan pages, so without JavaScript null
        // is returned and nothing changes.
        if(!ud.getJavaScriptEnabled()){
            debug("ACTION_FLATPLAN, JavaScript not enabled. aborting...!!");
          return null;
        }
        
        debug("ACTION_FLATPLAN, Topic...");
        
        debug("ACTION_FLATPLAN, splitted...");
        String[] splitted = value.split(":");
        debug("ACTION_FLATPLAN, splitted=" + splitted);
        
        String id = null;
        boolean isFlatplan = false;
        
        value = splitted[0];
        
        if(splitted.length > 1){
          id = splitted[1];
        }
        else if(addinfo != null){
          // from a node's menu: <node>:<label>, the node clicked
          id = addinfo.substring(0, addinfo.indexOf(":"));
        }
        else{
          // When the id falls back to the current topic, the topic kind must fit the operation: an
          // ordinary node allows only "new", and a flatplan node allows everything except "new". A
          // mismatch is answered with an empty reply.
          id = getTopicId(ud);
          
          debug("ACTION_FLATPLAN, id=" + id);
          
          if(!isFlatplan(ud) && !"new".equals(value)){
            debug("ACTION_FLATPLAN, select flatplan!");
            return "";
          }
          if(isFlatplan(ud) && "new".equals(value)){
            debug("ACTION_FLATPLAN, select normal node!");
            return "";
          }
          
        }
        
        
        // A null id gives "" when a tree exists and something is selected. Otherwise null is
        // returned, which is also an empty body.
        if(id == null){
          if((ud.getTopic() != null) && (ud.getTopic().getTree() != null) && !ud.nothingSelected()){
            debug("ACTION_FLATPLAN, select topic!");
            return "";
          }
          else{
            debug("ACTION_FLATPLAN: no accessable (root) node found!");
            return null;
          }
        }
        
        
        debug("ACTION_FLATPLAN, value=" + value + ", topicid=" + id);
        
        if("edit".equals(value)){
          
          debug("ACTION_FLATPLAN-edit...");
          msg = activateFlatplanTree(id, ud, sessionID);
          // A non-null text from activateFlatplanTree is written here with sendResult and null is
          // returned, so doGet's later sendResult runs again on the same response with an empty
          // string.
          if(msg != null){
            res = "ACTION_FLATPLAN-edit: Error: " + msg;
            sendResult(response, res);
            
            return null;
          }
          
          // The flatplan id is stored before loading, so Userdata names the plan even when loading
          // returns null and the reply is "".
          ud.setFlatplanId(id);

          debug("ACTION_FLATPLAN-edit: loading fp...");
          
          Flatplan fp = ud.getTopic().loadFlatplan(id);
          
          debug("ACTION_FLATPLAN-edit, fp=" + fp);

          
          if(fp == null){
            return "";
          }

          // The user's slot and page-pool column counts are applied to the loaded plan. The plan
          // is then kept both on Userdata and in the topic data for flatplan.jsp.
          fp.setSlotCols(ud.getSlotColumns());
          fp.setItemlistCols(ud.getPagePoolColumns());
          ud.setFlatplan(fp);
          
          if(ud.getTopic() != null){
            ud.getTopic().topicData().setFlatplan(fp);
          }
          else{
            debug("ACTION_FLATPLAN-edit ud.getTopic() == null!");
          }
 
          debug("ACTION_FLATPLAN-edit, redirection to flatplan.jsp...");
          res = "redirect-to:flatplan.jsp";
          
        }
        else if("new".equals(value)){
          
          // Starts an empty plan with the parent id, empty names, sheet -1 and an empty page
          // range. All assignments are cleared and the modified flag is reset, so the fresh plan
          // does not count as having unsaved changes. flatplan_new.jsp then collects the names
          // that ACTION_CREATEFLATPLAN saves.
          ud.setFlatplan(new Flatplan(id, "", "", -1, ""));
          ud.setFlatplanParentTopic(id);
          
          if(ud.getFlatplan() != null){
            ud.getFlatplan().delAllAssignment(false);
            ud.getFlatplan().resetModified();
          }
          
          res = "redirect-to:flatplan_new.jsp";
          
        }
        else if("copy".equals(value)){
          
          debug("ACTION_FLATPLAN-copy: copying fp...");
          Flatplan fp = ud.getTopic().loadFlatplan(id);
          
          debug("ACTION_FLATPLAN-copy, fp=" + fp);
          
          if(fp == null){
            return "";
          }
          
          ud.setFlatplan(fp);
          // The copy keeps the loaded plan's assignments but gets a new topic name: "plan" becomes
          // "plan_copy". ACTION_CREATEFLATPLAN keeps the assignments as long as the page range
          // stays the same.
          String myname = fp.getFlatplanTopicname() + "_copy";
          ud.setFlatplanTopic(myname);
          res = "redirect-to:flatplan_new.jsp";
          
        }
        else if("delete".equals(value)){
          
          debug("ACTION_FLATPLAN-delete: deleting fp...");
          Flatplan fp = ud.getTopic().loadFlatplan(id, false);
          
          debug("ACTION_FLATPLAN-delete, fp=" + fp);
          
          if(fp == null){
            return "";
          }
          
          // A plan with unsaved modifications is not removed; the reply is "" and the tree stays
          // unchanged.
          if(fp.modified()){
            debug("removeFlatplan: plan has unsaved modifications");
            return "";
          }
          
          // The topic data's flatplan reference is cleared only when removeFlatplan reports
          // success; in both cases the tree and items are redisplayed.
          if(ud.getTopic().removeFlatplan(id)){
            if(ud.getTopic() != null){
              ud.getTopic().topicData().setFlatplan(null);
            }
          }
          
          res = redisplayTreeAndItems(request, response, ud);
          
        }
        else if("okay".equals(value)){
          res = redisplayTreeAndItems(request, response, ud);
        }
        
      break;
    
        
      // Saves the plan prepared by the flatplan "new" or "copy" operation with the topic name,
      // display name and page range from the form.
      case ACTION_CREATEFLATPLAN:
        
        debug("ACTION_CREATEFLATPLAN...");
        
        LoginUserList.activity(sessionID, ud.getUsername());
        
        if(ud.getTopic() == null){
            return null;
        }
        
        String fptopic = getEncodedString(request, "flatplantopic");
        String fpname = getEncodedString(request, "flatplanname");
        // An empty page range is built from the "pages" count: 16 pages give "1-16".
        String fprange = getEncodedString(request, "pagerange").trim();
        if(fprange.length() <= 0){
          fprange = "1-" + getNaturalNumberAsInt(request, "pages");
        }
        
        // a new page range needs new slots; otherwise the plan keeps its assignments (copy)
        if((ud.getFlatplan() == null) || !fprange.equals(ud.getFlatplanPagerange())){
          // The new plan takes its parent topic and sheet from Userdata, which were set by the
          // earlier "new" operation.
          ud.setFlatplan(new Flatplan(ud.getFlatplanParentTopic(), fptopic, fpname, ud.getFlatplanSheet(), fprange));
        }
        else{
          ud.setFlatplanTopic(fptopic);
          ud.setFlatplanDisplayName(fpname);
        }
        
        debug("ACTION_CREATEFLATPLAN, saving " + ud.getFlatplan());
        
        // If saving fails, an attention dialog is shown in DIALOG_COMMON2 and the tree is not
        // refreshed.
        if(!ud.getTopic().saveFlatplan(ud.getFlatplan())){
          data = getAttentionMess(ud,
                                  DIALOG_COMMON2,
                                  getMsgHtml(ud.lang(), "MenuServlet", "flatplanNotCreated"));
          return openDialog(request, ud, "", DIALOG_COMMON2, data);
        }
        
        // The refresh result is not sent; the reply redirects to the tree-node page whose name
        // Userdata supplies.
        redisplayTreeAndItems(request, response, ud);
        res = "redirect-to:" + ud.getTreeNodeJSPname();
        
      break;
    
        
      case ACTION_SHIFTHOURS:
            
        LoginUserList.activity(sessionID, ud.getUsername());
        
        if(ud.getTopic() == null){
            return null;
        }
        
        // The value must parse as an integer; negative values are allowed, and the topic's
        // shiftDeadline reply is sent.
        int shifthours = Integer.parseInt(value);
        
        debug("ACTION_SHIFTHOURS, shifthours=" + shifthours);
      
        res = ud.getTopic().shiftDeadline(shifthours);
        break;
                
      case ACTION_MANUAL_ID:
          LoginUserList.activity(sessionID, ud.getUsername());
          
          // The manual name is looked up from the request value and opened in a new window.
          String ref = ud.getManualName(action.value());
          res = "open-window:" + ref;
        
          break;
      
        case ACTION_GOTO_PAGENUM:
            
            debug("ACTION_GOTO_PAGENUM...");
            LoginUserList.activity(sessionID, ud.getUsername());
            
            // The reply is one of the goto or error texts built by gotoPageNum, or null.
            res = gotoPageNum(request, ud);
            
            break;
            
            
        case ACTION_NUMCOLS:
        case ACTION_NUMROWS:
            
            LoginUserList.activity(sessionID, ud.getUsername());
            
            if(ud.getTopic() == null){
                return null;
            }
            
            int colORrow = Integer.parseInt(value);
            debug("ACTION_NUMCOLS/NUMROWS, colORrow=" + colORrow);
        
            // One topic call serves both: true changes the column count and false the row count.
            res = ud.getTopic().newcolrow((action.id() == ACTION_NUMCOLS), colORrow);
            break;
            
        case ACTION_ICONPOS:
          
          LoginUserList.activity(sessionID, ud.getUsername());
          
          if(ud.getTopic() == null){
              return null;
          }
          
          // The icon position value is passed to the topic without parsing, and its reply is sent.
          res = ud.getTopic().newIconPos(value);
          break;
          
        case ACTION_CREATENODE:
        case ACTION_CHANGENODE:
        case ACTION_CREATESHEET:
        case ACTION_CHANGESHEET:
          
          
            // The four node and sheet actions share one flow. createmode chooses between create
            // and change, and sheetmode between sheet and folder; both choose the dialog title.
            boolean createmode = ((action.id() == ACTION_CREATENODE) ||
            		              (action.id() == ACTION_CREATESHEET));
            
            boolean sheetmode = ((action.id() == ACTION_CREATESHEET) ||
            		             (action.id() == ACTION_CHANGESHEET));
            
            if(createmode){
            	if(sheetmode){
                    debug("ACTION_CREATESHEET...");
            	}
            	else{
                    debug("ACTION_CREATENODE...");
            	}
            }
            else{
            	if(sheetmode){
                    debug("ACTION_CHANGESHEET...");
            	}
            	else{
                    debug("ACTION_CHANGENODE...");
            	}
            }
            
            LoginUserList.activity(sessionID, ud.getUsername());
        
            // addinfo has the form "<node>:<label>", and the node is the text before the first
            // colon: "n42:Sports" gives "n42". An addinfo without a colon makes substring throw,
            // which doGet reports as "error-msg:".
            clickednodeid = addinfo;
            if(clickednodeid != null){
                clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            }
            
            if(ud.getTopic() == null){
                return null;
            }
            
            // With no clicked node the current topic is used. The root is refused with
            // "noNodeSelected", and a topic outside tree folder mode or with non-editable nodes is
            // refused with "actionNotAllowed".
            if((clickednodeid == null) || (clickednodeid.length() <= 0)){
                
                if(ud.getTopic() != null){
                    
                    clickednodeid = ud.getTopic().getTopicName();
                    
                    if(isRootNode(ud,clickednodeid)){
                        
                        data = getAttentionMess(ud, 
                                DIALOG_COMMON2,
                                getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                        
                        res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                        
                        return res;
                    }
                    
                    if(!ud.getTopic().isTreeFolderMode() || !ud.getTopic().topic().getNodeEditable()){
                        data = getAttentionMess(ud, 
                                DIALOG_COMMON2,
                                getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
                        
                        res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                        
                        return res;
                    }
                }
            }
            
            if((clickednodeid != null) && (clickednodeid.length() > 0)){
            	
            	// The folder parameters for the node are fetched and stored on the topic as its
            	// new node. The newnode dialog is then filled from ud.getHtml_newnode().
            	ANnewNodeObject obj = ud.getTopic().requestFolderParameters(createmode, 
            			                                                    sheetmode,
            			                                                    clickednodeid);
            	ud.getTopic().setNewNode(obj);
            	
            	if(createmode){
            		if(sheetmode){
                    	 title = Userdata.getMsgHtml(ud.lang(), "html.createsheet");
            		}
            		else{
            			title = Userdata.getMsgHtml(ud.lang(), "html.createdir"); 
            		}
            	}
            	else{
            		if(sheetmode){
                   	   title = Userdata.getMsgHtml(ud.lang(), "html.changesheet");
            		}
            		else{
            			title = Userdata.getMsgHtml(ud.lang(), "html.changedir"); 
            		}
            	}
  
            	// The newnode dialog uses its own anchors, anchor_for_newnode_title and _content,
            	// instead of the getContent layout.
            	String data2 = "###anchor_for_newnode_title:" +
                    title +
                    "###anchor_for_newnode_content:" +
                    ud.getHtml_newnode() +
                    "###";
                
                res = openDialog(request, ud, "newnode", DIALOG_NEWNODE, data2);
                  
        }   
        else{
                  
          data = getAttentionMess(ud,
                           DIALOG_COMMON2,
                           getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
          
          res = openDialog(request, ud, "", DIALOG_COMMON2, data);

        }
        break;

        case ACTION_NOTES:
        debug("ACTION_NOTES...");
        
        LoginUserList.activity(sessionID, ud.getUsername());
        
        // The notes dialog is opened with no content data: the reply is
        // "open_dialog-topicnotes:1".
        res = openDialog(request, ud, "topicnotes", DIALOG_NOTES);
        
        debug("ACTION_NOTES, res=" + res);
        
      break;
    
      
      case ACTION_SETTINGS:
        
        debug("ACTION_SETTINGS...");
        
        LoginUserList.activity(sessionID, ud.getUsername());
        
        clickednodeid = addinfo;
        if(clickednodeid != null){
            clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
        }
        
        if(ud.getTopic() == null){
            return null;
        }
        
        // Unlike the node-editing actions, settings only refuses the root node; it does not check
        // folder mode or editability.
        if((clickednodeid == null) || (clickednodeid.length() <= 0)){
            
            clickednodeid = ud.getTopic().getTopicName();
            
            if(isRootNode(ud,clickednodeid)){
                
                data = getAttentionMess(ud, 
                        DIALOG_COMMON2,
                        getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                
                res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                
                return res;
            }
        }
        
        if((clickednodeid != null) && (clickednodeid.length() > 0)){
            
          debug("ACTION_SETTINGS, requestTopicSettings with id " + clickednodeid + "...");
          
          Vector mytopicSettings = null;
          
          // When no settings come back, res stays null and the client receives an empty body.
          mytopicSettings = ud.getTopic().requestTopicSettings(ud.lang(), clickednodeid);
          
          if(mytopicSettings != null){
              
              data = "###anchor_for_topicsettings_content:" +
                     Userdata.get_topicsettings(ud.lang(), mytopicSettings) +
                     "###";
              
              res = openDialog(request, ud, "topicsettings", DIALOG_SETTINGS, data);
          }
        }
        else{
          data = getAttentionMess(ud,
                                  DIALOG_COMMON2,
                                  getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
          res = openDialog(request, ud, "", DIALOG_COMMON2, data);
        }
        
        break;
    
      
      case ACTION_DISPLAYSHEET_ASSI:
        
        LoginUserList.activity(sessionID, ud.getUsername());
        
        clickednodeid = addinfo;
        if(clickednodeid != null){
            clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
        }
        
        if(ud.getTopic() == null){
            return null;
        }
        
        // There is no fallback to the current topic here; without a clicked node in addinfo the
        // "noNodeSelected" warning is shown.
        if((clickednodeid != null) && (clickednodeid.length() > 0)){
        	
          String uid = ud.getUsername();
        	
          debug("ACTION_DISPLAYSHEET_ASSI, user=" + uid + 
        		  ", clickednodeid=" + clickednodeid);
 
          title = Userdata.getMsgHtml(ud.lang(), "html.displaysheetassi");
                
          // The sheet-assignment HTML for the clicked node fills dialog 2 through its title and
          // content anchors.
          String data2 = "###anchor_for_dialog2_title:" +
                         title +
                         "###anchor_for_dialog2_content:" +
                         ud.getHtml_displaySheetAssi(clickednodeid) +
                         "###";
              
          res = openDialog(request, ud, "", DIALOG_COMMON2, data2);
        	
        }
        else{
          data = getAttentionMess(ud,
                                  DIALOG_COMMON2,
                                  getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
          res = openDialog(request, ud, "", DIALOG_COMMON2, data);
        }    
        
        break;
          
        
        
      case ACTION_BOOKLETS:
  
        debug("ACTION_BOOKLETS...");
      
        LoginUserList.activity(sessionID, ud.getUsername());
      
        clickednodeid = addinfo;
        if(clickednodeid != null){
            clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
        }
        
        if(ud.getTopic() == null){
            return null;
        }

      
        if((clickednodeid == null) || (clickednodeid.length() <= 0)){
            
            if(ud.getTopic() != null){
                
                clickednodeid = ud.getTopic().getTopicName();
                
                if(isRootNode(ud,clickednodeid)){
                    
                    data = getAttentionMess(ud, 
                            DIALOG_COMMON2,
                            getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                        
                    res = openDialog(request, ud, "", DIALOG_COMMON2, data);
        	        
                    return res;
                }
                
                // Booklets are allowed for tree-folder topics and for flatplan topics, unlike the
                // node actions, which require folder mode and editable nodes.
                if(!ud.getTopic().isTreeFolderMode() && !ud.getTopic().isFlatplan()){
                    data = getAttentionMess(ud, 
                            DIALOG_COMMON2,
                                            getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
                                
                    res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                                
                    return res;
                }
            }
        }
        
        if((clickednodeid != null) && (clickednodeid.length() > 0)){
          
          String uid = ud.getUsername();
          
          debug("ACTION_BOOKLETS, user=" + uid + 
                ", clickednodeid=" + clickednodeid);
          
          String topicdesc = ud.getTopic().getTopicDesc(); 
                 
          debug("requestBooklets...");
          // requestBooklets fills the topic's booklets; only when getBooklets then returns a list
          // is the dialog built, otherwise res stays null.
          ud.getTopic().requestBooklets(clickednodeid);
          
          if(ud.getTopic().getBooklets() != null){
              
              data = "###anchor_for_dialog3_title:" +
              Userdata.getMsgHtml(ud.lang(), "bookletlist") + " [" + topicdesc + "]" +
              "###anchor_for_dialog3_content:" +
              ud.getHtml_preprintbookletlist(clickednodeid) +
              "###";
              
              // Dialog 3 is opened with the bare "open_dialog3" prefix, without a ":<num>" part,
              // followed directly by the anchor data.
              res = "open_dialog3";
              
              if((data != null) && (data.length() > 0)){
                  res = res + data;
              }
          }
        }
        else{    
            data = getAttentionMess(ud,
                                 DIALOG_COMMON2,
                                 getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
            
            res = openDialog(request, ud, "", DIALOG_COMMON2, data);

        }
        
        break;
            
            
      case ACTION_OPENFLATPLANCONTENTLIST:
        
        debug("ACTION_OPENFLATPLANCONTENTLIST...");
      
        LoginUserList.activity(sessionID, ud.getUsername());
      
        clickednodeid = addinfo;
        if(clickednodeid != null){
            clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
        }
        
        if(ud.getTopic() == null){
            return null;
        }

      
        // Uses the same clicked-node resolution and permission checks as the node-editing actions.
        if((clickednodeid == null) || (clickednodeid.length() <= 0)){
            
            if(ud.getTopic() != null){
                
                clickednodeid = ud.getTopic().getTopicName();
                
                if(isRootNode(ud,clickednodeid)){
                    
                    data = getAttentionMess(ud, 
                            DIALOG_COMMON2,
                            getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                        
                    res = openDialog(request, ud, "", DIALOG_COMMON2, data);
        	        
                    return res;
                }
                
                if(!ud.getTopic().isTreeFolderMode() || !ud.getTopic().topic().getNodeEditable()){
                    data = getAttentionMess(ud, 
                            DIALOG_COMMON2,
                                            getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
                                
                    res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                                
                    return res;
                }
            }
        }
        
        if((clickednodeid != null) && (clickednodeid.length() > 0)){
        	
          String uid = ud.getUsername();
        	
          debug("ACTION_OPENFLATPLANCONTENTLIST, user=" + uid + 
        		  ", clickednodeid=" + clickednodeid);
          	
          // The flatplan content list for the node fills dialog 3; the reply is "open_dialog3"
          // followed by the anchor data.
          data = "###anchor_for_dialog3_title:" +
                 Userdata.getMsgHtml(ud.lang(), "flatplancontentlist") +
                 "###anchor_for_dialog3_content:" +
                 ud.getHtml_flatplancontentlist(clickednodeid) +
                 "###";
          
          res = "open_dialog3";
          
          if((data != null) && (data.length() > 0)){
              res = res + data;
          }
        	
        }
        else{    
            data = getAttentionMess(ud,
                                 DIALOG_COMMON2,
                                 getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
            
            res = openDialog(request, ud, "", DIALOG_COMMON2, data);

        }    
            
        break;
        
        
        
      case ACTION_PRINTPLANTCONF:
        
          debug("ACTION_PRINTPLANTCONF...");
        
          LoginUserList.activity(sessionID, ud.getUsername());
        
          clickednodeid = addinfo;
          if(clickednodeid != null){
              clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
          }
          
          if(ud.getTopic() == null){
              return null;
          }
          
          if((clickednodeid == null) || (clickednodeid.length() <= 0)){
              
              if(ud.getTopic() != null){
                  
                  clickednodeid = ud.getTopic().getTopicName();
                  
                  if(isRootNode(ud,clickednodeid)){
                      
                      data = getAttentionMess(ud, 
                              DIALOG_COMMON2,
                              getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                          
                      res = openDialog(request, ud, "", DIALOG_COMMON2, data);
          	        
                      return res;
                  }
                  
                  if(!ud.getTopic().isTreeFolderMode() || !ud.getTopic().topic().getNodeEditable()){
                      data = getAttentionMess(ud, 
                              DIALOG_COMMON2,
                                              getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
                                  
                      res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                                  
                      return res;
                  }
              }
          }
          
          if((clickednodeid != null) && (clickednodeid.length() > 0)){
        	  
        	ANplantList myplantlist = null;
        	
            // The print-plant list is requested first. A non-empty getLastError afterwards means
            // the request was not supported, and its text is shown in DIALOG_COMMON instead of the
            // configuration.
            myplantlist = ud.getTopic().requestPrintPlantList(clickednodeid);
            
            debug("ACTION_PRINTPLANTCONF,getLastError=" + ud.getTopic().getLastError());
            
            if((ud.getTopic().getLastError() != null) && (ud.getTopic().getLastError().length() > 0)){
            	
                data = getAttentionMess(ud, 
                                DIALOG_COMMON,
                                getMsgHtml(ud.lang(), "MenuServlet", "requestNotSupported") +
                                ": " + ud.getTopic().getLastError());
            	
            	res = openDialog(request, ud, "", DIALOG_COMMON, data);
                
            	return res;
            }
            
            debug("ACTION_PRINTPLANTCONF, myplantlist=" + myplantlist);
         	
            ud.getTopic().setPrintPlantList(myplantlist);
         	
          	String setglobals = "";
          	
          // The list is also sent as JSON in a "#set-globals:plantlist=" segment placed in front
          // of the dialog anchors, so it comes before the HTML in the reply.
          setglobals = "#set-globals:plantlist=" + Userdata.getPlantList_JSON(myplantlist);
             		
            data = setglobals + 	
                    "###anchor_for_dialog_title:" +
                    Userdata.getMsgHtml(ud.lang(), "plantconfig") +
                    "###anchor_for_dialog_content:" +
                    ud.get_printplantconf(myplantlist) +
                    "###";
                
            res = openDialog(request, ud, "printplanconf", DIALOG_COMMON, data);
            
          }
          else{
              
            data = getAttentionMess(ud,
                                   DIALOG_COMMON2,
                                   getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
            
            res = openDialog(request, ud, "", DIALOG_COMMON2, data);
            
          }
        break;  
        
        
      case ACTION_BUTTONPRESSED:
          
          debug("ACTION_BUTTONPRESSED...");
        
          LoginUserList.activity(sessionID, ud.getUsername());
          // The button id decides the reaction: only "selectprintplant" builds a dialog, and any
          // other id gives an "unknownButtonAction" warning.
          String buttonid = getEncodedString(request, "buttonid");
          
          if(buttonid.equals("selectprintplant")){
              
              String selectednames = getEncodedString(request, "selectednames");
              String fromparent = getEncodedString(request, "fromparent");
              
              // Inheritance from the parent is on only when "fromparent" is "true" or "yes", in
              // any letter case; null or any other text turns it off.
              boolean inheritance = ((fromparent != null) && 
                                    (fromparent.equalsIgnoreCase("true") || 
                                     fromparent.equalsIgnoreCase("yes")));
              
              debug("ACTION_BUTTONPRESSED, selectprintplant, selectednames=" + selectednames);
              
                data = "###anchor_for_dialog_title:" +
                         Userdata.getMsgHtml(ud.lang(), "html.plantselect") +
                         "###anchor_for_dialog_content:" +
                         ud.getHtml_printplantselect(selectednames, inheritance) +
                         "###";
                
                res = openDialog(request, ud, "printplanselect", DIALOG_COMMON, data);
          } 
          else{
              data = getAttentionMess(ud,
                                      DIALOG_COMMON2,
                                      getMsgHtml(ud.lang(), "Userdata", "unknownButtonAction")); 
              
              res = openDialog(request, ud, "", DIALOG_COMMON2, data);
          }
          
          break;  
            
      case ACTION_OPENERRORLIST:
          
          debug("ACTION_OPENERRORLIST...");
        
          LoginUserList.activity(sessionID, ud.getUsername());
        
          // The error list always belongs to the current topic, not to a clicked node, and the
          // root topic or an empty name is refused with "noNodeSelected".
          String topicid = ud.getTopic().getTopicName(); 
          String topicdesc = ud.getTopic().getTopicDesc(); 

          if((topicid != null) && (topicid.length() > 0) && !isRootNode(ud, topicid)){
          
              ANtopicErrorList mytopicerrorlist = null;
      	  
              mytopicerrorlist = ud.getTopic().requestTopicErrors(topicid);
      	  
              // A last error from requestTopicErrors is only logged; the list is still stored on
              // the topic and the window is opened.
              if(ud.getTopic().getLastError().length() > 0){
      	  
                  debug("ACTION_OPENERRORLIST,getLastError=" + ud.getTopic().getLastError());
              }
          
              ud.getTopic().setTopicErrorList(mytopicerrorlist);
          
              // The window options in brackets ask for a window 800 wide and 600 high showing
              // dradanix_errorlist.jsp.
              res = "open-window[width=800,height=600]:dradanix_errorlist.jsp";
          }
          else{
              data = getAttentionMess(ud,
                                      DIALOG_COMMON2,
                                      getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
              
              res = openDialog(request, ud, "", DIALOG_COMMON2, data);
          }
          
          break;
      
        case ACTION_OPEN3ERRORLIST:
            
            debug("ACTION_OPEN3ERRORLIST...");
          
            LoginUserList.activity(sessionID, ud.getUsername());
          
            topicid = ud.getTopic().getTopicName(); 
            topicdesc = ud.getTopic().getTopicDesc(); 

            if((topicid != null) && (topicid.length() > 0) && !isRootNode(ud, topicid)){
            
                ANtopicErrorList mytopicerrorlist3 = null;
        	  
                mytopicerrorlist3 = ud.getTopic().requestTopicErrors(topicid);
        	  
                if(ud.getTopic().getLastError().length() > 0){
        	  
                    debug("ACTION_OPEN3ERRORLIST,getLastError=" + ud.getTopic().getLastError());
                }
            
                ud.getTopic().setTopicErrorList(mytopicerrorlist3);
            
                // Same topic error list as above, but shown inline in dialog 3 with the topic
                // description in the title instead of in a new window.
                data = "###anchor_for_dialog3_title:" +
                      Userdata.getMsgHtml(ud.lang(), "topicerrorlist") +
                      " [" + topicdesc + "]" +
                      
                      "###anchor_for_dialog3_content:" +
                      ud.get_topicerrorlist(mytopicerrorlist3) +
                      "###";
              
                res = "open_dialog3";
              
                if((data != null) && (data.length() > 0)){
                    res = res + data;
                }
            }
            else{
                data = getAttentionMess(ud,
                                        DIALOG_COMMON2,
                                        getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
                
                res = openDialog(request, ud, "", DIALOG_COMMON2, data);
            }
            
            break;
            
        case ACTION_OPEN4ERRORLIST:
            
            debug("ACTION_OPEN4ERRORLIST...");
          
            LoginUserList.activity(sessionID, ud.getUsername());
          
            topicid = ud.getTopic().getTopicName(); 
            topicdesc = ud.getTopic().getTopicDesc(); 

            if((topicid != null) && (topicid.length() > 0) && !isRootNode(ud, topicid)){
            
                ANtopicErrorList mytopicerrorlist4 = null;
        	  
                mytopicerrorlist4 = ud.getTopic().requestTopicErrors(topicid);
        	  
                if(ud.getTopic().getLastError().length() > 0){
        	  
                    debug("ACTION_OPEN4ERRORLIST,getLastError=" + ud.getTopic().getLastError());
                }
            
                ud.getTopic().setTopicErrorList(mytopicerrorlist4);
            
                // Fourth variant: the list is rendered with get_topicerrorlist4 into dialog 2,
                // opened under the name "openerrorlist".
                data = "###anchor_for_dialog2_title:" +
                      Userdata.getMsgHtml(ud.lang(), "topicerrorlist") +
                      " [" + topicdesc + "]" +
                      
                      "###anchor_for_dialog2_content:" +
                      ud.get_topicerrorlist4(mytopicerrorlist4) +
                      "###";
              
                res = openDialog(request, ud, "openerrorlist", DIALOG_COMMON2, data);
            }
            else{
                data = getAttentionMess(ud,
                                        DIALOG_COMMON2,
                                        getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
                
                res = openDialog(request, ud, "", DIALOG_COMMON2, data);
            }
            
            break;
        
        case ACTION_DELETENODE:
        case ACTION_DELETESHEET:
        case ACTION_DELETEFLATPLAN:
        	
        	// The three delete actions share this flow; the flags choose the log label, the dialog
        	// title and the confirmation text, with the sheet text used when neither flag is set.
        	boolean delnodemode = (action.id() == ACTION_DELETENODE);
        	boolean delflatplanmode = (action.id() == ACTION_DELETEFLATPLAN);
        	
        	String actionstr = "";
        	
        	if(delnodemode){
        		actionstr = "ACTION_DELETENODE";
        	}
        	else if(delflatplanmode){
        		actionstr = "ACTION_DELETEFLATPLAN";
        	}
        	else{
        		actionstr = "ACTION_FLATPLAN_DELETESHEET";
        	}
        	
        	debug(actionstr + "...");
            
        	LoginUserList.activity(sessionID, ud.getUsername());
          
            clickednodeid = addinfo;
            if(clickednodeid != null){
                clickednodeid = clickednodeid.substring(0, clickednodeid.indexOf(":"));
            }
            
            if(ud.getTopic() == null){
                return null;
            }

          
            if((clickednodeid == null) || (clickednodeid.length() <= 0)){
                
                if(ud.getTopic() != null){
                    
                    clickednodeid = ud.getTopic().getTopicName();
                    
                    if(isRootNode(ud,clickednodeid)){
                        
                        data = getAttentionMess(ud, 
                                DIALOG_COMMON2,
                                getMsgHtml(ud.lang(), "Userdata", "noNodeSelected"));
                            
                        res = openDialog(request, ud, "", DIALOG_COMMON2, data);
            	        
                        return res;
                    }
                    
                    if(!ud.getTopic().isTreeFolderMode() || !ud.getTopic().topic().getNodeEditable()){
                        data = getAttentionMess(ud,
                                                DIALOG_COMMON2,
                                                getMsgHtml(ud.lang(), "Userdata", "actionNotAllowed"));
                                    
                        res = openDialog(request, ud, "", DIALOG_COMMON2, data);
                                    
                        return res;
                    }
                }
            }
            
            // This branch only builds a confirmation question and deletes nothing. All three modes
            // send the hidden content "reallydeletenode" together with the clicked node id, for
            // the client's answer.
            if((clickednodeid != null) && (clickednodeid.length() > 0)){
              
              String userid = ud.getUsername();
              
              debug(actionstr + ", user=" + userid + 
            		", clickednodeid=" + clickednodeid);
              
              String mymsg = "";
              
              if(delnodemode){
            	  title = Userdata.getMsgHtml(ud.lang(), "html.deletedir"); 
            	  mymsg = Userdata.getMsgHtml(ud.lang(), 
                                              "MenuServlet", 
                                              "reallydeletenode"); 
              }
              else if(delflatplanmode){
            	  title = Userdata.getMsgHtml(ud.lang(), "html.deleteflatplan"); 
                  mymsg = Userdata.getMsgHtml(ud.lang(), 
                                              "MenuServlet", 
                                              "reallydeleteflatplan");      
              }
              else{
            	  title = Userdata.getMsgHtml(ud.lang(), "html.deletesheet"); 
                  mymsg = Userdata.getMsgHtml(ud.lang(), 
                                              "MenuServlet", 
                                              "reallydeletesheet");      
              }
              
              String nodename = ud.getTopic().getNodeDisplayName(clickednodeid);
              
              
              // The node's display name is HTML-escaped and shown in bold quotes in front of the
              // localized confirmation text.
              mess = "<b>'" + ANencoding.escapeHtmlEntity(nodename) + "'</b>: " + 
            		  mymsg;
              
              data = getQuestionMess(ud, 
            		  "reallydeletenode", 
                                     clickednodeid,
                                     DIALOG_COMMON,
                                     title,
                                     mess);
              
              res = openDialog(request, ud, "", DIALOG_COMMON, data);
              
            }
            else{
                
              data = getAttentionMess(ud,
                                      DIALOG_COMMON2,
                       getMsgHtml(ud.lang(), "Userdata", "noNodeSelected")); 
              
              res = openDialog(request, ud, "", DIALOG_COMMON2, data);

            }
          break;    
    	
    default:
        break;
    }
      
    return res;
    }
    
    
    // Without a topic the client is sent to the home page; otherwise the reply is the topic's full
    // auto-refresh output for the item list.
    protected String redisplayItems(HttpServletRequest request, HttpServletResponse response, Userdata ud)
    throws IOException{
        String result = "";
        
        if(ud.getTopic() == null){
        	return "redirect-to:dradanix_home.jsp";
        }
        
        result = ud.getTopic().autoRefresh(true);
        
        return result;
    }
    
    
    // Same as redisplayItems, but the topic's second autoRefresh flag is also true, and without a
    // topic the client is likewise sent to the home page.
    protected String redisplayTreeAndItems(HttpServletRequest request, HttpServletResponse response, Userdata ud)
    throws IOException{
    	
        if(ud.getTopic() == null){
        	return "redirect-to:dradanix_home.jsp";
        }
        
        String result = "";
        
        result = ud.getTopic().autoRefresh(true, true); // with tree
        
        return result;
    }    
        
    
    
    
    // Entry point for every recognized action, including those that doPost forwards. An unknown
    // action is answered with an empty body before any session check. Otherwise the session, its
    // Userdata and a connected ANclients must exist, and a missing one goes to
    // actionOnInvalidSession. List-view actions are answered here, and all others go through
    // processEvent. Any exception becomes an "error-msg:" reply.
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException{
        
    	String msg = "";
   
        // The action is looked up before the session is checked, so unknown requests are answered
        // the same way with or without a session.
        ANformAction action = actions.findAction(request, true);
        if(action == null){
            debug("I don't know anything about this action! aborting...");
            
            debugListRequestElements(request);
            
            sendResult(response, "");
            
            return;
        }	
        
        debugListRequestElements(request);
        
        // reine Refresh-Meldung: Logging waehrenddessen abschalten
        boolean isAutoRefreshInfo = (action.id() == ACTION_AUTOREFRESH);
        // Only the plain "autorefresh" poll turns logging off, not "autorefresh-new"; the finally
        // block turns it back on even when an exception is thrown.
        if(isAutoRefreshInfo){
          ANlogger.disableLogging("AutoRefresh");
        }
        
        debug("########### MenuServlet:doGet() ############");
        debug("found Action: " + action.name());
        
        try{
            
            //** HTTP Session **
            debug("doGet(), checking Http-Session...");
            HttpSession httpSession = request.getSession();
            if(httpSession == null){
                actionOnInvalidSession(request, "doGet(), httpSession is null",response);
                return;
            }
            debug("...done [Http-Session].");
            
            String sessionID = httpSession.getId();
            
            //** Userdata holen **
            debug("doGet(), Userdata aus Session holen...");
            // The Userdata stored under "Userdata" holds all per-user state; without it no action
            // can run, so the request counts as an invalid session.
            Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
            if(ud == null){
                actionOnInvalidSession(request, "doGet(), Userdata is null",response);
                return;
            }
            debug("...done [Userdata]");
            
            String result = null;
            int topictype = -1;
            ANtopic topic = ud.getTopic();
            if(topic != null){
                topictype = topic.getTopicType();
            }
            

            //** Connection to ANserver **
            debug("doGet(), Connection to ANserver aus Session holen...");
            // Every action needs a connected ANclients under "myConnection"; a missing or
            // disconnected one is handled like an invalid session.
            ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
            if((srvConns == null) || (!srvConns.isConnected())){
            	actionOnInvalidSession(request, "doGet(), srvConns is null or isConnected is FALSE", response);
                return;
            }
            else{
          	  debug("...done [Connection to ANserver]");
            }  
                
            
            debug("ACTION=" + action);
            
            if(action == null){
                sendResult(response, "");
                return;
            }
            
            
            // These list-view actions change display settings on Userdata or on the topic and
            // reply with the refreshed item list; every other id goes to processEvent.
            switch (action.id()) {
            
            case ACTION_REREAD_PAGES:
                LoginUserList.activity(sessionID, ud.getUsername());
                
                result = this.redisplayItems(request, response, ud);
                
                sendResult(response, result);
                return;
                
            case ACTION_LISTTYPETEXT:
            case ACTION_LISTTYPEICON:
                
                if(action.id() == ACTION_LISTTYPETEXT){
                  
                  debug("LISTTYPE changed to TEXT");
                  // Text mode stores list type 0 and also switches the topic's item view back to
                  // single pages; icon mode stores 1 and leaves the page mode alone.
                  ud.setPageListType(0);
                  if(ud.getTopic() != null){
                    ud.getTopic().getTopicItemListView().setDispAsSinglePages();
                  }
                }
                else{
                  debug("LISTTYPE changed to ICON");
                  ud.setPageListType(1);
                }
                
                result = this.redisplayItems(request, response, ud);
                
                sendResult(response, result);
                
                return;
               
            case ACTION_LISTTYPEDOUBLEPAGES:
            case ACTION_LISTTYPESINGLEPAGES:
                
              // With no topic neither setting is changed, but the refresh still runs and sends the
              // redirect to the home page.
              if((ud.getTopic() != null) && (action.id() == ACTION_LISTTYPEDOUBLEPAGES)){
                ud.getTopic().setDispAsDoublePages(true);
              }
              else if(ud.getTopic() != null){
                ud.getTopic().setDispAsSinglePages(true);
              }
              
              result = this.redisplayItems(request, response, ud);
              
              sendResult(response, result);
              
              return;
              
            case ACTION_BALLONTIPS_ON:
            case ACTION_BALLONTIPS_OFF:
                
                LoginUserList.activity(sessionID, ud.getUsername());
                
                // The balloon-tip setting is true for ON and false for OFF and is stored on the
                // topic before the item list is refreshed.
                ud.getTopic().setImgBalloontips((action.id() == ACTION_BALLONTIPS_ON));
                
                result = this.redisplayItems(request, response, ud);
              
                sendResult(response, result);
                return;
                
                
            default:
                debug("processing event...");
                
                result = processEvent(ud, request, response, action, sessionID);

                sendResult(response, result);
            }
           
            
        }
        catch(Exception e){
            error("doGet: " + action.name() + ": " + e);
            sendResult(response, "error-msg:" + e);
        }
        finally{
          
          if(isAutoRefreshInfo){
            ANlogger.enableLogging();
          }
          
        }
    }
    
    
    // Overridden only to call the DradanixServlet version; doGet and doPost use it to log the
    // request's elements.
    @Override
    protected void debugListRequestElements(HttpServletRequest request) {
        super.debugListRequestElements(request);
    }


    // Checks the session, Userdata and connection first, then looks up the action. A recognized
    // action is passed to doGet, which runs the same checks again. If the lookup fails,
    // getAction(request, false) is tried so that the enter-key action can be answered with
    // redisplayPages. Requests that match nothing are handed to DradanixServlet.doPost.
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException{
	    
	    String msg = "";
	    
	    debug("########### MenuServlet:doPost() ############");
	    
	        //** HTTP Session **
	        debug("checking Http-Session...");
	        HttpSession httpSession = request.getSession();
	        if(httpSession == null){
	            actionOnInvalidSession(request, "doPost(), httpSession is null", response);
	            return;
	        }
	        debug("...done [Http-Session].");
	        
	        String sessionID = httpSession.getId();
	        
	        //** Userdata holen **
	        debug("getting Userdata from Session...");
	        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
	        if(ud == null){
	        	actionOnInvalidSession(request, "doPost(), Userdata is null", response);
	            return;
	        }
	        debug("...done [Userdata]");
	        
	        
	        //** Connection to ANserver **
	        debug("Connection to ANserver aus Session holen...");
	        ANclients srvConns = (ANclients)httpSession.getAttribute("myConnection");
	        if((srvConns == null) || (!srvConns.isConnected())){
	            actionOnInvalidSession(request, "doPost(), srvConns is null or isConnected is FALSE", response);
	            return;
	        }
	        else{
	            debug("...done [Connection to ANserver]");
	        }  
	        
	                   
	        ANformAction action = actions.findAction(request, true);
	        
	        if(action == null){
	          // The second lookup uses getAction with false, and of its results only the enter-key
	          // action is used; any other result is passed to doGet below.
	          action = actions.getAction(request, false);
	          
	          if((action != null) && (action.id() == ACTION_ENTER_KEY)){
	            
	            // The enter key is logged as a goto-page action, but the reply comes from
	            // redisplayPages, and the method returns without calling doGet.
	            action = new ANformAction(ACTION_GOTO_PAGENUM, "gotoPagenum", "");
	            
	            debug("doPost, getAction, ACTION_ENTER_KEY konvertiert in: " + action);
	            
	            debugListRequestElements(request);
	            
	            redisplayPages (request, response, ud);
	            
	            return;
	            
	          }
	        }
	        
	        if(action != null){
	            doGet(request, response);
	            return;
	        }
	        
	        if(action == null){
	            debug("doPost, action not found. Calling superclass DradanixServlet...");
	            super.doPost(request, response);
	        }
	    
	}    
    

}
