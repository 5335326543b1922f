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
  <p><input type="radio" name="pagelisttype" value="0" <%= ud.getHtml_list_text_checked() %>/> text
     <input type="radio" name="pagelisttype" value="1" <%= ud.getHtml_list_icon_checked() %>/> icons</p>
  <p><input type="radio" name="pdfinnewwindow" value="true" <%= ud.getHtml_newwindow_checked() %>/> new window
     <input type="radio" name="pdfinnewwindow" value="false" <%= ud.getHtml_samewindow_checked() %>/> same window</p>
  <p><input type="radio" name="commonprocessing" value="true" <%= ud.getHtml_processCommon_checked() %>/> common
     <input type="radio" name="commonprocessing" value="false" <%= ud.getHtml_processSeparat_checked() %>/> separate</p>
  <p><input type="radio" name="uploadermode" value="0" <%= ud.getHtml_htmluploader_checked() %>/> HTML
     <input type="radio" name="uploadermode" value="1" <%= ud.getHtml_appletuploader_checked() %>/> applet</p>
  <p><input type="radio" name="smallsize" value="0" <%= ud.getHtml_normalsize_checked() %>/> normal
     <input type="radio" name="smallsize" value="1" <%= ud.getHtml_smallsize_checked() %>/> small</p>
  <p><input type="radio" name="formsseparated" value="true" <%= ud.getHtml_formsseparated_checked() %>/> forms separated
     <input type="radio" name="formsseparated" value="false" <%= ud.getHtml_formstogether_checked() %>/> forms together</p>
  <p><input type="radio" name="textlistwithovw" value="true" <%= ud.getHtml_textListWithOvw_checked() %>/> with overview
     <input type="radio" name="textlistwithovw" value="false" <%= ud.getHtml_textListWithoutOvw_checked() %>/> without overview</p>
  <p><input type="radio" name="iconpagesasdouble" value="false" <%= ud.getHtml_iconpagesAsSingle_checked() %>/> single pages
     <input type="radio" name="iconpagesasdouble" value="true" <%= ud.getHtml_iconpagesAsDouble_checked() %>/> double pages</p>
  <p><input type="radio" name="listformtype" value="0" <%= ud.getHtml_listform_stdhtml_checked() %>/> HTML
     <input type="radio" name="listformtype" value="1" <%= ud.getHtml_listform_layman_checked() %>/> layout manager</p>
  <p><select name="pagelistdisplen"><%= ud.getHtml_linesdispopts() %></select>
     <select name="pagelistdispcols"><%= ud.getHtml_allcolsdispopts() %></select>
     <select name="iconpagelistdisplen"><%= ud.getHtml_iconlinesdispopts() %></select></p>
  <input type="submit" name="setprefs" value="OK"/>
</form>
</body>
</html>
