/*
 * Neutral-button action of the confirm dialog built by ShowConfirmDialogTask. It opens the Wi-Fi
 * settings screen from the controller's screen activity. After 500 ms it hands the screen the same
 * arg1 140 message again, with the same positive, negative and neutral actions.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.util.HashMap;

class NeutralActionTask implements Runnable {
    final ShowConfirmDialogTask owner;
    final Runnable positiveTask;

    NeutralActionTask(ShowConfirmDialogTask argument, Runnable runnable2) {
        owner = argument;
        positiveTask = runnable2;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.arg1 = 140;
        HashMap<String, Runnable> selectorMap = new HashMap<String, Runnable>();
        message.obj = selectorMap;
        selectorMap.put("POSITIVE_RUNABLE", this.positiveTask);
        selectorMap.put("NEGATIVE_RUNABLE", this.owner.negativeRunnable);
        // Registers itself as the neutral action, so the re-shown dialog can open the settings
        // screen again.
        selectorMap.put("NEUTRAL_RUNABLE", this);
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) this.owner.controller.screen).startActivity(intent);
        // show the same dialog again once the settings screen is up
        new Handler().postDelayed(new DelayedMessageTask(this, message), 500);
    }
}
