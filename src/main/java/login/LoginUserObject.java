package login;

import java.io.Serializable;

/**
 * One logged-in user (one session) and the time of the last activity.
 */
public class LoginUserObject implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance fields
  //=====================================================================

  private String sessionID = null;
  private String username = null;
  /** Time of the last activity in milliseconds. */
  private long lastActivity = 0;

  //=====================================================================
  // instance methods
  //=====================================================================

  public LoginUserObject(String sessionID, String username) {
    this.sessionID = sessionID;
    this.username = username;
    setActvity();
  }

  public String getSessionID() {
    return sessionID;
  }

  public String getUsername() {
    return username;
  }

  /**
   * Records an activity of the user now.
   */
  public void setActvity() {
    lastActivity = System.currentTimeMillis();
  }

  /**
   * @return whole minutes since the last activity.
   */
  public int inactiveTimeInMin() {
    return (int) ((System.currentTimeMillis() - lastActivity) / 60000L);
  }

  @Override
  public String toString() {
    return username + "[" + sessionID + "]";
  }
}
