/*
 * Receives annotation text posted for a topic page and forwards it to the annotation server, then
 * records the outcome in the user's Solbevio object. doPost first requires a session, its Userdata
 * and a connected ANclients stored under "myConnection". Only then does uploadAnnotations read the
 * raw body as UTF-8, pick a server connection for the topic and send either a single-item or a
 * double-item request. Allowed-state values returned by the server and the uploaded text are
 * stored per topic and item id, and the resulting error string goes back to the client through
 * sendResult.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import base.BITSET;

import client_server.SReqObj;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet(
		name = "UploadAn", 
		urlPatterns = { "/uploadan" }
	) 

/* Uploading Annotations */
public class UploadAnServlet extends SolbevioUploadServlet {
 
	// Passed to the superclass and used as the prefix of debug messages.
	private final static String sectionN="UploadAnServlet";
			 

    public UploadAnServlet() {
        super(sectionN);
        debug(sectionN+", registerActions");
		debug(sectionN+", done!");
	}	
			
			
		
	/**
	 * Uploaded die von Clientseite kommenden Annotations in den ANserver.
	 * Wird von Servletseite aufgerufen.
	 * @return     Fehlermeldung
	 */
  	private String uploadAnnotations(Userdata ud,
			HttpServletRequest request) {
  
		String topicId = getTopicId(request);
		int topicType = getTopicType(request);
		boolean doublePage = getDoublePage(request);
		String leftId = getLeftId(request);
		String rightId = getRightId(request);
		//if the "next / prev item" buttons sent this request, the given var has some values
		String itemId = getItemId(request);
		// In single-page mode an item id from the next/prev buttons replaces the left id and
		// clears the right one, e.g. leftId "7" with itemId "8" gives leftId "8" and rightId "".
		if (doublePage == false && itemId != null) {
			leftId = itemId;
			rightId = "";
		}

		String annotations = "";
		int contentLength = request.getContentLength();
		byte[] buffer;
		try { 
			InputStream is = request.getInputStream();
			buffer = is.readAllBytes(); //read till the end of the input stream, whatever length was declared
			// A declared length of -1 (unknown) never fails this check, since no array is shorter
			// than -1; a body shorter than a declared length is rejected before any server call.
			if (buffer.length < contentLength) {
				debug("doPost, unexpected end of input stream!");
				return "The web server encountered an unexpected end of input stream while receiving annotations.";
			}
		}
		catch (IOException ex) {
			debug("doPost, IOException while receiving annotations:" + ex);
			return "The web server encountered an error while receiving annotations.";
		}
		try { 
			annotations = new String(buffer, "UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			debug("doPost, UnsupportedEncodingException while receiving annotations:" + ex);
			return "The web server encountered an error while processing annotations.";
		}
		debug("doPost()\n" +
				"  ContentType: " + request.getContentType() + "\n" +
				"  ContentLength: " + contentLength + "\n" +
				"  Content: " + annotations + "\n");
		
		// The server connection is chosen from the topic found here, not from the session
		// connection that doPost checked.
		ANtopicObject topic = ud.searchTopic(topicId, topicType);
		ANclient srvConn = getServerConnection(ud, topic);
		if (srvConn == null) {
			return "no accessable server found";
		}
		Solbevio solbevio = ud.getSolbevio();
		SReqObj result = null;
		String topicName = topic.getName();
		if (doublePage == false) { //single page
			debug("uploadAnnotations: SINGLE page...");
			result = srvConn.requestSetItemAnnotations(topicName,
					topicType, leftId, annotations);

		}
		else { //double page
			debug("uploadAnnotations: DOUBLE page...");
			result = srvConn.requestSetDoubleItemAnnotations(topicName, topicType,
					leftId, rightId, annotations);
		}
		// A null result means the server request failed; gibErklaerung supplies the connection's
		// own explanation, which is appended to the message.
		if (result == null) {
			//Fehler
			debug("uploadAnnotations, Upload der Annotations ist fehlgeschlagen.");
			return "transferring annotations to ANserver failed: " +
					srvConn.gibErklaerung() + "\n";
		}
    // Items are keyed by the left id, falling back to the right id when the left is empty, so a
    // double page with leftId "" and rightId "12" is stored under "12".
    String id = (leftId.length() != 0 ? leftId : rightId);
    int allowedstatusbitsetint1=-1;
    int allowedstatusbitsetint2=-1;
		BITSET allowedstatusbitset1 = null;
		BITSET allowedstatusbitset2 = null;
		
		debug("uploadAnnotations, arrayLen="+result.getArrayLen());
		// Element 0 of the reply becomes the first allowed-state bitset and element 1, if present,
		// the second; with an empty reply setAllowedStates is skipped entirely.
		if (result.getArrayLen()>0) {
			allowedstatusbitset1 = new BITSET();
			allowedstatusbitset1.clear();
			allowedstatusbitset1.flip();
			allowedstatusbitsetint1 = result.getIntElement(0);
			allowedstatusbitset1.setValue(allowedstatusbitsetint1);
		
			if (result.getArrayLen()>1) {
				allowedstatusbitset2 = new BITSET();
				allowedstatusbitset2.clear(); 
				allowedstatusbitset2.flip();
				allowedstatusbitsetint2 = result.getIntElement(1);
				allowedstatusbitset2.setValue(allowedstatusbitsetint2); 
			}
			debug("uploadAnnotations, bitset1="+allowedstatusbitset1+
					", bitset2="+allowedstatusbitset2);
			// Single pages pass only the first bitset even if the reply had two elements; double
			// pages pass both, the second being null when the reply had only one.
			if (doublePage == false) {
				solbevio.setAllowedStates(topicId, topicType, id, 
					allowedstatusbitset1);
			} else {
				solbevio.setAllowedStates(topicId, topicType, id, 
					allowedstatusbitset1, allowedstatusbitset2);
			}
			
		}
				
				
		//speichern verwendete annotations im Objekt...
		solbevio.setAnnotations(topicId, topicType, id, annotations);


		// sendResult sends this empty string the same way as any error text.
		return ""; //no error
	}
	
	
	/**
	 * Called whenever an upload of annotations comes from the client side
	 * @param   request   client's request
	 * @param   response  servlet's response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ANclients srvConns;
		String msg = "";
		debug("UploadANServlet::doPost()"); 
		HttpSession httpSession = getHttpSession(request, response, true);
		if (httpSession == null) return;
		
  	Userdata ud = getUserdata(httpSession, response, true);

	if (ud == null) return;
			
    	debug("Connection to ANserver aus Session holen...");
    	//^ Vom Login benutzte Verbindung holen
		srvConns = (ANclients) httpSession.getAttribute("myConnection");
		
		// The session connection only gates the upload; a missing or disconnected one marks the
		// user logged out and returns the localized invalid-session text instead.
		if (srvConns != null  &&  srvConns.isConnected()) {
			debug("...done [Connection to ANserver]");
			debug("Uploading Annotations...");
			
			String errorStr = uploadAnnotations(ud, request);
			if (errorStr == null) errorStr = "";
			sendResult(response, errorStr);
		} 
		else { //Connection has failed
			ud.setLoggedIn(false);
			Userdata.setErrorMsg(httpSession, "_ALL.invalidSession");
			msg = getMsg(ud.lang(), "invalidSession");
			sendResult(response, msg);
		}
    }
}
