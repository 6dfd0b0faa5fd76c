package com.talletia.zdm.util;

import android.content.SharedPreferences;

/**
 * Checks of arguments and states; a failed check throws an unchecked exception.
 */
public class Assertions {

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }

    public static void check(Object object) {
        notNull(object, "null object");
    }

    public static void notNull(Object object) {
        notNull(object, "null object");
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void assertNotNull(Object object) {
        notNull(object);
    }

    public static void checkNotNull(Object object) {
        notNull(object);
    }

    public static void assertNotEmpty(java.util.Map<?, ?> map) {
        notNull(map);
        check(!map.isEmpty());
    }

    public static void checkPreferences(SharedPreferences preferences) {
        notNull(preferences, "null preferences");
    }
}
