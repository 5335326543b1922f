package solbevio;

import client_server.SReqObj;

import java.io.Serializable;

/**
 * What the server reported about the last colour-proof image of a topic: the profiles and
 * paper it was rendered with, its time stamp, the file suffixes of its high- and low-resolution
 * files and, for a double page, where the left and right page lie in the spread.
 * Every ANtopicObject holds one.
 */
public class SolbevioImageObject implements Serializable {

  //=====================================================================================
  // instance fields
  //=====================================================================================

  private String printProfileName = "";
  private String displayProfileName = "";
  private String renderingIntent = "";
  private int timestamp = 0;
  private String paperName = "";
  private String rgbValue = "";
  private String correctionProfileUsed = "";
  private String printProfileName2 = "";
  private String paperName2 = "";
  private String suffixHighres = ".jpg";
  private String suffixLowres = ".jpg";
  /** Offset {x, y} from a double page to its left page, or null. */
  private int[] doubleToLeftOffset = null;
  /** Offset {x, y} from a double page to its right page, or null. */
  private int[] doubleToRightOffset = null;

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Takes the values of a reply to a profiled-item copy:
   * [image, annotations, printProfile, displayProfile, renderingIntent, timestamp, paper, rgb,
   * correctionProfile, printProfile2, paper2, suffixHighres, suffixLowres, [lx,ly], [rx,ry]].
   * Values the reply lacks keep their defaults; without a time stamp the current time (in
   * seconds) is used, so that the browser does not show an older image from its cache.
   */
  void setFromReply(SReqObj reply) {
    int len = reply.getArrayLen();
    printProfileName = stringAt(reply, len, 2, "");
    displayProfileName = stringAt(reply, len, 3, "");
    renderingIntent = stringAt(reply, len, 4, "");
    timestamp = (len > 5) ? reply.getIntElement(5) : (int) (System.currentTimeMillis() / 1000);
    paperName = stringAt(reply, len, 6, "");
    rgbValue = stringAt(reply, len, 7, "");
    correctionProfileUsed = stringAt(reply, len, 8, "");
    printProfileName2 = stringAt(reply, len, 9, "");
    paperName2 = stringAt(reply, len, 10, "");
    suffixHighres = stringAt(reply, len, 11, ".jpg");
    suffixLowres = stringAt(reply, len, 12, ".jpg");
    doubleToLeftOffset = offsetAt(reply, len, 13);
    doubleToRightOffset = offsetAt(reply, len, 14);
  }

  private static String stringAt(SReqObj reply, int len, int inx, String dflt) {
    if (len <= inx) {
      return dflt;
    }
    String s = reply.getStringElement(inx);
    return (s == null) ? dflt : s;
  }

  private static int[] offsetAt(SReqObj reply, int len, int inx) {
    if (len <= inx) {
      return null;
    }
    SReqObj arr = reply.getElement(inx);
    if (arr == null || arr.getArrayLen() < 2) {
      return null;
    }
    return new int[] {arr.getIntElement(0), arr.getIntElement(1)};
  }

  public String getImagePrintProfileName() {
    return printProfileName;
  }

  public String getImageDisplayProfileName() {
    return displayProfileName;
  }

  public String getImageRenderingIntent() {
    return renderingIntent;
  }

  public int getImageTimestamp() {
    return timestamp;
  }

  public String getImagePaperName() {
    return paperName;
  }

  public String getImageRGBValue() {
    return rgbValue;
  }

  public String getCorrectionProfileUsed() {
    return correctionProfileUsed;
  }

  public String getImagePrintProfileName2() {
    return printProfileName2;
  }

  public String getImagePaperName2() {
    return paperName2;
  }

  public String getSuffixHighres() {
    return suffixHighres;
  }

  public String getSuffixLowres() {
    return suffixLowres;
  }

  /** Offset {x, y} from a double page to its left page, or null when unknown. */
  public int[] getImageDoubleToLeftOffset() {
    return doubleToLeftOffset;
  }

  /** Offset {x, y} from a double page to its right page, or null when unknown. */
  public int[] getImageDoubleToRightOffset() {
    return doubleToRightOffset;
  }

  public String toString() {
    return "[print=" + printProfileName + ", display=" + displayProfileName + ", intent=" + renderingIntent
           + ", timestamp=" + timestamp + ", paper=" + paperName + "]";
  }

} // class SolbevioImageObject
