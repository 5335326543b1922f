package upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anserver.ANserverStandIn;

import dradanix.TestApp;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Uploading files into an order: menu "upload", the upload page, its form posted to
 * filesupload, the files as new pages of the order. The upload limit is 1 MB here.
 */
class FilesUploadTest {

  private static final String BOUNDARY = "----upload-test-boundary";

  private static ANserverStandIn standIn;

  @BeforeAll
  static void start() throws Exception {
    System.setProperty("upload.maxsize", "1");
    standIn = TestApp.newStandIn();
  }

  @AfterAll
  static void stop() {
    System.clearProperty("upload.maxsize");
    standIn.stop();
  }

  /** A browser with order 4711 open. */
  private static TestApp inOrder() throws Exception {
    TestApp browser = new TestApp();
    browser.login("editor", "editor");
    browser.get("dradanix_home?selectorder:4711:localhost");
    return browser;
  }

  /**
   * Starts an upload, loads the upload page and posts its form with the given files (file name,
   * content, ...; a file name "" is a field without a file).
   *
   * @return the reply of filesupload
   */
  private static String upload(TestApp browser, String... files) throws Exception {
    assertEquals("redirect-to:upload_JS.jsp", browser.get("menu?upload"));
    String form = browser.page("upload_JS.jsp");
    assertTrue(form.contains("PDF (.pdf)") && form.contains("1 MB"), form);
    Matcher action = Pattern.compile("action=\"(filesupload\\?uploadid=\\d+)\"").matcher(form);
    assertTrue(action.find(), form);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int i = 0; i + 1 < files.length; i += 2) {
      body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + (i / 2 + 1)
                  + "\"; filename=\"" + files[i] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"
                  + files[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
    }
    body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    return browser.postBody(action.group(1), "multipart/form-data; boundary=" + BOUNDARY,
                           HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
  }

  @Test
  void twoFilesBecomePagesOfTheOrder() throws Exception {
    TestApp browser = inOrder();
    assertEquals("redirect:dradanix_pages.jsp", upload(browser, "cover.pdf", "%PDF-1.4", "back.tif", "II*"));
    String items = browser.get("menu?reread");
    assertTrue(items.contains("cover.pdf") && items.contains("back.tif"), items);
    // the list as it opens, forms apart, shows them as the pages behind the last one
    String pages = browser.page("dradanix_pages.jsp");
    assertTrue(pages.contains(">Page 7</a>") && pages.contains(">Page 8</a>"), pages);
  }

  @Test
  void aWrongUploadGoesBackToTheUploadPageWithItsMessage() throws Exception {
    TestApp browser = inOrder();
    assertEquals("redirect:upload_JS.jsp", upload(browser, "", ""));
    assertTrue(browser.page("upload.jsp").contains("No file selected."));

    assertEquals("redirect:upload_JS.jsp", upload(browser, "large.pdf", "x".repeat(1024 * 1024 + 1)));
    assertTrue(browser.page("upload_JS.jsp").contains("The file is too large."));

    assertEquals("redirect:upload_JS.jsp", upload(browser, "letter.docx", "PK"));
    assertTrue(browser.page("upload_JS.jsp").contains("Uploading the files failed."));

    String items = browser.get("menu?reread");
    assertFalse(items.contains("large.pdf") || items.contains("letter.docx"), items);
  }
}
