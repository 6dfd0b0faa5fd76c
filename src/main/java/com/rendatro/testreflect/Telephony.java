/*
 * Copies the content URI and column-name constants of the platform Telephony class's nested
 * Carriers class into final fields. The constructor loads Telephony by name, finds Carriers
 * through getCarriers, and reads each static field with a null receiver. getInstance prints any
 * failure and returns null, so callers must null-check its result.
 */
package com.rendatro.testreflect;

import android.net.Uri;

public class Telephony extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.provider.Telephony";

    /**
     * Unlike most wrappers here, construction errors are printed and swallowed, and the method
     * returns null instead of throwing.
     */
    public static Telephony getInstance(){
        Telephony telephony = null;
        try {
            telephony = new Telephony();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telephony;
    }

    public final Uri CONTENT_URI;
    public final String DEFAULT_SORT_ORDER;
    public  final String APN;
    public  final String NAME;
    public  final String PROXY;
    public  final String PORT;
    public  final String MMSPROXY;
    public  final String MMSPORT;
    public  final String SERVER;
    public  final String USER;
    public  final String PASSWORD;
    public  final String MMSC;
    public  final String MCC;
    public  final String MNC;
    public  final String NUMERIC;
    public  final String AUTH_TYPE;
    public  final String TYPE;
    public final String CURRENT;
    public final String _ID;


    private Telephony() throws Exception {
        super();
        initClass(CLASS_NAME);

        // Every field below is read from Carriers, not from Telephony itself. Each is static,
        // hence the null receiver, and any missing field aborts the whole constructor.
        Class cl = getCarriers();
        CONTENT_URI = (Uri)cl.getDeclaredField("CONTENT_URI").get(null);
        DEFAULT_SORT_ORDER = (String)cl.getDeclaredField("DEFAULT_SORT_ORDER").get(null);
        APN = (String)cl.getDeclaredField("APN").get(null);
        NAME = (String)cl.getDeclaredField("NAME").get(null);
        PROXY = (String)cl.getDeclaredField("PROXY").get(null);
        PORT = (String)cl.getDeclaredField("PORT").get(null);
        MMSPROXY = (String)cl.getDeclaredField("MMSPROXY").get(null);
        MMSPORT = (String)cl.getDeclaredField("MMSPORT").get(null);
        SERVER = (String)cl.getDeclaredField("SERVER").get(null);
        USER = (String)cl.getDeclaredField("USER").get(null);
        PASSWORD = (String)cl.getDeclaredField("PASSWORD").get(null);
        MMSC = (String)cl.getDeclaredField("MMSC").get(null);
        MCC = (String)cl.getDeclaredField("MCC").get(null);
        MNC = (String)cl.getDeclaredField("MNC").get(null);
        NUMERIC = (String)cl.getDeclaredField("NUMERIC").get(null);
        AUTH_TYPE = (String)cl.getDeclaredField("AUTH_TYPE").get(null);
        TYPE = (String)cl.getDeclaredField("TYPE").get(null);
        CURRENT = (String)cl.getDeclaredField("CURRENT").get(null);
        // _ID is set as a literal rather than read by reflection, so it does not depend on
        // Carriers declaring that field.
        _ID = "_id";

    }

    public Class getCarriers() throws Exception {
        // getDeclaredClasses includes non-public nested classes, and matching on simple name finds
        // Carriers without its binary name. If none matches, a checked Exception is thrown, which
        // getInstance turns into a null return.
        Class[] declaredClasses = internalClass.getDeclaredClasses();
        for(Class cClass : declaredClasses) {
            if(cClass.getSimpleName().equals("Carriers")) {
                return cClass;
            }
        }
        throw new Exception("class Carriers not found!");
    }

}
