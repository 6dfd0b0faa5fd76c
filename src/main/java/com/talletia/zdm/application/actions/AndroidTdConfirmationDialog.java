/*
 * Shows a confirmation dialog that wakes the device. onResult prepares a Looper on the calling
 * thread and acquires a full wake lock. It then waits until the engine's payload holds a screen,
 * builds and shows the dialog, plays a sound and runs the loop. Either button listener, or the
 * DismissTimerRunnable on timeout, quits that Looper and calls releaseResources to free the wake
 * lock and the player. The looper field lets the timer runnable end this loop. The activity field
 * is set by waitForActivity and read by createDialogBuilder.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.SystemUpdateTransparentActivity;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.task.AbstractTimedTask;
import com.talletia.zdm.task.ResultListener;
import com.talletia.zdm.task.SessionState;

import java.util.concurrent.TimeUnit;

// TD确认对话框实现：点亮屏幕、播放提示音并等待用户确认
public class AndroidTdConfirmationDialog extends AbstractTimedTask implements ResultListener {
    // 告警播放器实例，用于播放提示声音
    private MediaPlayer player = null;
    // 当前屏幕对象，通过getData()获取其Activity
    private DmPayload activity;
    // 记录对话框所在线程的Looper，用于超时后退出
    Looper looper;

    // 构造方法，绑定当前会话状态
    public AndroidTdConfirmationDialog(SessionState session) {
        this.session = session;
        Logger.debug(this, "AndroidTDConfirmationMmiDialog construct");
    }

    // 播放系统默认通知音
    private void playAlertSound() {
        // MediaPlayer.create returns null when the sound cannot be prepared, so the dialog is then
        // shown silently.
        player = MediaPlayer.create(App.getInstance().getApplicationContext(), RingtoneManager.getDefaultUri(2));
        if (player != null) {
            player.start();
        }
    }

    // 等待屏幕对象就绪，必要时启动透明Activity
    private void waitForActivity() {
        // 标记是否已启动过透明Activity
        boolean startActivity = false;
        // Polls every 500 ms with no upper limit and returns only once getPayload is non-null. If
        // no screen ever registers, onResult blocks here forever.
        while (true) {
            activity = App.getInstance().getEngine().getController().getState().getPayload();
            if (activity == null) {
                Logger.debug(this, "========================startActivity = " + startActivity);
                // The transparent Activity is launched at most once per call, so repeated polls do
                // not stack new Activities.
                if (!startActivity) {
                    Context context = App.getInstance().getApplicationContext();
                    Intent transIntent = new Intent("android.intent.action.SystemUpdateTransparentActivity");
                    // NEW_TASK is needed because the Intent is started from the application
                    // context, not from an Activity.
                    transIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(transIntent);
                    startActivity = true;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the polling continues.
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
    }

    // 创建对话框构建器（标题、内容、确定/取消按钮）
    protected AlertDialog.Builder createDialogBuilder(String content, PowerManager.WakeLock lock) {
        // Depends on waitForActivity having set activity first; if it is null this throws
        // NullPointerException.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity.getData(), 1);
        String titleText = App.getInstance().getApplicationContext().getResources().getString(R.string.td_confirm_title);
        String positiveText = App.getInstance().getApplicationContext().getResources().getString(R.string.td_confirm_yes);
        builder.setTitle(titleText);
        builder.setMessage(content);
        builder.setCancelable(false);
        // Both buttons get the same wake lock, so whichever is pressed releases it.
        builder.setPositiveButton(positiveText, new PositiveButtonListener(this, lock));
        builder.setNegativeButton(App.getInstance().getApplicationContext().getResources().getString(R.string.td_confirm_no), new NegativeButtonListener(this, lock));
        return builder;
    }

    // 若会话未注册，则安排对话框自动关闭（倒计时）
    protected void scheduleDismiss(int timeout, PowerManager.WakeLock lock, AlertDialog dialog) {
        // Registered sessions get no timer, so their dialog stays until a button is pressed.
        if (!this.session.isRegistered()) {
            scheduleTask(timeout, new DismissTimerRunnable(this, dialog, lock));
        }
    }

    // 释放唤醒锁和播放器资源
    public void releaseResources(PowerManager.WakeLock wakeLock) {
        // A null lock is skipped, and the player is released only if create succeeded.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (this.player != null) {
            this.player.release();
        }
    }

    @Override
    public void setSession(SessionState session) {
        // 空实现
    }

    @Override
    public void onResult(String title, String message, String detail, int timeout) {
        Logger.error(this, "before Looper.prepare()");
        Looper.prepare();
        Logger.error(this, "after Looper.prepare() into dialog.show");
        PowerManager pm = (PowerManager) App.getInstance().getApplicationContext().getSystemService("power");
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is
        // acquired. ON_AFTER_RELEASE keeps it lit a little longer after release.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "dm");
        // Without reference counting, a single release frees the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        Logger.debug(this, "tdconfirmation: isScreenOn = " + pm.isScreenOn());
        // The lock is acquired before waiting for a screen, so the device is awake while the
        // transparent Activity starts.
        wakeLock.acquire();
        waitForActivity();
        Logger.debug(this, "===========create dlg! screen=" + this.activity);
        AlertDialog dialog = createDialogBuilder(message, wakeLock).create();
        playAlertSound();
        Logger.debug(this, "===========show dlg! screen=" + this.activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Logger.debug(this, "zdm_alert_test: timeout = " + timeout);
        if (timeout != -1) {
            scheduleDismiss(timeout, wakeLock, dialog);
        }
        Logger.debug(this, "Looper.loop()");
        // Stored before looping so DismissTimerRunnable can quit this thread's loop from its own
        // run.
        this.looper = Looper.myLooper();
        Looper.loop();
        Logger.debug(this, "screen finish");
        // Reached only after the loop is quit. It finishes the screen when the payload object is a
        // SystemUpdateTransparentActivity.
        if (this.activity instanceof SystemUpdateTransparentActivity) {
            ((Activity) this.activity).finish();
        }
    }
}
