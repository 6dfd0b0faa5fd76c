/*
 * Handles a background notification by logging it and returning true at once, with no dialog or
 * user input.
 */
package com.talletia.zdm.notification;

import android.content.Context;

import com.talletia.zdm.log.Logger;

public class BackgroundNotification implements Notification2 {

    @Override
    public boolean show(Context context) {
        Logger.debug(this, "BackGroundNotification");
        return true;
    }

}
