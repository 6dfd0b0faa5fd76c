package com.talletia.zdm.omacp.application.handler;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.omacp.application.platform.OmaCpActitvity;
import com.talletia.zdm.omacp.config.ConfigHandler;
import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;

/**
 * APPLICATION w7 (OMA-DM): its server address (ADDR, or APPADDR/ADDR) becomes the DM server.
 */
public class ProxyConfigHandler implements ConfigHandler {

	@Override
	public void applyConfig(ProvisioningDoc doc) {
		Characteristic app = doc.getCharacteristic(OmacpTags.APPLICATION, OmacpTags.APP_ID_W7);
		String addr = app.getValue(OmacpTags.ADDR);
		if (addr == null && app.getChild(OmacpTags.APP_ADDR) != null) {
			addr = app.getChild(OmacpTags.APP_ADDR).getValue(OmacpTags.ADDR);
		}
		Logger.info("ProxyConfigHandler", "server_addr = " + addr);
		if (addr != null) {
			ZdmConfiguration.getInstance(OmaCpActitvity.getInstance())
					.saveStringKey(PreferenceStore.SERVER_ADDR_KEY, addr);
		}
	}
}
