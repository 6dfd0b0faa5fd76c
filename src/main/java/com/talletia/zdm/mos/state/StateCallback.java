/*
 * Adds to FumoListener a single query that reports whether the listener is active.
 */
package com.talletia.zdm.mos.state;

import com.talletia.zdm.fumo.FumoListener;

public interface StateCallback extends FumoListener {

	public boolean isActive();

}
