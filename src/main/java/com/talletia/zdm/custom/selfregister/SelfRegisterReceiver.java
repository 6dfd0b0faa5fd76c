/*
 * Broadcast receiver that stores each delivered Context in ContextHolder and then dispatches on
 * the action. Boot and test actions do nothing. A SIM state change whose "ss" extra is "LOADED"
 * resets the default config's state. A GET_DM_INFO request is answered with a GET_DM_INFO_REPORT
 * broadcast carrying the device model, the register result and the SMS address and port.
 */
package com.talletia.zdm.custom.selfregister;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.selfregister.SelfRegistryConfig;

import java.io.File;

public class SelfRegisterReceiver extends BroadcastReceiver
{
    /**
     * Test registration action.
     */
    public static final String ACTION_TEST_REGISTER = "android.intent.action.TEST_REGISTER";

    /**
     * action monitored for get dm info
     */
    public static final String ACTION_GET_DM_INFO = "android.intent.action.GET_DM_INFO";

    /**
     * action sent for get dm info
     */
    public static final String ACTION_GET_DM_INFO_REPORT = "android.intent.action.GET_DM_INFO_REPORT";

    /**
     * Action for simcard loaded.
     */
    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    private final String TAG = "SelfRegister";

    private Context context;

    private String getRegisterResult(SelfRegistryConfig config)
    {
        // The result depends only on whether the record file exists, not on what it holds.
        String result = new File(config.getRecordPath()).exists() ? "regedit succeed" : "unregdit";

        return result;
    }

    private void sendDmInfoReport()
    {
        SelfRegistryConfig config = ConfigProvider.getConfig();
        Logger.debug(this,"SRSAddr="+config.getSmsAddress());
        Logger.debug(this,"SRSPort="+config.getSmsPort());
        Intent intent = new Intent(ACTION_GET_DM_INFO_REPORT);
        intent.putExtra("model", config.getDeviceModel());
        intent.putExtra("regeditResult", getRegisterResult(config));
        intent.putExtra("SRSAddr", config.getSmsAddress());
        intent.putExtra("SRSPort", config.getSmsPort());
        // Uses the Context that onReceive stores before it dispatches to this method.
        context.sendBroadcast(intent);
    }

    private void onSimLoaded()
    {
        ConfigProvider.getDefaultConfig().resetState();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Set before any dispatch, so code that reads ContextHolder while handling this broadcast
        // sees this receiver's Context.
        ContextHolder.setContext(context);
        String action = intent.getAction();
        this.context = context;
        Logger.debug(TAG, "SelfRegister receive action = " + action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(ACTION_TEST_REGISTER))
        {
            // Do nothing. Start register after simcard loaded.
        }
        else if (action.equals(ACTION_SIM_STATE_CHANGED))
        {
            String ss = intent.getStringExtra("ss");
            Logger.info(this, "SIM_STATE_CHANGED  ss = " + ss);
            // Other SIM states are ignored; only "LOADED" triggers the reset.
            if (ss.equals("LOADED"))
            {
                onSimLoaded();
            }
        }
        else if (action.equals(ACTION_GET_DM_INFO))
        {
            sendDmInfoReport();
        }
    }
}
