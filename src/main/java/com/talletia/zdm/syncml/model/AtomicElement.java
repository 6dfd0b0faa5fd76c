package com.talletia.zdm.syncml.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Atomic: the nested commands, in the order received.
 */
public class AtomicElement extends SyncElement {
    private final ArrayList commands = new ArrayList();

    public AtomicElement(Session cmdId, SyncElement[] commands) {
        super("Atomic", cmdId);
        this.commands.addAll(Arrays.asList(commands));
    }

    public ArrayList getCommands() {
        return commands;
    }
}
