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
import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.autoupdate.UpdateCheckHelper;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.DownloadStarter;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.dd.report.ReportStatus;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.session.AndroidController;
import com.talletia.zdm.application.session.ExitAlarmManager;
import com.talletia.zdm.application.session.NetworkSettings;
import com.talletia.zdm.application.session.SessionChecker;
import com.talletia.zdm.application.session.StatusBarPauseManager;
import com.talletia.zdm.application.ui.AutoUpdateSettings;
import com.talletia.zdm.application.ui.AutoUpdateSettingsProvider;
import com.talletia.zdm.core.ActivityCallback;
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
    private static boolean wifiConnected = false;
    private static boolean gprsConnected = false;

    private static long lastTriggerTime = 0;

    private boolean autoUpdateEnabled = false;

    private boolean reportPending = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            handleNullNetworkInfo(context, netInfo);
            if (netInfo != null) {
                handleConnectivityChange(context, connMgr, netInfo);
            }

            Logger.debug(this, "isWifiConnected = " + wifiConnected + ",isGPRSConnected = "
                    + gprsConnected);
            handleDownloadState(context);
        }
        triggerPendingCheck(context);
    }

    private void handleConnectivityChange(Context context, ConnectivityManager connMgr,
            NetworkInfo netInfo) {
        switch (netInfo.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
            if (NetworkSettings.isWifiConnected(context)) {
                Logger.info(this, "gprs state changed, but wifi is connected");
                wifiConnected = true;
                break;
            }

            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    .compareTo(NetworkInfo.State.CONNECTED) == 0) {
                Logger.debug("The current active link is gprs");
                gprsConnected = true;
                wifiConnected = false;
                if (passRateLimit()) {
                    handleMobileConnected(context);
                    UpdateCheckHelper.triggerCheckUpdate(context);
                }
            } else {
                Logger.debug("gprs is closed");
                gprsConnected = false;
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

        default:
            Logger.debug("there is no connectivity");
            handleNotConnected();
            break;
        }
    }

    private void handleNullNetworkInfo(Context context, NetworkInfo netInfo) {
        if (netInfo == null) {
            handleNotConnected();
            Toast.makeText(context, "netinfo empty, no connect", Toast.LENGTH_SHORT).show();
            Logger.debug("netinfo empty, no connect");
        }
    }

    private void handleMobileConnected(Context context) {

        App tmpApp = App.getInstance();
        ZdmConfiguration conf = ZdmConfiguration.getInstance(tmpApp
                .getApplicationContext());
        final AndroidController controller = tmpApp.getAppComponent().getController();
        final StatusBarPauseManager sPauseManager = (StatusBarPauseManager) controller.getSessionState()
                .getStatusBarPauseManager();

        String chooseConnStr = conf.getString("useChooseConnectionType", "wifi");
        boolean isWifiOnly = AutoUpdateSettingsProvider.getInstance(context).getSettings().wifiOnly;
        int pauseby = sPauseManager.getPauseByWho(-1);
        ReportStatus reportOb = controller.getDownloadStore();
        boolean ndReport = reportOb.needsReport();
        Logger.info(this, "useChooseConnectionType = " + chooseConnStr + ",isWifiOnly=" + isWifiOnly
                + ",pausedByWho = " + pauseby + ",needToReport = " + ndReport);

        if (controller.isInitialized() && controller.isDlMetaState() && RegionUtil.isOperator("CMCC")
                && (!sPauseManager.isSessionPausedByUser())) {
            controller.setMetaPending(false);
            sPauseManager.setPauseByWho(1);
        }

        if (controller.isInitialized() && controller.isDlMetaState()
                && sPauseManager.isSessionPausedByUser()
                && !controller.getSessionState().isSessionBlocked()) {
            if (isWifiOnly || DdDescriptionParser.isWifiOnly()) {
                Logger.debug(this, "is wifi only, not to restart dl session");
                return;
            }

            // Mobile connection is not allowed
            if ((!"mobile".equalsIgnoreCase(chooseConnStr)) && pauseby != 0) {
                Logger.debug(this, "notify user mobile connect");
                if (!sPauseManager.isUserSessionPaused()) {
                    Intent intent = new Intent(context,
                            LauncherActivityResolver.findLauncherActivity(context));
                    intent.putExtra(EXTRA_CONNECTION_TYPE, TYPE_MOBILE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    sPauseManager.setUserSessionPaused(true);
                }
                return;
            }

            if (0 != pauseby) {
                Logger.info(this, "mobile Connection Is allowed");
                sPauseManager.setUserSessionPaused(false);
                controller.resetSessionState();
                SessionChecker.getInstance().resumeSessionIfPossible();
            }
        } else if (!controller.isInitialized()) {

            if (isWifiOnly) {
                Logger.debug(this, "is wifi only, not to restart dl session");
            } else {
                if (controller.isDlSession() && 0 != pauseby
                        && "mobile".equalsIgnoreCase(chooseConnStr)) {
                    App.getInstance().getAppComponent().restartSession(false);
                } else if (ndReport) {
                    reportOb.clearReport();
                }
            }
        }
    }

    private void handleWifiConnected(Context context) {
        App tmpApp = App.getInstance();
        final AndroidController controller = tmpApp.getAppComponent().getController();
        final StatusBarPauseManager sPauseManager = (StatusBarPauseManager) controller.getSessionState()
                .getStatusBarPauseManager();
        int pauseby = sPauseManager.getPauseByWho(-1);

        ReportStatus reportOb = controller.getDownloadStore();
        boolean ndReport = reportOb.needsReport();

        AutoUpdateSettings userSettings = AutoUpdateSettingsProvider.getInstance(context)
                .getSettings();

        Logger.info(this, "pausedByWho = " + pauseby + ",needToReport = " + ndReport + ",autoupdate = "
                + userSettings.autoUpdateEnabled);
        sPauseManager.setUserSessionPaused(false);
        if (controller.isInitialized() // session in initialized
                && controller.isDlMetaState()
                && sPauseManager.isSessionPausedByUser()
                && !controller.getSessionState().isSessionBlocked()) {
            if (pauseby != 0) {
                if (isCmccWifi() && (!userSettings.cmccDownloadAllowed)) {
                    Logger.error(this, "handleWifiConnected isCmcc wifi and user not allowed to download");
                } else {
                    Logger.info(this, "handleWifiConnected resume session");
                    controller.resetSessionState();
                    SessionChecker.getInstance().resumeSessionIfPossible();
                }
            }
        } else if (!controller.isInitialized())// no session now
        {
            if (controller.isDlSession() && pauseby != 0) {
                App.getInstance().getAppComponent().restartSession(false);
            } else if (ndReport) {
                reportOb.clearReport();
            } else if (userSettings.autoUpdateEnabled && !sPauseManager.isSessionPausedByUser()
                    && !controller.checkFumoPhaseTimeout()) {
                handleWifiAutoUpdate(context);
            } else if (userSettings.regionalAutoUpdate && !sPauseManager.isSessionPausedByUser()
                    && !controller.checkFumoPhaseTimeout() && !RegionUtil.isRegion("Australia")) {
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
        AutoUpdateSettings userSettings = AutoUpdateSettingsProvider.getInstance(context)
                .getSettings();

        if (isCmccWifi() && (!userSettings.cmccDownloadAllowed)) {
            return;
        }

        if (!isTimeForWifiUpdate()) {
            Logger.error(this, "wifi autoupdate in, but it's not time to, so return");
            return;
        }

        sendWifiOpenBroadcast(context);
    }

    private void handleNotConnected() {

        final AndroidController controller = App.getInstance().getAppComponent().getController();
        final StatusBarPauseManager sPauseManager = (StatusBarPauseManager) controller.getSessionState()
                .getStatusBarPauseManager();

        final boolean isCMCCEdition = RegionUtil.isOperator("CMCC");

        if (controller.isInitialized() && controller.isDlMetaState() && (!isConnected())
                && (!sPauseManager.isSessionPausedByUser()) && isCMCCEdition) {
            Logger.info(this, "handleNotConnected pause session");

            controller.setMetaPending(false);
            sPauseManager.setPauseByWho(1);
        }

        // For new downloading UI
        if (controller.isInitialized() && controller.isDlMetaState() && (!isConnected())
                && (!sPauseManager.isSessionPausedByUser()) && (!isCMCCEdition)) {
            Class<MainActivity> luyscla = MainActivity.class;
            Class<?> cls = LauncherActivityResolver.findLauncherActivity(App.getInstance()
                    .getApplicationContext());
            if (luyscla.equals(cls)) {
                Logger.info(this, "handleNotConnected pause session for new UI");
                ActivityCallback callback = controller.getSessionState().getActivityCallback();
                controller.setMetaPending(false);
                sPauseManager.setPauseByWho(1);
                Context tmpcontext = App.getInstance().getApplicationContext();
                if ((null != callback) && callback.getScreen() instanceof DownloadActivity) {
                    Intent downloadintent = new Intent(tmpcontext, DownloadActivity.class);
                    downloadintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    downloadintent.putExtra("downloadNetError", "true");
                    tmpcontext.startActivity(downloadintent);
                } else if ((null != callback) && (!controller.getSessionState().hasActiveDialog())
                        && controller.getSessionState().isUiVisible()) {

                } else {
                    int phaseIndex = controller.getSessionState().getPhaseIndex();
                    int phaseCount = controller.getSessionState().getPhaseCount();
                    controller.getSessionState().getProgressReporter()
                            .showProgress(phaseIndex, phaseCount);
                }
            }
        }
    }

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

    private void handleDownloadState(Context context) {
        App tmpApp = App.getInstance();
        final AndroidController controller = tmpApp.getAppComponent().getController();

        if (controller.isInitialized()) {
            return;
        }
        DownloadStarter.startDownload(context);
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
            tmpApp.setWifiOpenUpdate(true);

            Logger.info(this, "is cmcc wifi: " + isCmccWifi());
            if (!isCmccWifi()) {
                tmpApp.startNonCmccUpdate();
            } else {
                if (autoUpdateEnabled) {
                    tmpApp.startCmccUpdate();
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
        if (cur - lastTriggerTime > 5000) {
            flag = true;
            lastTriggerTime = System.currentTimeMillis();
        }
        Logger.debug(this, "flag = " + flag);
        return flag;
    }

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

    void triggerPendingCheck(Context context) {
        if (!App.getInstance().getAppComponent().getController().isInitialized()) {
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

    public boolean isConnected() {
        return isWifiConnected() || isGprsConnected();
    }

}
