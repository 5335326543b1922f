package dradanix;

import java.io.Serializable;

/**
 * Status values of pages (items of orders). The shared default instance holds only the default
 * names; the ANserver's descriptions go into the instances of ANpageStatusTypes.
 */
public class ANpageStatusType extends ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  private static ANpageStatusType defaultInstance = null;

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the default page status type (default names only).
   */
  public static synchronized ANpageStatusType getInstance() {
    if (defaultInstance == null) {
      defaultInstance = new ANpageStatusType();
    }
    return defaultInstance;
  }
}
