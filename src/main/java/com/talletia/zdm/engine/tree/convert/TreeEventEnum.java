/*
 * Maps a parser event to a constant. Text events always give TEXT. A null name gives OTHER.
 * Otherwise the name is upper-cased and given a _START or _END suffix, so a start tag named "node"
 * gives NODE_START. Names with no matching constant fall back to OTHER.
 */
package com.talletia.zdm.engine.tree.convert;

import org.xmlpull.v1.XmlPullParser;

enum TreeEventEnum {
	ZDMTREE_START,ZDMTREE_END,NODE_START,NODE_END,LEAF_START,LEAF_END,VERSION_START,VERSION_END,TEXT,OTHER;
	
	private static final String END = "END";
	private static final String START = "START";

	static public TreeEventEnum valueof(String eventName,int eventType)
	{
		if(eventType==XmlPullParser.TEXT)return TEXT;
		if(eventName==null)return OTHER;
			
		eventName=eventName.toUpperCase();
		if(eventType==XmlPullParser.START_TAG)eventName+="_"+START;
		if(eventType==XmlPullParser.END_TAG)eventName+="_"+END;
		TreeEventEnum f = OTHER;
		try {
			f=TreeEventEnum.valueOf(eventName);
		} catch (IllegalArgumentException e) {
			// do nothing
		}
		return f;
	}
}
