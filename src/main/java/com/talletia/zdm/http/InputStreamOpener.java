/*
 * Opens the HTTP response stream on a separate thread so the caller can wait with a timeout
 * instead of blocking on it. run starts the transport's IO timer for the read phase, applies the
 * socket timeout and stores the stream in the transport's static field. Any failure is kept for
 * getError, and the finally block always notifies responseLock, so the waiting readResponse wakes
 * on success and failure alike.
 */
package com.talletia.zdm.http;

import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.log.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;

class InputStreamOpener implements Runnable {
    final HttpTransportAgent transport;
    IOException error;

    public InputStreamOpener(HttpTransportAgent transport) {
        this.transport = transport;
        this.error = null;
    }

    protected IOException getError() {
        return this.error;
    }

    @Override
    public void run() {
        try {
            Logger.debug(this, "opening inputstream");
            this.transport.startConnectionTimer();
            this.transport.adapter.setTimeout((long)this.transport.socketTimeout);
            HttpTransportAgent.responseStream = this.transport.adapter.openInputStream();
        } catch (InterruptedIOException e) {
            this.error = e;
            Logger.error(this, "adapter.openInputStream() failed: " + e);
        } catch (IOException e) {
            this.error = e;
            Logger.error(this, "adapter.openInputStream() failed: " + e);
        } catch (Exception e) {
            // Non-IO failures are wrapped so getError returns either null or an IOException.
            this.error = new IOException(e.toString());
            Logger.error(this, "adapter.openInputStream() failed: " + this.error);
        } finally {
            synchronized(this.transport.responseLock) {
                SyncUtil.notifyOn(this.transport.responseLock);
            }
        }

    }
}
