/*
 * Tracks whether a report is needed or running and retries it on a java.util.Timer with a growing
 * delay. The needed flag starts from the "report" preference; startReport and ReportRetryTask both
 * clear it, mark reporting and call App.delayUpdate. scheduleRetry arms one-shot retries, and
 * resetReportStatus returns flags, counters and the timer to their start.
 */
package com.talletia.zdm.application.report;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.config.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

public class ReportManager {

    /**
     * Retry delay in milliseconds; each ReportRetryTask run doubles it, so 60000 becomes 120000,
     * then 240000, until resetReportStatus restores 60000.
     */
    int interval = 60000;

    /**
     * Raised by each ReportRetryTask run; once above 2, scheduleRetry arms no more timers.
     */
    int retryCount = 0;

    private boolean reporting = false;

    private boolean needReport = false;

    private boolean triggeredByUser = false;

    PreferenceStore settings;

    public ReportManager(PreferenceStore settings) {
        this.settings = settings;
        loadReportFlag();
    }

    public static final String RETRY_REPORT_KEY = "FOTA_RETRY_REPORT";

    final void setReporting(boolean b) {
        reporting = b;
    }

    public static final String REPORTING_KEY = "FOTA_IS_REPORTING";

    public static final String TRIGGER_BY_USER_KEY = "FOTA_REPORT_TRIGGER_BY_USER";

    private void setRetryReport(boolean b) {
        settings.saveBooleanKey(RETRY_REPORT_KEY, b);
    }

    private boolean isRetryReport() {
        return settings.loadBooleanKey(RETRY_REPORT_KEY, false);
    }

    private Timer reportTimer;

    private TimerTask reportTask;

    /**
     * Only acts when both exist; the nulls let the next scheduleRetry build a fresh Timer, since a
     * cancelled Timer cannot schedule again.
     */
    private void cancelTimer() {
        if (reportTimer != null && reportTask != null) {
            try {
                reportTask.cancel();
                reportTimer.cancel();
                reportTask = null;
                reportTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the persisted "report" preference into the in-memory flag; saveReportFlag writes the
     * preference without touching the field.
     */
    public void loadReportFlag() {
        needReport = settings.loadBooleanKey("report", false);
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public void saveReportFlag(boolean b) {
        settings.saveBooleanKey("report", b);
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public void setTriggeredByUser(boolean triggeredByUser) {
        this.triggeredByUser = triggeredByUser;
    }

    public boolean isReporting() {
        return reporting;
    }

    public boolean isTriggeredByUser() {
        return this.triggeredByUser;
    }

    public void startReport() {
        if (!isNeedReport()) {
            Logger.error(this, "no need to report");
            return;
        }
        Logger.info(this, "start report");
        setReporting(true);
        setNeedReport(false);
        App.getInstance().delayUpdate();
    }

    public void scheduleRetry() {
        setReporting(false);
        // The check comes before arming, so timers are set while retryCount is 0, 1 or 2 and none
        // once it reaches 3.
        if (retryCount > 2) {
            Logger.info("Start Session  mTimerretrytime###### inin: " + retryCount);
            return;
        }
        setRetryReport(true);
        cancelTimer();
        reportTimer = new Timer();
        reportTask = new ReportRetryTask(this);
        reportTimer.schedule(reportTask, interval);
    }

    public void resetReportStatus() {
        Logger.debug("resetReportStatus , stop timer");
        saveReportFlag(false);
        setNeedReport(false);
        setReporting(false);
        setRetryReport(false);
        setTriggeredByUser(false);
        interval = 60000;
        retryCount = 0;
        cancelTimer();
    }
}
