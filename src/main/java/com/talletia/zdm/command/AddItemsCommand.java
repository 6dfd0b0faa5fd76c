/*
 * Deletes every item of a DeleteElement through the inherited transport, one transport.delete call
 * per item in list order, with this task passed along; execute always returns true, whatever each
 * delete call does.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;

public class AddItemsCommand extends AbstractAlertTask {

	private DeleteElement items;
	
	public AddItemsCommand(String dm_uri, String sessionId,
			DeleteElement request) {
		super(sessionId, dm_uri, request);
		items = request;
	}

	public AddItemsCommand(String dm_uri, String sessionId,
			DeleteElement request, TreePerformer treePerformer) {
		super(sessionId, dm_uri, request, treePerformer);
		items = request;
	}

	/**
	 * The item must have a target, since its LocUri is read for the log before the delete is
	 * handed to transport.
	 */
	private void processItem(SyncItem item) {
		Logger.debug(this, "proccessItem:\t" + item.getTarget().getLocUri());
		transport.delete(serverName, item, this);
	}

	private boolean processAll() {
				ArrayList list= items.getItems();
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
