/*
 * Holds one node of a generic tree: a parent link, a child list that is created lazily, an
 * attached data object and a slash-joined path. addChild also points the child back at this node,
 * and setPath builds a path from the parent's path, so parent paths must be set before child
 * paths. The child list is untyped, and the shown readers cast its items to TreeNode.
 */
package com.talletia.zdm.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode {

	/**
	 * 父节点引用
	 */
	private TreeNode parent;
	
	/**
	 * 子节点列表
	 */
	private List children;

	/**
	 * 关联的管理树对象
	 */
	private Object data;
	
	/**
	 * 管理树节点路径
	 */
	private String path = null;
	
	/**
	 * 获得路径
	 * @return 路径
	 */
	public String getPath () {
		return this.path;
	}
	
	/**
	 * 转成字符串，用于调试（只输出本节点及其直接子节点）
	 */
	public String dump (boolean walkSubTree) {
		// A null data object on this node or on a child raises an exception that is printed, and
		// whatever text was built up to that point is returned.
		StringBuilder builder = new StringBuilder ();
		
		try {
			builder.append ("{").append (getData ().toString ()).append (",[");
			
			Iterator it = getChildren ().iterator ();
			int i = 0;
			while (it.hasNext ()) {
				TreeNode node = (TreeNode)it.next ();
				
				if (i > 0) {
					builder.append (",");
				}
				
				builder.append (node.getData ().toString ());
				
				i++;
			}

			builder
				.append ("]")
				.append ("}");
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
		return builder.toString ();
	}
	
	/**
	 * 删除子节点
	 * @param pos 子节点位置
	 */
	public void removeChild (int pos) {
		this.children.remove (pos);
	}
	
	/**
	 * 插入新节点
	 * @param pos 插入位置
	 * @param newNode 新节点
	 */
	public void insertChild (int pos, TreeNode newNode) {
		// A position equal to the child count appends through addChild, which also creates the
		// list when it is still null.
		if (pos == getChildCount ()) {
			addChild (newNode);
		} else {
			this.children.get (pos);
			this.children.add (pos, newNode);
		}
	}
	
	public TreeNode () {}
	
	/**
	 * 构造树节点
	 * @param parent 父节点
	 * @param data 目标对象
	 */
	public TreeNode (TreeNode parent, Object data) {
		this ();
		

		setParent (parent);
		setData (data);
	}
	
	/**
	 * 构造树节点
	 * @param parent 父节点
	 * @param data 目标对象
	 * @param path 节点路径
	 */
	public TreeNode (TreeNode parent, Object data, String path) {
		this ();
		
		setParent (parent);
		setData (data);
		setPath (path);
	}
	
	/**
	 * 构造树节点
	 * @param data 目标对象
	 */
	public TreeNode (Object data) {
		this ();
		
		setParent((TreeNode)null);
		setData (data);
	}
	
	public void setParent (TreeNode parent) {
		this.parent = parent;
	}
	
	public void setData (Object data) {
		this.data = data;
	}
	
	public void setPath (String base) {
		// Joins the parent's path and base with exactly one slash: parent "./a" with base "b"
		// gives "./a/b", and parent "/" with base "b" gives "/b". The parent's path must already
		// be set; a node without a parent takes base as its whole path.
		if (parent != null) {
			String parentPath = parent.getPath ();
			path = parentPath + (parentPath.endsWith("/") ? "" : "/") + base;
		} else {
			path = base;
		}
	}
	
	public void setChildren (List children)
	{ 
		this.children = children; 
	}
	
	public List getChildren ()
	{ 
		// When no list exists yet, a new empty list is returned and not kept, so adding to the
		// result does not change this node; use addChild instead.
		return (children == null) ? new ArrayList () : children;
	}
	
	/**
	 * 添加子节点
	 * @param child 子节点引用
	 */
	public void addChild (TreeNode child) {
		if (children == null) {
			children = new ArrayList ();
		}
		children.add (child);
		// The back link lets setPath on the child find this node's path.
		child.setParent (this);
	}

	/**
	 * 按路径删除子节点
	 * @param path 子节点路径
	 */
	public void removeChildByPath (String path) {
		// Every child whose path equals the argument is removed, so duplicates all go; each child
		// must have a path set.
		Iterator it = children.iterator ();
		
		while (it.hasNext ()) {
			TreeNode node = (TreeNode)it.next ();
			
			if (node.getPath ().equals (path)) {
				it.remove ();
			}
		}
		
		
	}
	
	public void addAllChildren (List newChildren) {
		if (children == null) {
			children = new ArrayList ();
		}
		children.addAll (newChildren);
	}
	
	public TreeNode getParent ()
	{ 
		return this.parent; 
	}
	
	public int getChildCount () 
	{ 
		return (children == null) ? 0 : children.size ();
	}
	
	public Object getData () 
	{ 
		return this.data; 
	}
	
}
