package dradanix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Page content kinds as described by one ANserver in one language.
 */
public class ANpageContentTypes extends ANpageContentType implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Instances by server name and language. */
  private static HashMap<String, ANpageContentTypes> instances =
    new HashMap<String, ANpageContentTypes>();

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return the content kinds of a server and language; created empty on first use.
   */
  public static synchronized ANpageContentTypes getInstance(String servername, String lang) {
    String key = servername + "/" + lang;
    ANpageContentTypes inst = instances.get(key);
    if (inst == null) {
      inst = new ANpageContentTypes();
      instances.put(key, inst);
    }
    return inst;
  }
}
