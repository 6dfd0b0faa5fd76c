package com.talletia.zdm.selfregister;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The ongoing status-bar notice shown while the registration SMS is on its way.
 */
public class SelfRegistNotifier {
    private static final int NOTIFICATION_ID = 4322;

    public static void show(Context context) {
        Notification notification = new Notification(android.R.drawable.stat_sys_upload,
                null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification);
    }

    public static void dismiss(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
    }
}
