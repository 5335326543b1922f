package upload;

import java.io.Serializable;
import java.util.Hashtable;

import objects.ANuploaderObject;

/**
 * The uploads a user has started: each upload (destination, topic) is kept under an id until
 * the upload servlet has received its files.
 */
public class Uploader implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private Hashtable<String, ANuploaderObject> uploads = new Hashtable<String, ANuploaderObject>();
  private int lastid = 0;

  //=====================================================================
  // instance methods
  //=====================================================================

  public Uploader() {
  }

  /**
   * Keeps a new upload.
   *
   * @param uo the upload
   * @return its id
   */
  public synchronized String putNew(ANuploaderObject uo) {
    lastid++;
    String id = "" + lastid;
    uploads.put(id, uo);
    return id;
  }

  /**
   * @param id id given by putNew
   * @return the upload, null if there is none with this id
   */
  public ANuploaderObject get(String id) {
    if (id == null) return null;
    return uploads.get(id);
  }

  /**
   * @return the id of the upload started last, "" if it is no longer kept (or none was started);
   *         the upload page sends it back with the files
   */
  public synchronized String getNewestId() {
    String id = "" + lastid;
    return uploads.containsKey(id) ? id : "";
  }

  /**
   * Drops an upload once its files have arrived.
   *
   * @param id id given by putNew
   */
  public void remove(String id) {
    if (id != null) uploads.remove(id);
  }

} // class Uploader
