/*
 * Drives the whole web application through TestApp browser sessions. The server and the
 * ANserverStandIn are started once for the class and stopped after the last test. Each test opens
 * new sessions, so cookies and logins do not carry from one test to the next. Replies are compared
 * as text. An HTTP 302 comes back as "redirect:" followed by the last path part of its target. A
 * GET made with the script header is expected to name its next page in the reply text, after
 * "redirect-to:".
 */
package dradanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start: login, the home page with the user's topics, opening each kind of topic. */
class StartTest {

  /**
   * Started before any test. newStandIn starts it on port 0, which picks a free port, and puts the
   * chosen port into the "anserver.port" system property.
   */
  private static ANserverStandIn standIn;

  @BeforeAll
  static void start() throws Exception {
    standIn = TestApp.newStandIn();
  }

  @AfterAll
  static void stop() {
    standIn.stop();
  }

  @Test
  void loginShowsTheUsersTopics() throws Exception {
    TestApp browser = new TestApp();
    // With no login, the root path is expected to redirect to the login page.
    assertEquals("redirect:dradanix_login.jsp", browser.page(""));
    assertEquals("redirect:dradanix_home.jsp", browser.login("editor", "editor"));
    String home = browser.page("dradanix_home.jsp");
    // Each topic on the home page is named by a button of the form kind:id:host.
    assertTrue(home.contains("selectorder:4711:localhost"), home);
    // booklets are offered for 4711, which has them, and not for 4712
    assertTrue(home.contains("name=\"selectbooklet:4711:localhost\"\n         value=")
        && home.contains("name=\"selectbooklet:4712:localhost\"\n disabled"), home);
    // Workflow folders and tree folders are named by their name rather than a number.
    assertTrue(home.contains("selectworkflow:Incoming:localhost"), home);
    assertTrue(home.contains("selecttreefolder:Magazine:localhost"), home);
  }

  @Test
  void wrongOrMissingPasswordShowsTheLoginAgain() throws Exception {
    TestApp browser = new TestApp();
    // A wrong password and an empty one both lead back to the login page, which shows the error
    // text.
    assertEquals("redirect:dradanix_login.jsp", browser.login("editor", "wrong"));
    assertTrue(browser.page("dradanix_login.jsp").contains("user name or password is wrong"));
    assertEquals("redirect:dradanix_login.jsp", browser.login("editor", ""));
    // The failed logins left the session without a user, so the home page redirects to the entry
    // path.
    assertEquals("redirect:dradanix", browser.page("dradanix_home.jsp"));
  }

  @Test
  void opensAnOrderWithThePagesAndTheirStatus() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    // Opening a topic with the script header answers with the page to load, not with an HTTP
    // redirect.
    assertEquals("redirect-to:dradanix_pages.jsp", browser.get("dradanix_home?selectorder:4711:localhost"));
    String pages = browser.page("dradanix_pages.jsp");
    // The statuses of the pages are expected as readable text.
    assertTrue(pages.contains("Preflight error") && pages.contains("Approved"), pages);
    assertTrue(pages.contains("'setstate_id6'") && pages.contains("'sendstate'"), pages);   // the item menus
    // the heading shows once, over the list drawn per form as over the pictures
    assertEquals(2, pages.split("<h3>", -1).length, pages);
    // Split with limit -1 keeps a trailing empty part, so 2 parts mean exactly one heading. This
    // holds in the text list and again in the picture view switched to here.
    browser.get("menu?listtypeicon");
    assertEquals(2, browser.page("dradanix_pages.jsp").split("<h3>", -1).length);
    browser.get("menu?listtypetext");
    // A reread made by the script is expected to answer with an autorefresh setting rather than a
    // page.
    assertTrue(browser.get("menu?reread").startsWith("set-autorefresh:"));
    // The mail image button redirects to a mailto target. That target has no '/', so lastIndexOf
    // gives -1 and send keeps the whole location.
    assertEquals("redirect:mailto:print@example.com", browser.post("dradanix_home", "mail.x", "1"));
    String flip = browser.page("dradanix_home?pageflip=pageflip");   // in page order, the list sorted by status
    // The check that the first picture is found at all is needed because an indexOf result of -1
    // would pass the comparisons that follow.
    assertTrue(flip.indexOf("catalogue_001_hr.png") >= 0 && flip.indexOf("catalogue_001_hr.png") < flip.indexOf("catalogue_002_hr.png")
               && flip.indexOf("catalogue_003_hr.png") < flip.indexOf("catalogue_004_hr.png"), flip);
  }

  @Test
  void opensAWorkflowFolderAndATreeFolder() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    // A workflow folder opens the same pages view as an order.
    assertEquals("redirect-to:dradanix_pages.jsp", browser.get("dradanix_home?selectworkflow:Incoming:localhost"));
    assertTrue(browser.page("dradanix_pages.jsp").contains(".pdf"));
    // A tree folder opens the scripted tree page. Its name is cut out of the reply after
    // "redirect-to:" and loaded as a page.
    String tree = browser.get("dradanix_home?selecttreefolder:Magazine:localhost");
    assertTrue(tree.startsWith("redirect-to:dradanix_treenode_JS.jsp"), tree);
    assertTrue(browser.page(tree.substring("redirect-to:".length())).contains("Issue 01"));
    tree = browser.get("dradanix_home?selectnode:Magazine/Issue%2001");
    assertTrue(browser.page(tree.substring("redirect-to:".length())).contains("issue01_cover.pdf"));
    // The space in the node path is written as %20 because it travels in the query of a GET.
    tree = browser.get("dradanix_home?selectnode:Magazine/Issue%2001/Flatplan/Sheet%201");   // a node without pages
    assertTrue(browser.page(tree.substring("redirect-to:".length())).contains("flatplan-edit"));

    browser = new TestApp();   // without scripts, the buttons of the tree walk down its levels
    // With scripts off, each selectnode redirect ends with the level reached, which is the number
    // of path parts less one. So "Magazine/Issue 01" gives 1, and "Magazine/Issue
    // 01/Flatplan/Sheet 1" gives 3.
    browser.post("dradanix", "user", "editor", "password", "editor", "javascript", "off");
    browser.post("dradanix_home", "selecttreefolder:Magazine:localhost", "City Magazine");
    assertTrue(browser.post("dradanix_home", "selectnode:Magazine/Issue 01", "Issue 01").endsWith("&level=1"));
    tree = browser.page("dradanix_treenode.jsp");
    // Each level's page shows the files of its node and a button for the node one level down.
    assertTrue(tree.contains("issue01_cover.pdf") && tree.contains("name=\"selectnode:Magazine/Issue 01/Flatplan\""), tree);
    assertTrue(browser.post("dradanix_home", "selectnode:Magazine/Issue 01/Flatplan", "Flatplan").endsWith("&level=2"));
    tree = browser.page("dradanix_treenode.jsp");
    assertTrue(tree.contains("issue01_p02.pdf") && tree.contains("name=\"selectnode:Magazine/Issue 01/Flatplan/Sheet 1\""), tree);
    assertTrue(browser.post("dradanix_home", "selectnode:Magazine/Issue 01/Flatplan/Sheet 1", "Sheet 1").endsWith("&level=3"));
  }

  @Test
  void showsTheProtocolOfTheTopic() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selectorder:4711:localhost");
    // The protocol menu button, posted by its name, leads to the protocol page of the order opened
    // just before.
    assertEquals("redirect:dradanix_protocol.jsp", browser.post("dradanix_home", "menu-selected-protocol", "Protocol"));
    assertTrue(browser.page("dradanix_protocol.jsp").contains("catalogue_001.pdf"));
  }

  @Test
  void aPreferenceChangeIsKept() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    // The default list type, 0, is expected to be checked.
    assertTrue(browser.page("dradanix_prefer.jsp").contains("name=\"pagelisttype\" value=\"0\" checked=\"checked\""));
    // After setprefs the new values are expected to be marked on the next view of the preferences
    // page.
    browser.post("dradanix_home", "pagelisttype", "1", "pagelistdispcols", "3", "setprefs", "OK");
    String prefs = browser.page("dradanix_prefer.jsp");
    assertTrue(prefs.contains("name=\"pagelisttype\" value=\"1\" checked=\"checked\""), prefs);
    // The column choice offers values starting at 1 and marks 3 as selected.
    assertTrue(prefs.contains("<select name=\"pagelistdispcols\"><option class=\"an-optmenu\" value=\"1\"> 1 </option>")
               && prefs.contains("selected value=\"3\""), prefs);
  }

  @Test
  void withoutScriptsThePagesArePagedSelectedAndSearched() throws Exception {
    TestApp browser = new TestApp();
    browser.post("dradanix", "user", "editor", "password", "editor", "javascript", "off");
    // Without scripts, selecting the order answers with a plain HTTP redirect, not with
    // "redirect-to:" text.
    assertEquals("redirect:dradanix_pages.jsp", browser.post("dradanix_home", "selectorder:4711:localhost", "4711"));
    browser.page("dradanix_pages.jsp");
    assertEquals("redirect:dradanix_pages.jsp",
                 browser.post("dradanix_home", "pagelistdisplen", "4", "formsseparated", "false", "setprefs", "OK"));
    String first = browser.page("dradanix_pages.jsp");
    // With blocks of four lines, the first block holds p5 but not p1, and p1 shows only after
    // scrolling to the last block.
    assertTrue(first.contains("pgid=p5") && !first.contains("pgid=p1"), first);
    browser.post("dradanix_home", "scrolllist-end.x", "1");
    assertTrue(browser.page("dradanix_pages.jsp").contains("pgid=p1"));
    browser.post("dradanix_home", "selectitem:0", "");
    // The selected item's button is expected to carry the value X.
    assertTrue(browser.page("dradanix_pages.jsp").contains("name=\"selectitem:0\" title=\"Select\" value=\"X\""));
    // A page number that is not a number leaves an error text for the next page.
    browser.post("dradanix_home", "pagenum", "abc", "gotopage", "Go");
    assertTrue(browser.page("dradanix_pages.jsp").contains("This is not a page number"));
  }

  @Test
  void anErrorShowsOnlyInItsOwnSession() throws Exception {
    TestApp one = new TestApp();
    TestApp other = new TestApp();
    one.login("editor", "editor");
    other.login("viewer", "viewer");
    // The error is stored in the session that caused it, and the test checks that the other user's
    // home page stays free of it.
    one.post("dradanix_home", "pagenum", "abc", "gotopage", "Go");
    assertTrue(one.page("dradanix_home.jsp").contains("This is not a page number"));
    assertFalse(other.page("dradanix_home.jsp").contains("This is not a page number"));
    // a session without a login is sent to the login page, which tells it why
    TestApp none = new TestApp();
    // Without a login, a scripted reread is sent to the entry path. Its page then redirects to the
    // login page, which gives the reason only to this session.
    assertEquals("redirect-to:dradanix", none.get("menu?reread"));
    assertEquals("redirect:dradanix_login.jsp", none.page("dradanix"));
    assertTrue(none.page("dradanix_login.jsp").contains("Your session is no longer valid."));
    assertFalse(other.page("dradanix_home.jsp").contains("Your session is no longer valid."));
  }

  @Test
  void thePagesOfATopicWithoutAnOpenTopic() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    // Opening a page's PDF while no order or folder is open is expected to lead to the error page.
    assertEquals("redirect:errorpage.jsp", browser.page("dradanix_displaypdf.jsp?pgcount=0&pgid=p1"));
    assertTrue(browser.page("errorpage.jsp").contains("No order or folder is open."));
    // With no topic open, the tree page offers no container for a new node.
    assertFalse(browser.page("dradanix_treenode_JS.jsp").contains("container-newnode"));
  }
}
