<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_username() %></title>
<script src="dradanix.js"></script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<form action="dradanix_home" method="post">
  <p><select name="topicsorting"><%= ud.getHtml_topicsortingopts() %></select></p>
  <p><%= ud.getHtml_topicdispnamesel() %></p>
  <input type="submit" name="setprefs" value="OK"/>
</form>
</body>
</html>
