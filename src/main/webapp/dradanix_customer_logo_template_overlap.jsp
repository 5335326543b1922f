<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata"); %>
<div class="logo-overlap"><%= ud.gethtml_customerlogofilename() %><%= ud.gethtml_clientlogofilename() %></div>
