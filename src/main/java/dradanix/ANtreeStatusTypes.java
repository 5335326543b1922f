package dradanix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status values of items of tree folders as described by one ANserver in one language.
 */
public class ANtreeStatusTypes extends ANstatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Instances by server name and language. */
  private static HashMap<String, ANtreeStatusTypes> instances = new HashMap<String, ANtreeStatusTypes>();

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the status type of a server and language; created with the default names on first use.
   */
  public static synchronized ANtreeStatusTypes getInstance(String servername, String lang) {
    String key = servername + "/" + lang;
    ANtreeStatusTypes inst = instances.get(key);
    if (inst == null) {
      inst = new ANtreeStatusTypes();
      instances.put(key, inst);
    }
    return inst;
  }
}
