/*
 * Broadcast receiver that, on the first broadcast it handles in the process, registers a
 * CallStateListener for call-state changes and logs the incoming-number extra.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talletia.zdm.log.Logger;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static because each broadcast gets a new receiver instance. A non-null value marks the
     * listener as already registered, so later broadcasts do nothing.
     */
    private static TelephonyManager telephonyManager = null;

    public static boolean listening = false;

    public void recvCall(Context context, Intent intent) {
        Logger.debug(this, "Call.recvCall()");

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            CallStateListener callListener = new CallStateListener(this);
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
            String phoneNr = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Logger.debug(this, "Call.recvCall() phoneNr : " + phoneNr);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extras bundle, or any other exception, is logged here instead of escaping from
        // onReceive.
        try {
            recvCall(context, intent);
        } catch (Exception e) {
            Logger.error(this, "Call.onReceive() Exception : " + e.getMessage());
        }
    }
}
