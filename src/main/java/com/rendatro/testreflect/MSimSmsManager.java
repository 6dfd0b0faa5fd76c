/*
 * Sends a data SMS through the platform MSimSmsManager class, loaded by name, with the SIM card
 * chosen by index. The manager object comes from the class's static getDefault(), and the
 * seven-argument sendDataMessage is then invoked on it.
 */
package com.rendatro.testreflect;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.util.Log;

import java.lang.reflect.Method;

public class MSimSmsManager extends ObjectFromReflect{
    private static final String CLASS_NAME = "android.telephony.MSimSmsManager";

    /**
     * Errors are logged and reported through sendIntent with a generic failure result when the
     * message was not handed off.
     */
    public static void sendDataMessage(String toNumber, String scAddress, short destinationPort,
                                       byte[] data, PendingIntent sendIntent, PendingIntent deliveryIntent, int card) {
        try {

            Class<?> cl = Class.forName(CLASS_NAME);
            // getDeclaredMethod with a null parameter list matches the no-argument getDefault. It
            // is invoked statically with a null receiver, and the returned manager is logged under
            // the DMC tag.
            Object obj = cl.getDeclaredMethod("getDefault", null).invoke(null, null);
            Log.i("DMC", "MSimSmsManager.getDefault() obj ###:: " + obj);

            // These parameter types must match the platform signature exactly, including the
            // primitive short port and the int card index. Otherwise getMethod throws
            // NoSuchMethodException and the catch path runs.
            Method m = cl.getMethod("sendDataMessage", new Class[] { String.class, String.class, short.class,
                    byte[].class, PendingIntent.class, PendingIntent.class , int.class});
            Object[] args = new Object[] { toNumber, scAddress, destinationPort,
                    data, sendIntent, deliveryIntent , card };
            m.invoke(obj, args);
        }catch (Exception e) {
            Log.i("DMC", "MSimSmsManager.sendDataMessage() Exception : " + e.getMessage());
            e.printStackTrace();
            // Only a non-null sendIntent is notified. If that intent was already cancelled, the
            // CanceledException is logged and swallowed, so the method still returns normally.
            if (sendIntent != null) {
                try {
                    sendIntent.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
                } catch (PendingIntent.CanceledException ce) {
                    Log.i("DMC", "MSimSmsManager.sendDataMessage() sendIntent canceled : " + ce.getMessage());
                }
            }

            // Nothing is rethrown, so callers learn of a failure only through sendIntent.
            return;
        }
    }
}
