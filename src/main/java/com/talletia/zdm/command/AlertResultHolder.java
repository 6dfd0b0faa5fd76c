/*
 * Collects the user's answer for one alert and wakes the waiting thread. The displayer calls one
 * setter, which marks the holder as responded and sets statusCode. It then calls save, which logs
 * the state and releases the owner's sessionTimer. The method blocked in AlertOperations then
 * reads the status through getRetryCount, the index through getVersion, the text through getImsi
 * or the list through getImsiList.
 */
package com.talletia.zdm.command;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.task.SessionState;

import java.util.ArrayList;
import java.util.List;

class AlertResultHolder implements SessionState {

    private boolean responded;

    private int statusCode;

    private int selectedIndex;

    private int selectedBits;

    private String inputText;

    private List items;

    AlertResultHolder(AlertSession session) {
        owner = session;

        responded = false;

        // Stays -1 when the timer is released without any setter having run.
        statusCode = -1;

        selectedIndex = -1;

        selectedBits = 0;

        inputText = null;

        items = new ArrayList();
    }

    public void finish() {
        statusCode = 214;

        responded = true;
    }

    public void clearState() {
        responded = true;
        statusCode = 215;
    }

    public void setRetryCount(int index) {
        responded = true;
        selectedIndex = index;
        statusCode = 200;
    }

    public void setImsi(String text) {
        inputText = text;
        responded = true;
        statusCode = 200;
    }

    public void prepare() {
        statusCode = 200;
        responded = true;
    }

    public boolean isRegistered() {
        return responded;
    }

    public int getRetryCount() {
        return statusCode;
    }

    public int getVersion() {
        return selectedIndex;
    }

    public String getImsi() {
        return inputText;
    }

    public void setImsiList(List list) {
        responded = true;
        // Keeps the caller's list itself, not a copy.
        items = list;
        statusCode = 200;
    }

    public List getImsiList() {
        return items;
    }

    public void setEnabled(boolean enable) {
        responded = true;
        if (enable) {
            statusCode = 200;
        }
        else {
            statusCode = 304;
        }
    }

    final AlertSession owner;

    /**
     * Call after the setter, because the waiting thread reads the fields as soon as the release
     * happens.
     */
    public void save() {
        Logger.debug(this, "zdm_alert_test update: status = " + statusCode
                + "; interactionRetern = " + responded
                + "; singleSelectedItem = " + selectedIndex
                + "; multipleSelectedItemBite =" + selectedBits
                + "; inputResult = " + inputText);
        SyncUtil.release(owner.sessionTimer);
    }
}
