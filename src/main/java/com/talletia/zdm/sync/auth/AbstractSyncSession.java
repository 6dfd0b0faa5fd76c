package com.talletia.zdm.sync.auth;

import com.talletia.zdm.auth.AuthConstants;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.DmException;
import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.NextNonce;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.util.idgen.IdManager;
import com.talletia.zdm.log.Logger;

/**
 * Base for the handlers of one incoming server message. It keeps the message's header and body,
 * authenticates the server (its Cred) and reads whether the server accepted the client (the Status
 * for the client's SyncHdr). Flags: 3 final, 7 abort (alert 1223), 10 no challenge to send,
 * 11 status-only message, 12 Exec seen. Once both sides are authenticated the session context is
 * marked initialized, and later messages need no credentials.
 */
public abstract class AbstractSyncSession {

    protected SessionContext sessionContext;

    /** SyncHdr of the incoming message. */
    protected SendContext msgConfig;

    /** SyncBody of the incoming message. */
    protected SyncBody header;

    protected IdManager idGenerator;

    /** Status for the incoming SyncHdr: 200, 212 when the server's credential passed, 401/407. */
    protected int statusCode = 200;

    protected String serverAuthType;

    /** Nonce the server must use in its next credential. */
    protected NextNonce nonce;

    private ResponseElement message;

    private int flags = 0;

    private boolean serverAuthenticated = false;

    private boolean clientAuthenticated = false;

    private boolean challenged = false;

    protected AbstractSyncSession(SessionContext context, ResponseElement msg) {
        this.sessionContext = context;
        this.message = msg;
        this.msgConfig = msg.getHeader();
        this.header = msg.getBody();
        this.idGenerator = context.getSyncStore();
        DmAccount account = context.getMgmtObjectA();
        this.serverAuthType = account.getSyncmlServerAuthType();
        if (account.getServerAuthDataBytes() != null) {
            this.nonce = new NextNonce(account.getServerAuthDataBytes());
        }
    }

    public abstract void prepare() throws DmException;

    public abstract void execute();

    public abstract void finish() throws DmException;

    public abstract ResponseElement createMessage(String msgId) throws DmException;

    protected void runSession() throws DmException {
        prepare();
        execute();
    }

    protected boolean isFlag(int flag) {
        return (flags & (1 << flag)) != 0;
    }

    protected void enableFlag(int flag) {
        flags |= 1 << flag;
    }

    protected void disableFlag(int flag) {
        flags &= ~(1 << flag);
    }

    public boolean hasStatus(int flag) {
        return isFlag(flag);
    }

    protected VerDtd getDataStore() {
        return new VerDtd("1.2");
    }

    protected VerDtd getStoreInfo() {
        return new VerDtd("DM/1.2");
    }

    public void setCredential(IdManager idManager) {
        this.idGenerator = idManager;
    }

    /**
     * The client's credential for the challenge in the server's Status, or null when there is none.
     */
    protected Credential getClientCredential() {
        DmAccount account = sessionContext.getMgmtObjectA();
        return SyncmlUtil.buildAuthHeader(SyncmlUtil.getChallenge(message),
                account.getClientAuthName(), account.getClientAuthSecret());
    }

    /**
     * Checks the server's Cred against the account's server name, secret and nonce. A server that
     * sends none passes only when the account asks for no server authentication. On failure a new
     * nonce is made and sent in a challenge.
     */
    public void authenticateServer() {
        if (sessionContext.isInitialized()) {
            serverAuthenticated = true;
        } else {
            DmAccount account = sessionContext.getMgmtObjectA();
            Credential cred = msgConfig.getCred();
            if (cred == null) {
                serverAuthenticated = AuthConstants.AUTH_NONE.equals(serverAuthType);
                statusCode = serverAuthenticated ? 200 : 407;
            } else {
                if (cred.getAuthHeader().getMeta() != null) {
                    cred.getAuthHeader().getMeta().setNextNonce(nonce);
                }
                serverAuthenticated = sessionContext.getAuthenticator().authenticate(cred,
                        account.getServerAuthName(), account.getServerAuthSecret());
                statusCode = serverAuthenticated ? 212 : 401;
            }
            if (!serverAuthenticated) {
                nonce = SyncmlUtil.createChecksum();
                account.setServerAuthDataBytes(nonce.getValue());
            }
        }
        Logger.debug(this, "server authenticated: " + serverAuthenticated + ", status " + statusCode);
        if (serverAuthenticated) {
            enableFlag(10);
        } else {
            disableFlag(10);
        }
    }

    /**
     * Reads the server's Status for the client's SyncHdr. A challenge in it gives the auth type and
     * nonce for the next credential, and they are kept in the account.
     */
    public void authenticateClient() {
        StatusCommand status = SyncmlUtil.getStatusCommand(message);
        if (status == null) {
            clientAuthenticated = sessionContext.isInitialized();
        } else {
            int code = status.getStatusCode();
            clientAuthenticated = code == 200 || code == 212;
            AuthElement chal = status.getChallenge();
            challenged = chal != null;
            if (challenged) {
                DmAccount account = sessionContext.getMgmtObjectA();
                account.setClientAuthType(chal.getType());
                if (chal.getNextNonce() != null) {
                    byte[] next = chal.getNextNonce().getValue();
                    account.setClientAuthDataBytes(AuthConstants.ENCODING_B64.equals(chal.getFormat())
                            ? Base64Codec.decode(next) : next);
                }
            }
        }
        Logger.debug(this, "client authenticated: " + clientAuthenticated);
        if (serverAuthenticated && clientAuthenticated) {
            sessionContext.setInitialized(true);
        }
    }

    /**
     * Whether the server's commands may be run.
     */
    public boolean isAuthenticated() {
        return serverAuthenticated || sessionContext.isInitialized();
    }

    public void handleServerAuth() throws DmException {
        authenticateServer();
    }

    public boolean isServerAuthDone() {
        return serverAuthenticated;
    }

    public boolean isAuthOk() {
        return sessionContext.isInitialized();
    }

    /**
     * The server refused the client and gave no challenge to answer, so resending cannot help.
     */
    public boolean isAuthPending() {
        return !clientAuthenticated && !challenged;
    }
}
