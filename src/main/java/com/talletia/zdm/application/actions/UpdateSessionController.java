/*
 * Implements the callbacks the update engine invokes during a device-management or download
 * session. Each callback becomes configuration writes, calls on uiCallback, APN backup and
 * restore, trigger start and stop, or a recovery-reboot broadcast. Setup callbacks such as
 * isUpdateReady and serializeProfile back up APNs and write proxy settings; teardown callbacks
 * such as finishSession, handleEvent, onSessionCompleted and restartSession restore them and stop
 * the service. packageSize is recorded by notifyError and later read when a download aborts with
 * code 501. Each constructor call publishes itself as the static instance.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.autoupdate.UpdateCheckHelper;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.application.misc.FumoTrigger;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.application.report.ReportManager;
import com.talletia.zdm.heartyservice.storage.StorageHelper;
import com.talletia.zdm.application.tree.TreeMergerFactory;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.heartyservice.core.HeartyServiceCommonBusiness;
import com.talletia.zdm.heartyservice.ui.ActivityLauncher;
import com.talletia.zdm.heartyservice.ui.ActivityType;
import com.talletia.zdm.heartyservice.ui.HeartyServicePkgCheckerActivity;
import com.talletia.zdm.mo.AndroidConnectionObserver;
import com.talletia.zdm.mo.DmApnSetting;
import com.talletia.zdm.mo.DmConectionManager;
import com.talletia.zdm.mo.notification.NiaTreeProfile;
import com.talletia.zdm.mos.fumo.FumoSessionCallback;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.notification.Notification2;
import com.talletia.zdm.notification.NotificationFactory;
import com.talletia.zdm.redbend.DeltaLoader;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

public class UpdateSessionController implements NiaTreeProfile, FumoSessionCallback{

    public static final String DELTA_FILE_EXTRA = "com.talletia.zdmdaemon.DELTA_FILE";
    /**
     * Values stored under dm_fumo_status by saveUpdateStatus.
     */
    public static final String SUCCESS_STATUS = "UPDATE_SUCESSFULLY";
    public static final String FAILED_STATUS = "UPDATE_FAILED";
    public static final String NO_UPDATE_STATUS = "NO_UPDATE";
    /**
     * Overwritten by every constructor call; null until the first one.
     */
    private static UpdateSessionController instance;
    /**
     * Download-abort codes given special handling in setProgressValue.
     */
    private static final int ERROR_INSUFFICIENT_MEMORY = 501;
    private static final int ERROR_RESTART_REQUIRED = 503;
    private Context context;
    private boolean notificationShown = false;
    private ZdmConfiguration preferences;
    private DmSessionAdapter uiCallback;
    /**
     * Written by setUpdateAllowed and read back by isPendingUpdate.
     */
    private boolean pendingUpdate = false;
    /**
     * Treated as bytes when estimating the space needed after an insufficient-memory abort; it
     * stays 0 until notifyError sets it.
     */
    private int packageSize = 0;
    private AndroidConnectionObserver connectionObserver;

    public UpdateSessionController(Context context, DmSessionAdapter callback) {
        this.context = context;
        this.uiCallback = callback;
        preferences = ZdmConfiguration.getInstance2(context);
        instance = this;
    }

    /**
     * Clears the stored package size, description and connection-type choice, and takes the
     * controller out of the delayed state before a new session.
     */
    private void resetUpdateState() {
        ZdmConfiguration.getInstance2(context).putValue("dd_size", (String) null);
        ZdmConfiguration.getInstance2(context).putValue("dd_description", (String) null);
        ZdmConfiguration.getInstance2(context).putValue("useChooseConnectionType", "");
        App.getInstance().getEngine().getController().setDelayed(false);
    }

    /**
     * Replays a stored WAP push message 5 seconds later on a new Timer. Nothing is scheduled when
     * no message is stored.
     */
    private void scheduleWapPushMessage() {
        byte[] message = ZdmConfiguration.getInstance2(App.getInstance()).getBytes("wap_push_message",
                (byte[]) null);
        if (null != message) {
            new Timer().schedule(new WapPushTask(this, message),
                    5000L);
        }
    }

    /**
     * After 5 seconds, the task either starts an auto-update session or accepts the update.
     */
    private void scheduleAutoUpdateCheck() {
        new Timer().schedule(new AutoUpdateCheckTask(this),
                5000L);
    }

	/**
	 * Tells the user how much space to free. For an SD-card package, unmounted storage shows a
	 * download-failed text instead. Otherwise the shortfall is the needed size minus free external
	 * space; for a phone package it is the needed size minus free data space.
	 */
	private void handleInsufficientMemory(long neededSize) {
		boolean isSdcardUpdate = SdcardUpdateStore.getInstance().isSdcardUpdate(context);
		Logger.info(this, "dealMemoryInsufficient isSDPKG or not= " + isSdcardUpdate);
		Logger.debug(this, "needPkgSize=" + neededSize);
		if (isSdcardUpdate) {
			if (!Environment.MEDIA_MOUNTED.equals(StorageHelper.getInstance(App.getInstance().getApplicationContext()).getStorageState())) {
				showReleaseSpaceDialog(context.getResources().getString(R.string.downloadfail),
						context.getResources().getString(R.string.app_name));
			} else {
			    long sdcardAvailable = AndroidFileService.getExternalAvailableSize(App.getInstance().getApplicationContext());
				Logger.debug(this, "AndroidFileService.getSDcardAvailSpace()=" + sdcardAvailable);
                // For example, 130 MB needed with 100 MB free gives 31457280 bytes, shown as "30"
                // plus the megabyte suffix.
                String size = formatSize(neededSize - sdcardAvailable);
                showReleaseSpaceDialog(String.format(
                        context.getResources().getString(R.string.release_sdcard_space_message), size),
                        context.getResources().getString(R.string.notify_message_title));
			}
		} else {
			long dataNeeded =  neededSize - AndroidFileService.getDataAvailableSize();
			Logger.debug(this, "AndroidFileService.getDataAvailSpace()=" + AndroidFileService.getDataAvailableSize());
			String size = formatSize(dataNeeded);
			showReleaseSpaceDialog(
					String.format(context.getResources().getString(R.string.phone_space_too_small), size),
					context.getResources().getString(R.string.notify_message_title));
		}
	}

    /**
     * Returns the most recently constructed controller, or null if none exists yet.
     */
    public static UpdateSessionController getInstance() {
		return instance;
	}


    /**
     * Both thresholds are strict and values are rounded to whole units. For example, 1048576 is
     * not over the megabyte limit, so it shows as "1024" kilobytes; 3500000 shows as "3"
     * megabytes; 1024 stays "1024" bytes.
     */
    private String formatSize(long size) {
        if (size > 1024 * 1024) {
            float f = size / 1024.0F / 1024.0F;
            return String.format("%.0f", f) + " " + App.getInstance().getApplicationContext().getString(R.string.msize);
        }

        if (size > 1024) {
            float f = size / 1024.0F;
            return String.format("%.0f", f) + " " + App.getInstance().getApplicationContext().getString(R.string.ksize);
        }

        return size + " " + App.getInstance().getApplicationContext().getString(R.string.bsize);
    }

    /**
     * Persists the message under need_release_space before forwarding both strings to the UI, so
     * the text stays available after this call.
     */
    private void showReleaseSpaceDialog(String title, String content) {
        ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext()).putValue(
                "need_release_space", title
        );
        this.uiCallback.onTextLoad(title, content);
    }

    /**
     * Only records the restart request; nothing here restarts the session.
     */
    private void markRestartDlSession() {
        preferences.putFlag("need_to_restart_dlsession", true);
    }

    /**
     * Marks a report as needed and schedules a retry through the controller's state store.
     */
    private void resetSessionFlags() {
        ReportManager reporter = App.getInstance().getEngine().getController().getStateStore();
        reporter.saveReportFlag(true);
        reporter.setNeedReport(true);
        reporter.scheduleRetry();
    }

    /**
     * A missing file and a zero-length file both count as empty.
     */
    private boolean isTreeXmlEmpty() {
        boolean result = false;
        String filePath = "/data/data/com.talletia.zdm/files/tree.xml";
        File xmlFile = new File(filePath);
        if (!xmlFile.exists() || 0 == xmlFile.length()) {
            result = true;
        }

        Logger.error(this, "isEmpty is " + result);
        return result;
    }

    /**
     * Marks the controller as delayed before forwarding the mode to the UI.
     */
    @Override
    public void showProgressBar(int OpMode) {
        App.getInstance().getEngine().getController().setDelayed(true);
        uiCallback.onIntEvent(OpMode);
    }

    @Override
    public void updateProgress(int currentByte, int totalSize) {
        uiCallback.onRangeChange(currentByte, totalSize);
    }

    /**
     * Only the exact string "200" counts as success; any other code records UPDATE_FAILED. message
     * must not be null because equals is called on it.
     */
    @Override
    public void showMessage(String message) {
        Logger.info("setStatusCode statusCode = " + message);
        preferences.putValue("fumo_update_status_code",
                message);
        if (message.equals("200")) {
            saveUpdateStatus(SUCCESS_STATUS);
        } else {
            saveUpdateStatus(FAILED_STATUS);
        }
    }


	@Override
	public void setUpdateAllowed(boolean pendingUpdate) {
		this.pendingUpdate = pendingUpdate;
	}

    public boolean isPendingUpdate() {
		return this.pendingUpdate;
	}

	/**
	 * Records the package size and description, stops the trigger and clears the check and
	 * first-boot flags. When HeartyServiceCommonBusiness reports isCancelled, it closes the
	 * checker activity and opens the network update screen; otherwise it shows the cancelled text.
	 * Always returns false.
	 */
	@Override
	public boolean confirmDownload(String packageSize, String description) {
		FeedbackManager2.getInstance(context).reportSearchEvent(context, "packageSearchedTime");

		Logger.debug(this, "onConfirmDownload" + packageSize);
		Logger.debug(this, "onConfirmDownload" + description);
        FumoTrigger.stopTrigger(context);
        UpdateCheckHelper.setCheckUpdateFlag(false, context);
        UpdateCheckHelper.setFirstBoot(context, false);
        UpdateCheckHelper.promoteNewUpdateTime(context);
        ZdmConfiguration.getInstance2(context).putValue("dd_size", packageSize);
        ZdmConfiguration.getInstance2(context).putValue("dd_description", description);
        Logger.debug(this, "dd_description = " + ZdmConfiguration.getInstance2(context).getStringValue("dd_description", "0"));
        if (HeartyServiceCommonBusiness.getInstance().isCancelled()) {
            Logger.debug(this, "onConfirmDownload: Started From Heart Service");
            if (HeartyServicePkgCheckerActivity.getInstance() != null) HeartyServicePkgCheckerActivity.getInstance().finishActivity();
            ActivityLauncher.getInstance().startScreen(App.getInstance(),
                    ActivityType.HS_NETWORK_UPDATE_ACTIVITY);
        } else {
            this.uiCallback.onKill();
            String cancel = context.getResources().getString(R.string.download_cancelled_title);
            String downloadPackage = context.getResources().getString(R.string.update_package_title);
            this.uiCallback.onTextUpdate(cancel, downloadPackage);
            Logger.debug(this, "onConfirmDownload() false");
        }
        return false;
    }

	/**
	 * Handles a download-abort code. 409 is stored as 401. In auto-update mode the flag is
	 * cleared, and 503 marks a restart while every other code schedules a report retry. Otherwise
	 * 501, 503 and 504 get their own handling, and any other code reports and shows a failure.
	 */
	@Override
	public void setProgressValue(int errorCode) {
		Logger.debug(this, "dlsession abort code: " + errorCode);
		if (errorCode == 409) {
			errorCode = 401;
		}
		this.uiCallback.onFlagDone(true);
		Logger.debug(this, "notifyDlSessionAbort");
		this.saveStatusCode(Integer.toString(errorCode));
		if (AutoUpdateServiceReceiver.isAutoUpdate()) {
			Logger.debug(this, "notifyDlSessionAbort() autoUpdate");
			AutoUpdateServiceReceiver.setAutoUpdate(false);
			if (errorCode == 503) {
				this.markRestartDlSession();
			} else {
				this.resetSessionFlags();
			}
		} else {
			if (AutoUpdateServiceReceiver.isAutoUpdateNotify()) {
				Logger.debug(this, "notifyDmSessionAbort() isAutoUpdateNotify");
				AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
			}
			FumoSessionController controller = App.getInstance().getEngine().getController();
			Logger.error(this, "++++++++++++ dl error code = " + errorCode + "++++++++++++++");
			switch (errorCode) {
			case ERROR_INSUFFICIENT_MEMORY:
				this.resetSessionFlags();
				// Needs the larger of 1.3 times the package or the package plus 5000000 bytes. For
				// example, 10000000 gives max(13000000, 15000000) = 15000000, and 20000000 gives
				// max(26000000, 25000000) = 26000000.
				long size = (long) (packageSize * 1.3) > (packageSize + 5000000) ? (long) (packageSize * 1.3)
						: (packageSize + 5000000);
				this.handleInsufficientMemory(size);
				break;
			case ERROR_RESTART_REQUIRED:
				this.markRestartDlSession();
				// A cancelled session with no restart pending gets no dialog; the restart flag is
				// still set above.
				if (controller.isCancelled() && !controller.isRestartPending()) {
					break;
				}
                String restart = this.context.getResources().getString(R.string.restart);
                String downloadFailed = this.context.getResources().getString(R.string.download_failed);
                this.uiCallback.onTextKill(restart, downloadFailed);
                // arg1 100 is handed to the payload only when one exists.
                Message message = new Message();
				message.arg1 = 100;
                if (this.uiCallback.getPayload() != null) {
                    this.uiCallback.getPayload().setData(message);
                }
				break;
			// 504 only notifies the UI; no report retry is scheduled.
			case 504:
				this.uiCallback.onLoad();
				break;
			default:
				this.resetSessionFlags();
                String downloadFailedEx = this.context.getResources().getString(R.string.download_failed_ex);
                String downloadFailed2 = this.context.getResources().getString(R.string.download_failed);
                this.uiCallback.onTextKill(downloadFailedEx, downloadFailed2);
			}
		}
	}

	/**
	 * The phase arguments are ignored; the call only clears the isCancelled state and closes the
	 * checker activity.
	 */
	@Override
	public void onSessionPhase(int phase, int totalPhases) {
		if (HeartyServiceCommonBusiness.getInstance().isCancelled()) {
			HeartyServiceCommonBusiness.getInstance().setCancelled(false);
			if (HeartyServicePkgCheckerActivity.getInstance() != null) HeartyServicePkgCheckerActivity.getInstance().finishActivity();
		}
	}


	/**
	 * Shares the fumo_update_status_code key with showMessage and getDownloadUrl.
	 */
	public void saveStatusCode(String statusCode) {
		Logger.info("saveStatusCode statusCode = " + statusCode);
		preferences.putValue("fumo_update_status_code",
				statusCode);
	}

	/**
	 * Takes the controller out of the delayed state, shows the download-finished text and stops
	 * the trigger.
	 */
	@Override
	public void onDmSessionCompleted() {
		FeedbackManager2.getInstance(context).reportSearchEvent(context, "downloadCompleteTime");
		App.getInstance().getEngine().getController().setDelayed(false);
		this.uiCallback.onLoadEvent();
		String cancel = context.getResources().getString(R.string.update_session_title);
        String devwnloadFinished = context.getResources().getString(R.string.download_finished);
        this.uiCallback.onTextHold(cancel, devwnloadFinished);
		FumoTrigger.stopTrigger(this.context);
	}

	/**
	 * Shows the restart dialog only for a user-triggered session outside auto-update mode. Every
	 * call then marks a report as needed, clears the user-triggered flag, schedules a retry and
	 * stores the code.
	 */
	@Override
	public void onFumoBroken(int errorCode) {
		Logger.error(this, "========== notifyReportSessionAbort: "
				+ errorCode + "===========");
		this.uiCallback.onFlagDone(true);
		ReportManager reportInfo = App.getInstance().getEngine()
				.getController().getStateStore();
		if ((reportInfo.isTriggeredByUser())
				&& (!AutoUpdateServiceReceiver.isAutoUpdate())) {
			String restart = this.context.getResources().getString(R.string.restart);
			String downloadFailed = this.context.getResources().getString(R.string.download_failed);
			this.uiCallback.onTextKill(restart, downloadFailed);
		}
		Logger.debug(this, "fota report abort");
        reportInfo.saveReportFlag(true);
        reportInfo.setNeedReport(true);
        reportInfo.setTriggeredByUser(false);
        reportInfo.scheduleRetry();
        this.saveStatusCode(Integer.toString(errorCode));
	}

	/**
	 * Uses the default time zone. The month is raised by one because Calendar months start at 0,
	 * and every field after the year is zero-padded to two digits, giving the yyyy-MM-dd HH:mm:ss
	 * layout.
	 */
	public void saveUpdateStatus(String status) {
		long currentTime = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		String timeString = new StringBuilder()
				.append(year)
				.append("-")
				.append(String.format("%02d", month))
				.append("-")
				.append(String.format("%02d", day))
				.append(" ")
				.append(String.format("%02d", hour))
				.append(":")
				.append(String.format("%02d", minute))
				.append(":")
				.append(String.format("%02d", second))
				.toString();
		Logger.debug("the time string is:" + timeString);
		preferences.putValue("dm_last_update", timeString);
		preferences.putValue("dm_fumo_status", status);
	}

	/**
	 * Notifies the UI only when no payload is attached.
	 */
	@Override
	public void delayUpdate() {
		Logger.debug(this, "onNotifitydelayInstallMetaFile()");
		if (this.uiCallback.getPayload() == null) {
            uiCallback.onUpdate();
		}
	}

	/**
	 * Returns whether the notification built for this mode was shown, and keeps that result in
	 * notificationShown.
	 */
	@Override
	public boolean isUiModeAllowed(int mode) {
        Logger.info(this, "onNotifyNotification come in");
        Notification2 notification = NotificationFactory.create(mode);
        Logger.error(this, "notification mode is: " + mode);
        notificationShown = notification.show(context);
		return notificationShown;
	}

	/**
	 * Returns the stored status code string, or an empty string if none is stored.
	 */
	@Override
	public String getDownloadUrl() {
		return preferences.getStringValue("fumo_update_status_code", "");
	}

	/**
	 * Restores the backed-up APNs, releases the DM APN, replays any stored WAP push message and
	 * stops the service. Always returns false.
	 */
	@Override
	public boolean handleEvent(int result) {
		Logger.debug(this, "on Session Broken");
		ApnManager.restoreApns(context);
		DmApnSetting settings = new DmApnSetting();
		settings.replaceDmApnSetting();
		settings.releaseDmApn();
        scheduleWapPushMessage();
		ExitAlarmManager.getInstance().stopZdmService(context);
		return false;
	}

	/**
	 * Builds the recovery command line from the downloaded file path. Selected project and
	 * platform configurations rewrite /cache/ and /data/ paths to CACHE: and DATA: forms, replace
	 * the argument with --fota_update plus an update-mode extra, or put --fota_update on a line
	 * before it.
	 */
	@Override
	public void onDownloadSessionCompleted() {
		FeedbackManager2.getInstance(context).reportSearchEvent(context, "startUpdateTime");
		Logger.info(this, "onNotifyInstall---AndroidFileService.upfileURL = " +
				AndroidFileService.getUpfileUrl());
		Intent i = new Intent();
		i.setAction("android.intent.action.RECOVERY_REBOOT");
		String deltaFile = "--update_package=" + AndroidFileService.getUpfileUrl();
		if (CustomConfig.isProject("U950")||CustomConfig.isPlatform(new String[]{"NV_XIAN"})){
		    if (deltaFile.contains("/cache/")){
                // For example, --update_package=/cache/u.zip becomes --fota_update=CACHE:u.zip.
                deltaFile = deltaFile.replace("update_package=/cache/", "fota_update=CACHE:");
            } else if (deltaFile.contains("/data/")){
		        deltaFile = deltaFile.replace("update_package=/data/", "fota_update=DATA:");
		    }
		}

		if (CustomConfig.isPlatform(new String[]{"7X27_P743T"})) {
			deltaFile = "--fota_update";
			i.putExtra("updateType", DeltaLoader.updateMode);
		}

		if (CustomConfig.isPlatform(new String[]{"NV_SHANGHAI"})) {
			deltaFile = "--fota_update" + "\n" + deltaFile;
		}


		// Removes every "mnt/" after the platform rewrites. For example,
		// --update_package=/mnt/sdcard/u.zip becomes --update_package=/sdcard/u.zip.
		String updateFile = deltaFile.contains("mnt/") ? deltaFile.replace("mnt/", "")
				: deltaFile;

		StringBuilder mUpdateFile = new StringBuilder();
		// The locale goes on its own line, for example "--locale=en_US" for a US English default.
		mUpdateFile.append(updateFile).append("\n").append("--locale=");
		mUpdateFile.append(Locale.getDefault().toString());
		i.putExtra("com.talletia.zdmdaemon.DELTA_FILE", mUpdateFile.toString());

		// Either condition sets NeedBackUp. An SD-card package is also copied to cache before the
		// broadcast.
		if (NetworkConfig.needsBackup()) {
			ZdmConfiguration.getInstance2(context).restoreZdmXmlFromFota();
			i.putExtra("NeedBackUp", true);
		}

		if (SdcardUpdateStore.getInstance().isSdcardUpdate(context)) {
			SdcardUpdateStore.getInstance().copyDataToCache(context);
			i.putExtra("NeedBackUp", true);
		}

		// Sent only after all extras are set, because the receiver reads them from this intent.
		context.sendBroadcast(i);


		Logger.info(this, "onNotifyInstall---android.intent.action.RECOVERY_REBOOT");
	}

	/**
	 * Stores the package size that the 501 branch of setProgressValue later reads.
	 */
	@Override
	public void notifyError(int packageSize) {
		this.packageSize = packageSize;
	}

    /**
     * Records NO_UPDATE and clears the check flags. It then either closes the checker activity and
     * sends feedback, or shows a no-update text specific to SD-card or phone updates. The
     * need-SD-card-update flag is cleared on every path.
     */
    @Override
    public void handleNoUpdate() {
        this.saveUpdateStatus(NO_UPDATE_STATUS);
        UpdateCheckHelper.setCheckUpdateFlag(false, context);
        UpdateCheckHelper.setFirstBoot(context, false);
        UpdateCheckHelper.promoteNewUpdateTime(context);
        if (HeartyServiceCommonBusiness.getInstance().isCancelled()) {
            HeartyServiceCommonBusiness.getInstance().setCancelled(false);
            if (HeartyServicePkgCheckerActivity.getInstance() != null) HeartyServicePkgCheckerActivity.getInstance().finishActivity();
            HeartyServiceCommonBusiness
                    .getInstance().sendFeedback(App.getInstance());
        } else if (SdcardUpdateStore.getInstance().isNeedSdcardUpdate(context)) {
            this.uiCallback.onKill();
            String batteryLow = context.getResources().getString(R.string.no_update_sdcard_text);
            String phoneOrsdcardplugged = context.getResources().getString(R.string.phoneOrSdcardPlugged);
            this.uiCallback.onTextFail(batteryLow, phoneOrsdcardplugged);
        } else {
            this.uiCallback.onKill();
            String batteryLow = context.getResources().getString(R.string.no_update_text);
            String phoneOrsdcardplugged = context.getResources().getString(R.string.phoneOrSdcardPlugged);
            this.uiCallback.onTextFail(batteryLow, phoneOrsdcardplugged);
        }
        SdcardUpdateStore.getInstance().setNeedSdcardUpdate(
                context, false
        );
    }

	/**
	 * In auto-update mode it only clears that flag; otherwise it clears the isCancelled state and
	 * keeps the UI alive.
	 */
	@Override
	public void abortSession() {
		this.uiCallback.onFlagDone(true);
		if (AutoUpdateServiceReceiver.isAutoUpdate()) {
			Logger.debug(this, "notifyDmSessionAbort() autoUpdate");
			AutoUpdateServiceReceiver.setAutoUpdate(false);
		} else {
			if (HeartyServiceCommonBusiness.getInstance().isCancelled()) {
				HeartyServiceCommonBusiness.getInstance().setCancelled(false);
				if (HeartyServicePkgCheckerActivity.getInstance() != null) HeartyServicePkgCheckerActivity.getInstance().finishActivity();
			}
			uiCallback.onKeepAlive();
		}
	}

	@Override
	public void onDmSessionAborted() {
		Logger.info(this, "onDismissProgressBarDialog");
        uiCallback.onLoadEvent();
	}

	/**
	 * Shows the paused title with the app name.
	 */
	@Override
	public void pauseDownload() {
		String cance = context.getResources().getString(R.string.download_paused_title);
		String downloadPackage = context.getResources().getString(R.string.app_name);
        this.uiCallback.onTextChange(cance, downloadPackage);
	}

	@Override
	public void sendNotification() {
		Logger.info(this, "notifyDlSessionSendNotification");
		this.uiCallback.onWait();
	}

	/**
	 * Restores APNs, stops the service, then sets a 60-second exit alarm. Always returns true.
	 */
	@Override
	public boolean onSessionCompleted() {
		ApnManager.restoreApns(context);
		DmApnSetting settings = new DmApnSetting();
		settings.replaceDmApnSetting();
		settings.releaseDmApn();
		Logger.info(this, "onNotifyNIDmSessionCompleted");
		ExitAlarmManager.getInstance().stopZdmService(context);
		ExitAlarmManager.getInstance().startExitAlarm(context,
				"android.action.alarm.kill.zdmApp", 60000L);
		return true;
	}

	/**
	 * Rebuilds the tree through the merger factory only when the tree file is missing or empty.
	 * Always returns true.
	 */
	@Override
	public boolean verifyProfile() {
		if (isTreeXmlEmpty()) {
			TreeMergerFactory factory = TreeMergerFactory.getInstance();
			factory.create(context, 0).merge();
		}

		return true;
	}

	/**
	 * Backs up the current APNs before switching to the DM APN, so teardown callbacks have
	 * something to restore. Always returns true.
	 */
	@Override
	public boolean serializeProfile() {
		Logger.debug(this, "into onPreStartDMSession");
		ApnManager.backupApns(context);
		DmConectionManager connection = new DmConectionManager();
		connection.setDmApnCurrently2();
		return true;
	}

	/**
	 * Keeps the observer it returns, replacing any earlier one.
	 */
	@Override
	public ConnectionListener createConnectionListener() {
		Logger.info(this, "into onCreateConnectionListener");
		connectionObserver = new AndroidConnectionObserver();
		return connectionObserver;
	}

	/**
	 * Resets the stored update state, backs up APNs, starts the trigger and writes proxy settings.
	 * Always returns false.
	 */
	@Override
	public boolean isUpdateReady() {
		this.resetUpdateState();
		ApnManager.backupApns(context);
        saveProfile();
		applyNetworkSettings();
		return false;
	}

    /**
     * Wi-Fi always disables both proxies. Otherwise a non-blank APN proxy enables the DM and
     * download proxies with the same address and port, and a null or whitespace-only proxy
     * disables both. The port is stored as returned, even if null.
     */
    public void applyNetworkSettings() {
        String proxy = ApnNetworkUtils.getApnProxy(context);
        String port = ApnNetworkUtils.getApnPort(context);
        Logger.info(this, "ZdmServiceCaller.setNetwork() apn : " +
                ApnNetworkUtils.getApnName(context));
        Logger.info(this, "ZdmServiceCaller.setNetwork() proxy : " + proxy);
        Logger.info(this, "ZdmServiceCaller.setNetwork() port : " + port);
        if (ApnNetworkUtils.isWifiEnabled(context)) {
            ZdmConfiguration.getInstance2(context).putFlag("dm_proxy", false);
            ZdmConfiguration.getInstance2(context).putFlag("dl_proxy", false);
        } else if (proxy != null && !proxy.trim().equals("")) {
            ZdmConfiguration.getInstance2(context).putFlag("dm_proxy", true);
            ZdmConfiguration.getInstance2(context).putValue("dm_proxy_addr", proxy);
            ZdmConfiguration.getInstance2(context).putValue("dm_proxy_port", port);
            ZdmConfiguration.getInstance2(context).putFlag("dl_proxy", true);
            ZdmConfiguration.getInstance2(context).putValue("dl_proxy_addr", proxy);
            ZdmConfiguration.getInstance2(context).putValue("dl_proxy_port", port);
        } else {
            ZdmConfiguration.getInstance2(context).putFlag("dm_proxy", false);
            ZdmConfiguration.getInstance2(context).putFlag("dl_proxy", false);
        }
    }

	@Override
	public void saveProfile() {
		FumoTrigger.startTrigger(context);
	}

	@Override
	public void restoreProfile() {
		FumoTrigger.stopTrigger(context);
	}

	@Override
	public void resetDownloadState() {
        uiCallback.onBegin();
	}

	/**
	 * Zeroes the download counters and delay state. The state marker must be a
	 * SessionPauseController, or the cast throws ClassCastException; -1 is stored as the pausedBy
	 * value.
	 */
	@Override
	public void cancelDownload() {
		MandatoryUpdateHelper.resetDelayState(context);
		ZdmConfiguration.getInstance2(context).putIntValue("download_size", 0);
		ZdmConfiguration.getInstance2(context).putIntValue("total_size", 0);
		App.getInstance().getEngine().getController().setDelayed(false);
        SessionPauseController controller = (SessionPauseController) App.getInstance().getEngine().getController()
                .getState().getMarker();
        controller.setPausedBy(-1);
		UserDelayController.getInstance().setDelayTimes(ZdmConfiguration.getInstance2(context), 0);
        NetworkConfig.resetConfig();
		ZdmConfiguration.getInstance2(context).putValue("present_version", "");
	}

	/**
	 * Restores the backed-up APNs and releases the DM APN without stopping the service.
	 */
	@Override
	public void finishSession() {
		Logger.debug(this, "androidSessionController dm session completed");
		ApnManager.restoreApns(context);
		DmApnSetting settings = new DmApnSetting();
		settings.replaceDmApnSetting();
		settings.releaseDmApn();
	}

    /**
     * When no report is needed, it clears the report flag, schedules the 5-second auto-update
     * check for a user-triggered session or posts message 100 otherwise, resets the report status
     * and re-arms the 60-second exit alarm. When a report is needed, it only posts message 100 if
     * a payload exists.
     */
    @Override
    public void restartSession() {
        ReportManager reporter = App.getInstance().getEngine().getController().getStateStore();
        if (!reporter.isNeedReport()) {
            reporter.saveReportFlag(false);
            if (reporter.isTriggeredByUser()) {
                this.scheduleAutoUpdateCheck();
            } else if (this.uiCallback.getPayload() != null){
                Message message = new Message();
                message.arg1 = 100;
                this.uiCallback.getPayload().setData(message);
            }
            reporter.resetReportStatus();
            ExitAlarmManager.getInstance().setAlarmScheduled(false);
            ExitAlarmManager.getInstance().startExitAlarm(context,
                    "android.action.alarm.kill.zdmApp",
                    60000L);
        } else if (this.uiCallback.getPayload() != null){
            Message message = new Message();
            message.arg1 = 100;
            this.uiCallback.getPayload().setData(message);
        }
        // These steps run on both branches: replay any WAP push message, stop the trigger and stop
        // the service.
        this.scheduleWapPushMessage();
        this.restoreProfile();
        ExitAlarmManager.getInstance().stopZdmService(context);
        // Restores the user-delay backup when one exists; otherwise clears the delay state.
        if (UserDelayController.getInstance().hasBackup(context, preferences)) {
            UserDelayController.getInstance().restoreBackup(context, preferences);
            Logger.debug(this, "delayInstall="
                    + App.getInstance().getEngine().getController().isDelayInstall());
        } else {
            UserDelayController.getInstance().clearDelayState(context, preferences);
        }
    }
}
