/*
 * Cancel handler for the popup. It closes the popup, runs the supplied runnable, then calls
 * reloadFace(1100) on the activity, in that order.
 */
package com.talletia.zdm.application.mmi;

import android.view.View;

import com.talletia.zdm.log.Logger;

class MainCancelClickListener implements View.OnClickListener {
        final UIProjectActivity activity;
        final Runnable runnable;

        MainCancelClickListener(UIProjectActivity activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }

        public void onClick(View v) {
            Logger.debug(this, "mainCancel clicked");
            activity.dismissPopup();
            runnable.run();
            activity.reloadFace(1100);
        }
    }
