package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.download.session.DownloadSession;

public class FumoCleanup {

    /**
     * delegates the cleanup to the download session
     * 
     */
    public void releaseResources() {
        // The work is a static call, so every instance behaves identically and holds no state.
        DownloadSession.cleanupUpdateFiles();
    }

}
