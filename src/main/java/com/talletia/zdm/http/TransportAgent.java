/*
 * Contract for sending a request body and receiving the response body, with settings for URL,
 * method, content type, extra headers and retry count; HttpTransportAgent implements it over HTTP.
 */
package com.talletia.zdm.http;

import java.util.Hashtable;

public interface TransportAgent {
    String sendString(String sendData) throws TransportException;

    String sendString(String sendData, String charset) throws TransportException;

    void setMaxAttempts(int maxAttempts);

    void setExtraHeaders(Hashtable headers);

    /**
     * Returns the response body; failures surface as TransportException.
     */
    byte[] execute(byte[] request) throws TransportException;

    String getUrl();

    void setResponseCode(int responseCode);

    void setUrl(String url);

    String getRequestMethod();

    void setContentType(String contentType);

    String getContentType();

    void setRequestMethod(String requestMethod);

    String getHeader(String headerName);

    int getMaxAttempts();

    String getCharset();

    int getResponseCode();

    /**
     * Same as execute.
     */
    default byte[] send(byte[] request) throws TransportException {
        return execute(request);
    }

    /**
     * Same as setExtraHeaders.
     */
    default void setHeaders(Hashtable headers) {
        setExtraHeaders(headers);
    }
}
