package com.talletia.zdm.application.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZdmConfigurationTest {
    private ZdmConfiguration config;

    @Before
    public void setUp() {
        ZdmConfiguration.reset();
        config = ZdmConfiguration.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aKeyWrittenAsTextReadsBackThroughTheTypedGetters() {
        // delay_install and report are saved as text and read at start-up as booleans.
        config.saveBooleanKey("delay_install", true);
        config.saveIntKey("running_activity", 2);
        assertTrue(config.getBooleanOrDefault("delay_install", false));
        assertEquals(2, config.getIntValue("running_activity"));
    }

    @Test
    public void aKeyWrittenTypedReadsBackThroughTheTextGetters() {
        // setWeek is put as an int and read as text; isAutoUpdate is put as a boolean.
        config.putInt("setWeek", 3);
        config.putBoolean("isAutoUpdate", true);
        assertEquals("3", config.getString("setWeek", ""));
        assertEquals(3, config.loadIntKey("setWeek", 0));
        assertTrue(config.loadBooleanKey("isAutoUpdate", false));
    }
}
