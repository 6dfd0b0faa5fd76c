/*
 * FutureTask for a block whose cancel first sets the block's own cancelled flag, then cancels the
 * future normally even if that flag call throws.
 */
package com.talletia.zdm.download;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class BlockFuture extends FutureTask {
    final BlockDownloader owner;

    BlockFuture(BlockDownloader owner, Callable c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        try {
            this.owner.cancel();
        } catch (Throwable e) {
            return super.cancel(mayInterruptIfRunning);
        }

        return super.cancel(mayInterruptIfRunning);
    }
}
