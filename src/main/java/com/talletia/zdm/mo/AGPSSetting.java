/*
 * Routes reads and writes of AGPS nodes by path to the matching constant of
 * ReadEnum.AgpsReadHandler or WriteEnum.AgpsWriteHandler. Each lookup scans values() in order and
 * stops at the first constant whose nodePath equals the path.
 */
package com.talletia.zdm.mo;

import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

public class AGPSSetting implements FotaReader, FotaWriter {

    protected final static AGPSSetting INSTANCE = new AGPSSetting();

    /**
     * Returns 0 and leaves dest untouched.
     */
    protected int readDefault(int offset, byte[] dest) {
        return 0;
    }

    protected int readDefaultAlt(int offset, byte[] dest) {
        return 0;
    }

    @Override
    public int readValue(String path, int offset, byte[] dest) {
        // Stays -1 when no handler's nodePath equals path, so an unknown path reads as a failure.
        int result = -1;
        ReadEnum.AgpsReadHandler[] handlers = ReadEnum.AgpsReadHandler.values();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].nodePath.equals(path)) {
                result = handlers[i].read(offset, dest);
                Logger.debug(this, "the object is " + handlers[i].name());
                break;
            }
        }
        return result;
    }

    @Override
    public int writeValue(String path, int offset, byte[] src, int size) {
        WriteEnum.AgpsWriteHandler[] handlers = WriteEnum.AgpsWriteHandler
                .values();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].nodePath.equals(path)) {
                handlers[i].write(offset, src);
                Logger.debug(this, "the object is " + handlers[i].name());
                break;
            }
        }
        // Returns 1 whether or not a handler matched the path.
        return 1;
    }
}
