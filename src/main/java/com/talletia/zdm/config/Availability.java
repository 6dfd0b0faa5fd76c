/*
 * Declares a single boolean check that implementers answer to report availability.
 */
package com.talletia.zdm.config;

public interface Availability {

	public boolean isAvailable();

}
