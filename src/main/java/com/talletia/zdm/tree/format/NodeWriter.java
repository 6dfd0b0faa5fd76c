/*
 * Writes one TreeNode and its subtree as a <node> or <leaf> XML element through the
 * SerializerCallback protocol. It writes the start tag and the node's fields as text child
 * elements, and getNextChild then hands out one new NodeWriter per child with a depth one greater.
 * Whether the data is a LeafNode decides leaf or node.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.xml.EntityCodec;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.AccessType;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.xmlcodec.SerializerCallback;
import com.talletia.zdm.xmlcodec.XmlWriteUtil;

import java.io.IOException;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

class NodeWriter implements SerializerCallback {
	private TreeNode node;
	private Iterator childIterator;	// 子节点遍历器
	private int level;	// 当前深度
	private static EntityCodec encoder = new EntityCodec ();
	
	public NodeWriter () {
		
	}
	
	@Override
	public void setDepth (int level) {
		this.level = level;
	}
	
	@Override
	public SerializerCallback getNextChild () {
		NodeWriter callback = null;
		
		// Returns null once the children are used up or before bind has been called, which ends
		// the child sequence.
		if (childIterator != null && childIterator.hasNext ()) {
			callback = new NodeWriter ();	
			
			callback.bind ((TreeNode)childIterator.next ());
			callback.setDepth (level + 1);
		}
		
		return callback;
	}
	
	public void bind (TreeNode node) {
		this.node = node;
		// A node with no child list yields an empty iterator, so it writes no children.
		childIterator = this.node.getChildren ().iterator();
	}
			
	@Override
	public void setValue (Object treeNode) {
		bind ((TreeNode)treeNode);
	}
	
	@Override
	public void writeBody (XmlSerializer xml) throws IOException {
		MgmtNode data = (MgmtNode)this.node.getData ();
		
		XmlWriteUtil.writeTextElement (xml, "name", data.getName ());
		XmlWriteUtil.writeTextElement (xml, "type", data.getMimeType ());
		XmlWriteUtil.writeTextElement (xml, "format", data.getFormat ());
		XmlWriteUtil.writeTextElement (xml, "action", data.getTag ());
		
		// permanent以空元素表示
		if (data.getPermanence () == 0) {
			XmlWriteUtil.writeTextElement (xml, "permanent", "");
		}
		
		AccessControl acl = data.getAcl ();
		if (acl != null) {
			XmlWriteUtil.writeTextElement (xml, "acl", encoder.unescape (acl.toString ())); // 去除实体编码
		}
		
		AccessType at = data.getPermissions ();
		if (at != null) {
			XmlWriteUtil.writeTextElement (xml, "accesstype", encoder.unescape (at.toString ())); // 去除实体编码
		}

		XmlWriteUtil.writeTextElement (xml, "title", data.getValue ());
		
		// A version of 0 leaves verno out.
		if (data.getVersion () != 0) {
			XmlWriteUtil.writeTextElement (xml, "verno", String.valueOf (data.getVersion ()));
		}
		
		if (LeafNode.class.isInstance (data)) { // 如果是叶子节点
			LeafNode leaf = (LeafNode)data;
			
			// The bytes become text with the platform default charset, and size is the byte count,
			// so value {1,2,3} gives size "3".
			XmlWriteUtil.writeTextElement (xml, "value", new String (leaf.getBytes ()));
			XmlWriteUtil.writeTextElement (xml, "size", String.valueOf (leaf.getBytes ().length));
		}
	}
		
	@Override
	public void writeStart (XmlSerializer xml) throws IOException {

		if (LeafNode.class.isInstance (node.getData ())) {
			xml.startTag(null, "leaf");
		} else {
			xml.startTag(null, "node");
		}
		
		
	}
	
	@Override
	public void writeEnd (XmlSerializer xml) throws IOException {

		if (LeafNode.class.isInstance (node.getData ())) {
			xml.endTag(null, "leaf");
		} else {
			xml.endTag(null, "node");
		}
	}
}
