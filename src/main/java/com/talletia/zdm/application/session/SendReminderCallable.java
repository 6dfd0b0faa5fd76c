/*
 * Callable that broadcasts an android.action.dd.reminder intent through the controller's context,
 * then cancels the controller's delayed future; it always returns null.
 */
package com.talletia.zdm.application.session;

import android.content.Intent;

import com.talletia.zdm.log.Logger;

import java.util.concurrent.Callable;

class SendReminderCallable implements Callable<Void> {
    final AndroidMmiController controller;

    SendReminderCallable(AndroidMmiController controller2) {
        controller = controller2;
    }

    @Override
    public Void call() {
        Intent intent = new Intent("android.action.dd.reminder");
        Logger.info(this, "send broadcast");
        this.controller.context.sendBroadcast(intent);
        this.controller.cancelDelayFuture();
        return null;
    }
}
