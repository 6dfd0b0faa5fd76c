/*
 * Handles the XML inside one characteristic element for the ParseHandler tree reader. For a parm,
 * startElement adds a value to the current characteristic and returns this handler. For a nested
 * characteristic, it creates a child parser, links that child's object at once, and returns the
 * child parser to handle the element's content. endElement reports whether a closing
 * characteristic tag ends this handler's scope, and any other start tag is an error.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.xmlcodec.ParseHandler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Java Class CharacteristicParser</p>
 * <p>Parse a characteristic from XML.
 * 
 *
 */
class CharacteristicParser implements ParseHandler {
	private CharacteristicImpl characteristic;

	/**
	 * @param type
	 *            the type for the characteristic.must not null.
	 */
	public CharacteristicParser(String type) {
		characteristic = new CharacteristicImpl(type);
	}

	private ParseHandler parseCharacteristic(XmlPullParser parser) {
		// The type is taken from the first attribute, so that attribute must come first.
		String type = parser.getAttributeValue(0);
		CharacteristicParser obj = new CharacteristicParser(type);
		// The child is attached before its content is read and filled in later through the nested
		// parser, so addChild below has nothing to do.
		characteristic.addChild(obj.getCharacteristic());
		return obj;
	}

	private ParseHandler parseParm(XmlPullParser parser) {
		String name = parser.getAttributeValue(0);
		// A parm with only a name attribute gets an empty string value, which addParm keeps.
		String value = "";
		if (parser.getAttributeCount() > 1) {
			value = parser.getAttributeValue(1);
		}
		characteristic.addParm(name, value);
		return this;
	}

	@Override
	public ParseHandler startElement(XmlPullParser parser) throws IOException 
	{
		String name = parser.getName();
		if (name.compareToIgnoreCase(OmacpTags.PARM) == 0) {
			return parseParm(parser);
		} else if (name.compareToIgnoreCase(OmacpTags.CHARACTERISTIC) == 0) {
			return parseCharacteristic(parser);
		} else {
			throw new IOException(
					"Error input os,not suport this tag = "
							+ name);
		}
	}

	public CharacteristicImpl getCharacteristic() {
		return characteristic;
	}

	@Override
	public void addChild(ParseHandler child) 
	{
		
	}

	@Override
	public Object getResult() {
		return getCharacteristic();
	}

	@Override
	public boolean endElement(XmlPullParser parser) {
		// Returns true only for a closing characteristic tag, so a closing parm tag returns false.
		return parser.getName().compareToIgnoreCase(OmacpTags.CHARACTERISTIC) == 0;
	}

}
