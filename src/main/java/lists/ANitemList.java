package lists;

import base.ANlogger;
import base.BITSET;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import objects.ANitemObject;

/**
 * Items of one topic (pages, files, booklets) in the order of the current sort code, with the
 * selection, the display filter, the commit status of changed statuses and the detection of
 * changes against a newer list read from the server.
 */
public class ANitemList
    extends ArrayList {

  //===========================================================================
  // class fields
  //===========================================================================

  /**
   * Sort codes, as ANtopic.sortint maps the sort ids to them. Every other code keeps the order
   * of the server (the item count).
   */
  public static final int SORTBYSTATUS          =  0;
  public static final int SORTBYPGNUM_UP        =  1;
  public static final int SORTBYPGNUM_DOWN      =  2;
  public static final int SORTBYDATE_YOUNGEST   =  3;
  public static final int SORTBYDATE_OLDEST     =  4;
  public static final int SORTBYNAME_A_Z        =  5;
  public static final int SORTBYNAME_Z_A        =  6;
  public static final int SORTBYFORM_UP         =  7;
  public static final int SORTBYSTATUS_INV      =  8;
  public static final int SORTBYONEUP           =  9;
  public static final int SORTBYANNOSTATUS      = 10;
  public static final int SORTBYANNOSTATUS_INV  = 11;
  public static final int SORTBYFORM_DOWN       = 12;

  /**
   * Display filter modes: everything, only empty items (places of the page plan without a file),
   * only items with one status value.
   */
  public static final int FILTER_NONE   = 0;
  public static final int FILTER_EMPTY  = 1;
  public static final int FILTER_STATUS = 2;

  /**
   * Status value of a flatplan whose structure is okay (FlatplanObject.hasFlatplanOkayStatus,
   * MenuServlet's "setstate4all_id9"). ANclient keeps it out of the allowed statuses of an item
   * and leaves it in the original ones.
   */
  public static final int STRUCT_OKAY_STATUS = 9;

  /**
   * Modification code of an item that the server changed (merge); ANitemObject.MOD_SELECTION is
   * another.
   */
  private static final int MOD_CHANGED   = 1;

  //===========================================================================
  // instance fields
  //===========================================================================

  private int              sort             = SORTBYSTATUS;

  private int              filterMode       = FILTER_NONE;
  private int              filterValue      = -1;

  private boolean          displayOnly      = false;
  private boolean          commonProcessing = true;

  // true while the list is being built (setStart .. setReady)
  private volatile boolean inProgress       = false;

  // results of getAllModifications
  private ANitemList       addList          = null;
  private ANitemList       modList          = null;
  private ANitemList       remList          = null;

  //===========================================================================
  // constructors
  //===========================================================================

  /**
   * An empty list that sorts by the given sort code.
   */
  public ANitemList( int sort ) {
    this.sort = sort;
  }

  private static void debug( String msg ) {
    ANlogger.debug( "ANitemList: " + msg );
  }

  //===========================================================================
  // instance methods: building
  //===========================================================================

  /**
   * Marks the list as being built; inProgress() is true until setReady.
   */
  public void setStart() {
    inProgress = true;
  }

  /**
   * Marks the list as complete.
   */
  public void setReady() {
    inProgress = false;
  }

  /**
   * True between setStart and setReady.
   */
  public boolean inProgress() {
    return inProgress;
  }

  //===========================================================================
  // instance methods: settings
  //===========================================================================

  /**
   * Stores the sort code; the order changes with the next resort.
   */
  public void setSort( int sort ) {
    this.sort = sort;
  }

  public int getSort() {
    return sort;
  }

  public void setDisplayOnly( boolean displayOnly ) {
    this.displayOnly = displayOnly;
  }

  /**
   * True when the user may only look at the items (no status changes).
   */
  public boolean getDisplayOnly() {
    return displayOnly;
  }

  public void setCommonProcessing( boolean commonProcessing ) {
    this.commonProcessing = commonProcessing;
  }

  public boolean getCommonProcessing() {
    return commonProcessing;
  }

  //===========================================================================
  // instance methods: sorting
  //===========================================================================

  // order of the server, which numbered the items from 0
  static final Comparator cmpByCount = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      return ( ( ANitemObject ) o1 ).getCount() - ( ( ANitemObject ) o2 ).getCount();
    }
  };

  // page number ascending, equal numbers in the order of the server
  static final Comparator cmpByPgnumUp = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getPageNum() - ( ( ANitemObject ) o2 ).getPageNum();
      if ( d != 0 )
        return d;
      return cmpByCount.compare( o1, o2 );
    }
  };

  static final Comparator cmpByPgnumDown = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o2 ).getPageNum() - ( ( ANitemObject ) o1 ).getPageNum();
      if ( d != 0 )
        return d;
      return cmpByCount.compare( o1, o2 );
    }
  };

  // status value ascending, then by page number
  static final Comparator cmpByStatus = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getStatusValue() - ( ( ANitemObject ) o2 ).getStatusValue();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  // status value descending, then by page number
  static final Comparator cmpByStatusInv = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o2 ).getStatusValue() - ( ( ANitemObject ) o1 ).getStatusValue();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  // file name, ignoring case; a missing name counts as ""
  static final Comparator cmpByNameAZ = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      String n1 = ( ( ANitemObject ) o1 ).getFilename();
      String n2 = ( ( ANitemObject ) o2 ).getFilename();
      int d = ( n1 == null ? "" : n1 ).compareToIgnoreCase( n2 == null ? "" : n2 );
      if ( d != 0 )
        return d;
      return cmpByCount.compare( o1, o2 );
    }
  };

  static final Comparator cmpByNameZA = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      return cmpByNameAZ.compare( o2, o1 );
    }
  };

  // newest creation date first
  static final Comparator cmpByDateYoungest = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o2 ).getDate() - ( ( ANitemObject ) o1 ).getDate();
      if ( d != 0 )
        return d;
      return cmpByCount.compare( o1, o2 );
    }
  };

  static final Comparator cmpByDateOldest = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getDate() - ( ( ANitemObject ) o2 ).getDate();
      if ( d != 0 )
        return d;
      return cmpByCount.compare( o1, o2 );
    }
  };

  // form number ascending, the pages of one form by page number
  static final Comparator cmpByFormUp = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getFormNum() - ( ( ANitemObject ) o2 ).getFormNum();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  // form number descending, the pages of one form still by ascending page number
  static final Comparator cmpByFormDown = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o2 ).getFormNum() - ( ( ANitemObject ) o1 ).getFormNum();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  // one-up number ascending, then by page number
  static final Comparator cmpByOneup = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getOneupNum() - ( ( ANitemObject ) o2 ).getOneupNum();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  // annotation status ascending (items without one first), then by page number
  static final Comparator cmpByAnnoStatus = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o1 ).getAnnoStatusValue() - ( ( ANitemObject ) o2 ).getAnnoStatusValue();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  static final Comparator cmpByAnnoStatusInv = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      int d = ( ( ANitemObject ) o2 ).getAnnoStatusValue() - ( ( ANitemObject ) o1 ).getAnnoStatusValue();
      if ( d != 0 )
        return d;
      return cmpByPgnumUp.compare( o1, o2 );
    }
  };

  private Comparator comparator() {
    switch ( sort ) {
      case SORTBYSTATUS:         return cmpByStatus;
      case SORTBYSTATUS_INV:     return cmpByStatusInv;
      case SORTBYPGNUM_UP:       return cmpByPgnumUp;
      case SORTBYPGNUM_DOWN:     return cmpByPgnumDown;
      case SORTBYNAME_A_Z:       return cmpByNameAZ;
      case SORTBYNAME_Z_A:       return cmpByNameZA;
      case SORTBYDATE_YOUNGEST:  return cmpByDateYoungest;
      case SORTBYDATE_OLDEST:    return cmpByDateOldest;
      case SORTBYFORM_UP:        return cmpByFormUp;
      case SORTBYFORM_DOWN:      return cmpByFormDown;
      case SORTBYONEUP:          return cmpByOneup;
      case SORTBYANNOSTATUS:     return cmpByAnnoStatus;
      case SORTBYANNOSTATUS_INV: return cmpByAnnoStatusInv;
    }
    return cmpByCount;
  }

  /**
   * Sorts the items by the current sort code and applies the display filter again, since a
   * changed status can move an item in or out of it.
   */
  public void resort() {
    Collections.sort( this, comparator() );
    applyDisplayFilter();
  }

  //===========================================================================
  // instance methods: display filter
  //===========================================================================

  private boolean passes( ANitemObject obj ) {
    switch ( filterMode ) {
      case FILTER_EMPTY:
        return !obj.isValidPage();
      case FILTER_STATUS:
        return obj.getStatusValue() == filterValue;
    }
    return true;
  }

  // The items keep the result, so passedFilter() answers without the list.
  private void applyDisplayFilter() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null )
        obj.setPassedFilter( passes( obj ) );
    }
  }

  /**
   * Shows only the items that pass: mode FILTER_EMPTY (value unused) or FILTER_STATUS with the
   * status value; FILTER_NONE shows all.
   */
  public void setDisplayFilter( int mode, int value ) {
    filterMode  = mode;
    filterValue = value;
    applyDisplayFilter();
  }

  /**
   * Shows every item again.
   */
  public void disableDisplayFilter() {
    setDisplayFilter( FILTER_NONE, -1 );
  }

  public boolean displayFilterDisabled() {
    return filterMode == FILTER_NONE;
  }

  public int getDisplayFilterMode() {
    return filterMode;
  }

  public int getDisplayFilterValue() {
    return filterValue;
  }

  /**
   * Number of items that pass the display filter.
   */
  public int filteredSize() {
    int count = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.passedFilter() )
        count++;
    }
    return count;
  }

  /**
   * Number of items that exist, i.e. hold a file.
   */
  public int existSize() {
    int count = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.isValidPage() )
        count++;
    }
    return count;
  }

  //===========================================================================
  // instance methods: search
  //===========================================================================

  /**
   * The item with this count (its position in the server's list), or null.
   */
  public ANitemObject findItem( int count ) {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getCount() == count )
        return obj;
    }
    return null;
  }

  /**
   * The item with this id, or null.
   */
  public ANitemObject findItem( String id ) {
    int inx = indexOfId( id );
    return ( inx < 0 ) ? null : ( ANitemObject ) get( inx );
  }

  /**
   * The item with this id, or null.
   */
  public ANitemObject searchId( String name ) {
    return findItem( name );
  }

  private int indexOfId( String id ) {
    if ( id == null )
      return -1;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && id.equals( obj.getId() ) )
        return i;
    }
    return -1;
  }

  /**
   * The next item after the one with this id that passes the display filter, in the current
   * order; null at the end or when the id is unknown.
   */
  public ANitemObject findNextItem( String id ) {
    int inx = indexOfId( id );
    if ( inx < 0 )
      return null;
    for ( int i = inx + 1; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.passedFilter() )
        return obj;
    }
    return null;
  }

  /**
   * The item before the one with this id that passes the display filter; null at the start or
   * when the id is unknown.
   */
  public ANitemObject findPreviousItem( String id ) {
    int inx = indexOfId( id );
    if ( inx < 0 )
      return null;
    for ( int i = inx - 1; i >= 0; i-- ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.passedFilter() )
        return obj;
    }
    return null;
  }

  /**
   * The first item with this page number, or null.
   */
  public ANitemObject searchPagenum( int pagenum ) {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getPageNum() == pagenum )
        return obj;
    }
    return null;
  }

  /**
   * Position of the first item with this page number among the items that pass the display
   * filter (as the list shows them, counted from 0), or -1.
   */
  public int searchListPosition( int pagenum ) {
    int pos = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.passedFilter() ) {
        if ( obj.getPageNum() == pagenum )
          return pos;
        pos++;
      }
    }
    return -1;
  }

  /**
   * True when at least one item carries a page number.
   */
  public boolean hasPageNums() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getPageNum() > 0 )
        return true;
    }
    return false;
  }

  /**
   * Number of forms: the forms are numbered from 1, so this is the highest form number (0 when
   * no item knows its form).
   */
  public int getNumOfForms() {
    int forms = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getFormNum() > forms )
        forms = obj.getFormNum();
    }
    return forms;
  }

  //===========================================================================
  // instance methods: status
  //===========================================================================

  /**
   * True when the list has items and all of them have the struct-okay status.
   */
  public boolean getStructOkay() {
    if ( size() <= 0 )
      return false;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getStatusValue() != STRUCT_OKAY_STATUS )
        return false;
    }
    return true;
  }

  /**
   * True when the list has items and every one of them may get the struct-okay status (by its
   * original allowed statuses, which still hold that status).
   */
  public boolean getAllowedStructOkay() {
    if ( size() <= 0 )
      return false;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null ) {
        BITSET allowed = obj.getOrigAllowedStatus();
        if ( allowed == null || !allowed.hasBitSet( STRUCT_OKAY_STATUS ) )
          return false;
      }
    }
    return true;
  }

  /**
   * True when the list has items and all of them have neither a bad nor a negative status.
   */
  public boolean getPageStatusOkay() {
    if ( size() <= 0 )
      return false;
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && ( obj.badStatus() || obj.hasNegativeStatus() ) )
        return false;
    }
    return true;
  }

  /**
   * True when an item has a status that was set here and not yet sent to the server.
   */
  public boolean hasUncommitedItems() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getCommitNeeded() )
        return true;
    }
    return false;
  }

  /**
   * Marks every item as sent.
   */
  public void clearCommitStatus() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null )
        obj.setCommitNeeded( false );
    }
  }

  //===========================================================================
  // instance methods: selection
  //===========================================================================

  /**
   * Toggles the selection of the item with this count; an unselectable item is only deselected.
   * The item is marked with ANitemObject.MOD_SELECTION.
   */
  public void select( int count ) {
    ANitemObject obj = findItem( count );
    if ( obj == null ) {
      debug( "select, no item with count " + count );
      return;
    }
    if ( obj.getSelected() )
      obj.setUnselected();
    else if ( obj.selectable() )
      obj.setSelected();
    obj.setModified( ANitemObject.MOD_SELECTION );
  }

  /**
   * Selects the item of this list that is obj or has its id.
   */
  public void select( ANitemObject obj ) {
    if ( obj == null )
      return;
    ANitemObject own = contains( obj ) ? obj : findItem( obj.getId() );
    if ( own != null && !own.getSelected() ) {
      own.setSelected();
      own.setModified( ANitemObject.MOD_SELECTION );
    }
  }

  /**
   * The first selected item, or null.
   */
  public ANitemObject selected() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getSelected() )
        return obj;
    }
    return null;
  }

  /**
   * Deselects every item; those that were selected get ANitemObject.MOD_SELECTION.
   */
  public void deselectAll() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.getSelected() ) {
        obj.setUnselected();
        obj.setModified( ANitemObject.MOD_SELECTION );
      }
    }
  }

  //===========================================================================
  // instance methods: modifications
  //===========================================================================

  /**
   * True when an item has a modification code other than 0.
   */
  public boolean hasModifications() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && obj.modified() )
        return true;
    }
    return false;
  }

  /**
   * Sets the modification code of every item to 0.
   */
  public void resetModifications() {
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null )
        obj.setModified( 0 );
    }
  }

  // true when the server sent the same data for both objects of one id
  private static boolean sameData( ANitemObject o1, ANitemObject o2 ) {
    return equalStrings( o1.getFilename(), o2.getFilename() ) &&
           o1.getStatusValue() == o2.getStatusValue() &&
           o1.getPageNum() == o2.getPageNum() &&
           o1.getCount() == o2.getCount() &&
           o1.getDate() == o2.getDate() &&
           o1.getFormNum() == o2.getFormNum() &&
           o1.getOneupNum() == o2.getOneupNum() &&
           o1.getAnnoStatusValue() == o2.getAnnoStatusValue() &&
           o1.hasPreflightError() == o2.hasPreflightError() &&
           equalStrings( o1.cacheStatusName(), o2.cacheStatusName() );
  }

  private static boolean equalStrings( String s1, String s2 ) {
    return ( s1 == null ) ? ( s2 == null ) : s1.equals( s2 );
  }

  // null for an empty list, so callers test the result against null
  private ANitemList orNull( ANitemList list ) {
    return ( list.size() > 0 ) ? list : null;
  }

  /**
   * Items of newlist whose id this list lacks; null when there are none. On an empty list these
   * are all items of newlist.
   */
  public ANitemList getNew( ANitemList newlist ) {
    if ( newlist == null )
      return null;
    ANitemList list = new ANitemList( sort );
    for ( int i = 0; i < newlist.size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) newlist.get( i );
      if ( obj != null && findItem( obj.getId() ) == null )
        list.add( obj );
    }
    return orNull( list );
  }

  /**
   * Items of this list whose id newlist lacks; null when there are none.
   */
  public ANitemList getRemoved( ANitemList newlist ) {
    if ( newlist == null )
      return null;
    ANitemList list = new ANitemList( sort );
    for ( int i = 0; i < size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) get( i );
      if ( obj != null && newlist.findItem( obj.getId() ) == null )
        list.add( obj );
    }
    return orNull( list );
  }

  /**
   * Items of newlist whose item of the same id in this list has other data from the server;
   * null when there are none.
   */
  public ANitemList getModified( ANitemList newlist ) {
    if ( newlist == null )
      return null;
    ANitemList list = new ANitemList( sort );
    for ( int i = 0; i < newlist.size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) newlist.get( i );
      if ( obj != null ) {
        ANitemObject old = findItem( obj.getId() );
        if ( old != null && !sameData( old, obj ) )
          list.add( obj );
      }
    }
    return orNull( list );
  }

  /**
   * Compares this list with newlist and keeps the modified, removed and added items for getMod,
   * getRem and getAdd.
   */
  public void getAllModifications( ANitemList newlist ) {
    modList = getModified( newlist );
    remList = getRemoved( newlist );
    addList = getNew( newlist );
  }

  /**
   * Added items of the last getAllModifications, or null.
   */
  public ANitemList getAdd() {
    return addList;
  }

  /**
   * Modified items of the last getAllModifications, or null.
   */
  public ANitemList getMod() {
    return modList;
  }

  /**
   * Removed items of the last getAllModifications, or null.
   */
  public ANitemList getRem() {
    return remList;
  }

  /**
   * Takes over the items of newlist in its order. An item with unchanged data stays as it is
   * (with its overview images and state); so does one whose new status is not yet sent. Every
   * other item of newlist comes in with the selection of its predecessor and modification
   * code 1.
   */
  public void merge( ANitemList newlist ) {
    if ( newlist == null )
      return;
    ArrayList merged = new ArrayList( newlist.size() );
    for ( int i = 0; i < newlist.size(); i++ ) {
      ANitemObject obj = ( ANitemObject ) newlist.get( i );
      if ( obj == null )
        continue;
      ANitemObject old = findItem( obj.getId() );
      if ( old != null && ( old.getCommitNeeded() || sameData( old, obj ) ) ) {
        merged.add( old );
      }
      else {
        if ( old != null && old.getSelected() )
          obj.setSelected();
        obj.setModified( MOD_CHANGED );
        merged.add( obj );
      }
    }
    clear();
    addAll( merged );
    applyDisplayFilter();
  }

}
