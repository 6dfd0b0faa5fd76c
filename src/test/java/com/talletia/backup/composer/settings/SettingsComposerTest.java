package com.talletia.backup.composer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SettingsComposerTest {

    @Test
    public void settingsAreBackedUpAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        String root = new File(context.getFilesDir(), "backup201305").getPath();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        SettingsBackupComposer backup = new SettingsBackupComposer(context, root);
        assertEquals(8193, backup.compose());
        assertTrue(new File(root, "Setting/settings.db").exists());

        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        SettingsRestoreComposer restore = new SettingsRestoreComposer(context, root);
        assertEquals(8193, restore.compose());
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
