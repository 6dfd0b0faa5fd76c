/*
 * Runs a resumable download that splits one HTTP resource into numbered blocks fetched in parallel
 * into a single update.zip in the store's directory. The file size comes from the constructor's
 * available argument or from the Content-Length that verifyServer finds. download loads saved
 * per-block progress from the Store, sizes the blocks and preallocates the file. It then submits
 * one BlockDownloader per block plus a progress reporter to a DownloadExecutor and waits on the
 * block futures. Block threads call saveProgress and addDownloaded as they write, and a failing
 * block or a watchdog timeout cancels every block.
 */
package com.talletia.zdm.download;

import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * 下载器
 */
public class MultiThreadDownloader {


    static final int DEFAULT_BLOCK_COUNT = 5;
    private static final String UPDATE_FILE_NAME = "update.zip";
    private static final int TIMEOUT_MS = 30000;
    private static final int HTTP_PARTIAL = 206;
    private static final int HTTP_OK = 200;
    private static final int UNKNOWN_CODE = 110;


    private int retryCount;
    private int timeBudget;
    /**
     * Milliseconds that verifyServer sleeps after a probe returns neither 200 nor 206;
     * setRetryInterval replaces the 30-second default.
     */
    private long retryInterval = 30000L;
    /**
     * Size of the last block, which takes the remainder of the integer division in initDownload.
     */
    private int lastBlockSize;
    private int blockSize;
    private int lastResponseCode;
    private boolean userCancelled;
    private boolean success;
    private ExecutorService executor;
    private int threadCount;
    /**
     * Filled in submitBlocks and iterated by cancelAllTasks, both under this object's lock.
     */
    volatile private List futures;
    /**
     * Total bytes on disk across all blocks, starting from the saved progress and raised by each
     * block's reads; it is volatile so the reporter thread sees current values.
     */
    private volatile int downloadSize;
    private int fileSize;
    URL url;
    private File cacheDir;
    private Store dataStore;
    private String urlString;
    private File saveFile;
    /**
     * Maps a block index, 1 to threadCount, to the bytes already written in that block; the Store
     * keeps a copy under the URL string.
     */
    private Map blockProgress;


    /**
     * The save file's directory is created here if missing, and fileSize is then set from
     * available.
     */
    public MultiThreadDownloader(Store s, String url, int retryCount, int timeOutBudget, int available) {
        this.downloadSize = this.fileSize = 0;
        this.blockProgress = new ConcurrentHashMap();
        this.userCancelled = false;
        this.lastResponseCode = 110;
        this.threadCount = 5;
        this.futures = new ArrayList();
        this.dataStore = s;
        this.urlString = url;
        this.retryCount = retryCount;
        this.timeBudget = timeOutBudget;
        this.cacheDir = s.getDirectory();
        this.prepareSaveFile();
        this.fileSize = available;
    }

    /**
     * Futures are waited on in list order. The first ExecutionException cancels every block and
     * stops waiting, while a CancellationException, as after a watchdog timeout, is skipped. After
     * cancelOnTimeout, success is false with no recorded failure, so a SocketTimeoutException is
     * thrown. A recorded failure whose cause is not a SocketTimeoutException becomes an
     * IOException.
     */
    private void awaitCompletion() throws IOException {
        this.success = true;
        ExecutionException failure = null;
        int i = 0;

        while (i < this.threadCount) {
            try {
                ((Future) this.futures.get(i)).get();
            } catch (InterruptedException e) {
                Logger.debug(this, "performDownload thread [" + i + "] InterruptedException");
            } catch (ExecutionException e) {
                failure = e;
                Logger.debug(this, "performDownload thread [" + i + "] ExecutionException");
                this.cancelAllTasks();
                this.success = false;
                e.printStackTrace();
                break;
            } catch (CancellationException e) {
                Logger.debug(this, "performDownload thread [" + i + "] CancellationException");
            }

            ++i;
        }

        this.setResponseCode(110);
        Logger.debug(this, "performDownload over shutdown!  this.downloadSize=" + this.downloadSize);
        // shutdownNow interrupts the progress reporter and any watchdog still polling, and both
        // end on that interrupt.
        this.executor.shutdownNow();
        if (!this.success) {
            if (failure == null || failure.getCause() instanceof SocketTimeoutException) {
                throw new SocketTimeoutException("download failed!!");
            } else {
                throw new IOException(failure);
            }
        }
    }

    private void clearServiceData() {
        Logger.debug(this, "deleteFileServiceData() " + this.urlString);
        this.dataStore.remove(urlString);
    }

    /**
     * Reads header indexes from 0 until getHeaderField returns null, keeping server order in a
     * LinkedHashMap. A null key, as for a status line at index 0, is stored as is, and a repeated
     * header name keeps only its last value.
     */
    public static Map getResponseHeaders(HttpURLConnection http) {
        Map headers = new LinkedHashMap();
        int i = 0;

        while (true) {
            String mine = http.getHeaderField(i);
            if (mine == null) {
                return headers;
            }

            headers.put(http.getHeaderFieldKey(i), mine);
            ++i;
        }
    }

    /**
     * Sends the running total every 1.1 seconds; it ends when interrupted or once the executor is
     * shut down, and with a null listener it only waits.
     */
    void reportProgress(ProgressListener l) {
        while (true) {
            try {
                Thread.sleep(1100L);
            } catch (InterruptedException e) {
                Logger.error(this, "Listener interrupted exception");
                return;
            }

            if (this.executor != null && this.executor.isShutdown()) {
                Logger.error(this, "service shutdown");
                return;
            }

            if (l != null) {
                l.onProgress(this.downloadSize);
            }
        }
    }

    /**
     * Only a connect timeout is set here. A proxy goes through JVM-wide system properties, so it
     * also applies to later HTTP connections that use the default proxy settings.
     */
    private void configureConnection(ProxyConfig config, HttpURLConnection http) throws ProtocolException {
        http.setConnectTimeout(30000);
        http.setRequestMethod("GET");
        http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        http.setRequestProperty("Accept-Language", "zh-CN");
        http.setRequestProperty("Referer", this.urlString);
        http.setRequestProperty("Charset", "UTF-8");
        http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        http.setRequestProperty("Connection", "Keep-Alive");
        if (config != null) {
            Properties prop = System.getProperties();
            prop.setProperty("http.proxyHost", config.getHost());
            prop.setProperty("http.proxyPort", String.valueOf(config.getPort()));
        }

    }

    private static void logDownloadMeta(String data) {
        Logger.debug("dl.meta:print", data);
    }

    /**
     * Submits the blocks, starts the reporter, then waits for all of them. The saved progress
     * stays, complete, until the next DM session clears it, so a download asked for again (after a
     * power-on) finds the package whole and fetches nothing.
     */
    private int runDownload(ProgressListener listener, int blockCount, ProxyConfig config) throws IOException {
        this.submitBlocks();
        // The listener gets the total size before the reporter starts sending running totals.
        this.startTasks(listener);
        this.awaitCompletion();
        // awaitCompletion throws on any failure, so this is reached only after every block
        // succeeded, and the final total is sent once more only when it matches the file size.
        if (this.isComplete()) {
            Logger.error(this, "downloadSize[" + this.downloadSize + "] = fileSize[" + this.fileSize + "], download complete!");
            listener.onProgress(this.downloadSize);
        }

        return this.downloadSize;
    }


    /**
     * Ignores any exception, including an interrupt during the sleep.
     */
    private void sleepQuietly(long l) {
        try {
            Thread.sleep(l);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The reporter runs on the block executor, so awaitCompletion's shutdownNow also stops it.
     */
    private void startTasks(ProgressListener listener) {
        listener.onTotalSize(this.fileSize);
        this.executor.execute(new ProgressReporter2(this, listener));
    }

    /**
     * A header with a null key is logged as its value alone.
     */
    public static void logHeaders(HttpURLConnection http) {
        Map headers = getResponseHeaders(http);
        Iterator iterator = headers.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            logDownloadMeta((entry.getKey() != null ? ((String) entry.getKey() + ":") : "") + (String) entry.getValue());
        }

    }

    private void logDeleteResult(boolean result) {
        if (result) {
            Logger.debug(this, this.saveFile.getAbsolutePath() + " delete() OK ");
        } else {
            Logger.error(this, this.saveFile.getAbsolutePath() + " delete() Failed ");
        }

    }

    /**
     * Returns 110 when connecting or reading the code throws IOException, and stores the result as
     * the last response code either way.
     */
    private int connectAndGetCode(HttpURLConnection http) {
        Logger.debug(this, "connectImpl do it!");
        int responseCode = 110;

        try {
            http.connect();
            logHeaders(http);
            responseCode = http.getResponseCode();
            Logger.debug(this, "responseCode = " + responseCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.setResponseCode(responseCode);
        return responseCode;
    }


    private void prepareSaveFile() {
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

        this.saveFile = new File(this.cacheDir, UPDATE_FILE_NAME);
    }

    private void deleteSaveFile() {
        if (this.saveFile.exists()) {
            Logger.debug(this, "delete ret is " + this.saveFile.delete());
        }

    }

    /**
     * setLength grows or trims the file to fileSize and keeps bytes already in range, so blocks
     * resumed from saved progress keep what they wrote.
     */
    private void preallocateFile() throws IOException {
        RandomAccessFile file = new RandomAccessFile(this.saveFile, "rw");
        try {
            file.setLength((long) this.fileSize);
        } finally {
            file.close();
        }
    }

    /**
     * Integer division sizes the blocks: fileSize 1003 over 5 blocks gives 200 per block and 203
     * for the last, and a threadCount of zero throws ArithmeticException. The store entry is then
     * cleared and rewritten with the current map.
     */
    private void initDownload() throws IOException {
        Logger.debug(this, "saveFile path is " + this.saveFile.getAbsolutePath());
        this.downloadSize = 0;
        this.loadProgress();
        this.blockSize = this.fileSize / this.threadCount;
        this.lastBlockSize = this.fileSize - (this.threadCount - 1) * this.blockSize;
        this.preallocateFile();
        this.clearServiceData();
        this.dataStore.saveMap(this.urlString, this.blockProgress);
    }

    synchronized private void clearFutures() {
        if (!this.futures.isEmpty()) {
            this.futures.clear();
        }

    }

    /**
     * One task per map entry; each BlockDownloader computes its byte range in its constructor, and
     * submit goes through DownloadExecutor, so each future is a BlockFuture.
     */
    synchronized private void submitBlocks() {
        this.clearFutures();
        Iterator iterator = this.blockProgress.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry block = (Map.Entry) iterator.next();
            BlockDownloader task = new BlockDownloader(this, (Integer) block.getKey(), (Integer) block.getValue());
            this.futures.add(this.executor.submit(task));
        }

    }

    /**
     * threadCount is set first because initDownload and every block read it. With a
     * SynchronousQueue and an unbounded maximum, each submitted task gets a new or idle thread,
     * and idle threads end after 60 seconds.
     */
    public int download(ProgressListener listener, int blockCount, ProxyConfig config) throws IOException {
        this.threadCount = blockCount;
        this.url = new URL(this.urlString);

        // 由下载任务自行创建 Future 的线程池
        this.executor = new DownloadExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
        this.initDownload();
        this.downloadSize = this.runDownload(listener, blockCount, config);
        return this.downloadSize;
    }

    /**
     * Saved progress is used only when it holds one entry per block, and its counts are summed
     * into downloadSize, so {1:200, 2:50, ...} adds 250 from the first two. Any other size clears
     * it and starts every block at 0, so changing the block count discards earlier progress. The
     * map from readMap is modified here.
     */
    @SuppressWarnings("unchecked")
    void loadProgress() {
        this.blockProgress = this.dataStore.readMap(this.urlString);
        int i;
        if (this.blockProgress.size() == this.threadCount) {
            for (i = 0; i < this.threadCount; ++i) {
                this.downloadSize += (Integer) this.blockProgress.get(i + 1);
            }

            logDownloadMeta("already download length is" + this.downloadSize);
        } else {
            this.blockProgress.clear();

            for (i = 0; i < this.threadCount; ++i) {
                this.blockProgress.put(i + 1, 0);
            }

        }
    }

    public void setResponseCode(int responseCode) {
        this.lastResponseCode = responseCode;
    }

    /**
     * Synchronized so block threads write the store one entry at a time; it runs after every read
     * of every block.
     */
    @SuppressWarnings("unchecked")
    synchronized protected void saveProgress(int blockId, int downloaded) {
        this.dataStore.saveEntry(this.urlString, blockId, downloaded);
    }

    void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * Probes the URL up to retryCount times, opening a new connection for each retry. A 200 or 206
     * with a positive Content-Length sets fileSize and returns. A non-positive length stops
     * probing and fails like exhausted retries, deleting the save file and throwing IOException.
     * An interrupt during the wait deletes the file and returns without an exception.
     */
    public void verifyServer(HttpURLConnection http, int timeoutMs, ProxyConfig config) throws IOException {
        this.configureConnection(config, http);

        int i;
        for (i = 0; i < this.retryCount; ++i) {
            if (i > 0) {
                http.disconnect();
                http = (HttpURLConnection) http.getURL().openConnection();
                this.configureConnection(config, http);
            }
            int responseCode = this.connectAndGetCode(http);
            if (responseCode != HTTP_OK && responseCode != HTTP_PARTIAL) {
                try {
                    Thread.sleep(this.retryInterval);
                } catch (InterruptedException e) {
                    this.deleteSaveFile();
                    Logger.debug(this, "verifyUrlavailable  InterruptedException");
                    return;
                }
            } else {
                this.fileSize = http.getContentLength();
                if (this.fileSize <= 0) {
                    break;
                }

                return;
            }
        }

        this.deleteSaveFile();
        throw new IOException("connect to server failed!");
    }

    public final void setUserCancelled(boolean flag) {
        this.userCancelled = flag;
    }

    /**
     * Synchronized because several block threads add their reads concurrently.
     */
    synchronized protected void addDownloaded(int size) {
        this.downloadSize += size;
    }

    /**
     * cancel(true) on a BlockFuture first sets the block's flag, then interrupts its thread; the
     * result is always true.
     */
    public synchronized boolean cancelAllTasks() {
        Logger.debug("userCancelDownloadTasks");
        Iterator iterator = this.futures.iterator();

        while (iterator.hasNext()) {
            Future future = (Future) iterator.next();
            Logger.debug("future.cancel!");
            future.cancel(true);
        }

        return true;
    }

    /**
     * Called from a watchdog thread; clearing success makes awaitCompletion report a timeout once
     * it sees the cancelled futures.
     */
    void cancelOnTimeout() {
        Logger.debug("timeOutCancelDownloadTasks");
        this.success = false;
        this.cancelAllTasks();
    }

    /**
     * Sets the user-cancel flag to false, then removes the saved progress and the file.
     */
    public void cancelByUser() {
        Logger.debug(this, "handle User Cancel!");
        this.userCancelled = false;
        this.removeSaveFile2();
    }

    public int getLastResponseCode() {
        return this.lastResponseCode;
    }

    public boolean isUserCancelled() {
        return this.userCancelled;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    /**
     * The 1-second pause runs only when a file existed; the result is always true.
     */
    public boolean removeSaveFile2() {
        Logger.debug(this, "remove Save File");
        this.clearServiceData();
        if (this.saveFile.exists()) {
            Logger.debug(this, "removeSaveFile() file:" + this.saveFile.getName());
            this.logDeleteResult(this.saveFile.delete());
            this.sleepQuietly(1000L);
        }

        return true;
    }

    URL getUrl() {
        return this.url;
    }

    public synchronized int getDownloadSize() {
        return this.downloadSize;
    }

    /**
     * A read-only view, so callers see later changes but cannot modify the map.
     */
    Map getBlockProgress() {
        return Collections.unmodifiableMap(this.blockProgress);
    }

    int getRetryCount() {
        return this.retryCount;
    }

    int getTimeBudget() {
        return this.timeBudget;
    }

    int getLastBlockSize() {
        return this.lastBlockSize;
    }

    int getBlockSize() {
        return this.blockSize;
    }

    int getThreadCount() {
        return this.threadCount;
    }


    int getTimeoutMs() {
        return 30000;
    }

    File getSaveFile() {
        return this.saveFile;
    }

    ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * Complete only when both sizes are non-zero and equal, so a zero-length file never counts as
     * complete.
     */
    public boolean isComplete() {
        boolean ret = false;
        if (this.fileSize != 0 && this.downloadSize != 0 && this.fileSize == this.downloadSize) {
            Logger.debug(this, "return true: fileSize != 0 && downloadSize != 0 && fileSize == downloadSize");
            Logger.debug(this, "fileSize = " + this.fileSize);
            Logger.debug(this, "downloadSize = " + this.downloadSize);
            ret = true;
        } else {
            Logger.debug(this, "return false: else");
            Logger.debug(this, "fileSize = " + this.fileSize);
            Logger.debug(this, "downloadSize = " + this.downloadSize);
            ret = false;
        }

        return ret;
    }
}
