/*
 * Checks the tree-folder jobs of the menu servlet and what the dialog servlet then makes the
 * ANserver do, using a new ANserverStandIn for each test because most tests change the tree. Menu
 * jobs take the node as an encoded path, %3A, and a display name. They answer with a dialog; the
 * follow-up post to /dialog changes the tree, and rereadTree confirms the change from a fresh
 * session. inIssue01 is also used by the other menu tests to reach a folder node.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The folder and sheet jobs of a tree folder: the node menu's dialogs and what /dialog then has
 * the ANserver do.
 */
class TreeFolderJobsTest {

  /**
   * Encoded node path, with %2F for slashes and %20 for spaces.
   */
  private static final String ISSUE = "Magazine%2FIssue%2001";
  private static final String FLATPLAN = ISSUE + "%2FFlatplan";

  private ANserverStandIn standIn;

  // a stand-in per test: the tests change the tree
  @BeforeEach
  void start() throws Exception {
    standIn = TestApp.newStandIn();
  }

  @AfterEach
  void stop() {
    standIn.stop();
  }

  /** A session of the user in the tree folder Magazine, with the node Issue 01 active. */
  static TestApp inIssue01(String user) throws Exception {
    // The tests log in with the user name as password, for editor and viewer alike.
    TestApp browser = new TestApp();
    browser.login(user, user);
    // The tree folder must be selected before one of its nodes.
    browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    browser.get("dradanix_home?selectnode:Magazine/Issue%2001");
    return browser;
  }

  /** The tree as a new session reads it from the ANserver. */
  static String rereadTree() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    String page = browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    // Selecting the tree folder answers "redirect-to:" and a page name; the prefix is cut off and
    // that page is fetched.
    return browser.page(page.substring("redirect-to:".length()));
  }

  @Test
  void theNodeMenuGoesToTheMenuServletWithTheClickedNode() throws Exception {
    TestApp browser = inIssue01("editor");
    String page = browser.page("dradanix_treenode_JS.jsp");
    // The node menu arrives as a JSON string within the script, with its quotes escaped.
    assertTrue(page.contains("var nodeMenu = JSON.parse(\"[{\\\"id\\\":"), page);
    assertTrue(page.contains("oncontextmenu=\"return xmlhttp.openNodeMenu(event, nodeMenu, nodeMenuEnable)\""), page);
    // Nodes link to their selectnode job with the path unencoded and carry a kind, here FPnode for
    // the plan.
    assertTrue(page.contains("href=\"#selectnode:Magazine/Issue 01/Flatplan\" data-kind=\"FPnode\""), page);
    // what the menu sends for "New folder" on the node Flatplan Issue 01
    String reply = browser.get("menu?createnode=" + FLATPLAN + "%3AFlatplan%20Issue%2001");
    assertTrue(reply.startsWith("open_dialog-newnode:2###anchor_for_newnode_title:Create folder###"), reply);
    // The dialog writes the node name as one hexadecimal entity per char.
    assertTrue(reply.contains("&#x46;&#x6C;&#x61;&#x74;&#x70;&#x6C;&#x61;&#x6E;"), reply); // "Flatplan"
  }

  @Test
  void aFolderIsCreatedChangedAndDeleted() throws Exception {
    TestApp browser = inIssue01("editor");
    String dialog = browser.get("menu?createnode=" + ISSUE + "%3AIssue%2001");
    assertTrue(dialog.contains("name=\"mode\" value=\"createmode\""), dialog);
    // Fields as the create dialog sends them: mode, fromparent false, name, page scheme, range,
    // page count and plant.
    String reply = browser.post("dialog", "action", "newnode", "mode", "createmode", "fromparent", "false",
        "dirname", "Extra", "scheme", "1, 2, 3 ..", "pagerange", "1-4", "pages", "4", "ftpnames", "Plant North");
    // The reply redraws the tree with the new folder.
    assertTrue(reply.startsWith("###anchor-for-tree:") && reply.contains(">Extra</a>"), reply);
    assertTrue(rereadTree().contains("href=\"#selectnode:Magazine/Issue 01/Extra\""));

    dialog = browser.get("menu?changenode=" + ISSUE + "%2FExtra%3AExtra");
    assertTrue(dialog.startsWith("open_dialog-newnode:2###anchor_for_newnode_title:Change folder###"), dialog);
    // The change dialog is filled from the stored folder, name and page range included.
    assertTrue(dialog.contains("name=\"dirname\" value=\"Extra\"") && dialog.contains("value=\"1-4\""), dialog);
    // Renames the folder and changes its scheme and range, all in one post.
    browser.post("dialog", "action", "newnode", "mode", "changemode", "fromparent", "false",
        "dirname", "Extra pages", "scheme", "zeroscheme", "pagerange", "1-2", "ftpnames", "Plant North");
    assertTrue(rereadTree().contains(">Extra pages</a>"));
    // the settings of the new folder are what its dialog set
    reply = browser.get("menu?tosettings=" + ISSUE + "%2FExtra%3AExtra%20pages");
    // The folder's settings show the range and plant from the last post.
    assertTrue(reply.startsWith("open_dialog-topicsettings:3###") && reply.contains("1-2") && reply.contains("Plant North"), reply);

    dialog = browser.get("menu?deletenode=" + ISSUE + "%2FExtra%3AExtra");
    // The query still says Extra after %3A, yet the dialog names 'Extra pages', so the name shown
    // is taken from the tree.
    assertTrue(dialog.startsWith("open_dialog:4###anchor_for_dialog_title:Delete folder###"), dialog);
    assertTrue(dialog.contains("name=\"content\" value=\"reallydeletenode\"")
        && dialog.contains("name=\"nodeid\" value=\"Magazine/Issue 01/Extra\"")
        && dialog.contains("<b>'Extra pages'</b>: Do you really want to delete this folder?"), dialog);
    // The confirmation posts the content and the node id from the delete dialog's hidden fields.
    reply = browser.post("dialog", "action", "commondialog", "content", "reallydeletenode",
        "nodeid", "Magazine/Issue 01/Extra");
    assertTrue(reply.startsWith("###anchor-for-tree:") && !reply.contains("Extra"), reply);
    // The fresh session's tree no longer holds the folder.
    assertFalse(rereadTree().contains("Magazine/Issue 01/Extra"));
  }

  @Test
  void aFolderNameWithQuotesAndMarkupStaysWholeInItsDialogs() throws Exception {
    TestApp browser = inIssue01("editor");
    browser.get("menu?createnode=" + ISSUE + "%3AIssue%2001");
    browser.post("dialog", "action", "newnode", "mode", "createmode", "fromparent", "false",
        "dirname", "Say \"<b>hi</b>\"", "scheme", "1, 2, 3 ..", "pagerange", "1-4", "pages", "4", "ftpnames", "Plant North");
    // Only "Say" follows %3A; the node path holds the full name, quotes and tags encoded.
    String node = ISSUE + "%2FSay%20%22%3Cb%3Ehi%3C%2Fb%3E%22%3ASay";
    String dialog = browser.get("menu?changenode=" + node);
    // In the hidden and value attributes, quotes and angle brackets come back as entities, so the
    // attribute ends where it should.
    assertTrue(dialog.contains("name=\"dirname\" value=\"Say &quot;&lt;b&gt;hi&lt;/b&gt;&quot;\" />"), dialog);
    dialog = browser.get("menu?deletenode=" + node);
    assertTrue(dialog.contains("name=\"nodeid\" value=\"Magazine/Issue 01/Say &quot;&lt;b&gt;hi&lt;/b&gt;&quot;\""), dialog);
  }

  @Test
  void sheetsAndTheFlatplanAreCreatedChangedAndDeleted() throws Exception {
    TestApp browser = inIssue01("editor");
    String dialog = browser.get("menu?createsheet=" + FLATPLAN + "%3AFlatplan");
    assertTrue(dialog.startsWith("open_dialog-newnode:2###anchor_for_newnode_title:Create sheet###"), dialog);
    // An empty dirname leaves the name to the server, which calls the new sheet Sheet 2.
    browser.post("dialog", "action", "newnode", "mode", "createsheetmode", "fromparent", "false",
        "dirname", "", "pages", "5");
    assertTrue(rereadTree().contains("href=\"#selectnode:Magazine/Issue 01/Flatplan/Sheet 2\""));

    // 5 pages make a sheet of 6
    dialog = browser.get("menu?changesheet=" + FLATPLAN + "%2FSheet%202%3ASheet%202");
    assertTrue(dialog.startsWith("open_dialog-newnode:2###anchor_for_newnode_title:Change sheet###"), dialog);
    // The change dialog shows the sheet's page range.
    assertTrue(dialog.contains("value=\"1-6\""), dialog);
    // Renames the sheet and sets 4 pages.
    browser.post("dialog", "action", "newnode", "mode", "changesheetmode", "fromparent", "false",
        "dirname", "Cover sheet", "pages", "4");
    assertTrue(rereadTree().contains(">Cover sheet</a>"));
    // the plan's sheets follow: Cover sheet holds pages 2-7 inside Sheet 1
    String assignment = browser.get("menu?displaysheetassi=" + FLATPLAN + "%3AFlatplan");
    // Both rows are matched with their exact markup and newlines.
    assertTrue(assignment.contains("Bogen&nbsp;Sheet 1</DIV></td>\n</tr>\n<tr>\n<td><DIV>Seiten&nbsp;1</DIV>")
        && assignment.contains("Bogen&nbsp;Cover sheet</DIV></td>\n</tr>\n<tr>\n<td><DIV>Seiten&nbsp;2-7</DIV>"),
        assignment);

    dialog = browser.get("menu?deletesheet=" + FLATPLAN + "%2FSheet%202%3ACover%20sheet");
    // The delete dialog names the sheet by its stored name, not by the Sheet 2 in its path.
    assertTrue(dialog.startsWith("open_dialog:4###anchor_for_dialog_title:Delete sheet###")
        && dialog.contains("<b>'Cover sheet'</b>: Do you really want to delete this sheet?"), dialog);
    browser.post("dialog", "action", "commondialog", "content", "reallydeletenode",
        "nodeid", "Magazine/Issue 01/Flatplan/Sheet 2");
    assertFalse(rereadTree().contains("Sheet 2"));
    assignment = browser.get("menu?displaysheetassi=" + FLATPLAN + "%3AFlatplan");
    // Without the second sheet, Sheet 1 spans pages 1-8 and the other sheet is gone.
    assertTrue(assignment.contains("Bogen&nbsp;Sheet 1</DIV></td>\n</tr>\n<tr>\n<td><DIV>Seiten&nbsp;1-8</DIV>")
        && !assignment.contains("Cover sheet"), assignment);

    dialog = browser.get("menu?deleteflatplan=" + FLATPLAN + "%3AFlatplan");
    // The plan is named by its description, 'Flatplan Issue 01'.
    assertTrue(dialog.startsWith("open_dialog:4###anchor_for_dialog_title:Delete flatplan###")
        && dialog.contains("name=\"nodeid\" value=\"Magazine/Issue 01/Flatplan\"")
        && dialog.contains("<b>'Flatplan Issue 01'</b>: Do you really want to delete this flatplan?"), dialog);
    browser.post("dialog", "action", "commondialog", "content", "reallydeletenode",
        "nodeid", "Magazine/Issue 01/Flatplan");
    String tree = rereadTree();
    // Issue 01 stays in the tree while the plan below it is gone.
    assertTrue(tree.contains("selectnode:Magazine/Issue 01") && !tree.contains("selectnode:Magazine/Issue 01/Flatplan"),
        tree);
  }

  @Test
  void settingsSheetAssignmentContentListAndBooklets() throws Exception {
    TestApp browser = inIssue01("editor");
    String reply = browser.get("menu?tosettings=" + ISSUE + "%3AIssue%2001");
    // The Issue's settings show its paper; the next call shows that the root's settings open as
    // well.
    assertTrue(reply.startsWith("open_dialog-topicsettings:3###anchor_for_topicsettings_content:")
        && reply.contains("LWC 60 g/m2"), reply);
    reply = browser.get("menu?tosettings=Magazine%3ACity%20Magazine");        // the root has settings too
    assertTrue(reply.startsWith("open_dialog-topicsettings:3###") && reply.contains("Monthly"), reply);

    reply = browser.get("menu?displaysheetassi=" + FLATPLAN + "%2FSheet%201%3ASheet%201");
    // On a sheet node, the assignment opens in dialog 5 and names the plan.
    assertTrue(reply.startsWith("open_dialog:5###anchor_for_dialog2_title:Sheet assignment###")
        && reply.contains("Flatplan Issue 01"), reply);

    reply = browser.get("menu?openflatplancontentlist=" + FLATPLAN + "%3AFlatplan");
    // The contents list names the folder and then an item id cell.
    assertTrue(reply.startsWith("open_dialog3###anchor_for_dialog3_title:Flatplan contents###")
        && reply.contains("City Magazine/Issue 01</TD>\n<TD>\nm1</TD>"), reply);

    reply = browser.get("menu?booklets");
    // Each booklet line shows its sheet and pages and selects by booklet id.
    assertTrue(reply.startsWith("open_dialog3###anchor_for_dialog3_title:Booklets [City Magazine/Issue 01]###")
        && reply.contains("Sheet 1 (pages 1-8)") && reply.contains("xmlhttp.bookletSelect('m-b1')"), reply);
    reply = browser.post("dialog", "action", "bookletselect", "bookletid", "m-b1");
    // Selecting a booklet answers with new dialog content and a 1 by 1 window, and the reply ends
    // with the PDF's name.
    assertTrue(reply.contains("###anchor_for_dialog3_content:") && reply.endsWith("issue01_sheet1.pdf")
        && reply.contains("###open-window[width=1,height=1]:"), reply);
    reply = browser.post("dialog", "action", "bookletselect", "bookletid", "gone");
    // An unknown booklet id gives an error message that names it.
    assertTrue(reply.endsWith("error-msg:'gone' does not exist any more!!"), reply);
  }

  @Test
  void flatplanOkayIsOfferedOnAPlanAndSetOnAllItsPages() throws Exception {
    TestApp browser = inIssue01("editor");
    // Selecting the plan node answers with a redirect whose page shows the plan's menu.
    String page = browser.page(browser.get("dradanix_home?selectnode:" + FLATPLAN).substring("redirect-to:".length()));
    assertTrue(page.contains("<a id=\"setstate4all_id9\""), page);
    browser.get("menu?setstate4all_id9");
    TestApp other = inIssue01("editor");
    page = other.page(other.get("dradanix_home?selectnode:" + FLATPLAN).substring("redirect-to:".length()));
    // A second session sees Flatplan okay on the pages and no waiting status left.
    assertTrue(page.contains("class=\"item-status\">Flatplan okay") && !page.contains("class=\"item-status\">Waiting"), page);
  }

  @Test
  void theRootANodeTheUserMayNotEditAndNoNodeGiveAnAttention() throws Exception {
    // The exact attention reply for a missing node, matched whole so every job must produce it
    // character for character.
    String noNode = "open_dialog:5###anchor_for_dialog2_title:Attention###anchor_for_dialog2_content:"
        + "<table class=\"dialog-table\"><tr><td><img src=\"icon_stop_klein.png\" border=\"0\"/></td>"
        + "<td valign=\"middle\"><div class=\"font-red\">Please select a folder first.</div></td></tr></table>###";
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    // Only the tree folder is selected and no node, so each job must refuse in the same way.
    for (String job : new String[] {"createnode", "changenode", "createsheet", "changesheet", "deletenode",
        "deletesheet", "deleteflatplan", "tosettings", "booklets", "openflatplancontentlist"}) {
      assertEquals(noNode, browser.get("menu?" + job), job);
    }
    // the sheet assignment needs the clicked node
    assertEquals(noNode, browser.get("menu?displaysheetassi"));

    TestApp viewer = inIssue01("viewer");
    // A viewer's node page lacks the new-flatplan entry.
    assertFalse(viewer.page("dradanix_treenode_JS.jsp").contains("flatplan-new"));
    for (String job : new String[] {"createnode", "changesheet", "deletenode", "openflatplancontentlist"}) {
      String reply = viewer.get("menu?" + job);
      // Each listed job is refused for the viewer with the not-allowed text.
      assertTrue(reply.startsWith("open_dialog:5###") && reply.contains("You are not allowed to do this."), reply);
    }
  }
}
