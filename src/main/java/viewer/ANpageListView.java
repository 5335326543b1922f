package viewer;

import dradanix.Userdata;

import lists.ANitemList;

import objects.ANitemObject;
import objects.ANpageObject;

/**
 * Item list view of an order: the items are pages, shown with their page number and one-up,
 * and they belong to forms.
 */
public class ANpageListView extends ANitemListView {

  //=====================================================================
  // constructors
  //=====================================================================

  /**
   * @see ANitemListView#ANitemListView(Userdata, ANitemList, ANlistPager, boolean, boolean, boolean)
   */
  public ANpageListView(Userdata ud, ANitemList itemlist, ANlistPager pager, boolean specMode,
                        boolean dispAsDouble, boolean imgBalloontips) {
    super(ud, itemlist, pager, specMode, dispAsDouble, imgBalloontips);
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @return "page &lt;number&gt;", with ", one-up &lt;n&gt;" when the page has more than one
   */
  @Override
  protected String itemLabel(String lang, ANitemObject obj) {
    if (obj == null) return "";
    String s = getMsgHtml(lang, "html.page") + " " + esc("" + obj.getNumber());
    if (obj.getOneupNum() > 1) {
      s += ", " + getMsgHtml(lang, "html.nutzen") + " " + obj.getOneupNum();
    }
    return s;
  }

  /**
   * @return the form of the page
   */
  @Override
  protected int formOf(ANitemObject obj) {
    if (obj instanceof ANpageObject) {
      return ((ANpageObject) obj).getFormNum();
    }
    return -1;
  }

}
