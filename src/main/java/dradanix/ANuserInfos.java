package dradanix;

import java.io.Serializable;

/**
 * What the ANserver tells about a user: permissions, e-mail, company, logo and which topics
 * and flatplan functions the user may use.
 */
public class ANuserInfos implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Bits of the allowed topics. */
  public static final int TOPICS_ORDER      = 1;
  public static final int TOPICS_WORKFLOW   = 2;
  public static final int TOPICS_TREEFOLDER = 4;

  /** Bits of the flatplan permissions. */
  public static final int FLATPLAN_VIEW   = 1;
  public static final int FLATPLAN_EDIT   = 2;
  public static final int FLATPLAN_CREATE = 4;

  /** Bits of the browser edit permissions (nodes of preprint trees). */
  public static final int NODES_EDIT  = 1;
  public static final int NODES_ADMIN = 2;

  //=====================================================================
  // instance fields
  //=====================================================================

  private String userID = null;
  /** Permission value (1: edit, others: view only). */
  private int permissions = -1;
  private String email = "";
  private String company = "";
  private String logo = "";
  private int allowedTopics = TOPICS_ORDER;
  private int flatplanPermissions = 0;
  private int browserEditPermissions = 0;
  private boolean deadlineModification = false;
  private boolean readAnno = true;
  private boolean deleteAnno = true;
  private String annoPermissions = null;
  private int colorMeasure = -1;
  private int userType = -1;
  private int urlAccess = -1;

  //=====================================================================
  // instance methods
  //=====================================================================

  public ANuserInfos(String userID) {
    this.userID = userID;
  }

  public void setPermissions(int permissions) {
    this.permissions = permissions;
  }

  /**
   * @return true if the user may only view (permission value other than 1).
   */
  public boolean isViewOnlyUser() {
    return permissions != 1;
  }

  public void setEMail(String email) {
    this.email = email;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  /**
   * @param logo logo of the user's group, relative to the application root ("" for none)
   */
  public void setLogo(String logo) {
    this.logo = logo;
  }

  public String getLogo() {
    return logo;
  }

  /**
   * @param allowedTopics bits TOPICS_ORDER, TOPICS_WORKFLOW, TOPICS_TREEFOLDER
   */
  public void setAllowedTopics(int allowedTopics) {
    this.allowedTopics = allowedTopics;
  }

  public boolean allowViewOrder() {
    return (allowedTopics & TOPICS_ORDER) != 0;
  }

  public boolean allowViewWorkflow() {
    return (allowedTopics & TOPICS_WORKFLOW) != 0;
  }

  public boolean allowViewTreeFolder() {
    return (allowedTopics & TOPICS_TREEFOLDER) != 0;
  }

  /**
   * @param flatplanPermissions bits FLATPLAN_VIEW, FLATPLAN_EDIT, FLATPLAN_CREATE
   */
  public void setFlatplanPermissions(int flatplanPermissions) {
    this.flatplanPermissions = flatplanPermissions;
  }

  public boolean canViewFlatplan() {
    return (flatplanPermissions & FLATPLAN_VIEW) != 0;
  }

  public boolean canEditFlatplan() {
    return (flatplanPermissions & FLATPLAN_EDIT) != 0;
  }

  public boolean canCreateFlatplan() {
    return (flatplanPermissions & FLATPLAN_CREATE) != 0;
  }

  /**
   * @param browserEditPermissions bits NODES_EDIT, NODES_ADMIN
   */
  public void setBrowserEditPermissions(int browserEditPermissions) {
    this.browserEditPermissions = browserEditPermissions;
  }

  public boolean canEditPreprintNodes() {
    return (browserEditPermissions & NODES_EDIT) != 0;
  }

  public boolean canAdminPreprintNodes() {
    return (browserEditPermissions & NODES_ADMIN) != 0;
  }

  public void setDeadlineModification(boolean deadlineModification) {
    this.deadlineModification = deadlineModification;
  }

  /**
   * @return true if the user may change deadlines.
   */
  public boolean getDeadlineModification() {
    return deadlineModification;
  }

  /**
   * @param read        the user may read annotations
   * @param delete      the user may delete annotations
   * @param permissions further annotation permissions as sent by the ANserver
   */
  public void setAnno(boolean read, boolean delete, String permissions) {
    readAnno = read;
    deleteAnno = delete;
    annoPermissions = permissions;
  }

  public void setColorMeasure(int colorMeasure) {
    this.colorMeasure = colorMeasure;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  public int getUserType() {
    return userType;
  }

  public void setUrlAccess(int urlAccess) {
    this.urlAccess = urlAccess;
  }

  @Override
  public String toString() {
    return userID + ": perm=" + permissions + " email=" + email + " company=" + company
      + " logo=" + logo + " topics=" + allowedTopics + " flatplan=" + flatplanPermissions
      + " nodes=" + browserEditPermissions + " deadline=" + deadlineModification
      + " anno=" + readAnno + "/" + deleteAnno + "/" + annoPermissions
      + " colorMeasure=" + colorMeasure + " usertype=" + userType + " urlAccess=" + urlAccess;
  }
}
