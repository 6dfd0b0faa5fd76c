/*
 * Supplies the task layer with Android dialog implementations. Each listener factory method wraps
 * the given SessionState in a new dialog object, so the listener it creates reads and writes that
 * session. createStepListener returns null, so no step listener is provided.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.task.ArrayResultListener;
import com.talletia.zdm.task.ItemListener;
import com.talletia.zdm.task.ResultListener;
import com.talletia.zdm.task.SessionState;
import com.talletia.zdm.task.SmsArrayListener;
import com.talletia.zdm.task.StatusListener;
import com.talletia.zdm.task.StepListener;
import com.talletia.zdm.task.TaskFactory;

public class DialogHandlerFactory implements TaskFactory {
    @Override
    public ResultListener createResultListener(SessionState sessionState) {
        return new AndroidConfirmationDialog(sessionState);
    }

    @Override
    public StepListener createStepListener(int steps) {
        // Returns null whatever the step count.
        return null;
    }

    @Override
    public ItemListener createItemListener(SessionState sessionState) {
        return new AlertDialogController(sessionState);
    }

    @Override
    public StatusListener createStatusListener(SessionState sessionState) {
        return new InputPromptDialog(sessionState);
    }

    @Override
    public ArrayResultListener createArrayListener(SessionState sessionState) {
        return new ChoiceDialogController(sessionState);
    }

    @Override
    public SmsArrayListener createSmsArrayListener(SessionState sessionState) {
        return new MultiChoiceDialog(sessionState);
    }
}
