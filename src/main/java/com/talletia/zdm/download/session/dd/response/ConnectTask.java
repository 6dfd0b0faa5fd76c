/*
 * Connects to the URL stored in DdConnector over and over, sleeping the connector's retry period
 * after each failure and recording that failure as a status code on the transport. Once a
 * connection succeeds, it copies the Content-Type and Content-Length headers into DdConnector's
 * static fields and builds the responser from them. It then posts a token on the shared queue so
 * that TimeoutCheck stops waiting. The loop only ends on success, or when an interrupt during the
 * sleep throws InterruptedException, which is how cancellation by TimeoutCheck stops it.
 */
package com.talletia.zdm.download.session.dd.response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import com.talletia.zdm.http.StatusCode;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.log.Logger;

class ConnectTask implements Callable
{
    final DdConnector connector;

    final TransportAgent transport;

    /**
     * A queue shared with TimeoutCheck; one offered value means connecting is over.
     */
    final BlockingQueue queue;

    ConnectTask(DdConnector c, TransportAgent transport, BlockingQueue queue)
    {
        this.connector = c;
        this.transport = transport;
        this.queue = queue;
    }

    public Void tryConnect() throws InterruptedException
    {

        while (true)
        {
            try
            {
                HttpURLConnection connection = (HttpURLConnection) (new URL(
                        DdConnector.url)).openConnection();
                Logger.debug(this, "connecting................ DD file");
                connection.connect();

                // The headers are stored in DdConnector static fields that buildResponser reads
                // next, and every DdConnector instance shares these fields.
                DdConnector.contentType = connection.getHeaderField("Content-Type");
                DdConnector.contentLength = connection.getHeaderField("Content-Length");
                // Only the headers are needed, so the connection is dropped without reading the
                // body.
                connection.disconnect();
                break;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                transport.setResponseCode(StatusCode.MALFORMED_URL);
                Logger
                        .error(this,
                                "MalformedURLException found but not timeout so continue connect");
                // openResponser computes retryPeriod; each new attempt opens a fresh connection
                // from the same URL.
                Thread.sleep(connector.retryPeriod);
                continue;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Logger.error(this, "IOException found but not timeout so continue connect");
                transport.setResponseCode(StatusCode.CONNECT_FAILED);
                Thread.sleep(connector.retryPeriod);
                continue;
            }
        }

        Logger.debug(DdConnector.class, "createResponser ContetntType:[" + DdConnector.contentType
                + "], contentLength:[" + DdConnector.contentLength + "]");

        // This runs before the method returns, so the responser is set by the time DdConnector's
        // future.get returns normally.
        DdConnector.responser = DdConnector.buildResponser(transport);

        // tell the timeout check that connecting is over
        queue.offer(new Integer(0));
        transport.setResponseCode(StatusCode.DD_CONNECTED);
        Logger.debug(this, "dd connect is ok , so exit while");
        return null;
    }

    @Override
    public Object call() throws InterruptedException
    {
        // call delegates so the task can be submitted to an ExecutorService, and its Future yields
        // null on success.
        return tryConnect();
    }
}
