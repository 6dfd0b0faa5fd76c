/*
 * Shows a yes/no confirmation alert for a dialog session, waking the screen and playing a
 * ringtone, and blocks the calling thread in a Looper. showConfirmation acquires a
 * non-reference-counted wake lock and waits for a tracked activity to host the dialog. It builds
 * the dialog with button listeners that receive the same wake lock, and schedules a timeout task
 * when one is given. releaseResources frees the wake lock and the media player, and the current
 * activity is finished once the loop returns.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.dialog.AbstractUserDialog;
import com.talletia.zdm.dialog.AlertListener;
import com.talletia.zdm.dialog.DialogSession;
import com.talletia.zdm.ui.ActivityCallback;
import com.talletia.zdm.log.Logger;

import java.util.concurrent.TimeUnit;

public class TdConfirmationDialog extends AbstractUserDialog
  implements AlertListener
{
  /**
   * Set by waitForActivity; used as the dialog's host and as the activity finished after the loop.
   */
  private ActivityCallback currentActivity;
  /**
   * Looper of the thread blocked in showConfirmation, stored just before loop() starts.
   */
  Looper looper;
  private MediaPlayer player = null;

  public TdConfirmationDialog(DialogSession session)
  {
    this.session = session;
    Logger.info(this, "AndroidTDConfirmationMmiDialog construct");
  }

  private void playRingtone() {
    this.player = MediaPlayer.create(App.getInstance().getApplicationContext(), RingtoneManager.getDefaultUri(2));
    this.player.start();
  }

  // Starts the transparent activity once and waits until an activity is available
  private void waitForActivity()
  {
    // Polls every 500 ms with no upper bound, and an interruption is printed while polling goes
    // on. So this returns only once the tracker reports an activity, having started the
    // transparent activity at most once.
    boolean startActivity = false;
    while ((this.currentActivity = App.getInstance().getDmController().getSessionManager().getActivityTracker().getCurrentActivity()) == null) {
      Logger.info(this, "========================startActivity = " + startActivity);
      if (!startActivity) {
        Context context = App.getInstance().getApplicationContext();
        Intent i = new Intent("android.intent.action.SystemUpdateTransparentActivity");
        i.setFlags(268435456);
        context.startActivity(i);
        startActivity = true;
      }
      try {
        TimeUnit.MILLISECONDS.sleep(500L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  protected AlertDialog.Builder buildConfirmDialog(String text, PowerManager.WakeLock wakeLock)
  {
    // Uses the tracked activity as the dialog's context, so waitForActivity must have run first.
    AlertDialog.Builder builder = new AlertDialog.Builder((Activity)this.currentActivity.getActivity(), 1);
    String title = App.getInstance().getApplicationContext().getResources().getString(2131296526);

    String yes = App.getInstance().getApplicationContext().getResources().getString(2131296527);

    builder.setTitle(title);
    builder.setMessage(text);
    // Not cancelable, so the back key cannot close it; it ends through a button or the timeout
    // task.
    builder.setCancelable(false);

    builder.setPositiveButton(yes, new PositiveClickListener(this, wakeLock));

    builder.setNegativeButton(App.getInstance().getApplicationContext().getResources().getString(2131296528), new NegativeClickListener(this, wakeLock));

    return builder;
  }

  protected void scheduleDialogTimeout(int timeout, PowerManager.WakeLock wakeLock, AlertDialog dialog) {
    if (!this.session.isAnswered())
      runAfterTimeout(timeout, new DismissTimerTask(this, dialog, wakeLock));
  }

  /**
   * Either resource may be absent: a null wake lock or a player never created is skipped.
   */
  public void releaseResources(PowerManager.WakeLock wakeLock) {
    if (wakeLock != null) {
      wakeLock.release();
    }
    if (this.player != null)
      this.player.release();
  }

  @Override
  public void setSession(DialogSession session)
  {
  }

  @Override
  public void showConfirmation(String type, String format, String message, int timeout)
  {
    Logger.trace(this, "before Looper.prepare()");
    Looper.prepare();
    Logger.trace(this, "after Looper.prepare() into dialog.show");
    String text = format;
    PowerManager pm = (PowerManager)App.getInstance().getApplicationContext().getSystemService("power");

    PowerManager.WakeLock wakeLock = pm.newWakeLock(805306394, "dm");

    // Not reference-counted, so the single release in releaseResources frees it whatever acquire
    // count has built up.
    wakeLock.setReferenceCounted(false);
    Logger.info(this, "tdconfirmation: isScreenOn = " + pm.isScreenOn());
    wakeLock.acquire();
    waitForActivity();
    Logger.info(this, "===========create dlg! screen=" + this.currentActivity);
    AlertDialog.Builder dlgBuilder = buildConfirmDialog(text, wakeLock);
    AlertDialog dialog = dlgBuilder.create();
    playRingtone();
    Logger.info(this, "===========show dlg! screen=" + this.currentActivity);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    Logger.info(this, "zdm_alert_test: timeout = " + timeout);
    // A timeout of -1 means no automatic dismissal; the dialog then waits for a button.
    if (timeout != -1) {
      scheduleDialogTimeout(timeout, wakeLock, dialog);
    }
    Logger.info(this, "Looper.loop()");
    this.looper = Looper.myLooper();
    Looper.loop();
    Logger.info(this, "screen finish");
    ((Activity)this.currentActivity).finish();
  }
}
