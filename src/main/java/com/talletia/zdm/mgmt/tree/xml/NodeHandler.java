/*
 * Parses one Node element into an ItemBuilder. A nested node start tag gets a new NodeHandler and
 * RTProperties gets a PropertiesHandler, both returned so the caller can route that subtree to
 * them; any other tag is mapped to a NodeProperty by its name and parsed straight into this node.
 * addChild then attaches each finished child by its handler type.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.ParseHandler;
import com.talletia.zdm.mgmt.tree.ItemBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class NodeHandler implements ParseHandler {
	ItemBuilder node = new ItemBuilder();

	public ItemBuilder getNode() {
		return node;
	}

	@Override
	public ParseHandler startElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ParseHandler handler = this;
		String tag = parser.getName();
		if (tag.compareToIgnoreCase("node") == 0) {
			handler = new NodeHandler();
		} else if (tag.compareToIgnoreCase("RTProperties") == 0) {
			handler = new PropertiesHandler();
		} else {
			// Every tag that is neither node nor RTProperties is handed to NodeProperty, which
			// writes its value into this node.
			NodeProperty prop = NodeProperty.fromParser(parser);
			prop.parse(node, parser);
		}

		return handler;
	}

	@Override
	public void addChild(ParseHandler handler) {
		// A PropertiesHandler's result replaces the node's run-time properties; any other child is
		// cast to NodeHandler and added as a sub-node.
		if (PropertiesHandler.class.isInstance(handler)) {
			PropertiesHandler childHandler = (PropertiesHandler) handler;
			node.setRtProperties(childHandler.getProperties());
		} else {
			NodeHandler childHandler = (NodeHandler) handler;
			node.addChild(childHandler.getNode());
		}
	}

	@Override
	public Object getResult() {
		return this.getNode();
	}

	@Override
	public boolean endElement(XmlPullParser parser) {
		return parser.getName().compareToIgnoreCase("node") == 0;
	}
}
