package login;

import java.io.Serializable;

/**
 * A logged-in user and the display settings chosen by that user. The settings are changed
 * through the UserDatabase.
 */
public class User implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  /** Separator of the three parts of the topic display name mode. */
  private static final String MODE_SEPARATOR = ",";

  //=====================================================================
  // instance fields
  //=====================================================================

  String serverName = "";
  String name = "";
  /** Permission value (1: edit, others: view only). */
  int permissions = 0;
  boolean changePasswordPossible = false;

  /** Language name, "<default>" for the language bundle's default. */
  String language = "<default>";
  String lastICCProfile = "";

  int pageListSorting = 0;
  int fileListSorting = 0;
  /** 0: text list, 1: icon list. */
  int pageListType = 0;
  int listFormType = 0;
  int pageListNrOfLines = 4;
  int pageListNrOfColumns = 1;
  int iconPageListNrOfLines = 4;
  int iconPageListNrOfColumns = 5;
  boolean iconPagesAsDouble = false;
  boolean imgBalloonTips = true;
  boolean formsSeparated = true;
  int itemTileType = 2;
  boolean commonProcessing = true;
  boolean PDFinNewWindow = false;
  /** 1: upload with the uploader applet, others: HTML upload. */
  int topicUploadMode = 0;
  String uploaderStartPath = "";
  /** 1: layout for small screens. */
  int smallSize = 0;

  int topicSorting = 0;
  /** Three display modes of topic names, separated by MODE_SEPARATOR. */
  String topicDispNameMode = "1,0,0";

  int slotColumns = -1;
  int pagePoolColumns = -1;
  int treeWidth = 200;
  boolean treeCollapsed = false;
  int poollistHeight = 200;

  //=====================================================================
  // class methods
  //=====================================================================

  /**
   * @return first display mode of topic names in a mode string, 0 if there is none.
   */
  public static int getTopicDispNameMode1(String modestr) {
    return topicDispNameMode(modestr, 0);
  }

  /**
   * @return second display mode of topic names in a mode string, 0 if there is none.
   */
  public static int getTopicDispNameMode2(String modestr) {
    return topicDispNameMode(modestr, 1);
  }

  /**
   * @return third display mode of topic names in a mode string, 0 if there is none.
   */
  public static int getTopicDispNameMode3(String modestr) {
    return topicDispNameMode(modestr, 2);
  }

  /**
   * @return mode string of three display modes of topic names.
   */
  static String topicDispNameMode(int mode1, int mode2, int mode3) {
    return mode1 + MODE_SEPARATOR + mode2 + MODE_SEPARATOR + mode3;
  }

  private static int topicDispNameMode(String modestr, int index) {
    if (modestr == null) {
      return 0;
    }
    String[] parts = modestr.split(MODE_SEPARATOR);
    if (index >= parts.length) {
      return 0;
    }
    try {
      return Integer.parseInt(parts[index].trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  //=====================================================================
  // instance methods
  //=====================================================================

  User(String serverName, String name, int permissions, boolean changePasswordPossible) {
    this.serverName = serverName;
    this.name = name;
    this.permissions = permissions;
    this.changePasswordPossible = changePasswordPossible;
  }

  public String getName() {
    return name;
  }

  public int getPermissions() {
    return permissions;
  }

  public boolean getChangePasswordPossible() {
    return changePasswordPossible;
  }

  public String getLanguage() {
    return language;
  }

  public int getPageListSorting() {
    return pageListSorting;
  }

  public int getFileListSorting() {
    return fileListSorting;
  }

  public int getPageListType() {
    return pageListType;
  }

  public void setPageListType(int pageListType) {
    this.pageListType = pageListType;
  }

  public int getListFormType() {
    return listFormType;
  }

  public int getPageListNrOfLines() {
    return pageListNrOfLines;
  }

  public int getPageListNrOfColumns() {
    return pageListNrOfColumns;
  }

  public int getIconPageListNrOfLines() {
    return iconPageListNrOfLines;
  }

  public int getIconPageListNrOfColumns() {
    return iconPageListNrOfColumns;
  }

  public boolean getIconPagesAsDouble() {
    return iconPagesAsDouble;
  }

  public boolean getImgBalloonTips() {
    return imgBalloonTips;
  }

  public boolean getFormsSeparated() {
    return formsSeparated;
  }

  public int getItemTileType() {
    return itemTileType;
  }

  public boolean getCommonProcessing() {
    return commonProcessing;
  }

  public boolean getPDFinNewWindow() {
    return PDFinNewWindow;
  }

  public int getTopicUploadMode() {
    return topicUploadMode;
  }

  public String getUploaderStartPath() {
    return uploaderStartPath;
  }

  public int getSmallSize() {
    return smallSize;
  }

  public int getTopicSorting() {
    return topicSorting;
  }

  public String getTopicDispNameMode() {
    return topicDispNameMode;
  }

  public int getSlotColumns() {
    return slotColumns;
  }

  public int getPagePoolColumns() {
    return pagePoolColumns;
  }

  public int getTreeWidth() {
    return treeWidth;
  }

  public boolean getTreeCollapsed() {
    return treeCollapsed;
  }

  public int getPoollistHeight() {
    return poollistHeight;
  }

  @Override
  public String toString() {
    return name + "@" + serverName + " perm=" + permissions;
  }
}
