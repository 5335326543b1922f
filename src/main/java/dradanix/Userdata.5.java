package dradanix;
import base.ANencoding;
import java.io.Serializable;
import login.User;

import objects.ANbookletObject;

/*******************************************************************************************
 * User data -> stored for duration of jsp-session<br> 
 * Benutzerdaten: gespeichert für jsp-Session-Dauer<br> 
 */
public class Userdata implements Serializable {
	  /**
	   * sessiondata, all additional sessiondata<br>
	   * SessionData, hier kommen andere, wichtige Variablen rein
	   */
	  SessionData sd = null;
	  
	  /**
	   * Variable loggedIn is set, if user has made a successful login<br>
	   * Variable loggedIn wird gesetzt, wenn der Benutzer sich erfolgreich angemeldet hat<br>
	   */
	  private boolean loggedIn = false;

	  /**
	   * Topic object copy<br>
	   * Lokale Kopie des aktuellen Topic-Objekts<br>
	   */
	  private ANtopic to = null;
	  
	  /**
	   * Id of the selected item, negative if none<br>
	   */
	  private int itemId = -1;

  
  /***************************************************************
     * Copies the selected booklet for display and returns the name<br>
     * of the jsp that shows its pdf, or errorpage.jsp on an error<br>
     ***************************************************************/
  public String getHtml_displaybookletpdf() {
	  ANbookletObject bookobj = null;
	  String errmessid = "", name = "";
	  debug("getHtml_displaybookletpdf:start"); 
	  // This check comes first, so a logged-out session never reads or copies topic data. The
	  // detail text here is fixed English and is not looked up by language.
	  if (!loggedIn) {
		setErrorMess(lang(),getMsg(lang(),"","msg.error")
			   ,"User has been logged out!","");
	    return "errorpage.jsp"; } 

	  boolean error = false;
	  // A negative itemId is reported with the "noTopic" message, the same as a missing topic or
	  // booklet list, not with the missing-booklet message.
	  if (itemId < 0) error = true; // page not found
	  if (error || getTopic()==null || getTopic().getTopicBooklets()==null) {
		  error = true; errmessid = "noTopic"; }
	  else {
		  // The found item must be an ANbookletObject. Any other type makes the cast throw
		  // ClassCastException instead of reaching the not-found branch.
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
		// A topic without a data pool has no copy target, so this case is reported as a failed
		// copy.
		if (!error && bookobj!=null && getTopic().getDataPool()!=null) { 
			// The booklet is marked as selected before the copy. Every later failure clears it
			// again in the error branch, so a selection only survives when a page name is
			// returned.
			setSelectedItem(bookobj);
			// Without session data or a server connection the copy is skipped and the booklet is
			// still displayed. Only a failed copy made over a connection counts as an error.
			if (sd!=null && sd.srvConn()!=null) {
				if (getTopic()==null) error = true; 
				else {
				  // The booklet is copied to the data pool given by its full name. A false result
				  // is reported as "copyBookletFailed".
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
		// Clearing the selection here keeps a booklet from staying selected after the error page
		// is shown.
		setSelectedItem(null);
		// The topic's last error is passed on as detail text. It is empty when there is no topic.
		String serverErrorMsg = getTopic()!=null ? getTopic().getLastError() : "";
		debug("getHtml_displaybookletpdf " + getMsg(lang(), "Userdata", errmessid) + " -> errorpage.jsp");
		setErrorMess(lang(),getMsg(lang(),"","msg.error")
			  ,getMsg(lang(), "Userdata", errmessid),serverErrorMsg);
		return "errorpage.jsp";
	  } 
	  else {
		debug("getHtml_displaybookletpdf, getPDFdisplayJSPName()="+bookobj.getPDFdisplayJSPName());
		// The display jsp name is held HTML-encoded and is decoded before it is returned as the
		// page to show.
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
	  StringBuffer buf = new StringBuffer();
	  // The offered lengths are 4 to 128, plus 1000, which is labelled "all". A stored length
	  // outside this set selects no option, and the browser then shows the first one, 4.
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
	  // The "all" label is looked up by language, so only its value, 1000, is fixed.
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
	  StringBuffer buf = new StringBuffer();
	  // These are the same fixed lengths as in the list view, with 1000 labelled "all". Any other
	  // stored value leaves nothing selected.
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
	  // When only one column is allowed, the stored column count is ignored and 1 is always
	  // selected. This option carries no an-optmenu class.
	  if (onlyone) return "<option selected value=\"1\"> 1 </option>\n";
	  StringBuffer buf = new StringBuffer();
	  // The column counts run from 1 to 10. A stored count outside that range selects nothing.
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
	  // List type 0 allows only a single column.
	  return get_colsdispopts(getPageListType()==0);
  }

  /**
   * Offers all ten column counts, whatever the list type.
   */
  public String getHtml_allcolsdispopts() {
	  return get_colsdispopts(false);
  }
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * Liste für Auswahl der Spaltenanzahl bei der Anzeige von Elementen als <b>iCon</b><br>
   */
  public String getHtml_iconcolsdispopts() {
	  StringBuffer buf = new StringBuffer();
	  // Column counts 1 to 10 for the icon view, read from the icon setting and not from the list
	  // view setting.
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
	  // Without a topic the sort falls back to 0 and the order-mode entries are left out.
	  boolean orderMode = to!=null && to.isOrderMode();
	  StringBuffer buf = new StringBuffer();
	  int sort = 0;
	  if (to!=null) sort = to.getSort();  
	  // The options are listed in display order, not by code, for example 0, 8, 1, 2. Each value
	  // is the sort code sent back with the form, so the codes must stay paired with their labels.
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
		  // Codes 7 and 12 are only offered in order mode. A topic sorted by 7 or 12 outside order
		  // mode shows no selected option.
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
	  // Codes 0 to 6 are offered. Any other stored value leaves no option selected.
	  sort = getTopicSorting(); 
	  if (sort==0) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+0+"\">"
		+getMsgHtml(lang(),"Userdata","html.sortbyonameAZ")+"</option>\n");
	  if (sort==1) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+1+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyonameZA")+"</option>\n");
	  if (sort==2) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+2+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbycompanyAZ")+"</option>\n");
	  if (sort==3) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+3+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbycompanyZA")+"</option>\n");
	  if (sort==4) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+4+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyserverAZ")+"</option>\n");
	  if (sort==5) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+5+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbyserverZA")+"</option>\n");
	  if (sort==6) sel="selected"; else sel="";
	  buf.append("<option class=\"an-optmenu\" "+sel+" value=\""+6+"\">"
			+getMsgHtml(lang(),"Userdata","html.sortbymaster")+"</option>\n");
	  return buf.toString();	
  } // getHtml_topicsortingopts
  
  /**
   * private help function for 
   * Make a <option> selection code for browser selection fields<br>
   * of a individual topiclist
   */
  private String emit_topicdispnamemenu(int dispmode, boolean enableEmpty) {
	  String s = "", sel = "";
	  // Value 0 means no name part and is offered only where enableEmpty is set. A dispmode above
	  // 3 leaves every option unselected.
	  if (enableEmpty) {
		  if (dispmode==0) sel="selected"; else sel="";
		  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+0+"\">"
			+getMsgHtml(lang(),"Userdata","html.dispmodeempty")+"</option>\n"); }
	  if (dispmode==1) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+1+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodeshortname")+"</option>\n");
	  if (dispmode==2) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+2+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodedesc")+"</option>\n");
	  if (dispmode==3) sel="selected"; else sel="";
	  s += ("<option class=\"an-optmenu\" "+sel+" value=\""+3+"\">"
		+getMsgHtml(lang(),"Userdata","html.dispmodenum")+"</option>\n");
	  return s;
  }
  
  /**
   * Make a <option> selection code for browser selection fields<br>
   * of a individual topiclist
   */
  public String getHtml_topicdispnamesel() {
	  StringBuffer buf = new StringBuffer();
	  int mode1=0, mode2=0, mode3=0;
	  // Each User helper reads one of the three modes from the same string, one for each of the
	  // three selectors below.
	  String modestr = getTopicDispNameMode();
	  mode1 = User.getTopicDispNameMode1(modestr);
	  mode2 = User.getTopicDispNameMode2(modestr);
	  mode3 = User.getTopicDispNameMode3(modestr);
	  // The first menu has no empty entry, so a missing or zero first mode is shown as 1 to give
	  // that menu a selected option.
	  if (mode1<=0) mode1 = 1;
	  // The form submits the field names dispname-1 to dispname-3. The three parts are shown
	  // joined by " + ".
	  buf.append("<select class=\"an-selmenu\" name=\"dispname-1\">\n");
	  // Passing false leaves out the empty choice, so the first name part can never be empty. The
	  // second and third parts may be empty.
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
  
  
} // Class Userdata
