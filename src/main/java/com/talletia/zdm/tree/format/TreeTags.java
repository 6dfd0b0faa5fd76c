/*
 * Names the XML elements of the tree document that the parser matches by constant.
 */
package com.talletia.zdm.tree.format;

public interface TreeTags {
	public static final String TAG_ROOT = "zdmtree";
	public static final String TAG_NODE = "node";
	public static final String TAG_LEAF = "leaf";
	public static final String TAG_VERSION = "version";
}
