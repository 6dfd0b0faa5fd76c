/*
 * Calls the static enable, disable and query methods of the platform Camera class by reflection.
 * The constructor loads the class into internalClass, but the three helpers are static: each loads
 * the class again with Class.forName and uses no instance, so they work without getInstance.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class CameraFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.hardware.Camera";

    public static CameraFromReflect getInstance() throws Exception{
        return new CameraFromReflect();
    }

    private CameraFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);
    }

    /**
     * Invokes the static isCameraEnable(int) with a null receiver, which static methods ignore.
     * The Boolean result is unboxed, so a null return throws NullPointerException inside the try
     * and surfaces as RuntimeException.
     */
    public static boolean isCameraEnable(int cameraID){

        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("isCameraEnable", new Class[] {int.class});
            Object[] args = new Object[] { cameraID };
            return (Boolean) m.invoke(null, args); //arguments : null ==> static method needs not Boolean
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same static reflective call as isCameraEnable and discards any return value;
     * failures are printed and rethrown unchecked.
     */
    public static void enableCamera(int cameraID) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("enableCamera", new Class[] {int.class});
            Object[] args = new Object[] { cameraID };
            m.invoke(null, args); //arguments : null ==> static method needs not Boolean
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors enableCamera, with the same lookup on each call and the same failure handling.
     */
    public static void disableCamera(int cameraID) {
        try {
            Class<?> cl = Class.forName(CLASS_NAME);
            Method m = cl.getMethod("disableCamera", new Class[] {int.class});
            Object[] args = new Object[] { cameraID };
            m.invoke(null, args); //arguments : null ==> static method needs not Boolean
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
