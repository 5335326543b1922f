/*
 * Extends a raw ArrayList with the metadata of a six-column slot table: message keys for column
 * headers and tooltips, column widths and one selected column. Columns are addressed by the index
 * constants 0 to 5. Any index outside that range yields "" for header and tooltip, null for width
 * through the switch fall-out being skipped earlier as "", false for the selection test, and is
 * ignored by setColumnSelected. Headers and tooltips are resolved through LanguageBundle in the
 * "FlatplanSlots" section.
 */
package tordano;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;

//==========================================
public class FlatplanSlots extends ArrayList {
//==========================================

  private static final String sectionN = "FlatplanSlots";

  /**
   * Every range check uses cCOLS, so it has to match the number of column constants below.
   */
  private static final int cCOLS=6;
  private static final int COLUMN_PAGENUM = 0;
  private static final int COLUMN_SHEET   = 1;
  private static final int COLUMN_CONTENT = 2;
  private static final int COLUMN_MASTER  = 3;
  private static final int COLUMN_PATH    = 4; // Flowplan path
  private static final int COLUMN_NAME    = 5; // just the filename
  /**
   * Only one column is selected at a time, the page number column until setColumnSelected changes
   * it.
   */
  private int selectedCol=COLUMN_PAGENUM;

  //---------------------------------------
  private void debug(String str) {
  //---------------------------------------
    ANlogger.debug("FlatplanSlots: "+str);
  }

  //---------------------------------------
  private static String getMsg(String lang, String msgID) {
  //---------------------------------------
     return LanguageBundle.getMsg(lang, "FlatplanSlots", msgID);
  }

  //---------------------------------------
  public int getColumns() {
  //---------------------------------------
    return cCOLS;
  }

  //---------------------------------------
  public String getColumnDispname(String lang, int col) {
  //---------------------------------------
    String str=null;
    if ((col<0) || (col>=cCOLS))
      return "";
    switch (col) {
      case COLUMN_PAGENUM:
           str="columnPagina";
           break;
      case COLUMN_SHEET:
           str="columnSheet";
           break;
      case COLUMN_CONTENT:
           str="columnContent";
           break;
      case COLUMN_MASTER:
           // The master column has no header key and so gets an empty header, although it does
           // have a tooltip.
           str=null;
           break;
      case COLUMN_PATH:
           str="columnDir";
           break;
      case COLUMN_NAME:
           str="columnName";
           break;
    }
    // The key chosen above is looked up in the caller's language.
    if (str!=null)
      return getMsg(lang,str);
    return "";
  }

  //---------------------------------------
  public String getColumnDesc(String lang, int col) {
  // tooltip
  //---------------------------------------
    String str=null;
    if ((col<0) || (col>=cCOLS))
      return "";
    switch (col) {
      case COLUMN_PAGENUM:
           str="columndescPagina";
           break;
      case COLUMN_SHEET:
           str="columndescSheet";
           break;
      case COLUMN_CONTENT:
           str="columndescContent";
           break;
      case COLUMN_MASTER:
           str="columndescMaster";
           break;
      case COLUMN_PATH:
           str="columndescDir";
           break;
      case COLUMN_NAME:
           str="columndescName";
           break;
    }
    if (str!=null)
      return getMsg(lang,str);
    return "";
  }

  //---------------------------------------
  public String getColumnWidth(int col) {
  //---------------------------------------
    String str=null;
    // An out-of-range column gives an empty width instead of null.
    if ((col<0) || (col>=cCOLS))
      return "";
    switch (col) {
      case COLUMN_PAGENUM:
           str="5%";
           break;
      case COLUMN_SHEET:
           str="5%";
           break;
      case COLUMN_CONTENT:
           str="10%";
           break;
      case COLUMN_MASTER:
           str="12px";
           break;
      case COLUMN_PATH:
           // The percentage widths add up to 100% (5+5+10+65+15), with the master column added at
           // a fixed 12px.
           str="65%";
           break;
      case COLUMN_NAME:
           str="15%";
           break;
    }
    return str;
  }

  //---------------------------------------
  public void setColumnSelected(int col) {
  //---------------------------------------
    if ((col<0) || (col>=cCOLS))
      return;
    // An out-of-range column leaves the previous selection unchanged.
    selectedCol=col;
  }

  //---------------------------------------
  public boolean getColumnIsSelected(int col) {
  //---------------------------------------
    if ((col<0) || (col>=cCOLS))
      return false;
    return (selectedCol==col);
  }


}
