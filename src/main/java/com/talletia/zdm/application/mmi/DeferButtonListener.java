/*
 * Handles InstallActivity's defer button. On a first deferral of an update stored as mandatory, it
 * asks for confirmation in a dialog. In every other case it runs the activity's negativeAction
 * right away.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Dialog;
import android.view.View;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.log.Logger;

class DeferButtonListener implements View.OnClickListener {
    final InstallActivity activity;

    DeferButtonListener(InstallActivity activity) {
        this.activity = activity;
    }


    public void onClick(View v) {
        Logger.debug(this, "click defer button setButtonClick");
        // The stored deferral count, which is 0 when nothing is stored under the key
        // Delay_update_conut.
        int count = MandatoryUpdateHelper.getStoredInt(App.getInstance().getApplicationContext(),
                "Delay_update_conut", 0);
        Logger.debug(this, "count in InstallActivity is: " + count);
        String isMandatory = MandatoryUpdateHelper.getStoredString(App.getInstance().getApplicationContext(), "0");
        Logger.debug(this, "isMandatory in InstallActivity is: " + isMandatory);
        // The dialog appears only when the count is 0 and the stored flag equals "1". For example,
        // a count of 1 goes straight to negativeAction.
        if (count == 0 && isMandatory.equals("1")) {
            // onPrepare runs before the dialog opens; the dialog's yes button reaches
            // negativeAction through DeferDialogYesRunnable.
            activity.engine.getUiCallback().onPrepare();
            DeferDialogYesRunnable yesRunnable = new DeferDialogYesRunnable(this);
            Dialog isDeffer = activity.mmiHandler.createOkDialog(activity,
                    activity.getResources().getString(R.string.delay_title),
                    activity.getResources().getString(R.string.delay_message), yesRunnable);
            Logger.debug(this, "show delay dialog");
            isDeffer.show();
        } else {
            activity.negativeAction.run();
        }

    }
}
