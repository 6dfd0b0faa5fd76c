/*
 * Returns the ROM property from the properties file at FOTA_CONF_PATH, or null when the file
 * cannot be read or the key is absent.
 */
package com.talletia.zdm.application.misc;

import android.util.Log;

import java.io.FileInputStream;
import java.util.Properties;

public class FotaConfigReader {
	// ..........Properties Path Of Fota.conf..........
	private static final String FOTA_CONF_PATH = "/system/etc/fota.conf";

	public static String getRomVersion() {
		FotaConfigReader fotaConfigReader = new FotaConfigReader();
		String romVersion = fotaConfigReader.readFotaProperty("ROM");
		return romVersion;

	}

	/**
	 * Any exception while opening or parsing the file is logged and gives null.
	 */
	private String readFotaProperty(String property) {
		String value = null;
		Properties pro = new Properties();
		try {
			FileInputStream in = new FileInputStream(FOTA_CONF_PATH);
			pro.load(in);
			in.close();
			value = pro.getProperty(property);

		} catch (Exception e) {
			Log.d("", "read error" + e.getMessage());

		}
		return value;
	}
}
