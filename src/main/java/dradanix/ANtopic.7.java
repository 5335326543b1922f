package dradanix;
import base.LanguageBundle;
import java.util.Vector;

import lists.ANbookletList;

import login.UserDatabase;

import menu.ANmenu;
import menu.ANmenuYUI;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

/**
 * <p>
 * Beschreibt den Zustand eines DRADANIX-Clients in Bezug auf ein ARTIST-Topic.
 * </p>
 */
public class ANtopic {

    /**
     * Typ des Topics.
     */
    private int topictype = -1;
    /**
     * die für die Kommunikation mit dem Server zu verwendende Server-Companion.
     */
    private ANclient sc = null;
    /**
     * Zugriff auf User-Datenbank.
     */
    private UserDatabase udb = null;
    /**
     * enthält generelle Userdaten.
     */
    private Userdata ud = null;
    /**
     * Topic-Beschreibungsobjekt.
     */
    private ANtopicObject topic = null;
    /**
     * Message, die dem User in der Flatplan-Toplist angezeigt werden soll (Fehlermeldung o.ä.).
     */
    private String flatplanMsg = "";
    /**
     * Ist flatplanMsg eine Fehlermeldung (>=1) oder ein Hinweis (<=0, bzw. undefiniert)?
     */
    private int flatplanMsgType = -1;
    /**
     * Topic-Settings als Vector (eingelesen).
     */
    private Vector topicSettings = new Vector();

    /**
     * Erzeugt das Menu, welches über dem Daten-Fenster links dargestellt werden soll. (Alte CSSMenu-Version)
     *
     * @return String mit (X)HTML-Code
     */
    public String getItemMenu_AtTop() {
        // Uses the CSS menu with root id "cssmenu1".
        return getItemMenu_AtTop(false, "cssmenu1");
    }

    /**
     * Builds the menu below the data window. yuimenu chooses between the YUI menu and the CSS
     * menu, and rootid becomes the menu root. Which entries appear depends on the topic object,
     * the item list, the user rights and the screen size.
     */
    public String getItemMenu_AtBottom(boolean yuimenu, String rootid) {
        boolean displayOnly = true;
        boolean haspagenums = false;
        boolean topicSelected = false;
        boolean canCreateNodes = false;
        // Defaults to true, so the topic-settings entry is still shown when neither topic() nor
        // the selected topic provides a topic object.
        boolean hastopicsettings = true;
        boolean hasbooklets = false;
        ANmenu menu2 = null;
        ANtopicObject topObj = null;
        String fpservletid = "tordano@";

        if (ud != null) {
            topicSelected = (ud != null) && (ud.getSelectedTopic() != null);
        }
        topObj = topic();
        // Falls back to the topic selected in the user data when this instance has no topic object
        // of its own.
        if ((topObj == null) && (ud != null)) {
            topObj = ud.getSelectedTopic();
        }

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
            haspagenums = itemlist().hasPageNums();
        }
        if (topObj != null) {
            hastopicsettings = topObj.getVisibleSettings();
            hasbooklets = topObj.getBooklets();
        }

        canCreateNodes = true;

        if (yuimenu) {
            menu2 = new ANmenuYUI();
        } else {
            menu2 = new ANmenu();
        }
        if (menu2 == null) {
            error("getItemMenu_AtBottom: internal error: menu creation failed (=null)!!");
            return "getItemMenu_AtBottom: internal error: menu creation failed (=null)!!";
        }
        menu2.openMenu(rootid);
        if (hastopicsettings) {
            menu2.menuItem("topicsettings", null, "info_blue.png", getMsg("balloon.topicsettings"));
        }
        if (smallScreen()) {
            // kleine Screenauflösung, deshalb kurze Beschriftungen:
            menu2.menuItem("selectall", getMsg("selectallsmall"), "select2.png");
            menu2.menuItem("selectnone", getMsg("selectnonesmall"), "deselect.png");
        } else {
            // normale Screenauflösung, deshalb ausführliche Beschriftungen:
            menu2.menuItem("selectall", getMsg("selectall"), "select2.png");
            menu2.menuItem("selectnone", getMsg("selectnone"), "deselect.png");
            // The extra spacing is added only for normal screens. Small screens skip it to save
            // width.
            menu2.HSpace();
        }
        if (!displayOnly) {
            String sndmsg = getMsg("sendstate");
            if (smallScreen()) {
                sndmsg = getMsg("sendstatesmall");
            }
            // A non-empty style gives the send entry its highlighted background, which depends on
            // whether uncommitted items exist. A null or empty style gives a plain entry.
            String style = getSendBackgroundAttribute(false, hasUncommitedItems());
            if ((style != null) && (style.length() > 0)) {
                menu2.menuItemWithStyle("sendstate", sndmsg, "items_arrow_right.png", style);
            } else {
                menu2.menuItem("sendstate", sndmsg, "items_arrow_right.png");
            }
        }
        if ((topObj != null) && (hasProperty(1, topObj))) {
            String balloonhelp = getMsg("balloon.htmlupload");
            // In upload mode 1 the balloon help switches to the upload text plus the popup
            // warning.
            if ((udb != null) && (udb.getUser() != null) && (udb.getUser().getTopicUploadMode() == 1)) {
                balloonhelp = getMsg("balloon.upload") + " " + getMsg("balloon.popupwarn");
            }
            menu2.menuItem("upload", getMsg("upload"), "items_arrow_up.png", balloonhelp);
        }
        // Booklets are never offered in order or workflow mode, even when the topic has them.
        if (!(isOrderMode() || isWorkflowMode())) {
            if ((hasbooklets)) {
                String balloonhelp = getMsg("balloon.booklets");
                menu2.menuItem("booklets", getMsg("booklets"), "booklets.png", balloonhelp);
            }
        }
        if (haspagenums) {
            // aktuelle Page-list bietet die Möglichkeit, direkt auf eine bestimmte Seite zu springen.
            if ((ud != null) && !ud.isIPad()) {
                // Seitenblöcke-Select als rohen HTML-Code nicht für iPads anbieten.
                String hrefcode = emitPageFlipCode();
                menu2.HSpace();
                menu2.rawCode(hrefcode);
            }
        }
        // From here on ud is dereferenced without the null checks used above, so ud must be set
        // whenever this menu is built.
        debug("getItemMenu_AtBottom, canViewFlatplan=" + ud.getUserInfos().canViewFlatplan());
        debug("getItemMenu_AtBottom, isFlatplan()=" + isFlatplan());
        if (!ud.getUserInfos().isViewOnlyUser()) {
            if ((ud.getUserInfos().canCreateFlatplan() || ud.getUserInfos().canEditFlatplan()) && isFlatplan()) {
                // itemlist() is not null-checked here, so it must exist whenever a flatplan user
                // reaches this branch. The edit entry is offered only while the structure is not
                // yet okay.
                if (!itemlist().getStructOkay()) {
                    if (smallScreen()) {
                        menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata", "flatplan-edit-small"), "flatplan.png");
                    } else {
                        menu2.menuItem(fpservletid + "flatplan-edit", getMsg("Userdata", "flatplan-edit"), "flatplan.png");
                    }
                }
            }
        }
        if (hasTopicErrors()) {
            String balloonhelp = "";
            balloonhelp = getMsg("balloon.errorlist");
            menu2.menuItem("open3errorlist", getMsg("errorlist"), "flashtiny.png", balloonhelp);
        }

        menu2.closeMenu();
        return menu2.toHtml();
    }

    /**
     * Erzeugt das Menu, welches unter dem Daten-Fenster links dargestellt werden soll (Alte CSSMenu-Version).
     *
     * @return String mit (X)HTML-Code
     */
    public String getItemMenu_AtBottom() {
        // Uses the CSS menu with root id "cssmenu2".
        return getItemMenu_AtBottom(false, "cssmenu2");
    }

    /**
     * Erzeugt das Menu, welches über dem Daten-Fenster links dargestellt werden soll.
     *
     * @param yuimenu true: YUI-Menu, false: neues CSS-Menu
     * @param rootid  ID for YUI-Menu
     * @return String mit (X)HTML-Code
     */
    public String getProdWFItemMenu_AtTop(boolean yuimenu, String rootid) {
        return getItemMenu_AtTop(yuimenu, rootid);
    }

    /**
     * Erzeugt das Menu, welches unter dem Daten-Fenster links dargestellt werden soll.
     *
     * @param yuimenu true: YUI-Menu, false: neues CSS-Menu
     * @param rootid  ID for YUI-Menu
     * @return String mit (X)HTML-Code
     */
    public String getProdWFItemMenu_AtBottom(boolean yuimenu, String rootid) {
        return getItemMenu_AtBottom(yuimenu, rootid);
    }

    /**
     * Adds one numeric choice whose id is the prefix plus the number, for example
     * "tordano@pp_numcols-7" with the label "7". It is marked selected only when the number
     * equals the current value.
     */
    private void menuItem(ANmenu menu1, String id, int num, int selnum) {
        if (num == selnum) {
            menu1.menuItem(id + num, "" + num, true);
        } else {
            menu1.menuItem(id + num, "" + num, false);
        }
    }

    /*
     * Diese Methode ermittelt das Menu für die Flatplan-Seite (=Struktur-Editor) in der JS-Version.
     */
    public String getTordanoMenu_AtTop() {
        boolean displayOnly = false;

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
        }

        String rootid = "mymenubarid";
        String servletid = "tordano@";
        ANmenu menu1 = new ANmenuYUI();
        if (menu1 != null) {
            menu1.openMenu(rootid);
            //reread
            menu1.menuItem(servletid + "reread", null, "reload16x16.png", "Reload");
            //OpenSubmenu Datei
            menu1.openSubmenu(getMsg("Userdata", "flatplan-file"), null);
            // Save and save-as are hidden in display-only mode. Close is always offered.
            if (!displayOnly) {
                menu1.menuItem(servletid + "file-save", getMsg("Userdata", "flatplan-file-save"));
            }
            if (!displayOnly) {
                menu1.menuItem(servletid + "file-saveas", getMsg("Userdata", "flatplan-file-saveas"));
            }
            menu1.menuItem(servletid + "file-close", getMsg("Userdata", "flatplan-file-close"));
            //CloseSubmenu
            menu1.closeSubmenu();
            if (!displayOnly) {
                //OpenSubmenu Bearbeiten
                menu1.openSubmenu(getMsg("Userdata", "flatplan-editstr"), null);
                //Titel
                menu1.menuItem(null, getMsg("Userdata", "flatplan-edit-label") + ":");
                //ausgewählte Artikel zuweisen
                menu1.menuItem(servletid + "edit-assignsel", getMsg("Userdata", "flatplan-edit-assignsel"));
                //alle Artikel zuweisen
                menu1.menuItem(servletid + "edit-assignall", getMsg("Userdata", "flatplan-edit-assignall"));
                //ausgewählte Artikel löschen
                menu1.menuItem(servletid + "edit-deletesel", getMsg("Userdata", "flatplan-edit-deletesel"));
                //alle Artikel löschen
                menu1.menuItem(servletid + "edit-deleteall", getMsg("Userdata", "flatplan-edit-deleteall"));
                //CloseSubmenu
                menu1.closeSubmenu();
            }
            //Spaltenanzahl:
            int pp_numcols = ud.getPagePoolColumns();
            int slt_numcols = ud.getSlotColumns();
            debug("getTordanoMenu_AtTop, pp_numcols=" + pp_numcols + ", slt_numcols=" + slt_numcols);
            // This unlabelled icon submenu wraps the two column submenus below, so it needs two
            // closeSubmenu calls before the menu is closed.
            menu1.openSubmenu("", "sel_numcols16x16.png");
            //Quellenbereich (oberer)
            menu1.openSubmenu(getMsg("Userdata", "flatplan-pagepoolnum-label"), null);

            // The page pool offers 4 to 20 columns. If the stored value lies outside this range,
            // no entry is marked as selected.
            menuItem(menu1, servletid + "pp_numcols-", 4, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 5, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 6, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 7, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 8, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 9, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 10, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 11, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 12, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 13, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 14, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 15, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 16, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 17, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 18, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 19, pp_numcols);
            menuItem(menu1, servletid + "pp_numcols-", 20, pp_numcols);

            //CloseSubmenu
            menu1.closeSubmenu();
            //OpenSubmenu Spaltenanzahl (Seitenleiste)
            menu1.openSubmenu(getMsg("Userdata", "flatplan-slotnum-label"), null);
            // The slot area offers 3 to 10 columns, with the same selection rule as above.
            menuItem(menu1, servletid + "slt_numcols-", 3, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 4, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 5, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 6, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 7, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 8, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 9, slt_numcols);
            menuItem(menu1, servletid + "slt_numcols-", 10, slt_numcols);
            //CloseSubmenu
            menu1.closeSubmenu();
            //CloseSubmenu
            menu1.closeSubmenu();

            menu1.closeMenu();
            return menu1.toHtml();
        } else {
            error("tordano_menu_top_JS: internal error: menu creation failed (=null)!!");
            return "tordano_menu_top_JS: internal error: menu creation failed (=null)!!";
        }

    }

    /*
     * Diese Methode ermittelt das untere Menu fuer die Flatplan-Seite (=Struktur-Editor) in der JS-Version.
     */
    public String getTordanoMenu_AtBottom() {
        boolean displayOnly = false;
        boolean hastopicsettings = false;

        if (itemlist() != null) {
            displayOnly = itemlist().getDisplayOnly();
        }
        // Unlike the item menu, the settings entry defaults to hidden here when no topic is
        // selected.
        if ((ud != null) && (ud.getSelectedTopic() != null)) {
            hastopicsettings = ud.getSelectedTopic().getVisibleSettings();
        }

        String rootid = "mymenubarid2";
        String servletid = "tordano@";
        ANmenu menu1 = new ANmenuYUI();

        if (menu1 != null) {
            menu1.openMenu(rootid);
            //Settings
            if (hastopicsettings) {
                menu1.menuItem(servletid + "settings", null, "info_blue.png", getMsg("Userdata", "flatplan_balloon_settings"));
            }
            //Close
            menu1.menuItem(servletid + "file-close", getMsg("Userdata", "flatplan-close"), "delete.png");
            if (!displayOnly) {
                //SAVE
                String style = getSaveBackgroundAttribute(false);
                String helptext = null;
                // The modified hint is passed only in the styled branch below. The plain save
                // entry carries no help text.
                if (flatplanIsModified()) {
                    helptext = getMsg("Userdata", "flatplan_balloon_ismodified");
                }
                if ((style != null) && (style.length() > 0)) {
                    menu1.menuItemWithStyle(servletid + "file-savebutt", getMsg("Userdata", "flatplan-file-save"), "save16x16.png", helptext, style, false);
                } else {
                    menu1.menuItem(servletid + "file-savebutt", getMsg("Userdata", "flatplan-file-save"), "save16x16.png");
                }
            }
            // Assign needs at least one selected item and delete needs at least one selected slot.
            // Both are suppressed in display-only mode.
            if (!displayOnly && flatplanItemsSelected()) {
                //Assign
                menu1.menuItem(servletid + "edit-assignselbutt", getMsg("Userdata", "flatplan-assign"), "items_arrow_down.png");
            }
            if (!displayOnly && flatplanSlotsSelected()) {
                //Delete
                menu1.menuItem(servletid + "edit-deleteselbutt", getMsg("Userdata", "flatplan-remove"), "delete16.png");
            }

            menu1.closeMenu();
            return menu1.toHtml();
        } else {
            error("tordano_menu_bottom_JS: internal error: menu creation failed (=null)!!");
            return "";
        }

    }

    /**
     * liefert HTML-Inhalt für Preview-View bzw. 'Contents-View' (&lt;form&gt; ... Liste als HTML-Table ...
     * &lt;/form&gt;)
     *
     * @param withHeading  mit Tabellenkopf?
     * @param withAllItems auch Items, die nicht in der Seite dargestellt werden, berücksichtigen? (für Preview-View
     *                     benötigt)
     * @return String mit (X)HTML-Code
     */
    public String getItemListHtml(boolean withHeading, boolean withAllItems) {
        StringBuffer buf = null;
        int nrOfForms = -1;

        debug("getItemListHtml: withHeading=" + withHeading + ", withAllItems=" + withAllItems);

        // An empty string is returned when no list view exists.
        if (itemlistview() == null) {
            //error
            return "";
        }

        buf = new StringBuffer();
        buf.append("");
        if (itemlist() != null) {
            nrOfForms = itemlist().getNumOfForms();
        }
        if (nrOfForms > 0) {
            debug("getItemListHtml: Anzahl der Formen=" + nrOfForms);
        }

        // Tables are drawn per form only when all of these hold: more than one form, order mode,
        // separated forms and no icon view. Otherwise, including when no item list exists
        // (nrOfForms stays -1), the normal single list is used.
        if ((nrOfForms > 1) && isOrderMode() && (itemlistview() != null) && itemlistview().getFormsSeparated() && !itemlistview().asIcon) {
            //Auftragsansicht, Liste sollte pro Form separat dargestellt werden!

            debug("getItemListHtml: Multiformanzeige");

            // Forms are numbered from 1 to nrOfForms inclusive.
            for (int frm = 1; frm <= nrOfForms; frm++) {
                buf.append(itemlistview().getHtmlForm(ud, itemlist(), listpager(), frm));
                // The spacer goes only between tables, never after the last one.
                if (frm < nrOfForms) {
                    buf.append("\n<br /><br />\n");     //Abstand zwischen den einzelnen (HTML-)Tables.
                }
            }
        } else {
            //Keine Auftragsansicht oder nicht separiert => Normalanzeige
            debug("getItemListHtml: Normalanzeige, withAllItems=" + withAllItems);

            if (withHeading) {
                if (isFlatplan()) {
                    buf.append(ud.getHtml_page_table_heading_flatplan_JS()); // trifft den Fall des Flatplan-_Auswahlfensters_ an.
                } else {
                    buf.append(ud.getHtml_page_table_heading_JS());
                }
            }
            if (withAllItems) {
                buf.append(itemlistview().getHtmlWithAllItems(ud, itemlist()));
            } else {
                buf.append(itemlistview().getHtml(ud, itemlist(), listpager()));
            }
        }

        return buf.toString();
    }

    /**
     * sucht in einem Flatplan nach der ersten Topic/Preprint-Node, auf die eine Seite verweist.
     *
     * @param fp der zu durchsuchende Flatplan
     * @return Topicname, falls gefunden; sonst null
     */
    private String searchFirstPageTopic(Flatplan fp) {
        // fp must not be null; the call below dereferences it directly.
        FlatplanObject obj = fp.searchFirstUsedPage();
        if (obj != null) {
            return obj.getTopicname();
        }
        return null;
    }

    /**
     * aktiviert die Node im Baum und lädt deren Items.
     *
     * @param id zu aktivierende Node
     * @return true, wenn Aktivierung und Laden der Items erfolgreich waren
     */
    private boolean myActivate(String id) {
        ANtopic topOb = null;
        if (ud != null) {
            // Activation uses the topic held in the user data, not this instance.
            topOb = ud.getTopic();
        }
        if ((topOb != null) && topOb.hasTree()) {
            if (topOb.getTree().activateNode(id)) {
                // OK
                String msg = ANservletOps.getItemsForNode(ud);
                // getItemsForNode signals success with null. Any non-null value is an error
                // message.
                if (msg != null) {
                    debug("myactivate, Error: " + msg);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Liefert Pool-Bereich der Items in Version für die Strukturplan-Funktionalität. Das Topic mit der ersten Seite
     * laden (=activate!)
     *
     * @return String mit HTML-Code
     */
    public String getFlatplanPoolListHtml() {
        int dispCols = -1;
        String topicid = null;
        Flatplan fp = null;

        // ud must be set. dispCols stays -1 when no flatplan exists.
        fp = ud.getFlatplan();
        if (fp != null) {
            dispCols = fp.getItemlistCols();
        }

        if (inFlatplanEditor()) {
            String msg = ud.checkForOwnFlatplan();
            ANtopicObject sel = flatplantree().selected();
            // Selecting the flatplan node itself counts as having nothing selected.
            boolean nothingSelected = ((sel == null) || sel.isFlatplan());

            // The first page's topic is activated when the own-flatplan check reports a message or
            // when nothing is selected. Otherwise the current selection is kept.
            if ((msg != null) || nothingSelected) {
                // Aktion nur, wenn kein Topic (oder der Flatplan selbst) selektiert ist
                topicid = searchFirstPageTopic(fp);

                if ((topicid != null) && (topicid.length() > 0)) {
                    // nur, wenn es ein erstes Topic mit Seiten gibt!
                    if (!myActivate(topicid)) {
                        return ud.emitNoOrderSelected(); // Nix mehr anzubieten
                    }
                } else {
                    // Without a first page topic the check message is returned. If that message is
                    // null, callers receive null.
                    return msg;
                }
            }
        }

        if (itemlistview() != null) {
            return itemlistview().getHtmtFlatplanPoolList(ud, itemlist(), fp, dispCols);
        } else {
            return ud.emitNoOrderSelected(); // da itemlistview() null
        }
    }

    /**
     * Länge der Pool-Liste.
     *
     * @return int Länge der itemlist
     */
    private int getFlatplanPoolListLength() {
        if (itemlist() == null) {
            return 0;
        } else {
            return itemlist().size();
        }
    }

    /**
     * liefert Flatplan-Bereich (d.h. die obere Hälfte des Browserfensters) in Strukturplan-Version
     *
     * @return String mit HTML-Code
     */
    public String getFlatplanHtml() {
        Flatplan fp = ud.getFlatplan();
        debug("getFlatplanHtml, fp=" + fp);
        if (fp != null) {
            debug("getFlatplanHtml, generating HTML...");
            return fp.getHtml(ud.lang());
        } else {
            return "flatplan fp == null!";
        }
    }

    /**
     * liefert Booklet-Bereich (d.h. Tab "Booklets" im Browserfenster).
     *
     * @return String mit HTML-Code
     */
    public String getBookletHtml() {
        debug("getBookletHtml, start... "+bookletlistview());
        // bookletlistview() must be non-null; this line dereferences it without a check.
        return bookletlistview().getHtml(ud, bookletlist(), bookletpager());
    }

    /**
     * wechselt in der Historyliste eine Seite zurück, sofern nicht bereits auf der ersten Seite.
     *
     * @return immer true
     */
    public boolean prevHistoryPage() {
        // History segments start at 1, so segment 1 is the lower bound. This method returns true
        // even when no history list exists, unlike the forward direction.
        if (currentHistorySegment() > 1) {
            setcurrentHistorySegment(currentHistorySegment() - 1);
        }
        return true;
    }

    /**
     * wechselt eine Zeile nach oben (Alias auf eine Seite).
     *
     * @return immer true
     */
    public boolean prevHistoryLine() {
        return prevHistoryPage();
    }

    /**
     * Macht Historyseite 1 zur aktuellen Seite.
     *
     * @return true
     */
    public boolean toHistoryStart() {
        setcurrentHistorySegment(1);
        return true;
    }

    /**
     * wechselt in der Historyliste eine Seite weiter, sofern nicht bereits auf der letzten Seite.
     *
     * @return true: OKAY, false: keine Historyliste vorhanden
     */
    public boolean nextHistoryPage() {
        if (historylist() == null) {
            return false;
        } else if (currentHistorySegment() < historylist().maxSegments()) {
            setcurrentHistorySegment(currentHistorySegment() + 1);
        }
        return true;
    }

    /**
     * wechselt eine Zeile nach unten (Alias auf eine Seite).
     *
     * @return true: OKAY, false: keine Historyliste vorhanden
     */
    public boolean nextHistoryLine() {
        return nextHistoryPage();
    }

    /**
     * Macht letzte Historyseite zur aktuellen Seite.
     *
     * @return true OKAY, false: keine Historyliste vorhanden
     */
    public boolean toHistoryEnd() {
        if (historylist() == null) {
            return false;
        } else {
            setcurrentHistorySegment(historylist().maxSegments());
            return true;
        }
    }

    /**
     * liefert Hinhalt der Historylist als HTML.
     *
     * @return String mit HTML-Code.
     */
    public String getHistoryHtml() {
        if ((historylist() == null) || historylist().isEmpty()) {
            return "";
        } else {
            return historylist().toHtml(this, currentHistorySegment());
        }
    }

    /**
     * liefert Item-Liste als HTML (nur Seite) oder als XML (komplett) für die YUI-Balloons.
     *
     * @param withAllItems false: liefert Liste als HTML (Seite); true: liefert Liste als XML (ganze Topic)
     * @return String mit HTML- oder XML-Code für den Inhalt des YUI-ToolTips/Balloons
     */
    public String getItemListBalloonContent(boolean withAllItems) {
        if (itemlistview() == null) {
            return "";
        } else if (withAllItems) {
            return itemlistview().getBalloonContent_All(ud, itemlist());
        } else {
            return itemlistview().getBalloonContent(ud, itemlist(), listpager());
        }
    }

    /**
     * wechselt zur gewünschten Artikel-Seite, indem die korrekte Listblock-Nr. ermittelt wird. Idee: wird bei
     * Auftragsbezogener Darstellung auch die Nummer aus den Datenlisten eingegeben, so funktioniert natürlich (aus
     * Anwendersicht) nur die Nummer innerhalb der Form passend!
     *
     * @param pagenum Artikel-Seitennummer; Achtung: falls bei Auftragsbezoger Darstellung wird der Zähler INNERHALB der
     *                Form erhöht!
     * @return true: OKAY, false: Artikel-Seitennummer nicht auflösbar
     */
    public boolean gotoPage(int pagenum) {
        debug("gotoPage (Production), pagenum=" + pagenum);
        if ((itemlist() != null) && (listpager() != null)) {
            int count = -1;
            int blocksize = -1;
            int blocknum = -1;

            // A negative result means the page number could not be resolved. In order view the
            // number is counted within one form, as the javadoc states.
            count = searchListPosition(pagenum);
            if (count < 0) {
                return false;
            }
            // jetzt count im DRADANIX-Listeformat:
            blocksize = listpager().getDispLen() * listpager().dispColumns();

            // Worked example: with a display length of 10 rows and 3 columns, blocksize is 30, so
            // list position 65 falls into block 2, counting from 0. Both pager values must be
            // positive, because a zero product makes this integer division throw
            // ArithmeticException.
            blocknum = count / blocksize;

            // count is already known to be non-negative here, so a negative block number can only
            // come from a negative blocksize.
            if (blocknum < 0) {
                return false;
            } else {
                return listpager().gotoBlock(blocknum);
            }
        } else {
            return false;
        }
    }

    /**
     * lädt die relevanten Settings für das topic vom Server runter
     *
     * @param lang    String (im Langfomat!)
     * @param topicid String (topicname UoD topicid im artist)
     * @return Vector (keys & values)
     */
    public Vector requestTopicSettings(String lang, String topicid) {
        Vector v = null;
        // The server expects the short language form, so the long form is converted here.
        String l2 = LanguageBundle.getLangAsShort(lang);
        v = sc.getTopicSettings(topicid, topictype, l2);
        return v;
    }

    public void requestTopicSettings() {
        // clear() empties the old Vector in place, so any reference handed out earlier by
        // topicSettings() becomes empty too. The field is then replaced by the server result.
        if (topicSettings != null) {
            topicSettings.clear();
        }
        topicSettings = requestTopicSettings(ud.lang(), getTopicName());
    }

    public Vector topicSettings() {
        return topicSettings;
    }

    /**
     * lädt die relevanten Booklets für das topic vom Server runter
     *
     * @param topicid String (=topicname UoD topicid im artist)
     */
    public void requestBooklets(String topicid) {
        ANbookletList list = null;
        ANpagePool pool = null;

        debug("requestBooklets, topicid=" + topicid);
        pool = getDataPool();
        // Without a data pool nothing is requested, and the previous booklet list is kept.
        if (pool == null) {
            return;
        }
        list = sc.getBooklets(ud.getApplicationRootDir(), pool.getDirname(), topicid, topictype);
        // The server result replaces the stored list even when it is null.
        setbookletlist(list);
        if (list == null) {
            debug("requestBooklets, list == null");
        } else {
            debug("requestBooklets, list length=" + list.size());
        }

        if (bookletlist() == null) {
            debug("requestBooklets, bookletlist() == null!");
            //error
            return;
        }

        // sortieren
        bookletlist().resort();
    }

    public ANbookletList getBooklets() {
        return bookletlist();
    }

    public String removeFolder(String topicid) {
        String answer = null;
        boolean okay = false;
        debug("removeFolder: deleting preprint node " + topicid);
        okay = sc.removeFolder(topicid);
        // answer stays null when the server refuses the removal. On success it concatenates the
        // tree refresh and the item list refresh.
        if (okay) {
            answer = refreshTreeOnly(false);
            answer += refreshItemlist();
        }
        return answer;
    }

    public String getFlatplanMsg() {
        String s = "";
        // An empty or null message is replaced by "&nbsp;" and stored back into the field, so the
        // table cell keeps its height on later calls as well.
        if ((flatplanMsg == null) || (flatplanMsg.length() <= 0)) {
            flatplanMsg = "&nbsp;";
        }
        // Types 0 and below, including the cleared value -1, render as a gray hint. Types 1 and
        // above render as a red error framed by "!!".
        if (flatplanMsgType <= 0) {
            s += "<font color=\"gray\"><b>" + flatplanMsg + "</b></font>";

        } else if (flatplanMsgType >= 1) {
            s += "<font color=\"red\"><b>!! " + flatplanMsg + " !!</b></font>";
        }
        return s;
    }

    public void setFlatplanMsg(int type, String msg) {
        flatplanMsgType = type;
        flatplanMsg = msg;
    }

    public void clearFlatplanMsg() {
        flatplanMsgType = -1;
        flatplanMsg = "";
    }

    public boolean saveFlatplan(Flatplan fp) {
        boolean okay = false;

        if (fp == null) {
            return false;
        }
        debug("saveFlatplan: saving flat plan " + fp);
        okay = sc.setFlatplan(fp.getParentTopicname(), fp.getFlatplanTopicname(), fp.getPagerangeString(), fp);
        // The modified flag is reset only after a successful save, so a failed save keeps the plan
        // marked as modified.
        if (okay) {
            fp.resetModified();
        }
        // The server's explanation is reported whether or not the save succeeded. gibErklaerung()
        // must not return null here.
        if (sc.gibErklaerung().length() > 0) {
            errorMsg(sc.gibErklaerung());
        }
        return okay;
    }
} // class ANtopic definition ENDE
