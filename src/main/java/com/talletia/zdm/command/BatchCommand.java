/*
 * Runs the child commands of a SequenceElement one after another, with no atomic block or
 * rollback, building a handler for each and appending its statuses to this task's results. If the
 * first child is an Alert whose handler ends with a code other than 200, every later child is
 * skipped and its item targets are marked 215. The overall code stored at the end is 215 when any
 * executed handler returns false from execute, otherwise 200.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.SequenceElement;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.util.Assertions;

import java.util.ArrayList;
import java.util.List;

public class BatchCommand extends AbstractAlertTask {

	private SequenceElement command;
	
	private String target;

	public BatchCommand(String uri, String sessionId, com.talletia.zdm.syncml.model.SequenceElement command) {
		super(sessionId, uri, command);
		target = uri;
		this.command = command;
	}

	/**
	 * Returns the items list of a known element type or null; every type createHandler maps has a
	 * case here, so the skip branch always gets a list.
	 */
	private ArrayList addResult(SyncElement result) {
		ArrayList _alertitems = null;
		if (result instanceof AddElement) {
			_alertitems = ((AddElement) result).getItems();
		} else if (result instanceof AlertCommand) {
			_alertitems = ((AlertCommand) result).getItems();
		} else if (result instanceof com.talletia.zdm.syncml.model.CopyElement) {
			_alertitems = ((com.talletia.zdm.syncml.model.CopyElement) result).getItems();
		} else if (result instanceof DeleteElement) {
			_alertitems = ((DeleteElement) result).getItems();
		} else if (result instanceof ExecElement) {
			_alertitems = ((ExecElement) result).getItems();
		} else if (result instanceof GetElement) {
			_alertitems = ((GetElement) result).getItems();
		} else if (result instanceof ReplaceCommand) {
			_alertitems = ((ReplaceCommand) result).getItems();
		} else {
			_alertitems = null;
		}

		return _alertitems;
	}

	/**
	 * Maps each element type to the handler that runs it, passing this command's target and
	 * serverName; any other type gives null.
	 */
	private AbstractAlertTask createHandler(SyncElement commandElement) {
		if (commandElement instanceof AddElement) {
			return new TextAlertTask(target, serverName, (AddElement) commandElement);
		} else if (commandElement instanceof AlertCommand) {
			return new AlertSession(target, serverName, (AlertCommand) commandElement);
		} else if (commandElement instanceof com.talletia.zdm.syncml.model.CopyElement) {
			return new CopyItemsCommand(target, serverName, (com.talletia.zdm.syncml.model.CopyElement) commandElement);
		} else if (commandElement instanceof DeleteElement) {
			return new AddItemsCommand(target, serverName, (DeleteElement) commandElement);
		} else if (commandElement instanceof ExecElement) {
			return new DeleteItemsCommand(target, serverName, (ExecElement) commandElement);
		} else if (commandElement instanceof GetElement) {
			return new ExecItemsCommand(target, serverName, (GetElement) commandElement);
		} else if (commandElement instanceof ReplaceCommand) {
			return new ReplaceItemsCommand(target, serverName, (ReplaceCommand) commandElement);
		} else {
			return null;
		}
	}

	private boolean runAll() {
		List  command_list = command.getCommands();
		int count = command_list.size();
		boolean isError = false;
		int resultCommand = 200;

		for (int i = 0; i < count; i++) {
			AbstractAlertTask handler = this.createHandler((SyncElement)command_list.get(i));
			Assertions.check(handler);
			if (!isError) {
				// A false result only changes the overall code; the sequence runs on and later
				// children still execute.
				if( ! handler.execute() ) {
					resultCommand = 215;
				}
			} else {
				ArrayList staircase = addResult((SyncElement) command_list.get(i));
				for (int j = 0; j < staircase.size(); j++) {
					handler.handleResult(((SyncItem) staircase.get(j)).getTarget().getLocUri(),
							215, null);
				}
			}

			takeResults().addAll(handler.takeResults());
			// Only the first child can raise the flag, and once raised it stays; e.g. a first
			// Alert ending with 304 sends every later child through the skip branch.
			isError = 
				(i == 0 && 
					( command_list.get(i) instanceof AlertCommand) &&
					( handler.resultCode!=200)) || isError;
		}

		// Stored once, with a null URI, after every child has run or been skipped.
		storeResult((String) null, resultCommand);
		
		return true;
	}

	@Override
	public boolean execute() {
		return runAll();
	}
}
