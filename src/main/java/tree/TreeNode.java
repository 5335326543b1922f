package tree;

import java.io.Serializable;
import java.util.Vector;

import objects.ANtopicObject;

/**
 * One node of an ANtree. The node carries the topic object of its folder (for the root the
 * root folder object, for every other node an ANtreeFolderObject) and keeps its children in
 * display order.
 */
public class TreeNode implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private ANtopicObject userObject = null;
  private TreeNode parent = null;
  private Vector<TreeNode> children = new Vector<TreeNode>();

  //=====================================================================
  // instance methods
  //=====================================================================

  TreeNode(ANtopicObject userObject) {
    this.userObject = userObject;
  }

  /**
   * @return the topic object of this node's folder
   */
  public ANtopicObject getUserObject() {
    return userObject;
  }

  /**
   * @return true for the node without a parent, the root of its tree
   */
  public boolean isRoot() {
    return parent == null;
  }

  void setUserObject(ANtopicObject userObject) {
    this.userObject = userObject;
  }

  /** The node id: the topic name, i.e. the folder path from the root joined with "/". */
  String getId() {
    if (userObject == null || userObject.getName() == null) return "";
    return userObject.getName();
  }

  TreeNode getParent() {
    return parent;
  }

  Vector<TreeNode> children() {
    return children;
  }

  boolean isLeaf() {
    return children.isEmpty();
  }

  /** Root is level 0, its children level 1, and so on. */
  int getLevel() {
    int level = 0;
    for (TreeNode n = parent; n != null; n = n.parent) level++;
    return level;
  }

  void add(TreeNode child) {
    if (child.parent != null) child.parent.children.remove(child);
    child.parent = this;
    children.add(child);
  }

  /** True if this node is node or one of its ancestors. */
  boolean isAncestorOf(TreeNode node) {
    for (TreeNode n = node; n != null; n = n.parent) {
      if (n == this) return true;
    }
    return false;
  }

  public String toString() {
    return getId();
  }

} // class TreeNode
