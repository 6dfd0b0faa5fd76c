package com.talletia.zdm.sync.auth;

import com.talletia.zdm.syncml.DmException;

/**
 * Checks the parts of an incoming SyncHdr that every message must carry.
 */
public class StateStore {

    /**
     * Refuses a missing VerDTD, VerProto, SessionID, MsgID, Target or Source.
     */
    public static void validate(Object value) throws DmException {
        if (value == null) {
            throw new DmException("SyncHdr element missing");
        }
    }
}
