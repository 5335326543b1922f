package objects;

import dradanix.ANtopicData;
import dradanix.Userdata;

import java.io.Serializable;

/**
 * Topic object that represents a folder of a folder tree (topic type 2). The nodes of a tree.ANtree
 * carry one each; the root of a tree is an ANrootFolderObject.
 */
public class ANtreeFolderObject extends ANtopicObject implements Serializable {

  /** Session the folder was read in. */
  private String sessionID = null;
  /** User the folder was read for. */
  private String userID = null;
  /** The ANserver sends the subfolders of a tree on request (GET_SUBTOPICLIST). */
  private boolean withSeparateSubTreeRQs = false;


  public ANtreeFolderObject(Userdata ud) {
    super(ud);
  }

  public ANtreeFolderObject(Userdata ud,
                            String serverName, String name, String desc,
                            int mode, String cc, String bcc,
                            boolean booklets, String companyName,
                            long deadlineTime, long firstTradeTime,
                            int count)
  {
    super(ud, serverName, name, desc, mode, cc, bcc, booklets, companyName,
      deadlineTime, firstTradeTime, count);
  }

  @Override
  public void setSessionID(String sessionID) {
    this.sessionID = sessionID;
  }

  @Override
  public void setUserID(String userID) {
    this.userID = userID;
  }

  @Override
  public void setWithSeparateSubTreeRQs(boolean withSeparateSubTreeRQs) {
    this.withSeparateSubTreeRQs = withSeparateSubTreeRQs;
  }

  /** Page pool of the folder, kept in its item data; null while it has none. */
  @Override
  public String getPoolID() {
    ANtopicData td = getANtopicData();
    if (td == null) return null;
    return td.getPoolID();
  }

  //----- Topic type ----------------------------------------------------------

  @Override
  public int getTopicType() {
    return 2;
  }

  //----- Html output ---------------------------------------------------------

  private String toHtml(String value, boolean useJavaScript)
  {
    return toHtmlSelect("selecttreefolder", "treefolder-item", value, useJavaScript);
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

  @Override
  public String toString() {
    return super.toString() + ", sessionID=" + sessionID + ", userID=" + userID
      + ", withSeparateSubTreeRQs=" + withSeparateSubTreeRQs;
  }

}
