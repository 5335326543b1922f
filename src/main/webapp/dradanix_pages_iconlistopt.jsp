<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata"); %>
<select name="iconpagelistdisplen"><%= ud.getHtml_iconlinesdispopts() %></select>
<select name="iconpagelistdispcols"><%= ud.getHtml_iconcolsdispopts() %></select>
<select name="sorting"><%= ud.getHtml_sortingopts() %></select>
<input type="submit" name="setprefs" value="OK"/>
