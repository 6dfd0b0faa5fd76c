package com.talletia.zdm.mo.notification;

import com.talletia.zdm.fumo.FumoListener;
import com.talletia.zdm.http.ConnectionListener;

/**
 * Contract that NiaObserver forwards to: a UI-mode check, result-code handling, completion,
 * verification, serialization, creation of a connection listener, and save and restore around a
 * session.
 */
public interface NiaTreeProfile extends FumoListener {
	public static final int INITIAL_STATE = 0;

	public abstract boolean isUiModeAllowed(int mode);

	public abstract boolean handleEvent(int result);

	public abstract boolean onSessionCompleted();

	public abstract boolean verifyProfile();

	public abstract boolean serializeProfile();

	public abstract ConnectionListener createConnectionListener();

	public abstract void saveProfile();

	public abstract void restoreProfile();
}
