/*
 * Holds a flatplan as an ordered list of tiles, each carrying up to two page slot objects (the
 * left and right side of a spread), where every slot's index is its page number minus one. Both
 * constructors store a page range and build the tiles from it through generateSlots. Callers then
 * look up slots by index or by printed pagina, assign or clear items, map pages to sheet index,
 * side and passed-down state via the sheet list, and render the tiles as an HTML table. Most list
 * and assignment changes call mod(), which sets the shared modified flag until resetModified
 * clears it. An attached item list lets checkAssignments rebind assigned slots to that list's
 * items.
 */
package tordano;

import dradanix.ANpageContent;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;
import base.PageRange;

import java.util.ArrayList;

import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

/**
 * Flatplan as a list of page slot tiles.
 */
public class Flatplan
{
    // -----------------------------------------------------------------------
    private static final String sectionN = "Flatplan";
    // general markup types
    public static final int ADVERTISEMENT  = 0;
    public static final int EDITORIAL      = 1;
    // -----------------------------------------------------------------------
    private String        parenttopicname   = "";
    /**
     * Flatplan topic name, read and written by get/setFlatplanTopicname and compared exactly by
     * hasTopicname.
     */
    private String        id                = "";
    private String        displayname       = "";
    /**
     * Defaults to -1 and is replaced by the constructors; checkAssignments passes sheetnum<0 to
     * getFlatplanItemsId when it builds the lookup id.
     */
    private int           sheetnum          = -1;
    /**
     * Source range for generateSlots; setPagerange replaces it without rebuilding the tiles.
     */
    private PageRange     pagerange         = null;
    /**
     * Raw list that holds SheetObject entries; setSheet is the only method here that adds to it,
     * and searchSheet scans it linearly by sheet index.
     */
    private ArrayList     sheets            = new ArrayList();
    /**
     * Ordered FlatplanTile list; this list order is the display order in getHtml and the position
     * that getIndex reports.
     */
    private FlatplanSlots slots             = new FlatplanSlots();
    /**
     * Only non-null lists are stored (see setItemlist); while it is null, checkAssignments does
     * nothing.
     */
    private ANitemList    itemlist          = null;
    /**
     * getHtml closes a table row after this many emitted tiles, and setSlotCols accepts only
     * positive values.
     */
    private int           slotDispCols      = 5; // no of columns, displayed in column table
    private int           itemDispCols      = 7; // no of columns, displayed in selections
    /**
     * Set by mod(); the name, range and sheet setters leave it untouched.
     */
    private boolean       modified          = false;
    // -----------------------------------------------------------------------
    /**
     * Constructor
     */
    public Flatplan( String parenttopicname, String flatplanid, String displayname, int sheet, String pagerange )
    {
        // The fields are set before generateSlots runs, because that method reads this.pagerange.
        this.parenttopicname = parenttopicname;
        this.id              = flatplanid;
        this.displayname     = displayname;
        this.sheetnum        = sheet;
        this.pagerange       = new PageRange( pagerange );
        generateSlots();
    }

    /**
     * Constructor
     */
    public Flatplan( String parenttopicname, String flatplanid, String displayname, int sheet, int pages )
    {
        this.parenttopicname = parenttopicname;
        this.id              = flatplanid;
        this.displayname     = displayname;
        this.sheetnum        = sheet;
        // Builds a range that starts at page 1, for example pages 8 gives "1-8", which
        // generateSlots then splits into tile pairs.
        this.pagerange       = new PageRange( "1-"+pages );
        generateSlots();
    }

    private static void debug( String msg )
    {
        // Prefixes each message with the section name so log lines can be traced back to this
        // class.
        ANlogger.debug( sectionN+": " + msg );
    }

    private static String getMsg( String lang, String msgID )
    {
        // Looks messages up in the bundle section named by sectionN for the given language.
        return LanguageBundle.getMsg( lang, sectionN, msgID );
    }

    /**
     * Invalidate object data (modified flag)
     */
    private void mod()
    {
        this.modified = true;
    }

    /**
     * @return true when slots defined
     */
    private boolean slotsDefined()
    {
        return this.slots!=null;
    }

    // ---- List methods -----------------------------------------------------

    /**
     * @return slot list
     */
    public FlatplanSlots getSlots()
    {
        return this.slots;
    }

    public void add( FlatplanTile tile )
    {
        // Appends without any duplicate check and marks the flatplan modified.
        this.slots.add( tile );
        mod();
    }

    public void add( int index, FlatplanTile tile )
    {
        this.slots.add( index, tile );
        mod();
    }

    public int size()
    {
        // Returns 0 when there is no slot list, so the loops over size() elsewhere simply do not
        // run.
        if ( this.slots == null ) return 0;
        return this.slots.size();
    }

    public Object get( int i )
    {
        if ( this.slots == null ) return null;
        // Returns the raw list element; callers cast it to FlatplanTile.
        return this.slots.get( i );
    }

    public void insertbefore( FlatplanTile beforethis, FlatplanTile insertthis )
    {
        // When beforethis is not found (-1) or is already first (0), the new tile goes to position
        // 0.
        int inx = getIndex( beforethis );
        if ( inx > 0 ) add( inx, insertthis );
        else           add( 0, insertthis );
    }

    public void insertbehind( FlatplanTile behindthis, FlatplanTile insertthis )
    {
        // When behindthis is not found, the tile is appended at the end of the list.
        int inx = getIndex( behindthis );
        if ( inx > -1 ) add( inx+1, insertthis );
        else            add( size(), insertthis );
    }

    /**
     * Inserts a tile behind the nearest tile that holds a smaller index, and does nothing if a
     * tile for pagina already exists. Example: tiles hold indexes 0-3 and 6, and pagina is 5;
     * searchTile(5) finds nothing, p=4 finds nothing, p=3 finds the tile at list position 1, so
     * the new tile goes in at position 2.
     */
    public void sortedInsert( FlatplanTile insertthis, int pagina )
    {
        FlatplanTile tile;
        int inx = -1;
        // if already in table -> break
        if ( searchTile( pagina ) != null ) return;
        // search smaller page number. Start from (page num-1) down to 0.
        int p = pagina -1;
        // The loop runs at least once and stops at the first hit or after p 0 has been checked; if
        // nothing is found, the tile is inserted at the front.
        do
        {
            tile = searchTile( p );
            if ( tile != null ) inx = getIndex( tile );
            p--;
        }
        while ( (inx<=-1) && (p>=0) );
        if ( inx > -1 ) add( inx+1, insertthis );
        else            add( 0, insertthis );
    }

    /**
     * The range covers position through position+pages-1, for example position 9 and pages 4 give
     * "9-12".
     */
    public void insertRange( int position, int pages )
    {
        // position: top position of insert
        // pages   : number of pages to be inserted
        PageRange pagerange2bInserted = new PageRange( "" + (position) + "-" + (position + pages - 1) );
        // The range replaces pagerange and new tiles are generated only on this branch, where
        // slotsDefined() is false; otherwise the method returns without changes.
        if ( slotsDefined() == false )
        {
            this.pagerange = pagerange2bInserted;
            generateSlots();
            mod();
            return;
        }
    }

    /**
     * Create a second tile holding the pages of the given tile and clear
     * the assignments of these pages.
     */
    private FlatplanTile split( FlatplanTile currtile, int pagina )
    {
        // The new tile shares the same FlatplanObject instances as currtile, so clearing the
        // assignments below clears them for both tiles. Both sides of currtile must be present,
        // because delAssignment is called on each.
        FlatplanTile newtile = null;
        // create a second tile with the same page objects
        newtile = new FlatplanTile( currtile.getLeft(), currtile.getRight() );
        // delete assignments of both sides
        currtile.getLeft().delAssignment();
        currtile.getRight().delAssignment();
        return newtile;
    }

    /**
     * Shift indexes of Flatplan objects in all list cells after the given tile
     * and assign new id's
     */
    private void shift( FlatplanTile currtile, int num )
    {
        FlatplanObject left  = null;
        FlatplanObject right = null;
        // get index of current tile
        int inx = getIndex( currtile );
        // If the tile is not in the list, no index changes.
        if ( inx < 0 ) return;
        // Only tiles after currtile are touched. With num 2, a slot with index 7 becomes 9, and
        // each of these tiles gets a new id through newId().
        for ( int i = inx+1; i < size(); i++ )
        {
            FlatplanTile tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                if ( left  != null ) left.setIndex(  left.getIndex()  + num );
                if ( right != null ) right.setIndex( right.getIndex() + num );
                tile.newId();
            }
        }
    }

    /**
     * Create a new tile holding a single page object for the given page number.
     */
    private FlatplanTile newTile( int pagina )
    {
        FlatplanObject left  = null;
        FlatplanObject right = null;
        // An odd page goes to the right side and an even page to the left, each stored as index
        // pagina-1. Page 5 gives a right slot with index 4, and page 6 gives a left slot with
        // index 5.
        if ( ANbase.odd( pagina ) )
             right = new FlatplanObject( pagina-1 );
        else left  = new FlatplanObject( pagina-1 );
        return new FlatplanTile( left, right );
    }

    private void assign( FlatplanTile tile, int index )
    {
        FlatplanObject obj = null;
        // Uses the same parity rule with the page number index+1: index 4 means page 5, which is
        // odd, so the right side is used. The tile must have an object on that side.
        if ( ANbase.odd( index+1 ) ) obj = tile.getRight();
        else                  obj = tile.getLeft();
        obj.setIndex( index );
    }

    private PageRange getPagerangeFromSlots()
    {
        String pagerange = null;
        return new PageRange( pagerange );
    }

    /**
     * Generate slots according to given page range.
     */
    public void generateSlots()
    {
        int[]           tile;
        FlatplanTile    obj;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        // generate Flatplan slot objects for the page range
        tile = this.pagerange.firstPair();
        // Each pair from the range gives the left and right page numbers; a value of 0 or less
        // leaves that side null, so a pair such as (0,1) makes a tile with only a right slot of
        // index 0.
        while ( tile != null )
        {
            // doublespread tile
            if ( tile[0]<=0 ) left = null;
            else              left = new FlatplanObject( tile[0]-1 );
            if ( tile[1]<=0 ) right = null;
            else              right = new FlatplanObject( tile[1]-1 );
            obj = new FlatplanTile( left, right );
            // Tiles are appended to the existing list, which is not cleared first.
            add( obj );
            tile = this.pagerange.nextPair();
        }
        // Marks modified even when the range yields no pairs.
        mod();
    }

    public void setParentTopicname( String parenttopicname )
    {
        this.parenttopicname = parenttopicname;
    }

    public String getParentTopicname()
    {
        return this.parenttopicname;
    }

    public void setFlatplanTopicname( String id )
    {
        this.id = id;
    }

    public String getFlatplanTopicname()
    {
        return this.id;
    }

    public boolean hasTopicname( String id )
    {
        return this.id.equals( id );
    }

    public void setDisplayName( String displayname )
    {
        this.displayname = displayname;
    }

    public String getDisplayName()
    {
        return this.displayname;
    }

    public void setSheetnum( int sheet )
    {
        this.sheetnum = sheet;
    }

    public int getSheetnum()
    {
        return this.sheetnum;
    }

    public void setPagerange( String pagerange )
    {
        // Only replaces the range; the existing tiles stay as they are and the modified flag is
        // not set.
        this.pagerange = new PageRange( pagerange );
    }

    public PageRange getPagerange()
    {
        return this.pagerange;
    }

    public String getPagerangeString()
    {
        return ""+this.pagerange;
    }

    public int getPages()
    {
        // Counts pages in the range, which can differ from plannedPages when tiles were added or
        // inserted afterwards.
        return this.pagerange.pageNums();
    }

    public int getLastPagina()
    {
        return this.pagerange.lastPage();
    }

    public int getFirstPagina()
    {
        return this.pagerange.firstPage();
    }

    public void setItemlist( ANitemList itemlist )
    {
        // A null list is ignored, so any previously attached list stays in effect.
        if ( itemlist == null ) return;
        this.itemlist = itemlist;
        // refresh assignments from the new item list
        checkAssignments();
        // Marks modified after the rebinding even when checkAssignments found nothing to change.
        mod();
    }

    public ANitemList getItemlist()
    {
        return this.itemlist;
    }

    public void resetModified()
    {
        this.modified = false;
    }

    public boolean modified()
    {
        return this.modified;
    }

    public void setItemlistCols( int cols )
    {
        // Non-positive values are ignored, so the display column count stays at least 1.
        if ( cols > 0 ) this.itemDispCols = cols;
    }

    public int getItemlistCols()
    {
        return this.itemDispCols;
    }

    public void setSlotCols( int cols )
    {
        if ( cols > 0 ) this.slotDispCols = cols;
    }

    /**
     * Counts existing slot objects, not assignments. A tile with only a right side counts as 1,
     * and a full spread counts as 2.
     */
    public int plannedPages()
    {
        if ( slotsDefined() == false ) return 0;
        FlatplanObject  po1;
        FlatplanObject  po2;
        FlatplanTile    tile;
        int count = 0;

        for ( int i = 0; i< size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                po1 = tile.getLeft();
                po2 = tile.getRight();
                if ( po1 != null ) { count++;};
                if ( po2 != null ) { count++;};
            }
        }
        return count;
    }

    /**
     * A slot counts only when it has an assignment object and a non-empty topic name; slots set up
     * through initAssignment keep a null assignment and so are not counted.
     */
    public int usedPages()
    {
        if ( slotsDefined() == false ) return 0;
        FlatplanObject  po1;
        FlatplanObject  po2;
        FlatplanTile    tile;
        int count = 0;
        for ( int i = 0; i< size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                po1 = tile.getLeft();
                po2 = tile.getRight();
                if ( (po1 != null) && (po1.getAssignment() != null) && (po1.getTopicname().length()>0) )
                   { count++;};
                if ( (po2 != null) && (po2.getAssignment() != null) && (po2.getTopicname().length()>0) )
                   { count++;};
            }
        }
        return count;
    }

    /**
     * @return index of tile / -1 for not found
     */
    private int getIndex( FlatplanTile searchfor )
    {
        // Compares by reference (==), so an equal but separate tile instance is reported as -1.
        if ( slotsDefined() == false ) return -1;
        FlatplanTile tile;
        for ( int i = 0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                if ( tile == searchfor ) return i;
            }
        }
        return -1;
    }

    /**
     * Matches the zero-based slot index on either side and returns the first tile in list order
     * that contains it.
     */
    public FlatplanTile searchTile( int index )
    {
        if ( slotsDefined() == false ) return null;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        FlatplanTile    tile;
        // search index on both positions of a tile
        for ( int i = 0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // (page) object or doublepage objects with this index?
                if (    ((left  != null) && (left.getIndex() == index))
                     || ((right != null) && (right.getIndex() == index))
                   )
                {
                    return tile;
                }
            }
        } // for all list elements
        return null;
    }

    /**
     * Matches the printed pagina string instead of the index, so pagenr 5 matches only a pagina of
     * exactly "5".
     */
    public FlatplanTile searchTileForPage( int pagenr )
    {
        if ( slotsDefined() == false ) return null;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        FlatplanTile    tile;
        // search page number on both positions of a tile
        for ( int i = 0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // (page) object or doublepage objects with this page number?
                if (    ((left  != null) && ((""+pagenr).equals( left.getPagina()  )))
                     || ((right != null) && ((""+pagenr).equals( right.getPagina() )))
                   )
                {
                    return tile;
                }
            }
        } // for all list elements
        return null;
    }

    /**
     * Finds the tile first, then returns the side whose index matches, checking left before right.
     */
    public FlatplanObject search( int index )
    {
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        FlatplanTile    tile  = searchTile( index );
        if ( tile != null )
        {
            left  = tile.getLeft();
            if ( (left != null) && (left.getIndex() == index) ) return left;
            right = tile.getRight();
            if ( (right != null) && (right.getIndex() == index) ) return right;
        }
        return null;
    }

    /**
     * Same two-step lookup as search, but keyed on the pagina string through searchTileForPage.
     */
    public FlatplanObject searchPage( int pagenr )
    {
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        FlatplanTile    tile  = searchTileForPage( pagenr );
        if ( tile != null )
        {
            left  = tile.getLeft();
            if ( (left != null) && ((""+pagenr).equals( left.getPagina() )) ) return left;
            right = tile.getRight();
            if ( (right != null) && ((""+pagenr).equals( right.getPagina() )) ) return right;
        }
        return null;
    }

    /**
     * @return number of sheet objects defined, not the number of pages!
     */
    public int numberOfSheets()
    {
        // Counts SheetObject entries added by setSheet, not the sheets implied by the page slots.
        if ( this.sheets == null) return 0;
        return this.sheets.size();
    }

    public PageRange getPageRangeForSheet( int sheetindex )
    {
        PageRange        range = new PageRange( "" );
        if ( size()>0 )
        {
            FlatplanObject  left  = null;
            FlatplanObject  right = null;
            FlatplanTile    tile;
            for ( int num=0; num < size(); num++ )
            {
                tile = (FlatplanTile)get( num );
                if ( tile != null )
                {
                    left  = tile.getLeft();
                    right = tile.getRight();
                    // Collects the 1-based page numbers (index+1) of slots on the given sheet, in
                    // tile order with left before right; the result is empty when no slot matches.
                    if ( (left  != null) && (left.getSheetIndex() == sheetindex) ) range.addRange( ""+(left.getIndex()+1) );
                    if ( (right != null) && (right.getSheetIndex() == sheetindex) ) range.addRange( ""+(right.getIndex()+1) );
                }
            }
        }
        return range;
    }

    /**
     * Turns a comma list of 1-based page numbers or ranges into printed paginas. Example: for
     * "1-4, 7", the part "1-4" looks up indexes 0 and 3 and writes "paginaA-paginaB", then "7"
     * adds ",pagina" of index 6. An empty pagina is written as "??". Parts with a slot that is not
     * found are left out.
     */
    public String rangeStringToPgNumString( String rangestr )
    {
        FlatplanObject fpo1;
        FlatplanObject fpo2;
        int            start=-1, end=-1;
        String s="", r;
        String[] split2;
        String[] splitted = rangestr.split( "," );
        for ( int i=0; i<splitted.length; i++ )
        {
            fpo1 = null;
            fpo2 = null;
            r = splitted[i].trim();
            // single number?
            if ( r.indexOf( "-" ) <= -1 )
            {
                // Integer.parseInt throws NumberFormatException on a part that is not numeric;
                // that exception is not caught here.
                start = Integer.parseInt( r );
                end   = start;
            }
            // range
            else
            {
                // Only the first two pieces are used, so "3-5" gives start 3 and end 5.
                split2 = r.split( "-" );
                start  = Integer.parseInt( split2[0] );
                end    = Integer.parseInt( split2[1] );
            }
            // Input numbers are 1-based pages, so 1 is subtracted to get the slot index.
            fpo1 = search( start-1 );
            if ( start != end ) fpo2 = search( end-1 );
            // single number?
            if ( (s.length()>0) && (fpo1 != null) && ((start == end) || (fpo2 != null)) ) s+= ",";
            // The comma above is written only when earlier text exists and this part resolves, so
            // skipped parts leave no stray separators.
            if ( (start == end) && (fpo1 != null) )
            {
                if ( fpo1.getPagina().length()>0 ) s+= fpo1.getPagina();
                else                               s+= "??";
            }
            // range
            else if ( (fpo1 != null) && (fpo2 != null) )
            {
                if ( fpo1.getPagina().length()>0 ) s+= fpo1.getPagina();
                else                               s+= "??";
                s+= "-";
                if ( fpo2.getPagina().length()>0 ) s+= fpo2.getPagina();
                else                               s+= "??";
            }
        }
        // When no part resolved, the input string is returned unchanged.
        if ( s.length() <= 0 ) s = rangestr;
        return s;
    }

    public String rangeToPgNumString( PageRange range )
    {
        // Converts the range with asString and delegates to the string version above.
        return rangeStringToPgNumString( range.asString() );
    }

    /**
     * @param pagenr pagenumber starting with 1
     * @return sheet index for the given page number, -1 for not found
     */
    public int searchSheetIndex( int pagenr )
    {
        // Converts the 1-based page to a slot index; returns -1 when no slot has that index.
        FlatplanObject fpo = search( pagenr-1 );
        if ( fpo != null ) return fpo.getSheetIndex();
        return -1;
    }

    /**
     * @param pagenr pagenumber starting with 1
     * @return sheet side for the given page number, 0 for not found
     */
    public int searchSheetSide( int pagenr )
    {
        FlatplanObject fpo = search( pagenr-1 );
        if ( fpo != null ) return fpo.getSheetSide();
        // Returns FlatplanObject.UNKNOWN_SIDE, not -1, when the page has no slot.
        return FlatplanObject.UNKNOWN_SIDE;
    }

    /**
     * @param pagenr pagenumber starting with 1
     */
    public boolean searchIsPassedDown( int pagenr )
    {
        // A page without a slot is reported as not passed down.
        FlatplanObject fpo = search( pagenr-1 );
        if ( fpo != null ) return fpo.getIsPassedDown();
        return false;
    }

    public SheetObject searchSheet( int sheetindex )
    {
        if ( this.sheets == null ) return null;
        SheetObject sht = null;
        for ( int i = 0; i<sheets.size(); i++ )
        {
          // Returns the first sheet with a matching index; if setSheet is the only writer, that
          // index is unique.
          sht = (SheetObject)sheets.get( i );
          if ( (sht != null) && (sht.getIndex() == sheetindex) ) return sht;
        }
        return null;
    }

    public int getSheetMode( int sheetindex )
    {
        SheetObject sht = searchSheet( sheetindex );
        // Pages without a SheetObject are treated as SADDLESTITCH_MODE.
        if ( sht == null ) return SheetObject.SADDLESTITCH_MODE;
        return sht.getMode();
    }

    public String getSheetName( int sheetinx )
    {
        SheetObject sht = searchSheet( sheetinx );
        // Falls back to the 1-based number as text, so sheet index 0 is named "1".
        if ( sht == null ) return ""+(sheetinx+1);
        return sht.getDisplayName();
    }

    /**
     * @return sheet number for the given item
     */
    public int getSheetNumber( ANitemObject obj )
    {
        // Only items flagged as page-on-sheet or page-in-flatplan are resolved. The text
        // DirAcces.excludePath returns for the id must parse as an integer, which is taken as
        // zero-based, so +1 gives the page number. A parse failure gives -1.
        if( obj==null ) return -1;
        int sheetnum = -1;
        if ( obj.isPageOnSheet() || obj.isPageInFlatplan() )
        {
            // get number of the item
            int     pagenum = -1;
            try     { pagenum = Integer.parseInt( DirAcces.excludePath( obj.getId() ) ) + 1; }
            catch ( Exception e )
            {
                pagenum = -1;
            }
            if ( pagenum > 0 )
            {
                // searchSheetIndex returns -1 for an unknown page, so the +1 turns that into 0;
                // only a positive result is a valid sheet number.
                sheetnum = this.searchSheetIndex( pagenum ) + 1;
            }
        }
        return sheetnum;
    }

    /**
     * @return sheet number of the given double object
     */
    public String getSheetNumber( ANdoubleObject dbl )
    {
        if( dbl==null ) return null;
        int    lsn, rsn;
        String ln="", rn="";
        // Combines the sheet numbers of both sides. For left 2 and right 3 the result is "2,3";
        // for 2 and 2 it is "2"; if only one side resolves, that side is returned; if neither
        // resolves, the result is "".
        if ( dbl.leftItem() != null )
        {
            lsn = getSheetNumber( dbl.leftItem() );
            if ( lsn > 0 ) ln = ""+lsn;
        }
        if ( dbl.rightItem() != null )
        {
            rsn = getSheetNumber( dbl.rightItem() );
            if ( rsn > 0 ) rn = ""+rsn;
        }
        // only one value given?
        if ( ln.equals("") || rn.equals("") || ln.equals( rn ) )
        {
            if ( !ln.equals("") ) return ln;
            return rn;
        }
        return ln+","+rn;
    }

    /**
     * @return sheetside number for the given item
     */
    public int getSDWD( ANitemObject obj )
    {
        // Same id-to-page conversion as getSheetNumber, but gated on isPageOnSheetSide and
        // returning the slot's sheet side.
        if( obj==null ) return -1;
        int sheetside = -1;
        if ( obj.isPageOnSheetSide() || obj.isPageInFlatplan() )
        {
            // get number of the item
            int     pagenum = -1;
            try     { pagenum = Integer.parseInt( DirAcces.excludePath( obj.getId() ) ) + 1; }
            catch ( Exception e )
            {
                pagenum = -1;
            }
            if ( pagenum > 0 )
            {
                // Can yield UNKNOWN_SIDE when no slot exists for the page.
                sheetside = this.searchSheetSide( pagenum );
            }
        }
        return sheetside;
    }

    /**
     * @return sheet side for the left item of the given double object
     */
    public int getSDWDleft( ANdoubleObject dbl )
    {
        // Only positive side values are passed through; zero, negative or unresolved values become
        // -1. The double object itself must not be null.
        int sheetside = -1;
        if ( dbl.leftItem() != null )
        {
            int lsn = getSDWD( dbl.leftItem() );
            if ( lsn > 0 ) sheetside = lsn;
        }
        return sheetside;
    }

    /**
     * @return sheet side for the right item of the given double object
     */
    public int getSDWDright( ANdoubleObject dbl )
    {
        // Mirrors getSDWDleft for the right item.
        int sheetside = -1;
        if ( dbl.rightItem() != null )
        {
            int rsn = getSDWD( dbl.rightItem() );
            if ( rsn > 0 ) sheetside = rsn;
        }
        return sheetside;
    }

    public boolean isPassedDown( ANitemObject obj )
    {
        if( obj==null ) return false;
        boolean passeddown = false;
        // Only page-in-flatplan items are checked; an id that does not parse yields false.
        if ( obj.isPageInFlatplan() )
        {
            // get number of the item
            int     pagenum = -1;
            try     { pagenum = Integer.parseInt( DirAcces.excludePath( obj.getId() ) ) + 1; }
            catch ( Exception e )
            {
                pagenum = -1;
            }
            if ( pagenum > 0 )
            {
                passeddown = this.searchIsPassedDown( pagenum );
            }
        }
        return passeddown;
    }

    /**
     * @return first used page on this flatplan
     */
    public FlatplanObject searchFirstUsedPage()
    {
        // Scans tiles in list order, left before right, and returns the first slot with an
        // assignment, or null.
        int              listsize = size();
        FlatplanObject   left  = null;
        FlatplanObject   right = null;
        FlatplanTile     tile;
        if ( listsize > 0 )
        {
            for ( int num=0; num < listsize; num++ )
            {
                tile = (FlatplanTile)get( num );
                if ( tile != null )
                {
                    left  = tile.getLeft();
                    right = tile.getRight();
                    if ( (left != null) && left.hasAssignment() )
                        return left;
                    if ( (right != null) && right.hasAssignment() )
                        return right;
                }
            }
        }
        return null;
    }

    public FlatplanObject searchNextUsedPage( FlatplanObject lastpage )
    {
        size();
        return null;
    }

    public FlatplanObject searchItem( String topicname, String id, String itemname )
    {
        String           tn = topicname;
        // The match key is the topic name joined with whatever DirAcces.excludeName returns for
        // id; the initial value of tn is overwritten.
        tn = DirAcces.includePath( topicname, DirAcces.excludeName( id ) );
        int              listsize = size();
        FlatplanObject   left  = null;
        FlatplanObject   right = null;
        FlatplanTile     tile;
        if ( listsize > 0 )
        {
            for ( int num = 0; num < listsize; num++ )
            {
                tile = (FlatplanTile)get( num );
                if ( tile != null )
                {
                    left  = tile.getLeft();
                    right = tile.getRight();
                    // A slot matches only if it has an assignment, its topic name equals the key
                    // and the assignment's file name equals itemname exactly.
                    if ( (left != null) && left.hasAssignment() && (left.getTopicname().equals( tn )) && (left.getAssignment().getFilename().equals( itemname )) ) return left;
                    if ( (right != null) && right.hasAssignment() && (right.getTopicname().equals( tn )) && (right.getAssignment().getFilename().equals( itemname )) ) return right;
                }
            }
        } // if
        return null;
     }

    public void initAssignment( int index, int sheetindex, ANpageContent pagecontent, String pagina, String topicname, String itemid, int sheetside, boolean isPassedDown )
    {
        // Loads a slot's stored metadata while leaving the item assignment null; checkAssignments
        // can later bind an item. An unknown index is only logged.
        FlatplanObject obj = this.search( index );
        if ( obj != null )
        {
          obj.setAssignment( null );
          obj.setSheetIndex( sheetindex );
          obj.setPageContentType( pagecontent );
          obj.setPagina( pagina );
          obj.setTopicname( topicname );
          obj.setItemname( itemid );
          obj.setSheetSide( sheetside );
          obj.setIsPassedDown( isPassedDown );
          mod();
        }
        else debug( "setAssignment, obj == null!");
    }

    /**
     * @return true, when assignment possible
     */
    public boolean setAssignment( int index, ANitemObject item, String topicname, String itemid )
    {
        // Returns true whenever a slot exists for the index, even if item is null, in which case
        // the assignment is deleted. Unlike delAssignment, this method does not check
        // slotIsLocked.
        FlatplanObject obj = search( index );
        if ( obj != null )
        {
            if ( item != null )
            {
                obj.setAssignment( item );
                obj.setTopicname( topicname );
                obj.setItemname( itemid );
            }
            else
            {
                obj.delAssignment();
            }
            mod();
            return true;
        }
        return false;
    }

    public void delAssignment( int index )
    {
        FlatplanObject obj = search( index );
        // Locked slots and unknown indexes are left unchanged and do not mark the flatplan
        // modified.
        if ( (obj != null) && ( obj.slotIsLocked() == false ) )
        {
            obj.delAssignment();
            mod();
        }
    }

    /**
     * @param onlyselected true, only selected assignments will be deleted
     */
    public void delAllAssignment( boolean onlyselected )
    {
        FlatplanTile    tile;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        boolean         modi  = false;
        String          sel   = "";
        // With onlyselected true, each selected slot is deselected, even when it is locked, and
        // its assignment is cleared if it is unlocked. With false, every unlocked slot is cleared
        // and selection is left as is.
        for ( int i=0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                sel   = "";
                if ( left != null )
                {
                  if ( left.selected() ) sel = " pag="+left.getPagina()+" -> selected";
                  else                   sel = " pag="+left.getPagina()+" -> NOT selected";
                }

                // block, selection detected?
                if ( (left != null) && ( (onlyselected==false) || left.selected() ) )
                {
                    // deselect slot
                    if ( onlyselected ) left.select( false );
                    // delete assignment, when not locked
                    if ( left.slotIsLocked() == false )
                    {
                        left.delAssignment();
                        modi = true;
                    }
                }
                sel   = "";
                if ( right != null )
                {
                  if ( right.selected() ) sel = " pag="+right.getPagina()+" -> selected";
                  else                    sel = " pag="+right.getPagina()+" -> NOT selected";
                }

                // block, selection detected?
                if ( (right != null) && ( (onlyselected==false) || right.selected() ) )
                {
                    // deselect slot
                    if ( onlyselected ) right.select( false );
                    // delete assignment, when not locked
                    if ( right.slotIsLocked() == false )
                    {
                        right.delAssignment();
                        modi = true;
                    }
                }
            }
        } // for
        // Marks modified only when at least one assignment was deleted.
        if ( modi ) mod();
    }

    public void setSheet( int sheetindex, String displayname, int mode )
    {
        // Updates an existing sheet in place or appends a new one, so each sheet index appears
        // only once as long as this is the only writer.
        SheetObject sht = searchSheet( sheetindex );
        if ( sht != null )
        {
            // set values of sheet
            sht.setDiplayName( displayname );
            sht.setMode( mode );
        }
        else
        {
            // add sheet object to list
            sht = new SheetObject( sheetindex, displayname, mode );
            sheets.add( sht );
        }
    }

    /**
     * True as soon as any slot on any tile is selected.
     */
    public boolean selected()
    {
        FlatplanTile    tile;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        for ( int i=0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                if ( (left  != null) && left.selected()  ) return true;
                if ( (right != null) && right.selected() ) return true;
            }
        }
        return false;
    }

    /**
     * Select/deselect all insert slots.
     */
    public void selectall( boolean on )
    {
        FlatplanTile    tile;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        for ( int i=0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // Sets the same state on every slot, not only unassigned ones.
                if ( left  != null ) left.select( on );
                if ( right != null ) right.select( on );
            }
        }
    }

    public void selectItem( int itemcount )
    {
        FlatplanTile    tile;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        for ( int i=0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // Selects every slot whose isItem matches, so an item spread over several pages is
                // selected on each of them.
                if ( (left  != null) && left.isItem( itemcount )  ) left.selectItem( itemcount );
                if ( (right != null) && right.isItem( itemcount ) ) right.selectItem( itemcount );
            }
        }
    }

    /**
     * Toggle selection of the Flatplan object with given index.
     */
    public void selectIndex( int index )
    {
        FlatplanTile    tile;
        FlatplanObject  left  = null;
        FlatplanObject  right = null;
        for ( int i=0; i < size(); i++ )
        {
            tile = (FlatplanTile)get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // Toggles rather than sets, so calling twice with the same index restores the
                // previous state.
                if ( (left  != null) && (left.getIndex() == index) ) left.select( !left.selected() );
                if ( (right != null) && (right.getIndex() == index) ) right.select( !right.selected() );
            }
        }
    }

    /**
     * @return TRUE, when the flatplan contains the given item
     */
    public boolean hasItem( int itemcount )
    {
        FlatplanTile   tile;
        FlatplanObject left;
        FlatplanObject right;
        for ( int i=0; i < this.size(); i++ )
        {
            tile = (FlatplanTile)this.get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                // Requires an assignment as well as an isItem match, so an unassigned slot never
                // counts.
                if ( (left  != null) && left.hasAssignment()  && left.isItem( itemcount )  ) return  true;
                if ( (right != null) && right.hasAssignment() && right.isItem( itemcount ) ) return  true;
            }
        }
        return false;
    }

    /**
     * @return TRUE, when the flatplan contains a Flatplan object with the given index
     */
     public boolean hasIndex( int index )
     {
         FlatplanTile   tile;
         FlatplanObject left;
         FlatplanObject right;
         for ( int i=0; i < this.size(); i++ )
         {
             tile = (FlatplanTile)this.get( i );
             if ( tile != null )
             {
                 left  = tile.getLeft();
                 right = tile.getRight();
                 // Looks only at slot indexes and ignores assignments.
                 if ( (left  != null) && (left.getIndex()==index) ) return  true;
                 if ( (right != null) && (right.getIndex()==index) ) return  true;
             }
         }
         return false;
     }

    public void checkAssignments()
    {
        FlatplanTile    tile;
        FlatplanObject  left;
        FlatplanObject  right;
        ANitemObject    item;
        String          leftid, rightid;
        boolean         modi = false;
        // Without an item list there is nothing to match against, so assignments stay as they are.
        if ( itemlist == null ) return;
        for ( int i=0; i < this.size(); i++ )
        {
            tile = (FlatplanTile)this.get( i );
            if ( tile != null )
            {
                left  = tile.getLeft();
                right = tile.getRight();
                if ( (left  != null) && left.hasAssignment() )
                {
                    // check, if item is still on item list
                    leftid = left.getFlatplanItemsId( sheetnum<0 );
                    // Looks up the id the slot builds from its stored data; sheetnum<0 selects
                    // which form getFlatplanItemsId builds.
                    item   = itemlist.searchId( leftid );
                    left.setAssignment( item );
                    // The slot is rebound to whatever searchId returned, and the flag is set for
                    // every assigned slot, even if the item did not change.
                    modi   = true;
                }
                if ( (right  != null) && right.hasAssignment() )
                {
                    // check, if item is still on item list
                    rightid = right.getFlatplanItemsId( sheetnum<0 );
                    item   = itemlist.searchId( rightid );
                    right.setAssignment( item );
                    modi   = true;
                }
            } // if
        }
        if ( modi ) mod();
    }

    /**
     * Logs every tile's slots with their index, topic, item and selection state, under a header
     * built from msg.
     */
    public void dumpContent( String msg )
    {
        FlatplanTile    tile;
        FlatplanObject  left, right;
        debug("--- "+msg+" --------------------");
        for ( int i=0; i<this.size(); i++ )
        {
          tile  = (FlatplanTile)this.get( i );
          if ( tile != null )
          {
              left  = tile.getLeft();
              right = tile.getRight();
              // dump left slot
              if ( left != null )
              {
                  if ( left.hasAssignment() )
                  {
                      debug("left of tile [" + i + "], assigned values " + left );
                      debug("        Index="+left.getIndex() );
                      debug("        Topicname="+left.getTopicname() );
                      debug("        Itemname="+left.getItemname() );
                      debug("        selected="+left.selected()    );
                  }
                  else debug("left of tile [" + i + "] no assignment!");
              }
              else debug("left ["+ i + "] == null!");
              // dump right slot
              if ( right != null )
              {
                  if ( right.hasAssignment() )
                  {
                      debug("right of tile [" + i + "], assigned values " + right );
                      debug("        Index="+right.getIndex() );
                      debug("        Topicname="+right.getTopicname() );
                      debug("        Itemname="+right.getItemname() );
                      debug("        selected="+right.selected()    );
                  }
                  else debug("right ["+ i +"] no assignment!");
              }
              else debug("right of tile [" + i + "] == null!");
          } // if tile
        } // for all list objects
        debug("-----------------------------------------------------------------");
    }

    public String getContentListHTML()
    {
        StringBuffer buf = new StringBuffer();
        return buf.toString();
    }

    /**
     * Emit the tile with the given list index as a table cell.
     */
    private String emitTile( String lang, int i )
    {
        // Returns an empty string when there is no slot list, which getHtml treats as nothing to
        // emit.
        if ( slotsDefined() == false )
        {
            debug( "this.slots==null" );
            return "";
        }
        StringBuffer   buf  = new StringBuffer();
        FlatplanTile   tile = (FlatplanTile)get( i );
        // Invalid or missing tiles also yield "", so getHtml skips them without using up a column.
        if ( (tile != null) && tile.valid() )
        {
            String title = tile.getBubbleHelp();

            if ( (title==null) || title.equals("") ) title = "";
            else                                     title = " title=\""+title+"\"";

            // The cell id is the tile's DIV id prefixed with "statcol_", so the cell and its inner
            // DIV can be addressed separately.
            buf.append( "<TD id=\""+"statcol_"+tile.getDIVId()+"\"" + " align=\"center\" valign=\"top\"" + title + " >\n" );

            buf.append( "<DIV class=\"target\" id=\""+tile.getDIVId()+"\">\n" );
            buf.append( tile.getHtml( lang ) );
            buf.append( "</DIV>\n" );
            buf.append( "</TD>\n" );
        }
        return buf.toString();
    }

    /**
     * @return html code for the slot table
     */
    public String getHtml( String lang )
    {
        StringBuffer buf = new StringBuffer();
        // generate HTML for the slot table
        buf.append( "<TABLE class=\"slot-table\" id=\"slot-tray\" border = \"0\">\n" );
        buf.append( "<TBODY>\n" );
        int listsize = this.size();
        if ( listsize > 0 )
        {
            int      line = 0;
            int      col  = 0;
            String   s    = null;
            for ( int num=0; num<listsize; num++ )
            {
                // Example with slotDispCols 5 and 12 valid tiles: rows are closed after tiles 5
                // and 10, and col ends at 2. Because 12 is not below 5, no filler cells are added,
                // and the last row is closed below.
                s = emitTile( lang, num );
                if ( (s != null) && (s.equals("") == false ) )
                {
                    if ( col == 0 )
                    {
                        buf.append( "<TR>\n" );
                        col = 0;
                    }
                    buf.append( s );
                    col++;

                    // A row is closed exactly when col reaches the column count; col is then reset
                    // so the next tile opens a new row.
                    if ( col >= this.slotDispCols )
                    {
                        buf.append( "</TR>\n" );
                        col = 0;
                        line++;
                    }
                }
            }
            // fill up missing columns
            if ( (listsize < this.slotDispCols) && (col > 0) && (col < this.slotDispCols) )
                for ( int i=col; i<this.slotDispCols; i++ )
                    buf.append( "<TD>&nbsp;</TD>\n" );
            // Closes a row left open by the loop. Example: with 3 tiles and 5 columns, two
            // "&nbsp;" cells are added first, so col stays at 3 and the row is closed here.
            if ( (col > 0) && (col < this.slotDispCols) ) buf.append( "\n</TR>\n" );
        }
        buf.append( "</TBODY>\n" );
        buf.append( "</TABLE>\n" );
        return buf.toString();
    }

    @Override
    public String toString()
    {
        // Calls usedPages, so building this string walks all tiles.
        return "flatplan"
                   + " parentTopic=" + this.parenttopicname
                   + ", id=" + this.id
                   + ", usedPages=" + usedPages()
                   + ", pagerange=" + this.pagerange
                   + ", modified=" + this.modified
                   ;
     }
}
