package objects;

import base.LanguageBundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description of one page content kind (e.g. story, advertising) as the ANserver sends it: its
 * names per language and its color.
 */
public class ANpageContentObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private int id = -1;
  /** Names per language. */
  private HashMap<String, String> dispNames = new HashMap<String, String>();
  private String color = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANpageContentObject() {
  }

  /** The content kind value. */
  public void setId(int id) {
    this.id = id;
  }

  public void setDispName(String lang, String name) {
    dispNames.put(lang, name);
  }

  /** Name in a language (exact or short form), null if there is none. */
  public String getDispName(String lang) {
    String name = dispNames.get(lang);
    if (name == null && lang != null) {
      name = dispNames.get(LanguageBundle.getLangAsShort(lang));
    }
    return name;
  }

  /** Sets the color; a negative component means the content kind has no color. */
  public void setColor(int r, int g, int b) {
    if (r > -1 && g > -1 && b > -1) {
      color = ANstatusObject.colorIntToStr(r, g, b);
    } else {
      color = null;
    }
  }

  /** Color for HTML, null if the content kind has none. */
  public String getColor() {
    return color;
  }

  @Override
  public String toString() {
    return "[" + id + "] " + dispNames + " color=" + color;
  }

}
