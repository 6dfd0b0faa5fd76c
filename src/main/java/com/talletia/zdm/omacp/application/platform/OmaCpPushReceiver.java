package com.talletia.zdm.omacp.application.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;

/**
 * Takes the WAP push of a client provisioning message and announces it. The push PDU is put
 * together again from the broadcast (transaction id, PDU type, headers with the content type and
 * its SEC and MAC parameters, body), as OmaCpManager.parseProfile reads it.
 */
public class OmaCpPushReceiver extends BroadcastReceiver {
	private static final String TYPE = "application/vnd.wap.connectivity-wbxml";

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] data = intent.getByteArrayExtra("data");
		if (!TYPE.equals(intent.getType()) || data == null) {
			return;
		}
		byte[] header = intent.getByteArrayExtra("header");
		if (header == null) {
			header = new byte[0];
		}
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(intent.getIntExtra("transactionId", 0));
		pdu.write(intent.getIntExtra("pduType", 0x06));
		int len = header.length;
		for (int shift = 28; shift > 0; shift -= 7) {
			if ((len >> shift) != 0) {
				pdu.write(0x80 | ((len >> shift) & 0x7f));
			}
		}
		pdu.write(len & 0x7f);
		pdu.write(header, 0, header.length);
		pdu.write(data, 0, data.length);
		OmaCpNotifycation.show(context, pdu.toByteArray());
	}
}
