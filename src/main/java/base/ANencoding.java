package base;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Escaping for HTML and URIs, and the decoding of request parameters.
 * Every method turns null into "".
 */
public class ANencoding {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String HEX = "0123456789ABCDEF";

  //=====================================================================================
  // class methods: HTML
  //=====================================================================================

  /** Escapes the characters that have a meaning in HTML text and attributes: & < > " '. */
  public static String escapeHtml(String s) {
    if (s == null) return "";
    StringBuffer buf = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&':  buf.append("&amp;");  break;
        case '<':  buf.append("&lt;");   break;
        case '>':  buf.append("&gt;");   break;
        case '"':  buf.append("&quot;"); break;
        case '\'': buf.append("&#39;");  break;
        default:   buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Like escapeHtml, and also writes every character outside ASCII as a numeric entity
   * (e.g. "&#228;" for an a umlaut), so the text shows the same in any page encoding.
   */
  public static String escapeHtmlEntity(String s) {
    if (s == null) return "";
    String e = escapeHtml(s);
    StringBuffer buf = new StringBuffer(e.length() + 16);
    for (int i = 0; i < e.length(); ) {
      int cp = e.codePointAt(i);
      if (cp > 127) {
        buf.append("&#").append(cp).append(';');
      } else {
        buf.append((char) cp);
      }
      i += Character.charCount(cp);
    }
    return buf.toString();
  }

  /** Writes every character as a hexadecimal character reference, e.g. "A" as "&#x41;". */
  public static String encodeString2HexHTMLCode(String s) {
    if (s == null) return "";
    StringBuffer buf = new StringBuffer(s.length() * 6);
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      buf.append("&#x").append(Integer.toHexString(cp).toUpperCase()).append(';');
      i += Character.charCount(cp);
    }
    return buf.toString();
  }

  /**
   * Writes every character as a decimal character reference, e.g. "A" as "&#65;"; used for
   * mail addresses so that they are not plain text in the page.
   */
  public static String encodeStringNumHTMLCode(String s) {
    if (s == null) return "";
    StringBuffer buf = new StringBuffer(s.length() * 5);
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      buf.append("&#").append(cp).append(';');
      i += Character.charCount(cp);
    }
    return buf.toString();
  }

  //=====================================================================================
  // class methods: URIs
  //=====================================================================================

  /**
   * Encodes an id (item id, topic name ...) for use as one URL parameter value: every byte of
   * its UTF-8 form except letters, digits and "-_.~" becomes %XX.
   */
  public static String encodeIDforHTML(String id) {
    return percentEncode(id, "");
  }

  /**
   * Encodes a path for use as a URL in a page (e.g. an image source): like encodeIDforHTML,
   * but "/" stays as it is.
   */
  public static String encodeURIforHTML(String path) {
    return percentEncode(path, "/");
  }

  /** Undoes encodeURIforHTML / encodeIDforHTML: %XX sequences become the characters again. */
  public static String decodeURIfromHTML(String s) {
    if (s == null) return "";
    if (s.indexOf('%') < 0) return s;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      int hi, lo;
      if (c == '%' && i + 2 < s.length()
          && (hi = Character.digit(s.charAt(i + 1), 16)) >= 0
          && (lo = Character.digit(s.charAt(i + 2), 16)) >= 0) {
        bytes.write(hi * 16 + lo);
        i += 2;
      } else {
        flush(bytes, buf);
        buf.append(c);
      }
    }
    flush(bytes, buf);
    return buf.toString();
  }

  /**
   * Decodes a request parameter value. A container that reads request parameters as
   * ISO-8859-1 turns the UTF-8 bytes the browser sent into one character each; such a value
   * is read again as UTF-8. A value that is not of that kind is returned as it is.
   */
  public static String decodeRequestParameterString(String s) {
    if (s == null) return "";
    boolean high = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c > 0xFF) return s;
      if (c > 0x7F) high = true;
    }
    if (!high) return s;
    try {
      return StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1)))
        .toString();
    } catch (CharacterCodingException e) {
      return s;
    }
  }

  private static String percentEncode(String s, String keep) {
    if (s == null) return "";
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    StringBuffer buf = new StringBuffer(bytes.length + 16);
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xFF;
      char c = (char) b;
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || "-_.~".indexOf(c) >= 0 || (b < 128 && keep.indexOf(c) >= 0)) {
        buf.append(c);
      } else {
        buf.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
      }
    }
    return buf.toString();
  }

  /** Appends the collected bytes to buf as UTF-8 text and empties them. */
  private static void flush(ByteArrayOutputStream bytes, StringBuffer buf) {
    if (bytes.size() > 0) {
      buf.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
      bytes.reset();
    }
  }
}
