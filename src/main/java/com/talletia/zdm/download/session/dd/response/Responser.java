/*
 * Declares the one call that returns descriptor XML, fetched or built locally.
 */
package com.talletia.zdm.download.session.dd.response;

import com.talletia.zdm.http.TransportException;

public interface Responser
{
    String requireResponse() throws TransportException;
}
