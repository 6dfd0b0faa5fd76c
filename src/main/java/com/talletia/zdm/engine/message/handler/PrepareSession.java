package com.talletia.zdm.engine.message.handler;

import com.talletia.zdm.auth.AuthConstants;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.DeviceInfo;
import com.talletia.zdm.syncml.model.NextNonce;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.util.idgen.IdManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Builds package 1 of a DM session: the SyncHdr with the client's credential, the session alert
 * (1201 client-initiated, 1200 after a notification), a 1226 generic alert for a FUMO request or a
 * pending report, the DevInfo Replace, and Final.
 */
public class PrepareSession {

    private SessionContext sessionContext;

    public PrepareSession(SessionContext context) {
        this.sessionContext = context;
    }

    public ResponseElement prepare() {
        DmAccount account = sessionContext.getMgmtObjectA();
        DevInfo devInfo = sessionContext.getClientInfo();
        if (sessionContext.getSessionId() == null) {
            sessionContext.setSessionId(Integer.toHexString(new Random().nextInt(0xFFFF) + 1));
        }
        // Package 1 is message 1; the counter goes on from here in this session.
        sessionContext.getCache().reset();
        String msgId = sessionContext.getCache().next();
        IdManager ids = sessionContext.getSyncStore();

        ArrayList<SyncElement> commands = new ArrayList<SyncElement>();
        commands.add(SyncmlUtil.createCommand(ids.nextId(), false, null,
                sessionContext.getPayload() != null ? 1200 : 1201));
        if (sessionContext.hasPendingAlert()) {
            commands.add(SyncmlUtil.createIndeterminateCommand(ids.nextId(),
                    sessionContext.getAlertType(), sessionContext.getAlertData(),
                    sessionContext.getCorrelator(), sessionContext.getAlertSource()));
        } else if (sessionContext.getServerUrl() != null) {
            // FumoSessionThread keeps the alert type in the server-url slot and its data in the
            // client-id slot.
            commands.add(SyncmlUtil.createIndeterminateCommand(ids.nextId(),
                    sessionContext.getServerUrl(), sessionContext.getClientId(), null, null));
        }
        commands.add(SyncmlUtil.buildDevInfoCommand(ids.nextId(), devInfo));

        DeviceInfo target = new DeviceInfo(sessionContext.getTransportAgent().getUrl(),
                account.getServerId());
        SyncLocation source = new SyncLocation(devInfo.getDevId(), account.getClientAuthName());
        SendContext header = new SendContext(new VerDtd("1.2"), new VerDtd("DM/1.2"),
                new VerDtd(sessionContext.getSessionId()), msgId, target, source, null, false,
                createCredential(account), null);
        return new ResponseElement(header, new SyncBody(
                commands.toArray(new SyncElement[0]), true));
    }

    /**
     * The credential of the account's client auth type, with its stored nonce. MAC goes in the
     * HTTP header instead, and "none" sends nothing.
     */
    private Credential createCredential(DmAccount account) {
        String type = account.getSyncmlClientAuthType();
        AuthElement auth;
        if (AuthConstants.AUTH_BASIC.equals(type)) {
            auth = AuthElement.createBasic();
        } else if (AuthConstants.AUTH_MD5.equals(type)) {
            auth = AuthElement.createMd5();
            byte[] nonce = account.getClientAuthDataBytes();
            if (nonce == null) {
                nonce = new byte[0];
            }
            auth.setNonce(new NextNonce(AuthConstants.ENCODING_B64.equals(auth.getFormat())
                    ? Base64Codec.encode(nonce) : nonce));
        } else {
            return null;
        }
        return SyncmlUtil.buildAuthHeader(auth, account.getClientAuthName(),
                account.getClientAuthSecret());
    }
}
