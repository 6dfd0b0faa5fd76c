/*
 * Stand-in for the outside usage-statistics SDK (com.talletia.statistics.sdk), which no registry
 * serves: the callback told whether the collected events were sent.
 */
package com.talletia.statistics.sdk;

public interface CollectionSendResult {
    void result(boolean result);
}
