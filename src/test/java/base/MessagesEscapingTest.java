/*
 * Checks the static text helpers of ANencoding and LanguageBundle against fixed expected strings.
 * Each test only calls static methods or builds its own object and keeps no state, so the tests
 * can run in any order.
 */
package base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Escaping for HTML and URIs, and message look-up. */
class MessagesEscapingTest {

  @Test
  void escapesHtml() {
    // All five characters with a meaning in HTML markup, both kinds of quote included, are
    // expected as entities, and other text stays as it is.
    assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &#39;d&#39;", ANencoding.escapeHtml("a <b> & \"c\" 'd'"));
    // The non-ASCII letter is expected as a decimal character reference to its code point, 252.
    assertEquals("&lt;M&#252;ller&gt;", ANencoding.escapeHtmlEntity("<M\u00fcller>"));
    // Every character is written as a hex reference, plain letters too: 'A' is 0x41 and '<' is
    // 0x3C.
    assertEquals("&#x41;&#x3C;", ANencoding.encodeString2HexHTMLCode("A<"));
    // The decimal form of the same thing: 'm' is 109 and '@' is 64.
    assertEquals("&#109;&#64;", ANencoding.encodeStringNumHTMLCode("m@"));
    // A null input gives the empty string, not an exception.
    assertEquals("", ANencoding.escapeHtml(null));
  }

  @Test
  void encodesAndDecodesUris() {
    String id = "Heft 1/S\u00e4tze&x";
    // An ID is encoded as one path segment, so its slash becomes %2F, its '&' becomes %26 and the
    // umlaut becomes its two UTF-8 bytes.
    assertEquals("Heft%201%2FS%C3%A4tze%26x", ANencoding.encodeIDforHTML(id));
    // A URI keeps its slashes, and only the spaces are encoded.
    assertEquals("pools/Heft%201/a.jpg", ANencoding.encodeURIforHTML("pools/Heft 1/a.jpg"));
    assertEquals(id, ANencoding.decodeURIfromHTML(ANencoding.encodeIDforHTML(id)));
    // UTF-8 bytes read as ISO-8859-1 by the container are read again as UTF-8
    String latin1 = new String(id.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                               java.nio.charset.StandardCharsets.ISO_8859_1);
    // The test expects both forms, the misread one and the correct one, to give the same ID.
    assertEquals(id, ANencoding.decodeRequestParameterString(latin1));
    assertEquals(id, ANencoding.decodeRequestParameterString(id));
  }

  @Test
  void looksUpMessagesBySectionAndKey() {
    // A section given as an empty string still finds the message.
    assertEquals("Error", LanguageBundle.getMsg("English", "", "msg.error"));
    assertEquals("Deadline", LanguageBundle.getMsg("German", "Userdata", "html.deadline"));
    assertEquals("Language variant of Issue 7",
                 LanguageBundle.getMsg("en", "ANtopicObject", "languageVari", new Object[] { "Issue 7" }));
    // a key missing in its section is taken from _ALL
    assertEquals(LanguageBundle.getMsg("deu", "_ALL", "pageNotFound"),
                 LanguageBundle.getMsg("deu", "MenuServlet", "pageNotFound"));
    // a missing message comes back as its key
    assertEquals("NoSuchSection.noSuchKey", LanguageBundle.getMsg("English", "NoSuchSection", "noSuchKey"));
  }

  @Test
  void knowsLanguageNamesAndCodes() {
    assertEquals("de", LanguageBundle.getLangAsShort("German"));
    assertEquals("English", LanguageBundle.decodeBrowserLang("ja,en-US;q=0.9,de;q=0.8"));
    assertEquals("German", new LanguageBundle("<default>").lang());
  }
}
