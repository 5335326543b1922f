/*
 * Holds the session state of one opened topic, in order mode (type 0), workflow mode (type 1) or
 * folder-tree mode (type 2), and turns server data into HTML and script fragments for the browser.
 * The constructor chooses single or double page display, looks up the page pool id and calls
 * activate, which reads the status, item action and page content descriptions through the ANclient
 * connection, loads the item list and, in order mode, the booklet list. Most list state is kept in
 * the ANtopicData of the active topic object, which in folder mode is the tree's actual node, and
 * is reached through small private accessors. Refresh, selection and action methods reread or
 * change items and return strings of "###anchor:content" segments that the client splits on "###".
 * The refreshing flag set around these paths makes autoRefresh return without work while another
 * refresh is still running.
 */
package dradanix;
import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import lists.ANbookletList;
import lists.ANhistoryList;
import lists.ANitemList;
import lists.ANplantList;
import lists.ANtopicErrorList;

import login.UserDatabase;
import objects.ANnewNodeObject;
import objects.ANpageContentObject;
import objects.ANrootFolderObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import tree.ANtree;
import tree.TreeNode;

import viewer.ANbookletListView;
import viewer.ANitemListView;
import viewer.ANlistPager;
import lists.ANfileList;
import lists.ANpageList;
import lists.ANuploadedFileList;
import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANitemObject;
import objects.ANpageObject;
import viewer.ANfileListView;
import viewer.ANpageListView;
import base.Profiling;
import lists.ANdoubleList;
import tordano.Flatplan;
import base.ANbase;
import java.util.Iterator;
import menu.ANmenu;
import menu.ANmenuYUI;
import objects.ANactionObject;
import tordano.FlatplanObject;
import base.PageRange;
import lists.ANnotes;

/**
 * Stores and maintains the state of an open topic.
 * Knows the topic object and its representation in the tree, if it is in folder mode.
 * Provides methods to activate a topic (and to read its data), and to read the item list.
 */
public class ANtopic 
{


  //================================================================================
  // class fields
  //================================================================================
  private static final String sectionN = "ANtopic";
  /**
   * Compile-time switch; the auto refresh methods shown here do not read it.
   */
  private static final boolean DISABLE_AUTOREFRESH = false;  // disables auto refresh
  /**
   * Start value of imgBalloontips, which decides whether the full-list updates send balloon
   * content for the items.
   */
  private static final boolean ENABLE_IMAGE_TOOLTIPS = true;  // enables tooltips of images


  //================================================================================
  // instance fields
  //================================================================================
  private int topictype = -1;
  /**
   * Name given to the constructor. In folder mode it is only a fallback for when the tree has no
   * actual node; otherwise getTopicName returns the node's name.
   */
  private String  topicname = null;
  /**
   * Description given to the constructor. In folder mode getTopicDesc prefers the tree's
   * description path and falls back to this value when that path is empty.
   */
  private String  topicdesc = null;
  /**
   * Server name given to the constructor; getTopicID combines it with the current topic name into
   * the unique id.
   */
  private String  topicserver = null;
  /**
   * Display mode given to the constructor. In folder mode getDisplayMode uses the active node's
   * mode instead whenever a node is active.
   */
  private int displayMode = 0;
  /**
   * Session identifier; it is used to build the page pool id and the pool itself, and it is sent
   * with tree rereads.
   */
  private String  sessionID = null;
  /**
   * Connection to the server. Every request for descriptions, items, trees, statuses and flatplans
   * goes through it, and getLastError reads its last explanation text.
   */
  private ANclient sc = null;
  /**
   * Taken from the session data in the constructor and replaced by realizeUserSettings; list
   * layout, sorting and double-page preferences are read from its current user.
   */
  private UserDatabase udb = null; // user database
  /**
   * Must be non-null for almost every method: language lookups, JSP name checks and the generated
   * menus all dereference it.
   */
  private Userdata ud = null;      // user data
  /**
   * In folder mode the code casts this object to ANrootFolderObject to reach the folder and
   * flatplan trees.
   */
  private ANtopicObject topic = null; // in folder mode, this is the root node of the tree
  /**
   * Set to "" by clearError at the start of most public operations and filled from the server's
   * explanation when a request fails.
   */
  private String errorMessage = null;
  /**
   * Text shown below the flatplan editor; getFlatplanMsg turns an empty value into a non-breaking
   * space.
   */
  private String flatplanMsg = "";
  /**
   * Decides the flatplan message colour: zero or below gives gray, one or above gives red with
   * exclamation marks.
   */
  private int flatplanMsgType = -1;
  /**
   * True while a refresh or user operation builds its answer; autoRefresh returns null while it is
   * set.
   */
  private boolean refreshing = false;
  /**
   * Countdown used by actualizingTreeTimeReached; starting at zero, the first automatic refresh
   * already rereads the tree.
   */
  private int actualizeTreeTime = 0;
  /**
   * Static, so one switch covers every topic of every session in this JVM.
   */
  private static boolean preFetchBooklets = true;
  /**
   * Initialised from ENABLE_IMAGE_TOOLTIPS; the full-list updates send balloon content only while
   * it is true and the client uses JavaScript.
   */
  private boolean imgBalloontips = ENABLE_IMAGE_TOOLTIPS;
  /**
   * Key and value vector most recently loaded by requestTopicSettings; it may become null when the
   * server sends nothing.
   */
  private Vector topicSettings = new Vector ();
  /**
   * Folder parameters currently edited; sendNewDir either updates this object or stores the newly
   * created one here.
   */
  private ANnewNodeObject newNodeObj = null;
  private ANplantList plantlist = null;
  private ANtopicErrorList topicerrorlist = null;
  /**
   * When set, the flatplan structure-okay status is offered for variant pages, and the master mark
   * entry of the top menu shows its "unmark" form.
   */
  private boolean masterMarkedMode = false;
  /**
   * Last top item menu HTML sent to the client; a new menu fragment is sent only when the HTML
   * differs from this value.
   */
  private String lasttop = "";
  /**
   * Last bottom item menu HTML sent; it makes actualizeBottomMenuOnly and actualizeMenusAndTitle
   * skip unchanged menus.
   */
  private String lastbottom = "";
  /**
   * Top flatplan editor menu last sent. It is kept apart from lasttop so that the two pages do not
   * suppress each other's updates.
   */
  private String lasttopFP = "";
  /**
   * Bottom flatplan editor menu last sent; actualizeFlatplanMenus and
   * actualizeFlatplanMenuAtBottom both compare against it and update it.
   */
  private String lastbottomFP = "";


  //================================================================================
  // instance methods
  //================================================================================
  /**
   * For logging/error handling.
   *
   * @param msg message to show.
   */
  private static void debug (String msg)
  {

    // ANlogger
    ANlogger.debug ("ANtopic: " + msg);

  }

  /**
   * For debugging.
   *
   * @param msg message to show.
   */
  private static void debug_force (String msg)
  {

    // ANlogger
    ANlogger.debug_force ("ANtopic: " + msg);

  }

  /**
   * For logging/error handling.
   *
   * @param msg error message to show.
   */
  private static void error (String msg)
  {

    // ANlogger
    ANlogger.error ("ANtopic: " + msg);

  } // error

  /**
   * For logging/error handling.
   *
   * @param msg warning message to show.
   */
  private static void warn (String msg)
  {

    // ANlogger
    ANlogger.warn ("ANtopic: " + msg);

  } // warn

  /**
   * For obtaining language bundle.
   *
   * @param msgID key for language bundle.
   *
   * @return String String value for key in language bundle.
   */
  private String getMsg (String msgID)
  {

    // Looks the key up in this class's section of the language bundle, in the user's language; ud
    // must be set.
    return (LanguageBundle.getMsg (ud.lang (), sectionN, msgID));

  } // getMsg

  /**
   * For obtaining language bundle.
   *
   * @param msgID key for language bundle.
   *
   * @return String String value for key in language bundle.
   */
  private String getMsgHtml (String msgID)
  {

    // Same lookup as getMsg, but through the bundle's HTML variant, for text placed straight into
    // markup.
    return (LanguageBundle.getMsgHtml (ud.lang (), sectionN, msgID));

  } // getMsgHtml

  /**
   * For obtaining language bundle.
   *
   * @param secN key for language bundle.
   * @param msgID key for language bundle.
   *
   * @return String String value for key in language bundle.
   */
  private String getMsg (String secN, String msgID)
  {

    // Lookup in another bundle section, used for texts shared with the Userdata section.
    return (LanguageBundle.getMsg (ud.lang (), secN, msgID));

  } // getMsg

  /**
   * For obtaining language bundle.
   *
   * @param secN key for language bundle.
   * @param msgID key for language bundle.
   *
   * @return String String value for key in language bundle.
   */
  private String getMsgHtml (String secN, String msgID)
  {

    // HTML variant of the lookup in another bundle section.
    return (LanguageBundle.getMsgHtml (ud.lang (), secN, msgID));

  } // getMsgHtml


  //--------------------------------------------------------------------------------
  // constructor
  //--------------------------------------------------------------------------------
  /**
   * Instantiates an open topic and activates it (see activate).
   *
   * @param sc communication handler with the server.
   * @param ud user data.
   * @param sessionID identifier of session.
   * @param topictype type of topic (0=order mode, 1=workflow mode, 2=folder mode).
   * @param displayMode e.g., 2 for WebCheck viewer.
   * @param rootTopic root topic (tree in folder mode).
   */
  public ANtopic (ANclient sc, Userdata ud, String sessionID,
                  String topicserver, String topicname, String topicdesc, 
                  int topictype, int displayMode, ANtopicObject rootTopic)
  {


    
    // ud must come first, because udb is taken from its session data on the next line; a null ud
    // throws here.
    this.ud = ud;
    udb = ud.sd ().udb ();
    this.sc = sc;
    this.sessionID = sessionID;
    this.topicname = topicname;
    this.topicdesc = topicdesc;
    this.topicserver = topicserver;
    this.topictype = topictype;
    topic = rootTopic;
    this.displayMode = displayMode;

    // Order and folder topics follow the user's double-page preference, while workflow topics
    // start with single pages. Passing false keeps the stored preference unchanged, and as long as
    // no item list view exists these calls change nothing.
    if (isOrderMode () || isTreeFolderMode ())
    {
      // Both operands test the same thing; only a user database with a current user lets the
      // stored preference be read.
      if ((udb != null && udb.getUser () != null)||
          (udb != null && udb.getUser () != null))
      {
        if (udb.getUser ().getIconPagesAsDouble ())
        {
          setDispAsDoublePages (false);
        }
        else
        {
          setDispAsSinglePages (false);
        }
      }
      else
      {
        // no user database available
        setDispAsSinglePages (false);
      }
    }
    else
    {
      // WORKFLOW_MODE :
      setDispAsSinglePages (false);
    }


    // The pool id must be stored before activate, which reads it back through poolID(). setpoolID
    // writes into topicData(), so a topic object must already be reachable here; in folder mode
    // that means a tree with an actual node.
    setpoolID (ANpagePool.getPagePoolID (this.sessionID,
                                         this.ud.getUsername (), 
                                         this.topicserver,
                                         this.topicname,
                                         this.topictype,
                                         true));

    // Activates with getItemlist false. In folder mode with JavaScript, requestItems then treats
    // the node as not being a leaf and returns no list, so items are loaded only once a node is
    // chosen.
    activate (this.topicname, this.topicdesc, poolID (), false);

  } // ANtopic, constructor



  //--------------------------------------------------------------------------------
  // Userdata
  //--------------------------------------------------------------------------------
  /**
   * @return Userdata
   */
  public Userdata ud ()
  {

    return (ud);

  } // ud

  /**
   * @return String
   */
  public String getSessionID ()
  {

    return (sessionID);

  } // getSessionID



  //--------------------------------------------------------------------------------
  // other
  //--------------------------------------------------------------------------------
  /**
   * Returns indicator for small screen device.
   * 
   * @return indicator for small screen device.
   */
  private boolean smallScreen ()
  {

    // Without user data the normal layout with long labels is assumed.
    if (ud == null)
    {
      return false;
    }
    
    return (ud.smallScreen ());

  } // smallScreen



  //--------------------------------------------------------------------------------
  // folder tree
  //--------------------------------------------------------------------------------
  /**
   * Returns topic tree if in folder mode, null otherwise.
   * @return topic tree if in folder mode, null otherwise.
   */
  private ANtree foldertree ()
  {

    // Only type 2 topics have a folder tree, reached through the root folder object; any other
    // type, or no topic, gives null.
    if (topictype == 2 && topic != null)
    {
      return ((ANrootFolderObject)topic).getFolderTree ();
    }

    // error - no tree
    return null;

  } // foldertree

  /**
   * Returns topic flatplan tree if in folder mode, null otherwise.
   * @return topic flatplan if in folder mode, null otherwise.
   */
  private ANtree flatplantree ()
  {

    if (topictype == 2 && topic != null)
    {
      // The flatplan tree comes from the same root folder object as the folder tree.
      return ((ANrootFolderObject)topic).getFlatplanTree (false);
    }

    // error - no tree
    return null;

  } // flatplantree

  /**
   * Returns tree.
   * If flatplan editor, return flatplan tree, otherwise return default tree.
   *
   * @return topic tree.
   */
  private ANtree tree ()
  {

    // Which tree counts as the current one depends only on the JSP the user has open, so the same
    // topic answers with different nodes on the flatplan page and on the normal page.
    if (inFlatplanEditor ())
    {
      return flatplantree ();
    }

    return foldertree ();

  } // tree

  /**
   * Returns root topic if no tree, otherwise returns active node.
   * @return root topic if no tree, otherwise returns active node.
   */
  public ANtopicObject topic ()
  {

    // In folder mode the result is the current tree's actual node, not the root object, and it is
    // null when no tree exists. Other modes return the root object itself.
    if (topic == null)
    {
      return null;
    }

    if (topictype == 2)
    {
      if (tree () == null)
      {
        return null;
      }
      return (tree ().getActualNode ());
    }

    // not in tree mode
    return (topic);

  } // topic

  /**
   * @return topic data.
   */
  public ANtopicData topicData ()
  {

    // Null when no topic or tree node is active. The setters and getters below dereference the
    // result without a check, apart from itemlist, itemlistview and bookletlistview, so they
    // require an active topic.
    ANtopicObject topic = topic ();
    if (topic == null)
    {
      return null;
    }

    return (topic.getANtopicData ());

  } // topicData

  /**
   * The statusdescs to bookletpager accessors all forward to the current ANtopicData. In folder
   * mode that data belongs to the active node, so switching nodes switches the lists, views and
   * pagers.
   */
  private Vector statusdescs ()
  {

    return (topicData ().getStatusDescs ());

  } // statusdescs

  private BITSET overallAllowedStatus ()
  {

    return (topicData ().getOverallAllowedStatus ());

  } // overallAllowedStatus

  private BITSET overallAllowedActions ()
  {

    return (topicData ().getOverallAllowedActions ());

  } // overallAllowedActions

  private Vector itemactions ()
  {

    return (topicData ().getItemActions ());

  } // itemactions

  private void setpoolID (String poolID)
  {

    topicData ().setPoolID (poolID);

  } // setpoolID

  private String poolID ()
  {

    return (topicData ().getPoolID ());

  } // poolID

  private void setitemlist (ANitemList itemlist)
  {

    topicData ().setItemList (itemlist);

  } // setitemlist

  /**
   * Null-safe, unlike the setter: with no topic data it reports an empty state instead of
   * throwing.
   */
  private ANitemList itemlist ()
  {

    if (topicData () == null)
    {
      return null;
    }

    return (topicData ().getItemList ());

  } // itemlist

  private void setitemlistview (ANitemListView itemlistview)
  {

    topicData ().setItemListView (itemlistview);

  } // setitemlistview

  /**
   * Null when there is no topic data or no view has been built yet; newItems creates the view.
   */
  public ANitemListView itemlistview ()
  {

    if (topicData () == null)
    {
      return null;
    }
    return (topicData ().getItemListView ());

  } // itemlistview

  private void setlistpager (ANlistPager listpager)
  {

    topicData ().setListPager (listpager);

  } // setlistpager

  private ANlistPager listpager ()
  {

    return (topicData ().getListPager ());

  } // listpager

  /**
   * Written by activate from the result of readItems; hasItems reports this flag, not the current
   * size of the list.
   */
  private void setitemListOK (boolean itemlistok)
  {

    topicData ().setItemListOK (itemlistok);

  } // setitemListOK

  private boolean itemListOK ()
  {

    return (topicData ().getItemListOK ());

  } // itemListOK

  private void sethistorylist (ANhistoryList historylist)
  {

    topicData ().setHistoryList (historylist);

  } // sethistorylist

  private ANhistoryList historylist ()
  {

    return (topicData ().getHistoryList ());

  } // historylist

  /**
   * History pages count from 1; prevHistoryPage and nextHistoryPage keep the value between 1 and
   * the list's maxSegments.
   */
  private void setcurrentHistorySegment (int currentHistorySegment)
  {

    topicData ().setCurrentHistorySegment (currentHistorySegment);

  } // setcurrentHistorySegment

  private int currentHistorySegment ()
  {

    return (topicData ().getCurrentHistorySegment ());

  } // currentHistorySegment

  private void setbookletlist (ANbookletList bookletlist)
  {

    topicData ().setBookletList (bookletlist);

  } // setbookletlist

  private ANbookletList bookletlist ()
  {

    return (topicData ().getBookletList ());

  } // bookletlist

  private void setbookletlistview (ANbookletListView bookletlistview)
  {

    topicData ().setBookletListView (bookletlistview);

  } // setbookletlistview

  private ANbookletListView bookletlistview ()
  {

    if (topicData () == null)
    {
      return null;
    }

    return (topicData ().getBookletListView ());

  } // bookletlistview

  private void setbookletpager (ANlistPager bookletpager)
  {

    topicData ().setBookletPager (bookletpager);

  } // setbookletpager

  private ANlistPager bookletpager ()
  {

    return (topicData ().getBookletPager ());

  } // bookletpager

  /**
   * One-shot request to reread the tree: autoRefresh turns it into its forcetree argument and
   * clears it.
   */
  private boolean forcetree = false;
  public boolean getForcetree ()
  {

    return (forcetree);

  } // getForcetree
  public void setForcetree ()
  {

    forcetree = true;

  } // setForcetree
  public void clearForcetree ()
  {

    forcetree = false;

  } // clearForcetree



  //--------------------------------------------------------------------------------
  // status
  //--------------------------------------------------------------------------------
  /**
   * @return default icon name 
   */
 private String getDefaultIconnameForStatus (int value)
 {

  // Icon used when the server sends no icon name for a valid status. The index is the status's
  // position in the description vector; 0, 7, 8 and any value above 9 give an empty name.
  switch (value)
  {
    case 0: return ("");
    case 1: return ("items_okay.png");
    case 2: return ("items_bluearrow.png");
    case 3: return ("warntiny.png");
    case 4: return ("items_att.png");
    case 5: return ("items_bluearrow_down.png");
    case 6: return ("items_att_green.png");
    case 7: return ("");
    case 8: return ("");
    case 9: return ("flatplan_okay.png");

    default: return ("");
  }

 } // getDefaultIconnameForStatus

 /**
  * Returns instance of status type class for server and language of this topic.
  *
  * @return status type instance.
  */
 public ANstatusType getStatusTypeInstance ()
 {

  // The status type singleton is keyed by host and full language name, and its class is chosen by
  // topic mode. A topic type other than 0, 1 or 2 gives null.
  String servername = getTopicHost ();
  String lang = ud ().lang ();

  if (isWorkflowMode ())
  {
      return (ANfileStatusTypes.getInstance (servername, lang));
  }

  if (isOrderMode ())
  {
    return (ANpageStatusTypes.getInstance (servername, lang));
  }

  if (isTreeFolderMode ())
  {
    return (ANtreeStatusTypes.getInstance (servername, lang));
  }

  // error: no type
  return (null);

 } // getStatusTypeInstance

 /**
  * Clears all entries.
  */
 public void clearStatusTypeInstance ()
 {

  // Empties the shared status type for this host and language, so readTopicDescriptions can
  // register the server's current set without leftovers.
  ANstatusType statustype = getStatusTypeInstance ();
  if (statustype != null)
  {
      statustype.clear ();
  }

 } // clearStatusTypeInstance

  /**
   * Reads status descriptions for topic.
   */
  private  void  readTopicDescriptions ()
  {

    // fetches descriptions in language of session
    String lang = LanguageBundle.getLangAsShort (ud.lang ());
    // The server request and the display names use the short language code, while the status type
    // instance further down is keyed by the full language of ud.
    debug ("readTopicDescriptions, lang(short)=" + lang);
    Vector statusdescs = null;

    // get values from server
    statusdescs = sc.getStatusDescriptions (getTopicName (), topictype, lang);
    // When the server returns nothing, the method returns early: the status type and the
    // descriptions stored in topicData stay as they were.
    if (statusdescs == null)
    {
      return;
    }


    String desc = "";
    String color = null;
    String iconname = null;
    int posInMenu  = -1;
    boolean lockedByStatus = false;


    // set values into ANstatusType info class
    String servername = getTopicHost ();
    ANstatusType statusType = getStatusTypeInstance ();
    debug ("readTopicDescriptions, getInstance, servername=" + servername +
                                  ", lang=" + ud ().lang () +
                                  ", statustype=" + statusType);
    if (statusType != null)
    {
      // Entries registered by an earlier read are removed before the new ones are registered.
      clearStatusTypeInstance ();

      // The index in the vector is used as the status value. For example, the object at index 3 is
      // registered as status 3 and, when it has no icon, gets the default icon for 3.
      for (int value = 0; value < statusdescs.size (); value++)
      {
        ANstatusObject obj = (ANstatusObject)statusdescs.get (value);
        if (obj != null)
        {
          desc = obj.getDispName (lang);
          color = obj.getColor ();
          iconname = obj.getIconname ();
          posInMenu  = obj.getPosInMenu ();
          lockedByStatus = obj.getLockedByStatus ();
          // An entry counts as valid when it has a non-empty description or any colour. An entry
          // with an empty description and a colour is valid; one with neither is ignored.
          boolean valid = ((desc != null && !desc.equals ("")) ||
                           color != null);
          if (valid)
          {
            // The default icon is also written back into the status object, so menus that read
            // statusdescs later see it too.
            if (iconname == null || iconname.equals (""))
            {
              iconname = getDefaultIconnameForStatus (value);
              obj.setIconname (iconname);
            }
          }
          debug ("readTopicDescriptions [" + value + "] desc=" + desc +
                                                    " color=" + color +
                                                 " iconname=" + iconname + 
                                               " posInMenu=" + posInMenu +
                                         " lockedByStatus=" + lockedByStatus);
          if (valid)
          {
            // A valid entry with a null description (colour only) is not registered at all.
            if (desc != null)
            {
              // The message id and the selectable flag are read back from the status type for the
              // same value instead of being taken from the server object.
              statusType.register (value, color,
                                   statusType.getMsgID (value), statusType.getSelectable (value),
                                   iconname,
                                   posInMenu, lockedByStatus);
              // A status registered with an empty description is marked unused; the menus skip
              // unused statuses.
              if (!desc.equals (""))
              {
                statusType.setDescription (lang, value, desc);
              }
              else
              {
                statusType.setUnused (value);
              }
              debug ("readTopicDescriptions, after register, statusType=" + statusType);
            }
          }
        }
      }
    }

    // The vector is stored even when there was no status type instance to register into. This line
    // requires topicData() to be non-null.
    debug ("readTopicDescriptions, setting statusdescs into topicData()..." + topicData () + ", " + statusdescs);

    // store in topicData
    topicData ().setStatusDescs (statusdescs);

  } // readTopicDescriptions


  /**
   * Reads page content descriptions for topic and registers them to ANpageContentTypes.
   */
  private  void  readPageContentDescriptions ()
  {

    // fetches descriptions in language of session
    String lang = LanguageBundle.getLangAsShort (ud.lang ());
    Vector pagecontentdescs = null;

    // get values from server
    pagecontentdescs = sc.getPageContentDescriptions (getTopicName (), topictype, lang);
    if (pagecontentdescs == null)
    {
      return;
    }


    String desc = "";
    String color = null;


    // set values into ANpageContentTypes info class
    String servername = getTopicHost ();
    // Page content types are keyed by host and the user's full language, like the status types.
    ANpageContentType pageContentType = ANpageContentTypes.getInstance (servername, ud ().lang ());


    if (pageContentType != null)
    {
      pageContentType.clear ();

      for (int value = 0; value < pagecontentdescs.size (); value++)
      {
        ANpageContentObject obj = (ANpageContentObject)pagecontentdescs.get (value);
        if (obj != null)
        {
          desc = obj.getDispName (lang);
          color = obj.getColor ();
          // Here a colour must also be non-empty to count, which is stricter than the status
          // check. For example, desc "" with colour "" is invalid, while desc "" with colour "x"
          // is valid and marked unused below.
          boolean valid = ((desc != null && desc.length () > 0) ||
                           (color != null && color.length () > 0));
          debug ("readPageContentDescriptions [" + value + "] desc=" + desc +
                                                           ", color=" + color + 
                                                           ", valid=" + valid);
          if (valid)
          {
            if (desc != null)
            {
              // Registers only colour and message id; unlike statuses, page content entries carry
              // no icon, menu position or lock flag.
              pageContentType.register (value, color, pageContentType.getMsgID (value));
              if (desc.length () > 0)
              {
                pageContentType.setDescription (lang, value, desc);
              }
              else
              {
                pageContentType.setUnused (value);
              }
            }
          }
        }
      }
    }

    // Stored into topicData even when no page content type instance existed; topicData() must be
    // non-null here.
    debug ("readPageContentDescriptions, setting pagecontentdescs to topicData()..." + topicData () + ", " + pagecontentdescs);

    // store in topicData
    topicData ().setPageContentDescs (pagecontentdescs);

  } // readPageContentDescriptions


  /**
   * Reads item action descriptions for topic from server.
   * Only used in tree folder mode.
   */
  public void readTopicItemActions ()
  {

    // Item actions are only read for folder topics; in the other modes the stored actions are left
    // untouched.
    if (!isTreeFolderMode ())
    {
      return;
    }

    if (ud == null)
    {
      return;
    }
    if (sc == null)
    {
      return;
    }
    if (topicData () == null)
    {
      return;
    }


    // fetches descriptions in language of session
    String lang = LanguageBundle.getLangAsShort (ud.lang ());
    // When the bundle gives no short code, the actions are requested in English instead of being
    // skipped.
    if (lang == null)
    {
      // if lang==null we just try it with the default English
      lang = "en";
    }
    debug ("readTopicItemActions, lang=" + lang);
    Vector itemactions = null;


    // get values from server
    itemactions = sc.getItemActions (getTopicName (), topictype, lang);


    // store in topicData
    topicData ().setItemActions (itemactions);

  } // readTopicItemActions


  /**
   * Initialization of data structures for topic.
   *
   * @param topicname name of topic.
   * @param topicdesc description of topic.
   * @param poolID pool id of topic.
   * @param getItemlist flag: get item list?
   */
  public void activate (String topicname, String topicdesc, String poolID, boolean getItemlist)
  {

    // get values of specified topic
    if (this.topicname != null && !this.topicname.equals (""))
    {
      // The new name and description are taken only when a non-empty name is already held; with a
      // null or empty current name the arguments are ignored.
      this.topicname = topicname;
      this.topicdesc = topicdesc;
    }

    // allow reload
    if (topicData () != null)
    {
      // Lets the topic data reset itself before the descriptions and items are read again.
      topicData ().activate ();
    }

    clearError ();


    // create and register pagepool
    if (ANpools.search (poolID) == null)
    {
      // Each pool id is registered once; later activations for the same id find the existing pool
      // and reuse it.
      ANpagePool datapool = new ANpagePool (sessionID, poolID, ANpools.getName ());
      ANpools.register (datapool);
    }


    // read status descriptions
    readTopicDescriptions ();

    // read item action descriptions (folder)
    readTopicItemActions ();

    // read page content descriptions
    readPageContentDescriptions ();


    // item list
    if (!readItems (getItemlist, false))
    {
      // The three description reads above run on every activation, so readItems is called with
      // readTopicDescs false and does not read them a second time. The outcome is stored as
      // itemListOK, which hasItems reports.
      setitemListOK (false);
    }
    else
    {
      setitemListOK (true);
    }


    if (isOrderMode ())
    {
      // Booklets exist only for order topics; readTopicBookletList also returns false in the other
      // modes.
      readTopicBookletList ();
    }

  } // activate


  /**
   * Initialization of data structures for topic.
   *
   * @param topicname name of topic.
   * @param topicdesc description of topic.
   * @param poolID pool id of topic.
   */
  public void activate (String topicname, String topicdesc, String poolID)
  {

    // Convenience overload that also loads the item list; only the constructor passes false.
    activate (topicname, topicdesc, poolID, true);

  } // activate



  //--------------------------------------------------------------------------------
  // error handling
  //--------------------------------------------------------------------------------
  /**
   * Removes current error message.
   */
  public void clearError ()
  {

    // The empty string, not null, is the "no error" value returned by getErrorMsg.
    errorMessage = "";

  } // clearError

  /**
   * Saves error message for last error in errorMessage.
   *
   * @param error error message.
   */
  public void errorMsg (String error)
  {

    errorMessage = error;

  } // errorMsg

  /**
   * @return String
   */
  public String getErrorMsg ()
  {

    return (errorMessage);

  } // getErrorMsg



  //--------------------------------------------------------------------------------
  // item list
  //--------------------------------------------------------------------------------
  public boolean hasItems ()
  {

    // Reflects the outcome of the last activation. A list loaded later by a refresh does not
    // change this flag.
    return (itemListOK ());

  } // hasItems



  //--------------------------------------------------------------------------------
  // refresh
  //--------------------------------------------------------------------------------
  private void startRefreshing ()
  {

    // Set at the start of each refresh and user operation and cleared on their exits; autoRefresh
    // checks the flag through inRefresh.
    refreshing = true;

  } // startRefreshing

  private boolean inRefresh ()
  {

    return (refreshing);

  } // inRefresh

  private void clearRefreshing ()
  {

    refreshing = false;

  } // clearRefreshing



  //--------------------------------------------------------------------------------
  // topic mode
  //--------------------------------------------------------------------------------
  /**
   * Used to decide whether to view topic in order mode.
   *
   * @return boolean Is topic in order mode?
   */
  public boolean isOrderMode ()
  {

    return (topictype == 0);

  } // isOrderMode

  /**
   * Used to decide whether to view topic in workflow mode.
   *
   * @return boolean Is topic in workflow mode?
   */
  public boolean isWorkflowMode ()
  {

    return (topictype == 1);

  } // isWorkflowMode

  /**
   * Used to decide whether to view topic in folder mode.
   *
   * @return boolean Is topic in folder mode?
   */
  public boolean isTreeFolderMode ()
  {

    return (topictype == 2);

  } // isTreeFolderMode

  /**
   * Used to decide whether to view topic in special display mode.
   *
   * @return boolean Is topic in special display mode (solbevio or WebCheck viewer)?
   */
  public boolean isSpecDispMode ()
  {

    // In folder mode the answer comes from the active node's display mode, so it can change when
    // the user selects another node.
    return (getDisplayMode () == ANtopicObject.SP_SOLBEVIO ||
            getDisplayMode () == ANtopicObject.SP_WEBCHECKVIEWER);
            
  } // isSpecDispMode

  /**
   * Used to decide whether to view topic in solbevio mode.
   *
   * @return boolean Is topic in solbevio mode?
   */
  public boolean isSolbevioMode ()
  {

    return (getDisplayMode () == ANtopicObject.SP_SOLBEVIO);

  } // isSolbevioMode

  /**
   * @return String Description for topic.
   */
  public String getTopicdesc ()
  {
  
    return (topicdesc);

  } // getTopicdesc

  /**
   * @return String Hostname of topic.
   */
  public String getTopicHost ()
  {

    // With no connection the host is "", which is then used as the key for status and page content
    // type lookups.
    if (sc == null)
    {
      return "";
    }

    return (sc.getHost ());

  } // getTopicHost

  /**
   * Returns topic type.
   * Possible values are 0 (order), 1 (workflow) and 2 (folder).
   *
   * @return int Type of topic.
   */
  public int getTopicType ()
  {

    return (topictype);

  } // getTopicType

  /**
   * Returns server connection instance.
   */
  public ANclient getServerConnection ()
  {

    return (sc);

  } // getServerConnection

  /**
   * Returns required number of viewed marks.
   */
  public int requiredViewedMarks ()
  {

    // Zero when no topic or node is active; otherwise the count stored in the topic object.
    ANtopicObject t = topic ();
    if (t == null)
    {
      return 0;
    }

    return (t.getRequiredViewedMarks ());

  } // requiredViewedMarks

  /**
   * Helper method.
   * Returns text of last error message.
   *
   * @return String last error message.
   */
  public String getLastError ()
  {

    // Returns the explanation text of the connection's last request; requestItems and saveFlatplan
    // copy the same text into errorMessage.
    return (sc.gibErklaerung ());

  } // getLastError

  /**
   * @return pagepool of topic
   */
  private ANpagePool getAssignedPool ()
  {

    // Folder topics use the pool id of the active node, so every node can have its own pool. Other
    // modes, or a tree without an active node, use the id stored in topicData. The result is null
    // when no pool is registered under the id.
    String poolID = null;
    ANpagePool datapool = null;

    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        poolID = tree ().getActualNode ().getPoolID ();
      }
      else
      {
        poolID = poolID ();
      }
    }
    else
    {
      poolID = poolID ();
    }

    datapool = ANpools.search (poolID);

    return (datapool);

  } // getAssignedPool

  /**
   * @return indicator for master page.
   */
  public boolean isMaster ()
  {

    // A selected topic in the user data is required even in folder mode; after that the active
    // tree node's flag is preferred over the selected topic's flag.
    if (ud == null || ud.getSelectedTopic () == null)
    {
      return false;
    }


    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        return (tree ().getActualNode ().isMaster ());
      }
      else
      {
        return (ud.getSelectedTopic ().isMaster ());
      }
    }

    return (ud.getSelectedTopic ().isMaster ());

  } // isMaster

  /**
   * @return indicator for variant page
   */
  public boolean isVariant ()
  {

    if (ud == null || ud.getSelectedTopic () == null)
    {
      return false;
    }


    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        return (tree ().getActualNode ().isVariant ());
      }
      else
      {
        return (ud.getSelectedTopic ().isVariant ());
      }
    }

    return (ud.getSelectedTopic ().isVariant ());

  } // isVariant

  /**
   * @return indicator for flatplan page
   */
  public boolean isFlatplan ()
  {

    // Unlike isMaster, this checks the folder tree (not the current tree) before it requires a
    // selected topic, so on the flatplan page it still answers for the folder tree's node.
    if (ud == null)
    {
      debug ("isFlatplan: this.ud == null, returning false");
      return false;
    }


    if (isTreeFolderMode ())
    {
      debug ("isFlatplan: isTreeFolderMode ()...");
      if (foldertree () != null && foldertree ().getActualNode () != null)
      {
        debug ("   actualNode=defined & isFlatplan()=" + foldertree ().getActualNode ().isFlatplan ());
        return (foldertree ().getActualNode ().isFlatplan ());
      }
    }

    if (ud.getSelectedTopic () == null)
    {
      debug ("isFlatplan: this.ud.getSelectedTopic() == null, returning false");
      return false;
    }


    return (ud.getSelectedTopic ().isFlatplan ());

  } // isFlatplan

  /**
   * @return indicator if topic is in flatplan editor 
   */
  public boolean inFlatplanEditor ()
  {

    // The flatplan editor is recognised by the name of the JSP the user has open; ud and its JSP
    // name must be non-null.
    return (ud.getJspName ().equals ("flatplan.jsp"));

  } // inFlatplanEditor

  /**
   * @return indicator if topic has a property
   */
  public boolean hasProperty (int prop, ANtopicObject topObj)
  {

    // In folder mode the topObj argument is ignored and the active node decides. In the other
    // modes topObj is asked, and a null topObj gives false.
    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        return (tree ().getActualNode ().hasProperty (prop));
      }

      // error
      return (false);
    }


    if (topObj != null)
    {
      return (topObj.hasProperty (prop));
    }

    // error
    return (false);

  } // hasProperty

  /**
   * @return pagepool of topic
   */
  public ANpagePool getDataPool ()
  {

    // Callers that need the pool directory come through here, so assertExistence runs on the pool
    // before each use. Null means no pool is registered for the current id.
    ANpagePool datapool = getAssignedPool ();
    if (datapool != null)
    {
      datapool.assertExistence ();
    }

    return (datapool);

  } // getDataPool

  /**
   * @return node kind of topic
   */
  public int getTopicNodeKind ()
  {

    // Only folder topics with an active node have a node kind; every other case gives -1, which
    // requestItems passes on to the server.
    int nodekind = -1;

    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        nodekind = tree ().getActualNode ().getNodeKind ();
      }
      else
      {
        nodekind = -1;
      }
    }
    else
    {
      nodekind = -1;
    }


    return (nodekind);

  } // getTopicNodeKind

  /**
   * Returns name of topic.
   *
   * @return topic name
   */
  public String getTopicName ()
  {

    // In folder mode this is the active node's name, so server requests made through getTopicName
    // address the node and not the root topic.
    String tn = topicname;
    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        tn = tree ().getActualNode ().getName ();
      }
      else
      {
        tn = topicname;
      }
    }
    else
    {
      tn = topicname;
    }

    return (tn);

  } // getTopicName

  public String getTopicname ()
  {

    return (getTopicName ());

  } // getTopicname

  /**
   * Returns ID of topic.
   *
   * @return topic ID
   */
  public String getTopicID ()
  {

    // Built from the current name, so in folder mode the id follows the active node, together with
    // the server name given to the constructor.
    return (ANtopicObject.constructUniqueID (getTopicName (), topicserver));

  } // getTopicID

  /**
   * Returns description of topic.
   *
   * @return topic description
   */
  public String getTopicDesc ()
  {

    // In folder mode tree() must be non-null here. A non-empty description path is returned; an
    // empty one falls back to the constructor's description.
    String td = topicdesc;
    if (isTreeFolderMode ())
    {
      td = tree ().getDescPath ();
      if (td == null || td.equals (""))
      {
        td = topicdesc;
      }
      else
      {
        debug ("getTopicDesc, FolderTreeModus. topicdesc=" + td);
        return (td);
      }
    }

    debug ("getTopicDesc, resulted topicdesc=" + td);
    return (td);

  } // getTopicDesc

  /**
   * Returns display name of node.
   *
   * @return display name of node
   */
  public String getNodeDisplayName (String topicid)
  {

    // Outside folder mode the topic name is returned. In folder mode the id itself is the
    // fallback, replaced by the found node's description; the root node yields a marker string.
    // The result always passes through DirAcces.excludePath.
    String tdn = topicname;

    if (isTreeFolderMode ())
    {
      tdn = topicid;  // node
      if (tree () != null)
      {
        TreeNode tn = tree ().findNode (topicid);
        if (tn != null && tn.isRoot ())
        {
          // not expected here, only to be sure
          tdn = "!!ROOT-NODE!!";
        }
        else if (tn != null)
        {
          ANtopicObject topobj = tn.getUserObject ();
          if (topobj != null)
          {
            tdn = topobj.getDesc ();
          }
        }
      }
    }

    return (DirAcces.excludePath (tdn));

  } // getNodeDisplayName

  /**
   * Sets master mark mode.
   *
   * @param on On / Off.
   */
  public void setMasterMarkMode (boolean on)
  {

    masterMarkedMode = on;

  } // setMasterMarkMode

  /**
   * @return master mark mode.
   */
  public boolean getMasterMarkMode ()
  {

    return (masterMarkedMode);

  } // getMasterMarkMode

  /**
   * Text used only in debug output; values above those listed fall to the default text.
   */
  private String dispModeDebugString (int dm)
  {

    switch (dm)
    {
      case ANtopicObject.SP_PDFVIEWER:
        return ("0: PDF viewer");

      case ANtopicObject.SP_SOLBEVIO:
        return ("1:Solbevio");

      case ANtopicObject.SP_WEBCHECKVIEWER:
        return ("2: WebCheck viewer");

      case ANtopicObject.SP_UNDEFINED:
        return ("-1: undefined");

      default:
        return (">2: undefined");
    }

  } // dispModeDebugString

  /**
   * @return display mode as passed to constructor, or display mode of node, if folder mode
   */
  private int getDisplayMode ()
  {

    int dm = -1;

    // In folder mode the active node's display mode overrides the constructor's value, so
    // isSpecDispMode and isSolbevioMode can change when the active node changes.
    if (isTreeFolderMode ())
    {
      if (tree () != null && tree ().getActualNode () != null)
      {
        dm = tree ().getActualNode ().getDisplayMode ();
      }
      else
      {
        dm = displayMode;
      }
    }
    else
    {
      dm = displayMode;
    }


    return (dm);

  } // getDisplayMode


  /**
   * Sets topic list view as text.
   */
  public void setAsText ()
  {

    // Uses the user's line count for text lists; the database must have a current user.
    if (itemlistview () == null || udb == null)
    {
      return;
    }

    itemlistview ().setAsText (udb.getUser ().getPageListNrOfLines ());

  } // setAsText

  /**
   * Sets topic list view as icons.
   */
  public void setAsIcon ()
  {

    // Icon lists use the separate icon line and column counts from the user's settings.
    if (itemlistview () == null || udb == null)
    {
      return;
    }

    itemlistview ().setAsIcon (udb.getUser ().getIconPageListNrOfLines (),
                               udb.getUser ().getIconPageListNrOfColumns ());

  } // setAsIcon
  
  
  /**
   * Checks the permission level of the user.
   * 
   * @return true if the user's permission level is not 1
   */
  public boolean getDisplayOnly ()
  {

    // Only permission level 1 is not display-only; udb and its user must exist.
    return (udb.getUser ().getPermissions () != 1);

  } // getDisplayOnly

    // apply the user's list settings to itemlist and itemlistview
    public void realizeUserSettings(UserDatabase udb) {
	// Stores the given database as the topic's own, then pushes sorting, display-only and common
	// processing into the item list, and layout into the view. Order topics use the page list sort
	// and the other modes the file list sort.
	this.udb = udb;
	if (itemlist() == null) {
	    return;
	}

	int sort = 0;
	if (isOrderMode()) {
	    sort = udb.getUser().getPageListSorting();
	} else {
	    sort = udb.getUser().getFileListSorting();
	}
	boolean displayOnly = getDisplayOnly();
	boolean commonProcessing = udb.getUser().getCommonProcessing();

	// special display mode uses its own sort variants
	if (sort == ANitemList.SORTBYSTATUS && isSpecDispMode()) {
	    // In special display mode the status sorts become annotation status sorts; for example, a
	    // stored SORTBYSTATUS_INV becomes SORTBYANNOSTATUS_INV for this list.
	    sort = ANitemList.SORTBYANNOSTATUS;
	} else if (sort == ANitemList.SORTBYSTATUS_INV && isSpecDispMode()) {
	    sort = ANitemList.SORTBYANNOSTATUS_INV;
	}
	itemlist().setSort(sort);
	itemlist().setDisplayOnly(displayOnly);
	itemlist().setCommonProcessing(commonProcessing);
	// Resorting here applies the new sort at once; it does not wait for the next refresh.
	itemlist().resort();

	if (itemlistview() == null) {
	    return;
	}

	// Page list type 0 means text layout; every other value gives the icon layout.
	if (udb.getUser().getPageListType() == 0) {
	    setAsText();
	} else {
	    setAsIcon();
	}
	// The double-page choice is applied again to the current view. Both branches pass false, so
	// the preference is not written back, and both end in copyOvwImages, which replaces the held
	// item list with the list returned by the server.
	if (udb.getUser().getIconPagesAsDouble()) {
	    setDispAsDoublePages(false);
	} else {
	    setDispAsSinglePages(false);
	}
	itemlistview().setPDFinNewWindow(udb.getUser().getPDFinNewWindow());
	itemlistview().setFormsSeparated(udb.getUser().getFormsSeparated());
	itemlistview().setItemTileType(udb.getUser().getItemTileType());
    }

    /**
     * False when there is no topic data; otherwise the topic data computes the union of statuses
     * allowed for the current items.
     */
    private boolean initOverallAllowedStatus() {
        ANtopicData td = topicData();
        if (td == null) {
            return false;
        }
        return td.setOverallAllowedStatus();
    }
    
    /**
     * A cleared bit set is returned when no topic data exists, so callers test an empty set and do
     * not need a null check.
     */
    private BITSET getAllowedActions(ANitemObject obj) {
        BITSET bs = new BITSET();
        bs.clear();

        ANtopicData td = topicData();
        if (td == null) {
            return bs;
        }
        return td.getAllowedActions(obj);
    }
   
    /**
     * Like initOverallAllowedStatus, for item actions; the top menu reads the result bit by bit,
     * with the action's index as the bit.
     */
    private boolean initOverallAllowedActions() {
        ANtopicData td = topicData();
        if (td == null) {
            return false;
        }
        return td.setOverallAllowedActions();
    }
    
    /**
     * Chooses the server request by topic mode and returns the new list without installing it; the
     * caller decides whether to merge or replace. In folder mode with JavaScript only leaf nodes
     * get items.
     */
    private ANitemList requestItems(boolean leafNode) {
        ANitemList il;
        String topnm = getTopicName();
	int nodekind = getTopicNodeKind();

	debug("requestItems, topicname="+topnm+"leafnode="+leafNode);

	debug("requestItems, trying to get datapool...");
	ANpagePool pool = getDataPool();
        // Without a pool the held list is cleared as well, so views built afterwards see no items.
        if (pool == null) {
	    setitemlist(null);
	    error("requestItems, datapool == null!");
	    return null;
        }
	debug("requestItems, done [datapool]="+pool.getDirname());

	String topicdir = pool.getDirname();
	String lang=ud().lang();

        il = null;
	if (isOrderMode()) {
	    il = sc.getOrderPages(topicdir, topnm, lang);
	} else if (isWorkflowMode()) {
	    il = sc.getWorkflowFiles(topicdir, topnm, lang);
	} else if (isTreeFolderMode()) {
	    // Without JavaScript the folder is requested by its plain name. With JavaScript the full
	    // path id of the actual node is sent instead, because node names alone are not unique.
	    if (!ud.withJavaScript()) {
		// get all files in folder w/o requesting special node id!
		// the name of the node is the folder name, not the nodeID!
		il = sc.getTreeFolderFiles(topicdir, topnm, nodekind, lang);
	    } else {
		// Non-leaf nodes return null with no error message, which callers treat as "no list".
		if (!leafNode) {
		    debug("requestItems, TreeFolder, keeping itemlist empty!");
		    il = null;
		    return il;
		}
		if (tree() == null) {
		    debug("requestItems, TreeFolder,  foldertree == null!");
		    return null;
		}
		// virtual nodeID, 'full' path of actual node id, for requesting files!
		// NOTE files are only requested for a 'leaf' node of folder tree
		topnm = tree().getPathID();
		debug("requestItems, TreeFolder mode, request for nodeID="+topnm+", requesting TreeFolderFiles (items)...");
		il = sc.getTreeFolderFiles(topicdir, topnm, nodekind, lang);
	    }
	}

	// A failed request copies the server's explanation into errorMessage, but only when that text
	// is not empty.
	if (il == null) {
	    if (!sc.gibErklaerung().equals("")) {
		errorMsg(sc.gibErklaerung());
	    }
	}

	return il;
    }

    /**
     * Rebuilds the pager and the view for the current item list from the user's layout settings.
     * udb and its user must be present.
     */
    private void newItems() {
	if (itemlist() == null) {
	    return;
        }

	boolean isSolbevio = false;
	boolean isSpecMode = false;

        int dispMode = getDisplayMode();
	// dispmode not set explicit (via "solbevio-button") -> use serverConf as default
	if (dispMode <= ANtopicObject.SP_UNDEFINED) {
	    isSolbevio = ud.sd().serverConf().isSolbevio();
        }
	else {
	    isSolbevio = isSolbevioMode();
	}
	isSpecMode = isSpecDispMode();

        getTopicName();
        int nrOfColumns = udb.getUser().getPageListNrOfColumns();
	int nrOfLines = udb.getUser().getPageListNrOfLines();
	// icon type? -> change columns and lines!
	int pageListType = udb.getUser().getPageListType();
	// Page list type 1 (icons) replaces the text counts; for example, 4 icon columns and 3 icon
	// lines give a pager with 12 items per block.
	if (pageListType == 1) {
	    nrOfColumns = udb.getUser().getIconPageListNrOfColumns();
	    nrOfLines = udb.getUser().getIconPageListNrOfLines();
        }

	if (itemlist() != null) {
	    setlistpager(new ANlistPager(itemlist().size(), nrOfColumns, nrOfLines));
	}
	boolean dispAsDouble = udb.getUser().getIconPagesAsDouble();
	// Order topics get a page list view; workflow and folder topics share the file list view.
	if (isOrderMode()) {
	    setitemlistview(new ANpageListView(ud,itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));
	} else {
	    setitemlistview(new ANfileListView(ud,itemlist(), listpager(), isSpecMode, dispAsDouble, getImgBalloontips()));
	}


	// set user settings
	realizeUserSettings(udb);

	// realizeUserSettings runs before this line, so the layout settings are applied to the new
	// view; the view then gets the raw display mode and the topic type.
	itemlistview().setSpecDispMode(dispMode);
	itemlistview().setTopicType(topictype);
    }

    /**
     * Returns false when the server returns no list; the held list is then null and the refreshing
     * flag is cleared on both exits.
     */
    public boolean readItems(boolean readItemlist, boolean readTopicDescs) {

	// start Icon for refreshing item list!
	startRefreshing();

	if (readTopicDescs) {
	    // find out what expert and reedit descriptions are being used in this (image) topic
	    readTopicDescriptions();

	    // find out what ovw_content description page is being used
	    readPageContentDescriptions();

	    // find out what actions (ovw-keycode) are allowed in current topic
	    readTopicItemActions();
        }

        // readItemlist is passed on as requestItems' leafNode flag, so false leaves folder topics
        // without items.
        setitemlist(requestItems(readItemlist));
	if (itemlist() == null) {
	    debug("readItems, itemlist == null!");
	    // stop refreshing
	    clearRefreshing();
	    return false;
	}

	newItems();

	// resort the list once the view is set up
	if (itemlist() != null) {
	   itemlist().resort();
	}

	// now have itemlist: set overall status
	initOverallAllowedStatus();

	// now have itemlist: set overall actions
	initOverallAllowedActions();

	// stop refreshing
	clearRefreshing();

	return true;
    }
    public static void setPrefetchBooklets(boolean on) {
	// Static setting; it affects preFetchTopicBooklets of every topic.
	preFetchBooklets = on;
    }

    public static boolean getPrefetchBooklets() {
	return preFetchBooklets;
    }

    /**
     * Loads the booklets for order topics and builds their pager and view. Returns false outside
     * order mode, without a pool or without a server list.
     */
    public boolean readTopicBookletList() {

	// works only for order mode!
	if (!isOrderMode()) {
	    return false;
	}

	ANpagePool pool = getDataPool();
	if (pool == null) {
	    return false;
        }

	setbookletlist(sc.getBooklets(ud.getApplicationRootDir(),
				      pool.getDirname(),
				      getTopicName(), topictype));
	if (bookletlist() == null) {
	    debug("readTopicBooklet, bookletlist == null!");
	    return false;	   
	}
	// bookletlist: list ranges, no columns/lines
	setbookletpager(new ANlistPager(bookletlist().size(), -1, -1));
	// The booklet view is in special mode when either the topic's display mode or the server's
	// solbevio default asks for it.
	setbookletlistview(new ANbookletListView(ud, bookletlist(),  bookletpager(), (isSpecDispMode() || ud.sd().serverConf().isSolbevio())));

	// The newly built view keeps a reference to the same list, so sorting it here also orders what
	// the view shows.
	bookletlist().resort();

	return true;
    }

    public void preFetchTopicBooklets() {
	// copyAllBooklets walks bookletlist(), so the booklet list must have been read before
	// prefetching.
	if (preFetchBooklets) {
	    copyAllBooklets();
	}
    }

    public void informAboutLanguageChange() {

	// Rereads the language-dependent descriptions, then the items with readTopicDescs false so the
	// descriptions are not fetched twice, and finally copies the overview images for the new list.
	debug("informAboutLanguageChange, language changed! reloading language depending descriptions...");
	readTopicDescriptions();
	readPageContentDescriptions();
	readTopicItemActions();
	readItems(true, false);

	copyOvwImages();
    }

    private void bookletStatus() {
    }

    // copy ovw-images for 1 itemlist!
    private ANitemList copyOvwImagesItemlist(ANitemList itemlist) {
       
	// The server copies the overview images into the pool's full directory and returns an updated
	// list. Order topics need an ANpageList and the other modes an ANfileList. Without a
	// connection or pool the result is null.
	ANpagePool pool = getDataPool();
	if (!(sc == null || pool == null)) {
	    String topicdir = pool.getDirname();
	    String topicname = getTopicName();
	    String destdir = pool.getFullname();
	    boolean fordoublepages = getDispAsDoublePages();
	    if (isOrderMode()) {
		return sc.copyOrderOvwImages(topicdir, topicname, (ANpageList)itemlist, destdir, fordoublepages);
	    }
	    else if (isWorkflowMode()) {
		return sc.copyWorkflowOvwImages(topicdir, topicname, (ANfileList)itemlist, destdir, fordoublepages);
	    }
	    else if (isTreeFolderMode()) {
		return sc.copyTreeFolderOvwImages(topicdir, topicname, (ANfileList)itemlist, destdir, fordoublepages);
            }
	    else {
		return null;
            }
	}
	return null;
    }

    // copy the ovw-images of the current itemlist
    public boolean copyOvwImages() {
	// The held list is replaced by the copy's result; when the copy fails the topic is left with a
	// null item list.
	setitemlist(copyOvwImagesItemlist(itemlist()));
	return (itemlist() != null);
    }

    private boolean copyHiResOvwImages(boolean fordoublepages) {
	// Workflow topics report success without copying high-resolution images.
	if (isWorkflowMode ()) {
	  return true;
	}

	ANpagePool pool = getDataPool();
	// In order and folder mode the held list is replaced by the server's result, and success means
	// that result is non-null.
	if (!(sc == null || pool == null)) {
	    String topicdir = pool.getDirname();
	    String topicname = getTopicName();
	    String destdir = pool.getFullname();
	    if (isOrderMode()) {
			setitemlist(sc.copyOrderHiResOvwImages(topicdir, topicname, (ANpageList)itemlist(), destdir, fordoublepages));
        }
	   else if (isTreeFolderMode()) {
	       setitemlist(sc.copyTreeFolderHiResOvwImages(topicdir, topicname, (ANfileList)itemlist(), destdir, fordoublepages));
        }
	    return (itemlist() != null);
        }
	return false;
    }

    public boolean copyHiResOvwImages() {
	return copyHiResOvwImages(getDispAsDoublePages());
    }

    public boolean copyHiResOvwImagesForPageflip() {
	// Page flip always uses the double-page image set, whatever the view currently shows.
	return copyHiResOvwImages(true); // always copy as double pages!
    }

    public boolean copyItem(ANitemObject obj, String destdir) {

	// Each mode uses its own server copy call, and workflow and folder pass their topic type
	// numbers (1 and 2) explicitly. Any other topic type keeps ok false.
	boolean ok = false;

	if (isOrderMode()) {
	    debug("copyItem, copyPage (I2K_ORDER_TOPIC)...");
	    ANpageObject po = sc.copyPage(getTopicName(), (ANpageObject) obj, destdir);
	    ok = (po != null);
    	} else if (isWorkflowMode()) {
	    debug("copyItem, copyFile (WORKFLOW_TOPIC)...");
	    ANfileObject fo = sc.copyFile(getTopicName(), 1,
				      (ANfileObject)obj, destdir);
	    ok = (fo != null);
    	} else if (isTreeFolderMode()) {
	    debug("copyItem, copyFile (TREEFOLDER_TOPIC)...");
	    ANfileObject fo = sc.copyFile(getTopicName(), 2,
				      (ANfileObject)obj, destdir);
	    ok = (fo != null);
        }

	return ok;
    }

    public Vector getItemError(ANitemObject obj, int mainerror, int suberror, String destdir) {

        // Without a short language code the error texts are requested in English.
        String shortlang = LanguageBundle.getLangAsShort(ud.lang());
        if (shortlang == null) {
            shortlang = "en";
        }

	Vector errmsg = sc.getItemError(getTopicName(), topictype, shortlang, obj, mainerror, suberror, destdir);

	// An empty vector from the server becomes null, so callers can test for null only. The vector
	// itself must not be null.
	if (errmsg.size() <= 0) {
	    return null;
        }
	else {
	    return errmsg;
        }
    }

    public boolean copyDoubleItem(ANdoubleObject dblobj, String destdir) {

	// Double pages exist only in order and folder mode; workflow topics return false without a
	// request.
	boolean ok = true;

	if (isOrderMode()) {
    	    ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 0, dblobj, destdir);
	    ok = (dblo != null);
	}
	else if (isTreeFolderMode()) {
	    ANdoubleObject dblo = sc.copyDoublePage(getTopicName(), 2, dblobj, destdir);
	    ok = (dblo != null);
    	} else {
	    ok = false;
        }

	return ok;
    }

    public boolean copyBooklet(ANbookletObject obj, String destdir) {

	// Sends this topic's type with the current name; success means the server returned a booklet
	// object.
	ANbookletObject po = sc.copyBooklet(getTopicName(), topictype, obj, destdir);
	return (po != null);
    }

    // copy to pool-dir
    public boolean copyBooklet(ANbookletObject obj) {
	// Copies into the pool's full directory; a missing pool throws here.
	return copyBooklet(obj, getDataPool().getFullname());
    }

    // copy all booklets to pool-dir
    public boolean copyAllBooklets() {

	// check user data
	if (ud == null) {
	    // Copies every booklet that is missing or outdated. The result is true only when the
	    // number of copies made reaches the list size, so an empty list gives true, and a list of
	    // 3 in which 1 is already current gives 2 copies and false.
	    return false;
        }

        int succCount = 0;
	for (int num=0; num<bookletlist().size(); num++) {

	    ANbookletObject obj = (ANbookletObject)bookletlist().get(num);
	    if (obj == null) {
		continue;
            }

	    // if booklet copy exist, dont copy again -> same filename means same file
	    if (!obj.bookletExists() || obj.newerVersionExist()) {
		if (copyBooklet(obj)) {
		    debug("copyAllBooklets: "+obj.getFilename()+" copied");
		    succCount++;
                }
		else {
		    debug("copyAllBooklets: copying "+obj.getFilename()+" failed!");
                }
            }
        }
	return (succCount >= bookletlist().size());
    }

    // copy one booklet to poolfolder and return (pdffile) fullpath
    public String copyBooklet(String bookletid) {
        // check user data
        if (ud == null) {
	    // Looks up the booklet with the given id, copies it when it is missing or newer on the
	    // server, and returns its pool file name. Null when there is no match or the copy still
	    // does not exist.
	    return null;
        }

	ANbookletList bl = bookletlist();
	for (int num=0; num<bl.size(); num++) {

	    ANbookletObject obj = (ANbookletObject)bl.get(num);
	    if (obj == null) {
		continue;
            }
	    if (!bookletid.equals(obj.getId())) {
		continue;
            }
	    // if booklet copy exist, dont copy again -> same filename means same file
            // a newer version means the file is copied again
	    if (!obj.bookletExists() || obj.newerVersionExist()) {
		if (copyBooklet(obj)) {
		    debug("copyBooklet: "+obj.getFilename()+" copied");
		}
		else {
		    debug("copyBooklet: copying "+obj.getFilename()+" failed!");
                }
            }
	    if (obj.bookletExists()) {
		String fname = obj.getPoolBookletname();
		debug("copyBooklet, returning (and opening PDF-)fullname="+fname);
		return fname;
	    }
        }
	return null;
    }

    // send pages[item]-status to server:
    public boolean sendStatus(boolean tempCommitStatusFlag) {

	// Sends the statuses of items marked as uncommitted to the server in one request; an empty
	// list or a list with no uncommitted items gives false without a request.
	if (itemlist() == null) {
	    return false;
        }

        boolean ok = false;
        String topicname = getTopicName();

	// check if there are items which need to commit status?
	boolean statusCommitNeeded = itemlist().hasUncommitedItems();

	if (itemlist().size() > 0 && statusCommitNeeded) {
	    if (isOrderMode()) {
		ok = sc.setPageStatus(topicname, itemlist());
	    } else if (isWorkflowMode()) {
		ok = sc.setFileStatus(topicname, 1, itemlist());
	    } else if (isTreeFolderMode()) {
		ok = sc.setFileStatus(topicname, 2, itemlist());
        }

	    // Success clears the commit flags and selections; with tempCommitStatusFlag this also
	    // happens after a failed request, and only success resorts the list.
	    debug("sendStatus, ok="+ok);
	    // with tempCommitStatusFlag, reset the uncommited-status even if the
	    // server commit failed, otherwise the uncommited status grows up with
	    // the next test-commit (because it has the same uncommited-status flag in list again)
	    if (ok || tempCommitStatusFlag) {
		itemlist().clearCommitStatus();
                itemlist().deselectAll();
	    }

	    if (ok) {
		// resort: selected item(s) at top of list!
		itemlist().resort();
	    }

	    return ok;
	} else {
	    debug("sendStatus, no items to commit or no status changes in list!");
        }

	return false;
    }

    public boolean sendStatus(ANtopicObject topic) {

        // Same flow as sendStatus(boolean), but for another topic object's items and without the
        // tempCommitStatusFlag case; the mode of this topic still picks the server call.
        if (topic.getTopicItems() == null) {
	    return false;
        }

        boolean ok = false;
        String topicname = topic.getName();

	// check if there are items which need to commit status?
	boolean statusCommitNeeded = topic.getTopicItems().hasUncommitedItems();

	if (topic.getTopicItems().size() > 0 && statusCommitNeeded) {
	    if (isOrderMode()) {
		ok = sc.setPageStatus(topicname, topic.getTopicItems());
	    } else if (isWorkflowMode()) {
		ok = sc.setFileStatus(topicname, 1, topic.getTopicItems());
	    } else if (isTreeFolderMode()) {
		ok = sc.setFileStatus(topicname, 2, topic.getTopicItems());
        }

	    debug("sendStatus, ok="+ok);
	    if (ok) {
		topic.getTopicItems().clearCommitStatus();
                topic.getTopicItems().deselectAll();
	    }

	    if (ok) {
		// resort: selected item(s) at top of list!
		topic.getTopicItems().resort();
	    }

	    return ok;
	} else {
	    debug("sendStatus, no items to commit or no status changes in list!");
        }

	return false;
    }

    public boolean informFilesUploaded(String topicname, int topictype, ANuploadedFileList list) {

	// A null or empty name means the current topic with this object's own topic type; otherwise
	// the given name and type are sent.
	if (topicname != null && !(topicname.equals(""))) {
	    return sc.informFilesUploaded(topicname, topictype, list);
        } else {
	    // take current topic
	    return sc.informFilesUploaded(getTopicName(), this.topictype, list);
        }
    }

    // read the current selected tree/flatplantree
    private ANtree rereadSelectedTree(boolean autorefreshing, boolean inflatplan) {
	// Returns null when the requested tree (folder or flatplan) does not exist. Otherwise it
	// copies only the root with the old display mode and sort, and the server fills in the
	// subfolders.
	if ((!inflatplan && !hasFolderTree()) ||
	    (inflatplan && !hasFlatplanTree())) {
	    return null;
        }

	ANtree tree = null;
	if (inflatplan) {
	    tree = flatplantree();
	} 
	else {
	    tree = foldertree();
	}

	int displayMode = tree.getDisplayMode();
	int sortby = tree.getSortBy();
	int usertype = 0;
        boolean noFlatplanNodes = false;
	boolean useJavaScript = true;

	// The user type and the JavaScript flag are sent to the server; without user data they default
	// to 0 and true.
	if (ud != null && ud.sd() != null && ud.sd().userInfos() != null) {
	    usertype = ud.sd().userInfos().getUserType();
        }

	if (ud != null) {
	    useJavaScript = ud.withJavaScript();
	}

	// copy only the root of the tree, then read its subfolders again
	ANtree newtree = tree.copyRoot(displayMode);
	newtree.setSortBy(sortby);
	debug("rereadSelectedTree: TREEFOLDER_TOPIC, newtree="+newtree);

	// header: fill with new subfolder/-file list
        String lang = LanguageBundle.getLangAsShort(ud.lang());
	// ud is dereferenced here without a check. The negated autorefreshing is passed as a separate
	// flag to the request.
	newtree = sc.getTreeSubFolderList(ud, sessionID, ud.getUsername(), newtree.getName(), usertype, useJavaScript,
					  autorefreshing, lang,
					  !autorefreshing,
					  newtree);
        return newtree;
    }

    private ANtree rereadSelectedFlatplanTree(boolean autorefreshing) {
	return rereadSelectedTree(autorefreshing, true);
    }

    /**
     * False when no list is held; the send button in the menus turns red only when this returns
     * true.
     */
    public boolean hasUncommitedItems() {
	if (itemlist() == null) {
	    return false;
        } else {
	    return itemlist().hasUncommitedItems();
        }
    }

    public String actualizeMessageLine() {
	if (ud == null) return "";

	String menu = "";
	// Adds a dialog footer segment only when the user data has a message line; otherwise the
	// result is "".
	String errormsg = ud.getHtml_treefolder_messageline_JS();

	if (errormsg != null) {
	    menu += "###"+"dialogFooter:"+errormsg;
        }

	return menu;
    }

    public String actualizeTree(boolean hasItemlist, boolean inflatplan) {
	if (ud == null) return "";

	String thetree = "";
	String title = "";

	// With an item list the table heading is sent too, in the flatplan variant when the active
	// node is a flatplan.
	if (hasItemlist) {
	    if (isFlatplan()) {
		title = ud.getHtml_page_table_heading_flatplan_JS();
	    } else {
		title = ud.getHtml_page_table_heading_JS();
	    }
	    if (title != null) {
		thetree += "###"+"anchor-for-itemtitle:"+title;
            }
	}

	String tree = null;
	if (inflatplan) {
	    tree = ud.getHtml_flatplan_tree_JS();
	} else {
	    tree = ud.getHtml_treefolder_tree_JS();
        }
	if (tree != null) {
	    thetree += "###"+"anchor-for-tree:"+tree;
        }

	// # at end needed, if nothing behind, for parsing the result
	if (!hasItemlist &&
	    thetree.length() > 0 && thetree.charAt(thetree.length()-1) != '#') {
	    thetree += "###";
        }

	// if there are buttons in current menu, update them!
	thetree += actualizeBottomMenuOnly();

	return thetree;
    }

    // return yui-background or css 'background' attribute with its value
    private String getSendBackgroundAttribute(boolean yuiBackground, boolean paintItRed) {

        // Builds one "attribute:value" pair; for example yuiBackground true and paintItRed false
        // give "YUI_background:transparent".
        String backgroundAttr = "";
        String backgroundValue = "";

	if (yuiBackground) {
            backgroundAttr = "YUI_background";
        } else {
            backgroundAttr = "background";
        }

	if (paintItRed) {
            backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
        } else {
	    backgroundValue = "transparent";
        }

        return (backgroundAttr+":"+backgroundValue);
    }

    public String actualizeSendStateMenuButton(boolean paintItRed) {

	debug("actualizeSendStateMenuButton...");

	String s = "";

	// The "sendstate?" segment sets the style of the send button, not its content; it turns red
	// while statuses wait to be committed.
	String attr = getSendBackgroundAttribute(true, paintItRed);
	s += "###"+"sendstate?"+attr;

	return s;
    }

    private String actualizeTopMenuOnly() {

	// Sends the top item menu only when its HTML differs from the last one sent, and remembers it;
	// an unchanged menu gives "".
	if (ud == null) return "";

	String menu = "";
	String top = ud.getHtml_itemmenu_top_JS();
	// only refresh menu if changed!
	if (top != null && !lasttop.equals(top)) {
	    menu += "###"+"anchor-for-itemmenu-top:"+top;
	    lasttop = top;
        }

	return menu;
    }

    private String actualizeBottomMenuOnly() {

	// Same change check as the top menu, against lastbottom.
	if (ud == null) return "";

	String menu = "";
	String bottom = ud.getHtml_itemmenu_bottom_JS();
	// only refresh menu if changed!
	if (bottom != null && !lastbottom.equals(bottom)) {
	    menu += "###"+"anchor-for-itemmenu-bottom:"+bottom;
	    lastbottom = bottom;
	}

	return menu;
    }

    public String actualizeMenusAndTitle() {

	// The title is sent only for folder topics; both menus are sent only when they changed since
	// the last call.
	if (ud == null) return "";

	String menu = "";
	String title = null;
	if (isTreeFolderMode()) {
	    if (isFlatplan()) {
		title = ud.getHtml_page_table_heading_flatplan_JS();
	    } else {
		title = ud.getHtml_page_table_heading_JS();
	    }
        }

	if (title != null) {	
	    menu += "###"+"anchor-for-itemtitle:"+title;
        }

	String top = ud.getHtml_itemmenu_top_JS();
	// only refresh menu if changed!
	if (top != null && !lasttop.equals(top)) {
	    menu += "###"+"anchor-for-itemmenu-top:"+top;
	    lasttop = top;
        }

	String bottom = ud.getHtml_itemmenu_bottom_JS();
	// only refresh menu if changed!
	if (bottom != null && !lastbottom.equals(bottom)) {
	    menu += "###"+"anchor-for-itemmenu-bottom:"+bottom;
	    lastbottom = bottom;
        }

	return menu;
    }
  
  
  
  
  public String actualizeInfoAtBottom() {
    // The bottom counter falls back to a non-breaking space, so the anchor is never left empty,
    // and the send button state is added in the same answer.
    debug("actualizeInfoAtBottom...");
    String s = "";
    String bottominfo  = getInfo_AtBottom();
    if (bottominfo==null) bottominfo = "&nbsp;";
    s = s + "###anchor-for-bottom-info:" + bottominfo;
    s = s + actualizeSendStateMenuButton(hasUncommitedItems());
    return s;
  }
  
  
  private String actualizeItemListView (boolean withmenu) {
    // Sends only the items that changed since the last render and have no commit pending. In
    // double-page mode the double entries are generated from the item list and rendered instead.
    // When the list has no modifications, only the bottom info is returned.
    StringBuffer buf = new StringBuffer();
    if (itemlist()!=null && itemlist().hasModifications() && 
        itemlistview()!=null) {
      if ((getTopicType()==0 || 
          getTopicType()==2) && 
          getDispAsDoublePages()) {
        // Double pages are used only for order (0) and folder (2) topics that display them,
        // matching the check in the selection methods.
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
              // The double entry's modified flag is cleared once its HTML is sent, so the next
              // incremental update does not send it again.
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
              // A pure selection change sends only the toggle HTML under the unique id, and only
              // for selectable items with a count of at least 0; any other change sends the whole
              // item HTML under the DIV id.
              if (obj.getModified()==ANitemObject.MOD_SELECTION) {
                if (obj.selectable() && obj.getCount()>-1) {
                  buf.append("###" + obj.getUniqueId() + ":" + 
                    itemlistview().innerHtmlToggle(obj));
                }
              }
              else {
                buf.append("###" + obj.getDIVId() + ":" + 
                  itemlistview().innerHtmlItem(itemlist(),obj));
              }
              // The status colour segment is sent for every rendered item, including
              // selection-only changes.
              buf.append("###" + obj.getDIVId() + 
                "?backgroundColor:" + obj.statusColor());
              // Only items that were just sent are cleared; items still awaiting a commit keep
              // their flag and are checked again on the next call.
              obj.setModified(0);
            }
          }
        }
      }
      if (withmenu) {
        buf.append(actualizeMenusAndTitle());
      }
      buf.append(actualizeInfoAtBottom());
      buf.append(actualizeMessageLine());
      // Trailing "###" closes the last segment for the client's parser.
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
    // Renders the whole list instead of only the changes, then resets the list's modification
    // marks so later incremental updates start from a clean state.
    String s = "";
    // On the flatplan page the item list is the flatplan pool list, and menus, overall permissions
    // and bottom info are left out.
    boolean itemlistForFlatplan = ud.getJspName().equals("flatplan.jsp");
    debug("actualizeItemListViewForAll -> getItemListHtml()");
    if (itemlist()!=null) {
      if (itemlistForFlatplan) {
        s = s + "###anchor-for-itemlist:" + getFlatplanPoolListHtml();
      }
      else {
        s = s + "###anchor-for-itemlist:" + getItemListHtml(false,true);
      }  
      itemlist().resetModifications();
    }
    else {
      s = s + "###anchor-for-itemlist:&nbsp;";
    }  
    // Balloon content is sent only when tooltips are on, JavaScript is enabled and a list exists;
    // otherwise the anchor gets a non-breaking space.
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
    // Fills the item list anchor with a non-breaking space so the old list disappears on the
    // client.
    return "###anchor-for-itemlist:&nbsp;";
  }
  
  private String emptyItemListView (boolean withmenu) {
    // Used when the server returns no items: an empty list, menus when requested, bottom info and
    // message line.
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
    // With the layout manager there is no heading and all items are shown; the menus are sent to
    // every page, as each page with scripts shows them.
    boolean withHeading = !withLayoutManager;
    // The menus and bottom info are sent on every call of this method, whatever the layout manager
    // setting.
    boolean withAllItems = withLayoutManager;
    if (itemlist()!=null) {
      s = s + "###anchor-for-itemlist:" + getItemListHtml(withHeading,withAllItems);
      itemlist().resetModifications();
    }
    else {
      s = s + "###anchor-for-itemlist:&nbsp;";
    }
    s = s + actualizeMenusAndTitle();
    s = s + actualizeInfoAtBottom();
    // Balloons follow the item list, under the same conditions as in actualizeItemListViewForAll.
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
    // Empty variant for order and workflow topics; the menus are sent only with the layout
    // manager, unlike the full variant above.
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
    // False when no flatplan is loaded.
    Flatplan fp = ud.getFlatplan();
    debug("flatplanIsModified, fp="+fp);
    return (fp!=null && fp.modified());
  }
  
  private boolean flatplanItemsSelected() {
    // Reports whether any item of the pool list is selected; the flatplan itself is only logged.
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
    // A flatplan must be loaded; unlike flatplanIsModified, this does not check for null.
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
    // The save button is painted red while the flatplan has unsaved changes.
    if (flatplanIsModified()) {
      backgroundValue = "url(bg_button_red.jpg) center center repeat-x";
    }
    else {
      backgroundValue = "transparent";
    }
    return backgroundAttr+":"+backgroundValue;
  }
  
  
  private String actualizeSaveMenuButton() {
    debug("actualizeSaveMenuButton, modified=" + flatplanIsModified() + "...");
    String s = "";
    String attr = getSaveBackgroundAttribute(true);
    // The id carries the "tordano@" servlet prefix used by the flatplan menus, followed by "?" and
    // the style pair.
    s = s + "###tordano@file-savebutt?" + attr;
    return s;
  }
  
  
  private String actualizeFlatplanMsg() {
    String s = "";
    // The message anchor is always filled, with a non-breaking space when there is no text.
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
    // Replaces the slot area of the flatplan editor with the HTML the loaded flatplan renders.
    return "###anchor-for-tordano:" + getFlatplanHtml();
  }
  
  public String actualizeFlatplanInfoAtBottom() {
    debug("actualizeFlatplanInfoAtBottom...");
    String s = "";
    // Save button, message and page counter are sent together; the counter segment is added only
    // when it is non-empty.
    s = s + actualizeSaveMenuButton();
    s = s + actualizeFlatplanMsg();
    Flatplan fp = ud.getFlatplan();
    String bottominfo  = getInfo_AtBottom_Flatplan(fp);
    if (bottominfo!=null && bottominfo.length()>0) {
      s = s + "###anchor-for-bottom-info:" + bottominfo;
    }  
    return s;
  }
  
  
  public String actualizeFlatplanMenus() {
    // Same change detection as the item menus, but with the separate fields for the flatplan page.
    if (ud==null) return "";
    String menu = "";
    String top = ud.getHtml_tordano_menu_top_JS();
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
    // Bottom menu only; shares lastbottomFP with actualizeFlatplanMenus, so either one suppresses
    // an unchanged resend.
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
    // In the flatplan editor a message from the own-flatplan check replaces the whole list answer.
    if (inFlatplanEditor()) {
      String msg = ud.checkForOwnFlatplan();
      if (msg!=null) {
        return "###anchor-for-itemlist:" + msg;
      }
    }
    // The filter, sort, display-only and common processing settings of the old list are carried
    // over to the new one; with no old list the new list keeps its own.
    boolean oldListEmpty = (itemlist==null);
    int filterkind = 0;
    int filtervalue = -1;
    int sort = 0;
    boolean commonProcessing = true;
    boolean displayOnly = false;
    if (!oldListEmpty) {
      filterkind = itemlist.getDisplayFilterMode();
      filtervalue = itemlist.getDisplayFilterValue();
      sort = itemlist.getSort();
      displayOnly = itemlist.getDisplayOnly();
      commonProcessing = itemlist.getCommonProcessing();
    } 
    // A null newlist keeps the held list, so settings read from that same list are written back to
    // it.
    if (newlist!=null) {
      setitemlist(newlist);
    }
    if (!oldListEmpty) {
      itemlist().setDisplayFilter(filterkind,filtervalue);
      itemlist().setSort(sort);
      itemlist().setDisplayOnly(displayOnly);
      itemlist().setCommonProcessing(commonProcessing);
    } 
    // The overview images are copied before newItems, so the view is built on the list returned by
    // the copy.
    if (newOvwImagesNeeded) {
      copyOvwImages();
    }
    
    newItems();
    if (itemlist()!=null) {
      itemlist().resort();
    }
    initOverallAllowedStatus();
    initOverallAllowedActions();
    // Without JavaScript nothing is rendered, though the list, view and permissions are still
    // renewed.
    if (ud.getJavaScriptEnabled()) {
      answer += actualizeItemListViewForAll(true);
    }
    return answer;
  }
  
  private void resetActualizingTreeTime() {
    // Two calls per tree reread: see actualizingTreeTimeReached.
    actualizeTreeTime = 2;
  }
  
  // Counts down on each call; true (and restart) once the counter has run out.
  private boolean actualizingTreeTimeReached() {
    // Starting from 2, the first call lowers the counter to 1 and returns false, and the second
    // finds 1, returns true and resets to 2; so every second automatic refresh rereads the tree.
    // The start value 0 makes the first call reread at once.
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
    // In the flatplan editor the tree update is delegated to a full flatplan refresh that forces
    // the tree.
    if (inFlatplanEditor()) return doRefreshForFlatplan("ALL", true);
    if (isTreeFolderMode()) {
      // Returns null when the tree cannot be reread, and "" for order and workflow topics.
      ANtree newtree = rereadSelectedTree(autorefreshing,false);
      if (newtree==null)
        return null;
      Profiling pobj4 = new Profiling();
      pobj4.start();
      // The comparison has to run before sync and assignTreeStructureFrom, which make the held
      // tree match the new one.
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
    // Same tree update as refreshTreeOnly, without building HTML and always on the folder tree,
    // not the current tree.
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
    // Rereads descriptions and the leaf node's items and always redisplays the full list; unlike
    // doRefresh it does no change detection.
    ANtopicObject seltopic = ud.getSelectedTopic();
    readTopicDescriptions();
    readPageContentDescriptions();
    readTopicItemActions();
    ANitemList newlist = requestItems(true);
    ANitemList itemlist = itemlist();
    if (newlist==null) {
      initOverallAllowedStatus();
      initOverallAllowedActions();
      if (ud.getJavaScriptEnabled()) {
        answer += emptyItemListView(true);
      }
      setitemlist(newlist);
    }
    else {
      // For flatplan nodes the plan is loaded again so its objects match the new items. Following
      // doRefresh, one DirAcces.excludeName cuts the sheet side id and a second one cuts the sheet
      // id.
      if (seltopic!=null && (seltopic.isFlatplan() || seltopic.isFlatplanSheet())) {
        String id = seltopic.getTopicID();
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
      // The new list is sorted by the user's current sort before it replaces the old one.
      newlist.setSort(getSort());
      newlist.resort();
      // The pool is looked up here so that it exists before the overview images are copied.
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

	/** perform a refresh cycle (requested by the client, by auto-refresh or when switching the topic)
	 *
	 * 1) if required: reread the folder tree from ANserver and synchronize it with the known tree
	 * 2) read the topic descriptions, then read the items of the topic from ANserver
	 * 3) compare the new item list with the existing one
	 * 4) reload the flatplan if required and generate the javascript code for the changed items
	 *    or for the info at the bottom of the page
	 *
	 * @param actionid       (optional) 'ALL' or 'AUTO-ALL' for complete reading
	 * @param forcetree      if true the folder tree will be refreshed always
	 */
	public String doRefresh(String actionid, boolean forcetree) {
		// Runs the folder refresh described above. The answer is null for a user who is not logged
		// in or when neither an autorefresh count nor a fragment was produced.
		clearError();
		debug("doRefresh(treeFolder), actionid=" + actionid + ", forcetree= " + forcetree + " ...");
		if (!ud.getLoggedIn()) return null;
		startRefreshing();
		String answer = "";

		boolean ok = true;
		// A null, empty or "AUTO-ALL" action counts as an automatic refresh; an explicit action
		// such as "ALL" or "delete" does not.
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));

		ANitemList modlist = null;
		ANitemList remlist = null;
		ANitemList addlist = null;
		// An item list exists only for a non-root node whose topic data reports a loaded list.
		boolean hasItemlist = tree() != null && ( ! tree().isRootNode() ) && topicData() != null && topicData().getItemListOK();

		// The tree is reread when forced, or during an automatic refresh when the countdown runs
		// out or on "AUTO-ALL"; an explicit "ALL" without forcetree leaves the tree alone.
		boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));

		Profiling pobj = new Profiling();
		pobj.start(); // profiling
		boolean diff = false;

		ANtree newtree = null;

		// 1) if required: update the tree
		if (actualizeTree) {
			// read actual information from ANserver about the folder tree
			newtree = rereadSelectedTree(autorefreshing, false);
			if (newtree != null) {
				Profiling pobj4 = new Profiling();
				pobj4.start(); // profiling
				// The comparison has to run before sync and assignTreeStructureFrom change the
				// held tree.
				diff = tree().differs(newtree);
				pobj4.stopp("ANtopic", "foldertree().differs(newtree)"); // profiling

				Profiling pobj9 = new Profiling();
				pobj9.start(); // profiling
				tree().sync(newtree);
				pobj9.stopp("ANtopic", "foldertree().sync(newtree)"); // profiling

				// now assign new child structure
				Profiling pobj10 = new Profiling();
				pobj10.start(); // profiling
				tree().assignTreeStructureFrom(newtree);
				pobj10.stopp("ANtopic", "foldertree().assignChildsFrom(newtree)"); // profiling
				answer += actualizeTree(hasItemlist, false);
			}
		}
		if (actualizeTree && newtree == null) {
			pobj.stopp("ANtopic", "(1) actualizeTree (ANserver says 'tree not changed')"); // profiling
		} else {
			pobj.stopp("ANtopic", "(1) actualizeTree (maybe there's nothing to do): diff=" + diff); // profiling
		}

		ANtopicObject seltopic = ud.getSelectedTopic();
		// Only a missing tree or a missing selected topic ends the refresh here; a root node
		// without an item list still goes on to read items. From here on seltopic is non-null.
		if ( (! hasItemlist) || seltopic == null) {
			if (tree() == null) {
				// no folder tree topic is selected (anymore)
				debug_force("exiting doRefresh: wrong topictype!");
				clearRefreshing();
				return answer;
			}
			if (seltopic == null) {
				debug_force("exiting doRefresh: no node selected!");
				clearRefreshing();
				return answer;
			}
		}

		pobj.start(); // profiling (for ok case 2)

		// 2) items: first read topic descriptions, then read items from ANserver
		readTopicDescriptions();
		readPageContentDescriptions();
		readTopicItemActions();
		// Items are requested as for a leaf node, whatever the node is.
		ANitemList newlist = requestItems(true);
		ANitemList itemlist = itemlist();

		// No items: overall permissions are reset, the client gets an empty list view, and the
		// held list is dropped.
		if (newlist == null) {
			initOverallAllowedStatus();
			initOverallAllowedActions();
			if (ud.getJavaScriptEnabled()) {
				answer += emptyItemListView(true);
			}
			setitemlist(newlist);
		} else {

			// 3) compare new itemlist with existing one
			newlist.setSort(this.getSort());
			// Both lists are sorted the same way before the comparison, so positions can be
			// compared.
			newlist.resort();

			if (itemlist != null) {
				Profiling pobj2 = new Profiling();
				pobj2.start(); // profiling

				// detect the modified, removed and added items
				itemlist.getAllModifications(newlist);
				// The comparison leaves its result in the old list; a null list means no item of
				// that kind.
				modlist = itemlist.getMod();
				remlist = itemlist.getRem();
				addlist = itemlist.getAdd();

				pobj2.stopp("ANtopic", "comparing itemlist and newlist");
			} else {
				if (newlist != null) {
					// Without an old list every new item counts as added; itemlist is set back to
					// null so the checks below still see a missing old list.
					itemlist = new ANitemList(0);
					addlist = itemlist.getNew(newlist); // simply copy all items
					itemlist = null;
				}
			}

			if (itemlist != null) debug_force("doRefresh, itemlist defined, detecting modifications...");
			else debug_force("doRefresh, itemlist is null");
			if (modlist == null) debug_force("doRefresh, modlist is null");
			else debug_force("doRefresh, item(s) changed, modlist, size=" + modlist.size());
			if (remlist == null) debug_force("doRefresh, remlist is null");
			else debug_force("doRefresh, item(s) removed, remlist, size=" + remlist.size());
			if (addlist == null) debug_force("doRefresh, addlist is null");
			else debug_force("doRefresh, item(s) added, addlist, size=" + addlist.size());

			// Overview images are copied again on "ALL", "AUTO-ALL" or when items were changed or
			// added.
			boolean newOvwImagesNeeded = ((actionid != null && ((actionid.equals("AUTO-ALL") || (actionid.equals("ALL"))))) ||
				   modlist != null || addlist != null);
			debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);

			// 4) set the dataset
			if ( ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || (itemlist == null || modlist != null || remlist != null || addlist != null))) {
				// Flatplan nodes reload the plan, so slots follow added or removed pages.
				if (seltopic.isFlatplan() || seltopic.isFlatplanSheet()) {
					debug_force("doRefresh, is flatplan or flatplan sheet");
					// need to reload/update the flatplan and the
					// flatplan objects when a page was added or
					// removed in the topic folder
					String id = seltopic.getTopicID();
					if (seltopic.isFlatplanSheet()) {
						id = DirAcces.excludeName(id); // cut sheetside id
					} else if (seltopic.isFlatplanSheetSide()) {
						id = DirAcces.excludeName(id); // cut sheetside id
						id = DirAcces.excludeName(id); // cut sheet id
					}
					debug_force("doRefresh, loading flatplan with id=" + id);
					Flatplan fp = loadFlatplan(id, false);
					if (fp != null) {
						debug_force("doRefresh, ...flatplan loaded");

						fp.setSlotCols(ud.getSlotColumns());
						fp.setItemlistCols(ud.getPagePoolColumns());

						ud.setFlatplan(fp);
						topicData().setFlatplan(fp);
					} else {
						debug_force("doRefresh, cannot load flatplan " + id);
					}
				}

				// actionid or the detected changes can require a completely new item list
				if ( (actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) ||
				     (itemlist == null || remlist != null || addlist != null)) {
					// A full redisplay is needed for "ALL"/"AUTO-ALL", a missing old list, or any
					// removed or added item. For example, with actionid null and only one changed
					// status, the merge branch below runs instead.
					debug("doRefresh, 'simply display all' mode (actionid=" + actionid + ")...");

					getDataPool(); // ensures that pool exists

					Profiling pobj6 = new Profiling();
					pobj6.start("ANtopic", "simplyRefreshAllItems()");
					// Removed items also force an image copy, since the copied list must match the
					// new set of items.
					answer += simplyRefreshAllItems(itemlist, newlist, newOvwImagesNeeded || remlist != null);
					pobj6.stopp("ANtopic", "end of simplyRefreshAllItems()");
				}
				else { // set this new itemlist as base for future requests
					debug("doRefresh, 'newlist integration' mode...");

					// reuse existing items
					Profiling pobj3 = new Profiling("ANtopic: itemlist.merge()");
					// The merge keeps the existing item objects, so their modified flags drive the
					// incremental HTML built by actualizeItemListView.
					itemlist.merge(newlist);
					pobj3.stopp();

					if (newOvwImagesNeeded) {
						copyOvwImages();
					}

					itemlist.resort();
					initOverallAllowedStatus();
					initOverallAllowedActions();

					pobj3.start(); // start
					// generate the code for the item list view
					if (ud.getJavaScriptEnabled()) {
						answer += actualizeItemListView(true);
					}
					pobj3.stopp("ANtopic", "getting HTML code");
				}

			} else { // no changes detected: only update the info at the bottom
				Profiling pobj7 = new Profiling("ANtopic: actualizeInfoAtBottom ()");
				// Nothing changed, so only the item counter and the send button are renewed.
				answer += actualizeInfoAtBottom();
				pobj7.stopp();
			}
		}

		clearRefreshing();

		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		pobj.stopp("ANtopic", "(2) Itemlist verarbeiten (gesamt)"); // profiling

		// An auto refresh count greater than zero is sent as a prefix, for example
		// "set-autorefresh:3" before the fragments; with no count and no fragments the result is
		// null.
		String countStr = "";
		countStr = getAutoRefreshNonActiveCount();
		if (countStr.length() <= 0 && answer.length() <= 0) return null;

		return (countStr + answer);
	}

	public String doRefresh(String actionid) {
		return doRefresh(actionid, false);
	}

	public String getAutoRefreshNonActiveCount() {
		int autorefreshNonActive = ud.getAutoRefreshNonActive();
		if (autorefreshNonActive > 0) return "set-autorefresh:" + autorefreshNonActive;
		return "";
	}

	/** perform a refresh cycle for order and workflow topics
	 *
	 * 1) read the topic descriptions, then read the items of the topic from ANserver
	 * 2) compare the new item list with the existing one
	 * 3) generate javascript code to display the updated item list
	 *
	 * @param actionid       (optional) 'ALL' or 'AUTO-ALL' for complete reading
	 */
	private String doRefreshForOrderWorkflow(String actionid) {
		// Order and workflow refresh: descriptions and items are reread and compared, and the
		// whole list is rendered again whenever something changed.
		clearError();
		debug("doRefreshForOrderWorkflow...");
		if (!ud.getLoggedIn()) return null;

		// A topic with a tree is a folder topic, so it is refused here and handled by doRefresh.
		if (tree() != null) { // must be order or workflow
			debug("exiting doRefreshForOrderWorkflow: wrong topictype!");
			return null;
		}

		startRefreshing();
		String answer = "";

		boolean ok = true;
		// With the layout manager the list is rendered with all items and no heading, and the
		// empty view includes menus.
		boolean withLayoutManager = ud() != null && ud().orderAndWorkflowWithLayoutManager();
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));

		ANitemList modlist = null;
		ANitemList remlist = null;
		ANitemList addlist = null;

		// items: first read topic descriptions, then read items from ANserver
		readTopicDescriptions();
		readPageContentDescriptions();
		readTopicItemActions();
		ANitemList newlist = requestItems(true);
		ANitemList itemlist = itemlist();

		if (newlist == null) {
			if (ud.getJavaScriptEnabled()) {
				answer += emptyItemListViewForOrderWorkflow(withLayoutManager);
			}
			setitemlist(newlist);
		} else {
			//check if there are changed items in itemlist
			newlist.setSort(this.getSort());
			if (itemlist != null) {
				// Here the three change lists are computed by separate calls instead of one
				// getAllModifications pass.
				modlist = itemlist.getModified(newlist);
				remlist = itemlist.getRemoved(newlist);
				addlist = itemlist.getNew(newlist);
			} else {
				if (newlist != null) {
					ANitemList myitemlist = new ANitemList(0);
					addlist = myitemlist.getNew(newlist); // simply copy all items
					myitemlist = null;
				}
			}

			if (itemlist != null) debug("doRefreshForOrderWorkflow, itemlist defined, modifications detected...");
			else debug("doRefreshForOrderWorkflow, itemlist is null");
			if (modlist == null) debug("modlist is null");
			else debug("modlist, size=" + modlist.size());
			if (remlist == null) debug("remlist is null");
			else debug("remlist, size=" + remlist.size());
			if (addlist == null) debug("addlist is null");
			else debug("addlist, size=" + addlist.size());

			// Unlike the folder refresh, only "AUTO-ALL" and not "ALL" forces new overview images.
			boolean newOvwImagesNeeded = ((actionid != null && ((actionid.equals("AUTO-ALL")))) ||
				   modlist != null || addlist != null);

			debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);

				// set the dataset
			if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || itemlist == null || modlist != null || remlist != null || addlist != null) {

				// With no changes and no "ALL"/"AUTO-ALL" action no fragment is built here, and
				// the method may return null.
				if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) ||
				     (itemlist == null || remlist != null || addlist != null)) {
					getDataPool(); // ensures that pool exists
					debug("doRefreshForOrderWorkflow, 'simply display all' mode...");

					// restore view filter option etc.
					boolean oldListEmpty = (itemlist == null);

					int filterkind=0;
					int filtervalue=-1;
					int sort=0;
					boolean commonProcessing=true;
					boolean displayOnly=false;
					if (!oldListEmpty) {
						filterkind=itemlist.getDisplayFilterMode();
						filtervalue=itemlist.getDisplayFilterValue();
						sort=itemlist.getSort();
						displayOnly=itemlist.getDisplayOnly();
						commonProcessing = itemlist.getCommonProcessing();
					}
					// The new list replaces the old one, and the display filter, sort and flags of
					// the old list are reapplied to it.
					setitemlist(newlist);
					itemlist = newlist;
					if (!oldListEmpty) {
						itemlist.setDisplayFilter(filterkind, filtervalue);
						itemlist.setSort(sort);
						itemlist.setDisplayOnly(displayOnly);
						itemlist.setCommonProcessing(commonProcessing);
					}

					// The new list is sorted, then its images are copied, and then newItems builds
					// the view for the resulting list.
					itemlist.resort();
					if (newOvwImagesNeeded) copyOvwImages();
					newItems();
					// display everything new at once
					if (ud.getJavaScriptEnabled()) {
						answer += actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				} else { // set this new itemlist as base for future requests
					debug("doRefreshForOrderWorkflow, 'newlist integration' mode...");
					// reuse existing items
					itemlist.merge(newlist);
					itemlist.resort();
					if (newOvwImagesNeeded) copyOvwImages();
					newItems();
					if (ud.getJavaScriptEnabled()) {
						// just re-display all!
						answer += actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				}
			}
		}

		clearRefreshing();

		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		String countStr = "";
		countStr = getAutoRefreshNonActiveCount();
		if (countStr.length() <= 0 && answer.length() <= 0) return null;

		return (countStr + answer);
	}

	public String doRefreshForFlatplan(String actionid, boolean forcetree) {
		debug("doRefreshForFlatplan, actionid=" + actionid + ", forcetree=" + forcetree + "...");
		clearError();
		if (!ud.getLoggedIn()) return null;
		// Flatplan editor refresh: it always sends the bottom info, slots and menus, and rereads
		// items and the tree only when asked.
		ANtree mytree = flatplantree();
		if (mytree == null) {
			// no flatplan topic is selected (anymore)
			debug("exiting doRefreshForFlatplan: wrong topictype!");
			return null;
		}

		startRefreshing();
		String answer = "";

		boolean ok = true;
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));
		// Same item list test as in doRefresh, but against the flatplan tree.
		boolean hasItemlist = mytree != null && ( ! mytree.isRootNode() ) && topicData() != null && topicData().getItemListOK();

		boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));
		// Items are reread only for "AUTO-ALL" or "REFRESH-ITEMS"; other actions reuse the held
		// pool list.
		boolean refreshItemlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-ITEMS")));

		Profiling pobj = new Profiling();
		pobj.start(); // profiling

		answer += actualizeFlatplanInfoAtBottom();

		// 1) if required: update pagepool
		if (refreshItemlist) {
			// items: first read topic descriptions, then read items from ANserver
			readTopicDescriptions();
			readPageContentDescriptions();
			readTopicItemActions();
			ANitemList newlist = requestItems(true);
			// The new list is installed first, so simplyRefreshAllItems gets it as the old list
			// and null as the new one; filter and sort are then read from and written back to this
			// new list.
			setitemlist(newlist);

			if (hasItemlist && itemlist() != null) {
				debug("doRefreshForFlatplan, 'simply display all' mode...");
				answer += simplyRefreshAllItems(itemlist(), null, true);
			} else {
				answer += emptyItemList();
			}
		}

		if (ud.getJavaScriptEnabled()) {
			debug_force("actualizeFlatplanSlots...");
			answer += actualizeFlatplanSlots();
		}
		answer += actualizeFlatplanMenus();

		ANtree newtree = null;
		// 2) if required: update the tree
		if (actualizeTree) {
			// read actual information from ANserver about the flatplan tree
			Profiling pobj2 = new Profiling();
			pobj2.start(); // profiling
				// The reread flatplan tree is copied without its flatplan nodes before it is
				// merged into the held flatplan tree.
				ANtree blabla = rereadSelectedFlatplanTree(autorefreshing);
				if (blabla != null) newtree = blabla.copyTreeWithoutFlatplans();
			if (newtree != null) {
				boolean diff = true;
				if (diff) {
					mytree.sync(newtree);
					// now assign new child structure
					mytree.assignTreeStructureFrom(newtree);
					answer += actualizeTree(hasItemlist, true);
				}
			}
			pobj2.stopp("ANtopic", "doRefreshForFlatplan: Baum aktualisiert"); // profiling
		}

		pobj.stopp("ANtopic", "doRefreshForFlatplan (gesamt)"); // profiling

		clearRefreshing();
		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		// Returns "" rather than null when nothing was produced.
		return answer;
	}

	public String doRefreshForFlatplan(String actionid) {
		return doRefreshForFlatplan(actionid, false);
	}

	public String autoRefresh(boolean newlistneeded, boolean forcetree) {
		String answer = null;
		// Entry point for automatic and scripted refreshes; a refresh that is still running makes
		// this call return null without work.
		if (!ud.getLoggedIn()) return null;

		// a still active refresh request must not be executed now
		if (inRefresh()) {
			debug("autoRefresh: disabled or inRefresh! will do nothing...");
			return null;
		}

		Profiling pobj = new Profiling();
		pobj.start(); // profiling

		// A pending setForcetree request is used once here and then cleared.
		if (getForcetree()) {
			forcetree = true;
			clearForcetree();
		}

		try {

			// Folder topics choose between the normal and the flatplan refresh by JSP;
			// newlistneeded turns into the "AUTO-ALL" action, otherwise null is passed.
			if (isTreeFolderMode()) {
				if (newlistneeded) {
					if (!inFlatplanEditor()) {
						debug_force("autoRefresh: doRefresh (AUTO-ALL)");
						answer = doRefresh("AUTO-ALL", forcetree);
					} else {
						debug_force("autoRefresh: doRefreshForFlatplan (AUTO-ALL)");
						answer = doRefreshForFlatplan("AUTO-ALL", forcetree);
					}
				} else {
					if (!inFlatplanEditor()) {
						debug_force("autoRefresh: doRefresh (null)");
						answer = doRefresh(null, forcetree);
					} else {
						debug_force("autoRefresh: doRefreshForFlatplan (null)");
						answer = doRefreshForFlatplan(null, forcetree);
					}
				}
			} else {
				if (newlistneeded) answer = doRefreshForOrderWorkflow("AUTO-ALL");
				else answer = doRefreshForOrderWorkflow(null);
			}
		} catch (Exception e) {
			// Ordinary exceptions are logged and give null; other Throwables are thrown on
			// unchanged.
			pobj.stopp("ANtopic", "autoRefresh: caught exception!"); // profiling
			error("autoRefresh: caught exception " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		catch (Throwable e) {
			throw e; // add debug code if required, e.g. via error()
		}

		pobj.stopp("ANtopic", "autoRefresh() gesamt"); // profiling

		return answer;
	}

	public String autoRefresh(boolean newlistneeded) {
		return autoRefresh(newlistneeded, false);
	}

	public String autoRefresh() {
		return autoRefresh(false, false);
	}

	public static int sortint(String sortid) {
		// Maps the client's sort id to a list constant; an unknown id gives the status sort, for
		// example "nameza" gives SORTBYNAME_Z_A and "xyz" gives SORTBYSTATUS. A null id throws.
		if (sortid.equals("status")) return ANitemList.SORTBYSTATUS;
		if (sortid.equals("statusinv")) return ANitemList.SORTBYSTATUS_INV;
		if (sortid.equals("pgnumup")) return ANitemList.SORTBYPGNUM_UP;
		if (sortid.equals("pgnumdown")) return ANitemList.SORTBYPGNUM_DOWN;
		if (sortid.equals("nameaz")) return ANitemList.SORTBYNAME_A_Z;
		if (sortid.equals("nameza")) return ANitemList.SORTBYNAME_Z_A;
		if (sortid.equals("formup")) return ANitemList.SORTBYFORM_UP;
		if (sortid.equals("formdown")) return ANitemList.SORTBYFORM_DOWN;
		if (sortid.equals("oneup")) return ANitemList.SORTBYONEUP;
		if (sortid.equals("annostatus")) return ANitemList.SORTBYANNOSTATUS;
		if (sortid.equals("annostatusinv")) return ANitemList.SORTBYANNOSTATUS_INV;
		if (sortid.equals("dateyoungest")) return ANitemList.SORTBYDATE_YOUNGEST;
		if (sortid.equals("dateoldest")) return ANitemList.SORTBYDATE_OLDEST;

		return ANitemList.SORTBYSTATUS;
	}

	public static String intsort(int sort) {
		// Reverse of sortint; an unknown value gives "status".
		if (sort == ANitemList.SORTBYSTATUS) return "status";
		if (sort == ANitemList.SORTBYSTATUS_INV) return "statusinv";
		if (sort == ANitemList.SORTBYPGNUM_UP) return "pgnumup";
		if (sort == ANitemList.SORTBYPGNUM_DOWN) return "pgnumdown";
		if (sort == ANitemList.SORTBYNAME_A_Z) return "nameaz";
		if (sort == ANitemList.SORTBYNAME_Z_A) return "nameza";
		if (sort == ANitemList.SORTBYFORM_UP) return "formup";
		if (sort == ANitemList.SORTBYFORM_DOWN) return "formdown";
		if (sort == ANitemList.SORTBYONEUP) return "oneup";
		if (sort == ANitemList.SORTBYANNOSTATUS) return "annostatus";
		if (sort == ANitemList.SORTBYANNOSTATUS_INV) return "annostatusinv";
		if (sort == ANitemList.SORTBYDATE_YOUNGEST) return "dateyoungest";
		if (sort == ANitemList.SORTBYDATE_OLDEST) return "dateoldest";

		return "status";
	}

	public static int tiletypeint(String tiletypeid) {
		// Unknown tile ids fall back to the image-at-bottom layout.
		if (tiletypeid.equals("bottom")) return ANitemListView.TILE_IMAGE_BOTTOM;
		if (tiletypeid.equals("left")) return ANitemListView.TILE_IMAGE_LEFT;
		if (tiletypeid.equals("right")) return ANitemListView.TILE_IMAGE_RIGHT;
		if (tiletypeid.equals("top")) return ANitemListView.TILE_IMAGE_TOP;

		return ANitemListView.TILE_IMAGE_BOTTOM;
	}

	public String newsort(String sortid) {
		clearError();
		startRefreshing();
		String answer = null;
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newsort, sortid=" + sortid + "...");
		// setSort stores the choice in the user database and then reapplies every user setting to
		// the list and view.
		setSort(ANtopic.sortint(sortid));

		initOverallAllowedStatus();
		initOverallAllowedActions();

		if (ud.getJavaScriptEnabled()) answer = actualizeItemListViewForAll(true);
		clearRefreshing();
		return answer;
	}

	// only ALL the items are displayed when performing this
	public String newcolrow(boolean forcols, int colorrow) {
		clearError();
		startRefreshing();
		String answer = null;
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newcolorrow, forcols=" + forcols + ", colorrow=" + colorrow + "...");
		// true changes the column count and false the line count; the list is then rendered again
		// in full.
		if (forcols) ud.setDispCols(colorrow);
		else ud.setDispLines(colorrow);
		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}
		clearRefreshing();
		return answer;
	}

	public String newIconPos(String tiletypeid) {
		clearError();
		startRefreshing();
		String answer = null;
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newIconPos, tiletype=" + tiletypeid + "...");
		// The tile type is stored in the user data, which the view then uses for the new full
		// rendering.
		int tiletype = ANtopic.tiletypeint(tiletypeid);
		ud.setItemTileType(tiletype);
		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}
		clearRefreshing();
		return answer;
	}

    public String shiftDeadline(int shifthours) {
        String answer = null;
        // Only a topic with a deadline above zero can be shifted; otherwise null is returned.
        if (topic() == null) return null;
        if (topic().getDeadlineTime() <= 0) return null;
        debug("shiftDeadline, shifthours=" + shifthours);
        // a deadline may be shifted only once:
        if (shifthours != 0 && topic().deadlineAlreadyShifted()) {
            // Each shift other than zero is refused once the deadline has already been shifted; a
            // zero shift passes this check.
            answer = "error-msg:" + getMsg("alreadyShifted") + "(->'" + getMsg("deadlinereset") + "')";
            return answer;
        }
        // The deadline is counted in seconds, so 2 hours add 7200, and the sum is narrowed to int
        // for the server.
        long newDate = topic().getDeadlineTime() + shifthours * 60 * 60;
        debug("shiftDeadline, shift-newData=" + newDate);
        int newDateAsInt = new Long(newDate).intValue();
        // The local deadline changes only when the server accepts the value; the heading is sent
        // back in either case.
        if (sc.setTopicParameter(getTopicName(), topictype, 19, newDateAsInt)) {
            topic().shiftDeadlineTime(shifthours);
        }
        answer = "###anchor-for-itemtitle:" + ud().getHtml_page_table_heading_JS() + "###";
        return answer;
    }

    private ANitemList getDoActionItemList(String actionid) {
        // Collects the selected, filter-passing items that allow the action. Selected items that
        // do not qualify are deselected and marked as selection changes, so the next incremental
        // update redraws them. Returns null when nothing qualifies.
        debug("getDoActionItemList, start...");
        if (itemlist() == null) return null;
        ANitemList reslist = new ANitemList(itemlist().getSort());
        debug("getDoActionItemList, itemlist() definied...");
        // In double-page mode each selected double entry adds its left and right item separately,
        // each only if it allows the action.
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                // A missing double list also clears the refreshing flag; the caller clears it
                // again.
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            ANitemObject left, right;
            String item = "";
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                if (dbl != null && dbl.getSelected() && dbl.passedFilter()) {
                    left = dbl.leftItem();
                    right = dbl.rightItem();
                    if (left != null && left.actionAllowed(actionid)) {
                        reslist.add(left);
                    }
                    if (right != null && right.actionAllowed(actionid)) {
                        reslist.add(right);
                    }
                } else {
                    if (dbl != null) {
                        if (dbl.getSelected()) {
                            dbl.setUnselected();
                            dbl.setModified(ANitemObject.MOD_SELECTION);
                        }
                        // action not allowed -> no item in action-list
                        if (dbl.getSelected() && dbl.passedFilter()) {
                            debug("getDoActionItemList (double page): <" + dbl.getId() + "> action <" + actionid + "> not allowed or bad item status!");
                        }
                    }
                }
            }
        } else {
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null) debug("getDoActionItemList, obj=" + obj.getFilename() + ", sel=" + obj.getSelected());
                else debug("getDoActionItemList, obj=null!!");
                if (obj != null && obj.getSelected() && obj.passedFilter() && obj.actionAllowed(actionid)) {
                    reslist.add(obj);
                } else {
                    if (obj != null) {
                        if (obj.getSelected()) {
                            obj.setUnselected();
                            obj.setModified(ANitemObject.MOD_SELECTION);
                        }
                        // action not allowed -> no item in action-list
                        if (obj.getSelected() && obj.passedFilter()) {
                            debug("getDoActionItemList: <" + obj.getId() + "> action <" + actionid + "> not allowed or bad item status!");
                        }
                    }
                }
            }
        }
        if (reslist.size() <= 0) return null;
        return reslist;
    }

    public String doAction(String actionid) {
        // Runs the action on the qualifying items, then always refreshes with the action id, so
        // the changes are found by comparing the lists. A successful "delete" also rereads the
        // tree.
        clearError();
        startRefreshing();
        String answer = "";
        boolean ok = true; // delete only if successful
        if (itemlist() != null) {
            debug("doAction, actionid=" + actionid + "...");
            ANitemList list = getDoActionItemList(actionid);
            debug("doAction, listsize=" + (list == null ? 0 : list.size()));
            if (list == null) {
                debug("doAction, actionlist size=0!! exiting...");
                clearRefreshing();
            } else {
                // On failure the server's explanation is logged, the user gets a localised
                // message, and the selection is kept.
                ok = sc.doItemAction(getTopicName(), topictype, actionid, list);
                if (!ok) {
                    error("doAction, action failed for one or more item(s):" + getLastError());
                    errorMsg(getMsg("errorOnDoingAction") + " '" + actionid + "' !!");
                }
                list.clear(); // delete references to objects
                // deselect all items which action has been executed:
                if (ok) itemlist().deselectAll();
            }
        }
        // actualize item list in html
        answer += doRefresh(actionid);
        // refresh tree if action 'delete' was successful
        if (actionid.equals("delete") && ok) answer += refreshTreeOnly(false);
        clearRefreshing();
        return answer;
    }

    public String selectAll(Userdata ud, boolean select) {
        // The ud argument only decides whether a topic is open; the JavaScript check uses this
        // object's own user data.
        clearError();
        if (ud.getTopic() == null) return null;
        String answer = null;
        startRefreshing();
        // Only items that pass the current filter are selected or deselected; each is marked as a
        // selection change for the incremental update.
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            String item = "";
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                // select all when doublepages
                if (dbl != null && dbl.passedFilter()) {
                    // select and set modified, but don't update item-view
                    if (select) dbl.setSelected();
                    else dbl.setUnselected();
                    dbl.setModified(ANitemObject.MOD_SELECTION);
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                // select all when singlepages
                if (obj != null && obj.passedFilter()) {
                    // select and set modified, but don't update itemview
                    if (select) obj.setSelected();
                    else obj.setUnselected();
                    obj.setModified(ANitemObject.MOD_SELECTION);
                }
            }
        }
        if (this.ud.getJavaScriptEnabled()) {
            // Without menus: only the changed toggles and the bottom info are sent.
            answer = actualizeItemListView(false);
        }
        clearRefreshing();
        return answer;
    }

    public String selectItem(Userdata ud, int itemcount) {
        clearError();
        if (ud.getTopic() == null) return null;
        String answer = null;
        startRefreshing();
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            debug("selectItem, itemcount=" + itemcount);
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            debug("selectItem, doublelist select...");
            // The item count identifies the entry; the double list or the item list performs the
            // toggle.
            doublelist.select(itemcount);
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            itemlist().select(itemcount);
        }
        if (this.ud.getJavaScriptEnabled()) {
            answer = actualizeItemListView(false);
        }
        clearRefreshing();
        return answer;
    }

    // send states for selected (and unselected) items
    public String sendState(boolean tempCommitStatusFlag) {
        clearError();
        if (ud.getTopic() == null) return null;
        startRefreshing();
        String answer = null;
        // Uncommitted statuses are sent first; the refresh that follows then reads the committed
        // values back.
        sendStatus(tempCommitStatusFlag);
        // refresh all items: the list already holds the statuses just set, so a refresh that
        // looks for changes would find none
        debug("sendState: doRefresh: ALL");
        // The mode and the open JSP decide which refresh reads the items back with "ALL".
        if (isTreeFolderMode()) {
            if (inFlatplanEditor()) answer = doRefreshForFlatplan("ALL");
            else answer = doRefresh("ALL");
        } else answer = doRefreshForOrderWorkflow("ALL");
        clearRefreshing();
        return answer;
    }

    public String setStatusForAll(String statusid, boolean ignoreSelected, boolean ignoreAllowed, boolean tempCommitStatusFlag) {
        clearError();
        String answer = null;
        startRefreshing();
        debug("setStatusForAll, statusid=" + statusid + ", ignoreSelected=" + ignoreSelected + ", ignoreAllowed=" + ignoreAllowed);
        // A status id that is not a number throws; a negative number gives null without changes.
        int statusint = Integer.parseInt(statusid);
        if (statusint < 0) {
            clearRefreshing();
            return null;
        }
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            String item = "";
            // assign stat to selected (or all if ignoreSelected==true) doublepage items
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                // An entry qualifies if it is selected (or ignoreSelected), passes the filter,
                // allows the status (or ignoreAllowed) and has a different status. It is then
                // marked for commit and deselected. For example, statusid "3" leaves an item
                // already at 3 unchanged.
                if (dbl != null && (ignoreSelected || dbl.getSelected()) && dbl.passedFilter() && (ignoreAllowed || dbl.statusAllowed(statusint)) && dbl.getStatusValue() != statusint) {
                    debug("setStatusForAll, allowedStat=" + statusint);
                    dbl.setStatusValue(statusint);
                    dbl.setCommitNeeded(true);
                    dbl.setModified(4);
                    dbl.setUnselected(); // deselect it
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            // assign stat to selected (or all, if ignoreSelected==true) items
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null && (ignoreSelected || obj.getSelected()) && obj.passedFilter() && (ignoreAllowed || obj.statusAllowed(statusint)) && obj.getStatusValue() != statusint) {
                    debug("setStatusForAll, allowedStat=" + statusint);
                    obj.setStatusValue(statusint);
                    obj.setCommitNeeded(true);
                    obj.setModified(4);
                    obj.setUnselected(); // deselect it
                }
            }
        }
        clearRefreshing();
        // The refreshing flag is cleared before sendState, which sets it again for the commit and
        // the full refresh.
        return sendState(tempCommitStatusFlag);
    }

    public String sendStatusByCount(int itemcount, int newstat) {
        clearError();
        startRefreshing();
        String answer = null;
        debug("sendStatusByCount for item=" + itemcount + ", statusid=" + newstat);
        // check, if item has allowed state
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = doublelist.findItem(itemcount);
            if (dbl != null && dbl.statusAllowed(newstat)) {
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = itemlist().findItem(itemcount);
            if (obj != null && obj.statusAllowed(newstat)) {
            }
        }
        // After the lookup the overall permissions are recomputed, and the changed items are sent
        // with menus.
        initOverallAllowedStatus();
        initOverallAllowedActions();
        if (ud.getJavaScriptEnabled()) {
            answer = actualizeItemListView(true);
        }
        clearRefreshing();
        return answer;
    }

    public String selectStatusByCount(int itemcount, int status) {
        clearError();
        startRefreshing();
        String answer = "";
        // A negative item count applies the status to every item; otherwise only the item or
        // double entry with that count is changed.
        if ((getTopicType() == 0 || getTopicType() == 2) && getDispAsDoublePages()) {
            ANdoubleList doublelist = getItemListView().getDoublelist();
            if (doublelist == null) {
                clearRefreshing();
                return null;
            }
            ANdoubleObject dbl = null;
            Iterator it = doublelist.iterator();
            while (it.hasNext()) {
                dbl = (ANdoubleObject) it.next();
                if (dbl != null && (itemcount < 0 || dbl.getCount() == itemcount)) {
                    debug("selectStatusByCount, count " + itemcount + " found");
                    if (dbl.statusAllowed(status) && status != dbl.getStatusValue()) {
                        // status changed for item
                        dbl.setStatusValue(status);
                        dbl.setCommitNeeded(true);
                        // A mailing flag is set when the new status is negative; the change is
                        // only marked and waits for the next commit.
                        dbl.setMailingNeeded(dbl.hasNegativeStatus());
                        dbl.setModified(4);
                    }
                }
            }
        } else {
            if (itemlist() == null) {
                clearRefreshing();
                return null;
            }
            ANitemObject obj = null;
            Iterator it = itemlist().iterator();
            while (it.hasNext()) {
                obj = (ANitemObject) it.next();
                if (obj != null && (itemcount < 0 || obj.getCount() == itemcount)) {
                    debug("selectStatusByCount, count " + itemcount + " found");
                    if (obj.statusAllowed(status) && status != obj.getStatusValue()) {
                        // status changed for item
                        debug("selectStatusByCount, status eintragen");
                        obj.setStatusValue(status);
                        obj.setCommitNeeded(true);
                        obj.setMailingNeeded(obj.hasNegativeStatus());
                        obj.setModified(4);
                    }
                }
            }
        }
        // Only the counter and the send button are returned; the send button now shows that
        // statuses wait to be sent.
        answer += actualizeInfoAtBottom();
        clearRefreshing();
        if (answer.length() > 0 && answer.charAt(answer.length() - 1) != '#') answer += "###";
        return answer;
    }

    public String setDisplayFilter(String statusid) {
        clearError();
        if (itemlist() == null) return null;
        String answer = null;
        startRefreshing();
        debug("setDisplayFilter, statusfilterid=" + statusid);
        // Null or "" switches the filter off, "Empty" selects the empty-item filter, and any other
        // value must be a status number.
        if (statusid == null || statusid.equals("")) {
            itemlist().disableDisplayFilter();
        } else if (statusid.equals("Empty")) {
            itemlist().setDisplayFilter(ANitemList.FILTER_EMPTY, -1);
        } else {
            int statusint = Integer.parseInt(statusid);
            itemlist().setDisplayFilter(ANitemList.FILTER_STATUS, statusint);
        }
        initOverallAllowedStatus();
        initOverallAllowedActions();
        if (ud.getJavaScriptEnabled()) {
            answer = actualizeItemListViewForAll(true);
        }
        clearRefreshing();
        return answer;
    }

    public String disableDisplayFilter() {
        clearError();
        String answer = null;
        debug("disableDisplayFilter");
        // Same as setDisplayFilter with an empty id.
        answer = setDisplayFilter("");
        return answer;
    }

    public String upload() {
        clearError();
        // Returns null whether or not a list is held.
        if (itemlist() == null) return null;
        String answer = null;
        return answer;
    }

    public void setSort(int sort) {
        // Order topics store the page list sort and the other modes the file list sort; udb must
        // be set.
        if (isOrderMode()) udb.setPageSort(sort);
        else udb.setFileSort(sort);
        realizeUserSettings(udb);
    }

    public int getSort() {
        // Zero when no user database or user is available; otherwise the stored sort for the
        // topic's mode.
        if (isOrderMode()) {
            if (udb == null || udb.getUser() == null) return 0;
            return udb.getUser().getPageListSorting();
        } else {
            if (udb == null || udb.getUser() == null) return 0;
            return udb.getUser().getFileListSorting();
        }
    }

    public ANtree getFolderTree() {
        return foldertree();
    }

    public ANtree getFlatplanTree() {
        return flatplantree();
    }

    public void setFlatplanTree() {
        // Only a folder topic with a root object can build its flatplan tree.
        if (topictype != 2 || topic == null) return;
        ((ANrootFolderObject) topic).setFlatplanTree();
    }

    public boolean hasFolderTree() {
        return foldertree() != null;
    }

    public boolean hasFlatplanTree() {
        return flatplantree() != null;
    }

    public ANtree getTree() {
        // The tree follows the open JSP, just like the private tree().
        if (inFlatplanEditor()) {
            debug("getTree -> FlatplanTree");
            return getFlatplanTree();
        } else {
            debug("getTree -> FolderTree");
            return getFolderTree();
        }
    }

    public boolean hasTree() {
        if (inFlatplanEditor()) return hasFlatplanTree();
        else return hasFolderTree();
    }

    public ANlistPager getPager() {
        return listpager();
    }

    public ANitemListView getItemListView() {
        return itemlistview();
    }

    public boolean hasTopicItems() {
        return (itemlist() != null && itemlist().size() > 0);
    }

    public ANitemList getTopicItems() {
        return itemlist();
    }

    /**
     * The item list must exist here.
     */
    public ANitemObject searchId(String name) {
        // may return null!
        return itemlist().searchId(name);
    }

    public ANitemObject searchPagenum(int pagenum) {
        // may return null!
        if (itemlist() == null) return null;
        return itemlist().searchPagenum(pagenum);
    }

    /**
     * Null unless a view exists and shows double pages.
     */
    public ANdoubleObject searchDoublePagenum(int pagenum) {
        if (itemlistview() == null) return null;
        if (!(itemlistview().getDispAsDoublePages())) return null;
        if (itemlistview().getDoublelist() != null) return itemlistview().getDoublelist().searchPagenum(pagenum);
        else return null;
    }

    public int searchListPosition(int pagenum) {
        // A view is required. In double-page mode -1 means no double list has been generated.
        if (itemlistview().getDispAsDoublePages()) {
            if (itemlistview().getDoublelist() != null) return itemlistview().getDoublelist().searchListPosition(pagenum);
            else return -1;
        } else {
            return itemlist().searchListPosition(pagenum);
        }
    }

    public ANdoubleObject findDoubleItem(int pagecount) {
        // These lookups forward to the view, so a view must exist.
        return itemlistview().findDoubleItem(pagecount);
    }

    public ANdoubleObject findDoubleItem(String id) {
        return itemlistview().findDoubleItem(id);
    }

    public ANdoubleObject findPreviousDoubleItem(int pagecount) {
        return itemlistview().findPreviousDoubleItem(pagecount);
    }

    public ANdoubleObject findPreviousDoubleItem(String id) {
        return itemlistview().findPreviousDoubleItem(id);
    }

    public ANdoubleObject findNextDoubleItem(int pagecount) {
        return itemlistview().findNextDoubleItem(pagecount);
    }

    public ANdoubleObject findNextDoubleItem(String id) {
        return itemlistview().findNextDoubleItem(id);
    }

    public ANitemListView getTopicItemListView() {
        return itemlistview();
    }

    public ANitemObject findItem(int pagecount) {
        // While the list reports processing in progress, waits with ANbase.sleep(1) up to two
        // times, then searches whether or not processing has ended.
        int count = 1;
        while (count < 3) {
            if (!itemlist().inProgress()) return itemlist().findItem(pagecount);
            warn("findItem, trial=" + count + ", " + "list processing is still in progress!!!");
            ANbase.sleep(1);
            count++;
        }
        return itemlist().findItem(pagecount);
    }

    public ANitemObject findItem(String id) {
        // Same wait-and-search rule as findItem(int), by item id.
        int count = 1;
        while (count < 3) {
            if (!itemlist().inProgress()) return itemlist().findItem(id);
            warn("findItem id=" + id + ", trial=" + count + ", " + "list processing is still in progress!!! waiting...");
            ANbase.sleep(1);
            count++;
        }
        return itemlist().findItem(id);
    }

    private boolean doublePagesFeature() {
        // Order topics can always show double pages and workflow topics never. Folder topics can
        // only in icon view with page numbers.
        if (isOrderMode()) return true;
        if (isWorkflowMode()) return false;
        if (itemlistview() == null) return false;
        if (!getTopicItemListView().getAsIcon()) return false;
        return (isTreeFolderMode() && itemlist() != null && itemlist().hasPageNums());
    }

    public void setDispAsSinglePages(boolean changeUDB) {
        // true also writes the single-page preference to the user database, even when no view
        // exists yet.
        if (changeUDB) udb.setIconPagesAsDouble(false);
        if (itemlistview() == null) return;
        debug("setDispAsSinglePages: itemlistview.setDispAsSinglePages()");
        // After switching, the overview images are copied again, which replaces the held item list
        // with the copy's result.
        getTopicItemListView().setDispAsSinglePages();
        // copy overview image-informations from item list to double page list:
        copyOvwImages();
    }

    public void setDispAsDoublePages(boolean changeUDB) {
        // When a view exists but double pages are not possible, the request becomes a single-page
        // request with the same changeUDB flag.
        if (itemlistview() != null && !(doublePagesFeature())) {
            debug("setDispAsDoublePages: double page view not possible: this.dispAsDoublePages=false, calling setDispAsSinglePages...");
            setDispAsSinglePages(changeUDB);
        } else {
            if (changeUDB) udb.setIconPagesAsDouble(true);
            if (itemlistview() == null) return;
            debug("setDispAsDoublePages: itemlistview.setDispAsDoublePages()");
            getTopicItemListView().setDispAsDoublePages();
            // copy overview image-informations from item list to double page list:
            copyOvwImages();
        }
    }

    public boolean getDispAsDoublePages() {
        // False when no view has been built.
        if (itemlistview() == null) return false;
        return getTopicItemListView().getDispAsDoublePages();
    }

    public void setImgBalloontips(boolean on) {
        // The preference is written only when a view exists; without a view nothing changes.
        if (itemlistview() == null) return;
        udb.setImgBalloonTips(on);
        getTopicItemListView().setImgBalloontips(on);
    }

    public boolean getImgBalloontips() {
        // Tooltips default to on when no user settings are available.
        if (udb == null || udb.getUser() == null) return true;
        return udb.getUser().getImgBalloonTips();
    }

    public ANlistPager getBookletPager() {
        return bookletpager();
    }

    public Vector getStatusDescriptions() {
        return statusdescs();
    }

    public Vector getItemActions() {
        return itemactions();
    }

    public boolean hasBooklets() {
        return (bookletlist() != null && bookletlist().size() > 0);
    }

    public ANitemList getTopicBooklets() {
        return bookletlist();
    }

    public void setHistorylist(ANhistoryList list) {
        // A newly set history list starts with nothing selected.
        sethistorylist(list);
        // history entries start deselected
        if (historylist() != null) historylist().deselectAll();
    }

    public ANhistoryList getHistorylist() {
        return historylist();
    }

    private boolean hasOneWithPositionInMenu() {
        // check if any status has a position in the menu
        ANstatusObject sobj = null;
        // True as soon as any status has a menu position of 0 or more; then the menus order
        // statuses through searchStatObj.
        for (int v = 0; v < statusdescs().size(); v++) {
            sobj = (ANstatusObject) statusdescs().get(v);
            if (sobj != null && (sobj.getPosInMenu() > -1)) return true;
        }
        return false;
    }

    private ANstatusObject searchStatObj(int value) {
        // The menu's places: the statuses with a position in the menu by that position, then those
        // the server keeps out of the menu in their order, so that each status has one place.
        ArrayList<ANstatusObject> menu = new ArrayList<ANstatusObject>();
        // For example, objects A(-1), B(2), C(0) sort to C, B, A: value 0 gives C, 2 gives A and 3
        // gives null. Equal keys keep their order.
        for (Object sobj : statusdescs()) if (sobj != null) menu.add((ANstatusObject) sobj);
        menu.sort(Comparator.comparingInt(sobj -> (sobj.getPosInMenu() > -1) ? sobj.getPosInMenu() : Integer.MAX_VALUE));
        return (value >= 0 && value < menu.size()) ? menu.get(value) : null;
    }

	private boolean hasPrinterActions()
	{
		// Action kind 2 marks print actions; they get a block of their own in the action submenu.
		if (itemactions()!= null && itemactions().size()>0)
		{
			for (int inx=0; inx<itemactions().size(); inx++)
			{
				ANactionObject obj = (ANactionObject)itemactions().get(inx);
				if (obj!= null && obj.getKind()==2)     // 2 == Print action
				{
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	private String getFilterMenuLabel()
	{
		// Without a list the plain display-state label is used.
		if (itemlist()==null) return getMsgHtml("dispstate");
		String menulabel ="";

		// der Filter-Name
		String lang = LanguageBundle.getLangAsShort( ud.lang() );
		// With an active status filter the label becomes the "state" text plus the status name in
		// brackets; if no usable status matches, the plain label is used. The last matching status
		// wins.
		if (itemlist().displayFilterDisabled())
		{
			menulabel = this.getMsg("dispstate");
		}
		else
		{
			menulabel = this.getMsg("state");   // Filter aktiv
			String filter = "";
			switch(itemlist().getDisplayFilterMode())
			{
				case ANitemList.FILTER_EMPTY :
					filter = this.getMsg("dispstate_empty");
					break;
				case ANitemList.FILTER_STATUS :
					int val = itemlist().getDisplayFilterValue();
					if (statusdescs()!= null)
					{
						ANstatusObject obj = null;
						for (int value=0; value<statusdescs().size(); value++)
						{
							if (hasOneWithPositionInMenu())
								obj = searchStatObj(value);
							else
								obj = (ANstatusObject)statusdescs().get(value);

							if (obj!= null && !obj.unused() && obj.getId() == val)
							{
								filter = obj.getDispName(lang);
							}
						}
					}
					break;
				default :
					break;
			}
			if (filter.equals(""))
			{
				menulabel = this.getMsg("dispstate");
			}
			else
			{
				menulabel += " ["+filter+"]";
			}
		}
		return menulabel;
	}

	private String getSortId(int value)
	{
		// Gives the menu id of the current sort, so the sort submenu can mark the entry that is in
		// use; unknown values give "sortby_status".
		String sort ="sortby_status";

		switch(value)
		{
			case ANitemList.SORTBYSTATUS:
				sort = "sortby_status";
				break;
			case ANitemList.SORTBYPGNUM_UP:
				sort = "sortby_pgnumup";
				break;
			case ANitemList.SORTBYPGNUM_DOWN:
				sort = "sortby_pgnumdown";
				break;
			case ANitemList.SORTBYDATE_YOUNGEST:
				sort = "sortby_dateyoungest";
				break;
			case ANitemList.SORTBYDATE_OLDEST:
				sort = "sortby_dateoldest";
				break;
			case ANitemList.SORTBYNAME_A_Z:
				sort = "sortby_nameaz";
				break;
			case ANitemList.SORTBYNAME_Z_A:
				sort = "sortby_nameza";
				break;
			case ANitemList.SORTBYFORM_UP:
				sort = "sortby_formup";
				break;
			case ANitemList.SORTBYSTATUS_INV:
				sort = "sortby_statusinv";
				break;
			case ANitemList.SORTBYONEUP:
				sort = "sortby_oneup";
				break;
			case ANitemList.SORTBYANNOSTATUS:
				sort = "sortby_annostatus";
				break;
			case ANitemList.SORTBYANNOSTATUS_INV:
				sort = "sortby_annostatusinv";
				break;
			case ANitemList.SORTBYFORM_DOWN:
				sort = "sortby_formdown";
				break;
		}

		return sort;
	}

	private String getFilterId()
	{
		// For example, a status filter on 5 gives "dispstate_id5", the id of the matching entry in
		// the status submenu.
		String filter ="dispstate_all";
		if (itemlist()==null) return filter;
		if (itemlist().displayFilterDisabled())
		{
			filter = "dispstate_all";
		}
		else if (itemlist().getDisplayFilterMode()==ANitemList.FILTER_EMPTY)
		{
			filter = "dispstate_empty";
		}
		else if (itemlist().getDisplayFilterMode()==ANitemList.FILTER_STATUS)
		{
			int statusint = itemlist().getDisplayFilterValue();
			filter = "dispstate_id"+statusint;
		}
		return filter;
	}



	private boolean userCanShiftDeadline()
	{
		// Needs a topic with a deadline and the user's deadline modification right; missing user
		// infos mean no.
		if (topic()!= null && topic().getDeadlineTime()>0)
		{
			if (ud()!= null && ud().getUserInfos()!= null)
				return ud().getUserInfos().getDeadlineModification();
			else
				return false;
		}
		return false;
	}

	private boolean isRootNode(Userdata ud, String topicid)
	{

		// False when no current tree exists; otherwise the current tree decides.
		if (!hasTree()) return false;  // not a tree-based topic

		ANtree tree = getTree();
		return tree.isRootNode();
	}

	private boolean hasTopicErrors()
	{
		// For folder nodes other than the root the server is asked for errors, so every bottom
		// menu build for such a node makes a request.
		if (isTreeFolderMode()              // nur bei Baeumen
			&& !isRootNode(ud(),getTopicName()))
		{
			ANtopicErrorList l = this.requestTopicErrors(getTopicName());
			 if (l!= null && l.size()>0)
			 	return true;
			 else
			 	return false;
		}
		return false;
	}


	public static String emitJumploaderCode()
	{
		// Fixed applet markup for the upload applet, which posts to "filesupload".
		StringBuffer buf = new StringBuffer();
		buf.append("<applet name=\"jumpLoaderApplet\"\n"+
		"code=\"jmaster.jumploader.app.JumpLoaderApplet.class\"\n"+
		"archive=\"jumploader"+"_z"+".jar\"\n"+
		"width=\"140\"\n"+          // mini
		"height=\"44\"\n"+          // mini
		"mayscript>\n"+
		"<param name=\"uc_uploadUrl\" value=\"filesupload\"/>\n"+
		"<param name=\"ac_mode\" value=\"framed\"/>\n"+
		"</applet>\n");
		return  buf.toString();
	}

	public static String emitPageFlipCode()
	{
		StringBuffer buf = new StringBuffer();
		// The link opens the page flip view in its own 700 by 600 window and cancels the normal
		// navigation.
		String winprops = "toolbar=no,status=no,personalbar=no,menubar=no,location=no,directories=no,resizable=yes,scrollbars=yes,width=700,height=600";
		String image = "<img style=\"border-width:0px;\" src=\"pageflip.png\" alt=\"PageFlip\" width=\"20\" height=\"20\" title=\"Start PageFlip\">";
		buf.append("<a href='dradanix_home?pageflip=pageflip' nowrap=\"nowrap\" onclick=\"window.open(this.href, '_blank', '"+winprops+"');"+" return false;\" >"+image+"</a>\n");
		return  buf.toString();
	}

	public String getInfo_AtBottom()
	{
		// For example, 10 items of which 7 exist give "label7 / 10"; with an active filter passing
		// 3 items it shows "label3 / 10". Small screens omit the label.
		ANitemList items = itemlist();
		if (items == null) return "&nbsp;";

		String label = "";
		if (!this.smallScreen())
		{
			label = getMsgHtml("items")+": ";
		}

		int all = items.size();
		int exist = items.existSize();
		if (items.getDisplayFilterMode() != ANitemList.FILTER_NONE)
			return label+items.filteredSize()+" / "+all;
		else
			return label+exist+" / "+all;
	}

	public String getInfo_AtBottom_Flatplan(Flatplan fp)
	{
		// Used pages over planned pages of the flatplan; without a plan a non-breaking space is
		// returned.
		if (fp == null) return "&nbsp;";
		String label = getMsgHtml("items")+": ";
		int all = fp.plannedPages();
		int exist = fp.usedPages();
		return label+exist+" / "+all;
	}


	private void myMenuItem(ANmenu menu1, String id, String msg, String selid)
	{
		// The entry is marked selected when its id equals the current choice's id.
		if (id.equals(selid))
		{
			menu1.menuItem(id,msg,true);    // selected
		}
		else
		{
			menu1.menuItem(id,msg,false);
		}
	}

	private String getItemTileTypeId(int type)
	{
		// Unknown tile types map to the bottom id, in line with tiletypeint.
		if (type == ANitemListView.TILE_IMAGE_TOP) return "iconpos-top";
		else if (type == ANitemListView.TILE_IMAGE_RIGHT) return "iconpos-right";
		else if (type == ANitemListView.TILE_IMAGE_BOTTOM) return "iconpos-bottom";
		else if (type == ANitemListView.TILE_IMAGE_LEFT) return "iconpos-left";
		else return "iconpos-bottom";

	}

	public boolean getPassedDownConfirmed()
	{
		if (isFlatplan() && itemlist()!= null)
		{
			for (int i=0; i<itemlist().size(); i++)
			{
				ANitemObject obj = (ANitemObject)itemlist().get(i);
				if (obj!= null)
				{
					if (!obj.isVariant())
					{
						return true;
					}
					else
					{
						if (ud().getFlatplan().isPassedDown(obj))
						{
						}
						else
						{
						}
					}
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}

	private int statusNumToBeDisplayed()
	{
		// Counts the selectable, used statuses that the overall permission allows;
		// getItemMenu_AtTop moves the status buttons into a submenu when more than 3 are counted.
		int count=0;
    	ANstatusObject statobj = null;
    	for (int value=0; statusdescs()!= null && value<statusdescs().size(); value++)
		{
			if (hasOneWithPositionInMenu())
				statobj = searchStatObj(value);
			else
				statobj = (ANstatusObject)statusdescs().get(value);

			if (statobj!= null && !statobj.unused() && statobj.getSelectable())
			{
				if (overallAllowedStatus()!= null && overallAllowedStatus().hasBitSet(statobj.getId()))
				{
					count++;
				}
			}
		}
		return count;
	}

	public String getItemMenu_AtTop(boolean yuimenu, String rootid)
	{
		// Builds the top item menu; the ids of its entries are what the client later sends back as
		// actions, such as "sortby_nameaz" or "numcols-4".
		boolean displayOnly = false;
		boolean hasPageNumbering = true;
		boolean topicSelected = (ud!= null && ud.getSelectedTopic()!= null);
		boolean hasNotes = (getNotes()!= null && getNotes().size()>0);
		// Statuses go into a submenu on small screens or when more than 3 are shown; for example,
		// 5 usable statuses give a submenu and 3 give inline buttons.
		boolean statusInMenu = (this.smallScreen() || statusNumToBeDisplayed()>3);

		ANmenu menu1 = null;

		String lang = LanguageBundle.getLangAsShort( ud.lang() );

		if (itemlist() != null)
		{
			displayOnly = itemlist().getDisplayOnly();
			hasPageNumbering = itemlist().hasPageNums();
		}

		if (yuimenu)
		{
			menu1 = new ANmenuYUI();
		}
		else
		{
			menu1 = new ANmenu();
		}

		if (menu1 == null)
		{
			error("getItemMenu_AtTop: internal error: menu creation failed (=null)!!");
			return "getItemMenu_AtTop: internal error: menu creation failed (=null)!!";
		}

		menu1.openMenu(rootid);

		menu1.menuItem("reread",null,"reload16x16.png",this.getMsg("balloon.reload"));

		// Note (Yes/No)

		if (ud.enableNotes() && topicSelected)
		{
			// The notes icon shows whether notes exist, and the newest note's text becomes its
			// bubble help.
			String noteBubbleHelp = getNewestNoteBubbleHelp();
			if (hasNotes)
			{
				menu1.menuItem("notes",null,"noteRd.png",noteBubbleHelp);
			}
			else
			{
				menu1.menuItem("notes",null,"noteWr.png",noteBubbleHelp);
			}

		}
		if (!getImgBalloontips())
		{
			menu1.menuItem("ballontips_on",null,"balloontipOff16x16.png",this.getMsg("balloon.balloontipON"));
		}
		else
		{
			menu1.menuItem("ballontips_off",null,"balloontipOn16x16.png",this.getMsg("balloon.balloontipOFF"));
		}



		// Sort submenu: page number sorts only when the list has page numbers, and form and extra
		// sorts only for order topics.
		menu1.openSubmenu(" ", "sort16x16.png", getMsg("sort"));
		menu1.menuItem(null,this.getMsg("sort")+"...");

		String actSort = getSortId(getSort());
		if (hasPageNumbering)
		{
			myMenuItem(menu1,"sortby_pgnumup",this.getMsg("Userdata","html.sortbypgnumUp"),actSort);           // ("Seitennummer auf...");
			myMenuItem(menu1,"sortby_pgnumdown",this.getMsg("Userdata","html.sortbypgnumDown"),actSort);           // ("Seitennummer ab...");
		}
		myMenuItem(menu1,"sortby_nameaz",this.getMsg("Userdata","html.sortbynameAZ"),actSort);           // ("Name A-Z");
		myMenuItem(menu1,"sortby_nameza",this.getMsg("Userdata","html.sortbynameZA"),actSort);           // ("Name Z-A");
		myMenuItem(menu1,"sortby_status",this.getMsg("Userdata","html.sortbystatus"),actSort);           // ("Status");
		myMenuItem(menu1,"sortby_statusinv",this.getMsg("Userdata","html.sortbystatusInv"),actSort);           // ("Status inv");
		myMenuItem(menu1,"sortby_dateyoungest",this.getMsg("Userdata","html.sortbydateyoungest"),actSort);         // ("Datum (zuerst juenge)");
		myMenuItem(menu1,"sortby_dateoldest",this.getMsg("Userdata","html.sortbydateoldest"),actSort);         // ("Datum (zuerst alte)");
		if (isOrderMode())
		{
			myMenuItem(menu1,"sortby_formup",this.getMsg("Userdata","html.sortbyform"),actSort);             // ("Seitenformat");
			myMenuItem(menu1,"sortby_formdown",this.getMsg("Userdata","html.sortbyformdown"),actSort);             // ("Seitenformat (neuste zuerst)");
			myMenuItem(menu1,"sortby_oneup",this.getMsg("sortbyoneup"),actSort);          // ("Zusatzsortierung");
		}
		menu1.closeSubmenu();




		// Ansicht bzw. Anordnung der Teaser:

		menu1.menuItem("listtypeicon",null,"icon_view16x16.png",this.getMsg("balloon.listAsIcon"));
		menu1.menuItem("listtypetext",null,"text_view16x16.png",this.getMsg("balloon.listAsText"));
		
		if (doublePagesFeature())
		{
			if (!getDispAsDoublePages())
			{
				menu1.menuItem("listtypedoublepages",null,"doublepage_view16x16.png",this.getMsg("balloon.doublePages"));
			}
			else
			{
				menu1.menuItem("listtypesinglepages",null,"singlepage_view16x16.png",this.getMsg("balloon.singlePages"));
			}
		}

		int numcols = ud.getDispCols();
		int numrows = ud.getDispLines();
		String iconpos = getItemTileTypeId(ud.getItemTileType());
		// When all lines are displayed the current row value becomes ALL_LINES; the "all" entry
		// below is marked selected only when that value is 1000.
		if (ud.displayAllLines())
		{
			numrows = ANlistPager.ALL_LINES;   //  zeige alle Lines
		}

		debug("getItemMenu_AtTop, numcols="+numcols+", numrows="+numrows+", iconpos="+iconpos);

		menu1.openSubmenu("", "sel_numcols16x16.png", getMsg("numcols"));

		// ----- numbers of cols:
		if (!ud.dispAsText())   // columns only if not in text-mode
		{
			// Columns 1 to 10, offered only outside text mode.
			menu1.openSubmenu(getMsg("numcols"), null);
			menuItem( menu1, "numcols-", 1,numcols);
			menuItem( menu1, "numcols-", 2,numcols);
			menuItem( menu1, "numcols-", 3,numcols);
			menuItem( menu1, "numcols-", 4,numcols);
			menuItem( menu1, "numcols-", 5,numcols);
			menuItem( menu1, "numcols-", 6,numcols);
			menuItem( menu1, "numcols-", 7,numcols);
			menuItem( menu1, "numcols-", 8,numcols);
			menuItem( menu1, "numcols-", 9,numcols);
			menuItem( menu1, "numcols-", 10,numcols);
			menu1.closeSubmenu();
		}

		// ----- numbers of rows:
		if (!isTreeFolderMode() && !ud.orderAndWorkflowWithLayoutManager())
		{
			// Row counts are offered only for order and workflow topics without the layout
			// manager.
			menu1.openSubmenu(getMsg("numrows"), null);
			menuItem( menu1, "numrows-", 4,numrows);
			menuItem( menu1, "numrows-", 8,numrows);
			menuItem( menu1, "numrows-", 16,numrows);
			menuItem( menu1, "numrows-", 32,numrows);
			menuItem( menu1, "numrows-", 48,numrows);
			menuItem( menu1, "numrows-", 64,numrows);
			menuItem( menu1, "numrows-", 128,numrows);
			menuItem( menu1, "numrows-", 256,numrows);
			myMenuItem( menu1, "numrows-1000", this.getMsg("dispstate_all"), "numrows-"+numrows);    //  zeige alle Lines
			menu1.closeSubmenu();
		}

		// ----- icon pos:
		if (isTreeFolderMode())
		{
			// Folder topics offer just two tile positions, image at bottom and image at left.
			menu1.openSubmenu(getMsg("iconpos"), null);
			myMenuItem( menu1, getItemTileTypeId(ANitemListView.TILE_IMAGE_BOTTOM), getMsg("iconposBott"),iconpos);
			myMenuItem( menu1, getItemTileTypeId(ANitemListView.TILE_IMAGE_LEFT), getMsg("iconposLeft"),iconpos);
			menu1.closeSubmenu();

		}
		menu1.closeSubmenu();



		// Display State Submenu

		String menulabel = getFilterMenuLabel();   // inkl. beachten der Filter
		String actFilter = getFilterId();

		menu1.openSubmenu(menulabel, "items_states.png", this.getMsg("balloon.items_states"));

		myMenuItem( menu1, "dispstate_all", this.getMsg("dispstate_all"),actFilter);

		// The empty-item filter exists only for folder topics.
		if (!this.isOrderMode() && !this.isWorkflowMode())
		{
			myMenuItem( menu1,  "dispstate_empty",this.getMsg("dispstate_empty"),actFilter);
		}

		if (statusdescs()!= null)
		{
			ANstatusObject statobj = null;

			for (int value=0; value<statusdescs().size(); value++)
			{
				if (hasOneWithPositionInMenu())
					statobj = searchStatObj(value);
				else
					statobj = (ANstatusObject)statusdescs().get(value);

				String dname = null;
				// Without a status object the id is the loop index; only order mode then shows an
				// entry, named by the topic's status type.
				int id = (statobj!= null) ? statobj.getId() : value;

				if (statobj!= null && !statobj.unused())
				{
					dname = statobj.getDispName(lang);
				}
				else if (this.isOrderMode())
				{
					dname = getStatusTypeInstance().getDispName( ud.lang(), id);
				}

				if (dname != null)  myMenuItem( menu1,  "dispstate_id"+id,dname,actFilter);
			}
		}

		menu1.closeSubmenu();


		// Actions:

		if (itemactions()!= null)   // wenn es Aktionen gibt
		{
			menu1.HSpace();
			menu1.openSubmenu(getMsg("action"), null);

			// Print actions are listed first under their own label, then separated from the others
			// by a label (YUI) or a line.
			if (hasPrinterActions())
			{
				menu1.menuItem(null,this.getMsg("action_print")+":");
				for (int inx=0; inx<itemactions().size(); inx++)
				{
					ANactionObject obj = (ANactionObject)itemactions().get(inx);
					if (obj!= null && obj.getKind()==2)     // 2 == Print action
					{
						menu1.menuItem("action_"+obj.getID(), obj.getDesc());
					}
				}
				if (itemactions().size()>0)
				{
					if (yuimenu)
					{
						menu1.menuItem(null,this.getMsg("action_other")+":");
					}
					else
					{
						menu1.HLine();
					}
				}
			}

			if (!displayOnly)
			{
				// The outer loop runs over the actions, so each action is added at most once and
				// in vector order; kind 2 and kinds outside 0 to 9 are skipped. The allowed bit is
				// looked up by the action's index.
				for (int inx=0; inx<itemactions().size(); inx++)
				{
					for (int kind=0; kind<10; kind++)    // action kinds 0..9, ordered by kind
					{
						if (kind != 2)        // nur wenn nicht print...
						{
							ANactionObject actobj = (ANactionObject)itemactions().get(inx);
							if (actobj!= null && actobj.getKind()==kind)
							{
								if (overallAllowedActions()!= null && overallAllowedActions().hasBitSet(inx))
								{
									menu1.menuItem("action_"+actobj.getID(), actobj.getDesc());
								}
							}
						}
					}

				}
			}
			menu1.closeSubmenu();
		}

		// Set status:

		if (statusdescs()!= null && !displayOnly)
		{
			boolean menuopened = false;
			ANstatusObject statobj = null;

			ANstatusType inst = getStatusTypeInstance();

			// Set-status entries: only used, selectable statuses that the overall permission
			// allows.
			for (int value=0; value<statusdescs().size(); value++)
			{
				if (hasOneWithPositionInMenu())
					statobj = searchStatObj(value);
				else
					statobj = (ANstatusObject)statusdescs().get(value);

				debug("getItemMenu_AtTop, overallAllowedStatus="+overallAllowedStatus());

				if (statobj!= null && !statobj.unused() && statobj.getSelectable()
						&& overallAllowedStatus()!= null && overallAllowedStatus().hasBitSet(statobj.getId()))
				{
					if (statusInMenu && !menuopened)
					{
						menu1.openSubmenu(getMsg("state"), null);
						menuopened = true;
					}

					if (!this.smallScreen())
					{
						menu1.HSpace();
					}

					// On flatplans the structure-okay status is offered as a set-for-all entry,
					// and only when the list allows it and the page is not a variant or master
					// mark mode is on.
					if (statobj.isStruct_okayState() && isFlatplan())
					{
						debug("getItemMenu_AtTop, getAllowedStructOkay()="+(itemlist()!= null && itemlist().getAllowedStructOkay()));
						if (itemlist()!= null && itemlist().getAllowedStructOkay()
								&& (!isVariant() || getMasterMarkMode())
							)
						{
							menu1.menuItem("setstate4all_id"+statobj.getId(), statobj.getDispName( lang ),statobj.getIconname());
						}
					}
					else
					{
						menu1.menuItem("setstate_id"+statobj.getId(), statobj.getDispName( lang ),statobj.getIconname());
					}
				}
				else if (this.isOrderMode())
				{
					if (statusInMenu && !menuopened)
					{
						menu1.openSubmenu(getMsg("state"), null);
						menuopened = true;
					}

					if (!this.smallScreen())
					{
						menu1.HSpace();
					}

					// In order mode, a status not offered above falls back to the topic's status
					// type and appears only if it is selectable there and allowed for the items.
					int id = (statobj!= null) ? statobj.getId() : value;
					String dname = inst.getDispName( ud.lang(), id);
					String iconname = inst.getIconname( id );
					boolean selectable = inst.getSelectable( id );

					if (selectable && overallAllowedStatus()!= null && overallAllowedStatus().hasBitSet(id))
						menu1.menuItem("setstate_id"+id, dname, iconname);
				}

			}
			// The submenu is closed only if one was opened.
			if (statusInMenu && menuopened)
			{
				menu1.closeSubmenu();
				menuopened=false;
			}
		}
		else if (displayOnly)
		{
			// Display-only users get a warning label in place of the status entries.
			menu1.HSpace();
			if (this.smallScreen())menu1.labelWarn(getMsg("dispOnlyUserSmall"));
			else menu1.labelWarn(getMsg("dispOnlyUser"));
		}

		// deadline - Shift:

		if (!displayOnly && userCanShiftDeadline())
		{
			// The shift entries send "shifthours_N" to shiftDeadline; "shifthours_0" resets the
			// shift.
			menu1.openSubmenu("", "plusminus.png",getMsg("deadlineshift"));
			menu1.menuItem(null,getMsg("deadline")+":");
			menu1.openSubmenu(getMsg("earlier"), null);
			menu1.menuItem("shifthours_-1","-1h");
			menu1.menuItem("shifthours_-2","-2h");
			menu1.menuItem("shifthours_-3","-3h");
			menu1.menuItem("shifthours_-4","-4h");
			menu1.menuItem("shifthours_-6","-6h");
			menu1.menuItem("shifthours_-8","-8h");
			menu1.menuItem("shifthours_-12","-12h");
			menu1.menuItem("shifthours_-18","-18h");
			menu1.menuItem("shifthours_-24","-24h");
			menu1.closeSubmenu();
			menu1.openSubmenu(getMsg("later"), null);
			menu1.menuItem("shifthours_1","+1h");
			menu1.menuItem("shifthours_2","+2h");
			menu1.menuItem("shifthours_3","+3h");
			menu1.menuItem("shifthours_4","+4h");
			menu1.menuItem("shifthours_6","+6h");
			menu1.menuItem("shifthours_8","+8h");
			menu1.menuItem("shifthours_12","+12h");
			menu1.menuItem("shifthours_18","+18h");
			menu1.menuItem("shifthours_24","+24h");
			menu1.closeSubmenu();
			menu1.menuItem("shifthours_0",getMsg("deadlinereset"));
			menu1.closeSubmenu();
		}

		// Mastermark

		if (!displayOnly && isFlatplan() && isVariant())
		{
			// The master mark entry switches its id, icon and help text with the mode, so it works
			// as a toggle.
			String id = "";
			String txt = "";
			String icon = "";
			String title = "";
			if (masterMarkedMode)
			{
				id = "unmarkmaster";
				title = this.getMsg("balloon.unmarkmaster");
				if (this.smallScreen()) txt = getMsg("markmaster-small"); else txt = getMsg("markmaster");
				icon = "select3.png";
			}
			else
			{
				id = "markmaster";
				title = this.getMsg("balloon.markmaster");
				if (this.smallScreen()) txt = getMsg("markmaster-small"); else txt = getMsg("markmaster");
				icon = "unselect3.png";
			}
			menu1.menuItem(id, txt, icon, title);

		}

		menu1.closeMenu();                          // end menu
		return menu1.toHtml();
	}

    /**
     * Erzeugt das Menu, welches über dem Daten-Fenster links dargestellt werden soll. (Alte CSSMenu-Version)
     *
     * @return String mit (X)HTML-Code
     */
    public String getItemMenu_AtTop() {
        return getItemMenu_AtTop(false, "cssmenu1");
    }

    public String getItemMenu_AtBottom(boolean yuimenu, String rootid) {
        // Without an item list the user counts as display-only, so the send button is left out.
        boolean displayOnly = true;
        boolean haspagenums = false;
        boolean topicSelected = false;
        boolean canCreateNodes = false;
        boolean hastopicsettings = true;
        boolean hasbooklets = false;
        ANmenu menu2 = null;
        ANtopicObject topObj = null;
        String fpservletid = "tordano@";

        if (ud != null) {
            topicSelected = (ud != null) && (ud.getSelectedTopic() != null);
        }
        // When no topic or node is active, the selected topic's settings and booklet flag are
        // used.
        topObj = topic();
        if ((topObj == null) && (ud != null)) {
            topObj = ud.getSelectedTopic();
        }

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
            haspagenums = itemlist().hasPageNums();
        }
        if (topObj != null) {
            hastopicsettings = topObj.getVisibleSettings();
            hasbooklets = topObj.getBooklets();
        }

        canCreateNodes = true;

        if (yuimenu) {
            menu2 = new ANmenuYUI();
        } else {
            menu2 = new ANmenu();
        }
        if (menu2 == null) {
            error("getItemMenu_AtBottom: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtBottom: internal error: menu creation failed (=null)!!";
        }
        menu2.openMenu(rootid);
        if (hastopicsettings) {
            menu2.menuItem("topicsettings", null, "info_blue.png", getMsg("balloon.topicsettings"));
        }
        if (smallScreen()) {
            // kleine Screenauflösung, deshalb kurze Beschriftungen:
            menu2.menuItem("selectall", getMsg("selectallsmall"), "select2.png");
            menu2.menuItem("selectnone", getMsg("selectnonesmall"), "deselect.png");
        } else {
            // normale Screenauflösung, deshalb ausführliche Beschriftungen:
            menu2.menuItem("selectall", getMsg("selectall"), "select2.png");
            menu2.menuItem("selectnone", getMsg("selectnone"), "deselect.png");
            menu2.HSpace();
        }
        if (!displayOnly) {
            String sndmsg = getMsg("sendstate");
            if (smallScreen()) {
                sndmsg = getMsg("sendstatesmall");
            }
            // The send button is painted red while statuses wait to be committed.
            String style = getSendBackgroundAttribute(false, hasUncommitedItems());
            if ((style != null) && (style.length() > 0)) {
                menu2.menuItemWithStyle("sendstate", sndmsg, "items_arrow_right.png", style);
            } else {
                menu2.menuItem("sendstate", sndmsg, "items_arrow_right.png");
            }
        }
        if ((topObj != null) && (hasProperty(ANtopicObject.UPLOADABLE, topObj))) {
            String balloonhelp = getMsg("balloon.htmlupload");
            // Upload mode 1 uses a different help text from the HTML upload.
            if ((udb != null) && (udb.getUser() != null) && (udb.getUser().getTopicUploadMode() == 1)) {
                balloonhelp = getMsg("balloon.upload") + " " + getMsg("balloon.popupwarn");
            }
            menu2.menuItem("upload", getMsg("upload"), "items_arrow_up.png", balloonhelp);
        }
        // Booklets are offered here only for folder topics.
        if (!(isOrderMode() || isWorkflowMode())) {
            if ((hasbooklets)) {
                String balloonhelp = getMsg("balloon.booklets");
                menu2.menuItem("booklets", getMsg("booklets"), "booklets.png", balloonhelp);
            }
        }
        if (haspagenums) {
            // aktuelle Page-list bietet die Möglichkeit, direkt auf eine bestimmte Seite zu springen.
            if ((ud != null) && !ud.isIPad()) {
                // Seitenblöcke-Select als rohen HTML-Code nicht für iPads anbieten.
                String hrefcode = emitPageFlipCode();
                // The page flip link is added only for lists with page numbers, and not on an
                // iPad.
                menu2.HSpace();
                menu2.rawCode(hrefcode);
            }
        }
        debug("getItemMenu_AtBottom, canViewFlatplan=" + ud.getUserInfos().canViewFlatplan());
        debug("getItemMenu_AtBottom, isFlatplan()=" + isFlatplan());
        // View-only users get no flatplan entries; flatplan nodes offer editing, other folder
        // nodes offer a new flatplan.
        if (!ud.getUserInfos().isViewOnlyUser()) {
            if ((ud.getUserInfos().canCreateFlatplan() || ud.getUserInfos().canEditFlatplan()) && isFlatplan()) {
                // The edit entry is offered only while the structure is not yet okay; a node
                // without pages has no item list.
                if ((itemlist() == null) || !itemlist().getStructOkay()) {
                    // The edit entry appears only while the structure is not yet okay; a node
                    // without an item list also gets it.
                    if (smallScreen()) {
                        menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata", "flatplan-edit-small"), "flatplan.png");
                    } else {
                        menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata", "flatplan-edit"), "flatplan.png");
                    }
                }
            } else if (ud.getUserInfos().canCreateFlatplan() && isTreeFolderMode()) {
                menu2.menuItem("flatplan-new", getMsg("Userdata", "flatplan-new"), "flatplan.png");
            }
        }
        // The error list entry appears only when the server reports errors for a non-root folder
        // node.
        if (hasTopicErrors()) {
            String balloonhelp = "";
            balloonhelp = getMsg("balloon.errorlist");
            menu2.menuItem("open3errorlist", getMsg("errorlist"), "flashtiny.png", balloonhelp);
        }

        menu2.closeMenu();
        return menu2.toHtml();
    }

    /**
     * Erzeugt das Menu, welches unter dem Daten-Fenster links dargestellt werden soll (Alte CSSMenu-Version).
     *
     * @return String mit (X)HTML-Code
     */
    public String getItemMenu_AtBottom() {
        return getItemMenu_AtBottom(false, "cssmenu2");
    }

    /**
     * Erzeugt das Menu, welches über dem Daten-Fenster links dargestellt werden soll.
     *
     * @param yuimenu true: YUI-Menu, false: neues CSS-Menu
     * @param rootid  ID for YUI-Menu
     * @return String mit (X)HTML-Code
     */
    public String getProdWFItemMenu_AtTop(boolean yuimenu, String rootid) {
        return getItemMenu_AtTop(yuimenu, rootid);
    }

    /**
     * Erzeugt das Menu, welches unter dem Daten-Fenster links dargestellt werden soll.
     *
     * @param yuimenu true: YUI-Menu, false: neues CSS-Menu
     * @param rootid  ID for YUI-Menu
     * @return String mit (X)HTML-Code
     */
    public String getProdWFItemMenu_AtBottom(boolean yuimenu, String rootid) {
        return getItemMenu_AtBottom(yuimenu, rootid);
    }

    /**
     * Adds one numeric choice whose id is the prefix plus the number, for example
     * "tordano@pp_numcols-7" with the label "7". It is marked selected only when the number
     * equals the current value.
     */
    private void menuItem(ANmenu menu1, String id, int num, int selnum) {
        if (num == selnum) {
            menu1.menuItem(id + num, "" + num, true);
        } else {
            menu1.menuItem(id + num, "" + num, false);
        }
    }

    /*
     * Diese Methode ermittelt das Menu für die Flatplan-Seite (=Struktur-Editor) in der JS-Version.
     */
    public String getTordanoMenu_AtTop() {
        // Top menu of the flatplan editor; every id carries the "tordano@" prefix so the client
        // routes it to the flatplan handling.
        boolean displayOnly = false;

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
        }

        String rootid = "mymenubarid";
        String servletid = "tordano@";
        ANmenu menu1 = new ANmenuYUI();
        if (menu1 != null) {
            menu1.openMenu(rootid);
            //reread
            menu1.menuItem(servletid + "reread", null, "reload16x16.png", "Reload");
            //OpenSubmenu Datei
            menu1.openSubmenu(getMsg("Userdata", "flatplan-file"), null);
            // Display-only users get no save entries and no edit submenu.
            if (!displayOnly) {
                menu1.menuItem(servletid + "file-save", getMsg("Userdata", "flatplan-file-save"));
            }
            if (!displayOnly) {
                menu1.menuItem(servletid + "file-saveas", getMsg("Userdata", "flatplan-file-saveas"));
            }
            menu1.menuItem(servletid + "file-close", getMsg("Userdata", "flatplan-file-close"));
            //CloseSubmenu
            menu1.closeSubmenu();
            if (!displayOnly) {
                //OpenSubmenu Bearbeiten
                menu1.openSubmenu(getMsg("Userdata", "flatplan-editstr"), null);
                //Titel
                menu1.menuItem(null, getMsg("Userdata", "flatplan-edit-label") + ":");
                //ausgewählte Artikel zuweisen
                menu1.menuItem(servletid + "edit-assignsel", getMsg("Userdata", "flatplan-edit-assignsel"));
                //alle Artikel zuweisen
                menu1.menuItem(servletid + "edit-assignall", getMsg("Userdata", "flatplan-edit-assignall"));
                //ausgewählte Artikel löschen
                menu1.menuItem(servletid + "edit-deletesel", getMsg("Userdata", "flatplan-edit-deletesel"));
                //alle Artikel löschen
                menu1.menuItem(servletid + "edit-deleteall", getMsg("Userdata", "flatplan-edit-deleteall"));
                //CloseSubmenu
                menu1.closeSubmenu();
            }
            //Spaltenanzahl:
            int pp_numcols = ud.getPagePoolColumns();
            // Pool columns are offered from 4 to 20 and slot columns from 3 to 10; the current
            // values are marked.
            int slt_numcols = ud.getSlotColumns();
            debug("getTordanoMenu_AtTop, pp_numcols=" + pp_numcols + ", slt_numcols=" + slt_numcols);
            menu1.openSubmenu("", "sel_numcols16x16.png", getMsg("numcols"));
            //Quellenbereich (oberer)
            menu1.openSubmenu(getMsg("Userdata", "flatplan-pagepoolnum-label"), null);

            menuItem(menu1, servletid + "pp_numcols-", 4, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 5, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 6, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 7, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 8, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 9, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 10, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 11, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 12, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 13, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 14, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 15, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 16, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 17, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 18, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 19, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 20, pp_numcols);

            //CloseSubmenu
            menu1.closeSubmenu();
            //OpenSubmenu Spaltenanzahl (Seitenleiste)
            menu1.openSubmenu(getMsg("Userdata", "flatplan-slotnum-label"), null);
            menuItem(menu1, servletid + "slt_numcols-", 3, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 4, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 5, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 6, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 7, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 8, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 9, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 10, slt_numcols);
            //CloseSubmenu
            menu1.closeSubmenu();
            //CloseSubmenu
            menu1.closeSubmenu();

            menu1.closeMenu();
            return menu1.toHtml();
        } else {
            error("tordano_menu_top_JS: internal error: menu creation failed (=null)!!");
            return "tordano_menu_top_JS: internal error: menu creation failed (=null)!!";
        }

    }

    /*
     * Diese Methode ermittelt das untere Menu fuer die Flatplan-Seite (=Struktur-Editor) in der JS-Version.
     */
    public String getTordanoMenu_AtBottom() {
        // Bottom menu of the flatplan editor, with settings, close, save, assign and delete
        // buttons depending on state.
        boolean displayOnly = false;
        boolean hastopicsettings = false;

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
        }
        if ((ud != null) && (ud.getSelectedTopic() != null)) {
            hastopicsettings = ud.getSelectedTopic().getVisibleSettings();
        }

        String rootid = "mymenubarid2";
        String servletid = "tordano@";
        ANmenu menu1 = new ANmenuYUI();

        if (menu1 != null) {
            menu1.openMenu(rootid);
            //Settings
            if (hastopicsettings) {
                menu1.menuItem(servletid + "settings", null, "info_blue.png", getMsg("Userdata", "flatplan_balloon_settings"));
            }
            //Close
            menu1.menuItem(servletid + "file-close", getMsg("Userdata", "flatplan-close"), "delete.png");
            if (!displayOnly) {
                //SAVE
                String style = getSaveBackgroundAttribute(false);
                String helptext = null;
                if (flatplanIsModified()) {
                    helptext = getMsg("Userdata", "flatplan_balloon_ismodified");
                }
                if ((style != null) && (style.length() > 0)) {
                    menu1.menuItemWithStyle(servletid + "file-savebutt", getMsg("Userdata", "flatplan-file-save"), "save16x16.png", helptext, style, false);
                } else {
                    menu1.menuItem(servletid + "file-savebutt", getMsg("Userdata", "flatplan-file-save"), "save16x16.png");
                }
            }
            // Assign appears only when pool items are selected, and delete only when slots are
            // selected.
            if (!displayOnly && flatplanItemsSelected()) {
                //Assign
                menu1.menuItem(servletid + "edit-assignselbutt", getMsg("Userdata", "flatplan-assign"), "items_arrow_down.png");
            }
            if (!displayOnly && flatplanSlotsSelected()) {
                //Delete
                menu1.menuItem(servletid + "edit-deleteselbutt", getMsg("Userdata", "flatplan-remove"), "delete16.png");
            }

            menu1.closeMenu();
            return menu1.toHtml();
        } else {
            error("tordano_menu_bottom_JS: internal error: menu creation failed (=null)!!");
            return "";
        }

    }

    /**
     * liefert HTML-Inhalt für Preview-View bzw. 'Contents-View' (&lt;form&gt; ... Liste als HTML-Table ...
     * &lt;/form&gt;)
     *
     * @param withHeading  mit Tabellenkopf?
     * @param withAllItems auch Items, die nicht in der Seite dargestellt werden, berücksichtigen? (für Preview-View
     *                     benötigt)
     * @return String mit (X)HTML-Code
     */
    public String getItemListHtml(boolean withHeading, boolean withAllItems) {
        // Builds the HTML of the item list, optionally with a heading, either per form or as one
        // table.
        StringBuffer buf = null;
        int nrOfForms = -1;

        debug("getItemListHtml: withHeading=" + withHeading + ", withAllItems=" + withAllItems);

        if (itemlistview() == null) {
            //error
            return "";
        }

        buf = new StringBuffer();
        buf.append("");
        if (itemlist() != null) {
            nrOfForms = itemlist().getNumOfForms();
        }
        if (nrOfForms > 0) {
            debug("getItemListHtml: Anzahl der Formen=" + nrOfForms);
        }

        // the heading goes over the list, drawn per form or not
        if (withHeading) {
            // The heading uses the flatplan variant when the active node is a flatplan.
            if (isFlatplan()) {
                buf.append(ud.getHtml_page_table_heading_flatplan_JS()); // trifft den Fall des Flatplan-_Auswahlfensters_ an.
            } else {
                buf.append(ud.getHtml_page_table_heading_JS());
            }
        }

        // One table per form only for order topics with more than one form, forms separated and
        // text view; for example, 3 forms give 3 tables with spacing between them.
        if ((nrOfForms > 1) && isOrderMode() && (itemlistview() != null) && itemlistview().getFormsSeparated() && !itemlistview().asIcon) {
            //Auftragsansicht, Liste sollte pro Form separat dargestellt werden!

            debug("getItemListHtml: Multiformanzeige");

            for (int frm = 1; frm <= nrOfForms; frm++) {
                buf.append(itemlistview().getHtmlForm(ud, itemlist(), listpager(), frm));
                if (frm < nrOfForms) {
                    buf.append("\n<br /><br />\n");     //Abstand zwischen den einzelnen (HTML-)Tables.
                }
            }
        } else {
            //Keine Auftragsansicht oder nicht separiert => Normalanzeige
            debug("getItemListHtml: Normalanzeige, withAllItems=" + withAllItems);

            // withAllItems renders the whole list instead of the current pager block.
            if (withAllItems) {
                buf.append(itemlistview().getHtmlWithAllItems(ud, itemlist()));
            } else {
                buf.append(itemlistview().getHtml(ud, itemlist(), listpager()));
            }
        }

        return buf.toString();
    }

    /**
     * sucht in einem Flatplan nach der ersten Topic/Preprint-Node, auf die eine Seite verweist.
     *
     * @param fp der zu durchsuchende Flatplan
     * @return Topicname, falls gefunden; sonst null
     */
    private String searchFirstPageTopic(Flatplan fp) {
        // Returns the topic name of the first used page of the plan, or null.
        FlatplanObject obj = fp.searchFirstUsedPage();
        if (obj != null) {
            return obj.getTopicname();
        }
        return null;
    }

    /**
     * aktiviert die Node im Baum und lädt deren Items.
     *
     * @param id zu aktivierende Node
     * @return true, wenn Aktivierung und Laden der Items erfolgreich waren
     */
    private boolean myActivate(String id) {
        // Activates the node in the session's current topic and loads its items; a non-null
        // message from the item load counts as failure.
        ANtopic topOb = null;
        if (ud != null) {
            topOb = ud.getTopic();
        }
        if ((topOb != null) && topOb.hasTree()) {
            if (topOb.getTree().activateNode(id)) {
                // OK
                String msg = ANservletOps.getItemsForNode(ud);
                if (msg != null) {
                    debug("myactivate, Error: " + msg);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Liefert Pool-Bereich der Items in Version für die Strukturplan-Funktionalität. Das Topic mit der ersten Seite
     * laden (=activate!)
     *
     * @return String mit HTML-Code
     */
    public String getFlatplanPoolListHtml() {
        // Renders the pool list for the flatplan editor, with the column count stored in the plan.
        int dispCols = -1;
        String topicid = null;
        Flatplan fp = null;

        fp = ud.getFlatplan();
        if (fp != null) {
            dispCols = fp.getItemlistCols();
        }

        if (inFlatplanEditor()) {
            String msg = ud.checkForOwnFlatplan();
            // In the editor the flatplan tree must exist. When the own-flatplan check reports a
            // message, or nothing or only the plan itself is selected, the topic of the first used
            // page is activated.
            ANtopicObject sel = flatplantree().selected();
            boolean nothingSelected = ((sel == null) || sel.isFlatplan());

            if ((msg != null) || nothingSelected) {
                // Aktion nur, wenn kein Topic (oder der Flatplan selbst) selektiert ist
                topicid = searchFirstPageTopic(fp);

                if ((topicid != null) && (topicid.length() > 0)) {
                    // nur, wenn es ein erstes Topic mit Seiten gibt!
                    if (!myActivate(topicid)) {
                        return ud.emitNoOrderSelected(); // Nix mehr anzubieten
                    }
                } else {
                    // Without a first page topic the own-flatplan message is returned, which may
                    // be null.
                    return msg;
                }
            }
        }

        if (itemlistview() != null) {
            return itemlistview().getHtmtFlatplanPoolList(ud, itemlist(), fp, dispCols);
        } else {
            return ud.emitNoOrderSelected(); // da itemlistview() null
        }
    }

    /**
     * Länge der Pool-Liste.
     *
     * @return int Länge der itemlist
     */
    private int getFlatplanPoolListLength() {
        // Zero when no list is held.
        if (itemlist() == null) {
            return 0;
        } else {
            return itemlist().size();
        }
    }

    /**
     * liefert Flatplan-Bereich (d.h. die obere Hälfte des Browserfensters) in Strukturplan-Version
     *
     * @return String mit HTML-Code
     */
    public String getFlatplanHtml() {
        Flatplan fp = ud.getFlatplan();
        debug("getFlatplanHtml, fp=" + fp);
        if (fp != null) {
            debug("getFlatplanHtml, generating HTML...");
            // The plan renders itself in the user's language.
            return fp.getHtml(ud.lang());
        } else {
            return "flatplan fp == null!";
        }
    }

    /**
     * liefert Booklet-Bereich (d.h. Tab "Booklets" im Browserfenster).
     *
     * @return String mit HTML-Code
     */
    public String getBookletHtml() {
        debug("getBookletHtml, start... "+bookletlistview());
        // A booklet view must exist; readTopicBookletList builds it in order mode.
        return bookletlistview().getHtml(ud, bookletlist(), bookletpager());
    }

    /**
     * wechselt in der Historyliste eine Seite zurück, sofern nicht bereits auf der ersten Seite.
     *
     * @return immer true
     */
    public boolean prevHistoryPage() {
        // The segment never drops below 1.
        if (currentHistorySegment() > 1) {
            setcurrentHistorySegment(currentHistorySegment() - 1);
        }
        return true;
    }

    /**
     * wechselt eine Zeile nach oben (Alias auf eine Seite).
     *
     * @return immer true
     */
    public boolean prevHistoryLine() {
        return prevHistoryPage();
    }

    /**
     * Macht Historyseite 1 zur aktuellen Seite.
     *
     * @return true
     */
    public boolean toHistoryStart() {
        setcurrentHistorySegment(1);
        return true;
    }

    /**
     * wechselt in der Historyliste eine Seite weiter, sofern nicht bereits auf der letzten Seite.
     *
     * @return true: OKAY, false: keine Historyliste vorhanden
     */
    public boolean nextHistoryPage() {
        // False only without a history list; at the last segment the call stays there and still
        // returns true.
        if (historylist() == null) {
            return false;
        } else if (currentHistorySegment() < historylist().maxSegments()) {
            setcurrentHistorySegment(currentHistorySegment() + 1);
        }
        return true;
    }

    /**
     * wechselt eine Zeile nach unten (Alias auf eine Seite).
     *
     * @return true: OKAY, false: keine Historyliste vorhanden
     */
    public boolean nextHistoryLine() {
        return nextHistoryPage();
    }

    /**
     * Macht letzte Historyseite zur aktuellen Seite.
     *
     * @return true OKAY, false: keine Historyliste vorhanden
     */
    public boolean toHistoryEnd() {
        if (historylist() == null) {
            return false;
        } else {
            // Jumps to the last segment the history list reports.
            setcurrentHistorySegment(historylist().maxSegments());
            return true;
        }
    }

    /**
     * liefert Hinhalt der Historylist als HTML.
     *
     * @return String mit HTML-Code.
     */
    public String getHistoryHtml() {
        // An empty or missing history gives "".
        if ((historylist() == null) || historylist().isEmpty()) {
            return "";
        } else {
            return historylist().toHtml(this, currentHistorySegment());
        }
    }

    /**
     * liefert Item-Liste als HTML (nur Seite) oder als XML (komplett) für die YUI-Balloons.
     *
     * @param withAllItems false: liefert Liste als HTML (Seite); true: liefert Liste als XML (ganze Topic)
     * @return String mit HTML- oder XML-Code für den Inhalt des YUI-ToolTips/Balloons
     */
    public String getItemListBalloonContent(boolean withAllItems) {
        if (itemlistview() == null) {
            return "";
        } else if (withAllItems) {
            // true gives the balloon content of the whole topic, false only that of the current
            // pager block.
            return itemlistview().getBalloonContent_All(ud, itemlist());
        } else {
            return itemlistview().getBalloonContent(ud, itemlist(), listpager());
        }
    }

    /**
     * wechselt zur gewünschten Artikel-Seite, indem die korrekte Listblock-Nr. ermittelt wird. Idee: wird bei
     * Auftragsbezogener Darstellung auch die Nummer aus den Datenlisten eingegeben, so funktioniert natürlich (aus
     * Anwendersicht) nur die Nummer innerhalb der Form passend!
     *
     * @param pagenum Artikel-Seitennummer; Achtung: falls bei Auftragsbezoger Darstellung wird der Zähler INNERHALB der
     *                Form erhöht!
     * @return true: OKAY, false: Artikel-Seitennummer nicht auflösbar
     */
    public boolean gotoPage(int pagenum) {
        debug("gotoPage (Production), pagenum=" + pagenum);
        // For example, list position 25 with 4 lines and 3 columns per block gives 25 / 12 = block
        // 2; a position below 0 means the page was not found.
        if ((itemlist() != null) && (listpager() != null)) {
            int count = -1;
            int blocksize = -1;
            int blocknum = -1;

            count = searchListPosition(pagenum);
            if (count < 0) {
                return false;
            }
            // jetzt count im DRADANIX-Listeformat:
            blocksize = listpager().getDispLen() * listpager().dispColumns();

            blocknum = count / blocksize;

            if (blocknum < 0) {
                return false;
            } else {
                return listpager().gotoBlock(blocknum);
            }
        } else {
            return false;
        }
    }

    /**
     * lädt die relevanten Settings für das topic vom Server runter
     *
     * @param lang    String (im Langfomat!)
     * @param topicid String (topicname UoD topicid im artist)
     * @return Vector (keys & values)
     */
    public Vector requestTopicSettings(String lang, String topicid) {
        Vector v = null;
        // The language is converted to its short code before the request.
        String l2 = LanguageBundle.getLangAsShort(lang);
        v = sc.getTopicSettings(topicid, topictype, l2);
        return v;
    }

    public void requestTopicSettings() {
        // The old vector is cleared and the field is replaced by the new result, which may be
        // null.
        if (topicSettings != null) {
            topicSettings.clear();
        }
        topicSettings = requestTopicSettings(ud.lang(), getTopicName());
    }

    public Vector topicSettings() {
        return topicSettings;
    }

    /**
     * lädt die relevanten Booklets für das topic vom Server runter
     *
     * @param topicid String (=topicname UoD topicid im artist)
     */
    public void requestBooklets(String topicid) {
        // Unlike readTopicBookletList, this only replaces and sorts the list; pager and view are
        // left as they are.
        ANbookletList list = null;
        ANpagePool pool = null;

        debug("requestBooklets, topicid=" + topicid);
        pool = getDataPool();
        if (pool == null) {
            return;
        }
        list = sc.getBooklets(ud.getApplicationRootDir(), pool.getDirname(), topicid, topictype);
        setbookletlist(list);
        if (list == null) {
            debug("requestBooklets, list == null");
        } else {
            debug("requestBooklets, list length=" + list.size());
        }

        if (bookletlist() == null) {
            debug("requestBooklets, bookletlist() == null!");
            //error
            return;
        }

        // sortieren
        bookletlist().resort();
    }

    public ANbookletList getBooklets() {
        return bookletlist();
    }

    public String removeFolder(String topicid) {
        // On success the tree and the item list are rendered again; a failed removal gives null.
        String answer = null;
        boolean okay = false;
        debug("removeFolder: deleting preprint node " + topicid);
        okay = sc.removeFolder(topicid);
        if (okay) {
            answer = refreshTreeOnly(false);
            answer += refreshItemlist();
        }
        return answer;
    }

    public String getFlatplanMsg() {
        String s = "";
        // An empty or null message is replaced by "&nbsp;" and stored back into the field, so the
        // table cell keeps its height on later calls as well.
        if ((flatplanMsg == null) || (flatplanMsg.length() <= 0)) {
            flatplanMsg = "&nbsp;";
        }
        // Zero or below renders gray, one or above red with "!!" around the text; for example type
        // 1 with "x" gives a red "!! x !!".
        if (flatplanMsgType <= 0) {
            s += "<font color=\"gray\"><b>" + flatplanMsg + "</b></font>";

        } else if (flatplanMsgType >= 1) {
            s += "<font color=\"red\"><b>!! " + flatplanMsg + " !!</b></font>";
        }
        return s;
    }

    public void setFlatplanMsg(int type, String msg) {
        // The message is shown by actualizeFlatplanMsg on the next flatplan refresh.
        flatplanMsgType = type;
        flatplanMsg = msg;
    }

    public void clearFlatplanMsg() {
        // Type -1 and an empty text give the gray non-breaking space on the next render.
        flatplanMsgType = -1;
        flatplanMsg = "";
    }

    public boolean saveFlatplan(Flatplan fp) {
        // The modified flag is cleared only on success, while any explanation from the server is
        // copied into errorMessage in either case.
        boolean okay = false;

        if (fp == null) {
            return false;
        }
        debug("saveFlatplan: saving flat plan " + fp);
        okay = sc.setFlatplan(fp.getParentTopicname(), fp.getFlatplanTopicname(), fp.getPagerangeString(), fp);
        if (okay) {
            fp.resetModified();
        }
        if (sc.gibErklaerung().length() > 0) {
            errorMsg(sc.gibErklaerung());
        }
        return okay;
    }

// =====================================================================
 
 /** loads flat plan, requesting its itemlist before if 'withItemlist' is set
  * returns object Flatplan, null if failed
 */
 public Flatplan loadFlatplan(String topicid, boolean withItemlist)
 {
  // The topic id is converted with getIdFromUniqueID before the request.
  Flatplan fp = null;
  if( topicid==null || topicid.length() <= 0 )
  {
     error("loadFlatplan: 'topicid' is null or empty!");
     return null;
  }
  topicid = ANtopicObject.getIdFromUniqueID(topicid);
  String lang = ud().lang();
  debug("loadFlatplan: loading flat plan with topicid "+topicid);
  // With withItemlist a fresh list is requested and its images copied, but the list is only passed
  // to the plan and does not replace the topic's own list; otherwise the held list is used.
  if( withItemlist )
  {
   debug("loadFlatplan: loading flatplans itemlist...");
   ANitemList itemlist = requestItems(/*leafNode*/true);
   if( itemlist != null )
   {
    debug("loadFlatplan: num of items found="+itemlist.existSize());
    debug("loadFlatplan: copying ovwImages...");
    itemlist = copyOvwImagesItemlist(itemlist);
   }
   else
   {
    debug("loadFlatplan: couldn't request itemlist!");
   }
   fp = sc.getFlatplan(topicid, itemlist, lang);
  }
  else
  {
   fp = sc.getFlatplan(topicid, itemlist(), lang);
  }
  if( fp == null )
  {
   error( "loadFlatplan: cannot load flat plan "+topicid+" (old ANserver? old plan syntax? wrong topicid?)!!" );
   return null;
  }
  return fp;
 }
//---------------------------------------------------------------------
 /** loads flat plan + itemlist */
 public Flatplan loadFlatplan( String topicid )
 {
  // Loads the plan together with a freshly requested item list.
  return loadFlatplan( topicid, true );
 }
// ---------------------------------------------------------------------
 /** loads flat plan (with itemlist) into Topic if topic exists */
 public boolean loadFlatplanIntoTopic( String topicid )
 {
  // Stores the plan in the current topic data; fails when there is no topic data or the plan
  // cannot be loaded.
  if( topicData() == null )
  {
   return false;
  }
  Flatplan fp = loadFlatplan( topicid );
  if( fp == null )
  {
   error("loadFlatplanIntoTopic: cannot load flat plan (old ANserver? old plan syntax?)!!");
   return false;
  }
  topicData().setFlatplan(fp);
  return true;
 }
// ---------------------------------------------------------------------

 public boolean removeFlatplan( String topicid )
 {
  // Only asks the server to delete the plan; trees and views are not refreshed here.
  boolean okay = false;
  debug("removeFlatplan: deleting flat plan "+topicid);
  okay = sc.removeFlatplan(topicid);
  return okay;
 }
// ----------------------------------------------------------------------
 // assigns item 'srcval' to the flat plan slot with index 'dstval'
 public String assignToFlatplan(String srcval,String dstval)
 {
   // srcval is the item id and dstval the slot index; a non-numeric slot index throws. A copy of
   // the item is assigned, and the editor is refreshed whenever a plan exists, even when nothing
   // was assigned. Without a plan the result is "".
   String s="";
   debug("assignToFlatplan, scrval=" + srcval + ", dstval=" + dstval+"...");
   if(srcval==null || srcval.length()<=0 || dstval==null || dstval.length()<=0 ) return null;
   Flatplan fp = ud().getFlatplan();
   if(fp!=null)
   {
     ANitemObject item=null;
     if(itemlist()!=null) item = itemlist().searchId(srcval);
     int slotindex = Integer.parseInt(dstval);
     FlatplanObject slot = fp.search(slotindex);
     debug("assignToFlatplan, slot=" + slot);

     if( item!=null && slot!=null )
     {
      debug("assignToFlatplan, slotindex=" + slotindex + ", item=" + item);
      if(fp.setAssignment(slotindex, item.copy(), item.getTopicname(), item.getId() ))
      {
       debug("assignToFlatplan, fp.setAssignment: item-topicname="+item.getTopicname()+", itemid="+item.getId() );
      }
      else
      {
       debug("assignToFlatplan, slotindex "+slotindex+" not found, topicname="+item.getTopicname()+", itemid="+item.getId() );
      }
     }
     fp.dumpContent("assignToFlatplan: nach assign");
     s=doRefreshForFlatplan("");
   }
   return(s);
 }

 /** Weist die Items (alle oder nur die selektierten) seitengenau den Flatplan-Slots zu */
 public boolean assignItemsToFlatplan(Flatplan fp,boolean onlyselected)
 {
   boolean aSlotAssigned = false;  // true, if could something be assigned
   // Assigns each item (or only the selected ones) to the slot that holds its page number,
   // deselecting processed items when onlyselected is set. Returns false only when the list or the
   // plan is missing.
   ANitemList list= itemlist();
   if( list==null )
   { debug("assignItemsToFlatplan, no itemlist selected!"); return(false); }
   if( fp==null )
   { debug("assignItemsToFlatplan, faltplan == null!");  return(false); }
   debug("assignItemsToFlatplan, flatplan fp is defined");
   for( int i=0; i<list.size(); i++ )
   {
    ANitemObject item = (ANitemObject)list.get(i);
    if( item!=null && (!onlyselected || item.getSelected()) )
    {
     // single assignment (1 image to 1 slot, 2 images to 2 slots)
     FlatplanObject obj = fp.searchPage( item.getPageNum() );
     int index = -1;
     if( obj != null )
     {
      index = obj.getIndex();
      if( index >= 0 )
      {
       if( fp.setAssignment( index, item.copy(), item.getTopicname(), item.getId() ) )
       {
        debug("assignItemsToFlatplan, setAssignment: topicname="+item.getTopicname()+", itemid="+item.getId() );
        aSlotAssigned = true;
       }
       else
       {
        debug("assignItemsToFlatplan, index " + index + "not found in flatplan " + fp);
       }
      }
     }

     if( onlyselected ) item.setUnselected();
    }
   }
  return(true);
 }
// ----------------------------------------------------------------------

 public String removeFromFlatplan(int slotnum)
 {
   // The slot assignment is removed and the editor is refreshed with an empty action, even when no
   // plan is loaded.
   String s="";
   debug("removeFromFlatplan, slotnum="+slotnum);
   Flatplan fp = ud().getFlatplan();
   if(fp!=null)
   {
     debug("removeFromFlatplan, flatplan fp is defined");
     fp.delAssignment(slotnum);
   }
   s=doRefreshForFlatplan("");
   return(s);
 }

// --------------------------------------------------------------------------------------
 public String selectItemForFlatplan(int itemcount, int nodetype)
 {
  String answer = "";
  // nodetype 2 selects a slot that exists in the plan, and 1 selects a pool item; only the bottom
  // menu is sent back.
  Flatplan fp = ud().getFlatplan();
  if( fp==null || itemcount < 0 )
  {
   debug("selectItemForFlatplan, fp==null or itemcount < 0 "+itemcount);
   answer = actualizeFlatplanMenuAtBottom();
   return answer;
  }
 // Slotlist order-Nr.
  debug("selectItemForFlatplan, Slotlist, itemcount="+itemcount+"nodetype="+nodetype);

  if(nodetype==2 && fp.hasIndex(itemcount ) )
  {
   debug("selectItemForFlatplan, 1. Slotlist, one selected?="+fp.selected());
   fp.selectIndex(itemcount);
   debug("selectItemForFlatplan, 2. Slotlist, one selected?="+fp.selected());
  }
  else if( nodetype == 1 )
  {
   debug("selectItemForFlatplan, PagePool, itemcount="+itemcount);
   if(itemlist()!=null) itemlist().select(itemcount);
  }
  answer = actualizeFlatplanMenuAtBottom();
  return(answer);
 }
//---------------------------------------------------------------------

 public void transformColorsTest()
 {
  if(ud()==null) return;
  // Forwards to the user data with this topic's server connection.
  ud().transformColorsTest(sc);
 }

//---------------------------------------------------------------------
 public boolean setDisplayCorrection( double temperature, double greenPurple, double redHue, double redChroma, double greenHue, double greenChroma, double blueHue, double blueChroma )
 {
  // Forwards the display correction values to the server unchanged.
  return sc.setDisplayCorrection( temperature, greenPurple, redHue, redChroma, greenHue, greenChroma, blueHue, blueChroma );
 }

// ---------------------------------------------------------------------------

 public String getDisplayCorrectionImage(String destdir)
 {
  // The server writes the correction image into destdir and returns its name.
  return sc.getDisplayCorrectionImage(destdir);
 } 

 /** returns the bubble help text for the newest note of the current node or topic */
 public String getNewestNoteBubbleHelp()
 {
  // The generic notes help text is used whenever no notes can be found; otherwise the newest
  // note's text follows a heading line.
  if( ud == null ) return getMsg("balloon.notes");
  ANnotes notes = null; 
  if( isTreeFolderMode() )
  {
   if( tree()!=null && tree().getActualNode()!=null )
   {
    notes = tree().getActualNode().getNotes();
   }
   else
   { // no actual tree node: use the selected topic
    if( ud.getSelectedTopic() == null ) return getMsg("balloon.notes");
    notes = ud.getSelectedTopic().getNotes();
   }
  }
  else
  {
   if( ud.getSelectedTopic() == null ) return getMsg("balloon.notes");
   notes = ud.getSelectedTopic().getNotes();
  }
  if( notes == null ) return getMsg("balloon.notes");
  return getMsg("balloon.newestnote") + ":\n" + notes.getNewestNoteBubbleHelp(ud.lang()); 
 }
//---------------------------------------------------------------------
 /** returns current notes depending from isTreeFolderMode() */
 public ANnotes getNotes()
 {
  // Notes come from the active tree node in folder mode; otherwise, and when no node is active,
  // from the selected topic.
  if( ud == null ) return null;
  if( isTreeFolderMode() )
  {
   if( tree() != null && tree().getActualNode() != null )
   {
    return tree().getActualNode().getNotes();
   }
   else
   { // no actual tree node: use the selected topic
    if( ud.getSelectedTopic() == null ) return null;
    return ud.getSelectedTopic().getNotes();
   }
  }
  else
  {
   if( ud.getSelectedTopic() == null ) return null;
   return ud.getSelectedTopic().getNotes();
  }
 }
//---------------------------------------------------------------------
 public void setNotes( ANnotes notes )
 {
  // Stores the notes where getNotes reads them; with no target the call does nothing.
  if( ud == null ) return;
  if( isTreeFolderMode() )
  {
   if( tree() != null && tree().getActualNode() != null )
   {
    tree().getActualNode().setNotes(notes);
   }
   else
   { // no actual tree node: use the selected topic
    if( ud.getSelectedTopic() == null) return;
    ud.getSelectedTopic().setNotes(notes);
   }
  }
  else
  {
   if( ud.getSelectedTopic() == null ) return;
   ud.getSelectedTopic().setNotes(notes);
  }
 }

 //---------------------------------------------------------------------
 // get notes from client:

 public String sendNotes( ANnotes notes )
 {
  if( ud == null ) return null;
  // Returns the notes container HTML and the top menu when it changed, since the notes icon there
  // depends on the notes.
  String answer = "";
  setNotes( notes );
  String divid = "container-topicnotes";
  answer  = "###"+divid+":" + ud.getTopicnotes_innerHTML();
  answer += actualizeTopMenuOnly();
  if( answer.length() > 0 ) // Groesse >0
  {
   if(answer.charAt(answer.length()-1)!='#')
   {
    answer = answer + "###";
   }
  }
  return answer;
 }
//---------------------------------------------------------------------

 public ANnewNodeObject getNewNode() 
 { 
  // Null without user data, even when a node object is stored.
  if( ud == null ) return null;
  return newNodeObj; 
 }
//---------------------------------------------------------------------
 public void setNewNode( ANnewNodeObject newnode ) 
 { 
  newNodeObj = newnode; 
 }
//---------------------------------------------------------------------
 // creating vector from a comma separated list of values, is not vis from outside
 private Vector createVector( String value )
 {
  // For example "a,b,c" gives [a, b, c], "a" gives [a], "" gives [""] and null gives null.
  // String.split drops trailing empty parts, so "a,b," gives [a, b].
  Vector v = null;
  String[] splitted = null;
  if( value != null )
  {
   v = new Vector(5);
   if( value.indexOf(",") < 0 )
   {
    v.add( value );
   }
   else
   {
    splitted = value.split(",");
    for( int i=0; i < splitted.length; i++ )
    {
     v.add( splitted[i] );
    }
   }
  }
  return v;
 }
//---------------------------------------------------------------------
 // creating vector from an array of values, is not vis from outside
 private Vector createVector( String[] values )
 {
  // Copies the array into a vector; a null array gives null.
  Vector v = null;
  String[] splitted = null;
  if( values != null )
  {
   v = new Vector(5);
   for( int i=0; i < values.length; i++ )
   {
    v.add( values[i] );
   }
  }
  return v;
 }
//---------------------------------------------------------------------
 // creating an empty vector, is not vis from outside
 private Vector createEmpty()
 {
  // An empty vector is sent when the FTP destinations are inherited.
  return new Vector(1);
 }
//---------------------------------------------------------------------
 // creating a vector holding one empty string, is not vis from outside
 private Vector createOneEmpty()
 {
  // A vector with one empty string is sent for an explicitly empty FTP array, so the server can
  // tell it apart from inheritance.
  Vector v = new Vector(1);
  v.add("");
  return v;
 }
// ----------------------------------------------------------------------

 /** returns true, if items of folder described by 'obj' are being displayed in itemlist on HTML-page */
 private boolean displayingItemsOf( ANnewNodeObject obj )
 {
  // The answer depends only on whether a topic is selected; the node's parent is read but not
  // compared.
  if( ud == null ) return false;
  if( obj == null ) return false;
  obj.getParentNode();
  ANtopicObject sel = ud.getSelectedTopic();
  
  return (sel != null);
 }
// -------------------------------------------------------------------------------------

 public String sendNewDir(String topicname, String dirname, String dispname, String range,
                          int pages, String schemeFN, boolean ftpinherited, String[] ftp,
                          String[] usergroup, int position )
 {
  if( ud == null ) return null;
  String answer = "";
  String[] splitted = null;
  
  Vector ftps = null;
  // Inherited FTP gives an empty vector, an empty array one empty string, and otherwise the
  // array's values.
  if( ftpinherited )
  {
   ftps = createEmpty();
  }
  else
  {
   if( ftp != null && ftp.length <= 0 )
   {
    ftps = createOneEmpty();
   }
   else
   {
    ftps = createVector( ftp );
   }
  }
  Vector usergroups = createVector( usergroup );

  ANnewNodeObject newnode = null;
  // An existing node object is updated in place; otherwise a new one is created and stored as the
  // current new node.
  if( ud.getTopic() != null )  newnode = ud.getTopic().getNewNode();
  if( newnode != null )
  { // Fall: Parameter des bestehenden, selektierten Ordners sollen gesetzt werden
   newnode.setDirname( dirname );
   newnode.setDispname( dispname );
   newnode.setPgRange( new PageRange(range) );
   newnode.setPages( pages );
   newnode.setPgNumScheme(schemeFN);
   newnode.setFTPdestination( ftps );
   newnode.setUsergroup( usergroups );
   newnode.setPosition( position );
  }
  else
  { // Fall: ein neuer Ordner ist zu erzeugen
   newnode = new ANnewNodeObject(dispname,new PageRange(range),schemeFN,ftps,usergroups);
   newnode.setDirname( dirname );
   newnode.setPages( pages );
   newnode.setPosition( position );
   newNodeObj = newnode;
  }
  boolean okay = false;
  if( sc != null )
  {
   // Without a connection nothing is sent, but the tree is still rendered again.
   okay = sc.setFolderParameters( topicname, newnode );
  }
 // den ganzen Baum neu darstellen
  answer = refreshTreeOnly(false);
 // refresh itemlist only if the folder's items are being displayed
  if( displayingItemsOf(newnode) )
  {
   debug("sendNewDir, displayingItemsOf() == true");
   answer += refreshItemlist();
  }
  else
  {
   debug("sendNewDir, displayingItemsOf() == false");
  }
  return answer;
 }
// -------------------------------------------------------------------------------------

 // called when new folder is created and its properties shall be shown
 // or when properties of existing folder(s) are to be shown
 public ANnewNodeObject requestFolderParameters( boolean createmode, boolean sheetmode, String topicid )
 {
  // Passes the create and sheet flags and the node id to the server, which returns the folder
  // parameters.
  return sc.getFolderParameters( createmode, sheetmode, topicid );
 }
// -------------------------------------------------------------------------------------

 // methods for print plant list
 
 public void setPrintPlantList( ANplantList plantlist )
 {
  // Only stores the list locally; sendPrintPlantList sends it to the server.
  this.plantlist = plantlist;
 }
//---------------------------------------------------------------------

 // methods for print plant list
 
 public ANplantList getPrintPlantList()
 {
  return plantlist;
 }
//---------------------------------------------------------------------

 // methods for print plant list
 
 public ANplantList requestPrintPlantList( String topicid )
 {
  // Requests the plant list for the given id with this topic's type.
  return sc.getPrintPlantList( topicid, topictype );
 }
//---------------------------------------------------------------------

 // methods for print plant list
 
 public String sendPrintPlantList( String topicname, ANplantList plantlist )
 {
  // The list is stored locally before it is sent; the method returns null in every case.
  String answer = null;
  this.plantlist = plantlist;
  if( sc != null )
  {
   sc.setPrintPlantList( topicname, topictype, plantlist );
  }
  return answer;
 }
//---------------------------------------------------------------------

 public ANtopicErrorList requestTopicErrors( String topicid )
 {
  // Errors are requested in the short language code with this topic's type.
  String lang = LanguageBundle.getLangAsShort( ud.lang() );
  return sc.getTopicErrors( topicid, topictype, lang );
 }
//---------------------------------------------------------------------

 public void setTopicErrorList( ANtopicErrorList topicerrorlist )
 {
  // Only stores the list; hasTopicErrors asks the server itself.
  this.topicerrorlist = topicerrorlist;
 }
//---------------------------------------------------------------------

 public ANtopicErrorList getTopicErrorList()
 {
  return topicerrorlist;
 }
//---------------------------------------------------------------------

 @Override
 public String toString()
 { 
  // Uses the current names, so in folder mode the text names the active node.
  return ("topicname= "+getTopicName()+", ID="+getTopicID());
 }
// ---------------------------------------------------------------------------

} // ANtopic
