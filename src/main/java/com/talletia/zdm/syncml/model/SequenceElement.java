package com.talletia.zdm.syncml.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sequence: the nested commands, in the order received.
 */
public class SequenceElement extends SyncElement {
    private final ArrayList commands = new ArrayList();

    public SequenceElement(Session cmdId, SyncElement[] commands) {
        super("Sequence", cmdId);
        this.commands.addAll(Arrays.asList(commands));
    }

    public ArrayList getCommands() {
        return commands;
    }
}
