/*
 * Wraps the platform BluetoothAdapter class, loaded by name, so setScanMode can be called by
 * reflection on an adapter object the caller already holds.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class BluetoothAdapterFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.bluetooth.BluetoothAdapter";

    public static BluetoothAdapterFromReflect getInstance(){
        return new BluetoothAdapterFromReflect();
    }

    private BluetoothAdapterFromReflect() {
        super();
        initClass(CLASS_NAME);
    }


    /**
     * The Method is looked up again on every call and the boxed Boolean result is unboxed; lookup,
     * access or invocation failures are printed and rethrown as RuntimeException.
     */
    public boolean setScanMode(Object initedObj, int mode){
        try {
            Method m = internalClass.getMethod("setScanMode", new Class[] { int.class });
            Object[] args = new Object[] { mode };
            return (Boolean) m.invoke(initedObj, args);
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
