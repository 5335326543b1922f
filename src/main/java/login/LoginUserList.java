package login;

import java.util.ArrayList;

/**
 * The users logged in to this web application, one entry per session.
 */
public class LoginUserList {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final ArrayList<LoginUserObject> users = new ArrayList<LoginUserObject>();

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * Registers the login of a user in a session (replacing an earlier login of that session).
   *
   * @return the user's entry, to be kept by the session's Userdata.
   */
  public static synchronized LoginUserObject login(String sessionID, String username) {
    logout(sessionID);
    LoginUserObject luo = new LoginUserObject(sessionID, username);
    users.add(luo);
    return luo;
  }

  /**
   * Removes the entry of a session.
   */
  public static synchronized void logout(String sessionID) {
    for (int i = users.size() - 1; i >= 0; i--) {
      if (users.get(i).getSessionID().equals(sessionID)) {
        users.remove(i);
      }
    }
  }

  /**
   * Records an activity: of the session's entry, or, without a session id, of every entry of
   * the user.
   */
  public static synchronized void activity(String sessionID, String username) {
    for (LoginUserObject luo : users) {
      if (sessionID != null ? luo.getSessionID().equals(sessionID)
                            : luo.getUsername().equals(username)) {
        luo.setActvity();
      }
    }
  }
}
