/*
 * Reads one <node> or <leaf> element of a tree document into a NodeData. It returns a new handler
 * for each nested node or leaf and takes every other child element as a property of the current
 * node. Child handlers are attached back through addChild, and the TreeNode is built only when
 * getResult is called.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.xmlcodec.ParseHandler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class NodeParseHandler implements ParseHandler {
	TreeNode node;
	NodeData data;
	public String tagName;
	public final static String NODE_TAG = "node";
	public final static String LEAF_TAG = "leaf";
	
	NodeParseHandler (int type) {
		data = new NodeData (type);
		
		if (type == NodeData.TYPE_NODE) {
			tagName = NODE_TAG;
		} else {
			tagName = LEAF_TAG;
		}
	}
	
	public TreeNode toTree () {
		TreeNode node = null;
		
		try {
			node = data.buildNode ();
		} catch (MgmtException e) {
			// On failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		
		return node;
	}
	

	@Override
	public ParseHandler startElement (XmlPullParser parser) throws IOException, XmlPullParserException {
		NodeParseHandler handler = this;
		String tag = parser.getName();
		
		if (tag.compareToIgnoreCase (NODE_TAG) == 0) {
			handler = new NodeParseHandler(NodeData.TYPE_NODE);
		} else if (tag.compareToIgnoreCase (LEAF_TAG) == 0) {
			handler = new NodeParseHandler(NodeData.TYPE_LEAF);
		} else {
			// The lowercased tag name selects the NodeField that reads the element's content into
			// data.
			NodeField field = NodeField.valueOf (tag.toLowerCase ());
			
			// 将tag和text设置成节点属性
			field.readInto (data, parser);
		}
		
		return handler;
	}

	@Override
	public void addChild (ParseHandler handler) {
		NodeParseHandler childHdl = (NodeParseHandler) handler;
		
		data.addChild (childHdl.data);
	}

	@Override
	public Object getResult () {
		return toTree ();
	}
	
	@Override
	public boolean endElement (XmlPullParser parser) {
		// Ends this handler only at the closing tag of its own kind, matched case-insensitively.
		return (parser.getName().compareToIgnoreCase(tagName) == 0);
	}
}
