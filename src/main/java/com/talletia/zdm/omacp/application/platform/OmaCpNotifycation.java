/*
 * Posts a notification that, when tapped, opens OmaCpActitvity with the provisioning bytes as the
 * "data" extra, and can later remove it. show and cancel share the fixed NOTIFICATION_ID and the
 * static notificationManager, which show sets. Before any show, cancel does nothing.
 */
package com.talletia.zdm.omacp.application.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.R;
import com.talletia.zdm.log.Logger;

public class OmaCpNotifycation extends Notification {

	private static NotificationManager notificationManager;

	private static final int NOTIFICATION_ID = 4321;

	private static final String TAG = "OmaCpNotifycation";

	/**
	 * The title, text and ticker all use the same setup confirmation string.
	 */
	private static Notification build(Context context, PendingIntent contentIntent) {
		CharSequence contentTitle;
		CharSequence contentText;
		CharSequence tickerText;
		contentTitle = context.getString(R.string.omacp_dialog_setup_confirm_title);
		contentText = context.getString(R.string.omacp_dialog_setup_confirm_title);
		tickerText = context.getString(R.string.omacp_dialog_setup_confirm_title);
		Notification result = new Notification(R.drawable.notification_small,
				tickerText, System.currentTimeMillis());
		result.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Assigned rather than OR-ed, so FLAG_AUTO_CANCEL is the only flag set and the
		// notification disappears on tap.
		result.flags = Notification.FLAG_AUTO_CANCEL;
		result.defaults |= Notification.DEFAULT_SOUND;
		return result;
	}

	public static void cancel() {
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	public static void show(Context context, byte[] data) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = build(context, createIntent(context, data));
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	private static PendingIntent createIntent(Context context, byte[] data) {
		Intent i = new Intent(context, OmaCpActitvity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("data", data);
		Logger.debug(TAG, " data = " + new String(data));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras, so the activity receives the newest data.
		return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
