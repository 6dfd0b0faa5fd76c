/*
 * Wraps the generic DM session as a process-wide controller for firmware-update sessions: init
 * builds the one instance with a display manager and a ReportManager, and callers then reach it
 * through resetState or the App engine. Install, delay, reject and cancel choices write a status
 * code through the UpdateSessionController set by setCallback, mark a report as due and hand on to
 * the base session. Session progress is read from the ZdmConfiguration keys fumo_phase and
 * dl_session_state, while sessionAborted, restartPending, delayed and autoResume are in-memory
 * flags the screens read and set.
 */
package com.talletia.zdm.application.actions;

import android.app.Application;
import android.content.Context;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.activities.DisplayManagerFactory;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.FumoTrigger;
import com.talletia.zdm.application.report.ReportManager;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.dmcore.AbstractDmSession;
import com.talletia.zdm.dmcore.DmOperations;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.task.TaskFactory;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.StorageRegistry;

public class FumoSessionController extends AbstractDmSession {

	/**
	 * The one instance; null until init runs and again after release.
	 */
	private static FumoSessionController instance;
	private UpdateSessionController callback;
	private ReportManager stateStore;
	private Context context;
	private AndroidDisplayManager uiController;
	/**
	 * Read by isCancelled; written by setDownloadStopped, setRunning and resumeSession, and
	 * cleared by most session starts and install choices.
	 */
	boolean sessionAborted = false;
	/**
	 * Set by resumeSession from the user's choice and by setWaiting; read by isRestartPending and
	 * isDlSessionRestarted.
	 */
	boolean restartPending = false;
	/**
	 * Start time and count of the checkPhaseTimeout waits on fumo_phase 5; both go back to zero
	 * whenever that method returns false.
	 */
	private long phaseStartTime = 0;
	private int phaseRetryCount = 0;

	private FumoSessionController(Application app, PreferenceStore fs, StorageRegistry sto, TaskFactory factory) {

		super(fs, sto, factory);
		context = app.getApplicationContext();
		// This display manager is also what createOperations hands to the base session.
		uiController = DisplayManagerFactory.getInstance().createDisplayManager(context);
		stateStore = new ReportManager(fs);
	}

	/**
	 * Returns the existing instance and never builds one; init must have run first, else
	 * IllegalStateException.
	 */
	public static FumoSessionController resetState() {
		if (instance == null) {
			throw new IllegalStateException("Android controller not yet initialized");
		}
		return instance;
	}

	public static FumoSessionController init(Application app, PreferenceStore fs, StorageRegistry sto,
			TaskFactory factory) {
		// Only the first call builds the controller; later calls ignore their arguments and return
		// the same instance.
		if (instance == null) {
			instance = new FumoSessionController(app, fs, sto, factory);
		}
		return instance;

	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * After this, resetState throws until init runs again, and that init builds a fresh controller
	 * with fresh flags.
	 */
	public static void release() {
		instance = null;
	}

	/**
	 * Returns true while fumo_phase 5 should still be waited for. Example with phase 5 and calls
	 * at 0 s, 30 s and 60 s: the first sets phaseStartTime, and each returns true as
	 * phaseRetryCount goes 0 to 1, 1 to 2, 2 to 3; a fourth call at 90 s fails 3 < 3, so
	 * fumo_phase is written back to 0 and false returns. A call after 180 s fails on time alone.
	 * Any other phase just resets the counters and returns false.
	 */
	public boolean checkPhaseTimeout() {
		boolean waitScreen = true;
		PreferenceStore store = ZdmConfiguration.getInstance2(context);
		long now = System.currentTimeMillis();
		int state = store.loadIntKey("fumo_phase", 0);
		boolean fumoPhase = 5 == state;
		Logger.debug(this, "FUMO_PHASE = " + state);
		if (phaseStartTime == 0) {
			phaseStartTime = now;
		}
		// phase 5 is waited for at most three minutes and three checks, then reset
		if (fumoPhase) {
			if (now - phaseStartTime < 180000L && phaseRetryCount++ < 3) {
				return waitScreen;
			}
			store.saveIntKey("fumo_phase", 0);
		}
		phaseStartTime = 0;
		phaseRetryCount = 0;
		waitScreen = false;
		return waitScreen;
	}

	public UpdateSessionController getCallback() {
		return callback;
	}

	public void setCallback(UpdateSessionController w) {
		// The same object also becomes the engine listener, so it gets engine events as well as
		// the status codes the install choices write.
		callback = w;
		this.setEngineListener(w);
	}

	/**
	 * Writes 113 when confirmed and 401 when not, marks the report as due, then disables install
	 * in the base session; setCallback must have run before.
	 */
	public void finishSession(boolean confirm) {
		if (confirm) {
			this.getCallback().saveStatusCode("113");
		} else {
			this.getCallback().saveStatusCode("401");
		}
		App.getInstance().getEngine().getController().getStateStore().saveReportFlag(true);
		super.disableInstall();
	}

	@Override
	public void sendData(byte[] response) {
		Logger.info(this, "requestNiSession");
		super.sendData(response);
	}

	/**
	 * The base session performs its UI operations through the display manager built in the
	 * constructor.
	 */
	@Override
	public DmOperations createOperations() {
		return uiController;
	}
	public boolean isCancelled() {
		return sessionAborted;
	}

	public boolean isRestartPending() {

		return restartPending;
	}
	/**
	 * delayed true writes 113 and hands the delay to UserDelayController; false clears stored
	 * delay state, writes 401 and runs rejectInstall, which marks the report as due.
	 */
	public void onRejectInstall(boolean delayed) {
		Logger.info(this, "rejectInstallMetaFile()");
		if (delayed) {
			this.getCallback().saveStatusCode("113");
			UserDelayController.getInstance().reportDelayInstall(context, this,
					ZdmConfiguration.getInstance2(context));

		} else {
			UserDelayController.getInstance().clearDelayState(context, ZdmConfiguration.getInstance2(context));
			this.getCallback().saveStatusCode("401");
			rejectInstall();
		}

	}

	@Override
	public void delayInstall() {
		Logger.info(this, "delayInstallMetaFile()");
		// The delay-install choice is stored before the base session delays.
		sessionAborted = false;
		setDelayInstall(true);
		super.delayInstall();
	}

	@Override
	public void enableInstall() {
		Logger.info(this, "acceptContinueSession");
		// The download start event is recorded and the FumoTrigger cleared before the base session
		// enables install.
		FeedbackManager2.getInstance(context).reportSearchEvent(context, "startDownloadTime");
		FumoTrigger.clear(context);
		super.enableInstall();

	}

	@Override
	public void rejectInstall() {
		// Unlike onRejectInstall, no status code is written here; only the abort and delay-install
		// flags are cleared and the report marked as due.
		Logger.info(this, "rejectInstallMetaFile()");
		sessionAborted = false;
		setDelayInstall(false);
		App.getInstance().getEngine().getController().getStateStore().saveReportFlag(true);
		super.rejectInstall();
	}

	@Override
	public void acceptInstall() {
		Logger.info(this, "acceptInstallMetaFile()");
		sessionAborted = false;
		setDelayInstall(false);
		// Only a session that has downloaded the package (dl_session_state 3) waits at the install
		// question; a prompt that comes back with none waiting takes the install step
		// (FumoSession.performInstallPhase) itself and hands the kept package to recovery.
		ZdmConfiguration config = ZdmConfiguration.getInstance2(context);
		if (!isEngineBusy() || config.loadIntKey("dl_session_state", 0) != 3) {
			// Clearing fumo_Operation and setting fumo_phase 5 is the state checkPhaseTimeout then
			// waits on.
			config.saveStringKey("fumo_Operation", "");
			config.saveIntKey("fumo_phase", 5);
			getCallback().onDownloadSessionCompleted();
			return;
		}
		super.acceptInstall();
	}

	/**
	 * Clears need_to_restart_dlsession, marks the session aborted only when the state already
	 * counts retries (a count of 0 gives false), drops the pause owner to none, reports a failure
	 * to the state when the user chose to restart, and last asks the base session to cancel the
	 * user update.
	 */
	public void resumeSession(boolean userSelection) {
		ZdmConfiguration.getInstance2(context).saveBooleanKey("need_to_restart_dlsession", false);
		if (getState().getRetryCount() != 0) {
			sessionAborted = true;
		} else {
			sessionAborted = false;
		}
		restartPending = userSelection;
		SessionPauseController extra = (SessionPauseController) getState().getMarker();
		extra.setPausedBy(-1);
		if (userSelection) {
			getState().onFailure();
		}
		cancelUserUpdate();
	}

	@Override
	public void cancelSession() {
		Logger.info(this, "cancelDownload()");
		this.getCallback().saveStatusCode("401");
		sessionAborted = false;
		this.setDelayed(false);
		this.setNeedRestartDlSession(false);
		((SessionPauseController) getState().getMarker()).setPausedBy(-1);
		App.getInstance().getEngine().getController().getStateStore().saveReportFlag(true);
		super.cancelSession();
		getState().onTextFail(context.getResources().getString(com.talletia.zdm.application.logic.R.string.download_aborted_text), context.getResources().getString(com.talletia.zdm.application.logic.R.string.download_aborted_details));
		getState().onClose();
	}
	

	@Override
	public void startUserRequest() {
		Logger.info(this, "requestUiFumoSession");
		sessionAborted = false;
		super.startUserRequest();
	}

	@Override
	public void startUserUpdate() {
		Logger.info(this, "requestUiFumoSessionSkipWaiting");
		super.startUserUpdate();
	}

	@Override
	public void startDeviceUpdate() {
		Logger.info(this, "requestCiFumoSession");
		sessionAborted = false;
		super.startDeviceUpdate();
	}
	@Override
	public void setDelayInstall(boolean delayIntall) {
		Logger.debug(this, "setDelayInstall delayIntall = " + delayIntall);
		super.setDelayInstall(delayIntall);
	}

	public void setActive(boolean active) {
		// The FumoTrigger is refreshed before auto update is switched.
		FumoTrigger.refresh(context);
		super.setAutoUpdate(active);
	}

	public void setNeedRestartDlSession(boolean restartDl) {
		ZdmConfiguration.getInstance2(context).saveBooleanKey("need_to_restart_dlsession",
				restartDl);
	}

	public void abortSession() {
		sessionAborted = false;
		this.cancelUserUpdate();
	}

	/**
	 * Reads the flag written by setNeedRestartDlSession and cleared by resumeSession; false when
	 * never stored.
	 */
	public boolean needsRestartDlSession() {
		return ZdmConfiguration.getInstance2(context)
					.loadBooleanKey("need_to_restart_dlsession",
							false);
	}
	/**
	 * fumo_phase 2 means a download session and 1 (isDmSession) a DM session; an unset key reads
	 * as 0 and matches neither.
	 */
	public boolean isDlSession() {

		Logger.debug(this, "if it is a DlSession ");
		int state = ZdmConfiguration.getInstance2(context).loadIntKey("fumo_phase", 0);
		Logger.debug(this, "state = " + state);
		return 2 == state;
	}
	public boolean isDmSession() {

		Logger.debug(this, "if it is a Dmsession ");
		int state = ZdmConfiguration.getInstance2(context).loadIntKey("fumo_phase", 0);
		Logger.debug(this, "state = " + state);
		return 1 == state;
	}

	/**
	 * dl_session_state 0 or unset counts as idle.
	 */
	public boolean isDlSessionIdle() {
		int idle = ZdmConfiguration.getInstance2(context).loadIntKey("dl_session_state", 0);
		boolean state = 0 == idle;
		Logger.debug(this, "dlIsDlSessionIdle = " + state);
		return state;
	}

	/**
	 * dl_session_state 2: the download descriptor is there and the download waits to go on.
	 */
	public boolean isDlMetaState() {
		return 2 == ZdmConfiguration.getInstance2(context).loadIntKey("dl_session_state", 0);
	}

	/**
	 * True for dl_session_state 1 or 2 only; 0 and 3, the state acceptInstall waits on, give
	 * false.
	 */
	public boolean isDlDownloaded() {
		int ddState = ZdmConfiguration.getInstance2(context).loadIntKey("dl_session_state", 0);
		boolean downloaded = 0 < ddState && ddState <= 2;
		Logger.debug(this, "dlIsDDDownloaded = " + downloaded);
		return downloaded;
	}

	/**
	 * In-memory only; isDelayInstall reads the delay_install key from ZdmConfiguration instead.
	 */
	public boolean isDelayed() {

		return this.delayed;
	}

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}

	public boolean isDelayInstall() {
		boolean state = ZdmConfiguration.getInstance2(context)
				.loadBooleanKey("delay_install", false);
		return state;
	}

	/**
	 * Cleared by cancelSession and lost with this instance.
	 */
	private boolean delayed = false;

	@Override
	public void cancelUserUpdate() {
		Logger.info(this, "requestRestartDlSession");
		super.cancelUserUpdate();
	}

	/**
	 * The UI controller of the session (the state LauncherController set); the screens call it
	 * getUiCallback or getMmiController.
	 */
	public DownloadUiController getUiCallback() {
		return (DownloadUiController) getState();
	}

	/**
	 * getMmiController and getMmi are the same call as getUiCallback and throw ClassCastException
	 * if the state is not a DownloadUiController.
	 */
	public DownloadUiController getMmiController() {
		return getUiCallback();
	}

	public DownloadUiController getMmi() {
		return getUiCallback();
	}

	public AndroidDisplayManager getDisplayManager() {
		return uiController;
	}

	/**
	 * isBusy and hasDownloadSession both just report isEngineBusy.
	 */
	public boolean isBusy() {
		return isEngineBusy();
	}

	/** A session runs (the screens ask this before isDownloading). */
	public boolean hasDownloadSession() {
		return isEngineBusy();
	}

	/**
	 * Based on fumo_phase 2 alone, not on dl_session_state.
	 */
	public boolean isDownloading() {
		return isDlSession();
	}

	/**
	 * Gives false rather than throwing when there is no state.
	 */
	public boolean isInstallPending() {
		return getUiCallback() != null && getUiCallback().isPendingInstall();
	}

	public DmSessionAdapter getSessionAdapter() {
		return getState();
	}

	public boolean isDlSessionRestarted() {
		return isRestartPending();
	}

	/** The user stopped the download (read back by isCancelled). */
	public void setDownloadStopped(boolean stopped) {
		// setDownloadStopped and setRunning write the same flag, so the last call wins.
		sessionAborted = stopped;
	}

	/** The user acted on the download session (the same flag as setDownloadStopped). */
	public void setRunning(boolean running) {
		sessionAborted = running;
	}

	/** Leaving the idle state restarts the download session. */
	public void setIdle(boolean idle) {
		// Only false acts; setIdle(true) changes nothing.
		if (!idle) {
			cancelUserUpdate();
		}
	}

	public void setWaiting(boolean waiting) {
		restartPending = waiting;
	}

	/**
	 * Inverted: paused true turns auto update off.
	 */
	public void setPaused(boolean paused) {
		setAutoUpdate(!paused);
	}

	/**
	 * Starts true, so resume is allowed until setAutoResume(false).
	 */
	private boolean autoResume = true;

	/** Off while the pause question is open: the download screen then does not resume by itself. */
	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean canResume() {
		return autoResume;
	}

	/** Resumes the paused download, as the resume click on the download screen does. */
	public void resume() {
		// Needs a DownloadUiController state, like getUiCallback.
		getUiCallback().onPauseClicked();
	}

	public ReportManager getStateStore() {
		return stateStore;
	}

	@Override
	public void startDownloadAndUpdate() {
		Logger.info(this, "requireRetryReport");
		super.startDownloadAndUpdate();
	}

	@Override
	public void resetEngine() {
		// The FumoTrigger is cleared before the engine reset and the pause owner set to none only
		// after it.
		FumoTrigger.clear(context);
		super.resetEngine();
		((SessionPauseController) getState().getMarker()).setPausedBy(-1);
	}
	


}
