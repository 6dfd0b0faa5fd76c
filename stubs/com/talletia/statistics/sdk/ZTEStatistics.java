/*
 * Stand-in for the outside usage-statistics SDK (com.talletia.statistics.sdk), which no registry
 * serves. It keeps the events and errors the app reports, and "sending" hands them to the log and
 * empties the collection. Only the members the app calls.
 */
package com.talletia.statistics.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ZTEStatistics {
    private static final String TAG = "ZTEStatistics";
    private static final List<String> collected = new ArrayList<String>();
    private static Context appContext;

    private ZTEStatistics() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void onEvent(String event) {
        add(event);
    }

    public static void onEvent(String event, String value) {
        add(event + "=" + value);
    }

    public static void onEvent(String event, String key, String value) {
        add(event + ":" + key + "=" + value);
    }

    public static void onEvent(Context context, String event, String value) {
        add(event + "=" + value);
    }

    public static void onError(Throwable error) {
        add("error=" + error);
    }

    /** Sends what was collected; the listener hears whether there was anything to send. */
    public static void sendCollectionInfo(CollectionSendResult listener) {
        List<String> batch;
        synchronized (ZTEStatistics.class) {
            batch = new ArrayList<String>(collected);
            collected.clear();
        }
        for (String item : batch) {
            Log.i(TAG, "send " + item);
        }
        if (listener != null) {
            listener.result(!batch.isEmpty());
        }
    }

    private static synchronized void add(String item) {
        collected.add(item);
    }
}
