/*
 * Receives the total size once per download, then running totals of bytes written rather than
 * increments.
 */
package com.talletia.zdm.download;

public interface ProgressListener {
    void onProgress(int size);

    void onTotalSize(int size);
}
