package lists;

/**
 * Pages of an order (topic type 0), ANpageObjects.
 */
public class ANpageList
    extends ANitemList {

  private static final String sectionN = "ANpageList";

  /**
   * An empty page list that sorts by the given sort code.
   */
  public ANpageList( int sort ) {
    super( sort );
  }

}
