package dradanix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Status values of pages as described by one ANserver in one language.
 */
public class ANpageStatusTypes extends ANpageStatusType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Instances by server name and language. */
  private static HashMap<String, ANpageStatusTypes> instances = new HashMap<String, ANpageStatusTypes>();

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the status type of a server and language; created with the default names on first use.
   */
  public static synchronized ANpageStatusTypes getInstance(String servername, String lang) {
    String key = servername + "/" + lang;
    ANpageStatusTypes inst = instances.get(key);
    if (inst == null) {
      inst = new ANpageStatusTypes();
      instances.put(key, inst);
    }
    return inst;
  }
}
