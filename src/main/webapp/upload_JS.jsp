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
<h2><%= ud.gethtml_topicdesc() %></h2>
<form action="filesupload?uploadid=<%= ud.getUploader().getNewestId() %>" method="post" enctype="multipart/form-data">
  <p><%= ud.getMsgForJS("upload", "contenttypes") %> <%= ud.getHtml_contenttypes() %></p>
  <p><%= ud.getMsgForJS("upload", "maxsize") %> <%= ud.getMaxUploadSizeGTzeroMB() %></p>
  <p><input type="file" name="file1" accept="<%= ud.getContentTypesSuffixes() %>"/></p>
  <p><input type="file" name="file2" accept="<%= ud.getContentTypesSuffixes() %>"/></p>
  <p><input type="file" name="file3" accept="<%= ud.getContentTypesSuffixes() %>"/></p>
  <input type="submit" value="<%= ud.getMsgForJS("dradanix", "uploadButton") %>"/>
  <a href="<%= ud.getHtml_jspbackname() %>"><%= ud.getMsgForJS("HtmlErrMsg", "back") %></a>
</form>
</body>
</html>
