/*
 * Pause bookkeeping backed by a BaseConfiguration. Who paused the session is stored as an int
 * under pauseByWho, and a user-paused notice flag as a boolean, so both outlive this object. It
 * also registers a broadcast receiver for a status bar cover-click action and returns a
 * PendingIntent that fires that action. Both paused-by checks also require the engine's session
 * manager to report a download session.
 */
package com.talletia.zdm.application.session;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talletia.zdm.api.SessionPauseHandler;
import com.talletia.zdm.application.App;
import com.talletia.zdm.core.config.BaseConfiguration;

public class StatusBarPauseManager implements SessionPauseHandler {
    public static final String IS_MANDATORY_KEY = "isMandatory";
    public static final String ON_GOING_KEY = "onGoing";
    /**
     * Values stored under pauseByWho; -1 means no one has paused the session.
     */
    public static final int PAUSED_BY_NONE = -1;
    public static final int PAUSED_BY_OTHER = 2;
    public static final int PAUSED_BY_SERVER = 0;
    public static final int PAUSED_BY_USER = 1;
    public static final String PAUSE_KEY = "pasue";
    private static final String COVER_CLICK_ACTION = "com.talletia.zdm.application.STATUS_BAR_COVER_CLICK_ACTION";
    private static final String NOTIFY_PAUSED_KEY = "NotifyUserSessionPaused";
    private static final String PAUSE_BY_WHO_KEY = "pauseByWho";
    private BroadcastReceiver receiver;
    private BaseConfiguration session;

    public StatusBarPauseManager(BaseConfiguration config) {
        this.session = config;
    }

    public synchronized PendingIntent createCoverIntent(Context context, Runnable taskRunnable) {
        // Only the newest receiver stays registered; a failure to unregister the previous one, for
        // example because it was already removed, is printed and ignored.
        if (this.receiver != null) {
            try {
                context.unregisterReceiver(this.receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.receiver = new CoverClickReceiver(this, taskRunnable);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COVER_CLICK_ACTION);
        // From API 33 a runtime-registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.receiver, intentFilter);
        }
        return PendingIntent.getBroadcast(context, 0, new Intent(COVER_CLICK_ACTION), 0);
    }

    /**
     * Synchronized with getPauseByWho and createCoverIntent on this instance.
     */
    public synchronized void setPauseByWho(int currentPauseByUser) {
        this.session.putInt(PAUSE_BY_WHO_KEY, currentPauseByUser);
    }

    public void setUserSessionPaused(boolean paused) {
        this.session.putBoolean(NOTIFY_PAUSED_KEY, paused);
    }

    public boolean isSessionPausedByUser() {
        DmSessionManager sessionManager = App.getInstance().getDmEngine().getSessionManager();
        int pauseByWho = getPauseByWho(-1);
        // Both server (0) and user (1) pauses count here, while other (2) and none (-1) do not.
        return sessionManager.isDlSession() && pauseByWho > -1 && pauseByWho < 2;
    }

    public synchronized int getPauseByWho(int defaultValue) {
        return this.session.getInt(PAUSE_BY_WHO_KEY, defaultValue);
    }

    public boolean isPausedByServer() {
        DmSessionManager sessionManager = App.getInstance().getDmEngine().getSessionManager();
        int pauseByWho = getPauseByWho(-1);
        return sessionManager.isDlSession() && pauseByWho == 0;
    }

    public boolean isUserSessionPaused() {
        return this.session.getBoolean(NOTIFY_PAUSED_KEY, false);
    }
}
