package dradanix;
import base.ANencoding;
import base.DirAcces;
import base.LanguageBundle;

import help.ANmanual;
import help.ANmanualObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;
import lists.ANorderList;

import menu.ANmenu;
import objects.ANsettingsObject;
import objects.ANtopicObject;

import pageflip.PageFlip;

import solbevio.Solbevio;

public class Userdata implements Serializable
{
    // the SessionData this object belongs to:
    SessionData sd = null;

    // pur fuer help-menu
    ANmanual man = null;
    private boolean defaulLogoScaling = false;
    private String  loginlogofilename = "";
    private String  customerlogofilename = "";

    private ANorderList   orderlist = null;
    private ANtopic to          = null;

    private String  applicationRootDir = null;

    private boolean isIPad = false;
    private String jspName = "";
    private String itemID = "";
    private boolean onOrderJSP = true;

    public  String  yesno_icon  = null;
    public  String  yesno_title = "";
    public  String  yesno_msg   = "";
    public  String  yesno_formid = null;
    public  String  yesno_yesid = null;
    public  String  yesno_noid  = null;

    /*
     * PDF-solbevio object
     */
    private Solbevio solbevio = null;

    private PageFlip pf = null;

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
        debug("syncFile: applicationRoot="+applicationRootDir);
        if (dstdir==null) {
            debug("syncFile: dstdir="+dstdir+" will be set to applicationRoot...");
            // A null 'dstdir' falls back to applicationRootDir. That must be set before the call,
            // because the existence check below runs on whatever value results.
            dstdir=applicationRootDir; //!
        } else {
            debug("syncFile: dstdir="+dstdir);
        }
        String custname=srcfile;
        // A source starting with '/' is checked for existence as given. Any other source is looked
        // up under /customer.
        if (!srcfile.startsWith("/")) {
            custname = DirAcces.includePath("/customer",srcfile);
        }
        if (DirAcces.dirExists(dstdir) && DirAcces.fileExists(custname)) {
            // Only the file name goes to the two lookups below, so a '/'-prefixed source is first
            // passed through DirAcces.excludePath.
            if (srcfile.startsWith("/")) {
                srcfile = DirAcces.excludePath(srcfile);
            }
            String fileInCust    = checkForLogoInCustomer(srcfile);
            String fileInAppRoot = checkForLogoInPacketRoot(srcfile);
            debug("syncFile: fileInCust="+fileInCust);
            debug("syncFile: fileInAppRoot="+fileInAppRoot);
            // A copy happens when the root has no copy yet, or when the customer file is newer or
            // differs in size. A customer file that is the same size and not newer leaves the
            // existing root copy in use.
            if ( ((fileInAppRoot==null)||(fileInAppRoot.equals(""))) ||
                  DirAcces.isNewer(fileInCust,fileInAppRoot) ||
                  DirAcces.sizesDiffer(fileInCust,fileInAppRoot) ) {
                // An empty customer lookup skips the copy, and the root lookup result is returned
                // unchanged, which may be null or empty.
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
                    // Assigned even when the copy failed, so a failed copy returns copyLogoFile's
                    // null or empty result rather than the older root file.
                    fileInAppRoot = dstname;
                }
            }
            debug("syncFile: resulting fileInAppRoot="+fileInAppRoot);
            return fileInAppRoot;
        } else {
            // The warning is written only when the source exists. A missing source stays silent,
            // and both cases return the empty string.
            if (DirAcces.fileExists(custname))
                warn("syncFile: dir "+dstdir+" is not there or not acessable!");
        }
        return "";
    }

    /**
     * Only the touch icon is synced, into the application root. The returned name is not used.
     */
    public void syncCustFiles() {
        String dummy="";
        dummy=syncFile("apple-touch-icon.png",null);
    }

    public String gethtml_loginlogofilename()
    {
        String clss = "logo-img";
        // The scaling class applies when the default flag is set or the server objects ask for it.
        // A null session or null server objects fall back to the plain class.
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
        String clss = "client-img";
        // A session with user info but no logo yields a single space. No session or no user info
        // at all yields the empty string.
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
        ANtopicObject topObj = getSelectedTopic();
        // The button appears only when a topic is selected and hasProperty(1, topic) holds for it.
        if ((topObj!=null) && (to.hasProperty(1,topObj))) {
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
        	  // The session e-mail is consulted only when the selected topic has no CC string and
        	  // the topic list is of the old version. A non-empty address enables the button.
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
        // Both early returns come before 'to' is used by hasProperty. A topic of type 2 never
        // shows the upload card.
        if (!showUploadcard()) {
            debug("gethtml_uploadcard: NOT UPLOADABLE");
            return " ";
        }
        ANtopicObject topObj = getSelectedTopic();
        if ( (to!=null) && (to.getTopicType() == 2) )
            return " ";
        boolean hasProp = to.hasProperty(1, topObj);
        if ((topObj!=null) && (hasProp)) {
            StringBuffer buf = new StringBuffer();
            String buttontext = getMsgHtml(lang(),"dradanix","menu.upload");
            buf.append("<li id=\"artnettab-upload\"");
            buf.append("    class=\""+getHtml_upload_selected()+"\">");
            // Umbruch: wenn JS aktiviert, dann wird ein einfacher Button verwendet und JS uebernimmt, ansonsten ein submit
            if (withJavaScript() && getAppletUpload()) {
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
        // Check and protocol cards are left out on the order page.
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
        // The submit name differs between the order page and the other pages.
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

    public String getHtml_history_list(){
        if( to !=null && sd!=null){
          return to.getHistoryHtml();
        }else return "";
    }

    public String getHistory_buttons_atTop(){

      return "dradanix_protocol_buttons.jsp";
    }

    public String getHistory_buttons_atBottom(){
      if (to!=null && to.getHistorylist()!=null) {
          debug("getHistory_buttons_atBottom, size()="+to.getHistorylist().size());
      }
      // buttons at the bottom only for long histories
      if( to !=null && sd!=null && to.getHistorylist()!=null &&
          to.getHistorylist().size() > 10 ){
        // Reached with 11 or more history entries. With 10 or fewer, or with no topic or session,
        // the no-buttons page is included.
        return getHistory_buttons_atTop();
      }else{
        debug("getHistory_buttons_atBottom, display nobuttons");
        return "dradanix_pages_nobuttons.jsp";
      }
    }

    public String getHtml_booklet_table()
    {
        if(to==null) return "";
        StringBuffer    buf = new StringBuffer();
        buf.append("");

        // Without an order list the result is empty. An order list with no selection gives the "no
        // order selected" notice instead of the table.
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
        // Created on first use and then kept for the lifetime of this Userdata. It is built with
        // this object.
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
        // A null icon and an empty icon are both replaced by the default.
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
    public String getHtml_pageflipbutton() {
        boolean enablePageflipButton = false;
        if (to!=null) {
            enablePageflipButton = to.isOrderMode();
        }
        // The page-flip button appears only in order mode, and never on an iPad.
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
            // The onclick opens the page flip in a new window and returns false, so the page
            // itself does not follow the href. Without JavaScript the href is followed in place.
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
            // The "files" directory under the application root is passed as the base.
            return pf.getHtmlSnippet(applicationRootDir + "/" +"files");
        }

    /**
    * Query the 'man' object for the manuals available for the
    * current language and topic type. If there are none in the
    * current language, the English ones are used.
    * Returns null if no manuals are available.
    **/
    private ArrayList getListOfAvailableManuals() {
        ArrayList list = null;
        if (man!=null) {
            // The count falls back to English when the current language has none. Even so, the
            // list lookup below still asks for the current language first.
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
                    // Topic type 0 maps to mode 1, type 1 to mode 3 and type 2 to mode 2. Any
                    // other type, or no topic at all, keeps mode 0.
                    if (topictype==0)
                        mode = 1;
                    else if (topictype==1)
                        mode = 3;
                    else if (topictype==2)
                        mode = 2;
                }
                list = man.getManuals(mode, lang());
                // A null list in a non-English language is retried in English. A null English list
                // stays null, and an empty list is not retried.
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
        if (list!=null && list.size()!=0) {
            ANmenu menu1   = new ANmenu();
            menu1.setNoIconSizeLimit();
            menu1.setNoLeftLine();

            if (menu1==null)
                debug("getHelpMenuJS: internal error: menu creation failed (=null)!!");

            String imgfile = "frage_20x20.png";
            menu1.openMenu("cssmenu3");
            menu1.openSubmenu(" ",imgfile);
            // The header item has a null id. It is followed by a line, then by one item per manual
            // with id "manual_id" plus the manual id, so id 7 gives "manual_id7".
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
        // On the JavaScript tree node and flatplan pages only the toggle button is emitted, and
        // manuals are not looked up.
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
         // With JavaScript off nothing is emitted, even when manuals exist. A null list leaves 's'
         // empty as well.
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

          // The comma goes only between entries. Two manuals give [m1,m2,main], and no manuals
          // give [].
          if (i>0) s+=",";
          s += addToMenuJSON(id,nm,gi);
        }
          // add main entry, below (!):
        if (list.size()>0) {
          nm = getMsg(lang(),"dradanix","manuals");
          gi = 0;
          // The main 'manuals' entry has an empty id and always comes last, after the manual
          // items.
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
        // An unknown id yields the empty string. The stored full name is decoded from its HTML
        // form before it is appended to the base URL.
        ANmanualObject obj = man.searchId(manualId);
        if (obj!=null)
            return getBaseURL()+File.separator+ANencoding.decodeURIfromHTML(obj.getFullname());
        else
            return "";
    }

    public String getMsgForJS(String sectionN, String msgid) {
        return getMsgHtml(lang(),sectionN,msgid);
    }
    public String getMsgForJS(String msgid) {
        // Messages without a section are looked up in the "Userdata" section.
        return getMsgForJS("Userdata", msgid);
    }

    /**
    * Open applet code of Jumploader. If the selected topic is
    * uploadable, return the applet wrapper code from ANtopic,
    * otherwise returns void string.
    **/
    public String getHtml_jumploaderapplet() {
        ANtopicObject topObj = getSelectedTopic();
        // This uses the same condition as the upload button: a selected topic for which
        // hasProperty(1, topic) holds.
        if ((getSelectedTopic()!=null) && (getTopic()!=null) && getTopic().hasProperty(1,topObj)) {
            return ANtopic.emitJumploaderCode();
        } else {
            return "";
        }
    } // getHtml_jumploaderapplet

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
        // A null or empty vector gives the localized "no topic settings" text instead of an empty
        // table. Attribute and value are HTML-escaped before insertion.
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
        // Returns null, not the empty string, when no topic is set. The language is taken from the
        // topic's own Userdata.
        if (to==null) return null;
        return get_topicsettings(to.ud().lang(),to.topicSettings());
    } // getHtml_topicsettings

    /**
    * Emit the THEAD of the new flatplan table.
    **/
    private String emitFlatplanNew_TableHead(String lang) {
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
          // The id is 'id' followed by 'kind', so "menu" and 2 give "menu2". The DIV and the
          // SELECT share it.
          String idstr = id+kind;

          String onclick = "";
          s += "<div"+style+ " id=\""+idstr+"\">\n";
          s += "<select class=\"an-selmenu\" name=\""+idstr+"\">\n";

          String cust  = getAllCustomer();
          if (cust!=null && cust.length()>0) {
              // getAllCustomer yields a comma-separated list. Option values are customer0,
              // customer1 and so on in list order, and each click handler receives the kind and
              // the customer name.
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

    private String get_searchfieldHTML(boolean withLabel, String onclickCB) {
        String s = "";
        if (withLabel) {
            // The label is followed by a non-breaking space so it stays next to the input.
            s += getMsgHtml(lang(),"html.gotopage")+"&nbsp;";
        }
        s+="<input type=\"text\" name=\"pagenum\" size=\"4\"/>";
        String onclick="";
        String mytype=" type=\"submit\"";
        // With a callback the Go input becomes a plain button that runs it. Without one it submits
        // the form.
        if (onclickCB!=null && onclickCB.length()>0) {
            onclick=" onclick=\""+onclickCB+"\"";
            mytype =" type=\"button\"";
        }
        s+="<input"+mytype+" name=\"gotopage\" value=\"Go\""+onclick+"/>";
        return s;
    }
}
