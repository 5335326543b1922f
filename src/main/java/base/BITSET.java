package base;

import java.io.Serializable;

/**
 * A set of the numbers 0 to 31, kept as the bits of one int, as the ANserver sends the allowed
 * statuses and actions of an item. A new set is empty; clear() followed by flip() makes it full.
 */
public class BITSET implements Serializable {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final long serialVersionUID = 1L;

  /** Number of elements a set can hold (0 .. SIZE-1). */
  public static final int SIZE = 32;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  private int value = 0;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /** Creates an empty set. */
  public BITSET() {
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** Takes the bits of value as the new contents: bit n set means n is in the set. */
  public void setValue(int value) {
    this.value = value;
  }

  /** Removes n from the set (numbers outside 0..31 are ignored). */
  public void EXCL(int n) {
    if (inRange(n)) {
      value &= ~(1 << n);
    }
  }

  /** Tells whether n is in the set; numbers outside 0..31 never are. */
  public boolean hasBitSet(int n) {
    return inRange(n) && (value & (1 << n)) != 0;
  }

  /** Empties the set. */
  public void clear() {
    value = 0;
  }

  /** Replaces the set by its complement: after clear(), flip() gives the full set. */
  public void flip() {
    value = ~value;
  }

  /** Lists the numbers in the set, e.g. "{0,3,9}". */
  public String toString() {
    StringBuffer buf = new StringBuffer("{");
    for (int n = 0; n < SIZE; n++) {
      if (hasBitSet(n)) {
        if (buf.length() > 1) buf.append(",");
        buf.append(n);
      }
    }
    return buf.append("}").toString();
  }

  private static boolean inRange(int n) {
    return n >= 0 && n < SIZE;
  }
}
