package objects;

import base.LanguageBundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description of one status value of a topic's items as the ANserver sends it: its names per
 * language, its color, icon, position in the status menu and whether it locks the item.
 */
public class ANstatusObject implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  /** Status value that marks the structure of a flatplan as okay. */
  public static final int STRUCT_OKAY_STATUS = 9;

  //=====================================================================
  // instance fields
  //=====================================================================

  private int id = -1;
  /** Names per language. */
  private HashMap<String, String> dispNames = new HashMap<String, String>();
  private String color = null;
  private String iconname = null;
  private int posInMenu = -1;
  private boolean lockedByStatus = false;

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * Color for HTML from its components, e.g. "rgb(255, 0, 0)".
   */
  public static String colorIntToStr(int r, int g, int b) {
    return "rgb(" + r + ", " + g + ", " + b + ")";
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANstatusObject() {
  }

  /** The status value. */
  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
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

  /** A status without a name in any language is not used by the topic. */
  public boolean unused() {
    for (String name : dispNames.values()) {
      if (name != null && name.length() > 0) return false;
    }
    return true;
  }

  /** Sets the color; a negative component means the status has no color. */
  public void setColor(int r, int g, int b) {
    if (r > -1 && g > -1 && b > -1) {
      color = colorIntToStr(r, g, b);
    } else {
      color = null;
    }
  }

  /** Color for HTML, null if the status has none. */
  public String getColor() {
    return color;
  }

  public void setIconname(String iconname) {
    this.iconname = iconname;
  }

  public String getIconname() {
    return iconname;
  }

  /** Position in the status menu, -1 if the status has none. */
  public void setPosInMenu(int posInMenu) {
    this.posInMenu = posInMenu;
  }

  public int getPosInMenu() {
    return posInMenu;
  }

  /** Whether setting this status locks the item. */
  public void setLockedByStatus(boolean lockedByStatus) {
    this.lockedByStatus = lockedByStatus;
  }

  public boolean getLockedByStatus() {
    return lockedByStatus;
  }

  /**
   * Users may set the statuses 5 to 7 and STRUCT_OKAY_STATUS; 0 means "no status", and 1 to 4
   * and 8 are set by the ANserver only.
   */
  public boolean getSelectable() {
    return (id >= 5 && id <= 7) || id == STRUCT_OKAY_STATUS;
  }

  /** The status marks the structure of a flatplan as okay (set for all pages at once). */
  public boolean isStruct_okayState() {
    return id == STRUCT_OKAY_STATUS;
  }

  @Override
  public String toString() {
    return "[" + id + "] " + dispNames + " color=" + color + " icon=" + iconname
      + " posInMenu=" + posInMenu + " locked=" + lockedByStatus;
  }

}
