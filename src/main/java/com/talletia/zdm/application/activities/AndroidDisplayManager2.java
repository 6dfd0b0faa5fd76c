/*
 * Implements the Android display layer. It builds and shows modal dialogs through
 * MaterialDialogBuilder and ProgressDialog, posts toasts on the UI thread, and posts and updates a
 * status-bar notification for a download. Dialog methods draw request ids from a static counter
 * shared by all instances and attach the caller's Runnables to click and key listeners. The
 * download notification is built once by showNotification and kept in currentNotification2.
 * updateNotification, pauseNotification and resumeNotification then edit that stored view and
 * repost it under the same code, so they need showNotification to have run first.
 * computeProgressText turns successive progress values into a remaining-time text, using a moving
 * average of up to 20 speed samples that resetSpeedSamples restarts.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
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
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.zdm.application.R;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.dmcore.DmMessageBuilder;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.mmi.CustomDialog;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.mmi.MaterialDialogBuilder;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.SessionPauseController;
import com.talletia.zdm.log.Logger;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Android display manager that shows dialogs, toasts and status bar
 * notifications.
 */
public class AndroidDisplayManager2 extends AndroidDisplayManager {

    /**
     * Log tag passed by the notification update, pause and resume paths and by
     * removeDismissAction; the other log calls pass this instead.
     */
    private static final String TAG = "AndroidDisplayManagerImpl";

    public static boolean showNotifications = false;
    public static boolean showDialogs = false;

    /**
     * Context given to the constructor. It is used for string resources, the stored
     * mandatory-update flag, the connectivity check and dismissAllNotifications. The notification
     * methods instead declare a local context2 from App.getInstance() that hides this field.
     */
    Context context2;
    /**
     * Request id of the last Wi-Fi settings question from showWifiSettingQuestion. It is static,
     * so all instances share it, and it stays -1 until the first such dialog.
     */
    static int lastWifiRequestId = -1;
    private static final String EMPTY_TEXT = "";


    // Class constants
    private final static int DEFAULT_RETRY_COUNT = 3;
    /**
     * Length of the moving-average window that addSpeedSample keeps.
     */
    private final static int MAX_SPEED_SAMPLES2 = 20;
    private final static boolean DEBUG_MODE = false;
    private final static boolean FLAG_R = false;

    public static final int ACTION_ASK_CONNECTION = 0;

    public static final int ACTION_CONTINUE = 1;

    public static final int MODE_SINGLE = 1;

    public static final int MODE_PAIRED = 2;

    public static final int FLAG_CANCELABLE = 4;

    // The request counter for async UI calls
    static int requestCounter;

    /**
     * Id drawn for the last network choice in askSelectionQuestion. That method returns this value
     * unchanged when Wi-Fi is already connected and no dialog is shown.
     */
    public int pendingRequestId = 0;

    // Registered selection dialog actions by request id
    Hashtable registeredActions = new Hashtable();
    // Runnables to run on dismiss, by request id
    Hashtable dismissRunnables2 = new Hashtable();

    // Variable to hold a pending text message
    String pendingText = null;

    // Variable to update with time information
    private String text = EMPTY_TEXT;

    /**
     * Result of the last checkWifiConnected call; it is written only through setWifiConnected and
     * read here only for logging.
     */
    private boolean wifiConnected2 = false;

    // Variable to keep the last current progress
    private int lastProgress = 0;

    /**
     * Preselected item index of the last selection dialog, copied from actionIndex before the
     * dialog is shown.
     */
    int selectedItem2 = 0;

    // time of the last speed sample
    private long lastSampleTime;

    // Current notification
    private Notification currentNotification2;

    /**
     * Recent speed samples, oldest first, at most MAX_SPEED_SAMPLES2 of them. addSpeedSample drops
     * the head once the queue is full, and averageSpeed averages everything in it.
     */
    private Queue speedSamples2 = new LinkedList<BigDecimal>();

    /**
     * Scales density-independent pixels by the display density and truncates the result. For
     * example, 5 dip at density 1.5 gives 7.5, which the cast turns into 7 px.
     */
    private int dipToPx(int dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density);
    }

    public AndroidDisplayManager2(Context context) {
        super(context);
        context2 = context;
    }

    /*
     * Computes the remaining time in seconds from the remaining size and the
     * speed.
     */
    private long calcRate(int base, int total, BigDecimal minutes) {
        // The remaining amount is total minus base. Dividing it by the per-second speed at scale 3
        // with half-up rounding and then truncating with longValue gives whole seconds. For
        // example, base 600, total 1000 and speed 100 give 400 / 100 = 4.000, which becomes 4. A
        // zero divisor would throw ArithmeticException, so computeProgressText only calls this
        // with a non-zero speed.
        BigDecimal sizeInDecimal = new BigDecimal(Integer.toString(total - base));

        BigDecimal speedInMinutes = sizeInDecimal.divide(minutes, 3, BigDecimal.ROUND_HALF_UP);
        long speedInSeconds = speedInMinutes.longValue();
        return speedInSeconds;
    }

    /**
     * Builds the Android notification for the given notification data.
     * 
     * @param notification The notification data.
     * @param context The context reference where UI operations must be
     *            performed.
     */
    private Notification buildNotification(DmMessageBuilder notification, Context context) {

        long when = System.currentTimeMillis();
        String ticker = notification.getDescription();
        // The ticker text comes from getDescription; icon 0 is replaced below according to the
        // notification type.
        Notification notf = new Notification(0, ticker, when);

        // Type 3 returns early with a custom RemoteViews layout and skips setLatestEventInfo.
        // Types 0, 1 and 2 only choose an icon and fall through to the common setup below, and any
        // other type keeps icon 0.
        switch (notification.getType()) {

        // download in progress
        case 3:

            notf.icon = android.R.drawable.stat_sys_download;

            RemoteViews progressView = buildRemoteViews(notification, context);
            notf.contentView = progressView;

            PendingIntent progressContentIntent = buildContentIntent(notification, context);
            notf.contentIntent = progressContentIntent;

            // The ongoing flag keeps the progress entry in the status bar while the download runs.
            // Only-alert-once keeps sound and lights from repeating each time updateNotification
            // reposts the same notification.
            notf.flags = notf.flags | Notification.FLAG_ONGOING_EVENT
                    | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
            notf.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

            return notf;

        // download finished
        case 0:
            notf.icon = android.R.drawable.stat_sys_download_done;
            // This is an assignment, not an OR: the finished notification starts from NO_CLEAR
            // alone, and the common flags are OR'ed in after the switch.
            notf.flags = Notification.FLAG_NO_CLEAR;
            break;
        case 1:
            notf.icon = android.R.drawable.stat_sys_warning;

            break;
        case 2:
            notf.icon = android.R.drawable.stat_notify_error;
            break;
        default:
            break;
        }

        // Common flags for every type except 3; for type 0 the OR keeps the NO_CLEAR set above.
        notf.flags = notf.flags | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        notf.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

        Logger.i(this, "notification.flags " + notf.flags);
        // Building the content intent also cancels any notification already posted under this code
        // (see buildContentIntent) before showNotification posts the new one.
        PendingIntent contentIntent = buildContentIntent(notification, context);

        String title = notification.getTitle();
        String content = notification.getTag();

        // The standard layout gets getTitle as its title and getTag as its text line, and tapping
        // it fires contentIntent.
        notf.setLatestEventInfo(context, title, content, contentIntent);

        return notf;
    }

    /**
     * Creates a layout with the title to be displayed on ZDM screens.
     * 
     * @param activity The activity reference to use.
     * @param title The title text.
     * @param textSize The text size.
     * @return The LinearLayout with the title properly formated.
     */
    public LinearLayout createTitleLayout(Activity activity, String title, int textSize) {
        // Both the container and the TextView fill their parent. The title is centred horizontally
        // in white, with 5 dip of padding above and 10 dip below, converted through dipToPx.
        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        titleLayout.setGravity(Gravity.FILL_VERTICAL);
        TextView _title = new TextView(activity);
        _title.setText(title);
        _title.setPadding(0, dipToPx(5, activity), 0, dipToPx(10, activity));
        _title.setGravity(Gravity.CENTER_HORIZONTAL);
        _title.setTextColor(Color.WHITE);
        _title.setTextSize(textSize);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        _title.setLayoutParams(param);
        titleLayout.addView(_title);

        return titleLayout;
    }

    /**
     * Picks the largest unit that holds at least one whole unit and truncates with integer
     * division. So 7300 s gives 2 hours, 150 s gives 2 minutes and 45 s gives 45 seconds. The unit
     * texts are format strings read from resources through context2.
     */
    private String formatTime(long speedInSeconds) {
        String text;
        if (speedInSeconds >= 3600) {
            text = String.format(context2.getResources().getString(R.legacy_string.remaining_hours),
                    speedInSeconds / 3600);
        } else if (speedInSeconds >= 60) {
            text = String.format(context2.getResources().getString(R.legacy_string.remaining_minutes),
                    speedInSeconds / 60);
        } else {
            text = String.format(context2.getResources().getString(R.legacy_string.remaining_seconds),
                    speedInSeconds);
        }
        return text;
    }

    /**
     * Rounds half up by adding half of total before dividing. Current 1 and total 3 give (100 +
     * 1.5) / 3 = 33.83, shown as 33%, while current 2 and total 3 give 67%. The sum is a double,
     * so a total of 0 raises no ArithmeticException.
     */
    private String formatPercent(long current, long total) {
        return (int) ((current * 100 + 0.5 * total) / total) + "%";
    }

    /**
     * Divides sizeDiff by the elapsed interval, which the caller passes in whole seconds. The
     * rounding divide keeps the dividend's scale of 0, so each sample is floored to a whole
     * number: 250 over 2 gives 125, and 1 over 2 gives 0. The sample is queued before the average
     * is taken, so the queue is never empty at the division.
     */
    private BigDecimal averageSpeed(int sizeDiff, long millis) {
        BigDecimal partSpeed = new BigDecimal(Integer.toString(sizeDiff)).divide(new BigDecimal(
                Long.toString(millis)), BigDecimal.ROUND_FLOOR);
        addSpeedSample(partSpeed);

        // compute current speed as the average between all speed samples;
        BigDecimal currentSpeed = new BigDecimal("0");
        for (Iterator it = speedSamples2.iterator(); it.hasNext();) {
            currentSpeed = currentSpeed.add((BigDecimal) it.next());
        }
        // The mean is floored the same way: samples 100 and 125 sum to 225 and give 112.
        currentSpeed = currentSpeed.divide(new BigDecimal(Integer.toString(speedSamples2.size())),
                BigDecimal.ROUND_FLOOR);
        return currentSpeed;
    }

    /**
     * Shows the toast times + 1 times. It sleeps 1850 ms after each of the first times shows and
     * value ms after the last one, then cancels. The calling thread is blocked throughout; times 2
     * and value 1000 block for 4700 ms. An interrupt during a sleep surfaces as
     * InterruptedException and the toast is left uncancelled.
     */
    void showToastRepeatedly(int times, Toast toast, int value) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            toast.show();
            Thread.sleep(1850);
        }
        toast.show();
        Thread.sleep(value);
        toast.cancel();
    }

    /**
     * Adds the nextlaunch extra to the launch intent. An in-progress notification with a handler
     * sends 2 plus the current and total counts and asks to reuse an activity already on top. One
     * without a handler sends 3, a type 0 notification sends 3, and other types add nothing.
     */
    private void putLaunchExtras(DmMessageBuilder notification, Intent intent) {
        switch (notification.getType()) {
        case 3:
            if (notification.getHandler() != null) {
                intent.putExtra("nextlaunch", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle extras = new Bundle();
                extras.putInt("current",
                        notification.getHandler().getCurrent());
                extras.putInt("total", notification.getHandler()
                        .getTotal());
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
     * Shows a non-cancelable Yes/No dialog built from the update_title and cancel_confirm_message
     * resources, with posAction on Yes and negAction on No. A request id is drawn but not
     * returned, so the shared counter still advances.
     */
    void showCancelConfirmDialog(DmPayload screen, Runnable posAction,
            Runnable negAction) {
        String title;
        String message;
        Logger.d(this, "askWetherCancelDialog");
        Activity activityForDlg = (Activity) screen.getActivity();

        nextRequestId();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        title = activityForDlg.getResources().getString(R.legacy_string.update_title);
        message = activityForDlg.getResources().getString(R.legacy_string.cancel_confirm_message);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        com.talletia.zdm.application.activities.RunClickListener dialogOnComfirmClickListener = new com.talletia.zdm.application.activities.RunClickListener(this, posAction);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.yes),
                dialogOnComfirmClickListener);

        RunClickListener2 dialogOnCancelClickListener = new RunClickListener2(this, negAction);
        builder.setNegativeButton(activityForDlg.getResources().getString(R.legacy_string.no),
                dialogOnCancelClickListener);
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();

    }

    /**
     * Shows nothing and always returns 0 without drawing a request id; okAction is not run here.
     */
    @Override
    public int askOkQuestion(DmPayload screen, String message, Runnable okAction,
            long timeout, String title) {
        return 0;

    }

    /**
     * Adds a third button that runs backgroundAction through one listener under either label:
     * resume while the controller reports a server pause, pause otherwise. No button is added when
     * the stored mandatory flag is "1", and the method only logs when no controller is set.
     */
    private void setupPauseButton(Runnable backgroundAction, Activity activity,
            ProgressDialog dialogProgressBar) {
        ThreadStartClickListener listener = new ThreadStartClickListener(this, backgroundAction);

        String mandatoryValue = MandatoryUpdateHelper.getStoredString(context2, "0");
        if (mandatoryValue.equals("1")) {
            Logger.d(this, "MandatoryValue is:" + mandatoryValue);
        }

        else {

            if (dlPauseController == null) {
                Logger.e(this, "dlPauseController is null but pauseAction not null");
            } else if (dlPauseController.isPausedByServer()) {
                dialogProgressBar
                        .setButton3(
                                activity.getResources().getString(R.legacy_string.resume),
                                listener);

            } else {
                dialogProgressBar.setButton3(
                        activity.getResources().getString(R.legacy_string.pause), listener);

            }

        }
    }

    /**
     * Keeps the queue at most MAX_SPEED_SAMPLES2 long: at 20 entries the oldest is polled before
     * the new one is appended, so the average covers the last 20 samples.
     */
    private void addSpeedSample(BigDecimal speed) {
        if (speedSamples2.size() == MAX_SPEED_SAMPLES2) {
            speedSamples2.poll();
        }
        speedSamples2.add(speed);
    }

    private void setWifiConnected(boolean isWifi) {
        wifiConnected2 = isWifi;
    }

    /**
     * Builds the remote views in order to display a new notification due to
     * download operation in progress.
     * 
     * @param notification The notification data.
     * @param context The Android {@link Context} reference.
     * @return The remote view instance filled properly.
     */
    private RemoteViews buildRemoteViews(DmMessageBuilder notification, Context context) {
        // Fills the notification_progress layout with the title, the rounded percentage and a
        // determinate bar built from total and current.
        RemoteViews progressView = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress);
        // The notification must carry a non-null handler, because its counts are read here without
        // a check.
        int current = notification.getHandler().getCurrent();
        int total = notification.getHandler().getTotal();
        String currentPercentage = formatPercent(current, total);
        Logger.d(this, "the current progress:" + currentPercentage + "  current:" + current
                + "  total:" + total);

        progressView.setTextViewText(R.id.notify_title, notification.getTitle());
        progressView.setTextViewText(R.id.notify_percent, currentPercentage);
        progressView.setProgressBar(R.id.notify_progress, total, current, false);
        // With a controller, the pause icon is shown while the user has not paused. When paused,
        // the play icon is shown with one of two title strings, chosen by getPausedBy. A null
        // controller keeps the layout's default icon and title.
        if (dlPauseController != null) {
            if (!(dlPauseController.isPausedByUser() || dlPauseController.isPausedByServer())) {
                progressView.setImageViewResource(R.id.notify_pause, android.R.drawable.ic_media_pause);
            } else {
                if (dlPauseController != null
                        && SessionPauseController.PAUSED_BY_USER == dlPauseController.getPausedBy(-1)) {
                    progressView.setTextViewText(R.id.notify_title,
                            context.getString(R.legacy_string.paused_by_user_title));
                    progressView.setImageViewResource(R.id.notify_pause, android.R.drawable.ic_media_play);

                } else {
                    progressView.setTextViewText(R.id.notify_title,
                            context.getString(R.legacy_string.paused_by_server_title));
                    progressView.setImageViewResource(R.id.notify_pause, android.R.drawable.ic_media_play);
                }

            }
        }

        // The pause button is wired only when a click action and a controller are both set and the
        // stored mandatory flag is not "1". Otherwise the button is hidden, and INVISIBLE keeps
        // its space in the layout.
        String MandatoryValue = MandatoryUpdateHelper.getStoredString(context, "0");

        if (notiButtonClickAction != null && dlPauseController != null
                && !MandatoryValue.equals("1")) {
            // the pause/resume button runs the action through the status-bar cover click
            progressView.setOnClickPendingIntent(R.id.notify_pause,
                    dlPauseController.createCoverClickIntent(context, notiButtonClickAction));
            return progressView;
        }
        Logger.d(this, "notiButtonClickAction is null");
        progressView.setViewVisibility(R.id.notify_pause, View.INVISIBLE);
        return progressView;
    }

    /**
     * Builds the element to be added to the Intent when notification is
     * selected
     * 
     * @param notification The notification data.
     * @param context The context to be used.
     * @return The {@link PendingIntent} instance with proper data.
     */
    private PendingIntent buildContentIntent(DmMessageBuilder notification, Context context) {
        // Cancels whatever is posted under this notification's code before the intent is built;
        // showNotification then posts again under that same code.
        cancelNotification(notification, context);

        // Targets MainActivity as a launcher entry in a new task, carrying the nextlaunch extras
        // from putLaunchExtras.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putLaunchExtras(notification, intent);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification from here shares one
        // PendingIntent whose extras are replaced on each call. As a result, tapping an older
        // notification delivers the newest extras.
        PendingIntent attachedIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return attachedIntent;
    }

    /**
     * Cancels an active notification.
     * 
     * @param notification Notification that was properly showed before, but now
     *            must be canceled.
     * @param context The context to be used.
     */
    private void cancelNotification(DmMessageBuilder notification, Context context) {
        // Cancels by getCode through the application context's NotificationManager, the same code
        // that showNotification and the update methods post under.
        Context globalContext = context.getApplicationContext();
        String notificationServiceStr = Context.NOTIFICATION_SERVICE;
        NotificationManager notiticationManager = (NotificationManager) globalContext
                .getSystemService(notificationServiceStr);
        notiticationManager.cancel(notification.getCode());
    }

    /**
     * Returns true only when progress moved forward and stays within total. Negative values throw
     * IllegalArgumentException, and an unchanged value returns false. A smaller value, such as a
     * restart from 0, returns false but resets lastProgress so the next call measures from it. A
     * value above total returns false and leaves the state untouched.
     */
    private boolean checkProgressAdvanced(int current, int total) {
        boolean bAdvanced = false;
        if (current < 0 || total < 0) {
            throw new IllegalArgumentException("bad param current=" + current + " total=" + total);
        } else if (current - lastProgress == 0) {
            Logger.i("current == lastSize just return!");
        } else if ((current - lastProgress) < 0) {
            Logger.i("current > lastSize just return!");
            lastProgress = current;
        } else if (current > total) {
            Logger.i("error! current exceeded total!");
        } else {
            bAdvanced = true;
        }
        return bAdvanced;
    }

    /**
     * Post-increments the static counter, so ids start at 0 and are shared by every instance;
     * after Integer.MAX_VALUE the counter wraps to negative values.
     */
    private int nextRequestId() {
        return requestCounter++;
    }

    /**
     * When Wi-Fi is already connected, continueAction runs at once on the calling thread and the
     * previous pendingRequestId is returned without showing a dialog. Otherwise two operator
     * settings skip the choice and go straight to the Wi-Fi settings question through
     * handleDialogResult: the first only when the stored size exceeds 20 MiB, the second always.
     * Any other operator gets a two-item choice dialog. Only the size-limited path returns 0
     * without drawing a new id.
     */
    @Override
    public int askSelectionQuestion(DmPayload screen, String message, Runnable continueAction,
            Runnable stopAction, long timeout, int actionIndex, String title) {

        int requestId = -1;

        Activity activity = (Activity) screen.getActivity();

        // Item 0 is the Wi-Fi choice and item 1 the mobile choice. The Australia check swaps in
        // other wording but keeps this order, which actionIndex refers to.
        final CharSequence[] items = { activity.getResources().getString(R.legacy_string.download_choice_wifi),
                activity.getResources().getString(R.legacy_string.download_choice_mobile) };
        if (CustomConfig.isOperator("Australia")) {
            items[0] = activity.getResources().getString(R.legacy_string.download_choice_wifi_au);
            items[1] = activity.getResources().getString(R.legacy_string.download_choice_mobile_au);
        }

        // checkWifiConnected runs here and again just below, and each call also refreshes
        // wifiConnected2.
        Logger.i(this, "isWifiConnected() = " + checkWifiConnected());

        if (checkWifiConnected()) {
            Logger.d(this, "directly continuesession isWifiConnected = " + wifiConnected2);
            continueAction.run();
            requestId = this.pendingRequestId;

        } else {
            if (CustomConfig.isOperator("Orange")) {
                Logger.i(this, "for orange");
                // The stored size is parsed as a long and compared with 20 * 1024 * 1024 =
                // 20971520. A value that is not a number throws NumberFormatException, and the
                // default "0" never takes this path.
                if (Long.parseLong(ZdmConfiguration.getInstance(activity)
                        .loadStringKey(PreferenceStore.DD_SIZE_KEY, "0")) > 20 * 1024 * 1024) {

                    // Type -1 skips the dismiss step, so this only shows the Wi-Fi settings
                    // question.
                    handleDialogResult(0, activity, screen, continueAction, stopAction, -1);

                    return 0;
                }
            }

            // The id is drawn and stored before the operator branch, so the path that skips the
            // dialog also advances the counter and returns a real id.
            requestId = nextRequestId();
            pendingRequestId = requestId;

            if (CustomConfig.isOperator("CMCC")) {
                handleDialogResult(0, activity, screen, continueAction, stopAction, -1);
            }

            // mobile network, show a dialog to choose
            else {
                MaterialDialogBuilder builder = new MaterialDialogBuilder(activity);
                builder.setTitle(title);
                builder.setCancelable(false);

                Logger.d(this, "defaultItem:" + actionIndex);
                // actionIndex preselects an item, and ChoiceClickListener handles item clicks. The
                // Continue button's RetryClickListener receives the request id and both actions.
                builder.setItems(items, actionIndex, new ChoiceClickListener(this));

                Logger.d(this, "isWifiConnected = " + wifiConnected2);

                ThreadStartClickListener negaListener = new ThreadStartClickListener(this,
                        stopAction);
                builder.setNegativeButton(activity.getResources().getString(R.legacy_string.cancel), negaListener);

                RetryClickListener listener = new RetryClickListener(this, activity, screen,
                        continueAction, stopAction, requestId);

                builder.setPositiveButton(R.legacy_string.continue_button, listener);

                selectedItem2 = actionIndex;

                Logger.e(this, "==========ccccccccccccccccccccccccreate=======");
                CustomDialog dialog = builder.create();
                dialog.show();
            }
        }
        return requestId;
    }

    /**
     * Shows a non-cancelable OK/Cancel dialog: OK runs yesAction, Cancel runs noAction, and
     * YesNoKeyListenerAlt handles keys. The returned id is only a counter value; the dialog is not
     * stored under it.
     */
    @Override
    public int askYesNoQuestion(DmPayload screen, String message, Runnable yesAction,
            Runnable noAction, long timeout, String title) {
        Logger.i(this, "CustomDialogUIThread run() --> call askYesNoQuestion YES_NO_BUTTON_DIALOG");

        int requestId = nextRequestId();

        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerAlt(this));

        ThreadStartClickListener listener1 = new ThreadStartClickListener(this,
                yesAction);
        ThreadStartClickListener listener2 = new ThreadStartClickListener(this,
                noAction);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.ok), listener1);
        builder.setNegativeButton(activityForDlg.getResources().getString(R.legacy_string.cancel), listener2);

        Logger.d(this, "==========screen = " + screen + "========");
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();
        return requestId;
    }

    /**
     * The title comes from the install_dialog_title resource, not from the title argument. Install
     * now is bound to yesAction and install later to delayAction, and the dialog has no negative
     * button.
     */
    @Override
    public int askYesDelayNoQuestion(DmPayload screen, String message,
            Runnable yesAction, Runnable noAction, Runnable delayAction, long timeout,
            String title) {

        Logger.i(
                this,
                "CustomDialogUIThread run() call --> askYesNoQuestion case: YES_DELAY_NO_BUTTON_DIALOG");

        int requestId = nextRequestId();

        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(activityForDlg.getResources().getString(R.legacy_string.install_dialog_title));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerFourth(this));
        ThreadStartClickListener listener1 = new ThreadStartClickListener(this,
                yesAction);
        ThreadStartClickListener listener3 = new ThreadStartClickListener(this,
                delayAction);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.install_now),
                listener1);
        builder.setNeutralButton(
                activityForDlg.getResources().getString(R.legacy_string.install_later),
                listener3);
        
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();

        return requestId;
    }

    /**
     * Shows a single OK button that runs okAction. The dialog is not cancelable, and keys go to
     * YesNoKeyListenerThird.
     */
    @Override
    public int askYesQuestion(DmPayload screen, String message, Runnable okAction,
            String title) {

        Logger.i(this, "CustomDialogUIThread run() --> call askYesNoQuestion YES_BUTTON_DIALOG");
        int requestId = nextRequestId();

        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerThird(this));
        ThreadStartClickListener listener1 = new ThreadStartClickListener(this,
                okAction);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.ok),
                listener1);
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();

        return requestId;
    }

    /**
     * Delegates with a spinner (max true), no number format and no buttons, since both actions are
     * null.
     */
    @Override
    public int showHoldingDialog(DmPayload screen, String showText, String title) {
        return showProgressDialog(screen, showText, null, true, title, null, null);
    }

    /**
     * Builds nothing: it only draws and returns a request id and leaves the items and listeners
     * aside.
     */
    @Override
    public int showMultiChoiceItemsDialog(DmPayload screen, String message, String msg,
            String tag, String[] items, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener,
            DialogInterface.OnClickListener positiveBtnClickListener,
            DialogInterface.OnClickListener negativeBtnClickListener) {

        return nextRequestId();
    }

    /**
     * Configures a ProgressDialog for the screen's activity and returns its request id, or returns
     * -1 for a null screen without drawing an id. When max is true the dialog is an indeterminate
     * spinner; otherwise it is a horizontal bar. Cancel and background buttons are added only for
     * non-null actions, and the cancel button is also left out when the stored mandatory flag is
     * "1". The dialog is not cancelable, and keys go to YesNoKeyListenerSixth.
     */
    @Override
    public int showProgressDialog(DmPayload screen, String showText, String progressFormat,
            boolean max, String title, Runnable cancelAction, Runnable backgroundAction) {
        Logger.d(this, "showProgressDialog");
        final int requestId;
        if (screen == null) {
            Logger.e(this, "Cannot show progress dialog, the screen reference is null");
            requestId = -1;
        } else {
            requestId = nextRequestId();
            Activity activity = (Activity) screen.getActivity();
            ProgressDialog dialogProgressBar = new ProgressDialog(activity);
            dialogProgressBar.setTitle(title);
            dialogProgressBar.setMessage(showText);
            dialogProgressBar.setProgressStyle(max ? ProgressDialog.STYLE_SPINNER
                    : ProgressDialog.STYLE_HORIZONTAL);

            if (progressFormat != null) {

                // setProgressNumberFormat is reached through reflection; where the method is
                // missing, the failure is printed and the dialog keeps its default number format.
                try {
                    Class<?> clazz = Class.forName("android.app.ProgressDialog");
                    Method method = clazz.getMethod("setProgressNumberFormat", String.class);
                    method.invoke(dialogProgressBar, progressFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cancelAction != null) {
                ThreadStartClickListener listener = new ThreadStartClickListener(this,
                        cancelAction);
                String MandatoryValue = MandatoryUpdateHelper.getStoredString(context2, "0");
                if (MandatoryValue.equals("1")) {
                    Logger.d(this, "MandatoryValue is:" + MandatoryValue);
                }
                else {
                    dialogProgressBar.setButton(
                            activity.getResources().getString(R.legacy_string.cancel), listener);

                }

            } else {
                Logger.i(this, "warning:cancel action is null");
            }

            if (backgroundAction != null) {
                ThreadStartClickListener listener = new ThreadStartClickListener(this,
                        backgroundAction);
                dialogProgressBar.setButton2(
                        activity.getResources().getString(R.legacy_string.background), listener);
            } else {
                Logger.i(this, "warning:background action is null");
            }

            dialogProgressBar.setIndeterminate(max);
            dialogProgressBar.setCancelable(false);
            dialogProgressBar.setOnKeyListener(new YesNoKeyListenerSixth(this));
            Logger.i(this, "progressbar,progress is: " + dialogProgressBar.getProgress()
                    + " max is:" + dialogProgressBar.getMax() + " currentfocus:"
                    + dialogProgressBar.getCurrentFocus());
        }
        return requestId;
    }

    /**
     * Works like showProgressDialog except inside the cancelAction branch. While the controller
     * reports a server pause, the dialog gets a resume button running pauseAction instead of a
     * cancel button. pauseAction is used nowhere else, so a null cancelAction also means no resume
     * button.
     */
    @Override
    public int showProgressDialogWithPause(DmPayload screen, String showText,
            String progressFormat, boolean max, String title, Runnable cancelAction,
            Runnable backgroundAction, Runnable pauseAction) {
        Logger.d(this, " showProgressDialog");
        int requestId = 0;

        if (screen == null) {
            Logger.e(this, "Cannot show progress dialog, the screen is null");
            requestId = -1;
        } else {
            requestId = nextRequestId();
            Activity activity = (Activity) screen.getActivity();
            ProgressDialog dialogProgressBar = new ProgressDialog(activity);
            dialogProgressBar.setTitle(title);
            dialogProgressBar.setMessage(showText);
            dialogProgressBar.setProgressStyle(max ? ProgressDialog.STYLE_SPINNER
                    : ProgressDialog.STYLE_HORIZONTAL);

            if (progressFormat != null) {
                try {
                    Class<?> clazz = Class.forName("android.app.ProgressDialog");
                    Method method = clazz.getMethod("setProgressNumberFormat", String.class);
                    method.invoke(dialogProgressBar, progressFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cancelAction != null) {

                ThreadStartClickListener listener = new ThreadStartClickListener(this,
                        cancelAction);

                String MandatoryValue = MandatoryUpdateHelper.getStoredString(context2, "0");
                // The server-pause check comes before the mandatory flag, so a paused mandatory
                // update still gets the resume button.
                if (dlPauseController != null && dlPauseController.isPausedByServer()) {
                    ThreadStartClickListener pauseListener = new ThreadStartClickListener(this,
                            pauseAction);
                    dialogProgressBar.setButton3(
                            activity.getResources().getString(R.legacy_string.resume), pauseListener);
                } else if (MandatoryValue.equals("1")) {
                    Logger.d(this, "MandatoryValue is:" + MandatoryValue);
                }
                else {
                    dialogProgressBar
                            .setButton(
                                    activity.getResources().getString(R.legacy_string.cancel),
                                    listener);

                }

            } else {
                Logger.i(this, "warning:cancel action is null");
            }

            if (backgroundAction != null) {
                ThreadStartClickListener listener = new ThreadStartClickListener(this,
                        backgroundAction);
                dialogProgressBar.setButton2(activity.getResources().getString(R.legacy_string.background), listener);
            } else {
                Logger.i(this, "warning:background action is null");
            }

            Logger.i(this, "warning:pauseAction action is null");
            dialogProgressBar.setIndeterminate(max);
            dialogProgressBar.setCancelable(false);
            dialogProgressBar.setOnKeyListener(new YesNoKeyListenerSeventh(this));
        }
        return requestId;
    }

    @Override
    public Dialog createDialog(int requestId) {
        Logger.e(this, "should not call this method");
        return null;
    }

    /**
     * Builds, without showing, a dialog with fixed English texts. The positive Cancel button has
     * no listener, and the negative settings button goes to WifiSettingsClickListener with the
     * given context.
     */
    public CustomDialog createNetworkErrorDialog(Context context) {
        MaterialDialogBuilder builder = new MaterialDialogBuilder(context);
        builder.setTitle("unable to connect");
        builder.setMessage("Unable to connect to the network.Please turn on mobile or Wi-Fi in Settings.");
        builder.setPositiveButton("Cancel", null);
        builder.setNegativeButton("settings", new WifiSettingsClickListener(this, context));

        return builder.create();
    }

    /**
     * Builds a three-button dialog without showing it. text1 labels the positive button, which
     * runs runable1. text2 labels the neutral button, which runs runable3. text3 labels the
     * negative button, which runs runable2.
     */
    public CustomDialog createYesNoNeutralDialog(final DmPayload screen, String title,
            String message, Runnable runable1, Runnable runable2, Runnable runable3,
            boolean cancelable, String text1, String text2, String text3) {
        Logger.d(this, "createYesNoNeutralDialog: " + text1 + "; " + text2 + "; " + text3);
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(text1, new RunOnClickListener(this, runable1));
        builder.setNegativeButton(text3, new ConfirmRunListener(this, runable2));
        builder.setNeutralButton(text2, new CancelRunListener(this, runable3));

        builder.setCancelable(cancelable);

        return builder.create();
    }

    /**
     * Builds a two-button dialog without showing it. The positive label always comes from the ok
     * resource and runs runable1; the negative button is labelled text2 and runs runable2.
     */
    public CustomDialog createYesNoDialog(DmPayload screen, String title, String message,
            Runnable runable1, String text1, Runnable runable2, String text2, boolean cancelable) {

        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setCancelable(cancelable);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.ok),
                new RunClickListener3(this, runable1));
        builder.setNegativeButton(text2, new RunClickListener4(this, runable2));

        Logger.d(this, "==========screen = " + screen + "========");

        return builder.create();
    }

    /**
     * Builds, without showing, a dialog whose single OK button runs runnable; showDelayConfirm
     * returns this dialog unchanged.
     */
    public Dialog createOkDialog(DmPayload screen, String title, String message,
            Runnable runnable) {
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.ok),
                new RunClickListener5(this, runnable));

        return builder.create();
    }

    /**
     * No buttons are added, and the dialog is returned unshown.
     */
    public Dialog createMessageDialog(DmPayload screen, String title, String message) {
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);

        builder.setTitle(title);
        builder.setMessage(message);
        CustomDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Returns the text last stored by setLastTimeMsg, which is empty at first.
     */
    @Override
    public String getLastTimeMsg() {
        return text;
    }

    @Override
    public void setProgressMax(int value, int progress) {
        Logger.e(this, "should not call this method");
    }

    /**
     * Value 0 shows the Wi-Fi settings question through showCancelDownloadDialog, calling
     * dismissDialog first unless type is -1. Value 1 calls dismissDialog and then runs runnable on
     * the calling thread. Any other value does nothing. dismissDialog in this class only logs.
     */
    @Override
    public void handleDialogResult(int value, Activity activity, DmPayload screen,
            Runnable runnable, Runnable myRun, int type) {
        switch (value) {
        case 0:
            if (type != -1) {
                dismissDialog(screen, type);
            }
            showCancelDownloadDialog(activity, screen, runnable, myRun);
            break;
        case 1:
            dismissDialog(screen, type);
            runnable.run();
            break;
        default:
            break;
        }
    }

    /**
     * Hashtable rejects null values, so a null onHiddenRun throws NullPointerException; an
     * existing entry for the same id is replaced.
     */
    @Override
    public void addDismissAction(int requestId, Runnable onHiddenRun) {
        Logger.i(this, "Putting an action on the dismissRunnable list");
        dismissRunnables2.put(requestId, onHiddenRun);
    }

    @Override
    public void setProgressNumberFormat(int requestId, String format) {
        Logger.e(this, "should not call this method");
    }

    /**
     * Sets up the two answers of the Wi-Fi settings question. The settings choice runs
     * WifiSettingsRunnable for the screen, and the continue choice runs PostActionRunnable wrapped
     * around runnable. myRun is passed on for the back key and for the Australia cancel button.
     */
    @Override
    protected void showCancelDownloadDialog(final Activity activity, DmPayload screen,
            Runnable runnable, Runnable myRun) {
        com.talletia.zdm.application.activities.WifiSettingsRunnable action = new com.talletia.zdm.application.activities.WifiSettingsRunnable(this, screen);
        PostActionRunnable action2 = new PostActionRunnable(this, screen, runnable);
        showWifiSettingQuestion(screen, activity.getResources().getString(R.legacy_string.wifi_question_message),
                action, action2, 0L, activity.getResources().getString(R.legacy_string.wifi_question_title),
                runnable, myRun);
    }

    @Override
    public void showUnknownScreen(Context context, int id, Bundle bundle) {
        Logger.i(this, "Cannot show unknown screen: " + id);
    }

    /**
     * Builds the notification with the application context, keeps it in currentNotification2 for
     * later update, pause and resume calls, and posts it under getCode, replacing any notification
     * with that code. The local context2 hides the field and comes from App.getInstance().
     */
    @Override
    public void showNotification(DmMessageBuilder notification) {

        Context context2 = App.getInstance();
        if (context2 == null) {
            Logger.e(this, "Cannot show notification because context reference is null");
        } else if (notification == null) {
            Logger.e(this, "Cannot show notification because notification data is null");
        } else {

            Context globalContext = context2.getApplicationContext();
            String notificationServiceStr = Context.NOTIFICATION_SERVICE;
            NotificationManager notiticationManager = (NotificationManager) globalContext
                    .getSystemService(notificationServiceStr);
            currentNotification2 = buildNotification(notification, globalContext);
            notiticationManager.notify(notification.getCode(), currentNotification2);
        }
    }

    @Override
    public void finishScreen(DmPayload screen) {
        Activity activity = (Activity) screen.getActivity();
        activity.finish();
    }

    /**
     * Every screen id ends in showUnknownScreen, which only logs the id.
     */
    @Override
    public void showScreen(DmPayload screen, int id) {
        showUnknownScreen((Activity) screen.getActivity(), id, null);
    }

    /**
     * processKeyguard has no effect here.
     */
    @Override
    public void showScreen(DmPayload screen, int id, boolean processKeyguard) {
        showScreen(screen, id);
    }

    /**
     * Texts longer than 40 characters get the long duration. The text must be non-null, because
     * its length is read. A null screen or activity shows nothing, and the toast itself is created
     * on the UI thread through runOnUiThread.
     */
    @Override
    public void showToast(DmPayload screen, String text) {

        if (screen != null) {
            Activity activity = (Activity) screen.getActivity();

            if (activity != null) {
                int duration = Toast.LENGTH_SHORT;
                if (text.length() > 40) {
                    duration = Toast.LENGTH_LONG;
                }
                activity.runOnUiThread(new ToastThread(this, activity, text, duration));
            }
        }
    }

    @Override
    public void showToast(DmPayload screen, String text, int duration) {
        if (screen != null) {
            Activity activity = (Activity) screen.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ToastThread(this, activity, text, duration));
            }
        }
    }

    /**
     * Stores a fresh id in the static lastWifiRequestId, then shows a non-cancelable dialog. By
     * default the positive Settings button runs positiveAction and the negative Continue button
     * runs negativeAction. BackKeyListener receives the screen, runnable, myRun and title for the
     * back key.
     */
    @Override
    public void showWifiSettingQuestion(final DmPayload screen, String message,
            Runnable positiveAction, Runnable negativeAction, long timeout, String title,
            Runnable runnable, Runnable myRun) {
        Logger.d(this, "askWifiSettingQuestion");
        lastWifiRequestId = nextRequestId();

        Activity activity = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setOnKeyListener(new BackKeyListener(this, screen, runnable, myRun, title));

        ThreadStartConfirmListener listener1 = new ThreadStartConfirmListener(this, positiveAction,
                true);
        ThreadStartConfirmListener listener2 = new ThreadStartConfirmListener(this, negativeAction,
                false);

        builder.setPositiveButton(activity.getResources().getString(R.legacy_string.settings), listener1);
        builder.setNegativeButton(activity.getResources().getString(R.legacy_string.continue_button), listener2);

        // For Australia, Continue moves to the positive side and Settings to the negative side,
        // each keeping its action. A neutral cancel button is added, which goes to
        // ShowDialogClickListener with myRun.
        if (CustomConfig.isOperator("Australia")) {

            builder.setPositiveButton(activity.getResources().getString(R.legacy_string.continue_button), listener2);
            builder.setNegativeButton(activity.getResources().getString(R.legacy_string.settings), listener1);
            builder.setNeutralButton(activity.getResources().getString(R.legacy_string.cancel),
                    new ShowDialogClickListener(this, screen, myRun, activity));

        }
        builder.setCancelable(false);
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();
    }

    /**
     * Shows a cancelable dialog with one OK button; with a null showAction the button gets no
     * listener. A request id is drawn but not returned, and showDialogNoAction relies on this
     * method with no action.
     */
    @Override
    public void showDialogWithOk(DmPayload screen, String title, String showText,
    		Runnable showAction) {
        nextRequestId();
        Activity activityForDlg = (Activity) screen.getActivity();
        ThreadStartClickListener listener1 = null;
        if (showAction != null) {
            listener1 = new ThreadStartClickListener(this, showAction);
        }
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(showText);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.ok), listener1);
        builder.setCancelable(true);
        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();
    }

    /**
     * Shows a message-only dialog with a single button labelled buttonText; displayed decides
     * whether the dialog can be cancelled.
     */
    @Override
    public void showDialog(DmPayload screen, String message, String buttonText,
    		Runnable showAction, boolean displayed) {
        nextRequestId();
        Activity activityForDlg = (Activity) screen.getActivity();
        ThreadStartClickListener listener1 = null;
        if (showAction != null) {
            listener1 = new ThreadStartClickListener(this, showAction);
        }
        CustomDialog showAlertdialog = new MaterialDialogBuilder(activityForDlg).setMessage(message)
                .setPositiveButton(buttonText, listener1).setCancelable(displayed).create();
        showAlertdialog.show();
    }

    /**
     * Uses the shorter of the two arrays, so 2 names and 3 actions give 2 buttons, and a null
     * array gives 0. Two buttons go positive then negative; three go positive, neutral, negative;
     * 0 or more than 3 leaves the dialog without buttons. The dialog is kept in showingDialog so
     * that dismissAllDialogs can close it.
     */
    @Override
    public void showMultiChoiceDialog(DmPayload screen, String button, String[] buttonNames,
            Runnable buttonActions[], long timeout, String title) {
        Logger.i(this, "CustomDialogUIThread run() --> call askQuestionWithMultButton");

        int count = 0;
        if (buttonNames != null && buttonActions != null) {
            count = (buttonNames.length < buttonActions.length) ? buttonNames.length : buttonActions.length;
        }

        nextRequestId();
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(button);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerSecond(this));
        if (count == 1) {

            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            builder.setPositiveButton(buttonNames[0], listener1);

        } else if (count == 2) {
            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            ThreadStartClickListener listener2 = new ThreadStartClickListener(this, buttonActions[1]);

            builder.setPositiveButton(buttonNames[0], listener1);
            builder.setNegativeButton(buttonNames[1], listener2);

        } else if (count == 3) {
            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            ThreadStartClickListener listener2 = new ThreadStartClickListener(this, buttonActions[1]);
            ThreadStartClickListener listener3 = new ThreadStartClickListener(this, buttonActions[2]);

            builder.setPositiveButton(buttonNames[0], listener1);
            builder.setNeutralButton(buttonNames[1], listener2);
            builder.setNegativeButton(buttonNames[2], listener3);

        }
        showingDialog = builder.create();
        showingDialog.show();
    }

    /**
     * Shows a dialog with up to three buttons, like askQuestionWithButtons,
     * plus a check box.
     * 
     * @param screen
     * @param button
     * @param buttonNames
     * @param buttonActions
     * @param timeout
     * @param title
     * @param listener
     * @param checkTage
     */
    public void askQuestionWithCheckBox(DmPayload screen, String button,
            String[] buttonNames, Runnable[] buttonActions, long timeout, String title,
            CompoundButton.OnCheckedChangeListener listener, String checkTage) {
        // The check box starts unchecked.
        askMultipleChoiceWithCheckBox(screen, button, buttonNames, buttonActions, timeout, title, listener, checkTage, false);
    }

    /**
     * askQuestionWithCheckBox with the check box's starting state.
     */
    public void askMultipleChoiceWithCheckBox(DmPayload screen, String button,
            String[] buttonNames, Runnable[] buttonActions, long timeout, String title,
            CompoundButton.OnCheckedChangeListener listener, String checkTage, boolean checked) {
        // Uses the same button pairing as showMultiChoiceDialog, but this dialog is neither stored
        // in showingDialog nor given a request id, so dismissAllDialogs does not close it.
        Logger.i(this, "CustomDialogUIThread run() --> call askQuestionWithMultButton");
        int count = 0;
        if (buttonNames != null && buttonActions != null) {
            count = (buttonNames.length < buttonActions.length) ? buttonNames.length : buttonActions.length;
        }
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(button);
        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListener(this));
        if (count == 1) { // single button

            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            builder.setPositiveButton(buttonNames[0], listener1);

        } else if (count == 2) {// double button
            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            ThreadStartClickListener listener2 = new ThreadStartClickListener(this, buttonActions[1]);

            builder.setPositiveButton(buttonNames[0], listener1);
            builder.setNegativeButton(buttonNames[1], listener2);

        } else if (count == 3) {// triples button
            ThreadStartClickListener listener1 = new ThreadStartClickListener(this, buttonActions[0]);
            ThreadStartClickListener listener2 = new ThreadStartClickListener(this, buttonActions[1]);
            ThreadStartClickListener listener3 = new ThreadStartClickListener(this, buttonActions[2]);

            builder.setPositiveButton(buttonNames[0], listener1);
            builder.setNeutralButton(buttonNames[1], listener2);
            builder.setNegativeButton(buttonNames[2], listener3);
        }

        // checkTage is the check box label, and listener receives its state changes.
        builder.setCheckBoxText(checkTage);
        builder.setCheckBoxListener(listener);
        builder.setChecked(checked);

        CustomDialog showAlertdialog = builder.create();
        showAlertdialog.show();

    }

    /**
     * Action for the notification's pause/resume button, set through setNotificationButtonAction;
     * while it is null, buildRemoteViews hides that button.
     */
    private Runnable notiButtonClickAction = null;

    /**
     * Source of the paused state behind the button labels and notification titles; every use
     * checks it for null first.
     */
    private SessionPauseController dlPauseController = null;

    @Override
    public void setPauseController(SessionPauseController controller) {
        dlPauseController = controller;
    }

    /**
     * set the pause button click action
     * 
     * @param action
     */
    @Override
    public void setNotificationButtonAction(Runnable action) {
        notiButtonClickAction = action;
    }

    @Override
    public void dismissDialog(DmPayload screen, int requestId) {
        Logger.e(this, "should not call this method");
    }

    @Override
    public void setLastTimeMsg(String msg) {
        text = msg;
    }

    /**
     * Shows nothing and always reports true; showMessage behaves the same way.
     */
    @Override
    public boolean showAlert(String msgData, boolean callbackPushEnabled, long timeout) {
        return true;
    }

    @Override
    public void showDialogNoAction(DmPayload screen, String title, String showText) {
        showDialogWithOk(screen, title, showText, null);
    }

    @Override
    public boolean showMessage(String msgData) {
        return true;
    }

    /**
     * Same as askYesNoQuestion, but with Yes/No labels and YesNoKeyListenerFifth, and the dialog
     * is kept in showingDialog for dismissAllDialogs.
     */
    @Override
    public int showYesNoDialog(DmPayload screen, String message, Runnable yesAction,
            Runnable noAction, long timeout, String title) {
        Logger.i(this, "CustomDialogUIThread run() --> call askYesNoQuestion YES_NO_BUTTON_DIALOG");

        int requestId = nextRequestId();
        Activity activityForDlg = (Activity) screen.getActivity();
        MaterialDialogBuilder builder = new MaterialDialogBuilder(activityForDlg);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setCancelable(false);
        builder.setOnKeyListener(new YesNoKeyListenerFifth(this));

        ThreadStartClickListener listener1 = new ThreadStartClickListener(this,
                yesAction);
        ThreadStartClickListener listener2 = new ThreadStartClickListener(this,
                noAction);
        builder.setPositiveButton(activityForDlg.getResources().getString(R.legacy_string.yes), listener1);
        builder.setNegativeButton(activityForDlg.getResources().getString(R.legacy_string.no), listener2);

        showingDialog = builder.create();
        showingDialog.show();
        return requestId;
    }

    /**
     * Returns the pending text once and clears it, so a second call returns null until pendingText
     * is set again.
     */
    @Override
    public String takeLastMessage() {
        String tmpMsg = pendingText;
        pendingText = null;
        return tmpMsg;
    }

    @Override
    public void showProgressDialogById(int requestId) {
        Logger.e(this, "should not call this method");
    }

    @Override
    public void setProgressValue(int i, int total) {
        Logger.e(this, "should not call this method");
    }

    /**
     * Updates the progress and the pause state of the current download
     * notification.
     * 
     * @param notification The notification data.
     */
    @Override
    public void updateNotification(DmMessageBuilder notification) {
        // Edits the stored notification's RemoteViews in place and reposts it under the same code.
        // Without an earlier showNotification, currentNotification2 is null and only an error is
        // logged. The handler must be non-null. Unlike buildRemoteViews, this also resets the
        // title to downloading_title when nothing is paused.
        Context context2 = App.getInstance();
        if (context2 == null) {
            Logger.e(this, "Cannot show notification because context reference is null");
        } else if (notification != null && currentNotification2 != null) {
            Context globalContext = context2.getApplicationContext();
            String notificationServiceStr = Context.NOTIFICATION_SERVICE;
            NotificationManager notiticationManager = (NotificationManager) globalContext
                    .getSystemService(notificationServiceStr);
            /* Download progress update */
            int current = notification.getHandler().getCurrent();
            int total = notification.getHandler().getTotal();
            String currentPercentage = formatPercent(current, total);

            Logger.i(TAG, "updateNotification: current: " + current + "total: " + total);
            Logger.i(TAG, "current percentage text: " + currentPercentage);

            currentNotification2.contentView.setTextViewText(R.id.notify_percent, currentPercentage);
            currentNotification2.contentView.setProgressBar(R.id.notify_progress, total, current, false);
            // A server pause is checked first, then a pause by the user. Anything else shows
            // the running title and the pause icon.
            if (dlPauseController != null && dlPauseController.isPausedByServer()) {
                currentNotification2.contentView.setTextViewText(R.id.notify_title,
                        globalContext.getString(R.legacy_string.paused_by_server_title));
                currentNotification2.contentView.setImageViewResource(R.id.notify_pause,
                        android.R.drawable.ic_media_play);
            } else if (dlPauseController != null
                    && SessionPauseController.PAUSED_BY_USER == dlPauseController.getPausedBy(-1)) {
                currentNotification2.contentView.setTextViewText(R.id.notify_title,
                        globalContext.getString(R.legacy_string.paused_by_user_title));
                currentNotification2.contentView.setImageViewResource(R.id.notify_pause,
                        android.R.drawable.ic_media_play);
            } else {
                currentNotification2.contentView.setTextViewText(R.id.notify_title,
                        globalContext.getString(R.legacy_string.downloading_title));
                currentNotification2.contentView.setImageViewResource(R.id.notify_pause,
                        android.R.drawable.ic_media_pause);
            }

            notiticationManager.notify(notification.getCode(), currentNotification2);
        } else {
            Logger.e(this, "Cannot show notification because notification data is null");
        }

    }

    @Override
    public void dismissAllDialogs(DmPayload screen) {
        // Closes only the dialog held in showingDialog, which showMultiChoiceDialog and
        // showYesNoDialog set; other dialogs stay open. An exception from dismiss is printed, and
        // the reference is cleared anyway.
        Logger.i(this, "dissmissAllDialogs showingDialog=" + showingDialog);

        if (showingDialog != null && showingDialog.isShowing()) {

            try {

                showingDialog.dismiss();

            } catch (Exception e) {

                e.printStackTrace();
            }
            showingDialog = null;
        }
    }

    /**
     * Last dialog from showMultiChoiceDialog or showYesNoDialog; a later call overwrites it.
     */
    private Dialog showingDialog = null;

    /**
     * The current implementation does not pause progress dialog
     */
    @Override
    public void cleanUp() {

    }

    @Override
    public void disableProgressDialogButton(int id) {
        Logger.e(this, "should not call this method");
    }

    /** Computes the remaining download time text. */
    @Override
    public String computeProgressText(int current, int total) {
        // Returns empty text when progress did not advance; a backward step has already reset
        // lastProgress inside checkProgressAdvanced.
        String text = EMPTY_TEXT;
        if (!checkProgressAdvanced(current, total))
            return text;
        int sizeDiff = current - lastProgress;

        long before = lastSampleTime;
        long now = System.nanoTime();
        // The difference is in nanoseconds. TimeUnit truncates it to whole seconds, so
        // 1,900,000,000 ns gives 1 and anything under a second gives 0.
        long millis = now - before;

        long seconds = TimeUnit.SECONDS.convert(millis, TimeUnit.NANOSECONDS);

        // Under one second, lastSampleTime and lastProgress are left as they are, so the next call
        // sees a longer interval and a larger size difference.
        if (seconds == 0)
            return EMPTY_TEXT;
        // Example: lastProgress 400, current 600, total 1000, 2 seconds since the last sample and
        // an empty queue. The sample is 200 / 2 = 100, the average is 100, and the remaining 400 /
        // 100 = 4 s uses the seconds format. A floored average of 0 leaves the text empty but
        // still moves the sample state forward.
        BigDecimal speed = averageSpeed(sizeDiff, seconds);
        if (speed.compareTo(BigDecimal.ZERO) != 0) {
            long speedInSeconds = calcRate(current, total, speed);
            text = formatTime(speedInSeconds);
        }
        lastSampleTime = now;
        lastProgress = current;

        return text;
    }

    @Override
    public void setProgressTimeMessage(int value, int progress) {
        Logger.e(this, "should not call this method");
    }

    @Override
    public void showStatus(String state) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void dismissSelectionDialog(int requestId) {
        Logger.e(this, "should not call this method");
    }

    /**
     * Shows the current download notification as paused.
     * 
     * @param notification The notification data.
     */
    @Override
    public void pauseNotification(DmMessageBuilder notification) {
        // Always shows the server-pause title and the play icon, whoever paused, and leaves the
        // progress values untouched.
        Context context2 = App.getInstance();
        if (context2 == null) {
            Logger.e(this, "Cannot show notification because context reference is null");
        } else if (notification != null && currentNotification2 != null) {
            Context globalContext = context2.getApplicationContext();
            String notificationServiceStr = Context.NOTIFICATION_SERVICE;
            NotificationManager notiticationManager = (NotificationManager) globalContext
                    .getSystemService(notificationServiceStr);
            Logger.i(TAG, "pauseNotification ");
            currentNotification2.contentView.setTextViewText(R.id.notify_title,
                    globalContext.getString(R.legacy_string.paused_by_server_title));
            currentNotification2.contentView.setImageViewResource(R.id.notify_pause,
                    android.R.drawable.ic_media_play);

            notiticationManager.notify(notification.getCode(), currentNotification2);
        } else {
            Logger.e(this, "Cannot show notification because notification data is null");
        }

    }

    /**
     * Shows the current download notification as running again.
     * 
     * @param notification The notification data.
     */
    @Override
    public void resumeNotification(DmMessageBuilder notification) {
        // Restores the downloading title and the pause icon without touching the progress values.
        Context context2 = App.getInstance();
        if (context2 == null) {
            Logger.e(this, "Cannot show notification because context reference is null");
        } else if (notification != null && currentNotification2 != null) {
            Context globalContext = context2.getApplicationContext();
            String notificationServiceStr = Context.NOTIFICATION_SERVICE;
            NotificationManager notiticationManager = (NotificationManager) globalContext
                    .getSystemService(notificationServiceStr);
            Logger.i(TAG, "resumeNotification ");
            currentNotification2.contentView.setTextViewText(R.id.notify_title,
                    globalContext.getString(R.legacy_string.downloading_title));
            currentNotification2.contentView.setImageViewResource(R.id.notify_pause,
                    android.R.drawable.ic_media_pause);

            notiticationManager.notify(notification.getCode(), currentNotification2);
        } else {
            Logger.e(this, "Cannot show notification because notification data is null");
        }

    }

    /**
     * Unlike the other notification methods, this uses the constructor's context2 field, and it
     * cancels every notification this app has posted.
     */
    @Override
    public void dismissAllNotifications() {
        Logger.i(this, "dismissAllNotification()");
        String notificationServiceStr = Context.NOTIFICATION_SERVICE;
        NotificationManager notiticationManager = (NotificationManager) context2
                .getSystemService(notificationServiceStr);
        notiticationManager.cancelAll();
    }

    @Override
    public void removeDismissAction(int requestId) {
        Logger.i(TAG, "Removing an action from the dismissRunnable list");
        dismissRunnables2.remove(requestId);
    }

    /**
     * Removes only the notification posted under this code. currentNotification2 still holds the
     * old object, so a later updateNotification posts it again.
     */
    @Override
    public void dismissNotification(DmMessageBuilder notification) {
        Context context2 = App.getInstance();
        if (context2 == null) {
            Logger.e(this, "Cannot dismiss notification because context reference is null");
        } else if (notification == null) {
            Logger.e(this, "Cannot dismiss notification because notification data is null");
        } else {
            Logger.i(this, "dismiss notification " + notification.getTitle());
            Context globalContext = context2.getApplicationContext();
            cancelNotification(notification, globalContext);
        }
    }

    /**
     * Starts a new measurement by clearing the averaging window and setting the time base. Without
     * this call, lastSampleTime stays 0 and the first interval is measured from 0 rather than from
     * a real sample.
     */
    @Override
    public void resetSpeedSamples() {
        speedSamples2.clear();
        lastSampleTime = System.nanoTime();
    }

    @Override
    public void removeSelectionDialog(int requestId) {
        registeredActions.remove(requestId);
    }

    @Override
    public boolean isSelectionDialogShowing(int requestId) {
        // A selection dialog counts as showing while its id is a key in registeredActions;
        // removeSelectionDialog drops that key.
        return registeredActions.containsKey(requestId);
    }

    /**
     * Checks only the Wi-Fi network's state. CONNECTED gives true, and missing Wi-Fi network info
     * or any other state gives false. Each call also stores the result in wifiConnected2.
     */
    public boolean checkWifiConnected() {

        ConnectivityManager manager = (ConnectivityManager) context2
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wiNetinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wiNetinfo != null && wiNetinfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
            setWifiConnected(true);
            return true;
        }
        setWifiConnected(false);
        return false;
    }


    /** The controllers' and screens' name for showMultiChoiceDialog (up to three buttons). */
    public void askMultipleChoice(DmPayload screen, String button, String[] buttonNames,
            Runnable[] buttonActions, long timeout, String title) {
        showMultiChoiceDialog(screen, button, buttonNames, buttonActions, timeout, title);
    }

    /** The install controller's name for createOkDialog. */
    public Dialog showDelayConfirm(DmPayload screen, String title, String message, Runnable runnable) {
        return createOkDialog(screen, title, message, runnable);
    }
}
