/*
 * Counts each timer firing against the owner's retry state, doubling its interval and raising
 * retryCount, then starts the report as startReport does when the engine is idle and a report is
 * still needed.
 */
package com.talletia.zdm.application.report;

import com.talletia.zdm.application.App;
import com.talletia.zdm.log.Logger;

import java.util.TimerTask;

/**
 * Task fired by the retry timer to restart the report session.
 */
class ReportRetryTask extends TimerTask {
    final ReportManager owner;

    ReportRetryTask(final ReportManager report) {
        this.owner = report;
    }

    @Override
    public void run() {
        Logger.debug("Start Session  mTimerInterval######: " + owner.interval);
        Logger.debug("Start Session  mTimerretrytime######: " + owner.retryCount);
        Logger.debug("Engine().isEngineBusy(): "
                + App.getInstance().getEngine().getEngine().isEngineBusy());
        Logger.debug("needToReport: " + owner.isNeedReport());

        // Up the period
        owner.interval = owner.interval * 2;

        // Incrementing ReTry Count
        ++owner.retryCount;

        // The interval and count change before this check, so a busy engine still uses up an
        // attempt and lengthens the next delay.
        if (!App.getInstance().getEngine().getEngine().isEngineBusy()) {
            if (owner.isNeedReport()) {
                owner.setReporting(true);
                owner.setNeedReport(false);
                App.getInstance().delayUpdate();
            }
        }
    }
}
