<%-- the PDF of a booklet (pgcount): copied into the pool, then the browser goes to it or to the error page --%>
<%
  dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
  if (ud == null || !ud.getLoggedIn()) {
    response.sendRedirect("dradanix");
    return;
  }
  ud.setPgcount(request.getParameter("pgcount"));
  response.sendRedirect(ud.getHtml_displaybookletpdf());
%>
