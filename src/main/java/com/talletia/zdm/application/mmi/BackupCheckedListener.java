/*
 * Copies the checkbox state into the static InstallActivity.defaultBackupChecked, which
 * InstallButtonListener2 reads to decide whether to back up before installing.
 */
package com.talletia.zdm.application.mmi;

import android.widget.CompoundButton;

class BackupCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final InstallActivity activity;

    BackupCheckedListener(InstallActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        InstallActivity.defaultBackupChecked = isChecked;
    }
}
