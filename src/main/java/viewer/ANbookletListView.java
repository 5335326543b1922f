package viewer;

import base.ANencoding;

import dradanix.Userdata;

import java.io.Serializable;

import lists.ANbookletList;

import objects.ANbookletObject;

/**
 * HTML of an order's booklet list: one line per booklet with its name, date, upload status
 * and a button that opens it. With JavaScript the button calls
 * <code>xmlhttp.bookletSelect(id)</code>; without, it links to
 * <code>dradanix_displaybookletpdf.jsp?pgcount=&lt;count&gt;</code>.
 */
public class ANbookletListView implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private Userdata ud = null;

  //=====================================================================
  // constructors
  //=====================================================================

  /**
   * @param ud          the user's session data
   * @param bookletlist the booklets to show (not kept: getHtml takes them)
   * @param pager       the pager over the booklets (not kept: getHtml takes it)
   * @param specMode    special display mode (Solbevio; not kept)
   */
  public ANbookletListView(Userdata ud, ANbookletList bookletlist, ANlistPager pager, boolean specMode) {
    this.ud = ud;
  }

  //=====================================================================
  // class methods
  //=====================================================================

  private static String esc(String s) {
    if (s == null) return "";
    return ANencoding.escapeHtmlEntity(s);
  }

  private static String jsEsc(String s) {
    if (s == null) return "";
    return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @return the table of the booklets in the pager's current block
   */
  public String getHtml(Userdata ud, ANbookletList list, ANlistPager pager) {
    if (ud != null) this.ud = ud;
    String lang = this.ud.lang();
    boolean withJS = this.ud.withJavaScript();

    if (list == null || list.size() <= 0) {
      return "";
    }
    int from = 0;
    int to = list.size();
    if (pager != null) {
      pager.setListSize(list.size());
      from = pager.firstIndex();
      to = pager.endIndex();
    }

    StringBuffer buf = new StringBuffer();
    buf.append("<table class=\"booklet-table\" border=\"1\" rules=\"all\" frame=\"box\">\n<tbody>\n");
    for (int i = from; i < to; i++) {
      ANbookletObject obj = (ANbookletObject) list.get(i);
      if (obj == null) continue;
      buf.append("<tr>");
      buf.append("<td title=\"" + Userdata.getMsgHtml(lang, "filename") + ": '" + esc(obj.getFilename()) + "'\">");
      buf.append(esc(obj.getDisplayName()));
      buf.append("</td>");
      buf.append("<td title=\"" + Userdata.getMsgHtml(lang, "bookletDate") + "\" nowrap=\"nowrap\">");
      buf.append(obj.getActualDate(lang));
      buf.append("</td>");
      buf.append("<td title=\"" + obj.getUploadStatusTitle(lang) + "\">");
      buf.append(obj.getHtmlStatusIcon(lang));
      buf.append("</td>");
      buf.append("<td><div align=\"center\">");
      if (withJS) {
        buf.append("<input type=\"button\" name=\"booklet_" + i + "\"" +
                   " value=\"" + Userdata.getMsgHtml(lang, "html.open") + "\"" +
                   " onclick=\"xmlhttp.bookletSelect('" + jsEsc(obj.getId()) + "')\"/>");
      } else {
        buf.append("<a href=\"dradanix_displaybookletpdf.jsp?pgcount=" + obj.getCount() + "\">" +
                   Userdata.getMsgHtml(lang, "html.open") + "</a>");
      }
      buf.append("</div></td>");
      buf.append("</tr>\n");
    }
    buf.append("</tbody></table>\n");
    return buf.toString();
  }

}
