/*
 * Answers GET requests on /getpixelcolor with the color of a pixel in a topic image, which it
 * reads through a server connection. doGet first checks the HTTP session, the Userdata and the
 * ANclients connection stored under "myConnection", then calls sendPixelColorRequest. That method
 * reads the request parameters, picks the left or right item of a double page and shifts the
 * coordinates by that page's offset. It resolves the item's version index to a major and minor
 * pair before sending requestGetItemPixelColor, and turns the reply into a JSON text. A null from
 * that chain becomes a fixed error message in the response.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import client_server.SReqObj;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANitemObject;
import objects.ANtopicObject;
import objects.ANversionObject;

@WebServlet(name = "GetPixelColor", urlPatterns = {"/getpixelcolor"})
public class GetPixelColorServlet extends SolbevioUploadServlet
{
private static final String	sectionN = "GetPixelColorServlet";

public GetPixelColorServlet()
{
 super( sectionN );
 debug( sectionN + ", done!" );
}

// Returns the text sent to the client, or null on failure; doGet only calls it after the session
// connection check has passed.
private String sendPixelColorRequest( Userdata ud, HttpServletRequest request )
{
String topicId	  = getTopicId( request );
int	   topictype  = getTopicType( request );
boolean doublePage= getDoublePage( request );
 getItemId( request );
String leftId	  = getLeftId( request );
String rightId	  = getRightId( request );

 int leftVersion  = getNaturalNumberAsInt( request, "leftVersion" );
 int rightVersion = getNaturalNumberAsInt( request, "rightVersion" );
 int posx		  = getNaturalNumberAsInt( request, "posx" );
 int posy		  = getNaturalNumberAsInt( request, "posy" );
 int radius		  = getNaturalNumberAsInt( request, "radius" );
 int width		  = getNaturalNumberAsInt( request, "width" );
 int chans		  = getNaturalNumberAsInt( request, "chans" );

 // Each numeric parameter must be zero or more; a negative one stops the request before any topic
 // lookup.
 if( posx<0 || posy<0 || radius<0 || width< 0 || chans<0 )
 {
  debug( "sendPixelColorRequest: illegal position, radius or width!" );
  return null;
 }	

ANtopicObject topic	 = ud.searchTopic( topicId, topictype );
// The server connection is chosen per topic, so the topic has to be looked up first.
ANclient ANserver	 = getServerConnection( ud, topic );
	
 debug( "sendPixelColorRequest: ANserver=" + ANserver );
 if( ANserver==null )
 {
  debug( "sendPixelColorRequest: no accessable server" );
  return null;
 }

SolbevioImageObject sio = topic.sio();

 if( sio==null ) return debug( "sendPixelColorRequest(): SolbevioImageObject '" + topicId + "' not found" );
 debug( "sendPixelColorRequest(): ...got sio" + sio );

String objId;
int objVersion;

 if( !doublePage )
 {
  debug( "sendPixelColorRequest: SINGLE page..." );
  objId		= leftId;
  objVersion= leftVersion;
 }
 else
 {
 // testen ob Pixel rechts oder links liegen:
  debug( "sendPixelColorRequest: DOUBLE page..." );
 int loffx=0, loffy=0;
 int roffx=0, roffy=0;
 int[] imageDoubleToLeftOffset = sio.getImageDoubleToLeftOffset();
 int[] imageDoubleToRightOffset= sio.getImageDoubleToRightOffset();

  if( imageDoubleToLeftOffset != null )
  {
   loffx				 = imageDoubleToLeftOffset[0];
   loffy				 = imageDoubleToLeftOffset[1];
  }
	
  if( imageDoubleToRightOffset != null )
  {
   roffx				 = imageDoubleToRightOffset[0];
   roffy				 = imageDoubleToRightOffset[1];
  }
  else
   roffx				 = -(width/2);

  debug( "sendPixelColorRequest: width=" + width + " posx=" + posx );
  if( posx>width/2 ) // Pixel wird aus der Seitenmitte berechnet, d.H. hier wird angenommen, die doublePage-Bilder haben i.d.R. gleiche Breite
  {
   objId	 = rightId;
   objVersion= rightVersion;
   posx		+= roffx;
   posy		+= roffy;
  }
  else
  {
   objId	 = leftId;
   objVersion= leftVersion;
   posx		+= loffx;
   posy		+= loffy;
  }
  debug( "sendPixelColorRequest: new posx=" + posx + ", newposy=" + posy );
 }
	
 // With no item id, a list of chans zeros is returned without asking the server; chans 3 gives
 // "[0,0,0]".
 if( objId==null )
 {
 String white = "";
 
  for( int i=0; i<chans; i++ )
  {
   if( i>0 ) white += ",";
   		   white += "0";
  }
  return "[" + white + "]";
 }

ANitemObject obj = topic.findItem( objId );
	
  if( obj==null )
  {
   debug( "sendPixelColorRequest: no object found! (objId=" + objId + ")" );
   return null;
  }

SReqObj result=null;

  // A version index is used only when it is zero or more and the item keeps a version array;
  // otherwise -1 is sent for both major and minor.
  if( objVersion>-1 && obj.hasVersionArray() )
  {
  ANversionObject versobj = obj.getVersion( objVersion );
	
	  if( versobj==null )
	  {
	   debug( "sendPixelColorRequest: Versionsarray indexing error, index=" + objVersion );
	   return null;
	  }

  int major = versobj.getMajorNumber();
  int minor = versobj.getMinorNumber();
	
   debug( "sendPixelColorRequest: major=" + major + ", minor=" + minor );
   result = ANserver.requestGetItemPixelColor( topic.getName(), topictype, objId, major, minor, posx, posy, radius );
  }
  else result = ANserver.requestGetItemPixelColor( topic.getName(), topictype, objId, -1, -1, posx, posy, radius );

  if( result==null )
  {
   debug( "sendPixelColorRequest(), Request failed (result==null)!" );
   return null;
  }

// Element 0 of the reply is an int array turned into a bracket list, so values 12, 34 and 56 give
// "[12,34,56]".
String array="[";
SReqObj arrObj = result.getElement(0);
int nColors	   = arrObj.getArrayLen();
int value;
	
  for( int i=0; i<nColors; i++ )
  {
   if( i>0 ) array += ",";
   value  = arrObj.getIntElement( i );
   array += value;
  }

  array		+= "]";

String answer;
int elements = result.getArrayLen();

  // A one-element reply returns just that list; otherwise the first three ints of element 1 become
  // R, G and B in a JSON object next to the list.
  if( elements==1 )
   answer = array;
  else
  {
   arrObj = result.getElement( 1 );
  int r  = arrObj.getIntElement( 0 );
  int g  = arrObj.getIntElement( 1 );
  int b  = arrObj.getIntElement( 2 );
   answer= "{ \"color\":" + array + ", \"R\":" + r + ", \"G\":" + g + ", \"B\":" + b + " }";
  }

 debug( "sendPixelColorRequest(), result: " + answer );
 return answer;

}

@Override
protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws IOException
{
 String msg = "";

 debug( sectionN + "::doGet()" );
 // Session holen ===============================================================================
 HttpSession httpSession = getHttpSession( request, response, true );
 if( httpSession==null ) return;
 // Userdata holen ==============================================================================
 Userdata ud = getUserdata( httpSession, response, true );
 if( ud==null ) return;
 // SERVER CONNECTION ===========================================================================
 debug( "Connection to ANserver aus Session holen..." );
// A missing or disconnected connection marks the user logged out, stores the error key in the
// session and sends the localized invalidSession text instead of a result.
ANclients DradaNixServers = (ANclients)httpSession.getAttribute( "myConnection" );

  if( DradaNixServers==null || !DradaNixServers.isConnected() )
  {
   ud.setLoggedIn( false );

   Userdata.setErrorMsg( httpSession, "_ALL.invalidSession" );
   msg = getMsg( ud.lang(), "invalidSession" );
   sendResult( response, msg );
   return;
  }
  debug( "...done [Connection to ANserver]" );
  debug( "Uploading pixel coordinates..." );

 String result = sendPixelColorRequest( ud, request );

  if( result==null )
  {
   sendResult( response, "Error in sendPixelColorRequest()." );
   return;
  }
  sendResult( response, result );
}
}
