/*
 * Gathers the update actions used by the hearty service screens. Before a server check it tests
 * airplane mode, then data connectivity, then roaming, and it either opens MainActivity or
 * broadcasts a check-server action; HeartyServiceReceiver turns that broadcast back into a call to
 * triggerFumoSession on this same instance. The SD-card path (storage path plus update.zip) is
 * reused both to test for a local package and as the extra of the recovery-reboot broadcast. The
 * shared instance holds the engine taken from App at construction and a cancelled flag that the
 * receiver sets before a session starts and cancelDLSession clears.
 */
package com.talletia.zdm.heartyservice.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.actions.BatteryMonitor;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UpdateStatusSummary;
import com.talletia.zdm.feedback.FeedbackConstants;
import com.talletia.zdm.heartyservice.storage.StorageHelper;
import com.talletia.zdm.heartyservice.ui.ActivityLauncher;
import com.talletia.zdm.heartyservice.ui.ActivityType;
import com.talletia.zdm.heartyservice.ui.MessageDialog;

import java.io.File;
import java.util.List;

public class HeartyServiceCommonBusiness {

	private static final String TAG = "HeartyService";

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static HeartyServiceCommonBusiness instance = null;

	private static final String CLOUDBACKUP_ACTION = "com.talletia.heartyservice.intent.action.startApk.CLOUDBACKUP";

	private static final String EXTRA_DELTA_FILE = "DELTA_FILE";

	private static final String UPDATE_FILE_NAME = "update.zip";

	/**
	 * Captured once in the constructor, so App.getInstance() must already have an engine when
	 * getInstance is first called.
	 */
	private AppInitializer engine = null;

	/**
	 * Set to true by HeartyServiceReceiver on a check-server broadcast and reset to false at the
	 * start of cancelDLSession.
	 */
	private boolean cancelled = false;

	private HeartyServiceCommonBusiness() {
		engine = App.getInstance().getEngine();
	}

	/**
	 * The extra is added only when both its name and its value are non-null; for example,
	 * sendRecoveryReboot with no storage path sends an intent with no DELTA_FILE extra.
	 */
	private Intent buildIntent(String action, String extra, String value) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (extra != null && value != null) {
			intent.putExtra(extra, value);
		}
		return intent;
	}

	public static HeartyServiceCommonBusiness getInstance() {
		if (instance == null) {
			instance = new HeartyServiceCommonBusiness();
		}
		return instance;
	}

	private Intent buildActionIntent(String action) {
		return buildIntent(action, null, null);
	}

	/**
	 * Returns null when StorageHelper reports no storage path; otherwise, for example,
	 * "/storage/sd" becomes "/storage/sd/update.zip" with "/" as the separator.
	 */
	private String getTCardUpdatePath(Context context) {
		String path = StorageHelper.getInstance(context).getStoragePath();
		if (path != null) {
			path = path + File.separator + UPDATE_FILE_NAME;
		}
		return path;
	}

	/**
	 * The checks run in the order airplane mode, data, roaming, and the first failure shows its
	 * warning and skips the rest, so at most one dialog appears; the context must be able to show
	 * a dialog, which is why checkForUpdate passes an Activity.
	 */
	private boolean canStartUpdate(Context context) {
		boolean canStartUpdate = true;

		if (isAirplaneModeOn(context)) {
			Log.d(TAG, "startUpdate() AirPlane Mode");
			MessageDialog messageDialog = new MessageDialog(context, context.getString(R.string.warning),
					context.getString(R.string.error_vdm_airplane));
			messageDialog.show();
			canStartUpdate = false;
		} else if (!isDataConnected(context)) {
			Log.d(TAG, "startUpdate() VDM_No_DataService");
			MessageDialog messageDialog = new MessageDialog(context, context.getString(R.string.warning),
					context.getString(R.string.dialog_nodata));
			messageDialog.show();
			canStartUpdate = false;
		} else if (isRoaming(context)) {
			Log.d(TAG, "startUpdate() Software updates not allowed when data roaming");
			MessageDialog messageDialog = new MessageDialog(context, context.getString(R.string.warning),
					context.getString(R.string.error_vdm_roaming));
			messageDialog.show();
			canStartUpdate = false;
		}

		return canStartUpdate;
	}

	private boolean isAirplaneModeOn(Context context) {
		boolean isOn = false;

		// A missing setting reads as 0, so airplane mode counts as on only when the stored value
		// is exactly 1.
		if (android.provider.Settings.System.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
			isOn = true;
		}

		if (isOn) {
			Log.d(TAG, "getAirPlaneMode AirPlane");
		} else {
			Log.d(TAG, "getAirPlaneMode none AirPlane");
		}
		return isOn;
	}

	/**
	 * A connected Wi-Fi returns true at once; otherwise the result is whether an active network
	 * exists and is connected, and no active network gives false.
	 */
	private boolean isDataConnected(Context context) {
		boolean bRet = true;

		if (!isWifiConnected(context)) {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();

			if (activeNetworkInfo != null) {
				Log.d(TAG, "getNetworkConnected 2G/3G is ok!State" + activeNetworkInfo);
				bRet = activeNetworkInfo.isConnected();
			} else {
				bRet = false;
			}
		}

		return bRet;
	}

	private boolean isWifiConnected(Context context) {
		boolean bWifiConnected = false;

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null for the Wi-Fi type, which leaves state null and therefore
		// not connected.
		State state = wifiInfo == null ? null : wifiInfo.getState();
		Log.d(TAG, "getWifiEnable State : " + state);
		if (state == State.CONNECTED) {
			bWifiConnected = true;
		}

		return bWifiConnected;
	}

	private boolean isRoaming(Context context) {
		boolean isRoaming = false;

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conMan.getActiveNetworkInfo();

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		isRoaming = telephonyManager.isNetworkRoaming();

		// Roaming is reported only when telephony says roaming and there is also an active
		// network, so a roaming phone with no active data link passes this check.
		isRoaming = networkinfo != null && isRoaming;

		Log.d(TAG, "getRoaming roaming : " + isRoaming);

		return isRoaming;
	}

	private boolean isInstallDelayed(Context context) {
		ZdmConfiguration config = ZdmConfiguration.getInstance2(context.getApplicationContext());
		// A missing "delay_install" key counts as false, which sends checkForUpdate down the
		// server-check path.
		return config.getBooleanOrDefault("delay_install", false);
	}

	private void sendCheckServerBroadcast(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->checkNewFromServer");
		context.sendBroadcast(buildActionIntent(HeartyServiceReceiver.ACTION_CHECK_SERVER));
	}

	public void checkForUpdate(Activity activity) {
		Log.d(TAG, "HeartyServiceCommonBusiness->checkForUpdate");
		if (canStartUpdate(activity)) {
			// The activity is finished first and is still used afterwards as the context for the
			// next start or broadcast.
			activity.finish();
			if (isInstallDelayed(activity)) {
				Log.d(TAG, "HeartyServiceCommonBusiness->checkForUpdate: Installation Delayed");
				// NEW_TASK lets the screen start after the calling activity has been finished.
				Intent installIntent = new Intent(activity, MainActivity.class);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(installIntent);
			} else {
				// HeartyServiceReceiver handles this broadcast by setting cancelled and calling
				// triggerFumoSession.
				sendCheckServerBroadcast(activity);
			}
		}
	}

	public void startActivityForClass(Context ctx, Class act) {
		Intent setIntent = new Intent();
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setIntent.setClass(ctx, act);
		ctx.startActivity(setIntent);
	}

	/**
	 * The path is only logged; the broadcast it sends carries no extra.
	 */
	public void startTCardUpdate(String path) {
		Log.d(TAG, "HeartyServiceCommonBusiness->startTCardUpdate: path = " + path);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.UPDATE_FROM_SD");
		App.getInstance().sendBroadcast(intent);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isTCardPackageAvailable(Context context) {
		String path = getTCardUpdatePath(context);
		Log.d(TAG, "isTCardPkgAvailable: path = " + path);
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// True only if something named update.zip exists at the storage root; File.exists is also
		// true if that name is a directory.
		return file.exists();
	}

	public void triggerFumoSession(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->checkServer triggerFumoSession");
		// While the engine is busy, only a message is shown and no new session starts; otherwise
		// the package-checker screen opens before the user request starts.
		if (engine.getController().isBusy()) {
			Log.d(TAG, "HeartyServiceCommonBusiness->checkServer EngineBusy");
			engine.getController().getDisplayManager().showMessage(context.getResources().getString(R.string.updateService));
		} else {
			ActivityLauncher.getInstance().startScreen(context, ActivityType.HS_PKG_CHECKER_ACTIVITY);
			engine.getController().startUserRequest();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancelDMSession() {
		Log.d(TAG, "HeartyServiceCommonBusiness->cancelDMSession");
		// Exceptions from cancelSession are logged and swallowed, so callers go on as though the
		// cancel succeeded.
		try {
			engine.getController().cancelSession();
		} catch (Exception e) {
			Log.e(TAG, "HeartyServiceCommonBusiness->cancelDMSession: DM Engine error");
			e.printStackTrace();
		}
	}

	public void sendRecoveryReboot(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->update");
		// If getTCardUpdatePath returns null, buildIntent leaves out the DELTA_FILE extra.
		context.sendBroadcast(buildIntent(HeartyServiceReceiver.ACTION_RECOVERY_REBOOT, EXTRA_DELTA_FILE,
				getTCardUpdatePath(context)));
	}

	public void cancelDLSession() {
		Log.d(TAG, "HeartyServiceCommonBusiness->cancelDLSession");
		// The order is: clear the flag, cancel the download through the callback, mark the
		// download stopped, then finish the session.
		setCancelled(false);
		engine.getController().getCallback().cancelDownload();
		engine.getController().setDownloadStopped(true);
		engine.getController().finishSession(true);
	}

	public void backupUserData(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->backupUserData");
		Intent intent = buildActionIntent(CLOUDBACKUP_ACTION);
		// NEW_TASK is needed because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If nothing handles the cloud-backup action, startActivity throws
			// ActivityNotFoundException, which this catch logs.
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "HeartyServiceCommonBusiness->backupUserData: startActivity error");
			e.printStackTrace();
		}
	}

	public String getVersion() {
		String version = android.os.Build.DISPLAY;
		Log.d(TAG, "HeartyServiceCommonBusiness->getVersion: " + version);
		return version;
	}

	public void startNetworkUpdate(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->startNetworkUpdate");
		startActivityForClass(context, MainActivity.class);
	}

	public void sendFeedback(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->sendFeedback");
		Intent feedback = new Intent();
		feedback.setAction(HeartyServiceReceiver.ACTION_CHECK_SERVER_FEEDBACK);
		context.sendBroadcast(feedback);
	}

	public boolean isHomeScreen(Context context) {
		Log.d(TAG, "HeartyServiceCommonBusiness->isHomeScreen");
		Intent homeScreen = new Intent(Intent.ACTION_MAIN, null);
		homeScreen.addCategory(Intent.CATEGORY_HOME);
		ComponentName res = homeScreen.resolveActivity(context.getPackageManager());

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the top task; the result stays true when that task's
		// base activity is the resolved home activity or comes from a package whose name starts
		// with "com.android.settings".
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

		boolean result = true;

		if (!res.equals(runningTaskInfos.get(0).baseActivity)
				&& !runningTaskInfos.get(0).baseActivity.getPackageName().startsWith("com.android.settings")) {
			Log.d(TAG, "HeartyServiceCommonBusiness->isHomeScreen: Not Homescreen");
			result = false;
		} else {
			Log.d(TAG, "HeartyServiceCommonBusiness->isHomeScreen: Found home screen");
		}

		return result;
	}

	public boolean isPowerSufficient(Context context) {
		// Power counts as sufficient whenever BatteryMonitor does not report low battery.
		return !BatteryMonitor.isLowBattery();
	}

	public String getLastUpdateTime(Context context) {
		// Returns the stored value under the FOTA update date-time key as it is, without parsing
		// it.
		return ZdmConfiguration.getInstance2(context).getRaw(FeedbackConstants.FOTA_UPDATE_DATE_TIME);
	}

	public void showFirmwareInfo(Activity activity) {
		// The dialog body is the Build.DISPLAY string from getVersion.
		new MessageDialog(activity, activity.getString(R.string.current_status_txt), getVersion()).show();
	}

	public String getStatusInfo(Context context) {
		UpdateStatusSummary summary = new UpdateStatusSummary(context);
		return summary.getSummary();
	}
}
