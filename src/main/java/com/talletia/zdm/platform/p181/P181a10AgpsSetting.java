/*
 * Stores the AGPS server in the properties file /data/csrgnss.conf under AGNSS_ADDRESS and
 * AGNSS_PORT. Every read loads the whole file. Every write loads the file, puts one key and stores
 * the whole file back, so a host-and-port update rewrites the file twice.
 */
package com.talletia.zdm.platform.p181;

import android.content.Context;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.interfaces.AgpsInterface;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

public class P181a10AgpsSetting implements AgpsInterface {
	private static final String CONF_PATH = "/data/csrgnss.conf";

	@Override
	public void init(Context context) {
		
	}
	/**
	 * 读取AGPS服务地址和端口
	 */
	public int readServerAddr(int addrType, byte[] buffer, Context context) {
		String ip = readProperty("AGNSS_ADDRESS");
		String port = readProperty("AGNSS_PORT");
		
		String addr = ip + ":" + port;
		if (port == null || port.length()<1) {
			addr = ip == null ? "" : ip;
		}
		
		
		// The count is in characters, not bytes, and put throws if the buffer cannot hold the
		// encoded bytes.
		int length = addr.length();
		if (buffer != null) {
			ByteBuffer.wrap(buffer).put(addr.getBytes());
		}
		
		return length;
	}
	
	public String readProperty(String key) {
		// Gives an empty string when the file cannot be read, but null when the file loads and
		// lacks the key.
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
			String tmp = new String(buffer);
			String[] addrInfo = tmp.split(":");
			
			String ip = addrInfo[0];
			String port = "";
			if (addrInfo.length > 1) {
				port = addrInfo[1];
			}
			// The port is written only after the address write succeeds. The result is 0 if either
			// write fails or an exception occurs, for example with a null buffer.
			if (!writeProperty("AGNSS_ADDRESS", ip) || !writeProperty("AGNSS_PORT", port)) {
				result = 0;
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	
	public boolean writeProperty(String key, String value) {
		boolean result = false;
		Properties pro = new Properties();

		try {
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
