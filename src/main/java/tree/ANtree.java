package tree;

import base.ANencoding;
import base.ANlogger;

import dradanix.Userdata;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import objects.ANtopicObject;
import objects.ANtreeFolderObject;

/**
 * The folder tree of a tree-folder topic (and the flatplan tree derived from it).
 * <p>
 * The root node carries the root folder object; every other node carries an ANtreeFolderObject
 * built from one entry of the ANserver's topic list. A node's id is its topic name, the folder
 * path from the root joined with "/" (root "Magazine", nodes "Magazine/Issue 01",
 * "Magazine/Issue 01/Flatplan"), so the parent of a node is the node named by its path without
 * the last element. The description of a node is its display name.
 * <p>
 * Exactly one node is active (the one whose items are shown); a new tree starts with its root
 * active.
 */
public class ANtree implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final String sectionN = "ANtree";

  /** Sort order: as the ANserver sent the nodes. */
  public static final int SORT_NONE = 0;
  /** Sort order: by display name (description), case-insensitive. */
  public static final int SORT_BY_DESC = 1;
  /** Sort order: by node id (topic name), case-insensitive. */
  public static final int SORT_BY_NAME = 2;

  /** Separator of the node paths and description paths. */
  private static final String SEP = "/";

  //=====================================================================
  // instance fields
  //=====================================================================

  private Userdata ud = null;
  private TreeNode root = null;
  private TreeNode actual = null;
  private int displayMode = -1;
  private int sortBy = SORT_NONE;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * A tree that holds only its root; the root is the active node.
   *
   * @param ud          the user's data
   * @param rootobj     the root folder object (name, description of the tree)
   * @param displayMode display mode of the tree's topics
   */
  public ANtree(Userdata ud, ANtopicObject rootobj, int displayMode) {
    this.ud = ud;
    this.root = new TreeNode(rootobj);
    this.actual = root;
    this.displayMode = displayMode;
  }

  /**
   * A tree that holds only its root, with the display mode of the root folder object.
   */
  public ANtree(Userdata ud, ANtopicObject rootobj) {
    this(ud, rootobj, (rootobj == null) ? -1 : rootobj.getDisplayMode());
  }

  private void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  //----- tree properties -------------------------------------------------

  /** @return topic name of the root, the name under which the ANserver knows the tree */
  public String getName() {
    return root.getId();
  }

  /** @return description of the root */
  public String getDesc() {
    if (root.getUserObject() == null) return "";
    return root.getUserObject().getDesc();
  }

  public int getDisplayMode() {
    return displayMode;
  }

  public int getSortBy() {
    return sortBy;
  }

  /**
   * Sets the sort order of the nodes (SORT_NONE, SORT_BY_DESC, SORT_BY_NAME) and sorts the tree.
   */
  public void setSortBy(int sortBy) {
    this.sortBy = sortBy;
    sort(root);
  }

  //----- building ----------------------------------------------------------

  /**
   * Adds the node of one entry of the ANserver's topic list. The node goes below the nearest
   * node whose id is a leading part of its path (the root if there is none); nodes that were
   * read earlier and belong below the new node move there. An entry with the root's name, or
   * without a name, adds nothing; an entry whose node exists already replaces that node's
   * object. The last entry of a reply (lastindex) sorts the tree.
   *
   * @param ud         the user's data
   * @param host       the ANserver's host (server name of the node's object)
   * @param topicname  node id (the folder path)
   * @param topicdesc  display name
   * @param obj        the entry as read by ANclient
   * @param debuginfos log what is done
   * @param lastindex  true for the last entry of the reply
   */
  public void createNode(Userdata ud, String host, String topicname, String topicdesc, ANtopicObject obj,
                         boolean debuginfos, boolean lastindex) {
    if (topicname != null && topicname.length() > 0 && obj != null && !topicname.equals(getName())) {
      ANtopicObject fo = folderObject(ud, host, topicname, topicdesc, obj);
      TreeNode node = searchNode(root, topicname);
      if (node != null) {
        if (debuginfos) debug("createNode: node " + topicname + " exists, replacing its object");
        node.setUserObject(fo);
      } else {
        node = new TreeNode(fo);
        TreeNode parent = nearestAncestor(topicname);
        // earlier nodes that lie below the new one were put below parent so far
        Vector<TreeNode> below = new Vector<TreeNode>();
        for (TreeNode child : parent.children()) {
          if (child.getId().startsWith(topicname + SEP)) below.add(child);
        }
        parent.add(node);
        for (TreeNode child : below) node.add(child);
        if (debuginfos) debug("createNode: " + topicname + " (" + topicdesc + ") below " + parent.getId());
      }
    }
    if (lastindex) {
      sort(root);
    }
  }

  /** The node object of one entry: an ANtreeFolderObject carrying the entry's values. */
  private static ANtopicObject folderObject(Userdata ud, String host, String topicname, String topicdesc,
                                            ANtopicObject obj) {
    ANtreeFolderObject fo = new ANtreeFolderObject(ud);
    // the server name goes first, since setTopicname builds the id from both
    fo.setServerName(host);
    fo.setTopicname(topicname);
    fo.setDesc(topicdesc);
    fo.setProperty(obj.getProperty());
    fo.setCC(obj.getCC());
    fo.setBCC(obj.getBCC());
    fo.setMultiuserMailAdr(obj.getMultiuserMailAdr());
    fo.setBooklets(obj.getBooklets());
    fo.setCompanyName(obj.getCompanyName());
    fo.setDisplayMode(obj.getDisplayMode());
    fo.setEdition(obj.getEdition());
    fo.setDisplayColor(obj.getR(), obj.getG(), obj.getB());
    fo.setDeadlineTime(obj.getDeadlineTime());
    fo.setFirstTradeTime(obj.getFirstTradeTime());
    fo.setCount(obj.getCount());
    fo.setTitleImage(obj.getTitleImage());
    fo.setVisibleSettings(obj.getVisibleSettings());
    fo.setIsFlatplan(obj.isFlatplan());
    fo.setRequiredViewedMarks(obj.getRequiredViewedMarks());
    fo.setVariantPriority(obj.getVariantPriority());
    fo.setXMLgenerated(obj.getXMLgenerated());
    fo.setRevisionDate(obj.getRevisionDate());
    fo.setNodeKind(obj.getNodeKind());
    fo.setNodeEditable(obj.getNodeEditable());
    fo.setNotes(obj.getNotes());
    return fo;
  }

  /** The existing node whose id is the longest leading part of path, or the root. */
  private TreeNode nearestAncestor(String path) {
    String p = path;
    int pos;
    while ((pos = p.lastIndexOf(SEP)) > 0) {
      p = p.substring(0, pos);
      TreeNode n = searchNode(root, p);
      if (n != null) return n;
    }
    return root;
  }

  /**
   * @param displayMode display mode of the new tree
   * @return a new tree with this tree's root object and no other node (the sort order is not
   *         copied)
   */
  public ANtree copyRoot(int displayMode) {
    return new ANtree(ud, root.getUserObject(), displayMode);
  }

  /**
   * @return a copy of this tree without the flatplan nodes (flatplans, their sheets and sides,
   *         flatplan templates) and what lies below them. The nodes share their objects with
   *         this tree. The active node stays active if it is in the copy; otherwise the copy has
   *         no active node.
   */
  public ANtree copyTreeWithoutFlatplans() {
    ANtree copy = new ANtree(ud, root.getUserObject(), displayMode);
    copy.sortBy = sortBy;
    copy.actual = null;
    copyChildren(root, copy.root, copy);
    if (actual == root) copy.actual = copy.root;
    return copy;
  }

  private void copyChildren(TreeNode from, TreeNode to, ANtree copy) {
    for (TreeNode child : from.children()) {
      ANtopicObject obj = child.getUserObject();
      if (obj != null && obj.isFlatplan()) continue;
      TreeNode n = new TreeNode(obj);
      to.add(n);
      if (child == actual) copy.actual = n;
      copyChildren(child, n, copy);
    }
  }

  //----- active node -------------------------------------------------------

  /**
   * Makes the node with this id (topic name or unique id) the active node.
   *
   * @return false if the tree has no such node (the active node stays)
   */
  public boolean activateNode(String id) {
    TreeNode n = findNode(id);
    if (n == null) {
      debug("activateNode: no node " + id);
      return false;
    }
    actual = n;
    return true;
  }

  /** @return true if the node with this id (topic name or unique id) is the active node */
  public boolean isActiveNode(String id) {
    return actual != null && matches(actual, id);
  }

  /** @return the object of the active node, null if no node is active */
  public ANtopicObject getActualNode() {
    if (actual == null) return null;
    return actual.getUserObject();
  }

  /** @return the object of the selected (i.e. active) node, null if no node is active */
  public ANtopicObject selected() {
    return getActualNode();
  }

  /** @return true if the root is active, or no node is */
  public boolean isRootNode() {
    return actual == null || actual.isRoot();
  }

  /**
   * @return true if the active node has no sub-folders: the folder whose files the ANserver
   *         delivers; its flatplans, which hang below it, do not count
   */
  public boolean activeNodeIsLeaf() {
    if (actual == null) return false;
    for (TreeNode child : actual.children()) {
      if (child.getUserObject() == null || !child.getUserObject().isFlatplan()) return false;
    }
    return true;
  }

  /** @return level of the active node: 0 for the root (or no active node), 1 below it, ... */
  public int getActualLevel() {
    if (actual == null) return 0;
    return actual.getLevel();
  }

  /** @return id of the active node, the folder path for which the ANserver delivers its files */
  public String getPathID() {
    if (actual == null) return getName();
    return actual.getId();
  }

  /**
   * @return description path of the active node: the display names from the root down to it,
   *         joined with "/"
   */
  public String getDescPath() {
    if (actual == null) return descPath(root);
    return descPath(actual);
  }

  /**
   * @param topicname id of a node
   * @return the node's description path, or topicname itself if the tree has no such node
   */
  public String searchDescPath(String topicname) {
    TreeNode n = findNode(topicname);
    if (n == null) return topicname;
    return descPath(n);
  }

  private String descPath(TreeNode node) {
    String path = label(node);
    for (TreeNode n = node.getParent(); n != null; n = n.getParent()) {
      path = label(n) + SEP + path;
    }
    return path;
  }

  /** Display name of a node: its description, or the last part of its id without one. */
  private static String label(TreeNode node) {
    ANtopicObject obj = node.getUserObject();
    if (obj != null && obj.getDesc() != null && obj.getDesc().length() > 0) return obj.getDesc();
    String id = node.getId();
    return id.substring(id.lastIndexOf(SEP) + 1);
  }

  //----- search ------------------------------------------------------------

  /**
   * @param id topic name or unique id (name:server) of a node
   * @return the node, null if the tree has none with this id
   */
  public TreeNode findNode(String id) {
    if (id == null) return null;
    return searchNode(root, id);
  }

  private static TreeNode searchNode(TreeNode node, String id) {
    if (matches(node, id)) return node;
    for (TreeNode child : node.children()) {
      TreeNode n = searchNode(child, id);
      if (n != null) return n;
    }
    return null;
  }

  private static boolean matches(TreeNode node, String id) {
    if (node.getId().equals(id)) return true;
    ANtopicObject obj = node.getUserObject();
    return obj != null && id.equals(obj.getUniqueID());
  }

  //----- refresh with a newly read tree -------------------------------------

  /**
   * @param newtree the tree as newly read from the ANserver (same root)
   * @return true if newtree has other nodes, another order, or nodes with other values
   *         (description, node kind, editability, property, settings, deadline, revision)
   */
  public boolean differs(ANtree newtree) {
    if (newtree == null) return true;
    return differs(root, newtree.root);
  }

  private static boolean differs(TreeNode a, TreeNode b) {
    if (!a.getId().equals(b.getId())) return true;
    if (!a.isRoot() && differs(a.getUserObject(), b.getUserObject())) return true;
    if (a.children().size() != b.children().size()) return true;
    for (int i = 0; i < a.children().size(); i++) {
      if (differs(a.children().get(i), b.children().get(i))) return true;
    }
    return false;
  }

  private static boolean differs(ANtopicObject a, ANtopicObject b) {
    if (a == null || b == null) return a != b;
    return !same(a.getDesc(), b.getDesc())
        || a.getNodeKind() != b.getNodeKind()
        || a.isFlatplan() != b.isFlatplan()
        || a.getNodeEditable() != b.getNodeEditable()
        || a.getProperty() != b.getProperty()
        || a.getVisibleSettings() != b.getVisibleSettings()
        || a.getDeadlineTime() != b.getDeadlineTime()
        || a.getRevisionDate() != b.getRevisionDate();
  }

  private static boolean same(String a, String b) {
    return (a == null) ? (b == null) : a.equals(b);
  }

  /**
   * Hands what this session holds for a node (item data, image settings, notes) to the node of
   * the same id in newtree, so that newtree's objects can take the place of this tree's ones.
   */
  public void sync(ANtree newtree) {
    if (newtree == null) return;
    syncNode(newtree.root);
  }

  private void syncNode(TreeNode newnode) {
    TreeNode old = searchNode(root, newnode.getId());
    if (old != null) {
      ANtopicObject oldobj = old.getUserObject();
      ANtopicObject newobj = newnode.getUserObject();
      if (oldobj != null && newobj != null && oldobj != newobj) {
        newobj.setANtopicData(oldobj.getANtopicData());
        newobj.setSio(oldobj.sio());
        newobj.setNotes(oldobj.getNotes());
      }
    }
    for (TreeNode child : newnode.children()) syncNode(child);
  }

  /**
   * Takes the nodes below newtree's root as this tree's nodes (the root stays). The active node
   * stays active if a node of its id is still there; otherwise its nearest remaining ancestor
   * becomes active.
   */
  public void assignTreeStructureFrom(ANtree newtree) {
    if (newtree == null) return;
    String actualId = (actual == null) ? null : actual.getId();
    boolean rootActive = (actual == root);
    Vector<TreeNode> nodes = new Vector<TreeNode>(newtree.root.children());
    root.children().clear();
    for (TreeNode n : nodes) root.add(n);
    sort(root);

    if (actualId == null) {
      actual = null;
    } else if (rootActive) {
      actual = root;
    } else {
      actual = searchNode(root, actualId);
      if (actual == null) actual = nearestAncestor(actualId);
    }
  }

  //----- sorting -----------------------------------------------------------

  private void sort(TreeNode node) {
    Collections.sort(node.children(), new Comparator<TreeNode>() {
      public int compare(TreeNode a, TreeNode b) {
        if (sortBy == SORT_BY_DESC) return label(a).compareToIgnoreCase(label(b));
        if (sortBy == SORT_BY_NAME) return a.getId().compareToIgnoreCase(b.getId());
        return Integer.compare(count(a), count(b));
      }
    });
    for (TreeNode child : node.children()) sort(child);
  }

  private static int count(TreeNode node) {
    return (node.getUserObject() == null) ? -1 : node.getUserObject().getCount();
  }

  //----- output ------------------------------------------------------------

  /**
   * Writes the tree to the log.
   */
  public void debugDump() {
    debug("tree " + getName() + " (" + getDesc() + "), active: " + getPathID());
    dump(root, "  ");
  }

  private void dump(TreeNode node, String indent) {
    debug(indent + node.getId() + " [" + label(node) + "]" + (node == actual ? " *" : ""));
    for (TreeNode child : node.children()) dump(child, indent + "  ");
  }

  /**
   * The tree as nested lists. A click on a node sends the action <code>selectnode:&lt;id&gt;</code>
   * to dradanix_home (with JavaScript) or submits it as the name of a button (without).
   *
   * @param lang          the user's language
   * @param useJavaScript links that call xmlhttp, otherwise submit buttons
   * @param expandAll     all nodes; otherwise only the nodes on the path to the active node are
   *                      opened
   * @return HTML
   */
  public String toHtmlAsTree(String lang, boolean useJavaScript, boolean expandAll) {
    StringBuffer buf = new StringBuffer();
    buf.append("<ul class=\"tree\">\n");
    nodeToHtml(buf, root, useJavaScript, expandAll);
    buf.append("</ul>\n");
    return buf.toString();
  }

  private void nodeToHtml(StringBuffer buf, TreeNode node, boolean useJavaScript, boolean expandAll) {
    String cls = "treenode";
    if (node == actual) cls += " treenode-active";
    buf.append("<li class=\"" + cls + "\">");
    buf.append(nodeLink(node, label(node), useJavaScript));
    boolean open = expandAll || (actual != null && node.isAncestorOf(actual));
    if (open && !node.isLeaf()) {
      buf.append("\n<ul>\n");
      for (TreeNode child : node.children()) nodeToHtml(buf, child, useJavaScript, expandAll);
      buf.append("</ul>\n");
    }
    buf.append("</li>\n");
  }

  /**
   * The nodes of the active node's level for the page without JavaScript: a button to the
   * parent (unless the root is active) and one button per child of the active node.
   *
   * @param lang the user's language
   * @return HTML
   */
  public String toHtmlForActualLevel(String lang) {
    TreeNode level = (actual == null) ? root : actual;
    StringBuffer buf = new StringBuffer();
    buf.append("<ul class=\"treenode-list\">\n");
    if (level.getParent() != null) {
      buf.append("<li class=\"treenode-up\">" + nodeLink(level.getParent(), "..", false) + "</li>\n");
    }
    for (TreeNode child : level.children()) {
      buf.append("<li class=\"treenode\">" + nodeLink(child, label(child), false) + "</li>\n");
    }
    buf.append("</ul>\n");
    return buf.toString();
  }

  private static String nodeLink(TreeNode node, String text, boolean useJavaScript) {
    String action = "selectnode:" + node.getId();
    String value = ANencoding.escapeHtml(text);
    if (useJavaScript) {
      String jsaction = action.replace("\\", "\\\\").replace("'", "\\'");
      return "<a class=\"treenode-link\" href=\"#" + attr(action) + "\" data-kind=\"" + kind(node.getUserObject()) + "\""
        + " onclick=\"xmlhttp.sendActionTo('dradanix_home', '" + attr(jsaction) + "')\">"
        + value + "</a>";
    }
    return "<input class=\"treenode-button\" type=\"submit\" name=\"" + attr(action) + "\""
      + " value=\"" + value + "\"/>";
  }

  /**
   * The kind of a node for its menu, as the names of Userdata.getNodeContextMenuEnableIndex_*:
   * nonFPnode, FPnode or FPsheet (a sheet or a side), with "NED" when the node is not editable.
   */
  private static String kind(ANtopicObject obj) {
    if (obj == null) return "";
    String kind = (obj.isFlatplanSheet() || obj.isFlatplanSheetSide()) ? "FPsheet" : obj.isFlatplan() ? "FPnode" : "nonFPnode";
    return obj.getNodeEditable() ? kind : kind + "NED";
  }

  private static String attr(String s) {
    return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
  }

  public String toString() {
    return "ANtree " + getName() + ", active " + getPathID();
  }

} // class ANtree
