/*
 * Workflow topic: it reports type 1 and builds its HTML select entry through the inherited
 * toHtmlSelect, with the no-argument toHtml variants passing an empty value and the NoJS variants
 * turning JavaScript off.
 */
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

  //----- Topic type ----------------------------------------------------------

  @Override
  public int getTopicType() {
    // Type 1 tells workflows apart from orders (0) and tree folders (2).
    return 1;
  }

  //----- Html output ---------------------------------------------------------

  private String toHtml(String value, boolean useJavaScript)
  {
    // Only the select name and item class differ from the tree-folder version.
    return toHtmlSelect("selectworkflow", "workflow-item", value, useJavaScript);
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
