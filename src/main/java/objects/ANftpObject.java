/*
 * Holds the FTP destination of a plant: server, production folder and login, with the transfer
 * method fixed to FTP by the constructor. copy builds a new instance from the same name and
 * values, and equals compares all of these fields.
 */
package objects;

/**
 * A plant (print output destination) reached over FTP: server, production folder and login.
 */
public class ANftpObject extends ANplantObject
{
  private String servername = null;
  private String productionDir = null;
  private String userName = null;
  private String password = null;


  public ANftpObject(
    String name,
    String servername,
    String productionDir,
    String userName,
    String password
  )
  {
      // Every instance passes FTP_METHOD, so getMethod of an ANftpObject always returns it.
      super(name, ANplantObject.FTP_METHOD);
      this.servername = servername;
      this.productionDir = productionDir;
      this.userName = userName;
      this.password = password;
  }


  ///////////////////////////////////////////////////////////////////////////
  //
  // Debugging
  //
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public ANplantObject copy()
  {
    // The copy shares the same immutable String values.
    return new ANftpObject(super.getName(),
                           servername,
                           productionDir,
                           userName,
                           password);
  }

  @Override
  public boolean equals(Object newobj)
  {
    if (!(newobj instanceof ANftpObject)) return false;
    ANftpObject fobj = (ANftpObject)newobj;
    // Two plants are equal only when name, method and all four strings match, password included,
    // so a changed password makes the plant count as different.
    return super.getName().equals(fobj.getName()) &&
           super.getMethod() == fobj.getMethod() &&
           equal(servername, fobj.getServername()) &&
           equal(productionDir, fobj.getProductionDir()) &&
           equal(userName, fobj.getUserName()) &&
           equal(password, fobj.getPassword());
  }

  /**
   * Compares two strings where null is allowed: equal(null, null) is true, while equal(null, "a")
   * and equal("a", null) are false.
   */
  private static boolean equal(String a, String b)
  {
    if (a == null) return b == null;
    return a.equals(b);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // get methods
  //
  ///////////////////////////////////////////////////////////////////////////

  public String getServername() { return servername; }

  public String getProductionDir() { return productionDir; }

  public String getUserName() { return userName; }

  public String getPassword() { return password; }


  ///////////////////////////////////////////////////////////////////////////
  //
  // Misc
  //
  ///////////////////////////////////////////////////////////////////////////

  /** The password is left out. */
  @Override
  public String toString()
  {
    return "[ " + super.toString()
            + ", servername=" + servername
            + ", productionDir=" + productionDir
            + ", userName=" + userName
          + " ]";
  }

}
