package base;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers used all over the program: dates and times (given in seconds since 1970, as
 * the ANserver sends them), number checks, the temp folder, waiting.
 */
public class ANbase {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String sectionN = "ANbase";

  /** Folder for temporary files; see setTempDir. */
  private static String tempDir = System.getProperty("java.io.tmpdir");

  //=====================================================================================
  // class methods: time
  //=====================================================================================

  /** The current date and time. */
  public static Date rightNow() {
    return new Date();
  }

  /** Tells whether the time (in seconds) lies in the past. */
  public static boolean timePassed(long time) {
    return nowSeconds() > time;
  }

  /** Tells whether now lies within the given hours before the time (in seconds). */
  public static boolean inIntervalBeforeReached(long time, int hours) {
    long now = nowSeconds();
    return now <= time && now >= time - hours * 3600L;
  }

  /** Tells whether now lies within the given hours after the time (in seconds). */
  public static boolean inIntervalAfterReached(long time, int hours) {
    long now = nowSeconds();
    return now >= time && now <= time + hours * 3600L;
  }

  /** Waits for the given number of seconds. */
  public static void sleep(int seconds) {
    try {
      Thread.sleep(seconds * 1000L);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Date and time (in seconds) written as usual in the language, e.g. "Mar 5, 2024, 2:30 PM". */
  public static String getDateAndTime(String lang, long time) {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                                          LanguageBundle.constructLocale(lang))
      .format(new Date(time * 1000L));
  }

  /** Only the time if the time (in seconds) falls on today, otherwise only the date. */
  public static String getDateOrTime(String lang, long time) {
    Date date = new Date(time * 1000L);
    Calendar then = Calendar.getInstance();
    then.setTime(date);
    Calendar now = Calendar.getInstance();
    DateFormat df;
    if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
      df = DateFormat.getTimeInstance(DateFormat.SHORT, LanguageBundle.constructLocale(lang));
    } else {
      df = DateFormat.getDateInstance(DateFormat.MEDIUM, LanguageBundle.constructLocale(lang));
    }
    return df.format(date);
  }

  /**
   * The time from now until the time (in seconds): "+" ahead of it, "-" when it has passed.
   * The short form is like "+2d 3h" (two units at most), the long one like
   * "+2 days 3 hours", with minutes only when less than a day is left.
   */
  public static String getActualDateDifference(String lang, long time, boolean shortform) {
    long diff = time - nowSeconds();
    String sign = (diff < 0) ? "-" : "+";
    diff = Math.abs(diff) / 60;                 // minutes
    long minutes = diff % 60;
    long hours = (diff / 60) % 24;
    long days = diff / (60 * 24);
    StringBuffer buf = new StringBuffer(sign);
    if (shortform) {
      if (days > 0) {
        buf.append(days).append("d ").append(hours).append("h");
      } else if (hours > 0) {
        buf.append(hours).append("h ").append(minutes).append("m");
      } else {
        buf.append(minutes).append("m");
      }
    } else {
      if (days > 0) {
        buf.append(unit(lang, days, "day")).append(" ");
      }
      if (days > 0 || hours > 0) {
        buf.append(unit(lang, hours, "hour"));
      }
      if (days == 0) {
        if (hours > 0) buf.append(" ");
        buf.append(unit(lang, minutes, "minute"));
      }
    }
    return buf.toString();
  }

  /** "1 day", "2 days" ... with the words from the language bundle. */
  private static String unit(String lang, long n, String key) {
    return n + " " + LanguageBundle.getMsg(lang, sectionN, (n == 1) ? key : key + "s");
  }

  private static long nowSeconds() {
    return System.currentTimeMillis() / 1000L;
  }

  //=====================================================================================
  // class methods: numbers
  //=====================================================================================

  /** Tells whether s is a whole number that fits into an int (like "12" or "-3"). */
  public static boolean isANumber(String s) {
    if (s == null) return false;
    try {
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** Tells whether n is odd. */
  public static boolean odd(int n) {
    return n % 2 != 0;
  }

  //=====================================================================================
  // class methods: files
  //=====================================================================================

  /**
   * Sets the folder for temporary files (the ANserver writes a user's logo there, uploads
   * are stored there). It is created if missing. Until this is called the system's temp
   * folder is used.
   */
  public static synchronized void setTempDir(String dir) {
    if (dir == null || dir.length() == 0) return;
    File f = new File(dir);
    if (!f.isDirectory() && !f.mkdirs()) {
      ANlogger.warn(sectionN + ": cannot create temp dir " + dir);
    }
    tempDir = dir;
  }

  /** The folder for temporary files. */
  public static synchronized String getTempDir() {
    return tempDir;
  }

  /**
   * Looks in dir for an image named name with the suffix .jpg, .gif or .png (in this order;
   * a suffix already on name is replaced), e.g. a logo.
   *
   * @return the path of the first one found, "" if there is none
   */
  public static String checkForJPGorGIForPNG(String dir, String name) {
    if (name == null || name.length() == 0) return "";
    String base = name;
    String suffix = DirAcces.suffixOf(name).toLowerCase();
    if (suffix.equals(".jpg") || suffix.equals(".gif") || suffix.equals(".png")) {
      base = DirAcces.stripAnySuffix(name);
    }
    String[] suffixes = { ".jpg", ".gif", ".png", ".JPG", ".GIF", ".PNG" };
    for (int i = 0; i < suffixes.length; i++) {
      String path = DirAcces.includePath(dir, base + suffixes[i]);
      if (DirAcces.fileExists(path)) return path;
    }
    return "";
  }

  /** Tells whether name is an HTML page or JSP (suffix .html, .htm or .jsp, any case). */
  public static boolean isHTMLorJSP(String name) {
    String suffix = DirAcces.suffixOf(name).toLowerCase();
    return suffix.equals(".html") || suffix.equals(".htm") || suffix.equals(".jsp");
  }
}
