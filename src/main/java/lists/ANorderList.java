package lists;

import dradanix.Userdata;

public class ANorderList
extends ANtopicList {

  private static final String         sectionN = "ANorderList";

  // Bestellliste
  public ANorderList( Userdata ud,
                      boolean useJavaScript ) {
    super( ud, 0, null, useJavaScript );
  }


  /**
   * Header text for the order list: key dradanix.orderlist from the empty section.
   */
  protected String getHeaderString(String lang) {
      return getMsg( lang, "", "dradanix.orderlist" );
  }

}
