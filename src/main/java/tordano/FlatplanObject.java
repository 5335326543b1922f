/*
 * Represents one page slot of a flatplan: its position (index, sheet index, sheet side), its page
 * content type, its pagina label and an optional assigned item, and renders the slot as an HTML
 * table fragment. The id is always "slot" plus the index, and the constructor and setIndex both
 * regenerate it. delAssignment does not clear the item reference; it invalidates the item.
 * getAssignment, hasAssignment, hasFlatplanOkayStatus and toHtml therefore treat an invalidated
 * item as absent, while select, selected, isItem, selectItem and toString still act on the stored
 * reference. A slot whose item has the okay status counts as locked, and toHtml then dims it.
 */
package tordano;

import dradanix.ANpageContent;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import lists.ANitemList;

import objects.ANitemObject;

import viewer.ANitemListView;

//=========================================
public class FlatplanObject implements Serializable {
//=========================================

  private static final String sectionN = "FlatplanObject";

  /**
   * Sheet side codes stored in sheetside, which starts as UNKNOWN_SIDE; setSheetSide does not
   * check its argument against these values.
   */
  public static final int UNKNOWN_SIDE = 0;
  public static final int FACE_SIDE    = 1;
  public static final int BACK_SIDE    = 2;

  /**
   * strippedId removes this prefix by its length, so genId and strippedId stay in step as long as
   * both use this constant.
   */
  private static final String ID_PRECODE = "slot";

  private String id = null;
  private int index = -1;
  private int sheetindex = -1;
  private int sheetside = UNKNOWN_SIDE;
  private boolean isPassedDown = false;
  private ANpageContent pagecontenttype = null;
  private String pagina = "";
  private String displayname = null;

  /**
   * Kept apart from assignedItem: hasAssignment falls back on topicname only when no item
   * reference is held, and toHtml joins both into the icon title.
   */
  private String topicname = null;
  private String itemname = null;

  private ANitemObject assignedItem = null;


  //---------------------------------------
  private void debug(String str) {
  //---------------------------------------
    ANlogger.debug("FlatplanObject: "+str);
  }

  //---------------------------------------
  private static String getMsg(String lang, String msgID) {
  //---------------------------------------
     return LanguageBundle.getMsg(lang, "FlatplanObject", msgID);
  }

  //---------------------------------------
  private static String escapeHtml(String str) {
  //---------------------------------------
    if (str==null)
      return null;
    // Replaces the five HTML-special characters with entities and copies every other character
    // unchanged, so "a<b" becomes "a&lt;b"; a null input returns null.
    StringBuilder sb=new StringBuilder(str.length());
    for (int i=0; i<str.length(); i++) {
      char c=str.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  //---------------------------------------
  public FlatplanObject(int index) {
  //---------------------------------------
    this.id=genId(index);
    // The id is derived from the index before the index is stored, so getId, getDDslot_Id and
    // getIndex agree from construction on.
    this.index=index;
    this.displayname=null;
    assignedItem=null;
  }

  private String genId(int index) {
    return ID_PRECODE+index;
  }

  public String getId() {
    return id;
  }

  /**
   * Cuts the prefix from the id, so "slot12" gives "12"; a null or empty id gives "".
   */
  private String strippedId() {
    if ((id!=null) && (id.length()>0))
      return id.substring(ID_PRECODE.length());
    return "";
  }

    //---------------------------------------
    public String getFlatplanItemsId(boolean fullQualName) {
    //---------------------------------------
      if (fullQualName && (sheetindex>-1))
         return sheetindex+"/"+strippedId();
      // Adds the sheet index only when it was set (it starts at -1): with sheetindex 3 and id
      // "slot12" a full name is "3/12", and without a sheet it is just "12".
      return strippedId();
    }

    //---------------------------------------
    public String getDDslot_Id() {
    //---------------------------------------
      return "DDslot_"+index;
    }

    //---------------------------------------
    public void setIndex(int index) {
    //---------------------------------------
      this.index=index;
      // Regenerating the id keeps getId consistent with getDDslot_Id, which is built from the
      // index directly.
      this.id=genId(index);
    }

    //---------------------------------------
    public int getIndex() {
    //---------------------------------------
      return index;
    }

    //---------------------------------------
    public void setSheetIndex(int sheetindex) {
    //---------------------------------------
      this.sheetindex=sheetindex;
    }

    //---------------------------------------
    public int getSheetIndex() {
    //---------------------------------------
      return this.sheetindex;
    }

    //---------------------------------------
    public void setSheetSide(int sheetside) {
    //---------------------------------------
      this.sheetside=sheetside;
    }

    //---------------------------------------
    public int getSheetSide() {
    //---------------------------------------
      return this.sheetside;
    }

    //---------------------------------------
    public void setIsPassedDown(boolean on) {
    //---------------------------------------
      this.isPassedDown=on;
    }

    //---------------------------------------
    public boolean getIsPassedDown() {
    //---------------------------------------
      return this.isPassedDown;
    }
    //---------------------------------------
    public void setPageContentType(ANpageContent pagecontenttype) {
    //---------------------------------------
      this.pagecontenttype=pagecontenttype;
    }

    //---------------------------------------
    public ANpageContent getPageContentType() {
    //---------------------------------------
      return pagecontenttype;
    }

    //---------------------------------------
    public boolean getPageContentTypeValid() {
    //---------------------------------------
      return (pagecontenttype!=null) && (pagecontenttype.getValue()>0);
    }

    //---------------------------------------
    public String pageContentColor() {
    //---------------------------------------
      if (pagecontenttype==null)
        return "rgb(255, 255, 255)";
      // A slot without a content type is drawn white, the same colour toHtml uses for an empty
      // slot.
      return pagecontenttype.getDispColor();
    }

    //---------------------------------------
    public void setPagina(String pagina) {
    //---------------------------------------
      this.pagina=pagina;
    }

    //---------------------------------------
    public String getPagina() {
    //---------------------------------------
      return this.pagina;
    }

    //---------------------------------------
    public void setDisplayName(String displayname) {
    //---------------------------------------
      this.displayname=displayname;
    }

    //---------------------------------------
    public String getDisplayName(String lang) {
    //---------------------------------------
      if ((this.displayname!=null) && (this.displayname.length()>0))
        return this.displayname;
      // After an explicit non-empty name, the content type's own display name is tried, then a
      // label chosen by type value (1 story, 2 advertising); with no type and pagina "7" the
      // result is "page 7: unknown content".
      String displayname=null;
      if (pagecontenttype!=null) {
        displayname=this.pagecontenttype.getDispName(lang);
      }
      if ((displayname!=null) && (displayname.length()>0))
        return displayname;
      if ((pagecontenttype!=null) && (pagecontenttype.getValue()==1))
        return "story page "+pagina;
      if ((pagecontenttype!=null) && (pagecontenttype.getValue()==2))
        return "advertising page "+pagina;
      return "page "+pagina+": unknown content";
    }

    //---------------------------------------
    public void setAssignment(ANitemObject obj) {
    //---------------------------------------
      this.assignedItem=obj;
    }

    //---------------------------------------
    public ANitemObject getAssignment() {
    //---------------------------------------
      // a removed page (invalidated by delAssignment) is no longer the slot's page
      if ((assignedItem!=null) && assignedItem.wasInvalidaded())
        return null;
      // Returns null both when nothing was assigned and when delAssignment has invalidated the
      // stored item.
      return this.assignedItem;
    }

    //---------------------------------------
    public boolean hasAssignment() {
    //---------------------------------------
      if (assignedItem!=null)
        return !assignedItem.wasInvalidaded();

      // Without an item reference a topic name alone counts as an assignment; with one, only a
      // still-valid item counts, even if a topic name is set.
      return (topicname!=null);
    }

    //---------------------------------------
    public void setTopicname(String topicname) {
    //---------------------------------------
      this.topicname=topicname;
    }

    //---------------------------------------
    public String getTopicname() {
    //---------------------------------------
      return this.topicname;
    }

    //---------------------------------------
    public void setItemname(String itemname) {
    //---------------------------------------
      this.itemname=itemname;
    }

    //---------------------------------------
    public String getItemname() {
    //---------------------------------------
      return this.itemname;
    }

    //---------------------------------------
    public void delAssignment() {
    //---------------------------------------
      if (assignedItem!=null)
        assignedItem.invalidade();
      // The item reference is kept but invalidated, so hasAssignment turns false and getAssignment
      // gives null.
      select(false);
    }

    //---------------------------------------
    public void select(boolean on) {
    //---------------------------------------
      if (assignedItem!=null) {
        // Does nothing without an item reference, but does act on an invalidated item, since it
        // tests the field and not getAssignment.
        if (on)
          assignedItem.setSelected();
        else
          assignedItem.setUnselected();
      }
    }

    //---------------------------------------
    public boolean selected() {
    //---------------------------------------
      if (assignedItem!=null)
        return assignedItem.getSelected();
      // Without an item reference a slot is never selected.
      return false;
    }


     //---------------------------------------
     public boolean isItem(int itemcount) {
     //---------------------------------------
       return
            (assignedItem!=null) &&
            (itemcount>-1) &&
            (assignedItem.getCount()==itemcount);
     }


    //---------------------------------------
    public void selectItem(int itemcount) {
    //---------------------------------------
      if (assignedItem==null)
        return;
      // A negative itemcount matches whatever item is held; a match toggles selection, so a
      // selected item with count 5 and itemcount 5 becomes unselected, and the item is then
      // flagged as modified by selection.
      if ((itemcount<0) || (assignedItem.getCount()==itemcount)) {
        debug("selectItem, count "+itemcount+" found");
        if (!assignedItem.getSelected())
          assignedItem.setSelected();
        else
          assignedItem.setUnselected();
        assignedItem.setModified(ANitemObject.MOD_SELECTION);
      }
    }


    //---------------------------------------
    public boolean hasFlatplanOkayStatus() {
    //---------------------------------------
      if (getAssignment()==null)
        return false;
      // Goes through getAssignment, so an invalidated item never reports the okay status;
      // slotIsLocked relies on this answer.
      return (getAssignment().getStatusValue()==ANitemList.STRUCT_OKAY_STATUS);
    }


    //---------------------------------------
    public boolean slotIsLocked() {
    //---------------------------------------
       return hasFlatplanOkayStatus();
    }



    //---------------------------------------
    public String toHtml(String lang) {
      // Builds the slot as a three-row table: a colour band, the drop-target div with the item
      // icon or an empty image, and a second colour band.
      String classStr="";
      String imagename="";
      String mycolor="";
      String mytitle="";
      String slotlocked="";
      String s="";

      // Using getAssignment makes a slot with an invalidated item render exactly like an empty
      // one.
      ANitemObject obj=getAssignment();
      if (obj!=null) {
        mycolor=pageContentColor();
        // A tooltip is added for any type value of 0 or more, which is wider than
        // getPageContentTypeValid, which needs a value above 0.
        if ((getPageContentType()!=null) && (getPageContentType().getValue()>=0)) {
          mytitle="title=\""+escapeHtml(getPageContentType().getBubbleHelp(lang))+"\"";
        }
        // The attribute text stored here doubles as the locked flag: a non-empty slotlocked drives
        // the dimming wrapper, the div attribute and the flag passed to the icon emitter.
        if (hasFlatplanOkayStatus()) {
          slotlocked=" slotlocked=\"slotlocked\"";
        }
      } else {
        // An empty slot gets white bands, no tooltip and is never marked locked.
        mycolor="rgb(255, 255, 255)";
        slotlocked="";
      }

      // The opening DIV here and the closing one below test the same slotlocked value, so the tags
      // stay balanced.
      if (slotlocked.length()>0) {
        s+="<DIV style=\"opacity: 0.4;\">\n";
      }

      // Top colour band showing the page content type colour, with the type tooltip if one was
      // set.
      s+="<TABLE class=\"tordano-icon-table-frame\"><TBODY>";

      s+="<TR style=\"\">\n";
      s+="  <TD height=6px "+mytitle+" style=\"background-color: "+mycolor+"\">\n";
      s+="  </TD>\n";
      s+="</TR>\n";

      s+="<TR>";
      s+="<TD>";
      // +++++ The slot target: virtual location of a destination for a story
      s+="<div id=\""+getDDslot_Id()+"\" class=\"target\""+slotlocked+">\n";

      if (obj!=null) {
        // Built from the stored names, so unset names appear as "null" in the title.
        String titlestr=""+topicname+"/"+itemname;
        // The locked state is passed in negated form, true only when slotlocked is empty; the slot
        // itself is handed over together with its index and isPassedDown.
        s+=ANitemListView.emitIconElement_flatplan_Slot(
                                  this,
                                  titlestr,
                                  lang,
                                  true,
                                  (slotlocked.length()<=0),
                                  index,
                                  false,
                                  true,
                                  true,
                                  -1,
                                  -1,
                                  isPassedDown);
      } else {
        // Empty slots show a placeholder image whose alt text is the escaped pagina.
        classStr="class=\"slot-emptyimg\" ";
        imagename="empty_image.png";
        s+="<img "+classStr;
        s+=" src=\""+imagename+"\"";
        s+=" alt=\""+escapeHtml(getPagina())+"\"";
        s+="/>\n";
      }
      s+="</div>\n"; // slot

      s+="</TD>";
      s+="</TR>";
      // Bottom colour band, repeated from the top band with the same tooltip and colour.
      s+="<TR style=\"\">\n";
      s+="  <TD height=6px "+mytitle+" style=\"background-color: "+mycolor+"\">\n";
      s+="  </TD>\n";
      s+="</TR>\n";
      s+="</TBODY></TABLE>";

      if (slotlocked.length()>0) {
        s+="</DIV>\n";
      }

      return s;
    }

    //---------------------------------------
    @Override
    public String toString() {
    //---------------------------------------
       String itemid="";
       // The item id stays empty without an item reference; hasAssi reports the raw reference, so
       // an invalidated item still shows T here.
       if (assignedItem!=null)
         itemid=assignedItem.getId();
       String s="index="+index+", id="+id+
                ", pagina="+pagina+
                ", topicname="+topicname+
                ", itemname="+itemname+
                ", itemid="+itemid+
                ", hasAssi[T,F]="+(assignedItem!=null);
       return s;
    }

}
