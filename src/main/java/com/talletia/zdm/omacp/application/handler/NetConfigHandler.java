package com.talletia.zdm.omacp.application.handler;

import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;

/**
 * APPLICATION w4 (MMS): its access point becomes an mms APN with the MMSC of ADDR.
 */
public class NetConfigHandler extends ApnConfigHandler {

	@Override
	public void applyConfig(ProvisioningDoc doc) {
		installApn(doc, OmacpTags.APP_ID_W4, "mms", OmaCpActitvity.getInstance());
	}
}
