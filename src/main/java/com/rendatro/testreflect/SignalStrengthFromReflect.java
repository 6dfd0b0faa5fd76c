/*
 * Creates a SignalStrength object by reflection through its no-argument constructor and reads dBm
 * values from it. Both getters read from that single instance, made in the constructor.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;

public class SignalStrengthFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.telephony.SignalStrength";
    private Object obj;

    public static SignalStrengthFromReflect getInstance() throws Exception{
        return new SignalStrengthFromReflect();
    }

    private SignalStrengthFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);

        //getInstance
        obj = internalClass.newInstance();
    }

    public int getLteDbm() throws Exception{
        Method m = internalClass.getMethod("getLteDbm",null);
        // The Integer result is unboxed, so a null return throws NullPointerException; lookup and
        // invocation errors propagate as declared checked exceptions.
        int lteDbm = (Integer)m.invoke(obj, null);
        return lteDbm;
    }

    public int getDbm() throws Exception{
        Method m = internalClass.getMethod("getDbm",null);
        int dbm = (Integer)m.invoke(obj, null);
        return dbm;
    }

}
