package base;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for file names, paths and files. Paths use "/" as separator.
 */
public class DirAcces {

  //=====================================================================================
  // class methods: names and paths
  //=====================================================================================

  /**
   * Joins a directory and a name with one "/" between them: includePath("temp", "logo.gif")
   * gives "temp/logo.gif". An empty or null directory gives the name alone.
   */
  public static String includePath(String dir, String name) {
    if (name == null) name = "";
    if (dir == null || dir.length() == 0) return name;
    if (name.length() == 0) return dir;
    boolean dirSlash = dir.endsWith("/");
    boolean nameSlash = name.startsWith("/");
    if (dirSlash && nameSlash) return dir + name.substring(1);
    if (dirSlash || nameSlash) return dir + name;
    return dir + "/" + name;
  }

  /** The last element of a path: excludePath("a/b/c.pdf") gives "c.pdf". Null stays null. */
  public static String excludePath(String path) {
    if (path == null) return null;
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /**
   * The path without its last element: excludeName("a/b/c") gives "a/b"; a path without "/"
   * gives "". Null stays null.
   */
  public static String excludeName(String path) {
    if (path == null) return null;
    int slash = path.lastIndexOf('/');
    if (slash < 0) return "";
    return path.substring(0, slash);
  }

  /**
   * The suffix of the last path element with its dot: suffixOf("a/logo.HTML") gives ".HTML";
   * "" if there is none.
   */
  public static String suffixOf(String name) {
    if (name == null) return "";
    int dot = suffixPos(name);
    return (dot < 0) ? "" : name.substring(dot);
  }

  /**
   * The name without the suffix of its last path element: stripAnySuffix("a/logo.gif") gives
   * "a/logo". Null stays null.
   */
  public static String stripAnySuffix(String name) {
    if (name == null) return null;
    int dot = suffixPos(name);
    return (dot < 0) ? name : name.substring(0, dot);
  }

  /** Position of the dot that starts the suffix of the last path element, -1 if none. */
  private static int suffixPos(String name) {
    int dot = name.lastIndexOf('.');
    if (dot < 0 || dot < name.lastIndexOf('/')) return -1;
    return dot;
  }

  //=====================================================================================
  // class methods: files
  //=====================================================================================

  /** Tells whether path names an existing file (not a directory). */
  public static boolean fileExists(String path) {
    return path != null && path.length() > 0 && new File(path).isFile();
  }

  /** Tells whether path names an existing directory. */
  public static boolean dirExists(String path) {
    return path != null && path.length() > 0 && new File(path).isDirectory();
  }

  /** Tells whether file1 was modified later than file2 (false if either is missing). */
  public static boolean isNewer(String file1, String file2) {
    if (!fileExists(file1) || !fileExists(file2)) return false;
    return new File(file1).lastModified() > new File(file2).lastModified();
  }

  /** Tells whether the two files differ in size (false if either is missing). */
  public static boolean sizesDiffer(String file1, String file2) {
    if (!fileExists(file1) || !fileExists(file2)) return false;
    return new File(file1).length() != new File(file2).length();
  }

  /**
   * Sets the access rights of a file, given in octal as for chmod (e.g. "664").
   *
   * @return false if the rights could not be set
   */
  public static boolean chMod(String path, String mode) {
    if (path == null || mode == null) return false;
    try {
      int bits = Integer.parseInt(mode.trim(), 8);
      PosixFilePermission[] all = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE,
        PosixFilePermission.OWNER_READ
      };
      Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
      for (int i = 0; i < all.length; i++) {
        if ((bits & (1 << i)) != 0) perms.add(all[i]);
      }
      Files.setPosixFilePermissions(new File(path).toPath(), perms);
      return true;
    } catch (NumberFormatException | IOException | UnsupportedOperationException e) {
      ANlogger.warn("DirAcces: chMod " + mode + " " + path + " failed: " + e);
      return false;
    }
  }
}
