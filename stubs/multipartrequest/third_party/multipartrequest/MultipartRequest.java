/*
 * A small replacement of an outside multipart parser, written for this program. It has only
 * the members the program calls; the parsing itself is done by commons-fileupload (see
 * ServletMultipartRequest).
 */
package third_party.multipartrequest;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A parsed multipart/form-data request: its parameters (the form fields and the parameters of
 * the URL) and its files, stored in a folder. Holds one file per file field.
 */
public abstract class MultipartRequest {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** getFileParameter: the file name without folders (String). */
  public static final int FILENAME = 1;
  /** getFileParameter: the content type the browser sent (String). */
  public static final int CONTENT_TYPE = 2;
  /** getFileParameter: the size in bytes (Long). */
  public static final int SIZE = 3;
  /** getFileParameter: the stored file (File); null when it was not stored. */
  public static final int FILE = 4;

  /** Size-limit behaviour: a request larger than the limit is refused (IOException). */
  public static final int ABORT_IF_MAX_BYTES_EXCEEDED = 100;
  /**
   * Size-limit behaviour: a file larger than the limit is not stored (getFileParameter(name,
   * FILE) gives null for it); the rest of the request is read.
   */
  public static final int IGNORE_FILES_IF_MAX_BYTES_EXCEEDED = 101;

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Encoding of the parameters and file names. */
  protected String encoding = null;

  /** Values of each parameter, in the order they came. */
  private LinkedHashMap<String, Vector<String>> parameters = new LinkedHashMap<String, Vector<String>>();

  /** The file of each file field. */
  private LinkedHashMap<String, FileParameter> files = new LinkedHashMap<String, FileParameter>();

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * @return the first value of the parameter, null when it is absent
   */
  public String getURLParameter(String name) {
    Vector<String> values = parameters.get(name);
    return (values == null || values.isEmpty()) ? null : values.firstElement();
  }

  /** @return the names of the parameters */
  public Enumeration<String> getURLParameterNames() {
    return Collections.enumeration(parameters.keySet());
  }

  /** @return the names of the file fields */
  public Enumeration<String> getFileParameterNames() {
    return Collections.enumeration(files.keySet());
  }

  /**
   * @param type FILENAME, CONTENT_TYPE, SIZE or FILE
   * @return the property of the file field name, null when there is no such field or no file
   *         was chosen in it
   */
  public Object getFileParameter(String name, int type) {
    FileParameter fp = files.get(name);
    if (fp == null || fp.rawFilename == null) {
      return null;
    }
    switch (type) {
      case FILENAME:     return baseName(fp.rawFilename);
      case CONTENT_TYPE: return fp.contentType;
      case SIZE:         return Long.valueOf(fp.size);
      case FILE:         return fp.file;
      default:
        throw new IllegalArgumentException("unknown file parameter type " + type);
    }
  }

  /**
   * @return the file name as the browser sent it (it may hold folders), null when no file was
   *         chosen in the field
   */
  public String getRawFilename(String name) {
    FileParameter fp = files.get(name);
    return (fp == null) ? null : fp.rawFilename;
  }

  /** @return the file name without folders, null when no file was chosen in the field */
  public String getBaseFilename(String name) {
    return (String) getFileParameter(name, FILENAME);
  }

  /** @return the content type the browser sent for the file, null when there is none */
  public String getContentType(String name) {
    return (String) getFileParameter(name, CONTENT_TYPE);
  }

  /** @return the size of the file in bytes, -1 when no file was chosen in the field */
  public long getFileSize(String name) {
    Long size = (Long) getFileParameter(name, SIZE);
    return (size == null) ? -1 : size.longValue();
  }

  /** @return the encoding of the parameters and file names */
  public String getEncoding() {
    return encoding;
  }

  /** Adds a value of a parameter. */
  protected void addParameter(String name, String value) {
    Vector<String> values = parameters.get(name);
    if (values == null) {
      values = new Vector<String>();
      parameters.put(name, values);
    }
    values.add(value);
  }

  /**
   * Adds the file of a file field; a second file of the same field is not kept.
   *
   * @param rawFilename the file name as sent, null when no file was chosen
   * @param file        the stored file, null when it was not stored
   * @return false when the field already has a file
   */
  protected boolean addFile(String name, String rawFilename, String contentType, long size, File file) {
    if (files.containsKey(name)) {
      return false;
    }
    files.put(name, new FileParameter(rawFilename, contentType, size, file));
    return true;
  }

  //=====================================================================================
  // class methods
  //=====================================================================================

  /** The file name without the folders a browser may send with it ("/" or "\"). */
  private static String baseName(String filename) {
    int i = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    return filename.substring(i + 1);
  }

  //=====================================================================================
  // inner classes
  //=====================================================================================

  /** One file field. */
  private static class FileParameter {
    String rawFilename;
    String contentType;
    long size;
    File file;

    FileParameter(String rawFilename, String contentType, long size, File file) {
      this.rawFilename = rawFilename;
      this.contentType = contentType;
      this.size = size;
      this.file = file;
    }
  }

} // class MultipartRequest
