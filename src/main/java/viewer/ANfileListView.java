package viewer;

import dradanix.Userdata;

import lists.ANitemList;

/**
 * Item list view of a workflow or tree folder: the items are files, shown with their file name.
 */
public class ANfileListView extends ANitemListView {

  //=====================================================================
  // constructors
  //=====================================================================

  /**
   * @see ANitemListView#ANitemListView(Userdata, ANitemList, ANlistPager, boolean, boolean, boolean)
   */
  public ANfileListView(Userdata ud, ANitemList itemlist, ANlistPager pager, boolean specMode,
                        boolean dispAsDouble, boolean imgBalloontips) {
    super(ud, itemlist, pager, specMode, dispAsDouble, imgBalloontips);
  }

}
