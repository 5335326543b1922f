<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata"); %>
<select name="pagelistdisplen"><%= ud.getHtml_linesdispopts() %></select>
<select name="sorting"><%= ud.getHtml_sortingopts() %></select>
<input type="submit" name="setprefs" value="OK"/>
