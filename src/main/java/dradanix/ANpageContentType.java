package dradanix;

import java.io.Serializable;

/**
 * Kinds of page content (e.g. story page, advertising page): for each value its color and the
 * names the ANserver sent per language. Kept like a status table, without default names.
 */
public class ANpageContentType extends ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  private static final String sectionN = "ANpageContentType";

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Page content kinds have no default names.
   */
  @Override
  protected void setDefaults() {
  }

  @Override
  protected String section() {
    return sectionN;
  }

  /**
   * Registers (or replaces) the color and message id of a content kind.
   */
  public void register(int value, String color, String msgID) {
    register(value, color, msgID, false, null, -1, false);
  }
}
