/*
 * Reads the PROPERTY_ICC_OPERATOR_NUMERIC String constant from the internal TelephonyProperties
 * class by reflection at construction.
 */
package com.rendatro.testreflect;

public class TelephonyProperties extends ObjectFromReflect {
    private static final String CLASS_NAME = "com.android.internal.telephony.TelephonyProperties";

    /**
     * Errors during construction are printed and swallowed, so this returns null when the class or
     * the field is missing.
     */
    public static TelephonyProperties getInstance(){
        TelephonyProperties properties = null;
        try {
            properties = new TelephonyProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public final String PROPERTY_ICC_OPERATOR_NUMERIC;

   private TelephonyProperties() throws Exception {
       super();
       initClass(CLASS_NAME);
       PROPERTY_ICC_OPERATOR_NUMERIC = (String) internalClass.getDeclaredField("PROPERTY_ICC_OPERATOR_NUMERIC").get(null);
   }


}
