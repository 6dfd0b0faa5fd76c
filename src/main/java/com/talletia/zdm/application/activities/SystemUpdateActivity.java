/*
 * Presents the system update screen as a preference list and serves as the payload on which the
 * shared controller's MMI draws its dialogs. onCreate takes over the controller's screen slot,
 * finishing any earlier screen, and wires the three preference entries; onResume reads the
 * nextlaunch intent extra and runs the dialog or action it selects, while onPause swaps in a bare
 * intent so that choice fires once. onStop and onDestroy hand state back through background flags,
 * a download progress notification and clearing the screen slot. Messages given to setData go to a
 * handler bound to this activity.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.display.NotificationController;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppComponent;
import com.talletia.zdm.application.R;
import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.dd.HomeScreenChecker;
import com.talletia.zdm.application.dd.crash.ActivityHolder;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.session.AndroidController;
import com.talletia.zdm.application.session.AndroidMmiController2;
import com.talletia.zdm.application.session.AndroidNotificationController;
import com.talletia.zdm.application.session.ExitAlarmManager;
import com.talletia.zdm.application.session.FotaUpdateController;
import com.talletia.zdm.application.session.MandatoryUpdateHelper;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.ui.AutoUpdateSettings;
import com.talletia.zdm.application.ui.AutoUpdateSettingsProvider;
import com.talletia.zdm.application.ui.UpdateInfo;
import com.talletia.zdm.application.ui.UpdateSetting;
import com.talletia.zdm.application.mmi.UpdateStarter;
import com.talletia.zdm.base.config.BaseConfiguration;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.heartyservice.core.HeartyCore;

/**
 * getData returns the activity itself, so the controller holds this screen as its DmPayload.
 */
public class SystemUpdateActivity extends PreferenceActivity  implements Preference.OnPreferenceClickListener, DmPayload
{
    /**
     * Configuration store set in onCreate; the delay_install flag is read from it on create,
     * resume, stop and preference clicks.
     */
    AndroidConfiguration preferenceStore;

    /**
     * Static, so one value is shared by every instance; showProgressBarDialog sets it true and
     * isToSetting reads it.
     */
    private static boolean toSetting = false;

    private Preference statusPreference;

    private Preference updatePreference;

    private Preference settingsPreference;

    /**
     * Intent extra whose integer value selects what showNextLaunch2 does on resume.
     */
    private static final String NEXT_LAUNCH_KEY = "nextlaunch";

    private static final String STATUS_KEY = "status";

    private static final String UPDATE_KEY = "update";

    private static final String SETTINGS_KEY = "settings";

    private NotificationController notificationController;


    /**
     * Display manager taken from the controller in onCreate; onCreateDialog asks it first for each
     * dialog id.
     */
    private AndroidDisplayManager dialogController;

    TextView title;
    
    TextView summary;

    CheckBox checkBox;
    
    LinearLayout llt;
    
    LayoutInflater inflater;

    private AppComponent appComponent;

    AndroidController mmiController;

    /**
     * Starts true and is false only between onResume and onStop.
     */
    private boolean stopped = true;

    public String status = "ORIGINAL";

    public static final String STATUS_ORIGINAL = "ORIGINAL";

    public static final String STATUS_NO_UPDATE = "NO_UPDATE";

    public static final String STATUS_UPDATE_FAILED = "UPDATE_FAILED";

    public static final String STATUS_UPDATE_SUCCESSFULLY = "UPDATE_SUCESSFULLY";

    public static final String ACTION_UNCHECKED = "android.action.unchecked";

    public static final String ACTION_CHECKED = "android.action.checked";

    /**
     * Value of the nextlaunch extra that makes showNextLaunch2 show the notice dialog.
     */
    public static final int SHOW_NOTICE_DIALOG = 20;

    /**
     * Cached delay-install setting, re-read from preferenceStore before each use.
     */
    private boolean delayInstall = false;
    
    /**
     * Built with this activity so messages forwarded by setData reach a SystemUpdateHandler bound
     * to it.
     */
    private Handler handler = new SystemUpdateHandler(this);

    /**
     * Reads current_connection_type from an intent given to onNewIntent; only 0 acts, telling the
     * MMI that mobile data is connected, while 1 and 2 are just logged and a missing extra reads
     * as -1 and hits the default branch.
     */
    private void handleConnectionType(Intent intent)
    {
        int connectionType = intent.getIntExtra("current_connection_type", -1);
        switch (connectionType)
        {
            case 0:
                // gprs
                Logger.info(this, "DataConnectivityReceiver.StateGPRSConnected");
                mmiController.getMmi().onMobileConnected();
                break;
            case 1:
                // wifi
                Logger.info(this, "DataConnectivityReceiver.StateWifiConnected");
                break;
            case 2:
                Logger.info(this, "DataConnectivityReceiver.StateNoneConnected");
                // none
                break;
            default:
                Logger.info(this, "not to deal");
                break;
        }
    }
    
    public static void setToSetting(boolean toSetting)
    {
        SystemUpdateActivity.toSetting = toSetting;
    }
    
    public static boolean isToSetting()
    {
        return toSetting;
    }

    /**
     * Acts on the nextlaunch extra once per resume; because onPause replaces the intent with one
     * that has no extras, each delivered value is acted on only in the resume that follows it.
     */
    private void showNextLaunch2()
    {
        // An absent extra reads as 0, which joins 6 and every other unlisted value in the default
        // branch.
        int type = getIntent().getIntExtra(NEXT_LAUNCH_KEY, 0);
        switch (type)
        {
            case 1:
                Logger.debug(this,
                        "showNextLaunch() type = SHOW_DOWNLOAD_DESCRITION_DIALOG");
                mmiController.getMmi().setDialogShowing(true);
                mmiController
                        .getMmi()
                        .showDownloadDescription(getResources().getString(R.string.new_det_version),
                                getResources().getString(R.string.dialog_new_version_info));
                // Clearing the notify flag keeps the default branch from showing the description
                // again on a later resume.
                AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
                break;
            case 2:
                Logger.debug(this, "showNextLaunch() type = SHOW_PROGRESS_BAR_DIALOG");
                showProgressBarDialog();
                break;
            case 3:
                Logger.debug(this, "showNextLaunch() type = SHOW_INSTALL_ALERT_DIALOG");
                // The install alert appears only when the controller reports an update.
                if (mmiController.hasUpdate())
                {
                    mmiController.getMmi().setDialogShowing(true);
                    mmiController.getMmi().setDelayReminder(false);
                    showDelayReminder();
                }
                break;
            case 4:
                Logger.debug(this, "showNextLaunch() type = SHOW_CHECKNEW_NOW");
                connectAndTriggerFumoSession();
                break;
            case 5:
                Logger.debug(this, "showNextLaunch() type = SHOW_DELAY_REMINDER");
                mmiController.getMmi().setDialogShowing(true);
                mmiController.getMmi().setDelayReminder(true);
                showDelayReminder();
                break;
            case 7:
                // Shown only while forceUpdate is set; the flag is cleared afterwards, so the
                // forced reminder appears once each time it is set.
                if (true == MandatoryUpdateHelper.forceUpdate)
                {
                    mmiController.getMmi().setDialogShowing(true);
                    mmiController.showForcedUpdateReminder();
                    MandatoryUpdateHelper.forceUpdate = false;
                    Logger.debug(this, "showNextLaunch() type  = SHOW_DD_DELAY_REMINDER");
                }
                break;
            case 8:
                Logger.debug(this, "showNextLaunch() type = SHOW_WIFI_IS_CMCC_DIALOG");
                mmiController.getMmi().showWifiWarning(getResources().getString(R.string.dialog_title),
                        getResources().getString(R.string.dialog_info));
                break;
            case SHOW_NOTICE_DIALOG:
                showNoticeDialog();
                break;
            default:
                // With the notify flag set, an update plus a FotaUpdateController instance gives
                // the description dialog, no update starts a check, and an update without that
                // instance does nothing.
                if (AutoUpdateServiceReceiver.isAutoUpdateNotify())
                {
                    Logger.info(this,
                            "Main Activity onResume showNextLaunch AutoUpdateServiceReceiver.autoUpdate is true!");
                    if (FotaUpdateController.getInstance() != null && mmiController.hasUpdate())
                    {
                        showDownloadDescriptionDialog();
                    }
                    else if (!mmiController.hasUpdate())
                    {
                        startUpdateCheck();
                    }
                }
                else
                {
                    // Without the notify flag, a pending Wi-Fi warning is shown again after the
                    // dialog-showing flag is cleared.
                    if (mmiController.getMmi().isWifiWarningPending())
                    {
                        Logger.debug(this, "showNextLaunch() wifi gallery warning dialog");
                        mmiController.getMmi().setDialogShowing(false);
                        mmiController.getMmi().showWifiWarning(getResources().getString(R.string.dialog_title),
                                getResources().getString(R.string.dialog_info));
                    }
                    else
                    {
                        Logger.debug(this, "showNextLaunch() type = UNKONWN");
                    }
                }
                break;
        }
    }

    private void showNoticeDialog()
    {
        String title = getString(R.string.notice);
        String message = getString(R.string.dialog_only_recover);
        mmiController.getMmi().showNotice(title, message);
    }

    /**
     * The notify flag is cleared first so the default branch of showNextLaunch2 does not reopen
     * this dialog on the next resume.
     */
    private void showDownloadDescriptionDialog()
    {
        mmiController.getMmi().setDialogShowing(true);
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
        String title = getResources().getString(R.string.new_det_version);
        String message = getResources().getString(R.string.dialog_new_version_summary);
        mmiController.getMmi().showDownloadDescription(title, message);
        Logger.info(this, "Main Activity onResume showNextLaunch showDownloadDiscriptionDialog");
    }

    private void showDelayReminder()
    {
        mmiController
                .getMmi()
                .showDelayReminder(getResources().getString(R.string.delay_reminder_title),
                        getResources().getString(R.string.delay_msg));
    }

    /**
     * Shows live progress when Wi-Fi is connected or the operator is not CMCC, so only a CMCC
     * device off Wi-Fi gets the mobile data warning; CMCC on mobile data gives false || false and
     * takes the warning branch. The MMI must be an AndroidMmiController2, as it is cast before
     * either branch.
     */
    private void showProgressBarDialog()
    {
        AndroidMmiController2 screen = (AndroidMmiController2) mmiController.getMmi();
        boolean isCmcc = RegionUtil.isOperator("CMCC");
        if(isWifiEnabled() || !isCmcc)
        {
            setToSetting(true);
            mmiController.getMmi().showProgress(mmiController.getMmi().getProgressCurrent(),
                    mmiController.getMmi().getProgressMax());
        }
        else
        {
            screen.showMobileDataWarning();
        }
    }

    final void connectAndTriggerFumoSession()
    {
        Logger.debug(this, "connectAndTriggerFumoSession");
        triggerFumoSession();
    }

    /**
     * Resets the download store and clears both auto-update flags before triggering the session,
     * so a resume during the check does not take the auto-update path in showNextLaunch2.
     */
    private final void triggerFumoSession()
    {
        mmiController.getDownloadStore().reset();
        AutoUpdateServiceReceiver.setAutoUpdate(false);
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
        AppComponent component = appComponent;
        component.getSessionTrigger().trigger();
    }

    /**
     * Offers two choices while the network is roaming: download over the roaming connection,
     * or cancel the download.
     */
    private void showUpdateChoiceDialog()
    {
        // Labels and runnables share index order: 0 pairs the roaming download label with
        // RoamingStartRunnable, 1 the cancel label with RoamingCancelRunnable.
        String[] newResources = { getResources().getString(
                R.string.preferences_roaming_download_choice), getResources().getString(
                com.talletia.zdm.application.R.string.preferences_cancel) };
        Runnable[] runnables =
                new Runnable[] { new RoamingStartRunnable(this), new RoamingCancelRunnable(this) };

        String title = getResources().getString(R.string.roaming_title);
        String message = getResources().getString(R.string.roaming_alert);

        mmiController.getMmi().showChoiceDialog(title, message, newResources, runnables);
    }

    private boolean isAirplaneModeOn()
    {
        // An absent setting is read as 0, so the result is true only when the stored value is 1.
        boolean isAirPlane = (android.provider.Settings.System.getInt(
                this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1);
        if (isAirPlane)
        {
            Logger.debug(this, "getAirPlaneMode AirPlane");
        }
        else
        {
            Logger.debug(this, "getAirPlaneMode none AirPlane");
        }
        return isAirPlane;
    }

    private boolean isWifiOnly()
    {
        // Reads the wifiOnly flag from the settings the AutoUpdateSettingsProvider holds for this
        // context.
        AutoUpdateSettings setting = AutoUpdateSettingsProvider.getInstance(this).getSettings();
        Logger.info(this, "is wifi only = " + setting.wifiOnly);
        return setting.wifiOnly;
    }

    /**
     * Posts the install notification only after the MMI reports the download finished; otherwise
     * nothing happens.
     */
    public void showInstallNotification()
    {
        boolean isFinish = mmiController.getMmi().isDownloadFinished();
        if (isFinish)
        {
            Logger.info(this, "showNotificationforInstall when download complete!");
            notificationController.showInstallNotification();
        }
    }

    public void startUpdateCheck()
    {
    	UpdateStarter.getInstance().startUpdate3(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Logger.debug(this, "onCreateDialog  dialog id=" + id);

        Dialog ret = null;
        // The display manager gets the first chance at each id; a null manager or a null dialog
        // falls back to the framework's default.
        if (dialogController != null)
        {
            ret = dialogController.createDialog(id);
        }

        return ret == null ? super.onCreateDialog(id) : ret;
    }

    @Override
    public void setData(Object message)
    {
        // Only android.os.Message objects reach the handler; any other payload is ignored.
        if (message instanceof Message)
        {
        	handler.obtainMessage();
            Message m = (Message)message;
            handler.sendMessage(m);
        }
    }

    /**
     * Called from onStop when the user has gone home mid-download. It acts only while downloading
     * and not yet in background, then marks the MMI as in background, so a second call posts
     * nothing; the notification carries current and max progress, and any exception is logged
     * rather than thrown.
     */
    public void notifyDownloadProgress()
    {
        Logger.info(this, "SystemUpdateActivity onPause: Maybe click home button or back button");
        Logger.info(this, "The DlSession state is: " + preferenceStore.getInt("dl_session_state", 0)
                + ", and 2 is metaState");
        if (mmiController.isDownloading() && !mmiController.getMmi().isInBackground())
        {
            try
            {
                Logger.info(this, "changeBackgroundFlag when click home!");
                Logger.debug(this, "onPause: dismissWaitingDialog!");
                mmiController.getMmi().dismissWaitingDialog();
                mmiController.getMmi().setInBackground(true);
                int progressCurrent = mmiController.getMmi().getProgressCurrent();
                int progressMax = mmiController.getMmi().getProgressMax();
                Logger.info(this, "get current size and total size, current size is: "
                        + progressCurrent + ", total size is: " + progressMax);
                notificationController.showDownloadNotification(progressCurrent, progressMax);
            }
            catch (Exception e)
            {
                Logger.exception(this, "when showNotificationforDownload error occur! Error information is:",
                        e);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        Logger.debug(this, "onDestroy()");
        super.onDestroy();

        Logger.error(this, "this.screen = " + this.hashCode() + "; and mmicontroller.screen = " + (mmiController.getMmi().getScreen() == null ? "null" : mmiController.getMmi().getScreen().hashCode()) );
        // Clears the controller's screen slot only while it still refers to this activity, so a
        // newer instance that took the slot in its own onCreate keeps its registration.
        if(mmiController.getMmi().getScreen() != null && mmiController.getMmi().getScreen().hashCode() == this.hashCode())
        {
            mmiController.getMmi().setScreen((DmPayload) null);
        }
       
        // With no update pending, an exit alarm is started on the application context, which
        // outlives this activity.
        if (!mmiController.hasUpdate())
        {
            ExitAlarmManager.getInstance().startExitAlarm(getApplicationContext());
        }

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger.info(this, "AndroidDisplayManagerImpl.onNewIntent" + intent);
        // Setting the intent before onResume lets showNextLaunch2 read this intent's extras
        // instead of the old ones.
        setIntent(intent);
        super.onNewIntent(intent);
        handleConnectionType(intent);
    }

    @Override
    protected void onPause()
    {
        // An intent with no extras makes the next resume read nextlaunch as 0, so the last action
        // is not repeated unless a new intent arrives.
        setIntent(new Intent(this, SystemUpdateActivity.class));
        super.onPause();
        if (resumed)
        {
        }
    }

    @Override
    public boolean onPreferenceClick(final Preference preference)
    {
        String key = preference.getKey();
        Logger.debug(this, "key = " + key);
        if (STATUS_KEY.equals(key))
        {
            Logger.debug(this, "preference is status");
            Intent intent = new Intent(this, UpdateInfo.class);
            this.startActivity(intent);
        }
        else if (UPDATE_KEY.equals(key))
        {
            Logger.debug(this, "preference is update");
            delayInstall = preferenceStore.getBoolean("delay_install", false);
            Logger.debug(this, "if delayed:" + delayInstall);

            // With delay_install set, the pending delay notification is cancelled and the delay
            // reminder shown instead of starting a new check.
            if (delayInstall)
            {
                notificationController.cancelDelayNotification();
                String title = getResources().getString(R.string.delay_reminder_title);
                String info = getResources().getString(R.string.delay_only);
                mmiController.getMmi().showDelayReminder(title, info);
            }
            else
            {
                startUpdateCheck();
            }

        }
        else if (SETTINGS_KEY.equals(key))
        {
            Logger.debug(this, "preference is settings");
            Intent intent1 = new Intent(this, UpdateSetting.class);
            this.startActivity(intent1);
        }

        // True is returned for every key, so the click counts as handled even when it matches none
        // of the three.
        return true;
    }


    private boolean resumed = true;
    @Override
    protected void onResume()
    {
        stopped = false;
        NotificationManager notificationManager = 
                (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        delayInstall = preferenceStore.getBoolean("delay_install", false);
        // Notifications are cleared on resume unless a download is running or install is delayed,
        // so progress and delay notifications stay.
        if(!mmiController.isDownloading() && !delayInstall)
        {
            notificationManager.cancelAll();
        }
        Logger.info(this, "Main Activity onResume!");

        Logger.info(this, "AndroidDisplayManagerImpl.isToSetting" + AndroidDisplayManager.toSetting);
        // Pending dialogs are resumed on the current screen only when
        // AndroidDisplayManager.toSetting is set, and the flag is reset so this happens once.
        if (mmiController.getMmi().hasPendingDialog()
                && AndroidDisplayManager.toSetting)
        {
            DmPayload port = mmiController.getMmi().getScreen();
            mmiController.getMmi().resumeDialogs(port);
            AndroidDisplayManager.toSetting = false;
        }
        Logger.info(this, "AndroidDisplayManagerImpl.isToSetting" + AndroidDisplayManager.toSetting);
        mmiController.getMmi().setBackground(false);

        super.onResume();
        refreshUpdateTitle();
        showNextLaunch2();
        resumed = true;
    }

    /**
     * When install is delayed, Australian devices get the install-later title and others the delay
     * title; otherwise the update-now title is used. updatePreference must already be set by
     * initPreferences.
     */
    final void refreshUpdateTitle()
    {
        delayInstall = preferenceStore.getBoolean(BaseConfiguration.DELAY_INSTALL_KEY, false);
        if (delayInstall)
        {
            if (RegionUtil.isCountry("Australia"))
                updatePreference.setTitle(getString(R.string.update_pkg_alert_install_later));
            else
                updatePreference.setTitle(getString(R.string.preferences_update_delay));
        }
        else
        {
            updatePreference.setTitle(getString(R.string.preferences_update_now));
        }
    }

    @Override
    public void onStart()
    {
        Logger.debug(this, "onStart========");
        super.onStart();
        if (HeartyCore.getInstance().hasPendingNotice())
        {
            // The flag is cleared before the notice is shown, so each pending notice is shown at
            // most once.
            HeartyCore.getInstance().setPendingNotice(false);
            String title = getResources().getString(R.string.dialog_notice_information);
            appComponent.getController().getMmi().showNoticeInformation(null, title);
        }
    }

    @Override
    protected void onStop()
    {
        Logger.debug(this, "onStop=======");
        // Both the stopped flag and the MMI background flag are set before the home-screen check,
        // so they change on every stop.
        stopped = true;
        mmiController.getMmi().setBackground(true);
        // The rest only applies when the user has left to the home screen.
        if (!HomeScreenChecker.isHomeScreenStrict(this))
        {
            // The early return still calls super.onStop, which Android requires on every path.
            super.onStop();
            return;
        }

        delayInstall = preferenceStore.getBoolean("delay_install", false);
        if (delayInstall)
        {
            mmiController.getMmi().handleDelayedInstall();
        }
        if (mmiController.hasUpdate() && mmiController.isDownloading())
        {
            Logger.info(this, "is downloading");
            boolean isCmcc = RegionUtil.isOperator("CMCC");
            boolean paused = ((AndroidMmiController2) mmiController.getMmi()).getPauseStateAccessor().isPaused();
            // The progress notification is skipped only for a CMCC device whose download is
            // paused; a non-CMCC device passes at once, and CMCC not paused passes through the
            // second operand.
            if(!isCmcc || !paused)
            {
                notifyDownloadProgress();
            }

        }
        super.onStop();
    }


    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public boolean isValid()
    {
        // True before the first resume and after each stop, false while resumed.
        return stopped;
    }
    
    public boolean isNetworkConnected()
    {
        // A connected Wi-Fi network counts at once; otherwise the active network's connected state
        // is used, and no active network gives false.
        boolean ret = false;
        if (!isWifiEnabled())
        {
            ConnectivityManager manager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null)
            {
                Logger.debug(this, "getNetworkConnected 2G/3G is ok!State" + info);
                ret = info.isConnected();
            }
        }
        else
        {
            ret = true;
        }
        return ret;
    }

    public boolean isWifiEnabled()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        Logger.debug(this, "getWifiEnable State : " + state);
        // True only when the Wi-Fi network state is CONNECTED, so Wi-Fi switched on but not
        // connected gives false.
        return (state == NetworkInfo.State.CONNECTED);
    }

    /**
     * Judge whether wireless networking of mobile phone is roaming currently.
     * @return Boolean If current network is roaming, return true, otherwise, return
     *         false.
     */
    public boolean isRoaming()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        TelephonyManager Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Needs both an active network and the telephony roaming flag; with no active network the
        // result is false whatever the radio reports.
        boolean ret = info != null && Tel.isNetworkRoaming();
        Logger.debug(this, "getRoaming roaming : " + ret);
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.error(this, "onCreate==============");
        super.onCreate(savedInstanceState);
        
        this.addPreferencesFromResource(R.xml.preferences);
        appComponent = App.getInstance().getAppComponent();
        mmiController = appComponent.getController();
        
        // Clearing the shared flag keeps onResume from resuming dialogs left pending by an earlier
        // screen.
        AndroidDisplayManager.toSetting = false;
        // Only one screen stays registered: an earlier one is finished before this activity takes
        // its place, and it must be an Activity for the cast.
        if (mmiController.getMmi().getScreen() != null) {
            ((Activity) mmiController.getMmi().getScreen()).finish();
        }
        
        mmiController.getMmi().setScreen(this);
        dialogController = (AndroidDisplayManager) mmiController.getDisplayManager();
        notificationController =
                (AndroidNotificationController) mmiController.getMmi().getNotificationController();
        preferenceStore = AndroidConfiguration.getInstance2(getApplicationContext());
        delayInstall = preferenceStore.getBoolean("delay_install", false);
        ActivityHolder.activity = this;
        resumed = true;
        new SystemUpdateIntentThread(this).start();

        // Must run after addPreferencesFromResource and before refreshUpdateTitle, which sets the
        // title on updatePreference.
        initPreferences();
        refreshUpdateTitle();
    }

    /**
     * Finds the three entries by key and routes their clicks to onPreferenceClick; a key missing
     * from the preferences XML leaves null and fails here.
     */
    private void initPreferences()
    {
         PreferenceManager pm =
                 getPreferenceScreen().getPreferenceManager();
        statusPreference = pm.findPreference(STATUS_KEY);
        statusPreference.setOnPreferenceClickListener(this);
        updatePreference = pm.findPreference(UPDATE_KEY);
        updatePreference.setOnPreferenceClickListener(this);
        settingsPreference = pm.findPreference(SETTINGS_KEY);
        settingsPreference.setOnPreferenceClickListener(this);
    }
}
