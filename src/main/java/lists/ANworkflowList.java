package lists;

import dradanix.Userdata;

public class ANworkflowList
extends ANtopicList {

  // Liste der Workflow-Ordner
  public ANworkflowList( Userdata ud,
                         boolean useJavaScript ) {
    super( ud, 1, null, useJavaScript );
  }


  /**
   * Header text for the workflow list: key dradanix.workflowlist from the empty section.
   */
  protected String getHeaderString(String lang) {
      return getMsg( lang, "", "dradanix.workflowlist" );
  }

}
