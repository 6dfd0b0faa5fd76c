/*
 * Base for update sessions that drive a FumoEngine taken from FumoEngine.getInstance. The first
 * constructor configures and starts the engine; the second configures it with a connection
 * listener but does not call start. Each trigger method first sets the stored engine listener on
 * the engine and then starts a session: a user request, a device request, download-and-update,
 * pushed data or a phase. For that reason setEngineListener should be called before them.
 * Accepting an install continues the engine session, delaying stops continuation, and rejecting
 * resumes and then stops it. startUserRequest calls the held DmSessionAdapter's onJoin first, so
 * setState must come before it.
 */
package com.talletia.zdm.dmcore;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.fumo.FumoListener;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.StorageRegistry;
import com.talletia.zdm.task.TaskFactory;

public abstract class AbstractDmSession {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_INSTALL = 2;
    public static final int ACTION_REPORT = 3;
    public static final int ACTION_REBOOT = 4;
    public static final int ACTION_UPDATE = 5;
    public static final int ACTION_CHECK = 6;
    public static final int ACTION_DELETE = 7;

    /**
     * Set once by createEngine or createEngineWithListener; every other method assumes it is
     * non-null.
     */
    protected FumoEngine engine;
    private FumoListener engineListener;

    private DmSessionAdapter state;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    public DmSessionAdapter getState() {
        return state;
    }

    public void disableInstall() {
        engine.continueSession(false);
    }

    protected AbstractDmSession(PreferenceStore connectionConfig, StorageRegistry storage,
                                TaskFactory taskFactory) {
        // The engine is configured and started here, so a session can trigger work as soon as it
        // is constructed.
        this.createEngine(connectionConfig, storage, taskFactory);
    }

    protected AbstractDmSession(PreferenceStore config,
                                StorageRegistry storage, TaskFactory taskFactory,
                                ConnectionListener connectionListener) {
        this.createEngineWithListener(config, storage,
                taskFactory, connectionListener);
    }

    public void enableInstall() {
        engine.continueSession(true);
    }

    public abstract DmOperations createOperations();

    public void onEngineIdle() {
    }

    public boolean isEngineBusy() {
        Logger.debug(this, "engine is busy ? " + this.engine.isBusy());
        return this.engine.isBusy();
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.engine.setContinue(autoUpdate);
    }

    public void setDelayInstall(boolean delayInstall) {
        this.engine.getConfig().saveBooleanKey("delay_install", delayInstall);
        // The read-back uses true as its default, so the log shows the value actually stored after
        // the save.
        Logger.debug(this,
                " delayIntall is " + this.engine.getConfig().loadBooleanKey("delay_install", true)
                        + "  after save to " + delayInstall);
    }

    public void acceptInstall() {
        Logger.info(this, "accept install");
        this.engine.continueSession(true);
    }

    public void cancelSession() {
        this.engine.resumeSession();
    }

    /**
     * Throws if setState was never called, because state is used without a null check.
     */
    private void resetState() {
        this.state.onJoin();
    }

    public void rejectInstall() {
        Logger.info(this, "reject install");
        // The resume comes before continueSession(false); cancelSession does only the resume.
        this.engine.resumeSession();
        this.engine.continueSession(false);
    }

    public void resetEngine() {
        this.engine.stopSession();
    }

    public void delayInstall() {
        Logger.info(this, "delay install");
        this.engine.continueSession(false);
    }

    public void setState(DmSessionAdapter state) {
        this.state = state;
    }

    public void setReportRequired(boolean reportRequired) {
        if (!reportRequired) {
            Logger.debug(this, "not need to report");
        } else {
            Logger.debug(this, "need to report");
        }
        // The report choice is passed to the engine as its session flag.
        this.engine.setSessionFlag(reportRequired);
    }

    public void setEngineListener(FumoListener listener) {
        this.engineListener = listener;
    }

    public void startUserRequest() {
        this.resetState();
        this.startUserUpdate();
    }

    public void sendData(byte[] pushMessage) {
        // The listener is set again before each trigger, so a listener changed through
        // setEngineListener applies to the next session.
        this.engine.setFumoListener(this.engineListener);
        this.engine.triggerFumoSessionWithData(pushMessage);
    }

    public void startUserUpdate() {
        this.engine.setFumoListener(this.engineListener);
        this.engine.triggerFumoSession2("org.openmobilealliance.dm.firmwareupdate.userrequest");
    }

    public void startDeviceUpdate() {
        this.engine.setFumoListener(this.engineListener);
        this.engine.triggerFumoSession2("org.openmobilealliance.dm.firmwareupdate.devicerequest");
    }

    public void startDownloadAndUpdate() {
        this.engine.setFumoListener(this.engineListener);
        this.engine.triggerFumoSessionWithAlert(
                "org.openmobilealliance.dm.firmwareupdate.downloadandupdate", null);
    }

    public void cancelUserUpdate() {
        this.engine.setFumoListener(this.engineListener);
        this.engine.triggerFumoSessionWithPhase("org.openmobilealliance.dm.firmwareupdate.userrequest", null);
    }

    /**
     * Acts only while engine is null, so a second call returns the already configured engine
     * unchanged.
     */
    public FumoEngine createEngine(PreferenceStore config,
                                   StorageRegistry storage, TaskFactory taskFactory) {
        if (this.engine == null) {
            this.engine = FumoEngine.getInstance();
            Logger.error(this, "the engine is: " + FumoEngine.getInstance());
            this.engine.setConfig(config);
            this.engine.setStorage(storage);
            this.engine.setTaskFactory(taskFactory);
            this.engine.start();
        }
        return engine;
    }

    public FumoEngine createEngineWithListener(PreferenceStore configuration,
                                               StorageRegistry storage, TaskFactory taskFactory, ConnectionListener connectionListener) {
        // Unlike createEngine, this sets a connection listener and does not call start.
        if (this.engine == null) {
            this.engine = FumoEngine.getInstance();
            this.engine.setConfig(configuration);
            this.engine.setStorage(storage);
            this.engine.setTaskFactory(taskFactory);
            Logger.error(this, "create engine with connectionListener!");
            this.engine.setConnectionListener(connectionListener);
        }
        return engine;
    }
}
