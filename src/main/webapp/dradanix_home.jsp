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
<div id="orderlist"><%= ud.getHtml_order_list() %></div>
<div id="workflowlist"><%= ud.getHtml_workflow_list() %></div>
<div id="treefolderlist"><%= ud.getHtml_treefolder_list() %></div>
</form>
<div id="balloons"><%= ud.getHtml_topic_balloon_content() %></div>
</body>
</html>
