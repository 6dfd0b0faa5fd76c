package com.talletia.zdm.omacp;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.omacp.config.AppConfig;
import com.talletia.zdm.omacp.verify.HmacVerifier;

import java.util.Arrays;

/**
 * Reads a received CP message and installs its settings through the registered handlers.
 */
public class OmaCpManager {
	private static final String TAG = "OmaCpManager";
	private static final int PDU_TYPE_PUSH = 0x06;
	private static final int PARAM_SEC = 0x91;
	private static final int PARAM_MAC = 0x92;

	private static OmaCpManager instance;

	public static synchronized OmaCpManager getInstance() {
		if (instance == null) {
			instance = new OmaCpManager();
		}
		return instance;
	}

	public void setPlatform(OmaCpPlatform platform) {
		HmacVerifier.setPlatform(platform);
	}

	/**
	 * data is the WSP push PDU (transaction id, PDU type, headers length, content type with its SEC
	 * and MAC parameters, headers, body). A bare XML or WBXML document carries no security.
	 */
	public OmaCpProfile parseProfile(byte[] data) {
		if (data.length < 3 || data[1] != PDU_TYPE_PUSH || data[0] == '<') {
			return new OmaCpProfile(data, 0, null);
		}
		int[] pos = { 2 };
		int headersLen = readUintvar(data, pos);
		int bodyStart = pos[0] + headersLen;
		int sec = -1;
		String mac = null;
		int p = pos[0];
		int len = headersLen == 0 ? 0xff : data[p++] & 0xff;
		if (len <= 0x1f) {
			if (len == 0x1f) {
				pos[0] = p;
				len = readUintvar(data, pos);
				p = pos[0];
			}
			int end = p + len;
			if ((data[p] & 0xff) >= 0x80) {
				p++;
			} else {
				while (data[p++] != 0) {
				}
			}
			while (p < end) {
				int param = data[p++] & 0xff;
				if (param == PARAM_SEC) {
					sec = data[p++] & 0x7f;
				} else if (param == PARAM_MAC) {
					int start = p;
					while (data[p] != 0) {
						p++;
					}
					mac = new String(data, start, p - start).toUpperCase();
					p++;
				} else {
					break;
				}
			}
		}
		Logger.info(TAG, "parseProfile sec = " + sec);
		return new OmaCpProfile(Arrays.copyOfRange(data, bodyStart, data.length), sec + 1, mac);
	}

	private static int readUintvar(byte[] data, int[] pos) {
		int value = 0;
		int b;
		do {
			b = data[pos[0]++] & 0xff;
			value = (value << 7) | (b & 0x7f);
		} while ((b & 0x80) != 0);
		return value;
	}

	/**
	 * Returns 0 when every application of the document was set up, else -4.
	 */
	public int installConfig(byte[] data) {
		boolean isWbxml = data.length > 0 && data[0] >= 0 && data[0] <= 3;
		try {
			AppConfig.getInstance().handleConfig(data, isWbxml);
			return 0;
		} catch (Exception e) {
			Logger.error(TAG, "installConfig failed", e);
			return -4;
		}
	}
}
