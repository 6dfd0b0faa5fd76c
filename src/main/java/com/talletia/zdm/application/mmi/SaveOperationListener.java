/*
 * Popup item handler that prints a trace line, starts HistoryForUpdate from the activity and then
 * dismisses its popupWindow.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;
import android.view.View;

class SaveOperationListener implements View.OnClickListener {
    final UIProjectActivity activity;

    SaveOperationListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("保存操作");
        activity.startActivity(new Intent(activity, HistoryForUpdate.class));
        activity.popupWindow.dismiss();
    }
}
