package dradanix;
import base.ANencoding;
import base.PageRange;
import java.io.Serializable;

import lists.ANbookletList;
import lists.ANtopicErrorList;

import objects.ANbookletObject;
import objects.ANitemObject;
import objects.ANtopicErrorObject;

import tordano.Flatplan;
import tordano.FlatplanObject;
import tordano.FlatplanSlots;

import tree.ANtree;

public class Userdata implements Serializable {
	private ANtopic to = null;
	private boolean isSafari = false;
	private boolean isIPad = false;
	private boolean isMac = false;

	/*
	 * topicerrorlist
	 */

	public String get_topicerrorlist(ANtopicErrorList tel) {
		if (tel == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		ANtopicErrorObject teo = null;
		buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitErrorListTableHead(tel));
		buf.append("<tbody>\n");
		int columnCount = tel.getColumnNum();
		for (teo = tel.getFirstError(); teo != null; teo = tel.getNextError()) {
			buf.append("<TR>\n");
			if (columnCount > 0) {
				buf.append("<TD>\n");
				buf.append(ANencoding.escapeHtmlEntity(teo.getFilename()));
				buf.append("</TD>\n");
			}
			if (columnCount > 1) {
				buf.append("<TD><DIV align=\"center\">\n");
				buf.append(teo.getPageNum());
				buf.append("</DIV></TD>\n");
			}
			for (int i = 2; i < columnCount; i++) {
				buf.append(emitError(teo, i - 2));
			}
			buf.append("</TR>\n");
		}
		buf.append("<TR>\n");
		buf.append("<TD colspan=\"" + columnCount + "\"><DIV align=\"center\">\n");
		buf.append("<input type=\"button\" value=\"" + getMsgHtml(lang(), "html.reload") + "\""
				+ " onclick=\"xmlhttp.topicErrorReload()\" />\n");
		buf.append("</DIV></TD>\n");
		buf.append("</TR>\n");
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	public String getHtml_topicerrorlist() {
		if (to == null) {
			return null;
		}
		return get_topicerrorlist(to.getTopicErrorList());
	}

	public String getHtml_topicerrorlist_title() {
		String topicdesc = "";
		if (getTopic() != null) {
			topicdesc = " [" + getTopic().getTopicDesc() + "]";
		}
		return "<h3>" + getMsgHtml(lang(), "topicerrorlist") + topicdesc + "</h3>";
	}

	/*
	 * topicerrorlist, empty table container only
	 */

	public String get_topicerrorlist4(ANtopicErrorList tel) {
		if (to == null) {
			return null;
		}
		if (tel == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"topicerrorlist\"/>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<div id=\"mytable\"></div>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	/*
	 * Tree
	 */

	public boolean enableTreeContextMenu() {
		return withJavaScript();
	}

	public boolean enableNotes() {
		return false;
	}

	public String getHtml_treefolder_msg() {
		if (!enableTreeContextMenu() || isIPad()) {
			return "";
		}
		String title = "";
		if (isSafari() || isMac()) {
			return "<div class=\"tree-message\"" + title + ">" + getMsgHtml(lang(), "html.menumessage_safari") + "</div>";
		} else {
			return "<div class=\"tree-message\"" + title + ">" + getMsgHtml(lang(), "html.menumessage") + "</div>";
		}
	}

	/*
	 * Dateibogenliste
	 */

	private String startTable(String sheetname, String rangestr, int level) {
		String s = "";
		String id = "";
		if (level > 0) {
			id = " id=\"sheetassi-level" + level + "\"";
		}
		s += "<table class=\"sheetassi-table\"" + id + " cellspacing=\"5\" cellpadding=\"5\">\n";
		s += "<tr>\n";
		s += "<td><DIV class=\"sheetassi-sheetnr\">Bogen&nbsp;" + sheetname + "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>Seiten&nbsp;" + rangestr + "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>";
		return s;
	}

	private String endTable() {
		String s = "";
		s += "</DIV></td>";
		s += "</tr>\n";
		s += "</table>\n";
		return s;
	}

	private String endTable(String rangestr) {
		String s = "";
		s += "</DIV></td>\n";
		s += "</tr>\n";
		s += "<tr>\n";
		s += "<td><DIV>Seiten&nbsp;" + rangestr;
		s += endTable();
		return s;
	}

	private int displaySheetAssi(Flatplan fp, int sheetinx, int maxsheets, int level, StringBuffer buf) {
		if (sheetinx >= maxsheets || fp == null) {
			return sheetinx;
		}
		String leftrange = null;
		String rightrange = null;
		PageRange range = fp.getPageRangeForSheet(sheetinx);
		String sheetname = fp.getSheetName(sheetinx);
		if (range.pageNums() > 0) {
			leftrange = range.leftRange();
			String rangestr = fp.rangeStringToPgNumString(leftrange);
			buf.append(startTable(sheetname, rangestr, level));
		}
		int mode = -1;
		if (sheetinx + 1 < maxsheets) {
			mode = fp.getSheetMode(sheetinx + 1);
		}
		if (mode == 1) {
			// the next sheet is nested inside this one
			sheetinx = displaySheetAssi(fp, sheetinx + 1, maxsheets, level + 1, buf);
		}
		if (range.pageNums() > 0) {
			rightrange = range.rightRange();
			if (rightrange != null) {
				String rangestr = fp.rangeStringToPgNumString(rightrange);
				buf.append(endTable(rangestr));
			} else {
				buf.append(endTable());
			}
		}
		return sheetinx;
	}

	public String getHtml_displaySheetAssi(String clickednodeid) {
		String name = null;
		int sheets;
		int pages;
		int sheetinx;
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"displaysheetassi\"/>\n");
		Flatplan fp = getFlatplan();
		if (getTopic() != null) {
			fp = getTopic().loadFlatplan(clickednodeid, false);
			if (fp == null) {
				debug("getHtml_displaySheetAssi: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				getTopic().topicData().setFlatplan(fp);
			}
		}
		if (fp != null) {
			name = fp.getDisplayName();
			pages = fp.getPages();
			buf.append("<center><b>" + ANencoding.escapeHtmlEntity(name) + "</b> [ " + pages + " "
					+ getMsg(lang(), "html.pages") + " ]" + "</center>\n");
			sheets = fp.numberOfSheets();
			sheetinx = -1;
			while (sheetinx < sheets - 1) {
				sheetinx = displaySheetAssi(fp, sheetinx + 1, sheets, 0, buf);
			}
		}
		return buf.toString();
	}

	/*
	 * List for Flatplan Contents
	 */

	private String emitFPContentListTableHead(Flatplan fp) {
		if (fp == null || fp.getSlots() == null || fp.getSlots().getColumns() <= 0) {
			return "";
		}
		String s = "";
		boolean sel = false;
		boolean selectable = true;
		String classstr = "";
		String title = "";
		String disabled = "";
		String onclick = "";
		String size = "";
		FlatplanSlots sl = fp.getSlots();
		// column widths
		s += "<THEAD>\n";
		s += "  <colgroup>";
		for (int i = 0; i < sl.getColumns(); i++) {
			size = sl.getColumnWidth(i);
			if (size != null && size.length() > 0) {
				s += "    <col width=\"" + size + "\">";
			} else {
				s += "    <col>";
			}
		}
		s += "  </colgroup>";
		s += "<TR>\n";
		for (int i = 0; i < sl.getColumns(); i++) {
			sel = sl.getColumnIsSelected(i);
			title = sl.getColumnDesc(lang(), i);
			selectable = true;
			if (selectable) {
				onclick = " onclick=\"xmlhttp.contentListNewSort('sortid_" + i + "')\"";
			} else {
				disabled = " disabled=\"disabled\"";
			}
			if (sel) {
				classstr = "dialog-table-column-selected";
			} else {
				classstr = "dialog-table-column";
			}
			s += "<TD class=\"dialog-table-header\" align=\"center\" title=\""
					+ title + "\">";
			if (sel) {
				s += "       <u>\n";
			}
			s += "         <input class=\"" + classstr + "\"" + disabled
					+ " type=\"button\""
					+ " value=\"" + ANencoding.escapeHtmlEntity(sl.getColumnDispname(lang(), i)) + "\""
					+ " name=\"sortid_" + i + "\""
					+ onclick
					+ "/>\n";
			if (sel) {
				s += "       </u>\n";
			}
			s += "</TD>\n";
		}
		s += "</TR>\n";
		s += "</THEAD>\n";
		return s;
	}

	public String get_flatplancontentlist(Flatplan fp) {
		if (fp == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		FlatplanObject obj = null;
		buf.append("<input type=\"hidden\" name=\"content\" value=\"flatplancontentlist\"/>\n");
		String fpname = fp.getDisplayName();
		int pages = fp.getPages();
		if (!isIPad() && !getSmallSize()) {
			buf.append("<center><b>" + ANencoding.escapeHtmlEntity(fpname) + "</b> [ " 
					+ pages + " "
					+ getMsg(lang(), "html.pages") + " ]" + "</center>\n");
		}
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\">");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitFPContentListTableHead(fp));
		buf.append("<tbody>\n");
		boolean passedDown = false;
		String path = "";
		String name = "";
		String pgnumstr = "";
		String sheetname = "";
		String contentname = "";
		ANitemObject item = null;
		 for (int index = 0; index < fp.getPages(); index++) {
			 obj = fp.search(index);
			 if (obj != null) {
					if (obj.getSheetIndex() >= 0) {
						sheetname = fp.getSheetName(obj.getSheetIndex());
					} else {
						sheetname = "";
					}
					if (obj.getPageContentTypeValid()) {
						contentname = obj.getDisplayName(lang());
					} else {
						contentname = getMsgHtml(lang(), "ANpageContentType", "unknown");
					}
					if (obj.getPagina() != null && obj.getPagina().length() > 0) {
						pgnumstr = obj.getPagina();
					} else {
						pgnumstr = "" + (index + 1);
					}
					passedDown = false;
					path = "";
					name = "";
					if (obj.hasAssignment()) {
						item = obj.getAssignment();
						debug("get_flatplancontentlist, item=" + item);
						if (item != null) {
							passedDown = fp.isPassedDown(item);
						} else {
							passedDown = obj.getIsPassedDown();
						}
						path = obj.getTopicname();
						ANtree tree1 = getTopic().getTree();
						if (tree1 != null) {
							path = tree1.searchDescPath(obj.getTopicname());
						}
						name = obj.getItemname();
					}
					buf.append("<TR>\n");
					buf.append("<TD><DIV align=\"center\">\n");
					buf.append("" + pgnumstr);
					buf.append("</DIV></TD>\n");
					buf.append("<TD><DIV align=\"center\">\n");
					if (sheetname != null && sheetname.length() > 0) {
						buf.append(sheetname);
					} else {
						buf.append("");
					}
					buf.append("</DIV></TD>\n");
					buf.append("<TD nowrap=\"nowrap\"><DIV align=\"center\">\n");
					buf.append(contentname);
					buf.append("</DIV></TD>\n");
					buf.append("<TD width=\"12px\"><DIV align=\"center\">\n");
					if (passedDown) {
						buf.append("<img src=\"master_M.png\" title=\"" + 
								getMsgHtml(lang(), "ANitemListView", "balloon.frommaster") + "\"" + 
								" border=\"0\" height=\"12px\">\n");
					} else {
						buf.append("");
					}
					buf.append("</DIV></TD>\n");
					buf.append("<TD nowrap=\"nowrap\">\n");
					buf.append(ANencoding.escapeHtmlEntity(path));
					buf.append("</TD>\n");
					buf.append("<TD>\n");
					buf.append(ANencoding.escapeHtmlEntity(name));
					buf.append("</TD>\n");
					buf.append("</TR>\n");
				}
		 }
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	public String getHtml_flatplancontentlist(String clickednodeid) {
		StringBuffer buf = new StringBuffer();
		Flatplan fp = getFlatplan();
		if (getTopic() != null) {
			fp = getTopic().loadFlatplan(clickednodeid, false);
			if (fp == null) {
				debug("getHtml_flatplancontentlist: cannot load flat plan (old ANserver? old plan syntax?)");
			} else {
				fp.setSlotCols(getSlotColumns());
				fp.setItemlistCols(getPagePoolColumns());
				setFlatplan(fp);
				getTopic().topicData().setFlatplan(fp);
			}
		}
		if (fp != null) {
			String name = fp.getDisplayName();
			debug("getHtml_flatplancontentlist, name=" + name);
			buf.append(get_flatplancontentlist(fp));
		}
		return buf.toString();
	}

	/*
	 * Preprint Booklet list
	 */

	public String emitPPBookletListTableHead() {
		String s = "";
		s += "<THEAD>\n";
		s += "  <colgroup>";
		s += "    <col width=\"84%\">";
		s += "    <col width=\"10%\">";
		s += "    <col width=\"1%\">";
		s += "    <col width=\"5%\">";
		s += "  </colgroup>";
		s += "</THEAD>\n";
		return s;
	}

	public String getHtml_preprintbookletlist(String clickednodeid) {
		StringBuffer buf = new StringBuffer();
		buf.append("<input type=\"hidden\" name=\"content\" value=\"preprintbookletlist\"/>\n");
		ANbookletList bl = getTopic().getBooklets();
		if (bl == null) {
			return "";
		}
		String classstr = "";
		String title = "";
		String disabled = "";
		String onclick = "";
		String id = "";
		String name = "";
		String filename = "";
		if (!isIPad() && !getSmallSize()) {
			buf.append("<div style=\"margin: 5px;\"><center>");
		}
		buf.append("<table class=\"dialog-table\" border=\"1\" rules=\"all\" frame=\"box\">\n");
		buf.append(emitPPBookletListTableHead());
		buf.append("<tbody>\n");
		for (int i = 0; i < bl.size(); i++) {
			buf.append("<tr>");
			ANbookletObject obj = (ANbookletObject) bl.get(i);
			if (obj != null) {
				id = obj.getId();
				name = obj.getDisplayName();
				filename = obj.getFilename();
				onclick = " onclick=\"xmlhttp.bookletSelect('" + id + "')\"";
				title = " title=\"" + getMsgHtml(lang(), "filename") + ": '" 
						+ ANencoding.escapeHtmlEntity(filename) + "'\"";
				buf.append("<td" + title + ">");
				buf.append(ANencoding.escapeHtmlEntity(name));
				buf.append("</td>");
				title = " title=\"" + getMsgHtml(lang(), "bookletDate") + "\"";
				buf.append("<td" + title + " nowrap=\"nowrap\">");
				buf.append(obj.getActualDate(lang()));
				buf.append("</td>");
				title = " title=\"" + obj.getUploadStatusTitle(lang()) + "\"";
				buf.append("<td" + title + ">");
				buf.append(obj.getHtmlStatusIcon(lang()));
				buf.append("</td>");
				title = "";
				buf.append("<td><DIV align=\"center\">");
				buf.append("<input class=\"" + classstr + "\"" + disabled
						+ title + " type=\"button\""
						+ " value=\"" + getMsgHtml(lang(), "html.open") + "\""
						+ " name=\"booklet_" + i + "\""
						+ onclick
						+ "/>\n");
				buf.append("</DIV></td>");
			}
			buf.append("</tr>");
		}
		buf.append("</tbody></table>\n");
		if (!isIPad() && !getSmallSize()) {
			buf.append("</center></div>");
		}
		return buf.toString();
	}

}
