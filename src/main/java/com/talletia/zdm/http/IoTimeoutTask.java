/*
 * Fires once the transport's timeoutMillis runs out: it sets ioTimedOut, closes the transport's
 * streams and connection, then notifies responseLock so a waiting readResponse wakes and finds no
 * stream. The flag is set before closing so a failure caused by the close is not retried.
 */
package com.talletia.zdm.http;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

public class IoTimeoutTask extends TimerTask {
    final HttpTransportAgent transport;

    public IoTimeoutTask(HttpTransportAgent transport) {
        this.transport = transport;
    }

    public long getTimeoutMillis() {
        return this.transport.timeoutMillis;
    }

    @Override
    public void run() {
        Logger.error(this, "An IO operation did not complete before the maximum allowed time [" + this.transport.timeoutMillis + "] msecs.IOTimeout is true, and will clean stream.");
        this.transport.ioTimedOut = true;
        this.transport.closeStreams();
        synchronized(this.transport.responseLock) {
            SyncUtil.notifyOn(this.transport.responseLock);
        }
    }
}
