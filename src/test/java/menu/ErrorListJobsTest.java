/*
 * Checks the error-list jobs of the menu servlet through logged-in TestApp sessions, all sharing
 * one ANserverStandIn that is started once for the class. Folder sessions come from
 * TreeFolderJobsTest.inIssue01. Each test opens the list through the window, dialog3 or dialog2
 * job and then checks the title, the columns and the row order. Sort and reload posts to /dialog
 * act on the list that open3errorlist opened last. The has helper tests the row order with
 * patterns that may cross line breaks.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The error list of a tree folder node: in a window, in the dialogs, sorted and reloaded. */
class ErrorListJobsTest {

  /**
   * Matches only when the cover file's cell comes before the page-two file's cell. [\\s\\S]* also
   * spans newlines, which a plain dot would not.
   */
  private static final String SORTED_BY_FILE = "issue01_cover.pdf</TD>[\\s\\S]*issue01_p02.pdf</TD>";
  /**
   * The reverse order, expected after sorting by the Fonts column.
   */
  private static final String SORTED_BY_FONTS = "issue01_p02.pdf</TD>[\\s\\S]*issue01_cover.pdf</TD>";

  private static ANserverStandIn standIn;

  @BeforeAll
  static void start() throws Exception {
    standIn = TestApp.newStandIn();
  }

  @AfterAll
  static void stop() {
    standIn.stop();
  }

  /**
   * Uses find rather than matches, so the pattern may sit anywhere in the page, e.g. amid the
   * table's other markup.
   */
  private static boolean has(String text, String regex) {
    return java.util.regex.Pattern.compile(regex).matcher(text).find();
  }

  @Test
  void theErrorsAreShownSortedAndReloaded() throws Exception {
    TestApp browser = TreeFolderJobsTest.inIssue01("editor");
    // The window job answers only with a window command of 800 by 600; the list itself is fetched
    // as the page named after the colon.
    assertEquals("open-window[width=800,height=600]:dradanix_errorlist.jsp", browser.get("menu?openerrorlist"));
    String page = browser.page("dradanix_errorlist.jsp");
    assertTrue(page.contains("<title>Error list</title>") && page.contains("<h3>Error list [City Magazine/Issue 01]</h3>")
        && has(page, SORTED_BY_FILE), page);

    // The dialog3 job sends the title and the content in one reply, each after its anchor name and
    // separated by ###.
    String reply = browser.get("menu?open3errorlist");
    assertTrue(reply.startsWith("open_dialog3###anchor_for_dialog3_title:Error list [City Magazine/Issue 01]"
        + "###anchor_for_dialog3_content:"), reply);
    // Besides the order, the reply must carry the column's title attribute and the small red
    // image.
    assertTrue(reply.contains("title=\"RGB colours\"") && reply.contains("<img src=\"flash-bgred_tiny.png\"/>")
        && has(reply, SORTED_BY_FILE), reply);

    reply = browser.get("menu?open4errorlist");
    // The dialog2 variant only places an empty mytable div, and its opener carries the job name
    // and 5.
    assertTrue(reply.startsWith("open_dialog-openerrorlist:5###anchor_for_dialog2_title:Error list [City Magazine/Issue 01]"
        + "###anchor_for_dialog2_content:") && reply.contains("<div id=\"mytable\"></div>"), reply);

    // by the column "Fonts": the files with that error first
    reply = browser.post("dialog", "action", "topicerrornewsort", "sortkind", "sortid_2");
    // The sort reply replaces only dialog3's content, ends with ###, and marks the Fonts column
    // button as selected.
    assertTrue(reply.startsWith("###anchor_for_dialog3_content:") && reply.endsWith("###")
        && reply.contains("dialog-table-column-selected\" type=\"button\" value=\"Fonts\"")
        && has(reply, SORTED_BY_FONTS), reply);
    // read again, in the same order
    reply = browser.post("dialog", "action", "topicerrorreload");
    // A reload keeps the last chosen sort column and order.
    assertTrue(reply.startsWith("###anchor_for_dialog3_content:")
        && reply.contains("dialog-table-column-selected\" type=\"button\" value=\"Fonts\"")
        && has(reply, SORTED_BY_FONTS), reply);

    // A sortkind without a column suffix gets an empty reply, so nothing on the page is replaced.
    assertEquals("", browser.post("dialog", "action", "topicerrornewsort", "sortkind", "sortid"));
  }

  @Test
  void theErrorListOfAnOrderNamesItsDescription() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selectorder:4711:localhost");
    String reply = browser.get("menu?open3errorlist");
    // For an order, the title in brackets is the order's description rather than a folder path.
    assertTrue(reply.startsWith("open_dialog3###anchor_for_dialog3_title:Error list [Spring catalogue]###"), reply);
  }

  @Test
  void theRootHasNoErrorList() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    // With only the root folder selected and no node, each of the three variants answers with
    // dialog 5 and the same hint.
    for (String job : new String[] {"openerrorlist", "open3errorlist", "open4errorlist"}) {
      String reply = browser.get("menu?" + job);
      assertTrue(reply.startsWith("open_dialog:5###") && reply.contains("Please select a folder first."), reply);
    }
    // nothing opened, nothing to reload
    assertEquals("", browser.post("dialog", "action", "topicerrorreload"));
  }
}
