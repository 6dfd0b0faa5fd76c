package com.talletia.zdm.dmcore;

/**
 * Progress of a notification message: first is the current value, second the total
 * (DmMessageBuilder.setRange writes both).
 */
public class DmMessageHandler {

    int first;
    int second;

    public DmMessageHandler(int current, int total) {
        this.first = current;
        this.second = total;
    }

    public int getCurrent() {
        return this.first;
    }

    public int getTotal() {
        return this.second;
    }
}
