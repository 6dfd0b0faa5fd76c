package com.talletia.zdm.fumo.tree.api;

import com.talletia.zdm.fumo.tree.callback.ResultCallback;
import com.talletia.zdm.syncml.model.SyncItem;

/**
 * Runs the DM commands on the management tree and reads and writes node values.
 */
public interface ReportHandler {

    int exec(String principal, SyncItem item, ResultCallback callback, String correlator);

    void add(String principal, SyncItem item, ResultCallback callback);

    void replace(String principal, SyncItem item, ResultCallback callback);

    void delete(String principal, SyncItem item, ResultCallback callback);

    void get(String principal, SyncItem item, ResultCallback callback);

    void copy(String principal, SyncItem item, ResultCallback callback);

    String getValueFromTree(String uri);

    void replaceValue(String uri, String value);

    ReportHandler getPerformer();

    default String getValue(String uri) {
        return getValueFromTree(uri);
    }

    default void setValue(String uri, String value) {
        replaceValue(uri, value);
    }

    default String getNodeValue(String uri) {
        return getValueFromTree(uri);
    }

    default void setNodeValue(String uri, String value) {
        replaceValue(uri, value);
    }
}
