package lists;

import base.ANlogger;

import java.util.ArrayList;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * Double pages (spreads) built from an item list, ANdoubleObjects in the order they are shown.
 */
public class ANdoubleList
    extends ArrayList {

  //===========================================================================
  // constructors
  //===========================================================================

  /**
   * An empty list.
   */
  public ANdoubleList() {
  }

  private static void debug( String msg ) {
    ANlogger.debug( "ANdoubleList: " + msg );
  }

  //===========================================================================
  // instance methods
  //===========================================================================

  /**
   * The double page with this count, or null.
   */
  public ANdoubleObject findItem( int count ) {
    for ( int i = 0; i < size(); i++ ) {
      ANdoubleObject dbl = ( ANdoubleObject ) get( i );
      if ( dbl != null && dbl.getCount() == count )
        return dbl;
    }
    return null;
  }

  /**
   * Toggles the selection of the double page with this count and marks it with
   * ANitemObject.MOD_SELECTION.
   */
  public void select( int count ) {
    ANdoubleObject dbl = findItem( count );
    if ( dbl == null ) {
      debug( "select, no double page with count " + count );
      return;
    }
    if ( dbl.getSelected() )
      dbl.setUnselected();
    else
      dbl.setSelected();
    dbl.setModified( ANitemObject.MOD_SELECTION );
  }

  // true when one half of dbl has this page number
  private static boolean hasPagenum( ANdoubleObject dbl, int pagenum ) {
    ANitemObject left  = dbl.leftItem();
    ANitemObject right = dbl.rightItem();
    return ( left != null && left.getPageNum() == pagenum ) ||
           ( right != null && right.getPageNum() == pagenum );
  }

  /**
   * The first double page with this page number on one of its halves, or null.
   */
  public ANdoubleObject searchPagenum( int pagenum ) {
    for ( int i = 0; i < size(); i++ ) {
      ANdoubleObject dbl = ( ANdoubleObject ) get( i );
      if ( dbl != null && hasPagenum( dbl, pagenum ) )
        return dbl;
    }
    return null;
  }

  /**
   * Position of the first double page with this page number among those that pass the display
   * filter (counted from 0), or -1.
   */
  public int searchListPosition( int pagenum ) {
    int pos = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANdoubleObject dbl = ( ANdoubleObject ) get( i );
      if ( dbl != null && dbl.passedFilter() ) {
        if ( hasPagenum( dbl, pagenum ) )
          return pos;
        pos++;
      }
    }
    return -1;
  }

}
