<%-- the PDF of an item (pgcount, pgid): copied into the pool, then the browser goes to it or to the error page --%>
<%
  dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
  if (ud == null || !ud.getLoggedIn()) {
    response.sendRedirect("dradanix");
    return;
  }
  ud.setPgcount(request.getParameter("pgcount"));
  ud.setPgid(request.getParameter("pgid"));
  response.sendRedirect(ud.getHtml_displaypdf());
%>
