/*
 * Collects the properties of one node while a tree document or provisioning data is read, then
 * turns them into TreeNode objects holding InteriorNode or LeafNode data. Values are set through
 * setProperty or through its package-visible fields, and children are nested NodeData objects.
 * buildNode and toTreeNode both convert the whole nested structure recursively, and toTreeNode
 * then walks the result with applyPaths to fill in paths and URIs.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.AccessType;
import com.talletia.zdm.tree.node.InteriorNode;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 节点属性<br>
 * 该对象只用于节点解析过程，属于过渡性的数据，不作为长期存储的数据
 */
class NodeData {
	public static final int TYPE_NODE = 0;
	public static final int TYPE_LEAF = 1;
	
	private int nodeType;
	
	int mode = 1;
	String mimeType = null;
	AccessControl acl = null;
	String title = null;
	int size = 0;
	int verNo = 0;
	byte[] value = null;
	String extra = null;
	String format;
	
	String name = null;
	private List children;
	AccessType accessType = null;
	
	public NodeData (int nodeType) {
		this.nodeType = nodeType;
		children = new ArrayList();
	}
	
	public NodeData (NodeData data,int nodeType) {
		this.nodeType = nodeType;
		children = new ArrayList();
	}
	
	
	/**
	 * 更新计算path，并将path写入节点的uri
	 * @param node
	 */
	static void applyPaths (TreeNode node) {
		// Runs top-down, so each parent's path is set before its children are joined onto it; with
		// root name "." and child "a", the child's path becomes "./a". Every node's data must be a
		// MgmtNode.
		node.setPath ((((MgmtNode)node.getData ()).getName ()));
		((MgmtNode)node.getData ()).setUri(node.getPath ());
		
		// 更新子节点
		for (TreeNode subNode : (List<TreeNode>)node.getChildren ()) {
			applyPaths (subNode);
		}
	}
	
	public static void main (String[] args) throws IOException, XmlPullParserException {
	
		SyncTree tree = TreeParser.parse(new FileInputStream ("resource/out.xml"));
		
		Logger.debug ("", ((MgmtNode)tree.getRootNode ().getData ()).getTag ());
	}

	public String getName () {
		return this.name;
	}
	
	public void setProperty (String name, String value) {
		if (name != null) {
			// Keys are matched in upper case, and unknown keys or a null key are ignored without
			// error.
			NodeAttribute attr = NodeAttribute.forKey(name.toUpperCase ());
			if (attr != null) {
				attr.assign(this, value);
			}
		}
	}
	
	public List getChildren () {
		return this.children;
	}
	
	public void addChild (NodeData child) {
		this.children.add (child);
	}
	
	public TreeNode toTreeNode () throws MgmtException {
		// The result is an interior root whatever nodeType says, and unlike buildNode no
		// replaceName call is made.
		InteriorNode data = new InteriorNode (name, mode, mimeType, acl);
		
		data.setValue (title);
		data.setTag (extra);
		data.setPermissions (accessType);
		
		TreeNode rootNode = new TreeNode (data);
		
		// 添加子节点
		Iterator childIt = children.iterator();
		while (childIt.hasNext()) {
			NodeData fNode = (NodeData)childIt.next();
			
			// Each child's name is recorded on the interior node as well as being added as a child
			// TreeNode.
			data.addChildName (fNode.name);
			rootNode.addChild (fNode.buildNode ());
		}
		
		applyPaths (rootNode);
		
		return rootNode;
	}
	
	TreeNode buildNode () throws MgmtException {
		
		TreeNode node = null;
		if (this.nodeType == TYPE_NODE) {
			InteriorNode data = new InteriorNode (name, mode, mimeType, acl);
			
			data.setValue (title);
			data.replaceName (name);
			data.setTag (extra);
			data.setPermissions (accessType);
			node = new TreeNode (data);
			
			// 添加子节点
			Iterator childIt = children.iterator();
			while (childIt.hasNext()) {
				NodeData fNode = (NodeData)childIt.next();
				
				data.addChildName (fNode.name);
				node.addChild (fNode.buildNode ());
			}
		} else {
			// A leaf with no value gets an empty byte array rather than null.
			value = (value == null) ? new byte[0] : value;
			LeafNode data = new LeafNode (name, format, mode, mimeType, acl, size, title, null, verNo, value);
			data.setTag (extra);
			data.setPermissions (accessType);
			node = new TreeNode (data);
		}
		
		return node;
	}
	
	@Override
	public String toString () {
		StringBuilder builder = new StringBuilder ();
		
		builder.append ("NodeData").append (" [")
			.append ("name").append ("=").append (this.name).append (", ")
			.append ("children").append ("=").append (this.children)
			.append ("]");
		
		return builder.toString ();
	}
}
