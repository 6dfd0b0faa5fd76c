/*
 * Downloads one block of the target file with an HTTP Range request and writes it into the shared
 * save file at that block's offset, retrying failed attempts. A pool thread runs call(), which
 * repeats doDownload up to the retry count. Each attempt opens a connection, checks the
 * Content-Type and response code, then streams bytes through transferData. As a transfer starts, a
 * watchdog runs on the same executor and polls the one-slot queue that every read offers a token
 * into. A whole window without a token while still transferring makes the owner cancel every
 * block, and the block's byte count is saved after each write so a later run resumes from it.
 */
package com.talletia.zdm.download;

import com.talletia.zdm.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class BlockDownloader implements DownloadTask {


    private static final int MAX_REDIRECT_CODE = 307;

    private static int instanceCount = 0;
    private static String CONTENT_TYPE_OCTET = "application/octet-stream";
    /**
     * Milliseconds slept between attempts; the constructor replaces this default with the owner's
     * time budget divided by the retry count.
     */
    private int retryWaitTime = 30;
    private HttpURLConnection connection;
    private URL url;
    private boolean hasData; // 窗口期有没有传送块数据
    /**
     * Volatile because the watchdog thread reads it; it is true only from just before the watchdog
     * starts until transferData's finally block.
     */
    private volatile boolean transferring;
    private boolean lastBlock;
    /**
     * startPos and endPos form an inclusive absolute byte range sent as the Range header; startPos
     * moves forward between attempts while endPos stays fixed.
     */
    private int startPos;
    private int endPos;
    private int retryTimes;
    private String contentType = "";
    /**
     * With capacity one, offer never blocks the reader: a token that is already waiting makes the
     * new one drop, so a token only tells the watchdog that at least one read happened since its
     * last poll.
     */
    BlockingQueue queue = new ArrayBlockingQueue(1);
    Integer token = new Integer(0);
    MultiThreadDownloader downloader;
    int blockIndex;
    /**
     * Bytes of this block already written, counted from the block's first byte; it seeds startPos
     * and the file seek, so a retry or a new run resumes where the block stopped.
     */
    private volatile int downloaded;

    /**
     * computeRange runs last because it needs the owner, index and downloaded count set above. A
     * budget of 30000 with 3 retries gives a 10000 ms wait, and a retry count of zero makes this
     * division throw ArithmeticException.
     */
    BlockDownloader(MultiThreadDownloader owner, int blockIndex, int downloaded) {

        this.downloader = owner;
        this.blockIndex = blockIndex;
        this.downloaded = downloaded;
        this.url = owner.getUrl();
        retryTimes = owner.getRetryCount();

        retryWaitTime = owner.getTimeBudget() / retryTimes;
        Logger.debug(this, "retry_wait_time =" + retryWaitTime);
        Logger.debug(this, "retryTimes =" + retryTimes);
        computeRange();
    }

    /**
     * Runs on the watchdog thread; an interrupt, such as one from the executor's shutdownNow, ends
     * the watch without cancelling anything.
     */
    void watchTimeout(int t) {
        try {
            waitForTimeout(t);
        } catch (InterruptedException e1) {
            Logger.debug(this, "Thread " + blockIndex + " Interrupted Exception");
        }
    }

    /**
     * Blocks are numbered from 1, so block 3 with a block size of 1000 and 200 bytes done seeks to
     * 2200, and start 2200 with end 2999 leaves 800 bytes to read. Mode "rwd" writes file content
     * synchronously to storage. transferring is set before the watchdog starts, so its first check
     * after a silent window sees an active transfer.
     */
    private void transferData(int start, int end) throws IOException {

        InputStream is = connection.getInputStream();
        byte[] buffer = new byte[16 * 4096];
        RandomAccessFile saveFile = new RandomAccessFile(downloader.getSaveFile(), "rwd");
        this.transferring = true;
        this.startTransfer();
        saveFile.seek((blockIndex - 1) * downloader.getBlockSize() + this.downloaded);

        int read;
        long remaining = (long) end - start + 1;
        try {
            // Stops at end of stream, at end, or once cancel() sets the flag. The flag is checked
            // after every read.
            while (remaining > 0 && ((read = is.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) && (!this.cancelled)) {
                remaining -= read;
                // Offering a token after each read restarts the watchdog's no-data window.
                queue.offer(this.token);
                saveFile.write(buffer, 0, read);
                this.downloaded += read;
                // Saving after every read keeps the stored count for this block in step with the
                // bytes on disk, and loadProgress later sums these counts into the resume total.
                downloader.saveProgress(blockIndex, this.downloaded);
                downloader.addDownloaded(read);
                this.hasData = true;
            }
        } finally {
            // Clearing the flag here means a watchdog window that expires after this block
            // finished or failed returns without cancelling the other blocks.
            this.transferring = false;
            closeQuietly(saveFile);
            closeQuietly(is);
        }
    }

    /**
     * A failing close only prints a stack trace, so it cannot replace an exception already leaving
     * the read loop.
     */
    private void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 在指定时间内没有收到数据则取消所有下载任务
    private void waitForTimeout(int ms) throws InterruptedException {
        // Each poll waits up to ms for a token. The loop exits only after a whole window with no
        // data, and then, if this block is still transferring, every block is cancelled.
        while (this.queue.poll((long) ms, TimeUnit.MILLISECONDS) != null) {
        }
        if (!this.transferring) {
            return;
        }
        Logger.error(this, "Thread " + blockIndex + " timeout! so kill fileDownloader");
        // This also marks the whole download as failed, which awaitCompletion turns into a
        // SocketTimeoutException.
        downloader.cancelOnTimeout();
    }

    /**
     * Returns true once transferData returns, whether the range was done, the stream ended or the
     * block was cancelled, and at once when already cancelled, so call() stops retrying. false
     * marks a retriable attempt: wrong Content-Type, an unaccepted code or an IOException. An
     * IOException whose message contains "No space" is wrapped and rethrown, so it leaves call()
     * without more attempts.
     */
    private boolean doDownload()
            throws IOException {
        if (!this.cancelled) {
            try {
                Logger.debug("doDownload begain!");
                this.connection = (HttpURLConnection) this.url.openConnection();
                this.configureRequest();
                this.connection.connect();

                this.readHeaders();
                Logger.debug(this, "content type is: " + this.contentType);

                // The match is exact after trimming, so a value with parameters such as a charset
                // fails the attempt; contentType is not reset between attempts and keeps the last
                // value readHeaders found.
                if (!CONTENT_TYPE_OCTET.equals(contentType)) {
                    Logger.error(this, "contentType : (" + this.contentType + ") is not correct ");
                    return false;
                }

                int code = this.connection.getResponseCode();
                this.downloader.setResponseCode(code);
                Logger.debug(this, "Thread " + this.blockIndex + " getResponseCode() code = " + code);
                // Codes up to 307 are read as block data, except a 200 for a block not starting at
                // byte 0. Other codes count as a failed attempt.
                if (code <= 307 && (code != HttpURLConnection.HTTP_OK || this.startPos == 0)) {
                    Logger.debug(this, "Thread " + this.blockIndex + " start download from position " + this.startPos + " to " + this.endPos);

                    this.transferData(this.startPos, this.endPos);
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {

                Logger.error(this, "Thread " + this.blockIndex + " doDownload failed catch IOException!" + e);
                Logger.error(this, "Thread " + this.blockIndex + " doDownload failed catch IOException!" + e.getMessage());

                if (e.getMessage() != null && e.getMessage().contains("No space")) {
                    throw new IOException(e);
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Walks header indexes 0 through the map's size, where HttpURLConnection may give index 0 as
     * the status line with a null key, which adds a blank line. The key test is case-sensitive, so
     * only a header named exactly Content-Type sets contentType. The lookup by name returns the
     * last value of a repeated header.
     */
    private void readHeaders() {


        if (this.connection.getHeaderFields() == null) {
            Logger.error(this, "http.getHeaderFields()==null, then return");
            return;
        }
        int count = this.connection.getHeaderFields().size();

        StringBuffer bf = new StringBuffer();
        for (int i = 0; i <= count; ++i) {
            String s = this.connection.getHeaderFieldKey(i);
            if (s != null && !s.equals("")) {
                String h = this.connection.getHeaderField(s);
                if (s.equals("Content-Type")) {
                    this.contentType = h.trim();
                }
                bf.append(s);
                bf.append(": ").append(h).append("\n");
            } else {
                bf.append("\n");
            }
        }

        Logger.debug(this, "Header is: \n" + bf.toString());
    }

    /**
     * Both timeouts come from the owner (30000 ms); the Range header uses the current startPos, so
     * after a partial attempt only the remaining bytes up to endPos are requested.
     */
    private void configureRequest() throws ProtocolException {
        this.connection.setConnectTimeout(this.downloader.getTimeoutMs());
        this.connection.setReadTimeout(this.downloader.getTimeoutMs());
        this.connection.setRequestMethod("GET");
        this.connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        this.connection.setRequestProperty("Accept-Language", "zh-CN");
        this.connection.setRequestProperty("Referer", this.url.toString());
        this.connection.setRequestProperty("Charset", "UTF-8");
        this.connection.setRequestProperty("Range", "bytes=" + this.startPos + "-" + this.endPos);
        this.connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        this.connection.setRequestProperty("Connection", "Keep-Alive");
    }

    private void startTransfer() {
        this.downloader.getExecutor().execute(new BlockStarter(this));
    }

    /**
     * Volatile because cancel() runs on the cancelling thread while the read loop checks it;
     * nothing in this class sets it back to false.
     */
    volatile boolean cancelled;

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public RunnableFuture createFuture() {
        return new BlockFuture(this, this);
    }

    /**
     * Only the last block ends at fileSize - 1 and so takes the remainder. With fileSize 1003 and
     * 5 blocks the size is 200: block 2 with 50 bytes done gets 250 to 399, and block 5 gets 800
     * to 1002.
     */
    final void computeRange() {
        this.lastBlock = this.downloader.getThreadCount() == this.blockIndex;
        this.startPos = this.downloader.getBlockSize() * (this.blockIndex - 1) + this.downloaded;
        Logger.debug(this, "tNumber =" + this.downloader.getThreadCount());
        Logger.debug(this, "blockID =" + this.blockIndex);

        this.endPos = !this.lastBlock ? this.downloader.getBlockSize() * this.blockIndex - 1 : this.downloader.getFileSize() - 1;
        Logger.debug(this, "startPos =" + this.startPos);
        Logger.debug(this, "endPos =" + this.endPos);
    }

    /**
     * The counter tracks consecutive attempts that wrote nothing. After an attempt that wrote data
     * it drops to 0 and then 1, so with 3 retries the block gets two more tries after its last
     * progress. A block needing nothing returns null without connecting.
     */
    @Override
    public Object call() throws IOException, InterruptedException {
        boolean success = false;

        if (this.needsDownload()) {
            int i = 0;

            while (i < this.retryTimes) {
                this.hasData = false;
                if (this.doDownload()) {
                    success = true;
                    break;
                }

                Logger.debug(this, "is to resetRetryTimes = " + this.hasData);
                if (this.hasData) {
                    this.hasData = false;
                    i = 0;
                }

                // Moving startPos to the current offset makes the next Range header resume instead
                // of resending written bytes.
                this.startPos = this.downloader.getBlockSize() * (this.blockIndex - 1) + this.downloaded;
                Logger.debug(this, "Thread " + this.blockIndex + " 's DownloadTask will start in [" + this.retryWaitTime + "] milllSeconds");
                Logger.debug(this, "retryTimes i = " + i);
                TimeUnit.MILLISECONDS.sleep(this.retryWaitTime);
                ++i;
                this.connection.disconnect();
            }

            if (this.connection != null) {
                this.connection.disconnect();
            }
            if (!success) {
                // awaitCompletion reports a failure with this cause as a timeout rather than a
                // general IOException.
                throw new SocketTimeoutException("Thread " + this.blockIndex + " download failed!");
            }
        }

        return null;
    }

    /**
     * The last block expects fileSize minus the other blocks, e.g. 1003 - 4 * 200 = 203, and every
     * other block expects exactly the block size.
     */
    boolean needsDownload() {
        return !this.lastBlock ? this.downloaded < this.downloader.getBlockSize() : this.downloaded < this.downloader.getFileSize() - (this.downloader.getThreadCount() - 1) * this.downloader.getBlockSize();
    }

    int getStartPos() {
        return this.startPos;
    }

    int getEndPos() {
        return this.endPos;
    }
}
