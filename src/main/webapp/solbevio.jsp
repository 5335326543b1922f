<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<%-- the colour proof of a page or double page (Userdata.getHtml_displaypdf / getHtml_displaydoublepdf) --%>
<%
  ud.setPgcount(request.getParameter("pgcount"));
  ud.setPgid(request.getParameter("pgid"));
  dradanix.ANtopic to = ud.getTopic();
  boolean dbl = to.getDispAsDoublePages();
  String left = ud.getItemID(), right = "";
  if (dbl) {
    objects.ANdoubleObject d = to.findDoubleItem(ud.getItemID());
    left = (d == null || d.leftItem() == null) ? "" : d.leftItem().getId();
    right = (d == null || d.rightItem() == null) ? "" : d.rightItem().getId();
  }
  String params = "topic=" + java.net.URLEncoder.encode(to.getTopicID(), "UTF-8") + "&topictype=" + to.getTopicType()
      + "&double=" + dbl + "&item=" + java.net.URLEncoder.encode(ud.getItemID(), "UTF-8")
      + "&left=" + java.net.URLEncoder.encode(left, "UTF-8") + "&right=" + java.net.URLEncoder.encode(right, "UTF-8");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<script src="dradanix.js"></script>
<script>solbevio.params = "<%= params %>";</script>
</head>
<body onload="solbevio.show('')">
<h2><%= ud.gethtml_topicdesc() %></h2>
<p>Version <input id="solbevio-version" size="3"/> (empty: the current one)
   <button onclick="solbevio.show(document.getElementById('solbevio-version').value)">Show</button></p>
<p id="solbevio-colors"></p>
<p><img id="solbevio-image" alt="" onclick="solbevio.pixelColor(event, this)"/></p>
<p>Radius <input id="solbevio-radius" value="2" size="3"/> Colour: <span id="solbevio-pixelcolor"></span></p>
<form onsubmit="return solbevio.uploadAnnotations(this)">
  <p><textarea name="annotations" rows="4" cols="60">[]</textarea><br/>
  <input type="submit" value="Send annotations"/> <span id="solbevio-annoreply"></span></p>
</form>
<form onsubmit="return solbevio.uploadProfile(this)">
  <p>Monitor profile <input type="file" name="profile"/></p>
  <p>White temperature <input name="whiteTemperature" size="4"/> white green <input name="whiteGreen" size="4"/><br/>
     Red hue <input name="redHue" size="4"/> saturation <input name="redSaturation" size="4"/><br/>
     Green hue <input name="greenHue" size="4"/> saturation <input name="greenSaturation" size="4"/><br/>
     Blue hue <input name="blueHue" size="4"/> saturation <input name="blueSaturation" size="4"/></p>
  <p><input type="submit" value="Upload"/> <span id="solbevio-profilereply"></span></p>
</form>
</body>
</html>
