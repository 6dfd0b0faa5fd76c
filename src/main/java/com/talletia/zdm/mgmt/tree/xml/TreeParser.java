/*
 * Static entry points that turn XML or WBXML input into a MgmtTree. Stream variants build a
 * KXmlParser or a SyncML DM WBXML parser, byte-array variants wrap the bytes in a
 * ByteArrayInputStream first, and every path ends in parseTree, which gives the parser and a new
 * MgmtTreeHandler to the shared TreeReader and casts the result. runSample scans a WBXML file for
 * a Data element and parses the tree from that point.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.TreeReader;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.wap.WbxmlParser;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TreeParser {
	/**
	 * One reader instance is used by every parse call in this class.
	 */
	private static TreeReader reader = new TreeReader();

	public static MgmtTree parseXmlStream(InputStream is) throws IOException,
			XmlPullParserException {
		KXmlParser parser = new KXmlParser();
		// A null encoding lets the pull parser work out the encoding from the input itself.
		parser.setInput(is, null);
		return parseXml(parser);
	}

	public static MgmtTree parseXml(KXmlParser parser) throws IOException,
			XmlPullParserException {
		return parseTree(parser);
	}

	public static MgmtTree parseWbxml(WbxmlParser parser) throws IOException,
			XmlPullParserException {
		return parseTree(parser);
	}

	public static MgmtTree parseTree(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// A new handler each call keeps nodes from one parse out of the next.
		MgmtTreeHandler handler = new MgmtTreeHandler();
		Object tree = reader.parseXml(parser, handler);
		return (MgmtTree) tree;
	}

	public static MgmtTree parseXmlBytes(byte[] bytes) throws IOException,
			XmlPullParserException {
		return parseXmlStream(new ByteArrayInputStream(bytes));
	}

	public static void runSample(String[] args) throws IOException,
			XmlPullParserException {
		MgmtTree tree = null;
		FileInputStream inputStream = new FileInputStream(
				"resource/mgmttree_wbxml.wbxml");
		try {
		
		WbxmlParser parser = SyncML.createParser();
		// Registers the DM tag table for code page 2 so DM element names in the WBXML input decode
		// to text.
		parser.setTagTable(2, SyncML.TAG_TABLE_2_DM);
		parser.setInput(inputStream, null);

		int state = parser.getEventType();
		// Every Data start tag triggers parseTree and overwrites tree, so the last matching Data
		// element wins.
		while (state != XmlPullParser.END_DOCUMENT) {
			if (state == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase("Data")) {
				tree = TreeParser.parseTree(parser);
			}

			state = parser.next();
		}

		Logger.debug(tree.getVerDtd().getValue());
		Logger.debug(((ItemBuilder) tree.getNodes().get(0)).getNodeName());
		} finally {
			inputStream.close();
		}
		
	}

	public static MgmtTree parseWbxmlStream(InputStream is)
			throws IOException, XmlPullParserException {
		WbxmlParser parser = SyncML.createDMParser();
		parser.setInput(is, null);
		return parseWbxml(parser);
	}

	public static MgmtTree parseWbxmlBytes(byte[] bytes) throws IOException,
			XmlPullParserException {
		return parseWbxmlStream(new ByteArrayInputStream(bytes));
	}

}
