/*
 * OK action of the install confirm dialog. It dismisses all dialogs for the current payload, then
 * takes the same guarded path as the install button.
 */
package com.talletia.zdm.application.install;

class InstallRunnable implements Runnable {
    final InstallController controller;

    InstallRunnable(InstallController controller2) {
        controller = controller2;
    }

    public void run() {
        InstallController.dialogHelper.dismissAllDialogs(InstallController.installInfo);
        controller.onInstallClicked();
    }
}
