package dradanix;
import base.DirAcces;
import base.Profiling;
import lists.ANitemList;
import objects.ANtopicObject;

import tordano.Flatplan;

import tree.ANtree;

public class ANtopic {

	private Userdata ud = null;

	/** perform a refresh cycle (requested by the client, by auto-refresh or when switching the topic)
	 *
	 * 1) if required: reread the folder tree from ANserver and synchronize it with the known tree
	 * 2) read the topic descriptions, then read the items of the topic from ANserver
	 * 3) compare the new item list with the existing one
	 * 4) reload the flatplan if required and generate the javascript code for the changed items
	 *    or for the info at the bottom of the page
	 *
	 * @param actionid       (optional) 'ALL' or 'AUTO-ALL' for complete reading
	 * @param forcetree      if true the folder tree will be refreshed always
	 */
	public String doRefresh(String actionid, boolean forcetree) {
		clearError();
		debug("doRefresh(treeFolder), actionid=" + actionid + ", forcetree= " + forcetree + " ...");
		if (!ud.getLoggedIn()) return null;
		startRefreshing();
		String answer = "";

		boolean ok = true;
		// Treats null, "" and "AUTO-ALL" as automatic; "ALL" is a client request and is not
		// automatic.
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));

		ANitemList modlist = null;
		ANitemList remlist = null;
		ANitemList addlist = null;
		// Evaluated before the tree is updated, so it reflects the tree state from before this
		// refresh.
		boolean hasItemlist = tree() != null && ( ! tree().isRootNode() ) && topicData() != null && topicData().getItemListOK();

		// The tree is reread when forced, or on an automatic refresh once the time is reached or
		// for AUTO-ALL. A client request with "ALL" and forcetree false does not reread the tree.
		boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));

		Profiling pobj = new Profiling();
		pobj.start(); // profiling
		boolean diff = false;

		ANtree newtree = null;

		// 1) if required: update the tree
		if (actualizeTree) {
			// read actual information from ANserver about the folder tree
			newtree = rereadSelectedTree(autorefreshing, false);
			if (newtree != null) {
				Profiling pobj4 = new Profiling();
				pobj4.start(); // profiling
				// diff is taken before sync and assignTreeStructureFrom, and it only feeds the
				// profiling text below.
				diff = tree().differs(newtree);
				pobj4.stopp("ANtopic", "foldertree().differs(newtree)"); // profiling

				Profiling pobj9 = new Profiling();
				pobj9.start(); // profiling
				tree().sync(newtree);
				pobj9.stopp("ANtopic", "foldertree().sync(newtree)"); // profiling

				// now assign new child structure
				Profiling pobj10 = new Profiling();
				pobj10.start(); // profiling
				tree().assignTreeStructureFrom(newtree);
				pobj10.stopp("ANtopic", "foldertree().assignChildsFrom(newtree)"); // profiling
				answer += actualizeTree(hasItemlist, false);
			}
		}
		if (actualizeTree && newtree == null) {
			pobj.stopp("ANtopic", "(1) actualizeTree (ANserver says 'tree not changed')"); // profiling
		} else {
			pobj.stopp("ANtopic", "(1) actualizeTree (maybe there's nothing to do): diff=" + diff); // profiling
		}

		ANtopicObject seltopic = ud.getSelectedTopic();
		// Exits only when the tree or the selected topic is missing; a tree without an item list
		// still goes on to read the items.
		if ( (! hasItemlist) || seltopic == null) {
			if (tree() == null) {
				// no folder tree topic is selected (anymore)
				debug_force("exiting doRefresh: wrong topictype!");
				clearRefreshing();
				return answer;
			}
			if (seltopic == null) {
				debug_force("exiting doRefresh: no node selected!");
				clearRefreshing();
				return answer;
			}
		}

		// Restarted so the final stopp measures the item processing of step 2 only.
		pobj.start(); // profiling (for ok case 2)

		// 2) items: first read topic descriptions, then read items from ANserver
		readTopicDescriptions();
		readPageContentDescriptions();
		readTopicItemActions();
		ANitemList newlist = requestItems(true);
		ANitemList itemlist = itemlist();

		if (newlist == null) {
			initOverallAllowedStatus();
			initOverallAllowedActions();
			if (ud.getJavaScriptEnabled()) {
				answer += emptyItemListView(true);
			}
			// newlist is null here, so the stored item list is cleared.
			setitemlist(newlist);
		} else {

			// 3) compare new itemlist with existing one
			newlist.setSort(this.getSort());
			// The new list takes the current sort before comparison and later merging.
			newlist.resort();

			if (itemlist != null) {
				Profiling pobj2 = new Profiling();
				pobj2.start(); // profiling

				// detect the modified, removed and added items
				itemlist.getAllModifications(newlist);
				modlist = itemlist.getMod();
				remlist = itemlist.getRem();
				addlist = itemlist.getAdd();

				pobj2.stopp("ANtopic", "comparing itemlist and newlist");
			} else {
				if (newlist != null) {
					itemlist = new ANitemList(0);
					addlist = itemlist.getNew(newlist); // simply copy all items
					// The temporary list only serves to collect every new item as added; itemlist
					// is reset to null so the steps below treat this as a first load and take the
					// full redisplay path.
					itemlist = null;
				}
			}

			if (itemlist != null) debug_force("doRefresh, itemlist defined, detecting modifications...");
			else debug_force("doRefresh, itemlist is null");
			if (modlist == null) debug_force("doRefresh, modlist is null");
			else debug_force("doRefresh, item(s) changed, modlist, size=" + modlist.size());
			if (remlist == null) debug_force("doRefresh, remlist is null");
			else debug_force("doRefresh, item(s) removed, remlist, size=" + remlist.size());
			if (addlist == null) debug_force("doRefresh, addlist is null");
			else debug_force("doRefresh, item(s) added, addlist, size=" + addlist.size());

			boolean newOvwImagesNeeded = ((actionid != null && ((actionid.equals("AUTO-ALL") || (actionid.equals("ALL"))))) ||
				   modlist != null || addlist != null);
			debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);

			// 4) set the dataset
			if ( ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) || (itemlist == null || modlist != null || remlist != null || addlist != null))) {
				if (seltopic.isFlatplan() || seltopic.isFlatplanSheet()) {
					debug_force("doRefresh, is flatplan or flatplan sheet");
					// need to reload/update the flatplan and the
					// flatplan objects when a page was added or
					// removed in the topic folder
					String id = seltopic.getTopicID();
					if (seltopic.isFlatplanSheet()) {
						id = DirAcces.excludeName(id); // cut sheetside id
					} else if (seltopic.isFlatplanSheetSide()) {
						id = DirAcces.excludeName(id); // cut sheetside id
						id = DirAcces.excludeName(id); // cut sheet id
					}
					debug_force("doRefresh, loading flatplan with id=" + id);
					// If loading fails, the flatplan previously stored in ud and topicData is
					// kept.
					Flatplan fp = loadFlatplan(id, false);
					if (fp != null) {
						debug_force("doRefresh, ...flatplan loaded");

						fp.setSlotCols(ud.getSlotColumns());
						fp.setItemlistCols(ud.getPagePoolColumns());

						ud.setFlatplan(fp);
						topicData().setFlatplan(fp);
					} else {
						debug_force("doRefresh, cannot load flatplan " + id);
					}
				}

				// actionid or the detected changes can require a completely new item list
				if ( (actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) ||
				     (itemlist == null || remlist != null || addlist != null)) {
					debug("doRefresh, 'simply display all' mode (actionid=" + actionid + ")...");

					getDataPool(); // ensures that pool exists

					Profiling pobj6 = new Profiling();
					pobj6.start("ANtopic", "simplyRefreshAllItems()");
					// Removals alone do not set newOvwImagesNeeded, so they are added here to make
					// a full redisplay also refresh the overview images.
					answer += simplyRefreshAllItems(itemlist, newlist, newOvwImagesNeeded || remlist != null);
					pobj6.stopp("ANtopic", "end of simplyRefreshAllItems()");
				}
				else { // set this new itemlist as base for future requests
					debug("doRefresh, 'newlist integration' mode...");

					// reuse existing items
					Profiling pobj3 = new Profiling("ANtopic: itemlist.merge()");
					itemlist.merge(newlist);
					pobj3.stopp();

					if (newOvwImagesNeeded) {
						copyOvwImages();
					}

					// Merged items can change their sort position, so the list is sorted again
					// before the view is built.
					itemlist.resort();
					initOverallAllowedStatus();
					initOverallAllowedActions();

					// pobj3 is restarted so its second stopp times only the code generation.
					pobj3.start(); // start
					// generate the code for the item list view
					if (ud.getJavaScriptEnabled()) {
						answer += actualizeItemListView(true);
					}
					pobj3.stopp("ANtopic", "getting HTML code");
				}

			} else { // no changes detected: only update the info at the bottom
				Profiling pobj7 = new Profiling("ANtopic: actualizeInfoAtBottom ()");
				answer += actualizeInfoAtBottom();
				pobj7.stopp();
			}
		}

		clearRefreshing();

		// Every non-empty answer ends with '#'. For example "abc" becomes "abc###", while "abc#"
		// is left unchanged.
		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		pobj.stopp("ANtopic", "(2) Itemlist verarbeiten (gesamt)"); // profiling

		String countStr = "";
		countStr = getAutoRefreshNonActiveCount();
		// Returns null when there is nothing to send. Otherwise the count prefix is joined without
		// a separator, e.g. count 3 and "x###" give "set-autorefresh:3x###".
		if (countStr.length() <= 0 && answer.length() <= 0) return null;

		return (countStr + answer);
	}

	public String doRefresh(String actionid) {
		return doRefresh(actionid, false);
	}

	public String getAutoRefreshNonActiveCount() {
		int autorefreshNonActive = ud.getAutoRefreshNonActive();
		if (autorefreshNonActive > 0) return "set-autorefresh:" + autorefreshNonActive;
		return "";
	}

	/** perform a refresh cycle for order and workflow topics
	 *
	 * 1) read the topic descriptions, then read the items of the topic from ANserver
	 * 2) compare the new item list with the existing one
	 * 3) generate javascript code to display the updated item list
	 *
	 * @param actionid       (optional) 'ALL' or 'AUTO-ALL' for complete reading
	 */
	private String doRefreshForOrderWorkflow(String actionid) {
		clearError();
		debug("doRefreshForOrderWorkflow...");
		if (!ud.getLoggedIn()) return null;

		// This refresh runs only for topics without a folder tree.
		if (tree() != null) { // must be order or workflow
			debug("exiting doRefreshForOrderWorkflow: wrong topictype!");
			return null;
		}

		startRefreshing();
		String answer = "";

		boolean ok = true;
		boolean withLayoutManager = ud() != null && ud().orderAndWorkflowWithLayoutManager();
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));

		ANitemList modlist = null;
		ANitemList remlist = null;
		ANitemList addlist = null;

		// items: first read topic descriptions, then read items from ANserver
		readTopicDescriptions();
		readPageContentDescriptions();
		readTopicItemActions();
		ANitemList newlist = requestItems(true);
		ANitemList itemlist = itemlist();

		if (newlist == null) {
			if (ud.getJavaScriptEnabled()) {
				answer += emptyItemListViewForOrderWorkflow(withLayoutManager);
			}
			setitemlist(newlist);
		} else {
			//check if there are changed items in itemlist
			newlist.setSort(this.getSort());
			if (itemlist != null) {
				modlist = itemlist.getModified(newlist);
				remlist = itemlist.getRemoved(newlist);
				addlist = itemlist.getNew(newlist);
			} else {
				if (newlist != null) {
					ANitemList myitemlist = new ANitemList(0);
					addlist = myitemlist.getNew(newlist); // simply copy all items
					myitemlist = null;
				}
			}

			if (itemlist != null) debug("doRefreshForOrderWorkflow, itemlist defined, modifications detected...");
			else debug("doRefreshForOrderWorkflow, itemlist is null");
			if (modlist == null) debug("modlist is null");
			else debug("modlist, size=" + modlist.size());
			if (remlist == null) debug("remlist is null");
			else debug("remlist, size=" + remlist.size());
			if (addlist == null) debug("addlist is null");
			else debug("addlist, size=" + addlist.size());

			// Unlike doRefresh, only AUTO-ALL forces overview images here; "ALL" does not.
			boolean newOvwImagesNeeded = ((actionid != null && ((actionid.equals("AUTO-ALL")))) ||
				   modlist != null || addlist != null);

			debug_force("doRefresh, newOvwImagesNeeded=" + newOvwImagesNeeded);

				// set the dataset
			if (itemlist == null || modlist != null || remlist != null || addlist != null) {

				if ((actionid != null && (actionid.equals("ALL") || actionid.equals("AUTO-ALL"))) ||
				     (itemlist == null || remlist != null || addlist != null)) {
					getDataPool(); // ensures that pool exists
					debug("doRefreshForOrderWorkflow, 'simply display all' mode...");

					// restore view filter option etc.
					boolean oldListEmpty = (itemlist == null);

					int filterkind=0;
					int filtervalue=-1;
					int sort=0;
					boolean commonProcessing=true;
					boolean displayOnly=false;
					if (!oldListEmpty) {
						filterkind=itemlist.getDisplayFilterMode();
						filtervalue=itemlist.getDisplayFilterValue();
						sort=itemlist.getSort();
						displayOnly=itemlist.getDisplayOnly();
						commonProcessing = itemlist.getCommonProcessing();
					}
					setitemlist(newlist);
					// The local variable follows the stored list so the calls below work on the
					// new list.
					itemlist = newlist;
					if (!oldListEmpty) {
						itemlist.setDisplayFilter(filterkind, filtervalue);
						itemlist.setSort(sort);
						itemlist.setDisplayOnly(displayOnly);
						itemlist.setCommonProcessing(commonProcessing);
					}

					itemlist.resort();
					if (newOvwImagesNeeded) copyOvwImages();
					newItems();
					// display everything new at once
					if (ud.getJavaScriptEnabled()) {
						answer += actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				} else { // set this new itemlist as base for future requests
					debug("doRefreshForOrderWorkflow, 'newlist integration' mode...");
					// reuse existing items
					itemlist.merge(newlist);
					itemlist.resort();
					if (newOvwImagesNeeded) copyOvwImages();
					newItems();
					if (ud.getJavaScriptEnabled()) {
						// just re-display all!
						answer += actualizeItemListViewForOrderWorkflow_ALL(withLayoutManager);
					}
				}
			}
		}

		clearRefreshing();

		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		String countStr = "";
		countStr = getAutoRefreshNonActiveCount();
		if (countStr.length() <= 0 && answer.length() <= 0) return null;

		return (countStr + answer);
	}

	public String doRefreshForFlatplan(String actionid, boolean forcetree) {
		debug("doRefreshForFlatplan, actionid=" + actionid + ", forcetree=" + forcetree + "...");
		clearError();
		if (!ud.getLoggedIn()) return null;
		ANtree mytree = flatplantree();
		if (mytree == null) {
			// no flatplan topic is selected (anymore)
			debug("exiting doRefreshForFlatplan: wrong topictype!");
			return null;
		}

		startRefreshing();
		String answer = "";

		boolean ok = true;
		boolean autorefreshing = (actionid == null || actionid.equals("") || actionid.equals("AUTO-ALL"));
		boolean hasItemlist = mytree != null && ( ! mytree.isRootNode() ) && topicData() != null && topicData().getItemListOK();

		boolean actualizeTree = (forcetree || (autorefreshing && (actualizingTreeTimeReached() || (actionid != null && actionid.equals("AUTO-ALL")))));
		// The page pool is reread only for AUTO-ALL or REFRESH-ITEMS.
		boolean refreshItemlist = (actionid != null && (actionid.equals("AUTO-ALL") || actionid.equals("REFRESH-ITEMS")));

		Profiling pobj = new Profiling();
		pobj.start(); // profiling

		// The info at the bottom is always produced first, even when nothing else changes.
		answer += actualizeFlatplanInfoAtBottom();

		// 1) if required: update pagepool
		if (refreshItemlist) {
			// items: first read topic descriptions, then read items from ANserver
			readTopicDescriptions();
			readPageContentDescriptions();
			readTopicItemActions();
			ANitemList newlist = requestItems(true);
			// Stored before the test below, so itemlist() already returns the new list.
			setitemlist(newlist);

			if (hasItemlist && itemlist() != null) {
				debug("doRefreshForFlatplan, 'simply display all' mode...");
				answer += simplyRefreshAllItems(itemlist(), null, true);
			} else {
				answer += emptyItemList();
			}
		}

		if (ud.getJavaScriptEnabled()) {
			debug_force("actualizeFlatplanSlots...");
			answer += actualizeFlatplanSlots();
		}
		answer += actualizeFlatplanMenus();

		ANtree newtree = null;
		// 2) if required: update the tree
		if (actualizeTree) {
			// read actual information from ANserver about the flatplan tree
			Profiling pobj2 = new Profiling();
			pobj2.start(); // profiling
				ANtree blabla = rereadSelectedFlatplanTree(autorefreshing);
				// Flatplans are removed from the reread tree before it is synced into the
				// displayed tree.
				if (blabla != null) newtree = blabla.copyTreeWithoutFlatplans();
			if (newtree != null) {
				boolean diff = true;
				if (diff) {
					mytree.sync(newtree);
					// now assign new child structure
					mytree.assignTreeStructureFrom(newtree);
					answer += actualizeTree(hasItemlist, true);
				}
			}
			pobj2.stopp("ANtopic", "doRefreshForFlatplan: Baum aktualisiert"); // profiling
		}

		pobj.stopp("ANtopic", "doRefreshForFlatplan (gesamt)"); // profiling

		clearRefreshing();
		if ((answer != null) && (answer.length() > 0) && (answer.charAt(answer.length() - 1) != '#')) answer += "###";

		// Unlike doRefresh, no auto-refresh count is prefixed, and an empty answer is returned as
		// "" rather than null.
		return answer;
	}

	public String doRefreshForFlatplan(String actionid) {
		return doRefreshForFlatplan(actionid, false);
	}

	public String autoRefresh(boolean newlistneeded, boolean forcetree) {
		String answer = null;
		if (!ud.getLoggedIn()) return null;

		// a still active refresh request must not be executed now
		if (inRefresh()) {
			debug("autoRefresh: disabled or inRefresh! will do nothing...");
			return null;
		}

		Profiling pobj = new Profiling();
		pobj.start(); // profiling

		// A pending force-tree request is consumed once and then cleared.
		if (getForcetree()) {
			forcetree = true;
			clearForcetree();
		}

		try {

			if (isTreeFolderMode()) {
				if (newlistneeded) {
					if (!inFlatplanEditor()) {
						debug_force("autoRefresh: doRefresh (AUTO-ALL)");
						answer = doRefresh("AUTO-ALL", forcetree);
					} else {
						debug_force("autoRefresh: doRefreshForFlatplan (AUTO-ALL)");
						answer = doRefreshForFlatplan("AUTO-ALL", forcetree);
					}
				} else {
					if (!inFlatplanEditor()) {
						debug_force("autoRefresh: doRefresh (null)");
						answer = doRefresh(null, forcetree);
					} else {
						debug_force("autoRefresh: doRefreshForFlatplan (null)");
						answer = doRefreshForFlatplan(null, forcetree);
					}
				}
			} else {
				if (newlistneeded) answer = doRefreshForOrderWorkflow("AUTO-ALL");
				else answer = doRefreshForOrderWorkflow(null);
			}
		} catch (Exception e) {
			pobj.stopp("ANtopic", "autoRefresh: caught exception!"); // profiling
			error("autoRefresh: caught exception " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		catch (Throwable e) {
			throw e; // add debug code if required, e.g. via error()
		}

		pobj.stopp("ANtopic", "autoRefresh() gesamt"); // profiling

		return answer;
	}

	public String autoRefresh(boolean newlistneeded) {
		return autoRefresh(newlistneeded, false);
	}

	public String autoRefresh() {
		return autoRefresh(false, false);
	}

	/**
	 * Maps a sort id to its code. Unknown ids give 0 ("status"), and a null id throws
	 * NullPointerException.
	 */
	public static int sortint(String sortid) {
		if (sortid.equals("status")) return 0;
		if (sortid.equals("statusinv")) return 8;
		if (sortid.equals("pgnumup")) return 1;
		if (sortid.equals("pgnumdown")) return 2;
		if (sortid.equals("nameaz")) return 5;
		if (sortid.equals("nameza")) return 6;
		if (sortid.equals("formup")) return 7;
		if (sortid.equals("formdown")) return 12;
		if (sortid.equals("oneup")) return 9;
		if (sortid.equals("annostatus")) return 10;
		if (sortid.equals("annostatusinv")) return 11;
		if (sortid.equals("dateyoungest")) return 3;
		if (sortid.equals("dateoldest")) return 4;

		return 0;
	}

	/**
	 * Inverse of sortint for the listed codes; any other code gives "status".
	 */
	public static String intsort(int sort) {
		if (sort == 0) return "status";
		if (sort == 8) return "statusinv";
		if (sort == 1) return "pgnumup";
		if (sort == 2) return "pgnumdown";
		if (sort == 5) return "nameaz";
		if (sort == 6) return "nameza";
		if (sort == 7) return "formup";
		if (sort == 12) return "formdown";
		if (sort == 9) return "oneup";
		if (sort == 10) return "annostatus";
		if (sort == 11) return "annostatusinv";
		if (sort == 3) return "dateyoungest";
		if (sort == 4) return "dateoldest";

		return "status";
	}

	/**
	 * Unknown tile types fall back to 2 ("bottom"); a null id throws NullPointerException.
	 */
	public static int tiletypeint(String tiletypeid) {
		if (tiletypeid.equals("bottom")) return 2;
		if (tiletypeid.equals("left")) return 3;
		if (tiletypeid.equals("right")) return 1;
		if (tiletypeid.equals("top")) return 0;

		return 2;
	}

	public String newsort(String sortid) {
		clearError();
		startRefreshing();
		String answer = null;
		// startRefreshing has already been called, so every early return must clear the flag.
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newsort, sortid=" + sortid + "...");
		setSort(ANtopic.sortint(sortid));

		initOverallAllowedStatus();
		initOverallAllowedActions();

		// Returns null when JavaScript is disabled; the new sort is stored anyway.
		if (ud.getJavaScriptEnabled()) answer = actualizeItemListViewForAll(true);
		clearRefreshing();
		return answer;
	}

	// only ALL the items are displayed when performing this
	public String newcolrow(boolean forcols, int colorrow) {
		clearError();
		startRefreshing();
		String answer = null;
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newcolorrow, forcols=" + forcols + ", colorrow=" + colorrow + "...");
		// forcols selects whether the value sets the columns or the lines.
		if (forcols) ud.setDispCols(colorrow);
		else ud.setDispLines(colorrow);
		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}
		clearRefreshing();
		return answer;
	}

	public String newIconPos(String tiletypeid) {
		clearError();
		startRefreshing();
		String answer = null;
		if (itemlist() == null) {
			clearRefreshing();
			return null;
		}

		debug("newIconPos, tiletype=" + tiletypeid + "...");
		int tiletype = ANtopic.tiletypeint(tiletypeid);
		ud.setItemTileType(tiletype);
		if (ud.getJavaScriptEnabled()) {
			answer = actualizeItemListViewForAll(true);
		}
		clearRefreshing();
		return answer;
	}
}
