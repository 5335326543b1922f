package base;

/**
 * Measures how long a piece of work takes and writes the times into the log as debug lines.
 * <pre>
 *   Profiling p = new Profiling("ANclient: getOrderList");   // starts at once
 *   ...
 *   p.stopp();                                               // "ANclient: getOrderList: 12 ms"
 * </pre>
 * or, without a name: start(), interTime(section, text) for the time so far, stopp(section, text)
 * at the end. cancel() stops without writing anything.
 */
public class Profiling {

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Name given to the constructor; "" if none. */
  private String name = "";

  /** Start time in ms, -1 while not running. */
  private long startTime = -1;

  //=====================================================================================
  // constructors
  //=====================================================================================

  /** Creates a measurement that starts with start(). */
  public Profiling() {
  }

  /** Creates a measurement named name and starts it. */
  public Profiling(String name) {
    if (name != null) this.name = name;
    start();
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** Starts (or restarts) the measurement. */
  public void start() {
    startTime = System.currentTimeMillis();
  }

  /** Starts (or restarts) the measurement and logs that text of section begins. */
  public void start(String section, String text) {
    start();
    ANlogger.debug(section + ": " + text + ": start");
  }

  /** Logs the time since the start for text of section; the measurement goes on. */
  public void interTime(String section, String text) {
    if (startTime < 0) return;
    ANlogger.debug(section + ": " + text + ": " + elapsed() + " ms (so far)");
  }

  /** Stops the measurement and logs the time under the name given to the constructor. */
  public void stopp() {
    if (startTime < 0) return;
    ANlogger.debug(name + ": " + elapsed() + " ms");
    startTime = -1;
  }

  /** Stops the measurement and logs the time for text of section. */
  public void stopp(String section, String text) {
    if (startTime < 0) return;
    ANlogger.debug(section + ": " + text + ": " + elapsed() + " ms");
    startTime = -1;
  }

  /** Stops the measurement without logging anything, e.g. when the work failed. */
  public void cancel() {
    startTime = -1;
  }

  private long elapsed() {
    return System.currentTimeMillis() - startTime;
  }
}
