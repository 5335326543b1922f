package dradanix;

import java.io.Serializable;

/**
 * Status of a file of a workflow folder.
 */
public class ANfileStatus extends ANstatus implements Serializable {

  private static final long serialVersionUID = 1L;

  public ANfileStatus(ANfileStatusTypes type, int value) {
    super(type, value);
  }
}
