/*
 * Executes every item of an ExecElement through transport.exec, passing the element's correlator
 * with each item; execute returns false only when no element was given.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;

public class DeleteItemsCommand extends AbstractAlertTask {
	private ExecElement items;
	
	public DeleteItemsCommand(String dm_uri, String sessionId,
			ExecElement request) {
		super(sessionId, dm_uri, request);
		items = request;
	}
	
	public DeleteItemsCommand(String dm_uri, String sessionId,
			ExecElement request, TreePerformer treePerformer) {
		super(sessionId, dm_uri, request, treePerformer);
		items = request;
	}
	
	/**
	 * The item must have a target, as its LocUri is logged first; the inherited resultCode is
	 * logged after each call to show its current value.
	 */
	private void processItem(SyncItem item) {
		Logger.debug("proccessItem:\t" + item.getTarget().getLocUri());
		transport.exec(serverName,item, this, items.getCorrelator());
		Logger.debug("proccessItem executeRet = \t" + resultCode);
	}
	
	private boolean shouldSkip() {
		return false;
	}

	private boolean processAll() {
		boolean ifitem = false;
		// A null element gives false; a present element with an empty item list still gives true.
		if (items != null) {
			ArrayList list = items.getItems();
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
