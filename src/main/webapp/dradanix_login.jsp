<%@ page contentType="text/html; charset=UTF-8" %>
<%
  dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
  if (ud == null) {
    response.sendRedirect("dradanix");
    return;
  }
  ud.setHtml_jspname("dradanix_login.jsp");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.getLogin_title() %></title>
<script src="dradanix.js"></script>
</head>
<body>
<jsp:include page="<%= ud.getLoginLogoPage() %>"/>
<span class="langs">
  <a class="<%= ud.getHtml_lang_german_login() %>" href="dradanix?lang=German">deu</a>
  <a class="<%= ud.getHtml_lang_english_login() %>" href="dradanix?lang=English">eng</a>
  <a class="<%= ud.getHtml_lang_french_login() %>" href="dradanix?lang=French">fra</a>
  <a class="<%= ud.getHtml_lang_espanhol_login() %>" href="dradanix?lang=Espanol">spa</a>
  <a class="<%= ud.getHtml_lang_brasil_login() %>" href="dradanix?lang=Brasil">por</a>
  <a class="<%= ud.getHtml_lang_italian_login() %>" href="dradanix?lang=Italian">ita</a>
  <a class="<%= ud.getHtml_lang_polish_login() %>" href="dradanix?lang=Polish">pol</a>
</span>
<h1><%= ud.getLogin_title() %></h1>
<%= ud.getHtml_error_msg(session) %>
<%= ud.getHtml_login_err_msg() %>
<form action="dradanix" method="post" onsubmit="this.javascript.value='on'">
  <input type="hidden" name="javascript" value="off"/>
  <table>
    <tr><td><%= ud.getLogin_user() %></td><td><input type="text" name="user"/></td></tr>
    <tr><td><%= ud.getLogin_pw() %></td><td><input type="password" name="password"/></td></tr>
  </table>
  <input type="submit" value="<%= ud.getLogin_label() %>"/>
</form>
<p><%= ud.getLogin_cookieenable() %></p>
<%= ud.gethtml_versionShort() %>
</body>
</html>
