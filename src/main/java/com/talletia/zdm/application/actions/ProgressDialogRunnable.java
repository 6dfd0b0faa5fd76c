/*
 * Holds the settings for one progress-dialog command and applies them to the controller's screen
 * manager when run, so the action and needed fields must be set first. The controller keeps two
 * ids: dialogId for the download progress dialog (actions 1, 0, 10, 11) and currentDialogId for
 * the waiting dialog (actions 3, 4). Action 1 wires the dialog's buttons to
 * DownloadCancelRunnable, DownloadBackgroundRunnable and DownloadFinishRunnable.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

/**
 * show the progress dialog
 */
class ProgressDialogRunnable implements Runnable {

    /*pakcage*/ ProgressDialogRunnable(DownloadUiController controller) {
        this.controller = controller;
    }

    final DownloadUiController controller;
    /**
     * Command read by run: 1 shows progress, 3 shows waiting, 4 dismisses waiting, 0 dismisses
     * progress, 10 sets the value and 11 sets the maximum; left unset it is 0.
     */
    private int action;
    private String suffix;
    private String message;
    private boolean cancelable;
    private Runnable[] callbacks;
    /**
     * Serves as the start value for action 1, the new value for action 10 and the new maximum for
     * action 11.
     */
    private int progress;
    private String title;
    private int progressTotal;

    public String getSuffix() {
        return suffix;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCallbacks(Runnable[] callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * set download progress
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgressTotal(int total) {
        this.progressTotal = total;
    }

    @Override
    public void run() {
        switch (action) {
            case 1: // show the download progress dialog
                // The size text is formatSize(progressTotal) followed by suffix; an unset suffix
                // is appended as the text null.
                controller.dialogId = controller.screenManager.showProgressDialogWithPause(controller.screen, title, controller
                                .formatSize(progressTotal) + suffix, cancelable, message,
                        new DownloadCancelRunnable(this), new DownloadBackgroundRunnable(this), new DownloadFinishRunnable(this));
                // The value, maximum and number format are set on the new id right after showing;
                // the format repeats the size text above.
                controller.screenManager.setProgressValue(controller.dialogId, progress);
                controller.screenManager.setProgressMax(controller.dialogId, progressTotal);
                controller.screenManager.setProgressNumberFormat(controller.dialogId, controller.formatSize(progressTotal)
                        + suffix);
                Logger.debug(this, "show download progress dilog, its id is: " + controller.dialogId);
                break;
            case 3: // show the waiting dialog
                // Only the first callback is used, as the waiting dialog's cancel action; with
                // null callbacks none is passed, and an empty array throws
                // ArrayIndexOutOfBoundsException.
                Runnable cancelRunnable = (callbacks == null ? null : callbacks[0]);
                controller.currentDialogId = controller.screenManager.showProgressDialog(controller.screen, title, null,
                        cancelable, message, null, cancelRunnable);
                Logger.debug(this, "show.waitingDlgId:" + controller.currentDialogId);
                break;
            case 4: // dismiss the waiting dialog
                controller.screenManager.dismissDialog(controller.screen, controller.currentDialogId);
                Logger.debug(this, "dismiss.waitingDlgId:" + controller.currentDialogId);
                break;
            case 0: // dismiss the download progress dialog
                controller.screenManager.dismissDialog(controller.screen, controller.dialogId);
                Logger.debug(this, "dissmissProgressBarID = " + controller.dialogId);
                break;
            case 10: // set the download progress
                controller.screenManager.setProgressValue(controller.dialogId, progress);
                break;
            case 11: // set the progress maximum
                // Takes the maximum from progress, not progressTotal, so setProgress must carry
                // the maximum for this action.
                controller.screenManager.setProgressMax(controller.dialogId, progress);
                break;
            default:
                break;
        }

    }

}
