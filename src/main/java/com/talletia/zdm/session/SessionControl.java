/*
 * Operations a caller uses to steer a running session: record the user's decision, resume, pause
 * and stop.
 */
package com.talletia.zdm.session;

public interface SessionControl {

    void setUserDecision(boolean flag);

    void resume();

    void pause();

    void stop();
}
