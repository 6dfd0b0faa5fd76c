/*
 * Runs a session as numbered states 0 to 5. execute first calls the adapter's onReset and then
 * enters runStates, which on each pass logs currentState and dispatches to that state's handler.
 * States 3 and 5 set the stop flag from their checks, and isRunning() also ends the loop when it
 * returns true.
 */
package com.talletia.zdm.mos.state;

import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.mos.CommandExecutor;
import com.talletia.zdm.log.Logger;

public class StateMachine extends BaseSession implements CommandExecutor {

	/**
	 * Starts at 0 and is read by runStates to choose the handler; a value outside 0 to 5 falls to
	 * the default case, which does nothing.
	 */
	private int currentState = 0;

	private StateAdapter adapter;

	public StateMachine() {
		createAdapter();
	}

	private void createAdapter() {
		this.adapter = new StateAdapter(this);
	}

	private boolean checkStep5() {
		return false;
	}

	private void handleStep4() {
	}

	private boolean checkStep3() {
		return false;
	}

	private void handleStep2() {
	}

	private void handleStep1() {
	}

	private void handleStart() {
	}

	private void reset() {
	}

	private void release() {
	}

	@Override
	public int execute(String appId, String uri) {
		return 0;
	}

	@Override
	public void setUserDecision(boolean enable) {
	}

	@Override
	public void execute() {
		adapter.onReset();
		runStates();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The loop ends as soon as the state 3 or 5 check returns true, or as soon as isRunning()
	 * returns true.
	 */
	protected void runStates() {

		boolean stop = false;

		do {
			Logger.info(this, "currentState(" + currentState + ")");

			switch (currentState) {

			case 0:
				handleStart();
				break;

			case 1:
				handleStep1();
				break;

			case 2:
				handleStep2();
				break;

			case 3:
				stop = checkStep3();
				break;

			case 4:
				handleStep4();
				break;

			case 5:
				stop = checkStep5();
				break;

			default:
				break;
			}

		} while (!stop && !isRunning());
	}
}
