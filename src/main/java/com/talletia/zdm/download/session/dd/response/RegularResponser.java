/*
 * Gets the descriptor by sending an empty string through the transport taken from its builder, and
 * returns the transport's reply string.
 */
package com.talletia.zdm.download.session.dd.response;

import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.http.TransportException;
import com.talletia.zdm.log.Logger;

public class RegularResponser implements Responser
{
    private final TransportAgent transport;

    RegularResponser(ResponserBuilder parameter)
    {
        this.transport = parameter.transport;

    }

    @Override
    public String requireResponse() throws TransportException
    {

        Logger.debug(this, "RegularResponser requireReponse");
        return transport.sendString("");
    }
}
