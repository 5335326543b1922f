<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<% if (ud.getTopic() != null) ud.getTopic().autoRefresh(); /* the list as the server holds it now */ %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<style>[id^="container-"] { display: none; }</style>
<script src="dradanix.js"></script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<% if (ud.withJavaScript()) { %><div id="anchor-for-itemmenu-top"><%= ud.getHtml_itemmenu_top_JS() %></div><% } %>
<form action="dradanix_home" method="post">
  <%= ud.getHtml_searchfield() %>
  <jsp:include page="<%= ud.getPageListOptPage() %>"/>
  <jsp:include page="<%= ud.getPagesButtons() %>"/>
  <%= ud.gethtml_uploadbutton() %> <%= ud.gethtml_mailbutton() %> <%= ud.getHtml_pageflipbutton() %>
  <div id="anchor-for-itemlist"><%= ud.getHtml_page_table() %></div>
</form>
<% if (ud.withJavaScript()) { %>
<div id="anchor-for-itemmenu-bottom"><%= ud.getHtml_itemmenu_bottom_JS() %></div>
<%= ud.getHtml_dialog() %><%= ud.getHtml_dialog2() %><%= ud.getHtml_dialog3() %>
<%= ud.getHtml_topicnotes_dialog() %><%= ud.getHtml_topicsettings_dialog() %>
<script>xmlhttp.autoRefresh(<%= ud.getAutoRefresh() %>);</script>
<% } %>
<div id="anchor-for-ballon-divs"><%= ud.getHtml_balloon_content() %></div>
</body>
</html>
