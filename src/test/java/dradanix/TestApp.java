package dradanix;

import anserver.ANserverStandIn;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The program as the tests use it: the web application served by Jetty as "mvn jetty:run" does
 * (servlets found by their annotations, pages compiled as JSPs), the ANserver stand-in with a
 * fresh copy of its data, and a browser session with its own cookies.
 */
public class TestApp {

  private static Server server = null;
  private static String base = null;

  private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

  /** A new stand-in with the data of data.json; the web application's logins go to it. */
  public static ANserverStandIn newStandIn() throws Exception {
    ANserverStandIn standIn = new ANserverStandIn();
    System.setProperty("anserver.port", "" + standIn.start(0, "stubs/anserver/data.json"));
    return standIn;
  }

  /** A browser session against the web application, which starts with the first session. */
  public TestApp() throws Exception {
    synchronized (TestApp.class) {
      if (server == null) {
        server = new Server(0);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        context.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
            new WebXmlConfiguration(), new MetaInfConfiguration(), new JettyWebXmlConfiguration() });
        context.getMetaData().setWebInfClassesDirs(Collections.singletonList(Resource.newResource("target/classes")));
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + server.getURI().getPort() + "/";
      }
    }
  }

  /** GET of a path of the application, with the header the page script sends; the reply text. */
  public String get(String path) throws Exception {
    return send(HttpRequest.newBuilder(URI.create(base + path)).header("X-Requested-With", "XMLHttpRequest").GET());
  }

  /** GET of a page as the browser loads it. */
  public String page(String path) throws Exception {
    return send(HttpRequest.newBuilder(URI.create(base + path)).GET());
  }

  /**
   * POST of a form: name, value, name, value ...; the reply text, or "redirect:" and the target
   * of an HTTP redirect.
   */
  public String post(String path, String... fields) throws Exception {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i + 1 < fields.length; i += 2) {
      if (body.length() > 0) body.append('&');
      body.append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
          .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
    }
    return send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
  }

  /** POST of a body of the given content type (a multipart form, a text), as the page script sends it. */
  public String postBody(String path, String contentType, HttpRequest.BodyPublisher body) throws Exception {
    return send(HttpRequest.newBuilder(URI.create(base + path)).header("X-Requested-With", "XMLHttpRequest")
                .header("Content-Type", contentType).POST(body));
  }

  /** Logs in with the page scripts on; the reply of the login. */
  public String login(String user, String password) throws Exception {
    return post("dradanix", "user", user, "password", password, "javascript", "on");
  }

  private String send(HttpRequest.Builder request) throws Exception {
    HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    if (response.statusCode() == 302) {
      String location = response.headers().firstValue("Location").orElse("");
      return "redirect:" + location.substring(location.lastIndexOf('/') + 1);
    }
    if (response.statusCode() != 200) {
      throw new IllegalStateException(response.statusCode() + " " + response.body());
    }
    return response.body();
  }

  static {
    Arrays.asList("org.eclipse.jetty", "org.apache.jasper").forEach(
        name -> java.util.logging.Logger.getLogger(name).setLevel(java.util.logging.Level.WARNING));
  }
}
