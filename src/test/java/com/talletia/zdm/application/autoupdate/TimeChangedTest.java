package com.talletia.zdm.application.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.talletia.zdm.R;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.ui.UpdateSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeChangedTest {

    @Test
    public void autoUpdateTurnedOffInTheSettingsLeavesNoAlarm() {
        UpdateSetting settings = Robolectric.buildActivity(UpdateSetting.class).setup().get();
        CheckBoxPreference autoUpdate = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.auto_update_summary));
        // on: the weekly check is armed; off: no check is left
        autoUpdate.performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, armed());
        autoUpdate.performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, armed());
    }

    @Test
    public void alarmStartOnAFreshInstallDoesNothing() {
        // this test's own default settings: no alarm time stored yet
        ZdmConfiguration.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.action.alarm.start"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, armed());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static long armed() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms().stream()
                .map(a -> shadowOf(a.operation).getSavedIntent().getAction())
                .filter(a -> a.equals("android.action.autoUpdate") || a.equals("android.action.longNoAutoUpdate")).count();
    }
}
