/*
 * Touch handler that closes the activity's popup on any touch and returns false, so the event is
 * not consumed and later handlers still receive it.
 */
package com.talletia.zdm.application.mmi;

import android.view.MotionEvent;
import android.view.View;

import com.talletia.zdm.log.Logger;

class PopupTouchListener implements View.OnTouchListener {
    final UIProjectActivity activity;

    PopupTouchListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.debug(this, "popupWindow_view onTouch");
        activity.dismissPopup();
        return false;
    }
}
