package com.talletia.zdm.application.mmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talletia.zdm.R;
import com.talletia.zdm.application.services.ZdmServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainCheckTest {

    @Test
    public void checkButtonAsksTheServiceForAUserFumoSession() {
        UIProjectActivity screen = Robolectric.buildActivity(UIProjectActivity.class).setup().get();
        screen.findViewById(R.id.btn_checking).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ZdmServiceHandler.ACTION_UI_FUMO_SESSION,
                request.getStringExtra(ZdmServiceHandler.KEY_OPERATION));
    }
}
