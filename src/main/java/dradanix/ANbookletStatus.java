package dradanix;

import java.io.Serializable;

/**
 * Status of a booklet; booklets have no status descriptions.
 */
public class ANbookletStatus extends ANstatus implements Serializable {

  private static final long serialVersionUID = 1L;

  public ANbookletStatus(int value) {
    super(null, value);
  }
}
