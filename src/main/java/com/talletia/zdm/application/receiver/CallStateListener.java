package com.talletia.zdm.application.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talletia.zdm.log.Logger;

/**
 * Custom phone state listener for checking on call on device.
 */
public class CallStateListener extends PhoneStateListener {

    final CallReceiver callReceiver;

    /**
     * Constructor.
     * 
     * @param callReceiver
     */
    public CallStateListener(CallReceiver callReceiver) {
        super();
        this.callReceiver = callReceiver;
    }

    /**
     * Method invoked upon a change to the current phone state.
     * 
     * @see PhoneStateListener#onCallStateChanged(int, java.lang.String)
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            Logger.debug(this, "Call CustomPhoneStateListener.onCallStateChanged() IDLE");
            CallReceiver.listening = false;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            Logger.debug(this, "Call CustomPhoneStateListener.onCallStateChanged() OFFHOOK");
            CallReceiver.listening = true;
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            Logger.debug(this, "Call CustomPhoneStateListener.onCallStateChanged() RINGING");
            CallReceiver.listening = true;
            break;
        }

    }
}
