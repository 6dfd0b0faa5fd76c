/*
 * Builds one process-wide AGPS backend. ConfigClassLoader picks the class named under the
 * agps-settings preference, or the default one. That class is instantiated through its no-argument
 * constructor and given the Context through init. The first getInstance call creates the instance,
 * later calls return it, and callers then read or write the AGPS server address through
 * getAgpsInterface.
 */
package com.talletia.zdm.platform;

import android.content.Context;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.defaults.DefaultAgpsSettings;
import com.talletia.zdm.platform.interfaces.AgpsInterface;

public class PlatformInterfaces {

	@SuppressWarnings("unchecked") public static final Class DEFAULT_AGPS_CLASS = DefaultAgpsSettings.class;
	public static final String SETTINGS_KEY = "agps-settings";

	private Context context;
	private AgpsInterface agpsInterface;

	private static PlatformInterfaces instance;
	ConfigClassLoader configClassLoader;

	private PlatformInterfaces(Context context, PreferenceStore configReader) {
		this.context = context;
		this.configClassLoader = new ConfigClassLoader(configReader);
	}

	public static PlatformInterfaces getInstance(Context context,
			PreferenceStore configReader) {
		// Only the first call's context and configReader take effect, and later arguments are
		// ignored.
		if (instance == null) {
			initInstance(context, configReader);
		}
		return instance;
	}

	private static void initInstance(Context context,
			PreferenceStore configReader) {
		instance = new PlatformInterfaces(context, configReader);

		try {
			instance.loadAgpsInterface();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return agpsInterface
	 */
	public AgpsInterface getAgpsInterface() {
		return agpsInterface;
	}

	void loadAgpsInterface() throws IllegalAccessException,
			InstantiationException {
		Class agpsClass;
		agpsClass = configClassLoader.loadConfigClass(SETTINGS_KEY,
				DEFAULT_AGPS_CLASS);
		// A class that does not declare AgpsInterface itself is replaced by the default, so the
		// cast below cannot fail.
		if (!configClassLoader.implementsInterface(agpsClass,
				AgpsInterface.class)) {
			Logger.error(
					this,
					"this class is not implement AgpsInterface,change to Default Agps Setting Interface");
			agpsClass = DEFAULT_AGPS_CLASS;
		}
		try {
			agpsInterface = (AgpsInterface) agpsClass.newInstance();
		} catch (IllegalAccessException e) {
			Logger.error(this,
					"cannot instantiate agps class,change to Default Agps Setting Interface");
			// If the default class also cannot be instantiated, the exception propagates to
			// initInstance, which prints it and leaves agpsInterface null without calling init.
			agpsInterface = (AgpsInterface) DEFAULT_AGPS_CLASS.newInstance();
		} catch (InstantiationException e) {
			Logger.error(this,
					"cannot instantiate agps class,change to Default Agps Setting Interface");
			agpsInterface = (AgpsInterface) DEFAULT_AGPS_CLASS.newInstance();
		}
		agpsInterface.init(context);
	}
}
