package com.talletia.zdm.fumo.tree.dm;

import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.tree.TreeBase;

/**
 * A tree file, read on demand.
 */
public class DmTree {

    private final String path;

    DmTree(String path) {
        this.path = path;
    }

    public void load() throws TreeException {
        getTree();
    }

    public TreeBase getTree() throws TreeException {
        return DmTreeFactory.parse(DmTreeFactory.localFile(path));
    }
}
