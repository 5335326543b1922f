package lists;

/**
 * Booklets of an order, ANbookletObjects; ANclient builds it sorted by form.
 */
public class ANbookletList
    extends ANitemList {

  /**
   * An empty booklet list that sorts by the given sort code.
   */
  public ANbookletList( int sort ) {
    super( sort );
  }

}
