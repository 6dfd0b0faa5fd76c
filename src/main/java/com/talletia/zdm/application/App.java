/*
 * Holds the process-wide application object and one shared AppInitializer, which every engine
 * getter and the accept, reject and delay calls go through. onCreate builds the initializer before
 * registering crash reporting, and getEngine and its aliases also build it on first use.
 * initEngine creates it only while the static field is null, so later calls reuse that one object.
 */
package com.talletia.zdm.application;

import android.app.Application;

import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.crash.CrashReporter;
import com.talletia.zdm.log.Logger;

public class App extends Application {

    private static App instance;

    private static final Object lock = new Object();

    private boolean autoUpdate = false;

    protected static AppInitializer engine;

    /**
     * Each construction overwrites the static instance, so once the framework creates the
     * application, getInstance returns that object instead of making a new one.
     */
    public App() {
        App.setInstance(this);
    }

    /**
     * Creates an App only when none has been set yet; the shared lock makes concurrent first calls
     * agree on one object.
     */
    public static App getInstance() {
        synchronized (lock) {
            if (null == instance) {
                Logger.info("ZDMLog", "ZDM app starts.");
                instance = new App();
            }
        }
        return instance;
    }

    private static void setInstance(App instance) {
        App.instance = instance;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        Logger.error(this, "setAutoupdate = " + autoUpdate);
        this.autoUpdate = autoUpdate;
    }

    /**
     * get the engine
     */
    public AppInitializer getEngine() {
        initEngine();
        return engine;
    }

    /**
     * The names other parts of the app give the engine.
     */
    public AppInitializer getAppComponent() {
        return getEngine();
    }

    public AppInitializer getComponent() {
        return getEngine();
    }

    public AppInitializer getDmEngine() {
        return getEngine();
    }

    public AppInitializer getDmController() {
        return getEngine();
    }

    public AppInitializer getCore() {
        return getEngine();
    }

    public AppInitializer getDmClient() {
        return getEngine();
    }

    public FumoSessionController getSessionManager() {
        return getEngine().getController();
    }

    /**
     * Uses the static engine field directly, so initEngine (run from onCreate) must have happened
     * before this, rejectUpdate or delayUpdate is called.
     */
    public void acceptUpdate() {
        engine.acceptUpdate();
    }

    /**
     * The null check means the initializer's init runs once, no matter how many getters call this.
     */
    public synchronized void initEngine() {
        if (engine == null) {
            engine = new AppInitializer(this);
            Logger.info("ZDMLog", "ZDMAPP starts to init.");
            engine.init();
        }
    }

    public void rejectUpdate() {
        engine.rejectUpdate();
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void delayUpdate() {
        engine.delayUpdate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine is brought up before crash reporting is registered.
        initEngine();
        CrashReporter.register();
    }
}
