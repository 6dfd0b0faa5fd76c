/*
 * Static helpers that call the platform SystemProperties set, get and getInt methods by
 * reflection, loading the class by name on every call. Instances hold nothing: the constructor
 * does not call initClass and every method is static.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class SystemProperties extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.os.SystemProperties";
    private SystemProperties(){
        super();
    }

    public static SystemProperties getInstance(){
        return new SystemProperties();
    }

    public static void set(String key, String val) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("set", new Class[] {String.class, String.class});
            // new String on a null key or value throws NullPointerException before the reflective
            // call, and the catch wraps it as RuntimeException.
            Object[] args = new Object[] { new String(key), new String(val)};
            m.invoke(null, args);
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static String get(String key) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("get", new Class[] { String.class, String.class });
            // Calls the two-argument get with "no value!" as its default argument, so callers see
            // that text whenever the platform falls back to the default.
            Object[] args = new Object[]{ new String(key), new String("no value!") };
            String value = (String)m.invoke(null, args);
            return value;
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static int getInt(String key, int def) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("getInt", new Class[] { String.class, int.class });
            // key and def are passed as they are: def is autoboxed and the Integer result unboxed.
            // Unlike set and get, a null key reaches the platform method.
            Object[] args = new Object[]{ key, def };
            return (Integer)m.invoke(null, args);
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
