/*
 * Thread that chooses between user-data backup and installation. When DdDescriptionParser reports
 * that a backup is needed, it opens AndroidUserDataBackUpActivity with "backup" under the
 * "backupORrestore" extra. Otherwise it installs the update file through the AndroidMmiController.
 */
package com.talletia.zdm.application.session;

import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.log.Logger;

class BackupCheckThread extends Thread {
	
	final AndroidMmiController mmiController;

	BackupCheckThread(final AndroidMmiController mmi) {
		this.mmiController = mmi;
	}

	public void run() {
		final boolean needBackUp = DdDescriptionParser.isNeedBackUp();

		if (needBackUp) {
			Logger.info(this, "intend AndroidUserDataBackUpActivity : ");
			final Context mcontext = App.getInstance().getApplicationContext();
			final Intent intent = new Intent(mcontext,
				AndroidUserDataBackUpActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context, not from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("backupORrestore", "backup");
			mcontext.startActivity(intent);
		} else {
			this.mmiController.installUpdateFile();
		}
	}
}
