package com.talletia.zdm.omacp;

/**
 * What the OMA-CP setup needs from the device: the user's answers and the SIM's IMSI.
 */
public interface OmaCpPlatform {

	int askConfirm();

	int askForPin(StringBuffer bufferOfPin);

	void showError(int result);

	String getSubscriberId2();
}
