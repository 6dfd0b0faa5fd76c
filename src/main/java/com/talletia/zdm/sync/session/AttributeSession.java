/*
 * Replies to an incoming message with device information and an alert, without running any
 * commands on the management tree. finish takes the credential and final flag 3 from the header,
 * then authenticates the server and the client. Unless the message asks for no response,
 * createMessage builds a header status, a device-info command, and either the session's pending
 * alert or a 1200 alert. A map keyed by command id strings lets callers store an integer per
 * command and read it back with a default.
 */
package com.talletia.zdm.sync.session;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.DmException;
import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.sync.auth.AbstractSyncSession;
import com.talletia.zdm.sync.auth.StateStore;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.DeviceInfo;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ItemMetaElement;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeSession extends AbstractSyncSession {

    /**
     * A raw map from command id strings to boxed Integer values, filled only through setValue.
     */
    private HashMap values = new HashMap();

    public AttributeSession(SessionContext securityContext, ResponseElement msg)
            throws DmException {
        super(securityContext, msg);

        runSession();
    }

    private SyncBody wrapCommands(ArrayList<SyncElement> responseCommandList) {
        // The body's final marker is flag 3, which finish sets from the incoming header.
        SyncBody body = new SyncBody(responseCommandList.toArray(new SyncElement[] {}), isFlag(3));

        if (!isFlag(7)) {
        }

        return body;
    }

    /**
     * Uses the response URI over the source URI for the device side when one is present; the name
     * always comes from the source.
     */
    private SendContext createSendContext(String msgId) {
        DeviceInfo deviceInfo;
        if (msgConfig.getRespUri() == null) {
            deviceInfo = new DeviceInfo(msgConfig.getSource().getUri(), msgConfig.getSource().getName());
        } else {
            deviceInfo = new DeviceInfo(msgConfig.getRespUri(), msgConfig
                    .getSource().getName());
        }
        SyncLocation target = new SyncLocation(msgConfig.getTarget().getUri(), msgConfig.getTarget().getName());
        return new SendContext(getDataStore(), getStoreInfo(), msgConfig.getSessionId(),
                msgId, deviceInfo, target, null, false,
                getClientCredential(), msgConfig.getMeta());
    }

    private StatusCommand createSyncHeader() {
        ItemElement[] item = new ItemElement[] { new ItemElement(msgConfig.getTarget().getUri()) };

        ItemMetaElement[] meta = new ItemMetaElement[] { new ItemMetaElement(
                msgConfig.getSource().getUri()) };

        AuthElement auth = createAuth();

        // The code is 212 when the session context is initialized; otherwise it is the inherited
        // statusCode.
        int code = sessionContext.isInitialized() ? 212
                : statusCode;
        StatusCommand cmd = new StatusCommand(idGenerator.nextId(),
                msgConfig.getMsgId(), "0", "SyncHdr", item, meta, null,
                auth, new DataElement(String.valueOf(code)),
                new SyncItem[] {});

        return cmd;
    }

    /**
     * Returns null when flag 10 is set or when the server auth type matches none of the three
     * names, compared ignoring case. The md5 and HMAC variants also carry the nonce.
     */
    private AuthElement createAuth() {
        AuthElement cred = null;

        if (!isFlag(10)) {
            if (serverAuthType.equalsIgnoreCase("syncml:auth-basic")) {
                cred = AuthElement.createBasic();
            } else if (serverAuthType.equalsIgnoreCase("syncml:auth-md5")) {
                cred = AuthElement.createMd5();
                cred.setNonce(nonce);
            } else if (serverAuthType.equalsIgnoreCase("syncml:auth-MAC")) {
                cred = AuthElement.createHmac();
                cred.setNonce(nonce);
            }

        }

        return cred;
    }

    @Override
    public ResponseElement createMessage(String msgId) {
        ArrayList<SyncElement> responseCommandList = new ArrayList<SyncElement>();

        // With no-response set, the body has no commands at all, not even the header status, yet a
        // message is still built and returned.
        if (!msgConfig.isNoResp())
        {
            responseCommandList.add(createSyncHeader());
            responseCommandList.add(SyncmlUtil.buildDevInfoCommand(idGenerator.nextId(), sessionContext.getClientInfo()));
            if (sessionContext.hasPendingAlert()) {
                // The alert ids come from the sync store's generator, while the header and device
                // info use idGenerator.
                responseCommandList.add(SyncmlUtil.createIndeterminateCommand(sessionContext.getSyncStore().nextId(), sessionContext
                        .getAlertType(), sessionContext.getAlertData(), sessionContext.getCorrelator(), sessionContext.getAlertSource()));
            } else {
                // With no pending alert, a plain alert with code 1200 is sent instead.
                responseCommandList.add(SyncmlUtil.createCommand(sessionContext.getSyncStore().nextId(),
                        false, null, 1200));
            }
        }

        SyncBody body = wrapCommands(responseCommandList);

        SendContext responseContext = createSendContext(msgId);

        return new ResponseElement(responseContext, body);
    }

    @Override
    public void prepare() throws DmException {
        StateStore.validate(msgConfig.getVerDtd());
        StateStore.validate(msgConfig.getVerProto());
        StateStore.validate(msgConfig.getSessionId());
        StateStore.validate(msgConfig.getMsgId());
        StateStore.validate(msgConfig.getTarget());
        StateStore.validate(msgConfig.getSource());
    }

    /**
     * Keyed by the command's id string, so two commands that share an id share one slot and a
     * later set overwrites the earlier one.
     */
    public void setValue(SyncElement command, int value) {
        setValue(command.getCmdId().getValue(), value);
    }

    public void setValue(String key, int value) {
        values.put(key, value);
    }

    public int getValue(SyncElement command, int defaultValue) {
        return getValue(command.getCmdId().getValue(), defaultValue);
    }

    /**
     * Returns defaultValue when nothing is stored for the key. For example, getValue("5", -1)
     * returns -1 until setValue("5", 3) makes it return 3.
     */
    public int getValue(String key, int defaultValue) {
        Integer stored = (Integer) values.get(key);
        return stored != null ? stored.intValue() : defaultValue;
    }

    @Override
    public void execute() {
        // Only alert commands are scanned, and the first 1223 sets flag 7 and ends the loop.
        ArrayList<SyncElement> alerts = SyncmlUtil.filterByClass(
                (SyncElement[]) header.getCommands().
                        toArray(new SyncElement[] {}),
                AlertCommand.class);

        int size = alerts.size();
        for (int i = 0; i < size; ++i) {
            if (((AlertCommand) alerts.get(i)).getAlertCode() == 1223) { // session abort

                enableFlag(7);
                break;
            }
        }

        // Sets flag 11 when SyncmlUtil.isAllStatus holds for the incoming commands.
        if (SyncmlUtil.isAllStatus(header.getCommands())) {
            Logger.info(this, "Session end required");
            enableFlag(11);
        }
    }

    public void processServerAuth() throws DmException {
        handleServerAuth();
    }

    @Override
    public void finish() throws DmException {
        // The final flag is fixed before authentication runs, so it is set even if either step
        // then throws.
        setCredential(sessionContext.getSyncStore());

        if (header.isFinal()) {
            enableFlag(3);
        } else {
            disableFlag(3);
        }
        authenticateServer();
        authenticateClient();
    }
}
