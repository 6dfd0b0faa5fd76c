/*
 * Fills one NodeProperties from the children of an RTProperties element. Each start tag is mapped
 * to an RtProperty by name and parsed into the shared properties object, and startElement returns
 * this handler, so every child lands in the same object until the closing RTProperties tag.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.ParseHandler;
import com.talletia.zdm.mgmt.tree.NodeProperties;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class PropertiesHandler implements ParseHandler {

	NodeProperties properties = new NodeProperties();

	public PropertiesHandler() {
	}

	public NodeProperties getProperties() {
		return properties;
	}

	@Override
	public ParseHandler startElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// The parsed value goes directly into properties, which is why addChild never receives
		// anything.
		RtProperty.fromParser(parser).parse(properties, parser);

		return this;
	}

	@Override
	public void addChild(ParseHandler handler) {
		// no sub-elements in properties
	}

	@Override
	public Object getResult() {
		return this.getProperties();
	}

	@Override
	public boolean endElement(XmlPullParser parser) {
		return parser.getName().compareToIgnoreCase("RTProperties") == 0;
	}
}
