// The browser side of the servlets' replies: sends an action to a servlet and applies the reply.
// the language links of the tree folder pages
function setlang(lang) {
  xmlhttp.sendActionTo("dradanix_home", "setlang:" + lang);
}

// the Go button beside the page number field
function goForIt() {
  var field = document.getElementsByName("pagenum")[0];
  xmlhttp.request("GET", "menu?gotoPagenum&pagenum=" + encodeURIComponent(field.value), null);
}

// Enter in a page number field that stands in no form presses its Go button
document.addEventListener("keydown", function (e) {
  if (e.key == "Enter" && e.target.name == "pagenum" && e.target.form == null)
    e.target.nextSibling.click();
});

// an icon-only entry whose image is missing shows its balloon help as its label
document.addEventListener("error", function (e) {
  var img = e.target, link = img.parentNode;
  if (img.tagName == "IMG" && link.title && link.textContent.trim() == "")
    img.replaceWith(link.title);
}, true);

// while the pointer is on an item or a topic, its balloon (balloon_<id> or balloon-<id>) shows beside it
var balloon = null;
document.addEventListener("mouseover", function (e) {
  for (var t = e.target, b = null; t != null && b == null; t = t.parentNode)
    if (t.id)
      b = document.getElementById("balloon_" + t.id) || document.getElementById("balloon-" + t.id);
  if (balloon != null && balloon != b)
    balloon.style.display = "none";
  if ((balloon = b) != null)
    b.style.cssText = "position:absolute; background:#ffffe0; border:1px solid gray; padding:2px; left:"
      + (e.pageX + 12) + "px; top:" + (e.pageY + 12) + "px";
});

var xmlhttp = {

  request: function (method, url, body) {
    var req = new XMLHttpRequest();
    req.open(method, url, true);
    req.setRequestHeader("X-Requested-With", "XMLHttpRequest");
    if (body != null)
      req.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    req.onreadystatechange = function () {
      if (req.readyState == 4 && req.status == 200)
        xmlhttp.apply(req.responseText);
    };
    req.send(body);
  },

  sendAction: function (action) {
    xmlhttp.sendActionTo("menu", action);
  },

  sendActionTo: function (servlet, action) {
    var at = action.indexOf("@");
    if (at > 0) {
      servlet = action.substring(0, at);
      action = action.substring(at + 1);
    }
    xmlhttp.request("GET", servlet + "?" + encodeURIComponent(action), null);
  },

  // a node's context menu entry: menu?<id>=<nodeid>:<label>, the clicked node is the value
  sendNodeAction: function (id, nodeid, label) {
    var servlet = "menu";
    var at = id.indexOf("@");
    if (at > 0) {
      servlet = id.substring(0, at);
      id = id.substring(at + 1);
    }
    xmlhttp.request("GET", servlet + "?" + encodeURIComponent(id) + "=" + encodeURIComponent(nodeid + ":" + label), null);
  },

  // right click on a tree node: the entries {id, name, groupid} as a menu for that node; enable, if it
  // names the kind of node (its link's data-kind), offers only the entries [{enaindex, groupid}] listed
  // there by their position in their group, each group's label before its first entry
  openNodeMenu: function (event, entries, enable) {
    var link = event.target;
    while (link != null && !(link.className == "treenode-link"))
      link = link.parentNode;
    if (link == null || entries == null)
      return true;
    var nodeid = link.getAttribute("href").substring("#selectnode:".length);
    var ena = enable == null ? null : enable[link.getAttribute("data-kind")];
    var offered = [], pos = {}, label = null;
    for (var i = 0; i < entries.length; i++) {
      var e = entries[i];
      if (ena != null && e.id.length == 0) {
        label = e;
        continue;
      }
      pos[e.groupid] = (pos[e.groupid] || 0) + 1;
      if (ena != null && !ena.some(function (x) { return x.enaindex == pos[e.groupid] - 1 && x.groupid == e.groupid; }))
        continue;
      if (label != null)
        offered.push(label);
      label = null;
      offered.push(e);
    }
    return xmlhttp.openMenu(event, offered, function (id) { xmlhttp.sendNodeAction(id, nodeid, link.textContent); });
  },

  // the entries {id, name} as a menu at the pointer; a click on an entry with an id calls send(id)
  openMenu: function (event, entries, send) {
    var menu = document.getElementById("treenodemenu-open");
    if (menu == null) {
      menu = document.createElement("ul");
      menu.id = "treenodemenu-open";
      menu.style.position = "absolute";
      document.body.appendChild(menu);
      document.addEventListener("click", function () { menu.style.display = "none"; });
    }
    menu.innerHTML = "";
    for (var i = 0; i < entries.length; i++) {
      var li = document.createElement("li");
      li.textContent = entries[i].name;
      if (entries[i].id.length > 0)
        li.onclick = (function (id) {
          return function () { send(id); };
        })(entries[i].id);
      menu.appendChild(li);
    }
    menu.style.left = event.pageX + "px";
    menu.style.top = event.pageY + "px";
    menu.style.display = "block";
    event.stopPropagation();
    return false;
  },

  post: function (params) {
    var body = [];
    for (var key in params)
      body.push(encodeURIComponent(key) + "=" + encodeURIComponent(params[key]));
    xmlhttp.request("POST", "dialog", body.join("&"));
  },

  submitForm: function (form) {
    var body = [];
    for (var i = 0; i < form.elements.length; i++) {
      var e = form.elements[i];
      if (!e.name || ((e.type == "checkbox" || e.type == "radio") && !e.checked))
        continue;
      body.push(encodeURIComponent(e.name) + "=" + encodeURIComponent(e.value));
    }
    xmlhttp.request("POST", form.getAttribute("action"), body.join("&"));
    return false;
  },

  buttonPressed: function (buttonid) {
    xmlhttp.request("GET", "menu?buttonPressed&buttonid=" + encodeURIComponent(buttonid), null);
  },

  bookletSelect: function (id) {
    xmlhttp.post({ action: "bookletselect", bookletid: id });
  },

  topicErrorReload: function () {
    xmlhttp.post({ action: "topicerrorreload" });
  },

  topicErrorNewSort: function (sortkind) {
    xmlhttp.post({ action: "topicerrornewsort", sortkind: sortkind });
  },

  contentListNewSort: function (sortkind) {
    xmlhttp.post({ action: "contentlistnewsort", sortkind: sortkind });
  },

  // "###id:html" replaces an element's contents, "###id?property:value" sets a property of its style;
  // a window or a message may follow the parts
  applyParts: function (text) {
    var parts = text.split("###");
    for (var i = 0; i < parts.length; i++) {
      if (/^(open-window|error-msg:)/.test(parts[i]))
        xmlhttp.apply(parts[i]);
      var colon = parts[i].indexOf(":");
      if (colon <= 0)
        continue;
      var target = parts[i].substring(0, colon), value = parts[i].substring(colon + 1);
      var q = target.indexOf("?");
      var el = document.getElementById(q > 0 ? target.substring(0, q) : target);
      if (el == null)
        continue;
      if (q > 0)
        el.style[target.substring(q + 1)] = value;
      else
        el.innerHTML = value;
    }
  },

  // the dialog numbers of MenuServlet and the containers that the pages hold for them
  dialogs: { 1: "container-topicnotes", 2: "container-newnode", 3: "container-topicsettings",
    4: "container-dialog", 5: "container-dialog2", 6: "container-dialog3" },

  openDialog: function (name) {
    var el = document.getElementById(name);
    if (el == null)
      return;
    el.style.display = "block";
    var form = el.getElementsByTagName("form")[0];
    if (form == null)
      return;
    form.onsubmit = function () { el.style.display = "none"; return xmlhttp.submitForm(form); };
    if (form.querySelector(".dialog-ok") == null)
      form.insertAdjacentHTML("beforeend", '<input type="submit" class="dialog-ok" value="OK"/><input type="button" value="Cancel"/>');
    form.lastChild.onclick = function () { el.style.display = "none"; };
  },

  // every secs seconds, times the factor of the last set-autorefresh, the page fetches its changes
  autoRefresh: function (secs) {
    if (secs > 0)
      setTimeout(function () {
        xmlhttp.sendAction("autorefresh");
        xmlhttp.autoRefresh(secs);
      }, secs * 1000 * (window.autorefreshCount || 1));
  },

  apply: function (text) {
    if (text == null || text.length == 0)
      return;
    var m = text.match(/^set-autorefresh:(-?\d+)/);
    if (m != null) {
      window.autorefreshCount = parseInt(m[1]);
      text = text.substring(m[0].length);
    }
    m = text.match(/^#set-globals:(\w+)=([^#]*)/);
    if (m != null) {
      window[m[1]] = m[2];
      text = text.substring(m[0].length);
    }
    if (text.indexOf("redirect-to:") == 0) {
      window.location.href = text.substring(12);
    } else if (text.indexOf("open-window") == 0) {
      var url = text.substring(text.indexOf(":", text.indexOf("]") + 1) + 1);
      window.open(url);
    } else if (text.indexOf("error-msg:") == 0) {
      alert(text.substring(10));
    } else if (text.indexOf("callappletuploader:") == 0) {
      window.location.href = "upload_JS.jsp";
    } else if (text.indexOf("open_dialog") == 0) {
      var head = text.match(/^open_dialog(3|[^:#]*:(\d+))/);
      xmlhttp.apply(text.substring(head[0].length));
      xmlhttp.openDialog(xmlhttp.dialogs[head[2] ? head[2] : 6]);
    } else if (text.indexOf("goto-") == 0) {
      var el = document.getElementById(text.substring(text.indexOf(":") + 1));
      if (el != null)
        el.scrollIntoView();
    } else {
      xmlhttp.applyParts(text);
    }
  }
};

// the print-plant dialog: the hidden field plantlist holds the plants as JSON, ftplist chooses one
var printplant = {
  fields: { method1: "method", method2: "method", nfsname: "name", ftpname: "name", nfstransmode: "transmode",
    nfsasynctmpdir: "asynctmpdir", nfsproddir: "proddir", ftpproddir: "proddir", ftpserver: "server",
    ftpuser: "user", ftppw: "password" },

  form: function () {
    return document.getElementsByName("plantlist")[0].form;
  },

  // the chosen plant: its method ticked, its box shown, its fields filled; new plants may be renamed
  onchange: function () {
    var f = printplant.form(), p = JSON.parse(f.plantlist.value)[f.ftplist.selectedIndex];
    if (p == null)
      return;
    var boxes = { "dialog-radios": "", dialogbox0: "none", dialogbox1: p.method == 1 ? "" : "none",
      dialogbox2: p.method == 2 ? "" : "none" };
    for (var id in boxes)
      document.getElementById(id).style.display = boxes[id];
    for (var name in printplant.fields) {
      var e = f.elements[name.indexOf("method") == 0 ? "method" : name];
      if (e.style != null)
        e.style.display = "";
      else
        for (var i = 0; i < e.length; i++) {
          e[i].style.display = "";
          e[i].checked = false;
        }
      e.value = p[printplant.fields[name]];
    }
    f.nfsname.readOnly = f.ftpname.readOnly = p.added == null;
  },

  newbutton: function () {
    printplant.add({ name: printplant.form().ftpname.defaultValue, method: "2", server: "", proddir: "", user: "",
      password: "", transmode: "-1", asynctmpdir: "" });
  },

  cpybutton: function () {
    var f = printplant.form(), p = JSON.parse(f.plantlist.value)[f.ftplist.selectedIndex];
    if (p != null)
      printplant.add(p);
  },

  // a plant under a name no other plant has, as a new option that is then chosen
  add: function (p) {
    var f = printplant.form(), list = JSON.parse(f.plantlist.value), name = p.name;
    for (var n = 2; list.some(function (q) { return q.name == name; }); n++)
      name = p.name + " " + n;
    p.name = name;
    p.added = "1";
    list.push(p);
    f.plantlist.value = JSON.stringify(list);
    f.ftplist.add(new Option(name, name));
    f.ftplist.style.display = "";
    f.ftplist.selectedIndex = list.length - 1;
    printplant.onchange();
  },

  // the field into the chosen plant, written back to plantlist
  inputchanged: function (field) {
    var f = printplant.form(), list = JSON.parse(f.plantlist.value), p = list[f.ftplist.selectedIndex];
    if (p == null)
      return;
    p[printplant.fields[field]] = f.elements[field.indexOf("method") == 0 ? "method" : field].value;
    f.ftplist.options[f.ftplist.selectedIndex].text = p.name;
    f.plantlist.value = JSON.stringify(list);
    printplant.onchange();
  }
};

// the plants chosen for a new folder go to the new-node form's ftpnames, joined by ","
var newnodes = {
  write: function (field, elements, property) {
    var names = [];
    for (var i = 0; i < elements.length; i++)
      if (elements[i][property])
        names.push(elements[i].value);
    document.forms["newnode"].elements[field].value = names.join(",");
  },

  checkbuttonchanged: function (name) {
    newnodes.write("ftpnames", document.getElementsByName("plantsel[]"), "checked");
  },

  selectchanged: function (select, field) {
    newnodes.write(field, document.getElementsByName(select)[0].options, "selected");
  }
};

// the colour proof page (solbevio.jsp): every call names the page with solbevio.params
var solbevio = {
  params: "",
  version: "",

  send: function (method, url, body, contentType, show) {
    var req = new XMLHttpRequest();
    req.open(method, url, true);
    req.setRequestHeader("X-Requested-With", "XMLHttpRequest");
    if (contentType != null)
      req.setRequestHeader("Content-Type", contentType);
    req.onreadystatechange = function () {
      if (req.readyState == 4 && req.status == 200)
        show(req.responseText);
    };
    req.send(body);
  },

  text: function (id, text) {
    document.getElementById(id).textContent = text;
  },

  // profiles, paper and intent of the page, and its image (an earlier version: its index)
  show: function (version) {
    solbevio.version = version;
    var v = version == "" ? "" : "&version=" + version + "&side=left";
    solbevio.send("GET", "colorrequest?" + solbevio.params, null, null,
      function (text) { solbevio.text("solbevio-colors", text); });
    solbevio.send("GET", "getpreversion?" + solbevio.params + v, null, null, function (text) {
      var m = text.match(/'imgName' : '([^']*)'/);
      if (m != null)
        document.getElementById("solbevio-image").src = m[1];
      else
        solbevio.text("solbevio-colors", text);
    });
  },

  // the colour around the point clicked, in the image's own pixels
  pixelColor: function (event, img) {
    var scale = img.naturalWidth / img.clientWidth;
    var v = solbevio.version == "" ? "" : "&leftVersion=" + solbevio.version + "&rightVersion=" + solbevio.version;
    solbevio.send("GET", "getpixelcolor?" + solbevio.params + v + "&posx=" + Math.round(event.offsetX * scale)
      + "&posy=" + Math.round(event.offsetY * scale) + "&width=" + img.naturalWidth + "&chans=4&radius="
      + encodeURIComponent(document.getElementById("solbevio-radius").value), null, null,
      function (text) { solbevio.text("solbevio-pixelcolor", text); });
  },

  uploadAnnotations: function (form) {
    solbevio.send("POST", "uploadan?" + solbevio.params, form.elements["annotations"].value,
      "text/plain; charset=UTF-8", function (text) { solbevio.text("solbevio-annoreply", text); });
    return false;
  },

  // the monitor profile and the station correction; the servlet answers what failed, or nothing
  uploadProfile: function (form) {
    var file = form.elements["profile"].files[0];
    solbevio.send("POST", "uploadicc?lastProfile=" + encodeURIComponent(file == null ? "" : file.name),
      new FormData(form), null, function (text) {
        solbevio.text("solbevio-profilereply", text);
        solbevio.show(solbevio.version);
      });
    return false;
  }
};
