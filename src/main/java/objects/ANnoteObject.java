/*
 * Holds one note with its author and a numeric date, and formats it for display.
 */
package objects;

import base.ANbase;

public class ANnoteObject {
  private static final String sectionN = "ANnoteObject";

  private long date = -1L;
  private String user = null;
  private String note = null;

  public ANnoteObject(
    long date,
    String user,
    String note)
  {
    this.date = date;
    this.user = user;
    this.note = note;
  }
  
  public long getDate()
  {
    return date;
  }

  public String getDateAsString(String lang)
  {
    // Integer division by 1000 passes whole units to ANbase.getDateAndTime; for example, 1999
    // becomes 1.
    return ANbase.getDateAndTime(lang, date / 1000L);
  }

  public String getUser()
  {
    return user;
  }

  public String getNote()
  {
    return note;
  }

  public boolean equal(ANnoteObject newobj)
  {
    // The user and note of this object must be non-null.
    return date == newobj.getDate() && user.equals(newobj.getUser()) && note.equals(newobj.getNote());
  }

  @Override
  public String toString()
  {
    return(user + ", " + getDateAsString("German") + ": " + note);
  }
}
