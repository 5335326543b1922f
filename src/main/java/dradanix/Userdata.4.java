package dradanix;

import base.ANencoding;
import base.DirAcces;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;
import lists.ANtreeFolderList;

import login.LoginUserList;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANitemObject;
import objects.ANtopicObject;

public class Userdata implements Serializable
{
	SessionData sd = null;
	
	private boolean loggedIn = false;
		
	private ANtreeFolderList treefolderlist = null;

	private ANtopic to = null;
	
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isMac = false;

	private int itemId = -1;
	private String itemID = "";
	
	private static String error_headline = null;
	private static String error_mes_html = null;

	public String getNodeContextMenuEnableIndex_nonFPnodeNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getNodeContextMenuEnableIndex_FPnode(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
		
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
				
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;

				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
				count++;
				count++;

				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
				
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}//////////////////////////////////////////////////////////////////////////////////////////
	public String getNodeContextMenuEnableIndex_FPnodeNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			count++;
			count++;
			count++;
			count++;
				
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;

			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			group++;
		}

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////
	public String getNodeContextMenuEnableIndex_FPsheet(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
		
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
			{
				if(index.length() > 0)
					index += ",";
				index += 
					addToIndexJSON(count, group);
				count++;
			}
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			{
				{
					count++;
					count++;
					
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
					
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
				}
				{
					if(index.length() > 0)
						index += ",";
					index += 
						addToIndexJSON(count, group);
					count++;
					count++;
					count++;
				}
			}
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////
	public String getNodeContextMenuEnableIndex_FPsheetNED(){
		int count = 0;
		int group = 0;
		String index = "";
		
		//common group:
		count = 0;
		if(hasCommonGroup())
		{
			if(nodeIsEditable() && getUserInfos().canEditPreprintNodes())
			{
				//these entries get no enable index:
				count++;
				count++;
				count++;
			}
			
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			
			if(nodeIsEditable() && getUserInfos().canAdminPreprintNodes())
				count++;
			
			group++;
		}

		//flatplan group:
		count = 0;
		if(hasFlatplanGroup())
		{
			if(index.length() > 0)
				index += ",";
			index += 
				addToIndexJSON(count, group);
			count++;
			count++;
			
			count++;
			count++;
			count++;
			
			count++;
			
			count++;
			
			group++;
		}//if'hasFlatplanGroup'

		return "["+index+"]";
	}///////////////////////////////////////////////////////////////////////////////////

	public String getToggleMenu_JSON(){
		String servlet = "tordano";
		String servletid= "";
		String result = "";
		if(!enableTreeContextMenu())
			return null;
		
		if(servlet.length() > 0)
			servletid = servlet + "@";
		
		result += getNodeContextMenu(servlet, true, "", false);
		
		if(hasFlatplanGroup())
		{
			if(result.length() > 0)
				result += ",";
			result += 
				addToMenuJSON(servletid+"flatplan-okay", getMsg(lang(), "flatplan-okay"), 1);
		}//if has FPplan
		
		return "[" + result + "]";
	}///////////////////////////////////////////////////////
	public String getHtml_togglemenuDIV_JS()
	{
		String s = "";
		
		if(enableTreeContextMenu())
		{
			s += "<div id=\"treenodemenu\" class=\"yuimenu\">";
			s += "    <div class=\"bd\">";
			s += "        <ul class=\"first-of-type\">";
			s += "        </ul>";
			s += "    </div>";
			s += "</div>";
		}
		
		return s;
	}///////////////////////////////////////////////////////
	public String getHtml_FPtogglemenuDIV_JS()
	{
		String s = "";
		
		if(enableTreeContextMenu())
		{
			s += "<div id=\"treenodemenuFP\" class=\"yuimenu\">";
			s += "    <div class=\"bd\">";
			s += "        <ul class=\"first-of-type\">";
			s += "        </ul>";
			s += "    </div>";
			s += "</div>";
		}
		
		return s;
	}///////////////////////////////////////////////////////
	public String getHtml_togglemenubutton_JS(){
		String s = "";
		if(enableTreeContextMenu() && (isIPad() || isSafari() || isMac())){
			s += "<div align=\"right\">\n";
			s += "  <button id=\"menutoggle\" style=\"font-size:100%\" type=\"button\">+</button>\n";
			s += "</div>\n";
		}

		return s;
	}
	private boolean myFlatplanIsSelected(ANtopicObject selobj){
		return selobj.isFlatplan();
	}
	public String checkForOwnFlatplan(){
		if(to != null && !to.isOrderMode() && !to.isWorkflowMode())
		{
			if(treefolderlist == null)
				return "";

			ANtopicObject obj = getSelectedTopic();
			if(obj != null && !obj.getDesc().equals("") && !myFlatplanIsSelected(obj))
				return null;
			return emitSelectOtherOrder();
		}
		return "";
	}//onLoad

	public String getHtml_flatplan_pagepool_JS()
	{
		debug("getHtml_flatplan_pagepool_JS...");
		ANtopic topic = to;
		if(topic == null)
			return "";
		StringBuffer buf = new StringBuffer();
		buf.append(topic.getFlatplanPoolListHtml());
		return buf.toString();
	}
	public String getHtml_flatplan_JS()
	{
		if(to == null)
			return "";
		
		String mess = getNoTopicMess();
		if(mess != null)
			return mess;
		
		StringBuffer buf = new StringBuffer();
		
		String s = to.getFlatplanHtml();
		
		if(s != null && s.length() > 0)
			buf.append(s);
		else
			buf.append("<font color=\"gray\"><b>flatplan</b></font>");
		
		return buf.toString();
	}
	
	public String getHtml_pdf()
	{
		StringBuffer buf = new StringBuffer();
		
		if(getSelectedItem() == null)
		{
			buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "copyPageFailed")+"</h1>\n");
		}
		else 
		{
			if(getTopic() == null||getTopic().getDataPool() == null)
				return "";	//ERROR
			String fullPdfName = getTopic().getDataPool().getFullname()+File.separator+getSelectedItem().getPdfName();
			File f = new File(fullPdfName);

			if(!f.canRead())
			{
				buf.append("<br /><h1 color=\"#FF0000\">"+getMsgHtml(lang(), "Userdata", "cannotReadPage")+": "+f.getAbsolutePath()+"</h1>\n");
			}
			else
			{
				String pdfName = getBaseURL() + File.separator + getSelectedOrder().getName() + File.separator + getSelectedItem().getPdfName();
	
				buf.append("<OBJECT\n");
					buf.append("    id=\"pdf_view\"\n");
							buf.append("    type=\"application/pdf\"\n");
							buf.append("    data=\""+pdfName+"\">\n");
				buf.append("...cannot load PDF ["+pdfName+"]!\n");
				buf.append("</OBJECT>\n");
			}
		}
				
		return buf.toString();
	}
	
	public void setPgcount(String pgCount)
	{
		itemId=-1;
		itemId = Integer.parseInt(pgCount);
		debug("setPgCount, ItemID: " + itemId);
	}
	public void setPgid(String id)
	{
		itemID = ANencoding.decodeRequestParameterString(id);
		debug("setPgId, ItemID: " + itemID);
	}
	public static void setErrorMess(String lang, String headline, String mes, String serverErr)
	{
		error_headline = headline;
		
		if(serverErr != null && !serverErr.equals(""))
		{
			error_mes_html = mes + ", " + "<br />" +
			getMsgHtml(lang, "serverErrorMes")+"=" + "<font color=red><b>" + escapeHtmlText(serverErr) + "</b></font>";
		}
		else
			error_mes_html = mes;
	}
	private static String escapeHtmlText(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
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
	public String getHtml_errorheadline()
	{
		if(error_headline == null)
			return "";
		return error_headline;
	}
	public String getHtml_errormes()
	{
		if(error_mes_html == null)
			return "";
		return error_mes_html;
	}
	public String encodeIDforHTML(String name){
		return ANencoding.encodeIDforHTML(name);
	}
	public String encodeURIforHTML(String name){
		return ANencoding.encodeURIforHTML(name);
	}
	
	public String getHtml_displaypdf()
	{
		ANitemObject obj = null;
		String errmessid = "";
		String directerrmess = null;
		boolean cannotCopy = false;
		boolean errorDetected = false;
		
		//notify LoginUserList...
		String sessionID = null;
		if(getTopic() != null)
			sessionID = getTopic().getSessionID();
		LoginUserList.activity(sessionID, getUsername());

		if(!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), "User has been logged out!", "");
			return "errorpage.jsp";
		}

		cannotCopy =
			(itemId < 0) &&
			(itemID == null||itemID.length() <= 0);
		errorDetected = cannotCopy;
		if(!errorDetected && 
		   getTopic() != null && getTopic().getTopicItems() != null)
		{
			if(itemID != null && itemID.length() > 0)
			{
				debug("getHtml_displaypdf.PageIndex="+itemID);
				obj = getTopic().findItem(itemID);
			}
			else
			{
				debug("getHtml_displaypdf.PageIndex="+itemId);
				obj = getTopic().findItem(itemId);
			}
			if(obj == null) {
				errmessid = "objectNotFound";
				debug("getHtml_displaypdf obj is null!");
				errorDetected = true;
			}
		}
		else {
			errmessid = "noTopic";
			errorDetected = true;
		}

		if(!errorDetected && getTopic().getDataPool() != null && obj.hasPreflightError()){
			debug("getHtml_displaypdf, preFlightError detected. getItemError...");
			if(sd != null && sd.srvConn() != null)
			{
				Vector errlist = getTopic().getItemError(obj, 2, 2, getTopic().getDataPool().getFullname());
				if(errlist != null){
					ANerrorObject err = (ANerrorObject)errlist.get(0);
					String logfilename = err.getLogfilename();
					if(logfilename != null && !logfilename.equals(""))
					{//logfile:
						debug("getHtml_displaypdf, errorlog="+logfilename);
						String pdfNameForDisplayJSP = DirAcces.includePath(DirAcces.includePath("pools", getTopic().getDataPool().getPagePoolID()), logfilename);

						debug("getHtml_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
						return pdfNameForDisplayJSP+"?x="+Math.random();
					}
					else if(err.getErrMsg() != null &&
							!err.getErrMsg().equals("")){
						String serverErrorMsg = getTopic().getLastError();
						setErrorMess(lang(), getMsg(lang(), "", "msg.error"), err.getErrMsg(), serverErrorMsg);
						return "errorpage.jsp";
					}
				}
			}
		}

		if(!errorDetected && obj != null)
		{
			if(!getTopic().isTreeFolderMode() && !obj.hasCacheFile()){
				errmessid = "cacheFileMissing";
				debug("getHtml_displaypdf cache status: PAGE_NOT_EXIST");
				errorDetected = true;
			}
			else if(getTopic().isTreeFolderMode() && obj.badStatus()){
				String msg = obj.badStatusBubbleHelp(lang());
				debug("getHtml_displaypdf, treeFolderMode: "+msg);
				errmessid = "";
				directerrmess = msg;
				errorDetected = true;
			}
		}
		if(!to.isSpecDispMode())
		{
			if(!errorDetected && obj != null && getTopic().getDataPool() != null)
			{
				setSelectedItem(obj);

				//copy the item into the data pool:
				if(sd != null && sd.srvConn() != null)
				{
					if(getTopic() == null){
						errmessid = "noTopic";
						errorDetected = true;
					}
					else if(!getTopic().copyItem(obj, getTopic().getDataPool().getFullname()))
					{
						errmessid = "copyPageFailed";
						cannotCopy = true;
						errorDetected = true;
					}
				}//copy
				
				if(obj != null)
					debug("getHtml_displaypdf.page="+ANencoding.decodeURIfromHTML(obj.getPdfName()));
				else
					debug("getHtml_displaypdf obj=null!");
			}
			if(cannotCopy)
			{
				errmessid = "cannotReadPage";
				errorDetected = true;
			}
		}
		
		if(errorDetected)
		{
			setSelectedItem(null);
			String serverErrorMsg = getTopic().getLastError();
			if(errmessid == null || errmessid.equals(""))
				errmessid = "???";
			String mes = getMsg(lang(), "Userdata", errmessid);
			if(directerrmess != null)
				mes = directerrmess;
			debug("getHtml_displaypdf " + mes + " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg);
			return "errorpage.jsp";
		}

		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(obj.getPDFdisplayJSPName());
		
		String name = "";
		if(!getTopic().isSpecDispMode())
		{
			//random parameter keeps the browser from showing a cached file:
			name = pdfNameForDisplayJSP+"?x="+Math.random();
			debug("getHtml_displaypdf, pdfNameForDisplayJSP="+pdfNameForDisplayJSP);
		}
		else
			name = "solbevio.jsp?topic=" + pdfNameForDisplayJSP + "&pgcount=" + itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
			
		debug("getHtml_displaypdf Datei anzeigen... " + name);
		return name;
	}
	public String getHtml_displaydoublepdf()
	{
		boolean BREAK_ON_BAD_STATUS = false;
		ANdoubleObject dbl = null;
		String errmessid = "";
		String directerrmess = null;
		boolean cannotCopy = false;
		boolean errorDetected = false;
		
		//notify LoginUserList...
		String sessionID = null;
		if(getTopic() != null)
			sessionID = getTopic().getSessionID();
		LoginUserList.activity(sessionID, getUsername());

		debug("getHtml_displaydoublepdf:start");
		
		if(!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), "User has been logged out!", "");
			return "errorpage.jsp";
		}

		cannotCopy = (itemId < 0);
		cannotCopy = (itemID == null||itemID.length() <= 0);
		errorDetected = cannotCopy;
		debug("getHtml_displaydoublepdf, itemId="+itemID);			
		
		if(!errorDetected && 
		   getTopic() != null && getTopic().getTopicItemListView() != null)
		{
			dbl = getTopic().findDoubleItem(itemID);
			if(dbl == null) {
				errmessid = "objectNotFoundDouble";
				debug("getHtml_displaydoublepdf dblobj is null!");
				errorDetected = true;
			}
			else
				debug("getHtml_displaydoublepdf.PageIndex="+itemID+" dblobj="+dbl);
			
			if(!errorDetected && dbl != null)
			{
				if(!getTopic().isTreeFolderMode() && !dbl.hasCacheFile()){
					errmessid = "cacheFileMissing";
					debug("getHtml_displaydoublepdf cache status: PAGE_NOT_EXIST");
					errorDetected = true;
				}
				else if(BREAK_ON_BAD_STATUS && getTopic().isTreeFolderMode() && dbl.badStatus() && !dbl.emptyPages()){
					String msg = dbl.badStatusBubbleHelp(lang());
					debug("getHtml_displaydoublepdf, treeFolderMode: "+msg);
					errmessid = "";
					directerrmess = msg;
					errorDetected = true;
				}
			}
			
			if(!getTopic().isSpecDispMode())
			{
				debug("getHtml_displaydoublepdf. NOT isSpecDispMode");
				
				ANpagePool pool = getTopic().getDataPool();
				if(!errorDetected && dbl != null && pool != null)
				{
					//copy the double item into the data pool:
					if(sd != null && sd.srvConn() != null)
					{
						if(getTopic() == null){
							errmessid = "noTopic";
							errorDetected = true;
						}
						else
						{
							debug("getHtml_displaydoublepdf, copying double item...");
							cannotCopy = !getTopic().copyDoubleItem
								(dbl, pool.getFullname());
							if(cannotCopy)
							{
								errmessid = "copyDoubleFailed";
								errorDetected = true;
							}
						}
					}//copy
					
					if(!errorDetected && dbl != null)
						debug("getHtml_displaydoublepdf.page="+ANencoding.decodeURIfromHTML(dbl.getPdfName()));
				}
				else
				{
					errmessid = "copyDoubleFailed";
					errorDetected = true;
				}
			}
			
		}//if getTopic has data
		else {
			errmessid = "noTopic";
			errorDetected = true;
		}
		
		if(errorDetected)
		{
			setSelectedItem(null);
			String serverErrorMsg = getTopic().getLastError();
			if(errmessid == null || errmessid.equals(""))
				errmessid = "???";
			String mes = getMsg(lang(), "Userdata", errmessid);
			if(directerrmess != null)
				mes = directerrmess;

			debug("getHtml_displaydoublepdf " + mes + " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes, serverErrorMsg);
			return "errorpage.jsp";
		}
		
		debug("getHtml_displaydoublepdf: DoubleSide-PDF");
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(dbl.getDisplayJSPName());
		
		String name = "";
		if(!getTopic().isSpecDispMode())
			name = pdfNameForDisplayJSP+"?x="+Math.random();
		else
		{
			debug("getHtml_displaydoublepdf: solbevio.jsp itemId="+itemID);
			name = "solbevio.jsp?topic=" + ANencoding.encodeIDforHTML(pdfNameForDisplayJSP) + "&pgcount=" + itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
		}
		debug("getHtml_displaydoublepdf Datei anzeigen... " + name);
		return name;
	}
	
	public void setFormcount(String formCount)
	{
		itemId=-1;
		itemId = Integer.parseInt(formCount);
		debug("setFormCount, ItemID: " + itemId);
	}
}
