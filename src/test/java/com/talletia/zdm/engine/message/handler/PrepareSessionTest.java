package com.talletia.zdm.engine.message.handler;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.talletia.zdm.auth.DefaultAuthenticator;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devdetail.DevDetail2;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.SyncItem;

public class PrepareSessionTest {

    @Test
    public void aPendingFumoReportGoesOutAsGenericAlertWithItsCorrelator() throws Exception {
        DmAccount account = new DmAccount((FumoEngine) null);
        account.setClientAuthType("NONE");
        SessionContext ctx = new SessionContext(null, account, new DevInfo("IMEI:1", "T", "T1", "1.2", "en"),
                new DevDetail2(), new DefaultAuthenticator());
        // only the server address is read from the agent
        ctx.setTransportAgent((TransportAgent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { TransportAgent.class }, (proxy, method, args) -> "http://127.0.0.1:1/dm"));
        ctx.setAlertType(FumoEngine.DOWNLOAD_AND_UPDATE_URI);
        ctx.setReportCode("200");
        ctx.setCorrelator("corr-7");
        ctx.setAlertSource("./FUMO/FirmwareUpdate/DownloadAndUpdate");

        AlertCommand report = (AlertCommand) new PrepareSession(ctx).prepare().getBody().getCommands().get(1);

        assertEquals(1226, report.getAlertCode());
        assertEquals("corr-7", report.getCorrelator());
        SyncItem item = (SyncItem) report.getItems().get(0);
        assertEquals(FumoEngine.DOWNLOAD_AND_UPDATE_URI, item.getMeta().getType());
        assertEquals("200", item.getData().getValue());
        assertEquals("./FUMO/FirmwareUpdate/DownloadAndUpdate", item.getSource().getLocUri());
    }
}
