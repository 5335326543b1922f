package lists;

import base.ANlogger;

import java.util.ArrayList;

import objects.ANplantObject;

/**
 * Plant objects belonging to one topic id; sync matches old and new entries by name.
 */
public class ANplantList
  extends ArrayList {
  // ------------------------------------------------------------------------------------------
  // Liste von ANplantObjects zu einem Topic
  // ------------------------------------------------------------------------------------------

  private static final String sectionN = "ANplantList";

  // ------------------------------------------------------------------------------------------------------
  private String topicid = null;

  // ------------------------------------------------------------------------------------------------------

  public ANplantList( String topicid ) {
    this.topicid = topicid;
  }

  private void debug( String msg ) {
    ANlogger.debug( "ANplantList: " + msg );
  }

  public void setTopicID( String topicid ) {
    this.topicid = topicid;
  }

  public String getTopicID() {
    return ( topicid );
  }

  /**
   * countModified
   * zaehlt die modifizierten Objekte der Liste
   *
   * @return int
   */

  public int countModified( ) {
    int count = 0;
    for ( int i = 0; i < size(); i++ ) {
      ANplantObject obj = ( ANplantObject ) get( i );
      if ( obj.getModified() ) {
        count++;
      }
    }
    return ( count );
  }


  /**
   * Sets the flag on every entry.
   */
  public void setModified( boolean val ) {
    for ( int i = 0; i < size(); i++ ) {
      ANplantObject obj = ( ANplantObject ) get( i );
      obj.setModified( val );
    }
  }

  public void resetModified() {
    setModified(false);
  }

  /**
   * setOp
   * setzt den Operation-Code fuer alle Objekte der Liste.
   *
   * @param op @see ANplantObject
   */
  public void setOp( int op ) {
    for ( int i = 0; i < size(); i++ ) {
      ANplantObject obj = ( ANplantObject ) get( i );
      obj.setOp( op );
    }
  }

  /**
   * Returns the first entry with an equal name. A null name gives null, and null entries are
   * skipped.
   */
  public ANplantObject search( String name ) {
    if ( name == null ) {
      return null;
    }

    for ( int i = 0; i < size(); i++ ) {
      ANplantObject newobj = ( ANplantObject ) get( i );
      if ( newobj != null ) {
        if ( name.equals( newobj.getName() ) ) {
          return newobj;
        }
      }
    }
    return null;
  }

  /**
   * sync
   *
   * @param newlist ANplantList
   * @return ANplantList
   */
  public ANplantList sync( ANplantList newlist ) {
    // Returns a new list holding exactly the non-null entries of newlist, in its order; entries
    // only in this list are dropped. The objects of newlist are added as they are, and their flags
    // are changed in place.
    if ( newlist == null ) {
      return ( null );
    }
    // The result keeps this list's topic id.
    ANplantList synclist = new ANplantList( topicid );

    for ( int i = 0; i < newlist.size(); i++ ) {
      ANplantObject newobj = ( ANplantObject ) newlist.get( i );
      if ( newobj != null ) {
        ANplantObject oldobj = search( newobj.getName() );
        if ( oldobj != null ) {
          //
          // wenn die alten mit den neuen Daten nicht uebereinstimmen, dann modified+modify
          // wenn die alten mit den neuen Daten doch uebereinstimmen, dann unveraendert (-> nicht modifiziert)
          //
          debug( "sync, comparing newobj=" + newobj + "with oldobj=" + oldobj );
          // An unchanged entry keeps whatever modified flag and op it already had.
          if ( !newobj.equals( oldobj ) ) { // pruefe, ob die beiden Objekte gleich sind
            newobj.setModified( true );
            newobj.setOp( ANplantObject.MODIFYPLANT_OP ); // vorhandenes Objekt geaendert
            debug( "....NOT equal -> MODI" );
          }
          else {
            debug( "....equal" );
          }
        }
        else {
          newobj.setModified( true );
          newobj.setOp( ANplantObject.NEWPLANT_OP ); // neues Objekt
        }
        synclist.add( newobj );
      }
    }

    return ( synclist );
  }

  public boolean minOneModified() {
    return countModified() > 0;
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    String s = "";
    for ( int i = 0; i < size(); i++ ) {
      ANplantObject obj = ( ANplantObject ) get( i );
      if ( s.length() > 0 )
        s += " , ";
      s += "" + obj;
    }
    return ( "[ " + s + " ]" );
  }
}
