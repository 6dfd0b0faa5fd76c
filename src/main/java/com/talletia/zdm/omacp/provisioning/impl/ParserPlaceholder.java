/*
 * Empty package-private class with no members or behavior.
 */
package com.talletia.zdm.omacp.provisioning.impl;

class ParserPlaceholder {
	
}
