/*
 * Watchdog runnable that gives its block the owner's time budget as the no-data window in
 * milliseconds.
 */
package com.talletia.zdm.download;

class BlockStarter implements Runnable {

    final BlockDownloader owner;

    BlockStarter(BlockDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int t = this.owner.downloader.getTimeBudget();
        this.owner.watchTimeout(t);
    }
}
