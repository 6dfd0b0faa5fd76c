/*
 * Wraps the platform TelephonyManager object returned by its static getDefault(), keeping it in
 * mPlatform so isMultiSimEnabled can be invoked on it later. getDefault is the only place
 * mPlatform is set, so wrappers must come from it.
 */
package com.rendatro.testreflect;

import android.util.Log;

import java.lang.reflect.Method;

public class TelephonyManager extends ObjectFromReflect{
    private static final String CLASS_NAME = "android.telephony.TelephonyManager";
    private Object mPlatform;

    public static TelephonyManager getDefault(){
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("getDefault", null);
            // The wrapper is created before invoke, but if getDefault throws, the exception is
            // logged under DMC and rethrown unchecked, so no half-set wrapper is returned.
            TelephonyManager telephony = new TelephonyManager();
            telephony.mPlatform = m.invoke(null, null); //arguments : null ==> static method needs not Boolean
            return telephony;
        }catch (Exception e) {
            Log.i("DMC", "TelephonyManager.getDefault() Exception : " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static boolean isMultiSimEnabled(TelephonyManager t) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("isMultiSimEnabled", null);
            // The Method is looked up again on each call. A null t, or a null mPlatform passed to
            // this instance method, throws NullPointerException, which is wrapped like any other
            // failure.
            return (Boolean)m.invoke(t.mPlatform, null);
        }catch (Exception e) {
            Log.i("DMC", "TelephonyManager.isMultiSimEnabled() Exception : " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
