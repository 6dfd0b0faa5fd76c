/*
 * Handles Cancel in the delay choice dialog. It clears the controller's current busy flag so the
 * install and defer buttons respond again, then dismisses the dialog.
 */
package com.talletia.zdm.application.install;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final InstallController controller;

    CancelListener(InstallController controller2) {
        controller = controller2;
    }

    public void onClick(DialogInterface dialog, int which) {
        controller.busyLock.setBusy(false);
        dialog.dismiss();
    }
}
