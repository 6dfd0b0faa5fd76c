/*
 * Runnable whose run body is empty, so running it has no effect.
 */
package com.talletia.zdm.application.mmi;

class EmptyConfirmRunnable implements Runnable {
    final DownloadConfirmActivity activity;
    
    EmptyConfirmRunnable(DownloadConfirmActivity activity) {
        this.activity = activity;
    }
    
    public void run() {  }
}
