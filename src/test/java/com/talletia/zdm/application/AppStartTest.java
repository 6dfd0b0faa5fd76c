package com.talletia.zdm.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.feedback.FeedbackConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppFromTheManifestRunsItsInitToTheEnd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        App app = (App) RuntimeEnvironment.getApplication();
        // The engine is built once per process; start this one afresh on this test's app.
        App.engine = null;
        ZdmConfiguration.reset();
        app.onCreate();

        // The DM tree and custom.xml are seeded under the app's own data directory.
        assertTrue(new File(app.getFilesDir(), "tree.xml").exists());
        assertTrue(new File(app.getFilesDir().getParent(), "shared_prefs/custom.xml").exists());
        AppInitializer engine = app.getEngine();
        assertNotNull(engine.getController());
        assertNotNull(engine.getServiceHandler());
        // Written by the last steps of init.
        assertNotNull(ZdmConfiguration.getInstance(app).loadStringKey(FeedbackConstants.FOTA_UPDATE_TIME, null));
    }
}
