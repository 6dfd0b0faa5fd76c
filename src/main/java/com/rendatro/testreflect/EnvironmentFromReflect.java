/*
 * Calls the static getSDCardStorageState() of the platform Environment class by reflection and
 * returns its String result.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class EnvironmentFromReflect  extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.os.Environment";

    public static EnvironmentFromReflect getInstance() throws Exception{
        return new EnvironmentFromReflect();
    }

    /**
     * initClass is not called here, so internalClass stays null for instances; only the static
     * method below does reflective work.
     */
    private EnvironmentFromReflect() throws Exception {
        super();
    }

    /**
     * Loads the class by name on every call and invokes the no-argument method with null
     * arguments; any failure is printed and rethrown as RuntimeException.
     */
    public static String getSDCardStorageState() {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("getSDCardStorageState", null);
            String sdCardState = (String) m.invoke(null, null); //arguments : null ==> static method needs not Boolean
            return sdCardState;
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
