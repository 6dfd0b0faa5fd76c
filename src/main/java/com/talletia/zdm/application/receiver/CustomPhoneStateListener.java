package com.talletia.zdm.application.receiver;

import android.telephony.PhoneStateListener;

import com.talletia.zdm.log.Logger;

public class CustomPhoneStateListener extends PhoneStateListener {
    final CallReceiver receiver;

    public CustomPhoneStateListener(CallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case 0:
                Logger.info(this, "Call CustomPhoneStateListener.onCallStateChanged() IDLE");
                CallReceiver.listening = false;
                this.receiver.markCallEnd();
                return;
            case 1:
                Logger.info(this, "Call CustomPhoneStateListener.onCallStateChanged() RINGING");
                CallReceiver.listening = true;
                return;
            case 2:
                Logger.info(this, "Call CustomPhoneStateListener.onCallStateChanged() OFFHOOK");
                CallReceiver.listening = true;
                this.receiver.markCallStart();
                return;
            default:
                return;
        }
    }
}
