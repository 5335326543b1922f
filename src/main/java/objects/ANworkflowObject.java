package objects;

import dradanix.Userdata;

import java.io.Serializable;

/**
 * Topic object that represents a workflow (a folder of files).
 */
public class ANworkflowObject extends ANtopicObject implements Serializable {

  public ANworkflowObject(Userdata ud) {
    super(ud);
  }

  public ANworkflowObject(Userdata ud,
                          String serverName, String name, String desc,
                          int mode, String cc, String bcc,
                          boolean booklets, String companyName,
                          long deadlineTime, long firstTradeTime,
                          int count)
  {
    super(ud, serverName, name, desc, mode, cc, bcc, booklets, companyName,
      deadlineTime, firstTradeTime, count);
  }

  //----- Topic type ----------------------------------------------------------

  @Override
  public int getTopicType() {
    return 1;
  }

  //----- Html output ---------------------------------------------------------

  private String toHtml(String value, boolean useJavaScript)
  {
    String style = "";
    String statusColor = statusColor();
    String onclick     = "";

    if (useJavaScript) {
      onclick = " onclick=\"xmlhttp.sendActionTo('dradanix_home', 'selectworkflow:" + getUniqueID() + "')\"";
    }

    String value_for_INPUT = getDisplayID();

    if (value != null && !value.equals("")) {
      value_for_INPUT = value;
    }

    if (!statusColor.equals("")) {
      style = " style=\"background-color:" + statusColor + ";\" ";
    }

    if (useJavaScript) {
      return "  <A class=\"workflow-item\" "
        + style
        + " href=\"#selectworkflow:" + getUniqueID() + "\""
        + onclick
        + ">" + value_for_INPUT
        + "</A>";
    } else {
      return "  <INPUT class=\"workflow-item\" "
        + style
        + onclick + "\n"
        + "         name=\"selectworkflow" + ":" + getUniqueID() + "\"\n"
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

}
