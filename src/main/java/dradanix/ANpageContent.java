package dradanix;

import base.LanguageBundle;

import java.io.Serializable;

/**
 * Content kind of one page (value of an ANpageContentType; -1: unknown).
 */
public class ANpageContent implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Color of a page without a known content color. */
  private static final String NO_COLOR = "rgb(255, 255, 255)";

  //=====================================================================
  // instance fields
  //=====================================================================

  private ANpageContentType type = null;
  private int value = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANpageContent(ANpageContentType type, int value) {
    this.type = type;
    this.value = value;
  }

  /**
   * @return the content kind value.
   */
  public int getValue() {
    return value;
  }

  /**
   * @return name of the content kind in a language, null if unknown.
   */
  public String getDispName(String lang) {
    if (type == null) {
      return null;
    }
    return type.getDispName(lang, value);
  }

  /**
   * @return color of the content kind for display, white if it has none.
   */
  public String getDispColor() {
    String color = (type == null) ? null : type.getColor(value);
    if (color == null || color.length() <= 0) {
      return NO_COLOR;
    }
    return color;
  }

  /**
   * @return bubble help text: the name of the content kind, or the text for unknown content.
   */
  public String getBubbleHelp(String lang) {
    String name = getDispName(lang);
    if (name == null || name.length() <= 0) {
      return LanguageBundle.getMsg(lang, "ANpageContentType", "unknown");
    }
    return name;
  }

  @Override
  public String toString() {
    return "" + value;
  }
}
