package com.talletia.zdm.application.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SmsSentReceiver extends BroadcastReceiver {
    final ZdmSelfRegisterService service;

    SmsSentReceiver(ZdmSelfRegisterService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case -1:
                Log.d("NAVY", "Send msg successfull");
                this.service.stopSelf();
                return;
            default:
                Log.e("NAVY", "Send msg failed");
                this.service.stopSelf();
                return;
        }
    }
}
