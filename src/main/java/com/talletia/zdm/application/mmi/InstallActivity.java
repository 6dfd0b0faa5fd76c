/*
 * Shows the confirmation screen for installing an update and links it to the shared session
 * controller. onCreate builds the view and registers this activity as the activity callback of the
 * controller's UI callback, with notifications turned off. onResume turns notifications off again.
 * onDestroy drops the registration only if it still points here. The controller sends the button
 * actions through setData and reads isValid to tell whether the screen has passed onStop. A
 * reminder intent, at creation or through onNewIntent, replaces any open defer dialog with a new
 * one from the UI callback.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talletia.zdm.R;
import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.dd.HomeScreenChecker;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.log.Logger;

import java.util.HashMap;

public class InstallActivity extends Activity implements DmPayload {
    public static final String POSITIVE_KEY = "POSITIVE_KEY";
    public static final String NEGATIVE_KEY = "NEGATIVE_KEY";
    public static final String INTENT_TYPE = "INTENTTYPE";
    public static final int CODE_TEN = 10;
    /**
     * True after creation and after each onResume, false after onStop; isValid returns it, so
     * callers can tell whether the screen has stopped since it was last resumed.
     */
    private boolean stopFlag = true;
    public static final int UPDATE_CODE = 20;
    private AppInitializer stateHolder;
    FumoSessionController engine;
    AndroidDisplayManager2 mmiHandler;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Hold the runnables from the last UPDATE_CODE message, each wrapped together with this
     * activity; both stay null until such a message arrives.
     */
    Runnable positiveAction = null;
    Runnable negativeAction = null;
    private CheckBox backupCheckBox;
    private RelativeLayout backupRelativeLayout;
    /**
     * Static, so every instance of this activity shares the starting state of the backup checkbox;
     * it is only applied when the DD asks for a backup.
     */
    static boolean defaultBackupChecked = false;
    /**
     * Kept so that a new reminder can dismiss the dialog already shown before showing another,
     * which leaves at most one defer dialog open from this activity.
     */
    private Dialog deferDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(this, "=====INSTAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA onCreate=======");
        LayoutInflater inflater = (LayoutInflater) this
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view goes through LayoutAdjuster before it becomes the content view; the
        // findViewById calls in initBackupViews only find views after setContentView has run.
        View view_delayupdate = inflater.inflate(R.layout.installactivity, null);
        LayoutAdjuster layoutAdjuster = new LayoutAdjuster(this);
        view_delayupdate = layoutAdjuster.adjustLayout(view_delayupdate);
        setContentView(view_delayupdate);
        initBackupViews();
        // initEngine must run before the UI callback is used below, because engine is null until
        // it does.
        initEngine();
        engine.getUiCallback().setActivityCallback(this);
        engine.getUiCallback().setNotificationEnabled(false);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, the install dialog is requested from the UI callback here; when extras
        // are present, this request is skipped.
        if (bundle == null) {
            Logger.info(this,
                    "intent.extra == null, it means Installactivity start by icon ,so callmmiInstall to init runnable");
            requestInstall();
        } else {
            Logger.info(this, "started by engine, so callMmiInstall is not needed");
        }
        bindButtonListeners();
        // Any pending reminder is cancelled; a reminder's defer dialog below arms the next one.
        MandatoryUpdateHelper.cancelAlarm(this, "android.action.reminder.me.later.newapp");
        String action = intent.getAction();
        Logger.info(this, "receive action is: " + action);
        // A reminder start shows the defer dialog. Any earlier dialog is dismissed first, and if
        // showDeferDialog returns null, nothing is shown.
        if ("android.action.reminder.start.installActivity".equals(action)) {
            if (deferDialog != null) {
                deferDialog.dismiss();
            }
            Logger.info(this, "showDeferDialog");
            deferDialog = engine.getUiCallback().showDeferDialog();
            if (deferDialog != null) {
                deferDialog.show();
            }
        }
    }

    /**
     * Finds the buttons and shows the backup option only when the DD asks for a backup.
     */
    private void initBackupViews() {
        positiveButton = (Button) findViewById(R.id.btnInstallDlg2);
        negativeButton = (Button) findViewById(R.id.btnDeferInstallDlg2);
        backupCheckBox = (CheckBox) findViewById(R.id.backupCheckBox);
        backupRelativeLayout = (RelativeLayout) findViewById(R.id.backupSet);
        LinearLayout backupLayout = (LinearLayout) findViewById(R.id.backupLayout);

        if (DdDescriptionParser.isNeedBackUp()) {
            Logger.info(this, "DD asks to backup so user can choose to backup");
            backupLayout.setVisibility(View.VISIBLE);
            backupCheckBox.setChecked(defaultBackupChecked);
            backupRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            backupLayout.setVisibility(View.GONE);
            backupRelativeLayout.setVisibility(View.GONE);
            Logger.info(this, "DD has no message of backup so user needn't back up");
        }
    }

    /**
     * Fetches the controller and its display manager from the app-wide engine; the cast requires
     * the display manager to be an AndroidDisplayManager2.
     */
    private void initEngine() {
        stateHolder = App.getInstance().getEngine();
        engine = stateHolder.getController();
        mmiHandler = (AndroidDisplayManager2) engine.getDisplayManager();
    }

    protected void onReady() {
    }

    /**
     * Asks the UI callback for the install dialog, using the install_dlg and install strings from
     * the resources.
     */
    protected void requestInstall() {
        String str1 = this.getResources().getString(R.string.install_dlg);
        String str2 = this.getResources().getString(R.string.install);
        engine.getUiCallback().showInstallDialog(str1, str2);
    }

    /**
     * Handles only a Message whose arg1 is UPDATE_CODE (20); its obj must be a map from
     * POSITIVE_KEY and NEGATIVE_KEY to runnables. Any other payload or code is ignored. A missing
     * key yields a null runnable, which is still wrapped. The call ends with bindButtonListeners,
     * so the buttons are left with InstallButtonListener2 and DeferButtonListener.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object action) {

        Logger.info(this, "=============install activity onupdate screen=============");
        if (action instanceof Message) {
            Message msg = (Message) action;
            Logger.info(this, "message arg1: " + msg.arg1);
            switch (msg.arg1) {
                case UPDATE_CODE:
                    HashMap<String, Runnable> actionMap = (HashMap<String, Runnable>) msg.obj;

                    Runnable Action = actionMap.get(POSITIVE_KEY);

                    Runnable exitAction = actionMap.get(NEGATIVE_KEY);

                    positiveAction = new InstallRunnable(this, Action);
                    positiveButton.setOnClickListener(new InstallButtonListener(this));

                    negativeAction = new InstallFinishRunnable(this, exitAction);
                    negativeButton.setOnClickListener(new DeferClickListener(this));
                    bindButtonListeners();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the standard button and checkbox listeners, each given this activity; it runs from
     * onCreate and after each action update.
     */
    public void bindButtonListeners() {
        positiveButton.setOnClickListener(new InstallButtonListener2(this));
        negativeButton.setOnClickListener(new DeferButtonListener(this));
        backupCheckBox.setOnCheckedChangeListener(new BackupCheckedListener(this));

    }

    /**
     * The payload data is the activity itself.
     */
    @Override
    public Object getData() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopFlag = false;
        // If the strict home-screen check holds when the screen stops, the install is cancelled
        // through the UI callback; any other stop leaves it alone.
        boolean topIsMyApp = HomeScreenChecker.isHomeScreenStrict(this);
        if (topIsMyApp) {
            cancelInstall();
        }
    }

    @Override
    public boolean isValid() {
        return stopFlag;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back cancels the install and reports the key as handled. Home and every other key are
        // only logged and return false, whatever the superclass returned.
        super.onKeyDown(keyCode, event);
        boolean isReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.info(this, "onKeyDown keyCode=KEYCODE_BACK");
                cancelInstall();
                isReturn = true;
                break;

            case KeyEvent.KEYCODE_HOME:
                Logger.info(this, "onKeyDown keyCode=KEYCODE_HOME");
                break;

            default:
                Logger.info(this, "onKeyDown keyCode=" + keyCode);
                break;
        }

        return isReturn;

    }

    private void cancelInstall() {
        engine.getUiCallback().cancelInstall();
    }

    @Override
    protected void onResume() {
        Logger.info(this, "=====INSTAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA onresume=======");
        super.onResume();
        stopFlag = true;
        // The screen is visible again, so notifications are suppressed.
        engine.getUiCallback().setNotificationEnabled(false);
    }

    @Override
    protected void onDestroy() {
        Logger.info(this, "InstallActivity onDestroy");
        // Only clear the callback when it still refers to this instance
        if (engine.getUiCallback().getActivityCallback().hashCode() == this.hashCode()) {
            engine.getUiCallback().setActivityCallback((DmPayload) null);
        }

        super.onDestroy();

    }

    /**
     * Handles the reminder the same way onCreate does, for an instance that is already running
     * when it receives the reminder action.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(this, "=====INSTAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA onNewIntent=======");
        String action = intent.getAction();
        Logger.info(this, "receive action is: " + action);
        if ("android.action.reminder.start.installActivity".equals(action)) {
            if (deferDialog != null) {
                deferDialog.dismiss();
            }
            Logger.info(this, "showDeferDialog");
            deferDialog = engine.getUiCallback().showDeferDialog();
            if (deferDialog != null) {
                Logger.info(this, "show dialog of delay in install activity");
                deferDialog.show();
            }
        }

    }
}
