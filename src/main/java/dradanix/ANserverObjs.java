package dradanix;

import java.util.ArrayList;

/**
 * The ANservers of a session and how the login page shows them.
 */
public class ANserverObjs extends ArrayList<ANserverObj> {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @return the first server, null if there is none.
   */
  public ANserverObj first() {
    return isEmpty() ? null : get(0);
  }

  /**
   * @return the server after srv, null at the end.
   */
  public ANserverObj next(ANserverObj srv) {
    int inx = indexOf(srv) + 1;
    return (inx <= 0 || inx >= size()) ? null : get(inx);
  }

  /**
   * @return the master server, null if there is none.
   */
  public ANserverObj master() {
    for (ANserverObj srv : this) {
      if (srv.isMaster()) {
        return srv;
      }
    }
    return null;
  }

  /**
   * @return logo of the servers for the login page, null: the application's own logo.
   */
  public String getLoginLogo() {
    return null;
  }

  /**
   * @return true if logos are scaled to the logo area.
   */
  public boolean getScaleLogo() {
    return false;
  }

  /**
   * @return true if the customer logo must not overlap the application's logo.
   */
  public boolean getDontOverlapLogo() {
    return false;
  }

  /**
   * @return refresh interval in seconds the servers prescribe, -1: the session decides.
   */
  public int getAutoRefreshInterval() {
    return -1;
  }
}
