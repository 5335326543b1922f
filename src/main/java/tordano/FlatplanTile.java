/*
 * Pairs a left and a right flatplan slot into one tile, as for facing pages, and renders them side
 * by side with their pagina labels below. Either slot may be null; with both null the tile is
 * invalid and renders a "missing tile" text only. The id is derived from the slot ids when the
 * tile is built and is cached, so newId must be called after a slot's index changes for getId and
 * getDIVId to follow.
 */
package tordano;

import base.ANlogger;

//=========================================
public class FlatplanTile {
//=========================================

  private static final String sectionN = "FlatplanTile";

  /**
   * Cached copy of the id computed by genId; it does not follow later changes to the slots' ids by
   * itself.
   */
  private String id=null;
  private FlatplanObject left=null;
  private FlatplanObject right=null;

  private static void debug(String str) {
    ANlogger.debug("FlatplanTile: "+str);
  }

  //---------------------------------------
  private static String escapeHtml(String str) {
  //---------------------------------------
    if (str==null)
      return null;
    // Same escaping as in FlatplanObject: the five HTML-special characters become entities, null
    // returns null.
    StringBuilder sb=new StringBuilder(str.length());
    for (int i=0; i<str.length(); i++) {
      char c=str.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  //---------------------------------------
  public FlatplanTile(FlatplanObject left, FlatplanObject right) {
  //---------------------------------------
    this.left=left;
    this.right=right;
    // Computed last, after both slots are stored.
    this.id=genId(left,right);
  }

  //---------------------------------------
  private String genId(FlatplanObject left, FlatplanObject right) {
  //---------------------------------------
    String lid="";
    String rid="";
    if (left!=null)
      lid+=left.getId();
    if (right!=null)
      rid+=right.getId();
    // With ids "slot3" and "slot4" the tile id is "slot3+slot4"; with only a left slot it is
    // "slot3"; with neither it is "".
    if ((lid.length()>0) && (rid.length()>0))
      return lid+"+"+rid;
    if (lid.length()>0)
      return lid;
    if (rid.length()>0)
      return rid;
    return "";
  }

  //---------------------------------------
  public String getId() {
  //---------------------------------------
    return id;
  }

  //---------------------------------------
  public String getDIVId() {
  //---------------------------------------
    return id;
  }

  //---------------------------------------
  public void newId() {
  //---------------------------------------
    this.id=genId(this.left,this.right);
  }

  //---------------------------------------
  public FlatplanObject getLeft() {
  //---------------------------------------
    return left;
  }

  //---------------------------------------
  public FlatplanObject getRight() {
  //---------------------------------------
    return right;
  }

  //---------------------------------------
  public String getBubbleHelp() {
  //---------------------------------------
    return "tile "+getId();
  }


  //---------------------------------------
  public boolean valid() {
  //---------------------------------------
    return (left!=null) || (right!=null);
  }

  //---------------------------------------
  private String emitNotThereImage() {
  //---------------------------------------
    return "missing tile";
  }

  //-------------------------------------------
  public String getHtml(String lang) {
  //-------------------------------------------
    String s="";
    String classStr="";
    String imagename="";

    s+="<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";

    // A tile is drawn with its two columns as long as at least one slot exists.
    if (valid()) {
      s+="  <tr>\n";
      s+="    <td class=\"slot-left\" align=\"right\" valign=\"top\">\n";
      if (left!=null) {
        s+=left.toHtml(lang);
      } else {
        // A missing side is filled with a 60px transparent image so the other slot keeps its
        // column position.
        classStr=" class=\"slot-emptyimg\"";
        s+="<img"+classStr+" src=\"transparent-1x1.png\"";
        s+=" width=\"60px\"";
        s+="/>\n";
      }
      s+="    </td>\n";
      s+="    <td class=\"slot-right\" align=\"left\" valign=\"top\">\n";
      if (right!=null) {
        s+=right.toHtml(lang);
      } else {
        classStr=" class=\"slot-emptyimg\"";
        s+="<img"+classStr+" src=\"transparent-1x1.png\"";
        s+=" width=\"60px\"";
        s+="/>\n";
      }
      s+="    </td>\n";
      s+="  </tr>\n";

      // Second row with the pagina labels, aligned toward the outer edges: left label left, right
      // label right.
      s+="  <tr>\n";
      s+="    <td class=\"slot-pagina-left\" align=\"left\">\n";
      if (left!=null)        s+="<font color=\"gray\"><b>"+escapeHtml(left.getPagina())+"</b></font>";
      s+="    </td>\n";
      s+="    <td class=\"slot-pagina-right\" align=\"right\">\n";
      if (right!=null)       s+="<font color=\"gray\"><b>"+escapeHtml(right.getPagina())+"</b></font>";
      s+="    </td>\n";
      s+="  </tr>\n";

    } else {
      // Shown only when both slots are null.
      s+="  <tr>\n";
      s+="    <td align=\"center\">\n";
      s+=emitNotThereImage();
      s+="    </td>\n";
      s+="  </tr>\n";
    }
    s+="</tbody></table>\n";

    return s;
  }

}
