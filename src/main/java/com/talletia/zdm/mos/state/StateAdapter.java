/*
 * Gives the state machine a session event handler whose event callbacks do nothing and whose
 * queries return false or null. onReset is the only method with behaviour: it asks an optional
 * StateCallback whether it is active.
 */
package com.talletia.zdm.mos.state;

import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.http.ConnectionListener;

public class StateAdapter implements SessionEventHandler {

	private StateMachine machine;
	private StateCallback callback;

	public StateAdapter(StateMachine machine) {
		this.machine = machine;
	}

	@Override
	public void onSuspend(){}
	@Override
	public void onStart(){}
	@Override
	public void onError(int errCode){}
	@Override
	public void onItemProgress(int payLoad, int totLen){}
	@Override
	public void onFinish(){}
	@Override
	public void onStatusChanged(int status){}
	@Override
	public void onResponseCode(int msgRef){}
	@Override
	public void onAbort(){}
	@Override
	public void onProgress(int payLoad, int totLen){}
	@Override
	public void onAlert(int part){}
	@Override
	public void onConnect(){}
	@Override
	public void onDisconnect(){}
	@Override
	public void onAuthResult(boolean authResult) {
	}
	@Override
	public void onRetry(){}
	@Override
	public void onPause(){}
	@Override
	public void onResume(){}
	@Override
	public void onWarning() {}

	/**
	 * Returns false for every credential and algorithm, so any check made through this adapter
	 * fails.
	 */
	@Override
	public boolean checkCredentials(String credentials, String algorithm) {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	@Override
	public String getSessionLabel() {
		return null;
	}

	@Override
	public void onDone() {
	}

	/**
	 * Forwards to the callback's isActive and discards the result, when a callback is
	 * present.
	 */
	@Override
	public void onReset() {
		if (callback != null) {
			callback.isActive();
		}
	}

	@Override
	public ConnectionListener getResult() {
		return null;
	}

	@Override
	public void onCancel() {
	}
}
