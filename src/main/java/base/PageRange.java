package base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page range such as "1-8,11-12": page numbers (from 1) in the order given, written as
 * comma separated single pages and "from-to" runs. The pages can be walked as pairs of a
 * double page spread: an even page on the left, the following odd page on the right
 * (page 1 stands alone on the right).
 */
public class PageRange implements Serializable {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** The pages in the order they were added, without repeats. */
  private ArrayList<Integer> pages = new ArrayList<Integer>();

  /** Index into pages of the next page nextPair() looks at. */
  private int pairPos = 0;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * Creates a range from a string like "1-8,11-12"; null or "" give an empty range.
   * Parts that are not numbers are left out.
   */
  public PageRange(String range) {
    addRange(range);
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Adds the pages of a range string ("5", "3-4" or "1-2,7"); pages already in the range are
   * not added again.
   */
  public void addRange(String range) {
    if (range == null) return;
    String[] parts = range.split(",");
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i].trim();
      if (part.length() == 0) continue;
      try {
        int dash = part.indexOf('-', 1);
        int from, to;
        if (dash < 0) {
          from = Integer.parseInt(part);
          to = from;
        } else {
          from = Integer.parseInt(part.substring(0, dash).trim());
          to = Integer.parseInt(part.substring(dash + 1).trim());
        }
        int step = (from <= to) ? 1 : -1;
        for (int p = from; p != to + step; p += step) {
          if (!pages.contains(p)) pages.add(p);
        }
      } catch (NumberFormatException e) {
        ANlogger.warn("PageRange: ignoring '" + part + "' in '" + range + "'");
      }
    }
  }

  /** Number of pages in the range. */
  public int pageNums() {
    return pages.size();
  }

  /** The first page of the range, -1 if it is empty. */
  public int firstPage() {
    return pages.isEmpty() ? -1 : pages.get(0);
  }

  /** The last page of the range, -1 if it is empty. */
  public int lastPage() {
    return pages.isEmpty() ? -1 : pages.get(pages.size() - 1);
  }

  /** The range as a string, runs of following pages joined: "1-8,11-12"; "" if empty. */
  public String asString() {
    ArrayList<int[]> r = runs();
    return runsToString(r, 0, r.size());
  }

  /** Same as asString(). */
  public String toString() {
    return asString();
  }

  /**
   * The first run of following pages, e.g. "1-2" of "1-2,15-16" (the front pages of a folded
   * sheet); "" if the range is empty.
   */
  public String leftRange() {
    ArrayList<int[]> r = runs();
    return runsToString(r, 0, Math.min(1, r.size()));
  }

  /**
   * The pages after the first run, e.g. "15-16" of "1-2,15-16" (the back pages of a folded
   * sheet); null if the range is a single run.
   */
  public String rightRange() {
    ArrayList<int[]> r = runs();
    if (r.size() < 2) return null;
    return runsToString(r, 1, r.size());
  }

  /**
   * Starts walking the range as double page spreads.
   *
   * @return the first spread as {left page, right page}, 0 where a side is not in the range;
   *         null if the range is empty
   */
  public int[] firstPair() {
    pairPos = 0;
    return nextPair();
  }

  /**
   * The next spread after firstPair() or the previous nextPair(). A spread holds an even page
   * and the odd page after it; the side whose page is missing from the range is 0. For
   * "1-8,11-12" the spreads are {0,1} {2,3} {4,5} {6,7} {8,0} {0,11} {12,0}.
   *
   * @return {left page, right page}, or null after the last spread
   */
  public int[] nextPair() {
    if (pairPos >= pages.size()) return null;
    int page = pages.get(pairPos++);
    int[] pair = new int[2];
    if (page % 2 == 0) {
      pair[0] = page;
      if (pairPos < pages.size() && pages.get(pairPos) == page + 1) {
        pair[1] = page + 1;
        pairPos++;
      }
    } else {
      pair[1] = page;
    }
    return pair;
  }

  /** Splits the pages into runs {from, to} of pages that follow each other. */
  private ArrayList<int[]> runs() {
    ArrayList<int[]> r = new ArrayList<int[]>();
    int[] run = null;
    for (int i = 0; i < pages.size(); i++) {
      int p = pages.get(i);
      if (run != null && p == run[1] + 1) {
        run[1] = p;
      } else {
        run = new int[] { p, p };
        r.add(run);
      }
    }
    return r;
  }

  private static String runsToString(ArrayList<int[]> r, int from, int to) {
    StringBuffer buf = new StringBuffer();
    for (int i = from; i < to; i++) {
      int[] run = r.get(i);
      if (buf.length() > 0) buf.append(",");
      buf.append(run[0]);
      if (run[1] != run[0]) buf.append("-").append(run[1]);
    }
    return buf.toString();
  }
}
