/*
 * Loads the internal telephony Phone class by name. At construction it copies two String feature
 * names and three int APN request result codes from its static fields.
 */
package com.rendatro.testreflect;

public class PhoneFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "com.android.internal.telephony.Phone";

    public final String FEATURE_ENABLE_MMS;
    public final String FEATURE_ENABLE_VZWADMIN;
    public final int APN_REQUEST_STARTED;
    public final int APN_ALREADY_ACTIVE;
    public final int APN_REQUEST_FAILED;

    public static PhoneFromReflect getInstance() throws Exception{
        return new PhoneFromReflect();
    }

    private PhoneFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);
        // Static fields are read with a null receiver: get returns the String object, and getInt
        // reads the int fields. A missing field makes the constructor throw, so no partly filled
        // instance is returned.
        FEATURE_ENABLE_MMS = (String) internalClass.getDeclaredField("FEATURE_ENABLE_MMS").get(null);
        FEATURE_ENABLE_VZWADMIN = (String) internalClass.getDeclaredField("FEATURE_ENABLE_VZWADMIN").get(null);
        APN_REQUEST_STARTED = internalClass.getDeclaredField("APN_REQUEST_STARTED").getInt(null);
        APN_ALREADY_ACTIVE = internalClass.getDeclaredField("APN_ALREADY_ACTIVE").getInt(null);
        APN_REQUEST_FAILED = internalClass.getDeclaredField("APN_REQUEST_FAILED").getInt(null);
    }
}
