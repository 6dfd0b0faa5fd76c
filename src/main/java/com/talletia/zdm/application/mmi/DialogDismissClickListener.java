/*
 * Dialog button listener that just dismisses the dialog it was clicked in. The button index and
 * the held activity are not used.
 */
package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;

class DialogDismissClickListener implements
        android.content.DialogInterface.OnClickListener {
    final DownloadConfirmActivity activity;

    DialogDismissClickListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
