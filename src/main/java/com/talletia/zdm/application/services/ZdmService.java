package com.talletia.zdm.application.services;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.receiver.BatteryMonitor;
import com.talletia.zdm.log.Logger;

public class ZdmService extends Service {
    private static ZdmService instance = null;
    private boolean redeliverIntent;
    private volatile ZdmServiceHandler serviceHandler;
    private volatile Looper looper;

    public static ZdmService getInstance() {
        return instance;
    }

    private synchronized void setInstance(ZdmService instance) {
        ZdmService.instance = instance;
    }

    private synchronized void clearInstance() {
        instance = null;
    }

    private void registerBroadcastReceiver() {
        Logger.debug(this, "Appinit registBroadcastReciever()  :");
        BatteryMonitor.getInstance3().register(App.getInstance().getApplicationContext());
    }

    public void setRedeliverIntent(boolean redeliverIntent) {
        this.redeliverIntent = redeliverIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(this, "onCreate");
        super.onCreate();
        setInstance(this);

        HandlerThread thread = new HandlerThread("IntentService[ZdmService]");
        thread.start();

        looper = thread.getLooper();
        serviceHandler = new ZdmServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        Logger.debug(this, "onDestroy");
        looper.quit();
        clearInstance();
    }

    @Override
    public void onStart(Intent i, int startId) {
        Logger.debug(this, "onStart");
        Message msg = serviceHandler.obtainMessage();
        if (msg != null) {
            registerBroadcastReceiver();
            msg.arg1 = startId;
            msg.obj = i;
            serviceHandler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        onStart(i, startId);
        return redeliverIntent ? 3 : 2;
    }
}
