package pageflip;

import java.util.ArrayList;
import java.util.List;

/**
 * The page flip of an order: its pages as a book to leaf through, made of the hi-res overview
 * images that the ANserver copied into the topic's page pool (as double pages).
 */
public class PageFlip {

  //=====================================================================
  // instance fields
  //=====================================================================

  private String imageUrlDir = null;
  private List<String> images = new ArrayList<String>();

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * @param imageUrlDir URL of the folder holding the images, relative to the web application
   *                    (the page pool, "pools/&lt;poolID&gt;")
   * @param images      file names of the images in page order
   */
  public PageFlip(String imageUrlDir, List<String> images) {
    this.imageUrlDir = imageUrlDir;
    if (images != null) this.images.addAll(images);
  }

  /**
   * The page flip as HTML: one spread after the other, each with its number.
   *
   * @param base folder of the page flip's own files in the web application ("files"); this
   *             plain form needs none of them
   * @return HTML
   */
  public String getHtmlSnippet(String base) {
    StringBuffer buf = new StringBuffer();
    buf.append("<div class=\"pageflip\">\n");
    for (int i = 0; i < images.size(); i++) {
      String src = imageUrlDir + "/" + images.get(i);
      buf.append("<div class=\"pageflip-spread\" id=\"pageflip-" + (i + 1) + "\">");
      buf.append("<img src=\"" + src.replace("\"", "&quot;") + "\" alt=\"" + (i + 1) + "\"/>");
      buf.append("<div class=\"pageflip-num\">" + (i + 1) + " / " + images.size() + "</div>");
      buf.append("</div>\n");
    }
    buf.append("</div>\n");
    return buf.toString();
  }

} // class PageFlip
