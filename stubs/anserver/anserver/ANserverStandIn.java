package anserver;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A plain stand-in for the ANserver.
 * <p>
 * The real ANserver is a production server that drives output devices and file systems on other
 * machines; it is not part of this program and is not rebuilt here. This stand-in only answers the
 * requests that client_server.ANprotocol sends, in the reply shapes that dradanix.ANclient reads,
 * so that the web application can be run and tested on one machine. It listens on the loopback
 * address only, reads its users, topics, items and descriptions from one JSON data file
 * (stubs/anserver/data.json) and keeps every change in memory while it runs. Requests that copy
 * images, PDFs or booklets write small placeholder files (a blank PNG, a minimal PDF) into the
 * destination directory that the request names; colour proofs are drawn from the inks that the
 * data gives the pages (see proofImage). Only the newest version of a versioned request is
 * answered; older versions get the unknown-request reply.
 * <p>
 * Start: {@code java anserver.ANserverStandIn [port [data file]]}, default port 5620 and
 * stubs/anserver/data.json.
 */
public class ANserverStandIn {

  //================================================================================
  // class fields
  //================================================================================
  public static final int DEFAULT_PORT = 5620;
  public static final String DEFAULT_DATA = "stubs/anserver/data.json";
  /** Size in pixels of a page in a colour proof. */
  private static final int PAGE_W = 200;
  private static final int PAGE_H = 280;

  /** Every request the stand-in answers, with its newest version. */
  private static final Map<String, Integer> NEWEST = new HashMap<String, Integer>();

  static {
    String[] v1 = {"GET_SUPPORTEDVERSIONS", "SEND_CLIENTID", "SET_HOSTNAME", "GET_USERINFOS", "GET_TOPICLIST",
      "GET_TOPICITEMS", "GET_PAGEINFOS", "GET_PAGECONTENTDESCRIPTIONS", "GET_ITEMACTIONS", "GET_TOPICSETTINGS",
      "GET_TOPICHISTORY", "GET_TOPICERRORS", "SET_TOPICPARAMETER", "SET_ITEMSTATUS", "DO_ITEMACTION",
      "COPY_ITEM", "COPY_DOUBLEITEM", "GET_ITEMERROR", "INFORM_FILESUPLOADED", "GET_ITEMPIXELCOLOR",
      "SET_ITEMANNOTATIONS", "SET_DOUBLEITEMANNOTATIONS", "COPY_PROFILEDITEM", "GET_BOOKLETS", "COPY_BOOKLET",
      "GET_FOLDERPARAMETERS", "REMOVE_FOLDER", "SET_FLATPLAN", "GET_FLATPLAN", "REMOVE_FLATPLAN",
      "GET_PRINTPLANTLIST", "SET_PRINTPLANTLIST", "TRANSFORM_COLORS", "SET_DISPLAYCORRECTION",
      "SEND_REPORTMAIL", "SET_DISPLAYPROFILE"};
    for (String name : v1) {
      NEWEST.put(name, 1);
    }
    NEWEST.put("CHECK_PASSWORD", 2);
    NEWEST.put("CHANGE_PASSWORD", 2);
    NEWEST.put("GET_STATUSDESCRIPTIONS", 2);
    NEWEST.put("SET_FOLDERPARAMETERS", 2);
    NEWEST.put("GET_SUBTOPICLIST", 3);
    NEWEST.put("COPY_TOPICOVWIMAGES", 3);
    NEWEST.put("COPY_PROFILEDITEM", 2);
  }

  /**
   * Older versions that are answered all the same: ANclient.getDisplayCorrectionImage sends only
   * version 1 of COPY_PROFILEDITEM and has no fallback.
   */
  private static final String[] ALSO_ANSWERED = {"COPY_PROFILEDITEM"};


  //================================================================================
  // instance fields
  //================================================================================
  private JSONObject data = null;
  private ServerSocket serverSocket = null;
  private Thread acceptor = null;
  private final List<Socket> clients = new Vector<Socket>();
  /** Counts changes of the tree folders, so GET_SUBTOPICLIST can tell "unchanged". */
  private int treeVersion = 0;
  private int newItemCount = 0;


  //================================================================================
  // instance methods
  //================================================================================
  public static void main(String[] args) throws Exception {
    int port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    String dataFile = (args.length > 1) ? args[1] : DEFAULT_DATA;
    ANserverStandIn server = new ANserverStandIn();
    port = server.start(port, dataFile);
    System.out.println("ANserver stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress()
            + ":" + port + " with data " + dataFile);
    // runs until the process is stopped
    server.acceptor.join();
  }

  /**
   * Reads the data file and starts listening on the loopback address.
   *
   * @param port port to listen on, 0 for any free port
   * @param dataFile the JSON data file
   * @return the bound port
   */
  public int start(int port, String dataFile) throws IOException {
    try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
      data = (JSONObject) new JSONParser().parse(r);
    }
    catch (ParseException e) {
      throw new IOException("cannot read " + dataFile + ": " + e);
    }
    if (data.get("flatplans") == null) {
      data.put("flatplans", new JSONObject());
    }
    serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    acceptor = new Thread(this::acceptLoop, "ANserverStandIn-accept");
    acceptor.setDaemon(true);
    acceptor.start();
    return serverSocket.getLocalPort();
  }

  /**
   * Stops listening and closes every open connection.
   */
  public void stop() {
    try {
      serverSocket.close();
    }
    catch (IOException e) {
      // closing anyway
    }
    synchronized (clients) {
      for (Socket s : clients) {
        try {
          s.close();
        }
        catch (IOException e) {
          // closing anyway
        }
      }
      clients.clear();
    }
  }

  private void acceptLoop() {
    while (!serverSocket.isClosed()) {
      try {
        Socket s = serverSocket.accept();
        clients.add(s);
        Thread t = new Thread(() -> serve(s), "ANserverStandIn-client");
        t.setDaemon(true);
        t.start();
      }
      catch (IOException e) {
        return;
      }
    }
  }

  /** One connection: reads one request per line and writes one reply per line. */
  private void serve(Socket s) {
    Connection con = new Connection();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
            StandardCharsets.ISO_8859_1));
         Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1)) {
      String line;
      while ((line = in.readLine()) != null) {
        JSONObject reply;
        Object req = JSONValue.parse(line);
        if (req instanceof JSONArray && !((JSONArray) req).isEmpty()) {
          reply = answer(con, (JSONArray) req);
        }
        else {
          reply = error(-1, "unreadable request");
        }
        out.write(asciiJSON(reply.toJSONString()));
        out.write("\n");
        out.flush();
      }
    }
    catch (IOException e) {
      // connection closed
    }
    finally {
      clients.remove(s);
    }
  }

  /** The state of one client connection. */
  private static class Connection {
    String user = null;
    String displayProfile = "sRGB";
    /** The station correction last set (8 values), null when none. */
    JSONArray displayCorrection = null;
    Map<String, Integer> sentTrees = new HashMap<String, Integer>();
  }

  private static String asciiJSON(String json) {
    StringBuilder sb = new StringBuilder(json.length());
    for (char c : json.toCharArray()) {
      if (c < 0x7f) {
        sb.append(c);
      }
      else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  private static JSONObject error(int exit, String text) {
    JSONObject o = new JSONObject();
    o.put("exit", exit);
    o.put("error", text);
    return o;
  }

  private static JSONObject ok(JSONArray data) {
    JSONObject o = new JSONObject();
    o.put("exit", 0);
    o.put("data", data);
    return o;
  }

  private static JSONArray arr(Object... values) {
    JSONArray a = new JSONArray();
    for (Object v : values) {
      a.add(v);
    }
    return a;
  }

  //----- reading the data -----------------------------------------------------------

  private static String str(Map o, String key, String def) {
    Object v = o.get(key);
    return (v == null) ? def : v.toString();
  }

  private static int num(Map o, String key, int def) {
    Object v = o.get(key);
    return (v instanceof Number) ? ((Number) v).intValue() : def;
  }

  private static boolean bool(Map o, String key) {
    return Boolean.TRUE.equals(o.get(key));
  }

  private static JSONArray list(Map o, String key) {
    Object v = o.get(key);
    if (!(v instanceof JSONArray)) {
      v = new JSONArray();
      o.put(key, v);
    }
    return (JSONArray) v;
  }

  private static int now() {
    return (int) (System.currentTimeMillis() / 1000);
  }

  private JSONObject findUser(String name) {
    for (Object o : list(data, "users")) {
      if (str((Map) o, "name", "").equals(name)) {
        return (JSONObject) o;
      }
    }
    return null;
  }

  private JSONObject findTopic(String name, int type) {
    for (Object o : list(data, "topics")) {
      JSONObject t = (JSONObject) o;
      if (str(t, "name", "").equals(name) && num(t, "type", -1) == type) {
        return t;
      }
    }
    return null;
  }

  private static JSONObject findItem(JSONObject topic, Object id) {
    if (topic == null || id == null) {
      return null;
    }
    for (Object o : list(topic, "items")) {
      if (str((Map) o, "id", "").equals(id.toString())) {
        return (JSONObject) o;
      }
    }
    return null;
  }

  private static String baseName(String file) {
    int dot = file.lastIndexOf('.');
    return (dot > 0) ? file.substring(0, dot) : file;
  }

  /**
   * Bits of the statuses a user may set on an item: those with a place in the status menu; a
   * status marked "notAnnotated" only while the item has no annotations, one marked "flatplanOnly"
   * only on the pages of a flatplan.
   */
  private int allowedStatusBits(JSONObject topic, JSONObject item) {
    String anno = (item == null) ? "" : str(item, "annotations", "").trim();
    boolean annotated = !anno.equals("") && !anno.replaceAll("\\s", "").equals("[]");
    int bits = 0;
    JSONArray descs = list(data, "statusDescriptions");
    for (int i = 0; i < descs.size(); i++) {
      JSONObject d = (JSONObject) descs.get(i);
      if (num(d, "menu", -1) >= 0 && !(annotated && bool(d, "notAnnotated"))
              && !(bool(d, "flatplanOnly") && (topic == null || !bool(topic, "flatplan")))) {
        bits |= (1 << i);
      }
    }
    return bits;
  }

  /** The annotations the stand-in holds for an item, null when none (for tests). */
  public synchronized String annotations(String topicName, int topicType, String itemId) {
    JSONObject item = findItem(findTopic(topicName, topicType), itemId);
    return (item == null) ? null : (String) item.get("annotations");
  }

  private void addHistory(JSONObject topic, int kind, String item, String message) {
    if (topic != null) {
      list(topic, "history").add(arr(kind, now(), item, message));
    }
  }

  //----- placeholder files ----------------------------------------------------------

  private static File destFile(String destdir, String name) {
    File dir = new File(destdir);
    dir.mkdirs();
    return new File(dir, name);
  }

  private static void writePNG(File f) throws IOException {
    BufferedImage img = new BufferedImage(40, 56, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < img.getWidth(); x++) {
      for (int y = 0; y < img.getHeight(); y++) {
        img.setRGB(x, y, 0xffffff);
      }
    }
    ImageIO.write(img, "png", f);
  }

  private static void writeText(File f, String text) throws IOException {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.ISO_8859_1)) {
      w.write(text);
    }
  }

  private static void writePDF(File f, String title) throws IOException {
    writeText(f, "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n"
            + "4 0 obj << /Title (" + title.replaceAll("[()\\\\]", "_") + ") >> endobj\n"
            + "trailer << /Root 1 0 R /Info 4 0 R >>\n%%EOF\n");
  }

  //----- the requests ---------------------------------------------------------------

  /**
   * Answers one request ["NAME", args...]. Unknown requests and older versions of a versioned
   * request get the unknown-request reply.
   */
  private synchronized JSONObject answer(Connection con, JSONArray req) {
    String name = String.valueOf(req.get(0));
    String base = name;
    int version = 1;
    int v = name.lastIndexOf("_V");
    if (v > 0 && name.substring(v + 2).matches("[0-9]+")) {
      base = name.substring(0, v);
      version = Integer.parseInt(name.substring(v + 2));
    }
    if (!NEWEST.containsKey(base) || (NEWEST.get(base) != version
            && !java.util.Arrays.asList(ALSO_ANSWERED).contains(name))) {
      return error(-1, "unknown request");
    }
    Object[] a = req.subList(1, req.size()).toArray();
    try {
      return dispatch(con, base, version, a);
    }
    catch (IOException | RuntimeException e) {
      return error(-1, name + ": " + e);
    }
  }

  private static String s(Object[] a, int i) {
    return (i < a.length && a[i] != null) ? a[i].toString() : null;
  }

  private static int n(Object[] a, int i) {
    return (i < a.length && a[i] instanceof Number) ? ((Number) a[i]).intValue() : -1;
  }

  private static JSONArray l(Object[] a, int i) {
    return (i < a.length && a[i] instanceof JSONArray) ? (JSONArray) a[i] : new JSONArray();
  }

  private JSONObject dispatch(Connection con, String req, int version, Object[] a) throws IOException {
    JSONObject topic;
    JSONObject item;
    JSONArray res = new JSONArray();
    switch (req) {
      case "GET_SUPPORTEDVERSIONS":
        return ok(arr(NEWEST.getOrDefault(s(a, 0), 0)));
      case "SEND_CLIENTID":
        return ok(res);
      case "SET_HOSTNAME":
        return ok(res);
      case "CHECK_PASSWORD": {
        JSONObject u = findUser(s(a, 0));
        if (u == null || !str(u, "password", "").equals(s(a, 1))) {
          return error(-1, "access denied");
        }
        con.user = s(a, 0);
        return ok(arr(num(u, "permission", 0), num(u, "loginMethod", 0)));
      }
      case "CHANGE_PASSWORD": {
        JSONObject u = findUser(s(a, 0));
        if (u == null || !str(u, "password", "").equals(s(a, 1))) {
          return error(1, "old password is wrong");
        }
        u.put("password", s(a, 2));
        return ok(res);
      }
      case "GET_USERINFOS":
        return userInfos(s(a, 0), s(a, 1));
      case "GET_TOPICLIST":
        for (Object o : list(data, "topics")) {
          JSONObject t = (JSONObject) o;
          if (num(t, "type", -1) == n(a, 1) && str(t, "name", "").indexOf('/') < 0) {
            res.add(topicEntry(con, t));
          }
        }
        return ok(res);
      case "GET_SUBTOPICLIST":
        return subTopics(con, s(a, 0), bool(a, 3));
      case "GET_TOPICITEMS":
        topic = findTopic(s(a, 0), n(a, 1));
        if (topic == null) {
          return error(-1, "unknown topic " + s(a, 0));
        }
        JSONArray items = new JSONArray();
        for (Object o : list(topic, "items")) {
          items.add(itemEntry(con, topic, (JSONObject) o));
        }
        return ok(arr(items));
      case "GET_PAGEINFOS":
        topic = findTopic(s(a, 0), 0);
        for (Object id : l(a, 1)) {
          item = findItem(topic, id);
          res.add((item == null) ? arr(-1, -1, -1)
                  : arr(num(item, "form", -1), num(item, "page", -1), num(item, "oneup", -1)));
        }
        return ok(res);
      case "GET_STATUSDESCRIPTIONS":
        for (Object o : list(data, "statusDescriptions")) {
          JSONObject d = (JSONObject) o;
          res.add(arr(str(d, "name", ""), d.get("color"), num(d, "menu", -1), bool(d, "locked")));
        }
        return ok(arr(res));
      case "GET_PAGECONTENTDESCRIPTIONS":
        for (Object o : list(data, "pageContents")) {
          JSONObject d = (JSONObject) o;
          res.add(arr(str(d, "name", ""), d.get("color")));
        }
        return ok(arr(res));
      case "GET_ITEMACTIONS":
        for (Object o : list(data, "itemActions")) {
          JSONObject d = (JSONObject) o;
          res.add(arr(str(d, "id", ""), str(d, "desc", ""), num(d, "kind", 0)));
        }
        return ok(arr(res));
      case "GET_TOPICSETTINGS":
        topic = findTopic(s(a, 0), n(a, 1));
        if (topic == null) {
          return error(-1, "unknown topic " + s(a, 0));
        }
        // a folder or sheet made here shows what its dialog set
        return ok(arr(topic.containsKey("settings") ? list(topic, "settings") : folderSettings(topic)));
      case "GET_TOPICHISTORY":
        topic = findTopic(s(a, 0), n(a, 1));
        return ok(arr((topic == null) ? res : list(topic, "history")));
      case "GET_TOPICERRORS": {
        topic = findTopic(s(a, 0), n(a, 1));
        if (topic == null) {
          return error(-1, "unknown topic " + s(a, 0));
        }
        JSONObject errors = (JSONObject) topic.get("errors");
        if (errors == null) {
          return ok(arr(new JSONArray(), new JSONArray()));
        }
        return ok(arr(list(errors, "columns"), list(errors, "rows")));
      }
      case "SET_TOPICPARAMETER":
        topic = findTopic(s(a, 0), n(a, 1));
        // parameter 19 is the deadline (seconds)
        if (topic != null && n(a, 2) == 19) {
          topic.put("deadline", n(a, 3));
        }
        return ok(res);
      case "SET_ITEMSTATUS":
        topic = findTopic(s(a, 0), n(a, 1));
        for (Object o : l(a, 2)) {
          JSONArray st = (JSONArray) o;
          item = findItem(topic, st.get(0));
          if (item != null) {
            item.put("status", st.get(1));
            addHistory(topic, 2, str(item, "file", ""), "status set to " + statusName(((Number) st.get(1))
                    .intValue()) + " by " + con.user);
          }
        }
        return ok(res);
      case "DO_ITEMACTION":
        return itemAction(con, findTopic(s(a, 0), n(a, 1)), s(a, 2), l(a, 3));
      case "COPY_ITEM":
        item = findItem(findTopic(s(a, 0), n(a, 1)), s(a, 2));
        if (item == null) {
          return error(-1, "unknown item " + s(a, 2));
        }
        return ok(arr(copyPDF(item, s(a, 3))));
      case "COPY_DOUBLEITEM": {
        topic = findTopic(s(a, 0), n(a, 1));
        JSONObject left = findItem(topic, s(a, 2));
        JSONObject right = findItem(topic, s(a, 3));
        if (left == null && right == null) {
          return error(-1, "no item to copy");
        }
        String dbl = ((left == null) ? "" : baseName(str(left, "file", s(a, 2))))
                + ((left != null && right != null) ? "_" : "")
                + ((right == null) ? "" : baseName(str(right, "file", s(a, 3)))) + ".pdf";
        writePDF(destFile(s(a, 4), dbl), dbl);
        return ok(arr(dbl));
      }
      case "COPY_TOPICOVWIMAGES":
        topic = findTopic(s(a, 0), n(a, 1));
        for (Object id : l(a, 2)) {
          item = findItem(topic, id);
          if (item == null || num(item, "cache", 1) <= 0 || str(item, "file", "").equals("")) {
            res.add("");
          }
          else {
            String png = baseName(str(item, "file", "")) + (bool(a, 4) ? "_hr" : "") + ".png";
            writePNG(destFile(s(a, 3), png));
            res.add(png);
          }
        }
        return ok(res);
      case "GET_ITEMERROR": {
        item = findItem(findTopic(s(a, 0), n(a, 1)), s(a, 3));
        if (item == null || item.get("error") == null) {
          return ok(arr(res));
        }
        String log = baseName(str(item, "file", "")) + "_preflight.log";
        writeText(destFile(s(a, 6), log), str(item, "file", "") + ": " + str(item, "error", "") + "\n");
        res.add(arr(str(item, "file", ""), str(item, "error", ""), log));
        return ok(arr(res));
      }
      case "INFORM_FILESUPLOADED":
        topic = findTopic(s(a, 0), n(a, 1));
        if (topic == null) {
          return error(-1, "unknown topic " + s(a, 0));
        }
        for (Object path : l(a, 2)) {
          JSONObject newItem = new JSONObject();
          newItem.put("id", "u" + (++newItemCount));
          newItem.put("file", new File(String.valueOf(path)).getName());
          newItem.put("status", 1);
          newItem.put("created", now());
          // in an order the file is the page behind the last one, on the last form
          if (n(a, 1) == 0) {
            int page = 0;
            int form = 1;
            for (Object o : list(topic, "items")) {
              page = Math.max(page, num((Map) o, "page", 0));
              form = Math.max(form, num((Map) o, "form", 1));
            }
            newItem.put("page", page + 1);
            newItem.put("form", form);
            newItem.put("oneup", 1);
          }
          list(topic, "items").add(newItem);
          addHistory(topic, 1, str(newItem, "file", ""), "file received");
        }
        return ok(res);
      case "GET_ITEMPIXELCOLOR":
        return pixelColor(findItem(findTopic(s(a, 0), n(a, 1)), s(a, 2)), n(a, 3), n(a, 4), n(a, 5), n(a, 6),
                n(a, 7));
      case "SET_ITEMANNOTATIONS":
        topic = findTopic(s(a, 0), n(a, 1));
        item = findItem(topic, s(a, 2));
        if (item == null) {
          return error(-1, "unknown item " + s(a, 2));
        }
        item.put("annotations", s(a, 3));
        return ok(arr(allowedStatusBits(topic, item)));
      case "SET_DOUBLEITEMANNOTATIONS":
        topic = findTopic(s(a, 0), n(a, 1));
        for (int i = 2; i <= 3; i++) {
          item = findItem(topic, s(a, i));
          if (item != null) {
            item.put("annotations", s(a, 4));
          }
          res.add(allowedStatusBits(topic, item));
        }
        return ok(res);
      case "SET_DISPLAYPROFILE":
        try {
          ICC_Profile.getInstance(Base64.getDecoder().decode(s(a, 1)));
        }
        catch (RuntimeException e) {
          return error(-1, "not an ICC profile: " + s(a, 0));
        }
        con.displayProfile = s(a, 0);
        return ok(res);
      case "COPY_PROFILEDITEM":
        if (version > 1) {
          return proofImage(con, findTopic(s(a, 0), n(a, 1)), s(a, 2), s(a, 3), s(a, 4), n(a, 5), n(a, 6), n(a, 7),
                  s(a, 8));
        }
        else if (!"<DISPLAY_CORRECTION_TEST>".equals(s(a, 0))) {
          // version 1: the current version of one page
          return proofImage(con, findTopic(s(a, 0), n(a, 1)), s(a, 2), "", s(a, 4), n(a, 5), -1, -1, "");
        }
        else {
          // version 1: the display correction test image, a folder named after the image
          String image = s(a, 3);
          File dir = destFile(s(a, 4), image);
          dir.mkdirs();
          writePNG(new File(dir, image + ".png"));
          return ok(arr(image, "[]"));
        }
      case "GET_BOOKLETS":
        topic = findTopic(s(a, 0), n(a, 1));
        for (Object o : (topic == null) ? res : list(topic, "booklets")) {
          JSONObject bk = (JSONObject) o;
          res.add(arr(str(bk, "id", ""), str(bk, "file", ""), num(bk, "form", -1), str(bk, "pages", ""),
                  num(bk, "date", -1), num(bk, "downloaded", -1), str(bk, "name", null)));
        }
        return ok(arr(res));
      case "COPY_BOOKLET": {
        topic = findTopic(s(a, 0), n(a, 1));
        for (Object o : (topic == null) ? res : list(topic, "booklets")) {
          JSONObject bk = (JSONObject) o;
          if (str(bk, "id", "").equals(s(a, 2))) {
            writePDF(destFile(s(a, 3), str(bk, "file", "")), str(bk, "name", ""));
            bk.put("downloaded", now());
            return ok(arr(str(bk, "file", "")));
          }
        }
        return error(-1, "unknown booklet " + s(a, 2));
      }
      case "GET_FOLDERPARAMETERS": {
        topic = findTopic(s(a, 0), 2);
        if (topic == null) {
          return error(-1, "unknown folder " + s(a, 0));
        }
        JSONArray ftpSites = new JSONArray();
        for (Object o : list(data, "printPlants")) {
          if (num((Map) o, "method", -1) == 2) {
            ftpSites.add(str((Map) o, "name", ""));
          }
        }
        return ok(arr(arr(true, str(topic, "desc", "")), arr(true, str(topic, "pageRange", "")),
                arr(true, str(topic, "scheme", ""), list(data, "pageNumberSchemes")),
                arr(true, list(topic, "ftp"), ftpSites)));
      }
      case "SET_FOLDERPARAMETERS":
        return setFolder(s(a, 0), s(a, 1), s(a, 2), s(a, 3), n(a, 4), s(a, 5), l(a, 6), n(a, 7));
      case "REMOVE_FOLDER": {
        String node = s(a, 0);
        JSONObject removed = findTopic(node, 2);
        if (removed == null) {
          return error(-1, "unknown topic " + node);
        }
        if (num(removed, "kind", -1) == 3) {
          removeSheet(node, removed);
        }
        Iterator it = list(data, "topics").iterator();
        while (it.hasNext()) {
          JSONObject t = (JSONObject) it.next();
          String tn = str(t, "name", "");
          if (num(t, "type", -1) == 2 && (tn.equals(node) || tn.startsWith(node + "/"))) {
            it.remove();
            ((Map) data.get("flatplans")).remove(tn);
          }
        }
        treeVersion++;
        return ok(res);
      }
      case "SET_FLATPLAN": {
        String parent = s(a, 0);
        String fpName = s(a, 2);
        JSONArray param = l(a, 4);
        if (findTopic(fpName, 2) == null) {
          JSONObject node = new JSONObject();
          node.put("name", fpName.startsWith(parent + "/") ? fpName : parent + "/" + fpName);
          node.put("type", 2);
          node.put("desc", param.get(0));
          node.put("kind", 2);
          node.put("flatplan", true);
          node.put("editable", true);
          node.put("pageRange", s(a, 3));
          list(data, "topics").add(node);
          fpName = str(node, "name", fpName);
        }
        // the server numbers the pages: an empty pagina gets the page of its slot in the range
        for (Object o : l(a, 6)) {
          JSONArray slot = (JSONArray) o;
          if (slot.get(3) == null || "".equals(slot.get(3))) {
            slot.set(3, String.valueOf(((Number) slot.get(0)).intValue() + 1));
          }
        }
        JSONObject fp = new JSONObject();
        fp.put("displayName", param.get(0));
        fp.put("parent", parent);
        fp.put("sheet", param.get(2));
        fp.put("sheets", l(a, 5));
        fp.put("slots", l(a, 6));
        ((Map) data.get("flatplans")).put(fpName, fp);
        flatplanPages(findTopic(fpName, 2), n(param.toArray(), 2), l(a, 6));
        treeVersion++;
        return ok(res);
      }
      case "GET_FLATPLAN": {
        String node = s(a, 0);
        JSONObject fp = null;
        Map plans = (Map) data.get("flatplans");
        // a sheet node shows the plan of the flatplan above it
        while (fp == null && node != null) {
          fp = (JSONObject) plans.get(node);
          node = (node.lastIndexOf('/') > 0) ? node.substring(0, node.lastIndexOf('/')) : null;
        }
        if (fp == null) {
          return error(-1, "no flatplan for " + s(a, 0));
        }
        return ok(arr(arr(str(fp, "displayName", ""), str(fp, "parent", ""), num(fp, "sheet", -1)),
                list(fp, "sheets"), list(fp, "slots")));
      }
      case "REMOVE_FLATPLAN": {
        String node = s(a, 0);
        if (((Map) data.get("flatplans")).remove(node) == null) {
          return error(-1, "no flatplan " + node);
        }
        // the flatplan node goes with its plan, and its sheets with it
        Iterator it = list(data, "topics").iterator();
        while (it.hasNext()) {
          String tn = str((JSONObject) it.next(), "name", "");
          if (tn.equals(node) || tn.startsWith(node + "/")) {
            it.remove();
          }
        }
        treeVersion++;
        return ok(res);
      }
      case "GET_PRINTPLANTLIST":
        if (findTopic(s(a, 0), n(a, 1)) == null) {
          return error(-1, "unknown topic " + s(a, 0));
        }
        for (Object o : list(data, "printPlants")) {
          JSONObject p = (JSONObject) o;
          if (num(p, "method", -1) == 2) {
            res.add(arr(str(p, "name", ""), 2, str(p, "server", ""), str(p, "dir", ""), str(p, "user", ""),
                    str(p, "password", "")));
          }
          else {
            res.add(arr(str(p, "name", ""), 1, num(p, "transferMode", 0), str(p, "dir", ""),
                    str(p, "asyncDir", "")));
          }
        }
        return ok(res);
      case "SET_PRINTPLANTLIST": {
        // the list sent replaces the kept one: [op, modified, name, method, fields...]
        JSONArray plants = new JSONArray();
        for (Object o : l(a, 2)) {
          JSONArray e = (JSONArray) o;
          JSONObject p = new JSONObject();
          p.put("name", e.get(2));
          p.put("method", e.get(3));
          if (((Number) e.get(3)).intValue() == 2) {
            p.put("server", e.get(4));
            p.put("dir", e.get(5));
            p.put("user", e.get(6));
            p.put("password", e.get(7));
          }
          else {
            p.put("transferMode", e.get(4));
            p.put("dir", e.get(5));
            p.put("asyncDir", e.get(6));
          }
          plants.add(p);
        }
        data.put("printPlants", plants);
        return ok(res);
      }
      case "TRANSFORM_COLORS":
        return transformColors(s(a, 0), s(a, 1), l(a, 2));
      case "SET_DISPLAYCORRECTION":
        // the stand-in drives no display: the proofs it renders from now on name the correction
        for (Object o : a) {
          res.add(o);
        }
        con.displayCorrection = res;
        return ok(res);
      case "SEND_REPORTMAIL":
        // the stand-in sends no mail
        return ok(res);
      default:
        return error(-1, "unknown request");
    }
  }

  private static boolean bool(Object[] a, int i) {
    return i < a.length && Boolean.TRUE.equals(a[i]);
  }

  private String statusName(int status) {
    JSONArray descs = list(data, "statusDescriptions");
    return (status >= 0 && status < descs.size()) ? str((Map) descs.get(status), "name", "" + status) : "" + status;
  }

  private JSONObject userInfos(String userID, String tempdir) throws IOException {
    JSONObject u = findUser(userID);
    if (u == null) {
      return error(-1, "unknown user " + userID);
    }
    String logo = str(u, "logo", "");
    if (!logo.equals("") && tempdir != null) {
      writePNG(destFile(tempdir, logo));
    }
    return ok(arr(num(u, "permission", 0), str(u, "email", ""), str(u, "company", ""), logo,
            num(u, "allowedTopics", -1), bool(u, "readAnno"), bool(u, "deleteAnno"),
            str(u, "annoPermissions", ""), num(u, "userType", 0), num(u, "colorMeasure", -1),
            num(u, "flatplan", 7), bool(u, "deadlineModification"), num(u, "browserEdit", 1),
            num(u, "urlAccess", -1)));
  }

  /** The 24 fields of a topic entry that ANclient reads; a node is editable for users who may edit. */
  private JSONArray topicEntry(Connection con, JSONObject t) {
    int displayMode = num(t, "displayMode", 0);
    JSONObject u = findUser(con.user);
    boolean editable = bool(t, "editable") && u != null && num(u, "permission", 0) == 1;
    return arr(str(t, "name", ""), str(t, "desc", ""), num(t, "property", 0), str(t, "cc", ""),
            str(t, "bcc", ""), !list(t, "booklets").isEmpty(), 0, "", displayMode != 0, str(t, "company", ""),
            displayMode, str(t, "number", ""), str(t, "multiuser", ""), 1,
            (t.get("color") == null) ? arr(-1, -1, -1) : t.get("color"), num(t, "deadline", -1),
            num(t, "firstTrade", -1), bool(t, "settingsVisible"), bool(t, "flatplan"), 0, -1,
            num(t, "revision", -1), editable ? 2 : 0, num(t, "kind", -1));
  }

  /** The 26 fields of an item entry that ANclient reads. */
  private JSONArray itemEntry(Connection con, JSONObject topic, JSONObject it) {
    JSONObject u = findUser(con.user);
    boolean editable = (u != null && num(u, "permission", 0) == 1);
    JSONArray actions = new JSONArray();
    for (Object o : list(data, "itemActions")) {
      actions.add(str((Map) o, "id", ""));
    }
    JSONArray versions = new JSONArray();
    for (Object o : list(it, "versions")) {
      JSONArray ver = (JSONArray) o;
      versions.add(arr(arr(ver.get(0), ver.get(1)), ver.get(2), true, ver.get(3)));
    }
    int page = num(it, "page", -1);
    return arr(str(it, "id", ""), str(it, "file", ""), num(it, "status", 0),
            str(it, "file", "").equals("") ? 0 : num(it, "cache", 1), editable,
            it.get("annotations") == null ? 0 : 1, num(it, "created", -1), allowedStatusBits(topic, it), actions,
            new JSONArray(), new JSONArray(), page, num(it, "version", 1), -1, 1, num(it, "currentVersion", -1),
            false, false, String.valueOf(num(it, "version", 1)), versions, new JSONArray(),
            (page > 0) ? page - 1 : -1, (page > 0) ? String.valueOf(page) : "", num(it, "content", 0), str(it, "desc", ""), 0);
  }

  private JSONObject subTopics(Connection con, String root, boolean fromAutorefresh) {
    Integer sent = con.sentTrees.get(root);
    if (fromAutorefresh && sent != null && sent == treeVersion) {
      return ok(arr(false, new JSONArray()));
    }
    con.sentTrees.put(root, treeVersion);
    JSONArray nodes = new JSONArray();
    for (Object o : list(data, "topics")) {
      JSONObject t = (JSONObject) o;
      if (num(t, "type", -1) == 2 && str(t, "name", "").startsWith(root + "/")) {
        nodes.add(topicEntry(con, t));
      }
    }
    return ok(arr(true, nodes));
  }

  private JSONObject itemAction(Connection con, JSONObject topic, String actionid, JSONArray ids) {
    JSONObject action = null;
    for (Object o : list(data, "itemActions")) {
      if (str((Map) o, "id", "").equals(actionid)) {
        action = (JSONObject) o;
      }
    }
    if (topic == null || action == null) {
      return error(-1, "unknown topic or action " + actionid);
    }
    for (Object id : ids) {
      JSONObject item = findItem(topic, id);
      if (item == null) {
        continue;
      }
      if (actionid.equals("delete")) {
        list(topic, "items").remove(item);
      }
      else if (action.get("status") != null) {
        item.put("status", action.get("status"));
      }
      addHistory(topic, 2, str(item, "file", ""), str(action, "desc", actionid) + " by " + con.user);
    }
    return ok(new JSONArray());
  }

  /**
   * Writes the proof of a page or double page as the folder destdir/name with highres.png and
   * lowres.png (half the size): the pages side by side, each drawn in the channels of the mask,
   * the version major.minor for the page versionSide names (the left or only one by default).
   * Answers with the topic's proof data; the right page lies PAGE_W to the right.
   */
  private JSONObject proofImage(Connection con, JSONObject topic, String leftId, String rightId, String destdir,
          int mask, int major, int minor, String versionSide) throws IOException {
    JSONObject left = findItem(topic, leftId);
    JSONObject right = findItem(topic, rightId);
    if (left == null && right == null) {
      return error(-1, "no item " + leftId + " " + rightId);
    }
    boolean rightVersion = "right".equals(versionSide) || left == null;
    String name = ((left == null) ? "" : baseName(str(left, "file", leftId)))
            + ((left != null && right != null) ? "_" : "")
            + ((right == null) ? "" : baseName(str(right, "file", rightId)))
            + ((major >= 0) ? "_v" + major + "." + minor : "") + "_proof";
    File dir = destFile(destdir, name);
    dir.mkdirs();
    JSONObject[] pages = (left != null && right != null) ? new JSONObject[] {left, right}
            : new JSONObject[] {(left != null) ? left : right};
    BufferedImage img = new BufferedImage(PAGE_W * pages.length, PAGE_H, BufferedImage.TYPE_INT_RGB);
    for (int p = 0; p < pages.length; p++) {
      boolean versioned = (pages[p] == right) == rightVersion;
      int[] ink = pageInk(pages[p], versioned ? major : -1, versioned ? minor : -1);
      for (int i = 0; i < 4; i++) {
        if (mask >= 0 && (mask & (1 << i)) == 0) {
          ink[i] = 0;
        }
      }
      for (int x = 0; x < PAGE_W; x++) {
        for (int y = 0; y < PAGE_H; y++) {
          img.setRGB(p * PAGE_W + x, y, rgb(pixel(ink, y)));
        }
      }
    }
    ImageIO.write(img, "png", new File(dir, "highres.png"));
    BufferedImage low = new BufferedImage(img.getWidth() / 2, PAGE_H / 2, BufferedImage.TYPE_INT_RGB);
    low.createGraphics().drawImage(img, 0, 0, low.getWidth(), low.getHeight(), null);
    ImageIO.write(low, "png", new File(dir, "lowres.png"));
    JSONObject annotated = (left != null) ? left : right;
    JSONObject proof = (topic.get("proof") instanceof JSONObject) ? (JSONObject) topic.get("proof") : new JSONObject();
    String correction = "";
    if (con.displayCorrection != null) {
      correction = con.displayProfile + " " + con.displayCorrection.toJSONString();
    }
    return ok(arr(name, str(annotated, "annotations", "[]"), str(proof, "printProfile", ""), con.displayProfile,
            str(proof, "renderingIntent", ""), now(), str(proof, "paperName", ""), "", correction,
            (right != null) ? str(proof, "printProfile", "") : "", (right != null) ? str(proof, "paperName", "") : "",
            ".png", ".png", arr(0, 0), arr(-PAGE_W, 0)));
  }

  /**
   * The ink of a page (8 bit CMYK) in the version major.minor, the current one for -1: the
   * version's own "cmyk" (fifth value of its entry), otherwise the item's, otherwise none.
   */
  private static int[] pageInk(JSONObject item, int major, int minor) {
    Object ink = item.get("cmyk");
    for (Object o : list(item, "versions")) {
      JSONArray ver = (JSONArray) o;
      if (major >= 0 && ((Number) ver.get(0)).intValue() == major && ((Number) ver.get(1)).intValue() == minor
              && ver.size() > 4) {
        ink = ver.get(4);
      }
    }
    int[] cmyk = new int[4];
    for (int i = 0; ink instanceof JSONArray && i < 4; i++) {
      cmyk[i] = ((Number) ((JSONArray) ink).get(i)).intValue();
    }
    return cmyk;
  }

  /** A page is its ink in the upper half, bare paper below. */
  private static int[] pixel(int[] ink, int y) {
    return (y < PAGE_H / 2) ? ink.clone() : new int[4];
  }

  /** Plain conversion of 8 bit CMYK to RGB. */
  private static int rgb(int[] cmyk) {
    int r = (255 - cmyk[0]) * (255 - cmyk[3]) / 255;
    int g = (255 - cmyk[1]) * (255 - cmyk[3]) / 255;
    int b = (255 - cmyk[2]) * (255 - cmyk[3]) / 255;
    return (r << 16) | (g << 8) | b;
  }

  /**
   * The mean colour of a page (version major.minor) in the circle of the radius around x, y:
   * [[c, m, y, k], [r, g, b]].
   */
  private static JSONObject pixelColor(JSONObject item, int major, int minor, int x, int y, int radius) {
    if (item == null) {
      return error(-1, "unknown item");
    }
    if (x < 0 || y < 0 || x >= PAGE_W || y >= PAGE_H) {
      return error(-1, "position " + x + "," + y + " is not on the page");
    }
    int[] ink = pageInk(item, major, minor);
    long[] sum = new long[4];
    int count = 0;
    for (int py = Math.max(0, y - radius); py <= Math.min(PAGE_H - 1, y + radius); py++) {
      for (int px = Math.max(0, x - radius); px <= Math.min(PAGE_W - 1, x + radius); px++) {
        if ((px - x) * (px - x) + (py - y) * (py - y) <= radius * radius) {
          int[] c = pixel(ink, py);
          for (int i = 0; i < 4; i++) {
            sum[i] += c[i];
          }
          count++;
        }
      }
    }
    int[] mean = new int[4];
    JSONArray cmyk = new JSONArray();
    for (int i = 0; i < 4; i++) {
      mean[i] = Math.round((float) sum[i] / count);
      cmyk.add(mean[i]);
    }
    int rgb = rgb(mean);
    return ok(arr(cmyk, arr((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff)));
  }

  /** The settings of a folder without settings of its own: its page range, numbering and print plants. */
  private static JSONArray folderSettings(JSONObject t) {
    JSONArray res = new JSONArray();
    String[][] settings = {{"Page range", str(t, "pageRange", "")}, {"Numbering", str(t, "scheme", "")},
            {"Print plants", String.join(", ", list(t, "ftp"))}};
    for (String[] setting : settings) {
      if (!setting[1].equals("")) {
        res.add(arr(setting[0], setting[1]));
      }
    }
    return res;
  }

  /** Writes a PDF placeholder named after the item into destdir and returns its name. */
  private static String copyPDF(JSONObject item, String destdir) throws IOException {
    String pdf = baseName(str(item, "file", str(item, "id", "item"))) + ".pdf";
    writePDF(destFile(destdir, pdf), pdf);
    return pdf;
  }

  private JSONObject setFolder(String node, String newsubdir, String displayName, String pageRange, int pages,
          String scheme, JSONArray ftp, int position) {
    JSONObject t = findTopic(node, 2);
    if (t == null) {
      return error(-1, "unknown folder " + node);
    }
    boolean sheet = pages >= 0;
    // a new sheet before (position 0) or behind (1) a sheet goes into the plan of that sheet
    String plan = (position >= 0) ? node.substring(0, node.lastIndexOf('/')) : node;
    String beside = str(t, "desc", "");
    // a sheet without a name gets the next free sheet number, unless the node is that sheet
    if ("<autoSheetNumber>".equals(newsubdir) && (num(t, "kind", -1) != 3 || position >= 0)) {
      int n = 1;
      while (findTopic(plan + "/Sheet " + n, 2) != null) {
        n++;
      }
      newsubdir = "Sheet " + n;
    }
    else if ("<autoSheetNumber>".equals(newsubdir)) {
      newsubdir = "";
    }
    boolean create = newsubdir != null && !newsubdir.equals("");
    if (create) {
      String name = plan + "/" + newsubdir;
      if (findTopic(name, 2) != null) {
        return error(-1, "folder " + name + " exists");
      }
      JSONObject created = new JSONObject();
      created.put("name", name);
      created.put("type", 2);
      created.put("kind", sheet ? 3 : 0);
      created.put("flatplan", sheet);
      created.put("editable", true);
      list(data, "topics").add(created);
      t = created;
    }
    t.put("desc", (displayName == null || displayName.equals("")) ? str(t, "name", "").replaceAll(".*/", "")
            : displayName);
    t.put("pageRange", sheet ? "1-" + pages : pageRange);
    t.put("scheme", scheme);
    t.put("ftp", ftp);
    if (create && sheet) {
      t.put("before", position == 0);
      addSheet(plan, beside, position, str(t, "desc", ""), pages);
    }
    else if (num(t, "kind", -1) == 3) {
      // a changed sheet keeps its place in the plan under its new name
      JSONArray entry = planSheet(node, beside);
      if (entry != null) {
        entry.set(1, str(t, "desc", ""));
      }
    }
    treeVersion++;
    return ok(new JSONArray());
  }

  /**
   * Adds a sheet to the plan's sheets, before (position 0) or behind (1) the sheet named beside,
   * otherwise behind the last one. Each sheet lies around the sheets behind it, so the new sheet
   * takes its pages from the sheet beside it: the outer pages before it, the middle ones behind it.
   */
  private void addSheet(String plan, String beside, int position, String name, int pages) {
    JSONObject fp = (JSONObject) ((Map) data.get("flatplans")).get(plan);
    if (fp == null) {
      return;
    }
    JSONArray sheets = list(fp, "sheets");
    int from = sheets.size() - 1;
    for (int i = 0; i < sheets.size(); i++) {
      if (position >= 0 && beside.equals(((JSONArray) sheets.get(i)).get(1))) {
        from = i;
      }
    }
    int at = (position == 0) ? from : from + 1;
    sheets.add(at, arr(at, name));
    for (int i = at + 1; i < sheets.size(); i++) {
      ((JSONArray) sheets.get(i)).set(0, i);
    }
    List<JSONArray> own = new Vector<JSONArray>();
    for (Object o : list(fp, "slots")) {
      JSONArray slot = (JSONArray) o;
      int s = ((Number) slot.get(1)).intValue();
      if (s == from) {
        own.add(slot);
      }
      if (s >= at) {
        slot.set(1, s + 1);
      }
    }
    // the first sheet of a plan takes the outer pages of those on no sheet; a sheet beside keeps
    // at least one page at each end, or it would leave the plan
    boolean outer = position == 0 || from < 0;
    int k = Math.min(pages, own.size() - ((from < 0) ? 0 : 2)) / 2;
    for (int i = 0; i < own.size(); i++) {
      int depth = Math.min(i, own.size() - 1 - i);
      if (outer ? depth < k : depth >= own.size() / 2 - k) {
        own.get(i).set(1, at);
      }
    }
  }

  /** The flatplan that a sheet node hangs below, or null. */
  private JSONObject planAbove(String node) {
    return (JSONObject) ((Map) data.get("flatplans")).get(node.substring(0, node.lastIndexOf('/')));
  }

  /** The entry [index, name] of the sheet node's sheet in the plan above it, or null. */
  private JSONArray planSheet(String node, String name) {
    JSONObject fp = planAbove(node);
    for (Object o : (fp == null) ? new JSONArray() : list(fp, "sheets")) {
      if (name.equals(((JSONArray) o).get(1))) {
        return (JSONArray) o;
      }
    }
    return null;
  }

  /**
   * Drops a deleted sheet node's sheet from the plan's sheets. Its pages go back to the sheet they
   * were taken from: the one behind it for a sheet added before, the one around it otherwise (for
   * a first sheet the one behind it, none if it was the only one).
   */
  private void removeSheet(String node, JSONObject t) {
    JSONArray entry = planSheet(node, str(t, "desc", ""));
    if (entry == null) {
      return;
    }
    JSONObject fp = planAbove(node);
    JSONArray sheets = list(fp, "sheets");
    int at = sheets.indexOf(entry);
    sheets.remove(at);
    for (int i = at; i < sheets.size(); i++) {
      ((JSONArray) sheets.get(i)).set(0, i);
    }
    int to = ((bool(t, "before") || at == 0) && at < sheets.size()) ? at : at - 1;
    for (Object o : list(fp, "slots")) {
      JSONArray slot = (JSONArray) o;
      int s = ((Number) slot.get(1)).intValue();
      if (s == at) {
        slot.set(1, to);
      }
      else if (s > at) {
        slot.set(1, s - 1);
      }
    }
  }

  /**
   * The pages of a flatplan node are its slots: each a copy of the assigned item, or an empty page
   * without a file, with the slot index as its id ("sheet/index" in a plan of all sheets, sheet -1)
   * and page index+1. A page that stays in its slot keeps the status it has in the plan (9:
   * flatplan okay).
   */
  private void flatplanPages(JSONObject node, int sheet, JSONArray slots) {
    JSONArray pages = new JSONArray();
    for (Object o : slots) {
      JSONArray slot = (JSONArray) o;
      JSONObject src = findItem(findTopic(String.valueOf(slot.get(4)), 2), slot.get(5));
      if (src == null) {
        src = new JSONObject();
        src.put("file", "");
      }
      int index = ((Number) slot.get(0)).intValue();
      int sheetIndex = ((Number) slot.get(1)).intValue();
      JSONObject page = new JSONObject(src);
      page.put("id", (sheet < 0 && sheetIndex > -1) ? sheetIndex + "/" + index : "" + index);
      page.put("page", index + 1);
      JSONObject before = findItem(node, page.get("id"));
      if (before != null && str(before, "file", "").equals(str(src, "file", ""))) {
        page.put("status", before.get("status"));
      }
      pages.add(page);
    }
    node.put("items", pages);
  }

  /** Converts 8 bit colour values from one ICC profile to another. */
  private static JSONObject transformColors(String src, String dst, JSONArray colors) {
    ICC_ColorSpace srcSpace;
    ICC_ColorSpace dstSpace;
    try {
      srcSpace = new ICC_ColorSpace(ICC_Profile.getInstance(Base64.getDecoder().decode(src)));
      dstSpace = new ICC_ColorSpace(ICC_Profile.getInstance(Base64.getDecoder().decode(dst)));
    }
    catch (RuntimeException e) {
      return error(-1, "unusable ICC profile: " + e.getMessage());
    }
    JSONArray res = new JSONArray();
    for (Object o : colors) {
      JSONArray c = (JSONArray) o;
      float[] in = new float[srcSpace.getNumComponents()];
      for (int i = 0; i < in.length && i < c.size(); i++) {
        in[i] = ((Number) c.get(i)).floatValue() / 255f;
      }
      float[] out = dstSpace.fromCIEXYZ(srcSpace.toCIEXYZ(in));
      JSONArray d = new JSONArray();
      for (float f : out) {
        d.add(Math.round(Math.max(0f, Math.min(1f, f)) * 255f));
      }
      res.add(d);
    }
    return ok(arr(res));
  }
}
