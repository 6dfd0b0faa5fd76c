/*
 * Unchecked exception for provisioning errors; the wrapping constructors keep only the cause's
 * message text, not the cause itself.
 */
package com.talletia.zdm.omacp.provisioning;

public class ProvisioningException extends RuntimeException {

	public ProvisioningException(Exception e) {
		super(e.getMessage());
	}

	public ProvisioningException(Exception e, String s) {
		super(s + " " + e.getMessage());
	}

	public ProvisioningException(String s) {
		super(s);
	}
}
