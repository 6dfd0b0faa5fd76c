package com.talletia.zdm.application.services;

import android.os.Handler;
import android.os.Message;

class SelfRegisterHandler extends Handler {
    final ZdmSelfRegisterService service;

    SelfRegisterHandler(ZdmSelfRegisterService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        this.service.registerSentReceiver();
        switch (msg.what) {
            case ZdmSelfRegisterService.MSG_UNICOM_SMS:
                this.service.sendChinaUnicomSms();
                return;
            case ZdmSelfRegisterService.MSG_CHINA_MOBILE_SMS:
                this.service.sendChinaMobileSms();
                return;
            default:
                return;
        }
    }
}
