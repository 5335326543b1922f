package dradanix;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * The actions a servlet understands, and the lookup of the action a request carries.
 * <p>
 * A name is registered either exactly ("reread") or as a pattern with a trailing '*'
 * ("sortby_*"); a pattern matches every name that starts with the text before the '*', and
 * the rest of the name becomes the action's value ("sortby_pgnumup" gives "pgnumup").
 * <p>
 * A request carries its action in one of two ways:
 * <ul>
 * <li>as the name of a request parameter (a submit button named after the action, or
 *     <code>menu?sortby_pgnumup</code>); the parameter's value, if not empty, is the action's
 *     extra data, e.g. <code>menu?createnode=&lt;nodeid&gt;:&lt;label&gt;</code>. An image
 *     button's ".x"/".y" ending is ignored. This is {@link #findAction}.</li>
 * <li>as the value of the parameter <code>action</code> (the hidden field of a dialog form).
 *     This is {@link #getAction}.</li>
 * </ul>
 * An exact name always wins over a pattern; of several patterns the one with the longest text
 * before the '*' wins.
 */
public class ANformActions {

  //=====================================================================================
  // class fields
  //=====================================================================================

  /** Name of the request parameter read by getAction. */
  private static final String ACTION_PARAMETER = "action";

  //=====================================================================================
  // instance fields
  //=====================================================================================

  /** Registered names, in order of registration. */
  private ArrayList<String> names = new ArrayList<String>();
  /** Registered ids, parallel to names. */
  private ArrayList<Integer> ids = new ArrayList<Integer>();

  //=====================================================================================
  // instance methods
  //=====================================================================================

  /**
   * Registers an action.
   *
   * @param name the exact name, or a prefix followed by '*'
   * @param id the id that the found action reports
   */
  public void register(String name, int id) {
    names.add(name);
    ids.add(Integer.valueOf(id));
  }

  /**
   * Finds the action among the names of the request's parameters.
   *
   * @param request the request
   * @param withPatterns true: '*' patterns may match too; false: only exact names
   * @return the action (its addinfo is the parameter's value, null if empty), or null
   */
  public ANformAction findAction(HttpServletRequest request, boolean withPatterns) {
    if (request == null) {
      return null;
    }
    ArrayList<String> params = new ArrayList<String>();
    Enumeration<String> en = request.getParameterNames();
    while (en != null && en.hasMoreElements()) {
      params.add(en.nextElement());
    }

    // exact names first, over all parameters
    for (String param : params) {
      int inx = findExact(stripImageSuffix(param));
      if (inx >= 0) {
        return new ANformAction(ids.get(inx).intValue(), names.get(inx), "",
                                nonEmpty(request.getParameter(param)));
      }
    }
    if (!withPatterns) {
      return null;
    }
    // then the longest matching pattern
    String bestParam = null;
    int bestInx = -1;
    for (String param : params) {
      int inx = findPattern(stripImageSuffix(param));
      if (inx >= 0 && (bestInx < 0 || prefixOf(names.get(inx)).length() > prefixOf(names.get(bestInx)).length())) {
        bestInx = inx;
        bestParam = param;
      }
    }
    if (bestInx < 0) {
      return null;
    }
    String name = stripImageSuffix(bestParam);
    return new ANformAction(ids.get(bestInx).intValue(), names.get(bestInx),
                            name.substring(prefixOf(names.get(bestInx)).length()),
                            nonEmpty(request.getParameter(bestParam)));
  }

  /**
   * Reads the action from the value of the request parameter "action".
   *
   * @param request the request
   * @param withPatterns true: '*' patterns may match too; false: only exact names
   * @return the action (without addinfo), or null
   */
  public ANformAction getAction(HttpServletRequest request, boolean withPatterns) {
    if (request == null) {
      return null;
    }
    String name = request.getParameter(ACTION_PARAMETER);
    if (name == null || name.length() == 0) {
      return null;
    }
    int inx = findExact(name);
    if (inx >= 0) {
      return new ANformAction(ids.get(inx).intValue(), names.get(inx), "");
    }
    if (!withPatterns) {
      return null;
    }
    inx = findPattern(name);
    if (inx < 0) {
      return null;
    }
    return new ANformAction(ids.get(inx).intValue(), names.get(inx),
                            name.substring(prefixOf(names.get(inx)).length()));
  }

  /** Index of the exact registration of name, or -1. */
  private int findExact(String name) {
    for (int i = 0; i < names.size(); i++) {
      if (!isPattern(names.get(i)) && names.get(i).equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /** Index of the pattern with the longest prefix that name starts with, or -1. */
  private int findPattern(String name) {
    int best = -1;
    for (int i = 0; i < names.size(); i++) {
      String reg = names.get(i);
      if (isPattern(reg) && name.startsWith(prefixOf(reg))
          && (best < 0 || prefixOf(reg).length() > prefixOf(names.get(best)).length())) {
        best = i;
      }
    }
    return best;
  }

  private static boolean isPattern(String reg) {
    return reg.endsWith("*");
  }

  private static String prefixOf(String reg) {
    return reg.substring(0, reg.length() - 1);
  }

  /** An image button sends "name.x" and "name.y"; both stand for "name". */
  private static String stripImageSuffix(String param) {
    if (param.endsWith(".x") || param.endsWith(".y")) {
      return param.substring(0, param.length() - 2);
    }
    return param;
  }

  private static String nonEmpty(String s) {
    if (s == null || s.length() == 0) {
      return null;
    }
    return s;
  }

} // class ANformActions
