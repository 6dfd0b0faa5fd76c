/*
 * Runs the user-facing step of an alert. Each interactive method starts a worker thread that hands
 * the UserAlert to the displayer along with a fresh AlertResultHolder, then blocks on the owner's
 * sessionTimer until the holder's save releases it. It then reads the status and answers from the
 * holder, turns the answers into SyncItems in pendingItems, and queues one status on the owner
 * through addResultItem. pendingItems lasts as long as this object, so answers from earlier calls
 * stay in later statuses.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.task.TaskFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlertOperations {
    
    /**
     * The displayer is read from the engine once, here; a listener set on the engine later is not
     * seen unless setDisplayer is called.
     */
    AlertOperations(AlertSession session) {
        owner = session;
        pendingItems = new ArrayList();
        
        displayer = FumoEngine.getInstance().getDmListener();
    }
    
    public AlertOperations(AlertSession session, int onTransition) {
        this(session);      
    }
    
    void reset() {
    }
    
    public void setDisplayer(TaskFactory customDisplayer) {
        displayer = customDisplayer;
    }
    
    /**
     * choices must hold at least one option, because options[0] is read here and by the worker
     * thread.
     */
    int displayAlert(UserAlert choices) {
        SessionState sessionResult = new AlertResultHolder(owner);
        Thread thread = new DisplayAlertThread(this, sessionResult, choices);
        thread.start();
        SyncUtil.await(owner.sessionTimer);
        
        // The holder's code is -1 if no setter ran before the release; otherwise it is 200, 214,
        // 215 or 304 depending on which setter ran.
        int status = sessionResult.getRetryCount();
        logAlertOptions(choices);
        Logger.debug("display message:" + choices.getOptions()[0]);
        owner.addResultItem(null, status, null);
        
        return status;
    }
    
    int confirmAlert(UserAlert choices) {
        Logger.debug(this, "zdm_alert_test in confirmation");
        SessionState sessionResult = new AlertResultHolder(owner);
        Thread thread = new ConfirmAlertThread(this, sessionResult, choices);
        thread.start();
        SyncUtil.await(owner.sessionTimer);
        
        int status = sessionResult.getRetryCount();
        Logger.debug(this, "zdm_alert_test after confirmation status = "
                + status);
        logAlertOptions(choices);
        owner.addResultItem(null, status, null);
        
        return status;
    }
    
    /**
     * Only logs and returns 406; unlike the other alert methods it queues no status on the owner.
     */
    int defaultAlert(UserAlert choices) {
        logAlertOptions(choices);
        return 406;
    }
    
    int inputAlert(UserAlert choices) {
        SessionState sessionResult = new AlertResultHolder(owner);
        Thread thread = new InputAlertThread(this, sessionResult, choices);
        thread.start();
        SyncUtil.await(owner.sessionTimer);
        
        int status = sessionResult.getRetryCount();
        logAlertOptions(choices);       
        
        // The holder's text, which is null when setImsi was never called, becomes one item.
        addPendingItem(sessionResult.getImsi());
        owner.addResultItem(null, status, pendingItems);
        
        return status;
    }
    
    /**
     * Each selected string becomes one item; a cancelled choice has none.
     */
    int multipleChoiceAlert(UserAlert choices) {
        SessionState sessionResult = new AlertResultHolder(owner);
        Thread thread = new CommandThread(this, sessionResult, choices);
        thread.start();
        SyncUtil.await(owner.sessionTimer);
        
        int status = sessionResult.getRetryCount();
        List sel = new ArrayList();
        // The list is empty unless setImsiList ran. A null list set there makes the iterator call
        // throw, and each entry must be a String.
        sel = sessionResult.getImsiList();
        for (Iterator it = sel.iterator(); it.hasNext();) {
            String item = (String) it.next();
            addPendingItem(item);
        }
        owner.addResultItem(null, status, pendingItems);
        
        return status;
    }
    
    int singleChoiceAlert(UserAlert choices) {
        SessionState sessionResult = new AlertResultHolder(owner);
        Thread thread = new SingleChoiceAlertThread(this, sessionResult, choices);
        thread.start();
        SyncUtil.await(owner.sessionTimer);
        
        int status = sessionResult.getRetryCount();
        // The chosen index as decimal text: index 2 gives "2", and no answer gives "-1".
        addPendingItem(String.valueOf(sessionResult.getVersion()));
        owner.addResultItem(null, status, pendingItems);
        
        return status;    
    }
    
    void addPendingItem(String value) {
        SyncItem item = new SyncItem();
        item.setData(new ItemData(value));
        pendingItems.add(item);
    }
    
    /**
     * Requires non-null choices. The labels pair with the option keys AlertSession parses: MINDT
     * with timeout, MAXDT with duration, MAXLEN with flags, DR with title, and IT and ET with the
     * input and echo types.
     */
    void logAlertOptions(UserAlert choices) {
        Assertions.assertNotNull(choices);
        StringBuffer alertOptions = new StringBuffer();
        String strMINDT=" MINDT: ";
        String strMAXDT=", MAXDT: ";
        String strMAXLEN=", MAXLEN: ";
        String strDR=", DR: ";
        String strIT=", IT: ";
        String strET=", ET: ";
        alertOptions.append(strMINDT);
        alertOptions.append(choices.getTimeout());
        alertOptions.append(strMAXDT);
        alertOptions.append(choices.getDuration());
        alertOptions.append(strMAXLEN);
        alertOptions.append(choices.getFlags());
        alertOptions.append(strDR);
        alertOptions.append(choices.getTitle());
        alertOptions.append(strIT);
        alertOptions.append(choices.getInputType());
        alertOptions.append(strET);
        alertOptions.append(choices.getEchoType());
        Logger.info("Alert Type   [ " + choices.getCode() + " ]");
        Logger.info("Alert Option [" + alertOptions.toString() + "]");
        alertOptions.delete(0, alertOptions.length());
        // Options {"Hello","Yes"} are logged as " 0: Hello, 1: Yes,".
        for(int i=0;i<choices.getOptions().length;i++){
            alertOptions.append(" ");
            alertOptions.append(i);
            alertOptions.append(": ");
            alertOptions.append(choices.getOptions()[i]);
            alertOptions.append(",");
        }
        Logger.info("Alert Message["+alertOptions.toString()+" ]"); 
    }
    
    final AlertSession owner;
    
    List pendingItems;
    
    TaskFactory displayer;
}
