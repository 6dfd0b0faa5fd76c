/*
 * Gets and sets the AGPS server by calling getAgps and setAgps on the system LocationManager,
 * looking both methods up by name at run time. Each call fetches the location service afresh from
 * the given Context, and init does nothing.
 */
package com.talletia.zdm.platform.p896t30;

import android.content.Context;
import android.location.LocationManager;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.platform.interfaces.AgpsInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class P896t30AgpsSetting implements AgpsInterface {

	LocationManager locationManager;

	public void init(Context context) {
	}

	/**
	 * 读取AGPS服务地址和端口
	 */
	public int readServerAddr(int addrType, byte[] buffer, Context context) {
		String addr = null;

		locationManager = (LocationManager) context.getSystemService("location");
		try {
			Class<?> classType = Class.forName("android.location.LocationManager");
			Method agpsGetMethod = classType.getMethod("getAgps");
			addr = (String) agpsGetMethod.invoke(locationManager);
			Logger.info(this, "server=" + addr);
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (addr != null) {
			String[] split = addr.split(":");
			// A port part of -1 is dropped, so host:-1 becomes host; a null address returns 0 and
			// leaves the buffer untouched.
			if (split.length > 1 && "-1".equalsIgnoreCase(split[1])) {
				addr = split[0];
			}
		}

		if (addr == null) {
			return 0;
		}

		int length = addr.length();
		if (buffer != null) {
			ByteBuffer.wrap(buffer).put(addr.getBytes());
		}

		return length;
	}

	/**
	 * 设置AGPS服务地址和端口
	 */
	public int writeServerAddr(int addrType, byte[] buffer, Context context) {
		locationManager = (LocationManager) context.getSystemService("location");
		Method setMethod = null;
		try {
			Class<?> classType = Class.forName("android.location.LocationManager");
			setMethod = classType.getMethod("setAgps", String.class, int.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 1 after a successful setAgps call.
		int result = 1;
		String addrStr;
		String portStr;
		try {
			String tmp = new String(buffer);
			String[] addr = tmp.split(":");

			addrStr = addr[0];
			// With no colon, or with a non-numeric port, -1 is passed as the port, which is the
			// form that readServerAddr trims off.
			portStr = "-1";
			if (addr.length > 1) {
				portStr = addr[1];
			}
			int port = -1;
			try {
				port = Integer.parseInt(portStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns 0 when setMethod is null, or after an exception such as a null
			// buffer or a failed invoke.
			if (setMethod != null) {
				Logger.info(this, "addrStr=" + addrStr + ",portStr="
						+ portStr + ",port=" + port);
				setMethod.invoke(locationManager, addrStr, port);
			} else {
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
}
