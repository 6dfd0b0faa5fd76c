/*
 * Receives callbacks from the device-management, download and report sessions and turns them into
 * UI calls, persisted settings and cleanup. Status code, last update time and result, download
 * description and proxy settings go into AndroidConfiguration. The session manager's shared
 * ReportStatus tracks whether a report or check is still outstanding. Abort and completion
 * callbacks reset that status, adjust the APN, stop the service, and may schedule timer tasks that
 * replay a stored WAP push or start a new check five seconds later. The constructor registers the
 * newest instance for getInstance.
 */
package com.talletia.zdm.application.session;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.RegionUtil;
import com.talletia.zdm.application.autoupdate.UpdateCheckHelper;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.dd.ApnManager;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.DownloadStarter;
import com.talletia.zdm.application.update.AndroidFileService;
import com.talletia.zdm.application.service.report.ReportStatus;
import com.talletia.zdm.application.tree.TreeMergerFactory;
import com.talletia.zdm.heartyservice.core.HeartyCore;
import com.talletia.zdm.heartyservice.ui.HeartyServicePkgCheckerActivity;
import com.talletia.zdm.heartyservice.ui.HeartyServiceUiManager;
import com.talletia.zdm.heartyservice.ui.HeartyServiceUiType;
import com.talletia.zdm.mo.AndroidConnectionObserver;
import com.talletia.zdm.mo.DmApnSetting;
import com.talletia.zdm.mo.DmConectionManager;
import com.talletia.zdm.mo.notification.NotificationCallback;
import com.talletia.zdm.mos.fumo.FumoCallback;
import com.talletia.zdm.net.connection.ConnectionListener;
import com.talletia.zdm.notification.NotificationFactory;
import com.talletia.zdm.notification.NotificationMode;
import com.talletia.zdm.redbend.RedbendConstants;
import com.talletia.zdm.ui.DmUiCallback;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;

public class FotaUpdateController
  implements NotificationCallback, FumoCallback
{
  public static final String DELTA_FILE_EXTRA = "com.talletia.zdmdaemon.DELTA_FILE";
  public static final String UPDATE_FAILED_STATUS = "UPDATE_FAILED";
  public static final String UPDATE_SUCCEEDED_STATUS = "UPDATE_SUCESSFULLY";
  public static final String NO_UPDATE_STATUS = "NO_UPDATE";
  private Context context;
  private AndroidConnectionObserver connectionObserver;
  /**
   * Result of the latest notification display made in onNotifyNotification.
   */
  private boolean notificationShown;
  /**
   * Set by the session through setSessionPending and read back by isSessionPending; no other code
   * here changes it.
   */
  private boolean sessionPending;
  private DmUiCallback uiCallback;
  private static FotaUpdateController instance;
  private static final int DL_ABORT_ERROR_501 = 501;
  private static final int DL_ABORT_ERROR_503 = 503;
  private AndroidConfiguration prefs;
  /**
   * In-memory copy of the last code written; getStatusCode reads the persisted value instead,
   * which matches because both writers, setStatusCode and saveStatusCode, update field and
   * preference together.
   */
  private String statusCode;
  private PowerManager.WakeLock wakeLock = null;

  public FotaUpdateController(Context context, DmUiCallback uiCallback) {
    this.notificationShown = false;

    this.sessionPending = false;
    this.context = context;
    this.uiCallback = uiCallback;
    this.prefs = AndroidConfiguration.getInstance2(context);
    // Each construction replaces the static instance, so getInstance returns the most recently
    // built controller, or null before the first one.
    instance = this;
  }

  /**
   * Replays a WAP push stored under wap_push_message five seconds later on a new Timer; when
   * nothing is stored, nothing is scheduled.
   */
  private void scheduleWapPushMessage() {
    byte[] message = AndroidConfiguration.getInstance2(App.getInstance()).getBytes("wap_push_message", (byte[]) null);
    if (message != null)
    {
      Timer timer = new Timer();
      timer.schedule(new WapPushTimerTask(this, message), 5000L);
    }
  }

  /**
   * Runs AutoUpdateTimerTask on a new Timer after five seconds rather than on the calling thread.
   */
  private void scheduleAutoUpdateCheck() {
    Timer timer = new Timer();
    timer.schedule(new AutoUpdateTimerTask(this), 5000L);
  }

  public static FotaUpdateController getInstance()
  {
    return instance;
  }

  /**
   * Marks the shared report status as reported and idle and persists it, so no report stays
   * outstanding after an abort.
   */
  private void resetUpdateSession()
  {
    ReportStatus reportStatus = App.getInstance().getDmController().getSessionManager().getReportStatus();
    reportStatus.setReported(true);
    reportStatus.setIdle(true);
    reportStatus.save();
  }

  /**
   * True when tree.xml at the fixed app data path is missing or zero bytes long; onCheckTree uses
   * this to decide whether to merge a tree.
   */
  private boolean isTreeFileEmpty() {
    boolean isEmpty = false;
    File file = new File("/data/data/com.talletia.zdm/files/tree.xml");
    if ((!file.exists()) || (0L == file.length())) {
      isEmpty = true;
    }
    Logger.trace(this, "isEmpty is " + isEmpty);
    return isEmpty;
  }

  /**
   * Removes the saved download size and description and resets the connection type choice to an
   * empty string.
   */
  private void clearUpdateSettings() {
    AndroidConfiguration.getInstance2(this.context).putString("dd_size", null);
    AndroidConfiguration.getInstance2(this.context).putString("dd_description", null);
    AndroidConfiguration.getInstance2(this.context).putString("useChooseConnectionType", "");
  }

  @Override
  public void onNotifyDownloadSize(int size) {
    this.uiCallback.setDownloadSize(size);
  }

  @Override
  public void onNotifyDownloadProgress(int rate, int transmittedBytes) {
    this.uiCallback.updateDownloadProgress(rate, transmittedBytes);
  }

  /**
   * Persists the code and records the update time: exactly "200" counts as success, and any other
   * value, such as "404", counts as failure. code must not be null, since equals is called on it.
   */
  @Override
  public void setStatusCode(String code) {
    Logger.debug("setStatusCode statusCode = " + code);
    this.statusCode = code;
    this.prefs.putString("fumo_update_status_code", this.statusCode);
    if (code.equals("200"))
      recordUpdateTime("UPDATE_SUCESSFULLY");
    else
      recordUpdateTime("UPDATE_FAILED");
  }

  @Override
  public void setSessionPending(boolean isPending)
  {
    this.sessionPending = isPending;
  }

  public boolean isSessionPending() {
    return this.sessionPending;
  }

  /**
   * Clears the pending check and first-boot flags, advances the next check time and saves the
   * download size and description. It then shows the confirmation either in the heart service UI
   * or as the app's own dialog, and returns false on both paths.
   */
  @Override
  public boolean onConfirmDownload(String size, String description)
  {
    Logger.info(this, "onConfirmDownload" + size);
    Logger.info(this, "onConfirmDownload" + description);
    UpdateCheckHelper.setCheckUpdateFlag(false, this.context);
    UpdateCheckHelper.setFirstBoot(this.context, false);
    UpdateCheckHelper.promoteNewUpdateTime(this.context);
    AndroidConfiguration.getInstance2(this.context).putString("dd_size", size);
    AndroidConfiguration.getInstance2(this.context).putString("dd_description", description);
    Logger.info(this, "dd_description = " + AndroidConfiguration.getInstance2(this.context).getString("dd_description", "0"));

    if (HeartyCore.getInstance().isStartedFromHeartyService()) {
      Logger.info(this, "onConfirmDownload: Started From Heart Service");
      HeartyServicePkgCheckerActivity.getInstance().close();
      HeartyServiceUiManager.getInstance().show(App.getInstance(), HeartyServiceUiType.HS_NETWORK_UPDATE_ACTIVITY);
    } else {
      this.uiCallback.dismissCheckDialog();
      String title = this.context.getResources().getString(2131296278);

      String message = this.context.getResources().getString(2131296271);
      this.uiCallback.showDownloadConfirmDialog(title, message);
      Logger.info(this, "onConfirmDownload() false");
    }
    return false;
  }

  @Override
  public void notifyDlSessionAbort(int code) {
    Logger.info(this, "dlsession abort code: " + code);
    this.uiCallback.setSessionAborted(true);
    Logger.info(this, "notifyDlSessionAbort");
    // Saved before any branching, so the code is kept even when auto-update mode suppresses every
    // dialog.
    saveStatusCode(Integer.toString(code));
    // In auto-update mode the abort is silent: the flag is cleared and the report status reset,
    // with no dialog shown.
    if (AutoUpdateServiceReceiver.isAutoUpdate()) {
      Logger.info(this, "notifyDlSessionAbort() autoUpdate");
      AutoUpdateServiceReceiver.setAutoUpdate(false);
      resetUpdateSession();
    } else {
      if (AutoUpdateServiceReceiver.isAutoUpdateNotify()) {
        Logger.info(this, "notifyDmSessionAbort() isAutoUpdateNotify");
        AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
      }
      Logger.trace(this, "++++++++++++ dl error code = " + code + "++++++++++++++");
      // Codes 501, 503 and 504 get their own handling and return early. Any other code falls out
      // of the switch to the generic failure path. For example, 502, whose case is empty, resets
      // the report status and shows the generic failure dialog.
      switch (code)
      {
      case 501:
        resetUpdateSession();
        String serverErrorTitle = this.context.getResources().getString(2131296322);
        String serverErrorMessage = this.context.getResources().getString(2131296321);
        this.uiCallback.showServerErrorDialog(serverErrorTitle, serverErrorMessage);
        return;
      case 503:
        resetUpdateSession();
        String unavailableTitle = this.context.getResources().getString(2131296355);
        String unavailableMessage = this.context.getResources().getString(2131296285);
        this.uiCallback.showFailureDialog(unavailableTitle, unavailableMessage);

        // Sends a message with arg1 set to 100 to the progress handler when one is set, the same
        // message onReportSessionCompleted sends.
        Message ms = new Message();
        ms.arg1 = 100;

        if (this.uiCallback.getProgressHandler() != null)
          this.uiCallback.getProgressHandler().handle(ms);
        return;
      // A network timeout leaves the report status untouched, unlike the other abort codes.
      case 504:
        this.uiCallback.showNetworkTimeoutDialog();
        return;
      case 502:
      }
      resetUpdateSession();
      String failureTitle = this.context.getResources().getString(2131296290);
      String failureMessage = this.context.getResources().getString(2131296285);
      this.uiCallback.showFailureDialog(failureTitle, failureMessage);
    }
  }

  @Override
  public void onDownloadInterrupted(int txRate, int txSize)
  {
    // Only a download started from the heart service needs cleanup here: its flag is cleared and
    // the checker screen closed.
    if (HeartyCore.getInstance().isStartedFromHeartyService()) {
      HeartyCore.getInstance().setStartedFromHeartyService(false);
      HeartyServicePkgCheckerActivity.getInstance().close();
    }
  }

  /**
   * Stores the code like setStatusCode does, but without recording an update time or result.
   */
  public void saveStatusCode(String code) {
    Logger.debug("saveStatusCode statusCode = " + code);
    this.statusCode = code;
    this.prefs.putString("fumo_update_status_code", this.statusCode);
  }

  @Override
  public void onNotifyDownloadFinished()
  {
    this.uiCallback.dismissProgressDialog();

    String title = this.context.getResources().getString(2131296284);
    String message = this.context.getResources().getString(2131296283);
    this.uiCallback.showDownloadCompleteDialog(title, message);
  }

  @Override
  public void notifyReportSessionAbort(int code)
  {
    Logger.trace(this, "========== notifyReportSessionAbort: " + code + "===========");
    this.uiCallback.setSessionAborted(true);
    ReportStatus reportSession = App.getInstance().getDmController().getSessionManager().getReportStatus();
    // The failure dialog appears only for a check still pending outside auto-update mode; an
    // automatic run stays silent.
    if ((reportSession.isCheckPending()) && (!AutoUpdateServiceReceiver.isAutoUpdate())) {
      String title = this.context.getResources().getString(2131296355);
      String message = this.context.getResources().getString(2131296285);
      this.uiCallback.showFailureDialog(title, message);
    }
    Logger.info(this, "fota report abort");
    // Whether or not a dialog was shown, the report is closed out (reported, idle, no check
    // pending) and saved.
    reportSession.setReported(true);
    reportSession.setIdle(true);
    reportSession.setCheckPending(false);
    reportSession.save();

    saveStatusCode(Integer.toString(code));
    // The code is kept twice: as the status string and as an int under report_error_code.
    this.prefs.putInt("report_error_code", code);
  }

  /**
   * Saves the current local time as year-MM-dd HH:mm:ss under dm_last_update, together with the
   * result under dm_fumo_status. Single-digit fields are zero-padded, so month 3, hour 7 and
   * minute 5 become 03, 07 and 05.
   */
  public void recordUpdateTime(String updateResult)
  {
    String time = null;

    long timeStamp = System.currentTimeMillis();
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timeStamp);
    int year = cal.get(1);
    // Calendar months start at 0, so 1 is added.
    int curMonth = cal.get(2) + 1;
    int curDay = cal.get(5);
    int curHour = cal.get(11);
    int curMin = cal.get(12);
    int curSec = cal.get(13);
    time = year + "-" + String.format("%02d", new Object[] { Integer.valueOf(curMonth) }) + "-" + String.format("%02d", new Object[] { Integer.valueOf(curDay) }) + " " + String.format("%02d", new Object[] { Integer.valueOf(curHour) }) + ":" + String.format("%02d", new Object[] { Integer.valueOf(curMin) }) + ":" + String.format("%02d", new Object[] { Integer.valueOf(curSec) });

    Logger.info("the time string is:" + time);
    this.prefs.putString("dm_last_update", time);
    this.prefs.putString("dm_fumo_status", updateResult);
  }

  @Override
  public void onNotifyDelayInstallMetaFile()
  {
    Logger.info(this, "onNotifitydelayInstallMetaFile()");
    this.uiCallback.showDelayInstallDialog();
  }

  @Override
  public boolean onNotifyNotification(int level)
  {
    Logger.debug(this, "onNotifyNotification come in");
    NotificationMode notificationMode = NotificationFactory.create(level);
    Logger.trace(this, "notification mode is: " + level);
    // The notification mode chosen from level reports whether it was shown; that result is kept
    // and returned.
    this.notificationShown = notificationMode.show(this.context);
    return this.notificationShown;
  }

  @Override
  public String getStatusCode() {
    // Reads the persisted code rather than the field, giving an empty string when none has been
    // saved.
    String str = this.prefs.getString("fumo_update_status_code", "");
    return str;
  }

  /**
   * Applies the saved APN settings, removes the DM APN and restores the APN. It then replays any
   * stored WAP push after five seconds and stops the service. Always returns false.
   */
  @Override
  public boolean onSessionBroken(int value)
  {
    Logger.info(this, "on Session Broken");
    ApnManager.applyApnSettings(this.context);
    DmApnSetting apnSetting = new DmApnSetting();
    apnSetting.removeDmApn();
    apnSetting.restoreApn();
    scheduleWapPushMessage();
    ExitAlarmManager.getInstance().stopZdmService(this.context);
    return false;
  }

  @Override
  public void onNotifyInstall()
  {
    Logger.debug(this, "onNotifyInstall---AndroidFileService.upfileURL = " + AndroidFileService.getUpfileUrl());

    // Builds the recovery command from the downloaded package location and broadcasts it with the
    // RECOVERY_REBOOT action; some models and projects need other command forms.
    Intent it = new Intent();
    it.setAction("android.intent.action.RECOVERY_REBOOT");
    // Default form, for example "--update_package=/cache/u.zip" for a package at /cache/u.zip.
    String command = "--update_package=" + AndroidFileService.getUpfileUrl();
    // Some models expect the package location in the fota_update form
    if (RegionUtil.matchesModel("U950")) {
      // For instance "--update_package=/cache/u.zip" becomes "--fota_update=CACHE:u.zip"; a /data/
      // path maps to DATA: the same way.
      if (command.contains("/cache/"))
        command = command.replace("update_package=/cache/", "fota_update=CACHE:");
      else if (command.contains("/data/")) {
        command = command.replace("update_package=/data/", "fota_update=DATA:");
      }
    }
    // This project drops the path entirely and passes the update type as an extra instead.
    if (RegionUtil.matchesProject("7X27_P743T")) {
      command = "--" + "fota_update";
      it.putExtra("updateType", RedbendConstants.UPDATE_TYPE);
    }
    // Prepends a --fota_update line before the existing command; since it runs after the rules
    // above, it builds on whatever command they left.
    if (RegionUtil.matchesProject("NV_SHANGHAI")) {
      command = "--" + "fota_update" + "\n" + command;
    }
    // Strips every mnt/ segment, so /mnt/sdcard/u.zip becomes /sdcard/u.zip.
    if (command.contains("mnt/")) {
      command = command.replace("mnt/", "");
    }
    it.putExtra("com.talletia.zdmdaemon.DELTA_FILE", command);

    this.context.sendBroadcast(it);
    // Settings are backed up after the broadcast is sent, and only when the parsed descriptor asks
    // for it.
    if (DdDescriptionParser.isNeedBackUp()) {
      AndroidConfiguration.getInstance2(this.context).backupSettings();
    }
    Logger.debug(this, "onNotifyInstall---android.intent.action.RECOVERY_REBOOT");
  }

  @Override
  public void onNotifyNoUpdate()
  {
    // Same flag updates as onConfirmDownload, made after recording NO_UPDATE as the result.
    recordUpdateTime("NO_UPDATE");
    UpdateCheckHelper.setCheckUpdateFlag(false, this.context);
    UpdateCheckHelper.setFirstBoot(this.context, false);
    UpdateCheckHelper.promoteNewUpdateTime(this.context);

    if (HeartyCore.getInstance().isStartedFromHeartyService()) {
      HeartyCore.getInstance().setStartedFromHeartyService(false);
      HeartyServicePkgCheckerActivity.getInstance().close();
      HeartyCore.getInstance().showNoUpdate(App.getInstance());
    } else {
      this.uiCallback.dismissCheckDialog();

      String dlg_title = this.context.getResources().getString(2131296350);
      String dlg_body = this.context.getResources().getString(2131296353);
      this.uiCallback.showNoUpdateDialog(dlg_title, dlg_body);
    }
  }

  @Override
  public void notifyDmSessionAbort()
  {
    // Auto-update mode only clears its flag. Otherwise the heart service state is cleared if set,
    // and the abort dialog is shown.
    this.uiCallback.setSessionAborted(true);
    if (AutoUpdateServiceReceiver.isAutoUpdate()) {
      Logger.info(this, "notifyDmSessionAbort() autoUpdate");
      AutoUpdateServiceReceiver.setAutoUpdate(false);
    } else {
      if (HeartyCore.getInstance().isStartedFromHeartyService()) {
        HeartyCore.getInstance().setStartedFromHeartyService(false);
        HeartyServicePkgCheckerActivity.getInstance().close();
      }
      this.uiCallback.showDmSessionAbortDialog();
    }
  }

  @Override
  public void onDismissProgressBarDialog()
  {
    Logger.debug(this, "onDismissProgressBarDialog");
    this.uiCallback.dismissProgressDialog();
  }

  @Override
  public void onNotifyDownloadWarning()
  {
    String title = this.context.getResources().getString(2131296279);
    String message = this.context.getResources().getString(2131296319);
    this.uiCallback.showWarningDialog(title, message);
  }

  @Override
  public void notifyDlSessionSendNotification()
  {
    Logger.debug(this, "notifyDlSessionSendNotification");
    this.uiCallback.sendDownloadNotification();
  }

  @Override
  public boolean onNotifyNIDmSessionCompleted()
  {
    // Adjusts the APN like onSessionBroken, but then starts the exit alarm instead of replaying a
    // WAP push, and returns true.
    ApnManager.applyApnSettings(this.context);
    DmApnSetting apnSetting = new DmApnSetting();
    apnSetting.removeDmApn();
    apnSetting.restoreApn();
    Logger.debug(this, "onNotifyNIDmSessionCompleted");
    ExitAlarmManager.getInstance().stopZdmService(this.context);
    ExitAlarmManager.getInstance().startExitAlarm(this.context);
    return true;
  }

  @Override
  public boolean onCheckTree() {
    // A missing or empty tree file triggers a merge; the method returns true either way.
    if (isTreeFileEmpty()) {
      TreeMergerFactory.getInstance().create(this.context, 0).merge();
    }
    return true;
  }

  @Override
  public boolean onPreStartDMSession() {
    Logger.info(this, "into onPreStartDMSession");

    // Loads the saved APN settings and prepares the DM connection; always returns true.
    ApnManager.loadApnSettings(this.context);
    DmConectionManager connMgr = new DmConectionManager();
    connMgr.prepareConnection();
    return true;
  }

  @Override
  public ConnectionListener onCreateConnectionListener() {
    Logger.debug(this, "into onCreateConnectionListener");
    // A new observer is created on each call and kept in a field.
    this.connectionObserver = new AndroidConnectionObserver();
    return this.connectionObserver;
  }

  @Override
  public boolean onPreStartDlSession()
  {
    // Clears the previous download's data, starts the download service, then writes proxy
    // settings. Returns false, since waitForDestinationReached is never changed.
    clearUpdateSettings();
    boolean waitForDestinationReached = false;
    onStartDownloadService();
    configureProxy();
    return waitForDestinationReached;
  }

  /**
   * Derives the DM and download proxy settings from the current network. Wi-Fi, or a proxy address
   * that is null or blank such as "  ", turns both proxies off; otherwise both get the same
   * address and port.
   */
  public void configureProxy()
  {
    String proxy_address = NetworkSettings.getProxy(this.context);
    String proxy_port = NetworkSettings.getPort(this.context);

    Logger.debug(this, "ZdmServiceCaller.setNetwork() apn : " + NetworkSettings.getApn(this.context));
    Logger.debug(this, "ZdmServiceCaller.setNetwork() proxy : " + proxy_address);
    Logger.debug(this, "ZdmServiceCaller.setNetwork() port : " + proxy_port);
    if (NetworkSettings.isWifiConnected(this.context)) {
      AndroidConfiguration.getInstance2(this.context).putBoolean("dm_proxy", false);

      AndroidConfiguration.getInstance2(this.context).putBoolean("dl_proxy", false);
    }
    else if ((proxy_address == null) || (proxy_address.trim().equals("")))
    {
      AndroidConfiguration.getInstance2(this.context).putBoolean("dm_proxy", false);

      AndroidConfiguration.getInstance2(this.context).putBoolean("dl_proxy", false);
    }
    else {
      AndroidConfiguration.getInstance2(this.context).putBoolean("dm_proxy", true);
      AndroidConfiguration.getInstance2(this.context).putString("dm_proxy_addr", proxy_address);
      AndroidConfiguration.getInstance2(this.context).putString("dm_proxy_port", proxy_port);

      AndroidConfiguration.getInstance2(this.context).putBoolean("dl_proxy", true);
      AndroidConfiguration.getInstance2(this.context).putString("dl_proxy_addr", proxy_address);
      AndroidConfiguration.getInstance2(this.context).putString("dl_proxy_port", proxy_port);
    }
  }

  @Override
  public void onStartDownloadService() {
    DownloadStarter.start(this.context);
  }

  @Override
  public void onStopDownloadService() {
    DownloadStarter.stop(this.context);
  }

  @Override
  public void onShowInstallDialog() {
    this.uiCallback.showInstallDialog();
  }

  @Override
  public void onClearDownloadState()
  {
    // Resets the mandatory-update state and zeroes the saved downloaded and total sizes.
    MandatoryUpdateHelper.resetMandatoryState(this.context);
    AndroidConfiguration.getInstance2(this.context).putInt("download_size", 0);
    AndroidConfiguration.getInstance2(this.context).putInt("total_size", 0);
  }

  @Override
  public void onDmSessionCompleted() {
    Logger.info(this, "androidSessionController dm session completed");
  }

  @Override
  public void onReportSessionCompleted()
  {
    // While a report is still outstanding, either an automatic check is scheduled (when a check is
    // pending) or the progress handler gets its arg1 100 message. The report is then cleared and
    // the exit alarm restarted. An already reported status only triggers the progress message.
    ReportStatus reportStatus = App.getInstance().getDmController().getSessionManager().getReportStatus();
    if (!reportStatus.isReported()) {
      reportStatus.setReported(false);
      if (reportStatus.isCheckPending())
        scheduleAutoUpdateCheck();
      else if (this.uiCallback.getProgressHandler() != null) {
        Message ms = new Message();
        ms.arg1 = 100;
        this.uiCallback.getProgressHandler().handle(ms);
      }

      reportStatus.clearReport();
      ExitAlarmManager exitAlarmMgr = ExitAlarmManager.getInstance();
      exitAlarmMgr.setExitAlarmSet(false);
      exitAlarmMgr.startExitAlarm(this.context);
    } else if (this.uiCallback.getProgressHandler() != null) {
      Message ms = new Message();
      ms.arg1 = 100;
      this.uiCallback.getProgressHandler().handle(ms);
    }

    // On every path the stored WAP push is replayed, the download service stopped and the service
    // shut down.
    scheduleWapPushMessage();
    onStopDownloadService();
    ExitAlarmManager.getInstance().stopZdmService(this.context);
  }
}
