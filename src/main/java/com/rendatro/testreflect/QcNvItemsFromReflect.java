/*
 * Creates one instance of the platform QcNvItems class by reflection and forwards a set of getters
 * to it. The instance is created once in the constructor and shared by every call, while each
 * getter looks its Method up again on each call. Most getters turn the result into a String with
 * toString. All but getProfileSetting print any failure and wrap it in RuntimeException.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class QcNvItemsFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "com.android.qualcomm.qcnvitems.QcNvItems";
    /**
     * Receiver for every forwarded call. It is created through the class's no-argument
     * constructor, so newInstance fails if that constructor is missing or not accessible.
     */
    private Object obj;

    public static QcNvItemsFromReflect getInstance() throws Exception{
        return new QcNvItemsFromReflect();
    }

    private QcNvItemsFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);

        //getInstance
        obj = internalClass.newInstance();
    }

    public byte[] getUeImei() {
        try {
            Method m = internalClass.getMethod("getUeImei", null);
            // The result is only cast, not copied, so the caller gets the same byte array object
            // the platform method returned.
            byte[] imei = (byte[]) m.invoke(obj,null);
            return imei;
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String[] getImsiMin1(){
        try {
            Method m = internalClass.getMethod("getImsiMin1", null);
            // A return of any other type fails this cast with ClassCastException, which the catch
            // wraps like a lookup error.
            String[] imsiMin1 = (String[]) m.invoke(obj,null);
            return imsiMin1;
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String[] getImsiMin2(){
        try {
            Method m = internalClass.getMethod("getImsiMin2", null);
            String[] imsiMin2 = (String[]) m.invoke(obj,null);
            return imsiMin2;
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getHomeSidNid() {
        try {
            Method m = internalClass.getMethod("getHomeSidNid", null);
            // toString on a null result throws NullPointerException inside the try, so a null
            // platform value surfaces as RuntimeException rather than as a null return.
            return m.invoke(obj,null).toString();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getDirectoryNumber() {
        try {
            Method m = internalClass.getMethod("getDirectoryNumber", null);
            // Same toString conversion and null handling as getHomeSidNid.
            return m.invoke(obj,null).toString();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getEsn() {
        try {
            Method m = internalClass.getMethod("getEsn", null);
            return m.invoke(obj,null).toString();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public String getMeid() {
        try {
            Method m = internalClass.getMethod("getMeid", null);
            return m.invoke(obj,null).toString();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    public String getPrlVersion() {
        try {
            Method m = internalClass.getMethod("getPrlVersion", null);
            return m.invoke(obj,null).toString();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the other getters, errors here propagate as checked Exception, and the raw result
     * object is returned without a cast. i and index are boxed into the args array and unboxed to
     * the two int parameters.
     */
    public Object getProfileSetting(int i,int index) throws Exception{
        Object localProfileSetting = new Object();
        Method m = internalClass.getMethod("getProfileSetting", new Class[] {int.class,int.class});
        Object[] args = new Object[] { i, index };
        return m.invoke(obj, args);
    }

}
