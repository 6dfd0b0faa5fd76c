/*
 * Shows an interactive dialog with accept and reject buttons and blocks the caller until the user
 * answers or a timeout passes. show() starts an InteractiveNotificationThread, which brings up a
 * transparent activity, builds the dialog on it, plays a ringtone and schedules the timeout, while
 * show() waits on lockHelper. Whichever of the two button listeners or the timeout task runs first
 * sets accepted and unlocks, and show() returns that value.
 */
package com.talletia.zdm.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.util.ResponseLock;
import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class InteractiveNotification implements Notification2 {

    /**
     * A negative value disables the timeout; the factory's fallback is 300 seconds.
     */
    private Integer timeoutSeconds;
    /**
     * Result used on timeout; the factory passes false, so no answer counts as rejection.
     */
    Boolean defaultResult;
    DmPayload session;
    Boolean accepted;
    Timer timer = new Timer();
    ResponseLock lockHelper = new ResponseLock();
    MediaPlayer player = null;

    public InteractiveNotification(int timeoutSeconds, boolean defaultResult) {
        super();
        this.timeoutSeconds = timeoutSeconds;
        this.defaultResult = defaultResult;
    }

    /**
     * create returns null when the sound cannot be prepared, which is why start here and release
     * in the listeners check for null.
     */
    final void playRingtone() {
        player = MediaPlayer.create(App.getInstance()
                .getApplicationContext(), RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Logger.error(this, "start mediaPlayer!");
        if (player != null) {
            player.start();
        }
    }

    /**
     * Relaunches the transparent activity every 500 ms until the engine's state has a payload for
     * the dialog to use.
     */
    final void showTransparentActivity() {
        Logger.debug(this, "initial Transparent Activity");
        do {
            Context context = App.getInstance().getApplicationContext();
            Intent intent = new Intent(
                    "android.intent.action.SystemUpdateTransparentActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            session = App.getInstance().getEngine().getController().getState().getPayload();
        } while (session == null);
    }

    protected AlertDialog.Builder buildDialog(Context context, PowerManager.WakeLock wakeLock) {
        // An AlertDialog needs an activity context, which is taken from the payload data.
        AlertDialog.Builder ab = new AlertDialog.Builder((Activity)session.getData());
        ab.setMessage(context.getResources()
                .getString(R.string.zdm_notification_interactive_msg));
        ab.setTitle(context.getResources().getString(R.string.zdm_tittle));
        ab.setCancelable(false);
        ab.setPositiveButton(
                context.getResources()
                        .getString(R.string.zdm_notification_yes),
                new InteractiveAcceptListener(this, wakeLock));
        // The reject button sets accepted to false, the same value a timeout gives by default.
        ab.setNegativeButton(
                context.getResources().getString(
                        R.string.zdm_notification_interactive_no),
                new InteractiveRejectListener(this, wakeLock));
        return ab;
    }

    protected void scheduleTimeout(PowerManager.WakeLock wakeLock, AlertDialog dialog) {
        if (timeoutSeconds < 0) {
            Logger.debug(this, "timeout is invalid");
        } else {
            // Seconds become milliseconds; for example, 300 gives a 300000 ms delay.
            timer.schedule(new InteractiveTimeoutTask(this, dialog, wakeLock),
                    timeoutSeconds * 1000);
        }
    }

    @Override
    public boolean show(Context context) {
        Thread thread = new InteractiveNotificationThread(this, context);
        thread.start();
        // Waits until one of the listeners or the timeout task unlocks lockHelper.
        SyncUtil.lock(lockHelper);
        return accepted;
    }

}
