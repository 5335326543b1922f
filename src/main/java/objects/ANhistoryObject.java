/*
 * Holds one entry of a history list in one of two forms and renders it as HTML table cells. The
 * five-argument constructor builds an action record (user, action code, success flag), and the
 * four-argument one builds a message record (kind, item name, text). version2() tells the two
 * apart from the stored fields, and toHtml picks the matching renderer. Texts come from
 * LanguageBundle, while the ANtopic passed to toHtml supplies the language and, for action records
 * in order mode, the item lookup. Dates drive after() and before(), and a selection flag is kept
 * for callers.
 */
package objects;

import dradanix.ANtopic;

import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Date;

public class ANhistoryObject implements Serializable {

  private static final String sectionN = "ANhistoryObject";

  /**
   * Entry kinds for message records; of these, only ENTRY_ERROR is tested here, to colour the
   * message cell red.
   */
  private static final int ENTRY_UNKNOWN = 0;
  private static final int ENTRY_STATUSCHANGE = 1;
  private static final int ENTRY_UPLOAD = 2;
  private static final int ENTRY_ACTION = 3;
  private static final int ENTRY_ERROR = 4;
  private static final int ENTRY_NEWITEMVERSION = 5;
  
  private Date date = null;
  private String name = null;
  private String username = null;
  /**
   * Action code of action records; it stays -1 in message records.
   */
  private int action = -1;
  private boolean successful = false;
  /** Only V2 */  
  private int kind = -1;
  /** Only V2 */
  private String mess = null;
  
  private boolean selected = false;

  // =========== V1 ==============================

  public ANhistoryObject(
    Date date,
    String username,
    String name,
    int action,
    boolean successful)
  {
    // Clearing kind and mess keeps version2() false only while username is non-null; a null
    // username still makes this record count as a message record.
    this.date = date;
    this.username = username;
    this.name = name;
    this.action = action;
    this.successful = successful;
    this.selected = false;
    this.kind = -1;
    this.mess = null;
  }

  // =========== V2 ==============================

  public ANhistoryObject(int kind, Date date, String itemname, String mess) {
    // Leaves action at -1 and successful false; those fields are read only by the action renderer.
    this.username = null;
    this.kind = kind;
    this.date = date;
    this.name = itemname;
    this.mess = mess;
  }
    

  // ================ Functional methods =========

  public boolean version2() {
    // A record counts as a message record when it has message text or no user; for example, an
    // action record built with a null username is rendered by toHtml_V2.
    return (mess != null || username == null);
  }
  
  /** Return message strings of this section from the language bundle. */
  private String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /** Return message strings of the given section from the language bundle. */
  private String getMsg(String lang, String section, String msgID)
  {
    return LanguageBundle.getMsg(lang, section, msgID);
  }


  public void setSelected() {
    selected = true;
  }
  
  public void setUnselected() {
    selected = false;
  }
  
  public boolean getSelected() {
    return selected;
  }
  

  /** V1: Summary name from the action data. V2: Explicit itemname. */
  public String getName() {
    return name;
  }

  public String getNameWithoutVersion() {
    String nm = "";
    // Strips the suffix first and then replaces every "_#" with "_}"; the lastIndexOf test only
    // skips the replace when no "_#" occurs.
    nm = DirAcces.stripAnySuffix(name);
    if (nm.lastIndexOf("_#") > -1) {
      nm = nm.replace("_#", "_}");
    }
    return nm;
  }

  public int getKind() {
    return kind;
  }


  public Date getDate() {
    return date;
  }

  public boolean after(ANhistoryObject obj)
  {
    // obj must be non-null. When either date is missing, the answer is true here and false in
    // before(), so an undated comparison ranks this entry as the later one.
    if (date!=null && obj.date!=null)
    {
      return this.date.after(obj.date);
    }
    else
    {
      return true;
    }
  }

  public boolean before(ANhistoryObject obj)
  {
    if (date!=null && obj.date!=null)
    {
      return this.date.before(obj.date);
    }
    else
    {
      return false;
    }
  }


  public String getDateTime(String lang) {
    return LanguageBundle.getDateTime(lang, date);
  }

  public String getUsername() {
    return username;
  }

  public int getAction() {
    return action;
  }


  public String getActionName(String lang, int act) {
    String msgId = "unknownAct";
    switch (act) {
      // Maps action code 3 to upload, 1 to passed and 2 to refused; any other code, including the
      // -1 of message records, gives the unknown text.
      case 3:
        msgId = "uploadAct";
        break;
      case 1:
        msgId = "passedAct";
        break;
      case 2:
        msgId = "refusedAct";
        break;
      default:
        msgId = "unknownAct";
    }
    return getMsg(lang, msgId);
  }

  public String getActionName(String lang) {
    return getActionName(lang, action);
  }
  
  public String getErrorPrefix(String lang) {
    if (successful) return "";
    // Failed entries get the msg.error text, looked up with an empty section name and followed by
    // ": ".
    return getMsg(lang, "", "msg.error") + ": ";
  }


  /** Status color of the entry; currently always empty. */
  public String statusColor() {
    String color = "rgb(255, 255, 255)";  // white
    return "";
  }


  private String displayname() {
    // Uses the default language (null) for the date; this text also serves as balloon help and as
    // the start of toString.
    return name + "  [" + username + ", " + getDateTime(null) + "]";
  }

  private static String escapeHtml(String text) {
    // Null becomes the literal text "null"; otherwise the five HTML-special characters are
    // replaced by entities and every other character is copied.
    if (text == null) return "null";
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private String balloonHelp() {
    return displayname();
  }

  
  /**
   * HTML cell of the history entry.
   * Version 1: Without column declarations.
   */
  private String toHtml_V1(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn) {    
    String s = "";
    String lang = to.ud().lang();
    String dispname = name;
    // passed (1) or refused (2) in order mode: show page and one-up number instead of the name
    if (to.isOrderMode() && (action == 1 || action == 2)) {
      ANitemObject io = to.searchId(name);
      if (io != null) {
        // Example: item number 4 with a one-up count of 2 shows as the page text with " 4", then
        // ", ", the nutzen text and " 2"; a count of 1 omits the second part. If no item matches
        // the name, the raw name stays.
        dispname = getMsg(lang, "ANitemListView", "html.page") + " " + io.getNumber();
        if (io.getOneupNum() > 1) dispname += ", " + getMsg(lang, "ANitemListView", "html.nutzen") + " " + io.getOneupNum();
      }
    }
    s += "  <TD>\n"; 
   // Only the user and the shown name are escaped; failed entries are wrapped in red, with the
   // error prefix placed before the date.
   if (successful) {
      s += getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy") +
                      " " + escapeHtml(username) + " <-- " + escapeHtml(dispname);
    } else {
      s += "<font color=\"red\">" + getErrorPrefix(lang) + getDateTime(lang) + ": [" + getActionName(lang) + "] " + getMsg(lang, "actionBy") +
                      " " + escapeHtml(username) + " <-- " + escapeHtml(dispname) + "</font>";
    }
    s += "  </TD>\n";
    return s;
  }


  /**
   * HTML cells of the history entry.
   * Version 2: With column declarations.
   */
  private String toHtml_V2(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn) {    
    String s = "";
    String lang = to.ud().lang();
    // Each flag adds one cell, with widths of 10%, 10% and 80%; with all flags false the result is
    // empty.
    if (dateColumn) {
      s += "<TD class=\"history-cell-nowrap\" width=\"10%\">"
         + getDateTime(lang) + "</TD>";
    }
    if (nameColumn) {
      s += "<TD class=\"history-cell-nowrap\" width=\"10%\">"
         + escapeHtml(name) + "</TD>";
    }
    if (messColumn) {
      s += "<TD class=\"history-cell\" width=\"80%\">";
      // Only error entries are shown in red; a null message prints as "null".
      if (kind == ENTRY_ERROR) {
        s += "<font color=\"red\">" + escapeHtml(mess) + "</font>";
      } else {
        s += escapeHtml(mess);
      }
      s += "</TD>\n";
    }
    return s;
  }

  
  public String toHtml(ANtopic to, boolean dateColumn, boolean nameColumn, boolean messColumn) {
    if (version2()) {
      return toHtml_V2(to, dateColumn, nameColumn, messColumn);
    } else {
      return toHtml_V1(to, dateColumn, nameColumn, messColumn);
    }
  }
  
  @Override
  public String toString() {
    return displayname() + ": " + getDateTime(null);
  }

}
