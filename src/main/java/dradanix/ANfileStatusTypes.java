package dradanix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status values of files as described by one ANserver in one language.
 */
public class ANfileStatusTypes extends ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Instances by server name and language. */
  private static HashMap<String, ANfileStatusTypes> instances = new HashMap<String, ANfileStatusTypes>();

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the status type of a server and language; created with the default names on first use.
   */
  public static synchronized ANfileStatusTypes getInstance(String servername, String lang) {
    String key = servername + "/" + lang;
    ANfileStatusTypes inst = instances.get(key);
    if (inst == null) {
      inst = new ANfileStatusTypes();
      instances.put(key, inst);
    }
    return inst;
  }
}
