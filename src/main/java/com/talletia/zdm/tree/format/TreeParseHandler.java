/*
 * Acts as the top-level parse handler for a <zdmtree> document. It records the version text as the
 * tree's root address and hands each <node> element to a NodeParseHandler, whose data becomes the
 * tree's root.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.xmlcodec.ParseHandler;
import com.talletia.zdm.xmlcodec.TreeReader;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TreeParseHandler implements ParseHandler {
	SyncTree tree;
	
	public static void main (String[] args) throws IOException, XmlPullParserException  {
		// 建立读取＜node＞的ParseHandler
		NodeParseHandler nodeHdl = new NodeParseHandler(NodeData.TYPE_NODE);
		// 构造树解析器
		TreeReader reader = new TreeReader (); 
		FileInputStream is = new FileInputStream ("resource/node3.xml");
		
		TreeNode node = (TreeNode)reader.parseStream(is, null, nodeHdl);

		
		is.close ();
	}
	
	public TreeParseHandler () {
		tree = new SyncTree ();
	}
	
	@Override
	public ParseHandler startElement (XmlPullParser parser) throws IOException, XmlPullParserException {
		ParseHandler handler = this;
		String tag = parser.getName();

		if (tag.compareToIgnoreCase(TreeTags.TAG_NODE) == 0) {
			handler = new NodeParseHandler(NodeData.TYPE_NODE);
		} else if (tag.compareToIgnoreCase (TreeTags.TAG_VERSION) == 0) {
			// Steps the parser onto the element's content, so the version text is read here rather
			// than by the reader.
			parser.next ();
			tree.setRootAddress (parser.getText ());
		}
		return handler;
	}

	@Override
	public void addChild (ParseHandler handler) {
		NodeParseHandler childHdl = (NodeParseHandler) handler;
		TreeNode root;
		try {
			// toTreeNode also computes paths and URIs for the subtree. A later <node> element
			// replaces the earlier root, and on MgmtException the trace is printed and the root
			// stays as it was.
			root = childHdl.data.toTreeNode();
			tree.setRootNode (root);
		} catch (MgmtException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getResult () {
		return getTree ();
	}
	
	@Override
	public boolean endElement (XmlPullParser parser) {
		return (parser.getName().compareToIgnoreCase(TreeTags.TAG_ROOT) == 0);
	}
	
	/**
	 * 获得解析生成的Tree对象
	 */
	public SyncTree getTree () {
		
		return this.tree;
	}
	
}
