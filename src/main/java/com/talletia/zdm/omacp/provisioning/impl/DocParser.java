/*
 * Root ParseHandler for a wap-provisioningdoc. It owns a new ProvisioningDocImpl and starts a
 * CharacteristicParser for each top-level characteristic element. It receives each finished child
 * handler through addChild and indexes that handler's characteristic into the document, and
 * getResult hands the document back. Only characteristic elements may appear directly under the
 * root, and any other tag throws IOException.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.xmlcodec.ParseHandler;
import com.talletia.zdm.xmlcodec.TreeReader;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class DocParser implements ParseHandler {
	ProvisioningDocImpl doc;

	public DocParser()
	{
		doc = new ProvisioningDocImpl();
	}
	
	/**
	 * Demo that parses a sample file from a relative path and prints the resulting document.
	 */
	public static void main(String[] dd) throws IOException, XmlPullParserException {
		FileInputStream fis = new FileInputStream("resource/omacp/simple1.xml");
		try {
			TreeReader tr = new TreeReader();
			DocParser dp = new DocParser();
			ProvisioningDocImpl tree = (ProvisioningDocImpl) tr.parseStream(fis, null, dp);
			System.out.print(tree);
		} finally {
			fis.close();
		}
	}

	@Override
	public ParseHandler startElement(XmlPullParser parser) throws IOException 
	{
		String name = parser.getName();
		if (name.compareToIgnoreCase(OmacpTags.CHARACTERISTIC) == 0) {
			// The type comes from the first attribute, and a null type makes the
			// CharacteristicImpl constructor throw ProvisioningException.
			String type = parser.getAttributeValue(0);
			CharacteristicParser next = new CharacteristicParser(type);
			return next;
		} else {
			throw new IOException(
					"Error input os,not suport this tag = "
							+ name);
		}
	}

	public ProvisioningDocImpl getDoc() 
	{
		return doc;
	}

	@Override
	public void addChild(ParseHandler child) 
	{
		// This cast expects the child handler's result to be a Characteristic, and
		// addCharacteristic throws ProvisioningException when a keyed type lacks its key parm.
		doc.addCharacteristic(((Characteristic) child.getResult()));
	}

	@Override
	public Object getResult() {
		return getDoc();
	}

	@Override
	public boolean endElement(XmlPullParser parser) {
		// This handler's scope ends only at the closing wap-provisioningdoc tag, matched
		// case-insensitively.
		return parser.getName().compareToIgnoreCase(OmacpTags.WAP_PROVISIONING_DOC) == 0;
	}
}
