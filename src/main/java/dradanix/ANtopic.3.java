package dradanix;
import base.DirAcces;
import base.Profiling;
import lists.ANdoubleList;
import lists.ANitemList;
import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

import tordano.Flatplan;

import tree.ANtree;

/**
 * Builds update strings made of "###target:html" and "###id?property:value" segments.
 */
public class ANtopic {
    
  private Userdata ud = null;
  private boolean imgBalloontips = true;
  private String lasttopFP = "";
  private String lastbottomFP = "";
  
  
  
  
  public String actualizeInfoAtBottom() {
    debug("actualizeInfoAtBottom...");
    String s = "";
    String bottominfo  = getInfo_AtBottom();
    // A missing bottom info still clears the anchor with a non-breaking space.
    if (bottominfo==null) bottominfo = "&nbsp;";
    s = s + "###anchor-for-bottom-info:" + bottominfo;
    s = s + actualizeSendStateMenuButton(hasUncommitedItems());
    return s;
  }
  
  
  private String actualizeItemListView (boolean withmenu) {
    StringBuffer buf = new StringBuffer();
    if (itemlist()!=null && itemlist().hasModifications() && 
        itemlistview()!=null) {
      // Topic types 0 and 2 with double pages are rendered as a double list.
      if ((getTopicType()==0 || 
          getTopicType()==2) && 
          getDispAsDoublePages()) {
        ANdoubleList doublelist = getItemListView().generateDouble(itemlist());
        if (doublelist!=null) {
          debug("actualizeItemListView, building doublelist...");
          for (int i=0; i<doublelist.size(); i++) {
            ANdoubleObject dbl = (ANdoubleObject)doublelist.get(i);
            if (dbl!=null && dbl.modified() && ! dbl.getCommitNeeded()) {
              buf.append("###" + dbl.getDIVId() + ":" + 
                itemlistview().innerHtmlItem(itemlist(),dbl));
              buf.append("###statcol_" + dbl.getDIVId() + 
                "?backgroundColor:" + dbl.statusColor());
              // Only entries that were just sent are cleared; doubles still awaiting a commit keep
              // their flag and are checked again on the next call.
              dbl.setModified(0);
            }
          }
        }  
      }
      else if (itemlist()!=null) {
        debug("actualizeItemListView, building itemlist...");
        for (int i=0; i<itemlist().size(); i++) {
          ANitemObject obj = (ANitemObject)itemlist().get(i);
          if (obj!=null) {
            if (obj.modified() && ! obj.getCommitNeeded()) {
              // Modification kind 3 sends only the toggle, and only for selectable items with a
              // count of at least zero. Any other kind sends the whole item. Both kinds also send
              // the status colour.
              if (obj.getModified()==3) {
                if (obj.selectable() && obj.getCount()>-1) {
                  buf.append("###" + obj.getUniqueId() + ":" + 
                    itemlistview().innerHtmlToggle(obj));
                }
              }
              else {
                buf.append("###" + obj.getDIVId() + ":" + 
                  itemlistview().innerHtmlItem(itemlist(),obj));
              }
              buf.append("###" + obj.getDIVId() + 
                "?backgroundColor:" + obj.statusColor());
            }
            // Every non-null item has its flag cleared here, including unmodified ones and those
            // still needing a commit, so those are not sent on a later call.
            obj.setModified(0);
          }
        }
      }
      if (withmenu) {
        buf.append(actualizeMenusAndTitle());
      }
      buf.append(actualizeInfoAtBottom());
      buf.append(actualizeMessageLine());
      // Closes the string with "###" unless it is empty or already ends in '#'.
      if (buf.length()>0 && buf.charAt(buf.length()-1)!='#') {
        buf.append("###");
      }
      return buf.toString();
    }
    else {
      debug("actualizeItemListView => nothing to do...");
      buf.append(actualizeInfoAtBottom());
      if (buf.length()>0 && buf.charAt(buf.length()-1)!='#') {
        buf.append("###");
      }
      return buf.toString();
    }
  }
  
    
  public String actualizeItemListViewForAll (boolean withmenu) {
    String s = "";
    boolean itemlistForFlatplan = ud.getJspName().equals("flatplan.jsp");
    debug("actualizeItemListViewForAll -> getItemListHtml()");
    if (itemlist()!=null) {
      // On flatplan.jsp the pool list is rendered instead, and menus, bottom info and the message
      // line are skipped.
      if (itemlistForFlatplan) {
        s = s + "###anchor-for-itemlist:" + getFlatplanPoolListHtml();
      }
      else {
        s = s + "###anchor-for-itemlist:" + getItemListHtml(false,true);
      }  
      // After a full render the flags are cleared so that incremental updates do not send the same
      // items again.
      itemlist().resetModifications();
    }
    else {
      s = s + "###anchor-for-itemlist:&nbsp;";
    }  
    // Balloon content needs JavaScript and a list; otherwise its anchor is blanked.
    if (imgBalloontips && ud.withJavaScript() && itemlist()!=null) {
      s = s + "###anchor-for-ballon-divs:" + getItemListBalloonContent(true);
    }
    else {
      s = s + "###anchor-for-ballon-divs:&nbsp;";
    }
    if (! itemlistForFlatplan) {
      initOverallAllowedStatus();
      initOverallAllowedActions();
      if (withmenu) {
        s = s + actualizeMenusAndTitle();
      }
      s = s + actualizeInfoAtBottom();
      s = s + actualizeMessageLine();
    }
    if (s.length()>0 && s.charAt(s.length()-1)!='#') {
      s = s + "###";
    }
    return s;
  }
  
  
  private String emptyItemList() {
    return "###anchor-for-itemlist:&nbsp;";
  }
  
  private String emptyItemListView (boolean withmenu) {
    String s = "";
    debug("emptyItemListView");
    s = s + emptyItemList();
    if (withmenu) {
      s = s + actualizeMenusAndTitle();
    }
    s = s + actualizeInfoAtBottom();
    s = s + actualizeMessageLine();
    if (s.length()>0 && s.charAt(s.length()-1)!='#') {
      s = s + "###";
    }
    return s.toString();
  }
  
  
  public String actualizeItemListViewForOrderWorkflow_ALL 
                                                (boolean withLayoutManager) {
    String s = "";
    debug("actualizeItemListViewForOrderWorkflow -> getItemListHtml()");
    // A single flag drives three settings: with the layout manager there is no heading, all items
    // are shown and the menus are sent.
    boolean withHeading = !withLayoutManager;
    boolean withAllItems = withLayoutManager;
    boolean withMenues = withLayoutManager;
    if (itemlist()!=null) {
      s = s + "###anchor-for-itemlist:" + getItemListHtml(withHeading,withAllItems);
      itemlist().resetModifications();
    }
    else {
      s = s + "###anchor-for-itemlist:&nbsp;";
    }
    if (withMenues) {
      s = s + actualizeMenusAndTitle();
    } 
    s = s + actualizeInfoAtBottom();
    if (imgBalloontips && ud.withJavaScript() && itemlist()!=null) {
      s = s + "###anchor-for-ballon-divs:" + getItemListBalloonContent(true);
    }
    else {
      s = s + "###anchor-for-ballon-divs:&nbsp;";
    }
    if (s.length()>0 && s.charAt(s.length()-1)!='#') {
      s = s + "###";
    }
    return s;
  }
  
  
  private String emptyItemListViewForOrderWorkflow (boolean withLayoutManager) {
    String s = "";
    debug("emptyItemListViewForOrderWorkflow");
    s = s + "###anchor-for-itemlist:&nbsp;";
    if (withLayoutManager) {
      s = s + actualizeMenusAndTitle();
    } 
    s = s + actualizeInfoAtBottom();
    if (s.length()>0 && s.charAt(s.length()-1)!='#') {
      s = s + "###";
    }
    return s.toString();
  }
  
  
  
  private boolean flatplanIsModified() {
    Flatplan fp = ud.getFlatplan();
    debug("flatplanIsModified, fp="+fp);
    return (fp!=null && fp.modified());
  }
  
  private boolean flatplanItemsSelected() {
    Flatplan fp = ud.getFlatplan();
    debug("flatplanItemsSelected, fp="+fp);
    if (itemlist()!=null) {
      return (itemlist().selected()!=null);
    }
    else {
      return false;
    }
  }
  
  private boolean flatplanSlotsSelected() {
    Flatplan fp = ud.getFlatplan();
    debug("flatplanSlotsSelected, fp="+fp);
    return (fp.selected());
  }
  
  private String getSaveBackgroundAttribute (boolean yuiBackground) {
    String backgroundAttr = ""; 
    String backgroundValue = "";
    if (yuiBackground) {
      backgroundAttr = "YUI_background";
    }
    else {
      backgroundAttr = "background";
    }
    if (flatplanIsModified()) {
      backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
    }
    else {
      backgroundValue = "transparent";
    }
    // For example, true with a modified flatplan gives "YUI_background:url(bg_button_red.jpg)
    // center center repeat-x".
    return backgroundAttr+":"+backgroundValue;
  }
  
  
  private String actualizeSaveMenuButton() {
    debug("actualizeSaveMenuButton, modified=" + flatplanIsModified() + "...");
    String s = "";
    String attr = getSaveBackgroundAttribute(true);
    s = s + "###tordano@file-savebutt?" + attr;
    return s;
  }
  
  
  private String actualizeFlatplanMsg() {
    String s = "";
    String msg = getFlatplanMsg();
    if (msg!=null && msg.length()>0) {
      s = s + "###anchor-for-bottom-msg:" + msg;
    }  
    else {
      s = s + "###anchor-for-bottom-msg:&nbsp;";
    }
    return s;
  }

  
  public String actualizeFlatplanSlots() {
    debug("actualizeFlatplanSlots -> getFlatplanHtml()");
    return "###anchor-for-tordano:" + getFlatplanHtml();
  }
  
  public String actualizeFlatplanInfoAtBottom() {
    debug("actualizeFlatplanInfoAtBottom...");
    String s = "";
    s = s + actualizeSaveMenuButton();
    s = s + actualizeFlatplanMsg();
    Flatplan fp = ud.getFlatplan();
    String bottominfo  = getInfo_AtBottom_Flatplan(fp);
    // Unlike the item bottom info, an empty flatplan bottom info leaves its anchor unchanged.
    if (bottominfo!=null && bottominfo.length()>0) {
      s = s + "###anchor-for-bottom-info:" + bottominfo;
    }  
    return s;
  }
  
  
  public String actualizeFlatplanMenus() {
    if (ud==null) return "";
    String menu = "";
    String top = ud.getHtml_tordano_menu_top_JS();
    // The last sent menu is cached, and a menu is only resent when its text changes. A null menu
    // keeps the cache. Both menu methods share lastbottomFP, so a bottom menu already sent by one
    // is not sent again by the other.
    if (top!=null && ! lasttopFP.equals(top)) {
      menu = menu + "###anchor-for-tordano-menu-top:" + top;
      lasttopFP = top;
    }
    String bottom = ud.getHtml_tordano_menu_bottom_JS();
    if (bottom!=null && ! lastbottomFP.equals(bottom)) {
      menu = menu + "###anchor-for-tordano-menu-bottom:" + bottom;
      lastbottomFP = bottom;
    }
    return menu;
  }
  
  public String actualizeFlatplanMenuAtBottom() {
    if (ud==null) return "";
    String menu = "";
    String bottom = ud.getHtml_tordano_menu_bottom_JS();
    if (bottom!=null && ! lastbottomFP.equals(bottom)) {
      menu = menu + "###anchor-for-tordano-menu-bottom:" + bottom;
      lastbottomFP = bottom;
    }
    return menu;
  }
  
  
  
  
  
  
  private String simplyRefreshAllItems (ANitemList itemlist, ANitemList newlist, boolean newOvwImagesNeeded) {
    String answer = "";
    if (inFlatplanEditor()) {
      String msg = ud.checkForOwnFlatplan();
      if (msg!=null) {
        // Returns only the message in the item list anchor, with no closing "###".
        return "###anchor-for-itemlist:" + msg;
      }
    }
    boolean oldListEmpty = (itemlist==null);
    int filterkind = 0;
    int filtervalue = -1;
    int sort = 0;
    boolean commonProcessing = true;
    boolean displayOnly = false;
    // Display settings are read from the old list before setitemlist replaces the current list.
    if (!oldListEmpty) {
      filterkind = itemlist.getDisplayFilterMode();
      filtervalue = itemlist.getDisplayFilterValue();
      sort = itemlist.getSort();
      displayOnly = itemlist.getDisplayOnly();
      commonProcessing = itemlist.getCommonProcessing();
    } 
    // A null new list leaves the current list in place.
    if (newlist!=null) {
      setitemlist(newlist);
    }
    if (!oldListEmpty) {
      itemlist.setDisplayFilter(filterkind,filtervalue);
      itemlist.setSort(sort);
      itemlist.setDisplayOnly(displayOnly);
      itemlist.setCommonProcessing(commonProcessing);
    } 
    if (newOvwImagesNeeded) {
      copyOvwImages();
    }
    
    newItems();
    if (itemlist()!=null) {
      itemlist().resort();
    }
    initOverallAllowedStatus();
    initOverallAllowedActions();
    if (ud.getJavaScriptEnabled()) {
      answer += actualizeItemListViewForAll(true);
    }
    return answer;
  }
  
  
  
  
  
  /**
   * Starting at 0 makes the first check fire at once. After that the counter runs 2, 1, fire, so
   * it fires on every second call: 2 becomes 1 (false), then 1 fires and resets to 2.
   */
  private int actualizeTreeTime = 0;
  
  private void resetActualizingTreeTime() {
    actualizeTreeTime = 2;
  }
  
  // Counts down on each call; true (and restart) once the counter has run out.
  private boolean actualizingTreeTimeReached() {
    boolean reached = false;
    if (actualizeTreeTime<=1) {
      reached = true;
      resetActualizingTreeTime();
    }
    else {
      actualizeTreeTime--;
    }
    return reached;
  }
  
  
  private String refreshTreeOnly (boolean autorefreshing) {
    StringBuffer answer = new StringBuffer();
    boolean diff = false;
    if (isTreeFolderMode()) {
      ANtree newtree = rereadSelectedTree(autorefreshing,false);
      if (newtree==null)
        return null;
      Profiling pobj4 = new Profiling();
      pobj4.start();
      // Compared before sync, because sync changes the current tree.
      diff = tree().differs(newtree);
      pobj4.stopp("ANtopic", "foldertree().differs(newtree)");
      Profiling pobj9 = new Profiling();
      pobj9.start();
      tree().sync(newtree);
      pobj9.stopp("ANtopic", "foldertree().sync(newtree)");
      Profiling pobj10 = new Profiling();
      pobj10.start();
      tree().assignTreeStructureFrom(newtree);
      pobj10.stopp("ANtopic", "foldertree().assignChildsFrom(newtree)");
      answer.append(actualizeTree(false,false));
    }
    return answer.toString();
  }
     
    
  public void renewFolderTree() {
    boolean autorefreshing = false;
    boolean diff = false;
    if (isTreeFolderMode()) {
      debug("renewFolderTree, rereadSelectedTree...");
      ANtree newtree = rereadSelectedTree(autorefreshing,false);
      if (newtree==null)
        return;
      Profiling pobj4 = new Profiling();
      pobj4.start();
      diff = foldertree().differs(newtree);
      pobj4.stopp("ANtopic", "renewFolderTree, foldertree().differs(newtree)");
      Profiling pobj9 = new Profiling();
      pobj9.start();
      foldertree().sync(newtree);
      pobj9.stopp("ANtopic", "renewFolderTree, foldertree().sync(newtree)");
      Profiling pobj10 = new Profiling();
      pobj10.start();
      foldertree().assignTreeStructureFrom(newtree);
      pobj10.stopp("ANtopic", "renewFolderTree, foldertree().assignChildsFrom(newtree)");
      debug("...done [renewFolderTree]");
    }
  }
    

  
  private String refreshItemlist() {
    String answer = "";
    ANtopicObject seltopic = ud.getSelectedTopic();
    // Descriptions and item actions are read before requestItems.
    readTopicDescriptions();
    readPageContentDescriptions();
    readTopicItemActions();
    ANitemList newlist = requestItems(true);
    ANitemList itemlist = itemlist();
    // With no items, the empty view is built first and the list is then set to null.
    if (newlist==null) {
      initOverallAllowedStatus();
      initOverallAllowedActions();
      if (ud.getJavaScriptEnabled()) {
        answer += emptyItemListView(true);
      }
      setitemlist(newlist);
    }
    else {
      if (seltopic!=null && (seltopic.isFlatplan() || seltopic.isFlatplanSheet())) {
        String id = seltopic.getTopicID();
        // A sheet id goes through excludeName once and a sheet side twice before the flatplan is
        // loaded.
        if (seltopic.isFlatplanSheet()) {
          id = DirAcces.excludeName(id);
        }
        else if (seltopic.isFlatplanSheetSide()) {
          id = DirAcces.excludeName(id);
          id = DirAcces.excludeName(id);
        }
        Flatplan fp = loadFlatplan(id,false);
        if (fp!=null) {
          fp.setSlotCols(ud.getSlotColumns());
          fp.setItemlistCols(ud.getPagePoolColumns());
          ud.setFlatplan(fp);
          topicData().setFlatplan(fp);
        }
      }
      // The sort must be set before resort so the new list is ordered by it.
      newlist.setSort(getSort());
      newlist.resort();
      getDataPool();
      
      Profiling pobj6 = new Profiling();
      pobj6.start("ANtopic", "simplyRefreshAllItems()");
      answer += simplyRefreshAllItems(itemlist,newlist,true);
      pobj6.stopp("ANtopic", "end of simplyRefreshAllItems()");
    }
    answer += actualizeInfoAtBottom();
    if (answer!=null && answer.length()>0 && answer.charAt(answer.length()-1)!='#') {
      answer = answer + "###";
    }
    return answer;
  }
  
}
