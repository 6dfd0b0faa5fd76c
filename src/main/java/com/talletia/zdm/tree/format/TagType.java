/*
 * Classifies an XML pull event and its tag name into one of the tag kinds of the tree document.
 */
package com.talletia.zdm.tree.format;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

enum TagType {
	ZDMTREE_START,
	ZDMTREE_END,
	NODE_START, 
	NODE_END,
	LEAF_START,
	LEAF_END,
	VERSION_START,
	VERSION_END,
	TEXT,
	OTHER;
	
	private static final String START_SUFFIX = "START";
	private static final String END_SUFFIX = "END";
	
	public static TagType parseTag (String tag, int eventType) {
		TagType result = OTHER;
		String name;
		
		if (eventType == XmlPullParser.TEXT) {
			result = TEXT;
		} else if (tag == null) {
			result = OTHER;
		} else {
			// Locale.ROOT keeps upper-casing independent of the default locale; start tag "node"
			// becomes "NODE_START", and a name with no matching constant yields OTHER.
			name = tag.toUpperCase (Locale.ROOT);
			
			if (eventType == XmlPullParser.START_TAG) {
				name += ("_" + START_SUFFIX);
			} else if (eventType == XmlPullParser.END_TAG) {
				name += ("_" + END_SUFFIX);
			}
			
			try {
				result = Enum.valueOf(TagType.class, name);
			} catch (IllegalArgumentException e) {
				
			}
		}
		
		return result;
	}
}
