/*
 * Answers GET requests on /colorrequest with the color settings of a topic image. doGet checks the
 * session and the Userdata, then sendColorsRequest has Solbevio prepare the display image for the
 * item and mask. Once that succeeds, it reads eleven values from the topic's image object, adds
 * Solbevio's ICC error message, and returns all twelve as one text list.
 */
package solbevio;

import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

@WebServlet(name = "RequestColors", urlPatterns = {"/colorrequest"})
public class RequestColorsServlet extends SolbevioUploadServlet
{
private static final String	sectionN = "RequestColorsServlet";

public RequestColorsServlet()
{
 super( sectionN );
 debug( sectionN + ", done!" );
}

// Returns null when the user has no Solbevio object or getDisplayImage yields null; doGet then
// sends a fixed error text.
private String sendColorsRequest( Userdata ud, HttpServletRequest request )
{
String topicId	  = getTopicId( request );
int	   topicType  = getTopicType( request );
boolean doublePage= getDoublePage( request );
String leftId	  = getLeftId( request );
String itemID	  = getItemId( request );
String mask		  = getMask( request );

 debug( "sendColorsRequest, topicId=" + topicId + " topicType=" + topicType + " itemID=" + itemID + " dbl=" + doublePage );

ANtopicObject topic = ud.searchTopic( topicId, topicType );
Solbevio solbevio = ud.getSolbevio();

  if( solbevio==null )
  {
   debug( "sendColorsRequest, solbevio==null" );
   return null;
  }

// Both the item id and the left id are passed, and the image object is read only after this call
// returns a non-null value.
String result = solbevio.getDisplayImage( topicId, topicType, doublePage, itemID, leftId, mask );

  if( result==null )
  {
   debug( "sendColorsRequest(), Request fehlgeschlagen." );
   return null;
  }

String sPMProfile	= topic.sio().getImagePrintProfileName();
String sDMProfile	= topic.sio().getImageDisplayProfileName();
String sRendInt		= topic.sio().getImageRenderingIntent();
String sTimeStamp	= topic.sio().getImageTimestamp() + "";
String sMYErrMsg	= solbevio.getIccErrorMsg();
String sMPaperName	= topic.sio().getImagePaperName();
String sHiresSuffix	= topic.sio().getSuffixHighres();
String sLowresSuffix= topic.sio().getSuffixLowres();
String sColor		= topic.sio().getImageRGBValue();
String sImgCors		= topic.sio().getCorrectionProfileUsed();
String sPMProfile2	= topic.sio().getImagePrintProfileName2();
String sMPaperName2 = topic.sio().getImagePaperName2();

// Each value is wrapped in single quotes in a fixed order, with the timestamp fourth as a string
// and the ICC error message fifth; a null getter result appears as the text null.
String answer = "['" + sPMProfile + "','" + sDMProfile + "','" + sRendInt + "','" + sTimeStamp + "','" + 
	  sMYErrMsg + "','" + sMPaperName + "','" + sHiresSuffix + "','" + sLowresSuffix + "','" + sColor + "','" +
	  sImgCors + "','" + sPMProfile2 + "','" + sMPaperName2 + "']";

 return answer;
}

@Override
protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
{
 String msg = "";

 debug( "#### doGet()..." );
 // Session holen ===============================================================================
 HttpSession httpSession = getHttpSession( request, response, true );
 // doGet just returns when either the session or the Userdata is null.
 if( httpSession==null ) return;
 // Userdata holen ==============================================================================
 Userdata ud = getUserdata( httpSession, response, true );
 if( ud==null ) return;

 debug( "doGet, Uploading color mask..." );

 String result = sendColorsRequest( ud, request );

  if( result==null )
  {
   sendResult( response, "Error in sendColorsRequest()." );
   return;
  }
  sendResult( response, result );
}
}
