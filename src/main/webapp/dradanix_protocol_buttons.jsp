<%@ page contentType="text/html; charset=UTF-8" %>
<input type="submit" name="rereadHisto" value="&#x21bb;"/>
<input type="submit" name="hist-scrolllist-start" value="|&lt;"/>
<input type="submit" name="hist-scrolllist-one-backward" value="&lt;"/>
<input type="submit" name="hist-scrolllist-one-forward" value="&gt;"/>
<input type="submit" name="hist-scrolllist-end" value="&gt;|"/>
