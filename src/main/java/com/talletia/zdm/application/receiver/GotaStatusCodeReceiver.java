/*
 * Handles the install-result broadcast for an update package. It flags a report, stores the result
 * code and a history entry, and deletes downloaded package copies and caches. It then tells the
 * open activity, starts the report when a network is up, shows a notification, and starts the
 * user-data restore last. onReceive drives the whole sequence in a fixed order. Status strings
 * other than "Successful" and "Dismatch" still flag a report but store no code or history entry.
 */
package com.talletia.zdm.application.receiver;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.application.update.UpdateHistoryDb;
import com.talletia.zdm.application.report.ReportManager;
import com.talletia.zdm.application.actions.UpdateSessionController;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Broadcast Receiver which handles GOTA status codes.
 */
public class GotaStatusCodeReceiver extends BroadcastReceiver {
    private static final String GOTA_CODE_ACTION = "com.talletia.zdm.GOTA_CODE";
    private static final String EXTRA_STATUS_CODE = "statusCode";
    private static final String EXTRA_CORRELATOR = "correlator";
    private static final String SDCARD_DIR = "sdcard";
    private static final String APP_FILES_DIR = "/data/data/com.talletia.zdm/files";
    private static final String UPDATE_PACKAGE_NAME = "update.zip";

    // PendingIntent.getActivities is looked up by reflection; where it is missing,
    // PendingIntent.getActivity is used with the first intent
    private PendingIntent buildPendingIntent(Context context, Intent intents[]) {
        boolean findFlag = false;
        PendingIntent intent = null;
        Logger.info(this, "Build.VERSION.RELEASE=" + Build.VERSION.RELEASE);
        try {
            Class PendingClass = Class.forName("android.app.PendingIntent");
            // getActivities builds one PendingIntent that starts both intents, with the last on
            // top. Any exception, a missing method included, falls back to a single PendingIntent
            // for the launcher intent. FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with
            // the same request code 0 before creating this one.
            Method getActivitiesMethod = PendingClass.getMethod("getActivities", new Class[] {
                    Context.class, int.class, Intent[].class, int.class });
            intent = (PendingIntent) getActivitiesMethod.invoke(null,
                    new Object[] { context, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT });

            findFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
            findFlag = false;
        }
        if (!findFlag) {
            intent = PendingIntent.getActivity(context, 0, intents[0], PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return intent;
    }

    private void showUpdateNotification(Context context, String status) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, LauncherActivityResolver.findLauncherActivity(context));
        // Without a target class, the second slot holds an empty Intent, so the array passed on
        // always has two entries.
        if (null != LauncherActivityResolver.getLauncherTargetClass(context)) {
            intents[1] = new Intent(context, LauncherActivityResolver.getLauncherTargetClass(context));
        } else {
            intents[1] = new Intent();
        }

        PendingIntent intent = buildPendingIntent(context, intents);
        CharSequence contentTitle = context.getString(R.string.notification_title);
        String content = context.getString(R.string.notification_code_cmcc);
        // Any status keeps the default title and content unless it matches, ignoring case.
        // "Successful" switches to the success text, or to a different title and content in one
        // configured region. "Dismatch" switches to the device-id text.
        if (status.equalsIgnoreCase("Successful")) {
            if (CustomConfig.isRegion("Australia")) {
                contentTitle = context.getString(R.string.authoring_details_final);
                content = context.getString(R.string.authoring_details_warning_help);
            } else {
                content = context.getString(R.string.notification_code_success);
            }
        } else if (status.equalsIgnoreCase("Dismatch")) {
            content = context.getString(R.string.notification_code_device_id);
        }
        notification.icon = android.R.drawable.stat_sys_warning;
        // Sound and lights play only on the first alert for this id, and the notification is
        // removed when tapped. The fixed id 1234 means each call replaces the previous
        // notification.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.setLatestEventInfo(context, contentTitle, content, intent);
        notificationManager.notify(1234, notification);
    }

    /**
     * Only calls startReport on the report manager.
     */
    private void clearDownloadState(ReportManager reportStatus) {
        reportStatus.startReport();
    }

    /**
     * Returns true only when update.zip existed under dirpath and was deleted. A missing file
     * returns false without logging.
     */
    private boolean deleteUpdatePackage(String dirpath) {
        boolean flag = false;
        File file = DmTreeFactory.localFile(dirpath + "/" + UPDATE_PACKAGE_NAME);
        if (file.exists()) {
            flag = file.delete();
            Logger.debug(this, "delete" + file.getAbsolutePath() + " result is " + flag);
        }
        return flag;
    }

    private void finishSession() {
        App.getInstance().getAppComponent().getController().resumeSession(false);
        ZdmConfiguration conf = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        conf.setBoolean("report", false);

    }

    /**
     * Does nothing while the backup activity is running, or when DdDescriptionParser reports no
     * backup is needed. Otherwise it opens AndroidUserDataBackUpActivity in restore mode as a new
     * task and logs any failure to start it.
     */
    public void restoreUserDataAfterInstall() {
        Logger.error(this, "notice: restoreUserDataAfterInstall");

        if (true == AndroidUserDataBackUpActivity.isRunning()) {
            Logger.debug(" AndroidUserDataBackUpActivity isBackingUpBusy,wait for a minite ");
            return;
        }
        if (DdDescriptionParser.isNeedBackUp()) {
            try {
                Logger.debug("intend AndroidUserDataBackUpActivity : ");
                Context context = App.getInstance().getApplicationContext();
                Intent intent = new Intent(context, AndroidUserDataBackUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backupORrestore", "restore");
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.error(this, "unknown exception", e);
                return;

            }
        } else {
            return;
        }

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Logger.info(this, "GotaStatusCodeReceiver onReceive ");
        // Any other action is only logged.
        if (intent.getAction().equals(GOTA_CODE_ACTION)) {
            Logger.info(this, "recv com.talletia.zdm.GOTA_CODE");
            String status = intent.getStringExtra(EXTRA_STATUS_CODE);
            String correlator = intent.getStringExtra(EXTRA_CORRELATOR);
            Logger.info(this, "recv status = " + status);

            final UpdateSessionController fotaController = App.getInstance().getAppComponent().getController().getCallback();
            final ReportManager reportStatus = App.getInstance().getAppComponent().getController()
                    .getStateStore();

            ZdmConfiguration conf = ZdmConfiguration.getInstance(context);

            // set report required
            reportStatus.setNeedReport(true);
            // Together with setNeedReport above, this runs before the status is examined, so every
            // result, recognised or not, is flagged for reporting.
            reportStatus.saveReportFlag(true);

            // Only a non-blank correlator is stored, together with fumo_phase 5. A missing or
            // whitespace-only one leaves the earlier stored values.
            if (correlator != null && correlator.trim().length() > 0) {
                Logger.info(this, "if correlator available");
                conf.putString("correlator", correlator);
                conf.putInt("fumo_phase", 5);
            }

            // set status code which will be reported to server
            if (status.equalsIgnoreCase("Successful")) {
                // The two branches store opposite history results along with their code strings.
                Logger.info(this, "status == successful");
                fotaController.saveStatusCode("200");
                UpdateHistoryDb.getInstance(context).insertRecord(true);
            } else if (status.equalsIgnoreCase("Dismatch")) {
                Logger.info(this, "status == dismatch");
                UpdateHistoryDb.getInstance(context).insertRecord(false);
                fotaController.saveStatusCode("403");
            }

            Logger.debug(this, "delete update package after install");
            // Both locations are tried and the results ignored, since the package may exist in
            // either, neither or both.
            deleteUpdatePackage(SDCARD_DIR);
            deleteUpdatePackage(APP_FILES_DIR);
            // The message carrying arg1 100 is sent only if an activity callback is registered;
            // otherwise it is dropped.
            Message message = new Message();
            message.arg1 = 100;
            DmPayload callback = App.getInstance().getAppComponent().getController()
                    .getUiCallback().getActivityCallback();
            if (callback != null) {
                callback.sendMessage(message);
            }

            // clear download state
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null for a type the device lacks, so each state is read
            // through a null guard.
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            // With no connected network the report stays flagged. DataConnectivityReceiver checks
            // isNeedReport on a later connect.
            if (mobileState == NetworkInfo.State.CONNECTED
                    || wifiState == NetworkInfo.State.CONNECTED) {
                Logger.info(this, "network state is connected");
                clearDownloadState(reportStatus);
            } else {
                Logger.debug(this, "network state is not connected");
            }

            showUpdateNotification(context, status);

            // The two fixed cache names and the context-specific cache path are each cleared.
            FileMover.deleteCache(FileMover.CACHE_DIR_NAME);
            FileMover.deleteCache(FileMover.CACHE_FILE_NAME);
            FileMover.deleteCache(FileMover.getCachePath(context));

            // Restore runs last, after all cleanup and the notification.
            restoreUserDataAfterInstall();

        } else {
            Logger.info(this, "GotaStatusCodeReceiver nothing onReceive ");
        }

    }
}
