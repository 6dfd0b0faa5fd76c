/*
 * Abstract base for storage providers, holding state shared across all subclasses in static
 * fields: a lazily created Environment, a name-to-Method cache of its public methods, and the
 * single instance slot. Subclasses supply getStorageType, and isEmmcStorageEnabled compares it
 * against TYPE_EMMC. invokeGetMethod and invokeSetMethod call a cached Environment method by name
 * and return null when the name is absent or the call throws.
 */
package com.talletia.zdm.heartyservice.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class BaseStorage implements StorageProvider {
	private static final String TAG = "HeartyService";
	protected final int TYPE_NONE = 0;
	protected final int TYPE_EXTERNAL = 8;
	protected final int TYPE_EMMC = 1;

	private static Environment environment = null;
	protected static BaseStorage instance = null;
	/**
	 * Keyed by method name only, so overloads share a key and the last one returned by getMethods
	 * is kept.
	 */
	private static HashMap methodCache = null;
	protected Context context = null;

	protected abstract int getStorageType();

	protected Object invokeGetMethod(Environment environment, String methodName) {
		try {
			ensureMethodCache(environment);
			if (methodCache != null && methodCache.containsKey(methodName))
				return ((Method) methodCache.get(methodName))
						.invoke(environment);
		} catch (Exception e) {
			Log.e(TAG, "Storage reflect Get Method error:" + methodName, e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as invokeGetMethod, but passes value as the single argument.
	 */
	protected Object invokeSetMethod(Environment environment,
			String methodName, Object value) {
		try {
			ensureMethodCache(environment);
			if (methodCache != null && methodCache.containsKey(methodName))
				return ((Method) methodCache.get(methodName)).invoke(
						environment, value);
		} catch (Exception e) {
			Log.e(TAG, "Storage reflect Get Method error:" + methodName, e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String convertPath(String path) {
		return null;
	}

	// Caches the public methods of Environment by name for reflective calls
	protected void ensureMethodCache(Environment environment) {
		// Filled only once, from whichever Environment is passed first; later calls reuse it.
		if (methodCache == null) {
			Method[] Methods = environment.getClass().getMethods();
			methodCache = new HashMap();
			for (Method m : Methods) {
				methodCache.put(m.getName(), m);
			}
		}
	}

	@Override
	public boolean isEmmcStorageEnabled() {
		return TYPE_EMMC == getStorageType();
	}

	protected synchronized Environment getEnvironment() {
		if (environment == null) {
			environment = new Environment();
		}
		return environment;
	}
}
