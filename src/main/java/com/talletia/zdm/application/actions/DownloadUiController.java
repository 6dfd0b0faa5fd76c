/*
 * Drives the user-facing side of an update package's download-and-install session: the session
 * engine calls the DmSessionAdapter hooks here, and each hook turns an event into a dialog, a
 * Message posted to the attached screen, a status-bar notification or a persisted setting. Screens
 * attach through setPayload or its aliases, and while none is attached several paths either skip
 * the UI or block in createScreenIfFinished until one appears. The isHomeClick flag, switched by
 * onFlagGet, decides whether progress and notices go to the foreground screen or to the
 * notification controller held in session. Sizes, postponement counters and the running_activity
 * marker live in ZdmConfiguration, so they outlast this object. Within this class, the offer path
 * (onTextUpdate) stores the sizes that progress reporting reads back, and the install prompt
 * (onTextHold) zeroes them before the copy step (onStart or onTick) hands the package to
 * acceptInstall.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.install.InstallController;
import com.talletia.zdm.application.misc.HomeScreenChecker;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.application.misc.SignatureVerifier;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.mmi.InstallActivity;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.mmi.UIProjectActivity;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.receiver.CallReceiver;
import com.talletia.zdm.application.services.ZdmServiceCaller;
import com.talletia.zdm.application.session.SessionResumeHandler;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.dmcore.AbstractDmSession;
import com.talletia.zdm.dmcore.DmMarker;
import com.talletia.zdm.dmcore.DmOperations;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.dmcore.DmSessionCallback;
import com.talletia.zdm.mo.DevDetail;
import com.talletia.zdm.redbend.DeltaLoader;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * One instance serves one FumoSessionController: the session's events arrive through the
 * overridden hooks, and the package-level helpers near the end are called by this package's
 * runnables and threads. Dialogs are built as DialogTaskRunnable objects and posted with
 * runOnUiThread on the activity held by the screen, so every hook that does this needs a screen to
 * be attached.
 */
public class DownloadUiController extends DmSessionAdapter {
    /**
     * Number of postponements allowed for a mandatory install; the count shown as left is this
     * minus the stored Delay_update_conut, so a stored count of 1 shows 2 left.
     */
    private static final int MAX_DELAY_COUNT = 3;
    /**
     * Title and content handed from onTextLoad to the uiUpdater runnable; being static, one pair
     * is shared by every instance and a later onTextLoad overwrites an earlier one.
     */
    static String pendingTitle;
    static String pendingContent;
    /**
     * Dialog identifiers numbered on from DIALOG_NONE: cancel is 1, via 2, network 3 and
     * progress-on 4.
     */
    public static final int DIALOG_NONE = 0;
    public static final int DIALOG_CANCEL = DIALOG_NONE + 1;
    public static final int DIALOG_VIA = DIALOG_NONE + 2;
    public static final int DIALOG_NETWORK = DIALOG_NONE + 3;
    public static final int DIALOG_PROGRESS_ON = DIALOG_NONE + 4;
    public static final int STATE_PROGRESS_UPDATE = 10;

    /**
     * Message.what value for a foreground progress update; onRangeChange sends it with the
     * downloaded bytes in arg1 and the total bytes in arg2.
     */
    public static final int MSG_DOWNLOAD_PROGRESS = 11;
    public static final int MSG_STATE_1 = 1;
    public static final int MSG_STATE_2 = 2;
    public static final int MSG_STATE_3 = 3;
    public static final int MSG_STATE_4 = 4;
    public static final int MSG_STATE_5 = 5;
    public static final int MSG_STATE_6 = 6;
    public static final int MSG_STATE_7 = 7;
    public static final int MSG_STATE_8 = 8;
    public static final int MSG_STATE_9 = 9;
    public static FumoSessionController controller = null;
    /**
     * The session that owns this adapter; the full constructor casts the AbstractDmSession to it
     * and hands this adapter to it with setState.
     */
    protected FumoSessionController stateMachine;
    public int state;
    /**
     * Status-bar side of the UI; the full constructor fills it with the NotificationController for
     * the screen manager, and background progress and notices go through it.
     */
    protected DmSessionCallback session;
    AndroidDisplayManager2 screenManager;
    /**
     * Attached screen or null, set by setPayload. Dialog paths cast its getData() result to
     * Activity, while the finishing paths cast the payload object itself.
     */
    DmPayload screen;
    protected Context context;
    int dialogId;
    private ScheduledFuture scheduledTask;
    private String description;
    private String swVersion;
    /**
     * One ProgressDialogRunnable reused for dismissals; onKill and onLoadEvent set its action
     * right before posting it.
     */
    private ProgressDialogRunnable waitingDialog;
    /**
     * Pause bookkeeping shared with the screen manager; setPausedBy gets 0 from the click handlers
     * and the Wi-Fi-only network change and 1 from onLoad, and isPauseActive drives the
     * pause/resume toggles.
     */
    SessionPauseController pauseState;
    int currentDialogId;
    /**
     * Cached copies of total_size and download_size; getProgress and getRetryCount reload them
     * from ZdmConfiguration, and onRangeChange compares new values against downloadSize to skip
     * repeats.
     */
    private int totalSize = 0;
    private int downloadSize = 0;
    /**
     * Set through onFlagEvent and returned by isFinished; the download-cancel confirmation sets it
     * true.
     */
    private boolean checkPending = false;
    /**
     * Starts true, so until a screen calls onFlagGet(false) progress and notices take the
     * notification path. Read and written under the instance lock through isActive and onFlagGet.
     */
    private boolean isHomeClick = true;
    /**
     * Set once onTextHold prepares the install prompt; while it is true, onTextChange skips the
     * download-cancel confirmation. onNotify clears it for a postponed install.
     */
    private boolean installDialogShown = false;
    /**
     * Set by onBegin and cleared for each new offer; it also blocks the cancel confirmation.
     */
    private boolean downloadCompleted = false;
    /**
     * Set through onFlagUpdate (true from onTextHold) and returned by isPendingInstall.
     */
    private boolean installPending;
    private String delayContent;
    public String progressTitle;
    /**
     * Starts as "0" and is refreshed from MandatoryUpdateHelper in onClickBackground, onTextHold
     * and showDeferDialog.
     */
    private String mandatoryUpdate;
    /**
     * Set through onFlagChange; at the fourth mandatory postponement onTextHold consumes it,
     * clears it and postpones again instead of showing the install screen.
     */
    private boolean delayRequested;
    /**
     * Cleared for each new offer in onTextUpdate, read and set through isRemindShown and
     * setRemindShown.
     */
    private boolean remindShown;
    private ScheduledExecutorService pool;
    private final String tag = "";
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates this controller; that thread must have a looper or construction throws.
     */
    Handler handler;
    /**
     * Runnable that onTextLoad posts to handler after it stores pendingTitle and pendingContent.
     */
    Runnable uiUpdater;

    /**
     * Only the defaults, the executor, the handler and the updater are set here; context,
     * stateMachine, session, screenManager and pauseState stay null, so the hooks that use them
     * need the other constructor.
     */
    public DownloadUiController() {
        this.state = 0;
        this.downloadCompleted = false;
        this.installPending = false;
        this.delayContent = "";
        this.progressTitle = "";
        this.mandatoryUpdate = "0";
        this.delayRequested = false;
        this.pool = Executors.newScheduledThreadPool(1);
        this.handler = new Handler();
        this.uiUpdater = new DownloadCheckRunnable(this);
    }

    /**
     * Wires the adapter into the session. The screen manager is created first because
     * NotificationController.getInstance takes it, and pauseState has to exist before it is handed
     * to the screen manager. The progress title loaded here is loaded again in onIntEvent.
     */
    public DownloadUiController(Context context, AbstractDmSession dmSession, DmPayload dmPayload) {
        this.state = 0;
        this.downloadCompleted = false;
        this.installPending = false;
        this.delayContent = "";
        this.progressTitle = "";
        this.mandatoryUpdate = "0";
        this.delayRequested = false;
        this.pool = Executors.newScheduledThreadPool(1);
        this.handler = new Handler();
        this.uiUpdater = new DownloadCheckRunnable(this);
        this.screenManager = (AndroidDisplayManager2) dmSession.createOperations();
        this.context = context;
        this.stateMachine = (FumoSessionController) dmSession;
        // Hands this adapter to the session with setState before the notification side is built.
        this.stateMachine.setState(this);
        Logger.error(this, "new AndroidNotificationController!");
        this.session = NotificationController.getInstance(this.screenManager);
        this.screen = dmPayload;
        Logger.debug(this, "AndroidMmiController(): this.screen = " + dmPayload);
        this.waitingDialog = new ProgressDialogRunnable(this);
        this.progressTitle = context.getResources().getString(R.string.download_progress_title);
        this.pauseState = new SessionPauseController(ZdmConfiguration.getInstance2(context));
        // After this, a NotificationClickRunnable is posted to the notification controller's
        // callback; the pause dialog uses the same runnable for its yes button.
        this.screenManager.setPauseController(this.pauseState);
        ((NotificationController) this.session).postToCallback(new NotificationClickRunnable(this));
    }

    /**
     * OK dialog titled with the update notice; IdleRunnableC runs on OK. showDeferDialog returns
     * it, and getDialogObject passes it on to its caller.
     */
    private Dialog showTempQuestion(String content) {
        Logger.error(this, "tempquestion " + content);
        return this.screenManager.createOkDialog(this.screen, this.context.getResources().getString(R.string.update_notice), content, new IdleRunnableC(this));
    }

    /**
     * Picks the largest unit that is strictly exceeded: 1572864 bytes gives 1.50 plus the MB unit,
     * 2048 gives 2.00 plus KB, and exactly 1024 stays 1024 plus the byte unit. String.format uses
     * the default locale, so the decimal separator follows it. Every result ends with a slash.
     */
    String formatSize(long dataSize) {
        String sizeTemp;
        if (dataSize > 1048576L) {
            sizeTemp = String.format("%.2f", new Object[]{Float.valueOf(dataSize / 1048576.0F)}) + this.context.getString(R.string.unit_mb);
        } else if (dataSize > 1024L) {
            sizeTemp = String.format("%.2f", new Object[]{Float.valueOf(dataSize / 1024.0F)}) + this.context.getString(R.string.unit_kb);
        } else {
            sizeTemp = dataSize + this.context.getString(R.string.unit_b);
        }
        return sizeTemp + "/";
    }

    /**
     * When ZdmConfiguration holds the no_remind_under_network key, the question is skipped and the
     * ok path runs at once; the key's presence decides this, not its value. Otherwise a question
     * with a checkbox offers continue (ok path) or cancel, and NoRemindCheckListener handles the
     * checkbox.
     */
    private void showDownloadConfirm(String title, String text, Runnable okRunnable, Runnable cancelRunnable) {
        Logger.info(this, "========showDownloadWithNetworkChecking=====");
        Runnable dialogTaskRunnable = new ButtonDialogRunnable(this, okRunnable, cancelRunnable);
        Logger.info(this, "==============UIUE MMI screen = " + this.screen + "===========");
        if (ZdmConfiguration.getInstance2(this.context).containsKey("no_remind_under_network")) {
            dialogTaskRunnable.run();
            return;
        }
        String checkboxText = this.context.getString(R.string.no_remind_checkbox);
        String[] texts = {this.context.getResources().getString(R.string.continue_download), this.context.getResources().getString(R.string.cancel)};
        Runnable[] actions = {dialogTaskRunnable, cancelRunnable};
        NoRemindCheckListener checkListener = new NoRemindCheckListener(this);
        this.screenManager.askQuestionWithCheckBox(this.screen, this.context.getString(R.string.download_network_question), texts, actions, 0L, this.context.getString(R.string.download_network_title), checkListener, checkboxText);
    }

    private boolean isScreenNull() {
        Logger.info(this, "screen = " + this.screen);
        if (this.screen != null) {
            return false;
        }
        return true;
    }

    /**
     * Re-arms the delayed-download alarm from dealy_download_time when a time is stored and
     * start_download is not set. A future time arms it for the seconds left: 90000 ms ahead gives
     * 90. A time already passed arms it for 300 seconds, and a stored 0 arms nothing.
     */
    private void scheduleDelayedDownload() {
        Calendar calendar = Calendar.getInstance();
        if (0L != ZdmConfiguration.getInstance2(this.context).getLongValue("dealy_download_time", 0L)) {
            long delayTime = ZdmConfiguration.getInstance2(this.context).getLongValue("dealy_download_time", 0L);
            if (delayTime > calendar.getTimeInMillis() && !ZdmConfiguration.getInstance2(this.context).isFlagSet("start_download", false)) {
                AutoUpdateAlarm.startDelayAlarm("android.action.delayDownLoad", (int) ((delayTime - calendar.getTimeInMillis()) / 1000L));
            } else if (calendar.getTimeInMillis() >= delayTime && !ZdmConfiguration.getInstance2(this.context).isFlagSet("start_download", false)) {
                AutoUpdateAlarm.startDelayAlarm("android.action.delayDownLoad", 300);
            }
        }
    }

    /**
     * Closes the UIProjectActivity instance, then starts MainActivity from the application
     * context; an activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking another.
     */
    private void openMainActivity() {
        UIProjectActivity.closeInstance();
        Intent mainIntent = new Intent(this.context.getApplicationContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.context.getApplicationContext().startActivity(mainIntent);
    }

    /**
     * Last-postponement dialog for a mandatory install: the count left is MAX_DELAY_COUNT minus
     * the stored count, and at -1 (stored count 4, the case of its only caller, onTextHold) the
     * no-delay text replaces it. StartSyncRunnable and IdleRunnableF are its actions.
     */
    private void showDelayUpdateDialog() {
        String message;
        int delayCount = MandatoryUpdateHelper.getStoredInt(this.context, "Delay_update_conut", 0);
        message = String.format(this.context.getResources().getString(R.string.install_delays_left_format), Integer.valueOf(MAX_DELAY_COUNT - delayCount));
        if (MAX_DELAY_COUNT - delayCount == -1) {
            message = this.context.getResources().getString(R.string.install_no_delay_left);
        }
        ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, message, new StartSyncRunnable(this), new IdleRunnableF(this), null, 0L, this.context.getResources().getString(R.string.install_update_title), 3));
    }

    /**
     * Makes the install screen current. With no screen it first blocks in createScreenIfFinished,
     * then it starts the InstallActivity action unless the payload already is one. A
     * DownloadActivity payload gets running_activity 1 and a Message with what and arg1 2005.
     * Exceptions are only logged, so the caller's later steps still run.
     */
    private void createInstallScreen() {
        Logger.debug(this, "createInstallScreen" + this.screen);
        try {
            Logger.info(this, "createScreenIfFinished : screen = " + this.screen);
            Context tempContext = App.getInstance().getApplicationContext();
            Logger.info(this, "context is: " + tempContext);
            if (this.screen == null) {
                createScreenIfFinished();
            }
            if (!(this.screen instanceof InstallActivity)) {
                tempContext.startActivity(new Intent("com.talletia.zdm.InstallActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            if (this.screen instanceof DownloadActivity) {
                ZdmConfiguration.getInstance2(tempContext).setInt("running_activity", 1);
                Message message = new Message();
                message.what = 2005;
                message.arg1 = 2005;
                this.screen.setData(message);
            }
        } catch (Exception e) {
            Logger.error(this, "unknown exception", e);
        }
    }

    /**
     * Blocks the calling thread until setPayload attaches a screen, starting MainActivity with
     * NEW_TASK and CLEAR_TASK about once a second. It returns at once if a screen is already
     * attached; an interrupted sleep ends the wait through the catch without a screen.
     */
    final void createScreenIfFinished() {
        Logger.debug(this, "createScreenIfFinished" + this.screen);
        if (this.screen == null) {
            try {
                // Keep launching the main activity until a screen attaches itself.
                while (true) {
                    Logger.info(this, "createScreenIfFinished : screen = " + this.screen);
                    Context tempContext = App.getInstance().getApplicationContext();
                    Intent mainIntent = new Intent(tempContext, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    tempContext.startActivity(mainIntent);
                    Thread.sleep(1000L);
                    if (this.screen != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.error(this, "unknown exception", e);
            }
        }
    }

    /**
     * Same rule as the download alarm, for dealy_install_time and start_install: the seconds left
     * when the time is ahead, 300 when it is due or past, nothing when it is 0.
     * onDelayedInstallRequested stores now plus one hour, so a call right after it gives about
     * 3600 seconds.
     */
    private void scheduleDelayedInstall() {
        if (0L != ZdmConfiguration.getInstance2(this.context).getLongValue("dealy_install_time", 0L)) {
            Calendar calendar = Calendar.getInstance();
            long delayTime = ZdmConfiguration.getInstance2(this.context).getLongValue("dealy_install_time", 0L);
            if (delayTime > calendar.getTimeInMillis() && !ZdmConfiguration.getInstance2(this.context).isFlagSet("start_install", false)) {
                AutoUpdateAlarm.startDelayAlarm("android.action.delayInstall", (int) ((delayTime - calendar.getTimeInMillis()) / 1000L));
            } else if (calendar.getTimeInMillis() >= delayTime && !ZdmConfiguration.getInstance2(this.context).isFlagSet("start_install", false)) {
                AutoUpdateAlarm.startDelayAlarm("android.action.delayInstall", 300);
            }
        }
    }

    /**
     * Pause/resume toggle from the screen. When paused, it resumes only if SessionStateChecker
     * reports ready, by resetting the engine and calling notifyUpdateFailed. When running, it
     * records pausedBy 0 and turns auto update off. Either way an attached screen gets a Message
     * with what 15. onFlagFail here only logs.
     */
    final void onPauseClicked() {
        Logger.debug(this, "click to pause");
        onFlagFail(false);
        Message m = new Message();
        m.what = 15;
        if (this.pauseState.isPauseActive()) {
            Logger.debug(this, "click to resume");
            if (SessionStateChecker.getInstance().checkReadyForUpdate()) {
                this.stateMachine.resetEngine();
                SessionStateChecker.getInstance().notifyUpdateFailed();
            }
        } else {
            Logger.debug(this, "click to pause");
            this.pauseState.setPausedBy(0);
            this.stateMachine.setAutoUpdate(false);
        }
        if (this.screen != null) {
            this.screen.setData(m);
        }
    }

    /**
     * Same toggle driven from the notification. Auto-resume is switched on before either branch. A
     * resume also clears the notification; a pause dismisses it, turns auto update off and records
     * pausedBy 0. Unlike onPauseClicked, a resume does not call notifyUpdateFailed.
     */
    final void onNotificationButtonClick() {
        Message m = new Message();
        m.what = 15;
        boolean pausedNow = this.pauseState.isPauseActive();
        Logger.info(this, "NotificationButton pasued=" + pausedNow);
        this.stateMachine.setAutoResume(true);
        if (pausedNow) {
            if (SessionStateChecker.getInstance().checkReadyForUpdate()) {
                this.stateMachine.resetEngine();
                ((NotificationController) this.session).clearNotification();
            }
        } else {
            this.stateMachine.setAutoUpdate(false);
            ((NotificationController) this.session).dismissNotification();
            this.pauseState.setPausedBy(0);
        }
        if (this.screen != null) {
            this.screen.setData(m);
        }
    }

    /**
     * Sends the screen arg1 130, then continues the session; the screen is dereferenced without a
     * check, so one must be attached.
     */
    private void onContinueSessionRequested() {
        Message msg = new Message();
        msg.arg1 = 130;
        Logger.error(this, "========caocaocaocao screen = " + this.screen + "============");
        this.screen.setData(msg);
        onContinueSession();
    }

    final void onDelayedInstallRequested() {
        // "later" on the install prompt: it comes back in an hour (a mandatory update keeps its own reminder)
        if (!MandatoryUpdateHelper.isMandatoryUpdate(this.context)) {
            ZdmConfiguration.getInstance2(this.context).putLong("dealy_install_time", System.currentTimeMillis() + 3600000L);
        }
        // onUpdate cancels the notification, may report, finishes the screen and arms the alarm
        // from dealy_install_time; for a mandatory update no new time is stored here, so the alarm
        // follows whatever value is already stored.
        onUpdate();
    }

    /**
     * Saves the current time with UserDelayController only when none is saved yet, so repeated
     * calls keep the first time.
     */
    private void recordDownloadTime() {
        UserDelayController userDelayController = UserDelayController.getInstance();
        ZdmConfiguration configuration = ZdmConfiguration.getInstance2(this.context);
        if (!userDelayController.isDelayTimeSaved(configuration)) {
            userDelayController.setDelayTime(configuration, System.currentTimeMillis());
        }
    }

    /**
     * An empty stored build date sets no constraint and passes; any other value must equal the
     * device's ro.build.date exactly. onTextUpdate stores the value from dd_description just
     * before it calls this.
     */
    private boolean isRoBuildDateMatched() {
        String ddRoBuildDate = NetworkConfig.getRoBuildDate();
        Logger.info(this, "ddRoBuildDate = " + ddRoBuildDate);
        if (!"".equals(ddRoBuildDate)) {
            return ddRoBuildDate.equals(getRoBuildDate());
        }
        return true;
    }

    /**
     * Stores the build's software version (the true variant of buildSwVersion) under
     * present_version; isPresentVersionUnchanged compares the next offer against it.
     */
    private void savePresentVersion(PreferenceStore config) {
        config.saveStringKey("present_version", new DevDetail().buildSwVersion(true));
    }

    /**
     * Software-version error dialog; StartCleanupRunnable and IdleRunnableD are its actions, and a
     * screen must be attached.
     */
    private void showSwVersionDialog(String swVersionError) {
        ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, swVersionError, new StartCleanupRunnable(this), new IdleRunnableD(this), null, 0L, this.context.getResources().getString(R.string.update_notice), 3));
    }

    /**
     * Stores the false variant of buildSwVersion under present_swv_outversion.
     */
    private void savePresentSwvOutVersion(PreferenceStore config) {
        config.saveStringKey("present_swv_outversion", new DevDetail().buildSwVersion(false));
    }

    /**
     * Runs CancelDownloadTask 900 ms later on a new java.util.Timer, which has its own thread;
     * notifyServer is passed through. The caller goes on at once, so the cancel happens after it
     * returns.
     */
    private void scheduleCancelDownload(boolean notifyServer) {
        try {
            new Timer().schedule(new CancelDownloadTask(this, notifyServer), 900L);
            Logger.debug(this, "cancelDownload, postDelayed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 900 ms timer pattern, running CancelInstallTask.
     */
    private void scheduleCancelInstall(boolean notifyServer) {
        try {
            new Timer().schedule(new CancelInstallTask(this, notifyServer), 900L);
            Logger.debug(this, "cancelInstall, postDelayed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the session to the background from the screen: it refreshes mandatoryUpdate, posts
     * StateResumeRunnable to the notification controller and pushes the cached downloaded and
     * total sizes to it. With autoStart it also finishes the screen through onVerify. onFlagFail
     * and onFlagError only log.
     */
    final void onClickBackground(boolean autoStart) {
        Logger.debug(this, "click to background");
        onFlagFail(false);
        onFlagError(true);
        this.mandatoryUpdate = MandatoryUpdateHelper.getStoredString(this.context, "0");
        ((NotificationController) this.session).postToCallback(new StateResumeRunnable(this));
        this.session.onProgress(this.downloadSize, this.totalSize);
        if (autoStart) {
            onVerify();
        }
    }

    /**
     * Builds the offer text and, along the way, sets totalSize, stores the formatted size under
     * update_history_size, saves the description in NetworkConfig and caches swVersion and
     * description. sizeStr must parse as an int, so a non-numeric size or one above
     * Integer.MAX_VALUE (about 2 GiB) throws NumberFormatException. Units round as in formatSize,
     * but the byte case keeps the original string and no slash is added: "3145728" gives 3.00 plus
     * the MB unit.
     */
    private String buildDownloadDescription(String sizeStr, String ddDescription) {
        String sizetemp;
        String dialogMsg;
        Logger.debug(this, "showDownloadDiscriptionDialog() " + sizeStr + "||" + ddDescription);
        String dialogMsg2 = this.context.getString(R.string.download_description_format);
        int parsedSize = Integer.parseInt(sizeStr);
        this.totalSize = parsedSize;
        if (parsedSize > 1048576) {
            sizetemp = String.format("%.2f", new Object[]{Float.valueOf(parsedSize / 1048576.0F)}) + this.context.getString(R.string.unit_mb);
        } else if (parsedSize > 1024) {
            sizetemp = String.format("%.2f", new Object[]{Float.valueOf(parsedSize / 1024.0F)}) + this.context.getString(R.string.unit_kb);
        } else {
            sizetemp = sizeStr + this.context.getString(R.string.unit_b);
        }
        Logger.debug(this, "showDownloadDiscriptionDialog()##UIUEMmi## sizetemp" + sizetemp);
        ZdmConfiguration.getInstance2(this.context).setString("update_history_size", sizetemp);
        MandatoryUpdateHelper.getStoredString(this.context, "0");
        // A mandatory update swaps in its own three-slot format.
        if (MandatoryUpdateHelper.isMandatoryUpdate(this.context)) {
            dialogMsg2 = this.context.getString(R.string.download_description_mandatory_format);
        }
        NetworkConfig.getInstance().saveDescription(this.context, ddDescription);
        this.swVersion = NetworkConfig.getSwVersion();
        this.description = NetworkConfig.getSwOutVersion();
        if (CustomConfig.isProject("Australia")) {
            dialogMsg = buildAustraliaDescription(sizetemp, ddDescription);
        } else {
            // Default text puts only the size in the first slot; a description of "0" means none
            // was given and keeps this text.
            dialogMsg = String.format(dialogMsg2, new Object[]{this.context.getString(R.string.label_package_size) + sizetemp, "", ""});
            if (!ddDescription.equals("0")) {
                // A description containing a slash fills the three slots with current version,
                // size and new version; one without fills size and the description text.
                if (ddDescription.contains("/")) {
                    String swVersionInfo = this.context.getString(R.string.label_current_version) + NetworkConfig.getSwVersion();
                    String sizeInfo = this.context.getString(R.string.label_package_size) + sizetemp;
                    String outVersionInfo = this.context.getString(R.string.label_description) + "\n" + NetworkConfig.getSwOutVersion();
                    dialogMsg = String.format(dialogMsg2, new Object[]{swVersionInfo, sizeInfo, outVersionInfo});
                } else {
                    String sizeInfo = this.context.getString(R.string.label_package_size) + sizetemp;
                    String descriptionInfo = this.context.getString(R.string.label_description) + ddDescription;
                    dialogMsg = String.format(dialogMsg2, new Object[]{sizeInfo, descriptionInfo, ""});
                }
                Logger.debug(this, "showDownloadDiscriptionDialog()## " + dialogMsg);
            }
        }
        // An operator-specific build replaces all of the above with the restart message when the
        // download session was restarted.
        boolean cmcc = CustomConfig.isOperator("CMCC");
        if (this.stateMachine.isDlSessionRestarted() && cmcc) {
            Logger.debug(this, "DLSessionRestarted, not show showDownloadDiscriptionDialog");
            dialogMsg = this.context.getString(R.string.download_restarted_message);
        }
        return dialogMsg;
    }

    /**
     * Project-specific text: the size sentence, then either model, display build and both versions
     * (description with a slash) or the description as the new version, and a closing question. A
     * description of "0" leaves only the size and the question.
     */
    private String buildAustraliaDescription(String sizetemp, String ddDescription) {
        String dialogMsg = String.format(this.context.getString(R.string.au_download_size_format), new Object[]{sizetemp});
        if (!ddDescription.equals("0")) {
            if (ddDescription.contains("/")) {
                String strPhoneModel = Build.MODEL;
                String release = Build.DISPLAY;
                String swSubVersion = String.format(this.context.getString(R.string.au_version_format), new Object[]{strPhoneModel, release, NetworkConfig.getSwVersion()});
                String swOutVersion = String.format(this.context.getString(R.string.au_new_version_format), new Object[]{NetworkConfig.getSwOutVersion()});
                dialogMsg = dialogMsg + " " + swSubVersion + swOutVersion;
            } else {
                dialogMsg = dialogMsg + "." + String.format(this.context.getString(R.string.au_new_version_format), new Object[]{ddDescription});
            }
        }
        return dialogMsg + this.context.getString(R.string.au_download_question);
    }

    /**
     * Disables the button of the progress dialog with dialogId; onFlagFail only logs.
     */
    @Override
    public void onCancel() {
        onFlagFail(false);
        this.screenManager.disableProgressDialogButton(this.dialogId);
    }

    /**
     * Marks the download completed, which stops onTextChange from offering the cancel
     * confirmation.
     */
    @Override
    public void onBegin() {
        this.downloadCompleted = true;
    }

    /**
     * Clears the last-time text kept by the screen manager.
     */
    @Override
    public void onClose() {
        this.screenManager.setLastTimeMsg("");
    }

    public SessionPauseController getProgressController() {
        return this.pauseState;
    }

    /**
     * Network-changed prompt chosen by settings: Wi-Fi-only records pausedBy 0 and offers one OK
     * button with WifiOpenYesRunnable, an operator-specific build offers OK with a no-op, and
     * otherwise it offers continue on mobile data or open settings. Every branch passes the app
     * name as the second text and needs a screen.
     */
    @Override
    public void onEnd() {
        DialogTaskRunnable runnable;
        Logger.info(this, "showNetHasChanged");
        String dialogTitle = this.context.getResources().getString(R.string.network_changed_message);
        String dialogContent = this.context.getResources().getString(R.string.app_name);
        boolean isWifiOnly = UserSettings.getInstance(this.context).loadConfig().wifiOnly;
        Logger.debug(this, "isWifiOnly=" + isWifiOnly);
        if (isWifiOnly) {
            this.pauseState.setPausedBy(0);
            String[] btnStrings = {this.context.getString(R.string.ok)};
            Runnable[] btnActions = {new WifiOpenYesRunnable(this)};
            dialogTitle = this.context.getString(R.string.network_changed_wifi_only_message);
            runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
            runnable.setOptions(btnStrings, btnActions);
        } else if (CustomConfig.isOperator("CMCC")) {
            String[] btnstring2 = {this.context.getString(R.string.ok)};
            Runnable[] btnRunnable = {new NoOpRunnable(this)};
            runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
            runnable.setOptions(btnstring2, btnRunnable);
        } else {
            String[] btnstring = {this.context.getString(R.string.continue_button), this.context.getString(R.string.settings_button)};
            Runnable[] btnactions = {new ChooseMobileRunnable(this), new UpdateSettingRunnable(this)};
            dialogTitle = this.context.getString(R.string.network_changed_mobile_message);
            runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
            runnable.setOptions(btnstring, btnactions);
        }
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Shows the waiting state the same way as onJoin.
     */
    @Override
    public void onFailure() {
        onJoin();
    }

    /**
     * Mobile-data question: continue runs NoActionRunnable and settings runs CancelRunnable.
     */
    @Override
    public void onGather() {
        String dialogContent = this.context.getString(R.string.app_name);
        String dialogTitle = this.context.getString(R.string.mobile_download_message);
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
        runnable.setOptions(new String[]{this.context.getString(R.string.continue_button), this.context.getString(R.string.settings_button)},
                new Runnable[]{new NoActionRunnable(this), new CancelRunnable(this)});
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Wi-Fi question: the first button runs WifiSettingsRunnable and cancel runs CancelRunnable.
     */
    @Override
    public void onHandshake() {
        String dialogContent = this.context.getString(R.string.app_name);
        String dialogTitle = this.context.getString(R.string.turn_on_wifi_message);
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
        runnable.setOptions(new String[]{this.context.getString(R.string.wifi_settings_button), this.context.getString(R.string.cancel)},
                new Runnable[]{new WifiSettingsRunnable(this), new CancelRunnable(this)});
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    @Override
    public boolean isPending() {
        Logger.error(this, "should not call this method");
        return false;
    }

    /**
     * When true, onRangeChange, onIntEvent and the other hooks send progress and notices to the
     * notification callback instead of the screen.
     */
    @Override
    public synchronized boolean isActive() {
        Logger.debug(this, "isHomeClick = " + this.isHomeClick);
        return this.isHomeClick;
    }

    /**
     * Retry prompt: blocks until a screen exists, sends it arg1 100, then shows a dialog with
     * RetryRunnable and CancelErrorRunnable.
     */
    @Override
    public void onKeepAlive() {
        Logger.debug(this, "showDmRetry ");
        createScreenIfFinished();
        Message msg = new Message();
        msg.arg1 = 100;
        this.screen.setData(msg);
        String dialogTitle = this.context.getResources().getString(R.string.dm_retry_message);
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new RetryRunnable(this), new CancelErrorRunnable(this), null, 0L, this.context.getResources().getString(R.string.dm_retry_title), 1);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Pause after a network error: auto update off and pausedBy 1. A DownloadActivity in the
     * payload's data gets a Message with what 2008; otherwise, when there is no screen or the
     * session adapter is in the background or not pending, the notification callback gets the
     * adapter's retry-count and progress values as downloaded and total sizes.
     */
    @Override
    public void onLoad() {
        Logger.info(this, "netErrorDlSessionPaused");
        this.stateMachine.setAutoUpdate(false);
        this.pauseState.setPausedBy(1);
        if (this.screen != null && this.screen.getData() instanceof DownloadActivity) {
            Message msg = new Message();
            msg.what = 2008;
            this.screen.setData(msg);
        } else if (this.screen == null || this.stateMachine.getSessionAdapter().isActive()
                || !this.stateMachine.getSessionAdapter().isPending()) {
            int downSize = this.stateMachine.getSessionAdapter().getRetryCount();
            int totalSize = this.stateMachine.getSessionAdapter().getProgress();
            this.stateMachine.getSessionAdapter().getCallback().onSizeChanged(downSize, totalSize);
        }
    }

    /**
     * Restart prompt: OK runs EmptyRunnable and cancel runs RestartMainRunnable.
     */
    @Override
    public void onMessage() {
        String dialogTitle = this.context.getString(R.string.restart_session_message);
        String dialogContent = this.context.getString(R.string.app_name);
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogContent, 8);
        runnable.setOptions(new String[]{this.context.getString(R.string.ok), this.context.getString(R.string.cancel)},
                new Runnable[]{new EmptyRunnable(this), new RestartMainRunnable(this)});
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Postpones whatever stage the session is in. A delayed download is cancelled and the engine
     * reset; a postponed install is rejected with the install-prompt flag cleared; a downloaded
     * package finishes the session; any other state cancels with the delayed flag false. Then
     * dialogs are cleaned up, the screen is finished and a status-bar warning is posted.
     */
    @Override
    public void onNotify() {
        FumoSessionController controller = this.stateMachine;
        if (controller.isDelayed()) {
            this.stateMachine.setAutoUpdate(false);
            onFlagFail(false);
            onFlagEvent(false);
            this.stateMachine.setDelayed(true);
            this.stateMachine.cancelSession();
            this.stateMachine.resetEngine();
        } else if (controller.isDelayInstall()) {
            setInstallDialogShown(false);
            this.stateMachine.setDelayed(true);
            this.stateMachine.onRejectInstall(false);
        } else if (controller.isDlDownloaded()) {
            this.stateMachine.setDelayed(true);
            this.stateMachine.finishSession(false);
        } else {
            Logger.error(this, "unkown state");
            this.stateMachine.setDelayed(false);
            this.stateMachine.cancelSession();
        }
        onFlagDone(true);
        if (this.screen != null) {
            ((Activity) this.screen).finish();
        }
        // The fixed id 1234 makes a later postponement replace this notification instead of adding
        // one; FLAG_AUTO_CANCEL removes it when tapped, and FLAG_ONLY_ALERT_ONCE keeps sound and
        // lights to the first post.
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Notification notification = new Notification();
        String title = this.context.getString(R.string.update_notice_title);
        String text = this.context.getString(R.string.update_postponed_notify_text);
        notification.icon = android.R.drawable.stat_sys_warning;
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.setLatestEventInfo(this.context, title, text, null);
        notificationManager.notify(1234, notification);
    }

    public boolean isInstallDialogShown() {
        return this.installDialogShown;
    }

    /**
     * enableInstall runs first in every case. isEnabled always returns false here, so the first
     * test reduces to a screen being attached with the controller in the foreground. Then, unless
     * the payload is a DownloadActivity, the screen is finished, running_activity set to 1, delay
     * times reset to 0 and DownloadActivity started with an empty backupORrestore extra. Otherwise
     * the controller goes to the background and pushes the cached sizes to the notification.
     */
    @Override
    public void onPause() {
        this.stateMachine.enableInstall();
        if (this.screen != null && !isEnabled() && !isActive()) {
            if (!(this.screen instanceof DownloadActivity)) {
                ((Activity) this.screen).finish();
                ZdmConfiguration.getInstance2(this.context).setInt("running_activity", 1);
                Intent i = new Intent(this.context, DownloadActivity.class);
                i.putExtra("backupORrestore", "");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserDelayController.getInstance().setDelayTimes(ZdmConfiguration.getInstance2(this.context), 0);
                this.context.getApplicationContext().startActivity(i);
            }
        } else {
            Logger.info(this, "startDownload");
            onFlagGet(true);
            getCallback().onProgress(this.downloadSize, this.totalSize);
        }
    }

    /**
     * Reads ro.build.date through the SystemProperties API; isRoBuildDateMatched compares the
     * stored build date against it.
     */
    public String getRoBuildDate() {
        String s = SystemProperties.get("ro.build.date");
        Logger.info(this, "getPropRoBuildDate s = " + s);
        return s;
    }

    /**
     * Has side effects: showDeferDialog marks the install delayed and, for a mandatory update,
     * stores the count, arms the reminder and may build a dialog; it returns null otherwise.
     */
    @Override
    public Object getDialogObject() {
        return showDeferDialog();
    }

    @Override
    public DmOperations getOperations() {
        return getScreenManager();
    }

    @Override
    public DmMarker getMarker() {
        return getProgressController();
    }

    public Dialog createDialog(int id) {
        return this.screenManager.createDialog(id);
    }

    public final AndroidDisplayManager2 getScreenManager() {
        return this.screenManager;
    }

    /**
     * Only logs in this class; onIntEvent calls it after resetting the progress state.
     */
    @Override
    public void onStatusChanged(int connectedMo, int total) {
        Logger.error(this, "AndroidMmiController showProgressBarDialog, should not call this method");
    }

    /**
     * Attaching a screen here also ends the wait in createScreenIfFinished, which polls this
     * field.
     */
    @Override
    public void setPayload(DmPayload screen) {
        this.screen = screen;
        Logger.debug(this, "this.screen = " + screen);
    }

    public final void setScreenManager(AndroidDisplayManager2 screenManager) {
        this.screenManager = screenManager;
    }

    /**
     * Waiting dialog: onFlagDone(false) first posts its dismissal task, then a type-9 task with no
     * buttons follows. Without a screen nothing happens.
     */
    @Override
    public void onTextEvent(String title, String description) {
        Logger.debug(this, "showWaitingDialog");
        if (this.screen != null) {
            onFlagDone(false);
            DialogTaskRunnable runnable = new DialogTaskRunnable(this, title, null, null, null, 0L, description, 9);
            runnable.setOptions(null, null);
            ((Activity) this.screen.getData()).runOnUiThread(runnable);
        }
    }

    /**
     * Dialog with caller-supplied buttons; texts and actions pair by index. A screen must be
     * attached.
     */
    @Override
    public void onTaskEvent(String title, String description, String[] texts, Runnable[] actions) {
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, title, null, null, null, 0L, description, 8);
        runnable.setOptions(texts, actions);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    @Override
    public void onFlagEvent(boolean isNewTask) {
        this.checkPending = isNewTask;
    }

    /**
     * Nothing stored counts as unchanged, as on a first offer; otherwise the stored
     * present_version must equal the current build's version. Stored "V1" against a build of "V2"
     * gives false, and onTextUpdate then cancels.
     */
    public boolean isPresentVersionUnchanged(PreferenceStore uiUpdateConfig) {
        String preV = uiUpdateConfig.loadStringKey("present_version", "");
        String presentVersion = new DevDetail().buildSwVersion(true);
        return preV.length() == 0 || preV.length() > 0 && preV.equals(presentVersion);
    }

    @Override
    public DmPayload getPayload() {
        return this.screen;
    }

    /**
     * Starts the foreground progress display, skipped without a screen or in the background
     * (isEnabled always returns false). Speed samples are reset and the title reloaded before
     * onStatusChanged, which only logs in this class.
     */
    @Override
    public void onIntEvent(int totalSize) {
        Logger.info(this, "AndroidMmiController showProgressBarDialog(int totalSize)");
        if (this.screen == null || isEnabled() || isActive()) {
            Logger.info(this, "AndroidMmiController is BackgroundDownloading,no show progressBar");
            return;
        }
        this.screenManager.resetSpeedSamples();
        this.progressTitle = this.context.getResources().getString(R.string.download_progress_title);
        this.screenManager.setLastTimeMsg(this.progressTitle);
        onStatusChanged(this.downloadSize, totalSize);
    }

    @Override
    public void onRangeEvent(int progress, int totalSize) {
        Logger.error(this, "must not call this method");
    }

    /**
     * Gives the payload's activity to the screen manager with DelayedTaskRunnable and
     * StateSwitchRunnable and the values 0 and -1.
     */
    @Override
    public void onPayloadEvent(DmPayload payload) {
        Activity MyActivity = (Activity) payload.getData();
        this.screenManager.handleDialogResult(0, MyActivity, payload, new DelayedTaskRunnable(this), new StateSwitchRunnable(this), -1);
    }

    /**
     * Handles a new package offer. Per-offer state is reset, then two checks can cancel the offer
     * with notifyServer true and return: the build version must match the one recorded at the last
     * offer, and the build date from the descriptor must match. After that the versions are
     * recorded, the delayed-download alarm re-armed and the size stored, and the offer is shown on
     * screen, turned into a notification, or cancelled because the user's delay ran out.
     */
    @Override
    public void onTextUpdate(String dialogTitle, String dialogMsg) {
        onFlagFail(false);
        this.downloadSize = 0;
        this.downloadCompleted = false;
        this.remindShown = false;
        String ddDescription = ZdmConfiguration.getInstance2(this.context).getString("dd_description", "0");
        if (!isPresentVersionUnchanged(ZdmConfiguration.getInstance2(this.context))) {
            Logger.error(this, "the swv is not the same with pre swv,cancel session");
            scheduleCancelDownload(true);
            return;
        }
        // The descriptor's text becomes the stored build date that isRoBuildDateMatched checks
        // next.
        NetworkConfig.setRoBuildDate(ddDescription);
        boolean judgeRoBuildDate = isRoBuildDateMatched();
        if (!judgeRoBuildDate) {
            Logger.error(this, "judgeRoBuildDate = false");
            scheduleCancelDownload(true);
            return;
        }
        // The next offer's version check compares against the versions recorded here.
        savePresentVersion(ZdmConfiguration.getInstance2(this.context));
        savePresentSwvOutVersion(ZdmConfiguration.getInstance2(this.context));
        ZdmConfiguration.getInstance2(this.context).setInt("running_activity", 3);
        String sizeStr = ZdmConfiguration.getInstance2(this.context).getString("dd_size", "0");
        scheduleDelayedDownload();
        // A size of "0" means none was given; totalSize and total_size then keep their earlier
        // values.
        if (!sizeStr.equals("0")) {
            buildDownloadDescription(sizeStr, ddDescription);
            ZdmConfiguration.getInstance2(this.context).setInt("total_size", this.totalSize);
        }
        // && binds tighter than ||, so this reads (neither auto update nor auto-notify) or
        // mandatory or project-specific. With auto update on, not mandatory and not the project,
        // it is false and the auto-notify branch runs.
        if (!AutoUpdateServiceReceiver.isAutoUpdate() && !AutoUpdateServiceReceiver.isAutoUpdateNotify()
                || MandatoryUpdateHelper.isMandatoryUpdate(this.context) || CustomConfig.isProject("Turkcell")) {
            // In the background and neither mandatory nor project-specific, the user's delay
            // decides: a recorded delay that has expired with nothing downloaded cancels the
            // offer; otherwise the first offer time is saved (only with nothing downloaded) and
            // the notification controller shows the offer.
            if (isActive() && !MandatoryUpdateHelper.isMandatoryUpdate(this.context) && !CustomConfig.isProject("Turkcell")) {
                UserDelayController userDelayController = UserDelayController.getInstance();
                int delayTimes = userDelayController.getDelayTimes(ZdmConfiguration.getInstance2(this.context));
                boolean delayTimeExpired = userDelayController.isDelayExpired(ZdmConfiguration.getInstance2(this.context));
                if (delayTimes != 0 && delayTimeExpired && getRetryCount() == 0) {
                    scheduleCancelDownload(true);
                } else {
                    if (!userDelayController.isDelayTimeSaved(ZdmConfiguration.getInstance2(this.context)) && getRetryCount() == 0) {
                        userDelayController.setDelayTime(ZdmConfiguration.getInstance2(this.context), System.currentTimeMillis());
                    }
                    ZdmConfiguration.getInstance2(this.context).setBoolean("update_main_notification", true);
                    this.session.onComplete();
                    Logger.error(this, "isHomeClick=true");
                }
            } else {
                // Foreground, mandatory and project-specific offers bring the main screen forward.
                Logger.debug(this, "showDownloadDiscriptionDialog()2");
                openMainActivity();
            }
        } else {
            Logger.debug(this, "showDownloadDiscriptionDialog() autoUpdate");
            // A project-specific build on Wi-Fi restarts the session through SessionResumeHandler
            // and skips the notification.
            if (CustomConfig.isProject("SFR")) {
                Logger.debug(this, "AndroidUIUEMmiController add for ZTE_SFR");
                if (ApnNetworkUtils.isWifiConnected(this.context)) {
                    new SessionResumeHandler(this.context).scheduleRestart((AbstractDmSession) this.stateMachine);
                    return;
                }
            }
            // Auto update is turned off and auto-notify on before the notification shows; with
            // auto-notify on, a later offer still takes this branch unless it is mandatory or
            // project-specific.
            AutoUpdateServiceReceiver.setAutoUpdate(false);
            AutoUpdateServiceReceiver.setAutoUpdateNotify(true);
            ZdmConfiguration.getInstance2(this.context).setBoolean("update_main_notification", true);
            new AutoUpdateServiceReceiver().showNotify();
        }
    }

    @Override
    public void onFlagUpdate(boolean isUpdate) {
        this.installPending = isUpdate;
    }

    /**
     * Reloads download_size from ZdmConfiguration into downloadSize and returns it; 0 when nothing
     * is stored.
     */
    @Override
    public int getRetryCount() {
        this.downloadSize = ZdmConfiguration.getInstance2(this.context).getIntOrDefault("download_size", 0);
        return this.downloadSize;
    }

    /**
     * Reports download progress. A repeated value is not stored and only refreshes the
     * notification when in the background or without a screen. A new value is saved to
     * download_size, where getRetryCount reads it back, then goes to the foreground screen as
     * MSG_DOWNLOAD_PROGRESS or to the notification. With 500 of 1000 twice in a row, the second
     * call returns early.
     */
    @Override
    public void onRangeChange(int downloadedSize, int totalSize) {
        Logger.debug(this, "updateProgressDialogProgressValue value =" + downloadedSize + ",total=" + totalSize);
        if (this.downloadSize == downloadedSize) {
            Logger.debug(this, "updateProgressDialogProgressValue value not changed");
            if (isActive() || this.screen == null) {
                onFlagGet(true);
                getCallback().onSizeChanged(downloadedSize, totalSize);
            }
            return;
        }
        this.downloadSize = downloadedSize;
        ZdmConfiguration.getInstance2(this.context).setInt("download_size", this.downloadSize);
        Logger.error(this, "isHomeClick() = " + isActive() + "; screen = " + this.screen);
        if (!isActive() && this.screen != null) {
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.arg1 = downloadedSize;
            msg.arg2 = totalSize;
            this.screen.setData(msg);
        } else {
            // The background path also sets the background flag, so with no screen later updates
            // keep going to the notification until a screen calls onFlagGet(false).
            onFlagGet(true);
            getCallback().onSizeChanged(downloadedSize, totalSize);
        }
    }

    /**
     * Download-cancel confirmation, offered only before the download completes and before the
     * install prompt. It sets the pending-cancel flag read by isFinished; yes runs
     * ConfirmCancelYesRunnable and no runs ConfirmCancelNoRunnable.
     */
    @Override
    public void onTextChange(String dialogTitle, String dialogMsg) {
        Logger.debug(this, "install dialog has been shown? : " + this.installDialogShown);
        Logger.debug(this, "download completed? : " + this.downloadCompleted);
        if (!this.installDialogShown && !this.downloadCompleted) {
            Logger.debug(this, "AndroidMmiController showDownloadCancelConfirmDialog");
            onFlagEvent(true);
            onFlagFail(false);
            DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new ConfirmCancelYesRunnable(this), new ConfirmCancelNoRunnable(this), null, 0L, dialogMsg, 6);
            ((Activity) this.screen.getData()).runOnUiThread(runnable);
        }
    }

    @Override
    public void onFlagChange(boolean delayRequested) {
        this.delayRequested = delayRequested;
    }

    /**
     * Reloads total_size into totalSize and returns it; 0 when nothing is stored.
     */
    @Override
    public int getProgress() {
        this.totalSize = ZdmConfiguration.getInstance2(this.context).getIntOrDefault("total_size", 0);
        return this.totalSize;
    }

    /**
     * Dialog with TaskRunnable and StateRefreshRunnable as its two actions; a screen must be
     * attached.
     */
    @Override
    public void onTextDone(String messageTitle, String messageContent) {
        Logger.debug(this, "showDownloadVia()");
        String dialogTitle = messageTitle;
        String dialogMsg = messageContent;
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new TaskRunnable(this), new StateRefreshRunnable(this), null, 0L, dialogMsg, 2);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Dialog cleanup. With no screen, true calls screenManager.cleanUp and false does nothing;
     * with a screen, a type-5 task (true) or type-7 task (false) is posted on its UI thread.
     */
    @Override
    public void onFlagDone(boolean enabled) {
        if (isScreenNull()) {
            if (enabled) {
                this.screenManager.cleanUp();
            }
        } else if (enabled) {
            DialogTaskRunnable runnable = new DialogTaskRunnable(this, null, null, null, null, 0L, null, 5);
            ((Activity) this.screen.getData()).runOnUiThread(runnable);
        } else {
            DialogTaskRunnable runnable = new DialogTaskRunnable(this, null, null, null, null, 0L, null, 7);
            ((Activity) this.screen.getData()).runOnUiThread(runnable);
        }
    }

    /**
     * Returns the swVersion cached by buildDownloadDescription; null until an offer with a size
     * has been described.
     */
    @Override
    public String getErrorMessage() {
        return this.swVersion;
    }

    /**
     * Cancel-download dialog: CancelRunnable is the first action and TaskRunnable the second.
     */
    @Override
    public void onTextError(String messageTitle, String messageContent) {
        Logger.debug(this, "showCancelDownloadDialog()");
        String dialogTitle = messageTitle;
        String dialogMsg = messageContent;
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new CancelRunnable(this), new TaskRunnable(this), null, 0L, dialogMsg, 1);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    @Override
    public void onFlagError(boolean isNewTask) {
        Logger.error(this, "should not call this method");
    }

    /**
     * Returns the out-version cached by buildDownloadDescription; null until an offer with a size
     * has been described.
     */
    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Update failure, with content as the first parameter. During auto update nothing is shown and
     * the flag is cleared. Otherwise an attached screen gets arg1 120 with a map of KEY_TITLE and
     * KEY_CONTENT, and in the background the notification controller also gets onSessionEnd. With
     * neither auto update nor a screen, nothing happens.
     */
    @Override
    public void onTextFail(String content, String title) {
        Logger.debug(this, "showUpdateFailedDialog() isAutoupdate = " + App.getInstance().isAutoUpdate());
        if (AutoUpdateServiceReceiver.isAutoUpdate()) {
            Logger.debug(this, "showUpdateFailedDialog() autoUpdate");
            AutoUpdateServiceReceiver.setAutoUpdate(false);
        } else if (this.screen != null) {
            Message msg = new Message();
            msg.arg1 = 120;
            HashMap<String, String> map = new HashMap<>();
            map.put("KEY_TITLE", title);
            map.put("KEY_CONTENT", content);
            msg.obj = map;
            this.screen.setData(msg);
            if (isActive()) {
                Logger.info(this, "showNotificationforWarning");
                this.session.onSessionEnd();
            }
        }
    }

    @Override
    public void onFlagFail(boolean isReady) {
        Logger.error(this, "should not call this method");
    }

    /**
     * Network-unavailable dialog with IdleRunnableA and IdleRunnableB as its actions.
     */
    @Override
    public void onTextGet(String messageTitle, String messageContent) {
        Logger.info(this, "Network Unavailable");
        String dialogMsg = messageContent;
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, messageTitle, new IdleRunnableA(this), new IdleRunnableB(this), null, 0L, dialogMsg, 3);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Written by the screens through setInBackground, setHomeClicked and setPausedInBackground,
     * and internally on the background progress paths.
     */
    @Override
    public synchronized void onFlagGet(boolean isCompleted) {
        this.isHomeClick = isCompleted;
        Logger.error(this, "setHomeClick = " + isCompleted);
    }

    /**
     * Returns checkPending, which the cancel confirmation sets.
     */
    @Override
    public boolean isFinished() {
        return this.checkPending;
    }

    /**
     * Prepares the install prompt. It records the first time, zeroes the stored sizes, sets
     * running_activity 2, marks the install delayed, shown and pending, and closes dialogs. A
     * mandatory update takes its title from the postponement count and may stop early at the
     * fourth postponement. Then a foreground screen (or the project-specific build) gets the
     * install screen and prompt; in the background the notification takes over.
     */
    @Override
    public void onTextHold(String dialogTitle, String dialogMsg) {
        Logger.debug(this, "showInstallMetaFileDialog begin");
        recordDownloadTime();
        ZdmConfiguration.getInstance2(this.context).setInt("download_size", 0);
        ZdmConfiguration.getInstance2(this.context).setInt("total_size", 0);
        ZdmConfiguration.getInstance2(this.context).setInt("running_activity", 2);
        this.stateMachine.setDelayInstall(true);
        onFlagDone(true);
        this.installDialogShown = true;
        onFlagUpdate(true);
        Logger.debug(this, "isHomeClick=" + this.isHomeClick);
        this.mandatoryUpdate = MandatoryUpdateHelper.getStoredString(this.context, "0");
        Logger.debug(this, "isMandatory = " + this.mandatoryUpdate);
        if (MandatoryUpdateHelper.isMandatoryUpdate(this.context)) {
            int delayCount = MandatoryUpdateHelper.getStoredInt(this.context, "Delay_update_conut", 0);
            // A stored count of 1 shows 2 left; a count of 3 switches to the final-delay text
            // formatted with 5.
            dialogTitle = String.format(this.context.getResources().getString(R.string.install_delays_left_format), Integer.valueOf(MAX_DELAY_COUNT - delayCount));
            if (delayCount == 3) {
                dialogTitle = String.format(this.context.getResources().getString(R.string.install_final_delay_format), Integer.valueOf(5));
            }
            // Fourth postponement: a pending delay request is consumed and postponed again through
            // onPrepare, which moves the count to 5; without one, the install screen and the last
            // delay dialog show.
            if (delayCount == 4) {
                if (this.delayRequested) {
                    this.delayRequested = false;
                    onPrepare();
                    return;
                }
                createInstallScreen();
                showDelayUpdateDialog();
                return;
            }
            Logger.debug(this, "showInstallMetaFileDialog tempquestion:" + dialogTitle);
        }
        // && binds before ||: (in the foreground with a screen attached) or project-specific.
        if (!isActive() && this.screen != null || CustomConfig.isProject("Turkcell")) {
            createInstallScreen();
            // Project-specific prompt: install now runs StartWorkerRunnable and later runs
            // ClearNoticeRunnable.
            if (CustomConfig.isProject("Australia")) {
                dialogMsg = this.context.getString(R.string.au_install_message);
                String dialogTitle2 = this.context.getString(R.string.install_update_title);
                DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogMsg, null, null, null, 0L, dialogTitle2, 8);
                runnable.setOptions(new String[]{this.context.getString(R.string.install_now_button), this.context.getString(R.string.install_later_button)},
                        new Runnable[]{new StartWorkerRunnable(this), new ClearNoticeRunnable(this)});
                ((Activity) this.screen.getData()).runOnUiThread(runnable);
            } else {
                showInstallDialog(dialogTitle, dialogMsg);
            }
        } else {
            // In the background the notification gets onRetry; when UserDelayController says to
            // report, the install is cancelled with notifyServer true 900 ms later, otherwise the
            // notification gets onCancel.
            this.session.onRetry();
            if (UserDelayController.getInstance().shouldReportInstall(ZdmConfiguration.getInstance2(this.context))) {
                scheduleCancelInstall(true);
            } else {
                this.session.onCancel();
            }
        }
    }

    public void setInstallDialogShown(boolean flag) {
        this.installDialogShown = flag;
    }

    @Override
    public boolean isDownloadCompleted() {
        return this.downloadCompleted;
    }

    /**
     * Hands the screen a Message with arg1 20 whose obj maps POSITIVE_KEY to StartDownloadRunnable
     * and NEGATIVE_KEY to ReloadRunnable; a screen must be attached.
     */
    public void showInstallDialog(String dialogTitle, String dialogMsg) {
        StartDownloadRunnable positiveRunnable = new StartDownloadRunnable(this);
        ReloadRunnable negativeRunnable = new ReloadRunnable(this);
        Message ma = new Message();
        HashMap<String, Runnable> runnables = new HashMap<>();
        runnables.put("POSITIVE_KEY", positiveRunnable);
        runnables.put("NEGATIVE_KEY", negativeRunnable);
        ma.arg1 = 20;
        ma.obj = runnables;
        Logger.error(this, "=============UIUE screen = " + this.screen + "========");
        this.screen.setData(ma);
    }

    @Override
    public boolean isPendingInstall() {
        return this.installPending;
    }

    /**
     * Sends arg1 150 to an attached screen; nothing happens without one.
     */
    @Override
    public void onJoin() {
        Logger.info(this, "showWaitingDialog");
        if (this.screen != null) {
            Message message = new Message();
            message.arg1 = 150;
            this.screen.setData(message);
        }
    }

    /**
     * Busy dialog with a single action, ControllerCallRunnable.
     */
    @Override
    public void onTextJoin(String dialogTitle, String dialogMsg) {
        Logger.info(this, "Service is Busy");
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new ControllerCallRunnable(this), null, null, 0L, dialogMsg, 3);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Posts the shared waitingDialog with action 4; currentDialogId is only logged.
     */
    @Override
    public void onKill() {
        Logger.debug(this, "dismissWaitingDialog() +" + this.currentDialogId);
        if (!isScreenNull()) {
            this.waitingDialog.setAction(4);
            ((Activity) this.screen.getData()).runOnUiThread(this.waitingDialog);
        }
    }

    /**
     * Closes dialogs, blocks until a screen exists, then shows the unavailable dialog with
     * SendMessage2004Runnable and IdleRunnableH.
     */
    @Override
    public void onTextKill(String dialogTitle, String dialogMsg) {
        Logger.info(this, "Service is Unavailable");
        onFlagDone(true);
        createScreenIfFinished();
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new SendMessage2004Runnable(this), new IdleRunnableH(this), null, 0L, dialogMsg, 3);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Posts the shared waitingDialog with action 0; onKill posts the same object, so the action is
     * set right before each post.
     */
    @Override
    public void onLoadEvent() {
        Logger.debug(this, "dismissProgressBarDialog()");
        if (!isScreenNull()) {
            this.waitingDialog.setAction(0);
            ((Activity) this.screen.getData()).runOnUiThread(this.waitingDialog);
        }
    }

    /**
     * Resets running_activity to 0, then posts uiUpdater to the handler's thread; the texts reach
     * it only through the static pending fields.
     */
    @Override
    public void onTextLoad(String title, String content) {
        ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext()).setInt("running_activity", 0);
        pendingTitle = title;
        pendingContent = content;
        this.handler.post(this.uiUpdater);
    }

    /**
     * Continues after the user accepts. If AndroidDisplayManager.isCancelled is set, the cancel
     * question of onNext shows instead; otherwise the connection type is stored as wifi when Wi-Fi
     * is enabled, else mobile, and the install is enabled. The flag is cleared in both cases, so
     * one cancel affects one continue.
     */
    public void onContinueSession() {
        ZdmServiceCaller.getInstance(this.context).setNetwork();
        if (AndroidDisplayManager.isCancelled) {
            onNext();
        } else {
            Logger.debug(this, "controller acceptContinueSession()");
            if (ApnNetworkUtils.isWifiEnabled(this.context)) {
                ZdmConfiguration.getInstance2(this.context).setString("useChooseConnectionType", "wifi");
            } else {
                ZdmConfiguration.getInstance2(this.context).setString("useChooseConnectionType", "mobile");
            }
            this.stateMachine.enableInstall();
        }
        AndroidDisplayManager.isCancelled = false;
    }

    /**
     * Uncaught-exception dialog; without a screen, the process exits with status 0 right after
     * dialogs are cleaned up. ExitRunnable and IdleRunnableI are its actions.
     */
    @Override
    public void onTextMerge(String dialogTitle, String dialogMsg) {
        Logger.info(this, "Uncaught Exception Handler");
        onFlagDone(true);
        if (this.screen == null) {
            System.exit(0);
            return;
        }
        DialogTaskRunnable runnable = new DialogTaskRunnable(this, dialogTitle, new ExitRunnable(this), new IdleRunnableI(this), null, 0L, dialogMsg, 3);
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Cancel-update question with IdleRunnableJ and IdleRunnableG; a screen must be attached.
     */
    @Override
    public void onNext() {
        ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, this.context.getResources().getString(R.string.cancel_update_message), new IdleRunnableJ(this), new IdleRunnableG(this), null, 0L, this.context.getResources().getString(R.string.cancel_update_title), 3));
    }

    /**
     * Wi-Fi question with WifiOpenYesRunnable and WifiNoRunnable; a screen must be attached.
     */
    @Override
    public void onTextNext(String dialogTitle, String dialogMsg) {
        Logger.info(this, "screen is: " + this.screen);
        Logger.info(this, "screen.getUiScreen() is: " + this.screen.getData());
        ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, dialogTitle, new WifiOpenYesRunnable(this), new WifiNoRunnable(this), null, 0L, dialogMsg, 6));
    }

    /**
     * Marks the install delayed. For a mandatory update it picks the text by the stored count,
     * builds the question for counts up to 3 and calls onPrepare, which adds one to the count and
     * arms the reminder: a stored 2 picks the four-hours text, then onPrepare stores 3 and arms
     * 3600 seconds. Non-mandatory updates, and counts above 3, return null.
     */
    public Dialog showDeferDialog() {
        this.stateMachine.setDelayInstall(true);
        this.mandatoryUpdate = MandatoryUpdateHelper.getStoredString(this.context, "0");
        Logger.debug(this, "isMandatory = " + this.mandatoryUpdate);
        Dialog temp = null;
        if (MandatoryUpdateHelper.isMandatoryUpdate(this.context)) {
            int count = MandatoryUpdateHelper.getStoredInt(this.context, "Delay_update_conut", 0);
            Logger.error(this, "count in showDeferDialog is: " + count);
            String messageContent;
            switch (count) {
                case 1:
                    messageContent = String.format(this.context.getResources().getString(R.string.mandatory_delay_format),
                            this.context.getResources().getString(R.string.delay_one_hour));
                    break;
                case 2:
                    messageContent = String.format(this.context.getResources().getString(R.string.mandatory_delay_format),
                            this.context.getResources().getString(R.string.delay_four_hours));
                    break;
                case 3:
                    messageContent = String.format(this.context.getResources().getString(R.string.mandatory_last_delay_format),
                            this.context.getResources().getString(R.string.delay_eight_hours));
                    break;
                default:
                    messageContent = String.format(this.context.getResources().getString(R.string.mandatory_delay_format),
                            this.context.getResources().getString(R.string.delay_one_hour));
                    break;
            }
            // Writes the count back unchanged; onPrepare below makes the increment.
            MandatoryUpdateHelper.storeInt(this.context, "Delay_update_conut", count);
            if (count <= 3) {
                temp = showTempQuestion(messageContent);
            }
            onPrepare();
        }
        return temp;
    }

    /**
     * Multi-choice dialog with no buttons or actions, message first and title last.
     */
    @Override
    public void onTextOpen(String dialogTitle, String dialogMsg) {
        this.screenManager.showMultiChoiceDialog(this.screen, dialogMsg, (String[]) null, (Runnable[]) null, 0L, dialogTitle);
    }

    /**
     * Counts one more postponement and arms the reminder. New counts 1 to 3 wait 3600 seconds and
     * 4 waits 300. From 5 on, when the app or home screen is in front and CallReceiver.listening
     * is false, StatusCheckThread starts and no alarm is armed; otherwise 300 seconds. The old
     * alarm is cancelled before the new one starts. A stored 3 becomes 4 and arms 300 seconds.
     */
    @Override
    public void onPrepare() {
        int delayTime = 300;
        Logger.debug(this, "showDelay");
        int delayCount = MandatoryUpdateHelper.getStoredInt(this.context, "Delay_update_conut", 0) + 1;
        MandatoryUpdateHelper.storeInt(this.context, "Delay_update_conut", delayCount);
        Logger.error(this, "count in beginUIUEDelay is: " + delayCount);
        if (delayCount != 4) {
            if (delayCount >= 5) {
                if ((HomeScreenChecker.isAppInFront(this.context) || HomeScreenChecker.isHomeScreenStrict(this.context))
                        && !CallReceiver.listening) {
                    new StatusCheckThread(this).start();
                    return;
                }
            } else {
                delayTime = 3600;
            }
        }
        // Delay_update_time keeps the chosen seconds next to the count.
        MandatoryUpdateHelper.storeInt(this.context, "Delay_update_time", delayTime);
        MandatoryUpdateHelper.cancelAlarm(this.context, "android.action.reminder.me.later.newapp");
        MandatoryUpdateHelper.startDelayTimer(this.context, delayTime, "android.action.reminder.me.later.newapp");
    }

    /**
     * Same multi-choice dialog with no buttons as onTextOpen.
     */
    @Override
    public void onTextPush(String dialogTitle, String dialogMsg) {
        this.screenManager.showMultiChoiceDialog(this.screen, dialogMsg, (String[]) null, (Runnable[]) null, 0L, dialogTitle);
    }

    /**
     * Delay dialog showing delayContent, with ShowDelayRunnable and IdleRunnableE; a screen must
     * be attached.
     */
    @Override
    public void onQuit() {
        Logger.debug(this, "showDelayUI");
        ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, this.delayContent, new ShowDelayRunnable(this), new IdleRunnableE(this), null, 0L, this.context.getResources().getString(R.string.delay_title), 3));
    }

    /**
     * Copy-failed notice with one OK button running ReturnToMainRunnable; it blocks until a screen
     * exists before posting.
     */
    void showCopyFailed() {
        DialogTaskRunnable runnable;
        String dialogTitle = this.context.getString(R.string.copy_failed_message);
        String dialogMsg = this.context.getString(R.string.app_name);
        runnable = new DialogTaskRunnable(this, dialogTitle, null, null, null, 0L, dialogMsg, 8);
        runnable.setOptions(new String[]{this.context.getString(R.string.ok)}, new Runnable[]{new ReturnToMainRunnable(this)});
        createScreenIfFinished();
        ((Activity) this.screen.getData()).runOnUiThread(runnable);
    }

    /**
     * Moves the downloaded package to where the install reads it, records the final path with
     * AndroidFileService, accepts the install and tears the screen down.
     */
    @Override
    public void onStart() {
        String storeOldFileURL = AndroidFileService.getUpfileUrl();
        File new_File = new File(storeOldFileURL);
        int length = 0;
        try {
            // available() on a file stream serves as the file size here; if opening or reading
            // fails, length stays 0.
            FileInputStream fis = new FileInputStream(new_File);
            length = fis.available();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dialogMessage = this.context.getResources().getString(R.string.copying_package_message);
        if (CustomConfig.isProject("Orange") && "fr".equals(Locale.getDefault().getLanguage())) {
            dialogMessage = this.context.getResources().getString(R.string.copying_package_message_orange);
        }
        onTextEvent(dialogMessage, this.context.getResources().getString(R.string.copying_package_message));
        new SignatureVerifier().verifySignature(this.context, "", storeOldFileURL);
        boolean isSDpkg = SdcardUpdateStore.getInstance().isSdcardUpdate(this.context);
        Logger.debug(this, "copyFileToCache() isSDpkg " + isSDpkg);
        String upfileUrl;
        // A package from the SD card is renamed beside the original and the path set to
        // RENAMED_FILE_PATH.
        if (storeOldFileURL != null && isSDpkg) {
            new_File.renameTo(new File(storeOldFileURL.replace("update.zip", FileMover.RENAMED_FILE_NAME)));
            upfileUrl = FileMover.RENAMED_FILE_PATH;
        } else if (storeOldFileURL != null && AndroidFileService.getCacheAvailableSize() > length * 1.5) {
            // One platform loads the package as a delta instead of moving it and deletes both
            // files afterwards; the recorded path stays the original.
            if (CustomConfig.isPlatform(new String[]{"7X27_P743T"})) {
                String deltaUrl = storeOldFileURL.replace("update.zip", "dlpkgfile");
                if (new_File.renameTo(new File(deltaUrl))) {
                    DeltaLoader.loadDelta(this.context, deltaUrl);
                    FileMover.deleteFile(storeOldFileURL);
                    FileMover.deleteFile(deltaUrl);
                } else {
                    Logger.error("zdmApp", "fota rename error");
                }
                upfileUrl = storeOldFileURL;
            } else {
                // Tries the default cache path, then the alternate path, then the target directory
                // for multi-image packages; each successful move deletes the source.
                String realName = FileMover.ALT_FILE_PATH;
                upfileUrl = FileMover.DEFAULT_FILE_PATH;
                if (FileMover.moveFile(storeOldFileURL, upfileUrl)) {
                    FileMover.deleteFile(storeOldFileURL);
                } else if (FileMover.moveFile(storeOldFileURL, realName)) {
                    FileMover.deleteFile(storeOldFileURL);
                    upfileUrl = realName;
                } else if (NetworkConfig.isMultiImage()) {
                    String tmpURL = FileMover.getTargetDir(this.context);
                    boolean success = FileMover.moveFile(storeOldFileURL, tmpURL);
                    // A failure here shows the copy-failed notice and returns before
                    // acceptInstall, so the install is not accepted.
                    if (!success) {
                        FileMover.deleteFile(realName);
                        showCopyFailed();
                        InstallController.getInstance((Activity) this.screen, this.screen);
                        return;
                    }
                    FileMover.deleteFile(storeOldFileURL);
                    upfileUrl = FileMover.RENAMED_FILE_PATH;
                } else {
                    // Every move failed: the partial copies are deleted and the original path
                    // kept.
                    FileMover.deleteFile(realName);
                    FileMover.deleteFile(upfileUrl);
                    upfileUrl = storeOldFileURL;
                }
            }
        } else {
            upfileUrl = storeOldFileURL;
        }
        Logger.error(this, "upFileURL = " + upfileUrl);
        // The path is recorded before acceptInstall runs.
        AndroidFileService.setUpfileUrl(upfileUrl);
        this.stateMachine.acceptInstall();
        onFlagDone(false);
        if (this.screen != null) {
            ((Activity) this.screen).finish();
        }
        // Clears the mandatory postponement state and running_activity once the install is
        // accepted.
        MandatoryUpdateHelper.resetDelayState(this.context);
        ZdmConfiguration.getInstance2(this.context).setInt("running_activity", 0);
    }

    /**
     * SD-card variant of onStart with no free-space or signature step: the platform delta load,
     * the SD rename, or a move to the target directory; a failed move deletes the target and keeps
     * the original path.
     */
    @Override
    public void onTick() {
        String storeOldFileURL = AndroidFileService.getUpfileUrl();
        File new_File = new File(storeOldFileURL);
        String upFileURL = storeOldFileURL;
        String dialogMessage = this.context.getResources().getString(R.string.copying_package_message);
        if (CustomConfig.isProject("Orange") && "fr".equals(Locale.getDefault().getLanguage())) {
            dialogMessage = this.context.getResources().getString(R.string.copying_package_message_orange);
        }
        onTextEvent(dialogMessage, this.context.getResources().getString(R.string.copying_package_message));
        boolean toSdcard = SdcardUpdateStore.getInstance().isSdcardUpdate(this.context);
        Logger.debug(this, "copyFileToSdCard() isSDpkg " + toSdcard);
        if (storeOldFileURL != null) {
            if (CustomConfig.isPlatform(new String[]{"7X27_P743T"})) {
                String deltaUrl = storeOldFileURL.replace("update.zip", "dlpkgfile");
                if (new_File.renameTo(new File(deltaUrl))) {
                    DeltaLoader.loadDelta(this.context, deltaUrl);
                    FileMover.deleteFile(storeOldFileURL);
                    FileMover.deleteFile(deltaUrl);
                } else {
                    Logger.error("zdmApp", "fota rename error");
                }
            } else if (toSdcard) {
                new_File.renameTo(new File(storeOldFileURL.replace("update.zip", FileMover.RENAMED_FILE_NAME)));
                upFileURL = FileMover.RENAMED_FILE_PATH;
            } else {
                String tmpURL = FileMover.getTargetDir(this.context);
                if (FileMover.moveFile(storeOldFileURL, tmpURL)) {
                    FileMover.deleteFile(storeOldFileURL);
                    upFileURL = FileMover.RENAMED_FILE_PATH;
                } else {
                    FileMover.deleteFile(tmpURL);
                }
            }
        }
        Logger.error(this, "upFileURL = " + upFileURL);
        AndroidFileService.setUpfileUrl(upFileURL);
        this.stateMachine.acceptInstall();
        onFlagDone(false);
        if (this.screen != null) {
            ((Activity) this.screen).finish();
        }
        MandatoryUpdateHelper.resetDelayState(this.context);
        ZdmConfiguration.getInstance2(this.context).setInt("running_activity", 0);
    }

    /**
     * Postpones the install: the notification gets onCancel, a report may follow through the 900
     * ms timer, the screen is finished and the delayed-install alarm is armed from
     * dealy_install_time.
     */
    @Override
    public void onUpdate() {
        Logger.info(this, "notify delay Install Meta File");
        this.session.onCancel();
        if (UserDelayController.getInstance().shouldReportInstall(ZdmConfiguration.getInstance2(this.context))) {
            scheduleCancelInstall(true);
        }
        if (this.screen != null) {
            ((Activity) this.screen).finish();
        }
        scheduleDelayedInstall();
    }

    /**
     * Finishes the screen's activity; the screen field is not cleared, so later checks still see
     * it until setPayload changes it.
     */
    @Override
    public void onVerify() {
        if (this.screen != null) {
            ((Activity) this.screen).finish();
        }
        Logger.debug(this, "after destoryScreen() screen = " + this.screen);
    }

    /**
     * Dismisses the selection dialog with dialogId.
     */
    @Override
    public void onWait() {
        this.screenManager.dismissSelectionDialog(this.dialogId);
    }

    @Override
    public synchronized DmSessionCallback getCallback() {
        return this.session;
    }

    /**
     * Like onClickBackground with autoStart, but it always finishes the screen and does not
     * refresh mandatoryUpdate.
     */
    protected void onBackgroundClick() {
        Logger.debug(this, "click to background");
        onFlagFail(false);
        onFlagError(true);
        this.session.onProgress(this.downloadSize, this.totalSize);
        onVerify();
    }

    @Override
    public boolean isEnabled() {
        Logger.error(this, "should not call this method");
        return false;
    }

    // The screens (mmi) call this controller by the names below.

    public DmPayload getScreen() {
        return getPayload();
    }

    public void setScreen(DmPayload screen) {
        setPayload(screen);
    }

    public DmPayload getActivityCallback() {
        return getPayload();
    }

    public void setActivityCallback(DmPayload screen) {
        setPayload(screen);
    }

    /** Bytes downloaded so far (download_size). */
    public int getDownloadedSize() {
        return getRetryCount();
    }

    /**
     * Same reader as getDownloadedSize: both reload download_size.
     */
    public int getCurrentSize() {
        return getRetryCount();
    }

    /** Size of the update package (total_size). */
    public int getTotalSize() {
        return getProgress();
    }

    /**
     * Same as getTotalSize: reloads total_size.
     */
    public int getPackageSize() {
        return getProgress();
    }

    /**
     * Returns the swVersion that getErrorMessage returns, cached when an offer with a size was
     * described.
     */
    public String getNewVersion() {
        return getErrorMessage();
    }

    /** The release notes of the offered package (from its download descriptor). */
    public String getReleaseNotes() {
        // Reads NetworkConfig at call time instead of the cached description field.
        return NetworkConfig.getSwOutVersion();
    }

    /** The confirm screen's mobile-data reminder was shown for this offer; it is asked once. */
    public boolean isRemindShown() {
        return this.remindShown;
    }

    public void setRemindShown(boolean shown) {
        this.remindShown = shown;
    }

    /** The screen went to the background (true) or came back; progress then goes to the status bar. */
    public void setInBackground(boolean background) {
        onFlagGet(background);
    }

    /**
     * Same effect as setInBackground.
     */
    public void setHomeClicked(boolean homeClicked) {
        onFlagGet(homeClicked);
    }

    /**
     * The full constructor stores a NotificationController in session, which this cast expects.
     */
    public NotificationController getNotifier() {
        return (NotificationController) getCallback();
    }

    public boolean isPaused() {
        return this.pauseState.isPauseActive();
    }

    /**
     * Package-level entry to the 900 ms delayed download cancel.
     */
    void cancelDownload(boolean notifyServer) {
        scheduleCancelDownload(notifyServer);
    }

    /**
     * Offers the package on the screen: message 110 with the download (the progress screen, and
     * the session goes on) and cancel actions.
     */
    public void showNewVersion(String title, String content) {
        // Nothing is sent without a screen; the positive action calls onContinueSessionRequested,
        // which also needs the screen.
        Message message = new Message();
        message.arg1 = 110;
        HashMap<String, Object> actions = new HashMap<String, Object>();
        actions.put(MainActivity.POSITIVE_RUNABLE, new Runnable() {
            @Override
            public void run() {
                onContinueSessionRequested();
            }
        });
        actions.put(MainActivity.NEGATIVE_RUNABLE, new CancelRunnable(this));
        message.obj = actions;
        if (this.screen != null) {
            this.screen.setData(message);
        }
    }

    // The runnables and threads of this package call these forms.

    /** Copies the package and accepts the install (onStart). */
    void runDownloadFlow() {
        onStart();
    }

    /** A backup comes first: the backup screen starts and the install waits for it. */
    void runAlternateFlow() {
        Logger.info(this, "intend AndroidUserDataBackUpActivity : ");
        Intent intent = new Intent(this.context, AndroidUserDataBackUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("backupORrestore", "backup");
        this.context.startActivity(intent);
    }

    /**
     * Dismisses through the shared waitingDialog, as onKill does.
     */
    void processCallback() {
        onKill();
    }

    /**
     * Stores a one-hour install delay unless the update is mandatory, then postpones through
     * onUpdate.
     */
    void updateUiState() {
        onDelayedInstallRequested();
    }

    /**
     * Sets checkPending, which isFinished returns.
     */
    void setCancelPending(boolean pending) {
        onFlagEvent(pending);
    }

    /** A notice with an OK button (the check screen's form: message first). */
    public void showNotice(String message, String title) {
        onTextEvent(title, message);
    }

    /** The download progress of the running session. */
    public void showDownloadProgress() {
        // Reloads total_size first; onIntEvent then returns early in the background or without a
        // screen.
        onIntEvent(getTotalSize());
    }

    /** While the install screen shows, the update notification of the main screen is off. */
    public void setNotificationEnabled(boolean enabled) {
        // The same flag onTextUpdate sets true before showing an offer.
        ZdmConfiguration.getInstance2(this.context).setBoolean("update_main_notification", enabled);
    }

    /** The user leaves the install screen: the install is rejected as delayed. */
    public void cancelInstall() {
        // Cancels with notifyServer true after 900 ms, as the background install path does when it
        // reports.
        scheduleCancelInstall(true);
    }

    /** Asks whether to pause the download; yes pauses it as the notification button does. */
    public void showPauseDialog(String title, String message) {
        if (this.screen != null) {
            ((Activity) this.screen.getData()).runOnUiThread(new DialogTaskRunnable(this, title,
                    new NotificationClickRunnable(this), new IdleRunnableI(this), null, 0L, message, 1));
        }
    }

    /** The paused download screen went to the background. */
    public void setPausedInBackground(boolean background) {
        // Same flag as setInBackground.
        onFlagGet(background);
    }
}
