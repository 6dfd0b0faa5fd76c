/*
 * Listens to the download-confirm radio group and maps the checked button to a numeric choiceIndex
 * on the activity: use_wifi gives 1, downloadMode2 gives 4, downloadMode3 gives 8, and Cancel
 * gives 0.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.widget.RadioGroup;

import com.talletia.zdm.log.Logger;

class DownloadModeListener implements RadioGroup.OnCheckedChangeListener {
    final DownloadConfirmActivity activity;

    DownloadModeListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        Logger.debug(this, "radioGroup checked id is " + id);
        // Each test is separate, so an id that matches none of the four leaves the previous
        // choiceIndex unchanged.
        if (id == R.id.use_wifi) {

            activity.choiceIndex = 1;

        }

        if (id == R.id.downloadMode2) {
            activity.choiceIndex = 4;
        }

        if (id == R.id.downloadMode3) {
            activity.choiceIndex = 8;
        }

        if (id == R.id.Cancel) {
            activity.choiceIndex = 0;
        }
    }

}
