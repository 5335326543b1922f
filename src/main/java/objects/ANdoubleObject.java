package objects;

import base.ANencoding;
import base.DirAcces;

import java.io.Serializable;

/**
 * A double page: the left and the right page of a spread, shown and handled as one element.
 * Either half may be missing (a first or last page stands alone). Selection, status and
 * modification act on both halves; the double page's status is the common status of its
 * halves.
 */
public class ANdoubleObject implements Serializable {

  //=====================================================================
  // instance fields
  //=====================================================================

  private int count = -1;
  private ANitemObject left = null;
  private ANitemObject right = null;
  private int modified = 0;
  private String pdfName = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Creates a double page.
   *
   * @param count position of the double page in the double list
   * @param left left page, null if none
   * @param right right page, null if none
   */
  public ANdoubleObject(int count, ANitemObject left, ANitemObject right) {
    this.count = count;
    this.left = left;
    this.right = right;
  }

  public ANitemObject leftItem() {
    return left;
  }

  public ANitemObject rightItem() {
    return right;
  }

  /** Position of the double page in the double list. */
  public int getCount() {
    return count;
  }

  /**
   * Id of the double page: the id of its left page, of the right page when there is no left
   * one. Each page lies in one double page only, so the id is unique in the double list.
   */
  public String getId() {
    if (left != null) return left.getId();
    if (right != null) return right.getId();
    return null;
  }

  /** Id of the double page's element in the page (its status cell is "statcol_" + this id). */
  public String getDIVId() {
    return "double_" + count;
  }

  //----- Pages ---------------------------------------------------------------

  /** No half holds a file. */
  public boolean emptyPages() {
    return !valid(left) && !valid(right);
  }

  /** At least one half exists and every half that exists is a valid page. */
  public boolean areValidPages() {
    if (left == null && right == null) return false;
    return (left == null || left.isValidPage()) && (right == null || right.isValidPage());
  }

  /** Both halves that hold a file have a processed file. */
  public boolean hasCacheFile() {
    if (emptyPages()) return false;
    return (!valid(left) || left.hasCacheFile()) && (!valid(right) || right.hasCacheFile());
  }

  /** A half holding a file cannot be displayed. */
  public boolean badStatus() {
    return (valid(left) && left.badStatus()) || (valid(right) && right.badStatus());
  }

  /** Tells why a half cannot be displayed; "" if both can. */
  public String badStatusBubbleHelp(String lang) {
    if (valid(left) && left.badStatus()) return left.badStatusBubbleHelp(lang);
    if (valid(right) && right.badStatus()) return right.badStatusBubbleHelp(lang);
    return "";
  }

  /** Name of the double page's copy in the page pool. */
  public void setPdfName(String pdfName) {
    this.pdfName = pdfName;
  }

  public String getPdfName() {
    return pdfName;
  }

  /** Address of the pool copy for the browser (relative to the application), encoded for HTML. */
  public String getDisplayJSPName() {
    if (pdfName == null) return "";
    ANitemObject half = (left != null) ? left : right;
    String topicdir = (half != null) ? half.getTopicdir() : null;
    return ANencoding.encodeURIforHTML(DirAcces.includePath(topicdir, pdfName));
  }

  //----- Status --------------------------------------------------------------

  /**
   * Common status of the halves: the status of the only half, or of both when they agree;
   * -1 when they differ or there is no half.
   */
  public int getStatusValue() {
    if (left != null && right != null) {
      int l = left.getStatusValue();
      return (l == right.getStatusValue()) ? l : -1;
    }
    if (left != null) return left.getStatusValue();
    if (right != null) return right.getStatusValue();
    return -1;
  }

  /** Sets the status on every half that allows it. */
  public void setStatusValue(int value) {
    if (left != null && left.statusAllowed(value)) left.setStatusValue(value);
    if (right != null && right.statusAllowed(value)) right.setStatusValue(value);
  }

  /** Every valid half allows the status, and there is one. */
  public boolean statusAllowed(int value) {
    boolean any = false;
    if (valid(left)) {
      if (!left.statusAllowed(value)) return false;
      any = true;
    }
    if (valid(right)) {
      if (!right.statusAllowed(value)) return false;
      any = true;
    }
    return any;
  }

  /** Color of the common status, "" when the halves differ. */
  public String statusColor() {
    if (getStatusValue() < 0) return "";
    ANitemObject half = (left != null) ? left : right;
    return half.statusColor();
  }

  /** One of the halves has a negative status. */
  public boolean hasNegativeStatus() {
    return (left != null && left.hasNegativeStatus()) || (right != null && right.hasNegativeStatus());
  }

  public void setMailingNeeded(boolean on) {
    if (left != null) left.setMailingNeeded(on);
    if (right != null) right.setMailingNeeded(on);
  }

  public void setCommitNeeded(boolean on) {
    if (left != null) left.setCommitNeeded(on);
    if (right != null) right.setCommitNeeded(on);
  }

  /** A half still has a status change to send. */
  public boolean getCommitNeeded() {
    return (left != null && left.getCommitNeeded()) || (right != null && right.getCommitNeeded());
  }

  //----- State in the browser ------------------------------------------------

  /** Selects the halves that can be selected. */
  public void setSelected() {
    if (left != null && left.selectable()) left.setSelected();
    if (right != null && right.selectable()) right.setSelected();
  }

  public void setUnselected() {
    if (left != null) left.setUnselected();
    if (right != null) right.setUnselected();
  }

  /** A half is selected. */
  public boolean getSelected() {
    return (left != null && left.getSelected()) || (right != null && right.getSelected());
  }

  /** Marks the double page and its halves as modified (see ANitemObject.setModified). */
  public void setModified(int modified) {
    this.modified = modified;
    if (left != null) left.setModified(modified);
    if (right != null) right.setModified(modified);
  }

  /** The double page or one of its halves was modified. */
  public boolean modified() {
    return modified != 0 || (left != null && left.modified()) || (right != null && right.modified());
  }

  /** A half is shown under the display filter. */
  public boolean passedFilter() {
    return (left != null && left.passedFilter()) || (right != null && right.passedFilter());
  }

  //----- Helpers -------------------------------------------------------------

  private static boolean valid(ANitemObject obj) {
    return obj != null && obj.isValidPage();
  }

  @Override
  public String toString() {
    return "[" + count + ": left=" + ((left != null) ? left.getId() : "-")
      + ", right=" + ((right != null) ? right.getId() : "-") + ", status=" + getStatusValue() + "]";
  }

}
