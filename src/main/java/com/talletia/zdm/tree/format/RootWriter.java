package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.TreeBase;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.util.xml.SerializerCallback;
import com.talletia.zdm.util.xml.XmlWriteUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Top callback that writes <zdmtree> with a version element and exactly one child, the root node
 * at level 1.
 */
public class RootWriter implements SerializerCallback {

	private TreeBase header;
	private TreeNode root;
	private int level;
	boolean exhausted;
	
	public RootWriter () {
		
	}
	
	@Override
	public SerializerCallback nextChild () {
		NodeWriter callback = null;
		
		if (!exhausted) {
			callback = new NodeWriter ();
			callback.bind (root);
			callback.setLevel (1);
			
			exhausted = true;
		}
		
		return callback;
	}
	
	@Override
	public void setLevel (int level) {
		this.level = level;
	}
	
	public void bind (TreeBase treeHeader) {
		this.header = treeHeader;
		this.root = this.header.getRootNode ();

		// With no root, nextChild returns null at once. bind must be called before nextChild.
		if (root == null) {
			exhausted = true;
		} else {
			exhausted = false;
		}
	}
	
	@Override
	public void setSource (Object treeHeader) {
		bind ((TreeBase)treeHeader);
	}
	
	@Override
	public void writeContent (XmlSerializer xml) throws IOException {
		// TreeParseHandler reads this version element back into the root address.
		XmlWriteUtil.writeElement (xml, "version", this.header.getRootAddress ());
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
