/*
 * Lists the characteristic types that are indexed by a key parm, and each constant holds that
 * parm's name; for example, APPLICATION is keyed by APPID.
 */
package com.talletia.zdm.omacp.provisioning.impl;

enum CharacteristicType {
	APPLICATION("APPID"),PXLOGICAL ("PROXY-ID"),NAPDEF ("NAPID"),ACCESS ("RULE");

	private String value;

	private CharacteristicType(String n) {
		value = n;
	}

	public static CharacteristicType fromName(String name) {
		CharacteristicType ct = null;
		try {
			// valueOf is case-sensitive, and an unlisted name such as PXPHYSICAL yields null
			// instead of an exception.
			ct = valueOf(name);
		} catch (IllegalArgumentException e) {
			// unknown characteristic type, return null
		}
		return ct;
	}

	public String getValue() {
		return value;
	}
}
