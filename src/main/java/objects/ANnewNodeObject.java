/*
 * Collects the settings for creating or changing a directory node: names, a page range with page
 * count, a page-numbering scheme, FTP destinations, user groups and a position. Most settings pair
 * a value with an enable flag, and the scheme, FTP and user-group settings also keep a range of
 * allowed choices. The shorter setter overloads keep the current flag, and the ones taking a flag
 * replace it. A null range argument leaves the stored range untouched. The preset constructor
 * derives every flag from whether its value is present, while the other constructor leaves all
 * flags false.
 */
package objects;

import base.DirAcces;
import base.PageRange;

import java.util.Vector;

/**
 * An object of type ANnewNodeObject contains the data of a node (directory)
 * that is to be created or to be changed.
 */
public class ANnewNodeObject {

  private static final String sectionN = "ANnewNodeObject";

  /**
   * Package-visible mode flags; sheetmode starts false in both constructors and is changed here
   * only by setSheetMode.
   */
  boolean createmode = true;
  boolean sheetmode = false;

  private String parentnode = null;
  private boolean dispnameenable = false;
  private String dirname = null;
  private String dispname = null;
  private boolean pgrangeenable = false;
  private PageRange pgrange = null;
  private int pages = -1;
  private boolean pgnumschemeenable = false;
  private String pgnumscheme = null;
  private Vector pgnumschemerange = null;
  private boolean ftpdestinationenable = false;
  private Vector ftpdestination = null;
  private Vector ftpdestinationrange = null;
  private boolean usergroupenable = false;
  private Vector usergroup = null;
  private Vector usergrouprange = null;
  private int position = -1;

  /**
   * Constructor for creation mode or change mode with empty preset values. In change mode values can
   * be preset via the setXyz() methods.
   *
   * @param createmode Mode for creation (true) or change (false).
   * @param parentnode Path of parent.
   */
  public ANnewNodeObject(
    boolean createmode,
    String parentnode)
  {
    this.createmode = createmode;
    this.sheetmode = false;
    this.parentnode = parentnode;
    this.dirname = null;
    // dirname was just set to null, so dispname starts null as well.
    this.dispname = dirname;
    this.pgrange = null;
    this.pages = -1;
    this.pgnumscheme = null;
    this.pgnumschemerange = null;
    this.ftpdestination = null;
    this.ftpdestinationrange = null;
    this.usergroup = null;
    this.usergrouprange = null;
    this.position = -1;
  }

 /**
  * Constructor in creation mode with preset values.
  */
  public ANnewNodeObject(
    String dirname,
    PageRange pgrange,
    String pgnumscheme,
    Vector ftp,
    Vector usergroup)
  {
    this.createmode = true;
    this.sheetmode = false;
    this.parentnode = "";
    this.dirname = dirname;
    this.dispname = this.dirname;
    // Each enable flag mirrors presence: a non-empty string for the name and scheme, and non-null
    // for the range and the two lists.
    this.dispnameenable = (dispname != null && dispname.length() > 0);
    this.pgrange = pgrange;
    this.pgrangeenable = (this.pgrange != null);
    if (pgrange != null) {
      // The page count is derived from the range only here; later setPgRange calls leave pages
      // unchanged.
      this.pages = this.pgrange.pageNums();
    } else {
      this.pages = -1;
    }
    this.pgnumscheme = pgnumscheme;
    this.pgnumschemeenable = (this.pgnumscheme != null && this.pgnumscheme.length() > 0);
    this.ftpdestination = ftp;
    this.ftpdestinationenable = (this.ftpdestination != null);
    this.usergroup = usergroup;
    this.usergroupenable = (this.usergroup != null);
    this.position = -1;
  }

  public void setCreateMode() {
    this.createmode = true;
  }

  public void setChangeMode() {
    this.createmode = false;
  }

  public boolean createMode() {
    return createmode;
  }

  public boolean changeMode() {
    return !(createmode);
  }

  public void setSheetMode(boolean on) {
    this.sheetmode = on;
  }

  public boolean sheetMode() {
    return sheetmode;
  }

  public void setParentNode(String parentnode) {
    this.parentnode = parentnode;
  }

  public String getParentNode() {
    return parentnode;
  }

  public void setDirname(String dirname) {
    this.dirname = dirname;
  }

  public String getDirname() {
    return dirname;
  }
  
  public void setDispname(boolean dispnameenable, String dispname) {
    // Setting the display name also overwrites dirname, so the two stay equal until setDirname is
    // called.
    this.dispname = dispname;
    this.dirname = dispname;
    this.dispnameenable = dispnameenable;
  }

  public void setDispname(String dispname) {
    setDispname(dispnameenable, dispname);
  }

  public boolean getDispnameEnabled() {
    return dispnameenable;
  }
  
  public String getDispname() {
    return dispname;
  }

  public void setPgRange(boolean enable, PageRange pgrange) {
    this.pgrangeenable = enable;
    this.pgrange = pgrange;
  }

  public void setPgRange(PageRange pgrange) {
    setPgRange(pgrangeenable, pgrange);
  }
  
  public void setPgRange(boolean enable, String pgrangestr) {
    // A non-empty string is parsed into a new PageRange; a null or empty string clears the range
    // but still stores the flag.
    if (pgrangestr != null && pgrangestr.length() > 0) {
      setPgRange(enable, new PageRange(pgrangestr));
    } else {
      this.pgrange = null;
      this.pgrangeenable = enable;
    }
  }

  public void setPgRange(String pgrangestr) {
    setPgRange(pgrangeenable, pgrangestr);
  }

  public boolean getPgRangeEnabled() {
    return pgrangeenable;
  }
  
  public PageRange getPgRange() {
    return pgrange;
  }

  public void setPages(int pages) {
    this.pages = pages;
  }
  
  public int getPages() {
    return pages;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public void setPgNumScheme(boolean enable, String value, Vector range) {
    this.pgnumschemeenable = enable;
    this.pgnumscheme = value;
    // A null range keeps the previously stored choices, so passing only a value never drops them.
    if (range != null) this.pgnumschemerange = range;
  }
  
   public void setPgNumScheme(String value, Vector range) {
    setPgNumScheme(this.pgnumschemeenable, value, range);
  }
 
 public void setPgNumScheme(String value) {
    setPgNumScheme(this.pgnumschemeenable, value, null);
  }

  public boolean getPgNumSchemeEnabled() {
    return pgnumschemeenable;
  }
  
  public String getPgNumSchemeFN() {
    return pgnumscheme;
  }
  /**
   * getPgNumSchemeFN returns the stored value as given, while this method passes it through
   * DirAcces.excludePath and then DirAcces.stripAnySuffix to get the short form that
   * findPgNumSchemeFN and searchPgNumSchemeFN also use.
   */
  public String getPgNumScheme() {
    return DirAcces.stripAnySuffix(DirAcces.excludePath(pgnumscheme));
  }
  
  public Vector getPgNumSchemeRange() {
    return pgnumschemerange;
  }
  
  /**
   * Returns the short form of the range entry at index, or null when there is no range or the
   * index is outside 0..size-1; range entries must be Strings.
   */
  public String findPgNumSchemeFN(int index) {
    if (pgnumschemerange == null) {
      return null;
    } else {
      if (index >= 0 && index < pgnumschemerange.size()) {
        String name = (String)(pgnumschemerange.get(index));
        return DirAcces.stripAnySuffix(DirAcces.excludePath(name));
      } else {
        return null;
      }
    }
  }
  
  /**
   * Reverses findPgNumSchemeFN: it returns the first range entry, as stored, whose short form
   * equals value, or null if none does or there is no range.
   */
  public String searchPgNumSchemeFN(String value) {
    if (pgnumschemerange == null) {
      return null;
    } else {
      for (int i = 0; i < pgnumschemerange.size(); i++) {
        String nameFN = (String)(pgnumschemerange.get(i));
        String name = DirAcces.stripAnySuffix(DirAcces.excludePath(nameFN));
        if (name.equals(value)) {
          return nameFN;
        }
      }
      return null;
    }
  }
  
  public void setFTPdestination(boolean enable, Vector values, Vector range) {
    this.ftpdestinationenable = enable;
    this.ftpdestination = values;
    if (range != null) this.ftpdestinationrange = range;
  }
  
   public void setFTPdestination(Vector values, Vector range) {
    setFTPdestination(this.ftpdestinationenable, values, range);
  }
 
 public void setFTPdestination(Vector values) {
    setFTPdestination(this.ftpdestinationenable, values, null);
  }

  public void addFTPdestination(String value) {
    // The list is created on first use, so adding works even when no list was set before.
    if (this.ftpdestination == null) this.ftpdestination = new Vector();
    this.ftpdestination.add(value);
  }

  public boolean getFTPdestinationEnabled() {
    return ftpdestinationenable;
  }
  
  public Vector getFTPdestination() {
    return ftpdestination;
  }
  
  public Vector getFTPdestinationRange() {
    return ftpdestinationrange;
  }
  
  public void setUsergroup(boolean enable, Vector value, Vector range) {
    this.usergroupenable = enable;
    this.usergroup = value;
    if (range != null) this.usergrouprange = range;
  }
  
   public void setUsergroup(Vector value, Vector range) {
    setUsergroup(this.usergroupenable, value, range);
  }
 
 public void setUsergroup(Vector value) {
    setUsergroup(this.usergroupenable, value, null);
  }

  public void addUsergroup(String value) {
    if (this.usergroup == null) this.usergroup = new Vector();
    this.usergroup.add(value);
  }

  /**
   * Returns a boxed Boolean, unlike the other flag getters.
   */
  public Boolean getUsergroupEnabled() {
    return usergroupenable;
  }
  
  public Vector getUsergroup() {
    return usergroup;
  }
  
  public Vector getUsergroupRange() {
    return usergrouprange;
  }
  
  private static String toStr(Vector v) {
    if (v == null) {
      return "null";
    } else {
      String s = "[";
      if (v.size() > 0) {
        for (int i = 0; i < v.size(); i++) {
          // s starts as "[", of length 1, so a separator is written before every element except
          // the first; for example, a and b give "[a, b]". An empty first element leaves the
          // length at 1, so no separator follows it.
          if (s.length() > 1) s += ", ";
          s += (String)v.get(i);
        }
      }
      s += "]";
      return s;
    }
  }

  @Override
  public String toString() {
    // The parent node, dirname, pages and position are not part of this text.
    return dispname + ":"
      + " createmode=" + createmode
      + " sheetmode=" + sheetmode
      + " pgrange=" + pgrange + "(enable=" + pgrangeenable + ")"
      + ", pgnumscheme=" + pgnumscheme + " (enable=" + pgnumschemeenable + ")"
      + " pgnumschemerange=" + toStr(pgnumschemerange)
      + ", ftpdestination=" + toStr(ftpdestination) + " (enable=" + ftpdestinationenable + ")"
      + " ftpdestinationrange=" + toStr(ftpdestinationrange)
      + ", usergroup=" + toStr(usergroup) + " (enable=" + usergroupenable + ")"
      + " usergrouprange=" + toStr(usergrouprange)
      ;
  }

}
