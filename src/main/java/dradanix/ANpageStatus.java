/*
 * Holds a page's status value together with its ANpageStatusTypes table, both handed to ANstatus.
 */
package dradanix;

import java.io.Serializable;

/**
 * Status of a page.
 */
public class ANpageStatus extends ANstatus implements Serializable {

  private static final long serialVersionUID = 1L;

  public ANpageStatus(ANpageStatusTypes type, int value) {
    super(type, value);
  }
}
