/*
 * Tests the lookup of ANformActions against requests made as dynamic proxies that answer only the
 * three parameter methods. A lookup that called any other request method would throw, so these
 * tests also show that it reads nothing but parameters. Every test builds a fresh table with
 * actions(), made of exact names and of patterns ending in '*'. For a pattern, the part of the
 * parameter name that the '*' matches becomes the action's value.
 */
package dradanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * Action lookup: exact names, '*' patterns and their values, extra data, the "action"
 * parameter.
 */
class ANformActionsTest {

  /** A request that only knows its parameters, given as name, value, name, value ... */
  private static HttpServletRequest request(String... nameValues) {
    // The LinkedHashMap keeps the given order for getParameterNames. A name given twice keeps its
    // last value.
    Map<String, String> params = new LinkedHashMap<String, String>();
    // The arguments must come in pairs, because an odd count reads past the end of the array.
    for (int i = 0; i < nameValues.length; i += 2) {
      params.put(nameValues[i], nameValues[i + 1]);
    }
    return (HttpServletRequest) Proxy.newProxyInstance(
        ANformActionsTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getParameterNames":
              return Collections.enumeration(params.keySet());
            case "getParameter":
              return params.get((String) args[0]);
            case "getParameterValues":
              // Each name has exactly one value here, so the array has one element, and an unknown
              // name gives null.
              return params.containsKey(args[0]) ? new String[] {params.get(args[0])} : null;
            default:
              throw new UnsupportedOperationException(method.getName());
          }
        });
  }

  private static ANformActions actions() {
    ANformActions a = new ANformActions();
    a.register("reread", 5);
    a.register("sortby_*", 77);
    a.register("sendstate", 82);
    // This pattern also matches "sendstate", which is registered as an exact name as well.
    a.register("send*", 84);
    // Both patterns begin with "setstate" but differ after it, so "setstate4all_id9" matches only
    // the second one.
    a.register("setstate_id*", 75);
    a.register("setstate4all_id*", 79);
    a.register("createnode", 98);
    a.register("enter-key", 52);
    return a;
  }

  @Test
  void exactNamesAndPatternsGiveIdAndValue() {
    ANformActions a = actions();

    ANformAction act = a.findAction(request("reread", ""), true);
    assertEquals(5, act.id());
    assertEquals("reread", act.name());
    assertEquals("", act.value());

    // The action's name is the registered pattern, and its value is the rest of the parameter name
    // after "sortby_".
    act = a.findAction(request("sortby_pgnumup", ""), true);
    assertEquals(77, act.id());
    assertEquals("sortby_*", act.name());
    assertEquals("pgnumup", act.value());

    assertEquals("7", a.findAction(request("setstate_id7", ""), true).value());
    assertEquals(79, a.findAction(request("setstate4all_id9", ""), true).id());
    assertEquals("9", a.findAction(request("setstate4all_id9", ""), true).value());

    // No parameter name matches, so the result is null, and the "pagenum" parameter does not
    // change that.
    assertNull(a.findAction(request("unknown", "", "pagenum", "3"), true));
  }

  @Test
  void exactNameWinsOverPatternAndPatternsNeedTheFlag() {
    ANformActions a = actions();

    // The exact registration, 82, is expected to win over the "send*" pattern, 84.
    assertEquals(82, a.findAction(request("sendstate", ""), true).id());
    ANformAction act = a.findAction(request("senddradanix_help.jsp", ""), true);
    assertEquals(84, act.id());
    assertEquals("dradanix_help.jsp", act.value());

    // With the flag false, patterns are not tried, so a pattern-only name gives null while an
    // exact name is still found.
    assertNull(a.findAction(request("sortby_nameaz", ""), false));
    assertEquals(5, a.findAction(request("reread", ""), false).id());
  }

  @Test
  void parameterValueIsAddinfoAndImageButtonsCount() {
    ANformActions a = actions();

    // The parameter's value comes back as the extra data. An empty value gives null rather than an
    // empty string.
    assertEquals("n7:Issue 7", a.findAction(request("createnode", "n7:Issue 7"), true).addinfo());
    assertNull(a.findAction(request("createnode", ""), true).addinfo());

    // An image button sends name.x and name.y, and the lookup is expected to drop the suffix and
    // find "reread".
    assertEquals(5, a.findAction(request("reread.x", "4", "reread.y", "9"), true).id());
  }

  @Test
  void getActionReadsTheActionParameter() {
    ANformActions a = actions();

    // getAction takes the action name from the value of the "action" parameter and ignores the
    // other parameters. A parameter merely named like the action is not enough, and the flag for
    // patterns works as in findAction.
    assertEquals(52, a.getAction(request("action", "enter-key", "pagenum", "12"), false).id());
    assertNull(a.getAction(request("enter-key", ""), false));
    assertNull(a.getAction(request("action", "sortby_status"), false));
    assertEquals("status", a.getAction(request("action", "sortby_status"), true).value());
  }

}
