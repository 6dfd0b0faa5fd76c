/*
 * Turns DM session events into notifications shown through an AndroidDisplayManager. Most events
 * build a new DmMessageBuilder from string resources via DmMessageFactory, store it as
 * lastNotification and pass it to the display manager. onSizeChanged instead updates the stored
 * message in place. lastNotification is the shared state: createMessage returns it, and the pause,
 * resume and remove calls act on it. One instance is kept, and the callback from the first
 * getInstance call is used from then on.
 */
package com.talletia.zdm.application.actions;

import android.content.Context;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.dmcore.DmMessageBuilder;
import com.talletia.zdm.dmcore.DmMessageFactory;
import com.talletia.zdm.dmcore.DmMessageHandler;
import com.talletia.zdm.dmcore.DmSessionCallback;
import com.talletia.zdm.log.Logger;

public class NotificationController implements DmSessionCallback {
    /**
     * The createMessage calls below pass 10, 11 and 12 as literals with these same values.
     */
    private static final int TYPE_ALERT = 10;
    private static final int TYPE_PROGRESS = 11;
    private static final int TYPE_PROMPT = 12;
    private static NotificationController instance;
    /**
     * Resolved at construction from the App singleton, so App must be initialised before the first
     * getInstance call.
     */
    private Context appContext = App.getInstance().getApplicationContext();
    private AndroidDisplayManager callback;
    /**
     * Null until the first event builds a message.
     */
    private DmMessageBuilder lastNotification = null;
    /**
     * Highest percent pushed so far; updates below it are skipped.
     */
    private int lastPercent = 0;

    private NotificationController(AndroidDisplayManager callback) {
        this.callback = callback;
    }

    /**
     * Both the synchronized method and the inner block lock the class. Once the instance exists,
     * later callback arguments are ignored.
     */
    public static synchronized NotificationController getInstance(AndroidDisplayManager callback) {
        NotificationController notificationController;
        synchronized (NotificationController.class) {
            if (instance == null) {
                instance = new NotificationController(callback);
            }
            notificationController = instance;
        }
        return notificationController;
    }

    @Override
    public DmMessageBuilder createMessage() {
        // Returns the stored message, not a new one; it is null before any event.
        return this.lastNotification;
    }

    public void postToCallback(Runnable notiButtonClickAction) {
        this.callback.setNotificationButtonAction(notiButtonClickAction);
    }

    /**
     * Despite its name, pauses the last notification, and only when its type is 3; other types and
     * null are left alone.
     */
    public void dismissNotification() {
        Logger.debug(this, "lastNotification = " + this.lastNotification);
        if (this.lastNotification != null && this.lastNotification.getType() == 3) {
            this.callback.pauseNotification(this.lastNotification);
        }
    }

    /**
     * Resumes rather than clears, under the same type-3 rule.
     */
    public void clearNotification() {
        Logger.debug(this, "lastNotification = " + this.lastNotification);
        if (this.lastNotification != null && this.lastNotification.getType() == 3) {
            this.callback.resumeNotification(this.lastNotification);
        }
    }

    @Override
    public void onSessionStart() {
        Logger.debug(this, "showNotificationforAlert");
        // The start title string fills both title arguments.
        this.lastNotification = DmMessageFactory.createMessage(10, 0, this.appContext.getResources().getString(R.string.notify_session_start_title), this.appContext.getResources().getString(R.string.notify_session_start_title), this.appContext.getResources().getString(R.string.notify_session_start_text), null, null);
        dispatchShow(this.lastNotification);
    }

    @Override
    public void onSessionEnd() {
        this.lastNotification = DmMessageFactory.createMessage(12, 1, this.appContext.getResources().getString(R.string.notify_session_end_title), this.appContext.getResources().getString(R.string.notify_session_end_title), this.appContext.getResources().getString(R.string.notify_session_end_text), null, null);
        dispatchShow(this.lastNotification);
    }

    @Override
    public void onProgress(int value, int totalWork) {
        Logger.debug(this, "showNotificationforDownload currentSize1 = " + value + "total=" + totalWork);
        // Resets the percent watermark so that the new download's first size update is shown.
        this.lastPercent = 0;
        // DmMessageHandler carries the current and total work for the progress display.
        this.lastNotification = DmMessageFactory.createMessage(11, 3, this.appContext.getResources().getString(R.string.notify_download_title), this.appContext.getResources().getString(R.string.notify_download_title), this.appContext.getResources().getString(R.string.notify_download_text), null, new DmMessageHandler(value, totalWork));
        dispatchShow(this.lastNotification);
        Logger.debug(this, "showNotificationforDownload lastNotification=" + this.lastNotification);
        Logger.debug(this, toString());
    }

    @Override
    public void onMessage(String message) {
        this.lastNotification = DmMessageFactory.createMessage(12, 1, this.appContext.getResources().getString(R.string.notify_message_title), this.appContext.getResources().getString(R.string.notify_message_title), message, null, null);
        dispatchShow(this.lastNotification);
    }

    protected void dispatchShow(DmMessageBuilder message) {
        this.callback.showNotification(message);
    }

    @Override
    public void onComplete() {
        // Shares the session-end title with onSessionEnd but uses the completion text.
        this.lastNotification = DmMessageFactory.createMessage(12, 1, this.appContext.getResources().getString(R.string.notify_session_end_title), this.appContext.getResources().getString(R.string.notify_session_end_title), this.appContext.getResources().getString(R.string.notify_complete_text), null, null);
        dispatchShow(this.lastNotification);
    }

    @Override
    public void onRangeChanged(int value, int totalWork) {
        Logger.debug(this, "showNotificationforDownload currentSize = " + value + "total=" + totalWork);
        // Same shape as onProgress but with the resume title and text; unlike onProgress it leaves
        // lastPercent as it was.
        this.lastNotification = DmMessageFactory.createMessage(11, 3, this.appContext.getResources().getString(R.string.notify_resume_title), this.appContext.getResources().getString(R.string.notify_resume_title), this.appContext.getResources().getString(R.string.notify_resume_text), null, new DmMessageHandler(value, totalWork));
        dispatchShow(this.lastNotification);
        Logger.debug(this, "showNotificationforBackup lastNotification=" + this.lastNotification);
        Logger.debug(this, toString());
    }

    @Override
    public void onSizeChanged(int value, int totalWork) {
        Logger.debug(this, "updateNotificationMessage lastNotification=" + this.lastNotification);
        // If no notification exists yet, onProgress creates one first, and the code below works on
        // it.
        if (this.lastNotification == null) {
            onProgress(value, totalWork);
        }
        // progress in percent; the notification is only refreshed when it grows
        int currentSize = (int) (value * 100L / totalWork);
        Logger.debug("value =" + currentSize + ",currentSize = " + this.lastPercent);
        Logger.debug("lastNotification.getSeverity() " + this.lastNotification.getType());
        // Only type-3 messages are updated; other types stop here.
        if (this.lastNotification.getType() != 3) {
            return;
        }
        // At completion only a log line is written, and no update is sent.
        if (value == totalWork) {
            Logger.info(this, "download completed");
        } else if (currentSize >= this.lastPercent) {
            this.lastNotification.setRange(value, totalWork);
            dispatchUpdate(this.lastNotification);
            this.lastPercent = currentSize;
        }
    }

    protected void dispatchUpdate(DmMessageBuilder message) {
        this.callback.updateNotification(message);
    }

    @Override
    public void onRetry() {
        // Removes the last notification from display but keeps it as lastNotification.
        dispatchRemove(this.lastNotification);
    }

    protected void dispatchRemove(DmMessageBuilder message) {
        this.callback.dismissNotification(message);
    }

    @Override
    public void onCancel() {
        // Reuses the session-start title, paired with the install text.
        this.lastNotification = DmMessageFactory.createMessage(10, 0, this.appContext.getResources().getString(R.string.notify_session_start_title), this.appContext.getResources().getString(R.string.notify_session_start_title), this.appContext.getResources().getString(R.string.notify_install_text), null, null);
        dispatchShow(this.lastNotification);
    }
}
