/*
 * Handles dialog form requests for the current topic of a logged-in user. doPost resolves the
 * request to one of the action ids registered in the constructor, then checks that the HTTP
 * session holds a Userdata under "Userdata" and a connected ANclients under "myConnection". It
 * then records user activity and calls one process method, writing any non-null string it returns
 * with sendResult. The process methods read request parameters, act on ud.getTopic(), and build
 * response strings, often framed with "###anchor_for_dialog3_..." markers. doCommon adds a second
 * dispatch level that is keyed on the "content" parameter.
 */
package dialog;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANnotes;
import lists.ANplantList;
import lists.ANtopicErrorList;

import login.LoginUserList;

import objects.ANftpObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@WebServlet(name="Dialog", urlPatterns={"/dialog"})
public class DialogServlet extends DradanixServlet
{
	// Handed to the DradanixServlet constructor as this servlet's section name.
	private final static String sectionN = "DialogServlet";

	

	
	// Action ids: registerActions maps form action names to these values, and doPost's switch
	// selects a case by them. ACTION_NO_ACTION is not registered under any name.
	private static final int ACTION_NO_ACTION =			0;
	private static final int ACTION_NEWNODE =			11;
	private static final int ACTION_TOPIC_NOTES =		12;	
	private static final int ACTION_TOPIC_SETTINGS =	13;
	private static final int ACTION_COMMON_DIALOG = 	14;
	
	private static final int ACTION_NEWSORT =					30;
	private static final int ACTION_TOPICERROR_RELOAD = 		31;
	private static final int ACTION_CONTENTLIST_NEWSORT =		35;
	private static final int ACTION_CONTENTLIST_RELOAD =		36;
	
	private static final int ACTION_BOOKLET_SELECT =			40;

	// Built once in the constructor and afterwards only read, so every request to this servlet
	// shares the same table.
	private ANformActions actions = null;
	
	
	public DialogServlet()
	{
		super(sectionN);
		actions = registerActions();
	}

	// Pairs each form action name with its id. doPost turns the request into an ANformAction
	// through this table, and the action's id() picks the switch case, so a name added here also
	// needs a matching case in doPost.
	private ANformActions registerActions()
	{
		ANformActions actions = new ANformActions();
		actions.register("newnode", ACTION_NEWNODE);
		actions.register("topicnotes", ACTION_TOPIC_NOTES);
		actions.register("topicsettings", ACTION_TOPIC_SETTINGS);
		actions.register("commondialog", ACTION_COMMON_DIALOG);

		actions.register("topicerrornewsort", ACTION_NEWSORT);
		actions.register("topicerrorreload", ACTION_TOPICERROR_RELOAD);

		actions.register("contentlistnewsort", ACTION_CONTENTLIST_NEWSORT);
		actions.register("contentlistreload", ACTION_CONTENTLIST_RELOAD);

		actions.register("bookletselect", ACTION_BOOKLET_SELECT);
		
		
		return actions;
	}

	
	// Appends the "newnote" text to the topic's notes, stamped with the user name and the current
	// time, then sends the whole notes object through the topic and returns what sendNotes
	// returns. A missing or empty note sends nothing and returns null.
	private String processNewTopicNote(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		String res = null;
		ANnotes notes;

		String newnote = request.getParameter("newnote");
		debug("processNewTopicNote, newnote="+newnote);
		if( (newnote != null) && (newnote.length() > 0) )
		{
			notes = ud.getTopic().getNotes();
			String user = ud.getUsername();
			// getTime yields milliseconds since the epoch, so notes are stamped with a long
			// millisecond value.
			long date = ANbase.rightNow().getTime();
			notes.setNewNote(user, date, newnote);
			res = ud.getTopic().sendNotes(notes);
		}
		
		
		
		return res;
	}

	// Formats an array for debug output, joining only the non-empty entries with commas: {"a",
	// null, "", "b"} gives "[a,b]", and a null array gives the text "null".
	private String prnArr(String[] v)
	{
		if (v == null)
			return "null";
		String n;
		String s="";
		for (int i=0; i<v.length; i++)
		{
			n = v[i];
			if ( (n != null) && (n.length() > 0) )
			{
				if (s.length() > 0)
					s = s + ",";
				s = s + n;
			}
		}
		return "[" + s + "]";
	}
	
	// Collects new-directory or new-sheet settings from the form and passes them, together with
	// the parent node of the topic's new-node object, to sendNewDir. Returns sendNewDir's result,
	// or null when the user has no topic.
	private String processNewNode(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		String res = null;
		ANnewNodeObject obj = null;
		
		if (ud.getTopic() != null)
			obj = ud.getTopic().getNewNode();
		
		// Stays empty when the topic has no new-node object, so sendNewDir then receives "" as the
		// parent node.
		String topicname ="";
		if (obj != null)
			topicname = obj.getParentNode();
		
		
		String formmode = getEncodedString(request, "mode");
		// "createsheetmode" sets both flags, "createmode" sets only createmode, and
		// "changesheetmode" sets only sheetmode. Any other value, or no value, leaves both false.
		boolean createmode = ( (formmode != null) && ((formmode.equals("createmode")) || (formmode.equals("createsheetmode"))) );
		boolean sheetmode =  ( (formmode != null) && ((formmode.equals("createsheetmode")) || (formmode.equals("changesheetmode"))) );
		String fromparent = getEncodedString(request, "fromparent");
		boolean inherited = ( (fromparent != null) && 
			(fromparent.equalsIgnoreCase("true") || fromparent.equalsIgnoreCase("yes"))
		);
		String dirname = getEncodedString(request, "dirname");
		// A value of -1 means no page count; it stays -1 when "pages" is missing or empty.
		int pages = -1;
		String s = request.getParameter("pages");
		if ( (s != null) && (s.length() > 0) )
			pages = getNaturalNumberAsInt(request, "pages");
		
		// In sheet mode an odd page count is rounded up to even, so 7 becomes 8, while 8 stays 8.
		if (sheetmode && (pages>0) && ((pages%2) > 0))
		{
			pages = pages+1;
		}

		String range = request.getParameter("pagerange");
		// In sheet mode the submitted range is always replaced; otherwise it is replaced only when
		// missing. With pages 8 it becomes "1-8". When pages is not positive, the submitted value,
		// possibly null, is kept.
		if (sheetmode || (range == null) || (range.length() <= 0) )
		{
			if (pages > 0)
				range = "1-"+pages;
		}
		
		String schemeid = getEncodedString(request, "scheme");
		String schemeFN = "";
		// A missing or empty id, or "zeroscheme", means no scheme, and schemeFN stays "".
		// Otherwise the file name is looked up on the new-node object, when there is one.
		if ( (schemeid == null) || (schemeid.length() <= 0) || (schemeid.equals("zeroscheme")) )
			schemeid = "";
		else
		{
			if (obj != null)
				schemeFN = obj.searchPgNumSchemeFN(schemeid);
		}
		
		
		String names = getEncodedString(request, "ftpnames");
		String[] ftp = null;
		// A comma-separated list such as "a,b" becomes {"a","b"}, and ftp stays null when the
		// parameter is absent.
		if (names != null)
			ftp = names.split(",");
		
		String[] usergroup = getEncodedValues(request, "usergroup[]");

		// The position is read only when creating a sheet: "posbefore" gives 0 and "posbehind"
		// gives 1, ignoring case, and every other case leaves -1.
		int position = -1;
		if (createmode && sheetmode)
		{
			String pos = request.getParameter("position");
			if ( (pos != null) && (pos.length() > 0) )
			{
				if (pos.equalsIgnoreCase("posbefore"))
					position = 0;
				else if (pos.equalsIgnoreCase("posbehind"))
					position = 1;
			}
		}

		
		debug("processNewDir, mode="+formmode+" parentnode="+topicname+
				" dirname="+dirname+" pages="+pages+" pagerange="+range+
				" schemeid="+schemeid+" => schemeFN="+schemeFN+
				" fromparent="+fromparent+
				" ftp="+prnArr(ftp)+
				" usergroup="+prnArr(usergroup)+
				" position="+position);

		if (ud.getTopic() != null)
			res = ud.getTopic().sendNewDir(topicname, dirname, dirname, range, pages, schemeFN, inherited, ftp, usergroup, position);
		
		return res;
	}
	
	private String processTopicSettings(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		String res = null;
		
		
		
		
		
		return res;
	}
	
	
	private String processFTPconfig(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		String res = null;
		
		String ftpserver = getEncodedString(request, "ftpserver"); 
		String ftpuser = getEncodedString(request, "ftpuser");
		String ftppw = getEncodedString(request, "ftppw");
		
		// When a password is present it is logged as "***", never as its value.
		debug("processFTPconfig, ftpserver="+ftpserver+
				", ftpuser="+ftpuser+
				", ftppw="+(ftppw != null ? "***" : null));
		
		
		return res;
	}
	
	// Turns a JSON array of plant objects into an ANplantList. Each element with a non-empty
	// "method" becomes an ANftpObject when the method equals ANplantObject.FTP_METHOD, and an
	// ANnfsObject otherwise; elements without a method are logged and skipped. Returns null when
	// no element was kept. The input must parse to an array, and "method" and "transmode" must be
	// numeric strings, since they go through Integer.parseInt.
	private ANplantList getPlantListFromJSON(String jsonstr)
	{
		ANplantList list = new ANplantList("");
		
		String name = "";
		String server = "";
		String proddir = "";
		String user = "";
		String password = "";
		int transmode = -1;
		String asynctmpdir = "";
		int method = -1;
		String methodstr;
		String tmodestr;
		ANplantObject pobj = null;

    	Object obj = JSONValue.parse(jsonstr);
		JSONArray array = (JSONArray)obj;
		for(int i=0; i<array.size(); i++)
		{
			// Reset for each element, so an element without "transmode" gets 0 rather than the
			// previous element's value.
			method = 0;
			transmode = 0;
			JSONObject jobj = (JSONObject) array.get(i);
			name = (String)jobj.get("name");
			methodstr = (String)jobj.get("method");
			if ( (methodstr!=null) && (methodstr.length()>0) )
			{
				method = Integer.parseInt(methodstr);
				if (method == ANplantObject.FTP_METHOD)
				{
					server = (String)jobj.get("server");
					proddir = (String)jobj.get("proddir");
					user = (String)jobj.get("user");
					password = (String)jobj.get("password");
					debug("getPlantListFromJSON, FTP: name="+name+
							", method="+method+
							", server="+server+
							", proddir="+proddir+
							", user="+user);
					pobj = new ANftpObject( name, server, proddir, user, password);
				}
				else
				{
					proddir = (String)jobj.get("proddir");
					tmodestr = (String)jobj.get("transmode");
					if ( (tmodestr!=null) && (tmodestr.length()>0) )
						transmode = Integer.parseInt(tmodestr);
					asynctmpdir = (String)jobj.get("asynctmpdir");
					debug("getPlantListFromJSON, NFS/CIFS: name="+name+", method="+method+", proddir="+proddir+", transmode="+transmode+", asynctmpdir="+asynctmpdir);
					pobj = new ANnfsObject( name, transmode, proddir, asynctmpdir);
				}
				list.add( pobj );
			}
			else
				debug("getPlantListFromJSON: no method. Ignoring element "+name+" !!");
		}
		
		if (list.size() <= 0)
			return null;
		return list;
	}
	
	// Merges the submitted plant list into the topic's print plant list and sends the result. If
	// the current list is null or empty, the submitted list replaces it, taking over the current
	// list's topic ID when there is a current list, and is marked modified with NEWPLANT_OP.
	// Otherwise the current list's sync result is used. Nothing is sent when the resulting list is
	// null.
	private String processPrintPlants(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;
		
		String plantlist = getEncodedString(request, "plantlist"); 
		
		// The raw JSON may contain plant passwords, so hidePasswords is applied before logging.
		debug("processPrintPlants, plantlist="+hidePasswords(plantlist));
		ANplantList modiplantlist = getPlantListFromJSON(plantlist);
		ANplantList currplantlist = ud.getTopic().getPrintPlantList();
		if ( (currplantlist == null) || (currplantlist.size() <= 0) )
		{
			if ( (currplantlist != null) && (modiplantlist != null) )
				modiplantlist.setTopicID(currplantlist.getTopicID());
			if (modiplantlist != null)
			{
				modiplantlist.setModified(true);
				modiplantlist.setOp(ANplantObject.NEWPLANT_OP);
			}
			currplantlist = modiplantlist;
		}
		else
		{
			if (currplantlist != null)
				currplantlist = currplantlist.sync(modiplantlist);
		}
		
		
		if (currplantlist != null)
		{
			String topicname = currplantlist.getTopicID();
			if ( (topicname == null) || (topicname.length() <= 0) )
			{
				// Only logged; the list is still sent with the empty topic name.
				error("processPrintPlants, before 'sendPrintPlantList': topicname is empty!");
			}
			if (ud.getTopic() != null)
				res = ud.getTopic().sendPrintPlantList(topicname, currplantlist);
		}
		return res;
	}

	// Replaces the FTP destination of the topic's new-node object with the names in "plantsel[]",
	// skipping null entries. Returns "" when there is no new-node object and null in every other
	// case, so doPost writes a response only in the first case.
	private String processSelPrintPlants(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;

		Vector plantlist = new Vector();
		ANnewNodeObject obj = ud.getTopic().getNewNode();
		Vector parent = null;
		if (obj == null)
			return "";
		parent = obj.getFTPdestinationRange();
		
		String[] plantsel = getEncodedValues(request, "plantsel[]");
		debug("processSelPrintPlants, plantsel[]="+prnArr(plantsel));
		if (plantsel == null)
			return null;

		for(int i=0; i<plantsel.length; i++)
		{
			String name = plantsel[i];
			if (name != null)
				plantlist.add(name);
		}
		
		obj.setFTPdestination(plantlist);
		
		
		return res;
	}

	// Asks the topic to remove the folder with the given "nodeid" and returns the topic's reply. A
	// missing or empty id returns null without a call.
	private String processRemoveFolder(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;
		
		String nodeid = getEncodedString(request, "nodeid"); 
		if ( nodeid!=null && nodeid.length()>0 )
		{
			res = ud.getTopic().removeFolder(nodeid);
		}
		
		return res;
	}
	
	// Dispatches a generic dialog on its "content" parameter, ignoring case, to the matching
	// process method. A missing content, "topicerrorlist", or an unknown value yields null, so
	// doPost sends no response.
	private String doCommon(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;
		
		String content = request.getParameter("content");
		if (content == null)
		{
			debug("doCommon, parameter 'content' is not defined!");
			return null;
		}

		if (content.equalsIgnoreCase("topicnotes"))
			res = processNewTopicNote(ud, request, response);
		else if (content.equalsIgnoreCase("newnode"))
			res = processNewNode(ud, request, response);
		else if (content.equalsIgnoreCase("topicsettings"))
			res = processTopicSettings(ud, request, response);
		else if (content.equalsIgnoreCase("printplantconf"))
			res = processPrintPlants(ud, request, response);
		else if (content.equalsIgnoreCase("printplantselect"))
			res = processSelPrintPlants(ud, request, response);
		else if (content.equalsIgnoreCase("topicerrorlist"))
			{ }
		else if (content.equalsIgnoreCase("reallydeletenode"))
			res = processRemoveFolder(ud, request, response);
		else
			debug("doCommon, unknown content id "+content);
		
		return res;
	}

	// Changes the sort order of the topic's error list and returns it rendered into the dialog
	// content anchor. "sortkind" is split on "_" and its second part is parsed as an int, so
	// "col_3" passes 3 to getSortID. A value without "_" returns null, and a negative sort id
	// leaves the list unchanged and returns null.
	private String processNewSort(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;
		
		String sortkind = request.getParameter("sortkind");
		String[] s = sortkind.split("_");
		if (s.length < 2)
			return null;
		
		
		ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();

		if (topicerrorlist != null)
		{
			int sort = topicerrorlist.getSortID(Integer.parseInt(s[1]));
			if (sort >= 0)
			{
				debug("processNewSort, setting sort to "+sort+"...");
				topicerrorlist.setSort(sort);
				res = "";
				// The response has the form "###anchor_for_dialog3_content:<list html>###".
				res += "###anchor_for_dialog3_content:"+ud.get_topicerrorlist(topicerrorlist);
				if ( (res!=null) && (res.length()>0) )
					res += "###";
			}
		}
		return res;
	}
	
	// Fetches a fresh error list for the same topic name, carries the previous sort order over,
	// and stores the list on the topic before rendering it like processNewSort. Returns null when
	// no list was loaded before or when the request yields none.
	private String processErrorlistReload(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if( (ud == null) || (ud.getTopic() == null) )
			return null;
		
		String res = null;
		
		ANtopicErrorList topicerrorlist = ud.getTopic().getTopicErrorList();
		if (topicerrorlist != null)
		{
			String topicid = topicerrorlist.getTopicname();
			// The sort is read before the list is replaced, because requestTopicErrors returns a
			// new list whose sort would otherwise be lost.
			int sort = topicerrorlist.getSort();
			topicerrorlist = ud.getTopic().requestTopicErrors(topicid);
			if (topicerrorlist!=null)
			{
				topicerrorlist.setSort(sort);
				ud.getTopic().setTopicErrorList(topicerrorlist);
				res = "";
				res += "###anchor_for_dialog3_content:"+ud.get_topicerrorlist(topicerrorlist);
				if ( (res!=null) && (res.length()>0) )
					res += "###";
			}
		}
		return res;
	}

	private String processContentListNewSort(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if (ud == null)
			return null;
		
		String res = null;
		
		String sortkind = request.getParameter("sortkind");
		String[] s = sortkind.split("_");
		if (s.length < 2)
			return null;
		
		
		return res;
	}

	// Replaces the five HTML-special characters with entities, e.g. a<b&"c" becomes
	// a&lt;b&amp;&quot;c&quot;. Null stays null.
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i=0; i<s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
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

	// Refreshes the topic's booklet list and copies the requested booklet. When the booklet list
	// is available, the response starts with title and content anchors showing that list. It then
	// ends with "open-window[width=1,height=1]:" and the copied file name, or with an error
	// message when copyBooklet gives no name. A missing or empty "bookletid" returns null.
	private String processBookletSelect(Userdata ud, HttpServletRequest request, HttpServletResponse response)
	{
		if ( (ud == null) || (ud.getTopic() == null) )
			return null;
		String res = null;
		String mydata = "";

		String bookletid = getEncodedString(request, "bookletid");
		if ( (bookletid != null) && (bookletid.length()>0) )
		{
			debug("processBookletSelect, requestBooklets...");
			ud.getTopic().requestBooklets(ud.getTopic().getTopicName());
			if (ud.getTopic().getBooklets() != null)
			{
				String topicdesc = ud.getTopic().getTopicDesc();
				mydata = "###anchor_for_dialog3_title:"+Userdata.getMsgHtml(ud.lang(),"bookletlist")+" ["+topicdesc+"]"+
						"###anchor_for_dialog3_content:"+ud.getHtml_preprintbookletlist("")+"###";
			}
			String fullname = ud.getTopic().copyBooklet(bookletid);
			if ( (fullname != null) && (fullname.length() > 0) )
			{
				res = mydata + "open-window[width=1,height=1]:"+fullname;
			}
			else
				res = mydata + "error-msg:'"+escapeHtml(bookletid)+"' "+Userdata.getMsgHtml(ud.lang(),"nomoreexist")+"!!";
		}
		return res;
	}
	
	// Looks up an action with findAction(request, true). If one is found, it is only logged and
	// the method returns; every other request goes to DradanixServlet.doGet.
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		String msg = "";
		
		debug("########### DialogServlet:doGet() ############");

		debugListRequestElements( request );

		ANformAction action = actions.findAction(request, true);
		if(action != null)
		{
			debug("found Action: "+action.name());
			return;
		}

		debug("doPost, action not found. Calling superclass DradanixServlet...");
		super.doGet(request, response);
		
	}
	// Runs its checks in this order: resolve the action, then require an HTTP session, a Userdata
	// in it, and a connected ANclients. Any failed session check calls actionOnInvalidSession and
	// returns before any process method runs. An unknown action returns without writing a
	// response.
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		String msg = "";
		Userdata ud = null;		

		String lang="German";

		debug("########### DialogServlet:doPost() ############");

		if (request == null)
		{
			debug("doPost: HttpServletRequest request == null!!!");
			return;
		}


		debugListRequestElements( request );

		if (actions == null)
		{
			debug("no action defined (registerActions() is empty?)!");
			return;
		}
		// Both lookups pass false, unlike doGet's true; findAction is tried only when getAction
		// finds nothing.
		ANformAction action = actions.getAction(request, false);
		if(action == null)
		{
			action = actions.findAction(request, false);
			if(action == null)
			{
				debug("requested action not found!");
				return;
			}
		}

		debug("checking Http-Session...");
		HttpSession httpSession = request.getSession();
		if (httpSession == null)
		{	
			actionOnInvalidSession(request, "doPost(), httpSession is null", response);
			return;
		}
		debug("...done [Http-Session].");
		String sessionID = httpSession.getId();
		debug("getting Userdata from Session...");
		// Userdata is the per-user state that every process method reads through ud.getTopic().
		ud = (Userdata) httpSession.getAttribute("Userdata");
		if (ud == null)
		{
			actionOnInvalidSession(request, "doPost(), Userdata is null", response);
			return;
		}
		debug("...done [Userdata]");

		debug("Connection to ANserver aus Session holen...");
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if ( (srvConns == null) || (!srvConns.isConnected()) )
		{	
			actionOnInvalidSession(request, "doPost(), srvConns is null or isConnected is FALSE", response);
			return;
		}
		debug("...done [Connection to ANserver]");

		if(action != null)
		{
			String curjsp = ud.getJspName();
			String result = null;

			debug("ACTION="+action);
		
			
			String res = null;
			// Each case records activity for the session and user, runs one process method, and
			// writes the result only when it is non-null. Exceptions thrown by sendResult are
			// caught and ignored, so the request still completes normally.
			switch (action.id())
			{
				case ACTION_NO_ACTION:
					break;
				case ACTION_NEWNODE:
					debug("doPost(), ACTION_NEWNODE");
					LoginUserList.activity(sessionID, ud.getUsername());
					res = processNewNode(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
				case ACTION_TOPIC_NOTES:
					LoginUserList.activity(sessionID, ud.getUsername());
					res = processNewTopicNote(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					
					

					break;
					
				case ACTION_TOPIC_SETTINGS:
					LoginUserList.activity(sessionID, ud.getUsername());
					res = processTopicSettings(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					
					break;
				case ACTION_COMMON_DIALOG:
					LoginUserList.activity(sessionID, ud.getUsername());
					res = doCommon(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
					
					
				case ACTION_NEWSORT:
					LoginUserList.activity(sessionID, ud.getUsername());
					debug("ACTION_NEWSORT...");
					res = processNewSort(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
				case ACTION_TOPICERROR_RELOAD:
					LoginUserList.activity(sessionID, ud.getUsername());	
					debug("ACTION_TOPICERROR_RELOAD...");
					res = processErrorlistReload(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
					
					
				case ACTION_CONTENTLIST_NEWSORT:
					LoginUserList.activity(sessionID, ud.getUsername());
					debug("ACTION_CONTENTLIST_NEWSORT...");
					res = processContentListNewSort(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
					
				case ACTION_BOOKLET_SELECT:
					LoginUserList.activity(sessionID, ud.getUsername());	
					debug("ACTION_BOOKLET_SELECT...");
					res = processBookletSelect(ud, request, response);
					try
					{
						if (res != null)
							sendResult(response, res);
					}
					catch(Exception e)
					{	}
					break;
			}
		}
		else
		{
			debug("doPost, action not found. Calling superclass DradanixServlet...");
			super.doPost(request, response);
		}
		
		
	}

}
