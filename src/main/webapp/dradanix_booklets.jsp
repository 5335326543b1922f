<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<style>[id^="container-"] { display: none; }</style>
<script src="dradanix.js"></script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<h2><%= ud.gethtml_topicdesc() %></h2>
<%= ud.getHtml_booklet_table() %>
<%= ud.getHtml_dialog3() %>
</body>
</html>
