/*
 * Contract that AppConfig runs for each application listed in a parsed provisioning document.
 */
package com.talletia.zdm.omacp.config;

import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;

public interface ConfigHandler {
	
	void applyConfig(ProvisioningDoc doc)throws IllegalAccessException;
}
