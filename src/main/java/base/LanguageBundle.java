package base;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Messages and language names.
 * <p>
 * Messages come from the ResourceBundle "dradanix" (dradanix.properties). A message is asked
 * for by language, section and key; its bundle key is "section.key", or the key alone when the
 * section is "". A key missing in its section is also looked for in the section "_ALL", which
 * holds messages shared by several sections. A message that is missing altogether comes back
 * as its bundle key.
 * <p>
 * Languages are known by name ("German", "English", "French", "Espanol", "Brasil",
 * "Italian", "Polish"), by short code ("de", "en", ...) and by three letter code ("deu",
 * "eng", ...); every method takes any of these forms. German is the default language.
 * <p>
 * An object of this class is a session's language (see lang()).
 */
public class LanguageBundle {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String sectionN = "LanguageBundle";

  /** Name of the ResourceBundle that holds the messages. */
  public static final String BUNDLE = "dradanix";

  /** Section of the messages shared by several sections. */
  public static final String ALL_SECTION = "_ALL";

  /** The default language. */
  private static final String DEFAULT_LANGUAGE = "German";

  /** Name, short code, three letter code, locale language, locale country. */
  private static final String[][] LANGUAGES = {
    { "German",  "de", "deu", "de", ""   },
    { "English", "en", "eng", "en", ""   },
    { "French",  "fr", "fra", "fr", ""   },
    { "Espanol", "es", "spa", "es", ""   },
    { "Brasil",  "pt", "por", "pt", "BR" },
    { "Italian", "it", "ita", "it", ""   },
    { "Polish",  "pl", "pol", "pl", ""   },
  };

  private static final int NAME = 0;
  private static final int SHORT = 1;
  private static final int ISO3 = 2;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Name of this session's language. */
  private String language = DEFAULT_LANGUAGE;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /** Creates a session language; an unknown or empty lang gives the default language. */
  public LanguageBundle(String lang) {
    String[] l = find(lang);
    if (l != null) language = l[NAME];
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** The name of this language, e.g. "English". */
  public String lang() {
    return language;
  }

  //=====================================================================================
  // class methods: messages
  //=====================================================================================

  /**
   * The message key of section in the language lang.
   *
   * @param lang    language (any form; unknown means the default)
   * @param section section, "" for none
   * @param key     key within the section
   * @return the message, or "section.key" if there is none
   */
  public static String getMsg(String lang, String section, String key) {
    String fullKey = fullKey(section, key);
    ResourceBundle rb = bundle(lang);
    if (rb == null) return fullKey;
    String msg = lookup(rb, fullKey);
    if (msg == null && section != null && section.length() > 0 && !section.equals(ALL_SECTION)) {
      msg = lookup(rb, fullKey(ALL_SECTION, key));
    }
    if (msg == null) {
      ANlogger.warn(sectionN + ": no message for '" + fullKey + "'");
      return fullKey;
    }
    return msg;
  }

  /**
   * The message key of section with the arguments put in ({0}, {1} ... as in
   * java.text.MessageFormat).
   */
  public static String getMsg(String lang, String section, String key, Object[] args) {
    String msg = getMsg(lang, section, key);
    if (args == null || args.length == 0) return msg;
    try {
      return new MessageFormat(msg, constructLocale(lang)).format(args);
    } catch (IllegalArgumentException e) {
      ANlogger.warn(sectionN + ": bad message pattern for '" + fullKey(section, key) + "': " + e);
      return msg;
    }
  }

  /** The message, escaped for HTML (see ANencoding.escapeHtmlEntity). */
  public static String getMsgHtml(String lang, String section, String key) {
    return ANencoding.escapeHtmlEntity(getMsg(lang, section, key));
  }

  /** Escapes text for HTML (see ANencoding.escapeHtml). */
  public static String escapeHtml(String s) {
    return ANencoding.escapeHtml(s);
  }

  private static String fullKey(String section, String key) {
    if (key == null) key = "";
    if (section == null || section.length() == 0) return key;
    return section + "." + key;
  }

  private static ResourceBundle bundle(String lang) {
    try {
      return ResourceBundle.getBundle(BUNDLE, constructLocale(lang),
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
    } catch (MissingResourceException e) {
      ANlogger.error(sectionN + ": resource bundle '" + BUNDLE + "' not found");
      return null;
    }
  }

  private static String lookup(ResourceBundle rb, String key) {
    try {
      return rb.getString(key);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  //=====================================================================================
  // class methods: languages
  //=====================================================================================

  /** The default language, "German". */
  public static String getLanguage() {
    return DEFAULT_LANGUAGE;
  }

  /** The short code of a language ("German" gives "de"); null if the language is unknown. */
  public static String getLangAsShort(String lang) {
    String[] l = find(lang);
    return (l == null) ? null : l[SHORT];
  }

  /**
   * The three letter code (ISO 639-2) of a language ("German" gives "deu"); that of the
   * default language if the language is unknown.
   */
  public static String convertToSortName(String lang) {
    String[] l = find(lang);
    return (l == null) ? find(DEFAULT_LANGUAGE)[ISO3] : l[ISO3];
  }

  /**
   * The language a browser asks for first among those known, from its Accept-Language header
   * (e.g. "en-US,en;q=0.9" gives "English"); "" if it asks for none of them.
   */
  public static String decodeBrowserLang(String acceptLanguage) {
    if (acceptLanguage == null) return "";
    String[] parts = acceptLanguage.split(",");
    for (int i = 0; i < parts.length; i++) {
      String tag = parts[i];
      int semi = tag.indexOf(';');
      if (semi >= 0) tag = tag.substring(0, semi);
      tag = tag.trim();
      String[] l = find(tag);
      if (l == null) {
        int dash = tag.indexOf('-');
        if (dash < 0) dash = tag.indexOf('_');
        if (dash > 0) l = find(tag.substring(0, dash));
      }
      if (l != null) return l[NAME];
    }
    return "";
  }

  /** The Locale of a language; that of the default language if the language is unknown. */
  public static Locale constructLocale(String lang) {
    String[] l = find(lang);
    if (l == null) l = find(DEFAULT_LANGUAGE);
    return new Locale(l[3], l[4]);
  }

  /** Same as constructLocale. */
  public static Locale getLocale(String lang) {
    return constructLocale(lang);
  }

  //=====================================================================================
  // class methods: dates and time zones
  //=====================================================================================

  /** Date and time written as usual in the language, with seconds; "" for null. */
  public static String getDateTime(String lang, Date date) {
    if (date == null) return "";
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                                          constructLocale(lang)).format(date);
  }

  /**
   * The name of the server's time zone in the language, e.g. "CET" (short form) or
   * "Central European Standard Time"; summer time is taken into account.
   */
  public static String getTimeZone(String lang, boolean shortform) {
    TimeZone tz = TimeZone.getDefault();
    return tz.getDisplayName(tz.inDaylightTime(new Date()),
                             shortform ? TimeZone.SHORT : TimeZone.LONG,
                             constructLocale(lang));
  }

  /** The table row of a language given in any form, null if unknown. */
  private static String[] find(String lang) {
    if (lang == null) return null;
    String s = lang.trim();
    for (int i = 0; i < LANGUAGES.length; i++) {
      if (s.equalsIgnoreCase(LANGUAGES[i][NAME]) || s.equalsIgnoreCase(LANGUAGES[i][SHORT])
          || s.equalsIgnoreCase(LANGUAGES[i][ISO3])) {
        return LANGUAGES[i];
      }
    }
    return null;
  }
}
