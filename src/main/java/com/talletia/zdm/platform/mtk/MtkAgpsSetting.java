/*
 * Reads and writes the AGPS server through the system service named mtk-agps, using Accessor
 * reflection. The service's getProfile result carries addr and port fields, and writes send the
 * changed profile back through setProfile. init creates the client, and each address call also
 * creates it first if it is still null.
 */
package com.talletia.zdm.platform.mtk;

import android.content.Context;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.interfaces.AgpsInterface;
import com.talletia.zdm.reflect.Accessor;

import java.nio.ByteBuffer;

public class MtkAgpsSetting implements AgpsInterface {

	private static final String SERVICE_NAME = "mtk-agps";

	private Accessor client;

	public MtkAgpsSetting() {
	}

	public MtkAgpsSetting(Context context) {
		init(context);
	}

	public static boolean isSupported(Context context) {
		return context.getSystemService(SERVICE_NAME) != null;
	}

	public int readServerAddr(int addrType, byte[] buffer, Context context) {
		int result = 0;
		if (client == null) {
			init(context);
		}
		try {
			Object profile = client.invokeMethod("getProfile", new Object[0]);
			Accessor profileReflect = new Accessor(profile);
			String agps_server = (String) profileReflect.getField("addr") + ":"
					+ ((Integer) profileReflect.getField("port")).intValue();

			Logger.debug(this, "AGPS server is: " + agps_server);

			// With a null buffer the result is the byte length of addr:port, for example 9 for
			// host:7275. With a buffer the bytes are copied in and 0 is returned. Any failure,
			// including a missing service or a buffer too small, gives -1.
			result = agps_server.getBytes().length;

			Logger.debug(this, "readAgpsServerAddr : " + agps_server);
			if (buffer != null) {
				ByteBuffer.wrap(buffer).put(agps_server.getBytes());
				result = 0;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			result = -1;
		}
		return result;

	}

	public void init(Context context) {
		try {
			Object agpsService = context.getSystemService(SERVICE_NAME);
			client = new Accessor(agpsService);
		} catch (Exception ex) {
		}
	}

	public int writeServerAddr(int addrType, byte[] buffer, Context context) {
		int result = 1;
		if (client == null) {
			init(context);
		}
		try {
			Object profile = client.invokeMethod("getProfile", new Object[0]);
			Accessor profileReflect = new Accessor(profile);

			// The buffer is decoded with the platform charset and split on colons. port is set
			// only when a second part exists, and a non-numeric one throws, giving -1. Success
			// returns 1.
			String serverStr = new String(buffer);
			String[] split = serverStr.split(":");

			profileReflect.setField("addr", split[0]);
			if (split.length >= 2) {
				profileReflect.setField("port", Integer.valueOf(split[1]));
			}

			Logger.debug("mtkAgpsProfileReflect. addr" + profileReflect.getField("addr"));
			Logger.debug("mtkAgpsProfileReflect. addr" + profileReflect.getField("port"));

			client.invokeMethod("setProfile", new Object[] { profileReflect.getTarget() });

		} catch (Exception ex) {
			ex.printStackTrace();
			result = -1;
		}
		return result;

	}
}
