/*
 * Click handler for the defer button, wired by bindButtons, that forwards to
 * InstallController.onDeferClicked and its busy-flag guard.
 */
package com.talletia.zdm.application.install;

import android.view.View;

class DeferClickListener implements View.OnClickListener {
    final InstallController controller;

    DeferClickListener(InstallController controller2) {
        controller = controller2;
    }

    public void onClick(View v) {
        controller.onDeferClicked();
    }
}
