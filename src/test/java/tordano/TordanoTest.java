package tordano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The flatplan editor: flatplan_new.jsp, flatplan.jsp and the servlet tordano. */
class TordanoTest {

  private static final String PLAN = "Magazine/Issue 01/Flatplan";

  private static ANserverStandIn standIn;

  @BeforeAll
  static void start() throws Exception {
    standIn = TestApp.newStandIn();
  }

  @AfterAll
  static void stop() {
    standIn.stop();
  }

  /** An editor on the tree folder Magazine. */
  private static TestApp editor() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    return browser;
  }

  /** Shows a node on the tree page, or in the editor's tree when the editor is open; the page. */
  private static String node(TestApp browser, String node) throws Exception {
    String page = browser.get("dradanix_home?" + URLEncoder.encode("selectnode:" + node, StandardCharsets.UTF_8));
    return browser.page(page.substring("redirect-to:".length()));
  }

  /** Opens the flatplan of a node in the editor; flatplan.jsp. */
  private static String open(TestApp browser, String plan) throws Exception {
    node(browser, plan);
    assertEquals("redirect-to:flatplan.jsp", browser.get("tordano?flatplan-edit"));
    return browser.page("flatplan.jsp");
  }

  /** Closes the unmodified editor and shows the tree page again. */
  private static void close(TestApp browser) throws Exception {
    String tree = browser.get("tordano?file-close");
    assertTrue(tree.startsWith("redirect-to:dradanix_treenode_JS.jsp"), tree);
    browser.page(tree.substring("redirect-to:".length()));
  }

  @Test
  void aNewPlanTakesAPageKeepsItAndLosesItAgainAndIsDeleted() throws Exception {
    TestApp browser = editor();
    assertFalse(node(browser, PLAN).contains("flatplan-new"));
    assertTrue(node(browser, "Magazine/Issue 01").contains("<a id=\"flatplan-new\""));   // a folder that is no plan
    assertEquals("redirect-to:flatplan_new.jsp", browser.get("menu?flatplan-new"));
    assertTrue(browser.page("flatplan_new.jsp").contains("Flatplan of Magazine/Issue 01"));
    String tree = browser.post("menu", "flatplantopic", "Plan 2", "flatplanname", "Plan Two", "pagerange", "1-4",
                               "pages", "", "createflatplan", "OK");
    assertTrue(browser.page(tree.substring("redirect-to:".length())).contains("Plan Two"), tree);

    String editor = open(browser, "Magazine/Issue 01/Plan 2");
    assertTrue(editor.contains("'Plan Two'") && editor.contains("DDslot_3") && !editor.contains("DDslot_4"));
    // the page pool: a folder picked in the editor's tree
    assertTrue(node(browser, "Magazine/Issue 01").contains("data-itemid=\"m2\""));
    String reply = browser.get("tordano?edit-assignall");
    assertTrue(reply.contains("id=\"slotitem_0\" title=\"Magazine/Issue 01/m1\"")
               && reply.contains("id=\"slotitem_1\" title=\"Magazine/Issue 01/m2\""), reply);
    browser.get("tordano?edit-deleteall");
    reply = browser.get("tordano?assign:2:m2");
    assertTrue(reply.contains("id=\"slotitem_2\"") && reply.contains("Pages: 1 / 4"), reply);
    assertTrue(browser.get("tordano?file-close").contains("save it first"));
    assertFalse(browser.get("tordano?file-save").contains("bg_button_red"));
    close(browser);
    assertTrue(open(browser, "Magazine/Issue 01/Plan 2").contains("id=\"slotitem_2\""));

    reply = browser.get("tordano?removeslot:2");
    assertFalse(reply.contains("id=\"slotitem_2\""), reply);
    browser.get("tordano?file-save");
    close(browser);
    assertFalse(open(browser, "Magazine/Issue 01/Plan 2").contains("id=\"slotitem_2\""));

    close(browser);
    browser.get("tordano?" + URLEncoder.encode("flatplan-delete:Magazine/Issue 01/Plan 2", StandardCharsets.UTF_8));
    assertFalse(node(browser, "Magazine/Issue 01").contains("Plan Two"));
  }

  @Test
  void aLockedSlotKeepsItsPage() throws Exception {
    TestApp browser = editor();
    String editor = open(browser, PLAN);
    assertTrue(editor.contains("id=\"DDslot_0\" class=\"target\" slotlocked=\"slotlocked\""), editor);
    assertTrue(browser.get("tordano?removeslot:0").contains("id=\"slotitem_0\""));
    assertTrue(browser.get("tordano?edit-deleteall").contains("id=\"slotitem_0\""));

    // selected slots are emptied; a page selected in the pool goes to the slot of its page number
    assertTrue(browser.get("tordano?selectslot:0").contains("edit-deleteselbutt"));
    assertTrue(browser.get("tordano?edit-deleteselbutt").contains("id=\"slotitem_0\""));
    assertTrue(browser.get("tordano?selectpoolitem:1").contains("edit-assignselbutt"));
    String reply = browser.get("tordano?edit-assignselbutt");
    assertTrue(reply.contains("id=\"slotitem_1\" title=\"Magazine/Issue 01/m2\""), reply);
  }

  @Test
  void theColumnsOfSlotsAndPoolAreKeptForTheUser() throws Exception {
    TestApp browser = editor();
    open(browser, PLAN);
    String reply = browser.get("tordano?slt_numcols-3");
    // five tiles in rows of three
    assertEquals(2, reply.split("<TR>\n<TD id=\"statcol_", -1).length - 1, reply);
    assertTrue(browser.get("tordano?pp_numcols-5").startsWith("###anchor-for-itemlist:<table class=\"pool-table\""));
    close(browser);
    String editor = open(browser, PLAN);
    assertTrue(editor.contains("selected\"><a id=\"tordano@slt_numcols-3\"")
               && editor.contains("selected\"><a id=\"tordano@pp_numcols-5\""), editor);
  }

  @Test
  void theTreeMenuAndTheSettingsAreServedAsOnTheTreePage() throws Exception {
    TestApp browser = editor();
    // the node menu's Edit flatplan opens the plan clicked, though the root is selected
    assertEquals("redirect-to:flatplan.jsp",
                 browser.get("menu?flatplan-edit=" + URLEncoder.encode(PLAN + ":Flatplan Issue 01", StandardCharsets.UTF_8)));
    String editor = browser.page("flatplan.jsp");
    assertTrue(editor.contains("'Flatplan Issue 01'"));
    // the editor's tree holds folders; its menu offers each node the entries of its kind
    assertTrue(editor.contains("openNodeMenu(event, nodeMenu, nodeMenuEnable)") && editor.contains("data-kind=\"nonFPnode\"")
               && !editor.contains("data-kind=\"FP"), editor);
    node(browser, "Magazine/Issue 01");
    assertTrue(browser.get("tordano?settings").startsWith("open_dialog-topicsettings:3###"));
    assertTrue(browser.get("tordano?createnode=" + URLEncoder.encode("Magazine/Issue 01:x", StandardCharsets.UTF_8))
               .startsWith("open_dialog-newnode:2###"));
    // a new folder from there, and its deletion: the editor keeps its own tree
    String reply = browser.post("dialog", "action", "newnode", "mode", "createmode", "fromparent", "false", "dirname", "Extra",
                                "scheme", "zeroscheme", "pagerange", "1-4", "pages", "4", "ftpnames", "Plant North");
    assertTrue(reply.contains(">Extra</a>") && !reply.contains("data-kind=\"FP"), reply);
    reply = browser.post("dialog", "action", "commondialog", "content", "reallydeletenode", "nodeid", "Magazine/Issue 01/Extra");
    assertTrue(reply.contains("###anchor-for-tree:") && !reply.contains("Extra") && !reply.contains("data-kind=\"FP"), reply);
  }

  @Test
  void withoutAnOpenPlanOrSessionNothingIsDone() throws Exception {
    assertEquals("", editor().get("tordano?file-save"));
    assertTrue(new TestApp().get("tordano?reread").startsWith("redirect-to:"));
  }
}
