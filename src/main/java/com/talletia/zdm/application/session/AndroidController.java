/*
 * Singleton Android controller built on BaseController. It overrides session and download calls to
 * log them, keep the metaPending flag and the status bar in step, and start or reset
 * DownloadStarter, then hands each call to the base class. init must run before getInstance, which
 * throws until then and again after release. The session-state queries read "fumo_phase" and
 * "dl_session_state" from AndroidConfiguration on every call. checkFumoPhaseTimeout keeps a start
 * time and a retry count in fields between calls.
 */
package com.talletia.zdm.application.session;

import android.app.Application;
import android.content.Context;

import com.talletia.zdm.R;
import com.talletia.zdm.application.activities.ActivityControllerFactory;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.dd.DownloadStarter;
import com.talletia.zdm.application.dd.report.ReportStatus;
import com.talletia.zdm.controller.BaseController;
import com.talletia.zdm.controller.DisplayManager;
import com.talletia.zdm.dialog.DialogFactory;
import com.talletia.zdm.storage.config.BaseConfiguration;
import com.talletia.zdm.util.event.EventCallback;
import com.talletia.zdm.log.Logger;

public class AndroidController extends BaseController {
	public static long timestamp;

	/**
	 * Set by the first init and cleared by release; getInstance throws while it is null.
	 */
	private static AndroidController instance;

	/**
	 * True only after restartSession ran while dl_session_state was 2; the accept, reject and
	 * delay calls, the UI and CI session requests, cancelDownload and clearPending all set it back
	 * to false.
	 */
	boolean metaPending = false;

	/**
	 * Holds the last value passed to restartSession.
	 */
	boolean forced = false;

	/**
	 * Zero means no timeout window is open; checkFumoPhaseTimeout sets it on its first call and
	 * zeroes it whenever it returns false.
	 */
	private long phaseStartTime = 0;

	/**
	 * Calls counted in the current window; at most three of them return true.
	 */
	private int phaseRetries = 0;

	private Context context;

	/**
	 * Built from the application context in the constructor and returned as the DisplayManager.
	 */
	private AndroidDisplayManager activityHolder;

	/**
	 * Created once per controller from the config given to init and exposed through
	 * getDownloadStore.
	 */
	private ReportStatus downloadStore;

	private AndroidController(Application app, BaseConfiguration config,
			EventCallback callback, DialogFactory factory) {
		super(config, callback, factory);
		// Keeps the application context rather than the Application, and uses it for configuration
		// and resource lookups.
		this.context = app.getApplicationContext();
		this.activityHolder = ActivityControllerFactory.getInstance().createController(context);
		this.downloadStore = new ReportStatus(config);
	}

	public static AndroidController getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Android controller not yet initialized");
		}

		return instance;
	}

	/**
	 * A later call returns the existing instance and ignores its arguments, so the first
	 * configuration stays in force until release.
	 */
	public static AndroidController init(Application app,
			BaseConfiguration config, EventCallback callback, DialogFactory factory) {
		if (instance == null) {
			instance = new AndroidController(app, config, callback, factory);
		}
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * After this, getInstance throws, and the next init builds a new controller with fresh fields.
	 */
	public static void release() {
		instance = null;
	}

	@Override
	public void setDelayInstall(boolean delay) {
		Logger.warn(this, "setDelayInstall delayIntall = " + delay);

		super.setDelayInstall(delay);
	}

	@Override
	public void requestNiSession(byte[] data) {
		Logger.info(this, "requestNiSession");
		super.requestNiSession(data);
	}

	@Override
	public DisplayManager getDisplayManager() {
		return this.activityHolder;
	}

	@Override
	public void suspendDownload(boolean value) {
		DownloadStarter.reset(this.context);
		super.suspendDownload(value);
	}

	public void restartSession(boolean value) {

		// metaPending ends up equal to isDlMetaState, so it is true only when dl_session_state is
		// 2.
		if (isDlMetaState()) {
			this.metaPending = true;
		} else {
			this.metaPending = false;
		}

		this.forced = value;

		((StatusBarPauseManager) getStatusBar().getPauseManager()).setPauseByWho(-1);
		// Progress is shown only for forced restarts. The pause owner has already been set to -1
		// just above, as resumeDownload also does.
		if (value) {
			getStatusBar().showProgress();
		}
		// Uses the skip-waiting request, which, unlike requestUiFumoSession, leaves metaPending as
		// it was set above.
		requestUiFumoSessionSkipWaiting();
	}

	@Override
	public void cancelDownload() {
		Logger.info(this, "cancelDownload()");

		// Cleared before the base cancel runs. Afterwards the status bar shows the cancel
		// notification from string resources and is refreshed.
		this.metaPending = false;

		super.cancelDownload();
		getStatusBar()
				.showNotification(
						context.getResources().getString(R.string.log_7),
						context.getResources().getString(
								R.string.log_upgrade_cancel_content));
		getStatusBar().refresh();
	}

	@Override
	public void acceptInstallMetaFile() {
		Logger.info(this, "acceptInstallMetaFile()");

		this.metaPending = false;
		// Goes through this class's setDelayInstall override, so the change is logged before the
		// base class receives it.
		setDelayInstall(false);
		super.acceptInstallMetaFile();
	}

	@Override
	public void rejectInstallMetaFile() {
		Logger.info(this, "rejectInstallMetaFile()");
		this.metaPending = false;
		setDelayInstall(false);
		super.rejectInstallMetaFile();
	}

	@Override
	public void delayInstallMetaFile() {
		Logger.info(this, "delayInstallMetaFile()");
		this.metaPending = false;
		// Of the three meta-file answers, only delay sets delay install to true.
		setDelayInstall(true);
		super.delayInstallMetaFile();
	}

	@Override
	public void requestUiFumoSession() {
		Logger.info(this, "requestUiFumoSession");
		this.metaPending = false;

		super.requestUiFumoSession();
	}

	public boolean isDelayInstallEnabled() {
		// Reads the stored "delay_install" flag on every call; it is false if the flag was never
		// written.
		return AndroidConfiguration.getInstance2(this.context).getBoolean(
				"delay_install", false);
	}

	@Override
	public void requestUiFumoSessionSkipWaiting() {
		Logger.info(this, "requestUiFumoSessionSkipWaiting");

		super.requestUiFumoSessionSkipWaiting();
	}

	@Override
	public void requestCiFumoSession() {
		Logger.info(this, "requestCiFumoSession");
		this.metaPending = false;
		super.requestCiFumoSession();
	}

	@Override
	public void requireRetryReport() {
		Logger.info(this, "requireRetryReport");
	
		super.requireRetryReport();
	}

	public void clearPending() {
		this.metaPending = false;
		MandatoryUpdateHelper.clearDelayState();
	}

	@Override
	public void resumeDownload() {
		((StatusBarPauseManager) getStatusBar().getPauseManager()).setPauseByWho(-1);
		DownloadStarter.start(this.context);
		super.resumeDownload();
	}

	public boolean isMetaPending() {
		return this.metaPending;
	}

	public boolean isForced() {
		return this.forced;
	}

	public boolean isDlSession() {
		Logger.warn(this, "if it is a DlSession ");
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		// A missing key reads as 0, so an unset phase gives false here and in isDmSession.
		final int state = config.getInt("fumo_phase", 0);
		Logger.warn(this, "state = " + state);
		return 2 == state;
	}

	public boolean isDmSession() {
		Logger.warn(this, "if it is a Dmsession ");
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		final int state = config.getInt("fumo_phase", 0);
		Logger.warn(this, "state = " + state);
		return 1 == state;
	}

	public boolean isDlSessionIdle() {
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		// A missing key reads as 0 and counts as idle.
		final int state = config.getInt("dl_session_state",
				0);
		final boolean result = state == 0;
		Logger.warn(this, "dlIsDlSessionIdle = " + result);
		return result;
	}

	public boolean isDlDownloaded() {
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		final int state = config.getInt("dl_session_state",
				0);
		// True only for states 1 and 2; isDlMetaState is the narrower test for 2 alone.
		final boolean result = state <= 2
				&& state >= 1;
		Logger.warn(this, "dlIsDDDownloaded = " + result);
		return result;
	}

	public boolean isDlMetaState() {
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		final int state = config.getInt("dl_session_state",
				0);
		final boolean result = state == 2;
		Logger.warn(this, "dlIsMetaState = " + result);
		return result;
	}

	public ReportStatus getDownloadStore() {
		return this.downloadStore;
	}

	/**
	 * Returns true while the stored phase is 5 and the window is still open, which means within
	 * 180000 ms (3 minutes) of the first call and for at most three calls. Example: calls at 0 s,
	 * 10 s and 20 s return true and leave retries at 1, 2 and 3. A fourth call at 30 s fails the
	 * count, resets fumo_phase to 0 and returns false. A call made with any other phase also
	 * closes the window.
	 */
	public boolean checkFumoPhaseTimeout() {
		final BaseConfiguration config = AndroidConfiguration
				.getInstance2(this.context);
		final long now = System.currentTimeMillis();
		final int phase = config.getInt("fumo_phase", 0);
		final boolean validUiPhase = 5 == phase;
		Logger.warn(this, "FUMO_PHASE = " + phase);

		if (this.phaseStartTime == 0L) {
			this.phaseStartTime = now;
		}
		if (validUiPhase) {
			// The time test comes first and && short-circuits, so once the window has expired the
			// retry counter is not incremented.
			if ((now - this.phaseStartTime)
					< 180000L
					&& this.phaseRetries++ < 3) { // retry count
				return true;
			} else {
				config.setInt("fumo_phase", 0); // Reset phase
			}
		}

		// Reached on every false result, so the next call opens a new window.
		this.phaseStartTime = 0L;
		this.phaseRetries = 0;
		return false;
	}
}
