package dradanix;

import java.io.Serializable;

/**
 * Status values of pages (items of orders); the ANserver's descriptions go into the instances of
 * ANpageStatusTypes.
 */
public class ANpageStatusType extends ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;
}
