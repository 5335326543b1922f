package dradanix;

import java.util.ArrayList;

/**
 * The connections of a session to its ANservers.
 */
public class ANclients extends ArrayList<ANclient> {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @return the first connection, null if there is none.
   */
  public ANclient first() {
    return isEmpty() ? null : get(0);
  }

  /**
   * @return the connection after sc, null at the end.
   */
  public ANclient next(ANclient sc) {
    int inx = indexOf(sc) + 1;
    return (inx <= 0 || inx >= size()) ? null : get(inx);
  }

  /**
   * Searches the connection to a host.
   *
   * @param host       host name; null or "" for any host
   * @param accessable only connections that are connected and where the user is authorized
   * @return the first connection found, null if there is none.
   */
  public ANclient searchConnection(String host, boolean accessable) {
    for (ANclient sc : this) {
      if (host != null && host.length() > 0 && !host.equals(sc.getHost())) {
        continue;
      }
      if (accessable && !accessable(sc)) {
        continue;
      }
      return sc;
    }
    return null;
  }

  /**
   * @return number of connections that are connected and where the user is authorized.
   */
  public int accessableServer() {
    int count = 0;
    for (ANclient sc : this) {
      if (accessable(sc)) {
        count++;
      }
    }
    return count;
  }

  /**
   * @return true if at least one connection is connected.
   */
  public boolean isConnected() {
    for (ANclient sc : this) {
      if (sc.isConnected()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return true if topics are searched on more than one server.
   */
  public boolean multiServerMode() {
    return size() > 1;
  }

  private boolean accessable(ANclient sc) {
    return sc.isConnected() && sc.userHasAuthorization();
  }
}
