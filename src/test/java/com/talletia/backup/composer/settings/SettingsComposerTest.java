package com.talletia.backup.composer.settings;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.utils.VersionInfo3G;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsComposerTest {

    /** The backup screen's sequence: compose, record in backup.xml; read backup.xml, compose back. */
    @Test
    public void settingsAreBackedUpAndRestored() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        String root = new File(context.getFilesDir(), "backup201305").getPath();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        VersionInfo3G index = VersionInfo3G.getInstance_2();
        index.clearComponent();
        Composer backup = ComposerFactory.createBackupComposerEntity(ComposerFactory.DataType.SETTINGS, context, root);
        assertEquals(8193, backup.compose());
        index.addComponent(backup);
        index.writeVerInfo2Xml(root);

        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        index.clearComponent();
        index.readVerInfoFromXml(root);
        Composer restore = ComposerFactory.createRestoreComposerEntity(ComposerFactory.DataType.SETTINGS, context, root);
        assertEquals(backup.getTotalNum(), restore.getTotalNum());
        assertEquals(8193, restore.compose());
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }
}
