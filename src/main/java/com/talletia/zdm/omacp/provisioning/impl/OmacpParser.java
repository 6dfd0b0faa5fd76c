package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.CharacteristicList;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;
import com.talletia.zdm.xmlcodec.TreeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every parse call shares one static XmlPullParser, and switching parsers affects all later calls.
 */
public class OmacpParser {

	private static XmlPullParser parser;
	private static TreeReader builder;
	static {
		// Runs at class load, so a parser always exists before the first parse.
		initDefaultParser();
		builder = new TreeReader();
	}

	/**
	 * read omac stream
	 * 
	 * @param in
	 *            omac xml stream
	 * @return provisionig doc
	 * @exception IOException
	 *                if stream read io exception
	 * @exception XmlPullParserException
	 *                wrong xml format
	 */
	public static ProvisioningDoc parseStream(InputStream in)
			throws IOException, XmlPullParserException {
		DocParser dp = new DocParser();
		// A new DocParser per call gives every parse its own document.
		return (ProvisioningDoc) (builder.parseXmlStream(in, null, dp, parser));
	}
	
	/**
	 * read omac string
	 * 
	 * @param in
	 *            omac xml text
	 * @return provisionig doc
	 * @exception IOException
	 *                if stream read io exception
	 * @exception XmlPullParserException
	 *                wrong xml format
	 */
	public static ProvisioningDoc parseString(String in)
			throws IOException, XmlPullParserException {
		DocParser dp = new DocParser();
		// Text is turned into bytes with the platform default charset.
		return (ProvisioningDoc) builder.parseXmlBytes(in.getBytes(), null, dp, parser);
	}
	
	/**
	 * read omac bytes
	 * 
	 * @param in
	 *            omac xml bytes
	 * @return provisionig doc
	 * @exception IOException
	 *                if stream read io exception
	 * @exception XmlPullParserException
	 *                wrong xml format
	 */
	public static ProvisioningDoc parseBytes(byte[] in)
			throws IOException, XmlPullParserException {
		DocParser dp = new DocParser();
		return (ProvisioningDoc) builder.parseXmlBytes(in, null, dp, parser);
	}

	/**
	 * Switches parsing to KXmlParser.
	 */
	public static void initKxmlParser() {
		// Replaces the shared parser for every later parse call until initDefaultParser is called.
		parser = new KXmlParser();
	}

	/**
	 * test method
	 */
	public static void main(String[] args) throws IOException, XmlPullParserException {
		FileInputStream fis = new FileInputStream("res/OTA_BROW_010.xml");
		// Takes the first TO-PROXY of the APPLICATION whose APPID is "w2".
		CharacteristicList char1 = parseStream(fis).getCharacteristic(OmacpTags.APPLICATION, "w2").getParmList(OmacpTags.TO_PROXY);
		System.out.println((String)char1.get(0));
		fis.close();
	}
	
	/**
	 * Sets the default parser, also done when the class loads.
	 */
	public static void initDefaultParser() {
		parser = new DefaultXmlParser();
	}
}
