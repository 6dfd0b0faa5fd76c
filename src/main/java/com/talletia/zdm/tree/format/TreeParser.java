/*
 * Parses a tree document from a stream, a byte array or a ready parser into a SyncTree. Each call
 * creates a fresh TreeParseHandler and runs it through one TreeReader shared by all calls.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.xmlcodec.TreeReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 将树文档解析成SyncTree树对象
 */
public class TreeParser implements TreeTags {
	private static TreeReader reader = new TreeReader ();
	
	public static SyncTree parse (InputStream is) throws IOException, XmlPullParserException {
		KXmlParser parser = new KXmlParser ();
		
		// A null encoding lets the parser detect the encoding from the document itself.
		parser.setInput(is, null);
        
		return parse (parser);
	}
	
	/**
	 *  解析树文档
	 */
	public static SyncTree parse (XmlPullParser parser) throws IOException, XmlPullParserException {
		SyncTree tree = null;
        
		final TreeParseHandler root = new TreeParseHandler();
		// The result is cast to SyncTree, the object TreeParseHandler.getResult returns.
		tree = (SyncTree)reader.parseXml(parser, root);
		
		return tree;
	}
	
	public static SyncTree parse (byte[] data) throws IOException, XmlPullParserException {
		return parse (new ByteArrayInputStream (data));
	}
	
	
	public static void main (String[] args) throws IOException, XmlPullParserException {
		// Prints the paths of the root, its first two children and the second child's first child,
		// so the file must contain at least that shape.
		FileInputStream fis = new FileInputStream ("resource/tree4.xml");
		KXmlParser parser = new KXmlParser ();
		parser.setInput(fis, null);
		SyncTree tree = TreeParser.parse (parser);
		fis.close ();
		
		TreeNode root = tree.getRootNode ();
		System.out.println (root.getPath ());
		System.out.println (root.getChildren ().size ());
		System.out.println (((TreeNode)root.getChildren ().get (0)).getPath ());
		System.out.println (((TreeNode)root.getChildren ().get (1)).getPath ());
		System.out.println (((TreeNode)((TreeNode)root.getChildren ().get (1)).getChildren ().get (0)).getPath ());
		
	}
	/**
	 * 解析树，遇到错误时不抛出异常
	 * 
	 * @param is
	 * @return 成功时返回{@link SyncTree}对象；失败时返回null
	 */
	public static SyncTree parseSafe (InputStream is) {
		// Stays null when parsing throws XmlPullParserException or IOException; other exceptions
		// are not caught.
		SyncTree tree = null;
		
		try {
			tree = TreeParser.parse (is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return tree;
	}
}
