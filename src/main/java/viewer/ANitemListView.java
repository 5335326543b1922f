package viewer;

import base.ANencoding;
import base.ANlogger;
import base.LanguageBundle;

import dradanix.ANtopic;
import dradanix.Userdata;

import java.io.Serializable;
import java.util.Vector;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANstatusObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 * HTML of a topic's item list: items as icons or as text lines, single or
 * double pages (spreads), one table per form, the balloon contents and the
 * page pool of the flatplan editor.
 * <p>
 * Every item is a DIV with the item's DIV id; its content is
 * {@link #innerHtmlItem(ANitemList, ANitemObject)}, so that an update can
 * replace it (<code>###&lt;DIVId&gt;:&lt;html&gt;</code>). The selection
 * toggle of an item sits in an element with the item's unique id. A double
 * page sits in a cell with the id <code>statcol_&lt;DIVId&gt;</code> that
 * carries its status colour.
 * <p>
 * Actions the HTML sends: <code>selectitem:&lt;count&gt;</code> (menu servlet,
 * toggles the item or double page with that count), the pager buttons
 * <code>scrolllist-start</code>, <code>scrolllist-one-backward</code>,
 * <code>scrolllist-one-forward</code>, <code>scrolllist-end</code> (form
 * submits of the paged list), and to the servlet <code>tordano</code>:
 * <code>selectpoolitem:&lt;count&gt;</code>, <code>selectslot:&lt;index&gt;</code>
 * and <code>removeslot:&lt;index&gt;</code>. Pool items are draggable and carry
 * their item id in <code>data-itemid</code>. An item opens with
 * <code>dradanix_displaypdf.jsp?pgcount=&lt;count&gt;&amp;pgid=&lt;id&gt;</code>, a
 * double page with <code>dradanix_displaydoublepdf.jsp</code> and the same
 * parameters.
 */
public class ANitemListView implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final String sectionN = "ANitemListView";

  /** image shown when an item has no overview image */
  protected static final String EMPTY_IMAGE = "empty_image.png";

  /** tile types: where the image sits beside the text */
  public static final int TILE_IMAGE_TOP    = 0;
  public static final int TILE_IMAGE_RIGHT  = 1;
  public static final int TILE_IMAGE_BOTTOM = 2;
  public static final int TILE_IMAGE_LEFT   = 3;

  //=====================================================================
  // instance fields
  //=====================================================================

  /** true: items as icons, false: items as text lines */
  public boolean asIcon = false;

  protected Userdata ud = null;
  protected ANitemList itemlist = null;
  protected ANlistPager pager = null;
  private ANdoubleList doublelist = null;

  private boolean dispAsDouble = false;
  private boolean imgBalloontips = true;
  private boolean pdfInNewWindow = false;
  private boolean formsSeparated = false;
  private int itemTileType = TILE_IMAGE_TOP;
  private int specDispMode = -1;
  private int topicType = -1;
  private int dispCols = 1;

  //=====================================================================
  // constructors
  //=====================================================================

  /**
   * @param ud             the user's session data
   * @param itemlist       the items to show
   * @param pager          the pager over the items
   * @param specMode       special display mode (Solbevio; not kept)
   * @param dispAsDouble   show double pages
   * @param imgBalloontips emit balloon contents
   */
  public ANitemListView(Userdata ud, ANitemList itemlist, ANlistPager pager, boolean specMode,
                        boolean dispAsDouble, boolean imgBalloontips) {
    this.ud = ud;
    this.itemlist = itemlist;
    this.pager = pager;
    this.dispAsDouble = dispAsDouble;
    this.imgBalloontips = imgBalloontips;
    if (pager != null) {
      dispCols = pager.dispColumns();
    }
  }

  //=====================================================================
  // class methods
  //=====================================================================

  private static void debug(String msg) {
    ANlogger.debug("ANitemListView: " + msg);
  }

  protected static String getMsgHtml(String lang, String msgID) {
    return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
  }

  /** HTML-escaped text, "" for null */
  protected static String esc(String s) {
    if (s == null) return "";
    return ANencoding.escapeHtmlEntity(s);
  }

  /**
   * @return URL of the item's overview image, or the empty image
   */
  protected static String ovwUrl(ANitemObject obj) {
    if (obj == null) return EMPTY_IMAGE;
    String name = obj.getOvwName();
    if (name == null || name.length() <= 0) return EMPTY_IMAGE;
    return ANencoding.encodeURIforHTML(name);
  }

  /**
   * One page of a flatplan slot: image, name, marks and the controls that select or remove it.
   *
   * @param obj        the slot
   * @param title      balloon text (topic/item)
   * @param lang       language
   * @param withImage  show the page's overview image
   * @param removable  the page may be removed (and dragged) from the slot; false for locked slots
   * @param slotindex  index of the slot, sent with the actions
   * @param withStatus show a bar in the page's status colour
   * @param selectable show the selection toggle
   * @param withLabel  show the item's name
   * @param width      image width in pixels, -1: natural size
   * @param height     image height in pixels, -1: natural size
   * @param passedDown the page comes from the master (marked with the master icon)
   * @return HTML code
   */
  public static String emitIconElement_flatplan_Slot(FlatplanObject obj, String title, String lang,
                                                     boolean withImage, boolean removable, int slotindex,
                                                     boolean withStatus, boolean selectable,
                                                     boolean withLabel, int width, int height,
                                                     boolean passedDown) {
    StringBuffer buf = new StringBuffer();
    ANitemObject item = (obj != null) ? obj.getAssignment() : null;

    buf.append("<div class=\"slot-item\" id=\"slotitem_" + slotindex + "\"");
    if (title != null && title.length() > 0) {
      buf.append(" title=\"" + esc(title) + "\"");
    }
    if (removable) {
      buf.append(" draggable=\"true\" data-slotindex=\"" + slotindex + "\"");
    }
    buf.append(">\n");

    if (selectable) {
      String checked = (obj != null && obj.selected()) ? " checked=\"checked\"" : "";
      buf.append("<input type=\"checkbox\" class=\"slot-toggle\"" + checked +
                 " onclick=\"xmlhttp.sendActionTo('tordano', 'selectslot:" + slotindex + "')\"/>\n");
    }
    if (passedDown) {
      buf.append("<img src=\"master_M.png\" title=\"" + getMsgHtml(lang, "balloon.frommaster") + "\"" +
                 " border=\"0\" height=\"12px\"/>\n");
    }
    if (removable) {
      buf.append("<a href=\"#\" class=\"slot-remove\" title=\"" + getMsgHtml(lang, "balloon.remove") + "\"" +
                 " onclick=\"xmlhttp.sendActionTo('tordano', 'removeslot:" + slotindex + "'); return false;\">" +
                 "&times;</a>\n");
    }
    if (withImage) {
      String pagina = (obj != null) ? obj.getPagina() : "";
      buf.append("<br/><img class=\"slot-img\" src=\"" + ovwUrl(item) + "\"");
      if (width > 0) buf.append(" width=\"" + width + "\"");
      if (height > 0) buf.append(" height=\"" + height + "\"");
      buf.append(" alt=\"" + esc(pagina) + "\"/>\n");
    }
    if (withLabel) {
      String name = (obj != null) ? obj.getItemname() : null;
      if ((name == null || name.length() <= 0) && item != null) {
        name = item.getFilename();
      }
      buf.append("<div class=\"slot-label\">" + esc(name) + "</div>\n");
    }
    if (withStatus && item != null) {
      buf.append("<div class=\"slot-status\"" + colorStyle(item.statusColor()) + ">&nbsp;</div>\n");
    }
    buf.append("</div>\n");
    return buf.toString();
  }

  /** style attribute with the background colour, "" without colour */
  protected static String colorStyle(String color) {
    if (color == null || color.length() <= 0) return "";
    return " style=\"background-color:" + color + ";\"";
  }

  //=====================================================================
  // instance methods: settings
  //=====================================================================

  /**
   * Shows the items as text lines.
   *
   * @param lines lines per block (1000 and more: all lines)
   */
  public void setAsText(int lines) {
    asIcon = false;
    dispCols = (ud != null) ? ud.getPageListDispCols() : 1;
    if (dispCols < 1) dispCols = 1;
    if (pager != null) {
      pager.setDispLen(lines);
      pager.setDispColumns(dispCols);
    }
  }

  /**
   * Shows the items as icons.
   *
   * @param lines lines per block (1000 and more: all lines)
   * @param cols  icons per line
   */
  public void setAsIcon(int lines, int cols) {
    asIcon = true;
    dispCols = (cols < 1) ? 1 : cols;
    if (pager != null) {
      pager.setDispLen(lines);
      pager.setDispColumns(dispCols);
    }
  }

  /**
   * @return true when the items are shown as icons
   */
  public boolean getAsIcon() {
    return asIcon;
  }

  /**
   * @return items per line
   */
  public int getDispCols() {
    return dispCols;
  }

  /** Shows double pages (spreads). */
  public void setDispAsDoublePages() {
    dispAsDouble = true;
    generateDouble(itemlist);
  }

  /** Shows single pages. */
  public void setDispAsSinglePages() {
    dispAsDouble = false;
  }

  /**
   * @return true when double pages are shown
   */
  public boolean getDispAsDoublePages() {
    return dispAsDouble;
  }

  /** Switches the balloon contents on or off. */
  public void setImgBalloontips(boolean on) {
    imgBalloontips = on;
  }

  /** Opens the displayed PDFs in a new window. */
  public void setPDFinNewWindow(boolean on) {
    pdfInNewWindow = on;
  }

  /** Shows one table per form (text lines of an order only). */
  public void setFormsSeparated(boolean on) {
    formsSeparated = on;
  }

  /**
   * @return true when the forms are shown in separate tables
   */
  public boolean getFormsSeparated() {
    return formsSeparated;
  }

  /**
   * Sets where an icon's image sits beside its text (0 top, 1 right, 2 bottom, 3 left).
   */
  public void setItemTileType(int type) {
    itemTileType = type;
  }

  /** Sets the topic's display mode (0 PDF, 1 Solbevio, 2 WebCheck, -1 server default). */
  public void setSpecDispMode(int mode) {
    specDispMode = mode;
  }

  /** Sets the topic type (0 order, 1 workflow, 2 tree folder). */
  public void setTopicType(int type) {
    topicType = type;
  }

  /**
   * @return the double pages built last, built now when double pages are shown and none exist
   */
  public ANdoubleList getDoublelist() {
    if (doublelist == null && dispAsDouble && itemlist != null) {
      generateDouble(itemlist);
    }
    return doublelist;
  }

  //=====================================================================
  // instance methods: double pages
  //=====================================================================

  /**
   * Pairs the pages of the list into double pages: an even page number is the left page, the
   * next odd number (with the same one-up) its right page; a page without partner stands alone.
   * When the pairs are the same as last time, the existing double list is kept, so that its
   * selections and modification marks stay.
   *
   * @return the double list, null without a list
   */
  public ANdoubleList generateDouble(ANitemList list) {
    if (list == null) {
      doublelist = null;
      return null;
    }
    itemlist = list;
    Vector<ANitemObject[]> pairs = pairPages(list);
    if (doublelist != null && samePairs(doublelist, pairs)) {
      return doublelist;
    }
    ANdoubleList dl = new ANdoubleList();
    for (int i = 0; i < pairs.size(); i++) {
      ANitemObject[] pair = pairs.get(i);
      dl.add(new ANdoubleObject(i, pair[0], pair[1]));
    }
    debug("generateDouble, " + list.size() + " items -> " + dl.size() + " double pages");
    doublelist = dl;
    return doublelist;
  }

  private Vector<ANitemObject[]> pairPages(ANitemList list) {
    Vector<ANitemObject[]> pairs = new Vector<ANitemObject[]>();
    int n = list.size();
    boolean[] used = new boolean[n];
    for (int i = 0; i < n; i++) {
      ANitemObject obj = (ANitemObject) list.get(i);
      if (obj == null || used[i]) continue;
      used[i] = true;
      int pg = obj.getPageNum();
      ANitemObject partner = null;
      if (pg > 0) {
        int partnerPg = (pg % 2 == 0) ? pg + 1 : pg - 1;
        for (int j = 0; j < n && partnerPg > 0; j++) {
          ANitemObject cand = (ANitemObject) list.get(j);
          if (!used[j] && cand != null && cand.getPageNum() == partnerPg &&
              cand.getOneupNum() == obj.getOneupNum()) {
            partner = cand;
            used[j] = true;
            break;
          }
        }
      }
      if (pg > 0 && pg % 2 == 1) {
        pairs.add(new ANitemObject[] { partner, obj });
      } else {
        pairs.add(new ANitemObject[] { obj, partner });
      }
    }
    return pairs;
  }

  private boolean samePairs(ANdoubleList dl, Vector<ANitemObject[]> pairs) {
    if (dl.size() != pairs.size()) return false;
    for (int i = 0; i < pairs.size(); i++) {
      ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
      if (dbl == null || dbl.leftItem() != pairs.get(i)[0] || dbl.rightItem() != pairs.get(i)[1]) {
        return false;
      }
    }
    return true;
  }

  private int doubleIndex(String id) {
    ANdoubleList dl = getDoublelist();
    if (dl == null || id == null) return -1;
    for (int i = 0; i < dl.size(); i++) {
      ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
      if (dbl != null && id.equals(dbl.getId())) return i;
    }
    return -1;
  }

  private int doubleIndex(int count) {
    ANdoubleList dl = getDoublelist();
    if (dl == null) return -1;
    for (int i = 0; i < dl.size(); i++) {
      ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
      if (dbl != null && dbl.getCount() == count) return i;
    }
    return -1;
  }

  private ANdoubleObject doubleAt(int inx) {
    ANdoubleList dl = getDoublelist();
    if (dl == null || inx < 0 || inx >= dl.size()) return null;
    return (ANdoubleObject) dl.get(inx);
  }

  /** @return the double page with this id, or null */
  public ANdoubleObject findDoubleItem(String id) {
    return doubleAt(doubleIndex(id));
  }

  /** @return the double page with this count, or null */
  public ANdoubleObject findDoubleItem(int count) {
    return doubleAt(doubleIndex(count));
  }

  /** @return the double page before the one with this id, or null */
  public ANdoubleObject findPreviousDoubleItem(String id) {
    int inx = doubleIndex(id);
    return (inx < 0) ? null : doubleAt(inx - 1);
  }

  /** @return the double page before the one with this count, or null */
  public ANdoubleObject findPreviousDoubleItem(int count) {
    int inx = doubleIndex(count);
    return (inx < 0) ? null : doubleAt(inx - 1);
  }

  /** @return the double page after the one with this id, or null */
  public ANdoubleObject findNextDoubleItem(String id) {
    int inx = doubleIndex(id);
    return (inx < 0) ? null : doubleAt(inx + 1);
  }

  /** @return the double page after the one with this count, or null */
  public ANdoubleObject findNextDoubleItem(int count) {
    int inx = doubleIndex(count);
    return (inx < 0) ? null : doubleAt(inx + 1);
  }

  /**
   * @return the double page whose left or right page has this item id, or null
   */
  public ANdoubleObject searchWithOneHalfId(String id) {
    ANdoubleList dl = getDoublelist();
    if (dl == null || id == null) return null;
    for (int i = 0; i < dl.size(); i++) {
      ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
      if (dbl == null) continue;
      if (dbl.leftItem() != null && id.equals(dbl.leftItem().getId())) return dbl;
      if (dbl.rightItem() != null && id.equals(dbl.rightItem().getId())) return dbl;
    }
    return null;
  }

  //=====================================================================
  // instance methods: single entries
  //=====================================================================

  private String lang() {
    return (ud != null) ? ud.lang() : null;
  }

  private boolean withJS() {
    return (ud != null) && ud.withJavaScript();
  }

  private String target() {
    return pdfInNewWindow ? " target=\"_blank\"" : "";
  }

  /**
   * @return the name an item is shown with
   */
  protected String itemLabel(String lang, ANitemObject obj) {
    if (obj == null) return "";
    return esc(obj.getFilename());
  }

  /**
   * @return the form an item belongs to, -1 when items have no forms
   */
  protected int formOf(ANitemObject obj) {
    return -1;
  }

  /**
   * @return the display name of a status value in the topic's status descriptions
   */
  protected String statusName(String lang, int value) {
    ANtopic to = (ud != null) ? ud.getTopic() : null;
    Vector descs = (to != null) ? to.getStatusDescriptions() : null;
    if (descs != null) {
      for (int i = 0; i < descs.size(); i++) {
        ANstatusObject so = (ANstatusObject) descs.get(i);
        if (so != null && so.getId() == value) {
          return esc(so.getDispName(lang));
        }
      }
    }
    return "";
  }

  private String emitToggle(int count, boolean selected, boolean selectable, boolean displayOnly) {
    if (!selectable || displayOnly || count < 0) return "&nbsp;";
    String lang = lang();
    if (withJS()) {
      String checked = selected ? " checked=\"checked\"" : "";
      return "<input type=\"checkbox\" class=\"item-toggle\"" + checked +
             " title=\"" + getMsgHtml(lang, "balloon.select") + "\"" +
             " onclick=\"xmlhttp.sendAction('selectitem:" + count + "')\"/>";
    }
    return "<input type=\"submit\" class=\"item-toggle\" name=\"selectitem:" + count + "\"" +
           " title=\"" + getMsgHtml(lang, "balloon.select") + "\"" +
           " value=\"" + (selected ? "X" : "&nbsp;") + "\"/>";
  }

  /**
   * @return the content of the element with the item's unique id: the selection toggle
   */
  public String innerHtmlToggle(ANitemObject obj) {
    if (obj == null) return "";
    boolean displayOnly = (itemlist != null) && itemlist.getDisplayOnly();
    return emitToggle(obj.getCount(), obj.getSelected(), obj.selectable(), displayOnly);
  }

  private String displayLink(ANitemObject obj) {
    return "dradanix_displaypdf.jsp?pgcount=" + obj.getCount() +
           "&amp;pgid=" + ANencoding.encodeIDforHTML(obj.getId());
  }

  private String displayLink(ANdoubleObject dbl) {
    return "dradanix_displaydoublepdf.jsp?pgcount=" + dbl.getCount() +
           "&amp;pgid=" + ANencoding.encodeIDforHTML(dbl.getId());
  }

  private String itemTitle(String lang, ANitemObject obj) {
    String t = "";
    if (obj.badStatus()) t = obj.badStatusBubbleHelp(lang);
    if (t == null) t = "";
    return esc(t);
  }

  /**
   * @return the content of the item's DIV
   */
  public String innerHtmlItem(ANitemList list, ANitemObject obj) {
    if (obj == null) return "";
    String lang = lang();
    boolean displayOnly = (list != null) && list.getDisplayOnly();
    String toggle = "<span id=\"" + obj.getUniqueId() + "\" class=\"item-toggle\">" +
                    emitToggle(obj.getCount(), obj.getSelected(), obj.selectable(), displayOnly) +
                    "</span>";
    String title = itemTitle(lang, obj);
    String titleAttr = (title.length() > 0) ? " title=\"" + title + "\"" : "";
    String label = "<a class=\"item-link\" href=\"" + displayLink(obj) + "\"" + target() + titleAttr + ">" +
                   itemLabel(lang, obj) + "</a>";
    if (obj.hasPreflightError()) {
      label += " <span class=\"item-preflight\" title=\"" + getMsgHtml(lang, "balloon.preflight") + "\">!</span>";
    }
    String status = "<span class=\"item-status\">" + statusName(lang, obj.getStatusValue()) + "</span>";

    if (!asIcon) {
      return toggle + " " + label + " " + status;
    }
    String image = "<a href=\"" + displayLink(obj) + "\"" + target() + titleAttr + ">" +
                   "<img class=\"item-img\" id=\"img_" + obj.getDIVId() + "\" src=\"" + ovwUrl(obj) + "\"" +
                   " alt=\"" + itemLabel(lang, obj) + "\" border=\"0\"/></a>";
    String text = toggle + " " + label + "<br/>" + status;
    return emitTile(image, text);
  }

  /**
   * @return the content of the double page's DIV
   */
  public String innerHtmlItem(ANitemList list, ANdoubleObject dbl) {
    if (dbl == null) return "";
    String lang = lang();
    boolean displayOnly = (list != null) && list.getDisplayOnly();
    ANitemObject left = dbl.leftItem();
    ANitemObject right = dbl.rightItem();
    String toggle = "<span class=\"item-toggle\">" +
                    emitToggle(dbl.getCount(), dbl.getSelected(), true, displayOnly) + "</span>";
    String title = "";
    if (dbl.badStatus()) title = esc(dbl.badStatusBubbleHelp(lang));
    String titleAttr = (title.length() > 0) ? " title=\"" + title + "\"" : "";
    String names = ((left != null) ? itemLabel(lang, left) : "&nbsp;") + " | " +
                   ((right != null) ? itemLabel(lang, right) : "&nbsp;");
    String label = "<a class=\"item-link\" href=\"" + displayLink(dbl) + "\"" + target() + titleAttr + ">" +
                   names + "</a>";
    String status = "<span class=\"item-status\">" + statusName(lang, dbl.getStatusValue()) + "</span>";

    if (!asIcon) {
      return toggle + " " + label + " " + status;
    }
    String image = "<a href=\"" + displayLink(dbl) + "\"" + target() + titleAttr + ">" +
                   "<img class=\"item-img-left\" src=\"" + ((left != null) ? ovwUrl(left) : EMPTY_IMAGE) + "\"" +
                   " alt=\"\" border=\"0\"/>" +
                   "<img class=\"item-img-right\" src=\"" + ((right != null) ? ovwUrl(right) : EMPTY_IMAGE) + "\"" +
                   " alt=\"\" border=\"0\"/></a>";
    String text = toggle + " " + label + "<br/>" + status;
    return emitTile(image, text);
  }

  private String emitTile(String image, String text) {
    switch (itemTileType) {
      case TILE_IMAGE_RIGHT:
        return "<table class=\"item-tile\"><tr><td>" + text + "</td><td>" + image + "</td></tr></table>";
      case TILE_IMAGE_BOTTOM:
        return "<table class=\"item-tile\"><tr><td>" + text + "</td></tr><tr><td>" + image + "</td></tr></table>";
      case TILE_IMAGE_LEFT:
        return "<table class=\"item-tile\"><tr><td>" + image + "</td><td>" + text + "</td></tr></table>";
      default:
        return "<table class=\"item-tile\"><tr><td>" + image + "</td></tr><tr><td>" + text + "</td></tr></table>";
    }
  }

  private String emitCell(ANitemList list, ANitemObject obj) {
    String cls = asIcon ? "item-icon" : "item-line";
    return "<td class=\"item-cell\" valign=\"top\"><div id=\"" + obj.getDIVId() + "\" class=\"" + cls + "\"" +
           colorStyle(obj.statusColor()) + ">" + innerHtmlItem(list, obj) + "</div></td>\n";
  }

  private String emitCell(ANitemList list, ANdoubleObject dbl) {
    String cls = asIcon ? "item-icon" : "item-line";
    return "<td id=\"statcol_" + dbl.getDIVId() + "\" class=\"item-cell\" valign=\"top\"" +
           colorStyle(dbl.statusColor()) + "><div id=\"" + dbl.getDIVId() + "\" class=\"" + cls + "\">" +
           innerHtmlItem(list, dbl) + "</div></td>\n";
  }

  //=====================================================================
  // instance methods: lists
  //=====================================================================

  private boolean doubles() {
    return dispAsDouble && (topicType == 0 || topicType == 2);
  }

  /**
   * @return the cells of every entry that passes the display filter
   */
  private Vector<String> visibleCells(ANitemList list, int form) {
    Vector<String> cells = new Vector<String>();
    if (list == null) return cells;
    itemlist = list;
    if (doubles()) {
      ANdoubleList dl = generateDouble(list);
      for (int i = 0; dl != null && i < dl.size(); i++) {
        ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
        if (dbl != null && dbl.passedFilter() &&
            (form < 0 || formOf(dbl.leftItem() != null ? dbl.leftItem() : dbl.rightItem()) == form)) {
          cells.add(emitCell(list, dbl));
        }
      }
    } else {
      for (int i = 0; i < list.size(); i++) {
        ANitemObject obj = (ANitemObject) list.get(i);
        if (obj != null && obj.passedFilter() && (form < 0 || formOf(obj) == form)) {
          cells.add(emitCell(list, obj));
        }
      }
    }
    return cells;
  }

  private String emitTable(Vector<String> cells, int from, int to, int cols) {
    return emitTable("<table class=\"" + (asIcon ? "item-icon-table" : "item-table") + "\" border=\"0\">",
                     cells, from, to, cols);
  }

  private String emitTable(String tableTag, Vector<String> cells, int from, int to, int cols) {
    if (cols < 1) cols = 1;
    if (from >= to) {
      return "<div class=\"item-empty\">" + getMsgHtml(lang(), "html.noitems") + "</div>\n";
    }
    StringBuffer buf = new StringBuffer();
    buf.append(tableTag + "\n<tbody>\n");
    int col = 0;
    for (int i = from; i < to; i++) {
      if (col == 0) buf.append("<tr>\n");
      buf.append(cells.get(i));
      col++;
      if (col >= cols) {
        buf.append("</tr>\n");
        col = 0;
      }
    }
    if (col > 0) buf.append("</tr>\n");
    buf.append("</tbody>\n</table>\n");
    return buf.toString();
  }

  private String emitPager(String lang, ANlistPager pg) {
    StringBuffer buf = new StringBuffer();
    buf.append("<table class=\"pager-table\" border=\"0\"><tbody><tr class=\"txt-small\">\n");
    buf.append("<td align=\"left\" nowrap=\"nowrap\">");
    if (pg.hasPrevious()) {
      buf.append("<input class=\"pager-txt\" type=\"image\" title=\"" + getMsgHtml(lang, "balloon.tostart") + "\"" +
                 " name=\"scrolllist-start\" value=\"scrolllist-start\" src=\"nav_z1.jpg\" alt=\"|&lt;\"/>\n");
      buf.append("<input class=\"pager-txt\" type=\"image\" title=\"" + getMsgHtml(lang, "balloon.lineback") + "\"" +
                 " name=\"scrolllist-one-backward\" value=\"scrolllist-one-backward\" src=\"nav_z3.jpg\" alt=\"&lt;\"/>\n");
    }
    buf.append("</td>\n<td align=\"center\" nowrap=\"nowrap\">");
    buf.append((pg.firstIndex() + 1) + "-" + pg.endIndex() + " " + getMsgHtml(lang, "html.from") + " " +
               pg.getListSize());
    buf.append("</td>\n<td align=\"right\" nowrap=\"nowrap\">");
    if (pg.hasNext()) {
      buf.append("<input class=\"pager-txt\" type=\"image\" title=\"" + getMsgHtml(lang, "balloon.lineforward") + "\"" +
                 " name=\"scrolllist-one-forward\" value=\"scrolllist-one-forward\" src=\"nav_v1.jpg\" alt=\"&gt;\"/>\n");
      buf.append("<input class=\"pager-txt\" type=\"image\" title=\"" + getMsgHtml(lang, "balloon.toend") + "\"" +
                 " name=\"scrolllist-end\" value=\"scrolllist-end\" src=\"nav_v3.jpg\" alt=\"&gt;|\"/>\n");
    }
    buf.append("</td>\n</tr></tbody></table>\n");
    return buf.toString();
  }

  /**
   * @return the entries of the pager's current block, with the pager buttons when there is
   *         more than one block
   */
  public String getHtml(Userdata ud, ANitemList list, ANlistPager pager) {
    if (ud != null) this.ud = ud;
    if (pager != null) this.pager = pager;
    Vector<String> cells = visibleCells(list, -1);
    if (pager == null) {
      return emitTable(cells, 0, cells.size(), dispCols);
    }
    pager.setListSize(cells.size());
    StringBuffer buf = new StringBuffer();
    buf.append(emitTable(cells, pager.firstIndex(), pager.endIndex(), pager.dispColumns()));
    if (pager.numBlocks() > 1) {
      buf.append(emitPager(lang(), pager));
    }
    return buf.toString();
  }

  /**
   * @return every entry that passes the display filter, without pager
   */
  public String getHtmlWithAllItems(Userdata ud, ANitemList list) {
    if (ud != null) this.ud = ud;
    Vector<String> cells = visibleCells(list, -1);
    return emitTable(cells, 0, cells.size(), dispCols);
  }

  /**
   * @return the table of one form (forms counted from 1) with all its entries and the form's
   *         title; the pager is not applied within a form
   */
  public String getHtmlForm(Userdata ud, ANitemList list, ANlistPager pager, int form) {
    if (ud != null) this.ud = ud;
    Vector<String> cells = visibleCells(list, form);
    return "<div class=\"item-form-title\">" + getMsgHtml(lang(), "html.form") + " " + form + "</div>\n" +
           emitTable(cells, 0, cells.size(), dispCols);
  }

  //=====================================================================
  // instance methods: balloons
  //=====================================================================

  private String emitBalloon(String lang, ANitemObject obj) {
    StringBuffer buf = new StringBuffer();
    buf.append("<b>" + itemLabel(lang, obj) + "</b><br/>\n");
    buf.append(esc(obj.getFilename()) + "<br/>\n");
    buf.append(statusName(lang, obj.getStatusValue()) + "<br/>\n");
    if (obj.badStatus()) {
      buf.append(esc(obj.badStatusBubbleHelp(lang)) + "<br/>\n");
    }
    if (obj.hasPreflightError()) {
      buf.append(getMsgHtml(lang, "balloon.preflight") + "<br/>\n");
    }
    return buf.toString();
  }

  private String balloonDiv(String divid, String content) {
    return "<div id=\"balloon_" + divid + "\" class=\"item-balloon\" style=\"display:none;\">\n" +
           content + "</div>\n";
  }

  private String balloons(ANitemList list, int from, int to) {
    if (!imgBalloontips || list == null) return "";
    String lang = lang();
    StringBuffer buf = new StringBuffer();
    int n = 0;
    if (doubles()) {
      ANdoubleList dl = generateDouble(list);
      for (int i = 0; dl != null && i < dl.size(); i++) {
        ANdoubleObject dbl = (ANdoubleObject) dl.get(i);
        if (dbl == null || !dbl.passedFilter()) continue;
        if (n >= from && n < to) {
          String s = "";
          if (dbl.leftItem() != null) s += emitBalloon(lang, dbl.leftItem());
          if (dbl.rightItem() != null) s += emitBalloon(lang, dbl.rightItem());
          buf.append(balloonDiv(dbl.getDIVId(), s));
        }
        n++;
      }
    } else {
      for (int i = 0; i < list.size(); i++) {
        ANitemObject obj = (ANitemObject) list.get(i);
        if (obj == null || !obj.passedFilter()) continue;
        if (n >= from && n < to) {
          buf.append(balloonDiv(obj.getDIVId(), emitBalloon(lang, obj)));
        }
        n++;
      }
    }
    return buf.toString();
  }

  /**
   * @return hidden balloon DIVs (id <code>balloon_&lt;DIVId&gt;</code>) of the pager's current
   *         block (of every entry when the list is drawn per form), "" when balloons are off
   */
  public String getBalloonContent(Userdata ud, ANitemList list, ANlistPager pager) {
    if (ud != null) this.ud = ud;
    // a list drawn per form shows all its entries (getHtmlForm), and so all their balloons
    boolean perForm = formsSeparated && !asIcon && list != null && list.getNumOfForms() > 1;
    if (pager == null || perForm) return balloons(list, 0, Integer.MAX_VALUE);
    return balloons(list, pager.firstIndex(), pager.endIndex());
  }

  /**
   * @return hidden balloon DIVs of every entry that passes the display filter
   */
  public String getBalloonContent_All(Userdata ud, ANitemList list) {
    if (ud != null) this.ud = ud;
    return balloons(list, 0, Integer.MAX_VALUE);
  }

  //=====================================================================
  // instance methods: flatplan page pool
  //=====================================================================

  /**
   * The page pool of the flatplan editor: every item that passes the display filter as a
   * draggable icon with a selection toggle.
   *
   * @param fp       the flatplan being edited
   * @param dispCols icons per line (below 1: the icon list's columns)
   * @return HTML code
   */
  public String getHtmtFlatplanPoolList(Userdata ud, ANitemList list, Flatplan fp, int dispCols) {
    if (ud != null) this.ud = ud;
    String lang = lang();
    if (list == null) {
      return "<div class=\"item-empty\">" + getMsgHtml(lang, "html.noitems") + "</div>\n";
    }
    itemlist = list;
    int cols = (dispCols > 0) ? dispCols : this.dispCols;
    Vector<String> cells = new Vector<String>();
    for (int i = 0; i < list.size(); i++) {
      ANitemObject obj = (ANitemObject) list.get(i);
      if (obj == null || !obj.passedFilter()) continue;
      String checked = obj.getSelected() ? " checked=\"checked\"" : "";
      boolean passedDown = (fp != null) && fp.isPassedDown(obj);
      StringBuffer cell = new StringBuffer();
      cell.append("<td class=\"pool-cell\" valign=\"top\">");
      cell.append("<div id=\"" + obj.getDIVId() + "\" class=\"pool-item\"" + colorStyle(obj.statusColor()) +
                  " draggable=\"true\" data-itemid=\"" + esc(obj.getId()) + "\"" +
                  " data-itemcount=\"" + obj.getCount() + "\">\n");
      cell.append("<input type=\"checkbox\" class=\"pool-toggle\"" + checked +
                  " onclick=\"xmlhttp.sendActionTo('tordano', 'selectpoolitem:" + obj.getCount() + "')\"/>\n");
      if (passedDown) {
        cell.append("<img src=\"master_M.png\" title=\"" + getMsgHtml(lang, "balloon.frommaster") + "\"" +
                    " border=\"0\" height=\"12px\"/>\n");
      }
      cell.append("<br/><img class=\"pool-img\" src=\"" + ovwUrl(obj) + "\" alt=\"" + itemLabel(lang, obj) + "\"/>\n");
      cell.append("<div class=\"pool-label\">" + itemLabel(lang, obj) + "</div>\n");
      cell.append("</div></td>\n");
      cells.add(cell.toString());
    }
    return emitTable("<table class=\"pool-table\" id=\"pool-tray\" border=\"0\">", cells, 0, cells.size(), cols);
  }

}
