/*
 * Click handler for the install button, wired by bindButtons, that forwards to
 * InstallController.onInstallClicked and its busy-flag guard.
 */
package com.talletia.zdm.application.install;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
    final InstallController controller;

    InstallClickListener(InstallController controller2) {
        controller = controller2;
    }

    public void onClick(View v) {
        controller.onInstallClicked();
    }
}
