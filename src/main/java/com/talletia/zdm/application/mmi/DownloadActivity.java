/*
 * Shows the progress of a download session held by the controller from App's engine, and registers
 * itself with that controller as the screen (DmPayload). Incoming Messages arrive through setData
 * and are passed to DownloadHandler. updateUi copies the sizes from the UI callback into static
 * fields, then fills the title, size, status, progress and percentage views and the bar. The
 * buttons are set from the pause state. Sizes, status text and release notes are static, so they
 * are shared by every instance and outlive recreation. The static instance lets finishDownload
 * close the newest screen. onCreate must run initController and find the views before updateUi
 * uses them.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.HomeScreenChecker;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.SessionPauseController;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends Activity implements DmPayload {
    /**
     * One of the four message codes that setData forwards to the handler.
     */
    public static final int MSG_UPDATE_SCREEN = 2004;
    
    public static final String ACTION_START_PROGRESS = "android.intent.action.startProgressActivity";
    public static final String EXTRA_CURRENT_SIZE = "currentSize";
    public static final String EXTRA_TOTAL_SIZE = "totalSize";
    public static final String EXTRA_RELEASE_NOTES = "releaseNotes";
    public static final String EXTRA_NET_ERROR = "downloadNetError";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    /**
     * Set in onCreate when the stored mandatory flag is "1". The primary button is then always
     * hidden, and the secondary button is hidden in the running state.
     */
    boolean hideButtons = false;
    /**
     * Static, refreshed by loadProgress on every updateUi and read by the text builders. updateUi
     * clamps currentSize so it never exceeds totalSize.
     */
    static int currentSize;
    static int totalSize;
    /**
     * Release notes or descriptor, typically composed of bullet points of the
     * major features delivered in a particular software update.
     */
    static String releaseNotesText = null;
    /**
     * Holds the last status text shown. It is reused when the display manager yields none and set
     * back to null once the download completes.
     */
    static String statusMessage = null;
    private AppInitializer component;
    private FumoSessionController mmiController;
    private ZdmConfiguration preferences;
    private AndroidDisplayManager2 engine;

    TextView titleView;

    TextView sizeView;

    TextView statusView;

    TextView progressTextView;

    TextView percentView;

    ProgressBar progressBar;

    Button primaryButton;

    Button secondaryButton;

    ExpandableListView listView;
    
    private Handler handler = new DownloadHandler(this);
    /**
     * Takes the status text from the display manager, then falls back to the stored statusMessage
     * and then to a default string. It remembers the result for next time. At completion, for
     * example 500 of 500, it returns the progress string formatted with 0 and clears the stored
     * message.
     */
    private String getProgressText(int current, int total) {
        String status = engine.computeProgressText(current, total);
        if (status == null || status.length() == 0) {
            // Check the status message in case one has been set.
            if (statusMessage == null) {
                status = getString(R.string.res_0x7f070002_notificationbar_description2);
            } else {
                status = statusMessage;
            }
        }
        // Set the value for further use next time.
        statusMessage = status;
        if (current == total) {
            status = String.format(getString(R.string.notificationBar_download_progress_text), 0);
            statusMessage = null;
        }
        return status;
    }

    /**
     * The limits are strict, so 1024 gives "1024 B", 1536 gives "1.50 KB" and 3145728 gives "3.00
     * MB". String.format uses the default locale, so the decimal separator can differ. Units are
     * read through the application context, so this static method needs no activity.
     */
    public static String formatSize(long size) {
        String displaySize;

        if (size > (1024*1024)) {
            displaySize = String.format("%.2f", size / (1024f * 1024f)) + " " + App.getInstance().getApplicationContext().getString(R.string.File_Unit_MB);
        } else if (size > 1024) {
            displaySize = String.format("%.2f", size / 1024.0f) + " " + App.getInstance().getApplicationContext().getString(R.string.File_Unit_KB);
        } else {
            displaySize = size + " " + App.getInstance().getApplicationContext().getString(R.string.File_Unit_B);
        }
        return displaySize;
    }

    private void scheduleCheck(int delay) {
        // The no-argument Handler binds to the calling thread's Looper, so DownloadUiUpdater runs
        // on that thread after delay milliseconds.
        new Handler().postDelayed(new DownloadUiUpdater(this), delay);
    }
    
    /**
     * Query progress from the "current" update API session.
     */
    private static void loadProgress(FumoSessionController mmiController) {
        currentSize = mmiController.getUiCallback().getCurrentSize();
        totalSize = mmiController.getUiCallback().getTotalSize();
    }
    
    /**
     * Query release notes from the "current" update API session.
     */
    private static void loadReleaseNotes(FumoSessionController mmiController) {
        // The controller argument is not used here; the notes come from the parser's static state.
        releaseNotesText = DdDescriptionParser.getReleaseNotes();
    }
    
    /**
     * Set a status message for the progress view.
     * 
     * @param statusMessage
     *            The message to set as the new status.
     */
    /** The latest instance created, for finishDownload. */
    private static DownloadActivity instance;

    /** Finishes the latest download screen, when there is one (the download was cancelled). */
    public static void finishDownload() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * Static, so callers can set this with no screen open. getProgressText uses it only when the
     * display manager gives empty text.
     */
    public static void setStatusMessage(String statusMessage) {
        DownloadActivity.statusMessage = statusMessage;
    }
    
    /**
     * Must run before anything touches mmiController or engine. It registers this activity as the
     * controller's screen and writes running_activity = 1. It casts the display manager to
     * AndroidDisplayManager2, which fails with ClassCastException for any other type.
     */
    private void initController() {
        component = App.getInstance().getEngine();
        mmiController = component.getController();
        mmiController.getUiCallback().setScreen(this);
        preferences = ZdmConfiguration.getInstance2(getApplicationContext());
        preferences.putInt("running_activity", 1);
        engine = (AndroidDisplayManager2) mmiController.getDisplayManager();
    }
    
    /**
     * Acts only while downloading and not paused. It marks the home click, finishes the screen and
     * hands the current sizes to the notifier so progress stays visible outside the activity. The
     * isFinishing guard keeps back followed by onStop from doing this twice, and notifier errors
     * are logged rather than thrown.
     */
    private void saveStateOnHome() {
        Logger.debug(this, "onPause: Maybe click home button or back button");
        if (this.mmiController.isDownloading()) {
            if (!this.mmiController.getUiCallback().isPaused()) {
                Logger.info(this, "showNotificationBarWhenDownload beforesetHomeClick");
                this.mmiController.getUiCallback().setHomeClicked(true);

                if (!isFinishing()) {
                    finish();
                    try {
                        int current_size;
                        int total_size;
                        Logger.debug(this, "changeBackgroundFlag when click home!");
                        current_size = this.mmiController.getUiCallback().getCurrentSize();
                        total_size = this.mmiController.getUiCallback().getTotalSize();
                        Logger.debug(this, "get current size and total size, current size is: " + current_size
                                + ", total size is: " + total_size);
                        this.mmiController.getUiCallback().getNotifier().onProgress(current_size, total_size);

                    } catch (Exception e) {
                        Logger.error(this, "when showNotificationforDownload error occur! Error information is:", e);
                    }
                }
            }
        }
    }

    /**
     * The button stays visible but ignores taps.
     */
    private void disablePrimaryButton() {
        primaryButton.setClickable(false);
    }

    /**
     * Returns the retry label, which getStatusText shows as the status while the secondary button
     * carries the same text.
     */
    final String showRetryState() {
        String status = getString(R.string.res_0x7f07002f_mmi_dialog_button_retry);
        if (!hideButtons) {
            primaryButton.setVisibility(View.VISIBLE);
        }
        secondaryButton.setText(status);
        secondaryButton.setVisibility(View.VISIBLE);
        return status;
    }

    private String showResumeState() {
        String status = getString(R.string.res_0x7f070090_notificationbar_statussystemstatus_7);
        if (!hideButtons) {
            primaryButton.setVisibility(View.VISIBLE);
        }
        secondaryButton.setText(R.string.resume);
        secondaryButton.setVisibility(View.VISIBLE);
        return status;
    }
    
    ProgressExpandListAdapter buildExpandableAdapter() {
        // Do we have release notes of descriptor to display?
        loadReleaseNotes(mmiController);
        // The list is hidden when the notes are null or blank, but the adapter is still built,
        // with that value as its single child.
        if (releaseNotesText == null || releaseNotesText.trim().length() < 1) {
            // Remove / hide the alert
            listView.setVisibility(View.GONE);
        }

        // Building phase of the expandable list view.
        List<String> groups = new ArrayList<String>();
        List<List<String>> children = new ArrayList<List<String>>();

        // Add root group heading.
        groups.add(getString(R.string.res_0x7f070053_mmi_progress_statustext));

        // Add first level children (subunits of each root).
        List<String> treeChild = new ArrayList<String>();
        treeChild.add(releaseNotesText);
        children.add(treeChild);

        // Hook up the composite to the expandable list view.
        ProgressExpandListAdapter adapter = new ProgressExpandListAdapter(this, groups,
                children);
        return adapter;
    }

    /**
     * Called from onCreate and onNewIntent. It returns early while totalSize is 0, which leaves
     * the views as they were and keeps the divisions below from dividing by zero. For example, 750
     * of 1000 gives a bar at 75.
     */
    void updateUi(Intent i) {
        loadProgress(mmiController);

        if (totalSize == 0) {
            Logger.error(this, "totalSize is zero, load size from zdm.xml");
            if (totalSize == 0) {
                Logger.error(this, "totalSize is zero, load size from zdm.xml");
                return;
            }
        }
        
        if (currentSize > totalSize) {
            currentSize = totalSize;
        }
        Logger.debug(this, "currentSize = " + currentSize + ",totalSize = " + totalSize);
        // set every text view

        titleView.setText(getTitleText());

        sizeView.setText(getSizeText());

        statusView.setText(getStatusText());

        progressTextView.setText(getSizeProgressText());

        percentView.setText(getPercentText());

        progressBar.setMax(100);
        // 100L makes the product a long. An int would overflow once currentSize passed 21474836
        // bytes, because 100 times that exceeds Integer.MAX_VALUE.
        progressBar.setProgress((int) (100L * currentSize / totalSize));

        // When it has been fully downloaded, disable the download button
        if (currentSize == totalSize) {
            disablePrimaryButton();
        }

        handleConnectionChange(i);
    }

    @Override
    public void setData(Object data) {
        Logger.debug(this, "onUpdateScreenData");
        // Data that is not a Message is ignored.
        if (data instanceof Message) {
            Logger.debug(this, "((Message)what).arg1=" + ((Message) data).what);
            Message msg;
            // Only codes 11, 15, MSG_UPDATE_SCREEN and 3000 are passed to DownloadHandler; it receives
            // the incoming Message itself. All other codes are ignored.
            switch (((Message) data).what) {
            case 11:
            case 15:
            case MSG_UPDATE_SCREEN:
            case 3000:
                msg = handler.obtainMessage();
                msg = (Message) data;
                handler.sendMessage(msg);
            default:
                break;
            }
        }
    }

    void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    String getTitleText() {
        return getString(R.string.res_0x7f07008a_notificationbar_statusdownloaddl);
    }

    void handleConnectionChange(Intent i) {
        if (i != null) {
            // A missing extra gives -1 and falls to the default branch. Only 0 acts, by calling
            // onEnd on the UI callback; 1 and 2 are only logged.
            int ants = i.getIntExtra("current_connection_type", -1);

            switch (ants) {
            case 0:
                Logger.debug(this, "DataConnectivityReceiver.StateGPRSConnected");
                mmiController.getUiCallback().onEnd();

                break;
            case 1:
                Logger.debug(this, "DataConnectivityReceiver.StateWifiConnected");

                break;
            case 2:
                Logger.debug(this, "DataConnectivityReceiver.StateNoneConnected");

                break;
            default:
                Logger.debug(this, "not to deal");
                break;
            }
        }
    }
    
    /**
     * The description, when present, goes on its own line above the size, for example "notes\n3.00
     * MB".
     */
    String getSizeText() {
        String sizeText = formatSize(totalSize);
        String description = mmiController.getUiCallback().getDescription();
        if (description != null && description.length() > 0) {
            // Use the description as the primary description.
            sizeText = description + '\n' + sizeText;
        }
        return sizeText;
    }

    @Override
    public Object getData() {
        // The payload is the activity itself, and isValid always reports false.
        return this;
    }

    @Override
    public boolean isValid() {
        return false;
    }
    
    String getStatusText() {
        // 检查当前的状态信息并将其显示。
        String status = getProgressText(currentSize, totalSize);

        // 必须提供重试/继续按钮。
        SessionPauseController sba = mmiController.getUiCallback().getProgressController();
        // getPauseByWho(-1) == 1 gives the retry state; a user pause gives the resume state.
        // Otherwise the secondary button cancels the download and the progress text is kept.
        if (SessionPauseController.PAUSED_BY_SYSTEM == sba.getPausedBy(-1)) {
            status = showRetryState();
        } else {
            if (sba.isPausedByUser() || sba.isPausedByServer()) {
                status = showResumeState();
            } else {
                if (!hideButtons) {
                    primaryButton.setVisibility(View.VISIBLE);
                }
                // a mandatory update, which the user may not pause, is not cancelled either
                secondaryButton.setText(R.string.cancel);
                // In the running state, the secondary button is hidden for a mandatory update and
                // shown otherwise.
                secondaryButton.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
            }
        }

        return status;
    }

    /**
     * For example, 1536 of 3145728 bytes gives "1.50 KB/3.00 MB".
     */
    String getSizeProgressText() {
        StringBuilder progressText = new StringBuilder();
        progressText.append(formatSize(currentSize));
        progressText.append('/');
        progressText.append(formatSize(totalSize));
        return progressText.toString();
    }

    String getPercentText() {
        // Integer division truncates, so 999 of 1000 shows 99%. totalSize is non-zero here because
        // updateUi returns before calling this when it is 0.
        long percent = 100L * currentSize / totalSize;
        return percent + "%";
    }

    void showPauseDialog() {
    	// Auto-resume is switched off before the dialog appears, so the session stays paused until
    	// the user chooses.
    	mmiController.setAutoResume(false);
        String title = getString(R.string.res_0x7f070011_mmi_deliber_title);
        String message = getString(R.string.res_0x7f070057_mmi_dialog_message);
        mmiController.getUiCallback().showPauseDialog(title, message);
    }

    /** Cancel of the running download: it holds while the controller asks whether to cancel. */
    void cancelDownload() {
        mmiController.setAutoUpdate(true);
    }

    /**
     * When Wi-Fi is required by the descriptor but not connected, it shows the no-network text and
     * stops. Otherwise the first matching case wins: with no network it checks again in 1 s;
     * roaming or a missing required Wi-Fi are only logged; a session paused by user or server that
     * can resume is resumed.
     */
    void checkNetworkState() {
        if (!ApnNetworkUtils.isWifiConnected(this)
                && DdDescriptionParser.isWifiOnly()) {
            statusView.setText(getString(R.string.res_0x7f070023_mmi_dialog_download_nonetwork));
            return;
        }
        statusView.setText(getString(R.string.res_0x7f070002_notificationbar_description2));

        boolean isRunning;
        boolean wifiRequired;
        // Get details of current session.
        SessionPauseController pauseState = mmiController.getUiCallback().getProgressController();
        // Despite its name, isRunning is true when the session is paused by the user or the
        // server.
        isRunning = pauseState.isPausedByUser() || pauseState.isPausedByServer();
        // Wi-Fi is required only when CustomConfig matches the operator string given here.
        wifiRequired = CustomConfig.isOperator("CMCC");
        if (!mmiController.isDlSession()) {
            Logger.error(this, "it is not dlsession, shouldn't start this activity");
        }

        secondaryButton.setVisibility(View.GONE);

        if (!ApnNetworkUtils.isNetworkConnected(this)) {
            Logger.error(this, "net is not connect");

            // Check again after a delay.
            scheduleCheck(1000);
        } else if (ApnNetworkUtils.isRoaming(this)) {
            Logger.debug(this, "is roaming");
        } else if (!ApnNetworkUtils.isWifiConnected(this) && wifiRequired) {
            Logger.error(this, "need show wifi setting dialog");

        } else if (isRunning && mmiController.canResume()) {
            // The session was paused by the user, resume on re-entry.
            mmiController.resume();
        } else if (mmiController.isDlSession()) {
            Logger.info(this, "need to reStart engine as engine is not work");
            secondaryButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. instance is set first for finishDownload, hideButtons is set before
        // the views, and initController plus every findViewById run before updateUi, because
        // getStatusText touches both buttons.
        Logger.debug(this, "onCreate intent = " + getIntent());
        Logger.debug(this, "onCreate currentSize = " + currentSize);
        
        super.onCreate(savedInstanceState);
        instance = this;
        
        // The flag defaults to "0", so buttons are hidden only for an explicit "1".
        String str = MandatoryUpdateHelper.getStoredString(this, "0");
        if ("1".equals(str)) {
            hideButtons = true;
        }
        
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        LayoutAdjuster adjuster = new LayoutAdjuster(this);
        setContentView(adjuster.adjustLayout(inflater.inflate(
                R.layout.downloadlayout, null)));

        initController();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleView = (TextView) findViewById(R.id.title);
        sizeView = (TextView) findViewById(R.id.size);
        statusView = (TextView) findViewById(R.id.status);
        progressTextView = (TextView) findViewById(R.id.progresstext);
        percentView = (TextView) findViewById(R.id.percent);
        listView = (ExpandableListView) findViewById(R.id.expandlist);
        primaryButton = (Button) findViewById(R.id.start);
        primaryButton.setOnClickListener(new DownloadButtonListener(this));
        // if the mandatory flag was set to 1
        
        if (hideButtons) {
            primaryButton.setVisibility(View.GONE);
        }
        
        secondaryButton = (Button) findViewById(R.id.cancel);
        secondaryButton.setOnClickListener(new DownloadCancelListener(this));
        updateUi(this.getIntent());
        listView.setAdapter(buildExpandableAdapter());
    }
    
    /**
     * instance is cleared only if it still points here, so a newer screen is not lost. The
     * controller's screen is cleared only when it is this activity, compared by hashCode.
     */
    @Override
    public void onDestroy() {
        Logger.debug(this, "onDestroy");
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        
        if (mmiController.getUiCallback().getScreen() != null){
            Logger.error(this, "this.screen = " + this.hashCode() + "; and mmicontroller.screen = " + mmiController.getUiCallback().getScreen().hashCode());
            if(mmiController.getUiCallback().getScreen().hashCode() == this.hashCode()){
                mmiController.getUiCallback().setScreen((DmPayload) null);
            }
        } else{
            Logger.error(this, "mmicontroller.screen = null");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after saveStateOnHome and returns true. All other keys return false
        // even though the superclass has already seen them.
        super.onKeyDown(keyCode, event);
        boolean handled = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
            Logger.info(this, "onKeyDown keyCode=" + "KEYCODE_HOME");
            break;
        case KeyEvent.KEYCODE_BACK:
            Logger.info(this, "onKeyDown keyCode=" + "KEYCODE_BACK");
            saveStateOnHome();
            handled = true;
            break;
        default:
            Logger.info(this, "onKeyDown keyCode=" + keyCode);
            break;
        }

        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(this, "onNewIntent intent = " + intent);
        // setIntent comes first so later getIntent calls see the newest intent before the screen
        // refreshes from it.
        this.setIntent(intent);
        super.onNewIntent(intent);
        updateUi(intent);
    }

    @Override
    protected void onPause() {
        Logger.debug(this, "onPause");
        super.onPause();

        // A session that is paused when the screen goes to the background is flagged as paused in
        // the background.
        if (mmiController.getUiCallback().isPaused()) {
            mmiController.getUiCallback().setPausedInBackground(true);
        }
    }

    @Override
    protected void onResume() {
        Logger.debug(this, "onResume");
        super.onResume();

        // Registering again covers a screen that replaced this one or cleared the controller's
        // reference while it was away. The home flag is reset, the notifier is told onRetry, and a
        // paused session brings the pause dialog back.
        mmiController.getUiCallback().setScreen(this);
        mmiController.getUiCallback().setHomeClicked(false);
        
        mmiController.getUiCallback().getNotifier().onRetry();
        if (mmiController.getUiCallback().isPaused()) {
            showPauseDialog();
        }
    }
    
    @Override
    public void onStart() {
        Logger.debug(this, "onStart");
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        Logger.info(this, "onStop=======");
        super.onStop();
        // Saves state only when the home screen is strictly showing. The check below then finishes
        // this screen if the controller now points at another one, so only the registered screen
        // stays.
        if (HomeScreenChecker.isHomeScreenStrict(this)) {
            saveStateOnHome();
        }

        if (mmiController.getUiCallback().getScreen() != null
                && mmiController.getUiCallback().getScreen().hashCode() != this.hashCode() && !this.isFinishing()) {
            this.finish();
        }
    }
}
