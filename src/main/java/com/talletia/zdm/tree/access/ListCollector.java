/*
 * Gathers the nodes passed to collect into a shared list, turning each MgmtNode into one SyncItem,
 * with includeData choosing which conversion runs.
 */
package com.talletia.zdm.tree.access;

import com.talletia.zdm.fumo.tree.callback.NodeCallback;
import com.talletia.zdm.tree.node.MgmtNode;
import com.talletia.zdm.syncml.model.SyncItem;

import java.util.List;

class ListCollector implements NodeCallback {

    final TreePerformer owner;

    final List items;

    final boolean includeData;

    ListCollector(TreePerformer owner, List items, boolean includeData) {
        this.owner = owner;
        this.items = items;
        this.includeData = includeData;
    }

    @Override
    public void collect(MgmtNode node) {
        SyncItem it;
        // When includeData is true the node becomes toLeafItemWithoutData, otherwise
        // toItemWithoutData; either way exactly one item is appended per call.
        if (includeData) {
            it = node.toLeafItemWithoutData();
        } else {
            it = node.toItemWithoutData();
        }

        items.add(it);
    }

}
