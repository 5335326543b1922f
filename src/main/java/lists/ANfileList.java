package lists;

/**
 * Files of a workflow folder (topic type 1) or of a tree folder node (topic type 2),
 * ANfileObjects.
 */
public class ANfileList
    extends ANitemList {

  //===========================================================================
  // instance fields
  //===========================================================================

  // true for the files of a tree folder node
  private boolean treeFolder = false;

  /**
   * An empty file list that sorts by the given sort code; treeFolder marks the files of a tree
   * folder node.
   */
  public ANfileList( int sort, boolean treeFolder ) {
    super( sort );
    this.treeFolder = treeFolder;
  }

  //===========================================================================
  // instance methods
  //===========================================================================

  /**
   * Only the files of a tree folder node can carry page numbers; workflow files never do.
   */
  public boolean hasPageNums() {
    return treeFolder && super.hasPageNums();
  }

}
