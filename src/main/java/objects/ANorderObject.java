/*
 * Extends the topic object with order fields: a variant type, the name of its master order and a
 * number string. The type drives the bubble help, the one-letter type name and the icon name. The
 * HTML helpers turn the order into an anchor or a submit button whose link or name carries the
 * unique ID. Both public HTML variants pass through one private renderer that differs only in
 * whether JavaScript is used.
 */
package objects;

import dradanix.Userdata;

import java.io.Serializable;

/**
 * Topic object that represents an order (for printing).
 */
public class ANorderObject extends ANtopicObject implements Serializable {

   /** Type 0-2. 0: Standard or unknown */
  private int type = -1;
  /** Master order name (empty if type = 0) */
  private String masterName = null;
  /** Orderset identificator */
  private String number = "";

  
  /**
   * Leaves type at -1 and masterName null; the full constructor instead sets type to 0 and both
   * strings to empty.
   */
  public ANorderObject(Userdata ud) {
    super(ud);
  }
  
   public ANorderObject(Userdata ud,
                       String serverName, String name, String desc,
                       int mode, String cc, String bcc,
                       boolean booklets, String companyName,
                       boolean useJavaScript,
                       long deadlineTime, long firstTradeTime,
                       int count) 
    {
    super(ud, serverName, name, desc, mode, cc, bcc, booklets, companyName, 
      deadlineTime, firstTradeTime, count);
    type  = 0;
    masterName = "";
    number = "";
  }
  
  @Override
  public void setType(int type) {
    this.type = type;
  }
  
  /** Topic order-type: 0 means standard or unknown, 1 language variant, 2 imprinting variant. */
  @Override
  public int getType() {
    return type;
  }
  
  //----- (Additional) order attributes --------------------------------------
  
  @Override
  public String getBubbleHelp(String lang, int column) {
    // Master column: empty for standard orders, otherwise the master message.
    if (column == MASTERNMAME_COLUMN) {
      if (type <= 0) return "";
      return getMsg(lang, "master");
    } else
    if (column == SOLBEVIO_COLUMN) {
      // For display modes other than the three checked, the call falls through to the superclass.
      if (getDisplayMode() == SP_SOLBEVIO) return getMsg(lang, "solbevio");
      else
      if (getDisplayMode() == SP_WEBCHECKVIEWER) return getMsg(lang, "webcheckviewer");
      else
      if (getDisplayMode() == SP_PDFVIEWER) return getMsg(lang, "pdfviewer");
    } else 
    if (column == NAME_COLUMN || 
        column == DESC_COLUMN || 
        column == NUMBER_COLUMN || 
        column == SERVERNAME_COLUMN || 
        column == BOOKLET_COLUMN || 
        column == VARIANTTYPE_COLUMN) 
    {
      // Types 1 and 2 format their message with the master name; for example, type 1 with master M
      // yields languageVari filled with M. Types above 2 fall through to the superclass.
      if (type <= 0) {
        return getMsg(lang, "standard");        
      } else {
        Object[] obj = {getMasterName()};
        if (type == 1) {
          return getMsg(lang, "languageVari", obj);
        } else
        if (type == 2) {
          return getMsg(lang, "imprintingVari", obj);
        }
      }
    }
    return super.getBubbleHelp(lang, column);
  }
  
  @Override
  public String getTypeName() {
    // Types 0 and below, and any type above 2, give an empty string.
    if (type <= 0) return "";
    if (type == 1) {
      return "L";
    } else
    if (type == 2) {
      return "I";
    }
    return "";
  }

  @Override
  public String getTypeIconName() {
    if (type <= 0) return "";
    if (type == 1) {
      return "topic_edition_L.png";
    } else
    if (type == 2) {
      return "topic_edition_I.png";
    }
    return "";
  }
  
  @Override
  public void setMasterName(String masterName) {
    this.masterName = masterName;
  }
  
  @Override
  public String getMasterName() {
    return masterName;
  }

  
  @Override
  public void setNumber(String number) {
    this.number = number;
  }
  
  @Override
  public String getNumber() {
    return number;
  }
  
  
  //----- Topic type ----------------------------------------------------------
  
  @Override
  public int getTopicType() {
    return 0;
  }

  //----- Html output ---------------------------------------------------------

  private String toHtml(String value, boolean useJavaScript)
  {
    String style = "";
    String statusColor = statusColor();
    String onclick     = "";

    if (useJavaScript) {
      onclick = " onclick=\"xmlhttp.sendActionTo('dradanix_home', 'selectorder:" + getUniqueID() + "')\"";
    }

    // A non-empty value replaces the display ID as the shown text; null or "" keeps the ID.
    String value_for_INPUT = getDisplayID();
    
    if (value != null && !value.equals("")) {
      value_for_INPUT = value;
    }

    // The style attribute is added only when statusColor() returns non-empty text.
    if (!statusColor.equals("")) {
      style = " style=\"background-color:" + statusColor +";\" ";
    }

    if (useJavaScript) {                                                          
      // With JavaScript, the anchor both links to #selectorder:<id> and sends selectorder:<id> to
      // dradanix_home on click. Without it, a submit input named selectorder:<id> is used, and
      // onclick stays empty.
      return "  <A class=\"order-item\" "                                       
	+ style                                                               
	+ " href=\"#selectorder:" + getUniqueID() + "\""                      
	+ onclick                                                             
	+ ">" + value_for_INPUT                                               
	+ "</A>";                                                     
    } else {
      return "  <INPUT class=\"order-item\" "
	+ style
	+ onclick + "\n"
	+ "         name=\"selectorder" + ":" + getUniqueID() + "\"\n"
	+ "         value=\"" + value_for_INPUT + "\"\n"
	+ "         type=\"submit\"/>\n";
    } 
  }

  @Override
  public String toHtml(String value)
  {
    return toHtml(value, true);
  }

  @Override
  public String toHtml()
  {
    // An empty value makes the renderer fall back to the display ID.
    return toHtml("");
  }

  @Override
  public String toHtmlNoJS(String value)
  {
    return toHtml(value, false);
  }

  @Override
  public String toHtmlNoJS()
  {
    return toHtmlNoJS("");
  }

  @Override
  public String toHtml_booklet()
  {
    String style = "";
    String onMouseEvent = "";
    String disabled = "";

    // Orders without booklets get a disabled button.
    if (!getBooklets()) {
      disabled = " disabled=\"disabled\"\n";
    }

    String statusColor = statusColor();
    if (!statusColor.equals("")) {
      style = "style=\"background-color:" + statusColor +";\" ";
  }
    return "  <INPUT class=\"order-item-booklet-button\" "
      + style
      + onMouseEvent + "\n"
      + "         name=\"selectbooklet:" + getUniqueID() + "\"\n"
      + disabled
      + "         value=\"" + "Booklets" + "\"\n"
      + "         type=\"submit\"/>\n";
  }


}
