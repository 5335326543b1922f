<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<%-- a new flatplan, or a copy: the form sends createflatplan to the menu servlet --%>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<style>[id^="container-"] { display: none; }</style>
<script src="dradanix.js"></script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<h2><%= dradanix.Userdata.getMsgHtml(ud.lang(), "flatplan") %></h2>
<p><%= base.ANencoding.escapeHtml(ud.getHtml_balloon_where()) %></p>
<form action="menu" method="post" onsubmit="return xmlhttp.submitForm(this);">
<table>
<tr><td><%= dradanix.Userdata.getMsgHtml(ud.lang(), "html.flatplanid") %></td>
<td><input type="text" name="flatplantopic" value="<%= base.ANencoding.escapeHtml(ud.getFlatplanTopic()) %>"/></td></tr>
<tr><td><%= dradanix.Userdata.getMsgHtml(ud.lang(), "html.flatplanname") %></td>
<td><input type="text" name="flatplanname" value="<%= base.ANencoding.escapeHtml(ud.getHtml_name()) %>"/></td></tr>
<tr><td><%= dradanix.Userdata.getMsgHtml(ud.lang(), "html.pagerange") %></td>
<td><input type="text" name="pagerange" value="<%= base.ANencoding.escapeHtml(ud.getHtml_pagerange()) %>"/></td></tr>
<tr><td><%= dradanix.Userdata.getMsgHtml(ud.lang(), "html.pages") %></td>
<td><input type="text" name="pages" value="<%= ud.getHtml_pages() %>"/></td></tr>
</table>
<input type="submit" name="createflatplan" value="OK"/>
<a href="<%= ud.getTreeNodeJSPname() %>"><%= dradanix.Userdata.getMsgHtml(ud.lang(), "html.cancel") %></a>
</form>
<%= ud.getHtml_dialog2() %>
</body>
</html>
