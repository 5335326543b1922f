package login;

import java.io.Serializable;

/**
 * Result of a successful password check at the ANserver.
 */
public class LoginObject implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Login method of users whose password the ANserver itself keeps. */
  public static final int LOGIN_ANSERVER = 0;

  //=====================================================================
  // instance fields
  //=====================================================================

  /** Permission value (1: edit, others: view only). */
  private int permission = 0;
  /** How the ANserver checked the password. */
  private int loginmethod = LOGIN_ANSERVER;

  //=====================================================================
  // instance methods
  //=====================================================================

  public LoginObject(int permission, int loginmethod) {
    this.permission = permission;
    this.loginmethod = loginmethod;
  }

  /**
   * @return permission value (1: edit, others: view only).
   */
  public int getPermission() {
    return permission;
  }

  /**
   * @return true if the user can change the password here: only when the ANserver keeps it.
   */
  public boolean changePasswordPossible() {
    return loginmethod == LOGIN_ANSERVER;
  }

  @Override
  public String toString() {
    return "perm=" + permission + " loginmethod=" + loginmethod;
  }
}
