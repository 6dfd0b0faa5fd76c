/*
 * Implements the DmUiCallback for Android. The DmController calls into it to report network
 * changes, download progress, cancel and retry prompts, service errors and install readiness. Each
 * report becomes a dialog posted to the attached screen's UI thread, a Message sent to the
 * ActivityCallback screen, or a status-bar notification through the NotificationController. The
 * route mostly depends on whether a screen is attached and whether the home-clicked flag says the
 * user has left the UI. Size counters are mirrored into AndroidConfiguration, and a
 * mandatory-update delay counter kept by MandatoryUpdateHelper drives the defer, delay and install
 * prompts.
 */
package com.talletia.zdm.application.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.activities.DialogManager;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.mmi.InstallActivity;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.services.ServiceHub;
import com.talletia.zdm.application.ui.AutoUpdateSettingsProvider;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.update.cache.CacheFileUtils;
import com.talletia.zdm.application.update.AndroidFileService;
import com.talletia.zdm.core.ActivityCallback;
import com.talletia.zdm.core.DisplayManager;
import com.talletia.zdm.core.DmController;
import com.talletia.zdm.core.DmUiCallback;
import com.talletia.zdm.core.NotificationController;
import com.talletia.zdm.core.NotificationData;
import com.talletia.zdm.core.PauseController;
import com.talletia.zdm.redbend.FotaUpdater;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds one attached screen at a time. Most show* methods cast screen.getUiScreen() to Activity
 * and post to its UI thread, so they need a non-null screen whose UI object is an Activity. A few
 * methods check for null and fall back to notifications or do nothing.
 */
public class AndroidMmiController extends DmUiCallback {
    /**
     * Passed to the display manager by showEmptyDialog to clear the last message text.
     */
    private final String emptyText = "";

    /**
     * Number of defers offered for a mandatory update; showDelayUpdateDialog subtracts the stored
     * delay counter from it to get the remaining count.
     */
    private static final int MAX_DELAY_COUNT = 3;

    public static final int STATE_IDLE = 0;

    public static final int STATE_DOWNLOADING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_COMPLETED = 3;

    public static final int STATE_ERROR = 4;

    public static final int MSG_SHOW_PROGRESS = 10;

    /**
     * Used as Message.what when progress goes to the screen, with arg1 holding the current size
     * and arg2 the total.
     */
    public static final int MSG_UPDATE_PROGRESS = 11;

    /**
     * These values double as the dialog type argument of DialogTask. Several calls pass the same
     * numbers as literals, for example 1 in showCancelDownloadDialog and 8 wherever button labels
     * are set, so editing a constant here does not change those calls.
     */
    public static final int MSG_SHOW_DIALOG = 1;

    public static final int MSG_DISMISS_DIALOG = 2;

    public static final int MSG_SHOW_WAITING = 3;

    public static final int MSG_SHOW_ERROR = 4;

    public static final int MSG_SHOW_CONFIRM = 5;

    public static final int MSG_SHOW_CANCEL = 6;

    public static final int MSG_SHOW_RETRY = 7;

    public static final int MSG_SHOW_INSTALL = 8;

    public static NotificationData sDialogController = null;

    public int mode = 0;

    /**
     * In-memory cache of the total size; 0 means "not loaded yet", and getTotalSize then rereads
     * the total_size key from configuration.
     */
    private int totalSize = 0;

    /**
     * In-memory cache of bytes downloaded, persisted under download_size whenever
     * updateProgressValue sees a new value. As with totalSize, 0 triggers a reload.
     */
    private int downloadedSize = 0;

    /**
     * The currently attached UI, or null when none is attached; replaced through setScreen.
     */
    ActivityCallback screen;

    /**
     * Taken from controller.getDisplayManager() in the constructor. It builds and shows dialogs
     * against a given screen and receives the shared pause manager.
     */
    DialogManager activity;

    protected DmController controller;

    protected NotificationController notifier;

    protected Context context;

    /**
     * Set to true when the download-cancel confirmation is posted; exposed through isReady.
     */
    private boolean ready = false;

    /**
     * Starts as true, so until a screen clears it, progress and download prompts go to
     * notifications instead of the screen.
     */
    private boolean homeClicked = true;

    /**
     * Set once the install prompt path runs; after that, showDownloadCancelConfirmDialog posts
     * nothing.
     */
    private boolean installDialogShown = false;

    /**
     * Cleared at the start of each showDownloadDialog and set by markDownloadCompleted; it also
     * blocks the cancel confirmation.
     */
    private boolean downloadCompleted = false;

    private boolean backgroundFlag = false;

    int counter;

    int dialogType;

    /**
     * A single reusable dismiss task. setAction picks what it dismisses (4 for waiting, 0 for
     * progress) just before it is posted. Because the instance is shared, a second setAction
     * before the first post runs changes what that pending run does.
     */
    private ProgressDialogTask dismissRunnable;

    /**
     * Records who paused the session: the user-initiated paths pass 0 and the network-error path
     * passes 1. The same instance is handed to the display manager and returned by
     * getPauseController.
     */
    StatusBarPauseManager pauseState;

    /**
     * Filled from DdDescriptionParser.getTargetVersion() whenever a stored description is turned
     * into dialog text.
     */
    private String sourceUrl;

    /**
     * Filled from DdDescriptionParser.getReleaseNotes() alongside sourceUrl.
     */
    private String sourceUrlBackup;

    /**
     * Body text of the dialog posted by showDelayUI; it starts empty.
     */
    private String delayText = "";

    /**
     * Progress dialog title; loaded from resources in the constructor and reloaded before each
     * progress display.
     */
    public String title = "";

    /**
     * "1" marks a mandatory update. It is reread from MandatoryUpdateHelper with default "0" each
     * time a mandatory decision is made.
     */
    private String mandatory = "0";

    /**
     * Set through setDelayPending. It is consumed once by showInstallMetaFileDialog when the delay
     * counter is 4, which then schedules a delay instead of showing the install screen.
     */
    private boolean delayPending = false;

    /**
     * One-thread scheduler that runs the delayed reminder; delayFuture keeps the latest handle so
     * cancelDelayFuture can stop it.
     */
    private ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(1);

    private ScheduledFuture delayFuture;

    /**
     * Leaves context, controller, notifier and pause manager null; every method that touches them
     * needs the other constructor.
     */
    public AndroidMmiController() {

    }
    
    /**
     * Logs the current screen so that skipped UI work shows up in the log, then reports whether
     * one is attached.
     */
    private boolean isScreenNull(){
    	Logger.debug(this, "screen = " + screen);
    	return screen == null;
    }

    /**
     * The order matters. The dialog manager is read from the controller first because
     * NotificationHelper.create and setPauseController both use it. This object is registered as
     * the controller's UI callback before the remaining fields are set.
     */
    public AndroidMmiController(Context context,
            DmController controller, ActivityCallback screen) {
        this.activity = (DialogManager) controller.getDisplayManager();
        this.context = context;
        this.controller = controller;

        this.controller.setUiCallback(this);

        Logger.error(this, "new AndroidNotificationController!");
        // The notifier is built over the same dialog manager; later code casts it back to
        // NotificationHelper, so it must remain that type.
        this.notifier = NotificationHelper.create(activity);

        this.screen = screen;
        Logger.info(this, "AndroidMmiController(): this.screen = " + screen);

        // Created once and reused by both dismiss methods.
        dismissRunnable = new ProgressDialogTask(this);

        title = context.getResources().getString(2131296274);

        // The pause manager is backed by the application configuration and shared with the display
        // manager, so pauses set here are visible there.
        pauseState = new StatusBarPauseManager(
                AndroidConfiguration.getInstance(context));

        activity.setPauseController(pauseState);
    }

    /**
     * Returns the same StatusBarPauseManager that the constructor gave the display manager.
     */
    @Override
    public PauseController getPauseController() {
        return getNotificationState();
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public String getSourceUrlBackup() {
        return sourceUrlBackup;
    }

    /**
     * Lazily reloads after a restart. For example, if the field is 0 and configuration holds
     * 524288, it returns 524288 and caches it. A genuine 0 causes a configuration read on every
     * call.
     */
    @Override
    public int getDownloadedSize() {
        if (downloadedSize == 0) {
            downloadedSize = AndroidConfiguration.getInstance(context)
                    .getInt("download_size", 0);
        }
        return downloadedSize;
    }

    @Override
    public int getTotalSize() {
        // Same lazy reload as getDownloadedSize, from the total_size key that showDownloadDialog
        // writes.
        if (totalSize == 0) {
            totalSize = AndroidConfiguration.getInstance(context)
                    .getInt("total_size", 0);
        }
        return totalSize;
    }

    /**
     * Synchronized with isHomeClicked because progress callbacks read the flag while UI events
     * change it.
     */
    @Override
    public synchronized void setHomeClicked(boolean homeClicked) {
        this.homeClicked = homeClicked;
        Logger.error(this, "setHomeClick = " + homeClicked);
    }

    @Override
    public synchronized boolean isHomeClicked() {
        Logger.info(this, "isHomeClick = " + homeClicked);
        return homeClicked;
    }

    @Override
    public void setBackgroundFlag(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    @Override
    public boolean isBackgroundFlag() {
        return backgroundFlag;
    }

    /**
     * Picks one of three single-dialog flows after a network change. With wifi-only enabled, the
     * user is offered a resume. Under the operator check, the only button aborts. Otherwise the
     * user can reset the data connection or cancel.
     */
    @Override
    public void showNetHasChanged() {
        Logger.debug(this, "showNetHasChanged");
        final String tips = context.getResources().getString(2131296427);
        final String title = context.getResources().getString(2131296319);

		final boolean isOnlyWifi = AutoUpdateSettingsProvider.getInstance(context)
		         .getSettings().wifiOnly;
        Logger.info(this, "isWifiOnly=" + isOnlyWifi);
        // Each branch assigns task, and the chosen one is posted to the screen's UI thread, so a
        // screen must be attached.
        DialogTask task = null;
        if (isOnlyWifi) {
            // Marks the session as paused by the user (0) so that the resume button below has
            // something to resume.
            pauseState.setPauseByWho(0);
            final String buttons[] = { context.getString(2131296311) };
            final Runnable runs[] = { new ResumeSessionTask(this) };
            final String tips1 = context.getString(2131296429);
            // Dialog type 8 is the form used throughout this class whenever button labels and
            // runnables are supplied through setLabels instead of the positive and negative slots.
            task = new DialogTask(this, tips1, null, null, null, 0, title,
                    8);
            task.setLabels(buttons, runs);

        } else if (RegionUtil.isOperator("CMCC")) {
            final String buttons[] = { context.getString(2131296311) };

            final Runnable runs[] = { new NetChangedAbortTask(this) };
            task = new DialogTask(this, tips, null, null, null, 0, title,
                    8);
            task.setLabels(buttons, runs);
        } else {
            // Two buttons with two runnables, one per button in the same order as the labels.
            final String buttons[] = { context.getString(2131296381),
                    context.getString(2131296382) };
            final Runnable runs[] = { new ResetDataConnectionTask(this),
                    new NetChangedCancelTask(this) };
            final String tips1 = context.getString(2131296428);
            task = new DialogTask(this, tips1, null, null, null, 0, title,
                    8);
            task.setLabels(buttons, runs);
        }

        ((Activity) screen.getUiScreen()).runOnUiThread(task);
    }

    /**
     * Posts a type 2 dialog whose positive action resumes and whose negative action restarts the
     * download.
     */
    @Override
    public void showDownloadVia(final String title, final String titleField) {
        Logger.info(this, "showDownloadVia()");
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new ResumeTask(this), new RestartDownloadTask(this), null, 0,
                titleField, 2));
    }

    /**
     * ServiceHub is notified first in every case. If the display manager flagged low memory, the
     * session is not continued and a memory warning is shown instead. The flag is cleared at the
     * end either way, so the next call proceeds normally.
     */
    public void acceptContinueSession() {
        ServiceHub.getInstance(context).onContinueSession();
        if (!AndroidDisplayManager.lowMemory) {
            Logger.info(this, "controller acceptContinueSession()");
            // Records the connection type in use when the user agreed, as "wifi" or "mobile",
            // before the controller continues.
            if (NetworkSettings.isWifiConnected(context)) {
                AndroidConfiguration.getInstance(context)
                        .putString("useChooseConnectionType", "wifi");
            } else {
                AndroidConfiguration.getInstance(context)
                        .putString("useChooseConnectionType", "mobile");
            }

            controller.acceptContinueSession();
        } else {
            showMemoryWarning();
        }
        AndroidDisplayManager.lowMemory = false;
    }

    @Override
    public void setBackgroundDownloading(boolean isMandatory) {
        Logger.error(this, "should not call this method");
    }

    /**
     * Stores the flag read later by showInstallMetaFileDialog.
     */
    @Override
    public void setDelayPending(boolean auto) {
        delayPending = auto;
    }

    /**
     * Resets the progress state for a new offer, then either hands off to the auto-update
     * notification or builds the description and routes the prompt. The prompt goes to a
     * notification when home is clicked, a confirm dialog in the Australia region, or a reminder
     * message to the screen otherwise.
     */
    @Override
    public void showDownloadDialog(String v, String title) {
        setProgressShowing(false);
        downloadedSize = 0;
        downloadCompleted = false;
        // In auto-update mode no dialog is shown: the flags move from auto-update to notify-only,
        // a notification is raised, and the method returns before any description is read.
        if (AutoUpdateServiceReceiver.isAutoUpdate() || AutoUpdateServiceReceiver.isAutoUpdateNotify()) {
            Logger.info(this, "showDownloadDiscriptionDialog() autoUpdate");

            AutoUpdateServiceReceiver.setAutoUpdate(false);
            AutoUpdateServiceReceiver.setAutoUpdateNotify(true);
            
            new AutoUpdateServiceReceiver().showNotify();

            return;
        }

        // "0" is the default and means no stored size or description; in that case the caller's
        // text v is shown unchanged.
        String size = AndroidConfiguration.getInstance(context).getString(
                "dd_size", "0");
        String desc = AndroidConfiguration.getInstance(context).getString(
                "dd_description", "0");

        if (!size.equals("0")) {
            // buildDownloadDescription also sets totalSize as a side effect, which is why the
            // total is persisted right after it.
            v=buildDownloadDescription(size,desc);
            AndroidConfiguration.getInstance(context).putInt("total_size", totalSize);
        }

        if (isHomeClicked()) {
			// only show notify for downloading
			this.notifier.showDownloadNotification();
            Logger.error(this,"isHomeClick=true");
        } else {
            Logger.info(this,("showDownloadDiscriptionDialog()2"));
        	
            if (RegionUtil.isRegion("Australia")) {
                showConfirmDialog(v, title);
            } else {
                showDownloadReminder();
            }
        }
    }

    /**
     * Converts the byte count into a size string. For example, "3145728" is above 1024*1024 and
     * becomes "3.00" plus the first unit suffix, "2048" becomes "2.00" plus the second, and "512"
     * keeps its digits plus the third. The stored description text is then merged into a template
     * chosen by the mandatory flag.
     */
    private String buildDownloadDescription(String size, String desc_back) {
        Logger.info(this, "showDownloadDiscriptionDialog() " + size + "||" + desc_back);
        String desc_template = context.getString(2131296391);

        String sizeStr = "";
        // parseInt throws NumberFormatException for a non-numeric dd_size; the caller only filters
        // out the exact text "0".
        totalSize = Integer.parseInt(size);
        if (Integer.parseInt(size) > 1024 * 1024) {
            float sizef = (float) totalSize / (1024 * 1024);
            sizeStr = String.format("%.2f", sizef)
                    + context.getString(2131296385);
        } else if (Integer.parseInt(size) > 1024) {
            float sizef = (float) totalSize / (1024);
            sizeStr = String.format("%.2f", sizef)
                    + context.getString(2131296384);
        } else {
            sizeStr = size + context.getString(2131296386);
        }

        // A stored "1" switches to the mandatory template; the local variable shadows the field of
        // the same name.
        final String mandatory = MandatoryUpdateHelper.getStoredString(
                context, "0");
        if (mandatory.equals("1")) {
            desc_template = context.getString(2131296393);
        }

        // Parsing fills the static target-version and release-notes values that are read just
        // below and stored into sourceUrl and sourceUrlBackup.
        DdDescriptionParser.getInstance().parseDescription(
                context, desc_back);
        sourceUrl = DdDescriptionParser.getTargetVersion();
        sourceUrlBackup = DdDescriptionParser.getReleaseNotes();
        String desc = "";
        if (RegionUtil.isRegion("Australia")) {
            desc = buildRegionDescription(sizeStr, desc_back);
        } else {
            // Default text when there is no description: only the size slot is filled and the
            // other two slots are empty.
            desc = String.format(desc_template, context
                    .getString(2131296395)
                    + sizeStr, "", "");

            if (!desc_back.equals("0")) {
                // A description containing "/" is treated as structured, giving a target version
                // plus release notes. Any other text is inserted as-is in the second slot.
                if (desc_back.contains("/")) {

                    desc = String.format(desc_template,
                            context.getString(2131296394)
                                    + DdDescriptionParser.getTargetVersion(),
                            context.getString(2131296395)
                                    + sizeStr,
                            context
                                    .getString(2131296396)
                                    + "\n" +
                                    DdDescriptionParser.getReleaseNotes());
                } else {
                    desc = String.format(desc_template, context
                            .getString(2131296395)
                            + sizeStr, context
                            .getString(2131296396)
                            + desc_back, "");
                }
                Logger.info(this, ("showDownloadDiscriptionDialog()## " + desc));
            }
        }
        
        // When the operator check passes and the controller reports pending metadata, the whole
        // text is replaced by a fixed message. This cast requires the controller to be an
        // AndroidController.
        boolean regionFlag = RegionUtil.isOperator("CMCC");
        if (((AndroidController) this.controller).isMetaPending() && regionFlag ) {
            Logger.info(this, "DLSessionRestarted, not show showDownloadDiscriptionDialog");
            desc = context.getString(2131296434);
        }
        return desc;
    }

    /**
     * Region-specific text built by appending parts: the size sentence, then either the device
     * model, build display string and target version followed by the release notes (for "/"
     * descriptions) or the raw description, and finally a closing resource string.
     */
    private String buildRegionDescription(String sizeStr, String desc_back) {
        String desc;
        desc = String.format(
                context.getString(2131296407),
                sizeStr);
        if (!desc_back.equals("0")) {
            if (desc_back.contains("/")) {
                String model = android.os.Build.MODEL;
                String version = Build.DISPLAY;
                desc += " "
                        + String.format(
                                context.getString(2131296408),
                                model, version,
                                DdDescriptionParser.getTargetVersion());
                desc += String
                        .format(context
                                .getString(2131296409),
                                DdDescriptionParser.getReleaseNotes());
            } else {
                desc += "."
                        + String.format(
                                context
                                        .getString(2131296409),
                                desc_back);
            }

        }

        desc += context.getString(2131296410);
        return desc;
    }

    /**
     * Uses the same thresholds as buildDownloadDescription but appends "/". For example, 1536
     * gives "1.50" plus the second suffix plus "/". Because the comparison is strict, exactly
     * 1048576 falls into the second branch and gives "1024.00".
     */
    private String formatSize(long size) {
        return (size > 1048576L ? String.format("%.2f", Float.valueOf(size / 1.048576E06F)) + context.getString(2131296385)
                : size > 1024L ? String.format("%.2f", Float.valueOf(size / 1024.0F)) + context.getString(2131296384)
                : size + context.getString(2131296386)) + "/";
    }

    /**
     * Wraps the positive action in a network-checked task. If the no-remind preference is set,
     * that task runs at once on the calling thread. Otherwise a question with a checkbox is shown,
     * and NoRemindCheckTask handles the checkbox state.
     */
    private void showDownloadWithNetworkChecking(String title, String titleField,
            Runnable positive, Runnable negative) {
        Logger.debug(this, "========showDownloadWithNetworkChecking=====");
        Runnable checkedDownload = new NetworkCheckedDownloadTask(this, positive, negative);
        Logger.debug(this, "==============UIUE MMI screen = " + screen + "===========");
        if (AndroidConfiguration.getInstance(context).getBoolean("no_remind_under_network")) {
            checkedDownload.run();
        } else {
            String message = context.getString(2131296508);
            String[] buttons = { context.getResources().getString(2131296406),
                    context.getResources().getString(2131296280) };
            // Runnables match the two button labels by position: the first runs the
            // network-checked download, the second the caller's negative action.
            Runnable[] runs = { checkedDownload, negative };
            NoRemindCheckTask noRemindTask = new NoRemindCheckTask(this);
            activity.askQuestionWithCheckbox(screen, context.getString(2131296488), buttons, runs, 0L,
                    context.getString(2131296489), noRemindTask, message);
        }
    }

	/**
	 * Asks the screen to show the download reminder through a Message with arg1 110. The message
	 * carries the accept and decline runnables in a map under the keys the screen reads.
	 */
	private void showDownloadReminder() {
		Logger.error(this,
				"===========showDownloadDiscriptionDialog else===========");
		final Message message = new Message();
		message.arg1 = 110;

		// A daemon Timer, so its thread does not keep the process alive; it only receives a task
		// for mandatory updates.
		final Timer timer = new Timer(true);

		final DownloadPushTask positive = new DownloadPushTask(this);
		final ReinitDownloadTask negative = new ReinitDownloadTask(this);

        String temp = MandatoryUpdateHelper.getStoredString(
                context, "0");
        // For a mandatory update, the mandatory timer task runs 10000 ms (10 seconds) after the
        // reminder is sent.
        if (temp.equals("1")) {
            timer.schedule(new MandatoryDownloadTimerTask(this), 10000);
        }

		final Map<String, Object> actions = new HashMap<String, Object>();
		actions.put("POSITIVE_RUNABLE", positive);
		actions.put("NEGATIVE_RUNABLE", negative);
		message.obj = actions;
		screen.sendMessage(message);
	}

    /**
     * In auto-update mode the failure is swallowed after clearing the flag. Otherwise, with a
     * screen attached, the screen gets a Message with arg1 120 and the text in a map.
     */
    @Override
    public void showUpdateFailedDialog(String title, String leftBtn) {
        Logger.info(this, "showUpdateFailedDialog() isAutoupdate = " + App.getInstance().isAutoUpdate());
        if (AutoUpdateServiceReceiver.isAutoUpdate()) {
            Logger.info(this, "showUpdateFailedDialog() autoUpdate");
            AutoUpdateServiceReceiver.setAutoUpdate(false);
            return;
        }

        if (screen != null) {
            Message message = new Message();
            message.arg1 = 120;

            Map<String, String> actions = new HashMap<String, String>();
            actions.put("KEY_TITLE", leftBtn);
            actions.put("KEY_CONTENT", title);
            message.obj = actions;
            screen.sendMessage(message);
            
            // The warning notification is shown in addition to the screen message when the user
            // has left the UI.
            if( isHomeClicked()){
            	Logger.debug(this, "showNotificationforWarning");
            	this.notifier.showWarningNotification();
            }
            
        }
    }

    @Override
    public void showDownloadCancelConfirmDialog(String title, String titleField) {
        Logger.info(this, "install dialog has been shown? : "
                + installDialogShown);
        Logger.info(this, "download completed? : " + downloadCompleted);
        // The cancel confirmation appears only before the install prompt and before the download
        // completes; otherwise the request is ignored.
        if (!installDialogShown && !downloadCompleted) {
            Logger.info(this, "AndroidMmiController showDownloadCancelConfirmDialog");
            setReady(true);
            setProgressShowing(false);
            ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                    new DownloadCancelYesTask(this),
                    new DownloadCancelNoTask(this), null, 0, titleField,
                    MSG_SHOW_CANCEL));
        }
    }

    /**
     * Posts a type 1 dialog with yes and no tasks for cancelling the download.
     */
    @Override
    public void showCancelDownloadDialog(String title, String titleField) {
        Logger.info(this, "showCancelDownloadDialog()");
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new CancelDownloadYesTask(this), new CancelDownloadNoTask(this), null, 0,
                titleField, 1));
    }

    @Override
    public void showNetworkUnavailableDialog(String title, String titleField) {
        Logger.debug(this, "Network Unavailable");
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new NetworkUnavailablePositiveTask(this), new NetworkUnavailableNegativeTask(this), null, 0,
                titleField, MSG_SHOW_WAITING));
    }

    /**
     * Forwards the current dialogType so the display manager disables that dialog's progress
     * button.
     */
    @Override
    public void cancelUpdateDialog() {
        activity.disableProgressButton(dialogType);
    }

    /**
     * Attaching a screen changes later routing in many methods; a null value sends progress to
     * notifications.
     */
    @Override
    public void setScreen(ActivityCallback uiScreen) {
        screen = uiScreen;

        Logger.info(this, "this.screen = " + screen);
    }

    public final void setActivity(DialogManager activity) {
        this.activity = activity;
    }

    /**
     * Generic labelled dialog. The button and runnable arrays are passed to setLabels as given,
     * and the dialog is posted on the screen's UI thread.
     */
    @Override
    public void showButtonsDialog(final String title, final String titleField,
            final String[] buttons, final Runnable[] runnables) {

        DialogTask dialogTask = new DialogTask(this, title, null,
                null, null, 0, titleField, 8);
        dialogTask.setLabels(buttons, runnables);

        ((Activity) screen.getUiScreen()).runOnUiThread(dialogTask);
    }

    @Override
    public void showProgressBarDialog(int totalSize, int mSize) {
        Logger.error(this, "AndroidMmiController showProgressBarDialog, should not call this method");
    }

    /**
     * Resets the display manager's speed samples and title so that a new progress view starts
     * fresh, then passes the cached downloadedSize and the given size on.
     */
    @Override
    public void showProgressBarForSize(int size) {
        Logger.debug(this, "AndroidMmiController showProgressBarDialog(int totalSize)");
        if (isBackgroundDownloading()) {
            Logger.debug(this, "AndroidMmiController is BackgroundDownloading,no show progressBar");
        } else {
            int mSize = size;
            activity.resetSpeedSamples();
            title = context.getResources().getString(2131296274);
            activity.setLastTimeMsg(title);
            showProgressBarDialog(downloadedSize, mSize);
        }
    }

    /**
     * Skips persistence when the value has not changed. For example, two calls with 1000 write
     * download_size once. On a new value, the size is persisted and sent either to the
     * notification or to the screen as MSG_UPDATE_PROGRESS.
     */
    @Override
    public void updateProgressValue(final int currentSize, final int totalValue) {
        Logger.info(this, "updateProgressDialogProgressValue value =" + currentSize
                + ",total=" + totalValue);

        if (downloadedSize == currentSize) {
            Logger.info(this, "updateProgressDialogProgressValue value not changed");
            // With no screen, the home flag is forced to true, so later prompts also go to
            // notifications until a screen clears it.
            if (isHomeClicked() || screen == null) {
                setHomeClicked(true);
                getNotifier().updateProgress(currentSize, totalValue);
            }
        } else {
            downloadedSize = currentSize;
            AndroidConfiguration.getInstance(context).putInt("download_size",
                            downloadedSize);
            Logger.error(this, "isHomeClick() = " + isHomeClicked() + "; screen = "
                    + screen);
            if (isHomeClicked() || screen == null) {
                setHomeClicked(true);
                getNotifier().updateProgress(currentSize, totalValue);
            } else {
                Message message = new Message();
                message.what = MSG_UPDATE_PROGRESS;
                message.arg1 = currentSize;
                message.arg2 = totalValue;
                screen.sendMessage(message);
            }
        }
    }

    @Override
    public void setProgressValue(int currentSize, int totalValue) {
        Logger
                .error(this, ("must not call this method"));
    }

    /**
     * Uses the screen passed in, not the field, when handing the resume and restart tasks to the
     * display manager.
     */
    @Override
    public void showDownloadVia(ActivityCallback screen) {
        Activity currentActivity = (Activity) screen.getUiScreen();

        activity.handleDialogResult(0, currentActivity, screen,
                new ResumeTaskAlt(this),
                new RestartDownloadTaskAlt(this),
                0xFFFFFFFF);
    }

    /**
     * Hands the current dialogType to the display manager for a retry with the current screen.
     */
    @Override
    public void showDownloadRetry() {
        setProgressShowing(false);
        activity.onUnsupportedScreenAction(screen, dialogType);
    }

    /**
     * Does nothing without a screen. Otherwise it posts the shared dismiss task set to action 4.
     */
    @Override
    public void dismissWaitingDialog() {
        Logger.info(this,"dismissWaitingDialog() +" + counter);
        if (isScreenNull()) {
            return;
        }
        dismissRunnable.setAction(4);
        ((Activity) screen.getUiScreen()).runOnUiThread(dismissRunnable);
    }

    /**
     * Same as dismissWaitingDialog but with action 0.
     */
    @Override
    public void dismissProgressBarDialog() {
        Logger.info(this, "dismissProgressBarDialog()");
        if (isScreenNull()) {
            return;
        }
        dismissRunnable.setAction(0);
        ((Activity) screen.getUiScreen()).runOnUiThread(dismissRunnable);
    }

    /**
     * Without a screen nothing is shown. With one, a type 7 task is posted first and then the
     * labelled waiting dialog, and both run in posting order on the same UI thread.
     */
    @Override
    public void showWaitingDialog(String title, String titleField) {
        Logger.info(this,("showWaitingDialog"));
        if (screen != null) {
            setWaitingShown(false);
            DialogTask task = new DialogTask(this, title, null, null,
                    null, 0, titleField, 8);
            task.setLabels(null, null);
            ((Activity) screen.getUiScreen()).runOnUiThread(task);
        }
    }

    /**
     * Message with arg1 150 tells the screen to show its waiting state; a screen must be attached.
     */
    @Override
    public void showWaitingMessage() {
        Logger.debug(this, "showWaitingDialog");
        Message message = new Message();
        message.arg1 = 150;
        screen.sendMessage(message);
    }

    /**
     * Without a screen, only a show request has an effect, via the display manager, and a hide
     * request is ignored. With a screen, type 5 shows and type 7 hides.
     */
    @Override
    public void setWaitingShown(boolean shown) {
        if (isScreenNull()) {
            if (shown) {
                activity.showWaitingIndicator();
            }
        } else if (shown) {
            ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, null, null, null,
                    null, 0, null, 5));
        } else {
            ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, null, null, null,
                    null, 0, null, 7));
        }
    }

    /**
     * Shows the message with no buttons and no runnables through the display manager on the
     * current screen.
     */
    @Override
    public void showMessageDialog(String msg, String title) {
        activity.askQuestionWithButtons(screen, title, (String[]) null,
                (Runnable[]) null, 0, msg);
    }

    @Override
    public void showMessageDialogSecondary(String msg, String title) {
        activity.askQuestionWithButtons(screen, title, (String[]) null,
                (Runnable[]) null, 0, msg);
    }

    @Override
    public void setProgressShowing(boolean b) {
        Logger.error(this, "should not call this method");
    }

    @Override
    public void markDownloadCompleted() {
        downloadCompleted = true;
    }

    @Override
    public boolean isDownloadCompleted() {
        return downloadCompleted;
    }

    /**
     * Moves the download to the notification. The mandatory flag is reread, a click task is
     * attached to the notification, and background progress is shown from the cached sizes; the
     * screen is finished only when asked.
     */
    final void onBackgroundClicked(final boolean destroy) {
        Logger.info(this, "click to background");
        setProgressShowing(false);
        setBackgroundDownloading(true);

        mandatory = MandatoryUpdateHelper.getStoredString(context, "0");
        ((NotificationHelper) notifier)
                .setClickTask(new BackgroundNotifyTask(this));
        notifier.showBackgroundProgress(downloadedSize, totalSize);
        if (destroy) {
            destroyScreen();
        }
    }

    /**
     * Same move to the background, but without refreshing the mandatory flag or setting a click
     * task, and the screen is always finished.
     */
    protected void onBackgroundClickedNoFlag() {
        Logger.info(this, "click to background");
        setProgressShowing(false);
        setBackgroundDownloading(true);

        notifier.showBackgroundProgress(downloadedSize, totalSize);
        destroyScreen();
    }

    /**
     * The screen object itself is cast to Activity and finished. The field is not cleared, so the
     * log after it still shows the old screen.
     */
    @Override
    public void destroyScreen() {
        if (screen != null) {
            ((Activity) screen).finish();
        }

        Logger.info(this,("after destoryScreen() screen = " + screen));
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public ActivityCallback getScreen() {
        return screen;
    }

    @Override
    public boolean isBackgroundDownloading() {
        Logger.error(this, "should not call this method");
        return false;
    }

    @Override
    public boolean isDownloadScreenShown() {
        Logger.error(this, "should not call this method");
        return false;
    }

    /**
     * Clears the display manager's last message rather than showing a dialog.
     */
    @Override
    public void showEmptyDialog() {
        activity.setLastTimeMsg(emptyText);
    }

    /**
     * Single-button dialog whose only action is the disconnect confirmation task.
     */
    @Override
    public void showDisconnectDialog() {
        final String title = context.getString(2131296432);
        final String titleField = context.getString(2131296272);
        final String buttons[] = { context.getString(2131296311) };
        final Runnable runs[] = { new DisconnectConfirmTask(this) };
        final DialogTask task = new DialogTask(this, title, null, null,
                null, 0, titleField, 8);
        task.setLabels(buttons, runs);
        ((Activity) screen.getUiScreen()).runOnUiThread(task);
    }

    /**
     * Two-button dialog offering to open the update settings or to take no action.
     */
    @Override
    public void showNetworkSettingsUnsuitable() {
        final String titleField = context.getString(2131296319);
        final String tips = context.getString(2131296433);
        final String buttons[] = { context.getString(2131296381),
                context.getString(2131296382) };
        final Runnable runs[] = { new OpenUpdateSettingsTask(this),
                new NoActionClickTask(this) };
        final DialogTask task = new DialogTask(this, tips, null, null,
                null, 0, titleField, 8);
        task.setLabels(buttons, runs);
        ((Activity) screen.getUiScreen()).runOnUiThread(task);
    }

    /**
     * Two-button dialog offering to open the wifi settings or to cancel.
     */
    @Override
    public void showWifiHint() {
        final String titleField = context.getString(2131296319);
        final String tips = context.getString(2131296430);  
        final String buttons[] = { context.getString(2131296380),
                context.getString(2131296280) };
        final Runnable runs[] = { new OpenWifiSettingsTask(this),
                new CancelClickTask(this) };
        final DialogTask task = new DialogTask(this, tips, null, null,
                null, 0, titleField, 8);
        task.setLabels(buttons, runs);
        ((Activity) screen.getUiScreen()).runOnUiThread(task);
    }

    /**
     * Type 1 dialog with retry and cancel tasks, using resource strings for the text and title.
     */
    @Override
    public void showDmRetry() {
        Logger.info(this, "showDmRetry ");
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                context.getResources().getString(2131296509),
                new RetryPressAlt(this), new CancelPressTask(this), null, 0,
                context.getResources().getString(2131296500),
                1));
    }

    /**
     * Marks the session as not running and as paused by the network (1, distinct from the user's
     * 0). The download activity is then told about the error, or the notification is refreshed.
     */
    @Override
    public void netErrorDlSessionPaused() {
        Logger.debug(this, ("netErrorDlSessionPaused"));
        controller.setSessionRunning(false);
        pauseState.setPauseByWho(1);
        // If the download activity is on top, it is relaunched with the downloadNetError extra;
        // REORDER_TO_FRONT brings an existing instance forward.
        if (screen != null && screen.getUiScreen() instanceof DownloadActivity) {
            final Intent intent = new Intent(context, DownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("downloadNetError", "true");

            context.startActivity(intent);
        } else if (screen != null && !controller.getUiCallback().isHomeClicked()
                && controller.getUiCallback().isDownloadScreenShown()) {
        } else {
            // Reached when there is no screen, the user has left the UI, or the download screen is
            // not reported as shown. The counters come from the controller's current UI callback
            // and may be reloaded from configuration. An attached, visible download screen falls
            // into the empty middle branch and nothing is done.
            int currentSize = controller.getUiCallback().getDownloadedSize();
            int maximun = controller.getUiCallback().getTotalSize();
            controller.getUiCallback().getNotifier().updateProgress(currentSize, maximun);
        }
    }

    @Override
    public DisplayManager getDisplayManager() {
        return getScreenController();
    }

    /**
     * Returns the dialog manager set in the constructor or by setActivity.
     */
    public final DialogManager getScreenController() {
        return this.activity;
    }

    public Dialog createDialog(int id) {
        return activity.createDialog(id);
    }

    /**
     * Synchronized like the home flag, so the notifier reference is read under the same lock as
     * the routing decision.
     */
    @Override
    public synchronized NotificationController getNotifier() {
        return notifier;
    }

    public StatusBarPauseManager getNotificationState() {
        return pauseState;
    }

    /**
     * Toggles the pause state from the notification button. Resuming happens only if
     * SessionChecker accepts the network and session, and the notification then shows "resumed".
     * Pausing stops the session, shows "paused" and records the user as the cause. The screen gets
     * what 15 in both cases so it can refresh.
     */
    final void onNotificationButton() {
        Message message = new Message();
        message.what = 15;

        boolean pasued = pauseState.isSessionPausedByUser();

        Logger.debug(this,("NotificationButton pasued=" + pasued));

        if (pasued) {
            // click to resume
            if (SessionChecker.getInstance().checkNetworkAndSession()) {
                controller.resumeSession();
                NotificationHelper notificationHelper = ((NotificationHelper) this.notifier);
                notificationHelper.showResumed();
            }

        } else {
            // click to pause
            controller.setSessionRunning(false);
            NotificationHelper notificationHelper = ((NotificationHelper) this.notifier);
            notificationHelper.showPaused();
            pauseState.setPauseByWho(0);
        }

        if (screen != null) {
            screen.sendMessage(message);
        }
    }

    /**
     * Same toggle for the on-screen pause control. It leaves the notification unchanged and
     * additionally asks SessionChecker to resume if possible.
     */
    final void onPauseClicked() {
        Logger.info(this, "click to pause");
        setProgressShowing(false);

        Message message = new Message();
        message.what = 15;

        if (pauseState.isSessionPausedByUser()) {
            // click to resume
            Logger.info(this, "click to resume");
            if (SessionChecker.getInstance().checkNetworkAndSession()) {
                controller.resumeSession();
                SessionChecker.getInstance().resumeSessionIfPossible();
            }

        } else {
            // click to pause
            Logger.info(this, "click to pause");
            pauseState.setPauseByWho(0);
            controller.setSessionRunning(false);
        }

        if (screen != null) {
            screen.sendMessage(message);
        }
    }

    /**
     * Type 3 dialog with a single positive task that returns to the session.
     */
    @Override
    public void showServiceBusyDialog(String title, String titleField) {
        Logger.debug(this, ("Service is Busy"));
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new UiSessionTask(this), null, null, 0, titleField,
                MSG_SHOW_WAITING));
    }

    /**
     * Shows the waiting state, then makes sure a main screen exists; that step blocks until one
     * attaches. Only then is the dialog posted, so a screen is available.
     */
    @Override
    public void showServiceUnavailableDialog(String title, String titleField) {
        Logger.debug(this, ("Service is Unavailable"));
        setWaitingShown(true);
        createMainScreenIfNeeded();
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new ScreenMessageTask(this), new ServiceUnavailableNegativeTask(this), null, 0,
                titleField, MSG_SHOW_WAITING));
    }

    /**
     * Without a screen there is nowhere to show the error, so the process exits with status 0.
     */
    @Override
    public void showUncaughtExceptionDialog(String title, String titleField) {
        Logger.debug(this, ("Uncaught Exception Handler"));
        setWaitingShown(true);
        if (screen == null) {
            System.exit(0);
        } else {

            ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                    title, new ExitToMainTask(this), new UncaughtExceptionNegativeTask(this),
                    null, 0, titleField, MSG_SHOW_WAITING));
        }
    }

    /**
     * Schedules the restart task to run 900 ms later on a new Timer thread; any failure while
     * scheduling is printed and ignored.
     */
    private void scheduleDlSessionRestart() {
        try {
            new Timer().schedule(
                    new DlSessionRestartTimerTask(this), 900);
            Logger.info(this,("DLSessionRestarted, postDelayed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3 dialog built from resource strings, with positive and negative memory-warning tasks.
     */
    @Override
    public void showMemoryWarning() {
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                context.getResources().getString(2131296383),
                new MemoryWarningPositiveTask(this), new MemoryWarningNegativeTask(this), null, 0,
                context.getResources().getString(2131296379),
                MSG_SHOW_WAITING));
    }

    @Override
    public void showMemoryInsufficientDialog(String title, String titleField) {
        Logger.debug(this, ("Memory Insufficient)"));
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                title, new MemoryInsufficientPositiveTask(this), new ExitAppTask(this),
                null, 0, titleField, MSG_SHOW_WAITING));
    }

    /**
     * Marks the install as started. Non-mandatory updates return null with no dialog. For a
     * mandatory update, the stored counter chooses the text: 1 and any other value share one text,
     * 2 uses a second argument, and 3 uses a different template. The counter is written back
     * unchanged.
     */
    public Dialog createDeferDialog() {
        controller.setInstallStarted(true);
        mandatory = MandatoryUpdateHelper.getStoredString(context,
                "0");

        Logger.info(this, "isMandatory = " + mandatory);


        Dialog tempdialog = null;
        if (mandatory.equals("1")) {
            int count = MandatoryUpdateHelper.getStoredInt(context,
                    "Delay_update_conut", 0);
            Logger.error(this, ("count in showDeferDialog is: " + count));
            String tempquestion;
            switch (count) {
                case 1:
                    tempquestion = String.format(context.getResources()
                            .getString(2131296502),
                            context.getResources().getString(
                                    2131296503)
                            );
                    break;
                case 2:
                    tempquestion = String.format(context.getResources()
                            .getString(2131296502),
                            context.getResources().getString(
                                    2131296504)
                           );
                    break;
                case 3:
                    tempquestion = String
                            .format(context
                                    .getResources()
                                    .getString(
                                            2131296506),
                                    context.getResources().getString(
                                            2131296505)
                                   );
                    break;
                default:
                    tempquestion = String.format(context.getResources()
                            .getString(2131296502),
                            context.getResources().getString(
                                    2131296503)
                           );
                    break;
            }
            MandatoryUpdateHelper
                    .storeInt(context,
                            "Delay_update_conut", count);
            // The dialog is built only up to the third defer. showDelay then increments the
            // counter, so for example count 2 yields a dialog and leaves 3 stored with a
            // 3600-second timer.
            if (count <= 3) {
                tempdialog = createQuestionDialog(tempquestion);
            }
            showDelay();
        }
        return tempdialog;
    }

    /**
     * Returns the same Dialog, or null, as createDeferDialog.
     */
    @Override
    public Object getDeferDialog() {
        return createDeferDialog();
    }

    /**
     * The positive task is the only runnable supplied; the title comes from a resource string.
     */
    private Dialog createQuestionDialog(final String reminderText) {
        Logger.error(this, ("tempquestion " + reminderText));
        final Runnable positiveListener = new DeferQuestionPositiveTask(this);
        String now = context.getResources().getString(2131296501);
        return activity.createQuestionDialog(screen, now, reminderText, positiveListener);
    }

    /**
     * Type 3 dialog with defer-notice positive and negative tasks, titled from a resource string.
     */
    private void showDeferNotice(String message) {
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, message,
                new DeferNoticePositiveTask(this), new DeferNoticeNegativeTask(this), null, 0,
                context.getResources().getString(2131296501), MSG_SHOW_WAITING));
    }

    /**
     * Shows delayText, which is empty unless something assigns it, with delay-specific positive
     * and negative tasks.
     */
    @Override
    public void showDelayUI() {
        Logger.info(this,("showDelayUI"));
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, delayText,
                new DelayUiPositiveTask(this), new DelayUiNegativeTask(this), null, 0,
                context.getResources().getString(2131296288),
                MSG_SHOW_WAITING));
    }

    /**
     * Increments the persisted delay counter and sets up the next reminder. Counts 1 to 3 wait
     * 3600 seconds, count 4 waits 300, and count 5 starts the backup thread and returns without
     * storing a time or setting an alarm. A count of 6 or more waits 3600 again.
     */
    @Override
    public void showDelay() {
        Logger.info(this,("showDelay"));
        int delayTime = 3600;
        int newCounter = MandatoryUpdateHelper.getStoredInt(context,
                "Delay_update_conut", 0);
        newCounter += 1;
        MandatoryUpdateHelper
                .storeInt(context, "Delay_update_conut",
                        newCounter);
        Logger.error(this, ("count in beginUIUEDelay is: " + newCounter));
        if (newCounter == 4) {
            delayTime = 5 * 60;
        } else if (newCounter == 5) {
            new BackupCheckThread(this).start();
            return;
        }
        MandatoryUpdateHelper
                .storeInt(context, "Delay_update_time", delayTime);

        // The existing alarm for this action is cancelled before the new one starts, so only one
        // reminder is pending for it.
        MandatoryUpdateHelper
                .cancelAlarm(context, "android.action.reminder.me.later.newapp");
        MandatoryUpdateHelper
                .startDelayTimer(context, delayTime, "android.action.reminder.me.later.newapp");

    }

    /**
     * SendReminderCallable runs on the single scheduler thread after the given number of seconds;
     * the handle replaces any earlier one in delayFuture.
     */
    private void scheduleDelayBroadcast(int seconds) {
        Logger.info(this,("start delay timer, send broadcast in " + seconds + "seconds!"));

        delayFuture = scheduler.schedule(
                new SendReminderCallable(this), seconds,
                TimeUnit.SECONDS);
    }
    
    /**
     * cancel(true) interrupts the task if it is already running; before the first schedule there
     * is nothing to cancel.
     */
    final void cancelDelayFuture(){
    	if(delayFuture != null){
    		delayFuture.cancel(true);
    		Logger.info(this,"cancel future!");
    	}
    }

    /**
     * Replaces the reminder alarm with a 20-second in-process timer and sets the helper's static
     * flag. It then shows a dialog whose text has 20 formatted into a resource string.
     */
    private void showDelayReminder(String message, String title) {
        MandatoryUpdateHelper.cancelAlarm(context, "android.action.dd.reminder");
        scheduleDelayBroadcast(20);
        MandatoryUpdateHelper.delayReminderActive = true;
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                message + String.format(context.getString(2131296397), Integer.valueOf(20)),
                new DelayReminderPositiveTask(this), new DelayReminderNegativeTask(this), null, 0,
                title, MSG_SHOW_WAITING));
    }

    /**
     * Shows how many defers remain. For example, a count of 1 gives 3 - 1 = 2, a count of 3 gives
     * 0, and a count of 4 gives -1, which switches to a separate resource text.
     */
    private void showDelayUpdateDialog() {
        int count = MandatoryUpdateHelper.getStoredInt(context,
                "Delay_update_conut", 0);
        String tempquestion = String.format(context.getResources().getString(2131296398),
                Integer.valueOf(MAX_DELAY_COUNT - count));
        if (MAX_DELAY_COUNT - count == -1) {
            tempquestion = context.getResources().getString(
                    2131296403);
        }
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this,
                tempquestion, new TaskPositiveLaunchAlt(this),
                new TaskNegativeLaunchAlt(this), null, 0, context.getResources()
                        .getString(2131296283), MSG_SHOW_WAITING));
    }

    @Override
    public void showScreenDialog(String title, String titleField) {
        Logger.debug(this, ("screen is: " + screen));
        Logger.debug(this,("screen.getUiScreen() is: " + screen.getUiScreen()));
        ((Activity) screen.getUiScreen()).runOnUiThread(new DialogTask(this, title,
                new ScreenDialogPositiveTask(this), new ScreenDialogNegativeTask(this), null, 0,
                titleField, MSG_SHOW_CANCEL));
    }

    /**
     * Entering the install stage clears the persisted progress sizes and marks the running
     * activity as 2 (the install paths reset it to 0). It sets the install-started, waiting and
     * installDialogShown flags, then builds the mandatory text before routing.
     */
    @Override
    public void showInstallMetaFileDialog(String message, String title) {
        Logger.info(this, "showInstallMetaFileDialog begin");
        AndroidConfiguration.getInstance(context).putInt("download_size", 0);
        AndroidConfiguration.getInstance(context).putInt("total_size", 0);
        AndroidConfiguration.getInstance(context).putInt("running_activity", 2);
        controller.setInstallStarted(true);
        setWaitingShown(true);
        installDialogShown = true;
        Logger.info(this, "isHomeClick=" + homeClicked);
        mandatory = MandatoryUpdateHelper.getStoredString(context, "0");
        Logger.info(this, "isMandatory = " + mandatory);
        if (mandatory.equals("1")) {
            int count = MandatoryUpdateHelper.getStoredInt(context,
                    "Delay_update_conut", 0);
            // Replaces the caller's message with the defer count. For example, count 1 formats 3 -
            // 1 = 2, and count 3 switches to a template given 5.
            message = String.format(context.getResources().getString(2131296398),
                    Integer.valueOf(3 - count));
            if (count == 3) {
                message = String.format(context.getResources().getString(2131296401),
                        Integer.valueOf(5));
            }
            // At the fourth defer, a pending delay is consumed and scheduled instead. Otherwise
            // the install screen is forced up and the delay-update dialog is shown; both paths
            // return before the normal routing.
            if (count == 4) {
                if (delayPending) {
                    delayPending = false;
                    showDelay();
                    return;
                }
                createInstallScreen();
                showDelayUpdateDialog();
                return;
            }
            Logger.info(this, "showInstallMetaFileDialog tempquestion:" + message);
        }
        // When the user has left the UI, the progress notification is replaced by a
        // delayed-install notification; otherwise the install screen is created first.
        if (isHomeClicked()) {
            this.notifier.cancelProgressNotification();
            this.notifier.showDelayInstallNotification();
        } else {
            createInstallScreen();
            Logger.info(this,
                    "showInstallMetaFileDialog isneedShowBackup:"
                    + AndroidConfiguration.getInstance(App.getInstance().getApplicationContext())
                            .getBoolean("NeedBackUp"));
            // The Australia region gets a two-button install-now or install-later dialog; other
            // regions get the confirm message.
            if (RegionUtil.isRegion("Australia")) {
                String tips = context.getString(2131296414);
                String titleField = context.getString(2131296283);
                DialogTask task = new DialogTask(this, tips, null, null,
                        null, 0, titleField, 8);
                task.setLabels(new String[] { context.getString(2131296413),
                        context.getString(2131296412) },
                        new Runnable[] { new InstallNowTask(this),
                                new InstallLaterTask(this) });
                ((Activity) screen.getUiScreen()).runOnUiThread(task);
            } else {
                showInstallConfirm(message, title);
            }
        }
    }

    /**
     * Measures the update file with available(). A null or missing path throws, which is logged,
     * and the size stays 0. A size above 20,000,000 bytes shows a waiting dialog. The file is then
     * moved to its install location, the path is stored, the install starts, and the UI and
     * mandatory state are reset.
     */
    @Override
    public void installUpdateFile() {
        String upFileURL = AndroidFileService.getUpfileUrl();
        String newUpFileUrl = upFileURL;
        File upfile = upFileURL == null ? null : new File(upFileURL);
        int fileSize = 0;
        try {
            FileInputStream fis = null;
            fis = new FileInputStream(upfile);
            fileSize = fis.available();
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (fileSize > 20 * 1000 * 1000) {
            String title = context.getResources().getString(2131296347);
            if (RegionUtil.isRegion("Orange") && "fr".equals(Locale.getDefault().getLanguage())) {
                title = context.getResources().getString(2131296348);
            }
            showWaitingDialog(title, context.getResources().getString(2131296347));
        }
        if (upFileURL != null) {
            // For this project identifier, the file is renamed and handed to FotaUpdater, then
            // both paths are deleted. The stored path stays the original.
            if (RegionUtil.isProject("7X27_P743T")) {
                String FotaUpFileURL = upFileURL.replace("update.zip", "dlpkgfile");
                boolean renameResult = upfile.renameTo(new File(FotaUpFileURL));
                if (renameResult) {
                    FotaUpdater.startUpdate(context, FotaUpFileURL);
                    CacheFileUtils.deleteFile(upFileURL);
                    CacheFileUtils.deleteFile(FotaUpFileURL);
                } else {
                    Logger.error("zdmApp", "fota rename error");
                }
                newUpFileUrl = upFileURL;
            } else {
                // Otherwise the file is copied to the sdcard path first and to the parent path
                // second. On success, the original is deleted and the copy's path is used. If both
                // copies fail, both targets are deleted and the original path is kept.
                String parentFile = CacheFileUtils.parentPath;
                String sdcardFile = CacheFileUtils.sdcardPath;
                if (CacheFileUtils.copyFile(upFileURL, sdcardFile)) {
                    CacheFileUtils.deleteFile(upFileURL);
                    newUpFileUrl = sdcardFile;
                } else {
                    if (CacheFileUtils.copyFile(upFileURL, parentFile)) {
                        CacheFileUtils.deleteFile(upFileURL);
                        newUpFileUrl = parentFile;
                    } else {
                        CacheFileUtils.deleteFile(parentFile);
                        CacheFileUtils.deleteFile(sdcardFile);
                    }
                }
            }
        }
        Logger.error(this, "upFileURL = " + newUpFileUrl);
        AndroidFileService.setUpfileUrl(newUpFileUrl);

        // Runs after the path is stored, so the controller sees the final location.
        controller.startInstall();
        setWaitingShown(false);
        if (screen != null) {
            ((Activity) screen).finish();

        }
        MandatoryUpdateHelper.resetMandatoryState(context);
        AndroidConfiguration.getInstance(context)
                .putInt("running_activity", 0);
    }

    /**
     * Same flow as installUpdateFile, but the waiting dialog is shown regardless of size. Only one
     * copy target from getCopyTargetPath is tried, and on success the stored path is
     * CacheFileUtils.copyPath.
     */
    @Override
    public void installUpdateFileSecondary() {
        String upFileURL = AndroidFileService.getUpfileUrl();
        String newUpFileUrl = upFileURL;
        File upfile = upFileURL == null ? null : new File(upFileURL);
        String title = context.getResources().getString(2131296347);
        if (RegionUtil.isRegion("Orange") && "fr".equals(Locale.getDefault().getLanguage())) {
            title = context.getResources().getString(2131296348);
        }
        showWaitingDialog(title, context.getResources().getString(2131296347));
        if (upFileURL != null) {
            if (RegionUtil.isProject("7X27_P743T")) {
                String FotaUpFileURL = upFileURL.replace("update.zip", "dlpkgfile");
                boolean renameResult = upfile.renameTo(new File(FotaUpFileURL));
                if (renameResult) {
                    FotaUpdater.startUpdate(context, FotaUpFileURL);
                    CacheFileUtils.deleteFile(upFileURL);
                    CacheFileUtils.deleteFile(FotaUpFileURL);
                } else {
                    Logger.error("zdmApp", "fota rename error");
                }
            } else {
                String sdcardFile = CacheFileUtils.getCopyTargetPath(context);
                if (CacheFileUtils.copyFile(upFileURL, sdcardFile)) {
                    CacheFileUtils.deleteFile(upFileURL);
                    newUpFileUrl = CacheFileUtils.copyPath;
                } else {
                    CacheFileUtils.deleteFile(sdcardFile);
                }
            }
        }
        Logger.error(this, "upFileURL = " + newUpFileUrl);
        AndroidFileService.setUpfileUrl(newUpFileUrl);

        controller.startInstall();
        setWaitingShown(false);
        if (screen != null) {
            ((Activity) screen).finish();

        }
        MandatoryUpdateHelper.resetMandatoryState(context);
        AndroidConfiguration.getInstance(context)
                .putInt("running_activity", 0);
    }

    /**
     * Loops until the screen field holds an InstallActivity. Each pass asks the attached screen to
     * close (what and arg1 3000, arg2 2), starts the install activity by action, then sleeps one
     * second. It blocks the calling thread and ends early only on an exception, which is logged.
     */
    private void createInstallScreen() {
        Logger.info(this,("createInstallScreen" + screen));
        try {
            while (true) {
                Logger.debug(this,("createScreenIfFinished : screen = " + screen));
                Context context = App.getInstance().getApplicationContext();
                Logger.debug(this, "context is: " + context);

                if (screen != null) {
                    Logger.info(this,"destroy screen");
                    final Message message = new Message();
                    message.what = 3000;
                    message.arg1 = 3000;
                    message.arg2 = 2;
                    screen.sendMessage(message);
                }
                final Intent intent = new Intent("com.talletia.zdm.InstallActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENTTYPE", 10);
                context.startActivity(intent);
                Thread.sleep(1000);
                if (screen instanceof InstallActivity) {
                	return;
                }
            }
        } catch (Exception unknown) {
            Logger.error(this, "unknown exception", unknown);
        }
    }

    /**
     * Sends the screen a Message with arg1 20 carrying the positive and negative runnables under
     * their keys; a screen must be attached.
     */
    public void showInstallConfirm(String title, String titleField) {
        final Runnable positiveListener = new ThreadedResumeLauncher(this);
        final Runnable negativeListener = new AcceptTask(this);

        Message message = new Message();
        final Map<String, Object> actions = new HashMap<String, Object>();
        actions.put("POSITIVE_KEY", positiveListener);
        actions.put("NEGATIVE_KEY", negativeListener);
        message.arg1 = 20;
        message.obj = actions;
        Logger.error(this, "=============UIUE screen = " + screen + "========");
        screen.sendMessage(message);
    }

    /**
     * When no screen is attached, starts MainActivity once per second until setScreen supplies
     * one. Like createInstallScreen, it blocks the caller while waiting.
     */
    private void createMainScreenIfNeeded() {
        Logger.info(this,("createScreenIfFinished" + screen));
        if ((screen == null)) {
            try {
                while (true) {
                    Logger
                            .debug(this,("createScreenIfFinished : screen = " + screen));
                    Context context = App.getInstance().getApplicationContext();

                    final Intent intent = new Intent(context,
                            MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);

                    Thread.sleep(1000);
                    if (screen != null) {
                        return;
                    }
                }
            } catch (Exception unknown) {
                Logger.error(this, "unknown exception", unknown);
            }
        }
    }

    /**
     * Sends arg1 130 to the screen and then continues the session through acceptContinueSession.
     */
    private void showNotifyScreen() {
        Message message = new Message();
        message.arg1 = 130;

        Logger.error(this, "========caocaocaocao screen = " + screen + "============");
        screen.sendMessage(message);
        acceptContinueSession();
    }


    /**
     * Two-button dialog in which the first button runs the error task and the second dismisses and
     * resumes.
     */
    private void showConfirmDialog(String title, String titleField) {
        final DialogTask task = new DialogTask(this, title, null, null, null, 0,
                titleField, 8);

        final String buttons[] = { context.getString(2131296406),
                context.getString(2131296280) };

        final Runnable runs[] = { new ShowErrorTask(this),
                new DismissAndResumeTask(this) };

        task.setLabels(buttons, runs);

        ((Activity) screen.getUiScreen()).runOnUiThread(task);
    }

    /**
     * Package-level entry used by helper tasks to reach notifyDelayInstall.
     */
    final void onDelayInstallNotified() {
        notifyDelayInstall();
    }

    /**
     * Shows the delayed-install notification first, then finishes the screen if one is attached,
     * casting the screen object itself to Activity.
     */
    @Override
    public void notifyDelayInstall() {
        Logger.debug(this,("notify delay Install Meta File"));
        notifier.showDelayInstallNotification();

        if (screen != null) {
            ((Activity) screen).finish();
        }

    }
}
