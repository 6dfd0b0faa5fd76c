/*
 * Answers reads of the DM account nodes by dispatching on path to ReadEnum.CMCCDMAccReadHandler.
 * For a null dest, each read method returns the string length; for a non-null dest, it copies the
 * bytes from index 0 and returns 0.
 */
package com.talletia.zdm.mo;

import android.content.Context;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

/**
 * DM Account
 */
public class CMCCDmAcc implements FotaReader {

	protected final static CMCCDmAcc INSTANCE = new CMCCDmAcc();

	@Override
	public int readValue(String path, int offset, byte[] dest) {
		// Remains -1 when no handler's nodePath matches.
		int result = -1;
		ReadEnum.CMCCDMAccReadHandler[] handlers = ReadEnum.CMCCDMAccReadHandler
                .values();

		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].nodePath.equals(path)) {
				result = handlers[i].read(offset, dest);
				Logger.debug(this, "the object is " + handlers[i].name());
				break;
			}
		}
		return result;
	}

	protected int readServerAddr(int offset, byte[] dest) {
		// Reads the configuration key cmcc_server_addr with an empty default. ByteBuffer.put
		// throws BufferOverflowException if dest is shorter than the encoded bytes.
		String serverAddr = ZdmConfiguration.getInstance((Context) null).getString("cmcc_server_addr", "");
		int ret = serverAddr.length();
		Logger.debug(this, "the server address is: " + serverAddr);
		if (dest != null) {
			ByteBuffer buffer = ByteBuffer.wrap(dest);
			buffer.put(serverAddr.getBytes());
			ret = 0;
		}
		return ret;
	}

	protected int readServerAddrType(int offset, byte[] dest) {
		// The address type is fixed, so a null dest always yields 3.
		String addrType = "URI";
		int ret = addrType.length();
		Logger.debug(this, "the server address type is: " + addrType);
		if (dest != null) {
			ByteBuffer buffer = ByteBuffer.wrap(dest);
			buffer.put(addrType.getBytes());
			ret = 0;
		}
		return ret;
	}

}
