/*
 * Accepts a multipart upload of ICC profile files, passes each stored file to the topic's server
 * through the user's Solbevio object, and optionally applies display station correction values
 * from the same request. doPost checks the session, the Userdata and the current topic's server
 * connection, computes the upload size limit, and has activateParser write uploaded files into the
 * temp directory. It then records a last-profile choice if one was sent and runs uploadFile over
 * every file field. Station correction is applied afterwards, whether or not the file upload
 * produced errors. Only non-empty error text is sent back; a lost connection logs the user out and
 * redirects to the login page.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANtopic;
import dradanix.SessionData;
import dradanix.Userdata;

import base.ANbase;
import base.DirAcces;
import base.HtmlErrMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANuploadedFileList;

import login.UserDatabase;

import stationcorrection.StationCorrectionException;
import stationcorrection.StationCorrectionValues;

import third_party.multipartrequest.MultipartRequest;
import third_party.multipartrequest.ServletMultipartRequest;

@WebServlet(
		name = "UploadICC", 
		urlPatterns = { "/uploadicc" }
	) 
/* Uploading ICC Profiles */
public class UploadICCServlet extends SolbevioUploadServlet {
	
    private final static long   serialVersionUID = -5416700408064376359L;

    public UploadICCServlet() {
       
        super("UploadICCServlet");
        debug("UploadICCServlet, done!");
	}	


	/**
	 * Uploaded Dateien.
	 * Wird von Servletseite aufgerufen.
	 * @return Fehlerstring
	 */
    private String uploadFile(Userdata ud, ANclient srvConn,
			MultipartRequest parser) {
		String strname="", tmpfilename="", rawfilename="";
		String msg = "", errorStr = "";
		new ANuploadedFileList();

		// Each file field is handled independently, and errors from all fields are joined with
		// newlines into one string, so one bad field does not stop the others.
		Enumeration<String> files = parser.getFileParameterNames();
		while (files.hasMoreElements()) {
			strname = files.nextElement();
			debug("uploadFile, INPUT type=file name=" + strname);
			rawfilename=parser.getRawFilename(strname);
			debug("uploadFile, rawfilename="+rawfilename);
			// A null raw file name means the field carried no file, which is reported as no file
			// selected.
			if (rawfilename == null) { //FileDescriptor existiert dann nicht!
				msg = getMsg(ud.lang(), "noFilenameSelected");
				debug("uploadFile, " + msg);
				if (errorStr.equals("") == false) {
					errorStr += "\n";
				}
				errorStr += msg;
				tmpfilename = "";
			} 
			else {
				debug("uploadFile, fd erzeugen");
				File fd = (File) parser.getFileParameter(strname, MultipartRequest.FILE);
				// A field with a name but no stored File is reported as an unsupported file size,
				// prefixed with the raw file name.
				if (fd == null) {
					msg = getMsg(ud.lang(), "unsupportedFilesize");
					debug("uploadFile, " + msg);
					if (errorStr.equals("") == false) {
						errorStr += "\n";
					}
					errorStr += rawfilename+": "+msg;
					tmpfilename = "";
				}
				else {
				tmpfilename = fd.getAbsolutePath();

				String basefilename=parser.getBaseFilename(strname);
				// The base name must resolve to an entry directly inside the directory holding the
				// temporary file. Otherwise the temporary file is deleted and the loop moves to
				// the next field without renaming or distributing anything.
				if (!isNameInDir(fd.getAbsoluteFile().getParentFile(), basefilename)) {
					msg = getMsg(ud.lang(), "uploadingFilesFailed");
					debug("uploadFile, invalid filename: " + basefilename);
					fd.delete();
					if (errorStr.equals("") == false) {
						errorStr += "\n";
					}
					errorStr += msg;
					tmpfilename = "";
					continue;
				}
				debug("    baseFilename= " + basefilename);
				debug("    rawFilename = " + rawfilename);  
				debug("    tmpFilename = " + tmpfilename);  				
				debug("    fileSize    = " + parser.getFileSize(strname));									
				debug("    encoding    = " + parser.getEncoding());				
				debug("    contentType = " +parser.getContentType(strname));
				
				//at this point there is a (stored) file from which we can use the realname
				String realname = renameFile(tmpfilename, basefilename);
				DirAcces.chMod(realname,"664");
				
				Solbevio solbevio = ud.getSolbevio();
                // Name and path are set on the Solbevio object before distributeProfileToServer
                // runs, and its ICC error message is read only afterwards, so this order must be
                // kept.
                solbevio.newIccTimestamp();

				solbevio.setIccProfileName(basefilename);
				solbevio.setIccProfilePathname(realname);
				solbevio.distributeProfileToServer(srvConn);
				//Eventuelles Fehlerstring im Solbevio-Objekt
				if ((solbevio.getIccErrorMsg() != null) &&
						(solbevio.getIccErrorMsg().length() > 0)) {

					if (errorStr.length() > 0) errorStr += "\n"; //collect errs
					errorStr += solbevio.getIccErrorMsg();
					debug("uploadFile, errorStr=" + errorStr);
				}
				}
			}
    	} //while

    	return errorStr;
  	}


    // Canonicalizes dir/name and accepts it only if its parent equals the canonical dir. For dir
    // /tmp, "a.icc" passes, while "../a.icc" (parent /) and "sub/a.icc" (parent /tmp/sub) fail.
    // Null dir, null or empty names, and an IOException also give false.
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


    // Builds the multipart parser that stores files in destDir under the given byte limit. Returns
    // null only after it has already answered the request with an HTML error page, so callers must
    // stop without writing to the response.
    private MultipartRequest activateParser(Userdata ud,
			HttpServletRequest request, HttpServletResponse response, String destDir, long maxUploadSize) {
		MultipartRequest parser = null;
		String msg = "";
		boolean ok = true;
		
		try {
			debug("   destDir= " + destDir);
			parser = new ServletMultipartRequest(request, destDir, maxUploadSize,
					MultipartRequest.IGNORE_FILES_IF_MAX_BYTES_EXCEEDED, null); 
			
    	}
   		catch (IllegalArgumentException e) {
   			msg = "ServletMultipartRequest IllegalArgumentException";
			error("..." + msg);
			e.printStackTrace();
			ok = false;
			
		}
		catch (UnsupportedEncodingException e) {
			msg = "ServletMultipartRequest UnsupportedEncodingException";
			error("..." + msg);
			e.printStackTrace();
			ok = false;
			
		}
		catch (IOException e) {
			msg = "ServletMultipartRequest IOException: " +
					"Directory is invalid or cannot be written to";
			error("..." + msg);
			e.printStackTrace();
			ok = false;
			
		}
		catch (Exception e) {
			error("...uploading of files (by calling the MultipartRequest-Parser) failed!");
			msg = getMsg(ud.lang(), "uploadingFilesFailed");
			e.printStackTrace();
			ok = false;
			
		}
		if (ok == false) { //if the parsing did not work..
			
			// The remaining body is read to its end and discarded before the error page is
			// written; a failure while doing so is only printed.
			try{
			    //make sure the inputstream is read completely
			    InputStream in = request.getInputStream();
			    while (in.read() != -1) {}
			}catch(Exception e2){
			    e2.printStackTrace();
			}
			
			
			new HtmlErrMsg(request, ud.lang(), msg, 
				"upload.jsp", response);
			
			return null;
		}
		return parser;
	}


    /**
     * Called whenever an upload comes from the file select dialog
     * @param   request   client's request
     * @param   response  servlet's response
     * @throws ServletException
     * @throws IOException
     */   
    protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		ANclient srvConn;
		String msg = "";
		MultipartRequest parser = null;
		long maxUploadSize;

		debug("UploadICCServlet::doPost()");
		//Liste aller Request-Parameter ausgeben
		debugListRequestElements(request);

		HttpSession httpSession = getHttpSession(request, response, true);
		if (httpSession == null) return;
		
  	Userdata ud = getUserdata(httpSession, response, true);
  	if (ud == null) return;

			// A per-user limit in megabytes is converted with long arithmetic, since e.g. 4096 MB
			// is 4,294,967,296 bytes, beyond int range; without one the default is 1,073,741,824
			// bytes.
			if (ud.getMaxUploadSize() > 0) {
				//In Session festgelegt
				maxUploadSize = ud.getMaxUploadSize() * 1024L * 1024L; //MB --> Bytes
			}
			else { //Standard-Wert nehmen
				maxUploadSize = 1024 * 1024 * 1024; //1 GB
			}

		//Per ANmanager, es stehen aktuellere Verbindungen bereit
		ANtopic actTopic = ud.getTopic();
		// Unlike the annotation upload, the connection comes from the user's current topic rather
		// than from a session attribute.
		srvConn = actTopic.getServerConnection();

		if (srvConn != null  &&  srvConn.isConnected()) {
			httpSession.getServletContext().getRealPath("");
			Locale locale = (Locale) httpSession.getAttribute("myLocale");
			String destDir = ANbase.getTempDir();

			debug("doPost, activating MultipartRequest-Parser...");
			parser = activateParser(ud, request, response, destDir, maxUploadSize);
			// A null parser means activateParser has already sent the error page.
			if (parser == null) return;
			debug("doPost, MultipartRequest-Parser activated!");
			//Liste aller Request-Parameter des MultipartRequest-Parsers ausgeben
			debugListParserURLElements(parser);
			
			
			//Last profile zurückschreiben, falls in Session das UserDatabase Objekt
			//noch vorhanden ist...
			
			String lastProfile = parser.getURLParameter("lastProfile");
			// The last-profile value is stored only when it is non-empty and both the session data
			// and the user database exist; otherwise it is silently ignored.
			if (lastProfile != null  &&  lastProfile.length() > 0) {
				SessionData sd = ud.sd();
				if (sd != null) {
					UserDatabase udb = sd.udb();
					if (udb != null) {
						//Lastprofile setzen
						udb.setLastICCProfile(lastProfile);
					}
				}
			}

			//Let's handle the FILES (uploading of file):
			debug("Uploading ICC profile...");
			String errorStr = uploadFile(ud, srvConn, parser);
      
			//Hole die Parameter für die Stationskorrektur (wenn vorhanden)
			//aus dem Request...
			StationCorrectionValues values = new StationCorrectionValues();
			// loadRequest throws StationCorrectionException when the values are absent, which is
			// treated as nothing to apply; a false return from setDisplayCorrection is only logged
			// and never reaches the client.
			try {
				debug("loading Station Correction values, if present... ");
				values.loadRequest(parser);
				values.printValues();
				//Haben alle Values die DefaultWerte,
				//dann wird die Stationskorrektur nicht gemacht
				if (!values.haveAllKeysTheDefaultValue()) {
					debug("applying Station Correction");
						boolean rc = srvConn.setDisplayCorrection(values.getWhiteTemperaturAsDouble(),
							values.getWhiteGreenAsDouble(),
							values.getRedHueAsDouble(),
							values.getRedSaturationAsDouble(),
							values.getGreenHueAsDouble(),
							values.getGreenSaturationAsDouble(),
							values.getBlueHueAsDouble(),
							values.getBlueSaturationAsDouble());
					if (rc) {
						debug("applied Station Correction");
					}
					else {
						//Nicht sichtbare Fehlermeldung
						debug("failed the application of the Station Correction");
					}
				}
				else {
					debug("Station Correction values not applied: all have a default value");
				}
			}
			catch (StationCorrectionException ex) {
				//Nicht sichtbare Fehlermeldung
				debug("Station Correction values not present in the request");
			}

			// On success this method writes no response body.
			if (errorStr != null  &&  errorStr.length() > 0) {
					debug("doPost(): upload error with ICC profile: "+errorStr);
					sendResult(response, errorStr);
			}
			else {
				debug("doPost(): upload of ICC profile completed");
			}
			
		} else {
			//Abgebrochen
			ud.setLoggedIn(false);
			// The error key is stored in the session before the redirect to ../dradanix, so it is
			// still there when the client arrives at the login page.
			Userdata.setErrorMsg(httpSession, "_ALL.invalidSession");
			msg = getMsg(ud.lang(), "invalidSession");
			debug("...isConnected=FALSE " + msg);
			redirect("", "../dradanix", response); //erneut anmelden
		}
    }
}
