package viewer;

import java.io.Serializable;

/**
 * Divides a list into blocks of lines times columns entries and keeps the block
 * shown at the moment. Blocks are counted from 0. A line or column count below
 * 1 means no limit, and 1000 lines or more mean all lines: the whole list is
 * then one block.
 */
public class ANlistPager implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  /** From this many lines on, all lines are shown. */
  public static final int ALL_LINES = 1000;

  //=====================================================================
  // instance fields
  //=====================================================================

  private int listsize = 0;
  private int columns = -1;
  private int lines = -1;
  private int block = 0;

  //=====================================================================
  // constructors
  //=====================================================================

  /**
   * @param listsize number of list entries
   * @param columns  entries per line (-1: no limit)
   * @param lines    lines per block (-1: no limit)
   */
  public ANlistPager(int listsize, int columns, int lines) {
    this.columns = columns;
    this.lines = lines;
    setListSize(listsize);
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Sets the number of list entries; the current block is moved back into range.
   */
  public void setListSize(int listsize) {
    this.listsize = Math.max(0, listsize);
    if (block > lastBlock()) {
      block = lastBlock();
    }
  }

  /**
   * @return number of list entries
   */
  public int getListSize() {
    return listsize;
  }

  /**
   * @return entries per line, at least 1
   */
  public int dispColumns() {
    return (columns > 0) ? columns : 1;
  }

  /**
   * Sets the entries per line (-1: no limit); a new value restarts the pager at block 0.
   */
  public void setDispColumns(int columns) {
    if (columns != this.columns) {
      this.columns = columns;
      block = 0;
    }
  }

  /**
   * @return lines per block, at least 1; with no limit, the lines the whole list needs
   */
  public int getDispLen() {
    if (allLines()) {
      int len = (listsize + dispColumns() - 1) / dispColumns();
      return (len > 0) ? len : 1;
    }
    return lines;
  }

  /**
   * Sets the lines per block (-1 or 1000 and more: all lines); a new value restarts the pager at block 0.
   */
  public void setDispLen(int lines) {
    if (lines != this.lines) {
      this.lines = lines;
      block = 0;
    }
  }

  /**
   * @return true when the whole list is one block
   */
  public boolean allLines() {
    return (lines < 1) || (lines >= ALL_LINES);
  }

  /**
   * @return entries per block, at least 1
   */
  public int blockSize() {
    return getDispLen() * dispColumns();
  }

  /**
   * @return number of blocks, at least 1
   */
  public int numBlocks() {
    if (listsize <= 0) {
      return 1;
    }
    return (listsize + blockSize() - 1) / blockSize();
  }

  /**
   * @return number of the last block
   */
  public int lastBlock() {
    return numBlocks() - 1;
  }

  /**
   * Makes the given block the current one.
   *
   * @return false when the block does not exist (the current block is kept)
   */
  public boolean gotoBlock(int blocknum) {
    if ((blocknum < 0) || (blocknum > lastBlock())) {
      return false;
    }
    block = blocknum;
    return true;
  }

  /**
   * @return false when already at the first block
   */
  public boolean previousBlock() {
    return gotoBlock(block - 1);
  }

  /**
   * @return false when already at the last block
   */
  public boolean nextBlock() {
    return gotoBlock(block + 1);
  }

  /**
   * Goes to the first block.
   */
  public boolean gotoFirstBlock() {
    return gotoBlock(0);
  }

  /**
   * Goes to the last block.
   */
  public boolean gotoLastBlock() {
    return gotoBlock(lastBlock());
  }

  /**
   * @return true when there is a block before the current one
   */
  public boolean hasPrevious() {
    return block > 0;
  }

  /**
   * @return true when there is a block after the current one
   */
  public boolean hasNext() {
    return block < lastBlock();
  }

  /**
   * @return list position of the first entry of the current block
   */
  public int firstIndex() {
    return Math.min(block * blockSize(), listsize);
  }

  /**
   * @return list position behind the last entry of the current block
   */
  public int endIndex() {
    return Math.min(firstIndex() + blockSize(), listsize);
  }

  @Override
  public String toString() {
    return "ANlistPager: size=" + listsize + ", columns=" + columns + ", lines=" + lines +
           ", block=" + block + "/" + numBlocks();
  }

}
