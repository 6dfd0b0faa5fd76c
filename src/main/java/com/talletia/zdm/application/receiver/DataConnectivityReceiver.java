/*
 * Tracks whether wifi or mobile data is up from connectivity-change broadcasts and drives the
 * app's update session controller from that. It pauses a download when the link drops, resumes or
 * restarts it when a permitted link returns, starts a pending report, or broadcasts a wifi
 * auto-update request. onReceive reads the NetworkInfo extra and dispatches on its type to the
 * mobile, wifi or not-connected handlers. It then starts the download trigger and exit alarm if
 * the engine is idle. The link flags and the rate-limit timestamp are static, so they persist
 * across receiver instances in the process.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.autoupdate.UpdateCheckHelper;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.misc.FumoTrigger;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.report.ReportManager;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.ExitAlarmManager;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.SessionPauseController;
import com.talletia.zdm.application.actions.SessionStateChecker;
import com.talletia.zdm.application.ui.AppSettings;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

/**
 * Broadcast listener for changes to data connectivity. Listens for network state change events and updates handler
 * classes regarding those changes.
 */
public class DataConnectivityReceiver extends BroadcastReceiver {
    /**
     * the current connection type which means downloading will start or resume based on it.
     */
    public static final String EXTRA_CONNECTION_TYPE = "current_connection_type";
    /** indicating that there aren't any network connectivity */
    public static final int TYPE_NONE = -1;
    /** indicating that there is a Mobile data connectivity */
    public static final int TYPE_MOBILE = 0;
    /** indicating that there is a Wifi connectivity */
    public static final int TYPE_WIFI = 1;
    /** indicating that there is other connectivity */
    public static final int TYPE_OTHER = 2;
    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Updated by handleConnectivityChange before the handlers it calls, which read them through
     * isConnected. The connected branch for each type clears the other flag, while a disconnect
     * clears only its own.
     */
    private static boolean wifiConnected = false;
    private static boolean gprsConnected = false;

    /**
     * Wall-clock millis of the last call that passed passRateLimit. A value of 0 lets the next
     * check pass at once, because any current time minus 0 exceeds the 5000 ms window.
     */
    private static long lastTriggerTime = 0;

    private boolean autoUpdateEnabled = false;

    private boolean reportPending = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action skips all link handling but still reaches triggerPendingCheck below.
        if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A missing NetworkInfo extra is treated as a disconnect. The static flags are not
            // changed in that case, so handleNotConnected's isConnected check sees the previous
            // state.
            handleNullNetworkInfo(context, netInfo);
            if (netInfo != null) {
                handleConnectivityChange(context, connMgr, netInfo);
            }

            Logger.debug(this, "isWifiConnected = " + wifiConnected + ",isGPRSConnected = "
                    + gprsConnected);
            // Runs for every connectivity broadcast, disconnects included, after the flags and
            // session state above have been updated.
            handleDownloadState(context);
        }
        triggerPendingCheck(context);
    }

    private void handleConnectivityChange(Context context, ConnectivityManager connMgr,
            NetworkInfo netInfo) {
        // The type comes from the broadcast, but each branch re-reads that type's current state
        // from ConnectivityManager instead of using the extra's state.
        switch (netInfo.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
            // A mobile change while wifi is up keeps wifi as the link. gprsConnected is left as it
            // was, and no mobile handling or update check runs.
            if (ApnNetworkUtils.isWifiConnected(context)) {
                Logger.info(this, "gprs state changed, but wifi is connected");
                wifiConnected = true;
                break;
            }

            // compareTo returning 0 means the state is exactly CONNECTED; CONNECTING and every
            // other state take the else branch.
            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    .compareTo(NetworkInfo.State.CONNECTED) == 0) {
                Logger.debug("The current active link is gprs");
                gprsConnected = true;
                wifiConnected = false;
                // The flags above are updated even when the rate limit rejects the call; only the
                // session handling and update check are skipped. Example: a wifi connect 3 s after
                // a passed mobile connect updates the flags but resumes nothing.
                if (passRateLimit()) {
                    handleMobileConnected(context);
                    UpdateCheckHelper.triggerCheckUpdate(context);
                }
            } else {
                Logger.debug("gprs is closed");
                gprsConnected = false;
                // wifiConnected is left untouched here, so isConnected can still be true if wifi
                // was marked up earlier.
                handleNotConnected();
            }
            break;
        case ConnectivityManager.TYPE_WIFI:
            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                    .compareTo(NetworkInfo.State.CONNECTED) == 0) {
                Logger.debug("The current active link is wifi");
                wifiConnected = true;
                gprsConnected = false;
                if (passRateLimit()) {
                    handleWifiConnected(context);
                    UpdateCheckHelper.triggerCheckUpdate(context);
                }
            } else {
                Logger.debug("wifi is closed");
                wifiConnected = false;
                handleNotConnected();
            }
            break;

        // Other network types change neither flag, so handleNotConnected pauses only if both were
        // already false.
        default:
            Logger.debug("there is no connectivity");
            handleNotConnected();
            break;
        }
    }

    /**
     * Shows a short toast on each broadcast that lacks the extra, in addition to the disconnect
     * handling.
     */
    private void handleNullNetworkInfo(Context context, NetworkInfo netInfo) {
        if (netInfo == null) {
            handleNotConnected();
            Toast.makeText(context, "netinfo empty, no connect", Toast.LENGTH_SHORT).show();
            Logger.debug("netinfo empty, no connect");
        }
    }

    /**
     * Decides what a newly connected mobile link does to the session. The inputs are the
     * configured connection type (default "wifi"), the user's wifi-only setting, the pause owner
     * (-1 when unset) and the report flag. A paused, unfinished metadata-state download resumes
     * only when mobile is allowed. Otherwise, with the engine idle, a paused download session is
     * restarted or a pending report is started.
     */
    private void handleMobileConnected(Context context) {

        App tmpApp = App.getInstance();
        ZdmConfiguration conf = ZdmConfiguration.getInstance(tmpApp
                .getApplicationContext());
        final FumoSessionController controller = tmpApp.getAppComponent().getController();
        final SessionPauseController sPauseManager = (SessionPauseController) controller.getState()
                .getMarker();

        String chooseConnStr = conf.getString("useChooseConnectionType", "wifi");
        boolean isWifiOnly = UserSettings.getInstance(context).loadConfig().wifiOnly;
        int pauseby = sPauseManager.getPausedBy(-1);
        ReportManager reportOb = controller.getStateStore();
        boolean ndReport = reportOb.isNeedReport();
        Logger.info(this, "useChooseConnectionType = " + chooseConnStr + ",isWifiOnly=" + isWifiOnly
                + ",pausedByWho = " + pauseby + ",needToReport = " + ndReport);

        // In the operator build, an unpaused metadata-state download is paused first, which makes
        // the next condition hold, so the rest of this method decides whether mobile may resume
        // it. pauseby was read before this setPausedBy(1), so the checks below see the earlier
        // value.
        if (controller.isInitialized() && controller.isDlMetaState() && CustomConfig.isOperator("CMCC")
                && (!sPauseManager.isPauseActive())) {
            controller.setPaused(true);
            sPauseManager.setPausedBy(1);
        }

        if (controller.isInitialized() && controller.isDlMetaState()
                && sPauseManager.isPauseActive()
                && !controller.getSessionAdapter().isFinished()) {
            // Either the user setting or DdDescriptionParser.isWifiOnly keeps the download paused
            // on mobile.
            if (isWifiOnly || DdDescriptionParser.isWifiOnly()) {
                Logger.debug(this, "is wifi only, not to restart dl session");
                return;
            }

            // Mobile connection is not allowed
            if ((!"mobile".equalsIgnoreCase(chooseConnStr)) && pauseby != 0) {
                Logger.debug(this, "notify user mobile connect");
                // The launcher activity is opened with EXTRA_CONNECTION_TYPE set to TYPE_MOBILE.
                // setUserPaused(true) then suppresses this prompt on later mobile broadcasts until
                // handleWifiConnected clears it.
                if (!sPauseManager.isUserPaused()) {
                    Intent intent = new Intent(context,
                            LauncherActivityResolver.findLauncherActivity(context));
                    intent.putExtra(EXTRA_CONNECTION_TYPE, TYPE_MOBILE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    sPauseManager.setUserPaused(true);
                }
                return;
            }

            // Mobile is allowed here, and resuming means clearing the user-paused mark, resetting
            // the engine and notifying SessionStateChecker. A pause owner of 0 skips this and
            // leaves the download paused on mobile.
            if (0 != pauseby) {
                Logger.info(this, "mobile Connection Is allowed");
                sPauseManager.setUserPaused(false);
                controller.resetEngine();
                SessionStateChecker.getInstance().notifyUpdateFailed();
            }
        } else if (!controller.isEngineBusy()) {

            // With the engine idle, only the user's wifi-only setting is checked before restarting
            // or reporting.
            if (isWifiOnly) {
                Logger.debug(this, "is wifi only, not to restart dl session");
            } else {
                // A paused download session is restarted only when the connection type is
                // "mobile", in any case. Otherwise a report that is still needed is started
                // instead.
                if (controller.isDlSession() && 0 != pauseby
                        && "mobile".equalsIgnoreCase(chooseConnStr)) {
                    App.getInstance().getAppComponent().restartSession(false);
                } else if (ndReport) {
                    reportOb.startReport();
                }
            }
        }
    }

    /**
     * Handles a wifi connect, which does not consult the wifi-only or connection-type settings.
     * The user-paused mark is cleared first, so a later mobile connect may prompt again.
     */
    private void handleWifiConnected(Context context) {
        App tmpApp = App.getInstance();
        final FumoSessionController controller = tmpApp.getAppComponent().getController();
        final SessionPauseController sPauseManager = (SessionPauseController) controller.getState()
                .getMarker();
        int pauseby = sPauseManager.getPausedBy(-1);

        ReportManager reportOb = controller.getStateStore();
        boolean ndReport = reportOb.isNeedReport();

        AppSettings userSettings = UserSettings.getInstance(context)
                .loadConfig();

        Logger.info(this, "pausedByWho = " + pauseby + ",needToReport = " + ndReport + ",autoupdate = "
                + userSettings.autoUpdate);
        sPauseManager.setUserPaused(false);
        if (controller.isInitialized() // session in initialized
                && controller.isDlMetaState()
                && sPauseManager.isPauseActive()
                && !controller.getSessionAdapter().isFinished()) {
            // Resuming needs a non-zero pause owner. It is held back only when the connected
            // network is one of the named operator hotspots and the user's hotspot auto-update
            // setting is off.
            if (pauseby != 0) {
                if (isCmccWifi() && (!userSettings.cmccWifiAutoUpdate)) {
                    Logger.error(this, "handleWifiConnected isCmcc wifi and user not allowed to download");
                } else {
                    Logger.info(this, "handleWifiConnected resume session");
                    controller.resetEngine();
                    SessionStateChecker.getInstance().notifyUpdateFailed();
                }
            }
        } else if (!controller.isEngineBusy())// no session now
        {
            // The idle-engine branches are tried in order and at most one runs: restart a paused
            // download session, reset a needed report, then the two auto-update paths. Example:
            // with a report needed and autoUpdate on, only resetReportStatus runs. The
            // wifiAutoUpdate path is skipped in the region named in CustomConfig.isRegion.
            if (controller.isDlSession() && pauseby != 0) {
                App.getInstance().getAppComponent().restartSession(false);
            } else if (ndReport) {
                reportOb.resetReportStatus();
            } else if (userSettings.autoUpdate && !sPauseManager.isPauseActive()
                    && !controller.checkPhaseTimeout()) {
                handleWifiAutoUpdate(context);
            } else if (userSettings.wifiAutoUpdate && !sPauseManager.isPauseActive()
                    && !controller.checkPhaseTimeout() && !CustomConfig.isRegion("Australia")) {
                handleWifiAutoUpdate(context);
            }

        }

    }

    /**
     * Set to initial value can trigger update immediately.
     */
    public static synchronized void resetLastTriggerTime() {
        lastTriggerTime = 0;
    }

    /**
     * send broadcast if autoUpdate enabled and wifi connected
     * 
     * @param context
     */
    private void handleWifiAutoUpdate(Context context) {
        Logger.info(this, "autoupdate");
        AppSettings userSettings = UserSettings.getInstance(context)
                .loadConfig();

        // The broadcast is sent only when the network is not a named operator hotspot blocked by
        // the user setting, and only when the two-day schedule allows it.
        if (isCmccWifi() && (!userSettings.cmccWifiAutoUpdate)) {
            return;
        }

        // isTimeForWifiUpdate also writes the next allowed time. Calling it only after the hotspot
        // check keeps a blocked attempt from moving the schedule.
        if (!isTimeForWifiUpdate()) {
            Logger.error(this, "wifi autoupdate in, but it's not time to, so return");
            return;
        }

        sendWifiOpenBroadcast(context);
    }

    /**
     * Pauses a metadata-state download after a link loss, but only when isConnected reports both
     * static flags false and no pause is active yet. The operator build always pauses and sets
     * pause owner 1. Other builds pause only when the launcher resolves to MainActivity, and then
     * update the download UI.
     */
    private void handleNotConnected() {

        final FumoSessionController controller = App.getInstance().getAppComponent().getController();
        final SessionPauseController sPauseManager = (SessionPauseController) controller.getState()
                .getMarker();

        final boolean isCMCCEdition = CustomConfig.isOperator("CMCC");

        if (controller.isInitialized() && controller.isDlMetaState() && (!isConnected())
                && (!sPauseManager.isPauseActive()) && isCMCCEdition) {
            Logger.info(this, "handleNotConnected pause session");

            controller.setPaused(true);
            sPauseManager.setPausedBy(1);
        }

        // For new downloading UI
        if (controller.isInitialized() && controller.isDlMetaState() && (!isConnected())
                && (!sPauseManager.isPauseActive()) && (!isCMCCEdition)) {
            Class<MainActivity> luyscla = MainActivity.class;
            Class<?> cls = LauncherActivityResolver.findLauncherActivity(App.getInstance()
                    .getApplicationContext());
            if (luyscla.equals(cls)) {
                Logger.info(this, "handleNotConnected pause session for new UI");
                DmPayload callback = controller.getUiCallback().getActivityCallback();
                controller.setPaused(true);
                sPauseManager.setPausedBy(1);
                Context tmpcontext = App.getInstance().getApplicationContext();
                // When the download screen is the current activity callback, it is brought forward
                // with downloadNetError set to "true". REORDER_TO_FRONT reuses an existing
                // instance instead of stacking a new one.
                if ((null != callback) && callback.getActivity() instanceof DownloadActivity) {
                    Intent downloadintent = new Intent(tmpcontext, DownloadActivity.class);
                    downloadintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    downloadintent.putExtra("downloadNetError", "true");
                    tmpcontext.startActivity(downloadintent);
                } else if ((null != callback) && (!controller.getSessionAdapter().isActive())
                        && controller.getSessionAdapter().isPending()) {

                } else {
                    // In the remaining case, the UI callback's onSizeChanged receives the retry
                    // count and progress values.
                    int phaseIndex = controller.getUiCallback().getRetryCount();
                    int phaseCount = controller.getUiCallback().getProgress();
                    controller.getUiCallback().getCallback().onSizeChanged(phaseIndex, phaseCount);
                }
            }
        }
    }

    /**
     * Sends an implicit broadcast with this action and no extras.
     */
    private void sendWifiOpenBroadcast(Context context) {
        Intent intent = new Intent("android.action.autoupdate.wifiopen");
        context.sendBroadcast(intent);
    }

    @SuppressWarnings("unused")
    private void pauseOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    /**
     * Starts FumoTrigger only while the engine is idle, so a running session is not re-triggered
     * from here.
     */
    private void handleDownloadState(Context context) {
        App tmpApp = App.getInstance();
        final FumoSessionController controller = tmpApp.getAppComponent().getController();

        if (controller.isEngineBusy()) {
            return;
        }
        FumoTrigger.startTrigger(context);
    }

    @SuppressWarnings("unused")
    private boolean tryAutoUpdateWhenWifiOpen() {
        App tmpApp = App.getInstance();
        ZdmConfiguration conf = ZdmConfiguration.getInstance(tmpApp
                .getApplicationContext());
        boolean flag = conf.getBoolean("auto_update_when_wifi_open", false);
        boolean isregionsupported = isRegionSupported();
        boolean iswifiupdatesupported = isWifiUpdateSupported();

        if (flag && isregionsupported && iswifiupdatesupported) {
            tmpApp.setAutoUpdate(true);

            Logger.info(this, "is cmcc wifi: " + isCmccWifi());
            if (!isCmccWifi()) {
                tmpApp.acceptUpdate();
            } else {
                if (autoUpdateEnabled) {
                    tmpApp.acceptUpdate();
                }
            }

            // clear state of not reported
            conf.setBoolean("report", false);

            return true;
        } else {
            return false;
        }

    }

    private boolean isRegionSupported() {
        return true;
    }

    /**
     * Matches the connected SSID exactly against three fixed names. Any other name, or a null
     * SSID, returns false.
     */
    private boolean isCmccWifi() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        String wifiName = wifiinfo.getSSID();

        Logger.debug(this, "The connected wifi name is: " + wifiName);
        if ((wifiName != null)
                && (wifiName.equals("CMCC") || wifiName.equals("CMCC-EDU") || wifiName
                        .equals("CMCC-AUTO"))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWifiUpdateSupported() {
        return true;
    }

    /**
     * use a rate limit for triggering the update in case there are too many network change intents. Rate is 5s.
     * 
     * @return true for pass the limit check
     */
    private boolean passRateLimit() {
        boolean flag = false;
        long cur = System.currentTimeMillis();
        // Strictly more than 5000 ms must have passed since the last pass, and rejected calls do
        // not move the window. Example: with the last pass at 10,000 ms, a call at 14,000 is
        // rejected and a call at 15,001 passes, setting the timestamp to 15,001.
        if (cur - lastTriggerTime > 5000) {
            flag = true;
            lastTriggerTime = System.currentTimeMillis();
        }
        Logger.debug(this, "flag = " + flag);
        return flag;
    }

    /**
     * Spaces wifi auto-updates about two days apart through the stored next_wifi_update_time.
     * Example: a stored 0 or any past time passes and stores now plus two days. A stored time one
     * day ahead fails. A stored time three days ahead passes after being rewritten.
     */
    private boolean isTimeForWifiUpdate() {
        App tmpApp = App.getInstance();
        ZdmConfiguration conf = ZdmConfiguration.getInstance(tmpApp
                .getApplicationContext());
        long cur = System.currentTimeMillis();
        long nextTime = conf.getLong("next_wifi_update_time", 0L);
        Logger.info(this, "wifi update: current =" + cur + "; nexttime = " + nextTime);
        if (cur < nextTime) {
            // a stored time more than two days ahead is pulled in to two days from now
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 2);
            if (cal.getTimeInMillis() < nextTime) {
                conf.setLong("next_wifi_update_time", cal.getTimeInMillis());
                return true;
            } else {
                return false;
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 2);
            conf.setLong("next_wifi_update_time", cal.getTimeInMillis());
            return true;
        }
    }

    /**
     * Called for every broadcast this receiver gets, whatever its action. The exit alarm is
     * started only while the engine is idle.
     */
    void triggerPendingCheck(Context context) {
        if (!App.getInstance().getAppComponent().getController().isEngineBusy()) {
            ExitAlarmManager.getInstance().startExitAlarm(context);

        }

    }

    /**
     * Sets whether auto update is enabled.
     * 
     * @param enabled
     */
    public void setAutoUpdateEnabled(boolean enabled) {
        autoUpdateEnabled = enabled;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isGprsConnected() {
        return gprsConnected;
    }

    /**
     * Reads the static flags, so it reflects the last connectivity broadcast handled by any
     * instance, not the live network.
     */
    public boolean isConnected() {
        return isWifiConnected() || isGprsConnected();
    }

}
