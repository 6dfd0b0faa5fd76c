/*
 * Sends a request body over HTTP through a connection from ConnectionManager and returns the
 * decoded response body, retrying failed attempts. execute drives each attempt: writeRequest opens
 * the connection, sets headers, method and timeouts and writes the body. readResponse then starts
 * an InputStreamOpener thread and waits on responseLock until that thread or an IoTimeoutTask
 * wakes it. The response stream is a static field shared with InputStreamOpener, and ioTimedOut is
 * shared with IoTimeoutTask, which closes the streams when the overall timeout runs out. Each
 * attempt ends by stopping the timers and closing the streams and connection.
 */
package com.talletia.zdm.http;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.util.ResponseLock;
import com.talletia.zdm.util.SyncUtil;
import com.talletia.zdm.util.io.ResponseDecoder;
import com.talletia.zdm.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;

public class HttpTransportAgent implements TransportAgent {
    public static final String CONTENT_LENGTH_HEADER = "Content-Length";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String UNCOMPRESSED_CONTENT_LENGTH_HEADER = "Uncompressed-Content-Length";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String SYNCML_HMAC_HEADER = "x-syncml-hmac";
    private static final String DEVICE_AGENT_HEADER = "Device-Agent";
    /**
     * Class-wide lock held by execute, so exchanges from all instances run one at a time; the
     * response and request streams below are static and shared by every instance.
     */
    private static final Object EXECUTE_LOCK;
    /**
     * Set by InputStreamOpener on its own thread and read by readResponse after it wakes; null at
     * that point means the open failed or the timeout task closed the stream.
     */
    static InputStream responseStream = null;
    private static OutputStream requestStream = null;
    /**
     * Connection returned by ConnectionManager.openConnection for the current attempt;
     * InputStreamOpener reads this field directly, so it must be set before readResponse runs.
     */
    StatusCode adapter;
    /**
     * Response headers keyed by lower-cased name, filled by readResponseHeaders and reused across
     * responses; null until the first response has been read.
     */
    private HashMap responseHeaders;
    private String responseHeaderText;
    private ByteArrayInputStream requestBody;
    private String sessionToken;
    private String requestMethod;
    private final String userAgent;
    private int pendingRetries;
    /**
     * Names for the values of state; the code assigns the literal numbers 0 to 3 directly.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_REQUEST_SENT = 1;
    private final int STATE_RESPONSE_READING = 2;
    private final int STATE_COMPLETE = 3;
    private final String DEFAULT_CONTENT_TYPE = "application/vnd.syncml.dm+xml";
    private String contentType;
    /**
     * Monitor on which readResponse waits and which InputStreamOpener and IoTimeoutTask notify;
     * all three synchronize on it.
     */
    final ResponseLock responseLock;
    private Hashtable extraHeaders;
    /**
     * 0 while opening, 1 once the body has been written, 2 while reading, 3 when the response was
     * decoded; translateException reports any failure at 0 as an unreachable host.
     */
    private int state;
    private int responseCode;
    private int maxAttempts;
    private boolean timeoutEnabled;
    private Timer connectionTimer;
    private IoTimeoutTask timeoutTask;
    /**
     * Overall IO timeout used by IoTimeoutTask and split evenly across attempts by
     * getAttemptTimeout; 300000 ms unless set otherwise.
     */
    long timeoutMillis;
    /**
     * Read timeout in milliseconds, applied to the adapter when the connection opens and again by
     * InputStreamOpener before it opens the response stream.
     */
    int socketTimeout;
    private ConnectionManager connectionManager;
    private ConnectionListener connectionListener;
    /**
     * Recomputed per connection as getAttemptTimeout and used both as the connect timeout and as
     * the pause before a retry; stays 0 while maxAttempts is 0.
     */
    private int retryDelayMillis;
    /**
     * Volatile because IoTimeoutTask sets it from the timer thread while execute's loop and
     * handleAttemptFailure read it from the calling thread.
     */
    volatile boolean ioTimedOut;
    private String requestUrl;
    private final String charset;
    private int thresholdSize;
    private boolean compressionEnabled;
    private boolean forceCookies;
    private final ProxyConfig proxyConfig;

    public HttpTransportAgent(String requestUrl) {
        this(requestUrl, (String)null, (String)null, false, false, (ProxyConfig)null);
    }

    public HttpTransportAgent(String requestUrl, ProxyConfig proxyConfig) {
        this(requestUrl, (String)null, (String)null, false, false, proxyConfig);
    }

    public HttpTransportAgent(String requestUrl, String userAgent, String charset, boolean compressionEnabled, boolean forceCookies) {
        this(requestUrl, userAgent, charset, compressionEnabled, forceCookies, (ProxyConfig)null);
    }

    /**
     * A null request URL throws NullPointerException before any other field is set from the
     * arguments; everything else is stored as given and logged.
     */
    public HttpTransportAgent(String requestUrl, String userAgent, String charset, boolean compressionEnabled, boolean forceCookies, ProxyConfig proxyConfig) {
        this.contentType = "application/vnd.syncml.dm+xml";
        this.responseLock = new ResponseLock();
        this.extraHeaders = null;
        this.state = 0;
        this.responseCode = StatusCode.NO_RESPONSE;
        this.timeoutEnabled = true;
        this.connectionTimer = null;
        this.timeoutTask = null;
        this.timeoutMillis = 300000L;
        this.socketTimeout = 30000;
        this.connectionManager = null;
        this.connectionListener = null;
        this.retryDelayMillis = 0;
        this.ioTimedOut = false;
        if (requestUrl == null) {
            throw new NullPointerException("[HttpTransportAgent]Request URL parameter is null");
        } else {
            this.maxAttempts = 3;
            Logger.debug(this, "Number of writing Attempts init value befor set: " + this.maxAttempts);
            // A non-null "pn" entry in the engine configuration takes precedence over the
            // userAgent argument.
            String ua = FumoEngine.getInstance().getConfig().getString("pn", (String)null);
            if (ua != null) {
                this.userAgent = ua;
                Logger.debug(this, "UserAgent set to: " + this.userAgent);
            } else {
                this.userAgent = userAgent;
                Logger.debug(this, "UserAgent1 set to: " + this.userAgent);
            }

            this.requestUrl = requestUrl;
            Logger.debug(this, "Request Url set to: " + this.requestUrl);
            this.charset = charset;
            Logger.debug(this, "Charset set to: " + this.charset);
            this.thresholdSize = 0;
            Logger.debug(this, "Threshold size set to: " + this.thresholdSize);
            this.compressionEnabled = compressionEnabled;
            Logger.debug(this, "enableCompression: " + this.compressionEnabled);
            this.forceCookies = forceCookies;
            Logger.debug(this, "forceCookies: " + forceCookies);
            this.proxyConfig = proxyConfig;
            Logger.debug(this, "proxyConfig: " + proxyConfig);
            // The listener captured here is replaced by a fresh lookup on every writeRequest call.
            this.connectionManager = ConnectionManager.getInstance();
            this.connectionListener = this.connectionManager.getConnectionListener();
        }
    }

    /**
     * Package-private variant that takes the connection manager and overall timeout directly
     * instead of the singleton and default, and uses the userAgent argument without consulting the
     * engine config.
     */
    HttpTransportAgent(String requestUrl, String userAgent, String charset, boolean compressionEnabled, boolean forceCookies, ProxyConfig proxyConfig, ConnectionManager connectionManager, long timeoutMillis) {
        this.contentType = "application/vnd.syncml.dm+xml";
        this.responseLock = new ResponseLock();
        this.extraHeaders = null;
        this.state = 0;
        this.responseCode = StatusCode.NO_RESPONSE;
        this.timeoutEnabled = true;
        this.connectionTimer = null;
        this.timeoutTask = null;
        this.timeoutMillis = 300000L;
        this.socketTimeout = 30000;
        this.connectionManager = null;
        this.connectionListener = null;
        this.retryDelayMillis = 0;
        this.ioTimedOut = false;
        if (requestUrl == null) {
            throw new NullPointerException("[HttpTransportAgent]Request URL parameter is null");
        } else {
            this.maxAttempts = 3;
            Logger.debug(this, "Number of writing Attempts init value befor set: " + this.maxAttempts);
            this.userAgent = userAgent;
            Logger.debug(this, "UserAgent set to: " + this.userAgent);
            this.requestUrl = requestUrl;
            Logger.debug(this, "Request Url set to: " + this.requestUrl);
            this.charset = charset;
            Logger.debug(this, "Charset set to: " + this.charset);
            this.thresholdSize = 0;
            Logger.debug(this, "Threshold size set to: " + this.thresholdSize);
            this.compressionEnabled = compressionEnabled;
            Logger.debug(this, "enableCompression: " + this.compressionEnabled);
            this.forceCookies = forceCookies;
            Logger.debug(this, "forceCookies: " + forceCookies);
            this.proxyConfig = proxyConfig;
            Logger.debug(this, "proxyConfig: " + proxyConfig);
            this.connectionManager = connectionManager;
            this.connectionListener = connectionManager.getConnectionListener();
            this.timeoutMillis = timeoutMillis;
        }
    }

    public HttpTransportAgent(String requestUrl, String userAgent, boolean compressionEnabled, boolean forceCookies) {
        this(requestUrl, userAgent, (String)null, compressionEnabled, forceCookies, (ProxyConfig)null);
    }

    public HttpTransportAgent(String requestUrl, boolean compressionEnabled, boolean forceCookies) {
        this(requestUrl, (String)null, (String)null, compressionEnabled, forceCookies, (ProxyConfig)null);
    }

    /**
     * With maxAttempts 3, failures at attempts 0, 1 and 2 sleep retryDelayMillis and return so
     * execute's loop tries again; a failure at attempt 3, or any failure after the IO timeout
     * fired, is turned into a thrown TransportException.
     */
    private void handleAttemptFailure(int attemptNbr, Exception e) throws TransportException {
        Logger.info(this, "Attempt " + this.maxAttempts + "." + attemptNbr + " failed. Retrying...! " + e);
        Logger.info(this, "IOTimeout is " + this.ioTimedOut);
        if (attemptNbr < this.maxAttempts && !this.ioTimedOut) {
            this.sleepBeforeRetry();
        } else {
            this.translateException(e);
        }
    }

    /**
     * Reached when readResponse woke without a stream; resets the response code to NO_RESPONSE and
     * rethrows the opener's stored error message, or a generic one when none was stored.
     */
    private void throwResponseError(InputStreamOpener opener) throws IOException {
        Logger.error(this, "read response stream error!");
        this.responseCode = StatusCode.NO_RESPONSE;
        Logger.error(this, "Http Response Code: 110");

        IOException ioe = opener.getError();
        String exceptionMessage = ioe != null?ioe.getMessage():"Unknown exception";
        throw new IOException(exceptionMessage);
    }

    /**
     * Always throws. The state check comes first, so any failure before the body was written,
     * whatever its type, reports 201 Host not found; later failures map by type to 201, 202, 209
     * or 203.
     */
    private void translateException(Exception e) throws TransportException {
        TransportException transportException;
        if (this.state == 0) {
            transportException = new TransportException(201, "Host not found");
        } else if (e instanceof ConnectionOpenException) {
            Logger.error(this, "[Open connection failed]:" + e);
            transportException = new TransportException(201, "[Open connection failed]:");
        } else if (e instanceof IllegalArgumentException) {
            Logger.error(this, "[Invalid argument for connection]:" + e);
            transportException = new TransportException(202, "[Invalid argument for connection]:");
        } else if (e instanceof IOException) {
            Logger.error(this, "[IOException]:" + e);
            transportException = new TransportException(209, "[IOException]:");
        } else {
            transportException = new TransportException(203, "[Cannot write request to server]:");
        }

        throw transportException;
    }

    /**
     * Entries whose key or value is empty are skipped; keys and values are cast to String before
     * being passed to the adapter.
     */
    private void applyHeaders(Hashtable extraHeaders) throws IOException {
        if (extraHeaders != null) {
            Enumeration keys = extraHeaders.keys();

            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String value = (String)extraHeaders.get(key);
                if (key.length() > 0 && value.length() > 0) {
                    this.adapter.setRequestHeader(key, value);
                    Logger.debug(this, key + " : " + value);
                }
            }
        }

    }

    /**
     * Opens the response stream on a separate thread and waits until it signals
     * completion or the IO timeout task wakes the lock.
     */
    private byte[] readResponse(byte[] response) throws TransportException {
        Logger.debug(this, "readResponsed(byte[] data)");
        state = 2;

        try {
            // The lock is held from before the opener thread starts, and the opener and
            // IoTimeoutTask must acquire the same lock to notify.
            synchronized(this.responseLock) {
                InputStreamOpener opener = new InputStreamOpener(this);
                (new Thread(opener)).start();
                SyncUtil.waitOn(this.responseLock);
                Logger.debug(this, "responseLock wake up");
                // A stream here means the opener succeeded; null means it failed or IoTimeoutTask
                // closed the streams first.
                if(responseStream != null) {
                    response = this.readResponseBody(response);
                } else {
                    this.throwResponseError(opener);
                }
            }
        } catch (TransportException e) {
            String msg = "Exception catched " + e.toString() + ", propagating it";
            throw new TransportException(205, msg + "; Network problem: Cannot read the server response");
        } catch (IOException e) {
            throw new TransportException(206, "Network problem: Cannot read the server response");
        }

        return response;
    }

    /**
     * Sets Content-Length from the body size, User-Agent when one is known, any extra headers,
     * then Connection: Keep-Alive; a zero length is logged as an error but still sent.
     */
    private void setRequestDefaults(int contentLength) throws IOException {
        Logger.debug(this, "setAdapterRequestDefaultProperties()-> properties are:");
        this.beforeRequestHeaders();
        this.adapter.setRequestHeader("Content-Length", String.valueOf(contentLength));
        Logger.debug(this, "Content-Length :     " + String.valueOf(contentLength));
        if (contentLength == 0) {
            Logger.error(this, "Content length has been set to 0 !");
        }

        if (this.userAgent != null) {
            this.adapter.setRequestHeader("User-Agent", this.userAgent);
        }

        Logger.debug(this, "User-Agent :   " + this.userAgent);
        if (this.extraHeaders != null) {
            this.applyHeaders(this.extraHeaders);
        }

        this.adapter.setRequestHeader("Connection", "Keep-Alive");
        Logger.debug(this, "Connection : Keep-Alive");
    }

    /**
     * Headers and status are read before the body; only the OK and Accepted codes are decoded,
     * anything else throws with the code and message. The body is decoded from the static response
     * stream with decoder 0 using the advertised content length, cast from long to int.
     */
    private byte[] readResponseBody(byte[] response) throws IOException {
        this.readResponseHeaders();
        long contentLength = this.adapter.getContentLength();
        this.responseCode = this.adapter.getResponseCode();
        Logger.debug(this, "Message received, response length: " + contentLength + ";Http Response Code: " + this.responseCode);
        if(this.responseCode != StatusCode.HTTP_OK && this.responseCode != StatusCode.HTTP_ACCEPTED) {
            String msg = "Http error: code=[" + this.responseCode + "]" + " msg=[" + this.adapter.getResponseMessage() + "]";
            throw new TransportException(201, msg);
        } else {
            response = ResponseDecoder.getDecoder(0).decode(responseStream, (int)contentLength);
            // Completion is marked and the listener told before execute's finally block closes the
            // stream.
            state = 3;
            if(this.connectionListener != null) {
                this.connectionListener.onResponseComplete();
            }

            Logger.debug(this, "Stream correctly processed.");
            return response;
        }
    }

    private void setConnectTimeout(int retryDelayMillis) {
        this.adapter.setConnectTimeout(retryDelayMillis);
        Logger.debug(this, "ConnectTimeout :   " + retryDelayMillis);
    }

    /**
     * The listener is fetched again from the singleton, so one registered after construction is
     * used. The body is written, and state moves to 1, only for a non-empty request; a null or
     * empty request leaves state at 0.
     */
    private void writeRequest(byte[] request) throws IOException {
        this.connectionListener = ConnectionManager.getInstance().getConnectionListener();
        if (this.connectionListener != null) {
            this.connectionListener.onRequestStart();
            Logger.info(this, "into cl notifyChosenApnCheck");
            this.connectionListener.onApnCheck();
        } else {
            Logger.info(this, "connection listener is null!");
        }

        this.openConnection(request);
        if (request != null && request.length > 0) {
            this.state = 1;
            this.requestBody = new ByteArrayInputStream(request);
            // The length passed here matches the Content-Length header set in setRequestDefaults.
            this.adapter.writeRequestBody(this.requestBody, request.length);
            if (this.connectionListener != null) {
                this.connectionListener.onResponseStart();
            }
        }

    }

    private void setSocketTimeout(int socketTimeout) {
        this.adapter.setSocketTimeout(socketTimeout);
    }

    /**
     * A fresh adapter is opened for every attempt, and the IO timer starts before any header is
     * set, so a hang while connecting is covered too. Headers, method and timeouts are set only
     * for a non-null request. With maxAttempts 3 and 300000 ms the connect timeout is 100000 ms;
     * the maxAttempts check keeps getAttemptTimeout from dividing by zero.
     */
    private void openConnection(byte[] request) throws IOException {
        this.state = 0;
        Logger.debug(this, "openConnection() Url: [" + this.requestUrl + "]");
        this.adapter = this.connectionManager.openConnection(this.requestUrl, this.proxyConfig);
        this.adapter.setTimeout((long)this.socketTimeout);
        this.startConnectionTimer();
        if (request != null && request.length >= 0) {
            this.setRequestDefaults(request.length);
            this.writeContentTypeHeader(this.contentType);
            this.applyRequestMethod(this.requestMethod);
            if(this.maxAttempts != 0) {
                this.retryDelayMillis = (int)this.getAttemptTimeout();
                this.setConnectTimeout(this.retryDelayMillis);
            }

            this.setSocketTimeout(this.socketTimeout);
        }

    }

    /**
     * A null method means POST.
     */
    private void applyRequestMethod(String requestMethod) throws IOException {
        if(requestMethod == null) {
            this.adapter.setMethod("POST");
            Logger.debug(this, "RequestMethod  :   POST");
        } else {
            this.adapter.setMethod(requestMethod);
            Logger.debug(this, "RequestMethod  :   " + requestMethod);
        }

    }

    /**
     * Opens the connection like writeRequest does, but turns an IOException into a
     * TransportException through translateException.
     */
    private void ensureConnection(byte[] request) throws TransportException {
        Logger.debug(this, "requireOpenConnection(byte[] request)");
        try {
            this.openConnection(request);
        } catch (IOException e) {
            this.translateException(e);
        }

    }

    private void writeContentTypeHeader(String contentType) throws IOException {
        this.adapter.setRequestHeader("Content-Type", contentType);
        Logger.debug(this, "Content-Type   :     " + contentType);
    }

    /**
     * Both fields are cleared so startConnectionTimer builds new ones, since a cancelled
     * java.util.Timer cannot schedule again. execute calls this once the body is written and again
     * in its finally block.
     */
    private synchronized void stopConnectionTimers() {
        Logger.debug("stop Connection Alarm Timer up to delay msec");
        if(this.connectionTimer != null) {
            this.connectionTimer.cancel();
            this.connectionTimer = null;
        }

        if(this.timeoutTask != null) {
            this.timeoutTask.cancel();
            this.timeoutTask = null;
        }

    }

    /**
     * Synchronized with stopConnectionTimers because it runs on both the execute thread and the
     * InputStreamOpener thread. It schedules only when no task is pending, so a second call before
     * a stop does not push the deadline back; the opener's call after the write-phase stop gives
     * the read phase its own full timeoutMillis.
     */
    final synchronized void startConnectionTimer() {
        if(!this.timeoutEnabled) {
            return;
        }

        if(this.connectionTimer == null) {
            this.connectionTimer = new Timer();
        }

        if(this.timeoutTask == null) {
            this.timeoutTask = new IoTimeoutTask(this);
            long delay = this.timeoutTask.getTimeoutMillis();
            Logger.debug(this, "start Connection Alarm Timer in " + delay + " msec");
            this.connectionTimer.schedule(this.timeoutTask, delay);
        }

    }

    private void clearIoTimeout() {
        Logger.debug(this, "IOTimeout clear to false");
        this.ioTimedOut = false;
    }

    /**
     * An interrupt only ends the pause early; the retry still goes ahead.
     */
    private void sleepBeforeRetry() {
        try {
            long start = System.currentTimeMillis();
            Logger.info(this, "Connect start sleep " + this.retryDelayMillis + " msecs.");
            Thread.sleep((long)this.retryDelayMillis);
            Logger.info(this, "Retrying after " + (System.currentTimeMillis() - start) + " msec");
        } catch (InterruptedException e) {
            Logger.error(this, "Connection timer failed!" + e);
        }

    }

    /**
     * Called at the end of every attempt by execute and from the timer thread by IoTimeoutTask.
     */
    final void closeStreams() {
        Logger.info(this, "[clear Response & Request Stream] & [disconnect]");
        this.closeInputStream();
        this.closeOutputStream();
        this.closeConnection();
    }

    private void closeOutputStream() {
        if (requestStream != null) {
            try {
                requestStream.close();
                requestStream = null;
            } catch (IOException e) {
                Logger.error(this, "Can't close output stream. " + e);
            }
        }

    }

    /**
     * The static field is copied into a local first, so a concurrent close that nulls it from the
     * other thread cannot cause a null dereference between the check and the close; on a close
     * error the field stays set.
     */
    private void closeInputStream() {
        InputStream in = responseStream;
        if(in != null) {
            try {
                in.close();
                responseStream = null;
            } catch (IOException e) {
                Logger.error(this, "Can't close input stream. " + e);
            }
        }

    }

    /**
     * The adapter field stays set after closing; the listener hears of the close only when close
     * succeeds.
     */
    private void closeConnection() {
        if(this.adapter != null) {
            try {
                this.adapter.close();
                if(this.connectionListener != null) {
                    this.connectionListener.onConnectionClosed();
                }
            } catch (IOException e) {
                Logger.error(this, "Can't close connection. " + e);
            }
        }

    }

    private void beforeRequestHeaders() {
    }

    /**
     * Names are stored lower-cased in responseHeaders, while responseHeaderText keeps the original
     * names, one header per line, with a blank line for any index that has no name.
     */
    private void readResponseHeaders() throws IOException {
        int headerCount = this.adapter.getHeaderCount();
        StringBuffer responseHeaderBuffer = new StringBuffer();
        if (this.responseHeaders == null) {
            this.responseHeaders = new HashMap();
        } else {
            this.responseHeaders.clear();
        }

        for(int i = 0; i <= headerCount; ++i) {
            String headerName = this.adapter.getHeaderName(i);
            if (headerName != null && !headerName.equals("")) {
                String headerValue = this.adapter.getHeaderValue(headerName);
                this.responseHeaders.put(headerName.toLowerCase(), headerValue);
                responseHeaderBuffer.append(headerName);
                responseHeaderBuffer.append(": ").append(headerValue).append("\n");
            } else {
                responseHeaderBuffer.append("\n");
            }
        }

        this.responseHeaderText = responseHeaderBuffer.toString();
        Logger.debug(this, "Header: \n" + this.responseHeaderText);
    }

    ByteArrayInputStream getRequestBody() {
        return this.requestBody;
    }

    @Override
    public String sendString(String sendData) throws TransportException {
        return this.sendString(sendData, this.charset);
    }

    /**
     * Encoding falls back to the platform default when the charset is null or unsupported, and a
     * null string sends a null body. The reply is decoded the same way, and a null reply throws
     * code 200.
     */
    @Override
    public String sendString(String sendData, String charset) throws TransportException {
        byte[] sendBytes = null;
        if (charset != null && sendData != null) {
            try {
                sendBytes = sendData.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                Logger.error(this, "Charset " + charset + " not supported. Using default");
                if (sendData != null) {
                    sendBytes = sendData.getBytes();
                }
            }
        } else if (sendData != null) {
            sendBytes = sendData.getBytes();
        }

        byte[] receivedBytes = this.execute(sendBytes);
        if (receivedBytes == null) {
            Logger.error(this, "Response data null");
            throw new TransportException(200, "Response data null");
        } else if (charset != null) {
            try {
                return new String(receivedBytes, charset);
            } catch (UnsupportedEncodingException e) {
                Logger.error(this, "Charset " + charset + " not supported. Using default");
                return new String(receivedBytes);
            }
        } else {
            return new String(receivedBytes);
        }
    }

    @Override
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public final void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void setExtraHeaders(Hashtable headers) {
        this.extraHeaders = headers;
    }

    /**
     * When false, startConnectionTimer schedules nothing, so no timer ever sets ioTimedOut.
     */
    public void setTimeoutEnabled(boolean timeoutEnabled) {
        this.timeoutEnabled = timeoutEnabled;
    }

    @Override
    public byte[] execute(byte[] request) throws TransportException {
        Logger.debug(this, "execute(byte[] request)");
        byte[] response = null;
        this.responseCode = StatusCode.NO_RESPONSE;

        synchronized(EXECUTE_LOCK) {
            this.clearIoTimeout();
            for(int attemptNbr = 0; attemptNbr <= this.maxAttempts && !this.ioTimedOut; ++attemptNbr) {
                try {
                    Logger.debug(this, "+++++++++++++++++++    writeRequest    +++++++++++++++++++");
                    this.writeRequest(request);
                    Logger.debug(this, "-------------------    writeRequest    -------------------");
                    Logger.info(this, "Message sent at attempt " + attemptNbr + " time." + this.maxAttempts + ", waiting for response.IOTimeout is " + this.ioTimedOut);
                    // Stops the write-phase timer; InputStreamOpener starts a new one for the
                    // read.
                    this.stopConnectionTimers();
                    Logger.debug(this, "+++++++++++++++++++    readResponse    +++++++++++++++++++");
                    response = this.readResponse(response);
                    Logger.debug(this, "-------------------    readResponse    -------------------");
                    Logger.info(this, "Message recv at attempt " + attemptNbr + " time." + this.maxAttempts);
                    break;
                } catch (ConnectionOpenException e) {
                    Logger.error(this, "ConnectionNotFoundException");
                    this.handleAttemptFailure(attemptNbr, e);
                } catch (IllegalArgumentException e) {
                    Logger.error(this, "IllegalArgumentException");
                    this.handleAttemptFailure(attemptNbr, e);
                } catch (IOException e) {
                    Logger.error(this, "IOException");
                    this.handleAttemptFailure(attemptNbr, e);
                } finally {
                    this.stopConnectionTimers();
                    this.closeStreams();
                }
            }

            Logger.debug(this, "getResponseCode = " + this.responseCode);
            // A timeout ends the loop without handleAttemptFailure throwing, so it is reported
            // here as 209, with the flag cleared for the next call.
            if(this.ioTimedOut) {
                this.clearIoTimeout();
                throw new TransportException(209, "IOException :");
            }

            return response;
        }
    }

    @Override
    public String getUrl() {
        return this.requestUrl;
    }

    @Override
    public final void setResponseCode(int responseCode) {
        Logger.debug(this, "set responseCode = " + responseCode);
        this.responseCode = responseCode;
    }

    @Override
    public void setUrl(String url) {
        this.requestUrl = url;
    }

    @Override
    public String getRequestMethod() {
        return this.requestMethod;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    @Override
    public String getHeader(String headerName) {
        // The name is looked up as passed while keys are stored lower-cased, so callers must pass
        // lower-case names; before any response has been read the map is null.
        return (String)this.responseHeaders.get(headerName);
    }

    public final boolean isIoTimedOut() {
        return this.ioTimedOut;
    }

    @Override
    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    @Override
    public String getCharset() {
        return "";
    }

    /**
     * Splits the overall timeout evenly, e.g. 300000 ms over 3 attempts gives 100000 ms; a
     * maxAttempts of 0 would throw ArithmeticException, which openConnection checks for.
     */
    long getAttemptTimeout() {
        return this.timeoutMillis / (long)this.maxAttempts;
    }

    @Override
    public int getResponseCode() {
        Logger.debug(this, "getResponseCode = " + this.responseCode);
        return this.responseCode;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    static {
        EXECUTE_LOCK = new Object();
    }
}
