package upload;

import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lists.ANuploadedFileList;

import objects.ANuploaderObject;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

/**
 * Receives the files of an upload started by the menu action "upload": the upload page posts
 * them (multipart/form-data) to filesupload?uploadid=&lt;id&gt;, the id under which the user's
 * Uploader keeps the upload. The files are stored in the upload's folder (the temp folder when
 * it names none), checked against the formats of Uploaddata, and the topic's server is told
 * about them. Then the browser goes back to the topic's page; when something is wrong it goes
 * back to the upload page, which shows the message.
 */
@WebServlet(
		name = "FilesUpload", 
		urlPatterns = { "/filesupload" }
	) 
public class FilesUploadServlet extends DradanixServlet {

  private static final long serialVersionUID = 1L;

  private static final String sectionN = "FilesUploadServlet";

  public FilesUploadServlet() {
    super(sectionN);
  }

  /**
   * Stores the files of the request.
   *
   * @param list gets the full path of each stored file
   * @return the key (section _ALL) of the message to show, "" when all went well
   */
  private String uploadFiles(Userdata ud, MultipartRequest parser, ANuploadedFileList list) {
    String errorKey = "";
    boolean fileSelected = false;

    Enumeration<String> files = parser.getFileParameterNames();
    while (files.hasMoreElements()) {
      String strname = files.nextElement();
      String rawfilename = parser.getRawFilename(strname);
      debug("uploadFiles, INPUT type=file name=" + strname + ", rawfilename=" + rawfilename);
      if (rawfilename == null) { // no file chosen in this field
        continue;
      }
      fileSelected = true;
      File fd = (File) parser.getFileParameter(strname, MultipartRequest.FILE);
      if (fd == null) {
        debug("uploadFiles, " + rawfilename + " is too large");
        if (errorKey.equals("")) errorKey = "unsupportedFilesize";
        continue;
      }
      String basefilename = parser.getBaseFilename(strname);
      if (!isNameInDir(fd.getAbsoluteFile().getParentFile(), basefilename)
          || !Uploaddata.isSpecifiedFormat(ud, basefilename)) {
        debug("uploadFiles, invalid filename or format: " + basefilename);
        fd.delete();
        if (errorKey.equals("")) errorKey = "uploadingFilesFailed";
        continue;
      }
      // the stored file gets its own name; a file of that name is replaced
      File realfile = new File(fd.getAbsoluteFile().getParentFile(), basefilename);
      realfile.delete();
      if (!fd.renameTo(realfile)) {
        error("uploadFiles, cannot rename " + fd + " to " + realfile);
        fd.delete();
        if (errorKey.equals("")) errorKey = "uploadingFilesFailed";
        continue;
      }
      DirAcces.chMod(realfile.getAbsolutePath(), "664");
      debug("uploadFiles, stored " + realfile + " (" + parser.getFileSize(strname) + " bytes, "
            + parser.getContentType(strname) + ")");
      list.add(realfile.getAbsolutePath());
    }

    if (!fileSelected) {
      return "noFilenameSelected";
    }
    return errorKey;
  }

  private static boolean isNameInDir(File dir, String name) {
    if (dir == null || name == null || name.length() == 0) return false;
    try {
      File target = new File(dir, name).getCanonicalFile();
      File parent = target.getParentFile();
      return parent != null && parent.equals(dir.getCanonicalFile());
    }
    catch (IOException e) {
      return false;
    }
  }

  /** Back to the upload page, which shows the message _ALL.&lt;errorKey&gt;. */
  private void answerError(HttpServletRequest request, Userdata ud, String errorKey, HttpServletResponse response) throws IOException {
    debug("upload failed: " + errorKey);
    Userdata.setErrorMsg(request.getSession(), "_ALL." + errorKey);
    redirect(ud.getBaseURL(), ud.getJspName(), response);
  }

  /**
   * Called by the form of the upload page.
   *
   * @param   request   client's request
   * @param   response  servlet's response
   * @throws ServletException
   * @throws IOException
   */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    debug("########### FilesUploadServlet:doPost() ############");
    debugListRequestElements(request);

    Userdata ud = getValidUserdata(request, response);
    if (ud == null) {
      return;
    }

    long maxUploadSize;
    if (ud.getMaxUploadSize() > 0) {
      maxUploadSize = ud.getMaxUploadSize() * 1024L * 1024L; // MB --> Bytes
    }
    else {
      maxUploadSize = 1024 * 1024 * 1024; // 1 GB
    }

    String uploadid = request.getParameter("uploadid");
    ANuploaderObject uo = ud.getUploader().get(uploadid);
    debug("uploadid=" + uploadid + ": " + uo);

    MultipartRequest parser = null;
    if (uo != null && ud.getTopic() != null) {
      String destDir = uo.getDestdir();
      if (destDir == null || destDir.length() == 0) {
        destDir = ANbase.getTempDir();
      }
      try {
        parser = new ServletMultipartRequest(request, destDir, maxUploadSize,
                                             MultipartRequest.IGNORE_FILES_IF_MAX_BYTES_EXCEEDED, null);
      }
      catch (Exception e) {
        error("reading the upload failed: " + e);
      }
    }
    if (parser == null) {
      // make sure the inputstream is read completely
      InputStream in = request.getInputStream();
      while (in.read() != -1) {}
      answerError(request, ud, "uploadingFilesFailed", response);
      return;
    }

    ANuploadedFileList list = new ANuploadedFileList();
    String errorKey = uploadFiles(ud, parser, list);

    if (list.size() > 0 && !ud.getTopic().informFilesUploaded(uo.getTopicname(), uo.getTopictype(), list)) {
      error("informFilesUploaded failed");
      if (errorKey.equals("")) errorKey = "uploadingFilesFailed";
    }

    if (errorKey.length() > 0) {
      answerError(request, ud, errorKey, response);
      return;
    }
    ud.getUploader().remove(uploadid);
    Userdata.clearErrorMsg(request.getSession());
    redirect(ud.getBaseURL(), ud.getHtml_jspbackname(), response);
  }

} // class FilesUploadServlet
