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
<div id="anchor-for-itemmenu-top"><%= ud.getHtml_itemmenu_top_JS() %></div>
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_JS() %></div>
<div id="anchor-for-itemlist"><%= ud.getHtml_page_table_JS() %></div>
<div id="anchor-for-itemmenu-bottom"><%= ud.getHtml_itemmenu_bottom_JS() %></div>
<div id="anchor-for-ballon-divs"><%= ud.getHtml_balloon_content() %></div>
<script>xmlhttp.autoRefresh(<%= ud.getAutoRefresh() %>);</script>
<%= ud.getHtml_dialog() %><%= ud.getHtml_dialog2() %><%= ud.getHtml_dialog3() %>
<%= ud.getHtml_topicnotes_dialog() %><%= ud.getHtml_topicsettings_dialog() %>
</body>
</html>
