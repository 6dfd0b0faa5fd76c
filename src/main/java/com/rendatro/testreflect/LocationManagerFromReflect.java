/*
 * Loads the platform LocationManager class by name and forwards isGPSEnable() to a LocationManager
 * object the caller provides.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class LocationManagerFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.location.LocationManager";

    public static LocationManagerFromReflect getInstance() throws Exception{
        return new LocationManagerFromReflect();
    }

    private LocationManagerFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);
    }

    /**
     * initedObj must be an instance of the loaded class. Otherwise invoke throws
     * IllegalArgumentException, which is printed and rethrown unchecked like lookup failures.
     */
    public boolean isGPSEnable(Object initedObj) {
        try {
            Method m = internalClass.getMethod("isGPSEnable", null);
            return (Boolean) m.invoke(initedObj, null);
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
