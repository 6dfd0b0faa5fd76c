/*
 * Popup item handler that prints a trace line, starts AutoupdateSettingActivity from the activity
 * and then dismisses its popupWindow.
 */
package com.talletia.zdm.application.mmi;

import android.content.Intent;
import android.view.View;

class OpenOperationListener implements View.OnClickListener {
    final UIProjectActivity activity;

    OpenOperationListener(UIProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("打开操作");
        activity.startActivity(new Intent(activity, AutoupdateSettingActivity.class));
        activity.popupWindow.dismiss();
    }
}
