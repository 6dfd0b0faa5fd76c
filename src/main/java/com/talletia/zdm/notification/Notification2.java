package com.talletia.zdm.notification;

import android.content.Context;

/**
 * used to process notification
 * 
 */
public interface Notification2 {

    /**
     * Returns whether the notification was accepted. It may block until a user choice or a timeout
     * decides.
     */
    public boolean show(Context context);
}
