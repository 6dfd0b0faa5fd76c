/*
 * Runs one SyncML device-management session as a loop over four states: build and send the opening
 * request, read the server's first reply and check authentication, exchange management messages
 * until the server ends or aborts, then tear down. The byte arrays requestData and responseData
 * pass data between steps. Each handler serializes the next request into requestData. sendMessage
 * posts it and stores the reply in responseData and the reply's x-syncml-hmac header in
 * responseHmac. The next state parses that reply. The flags aborted and ended are set while a
 * reply is handled, and they decide whether the following state sends again or moves to
 * termination. Parse, I/O and DM exceptions raised in a step become a move to the terminate state
 * instead of leaving runStateMachine.
 */
package com.talletia.zdm.sync.session2;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.auth.DigestUtil;
import com.talletia.zdm.syncml.DmException;
import com.talletia.zdm.sync.session.ActionSession;
import com.talletia.zdm.sync.session.AttributeSession;
import com.talletia.zdm.engine.message.handler.PrepareSession;
import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.util.idgen.HexUtil;
import com.talletia.zdm.util.idgen.LogWriter;
import com.talletia.zdm.syncml.codec.WbxmlCodec;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.MacAuthHeader;
import com.talletia.zdm.syncml.model.ParseException2;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.decoder.SyncMLParser;
import com.talletia.zdm.syncml.xml.SyncMLWriter;
import com.talletia.zdm.http.TransportException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 同步session
 */
public class SyncSession extends BaseSession {
    private static final int MAX_MESSAGE_SIZE = 110;
    /**
     * Set when a handled reply carries status 7. stateAuthenticate and stateManagement then go to
     * STATE_TERMINATE instead of sending.
     */
    private boolean aborted;

    /**
     * Set when a handled reply carries status 11. It has the same effect on the next transition as
     * aborted.
     */
    private boolean ended;

    /**
     * Chooses WBXML rather than plain XML both for serializing requests and for parsing replies.
     * getContentType also uses it to pick the MIME type.
     */
    private boolean wbxml;
    /**
     * Raw body of the last reply. sendMessage or setResponseData writes it, and it is read by both
     * parsers and by the response MAC check.
     */
    private byte[] responseData;
    /**
     * Value of the server's x-syncml-hmac header from the last send. When it is null, verifyHmac
     * does nothing.
     */
    private String responseHmac;
    /**
     * Serialized body of the next request. sendMessage posts it and buildAuthHeader computes the
     * MAC over it, so it must hold the final bytes before each send.
     */
    private byte[] requestData;
    /**
     * Response URI taken from the last reply header. When set, every send goes to it instead of
     * the transport's current URL. Teardown clears it.
     */
    private String serverUrl;
    /**
     * Current SessionState code. It starts at 0, which is STATE_INIT.
     */
    private int state;
    /**
     * Becomes true once a reply's authentication is accepted. This class only ever sets it to
     * true.
     */
    private boolean initialized;

    private boolean isAborted() {
        return aborted;
    }

    private boolean isEnded() {
        return ended;
    }

    public SyncSession(SessionContext context) {
        super(context);
    }

    /**
     * Handles the first server reply. The AttributeSession is finished before its auth result is
     * read. If auth is accepted, the session is marked initialized and then either ends on status
     * 11 or runs the server's commands and serializes the results as the next request. If auth is
     * still pending and status is 11, the engine is told auth failed and the session ends.
     * Otherwise status 7 aborts. Any other case serializes the AttributeSession's own message as
     * the next request and leaves both flags false, so the caller sends it.
     */
    private void handleResponse(ResponseElement response) throws DmException, IOException {
        AttributeSession aMsg = new AttributeSession(sessionContext, response);
        aMsg.finish();
        ActionSession cMsg = new ActionSession(sessionContext, response);
        if (aMsg.isAuthOk()) {
            setInitialized(true);
            Logger.debug(this, "auth data is ok,process action message");

            if (aMsg.hasStatus(11)) {
                setEnded(true);
            } else {
                cMsg.processActions();
                ResponseElement request = cMsg.createMessage(sessionContext.getCache().getId());
                this.requestData = SyncMLWriter.serialize(request, wbxml);
                Logger.debug(this, "request:\n");
                traceMessage(requestData, request);
            }

        } else if (aMsg.isAuthPending() && aMsg.hasStatus(11)) {
            engineAgent.onAuthResult(false);
            setEnded(true);
        } else if (cMsg.hasStatus(7)) {
            Logger.debug(this, "action setSessionAborted ");
            cMsg.isServerAuthDone();
            setAborted(true);
        } else {
            ResponseElement request = aMsg.createMessage(sessionContext.getCache().getId());
            this.requestData = SyncMLWriter.serialize(request, wbxml);
            Logger.debug(this, "request:\n");
            traceMessage(requestData, request);

        }
    }

    private void writeMessageTo(ResponseElement elem, String msgType) {

        try {
            String devID = elem.getHeader().getSource().getLocURI();
            String msgId = elem.getHeader().getMsgId();
            LogWriter.writeLog(msgType, devID, msgId);
        } catch (Exception e) {
        }
    }

    /**
     * Logs a message body as text, decoding WBXML to XML first. If decoding or logging throws, the
     * bytes are logged as hex and as a raw string, and the exception does not reach the caller.
     */
    private void traceMessage(byte[] data, ResponseElement msg) {

        try {
            Logger.debug(this, "xml data:\n" + (wbxml ? WbxmlCodec.decode(data, "UTF-8")
                    : new String(data)));
        } catch (Exception e) {
            Logger.error(this, "traceSession:Exceptionn", e);
            Logger.error(this, "send data hex:\n" + HexUtil.toHex(data));
            Logger.error(this, "send data bin:\n" + new String(data));
        }
    }

    /**
     * Runs only when the server sent a MAC header. It recomputes a digest over the raw reply bytes
     * using the server username, password and nonce. The result goes into a MacAuthHeader built
     * from the received value, and that header is attached as the parsed header's Credential.
     * Without the header, the parsed credential is left untouched.
     */
    private void verifyHmac(ResponseElement response) {
        if (this.responseHmac != null) {
            Logger.debug(this, "response hmac value: " + responseHmac);
            // Parsing the received value supplies the algorithm; the digest it carried is
            // overwritten below with the locally computed one.
            MacAuthHeader auth = new MacAuthHeader(this.responseHmac);

            // An algorithm other than MD5 gives NoSuchAlgorithmException, so an empty digest that
            // the server authentication refuses.
            String algorithm = auth.getAlgorithm();
            String digest;
            try {
                digest = DigestUtil.computeDigest(algorithm, this.responseData, sessionContext
                        .getMgmtObjectA().getServerUsername(), sessionContext.getMgmtObjectA()
                        .getServerPassword(), sessionContext.getMgmtObjectA().getServerNonce());
            } catch (NoSuchAlgorithmException e) {
                Logger.error(this, "calculateMac", e);
                digest = null;
            }
            auth.setDigest(digest != null ? digest : "");

            Credential cred = new Credential(auth);
            response.getHeader().setCredential(cred);
        }

    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    private void setEnded(boolean ended) {
        this.ended = ended;
    }

    /**
     * Teardown, called from stateTerminate. Clearing serverUrl makes the next session send to the
     * transport's own URL again. The context is saved after its closed and initialized flags are
     * cleared but before the session id is cleared. Only after that is the engine told the session
     * finished.
     */
    private void processDestroySession() {
        Logger.debug(this, "processDestroySessioning");
        serverUrl = null;

        sessionContext.setSessionClosed(false);
        sessionContext.setInitialized(false);
        sessionContext.saveState();

        sessionContext.setSessionId(null);
        engineAgent.onFinish();
    }

    /**
     * Called at the top of every state-machine pass; it only delegates to
     * sessionContext.release().
     */
    private void pollSession() {
        sessionContext.release();
    }

    private String getContentType() {
        return !wbxml ? "application/vnd.syncml.dm+xml" : "application/vnd.syncml.dm+wbxml";
    }

    /**
     * Builds the client's x-syncml-hmac value from an MD5 digest of requestData with the client
     * username, password and nonce. For username dev1 and digest abc the result is algorithm=MD5,
     * username="dev1", mac=abc. If MD5 is unavailable, the mac part is empty.
     */
    private String buildAuthHeader() {
        String digest;
        try {
            digest = DigestUtil.computeDigest("MD5", this.requestData, sessionContext
                    .getMgmtObjectA().getUsername(), sessionContext.getMgmtObjectA().getPassword(),
                    sessionContext.getMgmtObjectA().getNonce());
        } catch (NoSuchAlgorithmException e) {
            Logger.error(this, "calculateMac", e);
            digest = null;
        }
        if (digest == null)
            digest = "";
        StringBuffer header = new StringBuffer("algorithm=");
        header.append("MD5").append(", username=\"");
        header.append(sessionContext.getMgmtObjectA().getUsername())
                .append("\", mac=").append(digest);
        return header.toString();
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    /**
     * Common error path for every state. It reports the transport's last response code to the
     * engine and moves to STATE_TERMINATE. Returning false means runStateMachine does not stop on
     * this pass, so it can go on to stateTerminate and the teardown.
     */
    protected boolean handleSessionException(Exception exp) {

        Logger.error(this, "handleSessionException:", exp);
        int responseCode = transportAgent.getResponseCode();
        Logger.error(this, "responseCode : " + responseCode);
        engineAgent.onResponseCode(responseCode);
        moveToState(SessionState.STATE_TERMINATE);
        return false;
    }

    /**
     * Lets callers choose the state that runStateMachine dispatches on at its next pass.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setUserDecision(boolean decision) {
        getChildCount();
    }

    /**
     * Besides choosing the encoding, this copies the same flag into the context's resumable
     * setting. setWbxmlFlagPublic changes only the encoding.
     */
    public void setWbxmlEnabled(boolean _wbxmlSend) {
        this.wbxml = _wbxmlSend;
        sessionContext.setResumable(_wbxmlSend);
    }

    public void setWbxmlFlagPublic(boolean _wbxml) {
        this.wbxml = _wbxml;
    }

    @Override
    public void execute() {
        runStateMachine();
    }

    @Override
    public void resume() {
        this.getData();
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    /**
     * Dispatches on state once per pass. Each handler either moves the state and returns false so
     * the loop continues, or returns true when the run is over. Only stateTerminate and an unknown
     * state return true. The loop also stops as soon as isRunning() reports true. An unrecognized
     * state is reset to STATE_INIT and ends the run.
     */
    protected void runStateMachine() {
        boolean statefinished = false;
        do {
            pollSession();

            Logger.debug(this, "currentState(" + this.state + ")");

            switch (this.state) {
                case SessionState.STATE_INIT:
                    statefinished = stateInit();
                    break;
                case SessionState.STATE_AUTH:
                    statefinished = stateAuthenticate();
                    break;
                case SessionState.STATE_MANAGE:
                    statefinished = stateManagement();
                    break;
                case SessionState.STATE_TERMINATE:
                    statefinished = stateTerminate();
                    break;
                default:
                    statefinished = true;
                    moveToState(SessionState.STATE_INIT);
                    break;
            }
        } while (!statefinished && !isRunning());
    }

    /**
     * Reads the encoding setting, builds and serializes the opening request, and posts it. It then
     * moves to STATE_AUTH, where the reply stored by sendMessage is read.
     */
    protected boolean stateInit() {
        boolean statefinished = false;
        try {
            prepareRequest();

            sendMessage();

            moveToState(SessionState.STATE_AUTH);
        } catch (ParseException2 e) {
            statefinished = handleSessionException(e);
        } catch (IOException e) {
            statefinished = handleSessionException(e);
        }
        return statefinished;
    }

    /**
     * Handles the reply to the opening request. If that reply aborted or ended the session, it
     * goes straight to termination without sending. Otherwise it posts the request handleResponse
     * serialized and moves to STATE_MANAGE.
     */
    protected boolean stateAuthenticate() {
        boolean statefinished = false;

        try {
            receiveResponse();
            if (isAborted() || isEnded()) {
                Logger.debug(this, "moveTo DmSessionState.DM_SESSION_STATE_TERM ");
                moveToState(SessionState.STATE_TERMINATE);
            } else {
                Logger.debug(this, "performPostMessage ");
                sendMessage();
                moveToState(SessionState.STATE_MANAGE);
            }
        } catch (ParseException2 e) {
            statefinished = handleSessionException(e);
        } catch (XmlPullParserException e) {
            statefinished = handleSessionException(e);
        } catch (IOException e) {
            statefinished = handleSessionException(e);

        } catch (DmException e) {
            statefinished = handleSessionException(e);

        }
        return statefinished;
    }

    /**
     * Repeats while the state stays STATE_MANAGE. Each pass processes the last reply and, unless
     * that reply aborted or ended the session, posts the next request without changing state.
     */
    protected boolean stateManagement() {
        boolean statefinished = false;

        try {
            Logger.debug(this, "=================== processManagementMessage start  ===================");
            Logger.debug(this, "isSessionEnded is " + this.ended);
            processManagementMessage();
            Logger.debug(this, "=================== processManagementMessage end    ===================");

            if (isAborted() || isEnded()) {
                Logger.debug(this, "moveTo DmSessionState.DM_SESSION_STATE_TERM ");

                moveToState(SessionState.STATE_TERMINATE);
            } else {
                Logger.debug(this, "performPostMessage ");
                sendMessage();
            }
        } catch (ParseException2 e) {
            statefinished = handleSessionException(e);
        } catch (XmlPullParserException e) {
            statefinished = handleSessionException(e);
        } catch (IOException e) {
            statefinished = handleSessionException(e);
        } catch (DmException e) {
            statefinished = handleSessionException(e);
        }
        return statefinished;
    }

    /**
     * Tears the session down and resets the state to STATE_INIT, so a later execute starts a fresh
     * session. Returning true ends runStateMachine.
     */
    protected boolean stateTerminate() {
        boolean statefinished = false;
        processDestroySession();
        statefinished = true;
        moveToState(SessionState.STATE_INIT);
        return statefinished;
    }

    protected void sendMessage() throws TransportException {
        Hashtable headers = new Hashtable();

        if ("syncml:auth-MAC".equalsIgnoreCase(sessionContext.getMgmtObjectA().getSyncmlClientAuthType())) {
            String authData = buildAuthHeader();
            headers.put("x-syncml-hmac", authData);
        }
        headers.put("Accept", getContentType() + ", */*");
        // A response URI from an earlier reply overrides the transport URL for this send and later
        // ones.
        if (serverUrl != null)
            transportAgent.setUrl(serverUrl);

        transportAgent.setHeaders(headers);
        transportAgent.setContentType(getContentType());
        this.responseData = transportAgent.send(this.requestData);
        this.responseHmac = transportAgent.getHeader("x-syncml-hmac");
    }

    /**
     * The encoding comes from the configuration key encode_wbxml_msg and defaults to plain XML.
     * PrepareSession builds the opening message from the session context.
     */
    protected void prepareRequest() throws IOException {
        boolean _wbxmlSend = configAgent.getBoolean("encode_wbxml_msg", false);
        setWbxmlEnabled(_wbxmlSend);

        PrepareSession cntx = new PrepareSession(sessionContext);

        Logger.debug(this, "+++++++++++++++++++ prepare Request SyncML ++++++++++++++++++++");
        ResponseElement request = cntx.prepare();
        Logger.debug(this, "------------------- prepare Request SyncML --------------------");

        this.requestData = SyncMLWriter.serialize(request, wbxml);
        Logger.debug(this, "request:\n");
        traceMessage(requestData, request);
    }

    /**
     * Parses the reply with the current wbxml flag, so that flag must match the one used when
     * sending. verifyHmac runs before handleResponse, so the session objects built there see the
     * response with the computed credential already attached.
     */
    protected void receiveResponse() throws DmException, IOException, XmlPullParserException {
        ResponseElement response = SyncMLParser.parse(this.responseData, wbxml);

        Logger.debug(this, "response:\n");
        traceMessage(responseData, response);
        updateServerUrl(response);
        verifyHmac(response);
        handleResponse(response);
    }

    /**
     * Handles each reply after the first. Status 7 is checked first and aborts. Status 11 ends the
     * session, and the engine is told auth failed if the ActionSession does not report auth as ok.
     * Any other reply is finished and answered with a serialized request. Status 12 also sets the
     * inherited finished flag, and the request is still sent.
     */
    protected void processManagementMessage() throws DmException, IOException,
            XmlPullParserException {

        ResponseElement response = SyncMLParser.parse(this.responseData, wbxml);

        Logger.debug(this, "response:\n");
        traceMessage(responseData, response);
        updateServerUrl(response);
        verifyHmac(response);

        ActionSession ms = new ActionSession(sessionContext, response);

        if (ms.hasStatus(7)) {
            Logger.debug(this, "setSessionAborted ");
            ms.isServerAuthDone();
            setAborted(true);
        } else if (ms.hasStatus(11)) {
            Logger.debug(this, "setSessionEnded ");
            ms.isServerAuthDone();
            if (!ms.isAuthOk()) {
                engineAgent.onAuthResult(false);
            }
            setEnded(true);
        } else {

            ms.finish();

            ResponseElement request = ms.createMessage(sessionContext.getCache().getId());
            this.requestData = SyncMLWriter.serialize(request, wbxml);
            Logger.debug(this, "request:\n");
            traceMessage(requestData, request);
            if (ms.hasStatus(12)) {
                this.finished = true;
            }
        }

    }

    /**
     * A null response or an empty header leaves serverUrl as it was.
     */
    private void updateServerUrl(ResponseElement response) {
        if (response != null && !response.getHeader().isEmpty())
            serverUrl = response.getHeader().getResponseUri();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getState() {
        return state;
    }

    private void moveToState(int state) {
        this.state = state;
    }

}
