package menu;

/**
 * A menu bar built item by item and written out as nested lists (<code>&lt;ul&gt;/&lt;li&gt;</code>).
 * <p>
 * An item with an action id calls <code>xmlhttp.sendAction('&lt;id&gt;')</code>; an id of the form
 * <code>servlet@action</code> (e.g. <code>tordano@file-save</code>) calls
 * <code>xmlhttp.sendActionTo('servlet','action')</code>. The item's link carries the action id as
 * its DOM id, so that replies can change it (<code>###&lt;id&gt;?&lt;prop&gt;:&lt;value&gt;</code>). An
 * item without an id is a label. Submenus nest.
 * <p>
 * This class writes a plain CSS menu; ANmenuYUI writes the same menu in the markup of a YUI
 * menu bar.
 */
public class ANmenu {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String rootid = "";
  private StringBuffer body = new StringBuffer();
  /** Number of open submenus; 0 while items go to the bar itself. */
  private int depth = 0;
  private boolean iconSizeLimit = true;
  private boolean leftLine = true;

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANmenu() {
  }

  /**
   * Icons are shown in their own size (otherwise at 16x16).
   */
  public void setNoIconSizeLimit() {
    iconSizeLimit = false;
  }

  /**
   * The menu is drawn without its line on the left side.
   */
  public void setNoLeftLine() {
    leftLine = false;
  }

  /**
   * Starts the menu.
   *
   * @param rootid DOM id of the menu
   */
  public void openMenu(String rootid) {
    this.rootid = (rootid == null) ? "" : rootid;
    body = new StringBuffer();
    depth = 0;
  }

  /**
   * Ends the menu.
   */
  public void closeMenu() {
    while (depth > 0) closeSubmenu();
  }

  /**
   * @return the menu as HTML
   */
  public String toHtml() {
    return menuStart(rootid, leftLine) + body.toString() + menuEnd();
  }

  //----- items -------------------------------------------------------------

  /**
   * An item, or a label if id is null.
   *
   * @param id    action id, null for a label
   * @param label text (HTML)
   */
  public void menuItem(String id, String label) {
    item(id, label, null, null, null, false);
  }

  /**
   * An item with an icon.
   */
  public void menuItem(String id, String label, String icon) {
    item(id, label, icon, null, null, false);
  }

  /**
   * An item with an icon and a balloon help; label may be null for an icon-only item.
   */
  public void menuItem(String id, String label, String icon, String title) {
    item(id, label, icon, title, null, false);
  }

  /**
   * An item of a choice; the selected one is marked.
   */
  public void menuItem(String id, String label, boolean selected) {
    item(id, label, null, null, null, selected);
  }

  /**
   * An item with an icon and a CSS style (e.g. <code>background:transparent</code>).
   */
  public void menuItemWithStyle(String id, String label, String icon, String style) {
    item(id, label, icon, null, style, false);
  }

  /**
   * An item with an icon, balloon help and a CSS style, marked if selected.
   */
  public void menuItemWithStyle(String id, String label, String icon, String title, String style,
                                boolean selected) {
    item(id, label, icon, title, style, selected);
  }

  /**
   * A warning text (no action).
   */
  public void labelWarn(String text) {
    body.append("<li class=\"" + itemClass(depth) + " menu-warn\">" + text + "</li>\n");
  }

  /**
   * HTML put into the menu as it is.
   */
  public void rawCode(String html) {
    body.append("<li class=\"" + itemClass(depth) + " menu-raw\">" + html + "</li>\n");
  }

  /**
   * A horizontal line.
   */
  public void HLine() {
    body.append("<li class=\"" + itemClass(depth) + " menu-line\"><hr/></li>\n");
  }

  /**
   * A space between items.
   */
  public void HSpace() {
    body.append("<li class=\"" + itemClass(depth) + " menu-space\" style=\"list-style:none\">&nbsp;</li>\n");
  }

  //----- submenus ----------------------------------------------------------

  /**
   * Opens a submenu; the items up to closeSubmenu() go into it.
   *
   * @param label text of the entry (HTML)
   * @param icon  icon of the entry, or null
   */
  public void openSubmenu(String label, String icon) {
    openSubmenu(label, icon, null);
  }

  /**
   * Opens a submenu whose entry has a balloon help.
   */
  public void openSubmenu(String label, String icon, String title) {
    body.append("<li class=\"" + itemClass(depth) + " menu-submenu\">");
    body.append("<a class=\"" + linkClass(depth) + "\" href=\"#\"" + titleAttr(title) + ">");
    body.append(content(label, icon));
    body.append("</a>\n");
    body.append(submenuStart());
    depth++;
  }

  /**
   * Closes the innermost open submenu.
   */
  public void closeSubmenu() {
    if (depth <= 0) return;
    depth--;
    body.append(submenuEnd());
    body.append("</li>\n");
  }

  //----- markup ------------------------------------------------------------

  private void item(String id, String label, String icon, String title, String style, boolean selected) {
    String cls = itemClass(depth);
    if (selected) cls += " selected";
    if (id == null || id.length() == 0) {
      body.append("<li class=\"" + cls + " menu-label\"" + titleAttr(title) + ">" + content(label, icon) + "</li>\n");
      return;
    }
    body.append("<li class=\"" + cls + "\">");
    body.append("<a id=\"" + attr(id) + "\" class=\"" + linkClass(depth) + "\" href=\"#\"");
    body.append(titleAttr(title));
    if (style != null && style.length() > 0) body.append(" style=\"" + attr(style) + "\"");
    body.append(" onclick=\"" + attr(sendCall(id)) + " return false;\">");
    body.append(content(label, icon));
    body.append("</a></li>\n");
  }

  /** The xmlhttp call of an action id. */
  private static String sendCall(String id) {
    int at = id.indexOf('@');
    if (at > 0) {
      return "xmlhttp.sendActionTo('" + js(id.substring(0, at)) + "','" + js(id.substring(at + 1)) + "');";
    }
    return "xmlhttp.sendAction('" + js(id) + "');";
  }

  private String content(String label, String icon) {
    String s = "";
    if (icon != null && icon.length() > 0) {
      s += "<img src=\"" + attr(icon) + "\" alt=\"\" border=\"0\"";
      if (iconSizeLimit) s += " width=\"16\" height=\"16\"";
      s += "/>";
    }
    if (label != null) s += label;
    return s;
  }

  private static String titleAttr(String title) {
    if (title == null || title.length() == 0) return "";
    return " title=\"" + attr(title) + "\"";
  }

  private static String attr(String s) {
    return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
  }

  private static String js(String s) {
    return s.replace("\\", "\\\\").replace("'", "\\'");
  }

  /** Start of the menu bar. */
  protected String menuStart(String rootid, boolean leftLine) {
    return "<ul id=\"" + attr(rootid) + "\" class=\"menu" + (leftLine ? " menu-leftline" : "") + "\">\n";
  }

  /** End of the menu bar. */
  protected String menuEnd() {
    return "</ul>\n";
  }

  /** Start of a submenu. */
  protected String submenuStart() {
    return "<ul>\n";
  }

  /** End of a submenu. */
  protected String submenuEnd() {
    return "</ul>";
  }

  /** CSS class of an item at this depth (0: in the bar). */
  protected String itemClass(int depth) {
    return (depth == 0) ? "menubaritem" : "menuitem";
  }

  /** CSS class of an item's link at this depth. */
  protected String linkClass(int depth) {
    return (depth == 0) ? "menubaritemlabel" : "menuitemlabel";
  }

} // class ANmenu
