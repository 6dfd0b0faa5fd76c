/*
 * Lazily created singleton that checks network conditions for the session owned by the app's DM
 * engine, and tries to bring its dialogs back. Both public methods look up the current UI
 * controller on every call, through App, the engine and its session manager.
 */
package com.talletia.zdm.application.session;

import android.content.Context;
import android.os.Message;

import com.talletia.zdm.api.DmUiCallback;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.ui.AutoUpdateSettingsProvider;

public class SessionChecker {
    static SessionChecker instance;
    /**
     * Taken from App.getInstance() when the singleton is first built.
     */
    private Context context = App.getInstance();

    public static synchronized SessionChecker getInstance() {
        if (instance == null) {
            instance = new SessionChecker();
        }
        return instance;
    }

    private boolean hasConnection() {
        return NetworkSettings.isWifiConnected(this.context);
    }

    private boolean hasNetwork() {
        return NetworkSettings.isNetworkConnected(this.context);
    }

    public boolean checkNetworkAndSession() {
        boolean forceWifi = AutoUpdateSettingsProvider.getInstance(App.getInstance()).getSettings().wifiOnly;
        DmUiCallback controller = App.getInstance().getDmEngine().getSessionManager().getUiController();
        StatusBarPauseManager pauseManager = (StatusBarPauseManager) controller.getPauseHandler();
        // The Wi-Fi-only setting is checked first, so with wifiOnly set a mobile connection still
        // fails; otherwise any connection passes.
        if (forceWifi && !hasConnection()) {
            controller.showWifiRequired();
            // Writes back the current pause owner, or -1 when none is stored; getPauseHandler must
            // return a StatusBarPauseManager for the cast above to succeed.
            pauseManager.setPauseByWho(pauseManager.getPauseByWho(-1));
            return false;
        } else if (hasNetwork()) {
            return true;
        } else {
            controller.showNetworkError(this.context.getResources().getString(2131296361), this.context.getResources().getString(2131296319));
            pauseManager.setPauseByWho(pauseManager.getPauseByWho(-1));
            return false;
        }
    }

    public void resumeSessionIfPossible() {
        DmUiCallback controller = App.getInstance().getDmEngine().getSessionManager().getUiController();
        if (controller.getActivityCallback() != null) {
            Message msg = new Message();
            msg.what = 15;
            controller.getActivityCallback().handleMessage(msg);
            // Dialog state is replayed only when no dialog is showing and the session has not
            // ended, after the dismiss screen is shown with false.
            if (!controller.isDialogShowing() && !controller.isSessionEnded()) {
                controller.showDismissScreen(false);
                controller.resumeDialog(controller.getDialogState(), controller.getDialogArgs());
            }
        }
    }
}
