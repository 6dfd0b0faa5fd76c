/*
 * Shows an informative dialog with a single accept button and blocks the caller until the user
 * presses it or a timeout passes. show() starts an InformativeNotificationThread to build and show
 * the dialog, then waits on lockHelper. The accept listener or the timeout task sets accepted,
 * unlocks, and frees the wake lock and player, so show() returns the result that came first.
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

public class InformativeNotification implements Notification2 {
    /**
     * A negative value means no timeout is scheduled, so only the button can end the dialog.
     */
    private Integer timeoutSeconds;
    Boolean accepted;
    DmPayload session;
    /**
     * Shared with the accept listener, which cancels it so the timeout cannot fire after
     * acceptance.
     */
    Timer timer = new Timer();
    MediaPlayer player = null;
    ResponseLock lockHelper = new ResponseLock();
    /**
     * Result used when the timeout fires; the factory passes true, so timing out counts as
     * acceptance.
     */
    Boolean defaultResult;

    public InformativeNotification(int timeoutSeconds, boolean defaultResult) {
        super();
        this.timeoutSeconds = timeoutSeconds;
        this.defaultResult = defaultResult;
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, so both start and the
     * later release check for null.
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
     * Relaunches the transparent activity every 500 ms until the engine's state holds a payload,
     * whose data buildDialog uses as the dialog's activity.
     */
    final void showTransparentActivity() {
        Logger.debug(this, "initial Transparent Activity");
        do {
            Context context = App.getInstance().getApplicationContext();
            Intent intent = new Intent(
                    "android.intent.action.SystemUpdateTransparentActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            try{
                TimeUnit.MILLISECONDS.sleep(500);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            session = App.getInstance().getEngine().getController().getState().getPayload();
        } while(session == null);
    }

    /**
     * Built on the activity taken from the payload data because an AlertDialog needs an activity
     * context; it is not cancelable, so only the button or the timeout closes it.
     */
    protected AlertDialog.Builder buildDialog(Context context, PowerManager.WakeLock wakeLock) {
        AlertDialog.Builder ab = new AlertDialog.Builder((Activity)session.getData());
        ab.setMessage(context.getResources()
                .getString(R.string.zdm_notification_informative_msg));
        ab.setTitle(context.getResources().getString(R.string.zdm_tittle));
        ab.setCancelable(false);
        ab.setPositiveButton(
                context.getResources()
                        .getString(R.string.zdm_notification_yes),
                new InformativeAcceptListener(this, wakeLock));
        return ab;
    }

    protected void scheduleTimeout(PowerManager.WakeLock wakeLock, AlertDialog dialog) {
        if(timeoutSeconds < 0) {
            Logger.debug(this,"timeout is invalid");
        }
        else{
            // Seconds become milliseconds here; for example, the default of 5 gives a 5000 ms
            // delay.
            timer.schedule(new InformativeTimeoutTask(this, dialog, wakeLock), timeoutSeconds*1000);
        }
    }

    @Override
    public boolean show(Context context) {
        Thread thread = new InformativeNotificationThread(this, context);
        thread.start();
        // Blocks until the accept listener or the timeout task unlocks lockHelper, after which
        // accepted holds the result.
        SyncUtil.lock(lockHelper);
        return accepted;
    }
}
