/*
 * Persists who paused the download session in the given PreferenceStore and answers pause
 * questions by combining that value with the engine's fumo_phase through isDlSession. Writes and
 * reads of the pause owner take both this object's monitor and one shared lock.
 * createCoverClickIntent registers a receiver for the status-bar cover click and returns the
 * broadcast PendingIntent that triggers it.
 */
package com.talletia.zdm.application.actions;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talletia.zdm.application.App;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.dmcore.DmMarker;

/**
 * Stores who paused the download session and handles clicks on the status
 * bar cover.
 */
public class SessionPauseController implements DmMarker {
	private static final String STATUS_BAR_CLICK_ACTION = "com.talletia.zdm.application.STATUS_BAR_COVER_CLICK_ACTION";

	private static final String PAUSE_BY_WHO_KEY = "pauseByWho";

	private static final String USER_PAUSED_NOTIFY_KEY = "NotifyUserSessionPaused";

	private PreferenceStore store;

	private BroadcastReceiver clickReceiver;

	/**
	 * Values stored under pauseByWho; -1 is also the default read when nothing is stored.
	 */
	public static final int PAUSED_BY_SERVER = 2;

	public static final int PAUSED_BY_SYSTEM = 1;
	public static final int PAUSED_BY_USER = 0;
	public static final int PAUSED_BY_NONE = -1;
	private Object lock = new Object();

	public static final String PAUSE_KEY = "pasue";
	public static final String ON_GOING_KEY = "onGoing";
	public static final String MANDATORY_KEY = "isMandatory";

	public SessionPauseController(PreferenceStore store) {
		this.store = store;
	}

	/**
	 * Any earlier receiver is unregistered first, so only the newest nextCommand runs on a click;
	 * a failed unregister is printed and ignored. From API 33 the receiver must be declared
	 * non-exported explicitly.
	 */
	public synchronized PendingIntent createCoverClickIntent(Context c, Runnable nextCommand) {
		if (clickReceiver != null) {
			try {
				c.unregisterReceiver(clickReceiver);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		clickReceiver = new CoverClickReceiver(this, nextCommand);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STATUS_BAR_CLICK_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			c.registerReceiver(clickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			c.registerReceiver(clickReceiver, intentFilter);
		}

		Intent intent = new Intent(STATUS_BAR_CLICK_ACTION);
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, intent, 0);
		return pi;
	}

	public synchronized void setPausedBy(int by) {
		synchronized (lock) {
			store.saveIntKey(PAUSE_BY_WHO_KEY, by);
		}
	}

	public void setUserPaused(boolean paused) {
		store.saveBooleanKey(USER_PAUSED_NOTIFY_KEY, paused);
	}

	/**
	 * True only in a download session paused by the user (0) or the system (1); a server pause (2)
	 * or none (-1) gives false.
	 */
	public boolean isPauseActive() {
		FumoSessionController dm;
		int pauseBy;
		synchronized (lock) {
		}
		dm = App.getInstance().getEngine().getController();
		pauseBy = getPausedBy(-1);

		return dm.isDlSession() && (pauseBy > PAUSED_BY_NONE && pauseBy < PAUSED_BY_SERVER);

	}

	/**
	 * defaultValue is returned when the key was never written.
	 */
	public synchronized int getPausedBy(int defaultValue) {
		synchronized (lock) {
			return store.loadIntKey(PAUSE_BY_WHO_KEY, defaultValue);
		}
	}

	public boolean isPausedByUser() {
		FumoSessionController dm;
		int pauseBy;
		synchronized (lock) {
		}
		dm = App.getInstance().getEngine().getController();
		pauseBy = getPausedBy(-1);
		return dm.isDlSession() && pauseBy == PAUSED_BY_USER;
	}

	/**
	 * True only during a download session (fumo_phase 2) that the server paused.
	 */
	public boolean isPausedByServer() {
		FumoSessionController dm = App.getInstance().getEngine().getController();
		return dm.isDlSession() && getPausedBy(-1) == PAUSED_BY_SERVER;
	}

	/**
	 * Reads a flag separate from pauseByWho, written only by setUserPaused; false by default.
	 */
	public boolean isUserPaused() {
		return store.loadBooleanKey(USER_PAUSED_NOTIFY_KEY, false);
	}

}
