<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.getMsgHtml(ud.lang(), "topicerrorlist") %></title>
<script src="dradanix.js"></script>
</head>
<body>
<%= ud.getHtml_topicerrorlist_title() %>
<div id="anchor_for_dialog3_content"><%= ud.getHtml_topicerrorlist() %></div>
</body>
</html>
