/*
 * Checks the print plant dialogs of the menu servlet and how the dialog servlet saves them, using
 * one ANserverStandIn for the whole class. One test saves three plants while capturing the
 * "dradanix" logger, reads them back from a second session, and then selects plants for a new
 * folder; it finally replaces one plant and reads it back again. The other test checks the
 * attention dialogs for an unknown action, an unknown topic, the root node and a viewer.
 */
package menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The print plants of a tree folder: the configuration dialog, its saving and the plant selection. */
class PrintPlantJobsTest {

  /**
   * URL-encoded path of Issue 01; requests add %3A and the encoded display name after it.
   */
  private static final String ISSUE = "Magazine%2FIssue%2001";

  /**
   * Shared by both tests, so the plants saved in the first test are still present if the other
   * test runs after it.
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
  void thePlantsAreSavedAndOfferedForSelection() throws Exception {
    TestApp browser = TreeFolderJobsTest.inIssue01("editor");
    // The dialog reply starts by setting the plant list as a global, then puts the dialog content
    // after the title.
    String reply = browser.get("menu?printplantconf=" + ISSUE + "%3AIssue%2001");
    assertTrue(reply.startsWith("open_dialog-printplanconf:4#set-globals:plantlist=[{\"name\":\"Plant North\""), reply);
    assertTrue(reply.contains("###anchor_for_dialog_title:Print plants###anchor_for_dialog_content:"
        + "<input type=\"hidden\" name=\"content\" value=\"printplantconf\"/>"), reply);

    // Method 2 plants carry server, user and password; the method 1 plant carries only directories
    // and a transfer mode.
    String north = "{\"name\":\"Plant North\",\"method\":\"2\",\"server\":\"ftp.north.example.com\","
        + "\"proddir\":\"/incoming\",\"user\":\"north\",\"password\":\"north-secret\"}";
    String south = "{\"name\":\"Plant South\",\"method\":\"1\",\"proddir\":\"/mnt/south/final\","
        + "\"transmode\":\"2\",\"asynctmpdir\":\"/mnt/south/tmp\"}";
    String east = "{\"name\":\"Plant East\",\"method\":\"2\",\"server\":\"ftp.east.example.com\","
        + "\"proddir\":\"/in\",\"user\":\"east\",\"password\":\"east-secret\"}";
    // saved with the debug lines on: they show the list, but no password
    StringBuilder logged = new StringBuilder();
    // Collects each logged message so the test can search the whole debug output afterwards.
    Handler handler = new Handler() {
      public void publish(LogRecord line) { logged.append(line.getMessage()).append('\n'); }
      public void flush() {}
      public void close() {}
    };
    Logger log = Logger.getLogger("dradanix");
    // The old level is saved and restored in finally, and the handler removed, so a failing post
    // cannot leave the logger changed.
    Level level = log.getLevel();
    log.setLevel(Level.FINE);
    log.addHandler(handler);
    try {
      // Saving answers empty; ftppw repeats one plant's password in a field of its own.
      assertEquals("", browser.post("dialog", "action", "commondialog", "content", "printplantconf",
          "plantlist", "[" + north + "," + south + "," + east + "]", "ftppw", "north-secret"));
    }
    finally {
      log.removeHandler(handler);
      log.setLevel(level);
    }
    // The list must show in the log, but no password text, each of which contains "secret".
    assertTrue(logged.indexOf("\"Plant East\"") >= 0 && logged.indexOf("secret") < 0, logged.toString());

    // read back by another session
    reply = TreeFolderJobsTest.inIssue01("editor").get("menu?printplantconf=" + ISSUE + "%3AIssue%2001");
    // Each of the three plants is found as it was sent, the second one by its directory.
    assertTrue(reply.contains("\"name\":\"Plant North\"") && reply.contains("\"proddir\":\"/mnt/south/final\"")
        && reply.contains("{\"name\":\"Plant East\",\"method\":\"2\",\"server\":\"ftp.east.example.com\""), reply);

    // the FTP plants of a new folder: the parent's are chosen, the selection changes them
    browser.get("menu?createnode=" + ISSUE + "%3AIssue%2001");
    // The selection dialog belongs to the new-folder dialog opened just before.
    reply = browser.get("menu?buttonPressed&buttonid=selectprintplant");
    assertTrue(reply.startsWith("open_dialog-printplanselect:4###anchor_for_dialog_title:Select print plants###"), reply);
    assertTrue(reply.contains("<input type=\"checkbox\" onchange=\"newnodes.checkbuttonchanged('Plant East')\""
        + " name=\"plantsel[]\" value=\"Plant East\" />"), reply);
    // North starts checked, as the parent's FTP plant, while East starts unchecked.
    assertTrue(reply.contains("checked=\"checked\" onchange=\"newnodes.checkbuttonchanged('Plant North')\""), reply);
    // The posted selection holds East alone, so North must lose its check.
    browser.post("dialog", "action", "commondialog", "content", "printplantselect", "plantsel[]", "Plant East");
    reply = browser.get("menu?buttonPressed&buttonid=selectprintplant");
    assertTrue(reply.contains("checked=\"checked\" onchange=\"newnodes.checkbuttonchanged('Plant East')\"")
        && !reply.contains("checked=\"checked\" onchange=\"newnodes.checkbuttonchanged('Plant North')\""), reply);

    // a plant switched from NFS to FTP
    browser.get("menu?printplantconf=" + ISSUE + "%3AIssue%2001");
    String southFtp = "{\"name\":\"Plant South\",\"method\":\"2\",\"server\":\"ftp.south.example.com\","
        + "\"proddir\":\"/in\",\"user\":\"south\",\"password\":\"south-secret\"}";
    // This time no ftppw field is sent, and saving still answers empty.
    assertEquals("", browser.post("dialog", "action", "commondialog", "content", "printplantconf",
        "plantlist", "[" + north + "," + southFtp + "," + east + "]"));
    reply = TreeFolderJobsTest.inIssue01("editor").get("menu?printplantconf=" + ISSUE + "%3AIssue%2001");
    // The other session sees South now with method 2 and a server.
    assertTrue(reply.contains("{\"name\":\"Plant South\",\"method\":\"2\",\"server\":\"ftp.south.example.com\""),
        reply);
  }

  @Test
  void theCheckedCasesGiveAnAttention() throws Exception {
    TestApp browser = TreeFolderJobsTest.inIssue01("editor");
    // An unknown button id gives the Attention dialog 5 with "Unknown action.".
    String reply = browser.get("menu?buttonPressed&buttonid=saveprintplant");
    assertTrue(reply.startsWith("open_dialog:5###anchor_for_dialog2_title:Attention###")
        && reply.contains("Unknown action."), reply);
    reply = browser.get("menu?printplantconf=Magazine%2FNowhere%3ANowhere");
    // A topic the server does not know gives dialog 4, whose text includes the server's own
    // message.
    assertTrue(reply.startsWith("open_dialog:4###anchor_for_dialog_title:Attention###") && reply.contains(
        "The ANserver does not support this request: unknown topic Magazine/Nowhere"), reply);

    browser.get("dradanix_home?selectnode:Magazine");
    // With the root node selected and no node in the query, the job asks for a folder.
    reply = browser.get("menu?printplantconf");
    assertTrue(reply.startsWith("open_dialog:5###") && reply.contains("Please select a folder first."), reply);

    reply = TreeFolderJobsTest.inIssue01("viewer").get("menu?printplantconf");
    // A viewer may not configure plants, even on a folder that an editor may change.
    assertTrue(reply.startsWith("open_dialog:5###") && reply.contains("You are not allowed to do this."), reply);
  }
}
