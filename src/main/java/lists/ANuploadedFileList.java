package lists;

import java.util.ArrayList;

/**
 * Files stored by one upload, each entry the full path name of one file; the server is told
 * about them with ANclient.informFilesUploaded.
 */
public class ANuploadedFileList
    extends ArrayList<String> {

  /**
   * An empty list.
   */
  public ANuploadedFileList() {
  }

}
