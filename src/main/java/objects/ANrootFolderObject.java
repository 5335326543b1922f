package objects;

import dradanix.Userdata;

import java.io.Serializable;

import tree.ANtree;

/**
 * Root folder of a folder tree (topic type 2). Its name is the first element of the folder
 * paths of the tree's topics ("Magazine" for "Magazine/Issue 01"); it holds the folder tree
 * and, for the flatplan editor, a copy of it without the flatplan nodes.
 */
public class ANrootFolderObject extends ANtreeFolderObject implements Serializable {

  /** Separates the elements of a folder path. */
  public static final String PATH_SEPARATOR = "/";

  private ANtree folderTree = null;
  private ANtree flatplanTree = null;


  /**
   * Creates the root folder of the tree topic topicname, with a folder tree holding only the
   * root.
   *
   * @param ud the current user data
   * @param sessionID the session
   * @param userID the user
   * @param host the ANserver's host (server name)
   * @param topicname folder path of a topic of the tree
   * @param topicdesc display name of that topic
   * @param property corresp. to: NO_PROPERTY, UPLOADABLE
   * @param cc a <code>String</code> value
   * @param bcc a <code>String</code> value
   * @param multiuser multiuser mail address
   * @param booklets a <code>boolean</code> value
   * @param companyName a <code>String</code> value
   * @param displayMode SP_PDFVIEWER, SP_SOLBEVIO or SP_WEBCHECKVIEWER
   * @param withSeparateSubTreeRQs the ANserver sends the subfolders on request
   * @param deadlineTime a <code>long</code> value
   * @param firstTradeTime a <code>long</code> value
   * @param visibleSettings the topic has settings to show
   * @param count the position in the topic list
   */
  public ANrootFolderObject(Userdata ud, String sessionID, String userID, String host,
                            String topicname, String topicdesc,
                            int property, String cc, String bcc, String multiuser,
                            boolean booklets, String companyName, int displayMode,
                            boolean withSeparateSubTreeRQs,
                            long deadlineTime, long firstTradeTime,
                            boolean visibleSettings, int count)
  {
    super(ud, host, rootName(topicname), rootDesc(topicname, topicdesc), property, cc, bcc, booklets,
      companyName, deadlineTime, firstTradeTime, count);
    setSessionID(sessionID);
    setUserID(userID);
    setMultiuserMailAdr(multiuser);
    setDisplayMode(displayMode);
    setWithSeparateSubTreeRQs(withSeparateSubTreeRQs);
    setVisibleSettings(visibleSettings);
    folderTree = new ANtree(ud, this);
  }

  /** The first element of a folder path. */
  private static String rootName(String topicname) {
    if (topicname == null) return null;
    int pos = topicname.indexOf(PATH_SEPARATOR);
    if (pos < 0) return topicname;
    return topicname.substring(0, pos);
  }

  /** The topic's description if the topic is the root itself, else the root's name. */
  private static String rootDesc(String topicname, String topicdesc) {
    if (topicname != null && topicname.equals(rootName(topicname))) return topicdesc;
    return rootName(topicname);
  }

  /**
   * Id of the root folder of a tree topic: the unique id of the first element of its folder
   * path on the host, e.g. "Magazine:srv1" for "Magazine/Issue 01". All topics of one tree give
   * the same id; the description does not enter it. It is the getUniqueID() of the root folder
   * object built from the same values.
   *
   * @param topicdesc display name of the topic
   * @param topicname folder path of the topic
   * @param host the ANserver's host (server name)
   */
  public static String getRootId(String topicdesc, String topicname, String host) {
    return constructUniqueID(rootName(topicname), host);
  }

  /** The folder tree of this root. */
  public ANtree getFolderTree() {
    return folderTree;
  }

  /**
   * The flatplan editor's tree (the folder tree without flatplan nodes).
   *
   * @param create make it from the folder tree if there is none yet
   * @return the tree, null if there is none
   */
  public ANtree getFlatplanTree(boolean create) {
    if (flatplanTree == null && create) {
      setFlatplanTree();
    }
    return flatplanTree;
  }

  /** Makes the flatplan editor's tree anew from the current folder tree. */
  public void setFlatplanTree() {
    if (folderTree == null) {
      flatplanTree = null;
      return;
    }
    flatplanTree = folderTree.copyTreeWithoutFlatplans();
  }

}
