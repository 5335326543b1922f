package objects;

import dradanix.ANtopicData;
import dradanix.Userdata;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import lists.ANitemList;
import lists.ANnotes;

import solbevio.SolbevioImageObject;

import tordano.Flatplan;

import viewer.ANitemListView;

/** Class to store meta informations of a topic.
 */
public class ANtopicObject implements Serializable {

	public static final String sectionN = "ANtopicObject";

	public static final int NO_PROPERTY = 0;
	public static final int UPLOADABLE  = 1;
	public static final int SP_UNDEFINED = -1;
	public static final int SP_PDFVIEWER =  0;
	public static final int SP_SOLBEVIO =  1;
	public static final int SP_WEBCHECKVIEWER =  2;

	public static final int UNDEF_EDITION = 0;
	public static final int STANDARD_EDITION = 1;
	public static final int MASTER_EDITION = 2;
	public static final int VARIANT_EDITION = 3;

	public static final int UNKNOWN_KIND = -1;
	public static final int FOLDER_KIND = 0;
	public static final int TEMPLATE_KIND = 1;
	public static final int FLATPLAN_KIND = 2;
	public static final int FLATPLANSHEET_KIND = 3;
	public static final int FLATPLANTEMPLATE_KIND = 4;
	public static final int IMPORTFOLDER_KIND = 5;
	public static final int FLATPLANSHEETSIDE_KIND = 6;

	public static final int INACTIVE_COLUMN    = -1;

	public static final int VARIANTTYPE_COLUMN  =  1;
	public static final int NAME_COLUMN         =  2;
	public static final int SERVERNAME_COLUMN   =  3;
	public static final int BOOKLET_COLUMN      =  4;
	public static final int MASTERNMAME_COLUMN  =  5;
	public static final int SOLBEVIO_COLUMN    =  6;
	public static final int TREE_NODETYPE_COLUMN=  7;
	public static final int UPLOAD_COLUMN       =  8;
	public static final int TITLEIMAGE_COLUMN   =  9;
	public static final int DESC_COLUMN         = 10;
	public static final int NUMBER_COLUMN       = 11;

	/** Up to DATE_URGENT hours before/after deadline marked red */
	public static int DATE_URGENT = 3;     //  3 hours
	/** Up to DATE_WARN hours before deadline marked orange */
	public static int DATE_WARN = 6;       //  6 hours
	/** Up to DATE_PREWARN hours before deadline marked violet */
	public static int DATE_PREWARN = 12;   // 12 hours
	public static int DATE_INTIME = 24;    // 1 day
	/** Up to DATE_EXPIRED hours after deadline marked gray or green */
	public static int DATE_EXPIRED = 12;    // 12 hours

	private String serverName = null;
	private String topicname = null;
	private String id = null;
	private String topicdesc = null;
	private int property = NO_PROPERTY;
	private String cc = null;
	private String bcc = null;
	private String multiuser = null;
	private boolean booklets = false;
	private boolean selected = false;
	private int displayMode = SP_UNDEFINED;
	private String companyName = null;
	private int edition = -1;
	private int r; private int g; private int b;
	private String displayColor = null;
	private long deadlineTime = -1;
	private long deadlineTimeOrig = -1;
	private long firstTradeTime = -1;
	private boolean xmlGenerated = false;
	private long revisionDate = -1;
	private boolean useJavaScript = true;
	private String titleImage = null;
	private boolean hasVisibleSettings = false;
	private boolean isFlatplan = false;
	private int nodeKind = UNKNOWN_KIND;
	private int requiredViewedMarks = -1; // max. value
	private int variantPriority = -1;
	private boolean nodeEditable = false;
	private ANnotes notes = null;

	private int count = -1;
	private Userdata ud = null;
	private ANtopicData td = null;				// topic items
	private SolbevioImageObject sio = null;

	/**
	 * This constructor leaves the name, server name and id null and does not name the item data.
	 * Set the server name before the topic name, since setTopicname builds the id from both.
	 */
	public ANtopicObject(Userdata ud) {
		td = new ANtopicData();
		sio = new SolbevioImageObject();
		this.ud = ud;
	}

	/**
	 * Creates a new <code>ANtopicObject</code> instance.
	 *
	 * @param ud the current user data
	 * @param serverName the server name
	 * @param topicname a <code>String</code> value
	 * @param topicdesc a <code>String</code> value
	 * @param property corresp. to: NO_PROPERTY, UPLOADABLE
	 * @param cc a <code>String</code> value
	 * @param bcc a <code>String</code> value
	 * @param booklets a <code>boolean</code> value
	 * @param companyName a <code>String</code> value
	 * @param deadlineTime a <code>long</code> value
	 * @param firstTradeTime a <code>long</code> value
	 * @param count the number of elements
	 */
	public ANtopicObject(Userdata ud, String serverName, String topicname, String topicdesc, int property,
	                     String cc, String bcc, boolean booklets, String companyName,
	                     long deadlineTime, long firstTradeTime, int count) {
		selected = false;
		this.serverName = serverName;
		this.topicname = topicname;
		this.topicdesc = topicdesc;
		this.property = property;
		this.cc = cc;
		this.bcc = bcc;
		this.booklets = booklets;
		// Built from topicname and serverName, so both must be assigned before this line.
		id = constructUniqueID();
		this.companyName = companyName;
		edition = UNDEF_EDITION;
		displayColor = null;
		this.deadlineTime = deadlineTime;
		deadlineTimeOrig = deadlineTime;
		this.firstTradeTime = firstTradeTime;
		titleImage = null;
		hasVisibleSettings = false;
		isFlatplan = false;
		nodeKind = UNKNOWN_KIND;

		this.count = count;

		td = new ANtopicData();
		td.setName(topicname);
		sio = new SolbevioImageObject();

		requiredViewedMarks = -1;
		variantPriority = -1;
		xmlGenerated = false;
		revisionDate = -1;
		nodeEditable = false;
		notes = null;

		this.ud = ud;
	}

	public ANtopicObject copy() {
		// The constructor takes the current, possibly shifted, deadline as the copy's original. So
		// the copy reports no shift, and a shift of 0 on it does not go back to this object's
		// original. The copy gets fresh item data and a fresh solbevio object, and the multiuser
		// address is not carried over.
		ANtopicObject cp = new ANtopicObject(getUserdata(), getServerName(), getName(), getDesc(), getProperty(),
		                                     getCC(), getBCC(), getBooklets(), getCompanyName(),
		                                     getDeadlineTime(), getFirstTradeTime(), getCount());
		if (getSelected()) {
			cp.setSelected();
		} else {
			cp.setUnselected();
		}
		cp.setDisplayMode(getDisplayMode());
		cp.setEdition(getEdition());
		cp.setDisplayColor(getR(), getG(), getB());
		cp.setXMLgenerated(getXMLgenerated());

		cp.setRevisionDate(getRevisionDate());

		cp.setTitleImage(getTitleImage());

		cp.setVisibleSettings(getVisibleSettings());

		cp.setIsFlatplan(isFlatplan());
		cp.setRequiredViewedMarks(getRequiredViewedMarks());
		cp.setVariantPriority(getVariantPriority());

		cp.setNodeEditable(getNodeEditable());
		// The copy shares the same notes object rather than a duplicate.
		cp.setNotes(getNotes());
		cp.setNodeKind(getNodeKind());

		return cp;
	}

	private void debug(String msg) {
		ANlogger.debug("ANtopicObject: "+msg);
	}

//----

	protected String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	protected String getMsg(String lang, String msgID, Object[] args)  {
		return LanguageBundle.getMsg(lang, sectionN, msgID, args);
	}

	protected String getMsg(String lang, String section, String msgID) {
		return LanguageBundle.getMsg(lang, section, msgID);
	}

//----

	public static String constructUniqueID(String topicname, String serverName) {
		// Example: topic "cover" on server "srv1" gives "cover:srv1", and an empty server name
		// gives just "cover". serverName must not be null.
		String id=topicname;
		if(!serverName.equals("")) {
			id += ":"+serverName;
		}
		return id;
	}

	private String constructUniqueID() {
		return constructUniqueID(topicname, serverName);
	}

	public void setANtopicData(ANtopicData td) {
		this.td = td;
	}

	public ANtopicData getANtopicData() {
		return td;
	}

	public void setSio(SolbevioImageObject sio) {
		this.sio = sio;
	}

	public SolbevioImageObject sio() {
		return sio;
	}

	public Userdata getUserdata() {
		return ud;
	}

	public void setSelected() {
		selected=true;
	}

	public void setUnselected() {
		selected=false;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode=displayMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public boolean getUseJavaScript() {
		return useJavaScript;
	}

	public void setTopicname(String topicname) {
		this.topicname=topicname;
		// The cached id and the item data's name follow the topic name here. setServerName does
		// not refresh the id, so after it getUniqueID and getTopicID can differ.
		id = constructUniqueID();
		td.setName(topicname);
	}

	public String getName() {
		return topicname;
	}

	public void setDesc(String topicdesc) {
		this.topicdesc=topicdesc;
	}

	public String getDesc() {
		return topicdesc;
	}

	public void setNumber(String number) {
		;
	}

	public String getNumber() {
		return "";
	}

	public void setCC(String cc) {
		this.cc=cc;
	}

	public void setBCC(String bcc) {
		this.bcc=bcc;
	}

	public String getCC() {
		return cc;
	}

	public String getBCC() {
		return bcc;
	}

	public void setMultiuserMailAdr(String multiuser) {
		this.multiuser=multiuser;
	}

	public String getMultiuserMailAdr() {
		return multiuser;
	}

	public void setBooklets(boolean booklets) {
		this.booklets=booklets;
	}

	public boolean getBooklets() {
		return booklets;
	}

	public void setType(int type) {
		;
	}

	public int getType() {
		return -1;
	}

	public void setSessionID(String sessionID) {
		;
	}

	public void setUserID(String userID) {
		;
	}

	public void setWithSeparateSubTreeRQs(boolean withSeparateSubTreeRQs) {
		;
	}

	public String getBubbleHelp(String lang, int column) {
		if(column == INACTIVE_COLUMN) {
			return "";
		} else if(column == SOLBEVIO_COLUMN) {
			// With SP_UNDEFINED or any other mode the solbevio column gets no help text.
			if(getDisplayMode()==SP_SOLBEVIO) {
				return getMsg(lang, "solbevio");
			} else if(getDisplayMode()==SP_WEBCHECKVIEWER) {
				return getMsg(lang, "webcheckviewer");
			} else if(getDisplayMode()==SP_PDFVIEWER) {
				return getMsg(lang, "pdfviewer");
			}
		} else if(column == UPLOAD_COLUMN) {
			if(hasProperty(UPLOADABLE)) {
				return getMsg(lang, "upload");
			}
			return getMsg(lang, "noupload");
		}
		return "";
	}

	public String getTypeName() {
		return "";
	}

	public String getTypeIconName() {
		return "";
	}

	public void setMasterName(String masterName) {
		;
	}

	public String getMasterName() {
		return "";
	}

	public void setProperty(int prop) {
		this.property=prop;
	}

	public boolean hasProperty(int prop) {
		// Plain equality, not a bit test, so an object holds exactly one property value.
		return this.property == prop;
	}

	public int getProperty() {
		return property;
	}

	public String getPropertyString() {
		if(hasProperty(NO_PROPERTY)) {
			return "NO_PROPERTY";
		} else if(hasProperty(UPLOADABLE)) {
			return "UPLOADABLE";
		}
		return "unknown value";
	}

	public String getUploadName() {
		if(hasProperty(UPLOADABLE)) {
			return "U";
		}
		return "";
	}

	public String getNameDesc(int maxlen) {
		String s=null;
		// An empty name drops the "name: " prefix.
		if(!getName().equals("")) {
			s = getName()+": "+getDesc();
		} else {
			s = getDesc();
		}
		// A maxlen of zero or less means no cut. Name "A" and description "Text" give "A: Text",
		// which becomes "A: T" with maxlen 4. The name must not be null.
		if((maxlen>0) && (s.length()>maxlen)) s=s.substring(0, maxlen);
		return s;
	}

	public String getNameDesc() {
		return getNameDesc(-1);
	}

	public String getDisplayID() {
		return getNameDesc();
	}

	public String getUniqueID() {
		return id;
	}

	public String getTopicID() {
		// Rebuilt from the current fields on each call, unlike the id cached for getUniqueID.
		return constructUniqueID(topicname, serverName);
	}

	public static String getServerNameFromUniqueID(String uniqueId) {
		if(uniqueId==null) return null;
		// Splits at the last colon, so a colon inside the topic name stays in the id part:
		// "a:b:srv1" gives server "srv1".
		int pos = uniqueId.lastIndexOf(":");
		// an id without ':' was built with an empty server name
		if(pos<0) return "";
		return uniqueId.substring(pos+1);
	}

	public static String getIdFromUniqueID(String uniqueId) {
		// Without a colon the whole value, or null, comes back unchanged.
		if((uniqueId!=null) && (uniqueId.lastIndexOf(":")>=0)) {
			return uniqueId.substring(0, uniqueId.lastIndexOf(":"));
		}
		return uniqueId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}


	public void setTitleImage(String titleImage) {
		 this.titleImage = titleImage;
	}

	public String getTitleImage() {
		 return titleImage;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setEdition(int edition) {
		this.edition = edition;
	}

	public int getEdition() {
		return edition;
	}

	public boolean isMaster() {
		return edition == MASTER_EDITION;
	}

	public boolean isVariant() {
		return edition == VARIANT_EDITION;
	}

	public void setDisplayColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
		// Any negative component, such as -1, sets the color string to "" rather than null.
		if((r>-1) && (g>-1) && (b>-1)) {
			displayColor = ANstatusObject.colorIntToStr(r, g, b);
		} else {
			displayColor = "";
		}
	}

	public int getR() { return r; }
	public int getG() { return g; }
	public int getB() { return b; }

	public String getDisplayColor() {
		return displayColor;
	}

//----

	private String getDateAsStr(String lang, long time, boolean shortform, boolean tzshort) {
		// Every caller here passes only positive times, so this marker appears only if a negative
		// time reaches this method.
		if(time<0) {
			return "< 1.1.1970!!";
		}
		if (shortform) {
			return ANbase.getDateOrTime(lang, time)
				+" ("+LanguageBundle.getTimeZone(lang, tzshort)+")";
		} else {
			return ANbase.getDateAndTime(lang, time)
				+" ("+LanguageBundle.getTimeZone(lang, tzshort)+")";
		}
	}

//----

	public void setDeadlineTime(long deadlineTime) {
		this.deadlineTime = deadlineTime;
		// Setting a deadline also makes it the new base for shifts, so deadlineAlreadyShifted
		// returns false afterwards.
		deadlineTimeOrig = deadlineTime;
	}

	public boolean deadlineAlreadyShifted() {
		return deadlineTime != deadlineTimeOrig;
	}

	public void shiftDeadlineTime(int shiftHours) {
		if(shiftHours == 0) {
			deadlineTime = deadlineTimeOrig;
			return;
		}
		// Deadlines are kept in seconds, so each hour adds 3600. Shifts add up from the current
		// value: shifting by 2 and then by 3 moves a deadline of 1000000 to 1018000. A shift of 0
		// undoes all shifts by restoring the value last given to the constructor or to
		// setDeadlineTime.
		deadlineTime += shiftHours*60*60;
	}

	public long getDeadlineTime() {
		return deadlineTime;
	}

	public String getDeadlineStr(String lang, boolean shortform) {
		if(deadlineTime>0) {
			return getDateAsStr(lang, deadlineTime, shortform, true);
		}
		return "";
	}

	/**
	 * Returns an HTML attribute with a leading space, ready to append to a tag, or "" when no
	 * deadline is set (zero or negative). Only the band just before and the band just after the
	 * deadline depend on statusOkay.
	 */
	public String getDeadlineColor(boolean statusOkay) {
		if(deadlineTime>0) {
			if(ANbase.timePassed(deadlineTime)) {
				// Within DATE_EXPIRED hours after the deadline the color still shows the status;
				// after that it turns gray.
				if(ANbase.inIntervalAfterReached(deadlineTime, DATE_EXPIRED)) {
					if(statusOkay) return " color=\"green\"";
					else return " color=\"red\"";
				} else {
					return " color=\"gray\"";
				}
			} else {
				// not timePassed(deadlineTime):
				if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_URGENT)) {
					if(statusOkay) return " color=\"green\"";
					else return " color=\"red\"";
				} else if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN)) {
					return " color=\"#FF8000\""; // orange
				} else if(ANbase.inIntervalBeforeReached(deadlineTime, DATE_PREWARN)) {
					return " color=\"#8747FF\""; // lilac
				} else {
					return " color=\"black\"";
				}
			}
		}
		return "";
	}

	/**
	 * Blinks only when the status is not okay and the time lies within DATE_WARN hours on either
	 * side of the deadline. Being static, it can test a raw deadline without an object.
	 */
	public static boolean getDeadlineBlink(long deadlineTime, boolean statusOkay) {
		if((deadlineTime>0) && (!statusOkay)) {
			return ANbase.inIntervalAfterReached(deadlineTime, DATE_WARN) ||
				(!ANbase.timePassed(deadlineTime) && ANbase.inIntervalBeforeReached(deadlineTime, DATE_WARN));
		}
		return false;
	}

	public boolean getDeadlineBlink(boolean statusOkay) {
		return getDeadlineBlink(deadlineTime, statusOkay);
	}

	public String getDeadlineBubbleHelp(String lang) {
		if(deadlineTime<=0) {
			return "";
		}
		String s="";
		s += getDateAsStr(lang, deadlineTime, false, false);
		return s;
	}

	public boolean deadlineIsUrgent() {
		// Unlike the color, urgency ignores the status. It holds within DATE_URGENT hours before
		// or after the deadline.
		if(deadlineTime>0)
			return ANbase.inIntervalAfterReached(deadlineTime, DATE_URGENT) ||
				( !ANbase.timePassed(deadlineTime) && ANbase.inIntervalBeforeReached(deadlineTime, DATE_URGENT) );
		return false;
	}

//----

	public void setFirstTradeTime(long firstTradeTime) {
		this.firstTradeTime = firstTradeTime;
	}

	public long getFirstTradeTime() {
		return firstTradeTime;
	}

	public String getFirstTradeStr(String lang, boolean shortform) {
		if(firstTradeTime>0) {
			return getDateAsStr(lang, firstTradeTime, shortform, true);
		}
		return "";
	}

	public String getFirstTradeColor() {
		if(firstTradeTime>0) {
			if(ANbase.timePassed(firstTradeTime)) {
				if(ANbase.inIntervalAfterReached(firstTradeTime, DATE_EXPIRED)) {
					return " color=\"maroon\"";
				} else {
					return " color=\"gray\"";
				}
			} else { // not timePassed(firstTradeTime):
				// Same bands as the deadline color, but the status plays no part and the colors
				// differ.
				if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_URGENT)) {
					return " color=\"red\"";
				} else if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_WARN)) {
					return " color=\"#FF8000\""; // orange
				} else if(ANbase.inIntervalBeforeReached(firstTradeTime, DATE_PREWARN)) {
					return " color=\"green\"";
				} else {
					return " color=\"black\"";
				}
			}
		}
		return "";
	}

	public String getFirstTradeBubbleHelp(String lang) {
		if(firstTradeTime<=0) {
			return "";
		}
		String s="";
		s += getDateAsStr(lang, firstTradeTime, false, false);
		return s;
	}

	/**
	 * Set the revision date.
	 *
	 * @param revisionDate a <code>long</code> value
	 * @see #getRevisionDate
	 */
	public void setRevisionDate(long revisionDate) {
		this.revisionDate = revisionDate;
	}

	/**
	 * Get the revision date.
	 *
	 * @return a <code>long</code> value
	 * @see #setRevisionDate
	 */
	public long getRevisionDate() {
		return revisionDate;
	}

	/**
	 * Get the revision date as string.
	 *
	 * @param lang     The user's language
	 * @param shortform <code>true</code> means short form
	 * @return The revision date or "" if unknown.
	 */
	public String getRevisionDateStr(String lang, boolean shortform) {
		if(revisionDate>0) {
			return getDateAsStr(lang, revisionDate, shortform, true);
		}
		return "";
	}

	public String getRevisionDateBubbleHelp(String lang) {
		if(revisionDate<=0) {
			return "";
		}
		String s="";
		s += getDateAsStr(lang, revisionDate, false, false);
		return s;
	}

	/**
	 * setXMLgenerated
	 *
	 * @param on a <code>boolean</code> value
	 */
	public void setXMLgenerated(boolean on) {
		xmlGenerated = on;
	}

	/**
	 * getXMLgenerated
	 *
	 * @return a <code>boolean</code> value
	 */
	public boolean getXMLgenerated() {
		return xmlGenerated;
	}

	/** Set notes.
	 * @param notes The notes
	 * @see ANnotes
	 */
	public void setNotes(ANnotes notes) { this.notes = notes; }

	/** Get notes.
	 * @see ANnotes
	 */
	public ANnotes getNotes() { return notes; }

	/** Check if the notes of both identical objects are identical, too.
	 * @param newobj The second object to compare.
	 */
	public boolean equalNotes(ANtopicObject newobj) {
		// False whenever this object has no notes, even if the other object has none either.
		return ( notes!=null && newobj!=null && notes.equal(newobj.getNotes()) );
	}

	public void setVisibleSettings(boolean on) {
		this.hasVisibleSettings = on;
	}

	public boolean getVisibleSettings() {
		return hasVisibleSettings;
	}

	public void setIsFlatplan(boolean on) {
		this.isFlatplan = on;
	}

	public void setNodeKind(int nodekind) {
		nodeKind = nodekind;
	}

	public int getNodeKind() {
		return nodeKind;
	}
	public boolean isFlatplan() {
		// A known node kind decides. The flag set by setIsFlatplan counts only while the kind is
		// -1.
		if(nodeKind > -1) {
			return (nodeKind == FLATPLAN_KIND) ||
					(nodeKind == FLATPLANSHEET_KIND) ||
					(nodeKind == FLATPLANTEMPLATE_KIND) ||
					(nodeKind == FLATPLANSHEETSIDE_KIND);
		}
		return isFlatplan;
	}

	public boolean isFlatplanSheet() {
		return (nodeKind == FLATPLANSHEET_KIND);
	}

	public boolean isFlatplanSheetSide() {
		return (nodeKind == FLATPLANSHEETSIDE_KIND);
	}

	/** Set max. number of pages to mark as seen.
	 *  @param limit Maximum value
	 */
	public void setRequiredViewedMarks(int limit) {
		requiredViewedMarks = limit;
	}

	/** Get max. number of pages to mark as seen.
	 *  @return Maximum value
	 */
	public int getRequiredViewedMarks() {
		return requiredViewedMarks;
	}

	/** Set a value by which could order different variant page views.
	 */
	public void setVariantPriority(int prio) {
		variantPriority = prio;
	}

	/** Get a value by which could order different variant page views.
	 */
	public int getVariantPriority() {
		return variantPriority;
	}

	public void setNodeEditable(boolean yes) {
		nodeEditable = yes;
	}

	public boolean getNodeEditable() {
		return nodeEditable;
	}

	public int getTopicType() {
		return -1;
	}

	public String statusColor() {
		return "";
	}

	public String getPoolID() {
		return null;
	}

	public boolean hasTopicItems() {
		return (td.getItemList()!=null) && (td.getItemList().size()>0);
	}

	public ANitemList getTopicItems() {
		if(td==null) return null;
		return td.getItemList();
	}

	public ANitemObject searchId(String name) {
		if(td!=null && td.getItemList() != null) {
			return td.getItemList().searchId(name);
		}
		return null;
	}

	public ANdoubleObject findDoubleItem(String id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().findDoubleItem(id);
		}
		return null;
	}

	public ANdoubleObject searchWithOneHalfId(String id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().searchWithOneHalfId(id);
		}
		return null;
	}

	public ANdoubleObject findPreviousDoubleItem(int id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().findPreviousDoubleItem(id);
		}
		return null;
	}

	public ANdoubleObject findPreviousDoubleItem(String id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().findPreviousDoubleItem(id);
		}
		return null;
	}

	public ANdoubleObject findNextDoubleItem(int id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().findNextDoubleItem(id);
		}
		return null;
	}

	public ANdoubleObject findNextDoubleItem(String id) {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView().findNextDoubleItem(id);
		}
		return null;
	}

	public ANitemListView getTopicItemListView() {
		if(td!=null && td.getItemListView() != null) {
			return td.getItemListView();
		}
		return null;
	}

	public void setTopicFlatplan(Flatplan flatplan) {
		// Ignored unless this topic is a flatplan; in that case getTopicFlatplan returns null too.
		if((td!=null) && (isFlatplan())) {
			td.setFlatplan(flatplan);
		}
	}

	public Flatplan getTopicFlatplan() {
		if((td!=null) && (isFlatplan())) {
			return td.getFlatplan();
		}
		return null;
	}

	public ANitemObject findItem(int count) {
		if(td!=null && td.getItemList() != null) {
			return td.getItemList().findItem(count);
		}
		return null;
	}

	public ANitemObject findItem(String id) {
		if(td!=null && td.getItemList() != null) {
			return td.getItemList().findItem(id);
		}
		return null;
	}

	public boolean getPageStatusOkay() {
		if(td!=null && td.getItemList() != null) {
			return td.getItemList().getPageStatusOkay();
		}
		return false;
	}

	public ANitemObject getNeighbourItem(boolean previous, String itemId) {
		ANitemObject obj=null;
		// Skips neighbours that are not valid pages, stepping on from each one found, until it
		// reaches a valid page or the end of the list. The item list is fetched again on each
		// pass.
		do {
			if(getTopicItems()==null) {
				return null;
			}
			if(previous) obj = getTopicItems().findPreviousItem(itemId);
			else         obj = getTopicItems().findNextItem(itemId);
			if(obj!=null) itemId = obj.getId();
		}
		while( obj != null && ! obj.isValidPage() );

		return obj;
	}

	public ANdoubleObject getNeighbourDoubleItem(boolean previous, String itemId) {
		ANdoubleObject dbl=null;
		do {
			if(previous) dbl = findPreviousDoubleItem(itemId);
			else         dbl = findNextDoubleItem(itemId);
			if(dbl != null && ! dbl.areValidPages()) {
				// If the invalid double page found has the id we started from, the search cannot
				// move on. It stops with null instead of looping forever.
				if(dbl.getId()!=null && itemId.equals(dbl.getId())) {
					// e.g. prev. for doublepage (1,2) = dbl(1,1) => null
					return null;
				}
				itemId = dbl.getId();
			}
		}
		while( dbl != null && ! dbl.areValidPages() );
		return dbl;
	}

	/** Get the neighbour page of a given one.
	  @param itemId The id of the given page
	  @param doublepage Flag if doublepage (left and right page) or single page
	  @param previous Flag if the previous or the following page
	  @return The id of the neighbour page or "" if there is none.
	  */
	private String getNeighbourItemId(String itemId, boolean doublepage, boolean previous) {
		String neighbourId = "";
		if(doublepage) {
			ANdoubleObject dbl = getNeighbourDoubleItem(previous, itemId);
			if(dbl!=null) {
				neighbourId = dbl.getId();
			}
		} else {
			ANitemObject obj = getNeighbourItem(previous, itemId);
			if(obj!=null) {
				neighbourId = obj.getId();
			}
		}
		return neighbourId;
	}

	/** Get the previous page of a given one.
	  @param itemId The id of the given page
	  @param doublepage Flag if doublepage (left and right page) or single page
	  @return The id of the previous page or "" if there is none.
	  */
	public String getPrevItemId(String itemId, boolean doublepage) {
		return getNeighbourItemId(itemId, doublepage, true);
	}

	public String getNextItemId(String itemId, boolean doublepage) {
		return getNeighbourItemId(itemId, doublepage, false);
	}

//----

	public String toHtml() { return getDisplayID(); }
	/**
	 * A non-empty s replaces the display id; null or "" falls back to it.
	 */
	public String toHtml(String s) { if(s!=null && !s.equals("")) return s; return getDisplayID(); }
	public String toHtmlNoJS() { return getDisplayID(); }
	public String toHtmlNoJS(String s) { if(s!=null && !s.equals("")) return s; return getDisplayID(); }
	public String toHtml_booklet() { return ""; }

	/**
	 * The entry of the topic in its list on the home page, as ANorderObject writes it: a link
	 * that sends "action:uniqueID" to dradanix_home, or without JavaScript a submit button of
	 * that name. A non-empty value replaces the display id.
	 */
	protected String toHtmlSelect(String action, String cssClass, String value, boolean useJavaScript) {
		String style = "";
		String text = (value != null && !value.equals("")) ? value : getDisplayID();
		if (!statusColor().equals(""))
			style = " style=\"background-color:" + statusColor() + ";\" ";
		String id = action + ":" + getUniqueID();
		if (useJavaScript)
			return "  <A class=\"" + cssClass + "\" " + style + " href=\"#" + id + "\""
				+ " onclick=\"xmlhttp.sendActionTo('dradanix_home', '" + id + "')\">" + text + "</A>";
		return "  <INPUT class=\"" + cssClass + "\" " + style + "\n"
			+ "         name=\"" + id + "\"\n"
			+ "         value=\"" + text + "\"\n"
			+ "         type=\"submit\"/>\n";
	}

//----

	public String toString() {
		String revDate="";
		String addinfos="";
		addinfos+=" nodeEditable="+nodeEditable+", nodeKind="+nodeKind;

		if(getANtopicData()!=null)
			return getNameDesc()+revDate+", ANtopicData="+getANtopicData()+addinfos;
		else
			return getNameDesc()+revDate+",  ANtopicData=null"+addinfos;
	}

} // class ANtopicObject
