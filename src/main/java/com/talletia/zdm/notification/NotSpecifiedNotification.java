/*
 * Handles a notification with no specified type by logging it and returning true without asking
 * the user.
 */
package com.talletia.zdm.notification;

import android.content.Context;

import com.talletia.zdm.log.Logger;

public class NotSpecifiedNotification implements Notification2 {

    @Override
    public boolean show(Context context) {
        Logger.debug(this, "NotSpecifiedNotification");
        return true;
    }

}
