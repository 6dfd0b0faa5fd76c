/*
 * Wraps the downloader's progress loop as a Runnable so it runs on the download executor, where
 * shutting the executor down ends the loop.
 */
package com.talletia.zdm.download;

class ProgressReporter2 implements Runnable {

    final MultiThreadDownloader downloader;
    final ProgressListener listener;

    ProgressReporter2(MultiThreadDownloader downloader, ProgressListener listener) {
        this.downloader = downloader;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.downloader.reportProgress(this.listener);
    }
}
