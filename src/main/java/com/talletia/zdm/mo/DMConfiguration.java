/*
 * Wraps the private SharedPreferences file named by prefsName with typed put, get and remove
 * calls. Each of these calls opens the file through the stored Context, and writes commit
 * synchronously before logging. Public key strings name the entries that callers keep in this
 * file.
 */
package com.talletia.zdm.mo;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.log.Logger;

public class DMConfiguration {

	/**
	 * File name passed to getSharedPreferences by every method.
	 */
	private static String prefsName = "dmapn";

	/**
	 * Public, non-final key names for callers of this store; no method in this class refers to
	 * them.
	 */
	public static String dmapnHaveReadedKey = "DmapnHaveReaded";
	public static String newDmApnKey = "newDmApn";
	public static String newDmProxyKey = "newDmProxy";
	public static String newDmPortKey = "newDmPort";
	
	public static String gprsapnHaveReadedKey = "GprsapnHaveReaded";
	public static String newGprsApnKey = "newGprsApn";
	public static String newGprsProxyKey = "newGprsProxy";
	public static String newGprsPortKey = "newGprsPort";
	
	public static String apnKey = "APN";
	public static String proxyKey = "Proxy";
	public static String portKey = "Port";
	
	public static String oldApnIdKey = "OldApnId";

	private Context context;

	/**
	 * context must be non-null, because every method dereferences it.
	 */
	public DMConfiguration(Context context) {
		this.context = context;
	}

	public void putInt(String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
		Logger.debug(this, "putInt : key = " + key + "; value = " + value);
	}

	/**
	 * value is unboxed by editor.putBoolean, so a null Boolean throws NullPointerException.
	 */
	public void putBoolean(String key, Boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		Logger.debug(this, "putString : key = " + key + "; value = " + value);
	}
	
	public void putString(String key, String value) {
		// A null value leaves any existing entry unchanged instead of writing.
		if (value != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
			Logger.debug(this, "putString : key = " + key + "; value = " + value);
		}
	}

	public boolean getBoolean2(String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// An absent key reads as false.
		boolean result = preferences.getBoolean(key, false);
		Logger.debug(this, "dmconfiguration getBoolean : key = " + key
				+ "; result = " + result);
		return result;
	}

	public int getInt2(String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// An absent key reads as -1, which cannot be told apart from a stored -1.
		int result = preferences.getInt(key, -1);
		Logger.debug(this, "dmconfiguration getInt : key = " + key
				+ "; result = " + result);
		return result;
	}
	
	public String getString(String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Logs every entry in the file before the lookup.
		Logger.debug(preferences.getAll().toString());
		// Returns null when the key is absent.
		String result = preferences.getString(key, null);
		Logger.debug(this, "dmconfiguration getString : key = " + key
				+ "; result = " + result);
		return result;
	}

	public void remove(String key) {
		Logger.debug(this, "dmconfiguration remove " + key);
		SharedPreferences preferences = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// remove followed by commit deletes the entry at once; a missing key is not an error.
		editor.remove(key);
		editor.commit();
	}

}
