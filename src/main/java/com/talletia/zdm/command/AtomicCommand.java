/*
 * Runs the child commands of an AtomicElement inside a transport atomic block, building a handler
 * per child, executing it and gathering its statuses. A child status of 300 or more, or 215, makes
 * the overall code 507. A child with no handler makes it 500 and ends the loop. Either case rolls
 * the block back unless the first child was a failed Alert. postResults then reports either one
 * 216 or 500 status per child or the gathered statuses, and stores the overall code; the tree is
 * saved whether or not the block rolled back.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AuthCheckElement;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AtomicCommand extends AbstractAlertTask {
    private com.talletia.zdm.syncml.model.AtomicElement request;

    private List results;

    /**
     * Overall code: 200 at start, 500 when a child has no handler, 507 when a child fails.
     */
    private int resultCode2;

    private String target;

    private boolean success = true; //首条Alert命令返回码不为200时置为false

    public AtomicCommand(String uri, String sessionId, com.talletia.zdm.syncml.model.AtomicElement request) {
        super(sessionId, uri, request);
        target = uri;
        this.request = request;
        results = new ArrayList();
        resultCode2 = 200;
    }

    /**
     * Returns the items list of a known element type, or null; each type createHandler maps has a
     * case here, so the skip branch in performAction always gets a list.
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
     * Adds a status for the element's command id and name with the given code and an empty item;
     * for an AuthCheckElement the items become the target URIs of its items, skipping any item
     * without a target.
     */
    private void addResultItem(SyncElement result, int resultCode) {

        StatusCommand scc = SyncmlUtil.createStatus(null,
                target, result.getCmdId().getValue(),
                result.getName(), new ItemElement(""), resultCode);

        if (result instanceof AuthCheckElement) {
            AuthCheckElement dr = (AuthCheckElement) result;
            ArrayList dris = dr.getItems();
            List items = new ArrayList();
            Iterator it = dris.iterator();
            while (it.hasNext()) {
                SyncItem di = (SyncItem) it.next();
                if (di.getTarget() != null)
                    items.add(new ItemElement(di.getTarget().getLocUri()));
            }
            ItemElement iis[] = (ItemElement[]) items.toArray(new ItemElement[0]);
            scc.setItems(iis);
        }

        takeResults().add(scc);
    }

    /**
     * A null return, for any element type not listed, makes performAction set 500 and stop the
     * loop.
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
        } else if (commandElement instanceof ReplaceCommand) {
            return new ReplaceItemsCommand(target, serverName,
                    (ReplaceCommand) commandElement);
        } else {
            return null;
        }
    }

    /**
     * Gives 216 when some gathered status has a CmdRef equal to this element's command id, else
     * 500; e.g. a child with id 3 whose handler added a status with CmdRef 3 gets 216.
     */
    private int statusFor(SyncElement commandElement) {
        ListIterator it = results.listIterator();
        int resultCode = 500;
        while (it.hasNext()) {
            StatusCommand result = (StatusCommand) it.next();
            if (result.getCmdRef().equals(commandElement.getCmdId().getValue())) {
                resultCode = 216;
                break;
            }
        }
        return resultCode;
    }

    private boolean performAction() {
        com.talletia.zdm.log.Logger.error(this, "zcc_atomoic performactionOperation");
        List command_list = request.getCommands();
        int count = command_list.size();
        boolean isError = false;
        AbstractAlertTask handler;
        // The finally clause ends, resets and saves the block on every path, including after a
        // rollback or a thrown exception.
        transport.beginAtomic();
        try {
        for (int i = 0; i < count; i++) {
            handler = this.createHandler((SyncElement) command_list.get(i));

            if (handler == null) {
                resultCode2 = 500;
                break;
            }
            // After a failed first Alert, later children are not executed; each of their item
            // target URIs is passed to handleResult with 215 instead.
            if (!isError) {
                handler.execute();
            } else {
                ArrayList staircase = addResult((SyncElement) command_list.get(i));
                for (int j = 0; j < staircase.size(); j++) {
                    handler.handleResult(((SyncItem) staircase.get(j)).getTarget().getLocUri(),
                            215, null);
                }
            }
            //第1条为Alert命令且返回码不为200时，其余命令不再执行
            if (i == 0 && command_list.get(i) instanceof AlertCommand) {
                if (handler.resultCode != 200) {
                    isError = true;
                    success = false;
                }
            }
            com.talletia.zdm.log.Logger.debug(this, "statusCode:" + resultCode + "resultCode:" + resultCode2);
            // A failed first Alert also reaches this check, so 507 is set then as well; only
            // success being false keeps that case from rolling back.
            if (handler.resultCode >= 300 || handler.resultCode == 215) {
                resultCode2 = 507;
                com.talletia.zdm.log.Logger.debug(this, "statusCode1:" + handler.resultCode + " resultCode1:" + resultCode2);
            }
            results.addAll(handler.takeResults());
        }
        // Rolls back only when the overall code has left 200 and success is still true.
        if (resultCode2 != 200 && success) {
            transport.rollbackAtomic();
        }
        } catch (RuntimeException e) {
            transport.rollbackAtomic();
            throw e;
        } finally {
        transport.endAtomic();
        transport.resetAtomic();
        transport.saveTree();
        }
        return true;
    }

    /**
     * Under the same condition as the rollback, the gathered statuses are dropped and each child
     * gets a fresh status from statusFor; otherwise they are passed on and success is reset. E.g.
     * one child ending with 404 sets 507, so every child is reported as 216 or 500.
     */
    private void postResults() {
        if (resultCode2 != 200 && success) {
            List list = request.getCommands();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SyncElement elem = (SyncElement) it.next();
                addResultItem(elem, statusFor(elem));
            }
        } else {
            success = true;
            takeResults().addAll(results);
        }
        com.talletia.zdm.log.Logger.debug("cx", "postCommandResultsToResponse resultCode:" + resultCode2);
        storeResult((String) null, resultCode2);
    }

    @Override
    public boolean execute() {
        boolean result = performAction();
        postResults();
        return result;
    }
}
