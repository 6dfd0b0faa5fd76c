/*
 * Reads every item of a GetElement through transport.get, one call per item in list order with
 * this task passed along; execute returns false only when no element was given.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;

public class ExecItemsCommand extends AbstractAlertTask {
	private GetElement items;
	
	public ExecItemsCommand(String dm_uri, String sessionId,
			GetElement request) {
		super(sessionId, dm_uri, request);
		items = request;
	}
	
	public ExecItemsCommand(String dm_uri, String sessionId,
			GetElement request, TreePerformer treePerformer) {
		super(sessionId, dm_uri, request, treePerformer);
		items = request;
	}

	/**
	 * The item must have a target, since its LocUri is logged before the get is handed to
	 * transport.
	 */
	private void processItem(SyncItem item) {
		Logger.debug(this, "proccessItem:\t" + item.getTarget().getLocUri());
		System.out.println("xxxxx treePerfrom = "+transport);
		transport.get(serverName, item, this);
	}
	
	private boolean processAll() {
		boolean ifitem = false;
		// An empty item list still counts as success; only a null element gives false.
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
