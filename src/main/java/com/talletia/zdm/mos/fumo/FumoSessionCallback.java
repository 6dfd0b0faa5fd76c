package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.fumo.FumoListener;

/**
 * define call back interface for fumo, all the listeners will be notified when
 * specified events are triggered.
 * 
 */
public interface FumoSessionCallback extends FumoListener{

    /**
     * set progress bar value
     * 
     * @param progress
     */
    void setProgressValue(int progress);

    void onSessionPhase(int phase, int eventProgress);

    void showProgressBar(int caption);

    void updateProgress(int total, int current);

    void showMessage(String caption);

    void setUpdateAllowed(boolean auth);

    /**
     * FumoObserver ignores the returned boolean and takes the decision from the session instead.
     */
    boolean confirmDownload(String url, String other);

    void onFumoBroken(int errorCode);

    void delayUpdate();

    void onDownloadSessionCompleted();

    void onDmSessionCompleted();

    /**
     * FumoObserver also uses this value as its session label.
     */
    String getDownloadUrl();

    void handleNoUpdate();

    void restartSession();

    void abortSession();

    void pauseDownload();

    void sendNotification();

    /**
     * Invoked on a reset of the operation state; the observer discards the result.
     */
    boolean isUpdateReady();

    void cancelDownload();

    void notifyError(int errorCode);

    void finishSession();

    void onDmSessionAborted();

    void resetDownloadState();
}
