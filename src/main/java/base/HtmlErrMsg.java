package base;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends a small HTML page with an error message and a link back to the page the user came
 * from, e.g. when an upload could not be read.
 */
public class HtmlErrMsg {

  //=====================================================================================
  // class fields
  //=====================================================================================

  private static final String sectionN = "HtmlErrMsg";

  //=====================================================================================
  // constructors
  //=====================================================================================

  /**
   * Writes the error page as the response.
   *
   * @param request  the request that failed
   * @param lang     language of the page
   * @param msg      the error message (plain text)
   * @param backPage page the "back" link leads to, relative to the servlet (e.g. "upload.jsp")
   * @param response where the page goes
   */
  public HtmlErrMsg(HttpServletRequest request, String lang, String msg, String backPage,
                    HttpServletResponse response) {
    String title = LanguageBundle.getMsgHtml(lang, sectionN, "title");
    String back = LanguageBundle.getMsgHtml(lang, sectionN, "back");
    ANlogger.debug(sectionN + ": " + request.getRequestURI() + ": " + msg);
    try {
      response.setContentType("text/html; charset=UTF-8");
      PrintWriter out = response.getWriter();
      out.println("<!DOCTYPE html>");
      out.println("<html>");
      out.println("<head><meta charset=\"UTF-8\"><title>" + title + "</title></head>");
      out.println("<body>");
      out.println("<h3>" + title + "</h3>");
      out.println("<p><font color=\"#ff0000\">" + ANencoding.escapeHtmlEntity(msg).replace("\n", "<br>") + "</font></p>");
      if (backPage != null && backPage.length() > 0) {
        out.println("<p><a href=\"" + ANencoding.escapeHtml(backPage) + "\">" + back + "</a></p>");
      }
      out.println("</body>");
      out.println("</html>");
      out.flush();
    } catch (IOException e) {
      ANlogger.error(sectionN + ": could not send the error page: " + e);
    } catch (IllegalStateException e) {
      ANlogger.error(sectionN + ": response already used: " + e);
    }
  }
}
