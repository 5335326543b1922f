<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<script src="dradanix.js"></script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<h2><%= ud.gethtml_topicdesc() %></h2>
<form action="dradanix_home" method="post">
  <jsp:include page="<%= ud.getHistory_buttons_atTop() %>"/>
  <%= ud.getHtml_history_list() %>
  <jsp:include page="<%= ud.getHistory_buttons_atBottom() %>"/>
</form>
</body>
</html>
