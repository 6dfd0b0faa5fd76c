/*
 * Click listener for offline update. On device models accepted by CustomConfig it opens a settings
 * activity named by its explicit component. On any other model it shows a not-supported message
 * instead.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.log.Logger;

class OfflineUpdateClickListener implements View.OnClickListener
{
  final UIProjectActivity activity;

  OfflineUpdateClickListener(UIProjectActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    // Build.MODEL is checked on every click; an unmatched model returns before anything is logged
    // or launched.
    if(!CustomConfig.matchesModel(Build.MODEL)){
        activity.showMessage(activity.getString(R.string.offline_update_not_supported));
        return;
    }
    Logger.debug(this, "updateClick: offlineUpdateClick");

      Intent intent = new Intent();
      // The package and class are given explicitly, so only that exact activity is started.
      ComponentName componentName = new ComponentName("com.android.settings","com.android.settings.sdrise.SDRiseListPackage");
      intent.setComponent(componentName);
      activity.startActivity(intent);

  }
}
