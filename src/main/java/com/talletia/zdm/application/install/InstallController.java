/*
 * Drives the install activity's install and defer buttons for an update payload. getInstance
 * refreshes the static state (activity, payload, session controller, dialog helpers, settings) on
 * every call before returning the one shared controller, so it must run before any other method.
 * The handler receives MSG_SET_CALLBACKS with the positive and negative actions, which become
 * installAction and deferAction; until then both are null. Install and defer clicks pass through a
 * shared busy flag. Install then branches on battery, backup and engine state; defer branches on
 * mandatory-update status and the stored delay count, leading to an install, a postponement
 * through dialogs, or a cancellation.
 */
package com.talletia.zdm.application.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.actions.DownloadUiController;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.UserDelayController;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.storage2.UpdateHistoryDbHelper;
import com.talletia.zdm.application.mmi.CustomDialogBuilder;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.receiver.BatteryMonitor;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;
import java.util.HashMap;

public class InstallController {
    public static final String POSITIVE_KEY_NAME = "POSITIVE_KEY";
    public static final String NEGATIVE_KEY_NAME = "NEGATIVE_KEY";
    public static final String INTENT_TYPE_KEY = "INTENTTYPE";
    private static InstallController instance;
    /**
     * Replaced by a fresh, not-busy instance whenever a click path gives up or new callbacks
     * arrive; CancelListener clears the current instance instead.
     */
    BusyFlag busyLock = new BusyFlag(this);
    private Runnable installAction = null;
    Runnable deferAction = null;
    /**
     * Delay in hours chosen in the delay choice dialog: 0, 1, 4 or 8.
     */
    int delayOption = 0;
    private RadioButton defaultOption;
    private RadioGroup delayGroup;
    private Dialog dialog = null;
    private static AppInitializer app;
    static FumoSessionController appState;
    private static AndroidDisplayManager2 mainDialogHelper;
    static AndroidDisplayManager2 dialogHelper;
    static ZdmConfiguration settings;
    static Activity activity;
    static DmPayload installInfo;
    /**
     * Message codes read from Message.arg1 by handleDialogMessage; MSG_RESERVED has no case of its
     * own and falls to the default.
     */
    public static final int MSG_RESERVED = 10;
    public static final int MSG_SET_CALLBACKS = 20;
    public static final int MSG_SHOW_DIALOG = 30;

    public static InstallController getInstance(Activity installActivity, DmPayload payload) {
        initState(installActivity, payload);
        if (instance == null) {
            instance = new InstallController();
        }

        return instance;
    }

    public Handler handler = new InstallHandler(this);

    /**
     * Stores the due time in epoch milliseconds under "dealy_install_time". For example, 3600 at
     * 10:00 stores the millisecond value for 11:00.
     */
    void scheduleDelay(int timeInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, timeInSeconds);
        long nextAlarm = calendar.getTimeInMillis();
        settings.putLong("dealy_install_time", nextAlarm);
    }

    /**
     * Asks whether to postpone a mandatory update; confirming runs DeferConfirmRunnable, which
     * calls deferAction.
     */
    private void showDelayDialog(Context applicationContext) {
        appState.getState().onPrepare();
        DeferConfirmRunnable action2confirm = new DeferConfirmRunnable(this);
        Dialog dialog2 = dialogHelper.createOkDialog(appState.getState().getPayload(), applicationContext.getResources().getString(R.string.update_notice),
                applicationContext.getResources().getString(R.string.delay_install_question), action2confirm);
        Logger.debug(this, "show delay dialog");
        dialog2.show();
    }

    /**
     * The payload is set on the state before the dialog helpers are created. settings needs the
     * activity's application context, so a null activity throws here.
     */
    private static void initState(Activity installActivity, DmPayload payload) {
        InstallController.installInfo = payload;
        InstallController.activity = installActivity;
        app = App.getInstance().getEngine();
        appState = app.getController();
        appState.getState().setPayload(payload);
        appState.getState().onFlagGet(false);
        dialogHelper = (AndroidDisplayManager2) appState.createOperations();
        settings = ZdmConfiguration.getInstance2(InstallController.activity.getApplicationContext());
        InstallController.mainDialogHelper = (AndroidDisplayManager2) appState.createOperations();
    }

    final void onInstallClicked() {
        // Test and set happen inside one synchronized block, so of two near-simultaneous clicks
        // only one proceeds.
        synchronized (busyLock) {
            if (busyLock.isBusy()) {
                return;
            }
            busyLock.setBusy(true);
        }

        Logger.debug(this, "+++++++++++install clicked++++++++++");
        Logger.debug(this, "installButton clicked");
        // Each refusing branch below shows a message and swaps in a fresh BusyFlag so the buttons
        // work again.
        if (BatteryMonitor.getInstance3().isBatteryLow()) {
            appState.getState().onTextJoin(activity.getString(R.string.battery_low_install), activity.getString(R.string.app_name));
            busyLock = new BusyFlag(this);
            return;
        }
        // With a backup present the install is refused; the backup is restored only when the
        // engine is idle.
        if (UserDelayController.getInstance().hasBackup(activity, settings)) {
            appState.getState().onTextJoin(activity.getResources().getString(R.string.install_busy_message), activity.getResources().getString(R.string.app_name));
            busyLock = new BusyFlag(this);
            if (!appState.isEngineBusy()) {
                UserDelayController.getInstance().restoreBackup(activity, settings);
            }
            return;
        } else if (installAction == null && appState.isEngineBusy()) {
            appState.getState().onTextJoin(activity.getResources().getString(R.string.install_busy_message), activity.getResources().getString(R.string.app_name));
            busyLock = new BusyFlag(this);
            String title = activity.getResources().getString(R.string.update_session_title);
            String resumeMsg = activity.getResources().getString(R.string.install_update_title);
            appState.getState().onTextHold(title, resumeMsg);
        } else if (!appState.isEngineBusy()) {
            appState.getState().onTextJoin(activity.getResources().getString(R.string.install_busy_message), activity.getResources().getString(R.string.app_name));
            busyLock = new BusyFlag(this);
            App.getInstance().getEngine().setAutoUpdate(false);
            return;
        } else {
            AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayInstall");
            settings.putFlag("start_install", true);
            activity = null;
            installAction.run();
            return;
        }
    }

    /**
     * Records the cancellation in the state, the settings and the update history, waits 500 ms on
     * the calling thread, then brings MainActivity forward. It reads activity, so callers may drop
     * that reference only afterwards.
     */
    final void onCancelInstall() {
        settings.putFlag("start_install", false);
        DownloadUiController editor = (DownloadUiController) appState.getState();
        editor.setInstallDialogShown(false);
        appState.setReportRequired(true);
        appState.onRejectInstall(false);
        MandatoryUpdateHelper.resetDelayState(activity);
        UpdateHistoryDbHelper.getInstance(activity).insertResultStatus("CANCEL");
        ZdmConfiguration.getInstance2(activity.getApplicationContext()).putIntValue("running_activity", 0);
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent backToCmcc = new Intent(activity, MainActivity.class);
        backToCmcc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(backToCmcc);
    }

    /**
     * Must run after builder.create(). It presets the one-hour button and delayOption 1, so
     * pressing OK without changing anything delays one hour. The preset happens before the
     * listener is attached, hence the explicit assignment.
     */
    private void bindDialogViews() {
        delayGroup = (RadioGroup) dialog.findViewById(R.id.delay_group);
        defaultOption = (RadioButton) dialog.findViewById(R.id.delay_1h);
        defaultOption.setChecked(true);
        delayOption = 1;
    }

    private void bindDelayRadioGroup() {
        delayGroup.setOnCheckedChangeListener(new DelayRadioListener(this));
    }

    /**
     * The dialog is not cancelable, so it closes only through OK (DelayChoiceListener) or Cancel
     * (CancelListener).
     */
    private void showDelayChoiceDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.delay_install_title);
        builder.setCustomView(R.layout.delay_choice_dialog);
        builder.setPositiveButton(R.string.ok, delayPositiveListener);
        builder.setNegativeButton(R.string.cancel, delayNegativeListener);
        dialog = builder.create();
        bindDialogViews();
        bindDelayRadioGroup();
        dialog.show();
    }

    /**
     * Field initializers run when the controller is built, so both listeners exist before any
     * dialog uses them.
     */
    DialogInterface.OnClickListener delayPositiveListener = new DelayChoiceListener(this);
    DialogInterface.OnClickListener delayNegativeListener = new CancelListener(this);

    /**
     * deferAction is the OK action, so confirming the retry message takes the defer path.
     */
    private void showRetryDialog() {
        dialogHelper.createOkDialog(installInfo, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.retry_install_message), deferAction).show();
    }

    /**
     * OK runs InstallRunnable, and the null entry gives Cancel no action. The local installAction
     * shadows the field.
     */
    public void showConfirmDialog() {
        InstallRunnable installAction = new InstallRunnable(this);
        mainDialogHelper.showMultiChoiceDialog(appState.getState().getPayload(), activity.getResources().getString(R.string.install_confirm_message), new String[]{activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel)}, new Runnable[]{installAction, null}, 0, activity.getResources().getString(R.string.update_package_title));
    }

    /**
     * Dispatches on arg1 rather than what. For MSG_SET_CALLBACKS, obj must be a HashMap keyed by
     * POSITIVE_KEY_NAME and NEGATIVE_KEY_NAME.
     */
    public void handleDialogMessage(Message msg) {
        switch (msg.arg1) {
            case MSG_SET_CALLBACKS:
                HashMap<String, Runnable> rMap = (HashMap<String, Runnable>) msg.obj;
                Runnable positiveButtonAction = rMap.get(POSITIVE_KEY_NAME);
                Runnable negativeButtonAction = rMap.get(NEGATIVE_KEY_NAME);
                // New callbacks start with a clear busy flag.
                busyLock = new BusyFlag(this);
                installAction = new PositiveCallback(this, positiveButtonAction);
                deferAction = new NegativeCallback(this, negativeButtonAction);
                break;
            case MSG_SHOW_DIALOG:
                showRetryDialog();
                break;
            default:
                break;
        }
    }

    public void bindButtons(Button installButton, Button deferButton) {
        installButton.setOnClickListener(new InstallClickListener(this));
        deferButton.setOnClickListener(new DeferClickListener(this));
    }

    /**
     * Uses the same busy guard as onInstallClicked, but no branch here clears it. CancelListener
     * does; the other routes end by finishing the activity through DelayChoiceListener or
     * NegativeCallback.
     */
    public void onDeferClicked() {
        synchronized (busyLock) {
            if (busyLock.isBusy()) {
                return;
            }
            busyLock.setBusy(true);
        }

        Logger.debug(this, "----------defer clicked----------");
        int count = MandatoryUpdateHelper.getStoredInt(App.getInstance().getApplicationContext(), "Delay_update_conut", 0);
        Logger.debug(this, "count in InstallActivity is: "+count);
        Context context = App.getInstance().getApplicationContext();
        Logger.debug(this, "isMandatory in InstallActivity is: "+MandatoryUpdateHelper.getStoredString(context, "0"));
        // A mandatory update with count 0 asks first; with a non-zero count, such as 2,
        // deferAction runs at once. A non-mandatory update offers the 1, 4 or 8 hour choice.
        if(count==0 && MandatoryUpdateHelper.isMandatoryUpdate(activity)){
            showDelayDialog(context);
        }else if(MandatoryUpdateHelper.isMandatoryUpdate(activity)){
            deferAction.run();
        }
        else{
            showDelayChoiceDialog();
        }
    }
}
