/*
 * Resolves a class named under a preference key, falling back to a given default, and checks
 * whether a class directly declares a given interface; PlatformInterfaces uses both to choose its
 * AGPS backend.
 */
package com.talletia.zdm.platform;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;

public class ConfigClassLoader {

	private PreferenceStore configReader;

	ConfigClassLoader(PreferenceStore configReader) {
		setConfigReader(configReader);
	}

	Class loadConfigClass(String key, Class defaultClass) {
		String configValue = configReader.loadStringKey(key, null);
		Class result = defaultClass;

		// A null or empty value keeps the default, and a name that cannot be loaded is logged and
		// also keeps it.
		if (configValue != null && configValue.length() >= 1) {
			try {
				result = Class.forName(configValue);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Logger.error(this, "Cannot find the config class ="
						+ configValue + ",change to default ="
						+ defaultClass.getName());
			}
		}

		return result;
	}

	public void setConfigReader(PreferenceStore configReader) {
		this.configReader = configReader;
	}

	@SuppressWarnings("unchecked")
	boolean implementsInterface(Class asClass, Class interfaceClass) {
		boolean result = false;
		if (asClass != null) {
			// getInterfaces lists only the interfaces this class declares itself, so a class that
			// inherits the interface from a superclass yields false.
			Class[] interfaces = asClass.getInterfaces();
			for (Class interFaceClass : interfaces) {
				if (interFaceClass.equals(interfaceClass)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
