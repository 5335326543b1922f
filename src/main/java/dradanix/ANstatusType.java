package dradanix;

import base.LanguageBundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Table of the status values of one kind of item: for each value its color, message id of the
 * default name, selectability, icon and the names the ANserver sent per language.
 */
public class ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Section of the default status names in the language bundle. */
  private static final String sectionN = "ANstatusType";

  /** Number of status values that have a default name. */
  private static final int DEFAULT_VALUES = 10;

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Per status value: [color, msgID, iconname]. */
  private HashMap<Integer, String[]> texts = new HashMap<Integer, String[]>();
  /** Per status value: selectable by the user. */
  private HashMap<Integer, Boolean> selectable = new HashMap<Integer, Boolean>();
  /** Status values marked unused. */
  private HashSet<Integer> unused = new HashSet<Integer>();
  /** Per language, per status value: name sent by the ANserver. */
  private HashMap<String, HashMap<Integer, String>> descriptions =
    new HashMap<String, HashMap<Integer, String>>();

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANstatusType() {
    clear();
  }

  /**
   * Drops everything registered and restores the defaults.
   */
  public void clear() {
    texts.clear();
    selectable.clear();
    unused.clear();
    descriptions.clear();
    setDefaults();
  }

  /**
   * Registers the default name and selectability of the status values 0 to 9: 0 is "no
   * status", 5 to 7 are set by users on the items they choose, 1 to 4 and 8 only by the ANserver,
   * 9 marks the structure of a flatplan as okay and is set for all pages at once.
   */
  protected void setDefaults() {
    for (int value = 0; value < DEFAULT_VALUES; value++) {
      register(value, null, "status" + value, value >= 5 && value <= 7, null, -1, false);
    }
  }

  /**
   * Registers (or replaces) the description of a status value; the position in the status menu
   * and the lock flag are not kept.
   */
  public void register(int value, String color, String msgID, boolean selectable,
                       String iconname, int posInMenu, boolean lockedByStatus) {
    texts.put(value, new String[] {color, msgID, iconname});
    this.selectable.put(value, selectable);
    unused.remove(value);
  }

  /**
   * Stores the name of a status value in a language.
   */
  public void setDescription(String lang, int value, String text) {
    HashMap<Integer, String> names = descriptions.get(lang);
    if (names == null) {
      names = new HashMap<Integer, String>();
      descriptions.put(lang, names);
    }
    names.put(value, text);
  }

  /**
   * Marks a status value as unused: it gets no name and cannot be selected.
   */
  public void setUnused(int value) {
    unused.add(value);
  }

  /**
   * @return true if the value is marked unused.
   */
  public boolean isUnused(int value) {
    return unused.contains(value);
  }

  /**
   * @return message id of the default name of a status value, null if it has none.
   */
  public String getMsgID(int value) {
    return text(value, 1);
  }

  /**
   * @return color of a status value as sent by the ANserver, null if unknown.
   */
  public String getColor(int value) {
    return text(value, 0);
  }

  /**
   * @return icon name of a status value, null if unknown.
   */
  public String getIconname(int value) {
    return text(value, 2);
  }

  /**
   * @return true if users may set this status value.
   */
  public boolean getSelectable(int value) {
    Boolean b = selectable.get(value);
    return b != null && b.booleanValue() && !isUnused(value);
  }

  /**
   * Name of a status value: the ANserver's name in that language (full or short form), else
   * the default name; null for unknown or unused values.
   */
  public String getDispName(String lang, int value) {
    if (isUnused(value)) {
      return null;
    }
    String name = description(lang, value);
    if (name == null && lang != null) {
      name = description(LanguageBundle.getLangAsShort(lang), value);
    }
    if (name != null) {
      return name;
    }
    String msgID = getMsgID(value);
    if (msgID == null) {
      return null;
    }
    return LanguageBundle.getMsg(lang, section(), msgID);
  }

  /**
   * @return section of the default names in the language bundle.
   */
  protected String section() {
    return sectionN;
  }

  private String description(String lang, int value) {
    HashMap<Integer, String> names = descriptions.get(lang);
    return (names == null) ? null : names.get(value);
  }

  private String text(int value, int index) {
    String[] t = texts.get(value);
    return (t == null) ? null : t[index];
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + descriptions;
  }
}
