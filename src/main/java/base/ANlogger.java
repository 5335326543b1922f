package base;

import java.util.logging.Logger;

/**
 * The program's log. Debug lines go out at level FINE, so they show only when the logger
 * "dradanix" is set to FINE or lower; forced debug lines, warnings and errors always show.
 * A request may switch the debug lines off for its own thread (disableLogging), e.g. while it
 * answers an automatic refresh, and switch them on again afterwards (enableLogging).
 */
public class ANlogger {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final Logger log = Logger.getLogger("dradanix");

  /** Reason for which the current thread's debug lines are off; null while they are on. */
  private static final ThreadLocal<String> disabledFor = new ThreadLocal<String>();

  //=====================================================================================
  // class methods
  //=====================================================================================

  /** Writes a debug line, unless logging is switched off for the current thread. */
  public static void debug(String msg) {
    if (disabledFor.get() == null) {
      log.fine(msg);
    }
  }

  /** Writes a debug line even when debug output is not enabled in the log configuration. */
  public static void debug_force(String msg) {
    if (disabledFor.get() == null) {
      log.info(msg);
    }
  }

  /** Writes a warning. */
  public static void warn(String msg) {
    log.warning(msg);
  }

  /** Writes an error. */
  public static void error(String msg) {
    log.severe(msg);
  }

  /**
   * Switches the debug lines of the current thread off until enableLogging is called.
   *
   * @param reason why, e.g. "AutoRefresh"
   */
  public static void disableLogging(String reason) {
    disabledFor.set(reason == null ? "" : reason);
  }

  /** Switches the debug lines of the current thread on again. */
  public static void enableLogging() {
    disabledFor.remove();
  }
}
