package tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dradanix.ANtopicData;

import objects.ANtopicObject;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The folder tree of a tree-folder topic: building it from the ANserver's entries, the active
 * node, and the refresh with a newly read tree.
 */
class ANtreeTest {

  private static final String HOST = "srv1";

  /** One entry of the topic list, as ANclient reads it. */
  private static ANtopicObject entry(String name, String desc, int kind, int count) {
    ANtopicObject obj = new ANtopicObject(null);
    obj.setServerName(HOST);
    obj.setTopicname(name);
    obj.setDesc(desc);
    obj.setNodeKind(kind);
    obj.setCount(count);
    return obj;
  }

  private static void add(ANtree tree, String name, String desc, int kind, int count, boolean last) {
    tree.createNode(null, HOST, name, desc, entry(name, desc, kind, count), false, last);
  }

  /** Magazine / Issue 01 / {Cover, Flatplan}, Magazine / Issue 02; the entries out of order. */
  private static ANtree magazine() {
    ANtree tree = new ANtree(null, entry("Magazine", "Magazine", ANtopicObject.FOLDER_KIND, -1), 0);
    add(tree, "Magazine/Issue 01/Cover", "Cover", ANtopicObject.FOLDER_KIND, 2, false);
    add(tree, "Magazine/Issue 01", "Issue 1", ANtopicObject.FOLDER_KIND, 0, false);
    add(tree, "Magazine/Issue 02", "Issue 2", ANtopicObject.FOLDER_KIND, 3, false);
    add(tree, "Magazine/Issue 01/Flatplan", "Plan", ANtopicObject.FLATPLAN_KIND, 1, true);
    return tree;
  }

  @Nested
  class Activation {

    @Test
    void newTreeHasItsRootActive() {
      ANtree tree = magazine();
      assertTrue(tree.isRootNode());
      assertEquals(0, tree.getActualLevel());
      assertEquals("Magazine", tree.getDescPath());
      assertEquals("Magazine", tree.getPathID());
      assertFalse(tree.activeNodeIsLeaf());
    }

    @Test
    void activatedNodeGivesLevelPathAndDescPath() {
      ANtree tree = magazine();
      assertTrue(tree.activateNode("Magazine/Issue 01/Cover"));
      assertTrue(tree.isActiveNode("Magazine/Issue 01/Cover"));
      assertFalse(tree.isRootNode());
      assertTrue(tree.activeNodeIsLeaf());
      assertEquals(2, tree.getActualLevel());
      assertEquals("Magazine/Issue 01/Cover", tree.getPathID());
      assertEquals("Magazine/Issue 1/Cover", tree.getDescPath());
      assertEquals("Cover", tree.getActualNode().getDesc());
      assertSame(tree.getActualNode(), tree.selected());
    }

    @Test
    void nodeIsFoundByTopicNameOrUniqueId() {
      ANtree tree = magazine();
      assertTrue(tree.activateNode("Magazine/Issue 01:" + HOST));
      assertTrue(tree.isActiveNode("Magazine/Issue 01"));
      assertEquals(1, tree.getActualLevel());
      assertFalse(tree.activeNodeIsLeaf());
    }

    @Test
    void unknownNodeLeavesTheActiveNode() {
      ANtree tree = magazine();
      tree.activateNode("Magazine/Issue 02");
      assertFalse(tree.activateNode("Magazine/Issue 03"));
      assertTrue(tree.isActiveNode("Magazine/Issue 02"));
    }

    @Test
    void descPathOfAnyNode() {
      ANtree tree = magazine();
      assertEquals("Magazine/Issue 1/Plan", tree.searchDescPath("Magazine/Issue 01/Flatplan"));
      assertEquals("Other/Folder", tree.searchDescPath("Other/Folder"));
    }

    @Test
    void childrenFollowTheServerOrder() {
      ANtree tree = magazine();
      tree.activateNode("Magazine/Issue 01");
      String html = tree.toHtmlForActualLevel("English");
      assertTrue(html.indexOf("selectnode:Magazine/Issue 01/Flatplan") < html.indexOf("selectnode:Magazine/Issue 01/Cover"));
      assertTrue(html.contains("selectnode:Magazine\""));
    }

    @Test
    void flatplanTreeLeavesOutFlatplans() {
      ANtree tree = magazine();
      tree.activateNode("Magazine/Issue 01/Flatplan");
      ANtree fptree = tree.copyTreeWithoutFlatplans();
      assertNull(fptree.findNode("Magazine/Issue 01/Flatplan"));
      assertTrue(fptree.findNode("Magazine/Issue 01/Cover") != null);
      assertNull(fptree.selected());
    }
  }

  @Nested
  class RefreshWithNewTree {

    /** The tree as read again: Cover renamed, Issue 02 gone, Issue 03 new. */
    private ANtree reread(ANtree tree) {
      ANtree newtree = tree.copyRoot(tree.getDisplayMode());
      add(newtree, "Magazine/Issue 01", "Issue 1", ANtopicObject.FOLDER_KIND, 0, false);
      add(newtree, "Magazine/Issue 01/Flatplan", "Plan", ANtopicObject.FLATPLAN_KIND, 1, false);
      add(newtree, "Magazine/Issue 01/Cover", "Cover page", ANtopicObject.FOLDER_KIND, 2, false);
      add(newtree, "Magazine/Issue 03", "Issue 3", ANtopicObject.FOLDER_KIND, 3, true);
      return newtree;
    }

    private ANtree unchanged(ANtree tree) {
      ANtree newtree = tree.copyRoot(tree.getDisplayMode());
      add(newtree, "Magazine/Issue 01", "Issue 1", ANtopicObject.FOLDER_KIND, 0, false);
      add(newtree, "Magazine/Issue 01/Flatplan", "Plan", ANtopicObject.FLATPLAN_KIND, 1, false);
      add(newtree, "Magazine/Issue 01/Cover", "Cover", ANtopicObject.FOLDER_KIND, 2, false);
      add(newtree, "Magazine/Issue 02", "Issue 2", ANtopicObject.FOLDER_KIND, 3, true);
      return newtree;
    }

    @Test
    void differsOnlyWhenNodesOrValuesChange() {
      ANtree tree = magazine();
      assertFalse(tree.differs(unchanged(tree)));
      assertTrue(tree.differs(reread(tree)));
    }

    @Test
    void syncKeepsTheSessionDataOfTheNodes() {
      ANtree tree = magazine();
      tree.activateNode("Magazine/Issue 01/Cover");
      ANtopicObject oldobj = tree.getActualNode();
      ANtopicData td = oldobj.getANtopicData();

      ANtree newtree = reread(tree);
      tree.sync(newtree);
      tree.assignTreeStructureFrom(newtree);

      assertTrue(tree.isActiveNode("Magazine/Issue 01/Cover"));
      assertNotSame(oldobj, tree.getActualNode());
      assertSame(td, tree.getActualNode().getANtopicData());
      assertEquals("Magazine/Issue 1/Cover page", tree.getDescPath());
      assertNull(tree.findNode("Magazine/Issue 02"));
      assertTrue(tree.findNode("Magazine/Issue 03") != null);
      assertFalse(tree.differs(reread(tree)));
    }

    @Test
    void removedActiveNodeHandsOverToItsParent() {
      ANtree tree = magazine();
      tree.activateNode("Magazine/Issue 02");
      ANtree newtree = reread(tree);
      tree.sync(newtree);
      tree.assignTreeStructureFrom(newtree);
      assertTrue(tree.isRootNode());
    }

    @Test
    void rootStaysActiveAndKeepsItsObject() {
      ANtree tree = magazine();
      ANtopicObject rootobj = tree.getActualNode();
      ANtree newtree = reread(tree);
      tree.sync(newtree);
      tree.assignTreeStructureFrom(newtree);
      assertTrue(tree.isRootNode());
      assertSame(rootobj, tree.getActualNode());
      assertEquals("Magazine", tree.getName());
    }
  }

}
