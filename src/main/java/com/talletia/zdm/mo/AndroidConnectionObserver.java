package com.talletia.zdm.mo;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.log.Logger;

/**
 * The app's listener on the DM/download HTTP connection: it logs each request and response and
 * reports, on the APN check, whether a data connection is up.
 */
public class AndroidConnectionObserver implements ConnectionListener {

    @Override
    public void onRequestStart() {
        Logger.debug(this, "request start");
    }

    @Override
    public void onApnCheck() {
        Logger.info(this, "apn check, connected = "
                + ApnNetworkUtils.isNetworkConnected(App.getInstance().getApplicationContext()));
    }

    @Override
    public void onResponseStart() {
        Logger.debug(this, "response start");
    }

    @Override
    public void onResponseComplete() {
        Logger.debug(this, "response complete");
    }

    @Override
    public void onConnectionClosed() {
        Logger.debug(this, "connection closed");
    }
}
