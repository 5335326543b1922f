<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata"); %>
<div class="logo"><%= ud.gethtml_customerlogofilename() %><%= ud.gethtml_clientlogofilename() %></div>
