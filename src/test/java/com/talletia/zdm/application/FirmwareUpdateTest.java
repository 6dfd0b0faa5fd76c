package com.talletia.zdm.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.talletia.zdm.R;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.UpdateSessionController;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.DownloadActivity;
import com.talletia.zdm.application.mmi.InstallActivity;
import com.talletia.zdm.application.mmi.MainActivity;
import com.talletia.zdm.application.mmi.UIProjectActivity;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.application.update.UpdateHistoryDb;
import com.talletia.zdm.notification.WapPushReceiver;
import com.talletia.zdm.stub.CarriersProviderStub;
import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.stub.DmServerStub;
import com.talletia.zdm.stub.DmServerStub.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Base64;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The firmware-update jobs of the running app against the DM and download server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static final ComponentName LAUNCHER = new ComponentName("com.android.launcher",
            "com.android.launcher.Launcher");

    private DmServerStub server;
    private App app;
    private ZdmConfiguration config;
    private ServiceController<ZdmService> service;
    /** The screen the user sees. */
    private Activity front;
    private ActivityController<? extends Activity> shown;

    @Before
    public void setUp() throws Exception {
        server = DmServerStub.start();
        // the shipped tree's account zxmdmp expects the server's md5 credential
        server.setServerCredential("md5", "zxmdmp", "zxmdmp", new byte[0], false);
        app = (App) RuntimeEnvironment.getApplication();
        App.engine = null;
        FumoSessionController.release();
        ZdmConfiguration.reset();
        app.onCreate();
        // the phone's APN provider and SIM; the data partition: 400 MB free
        Robolectric.setupContentProvider(CarriersProviderStub.class, "telephony");
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "46000");
        ShadowStatFs.registerStats("/data", 100000, 100000, 100000);
        config = ZdmConfiguration.getInstance(app);
        config.saveStringKey("server_addr", server.url("/dm"));
    }

    @After
    public void tearDown() throws Exception {
        // the reboot into recovery ends a session that waits after the hand-over
        FumoSessionController controller = app.getEngine().getController();
        if (controller.isEngineBusy()) {
            controller.rejectInstall();
            await(() -> !controller.isEngineBusy());
        }
        server.stop();
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Runs the main looper and the services the app starts until the condition holds, as the
     * device would.
     */
    void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
                if (service == null) {
                    service = Robolectric.buildService(ZdmService.class, i).create();
                }
                service.withIntent(i).startCommand(0, 1);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
                ComponentName c = i.resolveActivity(app.getPackageManager());
                if (c != null) {
                    shown = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), i)
                            .setup();
                    front = shown.get();
                }
            }
            Thread.sleep(20);
        }
    }

    private Intent recoveryBroadcast() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.RECOVERY_REBOOT".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void anUpdateFoundIsDownloadedInRangedPartsAndHandedToRecovery() throws Exception {
        byte[] pkg = new byte[300000];
        new Random(1).nextBytes(pkg);
        server.slowPackage(10000);
        offer(pkg, "DownloadAndUpdate");
        front.findViewById(R.id.btn_checking).performClick();

        // the offer of the package on the main screen: its Download button
        await(() -> front instanceof UIProjectActivity && front.findViewById(R.id.btn_cancel).isShown());
        front.findViewById(R.id.btn_cancel).performClick();
        // the progress on the download's screen; after Home, in the status bar, whose
        // notification brings the screen back
        await(() -> front instanceof DownloadActivity
                && ((ProgressBar) front.findViewById(R.id.progress)).getProgress() > 0);
        topTask(LAUNCHER);
        shown.pause().stop();
        ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> bar.size() > 0);
        app.startActivity(shadowOf(bar.getAllNotifications().get(0).contentIntent).getSavedIntent());
        // the install prompt when it is done: install now
        await(() -> front instanceof InstallActivity);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
        assertEquals(5, config.loadIntKey("fumo_phase", -1));

        // the Exec was answered 202 and the package arrived whole, in parts
        assertTrue(sent("Status").stream().anyMatch(st -> "Exec".equals(st.text("Cmd")) && "202".equals(st.text("Data"))));
        assertTrue(server.getRanges().size() > 1);
        File file = new File(app.getFilesDir(), "update.zip");
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
        assertEquals("900 Success", server.getNotifications().get(0).trim());
        assertTrue(recoveryBroadcast().getStringExtra(UpdateSessionController.DELTA_FILE_EXTRA)
                .startsWith("--update_package=" + file.getPath() + "\n"));
    }

    @Test
    public void aRunningDownloadCancelledGoesOnAfterNoAndEndsWithAReportAfterYes() throws Exception {
        server.slowPackage(10000);
        offer(new byte[300000], "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof DownloadActivity && !server.getRanges().isEmpty());

        // Cancel on the download screen: No goes on
        int ranges = asked();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        await(() -> server.getRanges().size() > ranges);

        // Cancel again, Yes: the session ends and reports the cancel; the engine is free
        asked();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        assertEquals("401", generic().get(0).text("Item/Data"));
        assertEquals(null, recoveryBroadcast());
    }

    /**
     * Cancel on the download screen, until its question shows; the download holds while it is open.
     * Returns the ranges fetched.
     */
    private int asked() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        front.findViewById(R.id.cancel).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(2000);
        int ranges = server.getRanges().size();
        Thread.sleep(3000);
        assertEquals(ranges, server.getRanges().size());
        return ranges;
    }

    @Test
    public void theInstallResultAfterTheRebootIsReportedWithTheCorrelator() throws Exception {
        String[][] results = { { "Successful", "200" }, { "Dismatch", "403" } };
        int rows = UpdateHistoryDb.getInstance(app).queryRecords().length;
        for (int n = 0; n < results.length; n++) {
            final int reports = n + 1;
            // as the recovery daemon sends it
            app.sendBroadcast(new Intent("com.talletia.zdm.GOTA_CODE").putExtra("statusCode", results[n][0])
                    .putExtra("correlator", "corr-" + n));
            await(() -> generic().size() == reports && !app.getEngine().getController().isEngineBusy());

            Node alert = generic().get(n);
            assertEquals("corr-" + n, alert.text("Correlator"));
            assertEquals(results[n][1], alert.text("Item/Data"));
            assertEquals(0, config.loadIntKey("fumo_phase", -1));
        }
        // a row in the update history for each
        assertEquals(rows + 2, UpdateHistoryDb.getInstance(app).queryRecords().length);
    }

    @Test
    public void theInstallResultIsReportedOverWiFiOnAPhoneWithoutMobileData() throws Exception {
        // no mobile network at all, Wi-Fi connected
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("com.talletia.zdm.GOTA_CODE").putExtra("statusCode", "Successful")
                .putExtra("correlator", "corr-5"));
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        assertEquals("corr-5", generic().get(0).text("Correlator"));
        assertEquals("200", generic().get(0).text("Item/Data"));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1234) != null);
    }

    @Test
    public void aFailedReportIsRetriedUntilTheServerAnswers() throws Exception {
        config.saveIntKey("retry_millionseconds", 3000);
        server.failNext(4);
        app.sendBroadcast(new Intent("com.talletia.zdm.GOTA_CODE").putExtra("statusCode", "Successful")
                .putExtra("correlator", "corr-9"));
        await(() -> server.getDmRequests() == 4 && !app.getEngine().getController().isEngineBusy());
        assertTrue(generic().isEmpty());
        assertTrue(config.loadBooleanKey("FOTA_RETRY_REPORT", false));

        // a minute later
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        assertEquals("corr-9", generic().get(0).text("Correlator"));
        assertEquals(0, config.loadIntKey("fumo_phase", -1));
        // and no retry is left
        await(() -> !config.loadBooleanKey("FOTA_RETRY_REPORT", true));
    }

    @Test
    public void aDeclinedDownloadIsReportedAsPutOff() throws Exception {
        offer(new byte[1000], "DownloadAndUpdate");
        front.findViewById(R.id.btn_checking).performClick();
        await(() -> front instanceof UIProjectActivity && front.findViewById(R.id.btn_download).isShown());
        // Cancel on the offer
        front.findViewById(R.id.btn_download).performClick();
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        // reported as put off (113), nothing downloaded
        assertEquals("113", generic().get(0).text("Item/Data"));
        assertTrue(server.getRanges().isEmpty());
        assertEquals(0, config.loadIntKey("fumo_phase", -1));
    }

    @Test
    public void anInstallPutOffLaterIsRemindedAndThenInstalled() throws Exception {
        // a mandatory update
        server.addReplace("./FOTA/Mandatory", "chr", "1");
        offer(new byte[1000], "DownloadAndUpdate");
        checkAndDownload();
        // "later" on the install prompt, confirmed
        await(() -> front instanceof InstallActivity);
        Activity prompt = front;
        front.findViewById(R.id.btnDeferInstallDlg2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        await(() -> prompt.isFinishing());
        assertTrue(config.loadBooleanKey("delay_install", false));
        assertEquals(null, recoveryBroadcast());

        // an hour later the reminder brings the prompt back; "later" again, and it comes back again
        Activity second = remindedAfterAnHour("android.action.reminder.me.later.newapp", prompt);
        second.findViewById(R.id.btnDeferInstallDlg2).performClick();
        await(() -> second.isFinishing());
        remindedAfterAnHour("android.action.reminder.me.later.newapp", second);
        // install now
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
        assertEquals(5, config.loadIntKey("fumo_phase", -1));
    }

    @Test
    public void theInstallPromptOffersTheBackupTheDescriptorAsksFor() throws Exception {
        server.setDescription("TargetVersion:V2.0/ReleaseNotes:fixes/NeedBackUp:True");
        offer(new byte[1000], "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof InstallActivity);
        assertTrue(front.findViewById(R.id.backupCheckBox).isShown());
    }

    @Test
    public void anInstallPutOffLaterIsPromptedAgainAnHourLater() throws Exception {
        offer(new byte[1000], "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof InstallActivity);
        Activity prompt = front;
        front.findViewById(R.id.btnDeferInstallDlg2).performClick();
        await(() -> prompt.isFinishing());
        remindedAfterAnHour("android.action.delayInstall", prompt);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
    }

    @Test
    public void anInstallPromptThatComesBackAfterThePutOffIsReportedInstallsTheKeptPackage() throws Exception {
        byte[] pkg = new byte[1000];
        new Random(5).nextBytes(pkg);
        offer(pkg, "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof InstallActivity);
        Activity prompt = front;
        // Back on the prompt: the put-off is reported (113) and the session ends
        front.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy()
                && config.loadBooleanKey("delay_install", false));
        // the launcher brings the prompt back; Install hands the kept package to recovery
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> front instanceof InstallActivity && front != prompt);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
        assertEquals(5, config.loadIntKey("fumo_phase", -1));
        File file = new File(app.getFilesDir(), "update.zip");
        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
        assertTrue(recoveryBroadcast().getStringExtra(UpdateSessionController.DELTA_FILE_EXTRA)
                .startsWith("--update_package=" + file.getPath() + "\n"));
    }

    /** The user checks for an update and takes the offer's Download. */
    private void checkAndDownload() throws Exception {
        front.findViewById(R.id.btn_checking).performClick();
        await(() -> front instanceof UIProjectActivity && front.findViewById(R.id.btn_cancel).isShown());
        front.findViewById(R.id.btn_cancel).performClick();
    }

    /** The reminder armed for an hour from now fires; the install prompt comes back. */
    private Activity remindedAfterAnHour(String action, Activity before) throws Exception {
        ScheduledAlarm reminder = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> action
                        .equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().get();
        assertEquals(60, Math.round((reminder.getTriggerAtMs() - System.currentTimeMillis()) / 60000.0));
        reminder.operation.send();
        await(() -> front instanceof InstallActivity && front != before);
        return front;
    }

    @Test
    public void anInstallPutOffForTwoDaysIsReportedAndKeptForLater() throws Exception {
        // the user first put the update off two days ago
        config.saveLongKey("userDelayTime", System.currentTimeMillis() - 49 * 3600 * 1000L);
        config.saveBooleanKey("AndroidUserDelayController_userDelayTimeSvaed", true);
        byte[] pkg = new byte[1000];
        new Random(4).nextBytes(pkg);
        offer(pkg, "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof InstallActivity);
        front.findViewById(R.id.btnDeferInstallDlg2).performClick();

        // reported as put off (113); the package and the delay are back for later
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        assertEquals("113", generic().get(0).text("Item/Data"));
        await(() -> config.loadBooleanKey("delay_install", false));
        assertArrayEquals(pkg, Files.readAllBytes(new File(app.getFilesDir(), "update.zip").toPath()));
    }

    @Test
    public void aDelayedInstallResumesWhenTheAppStartsAfterAPowerOn() throws Exception {
        // as the phone kept it: the install put off, the package at the URL its node names
        server.setPackage(new byte[1000], "update.zip");
        TreePerformer tree = TreePerformer.getInstance();
        tree.open();
        tree.replaceValue("./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL", server.url("/dd"));
        tree.close();
        config.saveBooleanKey("delay_install", true);
        config.saveIntKey("fumo_phase", 2);
        config.saveStringKey("fumo_Operation", "FUMO_OPERATION_DOWNLOAD_AND_UPDATE");
        // the app starts
        App.engine = null;
        FumoSessionController.release();
        app.onCreate();
        // its session offers the package again in the status bar: Download, then install
        ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> bar.size() > 0);
        app.startActivity(shadowOf(bar.getAllNotifications().get(0).contentIntent).getSavedIntent());
        await(() -> front instanceof UIProjectActivity && front.findViewById(R.id.btn_cancel).isShown());
        front.findViewById(R.id.btn_cancel).performClick();
        await(() -> front instanceof InstallActivity);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
        assertEquals(5, config.loadIntKey("fumo_phase", -1));
    }

    @Test
    public void theReminderArmedAtPowerOnBringsBackTheInstallPromptThroughTheLauncher() throws Exception {
        server.addReplace("./FOTA/Mandatory", "chr", "1");
        offer(new byte[1000], "DownloadAndUpdate");
        checkAndDownload();
        await(() -> front instanceof InstallActivity);
        Activity prompt = front;
        front.findViewById(R.id.btnDeferInstallDlg2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        await(() -> prompt.isFinishing());
        // the reminder that a power-on arms opens the launcher with nextlaunch 5
        app.sendBroadcast(new Intent("android.action.reminder.me.later"));
        await(() -> front instanceof InstallActivity && front != prompt);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
    }

    @Test
    public void aDownloadBrokenOffPausesAndGoesOnFromItsRecordedProgressWhenWiFiReturns() throws Exception {
        config.saveIntKey("retry_millionseconds", 3000);
        byte[] pkg = new byte[300000];
        new Random(2).nextBytes(pkg);
        // each part breaks off after 20000 bytes, and then the server does not answer
        server.breakOffPackage(20000);
        server.slowPackage(2000);
        offer(pkg, "DownloadAndUpdate");
        checkAndDownload();
        await(() -> server.getRanges().size() >= 5);
        server.failPackage(1000);
        // the download pauses for the network
        await(() -> config.loadIntKey("pauseByWho", -1) == 1);

        // Wi-Fi comes back: the download goes on from the recorded progress
        server.failPackage(0);
        server.breakOffPackage(-1);
        server.slowPackage(0);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        await(() -> front instanceof InstallActivity);
        front.findViewById(R.id.btnInstallDlg2).performClick();
        await(() -> recoveryBroadcast() != null);
        assertTrue(server.getRanges().contains("bytes=20000-59999"));
        assertArrayEquals(pkg, Files.readAllBytes(new File(app.getFilesDir(), "update.zip").toPath()));
    }

    @Test
    public void aPackageLargerThanTheFreeSpaceIsRefusedWithTheCodesMessage() throws Exception {
        // 4 MB free on the data partition: a 300 kB package needs 5 MB more than itself
        ShadowStatFs.registerStats("/data", 1000, 1000, 1000);
        offer(new byte[300000], "DownloadAndUpdate");
        // the app's screen in front of the launcher
        topTask(front.getComponentName());
        front.findViewById(R.id.btn_checking).performClick();

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !app.getEngine().getController().isEngineBusy());
        // nothing fetched; the dialog asks to free the space the package lacks
        assertTrue(server.getRanges().isEmpty());
        assertEquals("501", config.loadStringKey("fumo_update_status_code", null));
        assertEquals(app.getString(R.string.phone_space_too_small, "883 KB"), config.loadStringKey("need_release_space", null));
    }

    @Test
    public void aWapPushWithAValidDigestStartsASessionWithTheServerItNames() throws Exception {
        config.saveStringKey("cmcc_server_addr", server.url("/dm"));
        // a wrong digest starts nothing
        new WapPushReceiver().onReceive(app, push(package0(7, "wrong-secret")));
        await(() -> service != null && !app.getEngine().getController().isEngineBusy());
        Thread.sleep(500);
        new WapPushReceiver().onReceive(app, push(package0(0x1234, "zxmdmp")));
        await(() -> !serverInitiated().isEmpty() && !app.getEngine().getController().isEngineBusy());

        // the one server-initiated session (Alert 1200) is the valid push's, under its session id
        for (Node msg : serverInitiated()) {
            assertEquals("4660", msg.text("SyncHdr/SessionID"));
        }
    }

    @Test
    public void anExecOnFumoInAServerInitiatedSessionLeadsIntoTheDownload() throws Exception {
        config.saveStringKey("cmcc_server_addr", server.url("/dm"));
        byte[] pkg = new byte[30000];
        new Random(2).nextBytes(pkg);
        server.setPackage(pkg, "update.zip");
        server.addReplace("./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL", "chr", server.url("/dd"));
        server.addExec("./FUMO/FirmwareUpdate/DownloadAndUpdate", "corr-1", null);
        new WapPushReceiver().onReceive(app, push(package0(0x1234, "zxmdmp")));

        // the session that follows offers the package in the status bar; Download there
        ShadowNotificationManager bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> bar.size() > 0);
        app.startActivity(shadowOf(bar.getAllNotifications().get(0).contentIntent).getSavedIntent());
        await(() -> front instanceof UIProjectActivity && front.findViewById(R.id.btn_cancel).isShown());
        front.findViewById(R.id.btn_cancel).performClick();
        await(() -> front instanceof InstallActivity);
        assertArrayEquals(pkg, Files.readAllBytes(new File(app.getFilesDir(), "update.zip").toPath()));
        assertEquals("corr-1", config.loadStringKey("correlator", null));
    }

    @Test
    public void aWapPushThatArrivesDuringASessionIsReplayedAfterIt() throws Exception {
        config.saveStringKey("cmcc_server_addr", server.url("/dm"));
        // a report session, whose first message the server does not answer
        config.saveIntKey("retry_millionseconds", 3000);
        server.failNext(1);
        app.sendBroadcast(new Intent("com.talletia.zdm.GOTA_CODE").putExtra("statusCode", "Successful")
                .putExtra("correlator", "corr-3"));
        await(() -> app.getEngine().getController().isEngineBusy());
        new WapPushReceiver().onReceive(app, push(package0(0x1234, "zxmdmp")));
        await(() -> generic().size() == 1 && !app.getEngine().getController().isEngineBusy());
        assertTrue(serverInitiated().isEmpty());

        // the kept push starts its session after the report
        await(() -> !serverInitiated().isEmpty() && !app.getEngine().getController().isEngineBusy());
        assertEquals("4660", serverInitiated().get(0).text("SyncHdr/SessionID"));
    }

    /** The messages of server-initiated sessions. */
    private List<Node> serverInitiated() {
        List<Node> found = new ArrayList<Node>();
        for (Node msg : server.getReceived()) {
            for (Node c : msg.child("SyncBody").children) {
                if (c.name.equals("Alert") && "1200".equals(c.text("Data"))) {
                    found.add(msg);
                    break;
                }
            }
        }
        return found;
    }

    private static Intent push(byte[] data) {
        return new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.syncml.notification").putExtra("data", data);
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Package 0 of server zxmdmp, background ui mode: digest | version 1.2, ui-mode, initiator |
     * session id | server id; digest = md5(b64(md5(serverId:secret)) ":" nonce ":" b64(md5(trigger))).
     */
    private static byte[] package0(int sessionId, String secret) throws Exception {
        ByteArrayOutputStream trigger = new ByteArrayOutputStream();
        trigger.write(12 >> 2);
        trigger.write(((12 & 3) << 6) | (1 << 4) | (1 << 3));
        trigger.write(new byte[3]);
        trigger.write(sessionId >> 8);
        trigger.write(sessionId & 0xff);
        trigger.write(6);
        trigger.write("zxmdmp".getBytes("UTF-8"));
        byte[] digest = md5((b64(md5(("zxmdmp:" + secret).getBytes("UTF-8"))) + "::"
                + b64(md5(trigger.toByteArray()))).getBytes("UTF-8"));
        ByteArrayOutputStream pkg = new ByteArrayOutputStream();
        pkg.write(digest);
        pkg.write(trigger.toByteArray());
        return pkg.toByteArray();
    }

    /** The phone's launcher, and the screen the top task was started with. */
    private void topTask(ComponentName base) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER.getPackageName();
        home.activityInfo.name = LAUNCHER.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        RunningTaskInfo task = new RunningTaskInfo();
        task.baseActivity = base;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** The generic alerts (1226) the client sent. */
    private List<Node> generic() {
        List<Node> found = new ArrayList<Node>();
        for (Node alert : sent("Alert")) {
            if ("1226".equals(alert.text("Data")) && alert.text("Correlator") != null) {
                found.add(alert);
            }
        }
        return found;
    }

    private List<Node> sent(String command) {
        List<Node> found = new ArrayList<Node>();
        for (Node msg : server.getReceived()) {
            for (Node c : msg.child("SyncBody").children) {
                if (c.name.equals(command)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /** The server offers the package through the FUMO operation's node; the main screen comes up. */
    private void offer(byte[] pkg, String operation) {
        server.setPackage(pkg, "update.zip");
        server.addReplace("./FUMO/FirmwareUpdate/" + operation + "/PkgURL", "chr", server.url("/dd"));
        server.addExec("./FUMO/FirmwareUpdate/" + operation, "corr-1", null);
        front = Robolectric.buildActivity(UIProjectActivity.class).setup().get();
    }

}
