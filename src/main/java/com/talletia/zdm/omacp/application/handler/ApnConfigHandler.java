package com.talletia.zdm.omacp.application.handler;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;

import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.omacp.config.ConfigHandler;
import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.OmacpTags;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;

/**
 * Turns an APPLICATION's access point (TO-PROXY to PXLOGICAL/PXPHYSICAL, or TO-NAPID, to NAPDEF)
 * into an APN row of the given type.
 */
abstract class ApnConfigHandler implements ConfigHandler {

	/**
	 * Returns the new APN row's id, or -1.
	 */
	protected int installApn(ProvisioningDoc doc, String appId, String apnType, Context context) {
		Characteristic app = doc.getCharacteristic(OmacpTags.APPLICATION, appId);
		String proxy = "";
		String port = "";
		String napId = app.getValue(OmacpTags.TO_NAP_ID);
		String proxyId = app.getValue(OmacpTags.TO_PROXY);
		Characteristic logical = proxyId == null ? null
				: doc.getCharacteristic(OmacpTags.PX_LOGICAL, proxyId);
		if (logical != null) {
			Characteristic physical = logical.getChild(OmacpTags.PX_PHYSICAL);
			proxy = physical.getValue(OmacpTags.PX_ADDR);
			napId = physical.getValue(OmacpTags.TO_NAP_ID);
			Characteristic portChr = physical.getChild(OmacpTags.PORT);
			if (portChr == null) {
				portChr = logical.getChild(OmacpTags.PORT);
			}
			if (portChr != null) {
				port = portChr.getValue(OmacpTags.PORT_NBR);
			}
		}
		Characteristic nap = doc.getCharacteristic(OmacpTags.NAP_DEF, napId);
		String apn = nap.getValue(OmacpTags.NAP_ADDRESS);
		String name = nap.getValue(OmacpTags.NAME);
		Logger.info("ApnConfigHandler", appId + ": apn = " + apn + ", proxy = " + proxy + ":" + port);
		if ("mms".equals(apnType)) {
			int id = ApnManager.createApn(context, name, apn, "", "", apnType);
			ContentValues mms = new ContentValues();
			mms.put(Telephony.Carriers.MMSC, app.getValue(OmacpTags.ADDR));
			mms.put(Telephony.Carriers.MMSPROXY, proxy);
			mms.put(Telephony.Carriers.MMSPORT, port);
			context.getContentResolver().update(
					ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, id), mms, null, null);
			return id;
		}
		return ApnManager.createApn(context, name, apn, proxy, port, apnType);
	}
}
