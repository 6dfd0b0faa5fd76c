/*
 * Creates the listener objects. Five of the six factory methods bind a listener to a SessionState,
 * while the step listener is built from the last request session id alone.
 */
package com.talletia.zdm.task;

public interface TaskFactory {
    public ResultListener createResultListener(SessionState state);
    public StepListener createStepListener(int lastRequestSessionId);
    public ItemListener createItemListener(SessionState sessionState);
    public StatusListener createStatusListener(SessionState sessionState);
    public ArrayResultListener createArrayListener(SessionState state);
    public SmsArrayListener createSmsArrayListener(SessionState state);    
}
