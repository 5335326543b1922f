package dradanix;

/**
 * One action found in a request: the id it was registered with, its registered name and what
 * the request added to it.
 */
public class ANformAction {

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Id given at registration. */
  private int id = -1;
  /** Registered name, e.g. "reread" or "sortby_*". */
  private String name = null;
  /** Text the '*' of a pattern matched ("" for an exact name). */
  private String value = null;
  /** Extra data the request sent with the action, or null. */
  private String addinfo = null;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * An action without extra data.
   *
   * @param id the registered id
   * @param name the registered name
   * @param value the text the '*' matched
   */
  public ANformAction(int id, String name, String value) {
    this(id, name, value, null);
  }

  /**
   * An action with extra data.
   *
   * @param id the registered id
   * @param name the registered name
   * @param value the text the '*' matched
   * @param addinfo the extra data, or null
   */
  public ANformAction(int id, String name, String value, String addinfo) {
    this.id = id;
    this.name = name;
    this.value = value;
    this.addinfo = addinfo;
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** The id given at registration. */
  public int id() {
    return id;
  }

  /** The registered name (a pattern keeps its '*'). */
  public String name() {
    return name;
  }

  /** What the '*' of a pattern matched; "" for an exact name. */
  public String value() {
    return value;
  }

  /** The extra data sent with the action, or null when there was none. */
  public String addinfo() {
    return addinfo;
  }

  public String toString() {
    return "ANformAction[id=" + id + ", name=" + name + ", value=" + value + ", addinfo=" + addinfo + "]";
  }

} // class ANformAction
