/*
 * Base for alert tasks whose tree operations report back through handleResult, the ResultCallback
 * entry point. Each report stores its code per source URL in a ResultCollector. When a report
 * carries items, it also queues one MapElement in results. Subclasses supply execute(), and
 * takeResults then puts the collector's built results in front of the queued elements.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.syncml.model.MapElement;
import com.talletia.zdm.syncml.model.Session;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.fumo.tree.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAlertTask implements AlertTask, ResultCallback {
    
    protected AbstractAlertTask(String dest, String msgId, SyncElement alertSender) {
        serverName = dest;
        sessionId = msgId;
        this.alertSender = alertSender;
        results = new ArrayList();
        store = new ResultCollector();
    }
    
    /**
     * Field initializers run before this body, so transport first gets the engine's context and is
     * then replaced by the given one.
     */
    protected AbstractAlertTask(String dest, String msgId, SyncElement alertSender,
            TreePerformer transport) {
        serverName = dest;
        sessionId = msgId;
        this.alertSender = alertSender;
        results = new ArrayList();
        store = new ResultCollector();
        this.transport = transport;
    }
    
    protected TreePerformer transport = FumoEngine.getInstance().getTransportContext();
    
    /**
     * Both constructors overwrite this with dest, even when dest is null.
     */
    protected String serverName = "mgmtserver";
    
    protected int resultCode = 0;
    
    private List results;
    
    private String sessionId;
    
    private SyncElement alertSender;
    
    private ResultCollector store;
    
    private void addResult(SyncElement result) {
        results.add(result);
    }
    
    private void reportResults(List items) {
        // Null items are logged; an empty list adds nothing.
        if (items == null) {
            Logger.debug("invokeResults:items is null");
        }
        else if (items.size() > 0) {
            addResult(new MapElement(new Session("1"), sessionId, alertSender.getHeader()
                    .getMsgId(), null, null, null, (SyncItem[]) items
                    .toArray(new SyncItem[0])));
        }
    }
    
    public int handleResult(String sourceUrl, int resultCode, List items) {
        this.resultCode = resultCode;
        storeResult(sourceUrl, resultCode);
        reportResults(items);
        return this.resultCode;
    }
    
    protected void storeResult(String sourceUrl, int resultCode) {
        store.addResult(sourceUrl, resultCode);
    }
    
    public abstract boolean execute();
    
    public List takeResults() {
        // Collector output goes first, and clearing the collector stops it from repeating. The
        // results list itself is kept, so a later call returns the earlier entries again.
        results.addAll(0, store.buildResults(sessionId, alertSender));
        store.clearResults();
        return results;
    }
}
