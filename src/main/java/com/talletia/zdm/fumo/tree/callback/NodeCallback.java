package com.talletia.zdm.fumo.tree.callback;

import com.talletia.zdm.tree.node.MgmtNode;

/**
 * Visits each node of a subtree.
 */
public interface NodeCallback {

    void collect(MgmtNode node);

    default void visit(MgmtNode node) {
        collect(node);
    }
}
