/*
 * Connects a session engine to the Android UI by implementing its UI callback. Engine callbacks
 * become dialogs, notifications or screen messages. Dialogs are built as DialogUiThread or
 * ProgressDialogUiThread runnables and posted with runOnUiThread on the activity behind the
 * current screen. Notifications go through the NotificationController, and progress and refresh
 * messages go to the screen. Session flags are kept in fields and shared across callbacks;
 * backgroundDownload is mostly guarded by backgroundLock and cancelConfirmShown by cancelLock.
 * Most dialog methods first call createScreenIfFinished, which blocks until a screen is set. The
 * mandatory-update delay count is persisted through MandatoryUpdateHelper and drives the delay and
 * reminder flow.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.talletia.zdm.mmi.ActivityCallback;
import com.talletia.zdm.mmi.DisplayManager;
import com.talletia.zdm.mmi.DmUiCallback;
import com.talletia.zdm.mmi.NotificationController;
import com.talletia.zdm.mmi.NotificationData;
import com.talletia.zdm.mmi.NotificationDataFactory;
import com.talletia.zdm.mmi.PauseController;
import com.talletia.zdm.mmi.SessionEngine;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.activities.SystemUpdateActivity;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.storage.BackupChecker;
import com.talletia.zdm.application.dd.storage.CacheFileUtils;
import com.talletia.zdm.application.update.AndroidFileService;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.receiver.BatteryMonitorReceiver;
import com.talletia.zdm.application.services.DmServiceHelper;
import com.talletia.zdm.application.ui.AutoUpdateSettingsProvider;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.heartyservice.core.HeartyCore;
import com.talletia.zdm.heartyservice.ui.HeartyServicePkgCheckerActivity;
import com.talletia.zdm.heartyservice.ui.HeartyServiceUiManager;
import com.talletia.zdm.heartyservice.ui.HeartyServiceUiType;
import com.talletia.zdm.mo.DevDetail;
import com.talletia.zdm.redbend.RedbendConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Receives UI requests from the engine and from its own button runnables, which get this instance
 * passed in.
 */
public class AndroidMmiController2
extends DmUiCallback {
    public static final int MODE_NONE = 0;
    public static final int MODE_DOWNLOADING = 1;
    public static final int MODE_PAUSED = 2;
    public static final int MODE_COMPLETE = 3;
    public static final int MODE_FAILED = 4;
    /**
     * MSG_PROGRESS_VALUE equals the literal what code 11 that updateProgressDialogProgressValue
     * sends to the screen.
     */
    public static final int MSG_PROGRESS_UPDATE = 10;
    public static final int MSG_PROGRESS_VALUE = 11;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    /**
     * Used in showInstallMetaFileDialog: a persisted delay count of MAX_DELAY_COUNT + 1, that is
     * 4, skips the install dialog and goes to the delay flow.
     */
    private static final int MAX_DELAY_COUNT = 3;
    protected Context context;
    AndroidDisplayManager activityHolder;
    protected SessionEngine engine;
    protected NotificationController notifier;
    ActivityCallback screen;
    /**
     * One shared runnable that every progress and waiting method reconfigures and then posts. The
     * action code set just before posting selects the behaviour: showProgressBarDialog uses 1, the
     * waiting dialogs use 3, dismissWaitingDialog uses 4 and dismissProgressBarDialog uses 0.
     */
    private ProgressDialogUiThread progressDialog;
    private final String emptyText = "";
    /**
     * Backs isDownloadDialogShown. The two-argument showProgressBarDialog builds the dialog only
     * while this is false and then sets it to true.
     */
    private boolean progressShown;
    public boolean paused = false;
    public int state = 0;
    /**
     * When true, progress goes to the notifier instead of the screen. It is read and written under
     * backgroundLock, apart from the plain write in showDownloadDescriptionDialog and the log read
     * in showInstallMetaFileDialog.
     */
    protected boolean backgroundDownload = false;
    private Object backgroundLock = new Object();
    private Object cancelLock = new Object();
    /**
     * Set from the progress dialog size or the parsed stored size. backupUserDataBeforeInstall
     * compares free space against it.
     */
    int totalSize = 0;
    /**
     * Last progress value reported by the engine. It is reset to 0 when a new download description
     * is shown.
     */
    int downloadedSize = 0;
    /**
     * Also read by isCancelConfirmDialogShown. It is set by the cancel confirm dialog and cleared
     * each time the progress dialog is requested again.
     */
    private boolean cancelConfirmShown = false;
    /**
     * Starts true. While true, download, install and warning notifications are shown alongside the
     * matching dialogs.
     */
    private boolean homeClick = true;
    int progressDialogId;
    /**
     * Set once the install dialog flow starts. From then on showDownloadCancelConfirmDialog shows
     * nothing.
     */
    private boolean installDialogShown = false;
    private boolean downloadCompleted = false;
    private boolean cancelled = false;
    /**
     * Built by showDelay and used as the title by showDelayUI, so showDelay must run first for the
     * text to be current.
     */
    private String delayMessage = "";
    int waitingDialogId;
    private StatusBarPauseManager pauseState;
    /**
     * Message text for the progress dialog. It starts with a resource string chosen in the
     * constructor and can be replaced by the last-time message or the suspended text.
     */
    public String message = "";
    /**
     * Holds the stored mandatory marker. The code treats "1" as mandatory and defaults to "0".
     */
    String mandatoryFlag = "0";
    /**
     * Set through setDelayRequested. showInstallMetaFileDialog consumes it once the delay count
     * reaches 4, calling showDelay and clearing it.
     */
    private boolean delayRequested = false;
    /**
     * Static, so the last notification built by showDownloadError is shared by all instances.
     */
    private static NotificationData sDialog = null;
    /**
     * Handle of the pending DelayBroadcastTask, so cancelDelayTimer can stop it before a new one
     * is scheduled.
     */
    private ScheduledFuture delayFuture;
    /**
     * Single worker thread for the 900 ms restart prompt and the delay broadcast, so those tasks
     * run one after another.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Only field initializers run here; context, engine, notifier and the display manager stay
     * null.
     */
    public AndroidMmiController2() {
    }

    public AndroidMmiController2(Context context, SessionEngine engine, ActivityCallback screen) {
        // The engine's display manager must be an AndroidDisplayManager, or this cast throws
        // ClassCastException.
        this.activityHolder = (AndroidDisplayManager)engine.getDisplayManager();
        this.context = context;
        this.engine = engine;
        // From here the engine sends UI callbacks to this instance, although screen, notifier and
        // progressDialog are assigned only in the following lines.
        this.engine.setUiCallback(this);
        Logger.info(this, "new AndroidNotificationController!");
        this.notifier = NotificationHelper.create(this.activityHolder);
        this.screen = screen;
        Logger.verbose(this, "AndroidMmiController(): this.screen = " + this.screen);
        this.progressDialog = new ProgressDialogUiThread(this);
        // Default progress message, replaced by a second resource string when the customer check
        // for Australia matches.
        this.message = context.getResources().getString(2131296274);
        if (RegionUtil.matchesCustomer("Australia")) {
            this.message = context.getResources().getString(2131296275);
        }
        // The same pause manager is given to the display manager, so both read one pause state.
        this.pauseState = new StatusBarPauseManager(AndroidConfiguration.getInstance2(context));
        this.activityHolder.setPauseManager(this.pauseState);
    }

    /**
     * Used before posting or dismissing so that a missing screen is logged and handled rather than
     * dereferenced.
     */
    private boolean isScreenNull() {
        Logger.debug(this, "screen = " + this.screen);
        return this.screen == null;
    }

    /**
     * Called from showDownloadDescriptionDialog when a restarted download session is pending, in
     * place of the description dialog.
     */
    private void scheduleRestart() {
        try {
            // A one-shot task 900 ms later on the scheduler thread; a scheduling failure is only
            // printed.
            this.scheduler.schedule(new WifiPromptTimerTask(this), 900L, TimeUnit.MILLISECONDS);
            Logger.verbose(this, "DLSessionRestarted, postDelayed");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same resource string is passed as two of the notification's arguments. The result is
     * kept in the static sDialog before the display manager shows it.
     */
    private void showDownloadError() {
        sDialog = NotificationDataFactory.create(11, 1, this.context.getResources().getString(2131296302), this.context.getResources().getString(2131296302), this.context.getResources().getString(2131296303), null, null);
        this.activityHolder.showNotification(sDialog);
    }

    public Dialog getDialog(int id) {
        return this.activityHolder.getDialog(id);
    }

    public final AndroidDisplayManager getAndroidDisplayManager() {
        return this.activityHolder;
    }

    /**
     * Shows the determinate download progress dialog. It first clears the cancel-confirm flag
     * under cancelLock and leaves background mode. It then picks the message: a non-empty
     * last-time message from the display manager wins, and a suspended pause state overrides both.
     * The dialog is built only on the first call while isDownloadDialogShown is false; later calls
     * just refresh the flags and message.
     */
    @Override
    public void showProgressBarDialog(int progress, int totalSize) {
        Logger.debug(this, "AndroidMmiController showProgressBarDialog");
        Object lock = this.cancelLock;
        synchronized(lock) {
            // Requesting progress again means any cancel confirm is treated as closed, so
            // isCancelConfirmDialogShown reports false.
            this.cancelConfirmShown = false;
            Logger.debug(this, "change isCancelConfirmDialogShown into " + this.cancelConfirmShown + " when showProgressBarDialog!");
        }

        Logger.info(this, "lastTimeMsg is: " + this.activityHolder.getLastTimeMessage());
        // Showing progress in the foreground ends background mode, so later progress values go to
        // the screen rather than the notifier.
        if(this.isBackgroundDownload()) {
            this.setBackgroundDownload(false);
        }

        if(!this.activityHolder.getLastTimeMessage().equals("")) {
            this.message = this.activityHolder.getLastTimeMessage();
            Logger.info(this, "msg to be show is: " + this.message);
        }

        // A suspended pause state overrides the last-time message with its own resource text.
        if(this.pauseState.isSuspended()) {
            this.message = this.context.getString(2131296422);
        }

        Logger.debug(this, "lastTimeMsg" + this.message + "showDldDlg = " + this.isDownloadDialogShown());
        // Max, progress and size text are set only here. After the first show, progress reaches
        // the dialog through updateDownloadNotification and message 11 instead.
        if(!this.isDownloadDialogShown()) {
            this.setDownloadDialogShown(true);
            this.totalSize = totalSize;
            Logger.verbose(this, "showProgressBarDialog(totalSize) totalSize = " + this.totalSize);
            Logger.verbose(this, "showProgressBarDialog: progressDlgUIThread = " + this.progressDialog);
            this.progressDialog.setMessage(this.message);
            this.progressDialog.setTitle(this.context.getString(2131296276));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setAction(1);
            this.progressDialog.setMax(totalSize);
            this.progressDialog.setProgress(progress);
            // The size text uses strict thresholds. For example, 3145728 bytes is over 1048576,
            // giving "3.00" plus the first suffix, and 2048 gives "2.00" plus the second. Exactly
            // 1048576 fails this test and shows "1024.00" plus the second suffix.
            if(totalSize > 1024 * 1024) {
                float showSize = ((float)totalSize) / (1024.0f * 1024.0f);
                this.progressDialog.setSizeText(String.format("%.2f", new Object[]{Float.valueOf(showSize)}) + this.context.getString(2131296385));
            }
            else if(totalSize > 1024) {
                float showSize = ((float)totalSize) / 1024.0f;
                this.progressDialog.setSizeText(String.format("%.2f", new Object[]{Float.valueOf(showSize)}) + this.context.getString(2131296384));
            }
            else {
                this.progressDialog.setSizeText(totalSize + this.context.getString(2131296386));
            }

            // This blocks until a screen exists, because the next line casts its UI object to an
            // Activity and posts the dialog there.
            this.createScreenIfFinished();
            ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
        }

    }

    @Override
    public void setScreen(ActivityCallback screen) {
        this.screen = screen;
        Logger.verbose(this, "this.screen = " + this.screen);
    }

    public final void setAndroidDisplayManager(AndroidDisplayManager holder) {
        this.activityHolder = holder;
    }

    /**
     * The text argument becomes the dialog title and title becomes its message.
     * showTitledWaitingDialog and showWaitingNotice swap their arguments before calling here, so
     * the caller's title ends up as the dialog title.
     */
    @Override
    public void showWaitingDialog(final String title, final String text) {
        Logger.verbose(this, "showWaitingDialog()");
        this.createScreenIfFinished();
        this.progressDialog.setTitle(text);
        this.progressDialog.setMessage(title);
        this.progressDialog.setIndeterminate(true);
        // Action 3 with no button actions shows an indeterminate waiting dialog without extra
        // buttons.
        this.progressDialog.setAction(3);
        this.progressDialog.setButtonActions(null);
        ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
    }

    /**
     * Type 8 takes its buttons from the two parallel arrays, so positiveText[i] labels
     * positiveRunnable[i]. No screen wait is done here, so screen must already be set.
     */
    @Override
    public void showButtonDialog(String title, String text, String[] positiveText, Runnable[] positiveRunnable) {
        DialogUiThread dialog = new DialogUiThread(this, title, null, null, null, 0L, text, 8);
        dialog.setButtons(positiveText, positiveRunnable);
        ((Activity)this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    @Override
    public void setCancelConfirmDialogShown(boolean confirmShown) {
        this.cancelConfirmShown = confirmShown;
    }

    /**
     * The screen's UI object must be a SystemUpdateActivity. Without a data service it shows the
     * busy dialog through the engine's UI callback, which the constructor set to this instance;
     * otherwise it does nothing.
     */
    public void startUpdate() {
        if(!((SystemUpdateActivity)this.screen.getUiScreen()).hasDataService()) {
            Logger.verbose(this, "startUpdate() VDM_No_DataService");
            this.engine.getUiCallback().showServiceBusyDialog(this.context.getResources().getString(2131296361), this.context.getResources().getString(2131296319));
        }

    }

    @Override
    public ActivityCallback getScreen() {
        return this.screen;
    }

    /**
     * The argument is passed on as the total size to the two-argument overload, with
     * downloadedSize as the current progress. In background mode nothing is shown.
     */
    @Override
    public void showProgressBarDialog(int hideUIType) {
        Logger.debug(this, "AndroidMmiController showProgressBarDialog(int totalSize)");
        if(this.isBackgroundDownload()) {
            Logger.debug(this, "AndroidMmiController is BackgroundDownloading,no show progressBar");
        }
        else {
            // Before the overload runs, the display manager's progress is reset and the default
            // message is stored as the last-time message. The overload then reads that message
            // back as the one to show.
            this.activityHolder.resetProgress();
            this.message = this.context.getResources().getString(2131296274);
            if(RegionUtil.matchesCustomer("Australia")) {
                this.message = this.context.getResources().getString(2131296275);
            }

            this.activityHolder.setLastTimeMessage(this.message);
            this.showProgressBarDialog(this.downloadedSize, hideUIType);
        }

    }

    /**
     * Despite the parameter names, the first argument is the current progress and the second is
     * the maximum, as the setProgress and setProgressMax calls show. If the download was in the
     * background and the activity flag is set, both flags are cleared, the progress dialog is
     * shown again and the download notification is cancelled. The display manager's progress is
     * then updated.
     */
    @Override
    public void updateDownloadNotification(int totalSize, int healthSize) {
        Object lock = this.backgroundLock;
        synchronized(lock) {
            if(this.backgroundDownload && SystemUpdateActivity.isFlagActivity()) {
                Logger.verbose(this, "isBackgroundDownload= " + this.backgroundDownload + "flagActivity->" + SystemUpdateActivity.isFlagActivity());
                this.backgroundDownload = false;
                SystemUpdateActivity.setFlagActivity(false);
                Logger.verbose(this, "after set isBackgroundDownload " + this.backgroundDownload);
                // isBackgroundDownload, called inside this, takes backgroundLock again. Java
                // monitors allow that re-entry for the same thread.
                this.showProgressBarDialog(totalSize, healthSize);
                this.notifier.cancelDownloadNotification();
            }
        }

        Logger.verbose(this, "foreground download");
        // While suspended, the rate is not updated, but max, progress and text still are.
        if(!this.pauseState.isSuspended()) {
            this.activityHolder.updateProgressRate(this.progressDialogId, totalSize);
        }

        this.activityHolder.setProgressMax(this.progressDialogId, healthSize);
        this.activityHolder.setProgress(this.progressDialogId, totalSize);
        // formatSize ends with "/" so the current size comes before the total text stored on the
        // dialog. For example, 524288 with a stored "3.00" total gives "512.00", the second
        // suffix, "/", then "3.00" and the first suffix.
        this.activityHolder.setProgressText(this.progressDialogId, this.formatSize(((long)totalSize)) + this.progressDialog.getSizeText());
    }

    @Override
    public void showRetryDialog(ActivityCallback screen) {
        Activity activityCallback = (Activity)screen.getUiScreen();
        // Uses the passed screen rather than the field. Retry and restart are supplied as two
        // tasks, with id 0 and -1 as the last argument.
        this.activityHolder.showRetryDialog(0, activityCallback, screen, new CheckUpdateRetryTask(this), new DownloadRestartTask(this), -1);
    }

    /**
     * Starts a new download offer by resetting the shown, size, background and completed state.
     * With either auto-update flag set, it only flips those flags and lets a new receiver show its
     * own notification. Otherwise it builds the title from the stored size and description. It
     * then schedules the restart prompt, or shows one of three dialogs: the mandatory reminder,
     * the standard two-button dialog, or the customer-specific action dialog.
     */
    @Override
    public void showDownloadDescriptionDialog(String title, String text) {
        this.setDownloadDialogShown(false);
        this.downloadedSize = 0;
        this.backgroundDownload = false;
        this.downloadCompleted = false;
        Logger.info(this, "isAutoUpdate = " + App.getInstance().isAutoUpdate());
        if(!AutoUpdateServiceReceiver.isAutoUpdate() && !AutoUpdateServiceReceiver.isAutoUpdateNotify()) {
            String str = AndroidConfiguration.getInstance2(this.context).getString("dd_size", "0");
            String description = AndroidConfiguration.getInstance2(this.context).getString("dd_description", "0");
            // A stored size of "0", the default when nothing is stored, leaves the passed title
            // unchanged.
            if(!str.equals("0")) {
                title = buildDownloadDescription(str, description);
            }

            String oma_mandatory = MandatoryUpdateHelper.getMandatory(this.context, "0");
            Logger.verbose(this, "showDownloadDiscriptionDialog()2");
            this.createScreenIfFinished();
            // The engine must be an AndroidController for this cast. When a restarted session is
            // pending, no dialog is shown and the delayed prompt is scheduled instead.
            if(((AndroidController)this.engine).isDlSessionRestarted() && ((AndroidController)this.engine).isRestartPending()) {
                Logger.verbose(this, "DLSessionRestarted, not show showDownloadDiscriptionDialog");
                scheduleRestart();
            } else {
                if (oma_mandatory.equals("1")) {
                    showReminderDialog(title, text);
                } else if (!RegionUtil.matchesCustomer("Australia")) {
                    ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this,title,new ContinueSessionRunnable(this),new DownloadDescriptionCancelRunnable(this), null, 0L, text, 1));
                } else {
                    showDownloadDialogWithActions(title, text);
                }
                // The download notification goes with every one of the three dialogs while
                // homeClick is true.
                if(this.isHomeClick()) {
                    this.notifier.showDownloadNotification();
                    Logger.info(this, "isHomeClick=true");
                }
            }
        }
        else {
            Logger.verbose(this, "showDownloadDiscriptionDialog() autoUpdate");
            // Clearing the auto-update flag while setting the notify flag means the next call also
            // takes this branch, because either flag selects it.
            AutoUpdateServiceReceiver.setAutoUpdate(false);
            AutoUpdateServiceReceiver.setAutoUpdateNotify(true);
            new AutoUpdateServiceReceiver().showNotify();
        }
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public int getDownloadedSize() {
        return this.downloadedSize;
    }

    /**
     * downloadedSize is stored first, so background and pause handling later reuse the latest
     * value. In background mode or with no screen, the notifier gets the update and the method
     * returns, which releases backgroundLock. Otherwise the screen receives what 11 with the
     * current value in arg1 and the maximum in arg2.
     */
    @Override
    public void updateProgressDialogProgressValue(int totalSize, int healthSize) {
        Logger.verbose(this, "updateProgressDialogProgressValue value =" + totalSize + ",total=" + healthSize);
        this.downloadedSize = totalSize;
        Object lock = this.backgroundLock;
        synchronized(lock) {
            if(this.backgroundDownload || this.screen == null) {
                this.notifier.updateProgress(totalSize, healthSize);
                return;
            }
        }

        Message progressMessage = new Message();
        progressMessage.what = 11;
        progressMessage.arg1 = totalSize;
        progressMessage.arg2 = healthSize;
        this.screen.sendMessage(progressMessage);
    }

    /**
     * The flag is set even when the dialog is then skipped, which happens once the install dialog
     * was shown or the download completed. Clearing the shown flag makes the next
     * showProgressBarDialog build the progress dialog again.
     */
    @Override
    public void showDownloadCancelConfirmDialog(String title, String text) {
        Object lock = this.cancelLock;
        synchronized(lock) {
            this.cancelConfirmShown = true;
            Logger.debug(this, "change isCancelConfirmDialogShown into " + this.cancelConfirmShown + " when showProgressBarDialog!");
        }

        Logger.verbose(this, "install dialog has been shown? : " + this.installDialogShown);
        Logger.verbose(this, "download completed? : " + this.downloadCompleted);
        if(!this.installDialogShown && !this.downloadCompleted) {
            Logger.verbose(this, "AndroidMmiController showDownloadCancelConfirmDialog");
            this.createScreenIfFinished();
            this.setDownloadDialogShown(false);
            ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new CancelYesTask(this), new CancelNoTask(this), null, 0L, text,6));
        }

    }

    @Override
    public void setDelayRequested(boolean requested) {
        this.delayRequested = requested;
    }

    @Override
    public int getTotalSize() {
        return this.totalSize;
    }

    @Override
    public void showDownloadVia(String title, String text) {
        Logger.verbose(this, "showDownloadVia()");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new CheckUpdateTask(this), new DownloadResumeTask(this), null, 0L, text, 2));
    }

    /**
     * With no screen, only a true argument does anything: it asks the display manager to dismiss
     * all dialogs. With a screen, dialog type 5 is posted for true and type 7 for false. The
     * screen wait returns at once here because the field was just checked.
     */
    @Override
    public void dismissDialogs(boolean log) {
        if(this.isScreenNull()) {
            if(log) {
                this.activityHolder.dismissAllDialogs();
            }
        }
        else {
            this.createScreenIfFinished();
            if(log) {
                ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this,null,null,null, null, 0L, null,5));
            }
            else {
                ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this,null,null,null, null, 0L, null,7));
            }
        }
    }

    @Override
    public void showCancelDownloadDialog(String title, String text) {
        Logger.verbose(this, "showCancelDownloadDialog()");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new SessionStartRunnable(this), new SessionInvokeRunnable(this),null, 0L, text,1));
    }

    /**
     * All writes that go through here take backgroundLock, matching the locked reads in
     * isBackgroundDownload and the progress methods.
     */
    @Override
    public void setBackgroundDownload(boolean isBackgroundDownload) {
        Object lock = this.backgroundLock;
        synchronized(lock) {
            this.backgroundDownload = isBackgroundDownload;
            Logger.verbose(this, "isBackgroundDownload " + this.backgroundDownload);
        }

    }

    @Override
    public boolean isCancelConfirmDialogShown() {
        return this.cancelConfirmShown;
    }

    /**
     * During auto-update, the failure only clears the auto-update flag. Without a screen, nothing
     * is shown at all.
     */
    @Override
    public void showUpdateFailedDialog(String title, String text) {
        Logger.verbose(this, "showUpdateFailedDialog() isAutoupdate = " + App.getInstance().isAutoUpdate());
        if(AutoUpdateServiceReceiver.isAutoUpdate()) {
            Logger.verbose(this, "showUpdateFailedDialog() autoUpdate");
            AutoUpdateServiceReceiver.setAutoUpdate(false);
        }
        else if(this.screen != null) {
            ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new RefreshUiRunnableA(this), new RefreshUiRunnableB(this), null, 0L, text,3));
            if(this.isHomeClick()) {
                Logger.debug(this, "showNotificationforWarning");
                this.notifier.showWarningNotification();
            }
        }

    }

    @Override
    public void setDownloadDialogShown(boolean shown) {
        this.progressShown = shown;
    }

    @Override
    public boolean isDownloadCompleted() {
        return this.downloadCompleted;
    }

    @Override
    public void showNetworkUnavailableDialog(String title, String text) {
        Logger.debug(this, "Network Unavailable");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new NoOpRunnableA(this), new NoOpRunnableB(this), null, 0L, text, 3));
    }

    @Override
    public void setHomeClick(boolean clicked) {
        this.homeClick = clicked;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * The stored size and description are cleared first, so a later description dialog sees
     * whatever getString returns for the cleared keys. The chosen connection type is reset to an
     * empty string. What follows depends on the mode: auto-update shows nothing, an enabled
     * service core starts its package-checker activity and UI, and otherwise the shared
     * indeterminate waiting dialog is shown.
     */
    @Override
    public void showWaitingDialog() {
        AndroidConfiguration.getInstance2(this.context).putString("dd_size", null);
        AndroidConfiguration.getInstance2(this.context).putString("dd_description", null);
        Logger.info(this, "showWaitingDialog isAutoupdate = " + App.getInstance().isAutoUpdate());
        AndroidConfiguration.getInstance2(this.context).putString("useChooseConnectionType", "");
        if(AutoUpdateServiceReceiver.isAutoUpdate()) {
            Logger.verbose(this, "showWaitingDialog() autoUpdate");
        }
        else if(HeartyCore.getInstance().isEnabled()) {
            HeartyCore.getInstance().launch(App.getInstance(), HeartyServicePkgCheckerActivity.class);
            HeartyServiceUiManager.getInstance().show(App.getInstance(), HeartyServiceUiType.HS_PKG_CHECKER_ACTIVITY);
        }
        else {
            Logger.verbose(this, "showWaitingDialog()");
            this.createScreenIfFinished();
            this.progressDialog.setTitle(this.context.getResources().getString(2131296272));
            this.progressDialog.setMessage(this.context.getResources().getString(2131296273));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setAction(3);
            // Only the Australia customer match gets a button on the checking dialog, wired to
            // CheckUpdateClickTask.
            if(RegionUtil.matchesCustomer("Australia")) {
                Runnable[] runnables = new Runnable[]{new CheckUpdateClickTask(this)};
                this.progressDialog.setButtonActions(runnables);
            }
            else {
                this.progressDialog.setButtonActions(null);
            }

            ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
        }
    }

    /**
     * Moves the session to the install stage. It marks install pending, dismisses dialogs with the
     * false variant and blocks later cancel confirms. In background mode it only swaps the
     * download notification for the install notification. For mandatory updates, the persisted
     * delay count sets the title, and a count of 4 diverts to the delay flow. A backup dialog or
     * the plain install dialog follows.
     */
    @Override
    public void showInstallMetaFileDialog(String title, String text) {
        this.engine.setInstallPending(true);
        this.dismissDialogs(false);
        this.installDialogShown = true;
        Logger.verbose(this, "isBackgroundDownload=" + this.backgroundDownload);
        Object lock = this.backgroundLock;
        synchronized(lock) {
            if(this.backgroundDownload) {
                this.backgroundDownload = false;
                Logger.verbose(this, "isBackgroundDownload=" + this.backgroundDownload);
                this.notifier.cancelDownloadNotification();
                this.notifier.showInstallNotification();
                return;
            }
        }

        this.mandatoryFlag = MandatoryUpdateHelper.getMandatory(this.context, "0");
        Logger.verbose(this, "isMandatory = " + this.mandatoryFlag);
        if(this.mandatoryFlag.equals("1")) {
            // The delay count drives the title. Count 1 formats it with 3 - 1 = 2, and count 3
            // switches to another string formatted with 5. Count 4 leaves the method in the branch
            // below.
            int delayCount = MandatoryUpdateHelper.getInt(this.context, "Delay_update_conut", 0);
            title = String.format(this.context.getResources().getString(2131296398), new Object[]{Integer.valueOf(3 - delayCount)});
            if(delayCount == 3) {
                title = String.format(this.context.getResources().getString(2131296401), new Object[]{Integer.valueOf(5)});
            }

            // All delays used up: finish a requested delay or ask again
            if (delayCount == MAX_DELAY_COUNT + 1) {
                if(this.delayRequested) {
                    this.delayRequested = false;
                    this.showDelay();
                    return;
                }
                this.showUpdateDelayDialog();
                return;
            }

            Logger.verbose(this, "showInstallMetaFileDialog tempquestion:" + title);
        }

        // When the device model contains this marker, a fixed title replaces any mandatory title
        // computed above.
        if(Build.MODEL.contains("TURKCELL")) {
            title = this.context.getResources().getString(2131296399);
        }

        this.createScreenIfFinished();
        boolean isneedShowBackup = DdDescriptionParser.isNeedShowBackup();
        Logger.verbose(this, "showInstallMetaFileDialog isneedShowBackup:" + isneedShowBackup);
        // The Australia customer match always gets the two-button backup dialog. Other customers
        // get the three-button backup dialog only when the description parser asks for a backup,
        // and the plain install dialog otherwise.
        if(RegionUtil.matchesCustomer("Australia")) {
            this.showBackupDialog();
        } else if(true == isneedShowBackup) {
            this.showBackupMetaFileDialog();
        } else {
            this.showInstallDialog(title, text);
        }

        // This reads the field directly, unlike the other methods that use isHomeClick, with the
        // same effect.
        if(this.homeClick) {
            Logger.verbose(this, "isHomeClick=" + this.homeClick);
            this.notifier.cancelDownloadNotification();
            this.notifier.showInstallNotification();
        }

    }

    @Override
    public void dismissWaitingDialog() {
        Logger.verbose(this, "dismissWaitingDialog() +" + this.waitingDialogId);
        if(!this.isScreenNull()) {
            // Action 4 on the shared runnable closes the waiting dialog. Without a screen, nothing
            // is posted.
            this.progressDialog.setAction(4);
            ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
        }
    }

    /**
     * Only a positive action is supplied. backupUserDataBeforeInstall calls this from its own
     * thread; runOnUiThread hands the dialog to the UI thread.
     */
    @Override
    public void showServiceBusyDialog(String title, String text) {
        Logger.debug(this, "Service is Busy");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new RefreshUiRunnableC(this), null, null, 0L, text,3));
    }

    @Override
    public void dismissProgressBarDialog() {
        Logger.verbose(this, "dismissProgressBarDialog()");
        if(!this.isScreenNull()) {
            // Action 0 on the shared runnable closes the progress dialog.
            this.progressDialog.setAction(0);
            ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
        }
    }

    @Override
    public void showServiceUnavailableDialog(String title, String text) {
        Logger.debug(this, "Service is Unavailable");
        this.createScreenIfFinished();
        // All dialogs are dismissed first, so the unavailable dialog replaces whatever was
        // showing.
        this.dismissDialogs(true);
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new NoOpRunnableE(this),new NoOpRunnableF(this), null, 0L, text, 3));
    }

    /**
     * Reached from acceptContinueSession3 while an upgrade confirmation is pending. Its buttons
     * start or pause the download.
     */
    @Override
    public void showUpgradeConfirm() {
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this,this.context.getResources().getString(2131296383), new DownloadStartTask(this), new DownloadPauseTask(this), null, 0L,this.context.getResources().getString(2131296379),3));
    }

    @Override
    public void showMemoryInsufficientDialog(String title, String text) {
        Logger.debug(this, "Memory Insufficient)");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title, new NoOpRunnableG(this), new NoOpRunnableH(this), null, 0L, text,3));
    }

    /**
     * ensureCount is 2 minus the persisted delay count, and each case sets the message and the
     * next reminder. Count 0 formats the general message with 2; count 2 gives ensureCount 0 and a
     * fixed message. Count 3 gives -1, a message formatted with 5 and the short delay. Count 4
     * gives -2, which starts WorkerThreadD and returns without changing the count or the alarm.
     * Counts of 5 or more keep the general message formatted with a negative number.
     */
    @Override
    public void showDelay() {
        Logger.verbose(this, "showDelay");
        int upsate_count = MandatoryUpdateHelper.getInt(this.context, "Delay_update_conut", 0);
        int ensureCount = 2 - upsate_count;
        this.delayMessage = String.format(this.context.getString(2131296389), new Object[]{Integer.valueOf((int)ensureCount)});
        if (ensureCount == 0) {
            this.delayMessage = String.format(this.context.getString(2131296390), new Object[0]);
        } else if(-1 == ensureCount) {
            this.delayMessage = String.format(this.context.getString(2131296402), new Object[]{Integer.valueOf(5)});
        } else {
            if (-2 == ensureCount) {
                new WorkerThreadD(this).start();
                return;
            }

        }

        // The last delay is shorter (300 s instead of 3600 s)
        int delay_time = 3600;
        if ((-1 == ensureCount)) {
            delay_time = 300;
        }
        // The pre-increment stores count + 1, so count 3 becomes 4. The next
        // showInstallMetaFileDialog then reaches the delay-only branch.
        MandatoryUpdateHelper.putInt(this.context, "Delay_update_conut", ++upsate_count);
        MandatoryUpdateHelper.putInt(this.context, "Delay_update_time", delay_time);
        // The pending reminder is cancelled before the new one is set, so only one alarm with this
        // action stays scheduled.
        MandatoryUpdateHelper.cancelAlarm(this.context, "android.action.reminder.me.later");
        MandatoryUpdateHelper.setAlarm(this.context, delay_time, "android.action.reminder.me.later");

    }

    /**
     * With no screen, System.exit(0) ends the process. Otherwise, a dialog whose positive action
     * is ExitAppRunnable is shown.
     */
    @Override
    public void showUncaughtExceptionDialog(String title, String text) {
        Logger.debug(this, "Uncaught Exception Handler");
        this.dismissDialogs(true);
        if(this.screen == null) {
            System.exit(0);
        }
        else {
            ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this,title,new ExitAppRunnable(this),new NoOpRunnableI(this), null,0L, text,3));
        }
    }

    /**
     * The title is delayMessage from the last showDelay call. The screen must already be set,
     * since no wait is done here.
     */
    @Override
    public void showDelayUI() {
        Logger.verbose(this, "showDelayUI");
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, this.delayMessage, new DelayNotifyRunnable(this), new NoOpRunnableC(this),null, 0L,this.context.getResources().getString(2131296288),3));
    }

    @Override
    public void showWifiConfirmDialog(String title, String text) {
        this.createScreenIfFinished();
        Logger.debug(this, "screen is: " + this.screen);
        Logger.debug(this, "screen.getUiScreen() is: " + this.screen.getUiScreen());
        ((Activity)this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, title,new WifiConfirmYesRunnable(this),new WifiConfirmNoRunnable(this), null, 0L, text,6));
    }

    /**
     * Shows a waiting notice for large packages, moves the package file, then reports it ready.
     * The length comes from FileInputStream.available, and if opening fails it stays 0, so no
     * notice appears. After the move, the final URL is stored, the engine is told the package is
     * ready, the delay state is reset and the screen is asked to refresh.
     */
    @Override
    public void prepareUpdatePackage() {
        String upfileURL = AndroidFileService.getUpfileUrl();
        File upFile = new File(upfileURL);
        int fileLength = 0;

        try{
            FileInputStream fis = new FileInputStream(upFile);
            fileLength = fis.available();
            fis.close();
        }catch(Exception e){
            e.printStackTrace();
        }

        // The threshold is 20,000,000 bytes, so a 25,000,000-byte file shows the notice and a
        // 15,000,000-byte one does not. The message switches for one customer only when the
        // default language is French.
        if(fileLength > 20000000){
            String updateCompleteTipMessage = this.context.getResources().getString(2131296347);
            if(RegionUtil.matchesCustomer("Orange") && "fr".equals(Locale.getDefault().getLanguage())){
                updateCompleteTipMessage = this.context.getResources().getString(2131296348);
            }
            this.showWaitingDialog(updateCompleteTipMessage,this.context.getResources().getString(2131296347));
        }

        if(upfileURL != null){
            if (RegionUtil.matchesProject("7X27_P743T")) {
                // On the matching project, every "update.zip" in the path becomes "dlpkgfile", for
                // example ".../update.zip" to ".../dlpkgfile". The new path is recorded only
                // through setPackagePath; upfileURL keeps the old name.
                String renameUpfileURL = upfileURL.replace("update.zip", "dlpkgfile");
                File renameUpfile = new File(renameUpfileURL);
                if (upFile.renameTo(renameUpfile)) {
                    RedbendConstants.setPackagePath(this.context, renameUpfileURL);
                    CacheFileUtils.deleteFile(upfileURL);
                } else {
                    Logger.info("zdmApp", "fota rename error");
                }
            } else {
                String remDir = CacheFileUtils.pathA;
                String modDir = CacheFileUtils.pathB;
                // The source is deleted only after a copy reports success. pathB is tried first
                // and pathA second. If both copies fail, whatever exists at both targets is
                // removed and the original URL is kept.
                if (CacheFileUtils.copyFile(upfileURL, modDir)) {
                    CacheFileUtils.deleteFile(upfileURL);
                    upfileURL = modDir;
                } else {
                    if (!CacheFileUtils.copyFile(upfileURL, remDir)) {
                        CacheFileUtils.deleteFile(remDir);
                        CacheFileUtils.deleteFile(modDir);
                    } else {
                        CacheFileUtils.deleteFile(upfileURL);
                        upfileURL = remDir;
                    }
                }
            }
        }

        Logger.info("zdmApp", "upFileURL = " + upfileURL);
        AndroidFileService.setUpfileUrl(upfileURL);
        // This runs after the stored URL is updated, so the engine is told about the package at
        // its final location.
        this.engine.onPackageReady();
        MandatoryUpdateHelper.resetDelayState(this.context);
        // The screen must be a SystemUpdateActivity for the cast inside updateScreenListView2.
        updateScreenListView2();
    }

    @Override
    public void showTitledWaitingDialog(String title, String text) {
        // The swap makes the caller's title the dialog title, because showWaitingDialog puts its
        // second argument into the title.
        this.showWaitingDialog(text,title);
    }

    /**
     * Unlike prepareUpdatePackage, this shows the waiting notice at every size and tries a single
     * copy target. On success, the URL becomes the static CacheFileUtils.pathC rather than the
     * local path returned by getCachePath; on failure, the target is deleted and the original URL
     * kept.
     */
    @Override
    public void prepareUpdatePackageWithNotice() {
        String upfileURL = AndroidFileService.getUpfileUrl();
        File upFile = new File(upfileURL);
        String updateCompleteTipMessage = this.context.getResources().getString(2131296347);
        if (RegionUtil.matchesCustomer("Orange") && "fr".equals(Locale.getDefault().getLanguage())) {
            updateCompleteTipMessage = this.context.getResources().getString(2131296348);
        }

        this.showWaitingDialog(updateCompleteTipMessage,this.context.getResources().getString(2131296347));
        if (upfileURL != null) {
            if (RegionUtil.matchesProject("7X27_P743T")) {
                String renameUpfileURL = upfileURL.replace("update.zip", "dlpkgfile");
                File renameUpfile = new File(renameUpfileURL);
                if (upFile.renameTo(renameUpfile)) {
                    RedbendConstants.setPackagePath(this.context, renameUpfileURL);
                    CacheFileUtils.deleteFile(upfileURL);
                } else {
                    Logger.info("zdmApp", "fota rename error");
                }
            } else {
                String pathC = CacheFileUtils.getCachePath(this.context);
                if (CacheFileUtils.copyFile(upfileURL, pathC)) {
                    CacheFileUtils.deleteFile(upfileURL);
                    upfileURL = CacheFileUtils.pathC;
                } else {
                    CacheFileUtils.deleteFile(pathC);
                }
            }
        }

        Logger.info("zdmApp", "upFileURL = " + upfileURL);
        AndroidFileService.setUpfileUrl(upfileURL);
        this.engine.onPackageReady();
        MandatoryUpdateHelper.resetDelayState(this.context);
        updateScreenListView2();
    }

    @Override
    public void showWaitingNotice(String title, String text) {
        this.showWaitingDialog(text,title);
    }

    /**
     * The screen object itself is cast to Activity and finished, so it must be an Activity, not
     * only the provider of a UI object.
     */
    @Override
    public void notifyDelayInstallMetaFile() {
        Logger.debug(this, "notify delay Install Meta File");
        this.engine.setInstallPending(true);
        this.notifier.showInstallNotification();
        if(this.screen != null) {
            ((Activity)this.screen).finish();
        }

    }

    /**
     * The screen field is not cleared here, so the log still prints the finished screen. Only
     * setScreen replaces it.
     */
    @Override
    public void destroyScreen() {
        if(this.screen != null) {
            ((Activity)this.screen).finish();

        }

        Logger.verbose(this, "after destoryScreen() screen = " + this.screen);
    }

    @Override
    public void cancelProgressNotification() {
        this.activityHolder.cancelNotification(this.progressDialogId);
    }

    @Override
    public NotificationController getNotificationController() {
        return this.notifier;
    }

    /**
     * The order matters: background mode is switched on before the screen goes away, so later
     * progress reaches the notifier. The notifier then starts from the last known downloaded and
     * total sizes.
     */
    protected void sendToBackground() {
        Logger.verbose(this, "click to background");
        this.setDownloadDialogShown(false);
        this.setBackgroundDownload(true);
        this.notifier.showProgress(this.downloadedSize, this.totalSize);
        this.destroyScreen();
    }

    /**
     * The value is copied under backgroundLock and returned after the lock is released.
     */
    @Override
    public boolean isBackgroundDownload() {
        boolean flag;
        Object lock = this.backgroundLock;
        synchronized(lock) {
            Logger.verbose(this, "isBackgroundDownload " + this.backgroundDownload);
            flag = this.backgroundDownload;
        }

        return flag;
    }

    /**
     * Clearing the shown flag first lets the next showProgressBarDialog build the dialog again
     * after the display manager hides it.
     */
    @Override
    public void hideDownloadDialog() {
        this.setDownloadDialogShown(false);
        this.activityHolder.hideProgress(this.screen, this.progressDialogId);
    }

    @Override
    public void setDownloadCompleted() {
        this.downloadCompleted = true;
    }

    /**
     * An empty last-time message makes showProgressBarDialog keep its current message text.
     */
    @Override
    public void clearLastTimeMessage() {
        this.activityHolder.setLastTimeMessage("");
    }

    public StatusBarPauseManager getPauseManager() {
        return this.pauseState;
    }

    @Override
    public DisplayManager getDisplayManager() {
        return this.getAndroidDisplayManager();
    }

    @Override
    public PauseController getPauseController() {
        return this.getPauseManager();
    }

    /**
     * Resets dialogs and download flags, then offers one button after a network change. With the
     * wifi-only setting, the screen gets message 15 at once and the pause state is set to 0. The
     * button then runs HideUiRunnable, and the title comes from another resource. Otherwise the
     * same message 15 is sent only when the button's MessageDispatchRunnable runs.
     */
    @Override
    public void showNetHasChanged() {
        Logger.debug(this, "showNetHasChanged");
        this.dismissDialogs(true);
        this.setDownloadDialogShown(false);
        this.setBackgroundDownload(false);


        String title = this.context.getResources().getString(2131296427);
        String text = this.context.getResources().getString(2131296319);
        boolean wifiOnly = AutoUpdateSettingsProvider.getInstance(this.context).getSettings().wifiOnly;
        Message uiMessage = new Message();
        String[] positiveText;
        Runnable[] positiveRunnable;
        DialogUiThread dialog;
        uiMessage.what = 15;
        Logger.verbose(this, "isWifiOnly=" + wifiOnly);
        if(wifiOnly) {
            // getScreen returns the same screen field, which must be set, because no screen wait
            // is done in this method.
            this.getScreen().sendMessage(uiMessage);
            this.pauseState.setPauseState(0);
            positiveText = new String[1];
            positiveRunnable = new Runnable[1];
            positiveText[0] = this.context.getString(2131296311);
            positiveRunnable[0] = new HideUiRunnable(this);
            title = this.context.getString(2131296429);
            dialog = new DialogUiThread(this,title,null,null, null, 0L, text,8);
            dialog.setButtons(positiveText, positiveRunnable);
        }
        else {
            String[] labels = new String[1];
            Runnable[] runnables = new Runnable[1];
            labels[0] = this.context.getString(2131296311);
            runnables[0] = new MessageDispatchRunnable(this,uiMessage);
            dialog = new DialogUiThread(this,title,null,null, null, 0L, text,8);
            dialog.setButtons(labels, runnables);
        }

        ((Activity)this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    /**
     * As in showWaitingDialog, the first string goes into the message and the second into the
     * title. Only the Australia customer match gets a button, wired to BackgroundCheckRunnable.
     */
    @Override
    public void showCheckingDialog() {
        String title = this.context.getString(2131296432);
        String text = this.context.getString(2131296272);
        this.createScreenIfFinished();
        this.progressDialog.setTitle(text);
        this.progressDialog.setMessage(title);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setAction(3);
        if(RegionUtil.matchesCustomer("Australia")) {
            Runnable[] runnables = new Runnable[]{new BackgroundCheckRunnable(this)};
            this.progressDialog.setButtonActions(runnables);
        }
        else {
            this.progressDialog.setButtonActions(null);
        }

        ((Activity)this.screen.getUiScreen()).runOnUiThread(this.progressDialog);
    }

    /**
     * Two buttons: the first runs OpenUpdateSettingRunnable and the second NoActionRunnable, with
     * labels in the same order.
     */
    @Override
    public void showUpdateSettingDialog() {
        String title = this.context.getString(2131296319);
        String text = this.context.getString(2131296433);
        this.createScreenIfFinished();
        DialogUiThread dialog = new DialogUiThread(this, text, null, null, null,0L, title, 8);
        Runnable[] runnables = new Runnable[2];
        String[] labels = new String[2];
        runnables[0] = new OpenUpdateSettingRunnable(this);
        runnables[1] = new NoActionRunnable(this);
        labels[0] = this.context.getString(2131296381);
        labels[1] = this.context.getString(2131296382);
        dialog.setButtons(labels, runnables);
        ((Activity)this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    /**
     * Two buttons: the first runs OpenWifiSettingsRunnable and the second CancelActionRunnable.
     */
    @Override
    public void showWifiSettingDialog() {
        String title = this.context.getString(2131296319);
        String text = this.context.getString(2131296430);
        this.createScreenIfFinished();
        DialogUiThread dialog = new DialogUiThread(this, text, null ,null, null, 0L,title, 8);
        Runnable[] runnables = new Runnable[2];
        String[] labels = new String[2];
        runnables[0] = new OpenWifiSettingsRunnable(this);
        runnables[1] = new CancelActionRunnable(this);
        labels[0] = this.context.getString(2131296380);
        labels[1] = this.context.getString(2131296280);
        dialog.setButtons(labels, runnables);
        ((Activity)this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    @Override
    public boolean isDownloadDialogShown() {
        return this.progressShown;
    }

    @Override
    public boolean isHomeClick() {
        return this.homeClick;
    }



    @Override
    public void showServerErrorDialog() {
        // showServiceUnavailableDialog dismisses dialogs again after its screen wait, so the error
        // dialog is the only one left.
        this.dismissDialogs(true);
        this.showServiceUnavailableDialog(this.context.getResources().getString(2131296325),this.context.getResources().getString(2131296285));
    }

    /**
     * The steps run in a fixed order: the download notification is cancelled, the session is
     * marked paused, the connection is closed, resumeDownload is called, and the unavailable
     * dialog is shown.
     */
    @Override
    public void netErrorDlSessionPaused() {
        Logger.debug(this, "netErrorDlSessionPaused");
        this.notifier.cancelDownloadNotification();
        this.engine.setDlSessionPaused(true);
        this.engine.closeConnection();
        this.engine.resumeDownload();
        this.showServiceUnavailableDialog(this.context.getResources().getString(2131296355),this.context.getResources().getString(2131296285));
    }

    // Keeps starting the resume activity, a second apart, until a screen has been set
    private void createScreenIfFinished() {
        // The calling thread blocks inside the loop. Each pass starts the resume activity from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity.
        // It then sleeps 1000 ms until setScreen provides a screen. Any exception, including an
        // interrupt during the sleep, is logged and ends the wait with screen possibly still null.
        Logger.verbose(this, "screen = " + this.screen);
        try{
            while (this.screen == null) {
                Logger.debug(this, "createScreenIfFinished : screen = " + this.screen);
                Context context = App.getInstance().getApplicationContext();
                Logger.debug(this, "context is: " + context);
                Intent intent = new Intent("com.android.customer.SHOW_DL_RESUME");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Thread.sleep(1000L);
            }
        } catch (Exception e) {
            Logger.info(this, "unknown exception", e);
        }
    }

    /**
     * No screen wait happens here; showInstallMetaFileDialog calls createScreenIfFinished before
     * reaching this. Button 0 runs StartWorkerRunnableA and button 1 runs AcceptUpdateRunnable.
     */
    private void showBackupDialog() {
        String title = this.context.getString(2131296414);
        String text = this.context.getString(2131296283);
        DialogUiThread dialog = new DialogUiThread(this, title, null, null, null, 0L, text, 8);
        Runnable[] runnables = new Runnable[2];
        String[] labels = new String[2];
        runnables[0] = new StartWorkerRunnableA(this);
        runnables[1] = new AcceptUpdateRunnable(this);
        labels[0] = this.context.getString(2131296413);
        labels[1] = this.context.getString(2131296412);
        dialog.setButtons(labels, runnables);
        ((Activity) this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    /**
     * Uses the same title, text and first two labels as showBackupDialog, plus a third button
     * running ResumeRunnable.
     */
    private void showBackupMetaFileDialog() {
        Logger.verbose(this, "needBackup, installBackupMetaFileDialog");
        String title = this.context.getString(2131296414);
        String text = this.context.getString(2131296283);

        DialogUiThread dialog = new DialogUiThread(this, title, null, null, null, 0L, text, 8);
        Runnable[] runnables = new Runnable[3];
        String[] labels = new String[3];
        runnables[0] = new StartWorkerRunnableC(this);
        runnables[1] = new ProceedRunnable(this);
        runnables[2] = new ResumeRunnable(this);
        labels[0] = this.context.getString(2131296413);
        labels[1] = this.context.getString(2131296412);
        labels[2] = this.context.getString(2131296335);
        dialog.setButtons(labels, runnables);
        ((Activity) this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    /**
     * The title uses 3 minus the persisted delay count. showInstallMetaFileDialog calls this only
     * at count 4, where 3 - 4 = -1 selects the separate resource string.
     */
    private void showUpdateDelayDialog() {
        String title = null;
        this.createScreenIfFinished();
        int delay_anwser_count = MandatoryUpdateHelper.getInt(this.context, "Delay_update_conut", 0);
        String temp = String.format(this.context.getResources().getString(2131296398), new Object[]{Integer.valueOf(3 - delay_anwser_count)});
        if(3 - delay_anwser_count == -1) {
            title = this.context.getResources().getString(2131296403);
        }
        else {
            title = temp;
        }

        ((Activity) this.screen.getUiScreen())
                .runOnUiThread(new DialogUiThread(this, title, new StartWorkerRunnableD(this), new NoOpRunnableD(this), null,
                        0L, this.context.getResources().getString(2131296283), 3));
    }

    /**
     * Checks the backup preconditions and starts the backup activity. The first three checks show
     * a busy dialog: backup not ready, battery low, then too little external space. Only the
     * readiness and space checks return before Looper.loop.
     */
    final void backupUserDataBeforeInstall() {
        Logger.verbose(this, "backupUserDataBeforInstall");
        // Looper.prepare throws if the current thread already has a looper. This must therefore
        // run on a thread without one, such as a worker started by a button runnable. Looper.loop
        // below then blocks that thread.
        Looper.prepare();
        if (!BackupChecker.getInstance().isReady(this.context)) {
            showServiceBusyDialog(this.context.getString(2131296342), this.context.getString(2131296319));

            return;
        }

        Context applicationContext;
        if (BatteryMonitorReceiver.getInstance4().isBatteryLow()) {
            showServiceBusyDialog(this.context.getString(2131296343),this.context.getString(2131296319));
        } else {
            // When the backup activity is already running, no second one is started, but the
            // thread still enters Looper.loop.
            if (true == AndroidUserDataBackUpActivity.isRunning()) {
                Logger.debug(" DataBackUpActivity : " + AndroidUserDataBackUpActivity.isRunning());
            } else {
                // The required space is the package size plus 5,000,000 bytes. For example, a
                // 100,000,000-byte package needs at least 105,000,000 available.
                if (AndroidFileService.getAvailableExternalSize(this.context) < this.totalSize + 5000000) {
                    showServiceBusyDialog(this.context.getString(2131296321), this.context.getString(2131296319));
                    return;
                }
                try {
                    Logger.debug("intend AndroidUserDataBackUpActivity : ");
                    applicationContext = App.getInstance().getApplicationContext();
                    Intent intent = new Intent(applicationContext, AndroidUserDataBackUpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("backupORrestore", "backup");
                    applicationContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.info(this, "unknown exception", e);
                }
            }

            Looper.loop();
        }
    }

    /**
     * Uses the same thresholds as the progress dialog size text and appends "/" so the result can
     * prefix the total. For example, 1536 gives "1.50" plus the second suffix and "/". "%.2f" uses
     * the default locale, so the decimal separator follows it.
     */
    private String formatSize(long fileSizeBytes) {
        String sizeText;
        if (fileSizeBytes > 1024 * 1024) {
            float size = (float) fileSizeBytes / (1024.0F * 1024.0F);
            sizeText = String.format("%.2f", new Object[]{Float.valueOf(size)}) + this.context.getString(2131296385);
        } else if (fileSizeBytes > 1024) {
            float size = (float) fileSizeBytes / 1024.0F;
            sizeText = String.format("%.2f", new Object[]{Float.valueOf(size)}) + this.context.getString(2131296384);
        } else {
            sizeText = fileSizeBytes + this.context.getString(2131296386);
        }

        return sizeText + "/";
    }

    /**
     * value is the stored size string and parsed into totalSize; Integer.parseInt throws
     * NumberFormatException on a non-numeric value. totalSize here is the stored description
     * string, not a number. The template starts as the default, is replaced when the model
     * contains the marker, and replaced again for mandatory updates, so the mandatory template
     * wins.
     */
    private String buildDownloadDescription(String value, String totalSize) {
        Logger.verbose(this,"showDownloadDiscriptionDialog() " + value + "||" + totalSize);
        DdDescriptionParser decription = DdDescriptionParser.getInstance();
        String diffDescription = this.context.getString(2131296391);
        this.totalSize = Integer.parseInt(value);
        String downloadDetail;
        if (this.totalSize > 1024 * 1024) {
            float downloaded = (float) this.totalSize / (1024.0F * 1024.0F);
            downloadDetail = String.format("%.2f", new Object[]{downloaded}) + this.context.getString(2131296385);
        } else if (this.totalSize > 1024) {
            float totalDownload = (float) this.totalSize / 1024.0F;
            downloadDetail = String.format("%.2f", new Object[]{totalDownload}) + this.context.getString(2131296384);
        } else {
            downloadDetail = value + this.context.getString(2131296386);
        }

        String isMandatory = MandatoryUpdateHelper.getMandatory(this.context, "0");
        if(Build.MODEL.contains("TURKCELL")) {
            diffDescription = this.context.getResources().getString(2131296392);
        }

        Logger.verbose(this, "showDownloadDiscriptionDialog() getLanguage" + Locale.getDefault().getLanguage());
        if(isMandatory.equals("1")) {
            diffDescription = this.context.getString(2131296393);
        }

        // The parser is fed the description before the version and time getters below read their
        // results.
        decription.parse(this.context, totalSize);
        String demo;
        if(RegionUtil.matchesCustomer("Australia")) {
            demo = buildBackupDescription(downloadDetail, totalSize);
        } else {
            // With a description of "0", only the size line is filled and the other two format
            // arguments stay empty.
            demo = String.format(diffDescription, new Object[] { this.context.getString(2131296395)
                    + downloadDetail, "", "" });
            if(!totalSize.equals("0")) {
                // A description containing "/" fills the template with previous version, current
                // version and update time from the parser. Any other non-"0" description is
                // inserted after its label as the second argument.
                if(totalSize.contains("/")) {
                    String previousVersion = DdDescriptionParser.getPreviousVersion(this.context);
                    String currentVersion = DdDescriptionParser.getCurrentVersion(this.context, downloadDetail);
                    String updateTime = DdDescriptionParser.getUpdateTime(this.context);
                    demo = String.format(diffDescription,
                            new Object[] { previousVersion, currentVersion, updateTime });
                } else {
                    String description = this.context.getString(2131296396) + totalSize;
                    demo = String.format(diffDescription, new Object[] { this.context.getString(2131296395)
                            + downloadDetail, description, "" });
                }

                Logger.verbose(this, "showDownloadDiscriptionDialog()## " + demo);
            }
        }

        boolean isCMCC = RegionUtil.matchesOperator("CMCC");
        // For this operator, a restarted session replaces every text built above with one fixed
        // string.
        if(((AndroidController)this.engine).isDlSessionRestarted() && isCMCC) {
            Logger.verbose(this, "DLSessionRestarted, not show showDownloadDiscriptionDialog");
            demo = this.context.getString(2131296434);
        }

        return demo;
    }

    /**
     * Builds the Australia customer text. It starts with the size tip. For a "0" description
     * nothing is inserted. A description with "/" adds the model, build display id, update version
     * and parsed description; otherwise "." and the description are appended. A closing sentence
     * is chosen by whether the software version contains the tested marker.
     */
    private String buildBackupDescription(String downloadDetail, String totalSize) {
        String tip = String.format(this.context.getString(2131296407),
                new Object[] { downloadDetail });
        if(!totalSize.equals("0")) {
            if(totalSize.contains("/")) {
                String previousVersion = Build.MODEL;
                String version = Build.DISPLAY;
                String updateTime = DdDescriptionParser.getUpdateVersion();
                String description = DdDescriptionParser.getDescription();
                tip = tip + " "
                        + String.format(this.context.getString(2131296408),
                        new Object[] { previousVersion, version, updateTime })
                        + String.format(this.context.getString(2131296409),
                        new Object[] { description });
            } else {
                tip = tip
                        + "."
                        + String.format(this.context.getString(2131296409),
                        new Object[] { totalSize });
            }
        }

        DevDetail devDetail = new DevDetail();
        boolean istnz = devDetail.buildSwVersion(true).contains("TNZ");
        if(istnz) {
            tip = tip + this.context.getString(2131296411);
        } else {
            tip = tip + this.context.getString(2131296410);
        }

        return tip;
    }

    /**
     * The 20-second delay timer and the 20 in the tip match. The earlier reminder alarm is
     * cancelled and the static forceUpdate flag is set before the dialog is posted. The second
     * argument is used as the dialog text.
     */
    private void showReminderDialog(String description, String totalSize) {
        MandatoryUpdateHelper.cancelAlarm(this.context, "android.action.dd.reminder");
        this.startDelayTimer(20);
        MandatoryUpdateHelper.forceUpdate = true;
        String tips = String.format(this.context.getString(2131296397),
                new Object[] { Integer.valueOf(20) });
        ((Activity) this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, description + tips,
                new AcceptContinueRunnable(this), new NoOpRunnableJ(this), null, 0L,
                totalSize, 3));
    }

    /**
     * Two buttons: the first runs ShowErrorRunnableB and the second DeclineDownloadRunnable.
     */
    private void showDownloadDialogWithActions(String description, String totalSize) {
        DialogUiThread dialog = new DialogUiThread(this, description, null, null, null, 0L, totalSize, 8);
        Runnable[] runnables = new Runnable[2];
        String[] labels = new String[2];
        runnables[0] = new ShowErrorRunnableB(this);
        runnables[1] = new DeclineDownloadRunnable(this);
        labels[0] = this.context.getString(2131296406);
        labels[1] = this.context.getString(2131296280);
        dialog.setButtons(labels, runnables);
        ((Activity) this.screen.getUiScreen()).runOnUiThread(dialog);
    }

    /**
     * Type 4 is the only dialog here with a neutral action, InstallNeutralRunnable, alongside
     * positive and negative.
     */
    private void showInstallDialog(String isDelta, String description) {
        ((Activity) this.screen.getUiScreen()).runOnUiThread(new DialogUiThread(this, isDelta, new InstallPositiveRunnable(this), new InstallNegativeRunnable(this),
                new InstallNeutralRunnable(this), 0L, description, 4));
    }

    /**
     * cancel(true) interrupts the task if it is already running. The field is not cleared, and
     * cancelling a finished future has no effect.
     */
    final void cancelDelayTimer() {
        if (this.delayFuture != null) {
            this.delayFuture.cancel(true);
            Logger.verbose(this, "cancel future!");
        }

    }

    /**
     * Resets the service helper. If no upgrade confirmation is pending, it records whether Wi-Fi
     * is connected as the chosen connection type and accepts the session. Otherwise it shows the
     * confirmation dialog instead. The static pending flag is cleared in both cases, so the
     * confirmation is shown at most once per pending state.
     */
    final void acceptContinueSession3() {
        DmServiceHelper serviceHelper = DmServiceHelper.getInstance(this.context);
        serviceHelper.reset();
        if (!AndroidDisplayManager.upgradeConfirmPending) {
            Logger.verbose(this, "controller acceptContinueSession()");
            boolean wifiConnected = NetworkSettings.isWifiConnected(this.context);
            if (wifiConnected) {
                AndroidConfiguration.getInstance2(this.context).putString("useChooseConnectionType", "wifi");
            } else {
                AndroidConfiguration.getInstance2(this.context).putString("useChooseConnectionType", "mobile");
            }

            this.engine.acceptContinueSession();
        } else {
            this.showUpgradeConfirm();
        }

        AndroidDisplayManager.upgradeConfirmPending = false;
    }

    /**
     * Sends what 15, the same refresh code used by showNetHasChanged, clickToPause and
     * notificationButtonClick. The screen must be a SystemUpdateActivity for the cast.
     */
    final void updateScreenListView2() {
        Logger.verbose(this, "updateScreenListView()");
        Message message = new Message();
        message.what = 15;
        Logger.verbose(this, "MSG_LIST_VIEW_CHECK_NEW");
        ((SystemUpdateActivity) this.screen).sendMessage(message);
    }

    /**
     * Toggles on the pause manager's state. When paused, the download resumes only if a pending
     * session exists, and that pending mark is then cleared. When not paused, the pause state is
     * set to 0 before the engine pauses. The screen refresh is sent only when a screen is set.
     */
    final void clickToPause() {
        Logger.verbose(this, "click to pause");
        this.setDownloadDialogShown(false);
        Message uiMessage = new Message();
        uiMessage.what = 15;
        boolean isPause = this.pauseState.isPaused();
        if (isPause) {
            Logger.verbose(this, "click to resume");
            if (SessionChecker.getInstance().hasPendingSession()) {
                this.engine.resumeDownload();
                SessionChecker.getInstance().clearPendingSession();
            }
        } else {
            Logger.verbose(this, "click to pause");
            this.pauseState.setPauseState(0);
            this.engine.pauseDownload(false);
        }

        if (this.screen != null) {
            this.screen.sendMessage(uiMessage);
        }

    }

    /**
     * Same toggle as clickToPause, but driven from the notification. On resume, the
     * pending-session mark is not cleared, and the notifier, which must be a NotificationHelper,
     * shows the resumed state. On pause, the engine pauses before the pause state is set to 0.
     */
    final void notificationButtonClick() {
        Message uiMessage = new Message();
        uiMessage.what = 15;
        boolean isPause = this.pauseState.isPaused();
        Logger.debug(this, "NotificationButton pasued=" + isPause);
        if (isPause) {
            if (SessionChecker.getInstance().hasPendingSession()) {
                this.engine.resumeDownload();
                NotificationHelper resumedHelper = (NotificationHelper) this.notifier;
                resumedHelper.showResumed();
            }
        } else {
            this.engine.pauseDownload(false);
            NotificationHelper pausedHelper = (NotificationHelper) this.notifier;
            pausedHelper.showPaused();
            this.pauseState.setPauseState(0);
        }

        if (this.screen != null) {
            this.screen.sendMessage(uiMessage);
        }

    }

    private void startDelayTimer(int delayTime) {
        // This overwrites delayFuture. A task scheduled earlier is cancelled first.
        this.cancelDelayTimer();
        Logger.verbose(this, "start delay timer, send broadcast in " + delayTime + "seconds!");
        // The delay is in seconds. DelayBroadcastTask runs once on the scheduler thread unless
        // cancelDelayTimer stops it first.
        this.delayFuture = this.scheduler.schedule(new DelayBroadcastTask(this), (long) delayTime, TimeUnit.SECONDS);
    }

    /**
     * Like sendToBackground, but it also refreshes the mandatory flag and gives the
     * NotificationHelper a RetryRunnable. The screen is finished only when isLater is true.
     */
    final void clickToBackground(boolean isLater) {
        Logger.verbose(this, "click to background");
        this.setDownloadDialogShown(false);
        this.setBackgroundDownload(true);
        this.mandatoryFlag = MandatoryUpdateHelper.getMandatory(this.context, "0");
        ((NotificationHelper)this.notifier).setRetryAction(new RetryRunnable(this));
        this.notifier.showProgress(this.downloadedSize, this.totalSize);
        if(isLater) {
            this.destroyScreen();
        }

    }

}
