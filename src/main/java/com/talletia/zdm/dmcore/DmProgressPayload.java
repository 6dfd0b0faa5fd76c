package com.talletia.zdm.dmcore;

/**
 * The pair of values a progress message carries, for example the work done and the total work.
 * DmMessageBuilder.setRange writes into it.
 */
public class DmProgressPayload {

    public int first;

    public int second;

    public DmProgressPayload(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
