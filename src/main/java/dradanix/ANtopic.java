package dradanix;
import base.ANlogger;
import base.ANpools;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;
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
  private static final boolean DISABLE_AUTOREFRESH = false;  // disables auto refresh
  private static final boolean ENABLE_IMAGE_TOOLTIPS = true;  // enables tooltips of images


  //================================================================================
  // instance fields
  //================================================================================
  private int topictype = -1;
  private String  topicname = null;
  private String  topicdesc = null;
  private String  topicserver = null;
  /**
   * Used as is outside folder mode, and in folder mode only as the fallback when the tree has no
   * active node.
   */
  private int displayMode = 0;
  private String  sessionID = null;
  private ANclient sc = null;
  private UserDatabase udb = null; // user database
  private Userdata ud = null;      // user data
  private ANtopicObject topic = null; // in folder mode, this is the root node of the tree
  private String errorMessage = null;
  private String flatplanMsg = "";
  private int flatplanMsgType = -1;
  private boolean refreshing = false;
  private int actualizeTreeTime = 0;
  /**
   * Static, so one value is shared by all open topics.
   */
  private static boolean preFetchBooklets = true;
  private boolean imgBalloontips = ENABLE_IMAGE_TOOLTIPS;
  private Vector topicSettings = new Vector ();
  private ANnewNodeObject newNodeObj = null;
  private ANplantList plantlist = null;
  private ANtopicErrorList topicerrorlist = null;
  private boolean masterMarkedMode = false;
  private String lasttop = "";
  private String lastbottom = "";
  private String lasttopFP = "";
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

    // These message helpers need a non-null ud.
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


    
    // The constructor needs a non-null ud whose sd() is non-null; udb may be null and is checked
    // below.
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

    if (isOrderMode () || isTreeFolderMode ())
    {
      // When a user record exists, its icon preference picks double or single pages; without one,
      // and in workflow mode, single pages are used.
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


    // setpoolID writes into topicData(), so the root topic and, in folder mode, the tree's active
    // node must exist before this call. The pool ID is then read back for activate.
    setpoolID (ANpagePool.getPagePoolID (this.sessionID,
                                         this.ud.getUsername (), 
                                         this.topicserver,
                                         this.topicname,
                                         this.topictype,
                                         true));

    // The item list is not fetched during construction; the three-argument activate fetches it.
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

    if (topictype == 2 && topic != null)
    {
      // Whenever topictype is 2, topic must be an ANrootFolderObject, or this cast throws
      // ClassCastException.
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

    // The choice rests only on whether the current JSP name equals "flatplan.jsp".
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

    if (topic == null)
    {
      return null;
    }

    // In folder mode the result is the active node of whichever tree tree() picks, so topic(),
    // topicData() and every accessor built on them follow the current JSP page and the tree's
    // active node.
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

    ANtopicObject topic = topic ();
    if (topic == null)
    {
      return null;
    }

    return (topic.getANtopicData ());

  } // topicData

  /**
   * This and the other accessors down to bookletpager dereference topicData() without a check, so
   * they need a topic and, in folder mode, an active node; only itemlist, itemlistview and
   * bookletlistview return null instead.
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

  // Keyed by status value. Only values that get no icon from the server reach this mapping.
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

  // The instance depends on the topic type, the host and the full session language. Unknown topic
  // types yield null; readTopicDescriptions then registers nothing but still stores the
  // descriptions.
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
    debug ("readTopicDescriptions, lang(short)=" + lang);
    Vector statusdescs = null;

    // get values from server
    statusdescs = sc.getStatusDescriptions (getTopicName (), topictype, lang);
    // A null reply returns early, leaving the status type and the descriptions stored in topicData
    // from an earlier read unchanged.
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
    // The instance is looked up with the full session language, while descriptions are stored
    // under the short form computed above.
    ANstatusType statusType = getStatusTypeInstance ();
    debug ("readTopicDescriptions, getInstance, servername=" + servername +
                                  ", lang=" + ud ().lang () +
                                  ", statustype=" + statusType);
    if (statusType != null)
    {
      // Clearing before the loop drops entries from an earlier activation that the new
      // descriptions no longer contain.
      clearStatusTypeInstance ();

      // The position in the vector is the status value used for registering and for the default
      // icon, so reordering the vector changes which value each entry is registered under.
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
          // A status entry is valid with a non-empty description or with any non-null color, even
          // an empty one. For example, description null and color "" is valid here but invalid in
          // readPageContentDescriptions.
          boolean valid = ((desc != null && !desc.equals ("")) ||
                           color != null);
          if (valid)
          {
            if (iconname == null || iconname.equals (""))
            {
              // The default icon is written back into the status object, so the vector stored in
              // topicData carries it too. For example, value 1 without an icon gets
              // "items_okay.png", while values 0, 7, 8 and anything above 9 get an empty name.
              iconname = getDefaultIconnameForStatus (value);
              obj.setIconname (iconname);
            }
          }
          debug ("readTopicDescriptions [" + value + "] desc=" + desc +
                                                    " color=" + color +
                                                 " iconname=" + iconname + 
                                               " posInMenu=" + posInMenu +
                                         " lockedByStatus=" + lockedByStatus);
          // Valid entries with a null description are never registered. An empty description still
          // registers the value but marks it unused.
          if (valid)
          {
            if (desc != null)
            {
              statusType.register (value, color,
                                   statusType.getMsgID (value), statusType.getSelectable (value),
                                   iconname,
                                   posInMenu, lockedByStatus);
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
    // A null reply leaves the page content type and the descriptions stored in topicData from an
    // earlier read unchanged.
    if (pagecontentdescs == null)
    {
      return;
    }


    String desc = "";
    String color = null;


    // set values into ANpageContentTypes info class
    String servername = getTopicHost ();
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
          // Here the color must be non-empty to make an entry valid, unlike for status
          // descriptions.
          boolean valid = ((desc != null && desc.length () > 0) ||
                           (color != null && color.length () > 0));
          debug ("readPageContentDescriptions [" + value + "] desc=" + desc +
                                                           ", color=" + color + 
                                                           ", valid=" + valid);
          if (valid)
          {
            if (desc != null)
            {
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

    // Outside folder mode topicData keeps whatever item actions it already holds.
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
    if (lang == null)
    {
      // if lang==null we just try it with the default English
      lang = "en";
    }
    debug ("readTopicItemActions, lang=" + lang);
    // The server reply is stored even when it is null, replacing any item actions read before.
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
      // The passed name and description replace the stored ones only when a non-empty name is
      // already stored; when the stored name is null or empty, both parameters are ignored and the
      // stored values stay.
      this.topicname = topicname;
      this.topicdesc = topicdesc;
    }

    // allow reload
    if (topicData () != null)
    {
      topicData ().activate ();
    }

    clearError ();


    // create and register pagepool
    if (ANpools.search (poolID) == null)
    {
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
      // The flag mirrors the result of readItems, and hasItems reports it.
      setitemListOK (false);
    }
    else
    {
      setitemListOK (true);
    }


    // The booklet list is read only in order mode, after the item list.
    if (isOrderMode ())
    {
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

    return (itemListOK ());

  } // hasItems



  //--------------------------------------------------------------------------------
  // refresh
  //--------------------------------------------------------------------------------
  private void startRefreshing ()
  {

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

    return (getDisplayMode () == 1 ||
            getDisplayMode () == 2);
            
  } // isSpecDispMode

  /**
   * Used to decide whether to view topic in solbevio mode.
   *
   * @return boolean Is topic in solbevio mode?
   */
  public boolean isSolbevioMode ()
  {

    return (getDisplayMode () == 1);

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

    if (sc == null)
    {
      // Returns an empty host name rather than null when no connection exists.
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

    ANtopicObject t = topic ();
    // Returns 0 when there is no topic or no active node.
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

    // Unlike getTopicHost, this needs a non-null server connection.
    return (sc.gibErklaerung ());

  } // getLastError

  /**
   * @return pagepool of topic
   */
  private ANpagePool getAssignedPool ()
  {

    String poolID = null;
    ANpagePool datapool = null;

    // Folder mode uses the active node's pool ID and falls back to the topic's own pool ID when no
    // node is active.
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

    // Null when no pool is registered under the ID; getDataPool then returns null without calling
    // assertExistence.
    datapool = ANpools.search (poolID);

    return (datapool);

  } // getAssignedPool

  /**
   * @return indicator for master page.
   */
  public boolean isMaster ()
  {

    // Without a selected topic this returns false even when the tree has an active node.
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

    // Without a selected topic this returns false even when the tree has an active node.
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

    if (ud == null)
    {
      debug ("isFlatplan: this.ud == null, returning false");
      return false;
    }


    if (isTreeFolderMode ())
    {
      debug ("isFlatplan: isTreeFolderMode ()...");
      // The folder tree is used even inside the flatplan editor, so this follows the folder tree's
      // active node rather than the flatplan tree's. Without an active node it falls back to the
      // selected topic.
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

    // Both ud and its JSP name must be non-null here.
    return (ud.getJspName ().equals ("flatplan.jsp"));

  } // inFlatplanEditor

  /**
   * @return indicator if topic has a property
   */
  public boolean hasProperty (int prop, ANtopicObject topObj)
  {

    // In folder mode topObj is ignored, and the result is false when the tree has no active node.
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

    String tn = topicname;
    // In folder mode the active node's name is used, so server requests made with getTopicName and
    // the ID from getTopicID address that node.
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

    return (ANtopicObject.constructUniqueID (getTopicName (), topicserver));

  } // getTopicID

  /**
   * Returns description of topic.
   *
   * @return topic description
   */
  public String getTopicDesc ()
  {

    String td = topicname;
    if (isTreeFolderMode ())
    {
      // In folder mode tree() is dereferenced without a check, so a tree must exist. An empty or
      // null description path falls back to the stored description.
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

    String tdn = topicname;

    if (isTreeFolderMode ())
    {
      // An ID not found in the tree is used unchanged as the display name; every result passes
      // through DirAcces.excludePath.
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
          ANtopicObject topobj = (ANtopicObject)tn.getUserObject ();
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

  private String dispModeDebugString (int dm)
  {

    switch (dm)
    {
      case 0:
        return ("0: PDF viewer");

      case 1:
        return ("1:Solbevio");

      case 2:
        return ("2: WebCheck viewer");

      case -1:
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

    if (itemlistview () == null || udb == null)
    {
      return;
    }

    // udb.getUser() is not checked, so a user record must exist whenever udb is set.
    itemlistview ().setAsText (udb.getUser ().getPageListNrOfLines ());

  } // setAsText

  /**
   * Sets topic list view as icons.
   */
  public void setAsIcon ()
  {

    if (itemlistview () == null || udb == null)
    {
      return;
    }

    // udb.getUser() is not checked, so a user record must exist whenever udb is set.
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

    // Any permission value other than 1 counts as display-only; udb and its user must be non-null.
    return (udb.getUser ().getPermissions () != 1);

  } // getDisplayOnly

  
} // ANtopic
