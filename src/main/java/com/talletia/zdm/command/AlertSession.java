/*
 * Carries out one alert command whose first item holds an option string and whose later items hold
 * the choice texts. execute builds a UserAlert from those items, fills its limits and labels from
 * the options, and dispatches on the alert type to the matching AlertOperations method. That
 * method blocks for the user's answer and calls back addResultItem, which queues a StatusCommand.
 * takeResults returns that queue in place of the base class results.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.util.ResponseLock;
import com.talletia.zdm.sync.session.UserAlert;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.syncml.model.AlertCodes;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.Session;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncItem;

import java.util.ArrayList;
import java.util.List;

public class AlertSession extends AbstractAlertTask {
    private static final String MIN_DATE_KEY = "MINDT";
    private static final String MAX_DATE_KEY = "MAXDT";
    private static final String DR_KEY = "DR";
    private static final String MAX_LENGTH_KEY = "MAXLEN";
    private static final String INPUT_TYPE_KEY = "IT";
    private static final String END_TYPE_KEY = "ET";
    
    /**
     * The whole string is upper-cased before splitting, so keys match in any case and values
     * change too: "mindt=10&dr=hello" sets timeout 10 and title "HELLO". Only the text between the
     * first and second '=' is kept. An entry such as "DR=" or "DR" splits into one part and is
     * skipped.
     */
    private void parseOptions(String options) {
        if (options != null) {
            String items[] = options.toUpperCase().split("&");
            String key;
            String value;
            for (int i = 0; i < items.length; i++) {           
                String[] pair = items[i].split("=");
                if (pair.length < 2) {
                    Logger.debug("ignored option:\t" + items[i]);
                    continue;
                }
                key = pair[0];
                value = pair[1];
                
                Logger.debug("key:\t" + key + "\tvalue:\t" + value);
               applyOption(key, value);
            }
        }
    }
    
    /**
     * Needs choiceOperation already built by prepareChoice. Unknown keys are ignored, and a
     * non-number for MINDT, MAXDT or MAXLEN is logged and leaves that setting unchanged. IT and ET
     * keep only the first character.
     */
    private void applyOption(String key, String value) {
        if (key != null && value != null) {
            try {
                if (key.equals(MIN_DATE_KEY)) {               
                    choiceOperation.setTimeout(Integer.parseInt(value));
                }
                else if (key.equals(MAX_DATE_KEY)) {
                    choiceOperation.setDuration(Integer.parseInt(value));
                   
                }
                else if (key.equals(DR_KEY)) {
                    choiceOperation.setTitle(value);               
                }
                else if (key.equals(MAX_LENGTH_KEY)) {
                    choiceOperation.setFlags(Integer.parseInt(value));             
                }
                else if (key.equals(INPUT_TYPE_KEY)) {
                    if (value.length() > 0) {
                        choiceOperation.setInputType(value.charAt(0));
                    }
                }
                else if (key.equals(END_TYPE_KEY)) {
                    if (value.length() > 0) {
                        choiceOperation.setEchoType(value.charAt(0));
                    }
                }
            }
            catch (NumberFormatException e) {
                Logger.debug("invalid option value:\t" + key + "\t" + value);
            }
        }
    }

    private boolean performAlertOperation() {
        boolean result = false;
        
        Assertions.assertNotNull(fumoSession);

        List actions = fumoSession.getItems();
        
        Assertions.assertNotNull((Object) actions);
        
        Logger.error("Items count = " + actions.size());
        // With fewer than two items nothing is shown, no status is queued, and this method returns
        // false.
        if (actions.size() < 2) {
            Logger.error("Items count (" + actions.size() + "!= 2)");
            
        } 
        else {
            int alertCode = fumoSession.getAlertType();
            // Must come before parseOptions, which writes into the UserAlert made here.
            prepareChoice();
            SyncItem option = ((SyncItem) actions.get(0));
            if (option.getData() != null) {
                parseOptions(option.getData().getValue());
            }
            // Preset so that an unlisted alert type ends with 406 and no queued status.
            resultCode = 406;
            switch (alertCode) {
            case 1100:
                Logger.debug("DISPLAY");
                resultCode = operations.displayAlert(choiceOperation);
                break;
            case 1101:
                Logger.debug("CONFIRM_OR_REJECT");
                resultCode = operations.confirmAlert(choiceOperation);
                break;
            case 1102:
                Logger.debug("INPUT");
                resultCode = operations.inputAlert(choiceOperation);
                break;
            case 1103:
                Logger.debug("SINGLE_CHOICE");
                resultCode = operations.singleChoiceAlert(choiceOperation);
                break;
            case 1104:
                Logger.debug("MULTIPLE_CHOICE");
                resultCode = operations.multipleChoiceAlert(choiceOperation);
                break;
            default:
                Logger.debug("Default_TYPE");
                break;
            }
            Logger.debug("performActionOperation: alertcode: " + alertCode
                    + " status code: " + resultCode);
            
            result = true;
        }
        
        return result;
    }
    
    private boolean finishAlert() {
        Assertions.assertNotNull(fumoSession);
        
        return true;
    }
    
    /**
     * Skips the options item at index 0, so items [opts, "A", "B"] give {"A", "B"}. Every later
     * item must carry data.
     */
    private String[] collectChoices() {
        List list = new ArrayList();
        List actions = fumoSession.getItems();
        for (int i = 1; i < actions.size(); i++) {
            list.add(((SyncItem) actions.get(i)).getData().getValue());
        }
        
        return (String[]) list.toArray(new String[0]);
    }
    
    /**
     * Takes msgId before dest, the reverse of the base constructor.
     */
    public AlertSession(String msgId, String dest, AlertCommand session) {
        super(dest, msgId, session);

        sessionId2 = msgId;
        fumoSession = session;
        resultItems = new ArrayList();
    }

    public AlertSession(String msgId, String dest, AlertCommand session,
            AlertOperations decision) {
        super(dest, msgId, session);

        sessionId2 = msgId;
        fumoSession = session;
        resultItems = new ArrayList();
        operations = decision;
    }

    /**
     * The list is copied into an array now, so items added later do not reach this status. A null
     * list gives a null array, and statusCode travels in the DataElement.
     */
    void addResultItem(ItemElement item, int statusCode, List returedItems) {
        SyncItem[] items = (returedItems == null) ? null : (SyncItem[]) returedItems
            .toArray(new SyncItem[0]);
        StatusCommand status = new StatusCommand(new Session("1"), sessionId2,
                fumoSession.getHeader().getMsgId(), fumoSession.getTarget(),
                item, null, null, null, new DataElement(statusCode), items);
        resultItems.add(status);
    }

    public void setOperations(AlertOperations ops) {
        operations = ops;
    }

    /**
     * Shared with AlertOperations, which blocks on it, and AlertResultHolder, which releases it.
     */
    ResponseLock sessionTimer = new ResponseLock();

    /**
     * This default is bound to this session; the constructor that takes an AlertOperations, or
     * setOperations, replaces it.
     */
    private AlertOperations operations = new AlertOperations(this);

    private String sessionId2;

    private AlertCommand fumoSession;

    private ArrayList resultItems;

    /**
     * Returns finishAlert's true whatever performAlertOperation found.
     */
    public boolean execute() {
        performAlertOperation();
        return finishAlert();
    }

    public List takeResults() {
        return resultItems;
    }

    protected UserAlert prepareChoice() {
        int alertCode = fumoSession.getAlertType();
        // The alert type must be one that AlertCodes.forType recognizes.
        Assertions.assertNotNull(AlertCodes.forType(alertCode));

        choiceOperation = new UserAlert(alertCode, collectChoices());
        return choiceOperation;
    }

    private UserAlert choiceOperation;

}
