/*
 * Drives the auto-update permission flow. showNotification posts an ongoing notice that opens
 * SystemUpdateTransparentActivity with the permission extra; showPermissionDialog asks OK or
 * Cancel with a do-not-remind checkbox, whose choices run PermissionAllowRunnable or
 * PermissionDenyRunnable and RemindCheckListener. A rooted device then gets showRootWarning, and
 * allowing, as well as both root-warning choices, ends in closeUpdateActivity, which starts the
 * update and closes the transparent activity. The permission and checkbox state are kept in
 * ZdmConfiguration under the public keys.
 */
package com.talletia.zdm.application.actions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.SystemUpdateTransparentActivity;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.UpdateStarter;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.log.Logger;

public class PermissionDialogs {
	/**
	 * Keys for the allow choice and the checkbox state in ZdmConfiguration, and the intent extra
	 * marking a launch for the permission question.
	 */
	public static final String USER_PERMISSION_ALLOW = "user_permission_allow";
	
	public static final String NO_REMIND_USER_PERMISSION = "no_remind_user_permission";
	public static final String NEED_USER_PERMISSION_FOR_AUTOUPDATE = "need_user_permission_for_autoupdate";
	private static PermissionDialogs instance = null;
	
	/**
	 * Built on first use and kept for the process.
	 */
	public static PermissionDialogs getInstance() {
		if (instance == null) {
			instance = new PermissionDialogs();
		}
		return instance;
	}
	
	
	/**
	 * Open dialogs on the payload are dismissed and a root event recorded first. Option order
	 * matters: index 0 (OK) runs AcceptAutoUpdateRunnable and index 1 (Cancel)
	 * DeclineAutoUpdateRunnable.
	 */
	final void showRootWarning() {
		DownloadUiController ui = (DownloadUiController) App.getInstance().getEngine().getController().getState();
		Context context = App.getInstance().getApplicationContext();
		FeedbackManager2.getInstance(context).reportContentEvent(context, "root_system", "rooted");
		Runnable onOk = new AcceptAutoUpdateRunnable(this);
		Runnable onCancel = new DeclineAutoUpdateRunnable(this);
		ui.getScreenManager().dismissAllDialogs(ui.getPayload());
		String info = context.getString(com.talletia.zdm.application.logic.R.string.root_warning_title);
		String [] items = new String[2];
		items[0] = context.getString(com.talletia.zdm.application.logic.R.string.ok_action);
		items[1] = context.getString(com.talletia.zdm.application.logic.R.string.cancel);
		Runnable[] onSelects = new Runnable[2];
		onSelects[0]= onOk;
		onSelects[1] = onCancel;
		String notiTitle = context.getResources().getString(com.talletia.zdm.application.logic.R.string.root_remind_title);
		ui.getScreenManager().askMultipleChoice(ui.getPayload(), info, items, onSelects, 0L, notiTitle);
	}

	/**
	 * The update starts before the close, and the payload is finished only when it is the
	 * transparent activity, so other screens stay open.
	 */
	final void closeUpdateActivity() {
		UpdateStarter.getInstance().startUpdate(App.getInstance().getApplicationContext());
		DmPayload payload = App.getInstance().getEngine().getController().getState().getPayload();
		if (payload instanceof SystemUpdateTransparentActivity) {
			((Activity) payload).finish();
		}
	}

	public void showNotification(Context ctx) {
		DownloadUiController ui = (DownloadUiController)App.getInstance().getEngine().getController().getState();
		// Notifications of the screen manager are dismissed before the new notice is posted.
		ui.getScreenManager().dismissAllNotifications();
		Logger.debug(this, "showNotification");
		Intent intent = new Intent(ctx, SystemUpdateTransparentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(NEED_USER_PERMISSION_FOR_AUTOUPDATE, true);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for this target and refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notiManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		final String notiTitle = ctx
				.getString(R.string.update_notice_title);
		final String notiContent = ctx.getString(R.string.permission_notify_text);
		notification.icon = R.drawable.stat_notify_update;
		// Ongoing keeps the notice from being swiped away, only-alert-once silences re-posts, and
		// auto-cancel removes it when tapped.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_ONLY_ALERT_ONCE 
				| Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.setLatestEventInfo(ctx, notiTitle, notiContent,pendingIntent);
		// A fixed id, so a new call replaces the earlier notice instead of adding another.
		notiManager.notify(11111, notification);
	}
	
	public void showPermissionDialog(DmPayload act, Context ctx) {
		DownloadUiController ui = (DownloadUiController) App.getInstance().getEngine().getController()
				.getState();
		String[] actions = { ctx.getString(com.talletia.zdm.application.logic.R.string.zdm_ok), ctx.getString(com.talletia.zdm.application.logic.R.string.zdm_cancel) };
		String title = ctx.getString(com.talletia.zdm.application.logic.R.string.zdm_permission);
		// Order pairs with actions: OK runs the allow runnable, Cancel the deny runnable.
		Runnable[] onSelect = { new PermissionAllowRunnable(this, act), new PermissionDenyRunnable(this, act) };
		String checkBoxText = ctx.getString(com.talletia.zdm.application.logic.R.string.confirm_ele_checkbox);
		String notiTitle = ctx.getString(com.talletia.zdm.application.logic.R.string.reminder_asign_acc);
		CompoundButton.OnCheckedChangeListener remindClick = new RemindCheckListener(this);
		
		ui.getScreenManager().dismissAllDialogs(act);
		// With nothing stored the checkbox starts checked; writing the value back makes the stored
		// state match the dialog before any click.
		boolean noRemind = ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext())
				.getBooleanOrDefault(NO_REMIND_USER_PERMISSION, true);
		ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext())
			.putBoolean(NO_REMIND_USER_PERMISSION, noRemind);
		 ui.getScreenManager()
			.askMultipleChoiceWithCheckBox( act, title, actions, onSelect, 0L, notiTitle, remindClick, checkBoxText, noRemind);
		
		
	}
	
	/**
	 * True only when this package's appDescription meta-data contains country|CN;
	 * NameNotFoundException is printed and, like a null appDescription value, gives false.
	 */
	public boolean isChinaCountry(Context context) {
		Logger.debug(this, context.getApplicationInfo() + "");
		Logger.debug(this, context.getApplicationInfo().metaData + "");
		String desc = null;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			desc = applicationInfo.metaData.getString("appDescription");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if ( desc != null  && desc.contains("country|CN")) {
			return true;
		}
		
		return false;
	}
	
}
