/*
 * Holds a lazily created singleton table that maps application ids to ConfigHandler classes, and
 * applies a provisioning document with them. handleConfig picks the parser, parses the bytes, and
 * runs a new handler instance for each listed application.
 */
package com.talletia.zdm.omacp.config;

import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;
import com.talletia.zdm.omacp.provisioning.impl.OmacpParser;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

public class AppConfig {

	private static final String TAG = "AppConfig";

	private Hashtable handlers = new Hashtable();

	private static AppConfig instance;

	private AppConfig() {

	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public void registerHandler(String appId, Class cfgHandler) {
		// Registering an id again replaces its earlier class.
		handlers.put(appId, cfgHandler);
	}

	public void handleConfig(byte[] configData, boolean isWbxml)
			throws IOException, IllegalAccessException, InstantiationException,
			XmlPullParserException {
		Logger.info(TAG, "handleConfig isWbxml = " + isWbxml);
		if (isWbxml) {
			OmacpParser.initDefaultParser();
		} else {
			OmacpParser.initKxmlParser();
		}

		ProvisioningDoc doc = OmacpParser.parseBytes(configData);
		Assertions.assertNotNull(doc);
		String[] appList = doc.getSubValues("APPLICATION");
		Assertions.assertNotNull(appList);
		Assertions.assertNotEmpty(handlers);

		// Every listed application id must be registered. Each matching class is instantiated
		// through its no-argument constructor and must implement ConfigHandler.
		for (String appID : appList) {
			Class cfgHandler = (Class) handlers.get(appID);
			Assertions.assertNotNull(cfgHandler);
			((ConfigHandler) cfgHandler.newInstance()).applyConfig(doc);
		}
	}

}
