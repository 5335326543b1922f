package client_server;

import java.io.Serializable;
import java.util.List;

/**
 * One reply of the ANserver: the exit code and the positional elements of the reply's data
 * array. A nested array is handed out as an SReqObj of its own.
 */
public class SReqObj implements Serializable {

  private static final long serialVersionUID = 3410927361520847711L;


  //================================================================================
  // instance fields
  //================================================================================
  private int exitCode = 0;
  private List data = null;


  //================================================================================
  // instance methods
  //================================================================================
  /**
   * @param exitCode exit code of the reply, 0 means okay
   * @param data the reply's data array (null counts as empty)
   */
  public SReqObj(int exitCode, List data) {
    this.exitCode = exitCode;
    this.data = data;
  }

  /**
   * @return exit code of the reply, 0 means okay
   */
  public int getExitCode() {
    return exitCode;
  }

  /**
   * @return number of elements in this array
   */
  public int getArrayLen() {
    if (data == null) {
      return 0;
    }
    return data.size();
  }

  private Object get(int i) {
    if (data == null || i < 0 || i >= data.size()) {
      return null;
    }
    return data.get(i);
  }

  /**
   * Numbers are cut to int, a boolean gives 1 or 0. A missing element, or one of another type, gives -1.
   */
  public int getIntElement(int i) {
    Object o = get(i);
    if (o instanceof Number) {
      return ((Number) o).intValue();
    }
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue() ? 1 : 0;
    }
    return -1;
  }

  /**
   * A missing element gives null; numbers and booleans are given as text.
   */
  public String getStringElement(int i) {
    Object o = get(i);
    if (o == null || o instanceof List) {
      return null;
    }
    return o.toString();
  }

  /**
   * A number counts as true when it is not 0. A missing element gives false.
   */
  public boolean getBoolElement(int i) {
    Object o = get(i);
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue();
    }
    if (o instanceof Number) {
      return ((Number) o).intValue() != 0;
    }
    return false;
  }

  /**
   * @return the nested array at index i, or null when the element is missing or not an array
   */
  public SReqObj getElement(int i) {
    Object o = get(i);
    if (o instanceof List) {
      return new SReqObj(exitCode, (List) o);
    }
    return null;
  }

  @Override
  public String toString() {
    return "SReqObj[exit=" + exitCode + ", data=" + data + "]";
  }
}
