/*
 * Runs one dialog command, chosen by dialogType, against the controller's screen manager and
 * screen. Show commands store the returned id in controller.currentDialogId so that later calls
 * can target that dialog. The dismiss commands and the multi-choice and no-action dialogs leave
 * that id unchanged. setOptions must be called before run for type 8.
 */
package com.talletia.zdm.application.actions;

import com.talletia.zdm.log.Logger;

public class DialogTaskRunnable implements Runnable {

    final DownloadUiController controller;

    private String title;
    private Runnable yesAction;
    private Runnable noAction;
    private Runnable delayAction;
    private String message;
    /**
     * Selects the branch in run: values 1 to 9 show or dismiss dialogs, and any other value does
     * nothing.
     */
    int dialogType;
    private long timeout;
    private String options[];
    private Runnable optionActions[];

    public DialogTaskRunnable(DownloadUiController controller, String title, Runnable yesAction, Runnable noAction,
                              Runnable delayAction, long timeout, String errorMsg, int dialogType) {
        this.controller = controller;
        this.title = title;
        this.yesAction = yesAction;
        this.noAction = noAction;
        this.delayAction = delayAction;
        this.timeout = timeout;
        message = errorMsg;
        this.dialogType = dialogType;
    }

    /**
     * The arrays are stored by reference and are read only by type 8; if this is never called,
     * that dialog receives nulls.
     */
    public void setOptions(String[] options, Runnable[] optionCallbacks) {
        this.options = options;
        this.optionActions = optionCallbacks;
    }

    @Override
    public void run() {
        Logger.info(this, "is this a new thread");
        switch (dialogType) {
            case 1: // show yesno button dialog
                controller.currentDialogId = controller.screenManager.showYesNoDialog(controller.screen, title, yesAction,
                        noAction, timeout, message);
                Logger.debug(this, "show yes no button dialog, its id is: " + controller.currentDialogId);
                break;

            case 2: // download confirm dialog
                // Unlike types 1 and 6, this ignores the stored timeout and passes the fixed
                // values 0L and 1 instead; delayAction is unused here.
                controller.currentDialogId = controller.screenManager.askSelectionQuestion(controller.screen, title,
                        yesAction, noAction, 0L, 1, message);
                Logger.debug(this, "show selection dialog, its id is:  " + controller.currentDialogId);
                break;

            case 3: // show yes button dialog
                // Only yesAction is passed, so noAction, delayAction and timeout have no effect
                // for this type.
                controller.currentDialogId = controller.screenManager.askYesQuestion(controller.screen, title, yesAction,
                        message);
                Logger.debug(this, "show yes button dialog, its id is:  " + controller.currentDialogId);
                break;

            case 4: // YesDalayNo dialog
                controller.currentDialogId = controller.screenManager.askYesDelayNoQuestion(controller.screen, title,
                        yesAction, noAction, delayAction, timeout, message);
                Logger.debug(this, "show yes delay no button dialog, its id is: " + controller.currentDialogId);
                break;

            case 5: // dismiss dialog
                // Cleans up the screen manager before dismissing everything; type 7 dismisses
                // without this cleanUp step.
                controller.screenManager.cleanUp();
                controller.screenManager.dismissAllDialogs(controller.screen);
                break;

            case 6: // download cancel confirm dialog
                // Makes the same call as type 1; only the log text differs.
                controller.currentDialogId = controller.screenManager.showYesNoDialog(controller.screen, title,
                        yesAction, noAction, timeout, message);
                Logger.debug(this, "show download cancel cofirm dialog, its id is: " + controller.currentDialogId);
                break;

            case 7:
                controller.screenManager.dismissAllDialogs(controller.screen);
                break;

            case 8:
                // No id is stored, so currentDialogId keeps pointing at whatever dialog was shown
                // last.
                controller.screenManager.showMultiChoiceDialog(controller.screen, title, options, optionActions, timeout,
                        message);
                break;

            case 9:
                controller.screenManager.showDialogNoAction(controller.screen, title, message);
                break;

            default:
                break;

        }

    }

}
