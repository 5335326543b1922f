package lists;

import base.ANencoding;
import base.LanguageBundle;

import dradanix.Userdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import login.User;

import objects.ANtopicObject;

/**
 * Topics of one kind that the user may open (orders, workflow folders or tree folders), shown on
 * the home page. At most one topic is selected; the list is ordered and named by the user's topic
 * settings when it is rendered.
 */
public class ANtopicList
    extends ArrayList {

  //===========================================================================
  // class fields
  //===========================================================================

  /**
   * Topic sort codes of the user settings (Userdata.getHtml_topicsortingopts); 0 and every other
   * code sort by name A-Z.
   */
  public static final int SORTBYNAME_Z_A    = 1;
  public static final int SORTBYCOMPANY_A_Z = 2;
  public static final int SORTBYCOMPANY_Z_A = 3;
  public static final int SORTBYSERVER_A_Z  = 4;
  public static final int SORTBYSERVER_Z_A  = 5;
  public static final int SORTBYMASTER      = 6;

  /**
   * Parts of the display name (Userdata.getHtml_topicdispnamesel): short name, description,
   * number; 0 is none.
   */
  public static final int DISPNAME_SHORTNAME = 1;
  public static final int DISPNAME_DESC      = 2;
  public static final int DISPNAME_NUMBER    = 3;

  //===========================================================================
  // instance fields
  //===========================================================================

  private Userdata         ud            = null;
  // 0 order, 1 workflow folder, 2 tree folder
  private int              topictype     = 0;
  private String           title         = null;
  private boolean          useJavaScript = true;

  // true while the list is being built (setStart .. setReady)
  private volatile boolean inProgress    = false;

  //===========================================================================
  // constructors
  //===========================================================================

  /**
   * A list of topics of this type; title is the heading over the list, null for the one of
   * getHeaderString.
   */
  public ANtopicList( Userdata ud, int topictype, String title, boolean useJavaScript ) {
    this.ud = ud;
    this.topictype = topictype;
    this.title = title;
    this.useJavaScript = useJavaScript;
  }

  //===========================================================================
  // instance methods
  //===========================================================================

  protected String getMsg( String lang, String mysection, String msgID ) {
    return LanguageBundle.getMsg( lang, mysection, msgID );
  }

  /**
   * Heading over the list; the lists of each topic type give their own.
   */
  protected String getHeaderString( String lang ) {
    return ( title == null ) ? "" : title;
  }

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

  public boolean inProgress() {
    return inProgress;
  }

  /**
   * The topic with this unique id (name:server), or null.
   */
  public ANtopicObject searchTopic( String topicID ) {
    if ( topicID == null )
      return null;
    for ( int i = 0; i < size(); i++ ) {
      ANtopicObject obj = ( ANtopicObject ) get( i );
      if ( obj != null && topicID.equals( obj.getUniqueID() ) )
        return obj;
    }
    return null;
  }

  /**
   * Selects the topic with this unique id; the others keep their selection, so callers
   * deselect all first.
   */
  public void select( String topicID ) {
    ANtopicObject obj = searchTopic( topicID );
    if ( obj != null )
      obj.setSelected();
  }

  /**
   * The first selected topic, or null.
   */
  public ANtopicObject selected() {
    for ( int i = 0; i < size(); i++ ) {
      ANtopicObject obj = ( ANtopicObject ) get( i );
      if ( obj != null && obj.getSelected() )
        return obj;
    }
    return null;
  }

  public void deselectAll() {
    for ( int i = 0; i < size(); i++ ) {
      ANtopicObject obj = ( ANtopicObject ) get( i );
      if ( obj != null )
        obj.setUnselected();
    }
  }

  //===========================================================================
  // instance methods: order and names
  //===========================================================================

  private static int compareText( String s1, String s2 ) {
    return ( s1 == null ? "" : s1 ).compareToIgnoreCase( s2 == null ? "" : s2 );
  }

  // The variants of a master follow it: the key is the master's name, the master comes first.
  private static String masterKey( ANtopicObject obj ) {
    String master = obj.getMasterName();
    if ( obj.isVariant() && master != null && master.length() > 0 )
      return master;
    return obj.getName();
  }

  private static Comparator comparator( final int sort ) {
    return new Comparator() {
      public int compare( Object o1, Object o2 ) {
        ANtopicObject t1 = ( ANtopicObject ) o1;
        ANtopicObject t2 = ( ANtopicObject ) o2;
        int d = 0;
        switch ( sort ) {
          case SORTBYNAME_Z_A:    d = -compareText( t1.getName(), t2.getName() ); break;
          case SORTBYCOMPANY_A_Z: d = compareText( t1.getCompanyName(), t2.getCompanyName() ); break;
          case SORTBYCOMPANY_Z_A: d = -compareText( t1.getCompanyName(), t2.getCompanyName() ); break;
          case SORTBYSERVER_A_Z:  d = compareText( t1.getServerName(), t2.getServerName() ); break;
          case SORTBYSERVER_Z_A:  d = -compareText( t1.getServerName(), t2.getServerName() ); break;
          case SORTBYMASTER:
            d = compareText( masterKey( t1 ), masterKey( t2 ) );
            if ( d == 0 && t1.isVariant() != t2.isVariant() )
              d = t1.isVariant() ? 1 : -1;
            break;
        }
        if ( d != 0 )
          return d;
        return compareText( t1.getName(), t2.getName() );
      }
    };
  }

  // one part of the display name
  private static String dispNamePart( ANtopicObject obj, int mode ) {
    String s = null;
    switch ( mode ) {
      case DISPNAME_SHORTNAME: s = obj.getName(); break;
      case DISPNAME_DESC:      s = obj.getDesc(); break;
      case DISPNAME_NUMBER:    s = obj.getNumber(); break;
    }
    return ( s == null ) ? "" : s.trim();
  }

  /**
   * The topic's name as the user chose its three parts, the non-empty ones joined by " - ";
   * without any part its display id. Escaped for HTML.
   */
  private String getDisplayName( ANtopicObject obj ) {
    String modestr = ud.getTopicDispNameMode();
    int[] modes = { User.getTopicDispNameMode1( modestr ),
                    User.getTopicDispNameMode2( modestr ),
                    User.getTopicDispNameMode3( modestr ) };
    String name = "";
    for ( int i = 0; i < modes.length; i++ ) {
      String part = dispNamePart( obj, modes[i] );
      if ( part.length() > 0 ) {
        if ( name.length() > 0 )
          name += " - ";
        name += part;
      }
    }
    if ( name.length() == 0 )
      name = obj.getDisplayID();
    return ANencoding.escapeHtmlEntity( name );
  }

  //===========================================================================
  // instance methods: HTML
  //===========================================================================

  private String balloonId( ANtopicObject obj ) {
    return "balloon-topic-" + ANencoding.encodeIDforHTML( obj.getUniqueID() );
  }

  // one table cell, title is the tooltip
  private static String cell( String title, String content ) {
    return "<TD class=\"topic-cell\" nowrap=\"nowrap\" title=\"" + ANencoding.escapeHtmlEntity( title ) + "\">"
           + content + "</TD>\n";
  }

  /**
   * The topics as an HTML table, ordered by the user's topic sort code: variant type, name (the
   * link or submit button that opens the topic), booklets for orders, upload mark and deadline.
   */
  public String toHtml( String lang, boolean useJavaScript ) {
    Collections.sort( this, comparator( ud.getTopicSorting() ) );

    StringBuffer buf = new StringBuffer();
    buf.append( "<TABLE class=\"topic-table\" border=\"0\">\n" );
    String header = getHeaderString( lang );
    if ( header != null && header.length() > 0 ) {
      // the booklet column exists for orders only
      int columns = ( topictype == 0 ) ? 5 : 4;
      buf.append( "<THEAD>\n<TR><TD class=\"topic-header\" colspan=\"" + columns + "\">" + header
                  + "</TD></TR>\n</THEAD>\n" );
    }
    buf.append( "<TBODY>\n" );
    for ( int i = 0; i < size(); i++ ) {
      ANtopicObject obj = ( ANtopicObject ) get( i );
      if ( obj == null )
        continue;
      String value = getDisplayName( obj );

      buf.append( "<TR class=\"topic-line\"" );
      if ( useJavaScript )
        buf.append( " id=\"topic-" + ANencoding.encodeIDforHTML( obj.getUniqueID() ) + "\"" );
      buf.append( ">\n" );

      // variant type
      String icon = obj.getTypeIconName();
      buf.append( cell( obj.getBubbleHelp( lang, ANtopicObject.VARIANTTYPE_COLUMN ),
                        ( icon == null || icon.equals( "" ) ) ? "&nbsp;"
                          : "<img src=\"" + icon + "\" alt=\"" + obj.getTypeName() + "\" border=\"0\"/>" ) );

      // name
      buf.append( cell( obj.getBubbleHelp( lang, ANtopicObject.NAME_COLUMN ),
                        useJavaScript ? obj.toHtml( value ) : obj.toHtmlNoJS( value ) ) );

      // booklets of an order
      if ( topictype == 0 ) {
        buf.append( cell( obj.getBubbleHelp( lang, ANtopicObject.BOOKLET_COLUMN ), obj.toHtml_booklet() ) );
      }

      // upload
      String upload = obj.getUploadName();
      buf.append( cell( obj.getBubbleHelp( lang, ANtopicObject.UPLOAD_COLUMN ),
                        upload.equals( "" ) ? "&nbsp;" : upload ) );

      // deadline
      String deadline = obj.getDeadlineStr( lang, true );
      buf.append( cell( obj.getDeadlineBubbleHelp( lang ),
                        deadline.equals( "" ) ? "&nbsp;"
                          : "<font" + obj.getDeadlineColor( obj.getPageStatusOkay() ) + ">" + deadline + "</font>" ) );

      buf.append( "</TR>\n" );
    }
    buf.append( "</TBODY>\n" );
    buf.append( "</TABLE>\n" );
    return buf.toString();
  }

  /**
   * Hidden balloon divs, one per topic (id "balloon-" plus the id of the topic's row), with its
   * name and description, deadline, first trade and newest note; "" without JavaScript.
   */
  public String getBalloonContent() {
    if ( !useJavaScript )
      return "";
    String lang = ud.lang();
    StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < size(); i++ ) {
      ANtopicObject obj = ( ANtopicObject ) get( i );
      if ( obj == null )
        continue;
      buf.append( "<div id=\"" + balloonId( obj ) + "\" class=\"balloon\" style=\"display:none;\">\n" );
      buf.append( ANencoding.escapeHtmlEntity( obj.getNameDesc() ) + "<br/>\n" );
      if ( !obj.getDeadlineBubbleHelp( lang ).equals( "" ) ) {
        buf.append( getMsg( lang, "Userdata", "html.deadline" ) + ": "
                    + ANencoding.escapeHtmlEntity( obj.getDeadlineBubbleHelp( lang ) ) + "<br/>\n" );
      }
      if ( !obj.getFirstTradeBubbleHelp( lang ).equals( "" ) ) {
        buf.append( getMsg( lang, "Userdata", "html.firsttrade" ) + ": "
                    + ANencoding.escapeHtmlEntity( obj.getFirstTradeBubbleHelp( lang ) ) + "<br/>\n" );
      }
      if ( obj.getNotes() != null && obj.getNotes().size() > 0 ) {
        buf.append( ANencoding.escapeHtmlEntity( obj.getNotes().getNewestNoteBubbleHelp( lang ) ) + "<br/>\n" );
      }
      buf.append( "</div>\n" );
    }
    return buf.toString();
  }

}
