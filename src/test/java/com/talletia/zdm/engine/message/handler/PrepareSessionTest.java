package com.talletia.zdm.engine.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.talletia.zdm.auth.DefaultAuthenticator;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.http.HttpTransportAgent;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devdetail.DevDetail2;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SyncItem;

public class PrepareSessionTest {

    private SessionContext ctx;

    @Before
    public void setUp() {
        DmAccount account = new DmAccount((FumoEngine) null);
        account.setServerId("zxmdmp");
        account.setClientAuthName("IMEI:3521");
        account.setClientAuthSecret("secret");
        account.setClientAuthType("DIGEST");
        account.setClientAuthDataBytes("n0nce".getBytes());
        DevInfo devInfo = new DevInfo("IMEI:3521", "Talletia", "T1", "1.2", "en");
        ctx = new SessionContext(null, account, devInfo, new DevDetail2(), new DefaultAuthenticator());
        ctx.setTransportAgent(new HttpTransportAgent("http://127.0.0.1:1/dm"));
    }

    @Test
    public void packageOneHoldsAlertDevInfoAndAccountCredential() throws Exception {
        ctx.setServerUrl(FumoEngine.USER_REQUEST_URI);
        ResponseElement msg = new PrepareSession(ctx).prepare();

        assertEquals("1", msg.getHeader().getMsgId());
        assertNotNull(msg.getHeader().getSessionId().getValue());
        assertEquals("syncml:auth-md5", msg.getHeader().getCred().getType());
        assertEquals(md5Digest("IMEI:3521", "secret", "n0nce"), msg.getHeader().getCred().getData());

        List<?> cmds = msg.getBody().getCommands();
        assertEquals(1201, ((AlertCommand) cmds.get(0)).getAlertCode());
        AlertCommand generic = (AlertCommand) cmds.get(1);
        assertEquals(1226, generic.getAlertCode());
        assertEquals(FumoEngine.USER_REQUEST_URI, ((SyncItem) generic.getItems().get(0)).getMeta().getType());
        SyncItem devId = (SyncItem) ((ReplaceCommand) cmds.get(2)).getItems().get(0);
        assertEquals("./DevInfo/DevId", devId.getSource().getLocUri());
        assertEquals("IMEI:3521", devId.getData().getValue());
        assertTrue(msg.getBody().isFinal());
    }

    @Test
    public void pendingReportGoesOutAsGenericAlertWithCorrelator() throws Exception {
        ctx.setAlertType(FumoEngine.DOWNLOAD_AND_UPDATE_URI);
        ctx.setReportCode("200");
        ctx.setCorrelator("corr-7");
        ctx.setAlertSource("./FUMO/FirmwareUpdate/DownloadAndUpdate");
        AlertCommand report = (AlertCommand) new PrepareSession(ctx).prepare().getBody().getCommands().get(1);

        assertEquals(1226, report.getAlertCode());
        assertEquals("corr-7", report.getCorrelator());
        SyncItem item = (SyncItem) report.getItems().get(0);
        assertEquals("200", item.getData().getValue());
        assertEquals("./FUMO/FirmwareUpdate/DownloadAndUpdate", item.getSource().getLocUri());
    }

    // b64(md5(b64(md5(user:secret)) ":" nonce)), the client md5 credential of SyncML DM
    private static String md5Digest(String user, String secret, String nonce) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        String inner = Base64.getEncoder().encodeToString(md5.digest((user + ":" + secret).getBytes()));
        return Base64.getEncoder().encodeToString(md5.digest((inner + ":" + nonce).getBytes()));
    }
}
