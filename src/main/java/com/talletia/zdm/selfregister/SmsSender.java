/*
 * Sends a binary data SMS by trying three APIs in a fixed order. sendDataMessage2 first calls
 * GeminiSmsManager through reflection. If that throws, it tries MSimSmsManager through reflection,
 * and if that also throws, the standard SmsManager. Each fallback runs only when the previous step
 * threw, so an earlier path that returns normally ends the chain.
 */
package com.talletia.zdm.selfregister;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.reflect.Reflector;

public class SmsSender {
    private static final String GEMINI_SMS_MANAGER_CLASS = "android.telephony.gemini.GeminiSmsManager";
    private static final String GEMINI_SEND_METHOD = "sendDataMessageGemini";
    private static final String SEND_METHOD = "sendDataMessage";
    private static final String MSIM_SMS_MANAGER_CLASS = "android.telephony.MSimSmsManager";

    /**
     * originalPort reaches only the Gemini path and simId only the two reflective paths. The
     * default path ignores both, and also ignores scAddress.
     */
    public static void sendDataMessage2(String destinationAddress, String scAddress,
            short destinationPort, short originalPort, byte[] data, int simId, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        try {
            sendViaMtk(destinationAddress, scAddress, destinationPort, originalPort, data, simId,
                    sentIntent, deliveryIntent);
        } catch (Exception e1) {
            try {
                sendViaZte(destinationAddress, scAddress, destinationPort, data, sentIntent,
                        deliveryIntent, simId);
            } catch (Exception e2) {
                // Exceptions from the default path propagate to the caller, since this call has no
                // try around it.
                sendViaDefault(destinationAddress, scAddress, destinationPort, data, sentIntent,
                        deliveryIntent);
            }
        }

    }
    
    private static void sendViaDefault(String destinationAddress, String scAddress,
            short destinationPort, byte[] data, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        Logger.debug("ZDM", "try default");
        SmsManager smsManager = SmsManager.getDefault();
        // Passes null instead of scAddress, so the device's default service centre is used.
        smsManager.sendDataMessage(destinationAddress, null, destinationPort, data, sentIntent,
                deliveryIntent);
    }
    
    private static void sendViaZte(String destinationAddress, String scAddress,
            short destinationPort, byte[] data, PendingIntent sentIntent,
            PendingIntent deliveryIntent, int simId) {
        Logger.debug("ZDM", "try ZTE");
        Reflector msimSmsmanager = Reflector.of(MSIM_SMS_MANAGER_CLASS);
        // getDefault is invoked with a null target and no parameters, and the returned object
        // becomes the target of the send call below.
        Object msgSmsManager = msimSmsmanager.invoke2(null, "getDefault", null, null);
        // The types and values arrays must match the reflected signature position by position,
        // with the SIM index last.
        Class[] paramTypes2 = {
                String.class, String.class, short.class, byte[].class, PendingIntent.class,
                PendingIntent.class, int.class
        };
        Object[] params2 = {
                destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent,
                simId
        };
        msimSmsmanager.invoke2(msgSmsManager, SEND_METHOD, paramTypes2, params2);
    }

    private static void sendViaMtk(String destinationAddress, String scAddress,
            short destinationPort, short originalPort, byte[] data, int simId, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        Logger.debug("ZDM", "try mtk");
        Reflector geminiSmsmanager = Reflector.of(GEMINI_SMS_MANAGER_CLASS);
        // The Gemini signature puts originalPort right after destinationPort and simId before the
        // two intents. The types array and the params array below must keep exactly this order.
        Class[] paramTypes1 = {
                String.class, String.class, short.class, short.class, byte[].class, int.class,
                PendingIntent.class, PendingIntent.class
        };

        Object[] params1 = {
                destinationAddress, scAddress, destinationPort, originalPort, data, simId, sentIntent,
                deliveryIntent
        };

        // Invoked with a null target. The short ports are boxed into Short in the Object array,
        // and the reflected call unboxes them to match short.class.
        geminiSmsmanager.invoke2(null, GEMINI_SEND_METHOD, paramTypes1, params1);
    }

}
