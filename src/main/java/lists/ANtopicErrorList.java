package lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import objects.ANtopicErrorObject;

/**
 * Error table of one topic: one ANtopicErrorObject per file, the columns file name, page number
 * and one column per error kind. The list is sorted by one column and read with one shared
 * cursor (getFirstError, getNextError).
 */
public class ANtopicErrorList
    extends ArrayList {

  //===========================================================================
  // class fields
  //===========================================================================

  /**
   * The fixed columns; columns from COLUMN_FIRSTERROR on show one error kind each.
   */
  public static final int COLUMN_FILENAME   = 0;
  public static final int COLUMN_PAGENUM    = 1;
  public static final int COLUMN_FIRSTERROR = 2;

  //===========================================================================
  // instance fields
  //===========================================================================

  // one column: header text, tooltip and the table definition
  private static class Column {
    String  dispname;
    String  desc;
    boolean sortable   = true;

    Column( String dispname, String desc ) {
      this.dispname = dispname;
      this.desc = desc;
    }
  }

  private String    topicname = null;
  private ArrayList columns   = new ArrayList();
  // the sort id is the number of the column the list is sorted by
  private int       sort      = COLUMN_FILENAME;
  private int       inx       = 0;

  //===========================================================================
  // constructors
  //===========================================================================

  /**
   * An empty error list of this topic.
   */
  public ANtopicErrorList( String topicname ) {
    this.topicname = topicname;
  }

  //===========================================================================
  // instance methods: columns
  //===========================================================================

  /**
   * The topic the errors belong to.
   */
  public String getTopicname() {
    return topicname;
  }

  /**
   * Appends a column with its header text and tooltip; selected makes it the sort column.
   */
  public void addColumnDesc( String dispname, String desc, boolean selected ) {
    columns.add( new Column( dispname, desc ) );
    if ( selected )
      sort = columns.size() - 1;
  }

  /**
   * Sets the sortability of an existing column (width and resizeability are not kept); other
   * column numbers are ignored.
   */
  public void setColumnDefs( int col, int width, boolean resizeable, boolean sortable ) {
    if ( col < 0 || col >= columns.size() )
      return;
    Column c = ( Column ) columns.get( col );
    c.sortable = sortable;
  }

  public int getColumnNum() {
    return columns.size();
  }

  /**
   * Header text of a column, "" for an unknown one.
   */
  public String getColumnDispname( int col ) {
    if ( col < 0 || col >= columns.size() )
      return "";
    return ( ( Column ) columns.get( col ) ).dispname;
  }

  /**
   * Tooltip of a column, "" for an unknown one.
   */
  public String getColumnDesc( int col ) {
    if ( col < 0 || col >= columns.size() )
      return "";
    return ( ( Column ) columns.get( col ) ).desc;
  }

  /**
   * True for the column the list is sorted by.
   */
  public boolean isSelectedColumn( int col ) {
    return col == sort;
  }

  //===========================================================================
  // instance methods: sorting
  //===========================================================================

  /**
   * The sort id for a column the user clicked: the column number of a sortable column, else -1.
   */
  public int getSortID( int col ) {
    if ( col < 0 || col >= columns.size() )
      return -1;
    if ( !( ( Column ) columns.get( col ) ).sortable )
      return -1;
    return col;
  }

  /**
   * Sorts the list by the column of this sort id.
   */
  public void setSort( int sort ) {
    this.sort = sort;
    sort();
  }

  public int getSort() {
    return sort;
  }

  // file names ignoring case, a missing name counts as ""
  private static int compareNames( ANtopicErrorObject e1, ANtopicErrorObject e2 ) {
    String n1 = e1.getFilename();
    String n2 = e2.getFilename();
    return ( n1 == null ? "" : n1 ).compareToIgnoreCase( n2 == null ? "" : n2 );
  }

  // page numbers by value when both are numbers (so "9" comes before "10"), else as text
  private static int comparePagenums( ANtopicErrorObject e1, ANtopicErrorObject e2 ) {
    String p1 = ( e1.getPageNum() == null ) ? "" : e1.getPageNum().trim();
    String p2 = ( e2.getPageNum() == null ) ? "" : e2.getPageNum().trim();
    try {
      return Integer.compare( Integer.parseInt( p1 ), Integer.parseInt( p2 ) );
    }
    catch ( NumberFormatException e ) {
      return p1.compareTo( p2 );
    }
  }

  /**
   * Sorts by the sort column: file name, page number, or for an error column the files with
   * that error first. Equal entries are ordered by file name.
   */
  public void sort() {
    final int col = sort;
    Comparator cmp = new Comparator() {
      public int compare( Object o1, Object o2 ) {
        ANtopicErrorObject e1 = ( ANtopicErrorObject ) o1;
        ANtopicErrorObject e2 = ( ANtopicErrorObject ) o2;
        int d = 0;
        if ( col == COLUMN_PAGENUM ) {
          d = comparePagenums( e1, e2 );
        }
        else if ( col >= COLUMN_FIRSTERROR ) {
          boolean err1 = e1.isError( col - COLUMN_FIRSTERROR );
          boolean err2 = e2.isError( col - COLUMN_FIRSTERROR );
          if ( err1 != err2 )
            d = err1 ? -1 : 1;
        }
        if ( d != 0 )
          return d;
        return compareNames( e1, e2 );
      }
    };
    Collections.sort( this, cmp );
  }

  //===========================================================================
  // instance methods: iteration
  //===========================================================================

  /**
   * First entry, or null for an empty list; restarts the shared cursor.
   */
  public ANtopicErrorObject getFirstError() {
    inx = 0;
    if ( size() <= 0 )
      return null;
    return ( ANtopicErrorObject ) get( inx );
  }

  /**
   * Entry after the one returned last, or null at the end.
   */
  public ANtopicErrorObject getNextError() {
    inx++;
    if ( inx >= size() )
      return null;
    return ( ANtopicErrorObject ) get( inx );
  }

}
