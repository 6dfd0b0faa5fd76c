/*
 * Receives WAP push broadcasts and, when one carries SyncML notification data, passes the raw
 * bytes to the engine's service handler through startNiSession. Any other broadcast is only
 * logged.
 */
package com.talletia.zdm.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.log.Logger;

/**
 * 
 * this class was used to deal with WAP push broadcast message.
 * 
 */

public class WapPushReceiver extends BroadcastReceiver {

    private final String tag = "NotificationReceiver";
    /**
     * The broadcast action under which the platform delivers WAP push messages.
     */
    private final String ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    /**
     * MIME type of SyncML notification pushes; pushes of any other type are ignored.
     */
    private final String TYPE = "application/vnd.syncml.notification";
    private final String DATA = "data";
    private AppInitializer appComponent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        boolean hasData = intent.hasExtra(DATA);
        Logger.info(tag, "onReceive action = " + action);
        Logger.info(tag, "onReceive type = " + type);
        Logger.info(tag, "onReceive hasData = " + hasData);
        // All three must hold: the WAP push action, a data extra, and the SyncML notification
        // type; anything else is logged and dropped.
        if (action.equals(ACTION) && hasData
                && type.equals(TYPE)) {
            // The payload bytes are passed on unparsed.
            byte[] data = intent.getByteArrayExtra(DATA);
            appComponent = App.getInstance().getEngine();
            appComponent.getServiceHandler().startNiSession(data);
        }
    }
}
