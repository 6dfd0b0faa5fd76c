package com.talletia.zdm.syncml.model;

/**
 * SyncHdr: VerDTD, VerProto, SessionID, MsgID, Target, Source, RespURI, NoResp, Cred and Meta.
 */
public class SendContext {
    private final VerDtd verDtd;
    private final VerDtd verProto;
    private final VerDtd sessionId;
    private final String msgId;
    private final DeviceInfo target;
    private final SyncLocation source;
    private final String respUri;
    private final boolean noResp;
    private Credential cred;
    private final ItemMeta meta;

    public SendContext(VerDtd verDtd, VerDtd verProto, VerDtd sessionId, String msgId,
            DeviceInfo target, SyncLocation source, String respUri, boolean noResp,
            Credential cred, ItemMeta meta) {
        this.verDtd = verDtd;
        this.verProto = verProto;
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.target = target;
        this.source = source;
        this.respUri = respUri;
        this.noResp = noResp;
        this.cred = cred;
        this.meta = meta;
    }

    public VerDtd getVerDtd() {
        return verDtd;
    }

    public VerDtd getVerProto() {
        return verProto;
    }

    public VerDtd getSessionId() {
        return sessionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public DeviceInfo getTarget() {
        return target;
    }

    public SyncLocation getSource() {
        return source;
    }

    public String getRespUri() {
        return respUri;
    }

    /**
     * The same as getRespUri.
     */
    public String getResponseUri() {
        return respUri;
    }

    /**
     * TRUE when NoResp is set, otherwise null.
     */
    public Boolean getNoResp() {
        return noResp ? Boolean.TRUE : null;
    }

    public boolean isNoResp() {
        return noResp;
    }

    /**
     * A SyncHdr carries no Chal, so this is null.
     */
    public AuthElement getChallenge() {
        return null;
    }

    public Credential getCred() {
        return cred;
    }

    public void setCredential(Credential cred) {
        this.cred = cred;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    /**
     * True when there is no RespURI.
     */
    public boolean isEmpty() {
        return respUri == null || respUri.length() == 0;
    }
}
