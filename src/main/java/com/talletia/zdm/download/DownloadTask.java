/*
 * Callable that builds its own future and offers a cooperative cancel hook.
 */
package com.talletia.zdm.download;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

interface DownloadTask extends Callable {
    RunnableFuture createFuture();

    void cancel();
}
