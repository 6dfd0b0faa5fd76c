/*
 * Turns pull-parser events for a MgmtTree element into one MgmtTree. Header children Man, Mod and
 * VerDTD are read straight into the tree here, while a node element gets a fresh NodeHandler
 * returned to the caller; when that child is handed back through addChild, its finished
 * ItemBuilder is appended to the tree's node list.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.ParseHandler;
import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.syncml.model.VerDtd;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse handler for the top-level MgmtTree element.
 */
public class MgmtTreeHandler implements ParseHandler {
	private MgmtTree tree = new MgmtTree();

	/**
	 * Advances exactly one event and takes its text, so the value must directly follow the start
	 * tag; names other than these three are ignored without advancing.
	 */
	private void parseHeaderField(String name, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		if (name.compareToIgnoreCase("man") == 0) {
			parser.next();
			tree.setManufacturer(parser.getText());
		} else if (name.compareToIgnoreCase("mod") == 0) {
			parser.next();
			tree.setModel(parser.getText());
		} else if (name.compareToIgnoreCase("verdtd") == 0) {
			parser.next();
			VerDtd verDtd = new VerDtd(parser.getText());
			tree.setVerDtd(verDtd);
		}
	}

	public MgmtTree getTree() {
		return tree;
	}

	@Override
	public ParseHandler startElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ParseHandler handler = this;
		String name = parser.getName();
		if (name.compareToIgnoreCase("node") == 0) {
			handler = new NodeHandler();
		} else {
			parseHeaderField(name, parser);
		}
		return handler;
	}

	@Override
	public void addChild(ParseHandler handler) {
		// The cast holds because startElement creates no other kind of child handler.
		NodeHandler node = (NodeHandler) handler;

		tree.addNode(node.getNode());
	}

	@Override
	public Object getResult() {
		return this.getTree();
	}

	@Override
	public boolean endElement(XmlPullParser parser) {
		// Ends only at a closing MgmtTree tag, matched case-insensitively.
		return parser.getName().compareToIgnoreCase("MgmtTree") == 0;
	}
}
