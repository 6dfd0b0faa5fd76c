package com.talletia.zdm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.zdm.R;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.UIProjectActivity;
import com.talletia.zdm.application.services.ZdmService;
import com.talletia.zdm.application.services.ZdmServiceHandler;
import com.talletia.zdm.stub.DmServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's update check: the check screen's button, ZdmService, the DM session against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
    private DmServerStub server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = DmServerStub.start();
        app = (App) RuntimeEnvironment.getApplication();
        // A crash on a session thread goes to the handler that was there before the app's.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        // The engine is built once per process; start this one afresh on this test's app.
        App.engine = null;
        FumoSessionController.release();
        ZdmConfiguration.reset();
        app.onCreate();
        ZdmConfiguration.getInstance(app).saveStringKey("server_addr", server.url("/dm"));
        // The stand-in signs its messages with the server credential of the account in the tree.
        server.setServerCredential("md5", "zxmdmp", "zxmdmp", new byte[0], false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * The user presses "check"; the service runs the session while the main looper is driven; the user
     * answers the first dialog the server's alert opens; returns once the session has ended.
     */
    private void check(Consumer<AlertDialog> user) throws Exception {
        UIProjectActivity screen = Robolectric.buildActivity(UIProjectActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.btn_checking).performClick();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ZdmServiceHandler.ACTION_UI_FUMO_SESSION, request.getStringExtra(ZdmServiceHandler.KEY_OPERATION));
        Robolectric.buildService(ZdmService.class, request).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (user != null && dialog instanceof AlertDialog && dialog.isShowing()) {
                user.accept((AlertDialog) dialog);
                user = null;
            }
        } while (System.currentTimeMillis() < end && (user != null || app.getEngine().getController().isBusy()));
        assertFalse("the session ended", app.getEngine().getController().isBusy());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crash.get());
    }

    private static String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The n-th message the client sent, its element at path under SyncBody. */
    private DmServerStub.Node sent(int n, String path) {
        return server.getReceived().get(n).child("SyncBody/" + path);
    }

    /** The Status the n-th message of the client gives to the stand-in's command cmd. */
    private DmServerStub.Node statusFor(int n, String cmd) {
        for (DmServerStub.Node c : server.getReceived().get(n).child("SyncBody").children) {
            if (c.name.equals("Status") && cmd.equals(c.text("Cmd"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aCheckWithNoUpdateIsStoredAndShown() throws Exception {
        server.addGet("./DevInfo/Mod");
        check(null);

        // Package 1: the generic alert of a user-requested firmware update.
        assertEquals("org.openmobilealliance.dm.firmwareupdate.userrequest",
                server.getReceived().get(0).child("SyncBody").children.get(1).text("Item/Meta/Type"));
        assertEquals("./DevInfo/Mod", sent(1, "Results/Item/Source/LocURI").text);
        assertEquals(Build.MODEL, sent(1, "Results/Item/Data").text);
        assertEquals(2, server.getReceived().size());
        ZdmConfiguration config = ZdmConfiguration.getInstance(app);
        assertEquals("NO_UPDATE", config.loadStringKey("dm_fumo_status", null));
        assertNotNull(config.loadStringKey("dm_last_update", null));
        assertEquals(app.getString(R.string.no_update_text), shown(R.id.dlg_message));
    }

    @Test
    public void theClientAnswersAnMd5ChallengeAndAWrongServerCredentialStopsTheSession() throws Exception {
        server.requireAuth("md5", "zdmclient", "zdmclient", "stub-nonce".getBytes("UTF-8"));
        server.addGet("./DevInfo/Mod");
        check(null);
        // The first credential used the old nonce; the answer to the challenge is taken and the Get runs.
        assertEquals(3, server.getReceived().size());
        assertEquals(Build.MODEL, sent(2, "Results/Item/Data").text);

        server.getReceived().clear();
        server.requireAuth(null, null, null, null);
        server.setServerCredential("md5", "zxmdmp", "wrong", new byte[0], false);
        server.addGet("./DevInfo/Mod");
        check(null);
        // The client challenges the server again and runs none of its commands.
        assertEquals("401", sent(1, "Status/Data").text);
        assertNotNull(sent(1, "Status/Chal"));
        assertNull(sent(1, "Results"));
        assertEquals(2, server.getReceived().size());
        // the user is told that the session failed, not that there is no update
        assertEquals(app.getString(R.string.dm_retry_title), shown(R.id.topTitle));
    }

    @Test
    public void theUsersAnswersToServerAlertsGoBackInTheStatus() throws Exception {
        server.addAlert(1101, "MINDT=30", "Update now?");
        check(dialog -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("200", statusFor(1, "Alert").text("Data"));

        server.getReceived().clear();
        server.addAlert(1102, "MINDT=30&MAXLEN=10", "Your name?");
        check(dialog -> {
            ViewGroup field = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            ((EditText) field.getChildAt(0)).setText("Alice");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        assertEquals("200", statusFor(1, "Alert").text("Data"));
        assertEquals("Alice", statusFor(1, "Alert").text("Item/Data"));
    }

    @Test
    public void aMultipleChoiceAlertCancelledIsAnsweredAsCancelled() throws Exception {
        server.addAlert(1104, "MINDT=30", "Which?", "first", "second");
        check(dialog -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        assertEquals("215", statusFor(1, "Alert").text("Data"));
    }

    @Test
    public void aCopyAnAtomicThatFailsAndASequenceRunAsTheServerSetsThemOut() throws Exception {
        server.addAdd("./Test", "node", null);
        server.addAdd("./Test/A", "chr", "one");
        server.addCopy("./Test/A", "./Test/B");
        server.addGet("./Test/B");
        // the Atomic's Delete fails, so its Replace is rolled back
        server.addReplace("./Test/A", "chr", "two");
        server.addDelete("./Test/Missing");
        server.group("Atomic", 2);
        server.addGet("./Test/A");
        server.addReplace("./Test/A", "chr", "three");
        server.addGet("./Test/A");
        server.group("Sequence", 2);
        check(null);

        assertEquals("507", statusFor(1, "Atomic").text("Data"));
        List<String> values = new ArrayList<String>();
        for (DmServerStub.Node c : server.getReceived().get(1).child("SyncBody").children) {
            if (c.name.equals("Results")) {
                values.add(c.text("Item/Data"));
            }
        }
        assertEquals(Arrays.asList("one", "one", "three"), values);
    }

    @Test
    public void aStandInThatIsNotRunningEndsTheCheckWithTheNetworkError() throws Exception {
        server.stop();
        // One more try, 100 ms later (by default the tries are minutes apart).
        ZdmConfiguration.getInstance(app).saveIntKey("retry_times", 1);
        ZdmConfiguration.getInstance(app).saveIntKey("retry_millionseconds", 200);
        check(null);
        assertEquals(app.getString(R.string.dm_retry_title), shown(R.id.topTitle));
    }
}
