/*
 * Copies every item of a CopyElement through the inherited transport, one transport.copy call per
 * item in list order with this task passed along; execute always returns true.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.syncml.model.CopyElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.log.Logger;

import java.util.List;

public class CopyItemsCommand extends AbstractAlertTask {
    private CopyElement items;

    public CopyItemsCommand(String dm_uri, String sessionId,
                            CopyElement request) {
        super(sessionId, dm_uri, request);
        items = request;
    }

    public CopyItemsCommand(String dm_uri, String sessionId,
                            CopyElement request, TreePerformer treePerformer) {
        super(sessionId, dm_uri, request, treePerformer);
        items = request;
    }

    /**
     * Each item needs both a source and a target, since both LocUris are read for the log before
     * the copy is handed to transport.
     */
    private void processItem(SyncItem item) {

        String source_uri = item.getSource().getLocUri();
        Logger.debug(this, "proccessItem----target_uri:\t" + item.getTarget().getLocUri());
        Logger.debug(this, "proccessItem----source_uri:\t" + source_uri);
        transport.copy(serverName, item, this);
    }

    private boolean processAll() {
        //如果path列表是空的话，返回处理成功
        List list = items.getItems();
        // The element and its item list must be non-null, as size() is called directly; items run
        // in list order with no early exit.
        for (int i = 0; i < list.size(); i++) {
            processItem((SyncItem) list.get(i));
        }
        return true;
    }

    @Override
    public boolean execute() {
        return processAll();
    }
}
