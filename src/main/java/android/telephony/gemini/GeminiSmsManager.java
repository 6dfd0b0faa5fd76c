/*
 * Sends a binary data SMS to a destination port through the platform's default SmsManager, then
 * writes a log line once the call returns.
 */
package android.telephony.gemini;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.talletia.zdm.log.Logger;

public class GeminiSmsManager {
    public static void sendDataMessageGemini(String destinationAddress,
            String scAddress, short destinationPort, short originationPort,
            byte[] data, int simId, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        
        // Results come back only through sentIntent and deliveryIntent.
        SmsManager.getDefault().sendDataMessage(destinationAddress, null,
                destinationPort, data, sentIntent, deliveryIntent);
        Logger.log("send regist sms end");
    }
}
