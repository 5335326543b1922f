package dradanix;

import java.io.Serializable;

/**
 * Status of one item: its value and the status type that describes the values.
 */
public class ANstatus implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance fields
  //=====================================================================

  private ANstatusType type = null;
  private int value = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param type  description of the status values (null: none)
   * @param value status value
   */
  public ANstatus(ANstatusType type, int value) {
    this.type = type;
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  /**
   * @return color of the status as sent by the ANserver, null if unknown.
   */
  public String getColor() {
    return (type == null) ? null : type.getColor(value);
  }

  @Override
  public String toString() {
    return "" + value;
  }
}
