/*
 * Tests how ANlistPager splits a list into blocks of lines times columns and moves between them.
 * The constructor takes list size, columns and lines. Blocks are numbered from 0, and firstIndex
 * to endIndex is the current block's half-open range. Each test builds its own pager, so no state
 * is shared.
 */
package viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Paging of a list by ANlistPager.
 */
class ANlistPagerTest {

  @Nested
  class Blocks {

    @Test
    void blockIsLinesTimesColumns() {
      // 65 items in blocks of 3 × 10 = 30 make three blocks of 30, 30 and 5; the partial block
      // counts.
      ANlistPager pager = new ANlistPager(65, 3, 10);
      assertEquals(3, pager.dispColumns());
      assertEquals(10, pager.getDispLen());
      assertEquals(30, pager.blockSize());
      assertEquals(3, pager.numBlocks());
    }

    @Test
    void rangesOfTheBlocks() {
      ANlistPager pager = new ANlistPager(65, 3, 10);
      assertEquals(0, pager.firstIndex());
      assertEquals(30, pager.endIndex());
      assertTrue(pager.gotoBlock(2));
      // Block 2 starts at 2 × 30 = 60, and endIndex stops at the list size of 65, not at 90.
      assertEquals(60, pager.firstIndex());
      assertEquals(65, pager.endIndex());
    }

    @Test
    void emptyListIsOneEmptyBlock() {
      // An empty list still has block 0, so the range is 0 to 0.
      ANlistPager pager = new ANlistPager(0, 4, 2);
      assertEquals(1, pager.numBlocks());
      assertEquals(0, pager.firstIndex());
      assertEquals(0, pager.endIndex());
    }
  }

  @Nested
  class Navigation {

    @Test
    void gotoBlockRefusesBlocksOutsideTheList() {
      ANlistPager pager = new ANlistPager(65, 3, 10);
      assertTrue(pager.gotoBlock(1));
      // Refused calls leave the pager on block 1, whose first index is 30.
      assertFalse(pager.gotoBlock(3));
      assertFalse(pager.gotoBlock(-1));
      assertEquals(30, pager.firstIndex());
    }

    @Test
    void stepsStopAtBothEnds() {
      ANlistPager pager = new ANlistPager(25, 1, 10);
      assertFalse(pager.hasPrevious());
      assertFalse(pager.previousBlock());
      assertTrue(pager.nextBlock());
      assertTrue(pager.gotoLastBlock());
      assertEquals(20, pager.firstIndex());
      assertFalse(pager.hasNext());
      assertFalse(pager.nextBlock());
      assertTrue(pager.gotoFirstBlock());
      assertEquals(0, pager.firstIndex());
    }

    @Test
    void shrinkingListMovesBlockBackIntoRange() {
      ANlistPager pager = new ANlistPager(65, 3, 10);
      pager.gotoBlock(2);
      // 20 items fit in one block of 30, so block 2 no longer exists and the pager is back at
      // index 0.
      pager.setListSize(20);
      assertEquals(0, pager.firstIndex());
    }
  }

  @Nested
  class AllLines {

    @Test
    void noLimitsMakeOneBlock() {
      // -1 lines and columns mean no limit: one column holds the whole list.
      ANlistPager pager = new ANlistPager(7, -1, -1);
      assertTrue(pager.allLines());
      assertEquals(1, pager.dispColumns());
      assertEquals(7, pager.getDispLen());
      assertEquals(1, pager.numBlocks());
      assertEquals(7, pager.endIndex());
    }

    @Test
    void thousandLinesMeanAllLines() {
      ANlistPager pager = new ANlistPager(50, 5, 4);
      // 1000 lines means all lines: 50 items in 5 columns need 10 lines.
      pager.setDispLen(1000);
      assertEquals(1, pager.numBlocks());
      assertEquals(10, pager.getDispLen());
      assertEquals(50, pager.endIndex());
    }

    @Test
    void changingTheLinesRestartsAtTheFirstBlock() {
      ANlistPager pager = new ANlistPager(50, 5, 4);
      pager.gotoBlock(2);
      // With 5 columns, 2 lines hold 10 items per block, so 50 items make 5 blocks.
      pager.setDispLen(2);
      assertEquals(0, pager.firstIndex());
      assertEquals(5, pager.numBlocks());
    }
  }
}
