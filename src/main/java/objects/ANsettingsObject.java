package objects;

import java.io.Serializable;

/**
 * One setting of a topic as the ANserver reports it: an attribute and its value.
 */
public class ANsettingsObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String attr = null;
  private String value = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param attr name of the setting
   * @param value value of the setting
   * @param index position in the ANserver's reply (not kept)
   */
  public ANsettingsObject(String attr, String value, int index) {
    this.attr = attr;
    this.value = value;
  }

  public String getAttr() {
    return attr;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return attr + "=" + value;
  }

}
