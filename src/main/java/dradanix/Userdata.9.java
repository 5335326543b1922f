package dradanix;

import base.ANencoding;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import lists.ANplantList;
import lists.ANtopicErrorList;
import objects.ANftpObject;
import objects.ANnewNodeObject;
import objects.ANnfsObject;
import objects.ANplantObject;
import objects.ANtopicErrorObject;

public class Userdata implements Serializable

{

// variable declaration

	// gehoert dem Userdata topic
	private ANtopic to = null;
	
	// iPad Version?
	private boolean isIPad = false;
	

	// ==========================================================================================================

	public String getHtml_dialog() {
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog\">\n");
		buf.append("<div id=\"dialog\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog_title\">...Ohne Titel...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"anchor_for_dialog_content\">");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}
	
	
	// ==========================================================================================================

	public String getHtml_dialog2() {
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog2\">\n");
		buf.append("<div id=\"dialog2\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog2_title\">...Ohne Titel...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog2\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"anchor_for_dialog2_content\">");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}

	
	// ==========================================================================================================

	public String getHtml_dialog3() {
		StringBuffer buf = new StringBuffer();
		buf.append("<div id=\"container-dialog3\">\n");
		buf.append("<div id=\"dialog3\" class=\"yui-pe-content\">\n");
		buf.append("<div class=\"hd\" id=\"anchor_for_dialog3_title\">...no title...</div>\n");
		buf.append("<div class=\"bd\">\n");
		buf.append("<form name=\"dialog3\" action=\"dialog\" method=\"post\">\n");
		buf.append("<input type=\"hidden\" name=\"action\" value=\"commondialog\"/>\n");
		buf.append("<div id=\"reslayout\" >\n");
		buf.append("<div id=\"layout-center\">\n");
		buf.append("<div id=\"anchor_for_dialog3_content\">\n");
		buf.append("...still empty...");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</form>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		buf.append("</div>\n");
		return buf.toString();
	}
	
	


	// ==========================================================================================================
	private String getPlantListForHTML(ANplantList pl) {
		String s = "";
		String name = "";
		String sel = "";

		if (pl != null) {
			for (int i = 0; i < pl.size(); i++) {
				ANplantObject po = (ANplantObject) pl.get(i);
				if (po != null) {
					name = po.getName();
					sel = "";
					if (isIPad() && i == 0) sel = " selected=\"selected\"";
					s += "<option value=\"" + ANencoding.escapeHtmlEntity(name) + "\"" + sel + ">" +
					"&nbsp;&nbsp;" + ANencoding.escapeHtmlEntity(name) + "&nbsp;&nbsp;" +
					"</option>\n";
				}
			}
		}
		String onchange = "";
		String stylehidden = "";
		if (pl == null || pl.size() <= 0) stylehidden = " style=\"display:none\"";
		onchange = " onchange=\"printplant.onchange()\"";
		
		s = "  <select id=\"ftplist\" name=\"ftplist\" size=\"8\" " + onchange + stylehidden + ">\n" + s;
		s += "  </select>\n";
		return s;
	}

	// ==========================================================================================================

	public static String getPlantList_JSON(ANplantList pl) {
		StringBuffer buf = new StringBuffer();
		ANplantObject po = null;
		String server = "";
		String proddir = "";
		String user = "";
		String password = "";
		int transmode = -1;
		String asynctmpdir = "";

		if (pl != null && pl.size() > 0) {
			for (int i = 0; i < pl.size(); i++) {
				po = (ANplantObject) pl.get(i);
				if (po != null) {
					server = ""; proddir = ""; user = ""; password = ""; asynctmpdir = "";
					transmode = -1;
					if (po.ftpMethod()) {
						server = ((ANftpObject) po).getServername();
						proddir = ((ANftpObject) po).getProductionDir();
						user = ((ANftpObject) po).getUserName();
						password = ((ANftpObject) po).getPassword();
					} else { // nfs/cifs
						proddir = ((ANnfsObject) po).getProductionDir();
						transmode = ((ANnfsObject) po).getTransferMode();
						asynctmpdir = ((ANnfsObject) po).getAsyncTmpDir();
					}
					if (buf.length() > 0) buf.append(",");
					buf.append("{");
					buf.append("\"name\":\"" + escapeJs(po.getName()) + "\",");
					buf.append("\"method\":\"" + escapeJs(String.valueOf(po.getMethod())) + "\",");
					buf.append("\"server\":\"" + escapeJs(server) + "\",");
					buf.append("\"proddir\":\"" + escapeJs(proddir) + "\",");
					buf.append("\"user\":\"" + escapeJs(user) + "\",");
					buf.append("\"password\":\"" + escapeJs(password) + "\",");
					buf.append("\"transmode\":\"" + transmode + "\",");
					buf.append("\"asynctmpdir\":\"" + escapeJs(asynctmpdir) + "\"");
					buf.append("}");
				}
			}
			return "[" + buf.toString() + "]";
		} else {
			return "[]";
		}
	}
		
	// ==========================================================================================================
	private static String escapeJs(String s) {
		if (s == null) return "";
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	// ==========================================================================================================
	public String getPlantList_JSON() {
		if (to == null) return ("[]");
		return getPlantList_JSON(to.getPrintPlantList());
	}

	// ==========================================================================================================
	public String get_printplantconf(ANplantList pl) {

		String onclick = "";
		String onchange = "";
		String mytype = " type=\"submit\"";
		String mytype2 = " type=\"button\"";
		String imgtype = " type=\"image\"";
		String stylehidden = " style=\"display:none\"";
		String checked = "";

		StringBuffer buf = new StringBuffer();
		String title = "";
		buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantconf\"/>\n");

		// interessantere Info an JS
		buf.append("<input type=\"hidden\" name=\"plantlist\" value='" + getPlantList_JSON() + "'/>\n");
		
		buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
		buf.append("<tbody>\n");
		buf.append("<tr>\n");

		// Liste links
		buf.append("  <td rowspan=\"3\" valign=\"middle\">\n");
		buf.append(getPlantListForHTML(pl));
		buf.append("  </td>\n");

		// New and Copy button
		buf.append("  <td colspan=\"1\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.new") + "\"";
		onclick = " onclick=\"printplant.newbutton()\"";
		buf.append("<button" + mytype2 + " name=\"newftp\"" + title + onclick + ">\n");
		buf.append("  <img src=\"new24.png\" alt=\"" + getMsgHtml(lang(), "html.new") + "\">\n");
		buf.append("</button>\n");

		title = " title=\"" + getMsgHtml(lang(), "html.cpy") + "\"";
		onclick = " onclick=\"printplant.cpybutton()\"";
		buf.append("<button" + mytype2 + " name=\"cpyftp\"" + title + onclick + ">\n");
		buf.append("  <img src=\"copy24.png\" alt=\"" + getMsgHtml(lang(), "html.cpy") + "\">\n");
		buf.append("</button>\n");

		title = " title=\"" + getMsgHtml(lang(), "html.del") + "\"";
		title = "";
		buf.append("  </td>\n");
		buf.append("</tr>\n");
		buf.append("<tr>\n");

		buf.append("  <td colspan=\"1\">\n");
		buf.append("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialog-radios\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("  <td>\n");
		onchange = " onchange=\"printplant.inputchanged('method1')\"";
		checked = "";
		buf.append("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"1\">" + "NFS/CIFS");
		buf.append("  </td><td>\n");
		onchange = " onchange=\"printplant.inputchanged('method2')\"";
		checked = " checked=\"checked\"";
		buf.append("<input type=\"radio\" name=\"method\"" + onchange + checked + " value=\"2\">" + "FTP");
		buf.append("  </td>\n");

		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");
		buf.append("  </td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("  <td colspan=\"1\">\n");
		buf.append("  <table  class=\"dialog-table\" style=\"display:inline\" id=\"dialogbox0\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
		buf.append(getMsgHtml(lang(), "html.selectitem") + "\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");

		buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox1\">\n");
		buf.append("  <tbody>\n");
		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsname\">" + getMsgHtml(lang(), "html.ftpname") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('nfsname')\"";
		buf.append("  <input id=\"nfsname\" name=\"nfsname\" type=\"text\" readonly=\"readonly\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append(" value=\"" + getMsgHtml(lang(), "html.newelement") + "\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfstransmode\">" + getMsgHtml(lang(), "html.nfstransmode") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n"); 
		onchange = " onchange=\"printplant.inputchanged('nfstransmode')\"";
		checked = "";
		buf.append("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"2\">" + getMsgHtml(lang(), "html.syncmode"));
		checked = " checked=\"checked\"";
		buf.append("<input type=\"radio\" name=\"nfstransmode\"" + onchange + checked + stylehidden + " value=\"1\">" + getMsgHtml(lang(), "html.asyncmode"));
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsasynctmpdir\">" + getMsgHtml(lang(), "html.nfsasyncdir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('nfsasynctmpdir')\"";
		buf.append("  <input id=\"nfsasynctmpdir\" name=\"nfsasynctmpdir\" type=\"text\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		
		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"nfsproddir\">" + getMsgHtml(lang(), "html.nfsproddir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpproddir_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('nfsproddir')\"";
		buf.append("  <input id=\"nfsproddir\" name=\"nfsproddir\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		
		buf.append("  </tbody></table>\n");

		
		
		
		
		buf.append("  <table class=\"dialog-table\"" + stylehidden + " id=\"dialogbox2\">\n");
		buf.append("  <tbody>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpname\">" + getMsgHtml(lang(), "html.ftpname") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('ftpname')\"";
		buf.append("  <input id=\"ftpname\" name=\"ftpname\" type=\"text\" readonly=\"readonly\"" + stylehidden
				+ " size=\"25\"" + title + onchange);
		buf.append(" value=\"" + getMsgHtml(lang(), "html.newelement") + "\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpserver\">" + getMsgHtml(lang(), "html.ftpserver") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpserver_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpserver')\"";
		buf.append("  <input id=\"ftpserver\" name=\"ftpserver\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpproddir\">" + getMsgHtml(lang(), "html.ftpproddir") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpproddir_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpproddir')\"";
		buf.append("  <input id=\"ftpproddir\" name=\"ftpproddir\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftpuser\">" + getMsgHtml(lang(), "html.ftpuser") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = " title=\"" + getMsgHtml(lang(), "html.ftpuser_info") + "\"";
		onchange = " onchange=\"printplant.inputchanged ('ftpuser')\"";
		buf.append("  <input id=\"ftpuser\" name=\"ftpuser\" type=\"text\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");

		buf.append("<tr>\n");
		buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
		buf.append("  <label for=\"ftppw\">" + getMsgHtml(lang(), "html.ftppassword") + ":</label>");
		buf.append("</td>\n");
		buf.append("<td align=\"left\">\n");
		title = "";
		onchange = " onchange=\"printplant.inputchanged ('ftppw')\"";
		buf.append("  <input id=\"ftppw\" name=\"ftppw\" type=\"password\"" + stylehidden + " size=\"25\""
				+ title + onchange);
		buf.append("   value=\"\"/>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("  </tbody></table>\n");

		buf.append("  </td>\n");
		buf.append("</tr>\n");

		buf.append("</tbody></table>");
		return buf.toString();
	}

	// ==========================================================================================================
	public String getHtml_printplantconf() {
		if (to == null) return null;
		return get_printplantconf(to.getPrintPlantList());
	}

	// ==========================================================================================================
	public String get_printplantselect(String selectednames, boolean fromparent) {
		StringBuffer buf = new StringBuffer();

		String onchange = "";
		String stylehidden = " style=\"display:none\"";
		String styleinline = " style=\"display:inline\"";
		String checked = "";

		buf.append("<input type=\"hidden\" name=\"content\" value=\"printplantselect\"/>\n");

		ANnewNodeObject obj = getTopic().getNewNode();
		if (obj == null)
			return "";
		Vector range = obj.getFTPdestinationRange();
		Vector values = obj.getFTPdestination();
		if (range != null && range.size() > 0) {

			// sort ascending
			Collections.sort(range, new Comparator() {
				public int compare(Object o1, Object o2) {
					String s1 = ((String) o1).toLowerCase();
					String s2 = ((String) o2).toLowerCase();
					return s1.compareTo(s2);
				}
			});

			buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");
			buf.append("<tr>\n");

			// info wenn von gehobene liste verwendet wird
			buf.append("  <td colspan=\"1\">\n");
			if (fromparent) {
				buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox10\">\n");
			} else {
				buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox10\">\n");
			}
			buf.append("  <tbody>\n");
			buf.append("<tr>\n");
			buf.append("<td align=\"center\" nowrap=\"nowrap\">\n");
			buf.append("<div class=\"newnode-mess\">" + getMsgHtml(lang(), "html.valuefromparent") + "</div>\n");
			buf.append("</td>\n");
			buf.append("</tr>\n");
			buf.append("  </tbody></table>\n");

			// Checkboxes mit den Namen
			if (fromparent) {
				buf.append("  <table  class=\"dialog-table\"" + stylehidden + " id=\"dialogbox11\">\n");
			} else {
				buf.append("  <table  class=\"dialog-table\"" + styleinline + " id=\"dialogbox11\">\n");
			}
			buf.append("  <tbody>\n");

			for (int i = 0; i < range.size(); i++) {
				String name = (String) range.get(i);
				if (name != null && name.length() > 0) {
					String chk = "";
					if (selectednames != null) {
						// aus uebergebener Namensliste
						if (selectednames.length() > 0 && nameIsInString(name, selectednames)) {
							chk = " checked=\"checked\"";
						}
					} else {
						// aus Daten
						if (nameIsInValues(name, values))
							chk = " checked=\"checked\"";
					}
					onchange = " onchange=\"newnodes.checkbuttonchanged('" + escapeJs(name) + "')\"";
					buf.append("<tr><td>\n");
					buf.append("<input type=\"checkbox\"" + chk + onchange + " name=\"plantsel[]\"" + " value=\""
							+ ANencoding.escapeHtmlEntity(name) + "\" />");
					buf.append("</td><td>");
					buf.append(ANencoding.escapeHtmlEntity(name));
					buf.append("</td></tr>\n");
				}

			}
			buf.append("  </tbody></table>\n");
			buf.append("  </td>\n");
			buf.append("</tr>\n");
			buf.append("</table>");
		}
		return buf.toString();
	}

	// ==========================================================================================================
	public String getHtml_printplantselect(String selectednames, boolean fromparent) {
		if (to == null) return null;
		return get_printplantselect(selectednames, fromparent);
	}

	private static String emitErrorListTableHead(ANtopicErrorList tel) {
		String s = "";
		boolean sel = false;
		String disabled = "";
		String title = "";
		String classstr = "";
		String onclick = "";
		
		s += "<THEAD>\n";
		s += "<TR>\n";
		for (int i = 0; i < tel.getColumnNum(); i++) {
			sel = tel.isSelectedColumn(i);
			disabled = "";
			onclick = "";
			classstr = "";
			title = ANencoding.escapeHtmlEntity(tel.getColumnDesc(i));
			if (i >= 0 && i <= 9){
				onclick = " onclick=\"xmlhttp.topicErrorNewSort('sortid_" + i + "')\"";
			} else {
				disabled = " disabled=\"disabled\"";
			}
			if (sel) { classstr = "dialog-table-column-selected"; }
			else { classstr = "dialog-table-column"; }

			s += "<TD class=\"dialog-table-header\" align=\"center\" title=\"" + title + "\">";
			if (sel) {
				s += "       <u>\n";
			}
			if (i > 0) s += "<div align=\"center\">";
			s += 
				"         <input class=\"" + classstr + "\"" + 
				disabled + 
				" type=\"button\" value=\"" + 
				ANencoding.escapeHtmlEntity(tel.getColumnDispname(i)) + "\"" +
				" name=\"sortid_"+ i + "\"" +
				onclick + "/>\n";
			if (i > 0) s += "</div>";
			if (sel) {
				s += "       </u>\n";
			}
			s += "</TD>\n";
		}
		s += "</TR>\n";
		s += "</THEAD>\n";
		
		return s;
	}
	
	private String emitError (ANtopicErrorObject teo, int inx) {
		String s = "";
		String title = "";
		
		if (teo.isError(inx)){
			title += teo.getErrorDateAsString(inx, lang());
			s += "<img src=\"flash-bgred_tiny.png\"/>";
		} else {
			s += "&nbsp;";
		}
		return("<TD title=\"" + title + "\"><div align=\"center\">\n" + s + "</div></TD>\n");
	}
	
}
