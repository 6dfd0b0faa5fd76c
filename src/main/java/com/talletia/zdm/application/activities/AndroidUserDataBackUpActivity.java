/*
 * Runs a backup or a restore of user data, chosen by the "backupORrestore" intent extra, by
 * driving an ordered list of composers with one per data type. onCreate sets the static running
 * flag, builds a ProgressReporter around this activity's handler, resolves the backup root path
 * and then starts a worker for the chosen operation; if the extra is neither value, it finishes at
 * once. backupAll and restoreAll fill the composer list and pass it to startBackupTask or
 * startRestoreTask. Those methods sum the totals, run each composer in turn and post completion
 * through the reporter. processDataMessage maps the reporter's numbered messages onto the progress
 * counters, and code 4 closes the dialog, clears the running flag and finishes the activity.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.reporter.ProgressReporter;
import com.talletia.backup.utils.VersionInfo3G;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.R;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.dmcore.DmPayload;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AndroidUserDataBackUpActivity extends Activity implements
		DmPayload {

	private static final String LOG_TAG = "ZDMLog";
	/**
	 * Set to this activity in onCreate and passed to every composer the factory creates.
	 */
	private Context context = null;

	private String backupPath = "";// 备份根路径
        
	// 标识本次操作为"backup"或"restore"
	private String backupOrRestore = "";

	/**
	 * Fetched from the engine in onCreate; startRequestedOperation and closeWaitingDialog call its
	 * MMI controller, so both need onCreate to have run first.
	 */
	private FumoSessionController appCore;
	/**
	 * Asked first by onCreateDialog; while it is null, the platform default dialog handling is
	 * used.
	 */
	private AndroidDisplayManager dialogHelper;

	/**
	 * Built in onCreate around this activity's handler; each composer receives it through
	 * setReporter and posts counts and completion through it.
	 */
	private ProgressReporter reporter = null;

	/**
	 * Running sum of arg1 from every code-3 message.
	 */
	private int progress = 0;
	/**
	 * Stays -1 until a code-0 message names a composer; code-1 messages for any other id are then
	 * ignored.
	 */
	private int currentComposerId = -1;
	/**
	 * Latest count reported by a code-1 message for the current composer; reset to 0 whenever a
	 * new composer starts.
	 */
	private int currentComposerCount = 0;
	private int currentTotal = 0;// 当前任务类型数据总数
	private int completedCount = 0;// 已完成进度计数器
	ProgressDialog progressDialog;

	/**
	 * Raw list of Composer objects, run in insertion order; backupAll and restoreAll clear it
	 * before filling and again after running, so it holds entries only during one task.
	 */
	private List composers = new LinkedList();

	/**
	 * Static so isRunning can be read without an instance; true from onCreate until completion or
	 * an unknown operation clears it.
	 */
	private static boolean running = false;

	/**
	 * 删除之前的备份目录
	 * 
	 * @param deletePath
	 */
	private void deleteBackupDir(String deletePath) {
		// Removes the whole tree under the path, so a new backup never mixes with files left by an
		// earlier one.
		CommonFunctions.deleteDirRecursion(deletePath);
	}

	private void showWaitingDialog(String title, String message) {
		Logger.debug(LOG_TAG, "AndroidUserDataBackUpActivity showWatingDialog");
		// A new dialog is made on each call, and only the latest one is kept for
		// closeWaitingDialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Not cancelable, so the back key cannot dismiss it while the task runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void setRunning(boolean r) {
		running = r;
	}

	// 处理ProgressReporter发出的进度消息，返回消息是否已被处理
	boolean processDataMessage(Message msg) {
		Logger.debug(LOG_TAG, "processDataMsg =" + msg.what);
		// Assumed consumed; only the default branch returns false, which lets the caller tell
		// unknown codes apart.
		boolean isMsgConsumed = true;
		// Code 0 starts a composer, 1 sets its count, 2 adds to the completed count, 3 adds arg1
		// to progress, and 4 ends the task.
		switch (msg.what) {
		case 0:
			startComposer(msg);
			break;
		case 1:
			updateComposerCount(msg);
			break;
		case 2:
			accumulateProgress(msg);
			break;
		case 3:
			progress += msg.arg1;
			break;
		case 4:
			handleDataMessageCompleted(msg);
			break;
		default:
			isMsgConsumed = false;
			;
		}
		return isMsgConsumed;
	}

	final void handleDataMessageCompleted(Message msg) {
		// Cleared first, so isRunning reports false even before the dialog closes and the activity
		// finishes.
		setRunning(false);
		Logger.debug(LOG_TAG, "handleDataMessageCompleted  AndroidMmiController");
		// Only a backup restarts the MMI controller; any other value, restore included, clears the
		// need-backup flag instead. Both branches then finish the activity.
		if ("backup".equals(backupOrRestore)) {
			Logger.debug(LOG_TAG,
					"handleDataMessageCompleted  backup message over");
			closeWaitingDialog();
			notifyTaskFinished();
		} else {
			closeWaitingDialog();
			// 设置为false
			DdDescriptionParser.setNeedBackUp(false);
			Logger.debug(LOG_TAG,
					"handleDataMessageCompleted  restore message over");
		}

		this.finish();
	}

	private void updateComposerCount(Message msg) {
		// Counts for another composer are ignored: after a start with id 3, a message with arg1 2
		// and arg2 50 leaves the count unchanged.
		if (msg.arg1 == currentComposerId) {
			currentComposerCount = msg.arg2;
		}
	}

	public static boolean isRunning() {
		return running;
	}

	private void accumulateProgress(Message msg) {
		int entityId = msg.arg1;
		int rid = msg.arg2;
		// Adds the current composer's latest reported count, not a per-message amount; with a
		// count of 20, two code-2 messages raise completedCount by 40.
		completedCount += currentComposerCount;

	}

	private void startComposer(Message msg) {
		// arg1 carries the composer id and arg2 its total.
		currentComposerId = msg.arg1;
		currentTotal = msg.arg2;
		currentComposerCount = 0;
	}

	private void resolveBackupPath() {
		// Reads the "BackupPath" key from the configuration singleton, which is built with the
		// application context.
		backupPath = ZdmConfiguration.getInstance2(
				App.getInstance().getApplicationContext()).getString(
				"BackupPath");
		Logger.debug(LOG_TAG, "getBackupPath()  mBackupRootPath =" + backupPath);
		// A null or empty setting falls back to a fixed folder on external storage.
		if (backupPath == null || "".equals(backupPath)) {
			backupPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "backup201305";
		}
	}

	// 线程开始一次备份或恢复操作
	private void startRequestedOperation() {
		// A missing extra yields null, which matches neither branch and leads to finish.
		backupOrRestore = this.getIntent().getStringExtra(
				"backupORrestore");
		Logger.debug(LOG_TAG,
				"AndroidUserDataBackUpActivity oncreate sBackupRestore"
						+ backupOrRestore);

		// Requested before any content is added to the window, as the platform requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Each branch first shows the matching text through the MMI controller and then starts a
		// worker that is given this activity.
		if ("backup".equals(backupOrRestore)) {
			appCore
					.getMmiController()
					.onTextEvent(
							this.getString(R.string.backingup),
							this
									.getString(R.string.backup_dialog_informaion_content));
			new UserDataBackUpThread(this).start();
		} else if ("restore".equals(backupOrRestore)) {
			appCore
					.getMmiController()
					.onTextEvent(
							this.getString(R.string.restoring),
							this
									.getString(R.string.restore_dialog_informaion_content));
			new UserDataRestoreThread(AndroidUserDataBackUpActivity.this)
					.start();
		} else {
			Logger.debug(LOG_TAG,
					"AndroidUserDataBackUpActivity oncreate Not backup or restore");
			// Cleared here because no task will post a completion message to clear it.
			setRunning(false);
			finish();
		}

	}

	private void closeWaitingDialog() {
		Logger.debug(LOG_TAG, "AndroidUserDataBackUpActivity closeWatingDialog");
		// Any exception while closing is printed and swallowed, so the completion path still
		// reaches finish.
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog.dismiss();
			}

			// Called even when no waiting dialog was shown.
			appCore.getMmiController().onKill();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startBackupTask() {
		Logger.debug(LOG_TAG, "startBackupTask");
		// Cleared so that only composers succeeding in this run are recorded.
		VersionInfo3G.getInstance_2().clearComponent();

		// First pass: each composer gets the reporter and init before getTotalNum, so the grand
		// total is posted before any data is composed.
		int total = 0;
		for (Iterator i = composers.iterator(); i.hasNext();) {
			Composer composer = (Composer) (i.next());
			composer.setReporter(reporter);
			composer.init();
			total += composer.getTotalNum();
		}

		reporter.postMsgAllComposerDataCount(total);
		int compose = 0;

		// Second pass runs the composers one at a time in list order, and onEnd receives compose's
		// result.
		for (Iterator i = composers.iterator(); i.hasNext();) {
			Composer composer = (Composer) (i.next());

			composer.onStart();
			compose = composer.compose();
			composer.onEnd(compose);

			// With results 8193, 1 and 8195, the first composer is recorded and the version XML
			// under backupPath is rewritten, the second is cleared, and the third's data is left
			// alone.
			if (compose == 8193) {
				VersionInfo3G.getInstance_2().addComponent(composer);
				VersionInfo3G.getInstance_2().writeVerInfo2Xml(backupPath);
			} else if (compose != 8195) {
				composer.clearData();
			}
		}
		// Posted after the last composer whatever the individual results were.
		reporter.postMsgAllComposerCompleted();
	}

	private void startRestoreTask() {
		Logger.debug(LOG_TAG, "startRestoreTask");
		VersionInfo3G.getInstance_2().clearComponent();
		// Version info is loaded from backupPath before any restore composer is initialized.
		VersionInfo3G.getInstance_2().readVerInfoFromXml(backupPath);

		int total = 0;
		for (Iterator i = composers.iterator(); i.hasNext();) {
			Composer composer = (Composer) (i.next());
			composer.setReporter(reporter);
			composer.init();
			total += composer.getTotalNum();
		}

		reporter.postMsgAllComposerDataCount(total);

		for (Iterator i = composers.iterator(); i.hasNext();) {
			Composer composer = (Composer) (i.next());
			composer.onStart();
			// Each result goes to onEnd without any check.
			composer.onEnd(composer.compose());
		}
		reporter.postMsgAllComposerCompleted();
		Logger.debug(LOG_TAG, "RestoreTask complete");

	};

	private Handler createHandler() {
		// The reporter posts its progress messages to this handler.
		return new UserDataBackUpHandler(this);
	}

	private void notifyTaskFinished() {
		App.getInstance().getEngine().getController().getMmiController().onStart();
	}

	@Override
	public void setData(Object response) {
	}

	/**
	 * Runs synchronously on the calling thread until every composer finishes; the previous backup
	 * directory is deleted first.
	 */
	public void backupAll() {
		Logger.debug(LOG_TAG, "backupAll");
		Logger.debug(LOG_TAG, "backupAll TEST_DATA_DIR = " + backupPath);
		deleteBackupDir(backupPath);

		composers.clear();
		// The order of these adds is the order in which composers run and report.
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.PHONEBOOK, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.CALLHISTORY, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.SMS, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.MMS, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.CALENDAR, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.BROWSER, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.SETTINGS, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.ALARM, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.NOTES, context, backupPath));
		composers.add(ComposerFactory.createBackupComposerEntity(
				ComposerFactory.DataType.FAVORITES, context, backupPath));
		// The APPS composer is added only when CommonFunctions.isBSocket6939IsListen returns true.
		if (CommonFunctions.isBSocket6939IsListen()) {
			composers.add(ComposerFactory.createBackupComposerEntity(
					ComposerFactory.DataType.APPS, context, backupPath));
		}
		startBackupTask();
		// Emptied so the list holds no composers between tasks.
		composers.clear();
	}

	/**
	 * Builds the same data types in the same order from the restore factory, without deleting
	 * anything first.
	 */
	public void restoreAll() {
		Logger.debug(LOG_TAG, "restoreAll");
		composers.clear();
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.PHONEBOOK, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.CALLHISTORY, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.SMS, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.MMS, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.CALENDAR, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.BROWSER, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.SETTINGS, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.ALARM, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.NOTES, context, backupPath));
		composers.add(ComposerFactory.createRestoreComposerEntity(
				ComposerFactory.DataType.FAVORITES, context, backupPath));
		if (CommonFunctions.isBSocket6939IsListen()) {
			composers.add(ComposerFactory.createRestoreComposerEntity(
					ComposerFactory.DataType.APPS, context, backupPath));
		}
		startRestoreTask();
		composers.clear();
	}

	@Override
	public Object getData() {
		// The payload is the activity itself.
		return this;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, "AndroidUserDataBackUpActivity oncreate");
		context = this;
		// appCore must be set before startRequestedOperation uses its MMI controller, and the
		// callback registered here is removed in onDestroy only while it still points at this
		// activity.
		appCore = App.getInstance().getEngine().getController();
		appCore.getMmiController().setActivityCallback(this);
		dialogHelper = appCore.getDisplayManager();

		// 标记MMI操作开始
		setRunning(true);
		// 初始化reporter
		reporter = new ProgressReporter(createHandler());

		// 自定义或默认的备份路径
		resolveBackupPath();

		// 启动运行（备份恢复）
		startRequestedOperation();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Logger.info(this, "onCreateDialog  dialog id=" + dialogId);
		Dialog dialog = null;
		if (dialogHelper != null) {
			// The display manager gets the first chance to build the dialog, and a null result
			// falls back to the superclass.
			dialog = dialogHelper.createDialog(dialogId);
		}
		return dialog == null ? super.onCreateDialog(dialogId) : dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared only if it is still this activity, compared by reference, so one
		// set by a newer activity is kept.
		if (appCore.getMmiController().getActivityCallback() == this) {
			appCore.getMmiController().setActivityCallback((DmPayload) null);
		}
		Logger.error(this, "onDestroy");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
