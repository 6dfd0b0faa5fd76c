package com.talletia.zdm.fumo.tree.api;

import com.talletia.zdm.tree.node.MgmtNode;

/**
 * Checks a command (1 Get, 2 Add, 4 Replace, 8 Delete, 16 Exec) on a node for the principal.
 */
public interface CommandValidator {

    void setMode(int mode);

    void setPrincipal(String principal);

    void validateCommand(MgmtNode node, int command) throws TreeException;

    default void validate(MgmtNode node, int command) throws TreeException {
        validateCommand(node, command);
    }
}
