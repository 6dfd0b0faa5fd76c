package com.talletia.zdm.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeConnectionReceiverTest {

    @Test
    public void aSettingIsReadBackOnlyByAnAppThatHoldsTheSettingPermission() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> values = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                values.add(intent.getStringExtra("VALUE"));
            }
        }, new IntentFilter("android.intent.action.ZDM_SETTING_INFO"));
        app.sendBroadcast(new Intent("android.intent.action.ZDM_SETTING").putExtra("KEY", "server_addr")
                .putExtra("VALUE", "http://dm.example/dm"));
        Intent get = new Intent("android.intent.action.GET_ZDM_SETTING").putExtra("KEY", "server_addr");

        app.sendBroadcast(get);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, values.size());

        shadowOf(app).grantPermissions("com.talletia.zdm.permission.ZDM_SETTING");
        app.sendBroadcast(get);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://dm.example/dm", values.get(0));
    }
}
