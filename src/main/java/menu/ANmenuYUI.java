package menu;

/**
 * The menu of ANmenu in the markup of a YUI menu bar: the bar is a
 * <code>div.yuimenubar</code>, each submenu a <code>div.yuimenu</code>, each with its
 * <code>div.bd</code> around the list, and the items carry the YUI item classes.
 */
public class ANmenuYUI extends ANmenu {

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANmenuYUI() {
    super();
  }

  protected String menuStart(String rootid, boolean leftLine) {
    return "<div id=\"" + rootid + "\" class=\"yuimenubar" + (leftLine ? " menu-leftline" : "") + "\">"
      + "<div class=\"bd\">\n<ul class=\"first-of-type\">\n";
  }

  protected String menuEnd() {
    return "</ul>\n</div></div>\n";
  }

  protected String submenuStart() {
    return "<div class=\"yuimenu\"><div class=\"bd\">\n<ul>\n";
  }

  protected String submenuEnd() {
    return "</ul>\n</div></div>";
  }

  protected String itemClass(int depth) {
    return (depth == 0) ? "yuimenubaritem" : "yuimenuitem";
  }

  protected String linkClass(int depth) {
    return (depth == 0) ? "yuimenubaritemlabel" : "yuimenuitemlabel";
  }

} // class ANmenuYUI
