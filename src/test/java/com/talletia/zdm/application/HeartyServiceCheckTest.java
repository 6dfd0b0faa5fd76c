package com.talletia.zdm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.talletia.zdm.R;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.heartyservice.core.HeartyServiceReceiver;
import com.talletia.zdm.heartyservice.ui.HeartyServiceMsgActivity;
import com.talletia.zdm.heartyservice.ui.HeartyServiceNetworkUpdateActivity;
import com.talletia.zdm.heartyservice.ui.HeartyServicePkgCheckerActivity;
import com.talletia.zdm.stub.DmServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/** The hearty service's server check (HeartyServiceReceiver CHECK_SERVER) against the DM server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeartyServiceCheckTest {
    private App app;
    private DmServerStub server;
    private ServiceController<ZdmService> service;
    /** The checking screen, and the last hearty screen the check opened. */
    private Activity checker;
    private Activity opened;

    @Before
    public void setUp() throws Exception {
        server = DmServerStub.start();
        server.setServerCredential("md5", "zxmdmp", "zxmdmp", new byte[0], false);
        app = (App) RuntimeEnvironment.getApplication();
        App.engine = null;
        FumoSessionController.release();
        ZdmConfiguration.reset();
        app.onCreate();
        ZdmConfiguration.getInstance(app).saveStringKey("server_addr", server.url("/dm"));
        // the data partition: 400 MB free
        ShadowStatFs.registerStats("/data", 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the main looper once, with the services and screens the app starts, as the device does. */
    private void step() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            service = service != null ? service : Robolectric.buildService(ZdmService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            Class<? extends Activity> screen = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            Activity built = Robolectric.buildActivity(screen, i).setup().get();
            if (screen == HeartyServiceMsgActivity.class || screen == HeartyServiceNetworkUpdateActivity.class) {
                opened = built;
            } else if (screen == HeartyServicePkgCheckerActivity.class) {
                checker = built;
            }
        }
    }

    /**
     * The check runs until it opens a hearty screen and its session ends or waits for the user's
     * answer; returns that screen.
     */
    private Activity check() throws Exception {
        app.sendBroadcast(new Intent(HeartyServiceReceiver.ACTION_CHECK_SERVER));
        return result();
    }

    private Activity result() throws Exception {
        FumoSessionController controller = app.getEngine().getController();
        opened = null;
        long end = System.currentTimeMillis() + 30000;
        do {
            step();
        } while (System.currentTimeMillis() < end
                && (opened == null || controller.isEngineBusy() && !(opened instanceof HeartyServiceNetworkUpdateActivity)));
        return opened;
    }

    private void offer() {
        server.setPackage(new byte[1000], "update.zip");
        server.addReplace("./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL", "chr", server.url("/dd"));
        server.addExec("./FUMO/FirmwareUpdate/DownloadAndUpdate", "corr-1", null);
    }

    @Test
    public void theCheckOpensTheMessageScreenWithNoUpdateAndTheUpdateScreenWithOne() throws Exception {
        // the checking screen shows during the check and closes when the result comes
        assertEquals(HeartyServiceMsgActivity.class, check().getClass());
        assertTrue(checker.isFinishing());

        offer();
        Activity update = check();
        assertEquals(HeartyServiceNetworkUpdateActivity.class, update.getClass());
        // Back on the update screen declines the offer: the session ends, reported as put off (113)
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (long end = System.currentTimeMillis() + 30000; app.getEngine().getController().isEngineBusy()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertFalse(app.getEngine().getController().isEngineBusy());
        String report = null;
        for (DmServerStub.Node message : server.getReceived()) {
            for (DmServerStub.Node command : message.child("SyncBody").children) {
                report = "1226".equals(command.text("Data")) ? command.text("Item/Data") : report;
            }
        }
        assertEquals("113", report);
    }

    @Test
    public void theQuitOnTheCheckingScreenEndsTheCheck() throws Exception {
        offer();
        synchronized (server) {
            // the server answers nothing yet: the user quits on the checking screen during the DM session
            app.sendBroadcast(new Intent(HeartyServiceReceiver.ACTION_CHECK_SERVER));
            for (long end = System.currentTimeMillis() + 30000; checker == null
                    || ZdmConfiguration.getInstance(app).loadIntKey("fumo_phase", 0) != 1;) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                step();
            }
            checker.findViewById(R.id.btnAction).performClick();
        }
        // the check ends with the message screen, and nothing is offered
        assertEquals(HeartyServiceMsgActivity.class, result().getClass());
        assertFalse(app.getEngine().getController().isEngineBusy());
        assertTrue(checker.isFinishing());
    }
}
