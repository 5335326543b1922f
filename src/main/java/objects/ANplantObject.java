package objects;

/**
 * An object of type ANplantObject contains the data of a plant.
 * The class ANplantObject is the superclass of the plant classes
 * (e.g. ANnfsObject for NFS) and describes common properties and methods.
 */
public class ANplantObject
{
  private static final String sectionN = "ANplantObject";
  

  // printing methods
  public static final int UNKNOWN_METHOD = 0;
  public static final int NFS_METHOD = 1;
  public static final int FTP_METHOD = 2;

  // values for OpID
  public static final int NEWPLANT_OP = 0;
  public static final int MODIFYPLANT_OP = 1;
  

  private String name = null;			// plant name
  private int method = -1;			// [ NFS | FTP ]
  private boolean modified = false;             // [ true | false ]
  private int op = NEWPLANT_OP;                 // OpID [ NEWPLANT_OP | MODIFYPLANT_OP ]


  public ANplantObject(String name, int method)
  {
      this.name = name;
      this.method = method;
      this.modified = false;
  }

  public ANplantObject copy()
  {
      return null;
  }

  @Override
  public boolean equals(Object newobj)
  {
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // get/set methods
  //
  ///////////////////////////////////////////////////////////////////////////

  public String getName() { return name; }

  public int getMethod() { return method; }

  public boolean ftpMethod() { return method == FTP_METHOD; }

  public boolean nfsMethod() { return method == NFS_METHOD; }

  public String getMethodAsStr()
  {
    if (method == ANplantObject.FTP_METHOD) return "FTP_METHOD";
    else
    if (method == ANplantObject.NFS_METHOD) return "NFS_METHOD";
    else return "UNKNOWN_METHOD";
  }

  public void setModified(boolean modified) { this.modified = modified; }

  public boolean getModified() { return modified; }

  public void setOp(int op) { this.op = op; }

  public int getOp() { return op; }

  @Override
  public String toString()
  {
    return "name=" + name + ", modified=" + getModified() + ", method=" + getMethodAsStr();
  }

}
