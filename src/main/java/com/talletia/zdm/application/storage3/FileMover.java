package com.talletia.zdm.application.storage3;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.log.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file helper: copies, moves and deletes the update package, the parked zdm.xml and the
 * data backed up to /cache. copyFile and copyDirectory throw on failure, so a caller can stop
 * after the first; move, moveFile and the deletes return it.
 */
public final class FileMover {

    /** Name the update package gets when it is kept on the SD card. */
    public static final String RENAMED_FILE_NAME = "update_sd.zip";
    /** The package copied to /cache for recovery, and the fallback place under /cache/fota. */
    public static final String DEFAULT_FILE_PATH = Environment.getDownloadCacheDirectory().getPath() + "/update.zip";
    public static final String ALT_FILE_PATH = Environment.getDownloadCacheDirectory().getPath() + "/fota/update.zip";
    /** The package kept on the SD card. */
    public static final String RENAMED_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + RENAMED_FILE_NAME;
    /** What the install leaves in /cache besides the package; deleted once the result is in. */
    public static final String CACHE_DIR_NAME = Environment.getDownloadCacheDirectory().getPath() + "/fota";
    public static final String CACHE_FILE_NAME = DEFAULT_FILE_PATH;

    private FileMover() {
    }

    /**
     * The file behind a path of the device's /cache, or of the app's data dir: where the host has
     * no /cache, the app's own cache dir stands for it.
     */
    static File local(String path) {
        String cache = Environment.getDownloadCacheDirectory().getPath();
        Application app = ActivityThread.currentApplication();
        if (app != null && path.startsWith(cache + "/") && !new File(cache).isDirectory()) {
            return new File(app.getCacheDir(), path.substring(cache.length() + 1));
        }
        return DmTreeFactory.localFile(path);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        IOUtils.copy(in, out);
    }

    /** Writes the stream to the file and closes the stream. */
    public static void copy(InputStream in, File file) throws IOException {
        FileUtils.copyInputStreamToFile(in, file);
    }

    public static void copyToFile(InputStream in, File file) throws IOException {
        copy(in, file);
    }

    public static void copyFile(String src, String dst) throws IOException {
        FileUtils.copyFile(local(src), local(dst));
    }

    /** Copies; the callers delete the source once the copy is there. False when the copy failed. */
    public static boolean moveFile(String src, String dst) {
        try {
            copyFile(src, dst);
            return true;
        } catch (IOException e) {
            Logger.error("FileMover", "copy " + src + " to " + dst + " failed", e);
            return false;
        }
    }

    /** Replaces dst with src; false leaves src in place. */
    public static boolean move(String src, String dst) {
        return moveFile(src, dst) && local(src).delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && FileUtils.deleteQuietly(local(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteCache(String path) {
        return deleteFile(path);
    }

    public static void deleteRecursive(File file) throws IOException {
        if (file.isDirectory()) {
            FileUtils.deleteDirectory(file);
        } else if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /** Copies the directory src into dst; a missing src copies nothing. */
    public static void copyDirectory(String src, String dst) throws IOException {
        if (local(src).isDirectory()) {
            FileUtils.copyDirectory(local(src), local(dst));
        }
    }

    /** The SD-card place for the package. */
    public static String getTargetDir(Context context) {
        return RENAMED_FILE_PATH;
    }

    public static String getCachePath(Context context) {
        return getTargetDir(context);
    }
}
