package dradanix;

import java.io.Serializable;

/**
 * Annotation status of an item as sent by the ANserver.
 */
public class ANannoStatus implements Serializable {

  private static final long serialVersionUID = 1L;

  private int value = -1;

  public ANannoStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "" + value;
  }
}
