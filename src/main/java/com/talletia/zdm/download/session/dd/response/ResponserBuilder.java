/*
 * Holds a transport and builds a RegularResponser from it; without withTransport, the responser
 * gets a null transport.
 */
package com.talletia.zdm.download.session.dd.response;

import com.talletia.zdm.http.TransportAgent;

public class ResponserBuilder
{
    TransportAgent transport = null;

    public RegularResponser build()
    {
        return new RegularResponser(this);
    }

    public ResponserBuilder withTransport(TransportAgent transport)
    {
        this.transport = transport;
        return this;
    }
}
