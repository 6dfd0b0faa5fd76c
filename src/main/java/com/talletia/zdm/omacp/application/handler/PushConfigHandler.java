package com.talletia.zdm.omacp.application.handler;

import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;

/**
 * APPLICATION w2 (browser): its access point becomes a default APN.
 */
public class PushConfigHandler extends ApnConfigHandler {

	@Override
	public void applyConfig(ProvisioningDoc doc) {
		installApn(doc, OmacpTags.APP_ID_W2, "default", OmaCpActitvity.getInstance());
	}
}
