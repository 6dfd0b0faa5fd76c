/*
 * Instance handle on DownloadSession.cleanupUpdateFiles, replaceable through setCleaner.
 */
package com.talletia.zdm.download.session;

public class SessionCleaner {

    public SessionCleaner() {}

    public void clearUpdateFiles() {
        DownloadSession.cleanupUpdateFiles();
    }

}
