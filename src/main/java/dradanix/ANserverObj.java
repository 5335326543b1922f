package dradanix;

import java.io.Serializable;

/**
 * One ANserver this web application works with: its address and how it is shown to the user.
 */
public class ANserverObj implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance fields
  //=====================================================================

  private String serverName = null;
  private String serverDesc = "";
  private String host = null;
  private int port = 0;
  /** Topics are shown with the Solbevio viewer unless they ask for another display mode. */
  private boolean solbevio = false;
  private boolean master = false;
  private boolean active = true;
  private boolean userAccess = true;

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANserverObj(String serverName, String serverDesc, String host, int port,
                     boolean solbevio, boolean master) {
    this.serverName = serverName;
    this.serverDesc = serverDesc;
    this.host = host;
    this.port = port;
    this.solbevio = solbevio;
    this.master = master;
  }

  public String getServerName() {
    return serverName;
  }

  /**
   * @return description shown instead of the name, "" if there is none.
   */
  public String getServerDesc() {
    return serverDesc;
  }

  /**
   * @return true if topics are shown with the Solbevio viewer by default.
   */
  public boolean isSolbevio() {
    return solbevio;
  }

  /**
   * @return true for the master server, which keeps the users.
   */
  public boolean isMaster() {
    return master;
  }

  public boolean getActive() {
    return active;
  }

  public boolean getUserAccess() {
    return userAccess;
  }

  @Override
  public String toString() {
    return serverName + "(" + host + ":" + port + (master ? ",master" : "") + ")";
  }
}
