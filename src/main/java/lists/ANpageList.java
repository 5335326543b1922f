package lists;

/**
 * Pages of an order (topic type 0), ANpageObjects.
 */
public class ANpageList
    extends ANitemList {

  /**
   * An empty page list that sorts by the given sort code.
   */
  public ANpageList( int sort ) {
    super( sort );
  }

}
