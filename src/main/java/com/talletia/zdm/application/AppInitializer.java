/*
 * Builds and holds the update client's main parts (preference store, session controller and
 * service caller) and runs the startup side work. init runs fixed steps in order: attach the log
 * listener, load the custom config, read the preference store, build the controller that needs
 * that store, get the service caller, set notification defaults and the auto-update alarm, and
 * resume work when no service instance exists. It then starts statistics, records the update time
 * and restores cached SD-card data. The accept, reject, delay and auto-update methods forward to
 * the service caller, so init must have run first. The many controller getters all return the same
 * field.
 */
package com.talletia.zdm.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.statistics.sdk.ZTEStatistics;
import com.talletia.zdm.application.account.ModuleFactory;
import com.talletia.zdm.application.actions.AndroidMmiDialogFactory;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.LauncherController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.PowerOnResumeController;
import com.talletia.zdm.application.actions.UpdateSessionController;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.logging.ZdmLogger;
import com.talletia.zdm.application.dd.LauncherActivityResolver;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.application.services.ZdmServiceCaller;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.task.TaskFactory;
import com.talletia.zdm.log.LogLevel;
import com.talletia.zdm.log.Logger;

public class AppInitializer {
    private FumoSessionController controller;
    private ZdmServiceCaller serviceHandler;
    /**
     * Created in initController2 and handed to FumoSessionController.init together with
     * updateListener.
     */
    private ModuleFactory progressListener;
    private TaskFactory updateListener;
    private PreferenceStore connectionConfig;

    /**
     * Application context
     */
    private Context context;

    /**
     * Keeps the application context rather than the Application, for package lookups and the
     * config and service singletons.
     */
    public AppInitializer(Application app) {
        this.context = app.getApplicationContext();
    }

    /**
     * Get FumoController
     */
    public FumoSessionController getController() {
        return controller;
    }

    /**
     * The names other parts of the app give the controller.
     */
    public FumoSessionController getSessionManager() {
        return controller;
    }

    public FumoSessionController getSession() {
        return controller;
    }

    public FumoSessionController getEngine() {
        return controller;
    }

    public FumoSessionController resetState() {
        return controller;
    }

    public FumoSessionController createOperations() {
        return controller;
    }

    public void rejectInstall() {
        controller.rejectInstall();
    }

    public void setController(FumoSessionController controller) {
        this.controller = controller;
    }

    /**
     * Set whether automatic updates
     */
    public void setAutoUpdate(boolean flag) {
        // Forwards to the service caller, which stays null until initServiceHandler2 has run
        // inside init.
        this.serviceHandler.startRestartSession(flag);
    }

    /**
     * Restarts the download session; byUser as setAutoUpdate takes it.
     */
    public void restartSession(boolean byUser) {
        setAutoUpdate(byUser);
    }

    /**
     * Get ZdmServiceCaller.
     */
    public ZdmServiceCaller getServiceHandler() {
        return serviceHandler;
    }

    public ZdmServiceCaller getSessionLauncher() {
        return serviceHandler;
    }

    /**
     * get the connection config
     */
    public PreferenceStore getConnectionConfig() {
        return connectionConfig;
    }

    /**
     * Builds "versionCode.versionName", so code 12 with name 2.1 gives "12.2.1". If the package
     * lookup fails, the error is logged and "0.0.0" is returned.
     */
    public String getVersion() {
        String ver = "0.0.0";
        PackageManager pck = context.getPackageManager();
        try {
            PackageInfo info = pck.getPackageInfo(context.getPackageName(), 0);
            ver = info.versionCode + "." + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(this, "getVersion:NameNotFoundException", e);
        }
        return ver;
    }

    /**
     * init application
     */
    public synchronized void init() {

        // The log listener is attached first so the log lines of every later step reach it.
        initCrashReporting();
        Logger.info(this, "ZDMAPP init started");
        Logger.info(this, "ZDMAPP Version is " + getVersion());
        // CustomConfig's static preferences stay unset until this call.
        CustomConfig.loadCustomConfig(this.context);
        initConfig2();
        // The controller is created after the preference store because it receives
        // connectionConfig at creation.
        initController2();
        initServiceHandler2();
        initNotifications();
        restartServiceIfNeeded();
        ZTEStatistics.init(context);
        FeedbackManager2.getInstance(context).recordFotaUpdateTime(context);
        cleanupDeviceState(context);
        Logger.info(this, "ZDMAPP init completed");
    }

    private void initCrashReporting() {
        Logger.attachListener(new ZdmLogger(), LogLevel.DEBUG);
    }

    /**
     * initialize PreferenceStore engine
     */
    private void initConfig2() {
        Logger.info(this, "initConfig() context = " + this.context.toString());
        this.connectionConfig = ZdmConfiguration.getInstance2(this.context);
    }

    /**
     * initialize FumoController
     */
    private void initController2() {
        // Only the first call builds the controller, so a repeated init keeps the existing one.
        boolean empty = this.controller == null;
        Logger.info(this, "initController()" + empty);
        if (empty) {
            this.progressListener = new ModuleFactory();
            this.updateListener = new AndroidMmiDialogFactory();
            // The controller gets the application, the preference store and both factories. It is
            // then given a session adapter from LauncherController as its state, and an
            // UpdateSessionController built on that same adapter as its callback.
            this.controller = FumoSessionController.init(
                    App.getInstance(), this.connectionConfig, this.progressListener,
                    this.updateListener);
            DmSessionAdapter session = LauncherController.getInstance().createMainController(context, this.controller, null);
            this.controller.setState(session);
            // The local named controller shadows the field; this.controller is still the object
            // that receives the callback.
            UpdateSessionController controller = new UpdateSessionController(context, session);
            this.controller.setCallback(controller);
        }
    }

    private void initServiceHandler2() {
        boolean empty = this.serviceHandler == null;
        Logger.info(this, "initServiceHandler()" + empty);
        if (empty) {
            this.serviceHandler = ZdmServiceCaller.getInstance(this.context);
        }
    }

    private void startAutoUpdate() {
        new AutoUpdateAlarm().init(this.context);
    }

    private void initNotifications() {
        UserSettings.getInstance(this.context).ensureDefaults();
        startAutoUpdate();
    }

    /**
     * Runs only when no ZdmService instance exists. It resumes power-on work and re-arms the
     * delay-install timer; any exception is printed and init carries on.
     */
    private void restartServiceIfNeeded() {
        if (ZdmService.getInstance() == null) {
            Logger.info(this, "ZdmService is null,initServiceAfterForceClose");
            try {
                Context applicationContext = App.getInstance().getApplicationContext();
                PowerOnResumeController rest = new PowerOnResumeController(applicationContext);
                rest.onPowerOnResume();
                applyDelayInstall(applicationContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cleanupDeviceState(Context context) {
        // Restores data only when the SD-card store reports a cache directory.
        if (SdcardUpdateStore.getInstance().hasCacheDir(context)) {
            SdcardUpdateStore.getInstance().restoreDataFromCache(context);
        }
    }

    /**
     * Re-arms the install reminder only when the update is mandatory, delay_install is stored as
     * true and Delay_update_time is non-zero. For example, mandatory, true and 30 cancel the old
     * reminder and start a timer with 30.
     */
    private void applyDelayInstall(Context context) {
        boolean delayInstall = ZdmConfiguration.getInstance2(context).loadBooleanKey(
                "delay_install", false);
        if (MandatoryUpdateHelper.isMandatoryUpdate(context)
                && delayInstall) {
            int delay_interval = MandatoryUpdateHelper.getStoredInt(context,
                    "Delay_update_time", 0);
            if (delay_interval != 0) {

                // the reminder action depends on which activity is the launcher entry
                if (LauncherActivityResolver.findLauncherActivity(context).equals(MainActivity.class)) {
                    // The cancel comes before the start, so the earlier reminder for this action
                    // string is cleared before the new timer is set.
                    MandatoryUpdateHelper.cancelAlarm(context,
                            "android.action.reminder.me.later.newapp");
                    MandatoryUpdateHelper.startDelayTimer(context,
                            delay_interval, "android.action.reminder.me.later.newapp");
                } else {
                    MandatoryUpdateHelper.cancelAlarm(context,
                            "android.action.reminder.me.later");
                    MandatoryUpdateHelper.startDelayTimer(context,
                            delay_interval, "android.action.reminder.me.later");
                }
            }
        }
    }

    /**
     * Callbacks
     */
    public void acceptUpdate() {
        // Accept starts the UI update session, reject starts one without the dialog, and delay
        // starts a report session.
        serviceHandler.startUiFumoSession();
    }

    public void rejectUpdate() {
        serviceHandler.startFumoSessionWithoutDialog();
    }

    public void delayUpdate() {
        serviceHandler.startFumoReportSession();
    }
}
