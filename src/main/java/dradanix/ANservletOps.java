package dradanix;

import base.ANlogger;
import base.ANpools;

import objects.ANtopicObject;

import tree.ANtree;

/**
 * Operations that servlets and the open topic share.
 */
public class ANservletOps {

  //=====================================================================================
  // class methods
  //=====================================================================================

  /**
   * Reads the items of the tree node just activated in the user's open topic. A node opened
   * for the first time gets a page pool of its own (registered in ANpools) before its
   * descriptions and items are read.
   *
   * @param ud the user's data
   * @return null when all went well, otherwise the error message
   */
  public static String getItemsForNode(Userdata ud) {
    if (ud == null) {
      return "no user data";
    }
    ANtopic to = ud.getTopic();
    if (to == null) {
      return "no open topic";
    }
    ANtree tree = to.getTree();
    if (tree == null || tree.getActualNode() == null) {
      return "no active node in topic '" + to.getTopicName() + "'";
    }
    ANtopicObject node = tree.getActualNode();
    ANtopicData td = node.getANtopicData();
    if (td == null) {
      td = new ANtopicData();
      td.setName(node.getName());
      node.setANtopicData(td);
    }

    // a node opened for the first time: its own pool
    if (td.getPoolID() == null) {
      td.setPoolID(ANpagePool.getPagePoolID(to.getSessionID(), ud.getUsername(), to.getTopicHost(),
                                            node.getName(), to.getTopicType(), true));
    }
    if (ANpools.search(td.getPoolID()) == null) {
      ANpools.register(new ANpagePool(to.getSessionID(), td.getPoolID(), ANpools.getName()));
    }

    td.activate();
    // a flatplan has its pages, though its sheets hang below it
    boolean leaf = tree.activeNodeIsLeaf() || node.isFlatplan();
    boolean ok = to.readItems(leaf, true);
    td.setItemListOK(ok);
    // with JavaScript only a leaf has items, so an inner node without a list is no error
    if (!ok && (leaf || !ud.withJavaScript())) {
      String msg = "reading the items of node '" + node.getName() + "' failed";
      ANlogger.error("ANservletOps: getItemsForNode, " + msg);
      return msg;
    }
    return null;
  }

} // class ANservletOps
