package com.talletia.zdm.custom.selfregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfRegisterReceiverTest.SimCardPresent.class)
public class SelfRegisterReceiverTest {

    /** A SIM card in the slot, which Robolectric's telephony does not report by itself. */
    @Implements(TelephonyManager.class)
    public static class SimCardPresent extends ShadowTelephonyManager {
        @Implementation
        protected boolean hasIccCard() {
            return true;
        }
    }

    @After
    public void forgetTheController() {
        // the controller is a static singleton bound to this test's application
        SelfRegistController.sInstance = null;
    }

    /** A SIM card that reports itself loaded. */
    private Application loadSim() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSubscriberId("460001234567890");
        phone.setDeviceId("861234567890123");
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        app.sendBroadcast(new Intent(SelfRegisterReceiver.ACTION_SIM_STATE_CHANGED).putExtra("ss", "LOADED"));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void simLoadedSendsTheRegistrationSmsAndKeepsTheRecordOnceSent() throws Exception {
        Application app = loadSim();

        ShadowSmsManager.DataMessageParams sms = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertEquals("10654040", sms.getDestinationAddress());
        assertEquals(0x4266, sms.getDestinationPort());
        assertTrue(new String(sms.getData()).startsWith("IMEI:861234567890123/"));

        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(app.getFilesDir(), "selfRegistryRecordFile").exists());
    }

    @Test
    public void readingASettingKeepsTheRecordSoNoSecondSmsIsSent() throws Exception {
        Application app = loadSim();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.getLastSentDataMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // a plain settings read, then the SIM loads again
        app.sendBroadcast(new Intent("android.intent.action.GET_ZDM_SETTING").putExtra("KEY", "server_addr"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(app.getFilesDir(), "selfRegistryRecordFile").exists());
        sms.clearLastSentDataMessageParams();
        loadSim();
        assertNull(sms.getLastSentDataMessageParams());
    }
}
