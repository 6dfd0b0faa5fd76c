/*
 * A lazily built singleton that checks the user's wifi-only setting and the network before the
 * download goes on, and hands a failure message to the current payload. Both methods reach the
 * session state through the App engine controller.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;
import android.os.Message;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.application.ui.UserSettings;
import com.talletia.zdm.dmcore.DmSessionAdapter;

/**
 * Checks whether the network conditions allow the download session to go on;
 * if not, the session is reported as paused.
 */
public class SessionStateChecker {
	static SessionStateChecker instance = null;

	/**
	 * Taken when the singleton is built, so App must exist before getInstance is first called.
	 */
	private Context context = App.getInstance();

	public static synchronized SessionStateChecker getInstance() {

		if (instance == null)
			instance = new SessionStateChecker();
		return instance;
	}

	private boolean isNetworkAvailable() {
		return ApnNetworkUtils.isWifiEnabled(context);		
	}
	
	private boolean isSimReady() {
		return ApnNetworkUtils.isNetworkConnected(context);        
		
	}

	/**
	 * Checks run in order and the first failure wins: wifi-only with wifi off, then no network
	 * connection, then NetworkConfig.isRestricted. Each failure reports the current retry count
	 * and progress to the state and writes back the current pause owner (-1 if unset), so that key
	 * becomes stored. Example: wifi-only on and wifi off gives false without the later checks.
	 */
	public boolean checkReadyForUpdate() {
		boolean isWifiDownloadOnly = UserSettings.getInstance(App.getInstance()).loadConfig().wifiOnly;
		DmSessionAdapter sessionState = App.getInstance().getEngine().getController().getState();
		SessionPauseController pauseController = (SessionPauseController) sessionState.getMarker();
		boolean readyForUpdate = true;
		if (isWifiDownloadOnly 
				&& !isNetworkAvailable()) {
			readyForUpdate = false;
			sessionState.onStatusChanged(sessionState.getRetryCount(), sessionState.getProgress());
			pauseController.setPausedBy(pauseController.getPausedBy(SessionPauseController.PAUSED_BY_NONE));
		}else if (!isSimReady()) {
			readyForUpdate = false;
			sessionState.onStatusChanged(sessionState.getRetryCount(), sessionState.getProgress());
			pauseController.setPausedBy(pauseController.getPausedBy(SessionPauseController.PAUSED_BY_NONE));
		}else if(NetworkConfig.isRestricted()){
			readyForUpdate = false;
			sessionState.onStatusChanged(sessionState.getRetryCount(), sessionState.getProgress());
			pauseController.setPausedBy(pauseController.getPausedBy(SessionPauseController.PAUSED_BY_NONE));
		}

		return readyForUpdate;
	}
	
	public void notifyUpdateFailed() {
		DmSessionAdapter sessionState = App.getInstance().getEngine().getController().getState();
		// Nothing happens without a payload; the message with what 15 is handed to it, and the
		// state gets a failed flag and its progress only when it is neither enabled nor pending.
		if( sessionState.getPayload()!= null ){
			Message msg = new Message();
			msg.what = 15;
			sessionState.getPayload().setData(msg);
			
			if (!sessionState.isEnabled() && !sessionState.isPending()) {
				sessionState.onFlagDone(false);
				sessionState.onIntEvent(sessionState.getProgress());
				
			}
			
		}
	}
 
}
