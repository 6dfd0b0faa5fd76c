/*
 * Keeps the user's install-delay state in ZdmConfiguration and manages a backup taken when a
 * delayed install is reported. The backup copies the DM tree to tree.xml.backup, copies the zdm
 * preferences into preferences named zdm.xml, and renames the update package to its .backup name.
 * reportDelayInstall creates the backup, restoreBackup puts it back and clearDelayState deletes
 * it. The expiry checks use a 48-hour window from stored millisecond times.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class UserDelayController {

	public static final String ACTION_DELAY_ALARM = "zdm.action.user.delay.alarm.set";
	public static final String DELAY_TYPE_KEY = "delay_type";

	public static final int TYPE_IDLE = 0;
	public static final int TYPE_DELAY = 1;
	public static final int TYPE_REMIND = 2;
	public static final int TYPE_FORCE = 3;

	private static final String USER_DELAY_TIMES_KEY = "userDelayTimes";
	private static final String USER_DELAY_TIME_KEY = "userDelayTime";
	private static final String USER_DELAY_TIME_SAVED_KEY = "AndroidUserDelayController_userDelayTimeSvaed";
	private static final String DELAY_INSTALL_REPORTED_KEY = "AndroidUserDelayController_delayInsatllReported";
	private static final String DELAY_INSTALL_REPORT_TIME_KEY = "AndroidUserDelayController_delayInsatllReportTime";
	private static final String BACKUP_SUFFIX = ".backup";

	/**
	 * The class has no fields, so all of its state lives in ZdmConfiguration and in files.
	 */
	private static final UserDelayController INSTANCE = new UserDelayController();

	private UserDelayController() {

	}

	public static UserDelayController getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies each source entry into the target and keeps its type, with one commit per key, so a
	 * failure partway leaves a partial copy. Types other than the five handled here, such as
	 * string sets, are only logged, and target keys absent from the source stay in place.
	 */
	private void copyPreferences(Context context, String source, String target) {
		SharedPreferences sourcePreferences = context.getSharedPreferences(source, Context.MODE_PRIVATE);
		SharedPreferences targetPreferences = context.getSharedPreferences(target, Context.MODE_PRIVATE);

		Map<String, ?> all = sourcePreferences.getAll();
		for (String key : all.keySet()) {
			Object value = all.get(key);
			if (value instanceof String) {
				targetPreferences.edit().putString(key, (String) value).commit();
			} else if (value instanceof Boolean) {
				targetPreferences.edit().putBoolean(key, (Boolean) value).commit();
			} else if (value instanceof Float) {
				targetPreferences.edit().putFloat(key, (Float) value).commit();
			} else if (value instanceof Integer) {
				targetPreferences.edit().putInt(key, (Integer) value).commit();
			} else if (value instanceof Long) {
				targetPreferences.edit().putLong(key, (Long) value).commit();
			} else {
				Logger.error(this, "key=" + key + ",unkown value");
			}
		}
	}

	public int getDelayTimes(ZdmConfiguration config) {
		return config.getIntOrDefault(USER_DELAY_TIMES_KEY, 0);
	}

	public void reportDelayInstall(Context context, FumoSessionController sessionController, ZdmConfiguration config) {
		// With no network, nothing is recorded, backed up or rejected.
		if (! ApnNetworkUtils.isNetworkConnected(context)) {
			Logger.debug(this, "net not work");
			return;
		}
		// The reported flag, the report time and status 113 are saved before the backup, so they
		// stay set even when the backup fails and rejectInstall is skipped.
		config.setBoolean(DELAY_INSTALL_REPORTED_KEY, true);
		config.setLong(DELAY_INSTALL_REPORT_TIME_KEY, System.currentTimeMillis());
		sessionController.getCallback().saveStatusCode("113");

		String srcFile = "/data/data/" + context.getPackageName() + "/files/tree.xml";
		String srcCfg = "/data/data/" + context.getPackageName() + "/shared_prefs/zdm.xml";
		String srcUpd = AndroidFileService.getUpfileUrl();
		try {
			FileMover.copyFile(srcFile, srcFile + BACKUP_SUFFIX);
			// Android stores preferences named zdm.xml as shared_prefs/zdm.xml.xml, which is the
			// srcCfg + ".xml" path deleted here and in the other methods.
			copyPreferences(context, "zdm", "zdm.xml");
			FileMover.deleteFile(srcUpd + BACKUP_SUFFIX);
			File file = new File(srcUpd);
			File fileBackup = new File(srcUpd + BACKUP_SUFFIX);
			// The package is moved rather than copied, so after a successful rename only the
			// .backup file holds it.
			boolean status = file.renameTo(fileBackup);
			if (!status) {
				Logger.debug(this, "updateFile back error, not report");
				// After a failed rename, the preference copy and tree backup are removed, so no
				// partial backup is left for hasBackup or clearDelayState.
				FileMover.deleteFile(srcCfg + ".xml");
				FileMover.deleteFile(srcFile + BACKUP_SUFFIX);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException also skips rejectInstall, but unlike a failed rename it leaves any
			// copies already made.
			Logger.debug(this, "file back error, not report");
			return;
		}

		sessionController.rejectInstall();
	}

	public void setDelayTimes(ZdmConfiguration config, int delayCount) {
		config.setInt(USER_DELAY_TIMES_KEY, delayCount);
	}

	/**
	 * Also sets the saved flag read by isDelayTimeSaved; clearDelayState clears that flag but
	 * keeps the stored time.
	 */
	public void setDelayTime(ZdmConfiguration config, long delayTime) {
		config.setLong(USER_DELAY_TIME_KEY, delayTime);
		// set delay time saved
		config.setBoolean(USER_DELAY_TIME_SAVED_KEY, true);
	}

	/**
	 * Only the tree backup and the package backup are checked, and both must exist; the preference
	 * copy is not checked, and config is unused.
	 */
	public boolean hasBackup(Context context, ZdmConfiguration config) {
		File srcFile = DmTreeFactory.localFile("/data/data/" + context.getPackageName() + "/files/tree.xml" + BACKUP_SUFFIX);
		File srcUpdPkg = new File(AndroidFileService.getUpfileUrl() + BACKUP_SUFFIX);
		boolean result = false;
		result = srcFile.exists() && srcUpdPkg.exists();
		Logger.debug(this, "is back up = " + result);
		return result;
	}

	public void restoreBackup(Context context, ZdmConfiguration config) {
		if (!hasBackup(context, config)) {
			return;
		}
		String srcFile = "/data/data/" + context.getPackageName() + "/files/tree.xml";
		String srcCfg = "/data/data/" + context.getPackageName() + "/shared_prefs/zdm.xml";
		String srcUpd = AndroidFileService.getUpfileUrl();
		try {
			// The live tree and preference files are deleted, the tree is copied back from its
			// backup, and the zdm preferences are refilled from the zdm.xml copy, after which that
			// copy and the tree backup are deleted.
			FileMover.deleteFile(srcFile);
			FileMover.deleteFile(srcCfg);
			FileMover.copyFile(srcFile + BACKUP_SUFFIX, srcFile);
			copyPreferences(context, "zdm.xml", "zdm");
			FileMover.deleteFile(srcCfg + ".xml");
			FileMover.deleteFile(srcFile + BACKUP_SUFFIX);
			File file = new File(srcUpd + BACKUP_SUFFIX);
			// Renames the package backup back to the live package path to finish the restore.
			file.renameTo(new File(srcUpd));
		} catch (IOException e) {
			e.printStackTrace();
			Logger.debug(this, "file restore error");
		}
	}

	/**
	 * True once more than 48 hours (172,800,000 ms) have passed since the stored delay time: a
	 * delay set at t and checked at t + 49 h gives true. With no stored time the default is now,
	 * so the result is false.
	 */
	public boolean isDelayExpired(ZdmConfiguration config) {
		boolean result = false;
		long now = System.currentTimeMillis();

		long delayTime = config.getLongOrDefault(USER_DELAY_TIME_KEY, now);
		if (now > (delayTime + 48 * 60 * 60 * 1000)) {
			result = true;
		}
		Logger.debug(this, "result=" + result);
		return result;
	}

	/**
	 * Clears both flags and deletes the preference copy, the tree backup and the package backup;
	 * the delay count and delay time stay stored.
	 */
	public void clearDelayState(Context context, ZdmConfiguration config) {
		config.setBoolean(DELAY_INSTALL_REPORTED_KEY, false);
		config.setBoolean(USER_DELAY_TIME_SAVED_KEY, false);

		String srcBak = "/data/data/" + context.getPackageName() + "/files/tree.xml";
		String srcCfg = "/data/data/" + context.getPackageName() + "/shared_prefs/zdm.xml";
		String upgradePytPath = AndroidFileService.getUpfileUrl();
		FileMover.deleteFile(srcCfg + ".xml");
		FileMover.deleteFile(srcBak + BACKUP_SUFFIX);
		FileMover.deleteFile(upgradePytPath + BACKUP_SUFFIX);
	}

	/**
	 * Returns true in two cases: no report has been made and the delay time is more than 48 hours
	 * old, or a report has been made and that report is more than 48 hours old. For example, a
	 * report made 50 hours ago gives true and one made 10 hours ago gives false. A missing time
	 * defaults to now and never counts as expired.
	 */
	public boolean shouldReportInstall(ZdmConfiguration config) {
		boolean isJustReported = config.getBoolean(DELAY_INSTALL_REPORTED_KEY, false);
		boolean timeExpiredForws = false;
		long now = System.currentTimeMillis();
		long delayTime = config.getLongOrDefault(USER_DELAY_TIME_KEY, now);
		if (now > (delayTime + 48 * 60 * 60 * 1000)) {
			timeExpiredForws = true;
		}
		boolean timeExpiredForcs = false;
		long reportTime = config.getLongOrDefault(DELAY_INSTALL_REPORT_TIME_KEY, now);
		if (now > (reportTime + 48 * 60 * 60 * 1000)) {
			timeExpiredForcs = true;
		}
		boolean doReport = (timeExpiredForws && !isJustReported) || (timeExpiredForcs && isJustReported);
		return doReport;
	}

	public boolean isDelayTimeSaved(ZdmConfiguration config) {
		return config.getBoolean(USER_DELAY_TIME_SAVED_KEY, false);
	}

	public boolean isDelayInstallReported(ZdmConfiguration config) {
		return config.getBoolean(DELAY_INSTALL_REPORTED_KEY, false);
	}

}
