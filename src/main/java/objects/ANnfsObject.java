/*
 * Describes an NFS plant by adding a transfer mode and two directories to the name and method kept
 * by ANplantObject. The setters mark the plant as modified through the superclass only when a
 * value actually changes, and copy and equals work on the same settings.
 */
package objects;

import base.ANlogger;

public class ANnfsObject extends ANplantObject
{
  private static final String sectionN = "ANnfsObject";
  

  // transfer modes
  public static final int UNKNOWN_TRANSFER = 0;
  public static final int ASYNCHRONOUS_TRANSFER = 1;
  public static final int SYNCHRONOUS_TRANSFER = 2;
  

  private int transferMode = -1;          // [ asynchronous | synchronous ]
  private String productionDir = null;
  private String asyncTmpDir = null;


  public ANnfsObject(
    String name, 
    int transferMode, 
    String productionDir, 
    String asyncTmpDir
  )
  {
      // For this type, the method is always fixed to NFS_METHOD.
      super(name, ANplantObject.NFS_METHOD);
      this.transferMode = transferMode;
      this.productionDir = productionDir;
      this.asyncTmpDir = asyncTmpDir;
  }


  ///////////////////////////////////////////////////////////////////////////
  //
  // Debugging
  //
  ///////////////////////////////////////////////////////////////////////////

  private void debug(String msg)
  {
	  ANlogger.debug(sectionN + ": " + msg);
  }

  @Override
  public ANplantObject copy()
  {
    // The copy goes through the constructor, so its modified flag restarts at false and its op at
    // NEWPLANT_OP.
    return new ANnfsObject(super.getName(),
                           transferMode,
			               productionDir,
                           asyncTmpDir);
  }

  @Override
  public boolean equals(Object newobj)
  {
    if (!(newobj instanceof ANnfsObject)) return false;
    ANnfsObject nobj = (ANnfsObject)newobj;
    // This object's name, productionDir and asyncTmpDir must be non-null, since equals is called
    // on them.
    return super.getName().equals(nobj.getName()) &&
           super.getMethod() == nobj.getMethod() &&
           transferMode == nobj.getTransferMode() &&
           productionDir.equals(nobj.getProductionDir()) &&
           asyncTmpDir.equals(nobj.getAsyncTmpDir());
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // get/set methods
  //
  ///////////////////////////////////////////////////////////////////////////
  
  public int getTransferMode() { return transferMode; }

  public void setTransferMode(int transferMode)
  {
  	// Negative values are ignored; a different value sets modified, while the same value leaves it
  	// as it was.
  	if (transferMode < 0) {
	  	return;
  	}
  	if (transferMode != this.transferMode) {
  	    this.transferMode = transferMode;
  	    super.setModified(true);
  	}
  }

  public String getProductionDir() { return productionDir; }

  public void setProductionDir(String productionDir)
  {
    // A null argument is ignored rather than clearing the directory.
    if (productionDir == null) {
      return;
    }
    if (!(productionDir.equals(this.productionDir))) {
      this.productionDir = productionDir;
      super.setModified(true);
    }
  }

  public String getAsyncTmpDir() { return asyncTmpDir; }

  public void setAsyncTmpDir(String asyncTmpDir)
  {
    if (asyncTmpDir == null) {
      return;
    }
    if (!(asyncTmpDir.equals(this.asyncTmpDir))) {
      this.asyncTmpDir = asyncTmpDir;
      super.setModified(true);
    }
  }

  
  ///////////////////////////////////////////////////////////////////////////
  //
  // Misc
  //
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public String toString()
  {
    // Wraps the superclass text, which carries the name, the modified flag and the method, in
    // brackets.
    return "[ " + super.toString()
	    + ", transferMode=" + transferMode
            + ", productionDir=" + productionDir
	    + ", asyncTmpDir=" + asyncTmpDir
          + " ]";
  }

}
