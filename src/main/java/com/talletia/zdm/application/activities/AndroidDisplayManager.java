/*
 * Presents a device-management session to the user on Android through three channels: dialogs
 * (questions, selections, progress and Wi-Fi prompts), one status-bar notification for download
 * progress, and toasts. Each dialog gets an id from a static counter and is stored in the dialogs
 * table under that id, as an AlertDialog.Builder or a built Dialog, before the activity's managed
 * showDialog is called. createDialog, the progress setters and dismissDialog later resolve the
 * same id back to the stored object. Button and key listeners run the Runnables the caller passes
 * in. Progress values fed through setProgressMax and setProgressValue drive a remaining-time
 * estimate averaged over recent rate samples. showNotification must build a progress notification
 * before updateNotification, pauseNotification or resumeNotification can repaint it.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.zdm.application.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.SessionPauseController;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.dmcore.DmOperations;
import com.talletia.zdm.dmcore.DmMessageBuilder;
import com.talletia.zdm.log.Logger;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Dialog ids come from a static counter shared by every instance, but the dialogs table belongs to
 * each instance. An id therefore resolves only on the instance that created it.
 */
public class AndroidDisplayManager implements DmOperations {

    private static final int RETRY_COUNT = 3;
    private static final int MAX_SPEED_SAMPLES = 20;
    private static final boolean VERBOSE = false;
    private static final boolean TRACE = false;
    private static final String TAG = "AndroidDisplayManagerImpl";
    /**
     * Passed as the mode to handleDialogResult. The Wi-Fi selection item at index 0 maps to this
     * value, which leads to the Wi-Fi settings question instead of continuing.
     */
    public static final int MODE_PROMPT = 0;
    private static final String EMPTY_STRING = "";
    /**
     * Mode for index 1, the mobile-data choice: handleDialogResult dismisses the selection dialog
     * and runs the continue action at once.
     */
    public static final int MODE_RUN_DIRECTLY = 1;
    /**
     * Last notification built by showNotification. updateNotification, pauseNotification and
     * resumeNotification edit its contentView in place and repost it under the caller's code, so
     * they need a type-3 notification built first.
     */
    private Notification currentNotification;
    /**
     * Post-incremented by nextDialogId, so the first id handed out is 0 and each later call
     * returns one more.
     */
    static int dialogIdCounter;
    /**
     * Id of the last selection dialog shown. askSelectionQuestion returns it unchanged when Wi-Fi
     * is already connected and no new dialog is shown.
     */
    public int lastDialogId = 0;

    Context context;
    /**
     * Maps an Integer dialog id to either an AlertDialog.Builder, which createDialog turns into a
     * new dialog, or an already built Dialog such as a ProgressDialog. The progress setters act
     * only when the entry is a ProgressDialog, and dismissDialog removes the entry.
     */
    private Hashtable dialogs = new Hashtable();
    public static boolean selectionShown = false;
    /**
     * Id of the most recent Wi-Fi settings question. CancelClickListener and PostUpdateRunnable
     * dismiss whatever id is stored here when clicked, so a newer question redirects which dialog
     * they close.
     */
    static int pendingDialogId = -1;
    /**
     * Keyed by dialog id; dismissSelectionDialog casts each value to AlertDialog.
     */
    Hashtable selectionDialogs = new Hashtable();
    /**
     * Dismiss actions stored by addDismissAction and dropped by removeDismissAction, keyed by
     * dialog id.
     */
    Hashtable dismissRunnables = new Hashtable();
    /**
     * Read once by takeLastMessage, which clears it to null.
     */
    String lastMessage = null;
    /**
     * Remaining-time text from the last setProgressTimeMessage call. It can be empty when no
     * estimate could be made.
     */
    private String lastTimeMsg = "";
    private boolean wifiConnected = false;
    /**
     * Progress value at the last accepted rate sample: the baseline that computeProgressText
     * subtracts to get each step.
     */
    private int lastProgress = 0;
    /**
     * progressValue and progressTotal mirror the last values given to setProgressValue and
     * setProgressMax. Both return to 0 whenever a progress dialog is shown, and
     * setProgressTimeMessage does nothing while either is 0.
     */
    private int progressValue = 0;
    private int progressTotal = 0;
    static boolean isMandatoryUpdate = false;
    /**
     * Checked item of the open selection dialog. It is seeded with the default item before the
     * dialog is shown and updated by SelectionClickListener on each tap. ConfirmSelectionListener
     * passes it as the mode to handleDialogResult, so 0 prompts for Wi-Fi and 1 runs directly.
     */
    int selectedItem = 0;
    public static boolean wifiPromptShown = false;
    public static boolean runInBackground = false;
    /**
     * Set when the user chose to continue while Wi-Fi was not connected; read and cleared by the
     * continue-session handlers.
     */
    public static boolean isCancelled = false;
    /**
     * Set when the user went to the Wi-Fi settings; the update screen resumes its dialogs when back.
     */
    public static boolean toSetting = false;
    /**
     * Sliding window of per-interval transfer rates, capped at MAX_SPEED_SAMPLES by
     * addSpeedSample. calcRate averages it, which smooths the remaining-time estimate.
     */
    private Queue<BigDecimal> speedSamples = new LinkedList<>();
    /**
     * System.nanoTime of the last accepted sample. Call resetSpeedSamples before the first
     * computeProgressText; otherwise the first interval is measured from zero instead of from a
     * real start time.
     */
    private long lastSampleNanos;
    /**
     * Set through setNotificationButtonAction and only tested in buildRemoteViews.
     */
    private Runnable notificationButtonAction = null;
    /**
     * May be null. When it is present and reports a pause by the server, the progress dialog and
     * notification show resume and paused states instead of cancel and downloading.
     */
    private SessionPauseController pauseController = null;

    /**
     * Catches the Back key on the Wi-Fi question and asks for confirmation instead. Yes in that
     * confirmation runs the stop action and No runs the continue action.
     */
    private class BackKeyListener2 implements DialogInterface.OnKeyListener {

        private DmPayload callback;
        private Runnable actionBasicOpt;
        private Runnable actionExtra1;
        private String title;

        public BackKeyListener2(DmPayload screen, Runnable continueAction, Runnable stopAction,
                String title) {
            this.callback = screen;
            actionBasicOpt = continueAction;
            actionExtra1 = stopAction;
            this.title = title;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug("onKey code: " + keyCode + " title: " + title);
            // Returning true consumes Back, so the question stays open behind the confirmation.
            // Every other key is passed on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showCancelConfirmDialog(callback, actionExtra1, actionBasicOpt);
                return true;
            }
            return false;
        }

    }

    /**
     * Runs the action and then dismisses the dialog itself. The action must not be null.
     */
    private class CancelRunClickListener implements DialogInterface.OnClickListener {
        private Runnable action;

        public CancelRunClickListener(Runnable action) {
            this.action = action;
        }

        public void onClick(DialogInterface dialog, int which) {
            action.run();
            dialog.dismiss();
            return;
        }
    }

    /**
     * Runs the action on a click; the AlertDialog button handling closes the dialog afterwards.
     * The action must not be null, or the click throws.
     */
    private class ButtonClickListener implements DialogInterface.OnClickListener {

        private Runnable action;

        public ButtonClickListener(Runnable action) {
            this.action = action;
        }

        public void onClick(DialogInterface dialog, int which) {

            action.run();

        }
    }

    /**
     * Behaves like ButtonClickListener and is used for the positive button of the cancel
     * confirmation.
     */
    private class RunClickListener implements DialogInterface.OnClickListener {
        private Runnable action;

        public RunClickListener(Runnable action) {
            this.action = action;
        }

        public void onClick(DialogInterface dialog, int which) {

            action.run();

        }
    }

    /**
     * The context given here supplies resources, the connectivity check, the mandatory-update flag
     * lookups and dismissAllNotifications. The other notification methods use the application
     * instance instead.
     */
    public AndroidDisplayManager(Context context) {
        this.context = context;
    }

    /**
     * setting only appears in the log. Both buttons just run their action when one is given.
     */
    private class AskWifiListener implements DialogInterface.OnClickListener {
        private Runnable action;
        private boolean setting = true;

        public AskWifiListener(Runnable action, boolean setting) {
            this.action = action;
            this.setting = setting;
        }

        public void onClick(DialogInterface dialog, int which) {
            Logger.debug(AndroidDisplayManager.this, "wifi setting choice: " + setting);
            if (action != null)
                action.run();
        }
    }

    /**
     * Opens the system Wi-Fi settings from the payload's activity, which must be a non-null
     * Activity.
     */
    private class WifiSettingsRunnable implements Runnable {
        private DmPayload callback;

        public WifiSettingsRunnable(DmPayload callback) {
            this.callback = callback;
        }

        public void run() {
            Activity activity = (Activity) callback.getActivity();
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Neutral Cancel button of the Wi-Fi question in the operator-specific layout. It closes the
     * question through pendingDialogId first, then runs the stop action if one was given.
     */
    private class CancelClickListener implements DialogInterface.OnClickListener {
        private Runnable stopAction;
        private Activity activity;
        private DmPayload screen;

        public CancelClickListener(DmPayload screen, Runnable stopAction,
                Activity activity) {
            this.screen = screen;
            this.stopAction = stopAction;
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dismissDialog(screen, pendingDialogId);
            if (stopAction != null)
                stopAction.run();
            return;

        }
    }

    /**
     * Negative action of the Wi-Fi question: it dismisses the question under pendingDialogId and
     * then continues the session without Wi-Fi.
     */
    private class PostUpdateRunnable implements Runnable {
        private DmPayload callback;
        private Runnable actionAfterInstall;

        public PostUpdateRunnable(DmPayload callback, Runnable actionAfterInstall) {
            this.callback = callback;
            this.actionAfterInstall = actionAfterInstall;
        }

        public void run() {
            dismissDialog(callback, pendingDialogId);
            if (actionAfterInstall != null)
                actionAfterInstall.run();
        }
    }

    /**
     * Consumes only the Search key. The dialog is not cancelable, so Back still cannot close it.
     */
    private class AskKeyListener6 implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }

    }

    /**
     * The Home key starts the launcher's home screen from the dialog's context and is consumed.
     * Every other key passes through.
     */
    private class AskKeyListener5 implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_HOME) {
                Context tc = ((Dialog) dialog).getContext();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                tc.startActivity(intent);

                return true;
            }
            return false;
        }

    }

    /**
     * Positive button of the connection selection. It hands the current selectedItem, its own
     * dialog id and both actions to handleDialogResult.
     */
    private class ConfirmSelectionListener implements DialogInterface.OnClickListener {
        private DmPayload screen;
        private Runnable continueAction;
        private int dialogId;
        private Runnable stopAction;
        private Activity activity;

        public ConfirmSelectionListener(Activity activity, DmPayload screen, Runnable continueAction,
                Runnable stopAction, int dialogId) {
            this.screen = screen;
            this.continueAction = continueAction;
            this.stopAction = stopAction;
            this.dialogId = dialogId;
            this.activity = activity;

        }

        public void onClick(DialogInterface dialog, int which) {
            Logger.info(AndroidDisplayManager.this,
                    "into SelectionDialog processing Yes button");
            handleDialogResult(selectedItem, activity, screen, continueAction, stopAction,
                    dialogId);
            return;

        }

    }

    /**
     * Records the tapped item only. Nothing is acted on until the positive button is pressed.
     */
    private class SelectionClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Logger.info(AndroidDisplayManager.this, "switch which=" + which);
            selectedItem = which;
        }
    }

    /**
     * Truncates toward zero. At density 1.5, 10 dip gives 15 px and 5 dip gives 7 px.
     */
    private int dipToPx(int dip, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dip * scale);
        return px;
    }

    /**
     * Picks the icon and flags by nd.getType(): 0 is a completed download that the user cannot
     * clear, 1 a warning, 2 an error and 3 a progress view. Any other type keeps icon 0. Each type
     * alerts once, clears when tapped and uses the default lights and sound.
     */
    private Notification buildNotification(DmMessageBuilder nd, Context context) {
        long when = System.currentTimeMillis();
        String tickerText = nd.getDescription();
        Notification notification = new Notification(0, tickerText, when);
        switch (nd.getType()) {
            case 0:
                notification.icon = android.R.drawable.stat_sys_download_done;
                // Assignment rather than OR, so NO_CLEAR replaces the flags before the shared
                // flags below are added.
                notification.flags = Notification.FLAG_NO_CLEAR;
                break;

            case 1:
                notification.icon = android.R.drawable.stat_sys_warning;
                break;

            case 2:
                notification.icon = android.R.drawable.stat_notify_error;
                break;

            // Type 3 returns here, before setLatestEventInfo, because that call would replace the
            // custom contentView with the standard layout. nd.getHandler() must not be null for
            // this type.
            case 3:
                notification.icon = android.R.drawable.stat_sys_download;
                notification.contentView = buildRemoteViews(nd, context);
                notification.contentIntent = buildContentIntent(nd, context);
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
                return notification;

            default:
                break;
        }
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

        Logger.info(this, "notification.flags " + notification.flags);

        // Uses the standard layout with nd.getTitle() as the title and nd.getTag() as the text.
        // Building the content intent here also cancels any notification already posted under
        // nd.getCode().
        notification.setLatestEventInfo(context, nd.getTitle(), nd.getTag(),
                buildContentIntent(nd, context));
        return notification;
    }

    /**
     * Builds a custom dialog title: white text centred horizontally, padded 5 dp above and 10 dp
     * below, with fontSize in scaled pixels, the unit that TextView.setTextSize(float) uses.
     */
    public LinearLayout createTitleLayout(Activity activity, String titile, int fontSize) {
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout titleLinearLayout = new LinearLayout(activity);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        titleLinearLayout.setLayoutParams(layoutParams);
        titleLinearLayout.setGravity(Gravity.FILL_VERTICAL);

        TextView text = new TextView(activity);
        text.setText(titile);
        text.setPadding(
                0, dipToPx(5, activity), 0, dipToPx(10, activity));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextColor(Color.WHITE);
        text.setTextSize(fontSize);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        text.setLayoutParams(layoutParams);
        titleLinearLayout.addView(text);

        return titleLinearLayout;
    }

    /** Remaining time in seconds for the rest of the transfer at the given rate. */
    private long averageSpeed(int state, int total, BigDecimal rate) {
        // Worked example: total 1000, state 400 and a rate of 12.5 per second give 600 / 12.5 =
        // 48.000, returned as 48. A zero rate would throw ArithmeticException, which
        // computeProgressText avoids by checking the rate first.
        BigDecimal bTransfer = new BigDecimal(Integer.toString(total - state));
        BigDecimal bRems = bTransfer.divide(rate, 3,
                BigDecimal.ROUND_HALF_UP);

        return bRems.longValue();
    }

    private String formatPercent(long done, long total)

    {
        // Rounds half up in double arithmetic. 1 of 3 gives (100 + 1.5) / 3 = 33.8, shown as 33%;
        // 2 of 3 gives 67.2, shown as 67%. A zero total does not throw: 0 of 0 yields NaN, which
        // casts to 0%.
        return ((int) ((done * 100 + total * 0.5) / total)) + "%";
    }

    /**
     * Chooses the largest whole unit and truncates. 7300 s gives 2 in the hours string, 150 s
     * gives 2 in the minutes string, and 45 s is passed straight to the seconds string. Each
     * format string takes one long argument.
     */
    private String formatTime(long seconds) {

        if (seconds >= 3600) {
            return String.format(context.getResources().getString(
                    R.legacy_string.remaining_hours), (long) (seconds / 3600));
        } else if (seconds >= 60) {

            return String.format(context.getResources().getString(R.legacy_string.remaining_minutes),
                    (long) (seconds / 60));
        } else {
            return String.format(
                    context.getResources().getString(R.legacy_string.remaining_seconds), seconds);

        }

    }

    private BigDecimal calcRate(int stepDone, long stepTime) {
        // The int argument of this divide overload is a rounding mode, 3 being ROUND_FLOOR, not a
        // scale. The result keeps the dividend's scale of zero, so each sample is a whole number
        // rounded down: 500 units over 3 s gives 166.
        BigDecimal rate = new BigDecimal(Integer.toString(stepDone)).divide(
                new BigDecimal(Long.toString(stepTime)), 3);
        addSpeedSample(rate);
        BigDecimal speedTotal = new BigDecimal("0");

        for (BigDecimal speed : speedSamples) {
            speedTotal = speedTotal.add(speed);
        }

        // The sum keeps scale zero as well, so the mean is floored too: samples 166 and 171
        // average to 168. A mean below 1 becomes 0, and computeProgressText then returns no
        // estimate.
        BigDecimal result = speedTotal.divide(
                new BigDecimal(Integer.toString(speedSamples.size())), 3);
        return result;
    }

    /**
     * Blocks the calling thread. It shows the toast num times, 1850 ms apart, shows it once more,
     * waits timeUp and then cancels it. With num 1 and timeUp 5850 the toast is cancelled about
     * 7700 ms after the first show.
     */
    void showToastRepeatedly(int num, Toast toast, int timeUp)
            throws InterruptedException {
        int i = 0;
        while (i < num) {
            toast.show();

            Thread.sleep(1850);
            i++;
        }
        toast.show();

        Thread.sleep(timeUp);
        toast.cancel();

    }

    /**
     * YesNoKeyListenerTenth and YesNoKeyListenerNinth consume every key, so no key event, Back
     * included, reaches their dialogs.
     */
    private class YesNoKeyListenerTenth implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);
            return true;
        }
    }

    private class YesNoKeyListenerNinth implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);

            return true;
        }

    }

    /**
     * Consumes nothing and only logs, so keys keep their normal handling on a non-cancelable
     * dialog.
     */
    private class YesNoKeyListenerEleven implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);
            return false;
        }
    }

    /**
     * Adds launch extras only to the fallback intent for notifications that have no originating
     * activity. Type 3 with a handler gets nextlaunch 2, single-top launch and the current and
     * total values. Type 3 without a handler, and type 0, get nextlaunch 3.
     */
    private void putLaunchExtras(DmMessageBuilder nd, Intent intent) {
        switch (nd.getType()) {
            case 3:
                if (nd.getHandler() != null) {
                    intent.putExtra("nextlaunch", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle extras = new Bundle();
                    extras.putInt("current", nd.getHandler().getCurrent());
                    extras.putInt("total", nd.getHandler().getTotal());
                    intent.putExtras(extras);
                } else {
                    intent.putExtra("nextlaunch", 3);
                }
                break;

            case 0:
                intent.putExtra("nextlaunch", 3);
                break;

            default:
                break;
        }
    }

    /**
     * Built on the UI thread through runOnUiThread. It creates the toast there, then hands the
     * repeated showing to a new thread because showToastRepeatedly sleeps.
     */
    private class DelayedToastThread implements Runnable {

        private String msg;
        private Activity currentActivity;
        private int duration;

        public DelayedToastThread(Activity currentActivity, String msg, int duration) {
            this.msg = msg;
            this.currentActivity = currentActivity;
            this.duration = duration;

        }

        public void run() {
            Toast toast = Toast.makeText(currentActivity, msg, Toast.LENGTH_LONG);
            // duration is both the repeat count and the tail selector. 0 shows the toast once for
            // 1850 ms. 1 shows it, waits 1850 ms, shows it again and keeps it 5850 ms.
            final int toastTime = duration == 0 ? 1850 : 5850;
            final Toast shownToast = toast;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        showToastRepeatedly(duration, shownToast, toastTime);
                    } catch (InterruptedException e) {
                        Logger.error(AndroidDisplayManager.this, "interrupted?", e);
                    }
                }
            }).start();

        }

    }

    /**
     * positiveAction is bound to the positive button and negativeAction to the negative one. The
     * negative listener also dismisses the dialog itself.
     */
    void showCancelConfirmDialog(DmPayload screen, Runnable positiveAction, Runnable negativeAction) {
        Logger.debug(this, "askWetherCancelDialog");
        Activity activity = (Activity) screen.getActivity();
        // Confirmation dialogs get their own id and are never recorded in pendingDialogId, so
        // closing one leaves the Wi-Fi question's id untouched.
        int dialogId = nextDialogId();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.legacy_string.update_title));
        builder.setMessage(activity.getResources().getString(R.legacy_string.cancel_confirm_message));
        builder.setCancelable(false);

        builder.setPositiveButton(
                activity.getResources().getString(R.legacy_string.yes),
                new RunClickListener(positiveAction));

        builder.setNegativeButton(
                activity.getResources().getString(R.legacy_string.no),
                new CancelRunClickListener(negativeAction));
        dialogs.put(dialogId, builder);
        activity.showDialog(dialogId);
    }

    /**
     * No pause button when the stored mandatory-update flag is "1", or when no pause controller is
     * set. Otherwise the neutral button reads resume while the server holds the download paused
     * and pause when it does not, and both labels run the same action.
     */
    private void setupPauseButton(Runnable pauseActionRunnable, Activity currentActivity,
            ProgressDialog progressDialog) {
        DialogInterface.OnClickListener pauseButtonListener = new ButtonClickListener(pauseActionRunnable);

        String mandatoryUpdateFlag = MandatoryUpdateHelper.getStoredString(context, "0");
        if (mandatoryUpdateFlag.equals("1")) {

            Logger.debug(this, "MandatoryValue is:" + mandatoryUpdateFlag);
        } else if (pauseController == null) {
            Logger.error(this, "dlPauseController is null but pauseAction not null");
        } else if (pauseController.isPausedByServer()) {
            progressDialog.setButton3(currentActivity.getResources().getString(R.legacy_string.resume),
                    pauseButtonListener);
        } else {
            progressDialog.setButton3(currentActivity.getResources().getString(R.legacy_string.pause),
                    pauseButtonListener);
        }
    }

    private void addSpeedSample(BigDecimal sample) {
        // Keeps at most MAX_SPEED_SAMPLES entries by dropping the oldest before adding, so the
        // average covers the last 20 intervals.
        if (speedSamples.size() == MAX_SPEED_SAMPLES) {
            speedSamples.poll();
        }
        speedSamples.add(sample);
    }

    private void setWifiConnected(boolean isWifiConnected2) {
        wifiConnected = isWifiConnected2;
    }

    /**
     * Builds the custom progress view and requires nd.getHandler() to be non-null. When the pause
     * controller reports a server pause, the title is replaced and the play icon is set. Without a
     * controller, the icon is left as the layout defines it.
     */
    private RemoteViews buildRemoteViews(DmMessageBuilder nd, Context context) {
        int progressValue = nd.getHandler().getCurrent();
        int progressTotal = nd.getHandler().getTotal();
        String formattedProgress = formatPercent((long) progressValue, (long) progressTotal);
        Logger.debug(this, "the current progress:" + formattedProgress + "  current:"
                + progressValue
                + "  total:" + progressTotal);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress);

        rv.setTextViewText(R.id.notify_title, nd.getTitle());
        rv.setTextViewText(R.id.notify_percent, formattedProgress);
        // Sets the maximum to progressTotal and the position to progressValue, with a determinate
        // bar.
        rv.setProgressBar(R.id.notify_progress, progressTotal, progressValue, false);
        if (pauseController != null) {
            if (!pauseController.isPausedByServer()) {
                rv.setImageViewResource(R.id.notify_pause,
                        android.R.drawable.ic_media_pause);

            } else {
                rv.setTextViewText(R.id.notify_title, context.getString(R.legacy_string.paused_by_server_title));
                rv.setImageViewResource(R.id.notify_pause,
                        android.R.drawable.ic_media_play);
            }
        }
        String mandatoryUpdateFlag = MandatoryUpdateHelper.getStoredString(context, "0");
        if (notificationButtonAction != null && pauseController != null
                && !mandatoryUpdateFlag.equals("1")) {
        }
        // the notification button is hidden in every case
        Logger.debug(this, "notiButtonClickAction is null");
        rv.setViewVisibility(R.id.notify_pause, View.INVISIBLE);

        return rv;
    }

    /**
     * Cancels any notification posted under nd's code first. It targets the payload's activity
     * class when there is one, or else the system update activity in a new task with launch
     * extras. Request code 0 with FLAG_UPDATE_CURRENT means intents that match this one reuse one
     * PendingIntent, whose extras are replaced by the latest.
     */
    private PendingIntent buildContentIntent(DmMessageBuilder nd, Context context) {
        cancelNotification(nd, context);
        Intent intent;
        Activity originActivity = (Activity) nd.getPayload();
        if (originActivity != null) {
            intent = new Intent(context, originActivity.getClass());
        } else {
            intent = new Intent().setClassName(context, "com.talletia.zdm.application.activities.SystemUpdateActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putLaunchExtras(nd, intent);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    private void cancelNotification(DmMessageBuilder nd, Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(nd.getCode());
    }

    /**
     * Accepts a sample only when it moved forward within the total. Negative input throws
     * IllegalArgumentException; an unchanged value returns false; a value above the total returns
     * false.
     */
    private boolean checkProgressAdvanced(int stepDone, int stepTotal) {
        if (stepDone < 0 || stepTotal < 0) {

            throw new IllegalArgumentException("bad param " +
                    "current=" + stepDone + " total=" + stepTotal);
        }

        if (stepDone - lastProgress == 0) {

            Logger.info("current == lastSize just return!");
            return false;
        } else if (stepDone - lastProgress < 0) {

            Logger.info("current > lastSize just return!");

            lastProgress = stepDone;
            return false;
        }

        if (stepDone > stepTotal) {

            Logger.info("error! current exceeded total!");
            return false;
        }
        return true;
    }

    /**
     * Not synchronized; ids stay unique only while calls come from one thread.
     */
    private int nextDialogId() {
        return dialogIdCounter++;
    }

    /**
     * Also stores the result in wifiConnected as a side effect. Only the CONNECTED state counts,
     * so CONNECTING reports false.
     */
    private boolean checkWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wfstate = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wfstate.compareTo(NetworkInfo.State.CONNECTED) == 0) {

            setWifiConnected(true);
            return true;
        } else {

            setWifiConnected(false);
            return false;
        }
    }

    @Override
    public int askOkQuestion(DmPayload screen, String message, Runnable okAction,
            long timeoutMilliseconds, String title) {
        // Shows nothing and returns 0 without running okAction.
        return 0;
    }

    /**
     * Chooses how the download may proceed. With Wi-Fi connected it continues at once and returns
     * lastDialogId. A Wi-Fi-only package goes straight to the Wi-Fi question and returns 0.
     * Otherwise it offers a single-choice dialog between Wi-Fi and mobile data, except on two
     * operator checks that go to the Wi-Fi question instead.
     */
    @Override
    public int askSelectionQuestion(DmPayload screen, String message,
            Runnable continueAction, Runnable stopAction,
            long timeoutMilliseconds, int defaultItem, String aTitle) {
        Activity activity = (Activity) screen.getActivity();
        // Index order matters: item 0 is Wi-Fi and item 1 is mobile data, matching MODE_PROMPT and
        // MODE_RUN_DIRECTLY.
        CharSequence[] sel = {
                activity.getResources().getString(R.legacy_string.download_choice_wifi),
                activity.getResources().getString(R.legacy_string.download_choice_mobile)
        };
        if (CustomConfig.isOperator("Australia")) {
            sel[0] = activity.getResources().getString(R.legacy_string.download_choice_wifi_au);
            sel[1] = activity.getResources().getString(R.legacy_string.download_choice_mobile_au);
        }
        // The connectivity check runs twice, once for this log and once for the branch, so the
        // state can change between the two calls.
        Logger.info(this, "isWifiConnected() = " + checkWifiConnected());
        int dialogId;
        if (checkWifiConnected()) {
            Logger.debug(this, "directly continuesession isWifiConnected = " + wifiConnected);
            continueAction.run();
            dialogId = lastDialogId;
        } else if (true == DdDescriptionParser.isWifiOnly()) {
            handleDialogResult(MODE_PROMPT, activity, screen, continueAction, stopAction, -1);
            dialogId = 0;
        } else {
            if (CustomConfig.isOperator("Orange")) {
                Logger.info(this, "for orange");
                // The stored size defaults to "0". A value that is not a number makes parseLong
                // throw NumberFormatException. Sizes above 20971520 (20 × 1024 × 1024) skip the
                // choice and go to the Wi-Fi question.
                long updatePackageSize = Long.parseLong(ZdmConfiguration.getInstance(activity)
                        .loadStringKey(PreferenceStore.DD_SIZE_KEY, "0"));
                if (updatePackageSize > 20971520L) {
                    handleDialogResult(MODE_PROMPT, activity, screen, continueAction, stopAction, -1);
                    return 0;
                }
            }
            // The id is reserved and recorded before the operator branch. In that branch the Wi-Fi
            // question is registered under pendingDialogId, not under the id returned here.
            dialogId = nextDialogId();
            lastDialogId = dialogId;
            if (CustomConfig.isOperator("CMCC")) {
                handleDialogResult(MODE_PROMPT, activity, screen, continueAction, stopAction, -1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(aTitle);
                builder.setCancelable(false);
                Logger.debug(this, "defaultItem:" + defaultItem);
                builder.setSingleChoiceItems(sel, defaultItem, new SelectionClickListener());
                Logger.debug(this, "isWifiConnected = " + wifiConnected);
                ButtonClickListener cancelButtonListener = new ButtonClickListener(stopAction);
                builder.setNegativeButton(activity.getResources().getString(R.legacy_string.cancel),
                        cancelButtonListener);
                builder.setPositiveButton(R.legacy_string.continue_button,
                        new ConfirmSelectionListener(activity, screen, continueAction, stopAction, dialogId));
                // Reset before showing because SelectionClickListener fires only on taps.
                // Confirming without a tap then uses the default item.
                selectedItem = defaultItem;
                dialogs.put(dialogId, builder);
                activity.showDialog(dialogId);
            }
        }
        return dialogId;
    }

    /**
     * OK runs yesAction and Cancel runs noAction. Both must be non-null, and every key is
     * swallowed, so the buttons are the only way out.
     */
    @Override
    public int askYesNoQuestion(DmPayload screen, String message,
            Runnable yesAction, Runnable noAction,
            long timeoutMilliseconds, String aTitle) {
        Logger.info(this,
                "AlertDialogUIThread run() --> call askYesNoQuestion YES_NO_BUTTON_DIALOG");
        int dialogId = nextDialogId();
        Activity activity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(aTitle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerNinth());
        ButtonClickListener yesButtonListener = new ButtonClickListener(yesAction);
        ButtonClickListener noButtonListener = new ButtonClickListener(noAction);
        builder.setPositiveButton(activity.getResources().getString(R.legacy_string.ok), yesButtonListener);
        builder.setNegativeButton(activity.getResources().getString(R.legacy_string.cancel), noButtonListener);
        dialogs.put(dialogId, builder);
        activity.showDialog(dialogId);
        return dialogId;
    }

    /**
     * Only two buttons are wired: install now runs continueSessionRunnable and install later runs
     * delayRunnable. The title is always the install string, whatever title is passed.
     */
    @Override
    public int askYesDelayNoQuestion(DmPayload screen, String message,
            Runnable continueSessionRunnable,
            Runnable noRunnable, Runnable delayRunnable,
            long durationMilliseconds, String title) {
        Logger.info(this,
                "AlertDialogUIThread run() call --> askYesNoQuestion case: YES_DELAY_NO_BUTTON_DIALOG");
        int dialogId = nextDialogId();
        Activity activity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.legacy_string.install_dialog_title));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerEleven());
        ButtonClickListener yesButtonListener1 = new ButtonClickListener(continueSessionRunnable);
        ButtonClickListener delayButtonListener = new ButtonClickListener(delayRunnable);
        builder.setPositiveButton(activity.getResources().getString(R.legacy_string.install_now), yesButtonListener1);
        builder.setNeutralButton(activity.getResources().getString(R.legacy_string.install_later), delayButtonListener);
        dialogs.put(dialogId, builder);
        activity.showDialog(dialogId);
        return dialogId;
    }

    /**
     * Single OK button. okAction must not be null, and all keys are swallowed.
     */
    @Override
    public int askYesQuestion(DmPayload screen, String message, Runnable okAction, String title) {
        Logger.info(this, "AlertDialogUIThread run() --> call askYesNoQuestion YES_BUTTON_DIALOG");
        int dialogId = nextDialogId();
        Activity activity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerTenth());
        ButtonClickListener okButtonListener = new ButtonClickListener(okAction);
        builder.setPositiveButton(activity.getResources().getString(R.legacy_string.ok), okButtonListener);
        dialogs.put(dialogId, builder);
        activity.showDialog(dialogId);
        return dialogId;
    }

    @Override
    public int showHoldingDialog(DmPayload screen, String message, String title) {
        // A spinner with no cancel or background button. The Home key still goes to the home
        // screen through the progress dialog's key listener.
        return showProgressDialog(screen, message, null, true, title, null, null);
    }

    public int showMultiChoiceItemsDialog(DmPayload screen, String message, String confirmLabel,
            String cancelLabel, String[] itemText, boolean[] targetState,
            DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener,
            DialogInterface.OnClickListener onConfirmClickListener,
            DialogInterface.OnClickListener onCancelClickListener) {
        int id = nextDialogId();
        Activity currentActivity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity)
                .setCustomTitle(createTitleLayout(currentActivity, message, 18))
                .setMultiChoiceItems(itemText, targetState,
                        onMultiChoiceClickListener)
                .setPositiveButton(confirmLabel, onConfirmClickListener)
                .setNegativeButton(cancelLabel, onCancelClickListener);
        // Stored as a created dialog rather than a builder, so createDialog returns this same
        // instance on each call.
        dialogs.put(id, builder.create());
        currentActivity.showDialog(id);
        return id;
    }

    /**
     * Returns -1 without showing anything when screen is null. Otherwise it resets the tracked
     * progress to 0 and builds a spinner or horizontal bar. It adds a Cancel button, which is the
     * positive button, unless the mandatory-update flag is "1", and a background button, which is
     * the negative one, when that action is given.
     */
    public int showProgressDialog(DmPayload screen, String message, String numberFormat,
            boolean indeterminate,
            String title, Runnable cancelAction, Runnable backgroundAction) {
        Logger.debug(this, "showProgressDialog");
        int dialogId;
        if (screen == null) {
            Logger.error(this, "Cannot show progress dialog, the screen reference is null");
            dialogId = -1;
        } else {
            progressValue = 0;
            progressTotal = 0;
            dialogId = nextDialogId();
            Activity activity = (Activity) screen.getActivity();
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER
                    : ProgressDialog.STYLE_HORIZONTAL);

            if (numberFormat != null) {
                // looked up by reflection since older platform versions lack this method
                try {
                    Method setProgressNumberFormat = Class
                            .forName("android.app.ProgressDialog").getMethod(
                                    "setProgressNumberFormat",
                                    new Class[] {
                                        String.class
                                    });
                    setProgressNumberFormat.invoke(progressDialog, numberFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (cancelAction != null) {
                ButtonClickListener cancelButtonListener = new ButtonClickListener(cancelAction);
                String mandatoryUpdateFlag = MandatoryUpdateHelper.getStoredString(context, "0");
                if (mandatoryUpdateFlag.equals("1")) {
                    Logger.debug(this, "MandatoryValue is:" + mandatoryUpdateFlag);
                } else {
                    progressDialog.setButton(activity.getResources().getString(R.legacy_string.cancel),
                            cancelButtonListener);
                }
            } else {
                Logger.info(this, "warning:cancel action is null");
            }

            if (backgroundAction != null) {
                ButtonClickListener backgroundClickListener = new ButtonClickListener(backgroundAction);
                progressDialog.setButton2(activity.getResources().getString(R.legacy_string.background),
                        backgroundClickListener);
            } else {
                Logger.info(this, "warning:background action is null");
            }

            progressDialog.setIndeterminate(indeterminate);
            progressDialog.setCancelable(false);
            // Home sends the user to the home screen; the dialog stays registered and not
            // cancelable.
            progressDialog.setOnKeyListener(new AskKeyListener5());
            Logger.info(this,
                    "progressbar,progress is: " + progressDialog.getProgress() + " max is:"
                            + progressDialog.getMax() + " currentfocus:"
                            + progressDialog.getCurrentFocus());
            dialogs.put(dialogId, progressDialog);
            activity.showDialog(dialogId);
        }
        return dialogId;
    }

    /**
     * Same construction as showProgressDialog. When a cancel action is given and the server has
     * paused the download, a neutral resume button running resumeAction replaces Cancel, whatever
     * the mandatory flag. resumeAction must then be non-null.
     */
    public int showProgressDialogWithPause(DmPayload screen, String message, String numberFormat,
            boolean indeterminate,
            String title, Runnable cancelAction, Runnable backgroundAction,
            Runnable resumeAction) {
        Logger.debug(this, " showProgressDialog");
        int dialogId;
        if (screen == null) {
            Logger.error(this, "Cannot show progress dialog, the screen is null");
            dialogId = -1;
        } else {
            progressValue = 0;
            progressTotal = 0;
            dialogId = nextDialogId();
            Activity activity = (Activity) screen.getActivity();
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER
                    : ProgressDialog.STYLE_HORIZONTAL);

            if (numberFormat != null) {
                try {
                    Method setProgressNumberFormat = Class
                            .forName("android.app.ProgressDialog").getMethod(
                                    "setProgressNumberFormat",
                                    new Class[] {
                                        String.class
                                    });
                    setProgressNumberFormat.invoke(progressDialog, numberFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (cancelAction != null) {
                ButtonClickListener cancelButtonListener = new ButtonClickListener(cancelAction);
                String mandatoryUpdateFlag = MandatoryUpdateHelper.getStoredString(context, "0");
                // The pause check comes before the mandatory check, so a paused download always
                // offers resume.
                if (pauseController != null && pauseController.isPausedByServer()) {
                    ButtonClickListener pauseButtonListener = new ButtonClickListener(resumeAction);
                    progressDialog.setButton3(activity.getResources().getString(R.legacy_string.resume),
                            pauseButtonListener);
                } else if (mandatoryUpdateFlag.equals("1")) {
                    Logger.debug(this, "MandatoryValue is:" + mandatoryUpdateFlag);
                } else {
                    progressDialog.setButton(activity.getResources().getString(R.legacy_string.cancel),
                            cancelButtonListener);
                }
            } else {
                Logger.info(this, "warning:cancel action is null");
            }

            if (backgroundAction != null) {
                ButtonClickListener backgroundClickListener = new ButtonClickListener(backgroundAction);
                progressDialog.setButton2(activity.getResources().getString(R.legacy_string.background),
                        backgroundClickListener);
            } else {
                Logger.info(this, "warning:background action is null");
            }
            Logger.info(this, "warning:pauseAction action is null");

            progressDialog.setIndeterminate(indeterminate);
            progressDialog.setCancelable(false);
            // Unlike showProgressDialog, Home is not intercepted here; only Search is consumed.
            progressDialog.setOnKeyListener(new AskKeyListener6());
            dialogs.put(dialogId, progressDialog);
            activity.showDialog(dialogId);
        }
        return dialogId;
    }

    /**
     * Resolves a stored id to a Dialog. A stored builder yields a new dialog on each call, a
     * stored Dialog is returned as it is, and an unknown id gives null.
     */
    public Dialog createDialog(int id) {
        Logger.info(this, "createDialog ID is " + id);
        Object obj = dialogs.get(id);
        if (obj instanceof AlertDialog.Builder) {
            return ((AlertDialog.Builder) obj).create();
        }
        if (obj instanceof Dialog) {
            return (Dialog) obj;
        } else {
            Logger.info(this, "Unknown dialog id: " + id);
        }
        return null;
    }

    public String getLastTimeMsg() {
        return lastTimeMsg;
    }

    public void setProgressMax(int id, int total) {
        Object obj = dialogs.get(id);
        // The total is recorded even when the id does not resolve, because setProgressTimeMessage
        // reads progressTotal without a dialog lookup.
        progressTotal = total;
        if (obj != null
                && ((obj instanceof ProgressDialog))) {
            ProgressDialog pDialog = (ProgressDialog) obj;
            pDialog.setMax(total);
        }
    }

    /**
     * For MODE_PROMPT an id of -1 means no selection dialog exists, so only the Wi-Fi question is
     * shown. MODE_RUN_DIRECTLY always calls dismissDialog, which logs and returns for an id it
     * does not hold. Other modes do nothing.
     */
    public void handleDialogResult(int mode, Activity activity, DmPayload screen,
            Runnable actionBasicOpt, Runnable actionExtra1, int dialogId) {
        switch (mode) {
            case MODE_PROMPT:
                if (dialogId != -1) {
                    dismissDialog(screen, dialogId);
                }
                showCancelDownloadDialog(activity, screen, actionBasicOpt, actionExtra1);
                break;
            case MODE_RUN_DIRECTLY:
                dismissDialog(screen, dialogId);
                actionBasicOpt.run();
                break;

            default:
                break;
        }
    }

    @Override
    public void addDismissAction(int dialogId, Runnable dismissAction) {
        Logger.info(AndroidDisplayManager.this,
                "Putting an action on the dismissRunnable list");
        dismissRunnables.put(dialogId, dismissAction);
    }

    /**
     * Applies only to stored ProgressDialogs. The setter is looked up by reflection, and any
     * failure is printed and ignored.
     */
    public void setProgressNumberFormat(int id, String fm) {
        Object obj = dialogs.get(id);
        if (obj != null
                && ((obj instanceof ProgressDialog))) {
            ProgressDialog pDialog = (ProgressDialog) obj;

            try {
                Method setProgressNumberFormat = Class
                        .forName("android.app.ProgressDialog").getMethod(
                                "setProgressNumberFormat",
                                new Class[] {
                                    String.class
                                });
                setProgressNumberFormat.invoke(pDialog, fm);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the Wi-Fi settings question. The positive action opens the Wi-Fi settings, the
     * negative one dismisses the question and runs actionBasicOpt, and Back asks whether to stop,
     * running actionExtra1 on yes.
     */
    protected void showCancelDownloadDialog(Activity activity, DmPayload screen,
            Runnable actionBasicOpt, Runnable actionExtra1) {
        String message;
        message = activity.getResources().getString(R.legacy_string.wifi_question_message);
        // A model string containing that text selects an alternative message.
        if (Build.MODEL.contains("TURKCELL")) {
            message = activity.getResources().getString(R.legacy_string.wifi_question_message_turkcell);
        }
        showWifiSettingQuestion(screen,
                message,
                new WifiSettingsRunnable(screen),
                new PostUpdateRunnable(screen, actionBasicOpt),
                0L, activity.getResources().getString(R.legacy_string.wifi_question_title), actionBasicOpt,
                actionExtra1);
    }

    public void showUnknownScreen(Context context, int id, Bundle extras) {
        Logger.info(this, "Cannot show unknown screen: " + id);
    }

    /**
     * Uses the application instance, not the constructor's context. It replaces
     * currentNotification and posts it under nd.getCode(), which replaces any earlier notification
     * with that code.
     */
    public void showNotification(DmMessageBuilder nd) {
        Context ac = App.getInstance();
        if (ac == null) {
            Logger.error(this, "Cannot show notification because context reference is null");
            return;
        }
        if (nd == null) {
            Logger.error(this, "Cannot show notification because notification data is null");
            return;
        }
        Context context = ac.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        currentNotification = buildNotification(nd, context);
        notificationManager.notify(nd.getCode(), currentNotification);
    }

    @Override
    public void finishScreen(DmPayload screen) {
        // The payload's activity must be non-null.
        Activity activity = (Activity) screen.getActivity();
        activity.finish();
    }

    @Override
    public void showScreen(DmPayload screen, int tips) {
        // Only logs the request; no screen is shown.
        Activity tempActivity = (Activity) screen.getActivity();
        showUnknownScreen(tempActivity, tips, null);
    }

    @Override
    public void showScreen(DmPayload screen, int tips, boolean switchFlag) {
        showScreen(screen, tips);
    }

    @Override
    public void showToast(DmPayload screen, String msg) {
        if (screen != null) {
            Activity currentActivity = (Activity) screen.getActivity();
            if (currentActivity != null) {
                // Messages longer than 40 characters get duration 1, the longer display described
                // in DelayedToastThread.
                int duration = msg.length() > 40 ? 1 : 0;
                currentActivity.runOnUiThread(new DelayedToastThread(
                        currentActivity, msg, duration));
            }
        }
    }

    @Override
    public void showToast(DmPayload screen, String msg, int duration) {
        if (screen != null) {
            Activity currentActivity = (Activity) screen.getActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new DelayedToastThread(
                        currentActivity, msg, duration));
            }
        }
    }

    /**
     * Records a fresh pendingDialogId, overwriting the previous one. The default layout puts
     * Settings on the positive button and Continue on the negative. The operator-specific layout
     * swaps them and adds a neutral Cancel. Back opens the stop confirmation instead of closing
     * the dialog.
     */
    public void showWifiSettingQuestion(DmPayload screen, String message,
            Runnable positiveAction,
            Runnable negativeAction, long timeoutMilliseconds, String title,
            Runnable continueAction, Runnable stopAction) {
        Logger.debug(this, "askWifiSettingQuestion");
        pendingDialogId = nextDialogId();
        Activity activity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setOnKeyListener(new BackKeyListener2(screen, continueAction,
                stopAction, title));
        AskWifiListener positiveButtonListener = new AskWifiListener(positiveAction, true);
        AskWifiListener negativeButtonListener = new AskWifiListener(negativeAction, false);

        builder.setPositiveButton(
                activity.getResources().getString(R.legacy_string.settings),
                positiveButtonListener);
        builder.setNegativeButton(
                activity.getResources().getString(R.legacy_string.continue_button),
                negativeButtonListener);
        if (CustomConfig.isOperator("Australia")) {
            builder.setPositiveButton(
                    activity.getResources().getString(R.legacy_string.continue_button),
                    negativeButtonListener);
            builder.setNegativeButton(
                    activity.getResources().getString(R.legacy_string.settings),
                    positiveButtonListener);
            builder.setNeutralButton(
                    activity.getResources().getString(R.legacy_string.cancel),
                    new CancelClickListener(screen, stopAction, activity));
        }
        builder.setCancelable(false);
        dialogs.put(pendingDialogId,
                builder);

        activity.showDialog(pendingDialogId);
    }

    public void showDialogWithOk(DmPayload screen, String message, String confirmNop,
            Runnable dismissAction) {
        showDialog(screen, message, confirmNop, dismissAction, true);
    }

    /**
     * A null dismissAction leaves the button listener null, so the button only closes the dialog.
     * The id is not returned, so callers cannot dismiss this dialog by id.
     */
    public void showDialog(DmPayload screen, String message, String confirmNop,
            Runnable dismissAction, boolean cancelable) {
        int id = nextDialogId();
        Activity currentActivity = (Activity) screen.getActivity();

        DialogInterface.OnClickListener l = null;
        if (dismissAction != null) {
            l = new ButtonClickListener(dismissAction);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                currentActivity)
                .setMessage(message)
                .setPositiveButton(
                        confirmNop, l)
                .setCancelable(cancelable);

        dialogs.put(id, builder.create());
        currentActivity.showDialog(id);
    }

    public void showMultiChoiceDialog(DmPayload screen, String message,
            String[] choices,
            Runnable[] actions, long timeoutMilliseconds, String title) {
        Logger.info(AndroidDisplayManager.this, "AlertDialogUIThread run() --> call askQuestionWithMultButton");
        // Pairs choices with actions up to the shorter array. Null arrays give 0.
        int count = 0;
        if (choices != null && actions != null) {
            count = choices.length < actions.length ? choices.length
                    : actions.length;
        }
        int dialogId = nextDialogId();
        Activity currentActivity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new AskKeyListener1());
        // One pair is a positive button. Two are positive and negative. Three are positive,
        // neutral and negative, with the middle choice in the neutral slot. No pairs, or more than
        // three, add no buttons.
        if (count == 1) {
            DialogInterface.OnClickListener l = new ButtonClickListener(actions[0]);

            builder.setPositiveButton(choices[0], l);
        } else if (count == 2) {
            DialogInterface.OnClickListener l1 = new ButtonClickListener(actions[0]);
            DialogInterface.OnClickListener l2 = new ButtonClickListener(actions[1]);
            builder.setPositiveButton(choices[0], l1);
            builder.setNegativeButton(choices[1], l2);
        } else if (count == 3) {
            DialogInterface.OnClickListener l1 = new ButtonClickListener(actions[0]);
            DialogInterface.OnClickListener l2 = new ButtonClickListener(actions[1]);
            DialogInterface.OnClickListener l3 = new ButtonClickListener(actions[2]);
            builder.setPositiveButton(choices[0], l1);
            builder.setNeutralButton(choices[1], l2);
            builder.setNegativeButton(choices[2], l3);
        }
        dialogs.put(dialogId,
                builder);
        currentActivity.showDialog(dialogId);
    }

    private class AskKeyListener4 implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);
            return true;
        }
    }

    /**
     * AskKeyListener4 and AskKeyListener1 consume every key, so the buttons are the only way to
     * close their dialogs.
     */
    private class AskKeyListener1 implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.debug(AndroidDisplayManager.class, "onKey code: " + keyCode);
            return true;
        }

    }

    public void setPauseController(SessionPauseController pauseController) {
        this.pauseController = pauseController;
    }

    public void setNotificationButtonAction(Runnable notiButtonClickAction) {
        this.notificationButtonAction = notiButtonClickAction;
    }

    public void setLastTimeMsg(String msg) {
        this.lastTimeMsg = msg;
    }

    @Override
    public boolean showAlert(String message, boolean cancelable, long timeoutMilliseconds) {
        return true;
    }

    /**
     * Same as askYesNoQuestion but with Yes and No labels.
     */
    public int showYesNoDialog(DmPayload screen, String msg, Runnable yesAction,
            Runnable noAction,
            long timeoutMilliseconds, String aTitle) {
        Logger.info(this,
                "AlertDialogUIThread run() --> call askYesNoQuestion YES_NO_BUTTON_DIALOG");
        int dialogId = nextDialogId();
        Activity activity = (Activity) screen.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(aTitle);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setOnKeyListener(new AskKeyListener4());
        ButtonClickListener yesButtonListener = new ButtonClickListener(yesAction);
        ButtonClickListener noButtonListener = new ButtonClickListener(noAction);
        builder.setPositiveButton(activity.getResources().getString(R.legacy_string.yes), yesButtonListener);
        builder.setNegativeButton(activity.getResources().getString(R.legacy_string.no), noButtonListener);
        dialogs.put(dialogId, builder);
        activity.showDialog(dialogId);
        return dialogId;
    }

    public String takeLastMessage() {
        String result = lastMessage;
        lastMessage = null;
        return result;
    }

    /**
     * Calls show() on the stored ProgressDialog directly instead of going through the activity's
     * showDialog. Other entry types are ignored.
     */
    public void showProgressDialogById(int id) {
        Object obj = dialogs.get(id);

        if (obj != null && (obj instanceof ProgressDialog)) {
            Logger.debug("showProgressDialog dialogId : " + id);
            ProgressDialog pDialog = (ProgressDialog) obj;
            pDialog.show();

        }
    }

    public void setProgressValue(int id, int value) {
        // Recorded before the lookup so the time estimate still advances when the id does not
        // resolve.
        progressValue = value;

        Object obj = dialogs.get(id);
        if (obj != null && (obj instanceof ProgressDialog)) {
            ProgressDialog pDialog = (ProgressDialog) obj;
            pDialog.setProgress(value);
        }

    }

    /**
     * Refreshes the posted progress in place. It needs a prior showNotification of type 3, because
     * it writes into the custom contentView ids built there, and nd.getHandler() must not be
     * null. Unlike buildRemoteViews, a missing pause controller counts as not paused, so the
     * running title and pause icon are set.
     */
    public void updateNotification(DmMessageBuilder nd) {
        Context ac = App.getInstance();
        if (ac == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot show notification because context reference is null");

            return;
        }
        if (nd == null || currentNotification == null) {

            Logger.error(AndroidDisplayManager.this, "Cannot show notification because notification data is null");

            return;
        }

        Context context = ac.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int progressValue = nd.getHandler().getCurrent();

        int progressTotal = nd.getHandler().getTotal();
        String formattedProgress = formatPercent((long) progressValue, (long) progressTotal);
        Logger.info(TAG, "updateNotification: current: " + progressValue + "total: " + progressTotal);
        Logger.info(TAG, "current percentage text: " + formattedProgress);
        currentNotification.contentView.setTextViewText(R.id.notify_percent, formattedProgress);
        currentNotification.contentView.setProgressBar(R.id.notify_progress, progressTotal, progressValue,
                false);
        if (pauseController == null || !pauseController.isPausedByServer()) {
            currentNotification.contentView.setTextViewText(R.id.notify_title, context
                    .getString(R.legacy_string.downloading_title));
            currentNotification.contentView.setImageViewResource(R.id.notify_pause,
                    android.R.drawable.ic_media_pause);
        } else {
            currentNotification.contentView.setTextViewText(R.id.notify_title, context
                    .getString(R.legacy_string.paused_by_server_title));
            currentNotification.contentView.setImageViewResource(R.id.notify_pause,
                    android.R.drawable.ic_media_play);
        }

        notificationManager.notify(nd.getCode(), currentNotification);

    }

    /**
     * Dismisses every stored id through the activity and empties the table. An id the activity
     * never showed raises IllegalArgumentException, which is logged. Unlike dismissDialog,
     * removeDialog is not called, so the activity keeps its cached dialogs. screen must be
     * non-null.
     */
    public void dismissAllDialogs(DmPayload screen) {
        Logger.info(AndroidDisplayManager.this, "dissmissAllDialogs()");
        Iterator itKeys = dialogs.keySet().iterator();
        while (itKeys.hasNext()) {
            Integer key = (Integer) itKeys.next();
            try {
                Activity currentActivity = (Activity) screen.getActivity();
                currentActivity.dismissDialog(key);
            } catch (IllegalArgumentException e) {
                Logger.error(AndroidDisplayManager.this,
                        "illegal argument!", e);
            }
            itKeys.remove();
            dialogs.remove(key);
        }
    }

    /**
     * Needs both a screen and a stored entry. Otherwise it logs and keeps the entry.
     */
    @Override
    public void dismissDialog(DmPayload screen, int id) {
        Logger.info(AndroidDisplayManager.this,
                "Dismissing waiting dialog " + id);

        if (screen == null
                || dialogs.get(id) == null) {
            Logger.error(AndroidDisplayManager.this,
                    "Cannot dismiss progress dialog, the screen reference or holdingDialogs.get(id) is null");
            return;
        }
        Activity activity = (Activity) screen.getActivity();
        try {
            activity.dismissDialog(id);
            // Dropping the activity's cached dialog makes a later showDialog with this id create
            // it again instead of reusing the old one.
            activity.removeDialog(id);

        } catch (Exception e) {
            Logger.error(AndroidDisplayManager.this,
                    "Failed at dismissing dialog " + id,
                    e);
        }
        // The entry is removed even when the activity calls throw, so a failed dismissal cannot be
        // retried by id.
        dialogs.remove(id);
    }

    public void showDialogNoAction(DmPayload screen, String message, String buttonText) {
        showDialogWithOk(screen, message, buttonText, null);
    }

    @Override
    public boolean showMessage(String msg) {
        return true;
    }

    @Override
    public void cleanUp() {

    }

    /**
     * The positive button is the Cancel button set by the progress dialog methods. When it is
     * absent, or the dialog was never shown, getButton returns null, and the resulting exception
     * is caught and logged.
     */
    public void disableProgressDialogButton(int id) {
        Object obj = dialogs.get(id);
        if (obj != null && (obj instanceof ProgressDialog)) {
            try {
                Logger.debug("disableProgressdialogButton dialogId : " + id);
                Button button = ((ProgressDialog) obj).getButton(DialogInterface.BUTTON_POSITIVE);
                Logger.debug(button.getText().toString());
                button.setEnabled(false);
            } catch (Exception e) {
                Logger.error(this, e.getMessage());
            }
        }
    }

    /**
     * Uses the tracked progress rather than the per argument. lastTimeMsg is updated even when the
     * estimate is empty, but the dialog message changes only for non-blank text.
     */
    public void setProgressTimeMessage(int id, int per) {
        Object obj = dialogs.get(id);

        if (progressValue == 0 || progressTotal == 0) {
            Logger.info("set setProgressDialogProgressTime tempvalue temptotal is null");
            return;
        }
        String message = computeProgressText(progressValue, progressTotal);

        lastTimeMsg = message;
        Logger.error(AndroidDisplayManager.this, this.toString());
        Logger.error(AndroidDisplayManager.this, "setProgressDialogProgressTime: lastTimeMsg is set to: "
                + lastTimeMsg);

        if (obj != null && !message.trim().equals(EMPTY_STRING)
                && (obj instanceof ProgressDialog)) {
            ProgressDialog pDialog = (ProgressDialog) obj;
            pDialog.setMessage(message);
        }

    }

    /**
     * Shows the paused title and the play icon on the current progress notification and reposts it
     * under nd's code.
     */
    public void pauseNotification(DmMessageBuilder nd) {
        Context ac = App.getInstance();
        if (ac == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot show notification because context reference is null");
            return;
        }
        if (nd == null || currentNotification == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot show notification because notification data is null");
            return;
        }
        Context context = ac.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.info(TAG, "pauseNotification ");
        currentNotification.contentView.setTextViewText(R.id.notify_title, context
                .getString(R.legacy_string.paused_by_server_title));
        currentNotification.contentView.setImageViewResource(R.id.notify_pause,
                android.R.drawable.ic_media_play);
        notificationManager.notify(nd.getCode(), currentNotification);

    }

    @Override
    public void showStatus(String msg) {
    }

    /**
     * Worked example: baseline 400, now 600 of 1000, 4 s since the last sample. The step is 200,
     * the rate 50, and the remaining time (1000 - 600) / 50 = 8 s, rendered with the seconds
     * string.
     */
    public String computeProgressText(int stepDone, int stepTotal) {
        if (!checkProgressAdvanced(stepDone, stepTotal)) {
            return EMPTY_STRING;
        }

        int stepDelta = stepDone - lastProgress;

        long thisSampleTime = System.nanoTime();

        long nanoTime = thisSampleTime - lastSampleNanos;

        // Truncated to whole seconds, so intervals under one second give 0. The call then returns
        // empty without moving the baseline, and steps add up until a full second has passed.
        long stepTime = TimeUnit.SECONDS.convert(nanoTime,
                TimeUnit.NANOSECONDS);

        if (stepTime != 0) {
            BigDecimal rate = calcRate(stepDelta, stepTime);
            String message1 = EMPTY_STRING;

            if (rate.compareTo(BigDecimal.ZERO) != 0) {
                long remains = averageSpeed(stepDone, stepTotal,
                        rate);

                message1 = formatTime(remains);
            }
            // The baseline and clock move together, and only after a usable interval.
            lastSampleNanos = thisSampleTime;
            lastProgress = stepDone;

            return message1;

        } else {
            return EMPTY_STRING;
        }

    }

    @Override
    public void refresh() {
    }

    @Override
    public void dismissSelectionDialog(int dialogId) {
        Logger.info(AndroidDisplayManager.this,
                "Dismissing selection dialog " + dialogId);
        // Closes the dialog only if it is still showing, and drops the entry in either case.
        AlertDialog d = (AlertDialog) selectionDialogs.get(dialogId);
        if (d != null) {
            if (d.isShowing()) {
                d.dismiss();
            }
            selectionDialogs.remove(dialogId);

        }
    }

    /**
     * Reverses pauseNotification: it shows the downloading title and the pause icon, then reposts
     * under nd's code.
     */
    public void resumeNotification(DmMessageBuilder nd) {
        Context ac = App.getInstance();
        if (ac == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot show notification because context reference is null");
            return;
        }
        if (nd == null || currentNotification == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot show notification because notification data is null");
            return;
        }
        Context context = ac.getApplicationContext();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.info(TAG, "resumeNotification ");
        currentNotification.contentView.setTextViewText(R.id.notify_title, context
                .getString(R.legacy_string.downloading_title));
        currentNotification.contentView.setImageViewResource(R.id.notify_pause,
                android.R.drawable.ic_media_pause);
        notificationManager.notify(nd.getCode(), currentNotification);
    }

    public void dismissAllNotifications() {
        Logger.info(AndroidDisplayManager.this, "dismissAllNotification()");

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels every notification this application has posted, not only the ones built here.
        notificationManager.cancelAll();

    }

    @Override
    public void removeDismissAction(int dialogId) {
        Logger.info(TAG,
                "Removing an action from the dismissRunnable list");
        dismissRunnables.remove(dialogId);
    }

    public void dismissNotification(DmMessageBuilder nd) {
        Context ac = App.getInstance();
        if (ac == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot dismiss notification because context reference is null");

            return;
        }
        if (nd == null) {
            Logger.error(AndroidDisplayManager.this, "Cannot dismiss notification because notification data is null");

            return;
        }
        Logger.info(AndroidDisplayManager.this, "dismiss notification " + nd.getTitle());
        // Cancels by nd's code only; currentNotification is kept, so update calls can still repost
        // it.
        cancelNotification(nd, ac.getApplicationContext());

    }

    /**
     * Clears the rate window and restarts the interval clock. lastProgress is kept, so the next
     * step is still measured from the previous value.
     */
    public void resetSpeedSamples() {
        speedSamples.clear();
        lastSampleNanos = System.nanoTime();
    }

    public void removeSelectionDialog(int dialogID) {
        selectionDialogs.remove(dialogID);
    }

    public boolean isSelectionDialogShowing(int seDilogId) {
        return selectionDialogs.containsKey(seDilogId);
    }
}
