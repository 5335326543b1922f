<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.getHtml_errorheadline() %></title>
</head>
<body>
<h1><%= ud.getHtml_errorheadline() %></h1>
<%= ud.getHtml_errormes() %>
<p><a href="<%= ud.getHtml_jspbackname() %>">&lt;&lt;</a></p>
</body>
</html>
