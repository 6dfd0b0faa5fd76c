/*
 * Writes the outer <zdmtree> element of a tree document: a version element holding the tree's root
 * address, then a single NodeWriter for the root node at depth 1. bind must run before any other
 * call.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.TreeBase;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.xmlcodec.SerializerCallback;
import com.talletia.zdm.xmlcodec.XmlWriteUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class RootWriter implements SerializerCallback {

	private TreeBase header;
	private TreeNode root;
	private int level;
	boolean exhausted;
	
	public RootWriter () {
		
	}
	
	@Override
	public SerializerCallback getNextChild () {
		NodeWriter callback = null;
		
		// Yields the root writer once; later calls, or a tree without a root node, return null.
		if (!exhausted) {
			callback = new NodeWriter ();
			callback.bind (root);
			callback.setDepth (1);
			
			exhausted = true;
		}
		
		return callback;
	}
	
	@Override
	public void setDepth (int level) {
		this.level = level;
	}
	
	public void bind (TreeBase treeHeader) {
		this.header = treeHeader;
		this.root = this.header.getRootNode ();

		if (root == null) {
			exhausted = true;
		} else {
			exhausted = false;
		}
	}
	
	@Override
	public void setValue (Object treeHeader) {
		bind ((TreeBase)treeHeader);
	}
	
	@Override
	public void writeBody (XmlSerializer xml) throws IOException {
		// TreeParseHandler reads this element back into the tree's root address.
		XmlWriteUtil.writeTextElement (xml, "version", this.header.getRootAddress ());
	}

		
	@Override
	public void writeStart (XmlSerializer xml) throws IOException {
		xml.startTag(null, "zdmtree");
	}
	
	@Override
	public void writeEnd (XmlSerializer xml) throws IOException {
		xml.endTag(null, "zdmtree");
	}
}
