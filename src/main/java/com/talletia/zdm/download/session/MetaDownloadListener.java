/*
 * Adapts the downloader's progress callbacks to the session listener, pairing each downloaded byte
 * count with the total size fixed when the meta phase built this object. For example,
 * onProgress(4096) for a 10000-byte package reports 4096 of 10000.
 */
package com.talletia.zdm.download.session;

import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.download.ProgressListener;

class MetaDownloadListener implements ProgressListener {
    final int totalSize;
    final SessionEventHandler listener;
    final MetaState owner;

    MetaDownloadListener(MetaState owner, SessionEventHandler listener,
            int totalSize) {
        this.owner = owner;
        this.listener = listener;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(final int downloadedSize) {
        this.listener.onProgress(downloadedSize, this.totalSize);
    }

    @Override
    public void onTotalSize(final int totalSize) {
        this.listener.onError(this.totalSize);
    }
}
