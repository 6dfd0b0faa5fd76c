/*
 * Entry points that store a context and a report URL in CrashConfig, then start a HandlerInstaller
 * thread that installs the crash handler. register() passes null for both, and registerWithContext
 * passes a null URL.
 */
package com.talletia.zdm.application.crash;

import android.content.Context;

import com.talletia.zdm.log.Logger;

public class CrashReporter {

	public static void register() {
		Logger.info(CrashReporter.class, "register");
		setup(null, null);
	}

	public static void registerWithContext(Context context) {
		Logger.info(CrashReporter.class, "register");
		CrashConfig.context = context;
		setup(context, null);
	}

	public static void setup(Context cx, String crash_uri) {
		CrashConfig.context = cx;
		CrashConfig.reportUrl = crash_uri;
		installHandler();
	}

	private static void installHandler() {
		HandlerInstaller installer = new HandlerInstaller();
		installer.start();
	}
}
