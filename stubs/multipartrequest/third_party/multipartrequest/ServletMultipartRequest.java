/*
 * A small replacement of an outside multipart parser, written for this program. It has only
 * the members the program calls and hands the parsing on to commons-fileupload
 * (ServletFileUpload with a DiskFileItemFactory).
 */
package third_party.multipartrequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads a multipart/form-data request of a servlet completely: the form fields become
 * parameters (beside the parameters of the URL), each file is written into the given folder
 * under a new name (rename it to keep it; see getBaseFilename).
 */
public class ServletMultipartRequest extends MultipartRequest {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** Encoding when neither the caller nor the request gives one. */
  private static final String DEFAULT_ENCODING = "UTF-8";

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * Parses the request.
   *
   * @param request           a multipart/form-data request, its body not yet read
   * @param saveDirectory     folder the files are written into
   * @param maxReadBytes      size limit in bytes
   * @param maxBytesBehaviour IGNORE_FILES_IF_MAX_BYTES_EXCEEDED (a larger file is not stored) or
   *                          ABORT_IF_MAX_BYTES_EXCEEDED (a larger request is refused)
   * @param encoding          encoding of the form fields and file names; null: the request's,
   *                          otherwise UTF-8
   * @throws IllegalArgumentException     no multipart request, no folder, unknown behaviour
   * @throws UnsupportedEncodingException the encoding is not known
   * @throws IOException                  the folder cannot be written to, the request cannot be
   *                                      read or (ABORT_IF_MAX_BYTES_EXCEEDED) is too large
   */
  public ServletMultipartRequest(HttpServletRequest request, String saveDirectory, long maxReadBytes,
                                 int maxBytesBehaviour, String encoding)
    throws IllegalArgumentException, UnsupportedEncodingException, IOException {
    if (request == null || !ServletFileUpload.isMultipartContent(request)) {
      throw new IllegalArgumentException("not a multipart/form-data request");
    }
    if (saveDirectory == null) {
      throw new IllegalArgumentException("no folder for the files");
    }
    if (maxBytesBehaviour != IGNORE_FILES_IF_MAX_BYTES_EXCEEDED
        && maxBytesBehaviour != ABORT_IF_MAX_BYTES_EXCEEDED) {
      throw new IllegalArgumentException("unknown size-limit behaviour " + maxBytesBehaviour);
    }
    if (encoding == null) {
      encoding = request.getCharacterEncoding();
    }
    if (encoding == null) {
      encoding = DEFAULT_ENCODING;
    }
    if (!Charset.isSupported(encoding)) {
      throw new UnsupportedEncodingException(encoding);
    }
    this.encoding = encoding;

    File dir = new File(saveDirectory);
    if (!dir.isDirectory() || !dir.canWrite()) {
      throw new IOException(saveDirectory + " is no folder that can be written to");
    }

    // the parameters of the URL (the body of a multipart request is not read by the container)
    Enumeration<String> names = request.getParameterNames();
    while (names != null && names.hasMoreElements()) {
      String name = names.nextElement();
      String[] values = request.getParameterValues(name);
      for (int i = 0; values != null && i < values.length; i++) {
        addParameter(name, values[i]);
      }
    }

    DiskFileItemFactory factory = new DiskFileItemFactory(DiskFileItemFactory.DEFAULT_SIZE_THRESHOLD, dir);
    ServletFileUpload upload = new ServletFileUpload(factory);
    upload.setHeaderEncoding(encoding);
    if (maxBytesBehaviour == ABORT_IF_MAX_BYTES_EXCEEDED && maxReadBytes > 0) {
      upload.setSizeMax(maxReadBytes);
    }

    List<FileItem> items;
    try {
      items = upload.parseRequest(request);
    }
    catch (FileUploadException e) {
      throw new IOException("reading the multipart request failed: " + e.getMessage(), e);
    }

    try {
      for (FileItem item : items) {
        if (item.isFormField()) {
          addParameter(item.getFieldName(), item.getString(encoding));
        }
        else {
          addFileItem(item, dir, maxReadBytes);
        }
      }
    }
    finally {
      for (FileItem item : items) {
        item.delete();
      }
    }
  }

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /** Writes the file of a file field into dir, unless none was chosen or it is too large. */
  private void addFileItem(FileItem item, File dir, long maxReadBytes) throws IOException {
    String rawFilename = item.getName();
    if (rawFilename == null || rawFilename.length() == 0) {
      addFile(item.getFieldName(), null, null, -1, null);
      return;
    }
    long size = item.getSize();
    File file = null;
    if (maxReadBytes <= 0 || size <= maxReadBytes) {
      file = File.createTempFile("upload", ".tmp", dir);
      try (InputStream in = item.getInputStream(); OutputStream out = new FileOutputStream(file)) {
        in.transferTo(out);
      }
    }
    if (!addFile(item.getFieldName(), rawFilename, item.getContentType(), size, file) && file != null) {
      file.delete();
    }
  }

} // class ServletMultipartRequest
