package dradanix;

import java.io.Serializable;

/**
 * Status of an item of a tree folder.
 */
public class ANtreeStatus extends ANstatus implements Serializable {

  private static final long serialVersionUID = 1L;

  public ANtreeStatus(ANtreeStatusTypes type, int value) {
    super(type, value);
  }
}
