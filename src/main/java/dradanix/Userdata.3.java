package dradanix;

import base.ANbase;
import base.ANencoding;
import java.io.Serializable;
import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;
import objects.ANtopicObject;

import tree.ANtree;

public class Userdata implements Serializable
{
    SessionData sd = null;

    private ANorderList orderlist = null;
    private ANworkflowList workflowlist = null;
    private ANtreeFolderList treefolderlist = null;

    private ANtopic to = null;

    private boolean withAllItems = false;

    private boolean isIPad = false;


    public String getHtml_flatplan_tree_JS()
    {
        // Empty unless the user may view tree folders and to has a flatplan tree.
        if ((sd == null) || (sd.userInfos() == null) || (!sd.userInfos().allowViewTreeFolder())) return "";

        if ((to == null) || (!to.hasFlatplanTree())) return "";
        return to.getFlatplanTree().toHtmlAsTree(lang(),true,true);
    }

    public ANtopicObject searchTopic(String topicID, int topictype)
    {
        int count;

        // lists may still be built in the background: retry a few times before searching anyway
        switch (topictype)
        {
            // topictype 0 searches the order list, 1 the workflow list, 2 the tree folder list
            // (recursively); any other value gives null.
            case 0:
                if (orderlist == null) return null;
                // Up to three checks with a pause between them. After the third, the search runs
                // even if the list is still being built, so it may see a partial list.
                for (count=1; count<=3; count++)
                {
                    if (orderlist.inProgress() == false) return orderlist.searchTopic(topicID);
                    warn("searchTopic, trial="+count+", orderlist creation still in progress!!");
                    ANbase.sleep(1);
                }
                return orderlist.searchTopic(topicID);

            case 1:
                if (workflowlist == null) return null;
                for (count=1; count<=3; count++)
                {
                    if (workflowlist.inProgress() == false) return workflowlist.searchTopic(topicID);
                    warn("searchTopic, trial="+count+", workflowlist creation still in progress!!");
                    ANbase.sleep(1);
                }
                return workflowlist.searchTopic(topicID);

            case 2:
                if (treefolderlist == null) return null;
                // The idle case skips the retry loop and goes straight to the search.
                if (treefolderlist.inProgress())
                {
                    for (count=1; count<=3; count++)
                    {
                        if (treefolderlist.inProgress() == false) return treefolderlist.searchTopicRecursive(topicID);
                        warn("searchTopic, trial="+count+", treefolderlist creation still in progress!!");
                        ANbase.sleep(1);
                    }
                }

                return treefolderlist.searchTopicRecursive(topicID);
        }

        return null;
    }

    public void setTopic(ANtopic to)
    {
        // A null argument is ignored and the previous value of to is kept.
        if (to == null) return;

        this.to = to;

        // User preferences are applied before the item selection is cleared.
        activateUserPreferences();

        if (this.to.getTopicItems() != null)
        {
            this.to.getTopicItems().deselectAll();
        }
    }

    public ANtopic getTopic()
    {
        return to;
    }

    public void nullTopic()
    {
        to = null;
    }


    private String getHeading()
    {
        if (to == null) return "";

        String heading = "";

        // In each mode a non-empty description wins over the name. In tree folder mode the tree's
        // description path wins over the list selection.
        if (to.isOrderMode())
        {
            if (orderlist == null) return "";

            if (orderlist.selected().getDesc().length() != 0)
            {
                heading = orderlist.selected().getDesc();
            }
            else
            {
                heading = orderlist.selected().getName();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist == null) return "";

            if (workflowlist.selected().getDesc().length() != 0)
            {
                heading = workflowlist.selected().getDesc();
            }
            else
            {
                heading = workflowlist.selected().getName();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            ANtree tree = to.getTree();
            if (tree != null)
            {
                heading = tree.getDescPath();
            }
            else
            {
                if (treefolderlist == null) return "";

                if (treefolderlist.selected().getDesc().length() != 0)
                {
                    heading = treefolderlist.selected().getDesc();
                }
                else
                {
                    heading = treefolderlist.selected().getName();
                }
            }
        }
        else
        {
            heading = "";
        }

        if (heading == "") return "";

        // The heading is hex-encoded for HTML before it goes into the h3 element.
        return "<h3>"+ANencoding.encodeString2HexHTMLCode(heading)+"</h3>";
    }

    private String getDeadlineAndFirstTrade()
    {
        String s = "";
        ANtopicObject topObj = null;

        // "&nbsp;" instead of "" keeps the timeline line present when there is nothing to show,
        // since callers append any non-empty result.
        if (to == null) return "&nbsp;";

        if (to.isOrderMode())
        {
            if (orderlist != null)
            {
                topObj = orderlist.selected();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist != null)
            {
                topObj = workflowlist.selected();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            ANtree tree = to.getTree();
            if (tree != null)
            {
                topObj = tree.getActualNode();
            }
            else
            {
                if (treefolderlist != null)
                {
                    topObj = treefolderlist.selected();
                }
            }
        }

        if (topObj == null) return "&nbsp;";

        boolean statusOkay = topObj.getPageStatusOkay();
        String deadline = topObj.getDeadlineStr(lang(), false);
        String firstTrade = topObj.getFirstTradeStr(lang(), false);
        String revisionDate = topObj.getRevisionDateStr(lang(), true);
        boolean dataCameFromXML = topObj.getXMLgenerated();

        // The revision date is never shown on its own; it needs a deadline or a first trade as
        // well.
        if ((deadline.length() <= 0) && (firstTrade.length() <= 0))
        {
            return "&nbsp;";
        }

        if (deadline.length() > 0)
        {
            String color = topObj.getDeadlineColor(statusOkay);
            String title = topObj.getDeadlineBubbleHelp(lang());
            String diffcolor = topObj.getDeadlineColor(statusOkay);
            boolean blink = topObj.getDeadlineBlink(statusOkay);

            String diff = "";
            diff += ANbase.getActualDateDifference(lang(), topObj.getDeadlineTime(), isIPad() || getSmallSize());

            s += "<font title=\""+title+"\" "+color+">"+getMsgHtml(lang(),"html.deadline")+": "+deadline+"</font>";
            s += " [";
            // A blinking deadline difference is wrapped in an anchor named "blink".
            if (blink)
            {
                s += "<a name=\"blink\" href=\"#\">";
            }
            s += "<font title=\""+title+"\" "+diffcolor+">"+diff+"</font>";
            if (blink)
            {
                s += "</a>";
            }
            s += "]";
        }

        // The separator is added only when both parts are present.
        if ((firstTrade.length() > 0) && (deadline.length() > 0))
        {
            s += ("&nbsp;&nbsp;&nbsp;");
        }

        if (firstTrade.length() > 0)
        {
            String color = " color=\"black\"";
            String title = topObj.getFirstTradeBubbleHelp(lang());
            String diffcolor = topObj.getFirstTradeColor();

            String diff = " [";
            diff += ANbase.getActualDateDifference(lang(), topObj.getFirstTradeTime(), isIPad() || getSmallSize());
            diff += "]";

            s += "<font title=\""+title+"\" "+color+">"+getMsgHtml(lang(),"html.firsttrade")+": "+firstTrade+"</font>";
            s += "<font title=\""+title+"\" "+diffcolor+">"+diff+"</font>";
        }

        // The separator goes in before the revision date only when something already precedes it
        // and the revision date will actually be written below.
        if (((firstTrade.length() > 0) || (deadline.length() > 0)) &&
            (to.isTreeFolderMode()) &&
            (to.isFlatplan()) &&
            (revisionDate.length() > 0))
        {
            s += ("&nbsp;&nbsp;&nbsp;");
        }
        if ((to.isTreeFolderMode()) &&
            (to.isFlatplan()) &&
            (revisionDate.length() > 0))
        {
            String color = " color=\"black\"";
            String title = topObj.getRevisionDateBubbleHelp(lang());
            String revlabel = getMsgHtml(lang(),"html.revisiondate");
            // XML-generated data gets its own revision date label.
            if (dataCameFromXML)
            {
                revlabel = getMsgHtml(lang(),"html.revisiondateJD");
            }
            s += "<font title=\""+title+"\" "+color+">"+revlabel+": "+revisionDate+"</font>";

        }

        return "<div class=\"timeline\">"+s+"</div>";
    }

    /**
     * null means a selection exists and rendering may go on. Otherwise the result is the text to
     * show instead, which is "" when the list for the current mode is missing. A selection with an
     * empty description counts as no selection.
     */
    private String getNoTopicMess()
    {
        if (to == null) return "";

        if (to.isOrderMode())
        {
            if (orderlist == null) return "";

            if ((orderlist.selected() == null) || (orderlist.selected().getDesc().equals("")))
            {
                return emitNoOrderSelected();
            }
        }
        else
        if (to.isWorkflowMode())
        {
            if (workflowlist == null) return "";

            if ((workflowlist.selected() == null) || (workflowlist.selected().getDesc().equals("")))
            {
                return emitNoFolderSelected();
            }
        }
        else
        if (to.isTreeFolderMode())
        {
            if (treefolderlist == null) return "";

            if ((treefolderlist.selected() == null) || (treefolderlist.selected().getDesc().equals("")))
            {
                return emitNoFolderSelected();
            }
        }

        // Also reached when to is in none of the three modes.
        return null;
    }

    public String getHtml_page_table_text(boolean withHeading)
    {
        StringBuffer buf;

        if (to == null) return "";

        String mess = getNoTopicMess();
        if (mess != null) return mess;

        buf = new StringBuffer();

        // The list type is stored in the user's settings before they are applied, so the item list
        // renders as text (0) here and as icons (1) in getHtml_page_table_icon.
        if ((sd != null) && (sd.udb() != null))
        {
            sd.udb().getUser().setPageListType(0);

            to.realizeUserSettings(sd.udb());
        }

        buf.append(to.getItemListHtml(withHeading,withAllItems));

        return buf.toString();
    }

    public String getHtml_page_table_icon(boolean withHeading)
    {
        StringBuffer buf;

        if (to == null) return "";

        String mess = getNoTopicMess();
        if (mess != null) return mess;

        buf = new StringBuffer();

        if ((sd != null) && (sd.udb() != null))
        {
            sd.udb().getUser().setPageListType(1);

            to.realizeUserSettings(sd.udb());
        }

        buf.append(to.getItemListHtml(withHeading,withAllItems));

        return buf.toString();
    }

    public String getHtml_page_table_heading_JS()
    {
        StringBuffer buf = new StringBuffer();

        buf.append(getHeading());

        String timeline = getDeadlineAndFirstTrade();
        if ((timeline != null) && (timeline.equals("") == false))
        {
            buf.append(timeline);
        }

        return buf.toString();
    }

    public String getHtml_page_table()
    {
        StringBuffer buf = new StringBuffer();

        // withAllItems is a field and outlives this call; it also governs later
        // getHtml_balloon_content output until another page table call resets it.
        withAllItems = false;

        if (getPageListType() == 0)
        {
            buf.append(getHtml_page_table_text(true));
        }
        else
        {
            buf.append(getHtml_page_table_icon(true));
        }

        return buf.toString();
    }

    public String getHtml_balloon_content()
    {
        if (to == null) return "";

        StringBuffer buf = new StringBuffer();

        buf.append(to.getItemListBalloonContent(withAllItems));

        return buf.toString();
    }

    public String getHtml_topic_balloon_content()
    {
        StringBuffer buf = new StringBuffer();

        // Balloon content of every list that exists is concatenated, whatever mode to is in.
        if (orderlist != null)
        {
            buf.append(orderlist.getBalloonContent());
        }
        if (workflowlist != null)
        {
            buf.append(workflowlist.getBalloonContent());
        }
        if (treefolderlist != null)
        {
            buf.append(treefolderlist.getBalloonContent());
        }

        return buf.toString();
    }

    public String getHtml_page_table_heading_flatplan_JS()
    {
        String s = "";

        s += "<TABLE><TBODY>\n";
        s += "<TR><TD align=\"left\">";
        s += ("<img src=\"flatplan80x50.png\">");
        s += "</TD>";
        s += "<TD>";
        String dispname = getFlatplanDisplayName();
        // The tree's description path, when present, replaces the flatplan display name in the
        // heading; either way it is HTML-escaped.
        if ((getTopic() != null) && (getTopic().getTree() != null))
        {
            dispname = getTopic().getTree().getDescPath();
        }
        s += "<h3>"+getMsgHtml(lang(),"flatplan")+": '"+ANencoding.escapeHtml(dispname)+"'</h3>";

        String timeline = getDeadlineAndFirstTrade();
        if ((timeline != null) && (timeline.equals("") == false))
        {
            s += timeline;
        }
        else
        {
            s += ("");
        }

        s += "</TD></TR>\n";
        s += "</TABLE></TBODY>\n";

        return s;
    }

    public String getHtml_page_table_JS()
    {
        StringBuffer buf = new StringBuffer();

        // The JS variant lists all items and omits the heading, unlike getHtml_page_table.
        withAllItems = true;

        if (getPageListType() == 0)
        {
            buf.append(getHtml_page_table_text(false));
        }
        else
        {
            buf.append(getHtml_page_table_icon(false));
        }

        return buf.toString();
    }

    public String getHtml_itemmenu_top_JS()
    {
        if (to == null) return null;

        String s = null;

        s = to.getItemMenu_AtTop(true, "mymenubarid");
        // null when to offers no top menu; the search field goes into the right-hand cell of the
        // same row.
        if ((s != null) && (s.equals("") == false))
        {
            StringBuffer buf = new StringBuffer();

            buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
            buf.append("<TBODY>\n");
            buf.append("<TR>\n");

            buf.append(s);

            s = "";
            s += get_searchfieldHTML(false, "goForIt()");
            buf.append("<TD align=\"right\">\n");
            buf.append(s);
            buf.append("</TD>\n");

            buf.append("</TR>\n");
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");

            return buf.toString();
        }

        return null;
    }

    public String getHtml_itemmenu_bottom_JS()
    {
        if (to == null) return null;

        String s = "";
        s += to.getItemMenu_AtBottom(true,"mymenubarid2");
        if ((s != null) && (s.equals("") == false))
        {
            StringBuffer buf = new StringBuffer();

            buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
            buf.append("<TBODY>\n");
            buf.append("<TR>\n");

            buf.append(s);

            s  = to.getInfo_AtBottom();
            buf.append("<TD align=\"right\">\n");
            buf.append("<div id=\"anchor-for-bottom-info\">"+s+"</div>\n");
            buf.append("</TD>\n");

            buf.append("<TD align=\"right\" width=\"30px\">\n");
            buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
            buf.append("&nbsp;");
            buf.append("</div>\n");
            buf.append("</TD>\n");

            // The refresh image cell exists only while auto refresh is on.
            if (getAutoRefresh() > 0)
            {
                buf.append("<TD align=\"right\">\n");
                buf.append("<div id=\"anchor-for-bottom-refresh-img\">");
                buf.append("&nbsp;");
                buf.append("</div>\n");
                buf.append("</TD>\n");
            }

            buf.append("</TR>\n");
            buf.append("</TBODY>\n");
            buf.append("</TABLE>\n");

            return buf.toString();
        }


        return null;
    }

    public String getHtml_item_bottominfo_JS()
    {
        if (to == null) return null;

        return (to.getInfo_AtBottom());
    }

    public String getHtml_treefolder_messageline_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        if ((to.getErrorMsg() != null) && (to.getErrorMsg().equals("") == false))
        {
            buf.append("<font color=\"red\"><b>" + to.getErrorMsg() + "</b></font>");
        }
        else
        {
            buf.append("&nbsp;");
        }

        return buf.toString();
    }

    public String getHtml_prodwf_itemmenu_top_JS()
    {
        return getHtml_itemmenu_top_JS();
    }

    public String getHtml_prodwf_itemmenu_bottom_JS()
    {
        return getHtml_itemmenu_bottom_JS();
    }


    public String getHtml_tordano_menu_top_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
        buf.append("<TBODY>\n");
        buf.append("<TR>\n");

        buf.append(to.getTordanoMenu_AtTop());


        buf.append("<TD align=\"left\">\n");
        buf.append("<div id=\"anchor-for-name\">"+
                   "<font color=\"gray\"><b>"+
                   "- "+getMsgHtml(lang(),"flatplan")+": '"+ANencoding.escapeHtml(getFlatplanDisplayName())+"' -"+
                   "</b></font>"+
                   "</div>\n");
        buf.append("</TD>\n");


        buf.append("</TR>\n");
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");

        return buf.toString();
    }

    public String getHtml_tordano_menu_bottom_JS()
    {
        if (to == null) return null;

        StringBuffer buf = new StringBuffer();

        buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
        buf.append("<TBODY>\n");
        buf.append("<TR>\n");

        buf.append(to.getTordanoMenu_AtBottom());




        String msg = to.getFlatplanMsg();
        if ((msg != null) && (msg.length() > 0))
        {
            buf.append("<TD align=\"right\">\n");
            buf.append("<div id=\"anchor-for-bottom-msg\">"+msg+"</div>\n");
            buf.append("</TD>\n");
        }

        buf.append("<TD align=\"right\">\n");
        // Hidden placeholder cell, present even when no flatplan message exists.
        buf.append("<div class=\"font-red\" id=\"anchor-for-bottom-msg2\" style=\"display:none;\">&nbsp;</div>\n");
        buf.append("</TD>\n");


        buf.append("<TD align=\"right\">\n");
        buf.append("<div id=\"anchor-for-bottom-info\">"+to.getInfo_AtBottom_Flatplan(getFlatplan())+"</div>\n");
        buf.append("</TD>\n");


        buf.append("<TD align=\"right\" width=\"30px\">\n");
        buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
        buf.append("&nbsp;");
        buf.append("</div>\n");
        buf.append("</TD>\n");


        buf.append("</TR>\n");
        buf.append("</TBODY>\n");
        buf.append("</TABLE>\n");

        return buf.toString();
    }


    // builds one menu entry as JSON with escaped quotes, to be embedded in a JS string
    private String addToMenuJSON(String id, String name, int groupid)
    {
        // Quotes come out backslash-escaped so the result can sit inside a JS string literal; id
        // "x", name "y" and group 0 give {\"id\":\"x\",\"name\":\"y\",\"groupid\":0}. Neither id
        // nor name is escaped here.
        return ("{\\\"id\\\":\\\"" + id + "\\\"" +
                ",\\\"name\\\":\\\"" + name + "\\\"" +
                ",\\\"groupid\\\":" + groupid + "}");
    }

    private String addToIndexJSON(int index, int groupid)
    {
        return ("{\\\"enaindex\\\":" + index +
                ",\\\"groupid\\\":" + groupid + "}");
    }


    public boolean getDisplayOnly()
    {
        // Without to everything is treated as display-only.
        if (to == null) return true;

        return to.getDisplayOnly();
    }

    public boolean isDir()
    {
        return false;
    }

    private boolean nodeIsEditable()
    {
        boolean nodeEditable = !getDisplayOnly();

        return nodeEditable;
    }

    private boolean hasCommonGroup()
    {
        return true;
    }

    /**
     * The flatplan group is offered only when the user may edit flatplans.
     */
    private boolean hasFlatplanGroup()
    {
        return ((getUserInfos() != null) && (getUserInfos().canEditFlatplan()));
    }

    /**
     * Builds a comma-separated list of JSON menu entries. servlet, when non-empty, is prefixed to
     * every id as "servlet@", and s is appended to every id. Label entries carry an empty id. The
     * group number advances once per included group, so a missing common group shifts the flatplan
     * entries to group 0.
     */
    private String getNodeContextMenu(String servlet, boolean withlabel, String s, boolean forFlatplan)
    {
        String result = "";
        String servletid = "";
        if ((servlet != null) && (servlet.length() > 0)) servletid = servlet + "@";

        int group = 0;


        if (hasCommonGroup())
        {
            if (withlabel)
            {
                if (result.length() > 0) result += ",";
                if (forFlatplan)
                {
                    result += addToMenuJSON("", getMsg(lang(),"common")+"(FP):", group);
                }
                else
                {
                    result += addToMenuJSON("", getMsg(lang(),"common")+"(NORM):", group);
                }
            }

            // Edit entries are offered only when to is not display-only, which also holds when to
            // is null.
            if ((nodeIsEditable()) && (getUserInfos().canEditPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON(servletid+"createnode"+s, getMsg(lang(),"createnode"), group);

                result += ",";
                result += addToMenuJSON(servletid+"changenode"+s, getMsg(lang(),"changenode"), group);

                result += ",";
                result += addToMenuJSON(servletid+"deletenode"+s, getMsg(lang(),"deletenode"), group);
            }

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"tosettings"+s, getMsg(lang(),"topicsettings"), group);

            if ((nodeIsEditable()) && (getUserInfos().canAdminPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON(servletid+"printplantconf"+s, getMsg(lang(),"plantconfig"), group);
            }

            group++;
        }


        if (hasFlatplanGroup())
        {
            if (withlabel)
            {
                if (result.length() > 0) result += ",";
                result += addToMenuJSON("", getMsg(lang(),"flatplan")+":", group);
            }

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"flatplan-edit"+s, getMsg(lang(),"flatplan-edit"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"deleteflatplan"+s, getMsg(lang(),"flatplan-delete"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"createsheet"+s, getMsg(lang(),"flatplan-createsheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"changesheet"+s, getMsg(lang(),"flatplan-changesheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"deletesheet"+s, getMsg(lang(),"flatplan-deletesheet"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"displaysheetassi"+s, getMsg(lang(),"displaysheetassi"), group);

            if (result.length() > 0) result += ",";
            result += addToMenuJSON(servletid+"openflatplancontentlist"+s, getMsg(lang(),"flatplancontentlist"), group);

            group++;
        }


        return result;
    }

    public String getNodeContextMenu_JS()
    {
        if (!enableTreeContextMenu()) return null;

        // Wraps the entry list in brackets to form a JSON array; null means no tree context menu
        // is wanted.
        return "["+getNodeContextMenu(null,true,"",false)+"]";
    }

    public String getFlatplanNodeContextMenu_JS()
    {
        if (!enableTreeContextMenu()) return null;

        return "["+getNodeContextMenu(null,true,"",true)+"]";
    }



    /**
     * Emits one index per enabled common-group entry, in the same order and under the same
     * conditions as getNodeContextMenu. If either changes, both must change. With edit rights but
     * no admin rights the result is indexes 0 to 3 in group 0.
     */
    public String getNodeContextMenuEnableIndex_nonFPnode()
    {
        String result = "";

        int count = 0;
        int group= 0;


        // Counting restarts at 0 for each group.
        count = 0;
        if (hasCommonGroup())
        {
            if ((nodeIsEditable()) && (getUserInfos().canEditPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;

                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;

                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;
            }

            if (result.length() > 0) result += ",";
            result += addToIndexJSON(count, group);
            count++;

            if ((nodeIsEditable()) && (getUserInfos().canAdminPreprintNodes()))
            {
                if (result.length() > 0) result += ",";
                result += addToIndexJSON(count, group);
                count++;
            }

            group++;
        }


        count = 0;
        // The flatplan group contributes no indexes; it only advances the group number so the
        // group numbers stay aligned with the menu.
        if (hasFlatplanGroup())
        {
            group++;
        }


        return "[" + result + "]";
    }

}
