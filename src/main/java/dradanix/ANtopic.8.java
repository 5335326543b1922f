package dradanix;
import base.LanguageBundle;
import base.PageRange;
import java.util.Vector;
import lists.ANitemList;
import lists.ANnotes;
import lists.ANplantList;
import lists.ANtopicErrorList;
import objects.ANitemObject;
import objects.ANnewNodeObject;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

public class ANtopic
{
 /**
  * Starts at -1 and is passed as is to the plant list and topic error requests.
  */
 private int topictype = -1;

 private ANclient sc = null;
 private Userdata ud = null;

 private ANnewNodeObject newNodeObj = null;

 private ANplantList plantlist = null;
 private ANtopicErrorList topicerrorlist = null;

// =====================================================================
 
 /** loads flat plan, requesting its itemlist before if 'withItemlist' is set
  * returns object Flatplan, null if failed
 */
 public Flatplan loadFlatplan(String topicid, boolean withItemlist)
 {
  Flatplan fp = null;
  if( topicid==null || topicid.length() <= 0 )
  {
     error("loadFlatplan: 'topicid' is null or empty!");
     return null;
  }
  // The empty check runs on the unique form; only the plain id taken from it is used for the
  // request and in messages.
  topicid = ANtopicObject.getIdFromUniqueID(topicid);
  String lang = ud().lang();
  debug("loadFlatplan: loading flat plan with topicid "+topicid);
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
   // If the item list request fails, the plan is still requested, with a null item list.
   fp = sc.getFlatplan(topicid, itemlist, lang);
  }
  else
  {
   // Without a fresh request, the item list currently held is passed unchanged.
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
  return loadFlatplan( topicid, true );
 }
// ---------------------------------------------------------------------
 /** loads flat plan (with itemlist) into Topic if topic exists */
 public boolean loadFlatplanIntoTopic( String topicid )
 {
  // Returns false before any server request when there is no topic to receive the plan.
  if( topicData() == null )
  {
   return false;
  }
  // Always requests a fresh item list along with the plan.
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
  boolean okay = false;
  debug("removeFlatplan: deleting flat plan "+topicid);
  okay = sc.removeFlatplan(topicid);
  return okay;
 }
// ----------------------------------------------------------------------
 // assigns item 'srcval' to the flat plan slot with index 'dstval'
 public String assignToFlatplan(String srcval,String dstval)
 {
   String s="";
   debug("assignToFlatplan, scrval=" + srcval + ", dstval=" + dstval+"...");
   // Returns null for missing input, while a missing flat plan gives "". Callers can tell the two
   // apart.
   if(srcval==null || srcval.length()<=0 || dstval==null || dstval.length()<=0 ) return null;
   Flatplan fp = ud().getFlatplan();
   if(fp!=null)
   {
     ANitemObject item=null;
     if(itemlist()!=null) item = itemlist().searchId(srcval);
     // Integer.parseInt throws NumberFormatException if 'dstval' is not a decimal integer.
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
     // The refresh runs even when the item or the slot was not found, so the page always shows the
     // current plan.
     s=doRefreshForFlatplan("");
   }
   return(s);
 }

 /** Weist die Items (alle oder nur die selektierten) seitengenau den Flatplan-Slots zu */
 public boolean assignItemsToFlatplan(Flatplan fp,boolean onlyselected)
 {
   boolean aSlotAssigned = false;  // true, if could something be assigned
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
      // Only positive slot indices are assigned. A page whose slot has index 0 or less is skipped.
      if( index > 0 )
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

     // The selection is cleared for every selected item that was visited, even when no slot
     // matched, so a repeated call will not assign it again.
     if( onlyselected ) item.setUnselected();
    }
   }
  // The result only reports that both the item list and the plan were present, not whether any
  // slot was assigned.
  return(true);
 }
// ----------------------------------------------------------------------

 public String removeFromFlatplan(int slotnum)
 {
   String s="";
   debug("removeFromFlatplan, slotnum="+slotnum);
   Flatplan fp = ud().getFlatplan();
   if(fp!=null)
   {
     debug("removeFromFlatplan, flatplan fp is defined");
     fp.delAssignment(slotnum);
   }
   // The refresh runs even when there is no flat plan.
   s=doRefreshForFlatplan("");
   return(s);
 }

// --------------------------------------------------------------------------------------
 public String selectItemForFlatplan(int itemcount, int nodetype)
 {
  String answer = "";
  Flatplan fp = ud().getFlatplan();
  if( fp==null || itemcount < 0 )
  {
   debug("selectItemForFlatplan, fp==null or itemcount < 0 "+itemcount);
   answer = actualizeFlatplanMenuAtBottom();
   return answer;
  }
 // Slotlist order-Nr.
  debug("selectItemForFlatplan, Slotlist, itemcount="+itemcount+"nodetype="+nodetype);

  // Per the debug texts, nodetype 2 selects in the slot list and nodetype 1 selects in the page
  // pool. Any other value only refreshes the bottom menu.
  if(nodetype==2 && fp.hasIndex(itemcount ) )
  {
   debug("selectItemForFlatplan, 1. Slotlist, one selected?="+fp.selected());
   // An index the plan does not hold is ignored rather than selected.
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
  ud().transformColorsTest(sc);
 }

//---------------------------------------------------------------------
 public boolean setDisplayCorrection( double temperature, double greenPurple, double redHue, double redChroma, double greenHue, double greenChroma, double blueHue, double blueChroma )
 {
  return sc.setDisplayCorrection( temperature, greenPurple, redHue, redChroma, greenHue, greenChroma, blueHue, blueChroma );
 }

// ---------------------------------------------------------------------------

 public String getDisplayCorrectionImage(String destdir)
 {
  return sc.getDisplayCorrectionImage(destdir);
 } 

 /** returns the bubble help text for the newest note of the current node or topic */
 public String getNewestNoteBubbleHelp()
 {
  // With no user data, no selected topic or no notes, the generic balloon text is returned instead
  // of a note.
  if( ud == null ) return getMsg("balloon.notes");
  ANnotes notes = null; 
  // In tree folder mode, the notes of the actual node are used. If there is no actual node, the
  // notes of the selected topic are used instead.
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
  // Returns null when there is no user data, or when neither a node nor a topic supplies notes.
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
  // If no target node or topic exists, the notes are silently dropped.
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
  String answer = "";
  // Stores the notes first, so the HTML built next already shows them.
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
  // Returns null while there is no user data, even if a node object is held.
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
  Vector v = null;
  String[] splitted = null;
  if( value != null )
  {
   v = new Vector(5);
   // Examples: "abc" gives ["abc"], "" gives [""], "a,b" gives ["a","b"]. String.split drops
   // trailing empty strings, so "a,b," gives ["a","b"] and "," gives an empty vector.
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
  // A null array gives null. An empty array gives an empty vector.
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
  return new Vector(1);
 }
//---------------------------------------------------------------------
 // creating a vector holding one empty string, is not vis from outside
 private Vector createOneEmpty()
 {
  Vector v = new Vector(1);
  v.add("");
  return v;
 }
// ----------------------------------------------------------------------

 /** returns true, if items of folder described by 'obj' are being displayed in itemlist on HTML-page */
 private boolean displayingItemsOf( ANnewNodeObject obj )
 {
  if( ud == null ) return false;
  if( obj == null ) return false;
  obj.getParentNode();
  ANtopicObject sel = ud.getSelectedTopic();
  
  // The result depends only on whether a topic is selected.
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
  // Each part of the answer has the form "###<div id>:<inner HTML>". A trailing "###" is added
  // unless the answer already ends with '#', so the last part is always closed by a separator.
  if( ftpinherited )
  {
   ftps = createEmpty();
  }
  else
  {
   // An explicit empty array gives a vector holding one empty string, an inherited destination
   // gives an empty vector, and a null array gives null. These three cases must stay distinct.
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
  // A pending new-node object on the topic is updated in place. Otherwise a new one is built and
  // kept in 'newNodeObj'.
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
   // With no client, the parameters are not sent, but the tree is still redrawn.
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
  ANnewNodeObject obj = sc.getFolderParameters( createmode, sheetmode, topicid );
  return obj;
 }
// -------------------------------------------------------------------------------------

 // methods for print plant list
 
 public void setPrintPlantList( ANplantList plantlist )
 {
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
  // Passes the topic type held in this object, which starts as -1.
  ANplantList l = sc.getPrintPlantList( topicid, topictype );
  return l;
 }
//---------------------------------------------------------------------

 // methods for print plant list
 
 public String sendPrintPlantList( String topicname, ANplantList plantlist )
 {
  String answer = null;
  // The list is kept locally even when there is no client to send it to. This method always
  // returns null.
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
  // The error list uses the short language form, while the flat plan request passes ud().lang() as
  // is.
  String lang = LanguageBundle.getLangAsShort( ud.lang() );
  ANtopicErrorList l = sc.getTopicErrors( topicid, topictype, lang );
  return l;
 }
//---------------------------------------------------------------------

 public void setTopicErrorList( ANtopicErrorList topicerrorlist )
 {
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
  return ("topicname= "+getTopicName()+", ID="+getTopicID());
 }
// ---------------------------------------------------------------------------

}
