package com.talletia.zdm.omacp.provisioning;

/**
 * <p>Java Interface ProvisioningDoc</p>
 * <p>Provisioning document of the "wap-provisioningdoc" dtd.
 * A characteristic is looked up by its type and a mask.</p>
 * <p>The mask is the value of the characteristic's key parm,
 * for example type "APPLICATION" is masked by its "APPID"</p>
 *
 */
public interface ProvisioningDoc {

	/**
	 * A null type gives null. A null mask selects entries stored without a key parm.
	 */
	Characteristic getCharacteristic(String type, String mask);

	/**
	 * Returns the masks stored under mainType.
	 */
	String[] getSubValues(String mainType);
}
