/*
 * Runnable that shows or dismisses a dialog on the controller's activity callback, chosen by
 * dialogType, using the title, message, delay and button runnables given to the constructor. Show
 * cases store the dialog id returned by the callback in controller.counter, so later code can
 * refer to that dialog. The list dialog and both dismiss cases leave counter unchanged.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.log.Logger;

public class DialogTask implements Runnable {
    int dialogType;
    private String[] labels;
    private Runnable[] labelRunnables;
    final AndroidMmiController controller;
    private Runnable noRunnable;
    private Runnable neutralRunnable;
    private String message;
    private long delayMillis;
    private Runnable yesRunnable;
    private String title;

    public DialogTask(AndroidMmiController argument, String title2, Runnable yesRunnable2, Runnable noRunnable2, Runnable neutralRunnable2, long delayMillis2, String message2, int dialogType2) {
        controller = argument;
        title = title2;
        yesRunnable = yesRunnable2;
        noRunnable = noRunnable2;
        neutralRunnable = neutralRunnable2;
        delayMillis = delayMillis2;
        message = message2;
        dialogType = dialogType2;
    }

    /**
     * Labels and matching runnables, used only by dialogType 8; if this is not called first, both
     * are still null when run shows the list dialog.
     */
    public void setLabels(String[] labels2, Runnable[] labelRunnables2) {
        labels = labels2;
        labelRunnables = labelRunnables2;
    }

    @Override
    public void run() {
        Logger.debug(this, "is this a new thread");
        // Any type outside 1..8 does nothing.
        switch (dialogType) {
            case 1:
                controller.counter = controller.activity.showYesNoDialog(controller.screen, title, this.yesRunnable, this.noRunnable, delayMillis, message);
                Logger.info(this, "show yes no button dialog, its id is: " + controller.counter);
                return;
            case 2:
                // The selection dialog ignores delayMillis and neutralRunnable, passing a fixed
                // delay of 0 and 1 as the next argument.
                controller.counter = controller.activity.showSelectionDialog(controller.screen, title, this.yesRunnable, this.noRunnable, 0L, 1, message);
                Logger.info(this, "show selection dialog, its id is:  " + controller.counter);
                return;
            case 3:
                // The yes-only dialog receives only the yes action; the no and neutral runnables
                // are not passed.
                controller.counter = controller.activity.showYesDialog(controller.screen, title, this.yesRunnable, message);
                Logger.info(this, "show yes button dialog, its id is:  " + controller.counter);
                return;
            case 4:
                // Only case 4 passes the neutral runnable.
                controller.counter = controller.activity.showYesDelayNoDialog(controller.screen, title, this.yesRunnable, this.noRunnable, this.neutralRunnable, delayMillis, message);
                Logger.info(this, "show yes delay no button dialog, its id is: " + controller.counter);
                return;
            case 5:
                // Case 5 resets the callback's dialogs before dismissing the current one, while
                // case 7 only dismisses it.
                controller.activity.resetDialogs();
                controller.activity.dismissCurrentDialog(controller.screen);
                return;
            case 6:
                controller.counter = controller.activity.showDownloadCancelConfirmDialog(controller.screen, title, this.yesRunnable, this.noRunnable, delayMillis, message);
                Logger.info(this, "show download cancel cofirm dialog, its id is: " + controller.counter);
                return;
            case 7:
                controller.activity.dismissCurrentDialog(controller.screen);
                return;
            case 8:
                controller.activity.showListDialog(controller.screen, title, this.labels, this.labelRunnables, delayMillis, message);
                return;
            default:
                return;
        }
    }
}
