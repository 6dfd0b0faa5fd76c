/*
 * Replaces every item of a ReplaceCommand element through transport.replace, one call per item in
 * list order; execute returns false only when the element is null, and true otherwise, even for an
 * empty list.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;

public class ReplaceItemsCommand extends AbstractAlertTask {
	private ReplaceCommand items;
	
	public ReplaceItemsCommand(String dm_uri, String sessionId,
			ReplaceCommand request) {
		super(sessionId, dm_uri, request);
		items = request;
	}
	
	public ReplaceItemsCommand(String dm_uri, String sessionId,
			ReplaceCommand request, TreePerformer treePerformer) {
		super(sessionId, dm_uri, request, treePerformer);
		items = request;
	}

	/**
	 * The item needs a target, since its LocUri is logged before the replace.
	 */
	private void processItem(SyncItem item) {
		Logger.debug("cx", "proccessItem:\t" + item.getTarget().getLocUri());
		transport.replace(serverName, item, this);
	}

	private boolean processAll() {
		boolean ifitem = false;
		if (items != null) {
					ArrayList list = items.getItems();
					// Every item is handed over in turn; nothing in this loop stops early.
					for (int i = 0; i < list.size(); i++) {
						processItem((SyncItem) list.get(i));
					}
			ifitem = true;
		}
		return ifitem;
	}

	@Override
	public boolean execute() {
		return processAll();
	}
}
