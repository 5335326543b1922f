package lists;

import dradanix.ANtopic;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANhistoryObject;

/**
 * History list of ANhistoryObject entries, kept in the order of the current sort code and rendered
 * as an HTML table of linesVisible rows per page.
 */
public class ANhistoryList
    extends ArrayList {

  // Sektion fuer die Texte aus dem LanguageBundle
  private static final String       sectionN = "ANhistoryList";


  /**
   * Sort codes for the constructor and setSortBy; sort() maps each one to a comparator, and any
   * other value leaves the order unchanged.
   */
  final public static int SORTBYNAME_A_Z = 0;
  final public static int SORTBYNAME_Z_A = 1;
  final public static int SORTBYDATE     = 2;
  final public static int SORTBYDATE_INV = 3;
  final public static int SORTBYKIND     = 4;

  /**
   * The default order is newest first.
   */
  private int             sort           = SORTBYDATE_INV;

  // Anzahl der Zeilen pro Seite (wenn es eine Liste ist)
  private int             linesVisible  = 50;

  // aktuelles Segment
  private int             currentSegment = 1;


  // Historienliste
  public ANhistoryList() {
  }
  
  /**
   * A negative sort keeps the newest-first default, while any value above 4 is stored and makes
   * sort() do nothing.
   */
  public ANhistoryList( Vector v, int sort ) {
    // nur bei bekannter Sortierung einsetzen,
    // sonst behalten wir die Voreinstellung
    if ( sort >= 0 )
      this.sort = sort;
    // The entries of v are appended, then the whole list is sorted once.
    setVector( v );
  }

  private static void debug( String msg ) {
    ANlogger.debug( "ANhistoryList: " + msg );
  }

  /**
   * getMsg
   *
   * @param lang String "en", "de", ...
   * @param msgID String, z.B. "receiver"
   * @return String, den zur locale passenden Text zum msgID
   */
  private String getMsg( String lang, String msgID ) {
    return ( LanguageBundle.getMsg( lang, sectionN, msgID ) );
  }
  
  protected String getMsg( String lang, String mysection, String msgID ) {
    return( LanguageBundle.getMsg( lang, mysection, msgID ) );
  }
  
  /*********** 1. Teil: Sortierfunktionen ***************************************************************/
  
  // ------------------------------------------------------------------------------------------
  /**
   * Vergleichsmethode, die ersetzt, dass die Historien-Klassen Comparable implementieren.
   * Sortiert nach Name ohne Version (A-Z), bei gleichem Namen nach Datum
   *
   * @return int Differenz der ersten abweichenden Zeichen bzw. der Laengen
   */
  static final Comparator cmpByNameAZ = new Comparator() {
    // Compares the names without version character by character, by UTF-16 code and so
    // case-sensitive. A name that is a prefix of another sorts first, so "Foo" comes before
    // "Foo2". Equal names fall back to oldest date first.
    public int compare( Object o1, Object o2 ) {
      ANhistoryObject po1 = ( ANhistoryObject ) o1;
      ANhistoryObject po2 = ( ANhistoryObject ) o2;

      String n1 = po1.getNameWithoutVersion(); // Name ohne Version
      String n2 = po2.getNameWithoutVersion(); // Name ohne Version

      if ( n1.equals( n2 ) ) // dann wird nach Datum sortiert, was die Priorität 2 hat
        return cmpByDate.compare( o1, o2 );

      int len1 = n1.length();
      int len2 = n2.length();
      int n    = Math.min( len1, len2 );
      for ( int i = 0; i < n; i++ ) {
        char c1 = n1.charAt( i );
        char c2 = n2.charAt( i );
        if ( c1 != c2 ) {
          return c1 - c2;
        }
      }
      return len1 - len2;
    }
  };

  /**
   * cmpByNameZA
   */
  static final Comparator cmpByNameZA = new Comparator() {
    // Exact reverse of cmpByNameAZ, including the tie-break, because equal names use cmpByDateInv.
    public int compare( Object o1, Object o2 ) {
      ANhistoryObject po1 = ( ANhistoryObject ) o1;
      ANhistoryObject po2 = ( ANhistoryObject ) o2;

      String n1 = po1.getNameWithoutVersion(); // Name ohne Version
      String n2 = po2.getNameWithoutVersion(); // Name ohne Version

      if ( n1.equals( n2 ) ) // dann wird nach Datum sortiert, was die Priorität 2 hat
        return cmpByDateInv.compare( o1, o2 );

      int len1 = n1.length();
      int len2 = n2.length();
      int n    = Math.min( len1, len2 );
      for ( int i = 0; i < n; i++ ) {
        char c1 = n1.charAt( i );
        char c2 = n2.charAt( i );
        if ( c1 != c2 ) {
          return c2 - c1;
        }
      }
      return len2 - len1;
    }
  };

  /**
   * cmpByDate
   */
  static final Comparator cmpByDate = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      ANhistoryObject po1 = ( ANhistoryObject ) o1;
      ANhistoryObject po2 = ( ANhistoryObject ) o2;

      // Ascending, so the oldest entry comes first; both dates must be non-null.
      return po1.getDate().compareTo( po2.getDate() );
    }
  };

  /**
   * cmpByDateInv
   * inverse Sortierung (neue oben)
   */
  static final Comparator cmpByDateInv = new Comparator() {
    public int compare( Object o1, Object o2 ) {
      ANhistoryObject po1 = ( ANhistoryObject ) o1;
      ANhistoryObject po2 = ( ANhistoryObject ) o2;

      return -po1.getDate().compareTo( po2.getDate() ); // das Minus kehrt die Reihenfolge um
    }
  };

  /**
   * cmpByKind
   */
  static final Comparator cmpByKind = new Comparator() {
    // Kinds ascend; entries of equal kind are ordered newest first.
    public int compare( Object o1, Object o2 ) {
      ANhistoryObject po1 = ( ANhistoryObject ) o1;
      ANhistoryObject po2 = ( ANhistoryObject ) o2;

      int n1 = po1.getKind();
      int n2 = po2.getKind();
      if ( n1 == n2 ) // dann wird nach Datum sortiert, was die Priorität 2 hat
        return cmpByDateInv.compare( o1, o2 );
      else
        return n1 - n2; // aufsteigend nach Art
    }
  };

  /**
   * sort
   */
  public void sort() {

    Comparator cmp = null;
    // A code without a case leaves cmp null, so the list keeps its current order.
    switch ( this.sort ) {
      case SORTBYNAME_A_Z: {
        cmp = cmpByNameAZ;
        break;
      }
      case SORTBYNAME_Z_A: {
        cmp = cmpByNameZA;
        break;
      }
      case SORTBYDATE: {
        cmp = cmpByDate;
        break;
      }
      case SORTBYDATE_INV: {
        cmp = cmpByDateInv;
        break;
      }
      case SORTBYKIND: {
        cmp = cmpByKind;
        break;
      }
    }

    if ( cmp != null ) {
      // Collections.sort is stable, so entries that cmp treats as equal keep their relative order.
      Collections.sort( this, cmp );
    }
  }

  // --------------------------------------------------------------------------------------------------
  //
  // diese beiden Funktionen uebernehmen einen Vector in die Liste bzw. liefern die Liste als Vector.
  //
  // --------------------------------------------------------------------------------------------------
  public void setVector( Vector v ) {
    // Appends without clearing, so calling this twice with the same entries adds them twice; a
    // null v throws.
    for ( int i = 0; i < v.size(); i++ ) {
      add( v.elementAt( i ) );
    }
    // Sorting after the append keeps the list consistent with the current sort code.
    sort();
  }

  /**
   * getVector
   *
   * @return Vector
   */
  public Vector getVector() {
    // The copy follows the current sort order; adding to or removing from the returned Vector does
    // not change this list.
    Vector v = new Vector( size() );
    Iterator it = iterator();
    while(it.hasNext()) v.add( it.next() );
    return v;
  }

  /**
   * setSortBy
   *
   * @param sort int
   */
  public void setSortBy( int sort ) {
    // There is no range check: an unknown code is stored and returned by getSortBy, but sorts
    // nothing.
    this.sort = sort;
    sort();
  }

  /**
   * getSortBy
   *
   * @return int
   */
  public int getSortBy() {
    return sort;
  }

  /*********** 2. Teil: Interne Funktionen ***************************************************************/

  /**
   * select
   * selektiert den ersten Eintrag mit dem angegebenen Namen
   *
   * @param historyname Name des Historieneintrags
   */
  public void select( String historyname ) {
  ANhistoryObject obj = null;

  // Matches the full getName, not the name without version used for sorting. Only the first match
  // is marked and other entries keep their selection, so a single selection needs deselectAll
  // first.
  for ( int i = 0; i < size(); i++ ) {
    obj = ( ANhistoryObject ) get( i );
    if ( obj.getName().equals( historyname ) ) {
      obj.setSelected();
      return;
    }
  }
}

  /**
   * selected
   * liefert den ersten selektierten Eintrag, return null falls keiner selektiert ist
   *
   * @return ANhistoryObject
   */
  public ANhistoryObject selected() {
    ANhistoryObject obj = null;

    // Returns the first selected entry in the current sort order.
    for ( int i = 0; i < size(); i++ ) {
      obj = ( ANhistoryObject ) get( i );
      if ( obj.getSelected() ) {
        return obj;
      }
    }
    return null;
  }

  /**
   * deselectAll
   */
  public void deselectAll() {
    ANhistoryObject obj = null;

    for ( int i = 0; i < size(); i++ ) {
      obj = ( ANhistoryObject ) get( i );
      // null entries are skipped.
      if ( obj != null )
        obj.setUnselected();
    }
  }

  /*********** 3. Teil: HTML-Ausgabe ***************************************************************/

  /**
   * emitEmptyList
   * es gibt keine Historiendaten
   *
   * @return String
   */
  private String emitEmptyList( String lang ) {
    // Liste ist leer -> anzeigen oder ignorieren
    return ( "<h3 color=\"#FF0000\">" + getMsg( lang, "listEmpty" ) + "</h3>" );
  }

  protected String getHeaderString( String lang ) {
      return getMsg( lang, "dradanix", "historylist" );
  }

  /**
   * emitColumnSortSwitch
   * Spalten-Header + Spalten-Sort-Auswahl als Submit-Button.
   *
   * @return String
   * @param sel boolean, wenn true den Header etwas hervorgehoben anzeigen
   * @param name String, Ueberschrift-Text
   * @param id String, Ueberschrift-ID
   */
  private String emitColumnSortSwitch( boolean sel, String name, String id ) {
    String s = "";

    String classid = "topic-column";
    if ( sel ) {
      classid = "topic-column-selected";
    }

    // The header of the active sort column is underlined and gets its own CSS class. The submit
    // name "hist-"+id tells which column was clicked; the value is only the visible label.
    if ( sel )
      s += "<u>";
    s += "<INPUT class=\"" + classid + "\"\n";
    s += "       name=\"hist-" + id + "\"\n";
    s += "       value=\"" + name + "\"\n";
    s += "       type=\"submit\">\n";
    s += "</INPUT>\n";
    if ( sel ) {
      s += "</u>";
    }
    return ( s );
  }

  /**
   * emitPageTableHead
   *
   * @param lang String
   * @return String
   */
  private String emitPageTableHead( String lang,
                                    boolean dateColumn,
                                    boolean nameColumn,
                                    boolean messColumn ) {
    String s = "";
    boolean sel = false;

    s += "<THEAD>\n";
    s += "<TR>\n";
    if ( dateColumn ) {
      // sel is recomputed for each column, so either date code marks the date header.
      sel = getSortBy() == SORTBYDATE || getSortBy() == SORTBYDATE_INV;
      s += "<TD class=\"topic-header\" width=\"10%\">";
      s +=   emitColumnSortSwitch( sel, getMsg( lang, "html.date" ), "sortByDate" );
      s += "</TD>\n";
    }
    if ( nameColumn ) {
      sel = getSortBy() == SORTBYNAME_A_Z || getSortBy() == SORTBYNAME_Z_A;
      s += "<TD class=\"topic-header\" width=\"10%\">\n";
      s +=   emitColumnSortSwitch( sel, getMsg( lang, "html.file" ), "sortByName" );
      s += "</TD>\n";
    }
    if ( messColumn ) {
      sel = getSortBy() == SORTBYKIND;
      s += "<TD class=\"topic-header\" width=\"80%\">\n";
      s +=   emitColumnSortSwitch( sel, getMsg( lang, "html.mess" ), "sortByMess" );
      s += "</TD>\n";
    }
    s += "</TR>\n";
    s += "</THEAD>\n";
    return ( s );
  }

  /**
   * maxSegments
   *
   * @return int
   */
  public int maxSegments() {
    // Ceiling division: 120 entries at 50 per page give 2 full pages plus a partial one, so 3; an
    // empty list gives 0.
    int maxSegs = size() / linesVisible;
    if(maxSegs*linesVisible < size())
      maxSegs++;
    return maxSegs;
  }

  /**
   * fadeIn only chooses the CSS class of the pager table. Paging buttons and the from-to range
   * appear only when pagingNeeded; otherwise the refresh button and the entry count are shown.
   */
  private String emitTablePager( String lang, boolean fadeIn, boolean pagingNeeded ) {
    StringBuffer buf = new StringBuffer();

    if ( fadeIn ) {
      buf.append( "<TABLE class=\"pager-table\" border = \"0\">\n" );
    }
    else {
      buf.append( "<TABLE class=\"pager-table-inv\" border = \"0\">\n" );
    }
    buf.append( "<TBODY>\n" );
    buf.append( "<TR class=\"txt-small\">\n" );

    //
    // Refresh-Button
    //
    buf.append( "<TD style=\"width: 40px;\" align=\"right\" nowrap=\"nowrap\">" );

    buf.append( "<input type=\"image\" title=\"" + getMsg( lang, "ANitemListView", "balloon.reload" ) + "\"" +
                " name=\"rereadHisto\"" +
                " value=\"" + getMsg( lang, "", "dradanix.rereadButton" ) + "\"" +
                " src=\"reload.png\" width=\"24\" height=\"24\"" +
                " align=\"left\" />" );

    buf.append( "</TD>\n" );

    //
    // zum Listenanfang springen
    //
    // und schauen, ob es Home/PageUp-Buttons moeglich sind
    //
    buf.append( "<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">" );
    // The start and back buttons only appear from page 2 on.
    if ( pagingNeeded && currentSegment > 1 )
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\"" +
                       getMsg( lang, "ANitemListView", "balloon.tostart" ) + "\" " +
                  " name=\"hist-scrolllist-start\" " +
                  " value=\"hist-scrolllist-start\" " +
                  " src=\"nav_z1.jpg\" " +
                  " alt=\"|<\" " +
                  " align=\"left\"/>\n" );
    if ( pagingNeeded && currentSegment > 1 )
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\"" +
                       getMsg( lang, "ANitemListView", "balloon.lineback" ) + "\" " +
                  " name=\"hist-scrolllist-one-backward\" " +
                  " value=\"hist-scrolllist-one-backward\" " +
                  " src=\"nav_z3.jpg\" " +
                  " alt=\"<\" " +
                  " align=\"left\"/>\n" );
    buf.append( "</TD>\n" );

    //
    // Eintraege von, bis
    //
    buf.append( "<TD align=\"center\" nowrap=\"nowrap\">" );
    if ( pagingNeeded ) {
      // Page 3 of 120 entries at 50 per page gives startnum 101.
      int startnum = ( currentSegment - 1 ) * linesVisible + 1;
      // With paging, size() is above linesVisible, so the inner min is linesVisible; the outer min
      // cuts the last page, giving 120 rather than 150.
      int lastnum  = Math.min( size(), startnum + Math.min( linesVisible, size() ) - 1 );
      buf.append( startnum + "-" + lastnum + " " +
                  getMsg( lang, "ANitemListView", "html.from" ) + " " +
                  size() +
                  "\n" );
    }
    else {
      buf.append( getMsg( lang, "html.count" ) + ": " + size() );
    }
    buf.append( "</TD>\n" );

    //
    // zum Listenende springen
    //
    buf.append( "<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">" );
    // The end and forward buttons only appear before the last page.
    if ( pagingNeeded && currentSegment < maxSegments() )
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\"" +
                  getMsg( lang, "ANitemListView", "balloon.toend" ) + "\" " +
                  " name=\"hist-scrolllist-end\" " +
                  " value=\"hist-scrolllist-end\" " +
                  " src=\"nav_v3.jpg\" " +
                  " alt=\">|\" " +
                  " align=\"right\"/>\n" );
    if ( pagingNeeded && currentSegment < maxSegments() )
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\"" +
                       getMsg( lang, "ANitemListView", "balloon.lineforward" ) + "\" " +
                  " name=\"hist-scrolllist-one-forward\" " +
                  " value=\"hist-scrolllist-one-forward\" " +
                  " src=\"nav_v1.jpg\" " +
                  " alt=\">\" " +
                  " align=\"right\"/>\n" );
    buf.append( "</TD>\n" );

    buf.append( "</TR>\n" );
    buf.append( "</TBODY>\n" );
    buf.append( "</TABLE>\n" );
    return ( buf.toString() );
  }

  /**
   * Decides whether the name column is shown: true as soon as one entry has a name that is not
   * blank after trimming. null entries and null names are skipped.
   */
  private boolean minOneHasName() {
    String name = null;
    for ( int i = 0; i < size(); i++ ) {
      ANhistoryObject obj = ( ANhistoryObject ) get( i );
      if ( obj != null ) {
        name = obj.getName();
        if ( name != null ) {
          name = name.trim();
          if ( name.length() > 0 )
            return ( true );
        }
      }
    }
    return ( false );
  }

  /**
   * toHtml
   *
   * @param to ANtopic
   * @param segment int, anzuzeigende Seite
   * @return String
   */

  public String toHtml( ANtopic to, int segment ) {
    StringBuffer buf = new StringBuffer();

    if ( this != null ) {
      boolean dateColumn = true; // bei der Historyliste gibt es Datum, Info, Name(optional bei Topics)
      boolean nameColumn = minOneHasName();
      boolean messColumn = true;
      ANhistoryObject obj = null;

      // Clamps the requested page into 1..maxSegments. The result is kept in currentSegment so the
      // pager drawn afterwards matches the rows shown.
      if ( size() > linesVisible ) {
        if ( segment < 1 )  // Default-Segment (Erstöffnung)
          currentSegment = 1;
        else if ( segment > maxSegments() )
          currentSegment = maxSegments();
        else
          currentSegment = segment;
      }
      // alles passt auf eine Seite, dann sind wir auf Segment 1
      else
        currentSegment = 1;

      buf.append( "<TABLE class=\"history-table\"" );
      buf.append( "      border=\"1\" frame=\"box\" rules=\"all\" width=\"99%\">\n" );
      // All texts of the table use the language from to.ud().lang().
      buf.append( emitPageTableHead( to.ud().lang(), dateColumn, nameColumn, messColumn ) );
      buf.append( "<TBODY>\n" );
      // Rows on the current page: 120 entries on page 3 give min(120-100, 50) = 20 rows, starting
      // at index 100.
      int lasti = Math.min( size() - ( currentSegment -1 ) * linesVisible, linesVisible );
      for ( int i = 0; i < lasti; i++ ) {
        obj = ( ANhistoryObject ) get( ( currentSegment -1 ) * linesVisible + i );
        if ( obj != null ) {
          buf.append( "<TR class=\"history-line\">\n" );
          buf.append( obj.toHtml( to, dateColumn, nameColumn, messColumn ) );
          buf.append( "</TR>\n" );
        }
      }
      buf.append( "</TBODY>\n" );
      buf.append( "</TABLE>\n" );
      // Paging is only enabled when the entries do not fit on one page.
      buf.append( emitTablePager( to.ud().lang(), false, size() > linesVisible ) );
    }

    return ( buf.toString() );
  }


}
