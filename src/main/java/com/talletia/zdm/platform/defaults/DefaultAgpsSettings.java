/*
 * Fallback AGPS backend without device support: init does nothing and both address calls only log
 * an error.
 */
package com.talletia.zdm.platform.defaults;

import android.content.Context;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.interfaces.AgpsInterface;

public class DefaultAgpsSettings implements AgpsInterface {
	@Override
	public void init(Context context) {
	}

	@Override
	public int readServerAddr(int addrType, byte[] buffer, Context context) {
		Logger.error("do not implement this function");
		// Returns 1 and leaves the buffer untouched.
		return 1;
	}

	@Override
	public int writeServerAddr(int addrType, byte[] buffer, Context context) {
		Logger.error("do not implement this function");
		return 1;
	}
}
