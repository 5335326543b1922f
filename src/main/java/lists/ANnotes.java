package lists;

import base.ANbase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import objects.ANnoteObject;

 /**
  * Note list with an optional title and one shared read cursor inx, used by getFirstNote,
  * getNextNote, equal and toString.
  */
 public class ANnotes
    extends ArrayList {

  private static final String         sectionN = "ANnotes";

  // Titel Notizen-Liste
  private String                      title = null;
  private int                         inx   = 0;


  // Sort es nach Datum.
  // Dabei mit der ältesten Notiz beginnen.
  public static final int NOSORT                  = -1;
  /**
   * NOSORT and SORTBYDATE_OLDESTFIRST are the only codes sort() handles; any other code leaves the
   * order as added.
   */
  public static final int SORTBYDATE_OLDESTFIRST  =  4;

  private int             sort                    = SORTBYDATE_OLDESTFIRST;

  // Notizen
  public ANnotes( String title ) {
    this.title = title;
  }

  /*********** 1. Teil: Sortierfunktionen ***************************************************************/

  // ------------------------------------------------------------------------------------------
  /**
   * Vergleichsmethode, die ersetzt, dass die Notiz-Klassen Comparable implementieren.
   * Sortiert nach Datum, aelteste zuerst
   *
   * @return int 1 oder -1
   */
  static final Comparator cmpByDateOldFirst = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      ANnoteObject no1 = ( ANnoteObject ) o1;
      ANnoteObject no2 = ( ANnoteObject ) o2;

      long date1 = no1.getDate();
      long date2 = no2.getDate();

      if ( date1 > date2 )
        return 1;
      else
        return -1;
    }
  };

  /**
   * sort
   */
  private void sort() {

    Comparator cmp = null;
    switch ( this.sort ) {
      case NOSORT: {
        // mache nichts... :-)
        return;
      }
      case SORTBYDATE_OLDESTFIRST: {
        cmp = cmpByDateOldFirst;
        break;
      }
      default: {
        cmp = null;
      }
    }

    if ( cmp != null ) {
      Collections.sort( this, cmp );
    }
  }

  /*********** 2. Teil: Interne Funktionen ***************************************************************/

  /**
   * setTitle
   * setzt den Titel dieser Notiz-Liste
   * @param title String
   */
  public void setTitle( String title ) {
    this.title = title;
  }

  /**
   * getTitle
   * liefert den Titel dieser Notizen-Liste, kann null sein
   * @return String
   */
  public String getTitle() {
    return ( title );
  }

  /**
   * setNewNote
   *
   * @param user String - User
   * @param date long - aktuelles Datum und Zeit
   * @param newnote String - Notiz
   */
  public void setNewNote( String user, long date, String newnote ) {
    ANnoteObject no = new ANnoteObject( date, user, newnote );
    add( no );
  }

  /**
   * getFirstNote
   * iterator-getter
   * liefert null, wenn die Liste leer ist
   * @return ANnoteObject
   */
  public ANnoteObject getFirstNote() {
    // Resets the shared cursor, so any iteration already in progress starts over.
    if(size()<=0)
      return ( null );     // Liste ist leer
    inx = 0;
    return ( ( ANnoteObject ) get( inx ) );
  }

  /**
   * getNextNote
   * wird nur benutzt, wenn getFirstNote ungleich NULL ist.
   *
   * @return ANnoteObject , wenn zu Ende, dann ist der Return null.
   */
  public ANnoteObject getNextNote() {
    if ( size() <= 0 ) {
      return ( null );   // Liste ist leer
    }
    // The cursor moves before the bounds check, so past the end every further call returns null
    // until getFirstNote.
    inx++;
    if ( inx >= size() ) {
      return ( null );   // das Ende der Liste wurde erreicht
    }
    return ( ( ANnoteObject ) get( inx ) );
  }

  /**
   * equal
   *
   * @param newnotes ANnotes
   * @return boolean
   */
  public boolean equal( ANnotes newnotes ) {
    ANnoteObject o1 = null, o2 = null;

    // Listen leer
    if ( size() <= 0 && newnotes.size() <= 0 )
        return ( true );

    // gleiche Laenge?
    if ( size() > 0 && newnotes.size() > 0 && size() == newnotes.size() ) {
      // Uses the cursors of both lists, so comparing restarts any iteration running on either one.
      // Because the sizes match, o2 is non-null whenever o1 is.
      o1 = getFirstNote();
      o2 = newnotes.getFirstNote();
      while ( o1 !=null ) { // gleiche Groesse vorhanden, darum Abbruch o1!=null reicht...
        if ( !o1.equal( o2 ) )
          return ( false ); // ungleich
        o1 = getNextNote();
        o2 = newnotes.getNextNote();
      }
      return ( true );
    }
    return ( false );
  }

  /**
   * getNewestNote
   * liefert die letzte Notiz (muss nicht unbedingt die neueste sein)
   * @return ANnoteObject
   */
  public ANnoteObject getNewestNote() {
    if ( size() <= 0 )
      return ( null );
    // Last in insertion order; setNewNote appends, so this is the note added most recently,
    // whatever its date.
    return ( ( ANnoteObject ) get( size() - 1 ) );
  }

  /**
   * getNewestNoteBubbleHelp
   *
   * @param lang String
   * @return String
   */
  public String getNewestNoteBubbleHelp( String lang ) {
    if ( size() <= 0 )
      return ( "" );
    ANnoteObject o = ( ANnoteObject ) get( size() - 1 );
    if ( o != null ) {
      String note = o.getNote();
      // A 100-character note becomes its first 77 characters plus "...".
      if ( note.length() > 80 ) // auf 80 Zeichen kuerzen
        note = note.substring( 0, 77 ) + "...";   // 77+3=80
      return ( o.getUser() + " (" + o.getDateAsString( lang ) + "): " + note );
    }
    return ( "" );
  }

  private static ANnotes tnotes = null;
  private static String  msg    = "Dies ist eine Testnotiz\n";

  /**
   * setupTestNotes
   *
   * @return ANnotes
   */
  public static ANnotes setupTestNotes() {
    ANnoteObject no = null;

    ANnotes notes = new ANnotes( "Test fuer Notizen" );

    // Test notes are 24, 2, 1 and 0 hours old (3600000 ms per hour), added oldest first.
    long now = ANbase.rightNow().getTime();

    no = new ANnoteObject( now -24*3600000, "user1", msg );
    notes.add( no );
    no = new ANnoteObject( now -2*3600000, "user2", msg + msg );
    notes.add( no );
    no = new ANnoteObject( now -1*3600000, "user3", msg + msg + msg );
    notes.add( no );

    no = new ANnoteObject( now, "user1", msg + msg + msg + msg );
    notes.add( no );

    return(notes);
  }
  /**
   * getTestNotes
   *
   * @return ANnotes
   */

  public static ANnotes getTestNotes() {
    // Created on the first call and shared by every caller after that; getNewTestNotes builds a
    // fresh list each time.
    if ( tnotes == null )
      tnotes = setupTestNotes();
    return tnotes;
  }

  /**
   * getNewTestNotes
   *
   * @return ANnotes
   */
  public static ANnotes getNewTestNotes() {
    return setupTestNotes();
  }

  public String toString() {
    String s = "";
    // Walks the shared cursor, so calling toString restarts any iteration in progress.
    for ( ANnoteObject o = getFirstNote(); o != null; o = getNextNote() )
      s += " [" + o + "]";
    return s;
  }

}
