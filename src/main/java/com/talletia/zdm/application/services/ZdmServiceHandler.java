package com.talletia.zdm.application.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

public class ZdmServiceHandler extends Handler {
    public static final String ACTION_CI_FUMO_SESSION = "com.talletia.zdm.REQUEST_CI_FUMO_SESSION";
    public static final String ACTION_NI_FUMO_SESSION = "com.talletia.zdm.REQUEST_NI_FUMO_SESSION";
    public static final String ACTION_NI_SESSION = "com.talletia.zdm.REQUEST_NI_SESSION";
    public static final String ACTION_REPORT_FUMO_SESSION = "com.talletia.zdm.REQUEST_REPORT_FUMO_SESSION";
    public static final String ACTION_RESTART_LAST_FUMO_SESSION = "com.talletia.zdm.REQUEST_RESTART_LAST_FUMO_SESSION";
    public static final String ACTION_UI_FUMO_SESSION = "com.talletia.zdm.REQUEST_UI_FUMO_SESSION";
    public static final String KEY_DATA = "DATA";
    public static final String KEY_OPERATION = "OPERATION";
    public static final String KEY_START_BY_USER = "START_SERVICE_BYUSER";
    private static final String TAG = "ZdmServiceHandler";

    public ZdmServiceHandler(Looper looper) {
        super(looper);
    }

    private void handleCiFumo() {
        Logger.debug(this, "programCiFumo");

        App.getInstance().getEngine().getSessionManager().startDeviceUpdate();
    }

    /**
     * Restarts the last FUMO download session.
     *
     * @param startByUser : startByUser
     */
    private void handleRestartDlFumo(boolean startByUser) {
        Logger.debug(this, "programRestartDlFumoSession byUser = " + startByUser);

        App.getInstance().getEngine().getSessionManager().resumeSession(startByUser);
    }

    private void handleNiSession(byte[] pushData) {
        Logger.debug(this, "programNiSession");

        if (App.getInstance().getEngine().getSessionManager().isEngineBusy()) {
            Logger.info(new StringBuilder("pushData=").append(Base64.encodeToString(pushData, 0)).toString());
            ZdmConfiguration.getInstance(App.getInstance()).putBytes("wap_push_message", pushData);
        } else {
            ZdmConfiguration.getInstance(App.getInstance()).setString("wap_push_message", null);
            ZdmConfiguration.getInstance(App.getInstance()).setBoolean("dev_in_version", false);
            App.getInstance().getEngine().getSessionManager().sendData(pushData);
        }
    }

    private void handleUiFumo() {
        Logger.debug(this, "programUiFumo");

        App.getInstance().getEngine().getSessionManager().startUserRequest();
    }

    private void handleReportFumo() {
        Logger.debug(this, "programReportFumo");

        App.getInstance().getEngine().getSessionManager().startDownloadAndUpdate();
    }

    @Override
    public void handleMessage(Message msg) {
        if (Logger.isLevelEnabled(3)) {
            Logger.debug(TAG, "handleMessage Started");
        }
        String operation = null;
        boolean startServiceByUser = false;
        Intent zdmServiceintent = (Intent) msg.obj;

        if (zdmServiceintent != null) {
            operation = zdmServiceintent.getStringExtra(KEY_OPERATION);
            startServiceByUser = zdmServiceintent.getBooleanExtra(KEY_START_BY_USER, false);
        }
        Logger.debug(this, "recv msg for opeation(" + operation + ")");
        ZdmConfiguration.getInstance(App.getInstance()).setBoolean("dev_in_version", true);
        if (ACTION_UI_FUMO_SESSION.equals(operation)) {
            handleUiFumo();
        } else if (ACTION_NI_SESSION.equals(operation)) {
            byte[] pushData = zdmServiceintent.getByteArrayExtra(KEY_DATA);
            handleNiSession(pushData);
        } else if (ACTION_CI_FUMO_SESSION.equals(operation)) {
            handleCiFumo();
        } else if (ACTION_REPORT_FUMO_SESSION.equals(operation)) {
            handleReportFumo();
        } else if (ACTION_RESTART_LAST_FUMO_SESSION.equals(operation)) {
            handleRestartDlFumo(startServiceByUser);
        }
    }
}
