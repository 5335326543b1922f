<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="dradanix_session.jspf" %>
<%-- the flatplan editor: its actions go to the servlet tordano; the pool is built first, it activates the topic of the first page --%>
<% String pool = ud.getHtml_flatplan_pagepool_JS(); %>
<!DOCTYPE html>
<html>
<head>
<title><%= ud.gethtml_topicname() %></title>
<style>[id^="container-"] { display: none; }</style>
<script src="dradanix.js"></script>
<script>
  // a page of the pool dropped on a slot: assign:<slot index>:<item id>
  document.addEventListener("dragstart", function (e) {
    var id = e.target.getAttribute && e.target.getAttribute("data-itemid");
    if (id != null) e.dataTransfer.setData("text/plain", id);
  });
  document.addEventListener("dragover", function (e) { e.preventDefault(); });
  document.addEventListener("drop", function (e) {
    var t = e.target;
    while (t != null && !(t.id && t.id.indexOf("DDslot_") == 0)) t = t.parentNode;
    var id = e.dataTransfer.getData("text/plain");
    if (t == null || t.getAttribute("slotlocked") != null || id == "") return;
    e.preventDefault();
    xmlhttp.sendActionTo("tordano", "assign:" + t.id.substring(7) + ":" + id);
  });
</script>
</head>
<body>
<%@ include file="dradanix_tabs.jspf" %>
<div id="anchor-for-tordano-menu-top"><%= ud.getHtml_tordano_menu_top_JS() %></div>
<script>var nodeMenu = JSON.parse("<%= ud.getToggleMenu_JSON() %>");
  // the editor's tree holds folders: their entries as on the tree page, and Flatplan okay (the last entry of the flatplan group)
  var nodeMenuEnable = { nonFPnode: JSON.parse("<%= ud.getNodeContextMenuEnableIndex_nonFPnode() %>"),
    nonFPnodeNED: JSON.parse("<%= ud.getNodeContextMenuEnableIndex_nonFPnodeNED() %>") };
  var okay = nodeMenu.filter(function (e) { return e.groupid == 1 && e.id.length > 0; }).length - 1;
  for (var kind in nodeMenuEnable) nodeMenuEnable[kind].push({ enaindex: okay, groupid: 1 });</script>
<div id="anchor-for-tree" oncontextmenu="return xmlhttp.openNodeMenu(event, nodeMenu, nodeMenuEnable)"><%= ud.getHtml_flatplan_tree_JS() %></div>
<%= ud.getHtml_FPtogglemenuDIV_JS() %><%= ud.getHtml_togglemenubutton_JS() %>
<div id="anchor-for-tordano"><%= ud.getHtml_flatplan_JS() %></div>
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_flatplan_JS() %></div>
<div id="anchor-for-itemlist"><%= pool %></div>
<div id="anchor-for-tordano-menu-bottom"><%= ud.getHtml_tordano_menu_bottom_JS() %></div>
<div id="dialogFooter"><%= ud.getHtml_treefolder_messageline_JS() %></div>
<div id="anchor-for-ballon-divs"><%= ud.getHtml_balloon_content() %></div>
<script>xmlhttp.autoRefresh(<%= ud.getAutoRefresh() %>);</script>
<%= ud.getHtml_dialog() %><%= ud.getHtml_dialog2() %><%= ud.getHtml_dialog3() %>
<%= ud.getHtml_topicsettings_dialog() %><%= ud.getHtml_newnode_dialog() %>
</body>
</html>
