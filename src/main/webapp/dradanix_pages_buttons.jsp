<%@ page contentType="text/html; charset=UTF-8" %>
<input type="submit" name="menu-selected-check" value="&#x21bb;"/>
