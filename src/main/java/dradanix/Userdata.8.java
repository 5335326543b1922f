package dradanix;
import base.ANencoding;
import base.DirAcces;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import lists.ANnotes;
import objects.ANnewNodeObject;
import objects.ANnoteObject;
import objects.ANtopicObject;
import tree.TreeNode;

public
class Userdata implements Serializable{

  SessionData sd=null;
  private ANtopic to= null;
  private String loginErrMsg="";
  private String flatplanID="";

  public String getHtml_searchfield() {
    if (displayAllLines()) {
      if (getJavaScriptEnabled()) {
        return get_searchfieldHTML(true, "goForIt()");
      }
      else return "";
    }
    else return get_searchfieldHTML(true, "");
  }

  public void clearLoginErrMsg(){
    loginErrMsg="";
  }

  public void setLoginErrMsg(String errmsg) {
    loginErrMsg=errmsg;
  }

  public String getHtml_login_err_msg() {
    return loginErrMsg;
  }

  public void setFlatplanId(String id) {
    flatplanID=id;
  }

  public String getFlatplanId() {
    return flatplanID;
  }

  public boolean orderAndWorkflowWithLayoutManager() {
    if (sd != null && sd.udb() != null
        && sd.udb().getUser().getListFormType() != 1)
      return false;
    if (withJavaScript() && to!=null &&
        (to.getTopicType()==0 ||
         to.getTopicType()==1))
      return true;
    else
      return false;
  }

  private boolean nameIsInValues(String name, Vector values) {
    if (values==null || values.size()<=0)
      return false;

    for (int i=0; i<values.size(); i++) {
      String value=(String)values.get(i);
      if (value!=null && value.equals(name))
        return true;
    }
    return false;
  }

  private boolean nameIsInArray(String name, String []values) {
    if (values==null || values.length<=0)
      return false;

    for (int i=0; i<values.length; i++) {
      String value=values[i];
      if (value!=null && value.equals(name))
        return true;
    }
    return false;
  }

  private boolean nameIsInString(String name, String values) {
    if (values==null || values.length()<=0)
      return false;

    String []splitted=values.split(",");
    return nameIsInArray(name, splitted);
  }

  private String emitNote(ANnoteObject no, boolean isFirst) {
    String s="";

    s=s+"<div id=\"note-userdate\">"+ANencoding.encodeString2HexHTMLCode(no.getUser())+"&nbsp;"+
         "("+no.getDateAsString(lang())+")";

    s=s+"</div>";
    s=s+ANencoding.encodeString2HexHTMLCode(no.getNote());

    return s;
  }

  public String getHtml_topicnotes() {
    StringBuffer buf = new StringBuffer();
    ANnotes notes=null;

    if (to!=null)
      notes=to.getNotes();
    if (notes != null) {
      buf.append("<table class=\"note-table\" cellspacing=\"5\" cellpadding=\"5\"><tbody>\n");
      buf.append("<tr>\n");
      buf.append("  <td id=\"note-title\" colspan=\"2\">\n");
      buf.append(ANencoding.encodeString2HexHTMLCode(notes.getTitle()));
      buf.append("  </td></tr>\n");

      boolean isFirst=true;
      for (ANnoteObject no=notes.getFirstNote(); no!=null; no=notes.getNextNote()) {
        buf.append("<tr>\n");
        if (isFirst)
          buf.append("  <td colspan=\"2\">\n");
        else
          buf.append("  <td id=\"note-inc\"></td>  <td>\n");

        buf.append(emitNote(no,isFirst));
        buf.append("  </td>\n");
        buf.append("</tr>\n");
        isFirst=false;
      }
      buf.append("</tbody></table>\n");
    }
    else {
      buf.append("Title:<br><textarea name=\"newtitle\" cols=\"40\" rows=\"1\"></textarea>\n");
    }

    buf.append("<div align=\"left\">");
    buf.append("<label for=\"newnote\">"+getMsgHtml(lang(), "html.newnote")+":</label><br>");
    buf.append("<textarea name=\"newnote\" cols=\"40\" rows=\"4\"></textarea>\n");
    buf.append("</div>\n");
    return buf.toString();
  }

  public String getTopicnotes_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"topicnotes\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_topicnotes_title\">"+
                getMsgHtml(lang(), "html.topicnotes")+"</div>\n");
    buf.append("<div class=\"bd\">\n");
    buf.append("<form action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"topicnotes\"/>\n");
    buf.append("<div id=\"anchor_for_topicnotes_content\">");
    buf.append(getHtml_topicnotes() +"\n");
    buf.append("</div>\n");
    buf.append("<br>");

    buf.append("</form>\n");
    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* topicnotes */
    return buf.toString();
  }

  public String getHtml_topicnotes_dialog() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-topicnotes\">\n");
    buf.append(getTopicnotes_innerHTML());
    buf.append("</div>\n"); /* container-topicnotes */
    return buf.toString();
  }

  private boolean isFlatplanNode(ANnewNodeObject obj) {

    if (obj == null) return false;
    String parentnodeid=obj.getParentNode();

    if ((getTopic()!=null) && getTopic().hasTree()) {
      TreeNode tn=getTopic().getTree().findNode(parentnodeid);
      if (tn != null && tn.getUserObject() != null)
        return ((ANtopicObject)tn.getUserObject()).isFlatplan() &&
              !((ANtopicObject)tn.getUserObject()).isFlatplanSheet() &&
              !((ANtopicObject)tn.getUserObject()).isFlatplanSheetSide();
      else
        return false;
    }
    else
      return false;
  }

  private String getHtml_newnode_parentname(ANnewNodeObject obj) {

    if (obj == null) return "";
    String parentnodeid=obj.getParentNode();

    if ((getTopic()!=null) && getTopic().hasTree()) {
      TreeNode tn=getTopic().getTree().findNode(parentnodeid);
      if (tn != null && tn.getUserObject() != null)
        return ANencoding.encodeString2HexHTMLCode(((ANtopicObject)tn.getUserObject()).getDesc());
      else
        return ANencoding.encodeString2HexHTMLCode(parentnodeid);
    }
    else
      return ANencoding.encodeString2HexHTMLCode(parentnodeid);
  }

  private String getHtml_newnodepagerange(ANnewNodeObject obj) {
    if (obj != null && obj.getPgRange() != null)
      return obj.getPgRange().asString();
    else return "";
  }

  private String getHtml_newnodepages(ANnewNodeObject obj) {
    if (obj != null && obj.getPgRange() != null)
      return ""+obj.getPgRange().pageNums();
    else return "";
  }

  private String getHtml_newnodeschemes(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String value = obj.getPgNumScheme();
    Vector range = obj.getPgNumSchemeRange();

    if (range != null && range.size() > 0) {
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=DirAcces.stripAnySuffix(DirAcces.excludePath((String)o1)).toLowerCase();
                            String s2=DirAcces.stripAnySuffix(DirAcces.excludePath((String)o2)).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });
      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        name = DirAcces.stripAnySuffix(DirAcces.excludePath(name));
        if (name != null && name.length() > 0) {
          String sel = "";
          if (name.equals(value))
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */
      s = "<option value=\"zeroscheme\">[" + getMsgHtml(lang(),"html.noscheme") + "]" + s;
      if (s.length() > 0)
        s = "  <select id=\"scheme\" name=\"scheme\" size=\"1\">\n" + s + "  </select>\n";
    }
    return s;
  }

  private String getHtml_newnodeftplist(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String onchange = "";
    Vector values = obj.getFTPdestination();
    Vector range = obj.getFTPdestinationRange();

    if (range != null && range.size() > 0) {
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=((String)o1).toLowerCase();
                            String s2=((String)o2).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });

      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        if (name != null && name.length() > 0) {
          String sel = "";
          if (nameIsInValues(name, values) == true)
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */

      if (s.length() > 0) {
        onchange =  " onchange=\"newnodes.selectchanged ('ftp[]', 'ftpnames')\"";
        s = "  <select id=\"ftp\" name=\"ftp[]\" size=\"4\" multiple=\"multiple\"" + onchange + ">\n" + s + "  </select>\n";
      }
    }
    return s;
  }

  private String getHtml_newnodeftpfield(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String v="";
    String readonly = "";

    Vector values = obj.getFTPdestination();
    for (int i=0; i< values.size(); i++) {
      if (v.length() > 0) v=v+",";
      v=v+(String)values.get(i);
    }
    readonly= " readonly=\"readonly\"";
    s = s + "<input type=\"text\" name=\"ftpnames\" size=\"15\" value=\"" + v + "\"" + readonly + "/>\n";
    return s;
  }

  private String getHtml_newnodeusergrouplist(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String onchange = "";
    Vector values = obj.getUsergroup();
    Vector range = obj.getUsergroupRange();

    if (range != null && range.size() > 0) {
      Collections.sort(range, new Comparator() {
                          public int compare(Object o1, Object o2) {
                            String s1=((String)o1).toLowerCase();
                            String s2=((String)o2).toLowerCase();
                            return s1.compareTo(s2);
                          }
                        });

      String name = "";
      for (int i = 0; i < range.size(); i++) {
        name = (String)range.get(i);
        if (name != null && name.length() > 0) {
          String sel = "";
          if (nameIsInValues(name, values) == true)
            sel = " selected=\"selected\"";
          s = s + "    <option value=\"" + name + "\"" + sel + ">" + name + "</option>\n";
        }
      } /* for */

      if (s.length() > 0) {
        onchange =  " onchange=\"newnodes.selectchanged('usergroup[]', 'usergroups')\"";

        s = "  <select id=\"usergroup\" name=\"usergroup[]\" size=\"4\" multiple=\"multiple\"" +
                onchange + ">\n" + s +
                "</select>\n";
      }
    }
    return s;
  }

  private String getHtml_newnodeusergroupfield(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String v="";

    Vector values = obj.getUsergroup();
    for (int i=0; i< values.size(); i++) {
      if (v.length() > 0) v=v+",";
      v=v+(String)values.get(i);
    }

    s = s + "<input type=\"text\" name=\"usergroups\" size=\"15\" value=\"" + v + "\"/>\n";
    return s;
  }

  private String getHtml_newnodeposition(ANnewNodeObject obj) {
    if (obj == null) return "";

    String s = "";
    String checked = " checked=\"checked\"";

    s = s + "<input type=\"radio\" name=\"position\" value=\"posbefore\"/>"+
                      getMsgHtml(lang(), "html.before")+"\n";
    s = s + "<input type=\"radio\" name=\"position\""+checked+" value=\"posbehind\"/>"+
                      getMsgHtml(lang(), "html.behind")+"\n";
    return s;
  }

  private String get_newnode(String lang) {
    if ((getTopic()==null) || (getTopic().getNewNode()==null))
      return "";

    StringBuffer buf = new StringBuffer();
    ANnewNodeObject obj = getTopic().getNewNode();

    if (obj == null) return "";

    boolean changemode = obj.changeMode();
    boolean sheetmode = obj.sheetMode();
    boolean flatplannode = isFlatplanNode(obj);
    String title="";

    String val = "createmode";

    if (obj != null && changemode) {
      if (sheetmode)
        val = "changesheetmode";
      else
        val = "changemode";
    } else {
      if (obj != null && sheetmode)
        val = "createsheetmode";
      else
        val = "createmode";
    }
    buf.append("<input type=\"hidden\" name=\"mode\" value=\"" + val + "\"/>\n");
    buf.append("<input type=\"hidden\" name=\"fromparent\" value=\"false\"/>\n");
    buf.append("<table class=\"dialog-table\" cellspacing=\"5\" cellpadding=\"5\">\n");

    if (changemode || (sheetmode && !flatplannode)) {
    }
    else {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode)
        buf.append("  <label>"+getMsgHtml(lang(),"html.flatorsheet")+":</label>");
      else
        buf.append("  <label>"+getMsgHtml(lang(),"html.parentnode")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append(getHtml_newnode_parentname(obj));
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (obj.getDispnameEnabled() || changemode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      if (sheetmode) {
        if (!changemode)
          title=" title=\""+getMsgHtml(lang(),"html.dirname_info1")+"\"";
        buf.append("  <label for=\"dirname\">"+getMsgHtml(lang(),"html.sheetname")+":</label>");
      }
      else
        buf.append("  <label for=\"dirname\">"+getMsgHtml(lang(),"html.dirname")+":</label>");

      buf.append("</td>\n");
      buf.append("<td align=\"left\" "+title+">\n");
      String value="";
      if (changemode && obj.getDispname() != null && obj.getDispname().length() > 0) {
        value=" value=\""+obj.getDispname()+"\"";
      }
      buf.append("  <input id=\"dirname\" type=\"textbox\" name=\"dirname\"" + value + " />\n");
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (obj.getPgNumSchemeEnabled() && !sheetmode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"scheme\">"+getMsgHtml(lang(),"html.scheme")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append(getHtml_newnodeschemes(obj));
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (obj.getPgRangeEnabled()) {
      String readonly = "";
      buf.append("<tr>\n");
      if (sheetmode && !changemode) {

        buf.append("<td align=\"left\" nowrap=\"nowrap\""+title+">\n");
        buf.append("  <label for=\"pagerange\">"+getMsgHtml(lang(),"html.pages")+":</label>");
        buf.append("</td>\n");
        title=" title=\""+getMsgHtml(lang(),"html.pages_info4")+"\"";
        buf.append("<td align=\"left\""+title+" nowrap=\"nowrap\">\n");
        buf.append("  <input name=\"pages\" type=\"text\" size=\"4\""+title);
        buf.append("   value=\""+getHtml_newnodepages(obj)+"\"/>\n");
        buf.append("</td>\n");
      }
      else {
        if (sheetmode) readonly=" readonly=\"readonly\"";
        else
          title=" title=\""+getMsgHtml(lang(),"html.pages_info2")+"\"";

        buf.append("<td align=\"left\" nowrap=\"nowrap\""+title+">\n");
        buf.append("  <label for=\"pagerange\">"+getMsgHtml(lang(),"html.pagerange")+":</label>");
        buf.append("</td>\n");
        buf.append("<td align=\"left\""+title+" nowrap=\"nowrap\">\n");
        if (!sheetmode)
          title=" title=\""+getMsgHtml(lang(),"html.pages_info3")+"\"";
        buf.append("  <input id=\"pagerange\" name=\"pagerange\" type=\"text\" size=\"15\""+title);
        buf.append("   value=\""+getHtml_newnodepagerange(obj)+"\""+readonly+"/>\n");
        buf.append(getMsgHtml(lang(),"html.pages")+":");
        title=" title=\""+getMsgHtml(lang(),"html.pages_info4")+"\"";
        buf.append("  <input name=\"pages\" type=\"text\" size=\"4\""+title);
        buf.append("   value=\""+getHtml_newnodepages(obj)+"\"/>\n");
        buf.append("</td>\n");
      }
      buf.append("</tr>\n");
    }

    if (!sheetmode && obj.getFTPdestinationEnabled()) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"ftp\">"+getMsgHtml(lang(),"html.ftp")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append(getHtml_newnodeftpfield(obj));
      buf.append("</td><td>\n");
      buf.append("<input type=\"button\" value=\""+
          getMsgHtml(lang(),"html.select")+"\""+
          " onclick=\"xmlhttp.buttonPressed('selectprintplant')\"/>\n"
      );
      buf.append("</td></tr></table>\n");
      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (!sheetmode && obj.getUsergroupEnabled()) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"usergroup\">"+getMsgHtml(lang(),"html.visiblefor")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");
      buf.append ("<table class=\"dialog-table\"><tr><td>\n");
      buf.append(getHtml_newnodeusergroupfield(obj));
      buf.append("</td><td>\n");
      buf.append(getHtml_newnodeusergrouplist(obj));
      buf.append("</td><td>\n");
      buf.append("</td></tr></table>\n");

      buf.append("</td>\n");
      buf.append("</tr>\n");
    }

    if (sheetmode && !changemode) {
      buf.append("<tr>\n");
      buf.append("<td align=\"left\" nowrap=\"nowrap\">\n");
      buf.append("  <label for=\"scheme\">"+getMsgHtml(lang(),"html.position")+":</label>");
      buf.append("</td>\n");
      buf.append("<td align=\"left\">\n");

      if (flatplannode) {
        buf.append(getMsgHtml(lang(),"html.behind"));
      }
      else {
        buf.append(getHtml_newnodeposition(obj));
      }

      if (flatplannode) {
        buf.append("&nbsp;"+ getMsgHtml(lang(),"html.lastsheet"));
      }
      else {
        buf.append("&nbsp;"+ getMsgHtml(lang(),"html.sheet")+ "&nbsp;" +
                      getHtml_newnode_parentname(obj));
      }

      buf.append("</td>\n");
          buf.append("</tr>\n");
    }

    buf.append("</table>\n");
    return buf.toString();
  }

  public String getHtml_newnode() {
    return get_newnode(lang());
  }

  public String getNewnode_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"newnode\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_newnode_title\">"+
                            getMsgHtml(lang(),"html.createnewdir")+"</div>\n");
    buf.append("<div class=\"bd\">\n");

    buf.append("<form name=\"newnode\" action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"newnode\"/>\n");
    buf.append("<div id=\"anchor_for_newnode_content\">");
    buf.append(getHtml_newnode() +"\n");
    buf.append("</div>\n");
    buf.append("</form>\n");

    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* newnode */
    return buf.toString();
  }

  public String getHtml_newnode_dialog() {
    StringBuffer buf = new StringBuffer();

    if (to.getTopicType() != 2) return "";

    buf.append("<div id=\"container-newnode\">\n");
    buf.append(getNewnode_innerHTML());
    buf.append("</div>\n"); /* container-newnode */
    return buf.toString();
  }

  public String getTopicsettings_innerHTML() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"topicsettings\" class=\"yui-pe-content\">\n");
    buf.append("<div class=\"hd\" id=\"anchor_for_topicsettings_title\">"+
                getMsgHtml(lang(), "html.topicsettings")+"</div>\n");
    buf.append("<div class=\"bd\">\n");
    buf.append("<form action=\"dialog\" method=\"post\">\n");
    buf.append("<input type=\"hidden\" name=\"action\" value=\"topicsettings\"/>\n");
    buf.append("<div id=\"anchor_for_topicsettings_content\">");
    buf.append(getHtml_topicsettings() +"\n");
    buf.append("</div>\n");

    buf.append("<br>\n");

    buf.append("</form>\n");
    buf.append("</div>\n"); /* bd */

    buf.append("</div>\n"); /* topicsettings */
    return buf.toString();
  }

  public String getHtml_topicsettings_dialog() {
    StringBuffer buf = new StringBuffer();
    buf.append("<div id=\"container-topicsettings\">\n");
    buf.append(getTopicsettings_innerHTML());
    buf.append("</div>\n"); /* container-topicsettings */
    return buf.toString();
  }

}
