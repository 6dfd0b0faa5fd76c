/*
 * Handles InstallActivity's install button. If the backup box is not ticked, it marks the update
 * as needing no backup and runs positiveAction. If the box is ticked, it checks power, battery
 * level, a running backup and free space, in that order. It stops at the first failure with a
 * notice, or only a log line for a running backup. If every check passes, it launches
 * AndroidUserDataBackUpActivity in backup mode and finishes this activity.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.battery.BatteryChecker;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.application.receiver.BatteryMonitorReceiver;
import com.talletia.zdm.log.Logger;

class InstallButtonListener2 implements View.OnClickListener {

    final InstallActivity activity;

    InstallButtonListener2(InstallActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Logger.debug(this, "install button pushed");
        // Set by BackupCheckedListener from the checkbox.
        if (InstallActivity.defaultBackupChecked) {
            boolean mPower = BatteryChecker.getInstance().isPowerEnough(activity);
            if (mPower == false) {
                String mTitle = activity.getString(R.string.update_failed_battery);
                String mMsg = activity.getString(R.string.txt_neg_import);
                activity.engine.getUiCallback().showNotice(mTitle, mMsg);
            } else if (BatteryMonitorReceiver.getInstance().isBatteryLow()) {
                String mTitle = activity.getString(R.string.update_failed_battery_low);
                String mMsg = activity.getString(R.string.txt_neg_import);
                activity.engine.getUiCallback().showNotice(mTitle, mMsg);
            } else if (AndroidUserDataBackUpActivity.isRunning() == true) {
                Logger.info(" DataBackUpActivity : " + AndroidUserDataBackUpActivity.isRunning());
            } else if (AndroidFileService.getExternalAvailableSize(activity) < 5000000 + activity.engine.getUiCallback().getPackageSize()) {
                String mMsg = activity.getString(R.string.update_failed_notenough);
                String mTitle = activity.getString(R.string.txt_neg_import);
                activity.engine.getUiCallback().showNotice(mMsg, mTitle);
            } else {
                Logger.info(this, "intend AndroidUserDataBackUpActivity : ");
                Context mContext = App.getInstance().getApplicationContext();
                Intent intent = new Intent(mContext, AndroidUserDataBackUpActivity.class);
                // The start uses the application context, which is not an activity, so NEW_TASK
                // must be set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra value "backup" selects the backup direction for the started activity.
                intent.putExtra("backupORrestore", "backup");
                mContext.startActivity(intent);
                activity.finish();

            }

        } else {
            Logger.info(this, "install without backup");
            DdDescriptionParser.setNeedBackUp(false);
            activity.positiveAction.run();
        }
    }
}
