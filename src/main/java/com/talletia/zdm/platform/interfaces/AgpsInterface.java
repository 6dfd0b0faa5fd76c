/*
 * Contract for AGPS backends: setup with a Context, then reading and writing the server address as
 * bytes.
 */
package com.talletia.zdm.platform.interfaces;

import android.content.Context;

public interface AgpsInterface {
	void init(Context context);

	int readServerAddr(int addrType, byte[] buffer, Context context);

	int writeServerAddr(int addrType, byte[] buffer, Context context);
}
