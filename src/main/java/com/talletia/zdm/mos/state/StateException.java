/*
 * Checked exception for state and application lookups, for example the unknown package that
 * PackageAppManager reports.
 */
package com.talletia.zdm.mos.state;

public class StateException extends Exception {

	public StateException() {
		super();
	}

	public StateException(String msg) {
		super(msg);
	}
}
