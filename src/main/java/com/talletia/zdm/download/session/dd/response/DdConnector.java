/*
 * Connects to a descriptor URL within a time limit and returns a responser chosen from the reply
 * headers. openResponser reads retry settings from the preference store, then awaitConnection runs
 * a ConnectTask and a TimeoutCheck on a thread pool and blocks on the task's future. ConnectTask
 * leaves its results in this class's static fields, which openResponser returns afterwards. A
 * cancelled, failed or interrupted wait sets CONNECT_FAILED on the transport and throws
 * TransportException with code 209, and the pool is shut down with interrupts whenever
 * awaitConnection exits.
 */
package com.talletia.zdm.download.session.dd.response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.http.StatusCode;
import com.talletia.zdm.http.TransportAgent;
import com.talletia.zdm.http.TransportException;
import com.talletia.zdm.log.Logger;

/**
 * opens an HttpURLConnection to the DD url and builds a Responser from the
 * reported content type
 * 
 * create object and do not reused
 * 
 */
public class DdConnector
{

    private int retryTimes, retryMillis;

    /**
     * Milliseconds ConnectTask sleeps between failed attempts; openResponser replaces the
     * constructor value of 1.
     */
    int retryPeriod;

    /**
     * These statics are written by ConnectTask and read by buildResponser and openResponser, so
     * all instances share one set.
     */
    static String contentType = null;

    static String contentLength = null;

    static Responser responser = null;

    static String url = null;

    /**
     * Serves both as the overall timeout and as the total that retryPeriod divides.
     */
    public static int defaultRetryMillis = 3000000;// 50 min

    public static int defaultRetryTimes = 10;

    public DdConnector()
    {
        retryPeriod = 1;
        retryTimes = 1;
        retryMillis = 1;
    }

    private int readRetryTimes(PreferenceStore store)
    {
        int retryTimes = store.loadIntKey("retry_times", defaultRetryTimes);
        return retryTimes;
    }

    private int readRetryMillis(PreferenceStore store)
    {
        int retryMillis = store.loadIntKey("retry_millionseconds", defaultRetryMillis);
        return retryMillis;
    }

    /**
     * Chooses by looking for a substring in the Content-Type. application/octet-stream gets a
     * FakeResponser that wraps the URL and length in a built descriptor. DD XML, WMLC, an unknown
     * type or a missing type all get a RegularResponser bound to the transport. Because indexOf is
     * used, a header such as "application/octet-stream; charset=x" still matches.
     */
    static Responser buildResponser(TransportAgent transport)
    {
        Logger.debug("ResponserInterface buildResponser" + contentType);
        Responser responser2build;
        if (contentType != null && -1 != contentType.indexOf("application/vnd.oma.dd+xml"))
        {
            Logger.debug("ResponserInterface buildResponser" + contentType);
            ResponserBuilder builder = new ResponserBuilder();
            builder.withTransport(transport);
            responser2build = builder.build();
        }
        else if (contentType != null && -1 != contentType.indexOf("application/vnd.wap.wmlc"))
        {
            ResponserBuilder builder = new ResponserBuilder();
            Logger.debug("ResponserInterface buildResponser application/vnd.wap.wmlc");
            builder.withTransport(transport);
            responser2build = builder.build();
        }
        else if (contentType != null && -1 != contentType.indexOf("application/octet-stream"))
        {
            responser2build = new FakeResponser(url, contentLength);
        }
        else
        {
            ResponserBuilder builder = new ResponserBuilder();
            Logger.debug("ResponserInterface buildResponser unknown contentType retry get dd");
            builder.withTransport(transport);
            responser2build = builder.build();
        }
        return responser2build;
    }

    public Responser openResponser(TransportAgent transport, PreferenceStore store)
            throws TransportException
    {

        url = transport.getUrl();
        this.retryTimes = readRetryTimes(store);
        this.retryMillis = readRetryMillis(store);
        // Integer division: with the defaults, 3000000 / 10 = 300000 ms between attempts, so about
        // ten attempts fit in the timeout; a stored retry_times of 0 throws ArithmeticException
        // here.
        retryPeriod = retryMillis / retryTimes;
        Logger.debug(this, "retrytimes = " + retryTimes + "; " + "retryLong = " + retryMillis
                + "; " + "retryPeriod = " + retryPeriod);

        // The total retry time doubles as the timeout; this returns only after the task has
        // finished, and otherwise it throws.
        awaitConnection(retryMillis, transport);

        // ConnectTask set this static before its future completed.
        return responser;
    }

    public void awaitConnection(int timeoutMillis, TransportAgent transport)
            throws TransportException
    {
        // A fresh pool is made for each call and shut down in the finally block.
        ExecutorService service = Executors.newCachedThreadPool();
        // Capacity one holds the single token that ConnectTask offers on success.
        BlockingQueue queue = new ArrayBlockingQueue<Integer>(1);
        List futures = new ArrayList<Future>();
        ConnectTask task = new ConnectTask(this, transport, queue);
        TimeoutCheck timeout = new TimeoutCheck(this, queue, timeoutMillis, futures);

        // The future is added before the check is started, so the list is complete whenever
        // TimeoutCheck iterates it.
        futures.add(service.submit(task));

        service.execute(timeout);

        Iterator fit = futures.iterator();

        Future future = null;
        try
        {
            // The list holds one future; get blocks until the task returns, throws or is
            // cancelled.
            while (fit.hasNext())
            {
                future = (Future) fit.next();
                future.get();
                Logger.debug(this, "connect dd success!!!");
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Logger.error(this, "connect dd FAIL!!!! InterruptedException happen so exit");
            transport.setResponseCode(StatusCode.CONNECT_FAILED);
            throw new TransportException(209,
                    "InterruptedException occurs while opening the connection");
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
            Logger.error(this, "connect dd FAIL!!!! ExecutionException happen so exit");
            transport.setResponseCode(StatusCode.CONNECT_FAILED);
            throw new TransportException(209,
                    "ExecutionException occurs while opening the connection");
        }
        catch (CancellationException e)
        {
            // Reached when TimeoutCheck cancelled the task because no token arrived within the
            // timeout.
            e.printStackTrace();
            Logger.error(this, "connect dd FAIL!!!! CancellationException happen so exit");
            transport.setResponseCode(StatusCode.CONNECT_FAILED);
            throw new TransportException(209,
                    "CancellationException occurs while opening the connection");
        }
        finally
        {
            Logger.debug(this, "no matter dd connection success or not, service.shutdown()");
            // On success this interrupts the TimeoutCheck still polling, which it logs before
            // exiting; on failure it also interrupts a task that may still be sleeping.
            service.shutdownNow();
        }
    }

}
