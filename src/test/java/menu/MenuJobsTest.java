/*
 * Exercises the menu servlet's list jobs and the notes of the dialog servlet, using TestApp
 * sessions against an ANserverStandIn that is restarted for each test, because many tests change
 * item statuses. Most tests start from editorOn4711 and read item statuses out of the returned
 * HTML with status. A second session or storedStatus then shows what the server kept rather than
 * what the first session caches. The nested classes group the jobs by area: refresh, display,
 * filter and sort, selection and status, going to a page, and windows and notes.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import java.net.http.HttpRequest.BodyPublishers;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The jobs of /menu and the notes of /dialog, from a logged-in session with order 4711 open.
 * Items of 4711 by count: 0 = page 1 (Approved), 1 = page 2 (Waiting for approval),
 * 2 = page 3 (Preflight error), 3 = page 4 (Received), 4 and 5 = pages 5 and 6 (Empty).
 */
class MenuJobsTest {

  /**
   * Per test, not static, so a status set in one test never leaks into the next.
   */
  private ANserverStandIn standIn;

  @BeforeEach
  void start() throws Exception {
    standIn = TestApp.newStandIn();
  }

  @AfterEach
  void stop() {
    standIn.stop();
  }

  /** A browser of the editor with order 4711 open. */
  private static TestApp editorOn4711() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selectorder:4711:localhost");
    return browser;
  }

  /** The status an item list shows for the item with the count. */
  private static String status(String html, int count) {
    // The lazy .*? stops at the first item-status after the item's tag, so for item 3 it yields
    // that item's status text. It returns null when the item is not in the HTML, e.g. when a
    // filter hides it, which makes assertEquals fail with a clear value.
    Matcher m = Pattern.compile("id=\"item_" + count + "\"[^>]*>.*?class=\"item-status\">([^<]*)").matcher(html);
    return m.find() ? m.group(1) : null;
  }

  /** Text as the notes show it: each character as a hexadecimal entity. */
  private static String hex(String text) {
    StringBuilder buf = new StringBuilder();
    // Each UTF-16 char becomes its uppercase hex code, e.g. "Pa" gives "&#x50;&#x61;". Characters
    // outside the BMP come out as two surrogate entities.
    for (char c : text.toCharArray()) buf.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';');
    return buf.toString();
  }

  /** The status a new session reads for the item: what the stand-in holds. */
  private static String storedStatus(int count) throws Exception {
    // A fresh login has no cached list, so the status must come from the server.
    return status(editorOn4711().page("dradanix_pages.jsp"), count);
  }

  @Nested
  class Refresh {

    @Test
    void theListShowsAStatusChangedInAnotherSession() throws Exception {
      TestApp a = editorOn4711();
      TestApp b = editorOn4711();
      TestApp noScripts = new TestApp();
      // This session logs in with scripts off, so later it has to fetch the page instead of
      // receiving script replies.
      noScripts.post("dradanix", "user", "editor", "password", "editor", "javascript", "off");
      noScripts.post("dradanix_home", "selectorder:4711:localhost", "4711");
      assertEquals("Received", status(noScripts.page("dradanix_pages.jsp"), 3));
      // With no change since the last look, the reply holds only the refresh counter and no list.
      assertEquals("set-autorefresh:1", a.get("menu?autorefresh"));  // nothing changed
      b.get("menu?selectitem:3");
      // Status ids follow the names array in filterByStatus, so id6 is Rejected and id7 is
      // Corrected.
      b.get("menu?setstate_id6");
      String reply = a.get("menu?autorefresh");
      // Once another session has changed an item, the same poll brings the whole item list after
      // the counter.
      assertTrue(reply.startsWith("set-autorefresh:1###anchor-for-itemlist:"), reply);
      assertEquals("Rejected", status(reply, 3));
      // Without scripts, the check answers with a redirect, and the page fetched afterwards shows
      // the new status.
      assertEquals("redirect:dradanix_pages.jsp", noScripts.post("dradanix_home", "menu-selected-check", ""));
      assertEquals("Rejected", status(noScripts.page("dradanix_pages.jsp"), 3));
      b.get("menu?selectitem:3");
      b.get("menu?setstate_id7");
      assertEquals("Corrected", status(a.get("menu?reread"), 3));
      // Rereading must work both as a GET query and as a POST field.
      assertEquals("Corrected", status(a.post("menu", "reread", ""), 3));
      b.get("menu?selectitem:1");
      b.get("menu?setstate_id5");
      assertEquals("Approved", status(a.get("menu?autorefresh-new"), 1));
      // After autorefresh-new has already fetched the change, asking for the count finds nothing
      // new.
      assertEquals("set-autorefresh:1", a.get("menu?autorefresh-getrefreshcount"));
    }

    @Test
    void autoRefreshOffAndOn() throws Exception {
      TestApp a = editorOn4711();
      String page = a.page("dradanix_pages_JS.jsp");
      assertTrue(page.contains("anchor-for-bottom-refresh-img"));
      // Equal first and last positions rule out a second copy of the info anchor on the page.
      assertEquals(page.indexOf("\"anchor-for-bottom-info\""), page.lastIndexOf("\"anchor-for-bottom-info\""), page);   // once
      // Both switches answer empty; the effect shows only when the page is rendered again.
      assertEquals("", a.get("menu?autorefreshOFF"));
      assertFalse(a.page("dradanix_pages_JS.jsp").contains("anchor-for-bottom-refresh-img"));
      assertEquals("", a.get("menu?autorefreshON"));
      assertTrue(a.page("dradanix_pages_JS.jsp").contains("anchor-for-bottom-refresh-img"));
    }
  }

  @Nested
  class ListDisplay {

    @Test
    void textIconAndDoublePages() throws Exception {
      TestApp a = editorOn4711();
      assertTrue(a.get("menu?listtypeicon").contains("item-icon-table"));
      assertTrue(a.get("menu?listtypetext").contains("class=\"item-table\""));
      // The double-page reply also replaces the menu at the top, which then offers the switch back
      // to single pages.
      String dbl = a.get("menu?listtypedoublepages");
      assertTrue(dbl.contains("###anchor-for-itemmenu-top:") && dbl.contains("'listtypesinglepages'"), dbl);   // the page list's menu
      // Takes the count and the id of a link whose id starts with p2, so the shown page is built
      // from a real link rather than made-up values.
      Matcher link = Pattern.compile("dradanix_displaydoublepdf.jsp\\?pgcount=(\\d+)&amp;pgid=(p2[^\"]*)\"").matcher(dbl);
      assertTrue(link.find(), dbl);
      String shown = a.page("dradanix_displaydoublepdf.jsp?pgcount=" + link.group(1) + "&pgid=" + link.group(2));
      // Showing a PDF means redirecting to the file, with an x query parameter added to the name.
      assertTrue(shown.startsWith("redirect:") && shown.contains(".pdf?x="), shown);
      String single = a.get("menu?listtypesinglepages");
      assertTrue(single.contains("dradanix_displaypdf.jsp?pgcount=0&amp;pgid=p1"), single);
      assertTrue(a.page("dradanix_displaypdf.jsp?pgcount=0&pgid=p1").startsWith("redirect:catalogue_001.pdf?x="));
      // A count and id that match no page redirect to the error page.
      assertEquals("redirect:errorpage.jsp", a.page("dradanix_displaypdf.jsp?pgcount=9&pgid=none"));
      // After selecting the booklet, count 0 redirects straight to its form PDF.
      a.get("dradanix_home?selectbooklet:4711:localhost");
      assertEquals("redirect:4711_form1.pdf", a.page("dradanix_displaybookletpdf.jsp?pgcount=0"));
    }

    @Test
    void balloonTips() throws Exception {
      TestApp a = editorOn4711();
      String page = a.page("dradanix_pages.jsp");       // the list shows its six pages per form, each with its balloon
      // Counts 0 to 5 cover all six pages of the order.
      for (int count = 0; count < 6; count++) assertTrue(page.contains("id=\"balloon_item_" + count + "\""), page);
      assertTrue(a.get("menu?ballontips_on").contains("###anchor-for-ballon-divs:<div id=\"balloon_item_"));
      String off = a.get("menu?ballontips_off");
      // Turning the tips off empties the balloon anchor, since nothing follows its colon.
      assertTrue(off.contains("###anchor-for-itemlist:") && off.contains("anchor-for-ballon-divs:###"), off);
    }

    @Test
    void columnsRowsAndIconPosition() throws Exception {
      TestApp a = editorOn4711();
      a.get("menu?listtypeicon");
      String cols = a.get("menu?numcols-3");
      // Takes the first row, up to the first "</tr>" followed by a newline. Splitting on the cell
      // class gives one part more than there are cells, so 3 cells give 4 parts.
      String firstRow = cols.substring(cols.indexOf("<tr>"), cols.indexOf("</tr>\n"));
      assertEquals(3, firstRow.split("class=\"item-cell\"").length - 1, firstRow);
      // The rows menu marks its selected entry; after numrows-1 the mark moves away from
      // numrows-4.
      assertTrue(cols.contains("selected\"><a id=\"numrows-4\""));
      String rows = a.get("menu?numrows-1");
      assertTrue(rows.startsWith("###anchor-for-itemlist:") && !rows.contains("selected\"><a id=\"numrows-4\""), rows);
      assertTrue(a.get("menu?iconpos-top").contains("<table class=\"item-tile\"><tr><td><a href="));
      // With the icon on top, a tile's first cell starts with the link; with it at the bottom, it
      // starts with a span.
      assertTrue(a.get("menu?iconpos-bottom").contains("<table class=\"item-tile\"><tr><td><span id="));
    }
  }

  @Nested
  class FilterAndSort {

    @Test
    void filterByStatus() throws Exception {
      TestApp a = editorOn4711();
      // Filter id5 (Approved) keeps item 0 and drops item 1, which is waiting for approval.
      String approved = a.get("menu?dispstate_id5");
      assertTrue(approved.contains("id=\"item_0\"") && !approved.contains("id=\"item_1\""), approved);
      String empty = a.get("menu?dispstate_empty");
      assertTrue(empty.contains("id=\"item_4\"") && !empty.contains("id=\"item_0\""), empty);
      String all = a.get("menu?dispstate_all");
      assertTrue(all.contains("id=\"item_0\"") && all.contains("id=\"item_4\""), all);
      // An id that is not a digit reaches Integer parsing, and the exception text comes back as
      // the error message.
      assertEquals("error-msg:java.lang.NumberFormatException: For input string: \"x\"", a.get("menu?dispstate_idx"));
      // each entry of the filter and status menus once, with the server's name of its status
      String[] names = {"Empty", "Received", "In preflight", "Preflight error", "Waiting for approval",
                        "Approved", "Rejected", "Corrected", "Output", "Flatplan okay"};
      // Group 1 is the job id, group 2 its single status digit, and group 3 the label after an
      // optional icon. Only digits 0-9 match, which the ten names cover.
      Matcher entry = Pattern.compile("'((?:set|disp)state_id(\\d))'\\); return false;\">(?:<img[^>]*>)?([^<]*)<")
                      .matcher(a.page("dradanix_pages_JS.jsp"));
      Set<String> ids = new HashSet<String>();
      while (entry.find()) {
        assertEquals(names[Integer.parseInt(entry.group(2))], entry.group(3), entry.group(1));
        // A second copy of an entry makes add return false and the test fail.
        assertTrue(ids.add(entry.group(1)), entry.group(1));
      }
      // There is one filter entry per status, ten in all, and only three set entries remain.
      assertEquals(10, ids.stream().filter(id -> id.startsWith("disp")).count(), ids.toString());
      ids.removeIf(id -> id.startsWith("disp"));
      assertEquals(Set.of("setstate_id5", "setstate_id6", "setstate_id7"), ids);
      for (String id : ids) {        // each status offered is set on the item chosen
        a.get("menu?selectitem:3");
        // "setstate_id" is 11 chars long, so char 11 is the digit, e.g. setstate_id7 gives 7,
        // which is Corrected.
        assertEquals(names[id.charAt(11) - '0'], status(a.get("menu?" + id), 3), id);
      }
    }

    @Test
    void aFolderReadAgainKeepsItsFilter() throws Exception {
      TestApp a = TreeFolderJobsTest.inIssue01("editor");
      assertFalse(a.get("menu?dispstate_id5").contains("id=\"item_1\""));
      String reread = a.get("menu?reread");
      // The status filter set before the reread still hides item 1 afterwards.
      assertTrue(reread.contains("id=\"item_0\"") && !reread.contains("id=\"item_1\""), reread);
    }

    @Test
    void sortByAndTableSort() throws Exception {
      TestApp a = editorOn4711();
      String up = a.get("menu?sortby_pgnumup");
      // Item order is read from where each item's id first appears in the reply.
      assertTrue(up.indexOf("id=\"item_0\"") < up.indexOf("id=\"item_3\""), up);
      String down = a.get("menu?sortby_pgnumdown");
      assertTrue(down.indexOf("id=\"item_3\"") < down.indexOf("id=\"item_0\""), down);
      // Each tablesort on the same column flips its direction.
      String page = a.get("menu?tablesort_items-sortByPage");   // descending -> ascending
      assertTrue(page.indexOf("id=\"item_0\"") < page.indexOf("id=\"item_3\""), page);
      page = a.get("menu?tablesort_items-sortByPage");          // and back
      assertTrue(page.indexOf("id=\"item_3\"") < page.indexOf("id=\"item_0\""), page);
    }
  }

  @Nested
  class SelectAndSetStatus {

    @Test
    void selectAllAndNone() throws Exception {
      TestApp a = editorOn4711();
      // Select all answers with one replacement per toggle, each checkbox checked.
      assertTrue(a.get("menu?selectall").contains("###toggle_3:<input type=\"checkbox\" class=\"item-toggle\" checked=\"checked\""));
      assertFalse(a.get("menu?selectnone").contains("checked"));
      // Selecting a single item answers with just that item's toggle.
      assertTrue(a.get("menu?selectitem:3").startsWith("###toggle_3:<input type=\"checkbox\" class=\"item-toggle\" checked=\"checked\""));
    }

    @Test
    void aStatusSetIsStoredByTheServer() throws Exception {
      TestApp a = editorOn4711();
      a.get("menu?selectitem:3");
      assertEquals("Rejected", status(a.get("menu?setstate_id6"), 3));
      assertEquals("Rejected", storedStatus(3));
      // The for-all variant sets every item, so items 1 and 2 both read Flatplan okay.
      assertEquals("Flatplan okay", status(a.get("menu?setstate4all_id9"), 1));
      assertEquals("Flatplan okay", storedStatus(1));
      assertEquals("Flatplan okay", storedStatus(2));
      assertEquals("error-msg:java.lang.NumberFormatException: For input string: \"x\"", a.get("menu?setstate_idx"));
    }

    @Test
    void aStatusNoPageAllowsIsNotOffered() throws Exception {
      TestApp a = new TestApp();
      a.login("editor", "editor");
      a.get("dradanix_home?selectorder:4712:localhost");
      // Annotations are posted for pages of order 4712. The order is then selected again, so its
      // menu is rebuilt from the new state.
      String q = "uploadan?topic=4712:localhost&topictype=0";    // Approved only while a page has no annotations
      // This annotation holds one note on page r1. The next upload marks a double page, giving
      // notes to r2 and r3.
      a.postBody(q + "&left=r1", "text/plain", BodyPublishers.ofString("[{\"text\":\"too red\"}]"));
      a.postBody(q + "&double=1&left=r2&right=r3", "text/plain", BodyPublishers.ofString("[{\"text\":\"ok\"}]"));
      a.get("dradanix_home?selectorder:4712:localhost");
      String page = a.page("dradanix_pages_JS.jsp");
      // With annotated pages, the status menu offers Rejected but no longer Approved.
      assertTrue(page.contains("'setstate_id6'") && !page.contains("'setstate_id5'"), page);
    }

    @Test
    void sendStateSendsTheStatusesChosen() throws Exception {
      TestApp a = editorOn4711();
      // Sorting by name first shows that the status is read by the item's count, whatever its
      // place in the list.
      a.get("menu?sortby_nameaz");                // the list shows the new status whatever the sort
      a.get("menu?selectitem:1");
      assertEquals("Corrected", status(a.get("menu?setstate_id7"), 1));
      // Sending the states answers with the list again, and a fresh session then reads the sent
      // status.
      assertEquals("Corrected", status(a.get("menu?sendstate"), 1));
      assertEquals("Corrected", storedStatus(1));
    }

    @Test
    void anItemActionReachesTheServer() throws Exception {
      TestApp a = editorOn4711();
      a.get("menu?selectitem:3");
      // The action's reply is not checked; the reread and the fresh session show the effect.
      a.get("menu?action_approve");
      assertEquals("Approved", status(a.get("menu?reread"), 3));
      assertEquals("Approved", storedStatus(3));
    }

    @Test
    void masterMarks() throws Exception {
      TestApp a = editorOn4711();
      String marked = a.get("menu?markmaster");
      // Marking and unmarking both answer with the counter and a new list.
      assertTrue(marked.startsWith("set-autorefresh:1###anchor-for-itemlist:"), marked);
      assertTrue(a.get("menu?unmarkmaster").startsWith("set-autorefresh:1###anchor-for-itemlist:"));
    }

    @Test
    void shiftTheDeadlineOnce() throws Exception {
      TestApp a = editorOn4711();
      // The shift shows in the title. A second session's shift of 0 reads the same time, so the
      // server stored it; a further shift from the first session is refused.
      String shifted = a.get("menu?shifthours_2");
      assertTrue(shifted.startsWith("###anchor-for-itemtitle:") && shifted.contains("01.01.2026, 02:00"), shifted);
      assertTrue(editorOn4711().get("menu?shifthours_0").contains("01.01.2026, 02:00"));
      assertTrue(a.get("menu?shifthours_1").startsWith("error-msg:"));
    }
  }

  @Nested
  class GotoPage {

    @Test
    void gotoAPageNumber() throws Exception {
      TestApp a = editorOn4711();
      // Page 3 is item count 2, since counts start at 0 while page numbers start at 1.
      assertEquals("goto-item1divid:item_2", a.get("menu?gotoPagenum&pagenum=3"));
      assertEquals("error-msg:Page not found ( 99 )", a.get("menu?gotoPagenum&pagenum=99"));
      assertEquals("error-msg:This is not a page number [ abc ]", a.get("menu?gotoPagenum&pagenum=abc"));
      // The page is loaded first; the enter-key post then answers with a redirect to it.
      a.page("dradanix_pages.jsp");
      assertEquals("redirect:dradanix_pages.jsp", a.post("menu", "action", "enter-key", "pagenum", "3"));
    }
  }

  @Nested
  class WindowsAndNotes {

    @Test
    void sendAndManualOpenWindows() throws Exception {
      TestApp a = editorOn4711();
      // The text after "send" is the file that the window opens.
      assertEquals("open-window:catalogue_001.pdf", a.get("menu?sendcatalogue_001.pdf"));
      String opened = a.get("menu?manual_id1");       // the manual the application ships
      assertTrue(opened.startsWith("open-window:http://") && opened.endsWith("manuals/English/User guide.pdf"), opened);
      // An unknown manual id gives an open-window command with an empty address.
      assertEquals("open-window:", a.get("menu?manual_id9"));
    }

    @Test
    void notesDialogAndANewNote() throws Exception {
      TestApp a = editorOn4711();
      assertEquals("open_dialog-topicnotes:1", a.get("menu?notes"));
      String reply = a.post("dialog", "action", "topicnotes", "newnote", "Page 3 will come tomorrow");
      // The new note comes back in the notes container with one hex entity per char, the same as
      // hex produces.
      assertTrue(reply.startsWith("###container-topicnotes:") && reply.contains(hex("Page 3 will come tomorrow")), reply);
      // An empty note adds nothing and gets an empty reply.
      assertEquals("", a.post("dialog", "action", "topicnotes", "newnote", ""));
    }
  }

  @Test
  void aSessionWithoutLoginIsSentToTheLogin() throws Exception {
    TestApp nobody = new TestApp();
    // Without a login, both servlets answer with a redirect to the login page and not with data.
    assertEquals("redirect-to:dradanix", nobody.get("menu?reread"));
    assertEquals("redirect-to:dradanix", nobody.post("dialog", "action", "topicnotes", "newnote", "x"));
  }
}
