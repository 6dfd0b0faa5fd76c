package com.talletia.zdm.heartyservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talletia.zdm.heartyservice.ui.HeartyServiceMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartyServiceReceiverTest {

    @Test
    public void checkServerFeedbackOpensTheMessageScreenWithItsNetworkLabel() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(HeartyServiceReceiver.ACTION_CHECK_SERVER_FEEDBACK));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HeartyServiceMsgActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(HeartyServiceMsgActivity.SHOW_NETWORK_LABEL_KEY, false));
    }
}
