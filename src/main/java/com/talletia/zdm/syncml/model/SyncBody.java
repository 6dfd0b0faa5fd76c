package com.talletia.zdm.syncml.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SyncBody: the commands in order, and whether Final is present.
 */
public class SyncBody {
    private final ArrayList commands = new ArrayList();
    private final boolean fin;

    public SyncBody(SyncElement[] commands, boolean fin) {
        if (commands != null) {
            this.commands.addAll(Arrays.asList(commands));
        }
        this.fin = fin;
    }

    public ArrayList getCommands() {
        return commands;
    }

    public boolean isFinal() {
        return fin;
    }

    /**
     * The same as isFinal.
     */
    public boolean hasFinal() {
        return fin;
    }

    /**
     * The content of the empty Final element.
     */
    public String getFinal() {
        return "";
    }
}
