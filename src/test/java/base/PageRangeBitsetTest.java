/*
 * Checks how PageRange reads, writes and walks page numbers, and how BITSET sets, clears and reads
 * bits. Each test builds its own objects, so no state is shared between tests.
 */
package base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Page ranges and the bit set of allowed statuses. */
class PageRangeBitsetTest {

  @Test
  void parsesAndWritesRanges() {
    PageRange r = new PageRange(" 1-8, 11-12 ");
    // 1-8 holds 8 pages and 11-12 holds 2, so 10. The blanks around the text and after the comma
    // are not in the output.
    assertEquals(10, r.pageNums());
    assertEquals(1, r.firstPage());
    assertEquals(12, r.lastPage());
    assertEquals("1-8,11-12", r.asString());
    assertEquals("1-8,11-12", "" + r);

    // A null text gives an empty range, and its firstPair is null, which ends a pair walk before
    // it starts.
    PageRange empty = new PageRange(null);
    assertEquals(0, empty.pageNums());
    assertEquals("", empty.asString());
    assertNull(empty.firstPair());
  }

  @Test
  void addedPagesJoinIntoRunsAndSplitLeftRight() {
    PageRange r = new PageRange("");
    // Adding page 2 a second time leaves one entry. Neighbouring pages join into a run, so 1 and 2
    // become 1-2 and 15 and 16 become 15-16.
    for (int p : new int[] { 1, 2, 15, 16, 2 }) {
      r.addRange("" + p);
    }
    assertEquals("1-2,15-16", r.asString());
    assertEquals("1-2", r.leftRange());
    assertEquals("15-16", r.rightRange());
    // A range made of a single run has no right part.
    assertNull(new PageRange("7-10").rightRange());
  }

  @Test
  void walksDoublePageSpreads() {
    PageRange r = new PageRange("1-8,11-12");
    List<int[]> pairs = new ArrayList<int[]>();
    for (int[] p = r.firstPair(); p != null; p = r.nextPair()) {
      pairs.add(p);
    }
    // An odd page sits on the right and an even page on the left, with 0 for a side the range
    // leaves empty. So 1 stands alone, 8 has no right page, and after the gap 11 starts again on
    // the right.
    int[][] expected = { {0, 1}, {2, 3}, {4, 5}, {6, 7}, {8, 0}, {0, 11}, {12, 0} };
    assertEquals(expected.length, pairs.size());
    for (int i = 0; i < expected.length; i++) {
      assertArrayEquals(expected[i], pairs.get(i));
    }
    // firstPair starts the walk again after nextPair has returned null.
    assertArrayEquals(new int[] {0, 1}, r.firstPair());
  }

  @Test
  void bitSetHoldsStatusNumbers() {
    BITSET bs = new BITSET();
    assertFalse(bs.hasBitSet(0));
    bs.clear();
    // Flipping the cleared set sets all 32 bits, from 0 to 31.
    bs.flip();
    assertTrue(bs.hasBitSet(0) && bs.hasBitSet(9) && bs.hasBitSet(31));
    bs.EXCL(9);
    assertFalse(bs.hasBitSet(9));
    // setValue replaces the whole set with the mask, so bits 0 and 31 from before are gone.
    bs.setValue((1 << 2) | (1 << 5));
    assertTrue(bs.hasBitSet(2) && bs.hasBitSet(5));
    // Numbers outside 0 to 31 give false and throw nothing.
    assertFalse(bs.hasBitSet(3) || bs.hasBitSet(32) || bs.hasBitSet(-1));
    assertEquals("{2,5}", bs.toString());
  }
}
