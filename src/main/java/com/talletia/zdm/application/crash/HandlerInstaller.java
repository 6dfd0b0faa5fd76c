package com.talletia.zdm.application.crash;

import com.talletia.zdm.log.Logger;

/*
 * Installs the crash handler as the default uncaught exception handler
 * unless it already is.
 */
final class HandlerInstaller extends Thread {
	@Override
	public void run() {
		Thread.UncaughtExceptionHandler oldHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		// The instanceof check means repeated registration never wraps one CrashHandler inside
		// another.
		if (!(oldHandler instanceof CrashHandler)) {
			Logger.debug(this, "Thread set default uncaught exception handler!");
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
					oldHandler));
		}
	}
}
