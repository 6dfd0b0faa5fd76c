package com.talletia.zdm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talletia.zdm.store.Store;
import com.talletia.zdm.stub.DmServerStub;

public class MultiThreadDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DmServerStub server;
    private byte[] pkg;
    private ProgressStore store;

    /** Keeps the per-block progress of each URL the way the app's download log table does. */
    static class ProgressStore implements Store {
        final Map<String, Map> maps = new HashMap<String, Map>();
        final File dir;

        ProgressStore(File dir) {
            this.dir = dir;
        }

        public File getDirectory() {
            return dir;
        }

        public void trimExpired() {
            maps.clear();
        }

        public synchronized void remove(String url) {
            maps.remove(url);
        }

        public void removeAll() {
            maps.clear();
        }

        public synchronized void saveMap(String url, Map map) {
            maps.put(url, new HashMap(map));
        }

        public synchronized void saveEntry(String url, int block, int length) {
            maps.get(url).put(block, length);
        }

        public boolean isStale(long size, String url) {
            return true;
        }

        public synchronized Map readMap(String url) {
            return maps.containsKey(url) ? new HashMap(maps.get(url)) : new HashMap();
        }

        public boolean hasFreeSpace(long size) {
            return true;
        }
    }

    private final ProgressListener listener = new ProgressListener() {
        public void onProgress(int size) {
        }

        public void onTotalSize(int size) {
        }
    };

    @Before
    public void setUp() throws Exception {
        pkg = new byte[10007];
        new Random(6).nextBytes(pkg);
        server = DmServerStub.start();
        server.setPackage(pkg, "update.zip");
        store = new ProgressStore(tmp.newFolder("files"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private List<String> sortedRanges() {
        List<String> ranges = new ArrayList<String>(server.getRanges());
        Collections.sort(ranges);
        return ranges;
    }

    @Test
    public void fetchesThePackageInRangedPartsIntoAnEqualFile() throws Exception {
        MultiThreadDownloader downloader = new MultiThreadDownloader(store, server.url("/pkg"), 3, 300,
                pkg.length);
        assertEquals(pkg.length, downloader.download(listener, 5, null));

        assertTrue(downloader.isComplete());
        assertArrayEquals(pkg, Files.readAllBytes(new File(store.dir, "update.zip").toPath()));
        // 10007 / 5 = 2001 a block, the last takes the remainder
        assertEquals(java.util.Arrays.asList("bytes=0-2000", "bytes=2001-4001", "bytes=4002-6002",
                "bytes=6003-8003", "bytes=8004-10006"), sortedRanges());
        // the recorded progress says it is complete, so a download asked for again fetches nothing
        assertEquals(pkg.length, ((Map<?, Integer>) store.readMap(server.url("/pkg"))).values().stream()
                .mapToInt(Integer::intValue).sum());
    }

    @Test
    public void resumesABrokenDownloadFromTheRecordedProgress() throws Exception {
        // What an interrupted run leaves: part of each block in the file and its length recorded.
        int[] done = { 100, 0, 2001, 7, 1500 };
        File file = new File(store.dir, "update.zip");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(pkg.length);
        Map progress = new HashMap();
        for (int i = 0; i < 5; i++) {
            raf.seek(i * 2001);
            raf.write(pkg, i * 2001, done[i]);
            progress.put(i + 1, done[i]);
        }
        raf.close();
        store.saveMap(server.url("/pkg"), progress);

        MultiThreadDownloader downloader = new MultiThreadDownloader(store, server.url("/pkg"), 3, 300,
                pkg.length);
        assertEquals(pkg.length, downloader.download(listener, 5, null));

        assertArrayEquals(pkg, Files.readAllBytes(file.toPath()));
        // only the missing bytes are asked for; the finished block 3 is not fetched again
        assertEquals(java.util.Arrays.asList("bytes=100-2000", "bytes=2001-4001", "bytes=6010-8003",
                "bytes=9504-10006"), sortedRanges());
    }
}
