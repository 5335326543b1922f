package login;

import java.io.Serializable;

/**
 * The user of a session and the settings the user chooses while logged in.
 */
public class UserDatabase implements Serializable {

  //=====================================================================
  // class fields
  //=====================================================================

  private static final long serialVersionUID = 1L;

  //=====================================================================
  // instance fields
  //=====================================================================

  private User user = null;

  //=====================================================================
  // instance methods
  //=====================================================================

  /**
   * Makes a user with default settings the user of this session.
   *
   * @param serverName             name of the (master) ANserver
   * @param name                   user name
   * @param permissions            permission value (1: edit, others: view only)
   * @param changePasswordPossible the user may change the password
   */
  public void registerUser(String serverName, String name, int permissions,
                           boolean changePasswordPossible) {
    user = new User(serverName, name, permissions, changePasswordPossible);
  }

  /**
   * @return the user, null before registerUser.
   */
  public User getUser() {
    return user;
  }

  public void setLanguage(String language) {
    user.language = language;
  }

  public void setLastICCProfile(String profile) {
    user.lastICCProfile = profile;
  }

  public void setPageSort(int sort) {
    user.pageListSorting = sort;
  }

  public void setFileSort(int sort) {
    user.fileListSorting = sort;
  }

  /**
   * @param type 0: text list, 1: icon list
   */
  public void setListType(int type) {
    user.pageListType = type;
  }

  public void setListFormType(int type) {
    user.listFormType = type;
  }

  public void setPageListDispLen(int lines) {
    user.pageListNrOfLines = lines;
  }

  public void setPageListDispCols(int cols) {
    user.pageListNrOfColumns = cols;
  }

  public void setIconPageListDispLen(int lines) {
    user.iconPageListNrOfLines = lines;
  }

  public void setIconPageListDispCols(int cols) {
    user.iconPageListNrOfColumns = cols;
  }

  public void setIconPagesAsDouble(boolean on) {
    user.iconPagesAsDouble = on;
  }

  public void setImgBalloonTips(boolean on) {
    user.imgBalloonTips = on;
  }

  public void setFormsSeparated(boolean on) {
    user.formsSeparated = on;
  }

  public void setItemTileType(int type) {
    user.itemTileType = type;
  }

  public void setCommonProcessing(boolean on) {
    user.commonProcessing = on;
  }

  public void setPDFinNewWindow(boolean on) {
    user.PDFinNewWindow = on;
  }

  public void setTopicUploadMode(int mode) {
    user.topicUploadMode = mode;
  }

  public void setUploaderStartPath(String path) {
    user.uploaderStartPath = path;
  }

  public void setSmallSize(int smallSize) {
    user.smallSize = smallSize;
  }

  public void setTopicSorting(int sort) {
    user.topicSorting = sort;
  }

  public void setTopicDispNameMode(String modestr) {
    user.topicDispNameMode = modestr;
  }

  public void setTopicDispNameMode(int mode1, int mode2, int mode3) {
    user.topicDispNameMode = User.topicDispNameMode(mode1, mode2, mode3);
  }

  public void setSlotColumns(int columns) {
    user.slotColumns = columns;
  }

  public void setPagePoolColumns(int columns) {
    user.pagePoolColumns = columns;
  }

  public void setTreeWidth(int width) {
    user.treeWidth = width;
  }

  public void setTreeCollapsed(boolean collapsed) {
    user.treeCollapsed = collapsed;
  }

  public void setPoollistHeight(int height) {
    user.poollistHeight = height;
  }
}
