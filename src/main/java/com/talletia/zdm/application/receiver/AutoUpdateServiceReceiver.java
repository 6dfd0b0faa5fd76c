/*
 * Schedules and announces automatic update checks. At boot, and only if the "check_status" setting
 * is on, onReceive registers a weekly wake-up alarm that broadcasts the AUTO_UPDATE_RECEIVER
 * action, and that broadcast is only logged here. showNotifyOrDialog shows an in-app text through
 * the FUMO controller's UI callback when a screen is attached and inactive; otherwise showNotify
 * posts a status-bar notification that opens the launcher activity. The static helpers persist two
 * auto-update flags in ZdmConfiguration.
 */
package com.talletia.zdm.application.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

public class AutoUpdateServiceReceiver extends BroadcastReceiver {

    public static final int CODE_15 = 15;
    public static final int CODE_4 = 4;
    public static final int CODE_3 = 3;
    public static final int CODE_2 = 2;
    public static final int CODE_1 = 1;
    public static final int CODE_0 = 0;
    public static final int CODE_5 = 5;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;

    /**
     * The ID passed to NotificationManager.notify, so each showNotify replaces the earlier
     * notification instead of adding another.
     */
    public static int NOTIFY_ID = 569;

    private Context context;

    private ZdmConfiguration settings;

    private FumoSessionController updateManager;

    /**
     * Stored under "isAutoUpdate"; isAutoUpdate() reads it back, with false as the default when it
     * was never set.
     */
    public static void setAutoUpdate(boolean isAutoUpadte) {
        ZdmConfiguration settings = ZdmConfiguration.getInstance2(App.getInstance());
        settings.putBoolean("isAutoUpdate", isAutoUpadte);
    }

    public static boolean isAutoUpdate() {
        ZdmConfiguration settings = ZdmConfiguration.getInstance2(App.getInstance());
        return settings.getBoolean("isAutoUpdate", false);
    }

    /**
     * Stored the same way under the separate key "isAutoUpdateNotify", also defaulting to false.
     */
    public static void setAutoUpdateNotify(boolean isAutoUpadte) {
        ZdmConfiguration settings = ZdmConfiguration.getInstance2(App.getInstance());
        settings.putBoolean("isAutoUpdateNotify", isAutoUpadte);
    }

    public static boolean isAutoUpdateNotify() {
        ZdmConfiguration settings = ZdmConfiguration.getInstance2(App.getInstance());
        return settings.getBoolean("isAutoUpdateNotify", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Settings are read through the application context, but the alarm code below uses the
        // broadcast's own context.
        this.context = App.getInstance().getApplicationContext();
        settings = ZdmConfiguration.getInstance2(this.context);

        // With check_status off or unset, every action is ignored, including boot.
        if (!settings.getBoolean("check_status", false)) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Logger.info(this, "set alerm auto update");
            // intent to start receiver
            Intent auto = new Intent("com.talletia.zdm.AUTO_UPDATE_RECEIVER");
            // Request code 0 and the same action string give an equal PendingIntent every time,
            // which is what lets cancel() find an earlier registration.
            PendingIntent operation = PendingIntent.getBroadcast(context, 0, auto, 0);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Any alarm registered earlier with this PendingIntent is removed before the new one
            // is set. The interval 604800000 ms is 7 × 24 × 3600 × 1000. The first trigger is
            // next_update_time, or the current time when that key is missing.
            alarmManager.cancel(operation);
            // set time occurrence alarm, repeating weekly
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    settings.getLong("next_update_time", System.currentTimeMillis()),
                    604800000L, operation);
        }

        // The alarm's own broadcast arrives here and is only logged; this method does not call
        // showNotify.
        if (intent.getAction().equals("com.talletia.zdm.AUTO_UPDATE_RECEIVER")) {
            Logger.info(this, "updateNotify()");
        }

    }

    public void showNotifyOrDialog() {
        Logger.debug(this, "AutoUpdateServiceReceiver showNotifyOrDialog");
        context = App.getInstance().getApplicationContext();
        settings = ZdmConfiguration.getInstance2(context);
        updateManager = App.getInstance().getComponent().getController();

        // The in-app text path needs both a non-null screen and isActive() false; any other state,
        // including a null screen, falls back to the notification.
        if ((updateManager.getUiCallback().getScreen() != null) && (updateManager.getUiCallback().isActive() == false)) {
            Logger.info(this, "showNotifyOrDialog: screen is null or isHomeClick is true, so show DD Dialog");
            updateManager.getUiCallback().onTextUpdate(App.getInstance().getResources().getString(R.string.auto_update_title),
                    App.getInstance().getResources().getString(R.string.auto_update_dd_notify_text));
        } else {
            showNotify();
        }
    }

    public void showNotify() {
        Logger.debug(this, "AutoUpdateServiceReceiver showNotify");
        context = App.getInstance().getApplicationContext();
        settings = ZdmConfiguration.getInstance2(context);
        updateManager = App.getInstance().getComponent().getController();

        boolean isDelayInstall = settings.getBoolean("delay_install", false);

        // Tapping opens whatever activity LauncherActivityResolver finds. SINGLE_TOP reuses that
        // activity when it is already on top, and the intent carries intentFromNotify=true.
        Intent intent = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intentFromNotify", true);
        Logger.info(this, "isBusy = " + updateManager.isBusy() + " ; isDelayInstall = " + isDelayInstall);
        Logger.info(this, "putExtra SHOW_DOWNLOAD_NOW");
        // FLAG_UPDATE_CURRENT with request code 0 reuses a matching PendingIntent and refreshes
        // its extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // set notify content
        NotificationManager notiMgr = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification();
        noti.icon = android.R.drawable.stat_sys_warning;
        // The Australia region uses the scom download strings; every other region uses the generic
        // auto-update texts.
        if (CustomConfig.isRegion("Australia")) {
            String title = context.getString(R.string.auto_update_scom_download_title);
            String text = context.getString(R.string.auto_update_scom_download_text);
            noti.setLatestEventInfo(context, title, text, pIntent);
        } else {
            String title = context.getString(R.string.auto_update_notify_startup_title);
            String text = context.getString(R.string.auto_update_notify_text);
            noti.setLatestEventInfo(context, title, text, pIntent);
        }

        // ONGOING_EVENT keeps the notification in the ongoing section, AUTO_CANCEL removes it when
        // tapped, and ONLY_ALERT_ONCE stops sound and lights repeating when the same ID is posted
        // again.
        noti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONLY_ALERT_ONCE;
        noti.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        notiMgr.notify(NOTIFY_ID, noti);
    }
}
