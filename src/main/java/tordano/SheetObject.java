/*
 * Holds one sheet's index, display name and binding mode, set by the constructor; name and mode
 * can be changed afterwards, and the mode is not checked against the three mode constants.
 */
package tordano;

//=========================================
public class SheetObject {
//=========================================

   public static final int PERFECTBINDING_MODE  = 0;
   /**
    * Binding modes a sheet can carry in its mode field.
    */
   public static final int SADDLESTITCH_MODE    = 1;
   public static final int ONEUPPLACEMENT_MODE  = 2;

   /**
    * The -1 and "" defaults are always replaced, as the only constructor assigns all three fields.
    */
   private int index=-1;
   private String displayname="";
   private int mode=-1;

   //---------------------------------------
   public SheetObject(int index, String displayname, int mode) {
   //---------------------------------------
     this.index=index;
     this.displayname=displayname;
     this.mode=mode;
   }

   //---------------------------------------
   public int getIndex() {
   //---------------------------------------
     return index;
   }

   //---------------------------------------
   public String getDisplayName() {
   //---------------------------------------
     return displayname;
   }

   //---------------------------------------
   public int getMode() {
   //---------------------------------------
     return this.mode;
   }

   //---------------------------------------
   public void setDiplayName(String displayname) {
   //---------------------------------------
     this.displayname=displayname;
   }

   //---------------------------------------
   public void setMode(int mode) {
   //---------------------------------------
     this.mode=mode;
   }

}
