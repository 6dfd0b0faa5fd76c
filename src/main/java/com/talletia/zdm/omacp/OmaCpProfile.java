package com.talletia.zdm.omacp;

/**
 * A received provisioning message: the document and the security of its push header
 * (0 none, 1 NETWPIN, 2 USERPIN) with the MAC in upper-case hex.
 */
public class OmaCpProfile {
	private final byte[] data;
	private final int securityType;
	private final String mac;

	public OmaCpProfile(byte[] data, int securityType, String mac) {
		this.data = data;
		this.securityType = securityType;
		this.mac = mac;
	}

	public byte[] getData() {
		return data;
	}

	public int getSecurityType() {
		return securityType;
	}

	public String getMac() {
		return mac;
	}
}
