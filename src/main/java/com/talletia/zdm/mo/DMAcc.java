/*
 * Answers reads of the DM account nodes by dispatching on path to ReadEnum.DMAccReadHandler. For a
 * null dest, each read method returns the length of its string; for a non-null dest, it writes the
 * default-charset bytes from index 0 and returns 0.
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
public class DMAcc implements FotaReader {

    protected final static DMAcc INSTANCE = new DMAcc();

    @Override
    public int readValue(String path, int offset, byte[] dest) {
        // Remains -1 when no handler's nodePath equals path.
        int result = -1;
        ReadEnum.DMAccReadHandler[] handlers = ReadEnum.DMAccReadHandler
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
        // Reads the server_addr key with an empty default. If dest is too short for the encoded
        // bytes, ByteBuffer.put throws BufferOverflowException.
        String serverAddr = ZdmConfiguration.getInstance((Context) null).getString("server_addr", "");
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
        // The type string is constant, so the length answer for a null dest is always 3.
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
