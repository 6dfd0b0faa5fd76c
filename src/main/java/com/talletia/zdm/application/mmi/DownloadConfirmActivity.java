/*
 * Shows the confirm screen for a pending update download and moves the user from it into a backup,
 * a delay, or the download itself. onCreate takes the engine's session controller and settings,
 * fills the size, summary and title views, then acts on a finished backup that the backup receiver
 * records in static fields. From there control passes through checkBackupApp, startDownloadIfWifi
 * and checkNetworkAndPrompt, which either start the download at once or ask through dialogHelper
 * with parallel arrays of labels and runnables. startDownload hands off to the download screen and
 * service, while delay and cancel paths keep a delay count and timestamp in settings through
 * UserDelayController.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.NotificationController;
import com.talletia.zdm.application.actions.UserDelayController;
import com.talletia.zdm.application.activities.AndroidDisplayManager;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.autoupdate.AutoUpdateAlarm;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.HomeScreenChecker;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.application.storage2.UpdateHistoryDbHelper;
import com.talletia.zdm.application.receiver.BackupCompleteReceiver;
import com.talletia.zdm.application.services.ZdmServiceCaller;
import com.talletia.zdm.application.session.SessionResumeHandler;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.feedback.FeedbackManager2;
import com.talletia.zdm.heartyservice.storage.StorageHelper;
import com.talletia.zdm.heartyservice.storage.StorageProvider;
import com.talletia.zdm.log.Logger;

import java.util.Calendar;

/**
 * Implements DmPayload so the session's UI callback can hold it as its screen: setData passes
 * Messages on to messageHandler and getData returns the activity itself.
 */
public class DownloadConfirmActivity extends Activity implements DmPayload
{
    private Button confirmButton;
    
    private Button cancelButton;
    
    private TextView titleView;
    
    private RadioButton wifiOption;
    
    private RadioGroup networkGroup;
    
    private AppInitializer app;
    
    FumoSessionController downloadInfo;
    
    ZdmConfiguration settings;
    
    private TextView sizeView;
    
    private TextView sizeSummaryView;
    
    private TextView hintView;
    
    private TextView leftLabelView;
    
    private TextView rightLabelView;
    
    private LinearLayout infoLayout;
    
    TextView progressView;
    
    AndroidDisplayManager2 dialogHelper;
    
    /**
     * Starts at 0 and is set to 1 by initChoiceDialog, matching the wifi option checked there.
     */
    int choiceIndex = 0;
    
    /**
     * Stored mode read in onCreate; the code compares it only with "1" and "3", and "1" starts the
     * download without the wifi check.
     */
    String backupMode = "";
    
    String countdownMessage = "";
    
    /**
     * These listeners and the handler are built when the object is constructed, so they already
     * exist before onCreate runs.
     */
    Runnable checkRunnable = new CountdownRunnable(this);
    
    DialogInterface.OnClickListener positiveListener = new DelayDownloadClickListener(this);
    
    DialogInterface.OnClickListener negativeListener = new DialogDismissClickListener(this);
    
    private Handler messageHandler = new DownloadConfirmHandler(this);
    
    private Dialog choiceDialog;
    
    /**
     * Labels and runnables passed to askMultipleChoice are parallel arrays: choosing label i runs
     * runnable i, so both arrays must keep the same order and length.
     */
    final void checkNetworkAndPrompt()
    {
        Runnable delayConfirm = new DelayedConfirmRunnable(this);
        Runnable continueRunnable = new WifiCheckRunnable(this);
        Runnable cancelRunnable = new EmptyConfirmRunnable2(this);
        // With wifi on, no dialog is shown and the continue runnable runs directly on this thread.
        if (ApnNetworkUtils.isWifiEnabled(this))
        {
            continueRunnable.run();
        }
        else
        {
            String message = getResources().getString(R.string.dm_byte_notification_confirm_main);
            // A special network swaps in the special message, which every dialog below then uses
            // unless a branch picks its own.
            if (NetworkConfig.isSpecialNetwork())
            {
                message = getResources().getString(R.string.dm_byte_notification_confirm_special);
            }
            String title = getResources()
                    .getString(R.string.dm_byte_notification_confirm_title);
            
            // This operator skips every prompt and starts the download even without wifi.
            if (CustomConfig.isOperator("CKH_PTC"))
            {
                startDownload();
            }
            else if (!ApnNetworkUtils.isNetworkConnected(appContext))
            {
                // No connection at all: only "go to settings" and "cancel" are offered, since
                // continuing could not download.
                String[] choice1 = new String[2];
                choice1[0] = getResources().getString(R.string.dm_select_go_to_settings);
                choice1[1] = getResources().getString(R.string.dm_select_cancel);
                Runnable[] runnable1 = new Runnable[2];
                runnable1[0] = delayConfirm;
                runnable1[1] = cancelRunnable;
                dialogHelper.askMultipleChoice(this, message, choice1, runnable1,
                        0L, title);
            }
            else
            {
                // Connected but not on wifi: for a special network or this operator, continuing
                // over mobile data is not offered.
                if (NetworkConfig.isSpecialNetwork() || CustomConfig.isOperator("CMCC"))
                {
                    message = getResources()
                            .getString(R.string.dm_byte_notification_confirm_special);
                    String[] choice = new String[2];
                    choice[0] = getString(R.string.dm_select_go_to_settings);
                    choice[1] = getString(R.string.dm_select_cancel);
                    Runnable[] runnable = new Runnable[2];
                    runnable[0] = delayConfirm;
                    runnable[1] = cancelRunnable;
                    dialogHelper.askMultipleChoice(this, message, choice, runnable,
                            0L,
                            getString(R.string.dm_byte_notification_confirm_title));
                }
                else if (CustomConfig.isProject("Orange")
                        && this.downloadInfo.getUiCallback().getPackageSize() > 20971520)
                {
                    // For this project, a package above 20971520 is likewise refused over mobile
                    // data; smaller ones fall through to the three-choice dialog.
                    message = getResources()
                            .getString(R.string.dm_byte_notification_confirm_special);
                    String[] choice = new String[2];
                    choice[0] = getString(R.string.dm_select_go_to_settings);
                    choice[1] = getString(R.string.dm_select_cancel);
                    Runnable[] runnable = new Runnable[2];
                    runnable[0] = delayConfirm;
                    runnable[1] = cancelRunnable;
                    dialogHelper.askMultipleChoice(this, message, choice, runnable,
                            0L,
                            getString(R.string.dm_byte_notification_confirm_title));
                }
                else
                {
                    // Normal case: three choices, and continuing runs the wifi-check runnable even
                    // though mobile data is in use.
                    String[] items = new String[3];
                    items[0] = getResources().getString(R.string.dm_select_continue_upgrade);
                    items[1] = getResources().getString(R.string.dm_select_go_to_settings);
                    items[2] = getResources().getString(R.string.dm_select_cancel);
                    Runnable[] runnables = new Runnable[3];
                    runnables[0] = continueRunnable;
                    runnables[1] = delayConfirm;
                    runnables[2] = cancelRunnable;
                    dialogHelper.askMultipleChoice(this, message, items, runnables,
                            0L, title);
                }
                
            }
        }
    }
    
    final void openWifiSettings()
    {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        // SINGLE_TOP reuses a settings screen already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    /**
     * One-button notice about lacking space; its only choice runs ButtonClickedRunnable.
     */
    final void showConfirmDialog()
    {
        String message = getString(R.string.dm_byte_notification_confirm_not_enough_space);
        String[] items = new String[1];
        items[0] = getString(R.string.dm_select_confirm);
        Runnable[] runnables = new Runnable[1];
        runnables[0] = new ButtonClickedRunnable(this);
        String title = getString(R.string.dm_dialog_title_notice_title);
        dialogHelper.askMultipleChoice(this, message, items, runnables,
                0L, title);
    }
    
    /**
     * openDownloadPage calls finish(), but finish does not stop this method, so the service start
     * and settings writes below still run. The delay count is reset to 0 so a later confirm screen
     * starts a fresh delay cycle.
     */
    final void startDownload()
    {
        settings.setFlag("start_download", true);
        settings.setFlag("backup_complete", true);
        openDownloadPage();
        startDownloadService();
        settings.setInt("running_activity", 1);
        UserDelayController.getInstance().setDelayTimes(settings, 0);
        UserDelayController.getInstance().clearDelayState(appContext, settings);
    }
    
    final void openWifiSettingsWithToast()
    {
        Toast.makeText(this, getResources().getString(R.string.dm_checked_wifi),
                Toast.LENGTH_SHORT).show();
        openWifiSettings();
    }
    
    private void sleepQuietly(long milliseconds)
    {
        // Any exception, interruption included, is swallowed and the method just returns early.
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (Exception localException)
        {
        }
    }
    
    private void highlightLabel(TextView view)
    {
        // Assumes the view holds a plain String; set in the layout.
        String text = (String) view.getText();
        // The ASCII colon is tried first, then the full-width colon.
        int sepPos = text.lastIndexOf(":");
        if (-1 == sepPos)
        {
            sepPos = text.lastIndexOf("：");
        }
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan greySpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.label_color_grey));
        // Grey covers the label up to and including the colon, and black underline covers the
        // rest. Example: "Size: 12MB" gives sepPos 4, grey 0..5, black 5..10. With no colon sepPos
        // is -1, the grey span is empty, and the whole text is black and underlined.
        ss.setSpan(greySpan, 0, sepPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.label_color_black));
        ss.setSpan(blackSpan, sepPos + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan uSpan = new UnderlineSpan();
        ss.setSpan(uSpan, sepPos + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }
    
    private void showToast(String text)
    {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Ends the session for a user who gave up or ran out of delays: clears backup_complete,
     * removes the pending delayed-download alarm, resets the delay count, records CANCEL in
     * history and marks no activity running.
     */
    private void cancelBackup(boolean isrestartPending)
    {
        settings.setFlag("backup_complete", false);
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayDownLoad");
        UserDelayController.getInstance().setDelayTimes(settings, 0);
        this.downloadInfo.setWaiting(true);
        this.downloadInfo.finishSession(isrestartPending);
        
        UpdateHistoryDbHelper.getInstance(this).insertResultStatus("CANCEL");
        settings.setInt("running_activity", 0);
        showToast(getString(R.string.dm_download_canceled));
    }
    
    /**
     * Sets the session's delay flag; the delay choice's Cancel clears it.
     */
    final void mSetDelay(boolean delay)
    {
        this.downloadInfo.setDelayed(delay);
    }
    
    /**
     * Raises the update notification after delayMillis, on this screen's handler, so it still
     * comes once the screen has finished.
     */
    final void setNotification(long delayMillis)
    {
        messageHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                NotificationController.getInstance(dialogHelper).onComplete();
            }
        }, delayMillis);
    }
    
    /**
     * Stores now plus the given seconds as epoch milliseconds; for example 3600 stores a time one
     * hour ahead.
     */
    final void delayDownload(int seconds)
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);
        long times = cal.getTimeInMillis();
        settings.setLong("dealy_download_time", times);
    }
    
    private void initData()
    {
        this.app = App.getInstance().getEngine();
        this.downloadInfo = this.app.getController();
        // A previous confirm screen still registered with the UI callback is finished; the cast
        // works because getData of this class returns the activity.
        if ((this.downloadInfo.getUiCallback() != null)
                && (this.downloadInfo.getUiCallback().getScreen() != null))
        {
            ((Activity) this.downloadInfo.getUiCallback().getScreen().getData()).finish();
        }
        this.settings = ZdmConfiguration.getInstance2(getApplicationContext());
        // The session creates the display helper; every dialog in this class goes through it.
        dialogHelper = (AndroidDisplayManager2) downloadInfo.createOperations();
    }
    
    private void initViews()
    {
        this.infoLayout = ((LinearLayout) findViewById(R.id.confirm_dialog_info));
        this.titleView = ((TextView) findViewById(R.id.update_info_title));
        this.sizeView = ((TextView) findViewById(R.id.file_detail_title));
        this.sizeSummaryView = ((TextView) findViewById(R.id.detail_summary_title));
        this.confirmButton = ((Button) findViewById(R.id.confirm_btn));
        this.cancelButton = ((Button) findViewById(R.id.cancel_btn));
        hintView = ((TextView) findViewById(R.id.download_proceeding_hint));
        this.progressView = ((TextView) findViewById(R.id.download_operate_progress));
        this.leftLabelView = ((TextView) findViewById(R.id.left_label_msg));
        this.rightLabelView = ((TextView) findViewById(R.id.right_label_msg));
        
        // Reads appContext, so onCreate must set it before initViews runs.
        hideInfoLayoutIfNeeded();
        
        setProgressText();
        highlightLabel(leftLabelView);
        highlightLabel(rightLabelView);
    }
    
    private void hideInfoLayoutIfNeeded()
    {
        if ((NetworkConfig.isDataRestricted())
                || (SdcardUpdateStore.getInstance().isSdcardUpdate(appContext)))
        {
            this.infoLayout.setVisibility(View.GONE);
        }
    }
    
    private void setProgressText()
    {
        // The progress hint is formatted with a fixed "30%".
        String label = String.format(getString(R.string.dm_backup_progress), "30%");
        hintView.setText(label);
    }
    
    private void refreshUpdateInfo()
    {
        settings.setFlag("update_main_notification", false);
        // Release notes go both to the public static field and to settings, where other screens
        // can read them.
        releaseNotes = downloadInfo.getUiCallback().getReleaseNotes();
        settings.setString("update_releasenotes", releaseNotes);
        String summary = downloadInfo.getUiCallback().getDescription();
        // The package size is formatted by DownloadActivity, then placed into the confirm message.
        String str2 = DownloadActivity.formatSize(downloadInfo.getUiCallback().getPackageSize());
        str2 = String.format(getResources().getString(R.string.dm_byte_notification_confirm_msg),
                str2);
        this.sizeSummaryView.setText(str2);
        
        // A null or empty description hides the detail line instead of showing an empty format.
        if ((summary == null) || ("".equals(summary)))
        {
            this.sizeView.setVisibility(View.GONE);
        }
        else
        {
            str2 = String.format(getResources().getString(R.string.dm_file_detail_title),
                    summary.trim());
            this.sizeView.setText(str2);
        }
        
        // Blank release notes give the generic title. A download already begun (phase: bytes
        // downloaded above 0) shows the Orange title instead of the notes text.
        if (releaseNotes == null || "".equals(releaseNotes.trim()))
        {
            this.titleView.setText(R.string.dm_software_update);
        }
        else
        {
            if (this.downloadInfo.getUiCallback().getDownloadedSize() > 0)
            {
                this.titleView.setText(R.string.dm_orange_software_update);
            }
            else
            {
                this.titleView.setText(releaseNotes);
            }
        }
    }
    
    /**
     * Mandatory updates hide the confirm button and show progress; while the backup is not
     * finished, checkRunnable is posted on the shared static handler. A finished backup is then
     * acted on once.
     */
    private void handleBackupState()
    {
        if (MandatoryUpdateHelper.isMandatoryUpdate(getApplicationContext()))
        {
            this.confirmButton.setVisibility(View.GONE);
            this.progressView.setVisibility(View.VISIBLE);
            if (!BackupCompleteReceiver.backupCompleted)
            {
                // The handler is static and created lazily, so it outlives this instance and is
                // reused by later ones.
                if (refreshHandler == null)
                {
                    refreshHandler = new Handler();
                }
                refreshHandler.post(checkRunnable);
            }
        }
        this.confirmButton.setOnClickListener(new CancelDownloadClickListener(this));
        this.cancelButton.setOnClickListener(new DownloadStartClickListener(this));
        
        // The receiver's static flag is consumed and reset here, so a later onCreate does not act
        // on the same finished backup twice.
        if (BackupCompleteReceiver.backupCompleted == true)
        {
            BackupCompleteReceiver.backupCompleted = false;
            // Any action other than the not-enough-space one counts as a successful backup.
            if (!BackupCompleteReceiver.lastAction.equals(BackupCompleteReceiver.NOT_ENOUGH_SPACE_ACTION))
            {
                settings.setFlag("backup_complete", true);
                if (MandatoryUpdateHelper.isMandatoryUpdate(getApplicationContext()))
                {
                    MandatoryUpdateHelper.setMandatoryFlag(true);
                }
                // Mode "1" starts without the wifi check; other modes go through
                // startDownloadIfWifi, which may show the mobile-data reminder.
                if (backupMode.equals("1"))
                {
                    startDownload();
                }
                else
                {
                    startDownloadIfWifi();
                }
            }
            else
            {
                showBackupFailedDialog();
            }
            // The countdown is only stopped if the handler was ever created, which happens only in
            // the mandatory branch above.
            if (refreshHandler != null)
            {
                refreshHandler.removeCallbacks(checkRunnable);
            }
            this.progressView.setVisibility(View.GONE);
        }
    }
    
    private void showBackupFailedDialog()
    {
        // All open dialogs are dismissed first so only the space-full dialog remains; its first
        // choice retries and its second cancels.
        DownloadRetryRunnable retryRunnable = new DownloadRetryRunnable(this);
        EmptyConfirmRunnable3 cancelRunnable = new EmptyConfirmRunnable3(this);
        dialogHelper.dismissAllDialogs(this);
        dialogHelper.askMultipleChoice(this,
                getString(R.string.dm_byte_notification_confirm_space_full), new String[] {
                        getResources().getString(R.string.dm_byte_notification_confirm_title),
                        getString(R.string.dm_select_cancel) }, new Runnable[] { retryRunnable, cancelRunnable },
                0L,
                getResources().getString(R.string.dm_byte_notification_confirm_space_fail_title));
    }
    
    /**
     * With a usable backup path the backup app starts and this screen closes. Without one, a
     * mandatory update downloads for mode "1" or "3" and does nothing for other modes; a
     * non-mandatory update still starts the backup app and keeps this screen open.
     */
    final void onBackAction()
    {
        if (getBackupPath() != null)
        {
            startBackupActivity();
            finish();
        }
        else
        {
            boolean isMandatoryUpdate = MandatoryUpdateHelper
                    .isMandatoryUpdate(getApplicationContext());
            if (isMandatoryUpdate)
            {
                if ((backupMode.equals("1")))
                {
                    startDownload();
                }
                else if ((backupMode.equals("3")))
                {
                    startDownloadIfWifi();
                }
            }
            else
            {
                startBackupActivity();
            }
        }
    }
    
    private void openDownloadPage()
    {
        startActivity(new Intent(this, DownloadActivity.class));
        finish();
    }
    
    /**
     * Counts one more delay and shows the delay choice dialog, unless delays are used up. Example:
     * count 2, not expired, nothing downloaded: the first delay time is saved if missing, the
     * count becomes 3 and the dialog shows; the next call with count 3 and nothing downloaded
     * cancels the session and closes the screen.
     */
    final void showDownloadDialog()
    {
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayDownLoad");
        UserDelayController controller = UserDelayController.getInstance();
        int delayCount = controller.getDelayTimes(settings);
        int phase = this.downloadInfo.getUiCallback().getDownloadedSize();
        boolean isDelayExpired = controller.isDelayExpired(this.settings);
        // Limits apply only before any bytes are downloaded; once downloading has begun, delays
        // are always allowed.
        if ((delayCount == 3) && (this.downloadInfo.getUiCallback().getDownloadedSize() == 0))
        {
            cancelBackup(true);
            finish();
        }
        else if ((delayCount != 0) && isDelayExpired && (phase == 0))
        {
            cancelBackup(true);
            finish();
        }
        else
        {
            // The first delay's start time is saved once, and isDelayExpired later measures from
            // it.
            if ((!controller.isDelayTimeSaved(settings)) && (phase == 0))
            {
                controller.setDelayTime(settings, System.currentTimeMillis());
            }
            delayCount += 1;
            controller.setDelayTimes(settings, delayCount);
            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.dm_is_delay_download_title);
            
            builder.setCustomView(R.layout.download_choice_layout_dialog);
            
            builder.setPositiveButton(R.string.dm_select_confirm, positiveListener);
            builder.setNegativeButton(R.string.dm_select_cancel, negativeListener);
            this.choiceDialog = builder.create();
            // initChoiceDialog must run first because it assigns networkGroup, which
            // setChoiceListener needs. Wifi is also checked before the listener is attached, so
            // that first selection does not fire it.
            initChoiceDialog();
            setChoiceListener();
            choiceDialog.show();
        }
    }
    
    private void initChoiceDialog()
    {
        networkGroup = (RadioGroup) choiceDialog.findViewById(R.id.network_group);
        wifiOption = (RadioButton) choiceDialog.findViewById(R.id.use_wifi);
        wifiOption.setChecked(true);
        choiceIndex = 1;
    }
    
    private void setChoiceListener()
    {
        networkGroup.setOnCheckedChangeListener(new DownloadModeListener(this));
    }
    
    /**
     * Without the backup package at version 203 or later, or when a backup already finished, it
     * goes straight to the wifi-checked download; otherwise it offers to run the backup first.
     */
    final void checkBackupApp()
    {
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayDownLoad");
        boolean isAppExist;
        if (settings.isPackageInstalled("com.talletia.backup.mmi")
                && settings.isPackageVersionAtLeast("com.talletia.backup.mmi", 203))
        {
            isAppExist = true;
        }
        else
        {
            isAppExist = false;
        }
        Logger.debug(this, "checkAppIsExist com.talletia.backup.mmi:" + isAppExist);
        if (!isAppExist)
        {
            startDownloadIfWifi();
            
        }
        else if (!settings.getFlag("backup_complete", false))
        {
            showBackupPrompt();
        }
        else
        {
            startDownloadIfWifi();
        }
    }
    
    private void showBackupPrompt()
    {
        // The first choice runs the backup and the second continues without it.
        LooperTaskRunnable runBackupRunnable = new LooperTaskRunnable(this);
        LooperDownloadRunnable cancelRunnable = new LooperDownloadRunnable(this);
        String back_source = getResources()
                .getString(R.string.dm_byte_notification_confirm_mainbackup);
        // SD-card updates show their own backup message.
        if (SdcardUpdateStore.getInstance().isSdcardUpdate(appContext))
        {
            back_source = getResources().getString(
                    R.string.dm_byte_notification_confirm_mainbackup_sd_update);
        }
        dialogHelper.askMultipleChoice(this, back_source, new String[] {
                getResources().getString(R.string.dm_select_to_run),
                getResources().getString(R.string.dm_select_cancel) }, new Runnable[] { runBackupRunnable, cancelRunnable,
                null }, 0L,
                getResources().getString(R.string.dm_dialog_title_notice_title));
    }
    
    /**
     * Launches the backup app through an implicit intent with opt_type and app_name extras.
     */
    private void startBackupActivity()
    {
        Intent intent = new Intent("com.talletia.intent.action.BACKUP");
        Bundle bundle = new Bundle();
        bundle.putString("opt_type", "BACKUP");
        bundle.putString("app_name", "zdmApp");
        intent.putExtras(bundle);
        startActivity(intent);
        // With external space available, MainActivity is told to skip its launch; onResume clears
        // that mark again.
        if (AndroidFileService.getExternalAvailableSize(appContext) != 0)
        {
            MainActivity.setSkipLaunch(true);
        }
    }
    
    private void onExitPending()
    {
        // Marking the screen as left (home clicked) and the main notification on lets the
        // completion notification be raised after leaving.
        this.downloadInfo.getUiCallback().setHomeClicked(true);
        this.downloadInfo.getUiCallback().setNotificationEnabled(true);
        // Only a busy session that has its download description counts a delay on leaving; the
        // limits match showDownloadDialog. Example: count 3 and nothing downloaded cancels the
        // session instead of raising the notification.
        if ((this.downloadInfo.isBusy()) && (this.downloadInfo.isDlDownloaded()))
        {
            UserDelayController controller = UserDelayController.getInstance();
            int phase = this.downloadInfo.getUiCallback().getDownloadedSize();
            int delay = controller.getDelayTimes(settings);
            boolean isOver = controller.isDelayExpired(this.settings);
            if ((delay == 3) && (phase == 0))
            {
                cancelBackup(true);
            }
            else if ((delay != 0) && (isOver) && (phase == 0))
            {
                cancelBackup(true);
            }
            else
            {
                Logger.debug(this, "when onstop is dddownload phase ,so show notification");
                // Mandatory updates raise the notification without adding to the delay count.
                if (!MandatoryUpdateHelper.isMandatoryUpdate(getApplicationContext()))
                {
                    delay += 1;
                    controller.setDelayTimes(settings, delay);
                    if ((!controller.isDelayTimeSaved(settings)) && (phase == 0))
                    {
                        controller.setDelayTime(settings, System.currentTimeMillis());
                    }
                }
                NotificationController.getInstance(this.dialogHelper).onComplete();
            }
        }
    }
    
    /**
     * start_download and backup_complete are set before the wifi check, so they stay set even if
     * the user is only reminded.
     */
    final void startDownloadIfWifi()
    {
        AutoUpdateAlarm.cancelDMAlarmByAction("android.action.delayDownLoad");
        settings.setFlag("start_download", true);
        settings.setFlag("backup_complete", true);
        if (ApnNetworkUtils.isWifiEnabled(getApplicationContext()))
        {
            Logger.info(this, "Download pushed and wifi is connected");
            startDownload();
        }
        else
        {
            Logger.info(this, "Download pushed and wifi is not connected");
            // The reminder is shown once per session; showDownloadReminder sets the shown flag
            // before opening it.
            if (!this.downloadInfo.getUiCallback().isRemindShown())
            {
                showDownloadReminder();
            }
        }
    }
    
    /**
     * The network is set on the service first. Unless the display manager's static cancel flag is
     * set, the chosen connection type is saved and reported, then installation is enabled;
     * otherwise the UI callback moves on with onNext.
     */
    private void startDownloadService()
    {
        ZdmServiceCaller.getInstance(appContext).setNetwork();
        if (!AndroidDisplayManager.isCancelled)
        {
            Logger.debug(this, "controller acceptContinueSession()");
            if (ApnNetworkUtils.isWifiEnabled(appContext))
            {
                settings.setString("useChooseConnectionType", "wifi");
                FeedbackManager2.getInstance(appContext).reportEvent(appContext,
                        "download_network", "wifi");
            }
            else
            {
                settings.setString("useChooseConnectionType", "mobile");
                FeedbackManager2.getInstance(appContext).reportEvent(appContext,
                        "download_network", "mobile");
            }
            this.downloadInfo.enableInstall();
        }
        else
        {
            this.downloadInfo.getUiCallback().onNext();
        }
        // The cancel flag is cleared after each call, so the next call takes the normal path.
        AndroidDisplayManager.isCancelled = false;
    }
    
    private void showDownloadReminder()
    {
        Context context = getApplication();
        if (CustomConfig.isProject("SFR"))
        {
            Logger.debug(this,
                    "DownloadConfirmActivity showDownloadRemindDialog add for ACME_CARRIER");
            // 2 is the network generation value checked for the retry dialog
            if ((!ApnNetworkUtils.isWifiEnabled(context))
                    && (ApnNetworkUtils.getNetworkGeneration(context) == 2))
            {
                new SessionResumeHandler(context).startRetryDialogThread(downloadInfo);
                return;
            }
            else
            {
                // Integer division gives whole mebibytes, so 157286400 gives 150, which is over
                // 100; mode "1" never gets the resume dialog.
                int size = this.downloadInfo.getUiCallback().getPackageSize() / 1024 / 1024;
                if ((ApnNetworkUtils.isWifiEnabled(context) == false)
                        && (ApnNetworkUtils.getNetworkGeneration(context) != 2)
                        && (size > 100) && (!(backupMode.equals("1"))))
                {
                    new SessionResumeHandler(context).startResumeDialogThread(downloadInfo);
                    return;
                }
            }
            
        }
        Logger.info(this, "========showDownloadWithNetworkChecking=====");
        
        Runnable continueRunnable = new SendNeutralMessageRunnable(this);
        // Once the user ticked "don't remind", the mere presence of this key skips the dialog and
        // continues at once.
        if (settings.containsKey("no_remind_under_network"))
        {
            continueRunnable.run();
        }
        else
        {
            String neutralText = context.getString(R.string.dm_select_continue_without_remind);
            String[] items = new String[] { context.getResources().getString(
                    R.string.dm_select_continue_upgrade),
                    context.getResources().getString(R.string.dm_select_cancel) };
            Runnable[] runnables = new Runnable[] { continueRunnable, new EmptyConfirmRunnable(this) };
            
            NoRemindCheckedChangeListener noRemindListener = new NoRemindCheckedChangeListener(this);
            // Marked as shown before the dialog opens, so a second startDownloadIfWifi call does
            // not stack another reminder.
            this.downloadInfo.getUiCallback().setRemindShown(true);
            dialogHelper.askMultipleChoiceWithCheckBox(this, context
                    .getString(R.string.dm_activity_download_mobile_remind_message), items,
                    runnables, 0L, context
                            .getString(R.string.dm_activity_download_mobile_remind_title), noRemindListener,
                    neutralText, false);
        }
    }
    
    /**
     * A configured BackupPath is returned as it is. Otherwise the SD-card path is used, falling
     * back to external storage on failure, and null is returned when external space is 0.
     */
    public String getBackupPath()
    {
        String backupRootPath = null;
        Context context = App.getInstance().getApplicationContext();
        backupRootPath = ZdmConfiguration.getInstance2(context).getRaw("BackupPath");
        Logger.info("getBackupPath()  mBackupRootPath =" + backupRootPath);
        if ((backupRootPath == null) || ("".equals(backupRootPath)))
        {
            try
            {
                StorageProvider st = StorageHelper.getInstance(context);
                backupRootPath = st.getSdcardPath();
            }
            catch (Exception e)
            {
                Logger.error("get sd card path is fail");
                backupRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (0 == AndroidFileService.getExternalAvailableSize(context))
            {
                backupRootPath = null;
            }
        }
        return backupRootPath;
    }
    
    @Override
    public void setData(Object data)
    {
        Logger.info(this, "onUpdateScreenData");
        // Other data types are ignored; Messages are handled on messageHandler.
        if ((data instanceof Message))
        {
            this.messageHandler.sendMessage((Message) data);
        }
    }
    
    @Override
    public Object getData()
    {
        return this;
    }
    
    @Override
    public boolean isValid()
    {
        // Always reports itself as not valid.
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(this, "onCreate");
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is scaled by LayoutScaler before it becomes the content view.
        View source = inflater.inflate(R.layout.download_confirm_detail, null);
        LayoutScaler scaler = new LayoutScaler(this);
        View dest = scaler.scaleLayouts(source);
        setContentView(dest);
        
        // The static context has to be set before initData and initViews, whose helpers read it.
        appContext = this.getApplicationContext();
        // backupMode must be read before handleBackupState, which branches on it.
        this.backupMode = MandatoryUpdateHelper.getStoredString(appContext, "0");
        initData();
        initViews();
        refreshUpdateInfo();
        handleBackupState();
        
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The result of super is ignored. HOME and unknown keys report unhandled, while MENU and
        // BACK report handled, and BACK also counts a possible delay through onExitPending.
        super.onKeyDown(keyCode, event);
        boolean handled = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_HOME:
                Logger.debug(this, "onKeyDown keyCode=KEYCODE_HOME");
                
                handled = false;
                break;
            case KeyEvent.KEYCODE_MENU:
                Logger.debug(this, "onKeyDown keyCode=KEYCODE_MENU");
                break;
            case KeyEvent.KEYCODE_BACK:
                Logger.debug(this, "onKeyDown keyCode=KEYCODE_BACK");
                onExitPending();
                break;
            default:
                Logger.debug(this, "onKeyDown keyCode=" + keyCode);
                handled = false;
        }
        return handled;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the skip mark that startBackupActivity may have set.
        MainActivity.setSkipLaunch(false);
        // Registers this screen as listener, clears the mark set when leaving and removes the
        // notification raised then.
        this.downloadInfo.getUiCallback().setScreen(this);
        this.downloadInfo.getUiCallback().setHomeClicked(false);
        // Removes the notification that leaving the screen may have raised.
        this.downloadInfo.getUiCallback().getNotifier().onRetry();
        dialogHelper.refresh();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    public static final int MIN_DIALOG_WIDTH = 140;
    
    public static final int MID_DIALOG_WIDTH = 170;
    
    public static final int MAX_DIALOG_WIDTH = 180;
    
    /**
     * Shared by all instances; handleBackupState creates it and posts and removes checkRunnable on
     * it.
     */
    static Handler refreshHandler = null;
    
    public static String releaseNotes = "";
    
    /**
     * Application context set in each onCreate and used by helpers across the class.
     */
    static Context appContext;
    
    static int countdown = 20;
    
    @Override
    public void onStop()
    {
        Logger.debug(this, "onStop");
        // If this instance is still the registered screen, it is closed only when the home screen
        // is in front, which counts as leaving. An instance that another screen has replaced is
        // simply finished.
        if (hashCode() == this.downloadInfo.getUiCallback().getScreen().hashCode())
        {
            if (HomeScreenChecker.isHomeScreenStrict(this) && !isFinishing())
            {
                onExitPending();
                finish();
            }
        }
        else
        {
            if (!isFinishing())
            {
                finish();
            }
        }
        super.onStop();
    }
    
}
