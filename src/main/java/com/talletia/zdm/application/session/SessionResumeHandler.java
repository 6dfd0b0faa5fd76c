/*
 * Coordinates resuming an interrupted download session. A 900 ms one-shot timer or a direct call
 * continues the session and records wifi or mobile as the connection used. Worker threads show the
 * resume or retry dialogs once the UI screen exists, and a status notification lets the user
 * reopen the launcher activity. The Context given to the constructor is shared by all of these,
 * including the dialog threads, which read it directly.
 */
package com.talletia.zdm.application.session;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.DownloadUiController;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.SessionStateChecker;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.services.ZdmServiceCaller;
import com.talletia.zdm.dmcore.AbstractDmSession;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.log.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SessionResumeHandler {
    public static final int MODE_FLAGS = 8;
    public static final int MODE_RESUME = 1;
    protected Context context;
    /**
     * A fixed id, so each showNotification call replaces the previous notification instead of
     * adding a new one.
     */
    public static int NOTIFY_ID = 570;

    public SessionResumeHandler(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling thread until the state has a screen. If there is none, it starts the
     * launcher action once, then checks every 1000 ms with no upper limit. An exception, such as
     * an interrupt, is logged and ends the wait early.
     */
    void ensureScreenCreated(DownloadUiController appState) {
        Logger.debug(this, "createScreenIfFinished" + appState.getScreen());
        if (appState.getScreen() == null) {
            try {
                // Starts at 0 (1 - 1), meaning the launcher activity has not been started yet; it
                // becomes MODE_RESUME after the single start.
                int screenCreated = MODE_RESUME - MODE_RESUME;
                while (true) {
                    Logger.info(this, "createScreenIfFinished : screen = " + appState.getScreen());
                    if (screenCreated == 0) {
                        Context comapp = App.getInstance().getApplicationContext();
                        Intent intent1 = new Intent("android.intent.action.zdm.LAUNCHER");
                        // NEW_TASK is needed because the start comes from the application context,
                        // not from an activity.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        comapp.startActivity(intent1);
                        screenCreated = MODE_RESUME;
                    }
                    TimeUnit.MILLISECONDS.sleep(1000);
                    if (appState.getScreen() != null) {
                        break;
                    }

                }
            } catch (Exception e) {
                Logger.error(this, "unknown exception", e);
            }
        }

    }

    /**
     * Sets the network first. Then, unless AndroidDisplayManager marks the session as cancelled,
     * it records wifi or mobile and enables install; a cancelled session advances its state with
     * onNext instead.
     */
    void acceptContinueSession2(AbstractDmSession session) {
        ZdmServiceCaller.getInstance(context).setNetwork();
        if (!AndroidDisplayManager.isCancelled) {
            Logger.debug(this, "controller acceptContinueSession()");
            if (ApnNetworkUtils.isWifiEnabled(context)) {
                ZdmConfiguration.getInstance2(context).putStringValue("useChooseConnectionType", "wifi");
                FeedbackManager2.getInstance(context).reportEvent(context, "download_network", "wifi");
            } else {
                ZdmConfiguration.getInstance2(context).putStringValue("useChooseConnectionType", "mobile");
                FeedbackManager2.getInstance(context).reportEvent(context, "download_network", "mobile");
            }
            session.enableInstall();
        } else {
            session.getState().onNext();
        }
        // The flag is reset on every path, so one cancellation affects only this resume.
        AndroidDisplayManager.isCancelled = false;
    }

    /** The mandatory-download countdown's call: the same step as the 900 ms restart. */
    public void acceptContinueSession(AbstractDmSession session) {
        acceptContinueSession2(session);
    }

    public void handleWifiConnected() {
        FumoSessionController session = App.getInstance().getEngine().getController();
        // A busy engine is reset and reported as a failed update; an idle one only has auto update
        // turned off.
        if (session.isEngineBusy()) {
            Logger.debug(this, "handleWifiConnected resume session");
            session.resetEngine();
            SessionStateChecker.getInstance().notifyUpdateFailed();

        } else if (!session.isEngineBusy()) {
            App.getInstance().getEngine().setAutoUpdate(false);
        }
    }

    /**
     * Schedules a single run of RestartSessionTask after 900 ms on a new Timer thread.
     */
    public void scheduleRestart(AbstractDmSession session) {
        try {
            final Timer timer = new Timer();
            final RestartSessionTask task = new RestartSessionTask(this, session);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // Cancelling in finally ends the Timer's thread even if the task throws,
                        // so each call leaves no thread behind.
                        timer.cancel();
                    }
                }
            }, 900);
            Logger.debug(this, "DLSessionRestarted, postDelayed");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The dialog work runs on a new thread because it may block in ensureScreenCreated.
     */
    public void startResumeDialogThread(FumoSessionController session) {
        new ResumeDialogThread(this, session).start();

    }

    public void showNotification() {
        Logger.info(this, "SFR_AutoUpdateServiceReceiver showNotify");
        FumoSessionController session = App.getInstance().getEngine().getController();
        // Tapping the notification opens the launcher activity with SINGLE_TOP, reusing an
        // instance already on top. The intentFromNotify extra marks where the launch came from.
        Intent notificationIntent = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("intentFromNotify", true);
        session.isEngineBusy();
        Logger.debug(this, "putExtra SHOW_DOWNLOAD_NOW");
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        Notification notification = new Notification();
        notification.icon = R.drawable.stat_notify_update;
        String title;
        String notifyText;
        // One named project gets its own title and text; every other configuration uses the
        // generic resume-download strings.
        if (CustomConfig.isProject("SFR")) {
            title = context.getString(R.string.sfr_resume_notify_title);
            notifyText = context.getString(R.string.sfr_resume_notify_text);
            notification.setLatestEventInfo(context, title, notifyText, intent);
        } else {
            title = context.getString(R.string.update_package_title);
            notifyText = context.getString(R.string.resume_download_notify_text);
            notification.setLatestEventInfo(context, title, notifyText, intent);
        }
        // The notification stays pinned, alerts once and is removed when tapped.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE
                | Notification.FLAG_AUTO_CANCEL;
        // No default vibration.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notificationManager.notify(NOTIFY_ID, notification);
    }

    public void startRetryDialogThread(FumoSessionController session) {
        new RetryDialogThread(this, session).start();

    }

}
