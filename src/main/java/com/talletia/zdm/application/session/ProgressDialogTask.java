/*
 * Reusable Runnable that drives progress and waiting dialogs through the controller's activity
 * callback; the setters stage the title, message, body, numbers and an action code before run. The
 * progress dialog id is kept in controller.dialogType and the waiting dialog id in
 * controller.counter, so later runs with other codes update or dismiss the right dialog. The
 * progress dialog's buttons are wired to CancelDownloadTask, BackgroundDownloadTask and
 * SessionSaveTask.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

class ProgressDialogTask implements Runnable {
    /**
     * Action code read by run: 0 and 4 dismiss, 1 and 3 show, and 10 and 11 update progress
     * values; any other code does nothing.
     */
    private int action;
    private String body;
    final AndroidMmiController controller;
    private boolean mandatory;
    private String message;
    private int max;
    private int progress;
    private Runnable[] runnables;
    private String title;

    ProgressDialogTask(AndroidMmiController argument) {
        controller = argument;
    }

    public String getMessage() {
        return message;
    }

    public void setAction(int action2) {
        action = action2;
    }

    public void setMessage(String message2) {
        message = message2;
    }

    public void setMandatory(boolean mandatory2) {
        mandatory = mandatory2;
    }

    public void setRunnables(Runnable[] runnables2) {
        runnables = runnables2;
    }

    public void setProgress(int progress2) {
        progress = progress2;
    }

    public void setTitle(String title2) {
        title = title2;
    }

    public void setMax(int max2) {
        max = max2;
    }

    public void setBody(String body2) {
        body = body2;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                controller.activity.dismissDialog(controller.screen, controller.dialogType);
                Logger.info(this, "dissmissProgressBarID = " + controller.dialogType);
                return;
            case 1:
                // The shown text is the formatted size of max followed by message; progress, max
                // and that same text are pushed again right after the dialog is shown.
                controller.dialogType = controller.activity.showProgressDialog(controller.screen, title, AndroidMmiController.formatProgressSize(controller, max) + message, mandatory, body, new CancelDownloadTask(this), new BackgroundDownloadTask(this), new SessionSaveTask(this));
                controller.activity.setProgress(controller.dialogType, progress);
                controller.activity.setMax(controller.dialogType, max);
                controller.activity.setProgressMessage(controller.dialogType, AndroidMmiController.formatProgressSize(controller, max) + message);
                Logger.info(this, "show download progress dilog, its id is: " + controller.dialogType);
                return;
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                return;
            case 3:
                // Only runnables[0] is used. With null runnables no action is passed, and a
                // non-null array must hold at least one entry.
                controller.counter = controller.activity.showWaitingDialog(controller.screen, title, null, mandatory, body, null, this.runnables == null ? null : this.runnables[0]);
                Logger.info(this, "show.waitingDlgId:" + controller.counter);
                return;
            case 4:
                controller.activity.dismissDialog(controller.screen, controller.counter);
                Logger.info(this, "dismiss.waitingDlgId:" + controller.counter);
                return;
            case 10:
                controller.activity.setProgress(controller.dialogType, progress);
                return;
            case 11:
                // Case 11 takes the maximum from the progress field, not from max, so setProgress
                // must be called with the new maximum first.
                controller.activity.setMax(controller.dialogType, progress);
                return;
        }
    }
}
