package dradanix;

import base.LanguageBundle;
import lists.ANitemList;
import lists.ANtopicErrorList;

import menu.ANmenu;
import menu.ANmenuYUI;

import objects.ANactionObject;
import objects.ANitemObject;
import objects.ANstatusObject;
import objects.ANtopicObject;

import tordano.Flatplan;

public class ANtopic
{
	private Userdata ud = null;
	private ANtopicObject topic = null;

	private boolean masterMarkedMode = false;    // User hat den aktiven Mastereintrag markiert

	private boolean hasPrinterActions()
	{
		// True if at least one print action (kind 2) exists; a null or empty list gives false.
		if (itemactions()!= null && itemactions().size()>0)
		{
			for (int inx=0; inx<itemactions().size(); inx++)
			{
				ANactionObject obj = (ANactionObject)itemactions().get(inx);
				if (obj!= null && obj.getKind()==2)     // 2 == Print action
				{
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	private String getFilterMenuLabel()
	{
		if (itemlist()==null) return getMsgHtml("dispstate");
		String menulabel ="";

		// der Filter-Name
		String lang = LanguageBundle.getLangAsShort( ud.lang() );
		if (itemlist().displayFilterDisabled())
		{
			menulabel = this.getMsg("dispstate");
		}
		else
		{
			menulabel = this.getMsg("state");   // Filter aktiv
			String filter = "";
			switch(itemlist().getDisplayFilterMode())
			{
				case 1 :
					filter = this.getMsg("dispstate_empty");
					break;
				case 2 :
					int val = itemlist().getDisplayFilterValue();
					if (statusdescs()!= null)
					{
						ANstatusObject obj = null;
						for (int value=0; value<statusdescs().size(); value++)
						{
							// With menu positions, value is a position looked up via
							// searchStatObj; otherwise it is a list index. If several statuses
							// match the id, the last one gives the label.
							if (hasOneWithPositionInMenu())
								obj = searchStatObj(value);
							else
								obj = (ANstatusObject)statusdescs().get(value);

							if (obj!= null && !obj.unused() && obj.getId() == val)
							{
								filter = obj.getDispName(lang);
							}
						}
					}
					break;
				default :
					break;
			}
			// Filter mode 2 with no usable status of that id, or any mode other than 1 or 2, falls
			// back to the plain label.
			if (filter.equals(""))
			{
				menulabel = this.getMsg("dispstate");
			}
			else
			{
				menulabel += " ["+filter+"]";
			}
		}
		return menulabel;
	}

	/**
	 * Ids must match those in the sort submenu. Unknown values fall back to status sort. Values 10
	 * and 11 have no menu item, so nothing shows as selected for them.
	 */
	private String getSortId(int value)
	{
		String sort ="sortby_status";

		switch(value)
		{
			case 0:
				sort = "sortby_status";
				break;
			case 1:
				sort = "sortby_pgnumup";
				break;
			case 2:
				sort = "sortby_pgnumdown";
				break;
			case 3:
				sort = "sortby_dateyoungest";
				break;
			case 4:
				sort = "sortby_dateoldest";
				break;
			case 5:
				sort = "sortby_nameaz";
				break;
			case 6:
				sort = "sortby_nameza";
				break;
			case 7:
				sort = "sortby_formup";
				break;
			case 8:
				sort = "sortby_statusinv";
				break;
			case 9:
				sort = "sortby_oneup";
				break;
			case 10:
				sort = "sortby_annostatus";
				break;
			case 11:
				sort = "sortby_annostatusinv";
				break;
			case 12:
				sort = "sortby_formdown";
				break;
		}

		return sort;
	}

	private String getFilterId()
	{
		String filter ="dispstate_all";
		if (itemlist()==null) return filter;
		if (itemlist().displayFilterDisabled())
		{
			filter = "dispstate_all";
		}
		else if (itemlist().getDisplayFilterMode()==1)
		{
			filter = "dispstate_empty";
		}
		else if (itemlist().getDisplayFilterMode()==2)
		{
			int statusint = itemlist().getDisplayFilterValue();
			// Must match the ids built at the display-state items, e.g. filter value 7 gives
			// "dispstate_id7", so that item shows as selected.
			filter = "dispstate_id"+statusint;
		}
		return filter;
	}



	private boolean userCanShiftDeadline()
	{
		// Shifting is offered only if the topic has a deadline above 0 and the user info allows
		// it; missing user data means no.
		if (topic()!= null && topic().getDeadlineTime()>0)
		{
			if (ud()!= null && ud().getUserInfos()!= null)
				return ud().getUserInfos().getDeadlineModification();
			else
				return false;
		}
		return false;
	}

	private boolean isRootNode(Userdata ud, String topicid)
	{

		// Topics without a tree are never treated as a root node.
		if (!hasTree()) return false;  // not a tree-based topic

		ANtree tree = getTree();
		return tree.isRootNode();
	}

	private boolean hasTopicErrors()
	{
		// Topic errors are requested only for tree folders that are not the root node.
		if (isTreeFolderMode()              // nur bei Baeumen
			&& !isRootNode(ud(),getTopicName()))
		{
			ANtopicErrorList l = this.requestTopicErrors(getTopicName());
			 if (l!= null && l.size()>0)
			 	return true;
			 else
			 	return false;
		}
		return false;
	}


	public static String emitJumploaderCode()
	{
		StringBuffer buf = new StringBuffer();
		// The applet posts uploads to the relative URL "filesupload", and its size of 140x44 is a
		// mini layout.
		buf.append("<applet name=\"jumpLoaderApplet\"\n"+
		"code=\"jmaster.jumploader.app.JumpLoaderApplet.class\"\n"+
		"archive=\"jumploader"+"_z"+".jar\"\n"+
		"width=\"140\"\n"+          // mini
		"height=\"44\"\n"+          // mini
		"mayscript>\n"+
		"<param name=\"uc_uploadUrl\" value=\"filesupload\"/>\n"+
		"<param name=\"ac_mode\" value=\"framed\"/>\n"+
		"</applet>\n");
		return  buf.toString();
	}

	public static String emitPageFlipCode()
	{
		StringBuffer buf = new StringBuffer();
		String winprops = "toolbar=no,status=no,personalbar=no,menubar=no,location=no,directories=no,resizable=yes,scrollbars=yes,width=700,height=600";
		String image = "<img style=\"border-width:0px;\" src=\"pageflip.png\" alt=\"PageFlip\" width=\"20\" height=\"20\" title=\"Start PageFlip\">";
		// The onclick opens a sized popup, and "return false" keeps the link from also navigating
		// the current page.
		buf.append("<a href='dradanix_home?pageflip=pageflip' nowrap=\"nowrap\" onclick=\"window.open(this.href, '_blank', '"+winprops+"');"+" return false;\" >"+image+"</a>\n");
		return  buf.toString();
	}

	public String getInfo_AtBottom()
	{
		ANitemList items = itemlist();
		if (items == null) return "&nbsp;";

		String label = "";
		if (!this.smallScreen())
		{
			label = getMsgHtml("items")+": ";
		}

		int all = items.size();
		int exist = items.existSize();
		// While a display filter is active the count is filtered/all, e.g. "Items: 12 / 40";
		// otherwise it is existing/all.
		if (items.getDisplayFilterMode() != 0)
			return label+items.filteredSize()+" / "+all;
		else
			return label+exist+" / "+all;
	}

	public String getInfo_AtBottom_Flatplan(Flatplan fp)
	{
		if (fp == null) return "&nbsp;";
		String label = getMsgHtml("items")+": ";
		int all = fp.plannedPages();
		int exist = fp.usedPages();
		return label+exist+" / "+all;
	}


	/**
	 * An item is marked selected only when its id equals selid exactly.
	 */
	private void myMenuItem(ANmenu menu1, String id, String msg, String selid)
	{
		if (id.equals(selid))
		{
			menu1.menuItem(id,msg,true);    // selected
		}
		else
		{
			menu1.menuItem(id,msg,false);
		}
	}

	/**
	 * Unknown types map to "iconpos-bottom", the same id as type 2, so they show the bottom entry
	 * as selected.
	 */
	private String getItemTileTypeId(int type)
	{
		if (type == 0) return "iconpos-top";
		else if (type == 1) return "iconpos-right";
		else if (type == 2) return "iconpos-bottom";
		else if (type == 3) return "iconpos-left";
		else return "iconpos-bottom";

	}

	public boolean getPassedDownConfirmed()
	{
		if (isFlatplan() && itemlist()!= null)
		{
			for (int i=0; i<itemlist().size(); i++)
			{
				ANitemObject obj = (ANitemObject)itemlist().get(i);
				if (obj!= null)
				{
					if (!obj.isVariant())
					{
						return true;
					}
					else
					{
						if (ud().getFlatplan().isPassedDown(obj))
						{
						}
						else
						{
						}
					}
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Counts only statuses that pass the same test as the first branch of the set-status loop;
	 * order-mode fallback statuses are not counted.
	 */
	private int statusNumToBeDisplayed()
	{
		int count=0;
    	ANstatusObject statobj = null;
    	for (int value=0; value<statusdescs().size(); value++)
		{
			if (hasOneWithPositionInMenu())
				statobj = searchStatObj(value);
			else
				statobj = (ANstatusObject)statusdescs().get(value);

			if (statobj!= null && !statobj.unused() && statobj.getSelectable())
			{
				if (overallAllowedStatus()!= null && overallAllowedStatus().hasBitSet(statobj.getId()))
				{
					count++;
				}
			}
		}
		return count;
	}

	public String getItemMenu_AtTop(boolean yuimenu, String rootid)
	{
		boolean displayOnly = false;
		boolean hasPageNumbering = true;
		boolean topicSelected = (ud!= null && ud.getSelectedTopic()!= null);
		boolean hasNotes = false;
		// Statuses go into a submenu on small screens or when more than 3 are shown; otherwise
		// they sit directly in the bar.
		boolean statusInMenu = (this.smallScreen() || statusNumToBeDisplayed()>3);

		ANmenu menu1 = null;

		String lang = LanguageBundle.getLangAsShort( ud.lang() );

		if (itemlist() != null)
		{
			displayOnly = itemlist().getDisplayOnly();
			hasPageNumbering = itemlist().hasPageNums();
		}

		if (yuimenu)
		{
			menu1 = new ANmenuYUI();
		}
		else
		{
			menu1 = new ANmenu();
		}

		if (menu1 == null)
		{
			error("getItemMenu_AtTop: internal error: menu creation failed (=null)!!");
			return "getItemMenu_AtTop: internal error: menu creation failed (=null)!!";
		}

		menu1.openMenu(rootid);

		menu1.menuItem("reread",null,"reload16x16.png",this.getMsg("balloon.reload"));

		// Note (Yes/No)

		if (ud.enableNotes() && topicSelected)
		{
			String noteBubbleHelp = getNewestNoteBubbleHelp();
			if (hasNotes)
			{
				menu1.menuItem("notes",null,"noteRd.png",noteBubbleHelp);
			}
			else
			{
				menu1.menuItem("notes",null,"noteWr.png",noteBubbleHelp);
			}

		}
		if (!getImgBalloontips())
		{
			menu1.menuItem("ballontips_on",null,"balloontipOff16x16.png",this.getMsg("balloon.balloontipON"));
		}
		else
		{
			menu1.menuItem("ballontips_off",null,"balloontipOn16x16.png",this.getMsg("balloon.balloontipOFF"));
		}



		menu1.openSubmenu(" ", "sort16x16.png");
		menu1.menuItem(null,this.getMsg("sort")+"...");

		String actSort = getSortId(getSort());
		if (hasPageNumbering)
		{
			myMenuItem(menu1,"sortby_pgnumup",this.getMsg("Userdata","html.sortbypgnumUp"),actSort);           // ("Seitennummer auf...");
			myMenuItem(menu1,"sortby_pgnumdown",this.getMsg("Userdata","html.sortbypgnumDown"),actSort);           // ("Seitennummer ab...");
		}
		myMenuItem(menu1,"sortby_nameaz",this.getMsg("Userdata","html.sortbynameAZ"),actSort);           // ("Name A-Z");
		myMenuItem(menu1,"sortby_nameza",this.getMsg("Userdata","html.sortbynameZA"),actSort);           // ("Name Z-A");
		myMenuItem(menu1,"sortby_status",this.getMsg("Userdata","html.sortbystatus"),actSort);           // ("Status");
		myMenuItem(menu1,"sortby_statusinv",this.getMsg("Userdata","html.sortbystatusInv"),actSort);           // ("Status inv");
		myMenuItem(menu1,"sortby_dateyoungest",this.getMsg("Userdata","html.sortbydateyoungest"),actSort);         // ("Datum (zuerst juenge)");
		myMenuItem(menu1,"sortby_dateoldest",this.getMsg("Userdata","html.sortbydateoldest"),actSort);         // ("Datum (zuerst alte)");
		if (isOrderMode())
		{
			myMenuItem(menu1,"sortby_formup",this.getMsg("Userdata","html.sortbyform"),actSort);             // ("Seitenformat");
			myMenuItem(menu1,"sortby_formdown",this.getMsg("Userdata","html.sortbyformdown"),actSort);             // ("Seitenformat (neuste zuerst)");
			myMenuItem(menu1,"sortby_oneup",this.getMsg("sortbyoneup"),actSort);          // ("Zusatzsortierung");
		}
		menu1.closeSubmenu();




		// Ansicht bzw. Anordnung der Teaser:

		menu1.menuItem("listtypeicon",null,"icon_view16x16.png",this.getMsg("balloon.listAsIcon"));
		menu1.menuItem("listtypetext",null,"text_view16x16.png",this.getMsg("balloon.listAsText"));
		
		if (doublePagesFeature())
		{
			if (!getDispAsDoublePages())
			{
				menu1.menuItem("listtypedoublepages",null,"doublepage_view16x16.png",this.getMsg("balloon.doublePages"));
			}
			else
			{
				menu1.menuItem("listtypesinglepages",null,"singlepage_view16x16.png",this.getMsg("balloon.singlePages"));
			}
		}

		int numcols = ud.getDispCols();
		int numrows = ud.getDispLines();
		String iconpos = getItemTileTypeId(ud.getItemTileType());
		if (ud.displayAllLines())
		{
			// 1000 must match the "numrows-1000" item, so that "all" shows as selected.
			numrows = 1000;   //  zeige alle Lines
		}

		debug("getItemMenu_AtTop, numcols="+numcols+", numrows="+numrows+", iconpos="+iconpos);

		menu1.openSubmenu("", "sel_numcols16x16.png");

		// ----- numbers of cols:
		if (!ud.dispAsText())   // columns only if not in text-mode
		{
			menu1.openSubmenu(getMsg("numcols"), null);
			menuItem( menu1, "numcols-", 1,numcols);
			menuItem( menu1, "numcols-", 2,numcols);
			menuItem( menu1, "numcols-", 3,numcols);
			menuItem( menu1, "numcols-", 4,numcols);
			menuItem( menu1, "numcols-", 5,numcols);
			menuItem( menu1, "numcols-", 6,numcols);
			menuItem( menu1, "numcols-", 7,numcols);
			menuItem( menu1, "numcols-", 8,numcols);
			menuItem( menu1, "numcols-", 9,numcols);
			menuItem( menu1, "numcols-", 10,numcols);
			menu1.closeSubmenu();
		}

		// ----- numbers of rows:
		if (!isTreeFolderMode() && !ud.orderAndWorkflowWithLayoutManager())
		{
			menu1.openSubmenu(getMsg("numrows"), null);
			menuItem( menu1, "numrows-", 4,numrows);
			menuItem( menu1, "numrows-", 8,numrows);
			menuItem( menu1, "numrows-", 16,numrows);
			menuItem( menu1, "numrows-", 32,numrows);
			menuItem( menu1, "numrows-", 48,numrows);
			menuItem( menu1, "numrows-", 64,numrows);
			menuItem( menu1, "numrows-", 128,numrows);
			menuItem( menu1, "numrows-", 256,numrows);
			// Example: numrows 1000 gives selid "numrows-1000", which selects this item; 16
			// selects the "numrows-16" item.
			myMenuItem( menu1, "numrows-1000", this.getMsg("dispstate_all"), "numrows-"+numrows);    //  zeige alle Lines
			menu1.closeSubmenu();
		}

		// ----- icon pos:
		if (isTreeFolderMode())
		{
			menu1.openSubmenu(getMsg("iconpos"), null);
			myMenuItem( menu1, getItemTileTypeId(2), getMsg("iconposBott"),iconpos);
			myMenuItem( menu1, getItemTileTypeId(3), getMsg("iconposLeft"),iconpos);
			menu1.closeSubmenu();

		}
		menu1.closeSubmenu();



		// Display State Submenu

		String menulabel = getFilterMenuLabel();   // inkl. beachten der Filter
		String actFilter = getFilterId();

		menu1.openSubmenu(menulabel, "items_states.png", this.getMsg("balloon.items_states"));

		myMenuItem( menu1, "dispstate_all", this.getMsg("dispstate_all"),actFilter);

		// The "empty" filter is offered only outside order and workflow mode.
		if (!this.isOrderMode() && !this.isWorkflowMode())
		{
			myMenuItem( menu1,  "dispstate_empty",this.getMsg("dispstate_empty"),actFilter);
		}

		if (statusdescs()!= null)
		{
			ANstatusObject statobj = null;

			for (int value=0; value<statusdescs().size(); value++)
			{
				if (hasOneWithPositionInMenu())
					statobj = searchStatObj(value);
				else
					statobj = (ANstatusObject)statusdescs().get(value);

				String dname = null;
				// Without a usable status object the id stays the loop index; only order mode then
				// shows an entry, named by the page status type.
				int id = value;

				if (statobj!= null && !statobj.unused())
				{
					dname = statobj.getDispName(lang);
					id = statobj.getId();
				}
				else if (this.isOrderMode())
				{
					dname = ANpageStatusType.getInstance().getDispName( ud.lang(), value);
					id = value;
				}

				// Entries without a name are skipped, so ids may have gaps.
				if (dname != null)  myMenuItem( menu1,  "dispstate_id"+id,dname,actFilter);
			}
		}

		menu1.closeSubmenu();


		// Actions:

		if (itemactions()!= null)   // wenn es Aktionen gibt
		{
			// The actions submenu is built whenever an action list exists, even when only print
			// actions end up in it.
			menu1.HSpace();
			menu1.openSubmenu(getMsg("action"), null);

			if (hasPrinterActions())
			{
				menu1.menuItem(null,this.getMsg("action_print")+":");
				for (int inx=0; inx<itemactions().size(); inx++)
				{
					ANactionObject obj = (ANactionObject)itemactions().get(inx);
					if (obj!= null && obj.getKind()==2)     // 2 == Print action
					{
						menu1.menuItem("action_"+obj.getID(), obj.getDesc());
					}
				}
				// Separates print actions from the others: YUI menus get a labelled heading, plain
				// menus a horizontal line.
				if (itemactions().size()>0)
				{
					if (yuimenu)
					{
						menu1.menuItem(null,this.getMsg("action_other")+":");
					}
					else
					{
						menu1.HLine();
					}
				}
			}

			if (!displayOnly)
			{
				for (int inx=0; inx<itemactions().size(); inx++)
				{
					// Each action has one kind, so it is emitted at most once and in list order;
					// kind 2 and kinds outside 0..9 are never added here.
					for (int kind=0; kind<10; kind++)    // action kinds 0..9, ordered by kind
					{
						if (kind != 2)        // nur wenn nicht print...
						{
							ANactionObject actobj = (ANactionObject)itemactions().get(inx);
							if (actobj!= null && actobj.getKind()==kind)
							{
								// The allowed-actions bitset is checked by list position inx,
								// while allowed statuses are checked by status id.
								if (overallAllowedActions()!= null && overallAllowedActions().hasBitSet(inx))
								{
									menu1.menuItem("action_"+actobj.getID(), actobj.getDesc());
								}
							}
						}
					}

				}
			}
			menu1.closeSubmenu();
		}

		// Set status:

		if (statusdescs()!= null && !displayOnly)
		{
			boolean menuopened = false;
			ANstatusObject statobj = null;

			ANpageStatusType inst = ANpageStatusType.getInstance();

			for (int value=0; value<statusdescs().size(); value++)
			{
				if (hasOneWithPositionInMenu())
					statobj = searchStatObj(value);
				else
					statobj = (ANstatusObject)statusdescs().get(value);

				debug("getItemMenu_AtTop, overallAllowedStatus="+overallAllowedStatus());

				if (statobj!= null && !statobj.unused() && statobj.getSelectable()
						&& overallAllowedStatus()!= null && overallAllowedStatus().hasBitSet(statobj.getId()))
				{
					// The status submenu opens on the first item that is actually added, so no
					// empty submenu is built; it is closed only if it was opened.
					if (statusInMenu && !menuopened)
					{
						menu1.openSubmenu(getMsg("state"), null);
						menuopened = true;
					}

					if (!this.smallScreen())
					{
						menu1.HSpace();
					}

					// A struct-okay status on a flatplan appears only as a "setstate4all" item,
					// and only for a master or once the master is marked; otherwise it is left out
					// entirely, not shown as a plain "setstate" item.
					if (statobj.isStruct_okayState() && isFlatplan())
					{
						debug("getItemMenu_AtTop, getAllowedStructOkay()="+(itemlist()!= null && itemlist().getAllowedStructOkay()));
						if (itemlist()!= null && itemlist().getAllowedStructOkay()
								&& (!isVariant() || getMasterMarkMode())
							)
						{
							menu1.menuItem("setstate4all_id"+statobj.getId(), statobj.getDispName( lang ),statobj.getIconname());
						}
					}
					else
					{
						menu1.menuItem("setstate_id"+statobj.getId(), statobj.getDispName( lang ),statobj.getIconname());
					}
				}
				else if (this.isOrderMode())
				{
					if (statusInMenu && !menuopened)
					{
						menu1.openSubmenu(getMsg("state"), null);
						menuopened = true;
					}

					if (!this.smallScreen())
					{
						menu1.HSpace();
					}

					// In order mode, slots without a usable status object fall back to the page
					// status type at this position and appear only if it is selectable.
					String dname = inst.getDispName( ud.lang(), value);
					int id = value;
					String iconname = inst.getIconname( value );
					boolean selectable = inst.getSelectable( value );

					if (selectable)
						menu1.menuItem("setstate_id"+id, dname, iconname);
				}

			}
			if (statusInMenu && menuopened)
			{
				menu1.closeSubmenu();
				menuopened=false;
			}
		}
		else if (displayOnly)
		{
			menu1.HSpace();
			if (this.smallScreen())menu1.labelWarn(getMsg("dispOnlyUserSmall"));
			else menu1.labelWarn(getMsg("dispOnlyUser"));
		}

		// deadline - Shift:

		if (!displayOnly && userCanShiftDeadline())
		{
			menu1.openSubmenu("", "plusminus.png",getMsg("deadlineshift"));
			menu1.menuItem(null,getMsg("deadline")+":");
			menu1.openSubmenu(getMsg("earlier"), null);
			menu1.menuItem("shifthours_-1","-1h");
			menu1.menuItem("shifthours_-2","-2h");
			menu1.menuItem("shifthours_-3","-3h");
			menu1.menuItem("shifthours_-4","-4h");
			menu1.menuItem("shifthours_-6","-6h");
			menu1.menuItem("shifthours_-8","-8h");
			menu1.menuItem("shifthours_-12","-12h");
			menu1.menuItem("shifthours_-18","-18h");
			menu1.menuItem("shifthours_-24","-24h");
			menu1.closeSubmenu();
			menu1.openSubmenu(getMsg("later"), null);
			menu1.menuItem("shifthours_1","+1h");
			menu1.menuItem("shifthours_2","+2h");
			menu1.menuItem("shifthours_3","+3h");
			menu1.menuItem("shifthours_4","+4h");
			menu1.menuItem("shifthours_6","+6h");
			menu1.menuItem("shifthours_8","+8h");
			menu1.menuItem("shifthours_12","+12h");
			menu1.menuItem("shifthours_18","+18h");
			menu1.menuItem("shifthours_24","+24h");
			menu1.closeSubmenu();
			// "shifthours_0" resets the deadline rather than shifting it by zero hours.
			menu1.menuItem("shifthours_0",getMsg("deadlinereset"));
			menu1.closeSubmenu();
		}

		// Mastermark

		if (!displayOnly && isFlatplan() && isVariant())
		{
			String id = "";
			String txt = "";
			String icon = "";
			String title = "";
			// Only the id, icon and balloon text change with the mark state; the label text is the
			// same in both states.
			if (masterMarkedMode)
			{
				id = "unmarkmaster";
				title = this.getMsg("balloon.unmarkmaster");
				if (this.smallScreen()) txt = getMsg("markmaster-small"); else txt = getMsg("markmaster");
				icon = "select3.png";
			}
			else
			{
				id = "markmaster";
				title = this.getMsg("balloon.markmaster");
				if (this.smallScreen()) txt = getMsg("markmaster-small"); else txt = getMsg("markmaster");
				icon = "unselect3.png";
			}
			menu1.menuItem(id, txt, icon, title);

		}

		menu1.closeMenu();                          // end menu
		return menu1.toHtml();
	}

}
