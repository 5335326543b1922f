package dradanix;

import base.BITSET;

import java.io.Serializable;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANhistoryList;
import lists.ANitemList;

import objects.ANactionObject;
import objects.ANitemObject;
import objects.ANstatusObject;

import tordano.Flatplan;

import viewer.ANbookletListView;
import viewer.ANitemListView;
import viewer.ANlistPager;

/**
 * The data of one open topic (or tree node) that ANtopic works on: its page pool, item list
 * with view and pager, history, booklets, flatplan, the server's status, page-content and
 * action descriptions, and the statuses and actions the items allow.
 * Every ANtopicObject holds one.
 */
public class ANtopicData implements Serializable {

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Name of the topic the data belongs to. */
  private String name = null;
  /** Id of the page pool the topic's images are copied into. */
  private String poolID = null;

  private ANitemList itemList = null;
  private ANitemListView itemListView = null;
  private ANlistPager listPager = null;
  /** Whether the last reading of the item list succeeded. */
  private boolean itemListOK = false;

  private ANhistoryList historyList = null;
  /** Segment of the history list on display, counted from 1. */
  private int currentHistorySegment = 1;

  private ANbookletList bookletList = null;
  private ANbookletListView bookletListView = null;
  private ANlistPager bookletPager = null;

  private Flatplan flatplan = null;

  /** ANstatusObjects; the position is the status value. */
  private Vector statusDescs = null;
  /** ANpageContentObjects; the position is the content value. */
  private Vector pageContentDescs = null;
  /** ANactionObjects the items may be given. */
  private Vector itemActions = null;

  /** Statuses at least one item may be set to (bit = status id). */
  private BITSET overallAllowedStatus = null;
  /** Actions at least one item allows (bit = position in the item actions). */
  private BITSET overallAllowedActions = null;

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Prepares the data for being read again: the item list counts as not read, the allowed
   * sets are dropped and the history starts at its first segment.
   */
  public void activate() {
    itemListOK = false;
    overallAllowedStatus = null;
    overallAllowedActions = null;
    currentHistorySegment = 1;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPoolID(String poolID) {
    this.poolID = poolID;
  }

  public String getPoolID() {
    return poolID;
  }

  public void setItemList(ANitemList itemList) {
    this.itemList = itemList;
  }

  public ANitemList getItemList() {
    return itemList;
  }

  public void setItemListView(ANitemListView itemListView) {
    this.itemListView = itemListView;
  }

  public ANitemListView getItemListView() {
    return itemListView;
  }

  public void setListPager(ANlistPager listPager) {
    this.listPager = listPager;
  }

  public ANlistPager getListPager() {
    return listPager;
  }

  public void setItemListOK(boolean itemListOK) {
    this.itemListOK = itemListOK;
  }

  public boolean getItemListOK() {
    return itemListOK;
  }

  public void setHistoryList(ANhistoryList historyList) {
    this.historyList = historyList;
  }

  public ANhistoryList getHistoryList() {
    return historyList;
  }

  public void setCurrentHistorySegment(int currentHistorySegment) {
    this.currentHistorySegment = currentHistorySegment;
  }

  public int getCurrentHistorySegment() {
    return currentHistorySegment;
  }

  public void setBookletList(ANbookletList bookletList) {
    this.bookletList = bookletList;
  }

  public ANbookletList getBookletList() {
    return bookletList;
  }

  public void setBookletListView(ANbookletListView bookletListView) {
    this.bookletListView = bookletListView;
  }

  public ANbookletListView getBookletListView() {
    return bookletListView;
  }

  public void setBookletPager(ANlistPager bookletPager) {
    this.bookletPager = bookletPager;
  }

  public ANlistPager getBookletPager() {
    return bookletPager;
  }

  public void setFlatplan(Flatplan flatplan) {
    this.flatplan = flatplan;
  }

  public Flatplan getFlatplan() {
    return flatplan;
  }

  public void setStatusDescs(Vector statusDescs) {
    this.statusDescs = statusDescs;
  }

  public Vector getStatusDescs() {
    return statusDescs;
  }

  public void setPageContentDescs(Vector pageContentDescs) {
    this.pageContentDescs = pageContentDescs;
  }

  public void setItemActions(Vector itemActions) {
    this.itemActions = itemActions;
  }

  public Vector getItemActions() {
    return itemActions;
  }

  public BITSET getOverallAllowedStatus() {
    return overallAllowedStatus;
  }

  public BITSET getOverallAllowedActions() {
    return overallAllowedActions;
  }

  /**
   * Works out the statuses that at least one item of the list may be set to.
   *
   * @return false (and no set) without item list or status descriptions
   */
  public boolean setOverallAllowedStatus() {
    overallAllowedStatus = null;
    if (itemList == null || statusDescs == null) {
      return false;
    }
    int mask = 0;
    for (int s = 0; s < statusDescs.size(); s++) {
      ANstatusObject stat = (ANstatusObject) statusDescs.get(s);
      if (stat == null || stat.getId() < 0 || stat.getId() > 31) {
        continue;
      }
      for (int i = 0; i < itemList.size(); i++) {
        ANitemObject obj = (ANitemObject) itemList.get(i);
        // the struct-okay status stays only in the item's original allowed statuses
        if (obj != null && (obj.statusAllowed(stat.getId()) || (stat.isStruct_okayState()
                && obj.getOrigAllowedStatus() != null && obj.getOrigAllowedStatus().hasBitSet(stat.getId())))) {
          mask |= (1 << stat.getId());
          break;
        }
      }
    }
    overallAllowedStatus = toBitset(mask);
    return true;
  }

  /**
   * The actions one item allows.
   *
   * @return a set whose bit n stands for the n-th item action; empty without item actions
   */
  public BITSET getAllowedActions(ANitemObject obj) {
    return toBitset(allowedActionsMask(obj));
  }

  /**
   * Works out the actions that at least one item of the list allows.
   *
   * @return false (and no set) without item list or item actions
   */
  public boolean setOverallAllowedActions() {
    overallAllowedActions = null;
    if (itemList == null || itemActions == null) {
      return false;
    }
    int mask = 0;
    for (int i = 0; i < itemList.size(); i++) {
      mask |= allowedActionsMask((ANitemObject) itemList.get(i));
    }
    overallAllowedActions = toBitset(mask);
    return true;
  }

  /** Bit n set when obj allows the n-th item action. */
  private int allowedActionsMask(ANitemObject obj) {
    int mask = 0;
    if (obj == null || itemActions == null) {
      return mask;
    }
    for (int inx = 0; inx < itemActions.size() && inx < 32; inx++) {
      ANactionObject act = (ANactionObject) itemActions.get(inx);
      if (act != null && obj.actionAllowed(String.valueOf(act.getID()))) {
        mask |= (1 << inx);
      }
    }
    return mask;
  }

  private static BITSET toBitset(int mask) {
    BITSET bs = new BITSET();
    bs.clear();
    bs.setValue(mask);
    return bs;
  }

  public String toString() {
    return "[name=" + name + ", poolID=" + poolID + ", itemListOK=" + itemListOK
           + ", items=" + (itemList == null ? "null" : String.valueOf(itemList.size())) + "]";
  }

} // class ANtopicData
