/*
 * Decides what a user-started update request does. startUpdate gets the current
 * FumoSessionController and its DownloadUiController, then runs guard checks in a fixed order:
 * airplane mode, data service, the Wi-Fi-only setting, roaming and the isCMCC Wi-Fi rule. Each
 * failed check ends the call with a notice or a callback. Only after every check passes does it
 * look at session state, to resume, show progress or a description, restart, or accept a new
 * update. The roaming case can hand the decision to a two-choice dialog whose accept runnable
 * calls back into resetAndRestart.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.content.Context;
import android.os.Message;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.activities.SystemUpdateActivityUI;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.SessionPauseController;
import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.application.actions.DownloadUiController;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mo.DevDetail;

public class UpdateStarter {
    /**
     * The single eager instance; the private constructor prevents any other.
     */
    private static final UpdateStarter INSTANCE = new UpdateStarter();

    private UpdateStarter() {
    }

    public static UpdateStarter getInstance() {
        return INSTANCE;
    }

    /**
     * Offers accept or defer through onTaskEvent; txt[0] pairs with runnables[0] and txt[1] with
     * runnables[1].
     */
    private void showRoamingDialog(Context pContext, FumoSessionController pDelegate) {
        String[] txt = new String[2];
        txt[0] = pContext.getResources().getString(R.string.txt_yes_start_update_roaming);
        txt[1] = pContext.getResources().getString(R.string.txt_defer_no);
        Runnable[] runnables = new Runnable[2];
        runnables[0] = new RoamingUpdateRunnable(this, pDelegate);
        runnables[1] = new RoamingCancelRunnable(this);
        String title = null;


        // Only the title depends on the software version string: one containing the marker checked
        // here gets warn_data_roaming2, and any other gets warn_data_roaming.
        String schemeValue = new DevDetail().buildSwVersion(true);
        if (schemeValue.contains("TNZ")) {
            title = pContext.getResources().getString(R.string.warn_data_roaming2);
            pDelegate.getUiCallback().onTaskEvent(title, pContext.getResources().getString(R.string.txt_neg_import), txt, runnables);
        } else {
            title = pContext.getResources().getString(R.string.warn_data_roaming);
            pDelegate.getUiCallback().onTaskEvent(title, pContext.getResources().getString(R.string.txt_neg_import), txt, runnables);
        }
    }

    /**
     * Posts a Message with what 15 only when the activity callback is a SystemUpdateActivityUI;
     * with any other callback, or a null one, nothing is sent.
     */
    private void sendUpdateMessage(DownloadUiController pDalegate) {
        Message mMessage = new Message();
        mMessage.what = 15;
        if (pDalegate.getActivityCallback() != null && pDalegate.getActivityCallback() instanceof SystemUpdateActivityUI) {
            pDalegate.getActivityCallback().sendMessage(mMessage);

        }
    }

    /**
     * Does the same flag and auto-update reset as resetAndRestart, but ends by rejecting the
     * update instead of accepting it.
     */
    private void restartFumoSession(FumoSessionController pDelegate) {
        Logger.debug(this, "reStartFumoSession");
        pDelegate.setNeedRestartDlSession(false);

        AutoUpdateServiceReceiver.setAutoUpdate(false);
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
        App.getInstance().rejectUpdate();
    }

    /**
     * Records that the install dialog is shown and turns off the auto-update notification flag
     * before showing the dialog.
     */
    private void showDownloadDescription(Context pContext, FumoSessionController pDelegate) {

        pDelegate.getUiCallback().setInstallDialogShown(true);
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
        String title = pContext.getResources().getString(R.string.title_download_dialog_succ);
        String message = pContext.getResources().getString(R.string.message_ask_to_upgrade);
        pDelegate.getUiCallback().showInstallDialog(title, message);
        Logger.info(this, "Main Activity onResume showNextLaunch showDownloadDiscriptionDialog");
    }

    /**
     * Package-private so RoamingUpdateRunnable can call it. It clears the restart flag, turns off
     * auto-update and its notification, then accepts the update through App.
     */
    void resetAndRestart(FumoSessionController pDelegate) {
        pDelegate.setNeedRestartDlSession(false);

        AutoUpdateServiceReceiver.setAutoUpdate(false);
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
        App.getInstance().acceptUpdate();
    }

    /**
     * Loads the user settings on each call, then logs and returns their wifiOnly flag.
     */
    private boolean isWifiOnly(Context pContext) {
        UserSettings mAutoUpdateSettingsProvider = UserSettings.getInstance(pContext);
        AppSettings settings = mAutoUpdateSettingsProvider.loadConfig();
        Logger.info("is wifi only = " + settings.wifiOnly);
        return settings.wifiOnly;
    }

    public void startUpdate(Context pContext) {
        FumoSessionController pDelegate = App.getInstance().getEngine().getController();
        DownloadUiController pDalegate = pDelegate.getUiCallback();

        SessionPauseController manager = pDalegate.getProgressController();
        // A pause by the server counts the same as a pause by the user when deciding whether to
        // resume.
        boolean sessionPauseByUserFlag = manager.isPausedByUser() || manager.isPausedByServer();
        boolean isCMCC = CustomConfig.isOperator("CMCC");

        // 1. airplane mode and Wi-Fi not connected
        if (ApnNetworkUtils.isAirplaneModeOn(pContext) && !ApnNetworkUtils.isWifiConnected(pContext)) {
            // With Wi-Fi connected, airplane mode does not block the request.
            Logger.debug("startUpdate() AirPlane Mode");
            pDalegate.showNotice(pContext.getResources().getString(R.string.airplane_mode),
                    pContext.getResources().getString(R.string.txt_neg_import));
            return;
        }

        // 2. no data service available
        if (!ApnNetworkUtils.isNetworkConnected(pContext)) {
            Logger.debug("startUpdate() VDM_No_DataService");
            // Without data service, the operator settings choose the reply: a no-service notice
            // for "Australia", onGather when isCMCC is set, and a generic no-connection notice
            // otherwise.
            if (CustomConfig.isOperator("Australia")) {
                pDalegate.showNotice(pContext.getResources().getString(R.string.vdm_noservice_msg),
                        pContext.getResources().getString(R.string.txt_neg_import));
            } else if (isCMCC) {
                pDalegate.onGather();
            } else {
                pDalegate.showNotice(pContext.getResources().getString(R.string.error_no_connection3),
                        pContext.getResources().getString(R.string.txt_neg_import));
            }
            return;
        }

        // 3. 'wifi only' is enabled but Wi-Fi is not connected

        if (isWifiOnly(pContext) && !ApnNetworkUtils.isWifiConnected(pContext)) {
            pDalegate.onHandshake();
            return;
        }

        // 4. roaming while Wi-Fi is not connected
        if (ApnNetworkUtils.isRoaming(pContext)
                && !ApnNetworkUtils.isWifiConnected(pContext)) {
            // Roaming on mobile data either asks through showRoamingDialog under the "Australia"
            // setting or refuses with a notice.
            Logger.debug(this, "startUpdate() Software updates not allowed when data roaming");
            if (CustomConfig.isOperator("Australia")) {
                showRoamingDialog(pContext, pDelegate);
            } else {
                pDalegate.showNotice(pContext.getResources().getString(R.string.warn_err_no_dataroaming),
                        pContext.getResources().getString(R.string.txt_neg_import));
            }
            return;
        }

        // 5. CMCC while Wi-Fi is not connected
        if (!ApnNetworkUtils.isWifiConnected(pContext) && isCMCC) {
            pDalegate.onGather();
            return;
        }

        // Session handling starts here. The branches are tried top down, so a busy session that is
        // paused is resumed rather than inspected further.
        if (sessionPauseByUserFlag && pDelegate.isBusy()) {
            pDelegate.resumeSession(false);
            sendUpdateMessage(pDalegate);
        } else if (pDelegate.isBusy()) {
            // For a busy session, the metadata stage shows the description and size, a finished
            // download shows the install prompt, and an auto-update run is shown as progress.
            // Anything else gets the check_for_update notice.
            if (pDelegate.isDlMetaState()) {
                pDalegate.onTextUpdate(pDalegate.getDescription(), String.valueOf(pDalegate.getPackageSize()));
            } else if (pDelegate.isDlDownloaded()) {
                showDownloadDescription(pContext, pDelegate);
            } else if (AutoUpdateServiceReceiver.isAutoUpdate()) {
                // Clears the auto-update flag before showing progress.
                AutoUpdateServiceReceiver.setAutoUpdate(false);
                pDalegate.showDownloadProgress();
            } else {
                pDalegate.showNotice(pContext.getResources().getString(R.string.check_for_update),
                        pContext.getResources().getString(R.string.txt_neg_import));
            }
        } else if (pDelegate.needsRestartDlSession()) {
            // Progress is shown before resumeSession(true) restarts the download session.
            pDelegate.getUiCallback().showDownloadProgress();

            pDelegate.resumeSession(true);
        } else if (pDelegate.isDlSession()) {
            // A download session that is not busy goes through restartFumoSession, which rejects
            // the pending update; the activity is then notified through sendUpdateMessage.
            restartFumoSession(pDelegate);
            sendUpdateMessage(pDalegate);
        } else if (!pDelegate.needsRestartDlSession() && pDelegate.checkPhaseTimeout()) {
            // When the phase timeout check reports true, the user only gets the check_for_update
            // notice.
            pDelegate.getUiCallback().showNotice(pContext.getResources().getString(R.string.check_for_update),
                    pContext.getResources().getString(R.string.txt_neg_import));
        } else {
            // Every remaining case clears the flags and accepts a new update through
            // resetAndRestart.
            resetAndRestart(pDelegate);
        }
    }
}
