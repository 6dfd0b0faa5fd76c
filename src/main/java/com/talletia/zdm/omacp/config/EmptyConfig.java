/*
 * Declares a type with no fields, methods or constructors of its own.
 */
package com.talletia.zdm.omacp.config;

public class EmptyConfig {
	
}
