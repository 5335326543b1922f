package base;

import dradanix.ANpagePool;

import java.util.HashMap;

/**
 * The page pools of the running application, found by their pool id. All pools lie in one
 * folder, whose path getName() returns; the start sets it with setName().
 */
public class ANpools {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** Folder that holds every page pool. */
  private static String name = "pools";

  /** Registered pools by pool id. */
  private static final HashMap<String, ANpagePool> pools = new HashMap<String, ANpagePool>();

  //=====================================================================================
  // class methods
  //=====================================================================================

  /** Sets the folder that holds every page pool (<application root>/pools). */
  public static synchronized void setName(String dir) {
    if (dir != null && dir.length() > 0) {
      name = dir;
    }
  }

  /** The folder that holds every page pool. */
  public static synchronized String getName() {
    return name;
  }

  /** Registers pool under its pool id, replacing a pool registered before under that id. */
  public static synchronized void register(ANpagePool pool) {
    if (pool == null || pool.getPagePoolID() == null) return;
    pools.put(pool.getPagePoolID(), pool);
    ANlogger.debug("ANpools: registered pool " + pool.getPagePoolID());
  }

  /** The pool registered under poolID, null if there is none. */
  public static synchronized ANpagePool search(String poolID) {
    if (poolID == null) return null;
    return pools.get(poolID);
  }
}
