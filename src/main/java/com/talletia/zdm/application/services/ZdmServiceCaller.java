package com.talletia.zdm.application.services;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.DeviceIdEncoder;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.log.Logger;

public class ZdmServiceCaller {
    private static ZdmServiceCaller instance;
    private Context context;

    private ZdmServiceCaller(Context mContext) {
        this.context = mContext;
    }

    public static ZdmServiceCaller getInstance(Context context) {
        if (instance == null) {
            instance = new ZdmServiceCaller(context);
        }
        return instance;
    }

    public void updatePhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            ZdmConfiguration.getInstance(this.context).removeKey("pn");
            Logger.info(this, "getPhoneNumber cann't get pn");
            return;
        }
        String phoneNumberB64 = "(oDk=:" + new DeviceIdEncoder().encode(phoneNumber) + ")";
        Logger.info(this, "getPhoneNumber" + phoneNumberB64);
        String sysAgent = System.getProperty("http.agent");
        Logger.info(this, "getua sysagent: " + sysAgent);
        String tempb64pn = sysAgent + phoneNumberB64;
        Logger.info(this, "tempb64pn: " + tempb64pn);
        ZdmConfiguration.getInstance(this.context).setString("pn", tempb64pn);
    }

    /**
     * Start Service with specific action(Restart Session)
     */
    public void startRestartSession(boolean byUser) {
        Logger.info(this, "start servcie for RestartDLSession");
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_RESTART_LAST_FUMO_SESSION);
        intent.putExtra(ZdmServiceHandler.KEY_START_BY_USER, byUser);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
    }

    public void startNiSession(byte[] data) {
        Logger.info(this, "start servcie for ni session");
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_NI_SESSION);
        intent.putExtra(ZdmServiceHandler.KEY_DATA, data);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
    }

    /**
     * Start DM session programatically
     */
    public void startUiFumoSession() {
        Logger.info(this, "start servcie for ui fumo session");
        updatePhoneNumber();
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_UI_FUMO_SESSION);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
        FeedbackManager2.getInstance(this.context).reportSearchEvent(this.context, "startSearchTime");
    }

    /** The UI FUMO session, as the script runner names it. */
    public void startSession() {
        startUiFumoSession();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startCiFumoSession() {
        Logger.info(this, "start servcie for ci fumo session");
        updatePhoneNumber();
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_CI_FUMO_SESSION);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
        FeedbackManager2.getInstance(this.context).reportSearchEvent(this.context, "startSearchTime");
    }

    public void startFumoSessionWithoutDialog() {
        Logger.info(this, "start servcie for fumo session without waiting dialog");
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_RESTART_LAST_FUMO_SESSION);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
    }

    public void startFumoReportSession() {
        Logger.info(this, "startServiceforFumoReportSession");
        Intent intent = new Intent();
        intent.setAction("com.talletia.zdm.application.services.ZdmService");
        intent.putExtra(ZdmServiceHandler.KEY_OPERATION, ZdmServiceHandler.ACTION_REPORT_FUMO_SESSION);
        this.context.startService(intent.setPackage(this.context.getPackageName()));
        FeedbackManager2.getInstance(this.context).reportSearchEvent(this.context, "updateReportTime");
    }

    public void setNetwork() {
        String proxyAddress = ApnNetworkUtils.getApnProxy(this.context);
        String proxyPort = ApnNetworkUtils.getApnPort(this.context);
        Logger.info(this, "ZdmServiceCaller.setNetwork() apn : " + ApnNetworkUtils.getApnName(this.context));
        Logger.info(this, "ZdmServiceCaller.setNetwork() proxy : " + proxyAddress);
        Logger.info(this, "ZdmServiceCaller.setNetwork() port : " + proxyPort);
        if (ApnNetworkUtils.isWifiEnabled(this.context)) {
            ZdmConfiguration.getInstance(this.context).setBoolean("dm_proxy", false);
            ZdmConfiguration.getInstance(this.context).setBoolean("dl_proxy", false);
        } else if (proxyAddress == null || proxyAddress.trim().equals("")) {
            ZdmConfiguration.getInstance(this.context).setBoolean("dm_proxy", false);
            ZdmConfiguration.getInstance(this.context).setBoolean("dl_proxy", false);
        } else {
            ZdmConfiguration.getInstance(this.context).setBoolean("dl_proxy", true);
            ZdmConfiguration.getInstance(this.context).setString("dl_proxy_addr", proxyAddress);
            ZdmConfiguration.getInstance(this.context).setString("dl_proxy_port", proxyPort);
        }
    }

    public Context getContext() {
        return this.context;
    }
}
