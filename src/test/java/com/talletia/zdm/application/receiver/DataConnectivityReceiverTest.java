package com.talletia.zdm.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.mmi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DataConnectivityReceiverTest {

    @Test
    public void aDownloadPausedByTheNetworkAsksTheUserWhenOnlyMobileDataComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // a download session running, 1000 of 4000 bytes in
        ZdmConfiguration config = ZdmConfiguration.getInstance(app);
        config.saveIntKey("fumo_phase", 2);
        config.saveIntKey("dl_session_state", 2);
        config.saveIntKey("download_size", 1000);
        config.saveIntKey("total_size", 4000);

        // the network goes: the download pauses, its progress stays in the status bar
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // mobile data comes back while the download is to go on Wi-Fi: the launcher asks the user
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DataConnectivityReceiver.TYPE_MOBILE,
                started.getIntExtra(DataConnectivityReceiver.EXTRA_CONNECTION_TYPE, -1));
    }
}
