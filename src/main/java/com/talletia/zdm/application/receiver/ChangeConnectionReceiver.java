/*
 * Broadcast receiver that switches the stored device-management server settings between a test set
 * and a commercial set, and lets other apps write or read single ZdmConfiguration strings. The two
 * kinds of server action each delete the self-registration record file and overwrite the same five
 * keys, so whichever arrives last decides the configuration. ZDM_SETTING stores a key/value pair
 * taken from the extras. GET_ZDM_SETTING answers with a ZDM_SETTING_INFO broadcast that carries
 * the key and its stored value.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

import java.io.File;

public class ChangeConnectionReceiver extends BroadcastReceiver {

    private static final String ZDM_SETTING_ACTION = "android.intent.action.ZDM_SETTING";

    private static final String GET_ZDM_SETTING_ACTION = "android.intent.action.GET_ZDM_SETTING";

    private static final String ZDM_SETTING_INFO_ACTION = "android.intent.action.ZDM_SETTING_INFO";

    /** Only apps signed as this one may read the setting that GET_ZDM_SETTING returns. */
    private static final String ZDM_SETTING_PERMISSION = "com.talletia.zdm.permission.ZDM_SETTING";

    private static final String KEY_EXTRA = "KEY";

    private static final String VALUE_EXTRA = "VALUE";

    private static final String START_DM_SERVER1_ACTION = "android.intent.action.START_DM_SERVER1";

    private static final String START_DM_SERVER2_ACTION = "android.intent.action.START_DM_SERVER2";

    private static final String START_DM_VENDOR_SERVER1_ACTION = "android.intent.action.START_DM_ZTE_SERVER1";

    private static final String START_DM_VENDOR_SERVER2_ACTION = "android.intent.action.START_DM_ZTE_SERVER2";

    private static final String TEST_SERVER_URL = "http://dmtest.server.example/zxmdmp/dm";

    private static final String COMMERCIAL_SERVER_URL = "http://dms.server.example:80/zxmdmp/dm";

    private static final String CARRIER_TEST_SERVER_URL = "http://203.0.113.97:7001";

    private static final String CARRIER_SERVER_URL = "http://dm.carrier.example:7001";

    private static final String COMMERCIAL_SELF_REGIST_ADDRESS = "10650001:4266";

    private static final String TEST_SELF_REGIST_ADDRESS = "10650002:4266";

    private final String selfRegistKey = "self_regist_address";

    ZdmConfiguration settings = null;

    /**
     * The result of delete() is ignored, so a missing file leaves nothing to do and raises no
     * error.
     */
    private void deleteSelfRegistRecord() {
        File sysdataFile = new File(App.getInstance().getFilesDir(), "selfRegistryRecordFile");
        sysdataFile.delete();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        settings = ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext());
        // A null intent does nothing; a non-null intent without an action throws on action.equals
        // below.
        if (intent != null) {

            String action = intent.getAction();

            // Server2 actions select the test set: the test server address, the test registration
            // number, a cleared StoreIMSI, the carrier test address and the test self-registration
            // address.
            if (action.equals(START_DM_SERVER2_ACTION) || action.equals(START_DM_VENDOR_SERVER2_ACTION)) {
                deleteSelfRegistRecord();
                Logger.info(this, "change the server address to test server.");
                settings.putString("server_addr", TEST_SERVER_URL);
                settings.putString("RegNumber", "10650004");
                settings.putString("StoreIMSI", "");
                Logger.info(this, "change the server address to carrier test server.");
                settings.putString("cmcc_server_addr", CARRIER_TEST_SERVER_URL);
                settings.putString(selfRegistKey, TEST_SELF_REGIST_ADDRESS);

            } else if (action.equals(START_DM_SERVER1_ACTION) || action.equals(START_DM_VENDOR_SERVER1_ACTION)) {
                // Server1 actions write the commercial values for the same keys and also clear
                // StoreIMSI.
                deleteSelfRegistRecord();
                Logger.info(this, "change the server address to commercial server.");
                settings.putString("server_addr", COMMERCIAL_SERVER_URL);
                settings.putString("RegNumber", "10650003");
                settings.putString("StoreIMSI", "");
                settings.putString("cmcc_server_addr", CARRIER_SERVER_URL);
                settings.putString(selfRegistKey, COMMERCIAL_SELF_REGIST_ADDRESS);

            }
            // Logged for every action, including the two setting actions; "null" is printed when
            // server_addr is absent.
            Logger.info(this, "now the server address is : " + settings.getString("server_addr", "null"));

            // Key and value come straight from the extras and are passed to putString unchanged.
            if (intent.getAction().equals(ZDM_SETTING_ACTION)) {
                String key = intent.getStringExtra(KEY_EXTRA);
                String value = intent.getStringExtra(VALUE_EXTRA);
                settings.putString(key, value);
            } else if (GET_ZDM_SETTING_ACTION.equals(intent.getAction())) {
                String key = intent.getStringExtra(KEY_EXTRA);
                String value = null;
                // Without a KEY extra no lookup happens, and the reply carries null for both
                // extras.
                if (key != null) {
                    value = settings.getString(key, null);
                }
                Intent returnIntent = new Intent(ZDM_SETTING_INFO_ACTION);
                returnIntent.putExtra(KEY_EXTRA, key);
                returnIntent.putExtra(VALUE_EXTRA, value);
                // Because a receiver permission is passed to sendBroadcast, the reply is delivered
                // only to receivers holding ZDM_SETTING_PERMISSION.
                context.sendBroadcast(returnIntent, ZDM_SETTING_PERMISSION);
            }
        }
    }
}
