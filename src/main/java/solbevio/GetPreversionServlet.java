/*
 * Answers GET requests on /getpreversion with the high-res and low-res image paths of one item
 * version. doGet checks the session, the Userdata and the stored server connection, then calls
 * getPreversionImage. That method finds the topic and its single or double item and asks Solbevio
 * for the display image name of the requested version and mask. It joins that name with the pool
 * path, a stamp string and the image suffixes. The result is a small object text with
 * single-quoted 'imgName' and 'ovwName' entries.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANpools;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

@WebServlet(name = "GetPreversion", urlPatterns = {"/getpreversion"})
public class GetPreversionServlet extends SolbevioUploadServlet
{
private static final String	sectionN = "GetPreversionServlet";

public GetPreversionServlet()
{
 super( sectionN );
 debug( sectionN + ", done!" );

}

// Returns that object text, an error text when getDisplayImageVersion yields null, or whatever
// debug returns when the topic or item is not found.
private String getPreversionImage( Userdata ud, HttpServletRequest request )
{
String topicId	   = getTopicId( request );
int	   topicType   = getTopicType( request );
boolean doublePage = getDoublePage( request );
String itemID	   = getItemId( request );
String mask	       = getMask( request );

int		version		   =  getVersion( request );
String imgVersKey	   = getVersionSide( request );
String imgSrcName;


ANtopic  actTopic  = ud.getTopic();
ANtopicObject topic= ud.searchTopic( topicId, topicType );
 if( topic==null ) return debug( "getPreversionImage(), no topic '" + topicId + "' found!" );
 topic.getName();
			
String objectId = "";

 // For a double page the id comes from the double item that findNextDoubleItem returns for itemID;
 // for a single page it comes from the item itself.
 if( doublePage )
 {
  ANdoubleObject dbl;

  if( (dbl=topic.findNextDoubleItem(itemID)) == null ) return debug( "getPreversionImage(), no double item '" + itemID + "' found!" );
   objectId = dbl.getId();
 }
 else
 {
  ANitemObject obj;
		
  if( (obj=topic.findItem(itemID)) == null ) return debug( "getPreversionImage(), no single item '" + itemID + "' found!" );
   objectId = obj.getId();
 }

Solbevio solbevio  = ud.getSolbevio();

  imgSrcName = solbevio.getDisplayImageVersion( topicId, topicType, doublePage, itemID, objectId, mask, version, imgVersKey );
  // This error text is not null, so doGet sends it as a normal result.
  if( imgSrcName==null ) return "error while in 'getDisplayImageVersion()'!";

String ovwName;
ANpagePool pool = ANpools.search( topic.getPoolID() );

	 // A topic whose pool id is not in ANpools falls back to the data pool of the user's current
	 // topic.
	 if( pool==null ) pool = actTopic.getDataPool();

String stamps, imgName;
String imgPath  = pool.getRelativePathWithPools();

	// A trailing slash is added so the image name joins as a path segment: "pools/a" becomes
	// "pools/a/", and an empty path stays empty.
	if( imgPath.length()>0 && imgPath.charAt( imgPath.length()-1 )!='/' ) imgPath = imgPath + "/";

SolbevioImageObject sio = topic.sio();
int	   imgTimestamp	= sio.getImageTimestamp();

String iccTimestamp = solbevio.getIccTimestamp();

	// The stamps give each combination of image time, ICC time, version and mask its own name:
	// 1700, "5", 2 and "m" give "1700-5-2-m".
	stamps   = imgTimestamp + "-" + iccTimestamp + "-" + version + "-" + mask;
  imgName    = imgSrcName;
  
 String	pathActImg = ud.encodeURIforHTML( imgPath+imgName );
 String suffH	   = sio.getSuffixHighres();
 String suffL      = sio.getSuffixLowres();

  // Both names hang under the encoded image path, so the "/highres" and "/lowres" parts are added
  // after encoding.
  imgName = pathActImg + "/highres"+stamps+suffH;
  ovwName = pathActImg + "/lowres"+stamps+suffL;

 return "{\n"+
  "'imgName' : '" + imgName + "',\n" +
  "'ovwName' : '" + ovwName + "'\n" +
  "}";
}

@Override
protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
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
  debug( "Processing request..." );

 String result = getPreversionImage( ud, request );

  if( result==null )
  {
   sendResult( response, "Error in getPreversionImage()." );
   return;
  }
  sendResult( response, result );
}

}
