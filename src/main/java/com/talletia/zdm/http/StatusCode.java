package com.talletia.zdm.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

/**
 * The transport's status codes, and one HTTP connection as the transport agent drives it (an
 * adapter over HttpURLConnection).
 */
public class StatusCode {
    /** No response was read; reported to the server as 503. */
    public static final int NO_RESPONSE = 110;
    public static final int CONNECT_FAILED = 110;
    /** Reported to the server as 411 (malformed or bad URL). */
    public static final int MALFORMED_URL = 119;
    public static final int HTTP_OK = 200;
    public static final int HTTP_ACCEPTED = 202;
    public static final int DEFAULT = 200;
    public static final int DD_CONNECTED = 200;

    private final HttpURLConnection connection;

    public StatusCode(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setTimeout(long timeoutMillis) {
        this.connection.setReadTimeout((int) timeoutMillis);
    }

    public void setSocketTimeout(int timeoutMillis) {
        this.connection.setReadTimeout(timeoutMillis);
    }

    public void setConnectTimeout(int timeoutMillis) {
        this.connection.setConnectTimeout(timeoutMillis);
    }

    public void setMethod(String method) throws IOException {
        this.connection.setRequestMethod(method);
    }

    public void setRequestHeader(String name, String value) {
        this.connection.setRequestProperty(name, value);
    }

    /**
     * Connects and sends the body; a connection that cannot be opened gives ConnectionOpenException.
     */
    public void writeRequestBody(InputStream body, int length) throws IOException {
        this.connection.setDoOutput(true);
        this.connection.setFixedLengthStreamingMode(length);
        OutputStream out;
        try {
            out = this.connection.getOutputStream();
        } catch (ConnectException e) {
            throw new ConnectionOpenException(e.toString());
        } catch (UnknownHostException e) {
            throw new ConnectionOpenException(e.toString());
        }
        byte[] buffer = new byte[4096];
        int n;
        while ((n = body.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
        out.close();
    }

    /**
     * The response body; for an HTTP error code the error body, so that the caller can read the code.
     */
    public InputStream openInputStream() throws IOException {
        try {
            return this.connection.getInputStream();
        } catch (ConnectException e) {
            throw new ConnectionOpenException(e.toString());
        } catch (UnknownHostException e) {
            throw new ConnectionOpenException(e.toString());
        } catch (IOException e) {
            InputStream error = this.connection.getErrorStream();
            if (error == null) {
                throw e;
            }
            return error;
        }
    }

    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return this.connection.getResponseMessage();
    }

    public long getContentLength() {
        return this.connection.getContentLength();
    }

    /**
     * Headers are numbered from 1; number 0 is the status line, which has no name.
     */
    public int getHeaderCount() {
        int count = 0;
        while (this.connection.getHeaderField(count + 1) != null) {
            count++;
        }
        return count;
    }

    public String getHeaderName(int index) {
        return this.connection.getHeaderFieldKey(index);
    }

    public String getHeaderValue(String name) {
        return this.connection.getHeaderField(name);
    }

    public void close() throws IOException {
        this.connection.disconnect();
    }
}
