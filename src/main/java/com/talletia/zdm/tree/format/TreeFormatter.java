/*
 * Serializes a tree to tree-document XML. write passes the tree, the output stream and a fresh
 * RootWriter to a TreeWalker shared by all calls. toBytes collects the output in memory, and
 * toBytesSafe turns the listed failures into an empty result. main builds a small sample tree with
 * two branches and writes it to a file.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeBase;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.InteriorNode;
import com.talletia.zdm.tree.node.LeafNode;
import com.talletia.zdm.tree.node.MgmtException;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.xmlcodec.TreeWalker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * 将树转成XML文本
 * 
 * <ul>
 * <li>本类使用了静态字段，有线程安全问题。目前仅供单线程使用。
 * </ul>
 */
public class TreeFormatter implements TreeTags {
	private static final String TAG = "TreeFormatter";
	private static int depth = 0;
	private static TreeWalker writer = new TreeWalker();


	
	public static void write(final TreeBase tree, OutputStream os)
			throws IOException {
		RootWriter root = new RootWriter();
		writer.writeToStream(tree, os, null, root);
	}

	
    /**
     * Starts a new line and indents it with one tab per level of depth, so depth 2 gives a newline
     * followed by two tabs.
     */
    static void writeIndent(XmlSerializer xml) throws IOException {
		xml.text("\n");

		for (int i = 0; i < depth; i++) {
			xml.text("\t");
		}
	}
	
	public static void main (String[] args) throws MgmtException, IOException {
		AccessControl controlThisNode = new AccessControl ("Add=*&Replace=*");
		byte[] data = {1,2,3};
		
		MgmtNode node = new InteriorNode (".", 0, "text/plain", controlThisNode);
		node.replaceName (".");
		
		TreeNode root = new TreeNode (node);
		
		MgmtNode child1 = new InteriorNode("child", 0, null, controlThisNode);
		child1.replaceName ("child1");
		TreeNode cNode1 = new TreeNode (child1);
				
		LeafNode parkname = new LeafNode ("parkname", "chr", 1, null, null, 10, data);
		parkname.replaceName ("parkname");
		cNode1.addChild (new TreeNode (parkname));
		
		MgmtNode child2 = new InteriorNode (
			"child", 0, "text/plain", controlThisNode);
		child2.replaceName ("child2");
		TreeNode cNode2 = new TreeNode (child2);
		
		LeafNode parkname2 = new LeafNode(
			"parkname", "chr", 1, "text/plain", 
			controlThisNode, 10, data);
		parkname2.replaceName ("parkname");
		cNode2.addChild (new TreeNode (parkname2));
		
		root.addChild (cNode1);
		root.addChild (cNode2);
		
		
		SyncTree tree = new SyncTree ();
		// The root address is written out as the version element.
		tree.setRootAddress ("0.10");
		tree.setRootNode (root);
		

		byte[] list = TreeFormatter.toBytes (tree);
		
		FileOutputStream fos = new FileOutputStream ("resource/out.xml");
		
		fos.write (list);
		
		fos.flush ();
		fos.close ();
		System.out.println ("end");
	}
	
	
	/**
	 * 将树对象指定的数据转成XML文本
	 * 
	 * @param tree 树根对象
	 * @return 树对象的XML文本
	 */
	public static byte[] toBytes (TreeBase tree) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		write (tree, bos);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
		// output.
		bos.flush ();
			bos.close ();

		return bos.toByteArray();
	}

	public static byte[] toBytesSafe (TreeBase tree) {
		// Starts as an empty array, which is what callers get when serialization fails with one of
		// the three caught exceptions; other exceptions still propagate.
		byte[] buffer = new byte[0];

		try {
            buffer = toBytes(tree);
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, e.toString ());
		} catch (IllegalStateException e) {
			Logger.error(TAG, e.toString ());
		} catch (IOException e) {
			Logger.error(TAG, e.toString ());
		}
		
		return buffer;
	}
}
