/*
 * Adapts session event callbacks to a NiaTreeProfile. It forwards finish, response-code, reset,
 * availability, connection-listener and UI-mode calls, plus save and restore, to the profile, and
 * ignores the remaining callbacks. The profile is supplied through setTreeProfile, which
 * NiaSession calls before it uses the observer. Every forwarding method dereferences the profile,
 * so calling one before setTreeProfile throws.
 */
package com.talletia.zdm.mo.notification;

import com.talletia.zdm.config.Availability;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.session.SessionEventHandler;

public class NiaObserver implements Availability, SessionEventHandler {

	private NiaTreeProfile treeProfile;

	@Override
	public void onStatusChanged(int status) {}

	@Override
	public void onProgress(int current, int total) {}

	public void setTreeProfile(NiaTreeProfile profile) {
		this.treeProfile = profile;
	}

	@Override
	public void onAuthResult(boolean result) {
	}

	@Override
	public boolean isAvailable() {
		Logger.debug(this, "verify TreeProfile after notification serialize.");
		return this.treeProfile.verifyProfile();
	}

	@Override
	public boolean checkCredentials(String data, String nonce) {
		// Rejects every credential pair, whatever data and nonce are passed.
		return false;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onError(int errorCode) {}

	@Override
	public void onItemProgress(int index, int progress) {}

	@Override
	public void onFinish() {
		// Session completion is passed to the profile's onSessionCompleted; the boolean it returns
		// is dropped.
		Logger.error(this, "NiaObserver  notifyDmSessionCompleted");
		this.treeProfile.onSessionCompleted();
	}

	@Override
	public void onResponseCode(int code) {
		this.treeProfile.handleEvent(code);
	}

	@Override
	public void onAbort() {
	}

	@Override
	public void onAlert(int type) {}

	@Override
	public void onConnect() {}

	public boolean checkUiMode(int uiMode) {
		return this.treeProfile.isUiModeAllowed(uiMode);
	}

	@Override
	public void onDisconnect() {}

	@Override
	public void onRetry() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	@Override
	public String getSessionLabel() {
		return null;
	}

	@Override
	public void onDone() {}

	@Override
	public void onSuspend() {}

	@Override
	public void onReset() {
		// Reset maps to serializing the profile, and NiaSession calls this directly right after
		// saveProfile.
		this.treeProfile.serializeProfile();
	}

	@Override
	public ConnectionListener getResult() {
		Logger.error(this, "into notifyCreateConnectionListener");
		// The profile may return null here; NiaSession registers the listener with the connection
		// manager only when it is non-null.
		return this.treeProfile.createConnectionListener();
	}

	@Override
   public void onWarning() {}

	@Override
	public void onCancel() {}

	public void saveProfile()
	{
		this.treeProfile.saveProfile();
	}

	public void restoreProfile()
	{
		this.treeProfile.restoreProfile();
	}
}
