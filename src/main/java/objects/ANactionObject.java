package objects;

import java.io.Serializable;

/**
 * An action the ANserver can carry out on the items of a topic (e.g. print, archive). Its
 * position in the topic's action list is the bit of the action in the allowed-actions sets.
 */
public class ANactionObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String id = null;
  private String desc = null;
  private int kind = -1;
  private int index = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param id action id, sent back to the ANserver to start the action
   * @param desc description shown in the menus
   * @param kind kind of the action, 0..9 (2 for print actions)
   * @param iconname icon of the action, null if none (not kept)
   * @param index position in the topic's action list
   */
  public ANactionObject(String id, String desc, int kind, String iconname, int index) {
    this.id = id;
    this.desc = desc;
    this.kind = kind;
    this.index = index;
  }

  public String getID() {
    return id;
  }

  public String getDesc() {
    return desc;
  }

  public int getKind() {
    return kind;
  }

  @Override
  public String toString() {
    return "[" + index + "] id=" + id + ", desc=" + desc + ", kind=" + kind;
  }

}
