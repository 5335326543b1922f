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
<form action="dradanix_home" method="post">
<div id="tree"><%= ud.getHtml_treefolder_tree() %></div>
<div id="nodes"><%= ud.getHtml_treenode_list() %></div>
<div id="anchor-for-itemlist"><%= ud.getHtml_page_table() %></div>
</form>
</body>
</html>
