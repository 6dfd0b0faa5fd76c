/*
 * Adds each item of an AddElement through the tree transport, passing itself as the callback so
 * outcomes land in the base class handleResult. Before sending, each item's meta is filled from
 * the command's meta or from a plain-text default. execute returns false only when no command was
 * given.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.tree.access.TreePerformer;

import java.util.List;

public class TextAlertTask extends AbstractAlertTask {
    
    public TextAlertTask(String msgId, String dest, AddElement operations) {
        super(dest, msgId, operations);

        alertItems = operations;
    }

    public TextAlertTask(String msgId, String dest, AddElement operations,
        TreePerformer transport) {
        super(dest, msgId, operations, transport);

        alertItems = operations;
    }

    private void processItem(SyncItem item) {
        fillItemMeta(item);
        transport.add(serverName, item, this);
    }

    /**
     * With no meta on either side, the item gets a new chr, text/plain meta. With only command
     * meta, the item shares it by reference. With both, the command's format and type are copied
     * into the item's meta. With only item meta, it is left as is.
     */
    private void fillItemMeta(SyncItem item) {
        if ((alertItems.getMeta() == null) && (item.getMeta() == null)) {
            item.setMeta(defaultMeta());
        }
        else if ((alertItems.getMeta() != null) && (item.getMeta() == null)) {
            item.setMeta(alertItems.getMeta());
        }
        else if ((alertItems.getMeta() != null) && (item.getMeta() != null)) {
            item.getMeta().setFormat(alertItems.getMeta().getFormat());
            item.getMeta().setType(alertItems.getMeta().getType());
        }
    }

    private boolean processAllItems() {
        boolean result = false;
        if (alertItems != null) {
            List items;
            items = alertItems.getItems();

            for (int i = 0; i < items.size(); ++i) {
                processItem((SyncItem) items.get(i));
            }

            result = true;
        }
        return result;
    }

    private ItemMeta defaultMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setFormat("chr");
        meta.setType("text/plain");
        return meta;
    }
    
    public boolean execute() {
        return processAllItems();
    }

    private AddElement alertItems;
}
