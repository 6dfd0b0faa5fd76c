package com.talletia.zdm.application.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talletia.zdm.application.config.ZdmConfiguration;

public class ZdmSelfRegisterService extends Service {
    public static final int MSG_CHINA_MOBILE_SMS = 2;
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final int MSG_UNICOM_SMS = 1;
    private static ZdmSelfRegisterService instance = null;
    public SharedPreferences preferences = null;
    public String registerType = "register";
    private String imei = "";
    private String imsi = "";
    private String storedImsi = "";
    private String manufacturer = "ZTE";
    private String model = "";
    private String firmwareVersion = "";
    private String srsAddress = "";
    private int srsPort = 0;
    Handler handler = new SelfRegisterHandler(this);
    BroadcastReceiver sentReceiver = new SmsSentReceiver(this);

    /**
     * Returns {@link ZdmSelfRegisterService} created by an Android framework.
     * null if the service is not created yet
     *
     * @return {@link ZdmSelfRegisterService}
     */
    public static ZdmSelfRegisterService getInstance() {
        return instance;
    }

    private void sendSms(String message) {
        Intent isent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, isent, 0);
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendDataMessage(srsAddress, null, (short) srsPort, message.getBytes(), sentPI, null);
        Log.d("NAVY", "destinationAddress:" + srsAddress + ", destinationPort:" + srsPort);
    }

    private boolean shouldSkipRegister() {
        if (this.imsi == null || this.imei == null || this.imsi.equals(this.storedImsi)) {
            return true;
        }
        return false;
    }

    private void readTelephonyInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        readDeviceId(telephonyManager);
        readSubscriberId(telephonyManager);
        readFirmwareVersion();
        readModel();
    }

    public String getSetting(String key) {
        return ZdmConfiguration.getInstance(getApplicationContext()).getStringOrDefault(key, "");
    }

    public void readDeviceId(TelephonyManager telephonyManager) {
        this.imei = telephonyManager.getDeviceId();
    }

    public void saveSetting(String key, String value) {
        ZdmConfiguration.getInstance(getApplicationContext()).setString(key, value);
    }

    public void setServerAddress() {
        if (!shouldSkipRegister()) {
            if (this.imsi.startsWith("46001")) {
                saveSetting("SRSAddr", "10655459");
                saveSetting("SRSPort", "6838");
                saveSetting("SrvAddr", "http://dm.uni-info.com.cn/");
                saveSetting("SrvPort", "7001");
            }
            if (this.imsi.startsWith("46000") || this.imsi.startsWith("46002")) {
                saveSetting("SRSAddr", "10654040");
                saveSetting("SRSPort", "4266");
                saveSetting("SrvAddr", "http://dm.monternet.com/");
                saveSetting("SrvPort", "7001");
            }
        }
    }

    public void readSubscriberId(TelephonyManager telephonyManager) {
        this.imsi = telephonyManager.getSubscriberId();
        this.storedImsi = getSetting("IMSI");
    }

    public void sendChinaMobileSms() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("IMEI:");
        stringBuffer.append(this.imei);
        stringBuffer.append("/");
        stringBuffer.append(this.manufacturer);
        stringBuffer.append("/");
        stringBuffer.append(this.model);
        stringBuffer.append("/");
        stringBuffer.append(this.firmwareVersion);
        sendSms(stringBuffer.toString());
        saveSetting("IMSI", this.imsi);
        Log.d("NAVY", "constructAndSendChinaMobileSMS:" + stringBuffer.toString());
    }

    public void sendChinaUnicomSms() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("IMEI:");
        stringBuffer.append(this.imei);
        stringBuffer.append("/");
        stringBuffer.append(this.imsi);
        stringBuffer.append("/");
        stringBuffer.append(this.manufacturer);
        stringBuffer.append("/");
        stringBuffer.append(this.model);
        stringBuffer.append("/");
        stringBuffer.append(this.firmwareVersion);
        sendSms(stringBuffer.toString());
        saveSetting("IMSI", this.imsi);
        Log.d("NAVY", "constructAndSendChinaUnicomSMS:" + stringBuffer.toString());
    }

    public void registerSentReceiver() {
        registerReceiver(this.sentReceiver, new IntentFilter(SENT_SMS_ACTION));
    }

    public void unregisterSentReceiver() {
        unregisterReceiver(this.sentReceiver);
    }

    public void readFirmwareVersion() {
        String firmwareVersion = Build.DISPLAY;
        if (firmwareVersion == null || firmwareVersion.length() < 1 || "UNKNOWN".equalsIgnoreCase(firmwareVersion)) {
            firmwareVersion = SystemProperties.get("apps.setting.product.release", "UNKNOWN");
        }
        this.firmwareVersion = firmwareVersion;
    }

    public void readModel() {
        this.model = Build.MODEL;
    }

    public void loadServerConfig() {
        this.srsAddress = getSetting("SRSAddr");
        String portStr = getSetting("SRSPort");
        if (portStr.equals("")) {
            this.srsPort = 0;
        } else {
            this.srsPort = Integer.parseInt(portStr, 16);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (this.sentReceiver != null) {
            unregisterSentReceiver();
            this.sentReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("NAVY", "onStart");
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NAVY", "onStartCommand");
        instance = this;

        readTelephonyInfo();
        setServerAddress();
        loadServerConfig();

        if (!shouldSkipRegister()) {
            if (this.imsi.startsWith("46001")) {
                this.handler.sendEmptyMessageDelayed(1, 4000);
            }
            if (this.imsi.startsWith("46000") || this.imsi.startsWith("46002")) {
                this.handler.sendEmptyMessageDelayed(2, 4000);
            }
        }
        return 2;
    }
}
