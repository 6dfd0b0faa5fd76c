/*
 * Waits up to the timeout for ConnectTask's token on the shared queue. If no token arrives, it
 * cancels every future in the list with interruption, which makes DdConnector's blocked get throw
 * CancellationException. An interrupt during the wait, as from shutdownNow after a success, is
 * logged and ends the check.
 */
package com.talletia.zdm.download.session.dd.response;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import com.talletia.zdm.log.Logger;

class TimeoutCheck implements Runnable
{
    final DdConnector connector;

    final BlockingQueue queue;

    final int timeoutMillis;

    final List futures;

    TimeoutCheck(DdConnector c, BlockingQueue queue, int timeoutMillis, List futures)
    {
        this.connector = c;
        this.queue = queue;
        this.timeoutMillis = timeoutMillis;
        this.futures = futures;
    }

    @Override
    public void run()
    {
        try
        {
            Integer polledInt = null;
            // A token that arrives in time is only removed from the queue; nothing is cancelled.
            if ((polledInt = (Integer) queue.poll(timeoutMillis, TimeUnit.MILLISECONDS)) == null)

            {
                Iterator fit = futures.iterator();
                while (fit.hasNext())
                {
                    Future f = (Future) fit.next();
                    Logger.debug("future.cancel!");
                    f.cancel(true);
                }
            }
        }
        catch (InterruptedException e)
        {
            Logger.error(this,
                    "timeoutcheckRunnable interruptedException happen maybe caused by connection succeed");
            e.printStackTrace();
        }

    }
}
