package com.talletia.zdm.engine.tree.transaction;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.format.TreeFormatter;
import com.talletia.zdm.tree.node.MgmtNode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An Atomic block of tree commands: the first change recorded keeps the tree as it was before it;
 * rollback() writes that state back to the tree file (which the tree then reloads), commit()
 * drops it.
 */
public class TransactionManager {

    private final SyncTree tree;

    private byte[] before;

    public TransactionManager(SyncTree tree) {
        this.tree = tree;
    }

    public TransactionManager getRecorder() {
        return this;
    }

    private void record() {
        if (before == null) {
            before = TreeFormatter.toBytesSafe(tree);
        }
    }

    public void recordDelete(String uri) {
        record();
    }

    public void recordAdd(String uri, boolean isTree) {
        record();
    }

    public void recordCopy(String uri, String newUri) {
        record();
    }

    public void recordReplace(String uri, MgmtNode node) {
        record();
    }

    public void commit() {
        before = null;
    }

    public void rollback() {
        if (before != null) {
            try {
                OutputStream os = new FileOutputStream(DmTreeFactory.getTreeFile());
                try {
                    os.write(before);
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                Logger.error(this, "can not restore the tree", e);
            }
            before = null;
        }
    }
}
