package com.talletia.zdm.platform.p945t30;

import android.content.Context;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.interfaces.AgpsInterface;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

public class P945t30AgpsSetting implements AgpsInterface {
	/**
	 * Properties file holding the SUPL_HOST and SUPL_PORT keys.
	 */
	private static final String CONF_PATH = "/data/gps.conf";

	@Override
	public void init(Context context) {
		// Nothing to do.
	}

	/**
	 * 读取AGPS服务地址和端口
	 */
	public int readServerAddr(int addrType, byte[] buffer, Context context) {
		String ip = readProperty("SUPL_HOST");
		String port = readProperty("SUPL_PORT");

		String addr = ip + ":" + port;
		// An empty port yields the host alone: "h" with "" gives "h", and "h" with "7275" gives
		// "h:7275".
		if (port == null || port.length() < 1) {
			addr = ip == null ? "" : ip;
		}

		// Returns the character count. If buffer cannot hold the bytes, put throws
		// BufferOverflowException to the caller.
		int length = addr.length();
		if (buffer != null) {
			ByteBuffer.wrap(buffer).put(addr.getBytes());
		}

		return length;
	}

	/**
	 * @param key key in gps.conf file;
	 * @return value if key exist ,null if key do not exist.
	 */
	public String readProperty(String key) {
		// Stays "" if the file cannot be opened or parsed; getProperty then gives null for a
		// missing key.
		String value = "";
		Properties pro = new Properties();
		try {
			FileInputStream fis = new FileInputStream(CONF_PATH);
			try {
				pro.load(fis);
			} finally {
				fis.close();
			}
			value = pro.getProperty(key);

		} catch (Exception e) {
			Logger.debug("vdmc", "readAGPS() error");
		}
		return value;
	}

	/**
	 * 设置AGPS服务地址和端口
	 */
	public int writeServerAddr(int addrType, byte[] buffer, Context context) {
		int result = 1;
		try {
			// Decodes the whole array with the default charset. Input without ':' writes an empty
			// SUPL_PORT.
			String tmp = new String(buffer);
			String[] addrInfo = tmp.split(":");

			String ip = addrInfo[0];
			String port = "";
			if (addrInfo.length > 1) {
				port = addrInfo[1];
			}
			// SUPL_PORT is written only if the SUPL_HOST write succeeds. The result is 0 if either
			// write fails or an exception occurs, for example with a null buffer.
			if (!writeProperty("SUPL_HOST", ip) || !writeProperty("SUPL_PORT", port)) {
				result = 0;
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

	/**
	 * @param key
	 *            key in gps.conf file;
	 * @param value
	 *            value in gps.conf file. if key exist, this new value will
	 *            replace old one; if the key do not exist,it will be added in
	 *            the file;
	 * 
	 *            returns true if write operation is success.
	 */
	public boolean writeProperty(String key, String value) {
		boolean result = false;
		Properties pro = new Properties();

		try {
			// Read-modify-write of the whole file. Existing comments are dropped, and store adds
			// an empty comment line and a date header.
			FileInputStream fis = new FileInputStream(CONF_PATH);
			try {
				pro.load(fis);
			} finally {
				fis.close();
			}

			pro.put(key, value);

			FileOutputStream fos = new FileOutputStream(CONF_PATH);
			try {
				pro.store(fos, "");
			} finally {
				fos.close();
			}
			result = true;
		} catch (Exception e) {
			Logger.debug("vdmc", "writeAGPS() error");
			Logger.debug("vdmc", e.toString());
		}
		return result;
	}

}
