/*
 * Turns a downloaded package into delta files at two fixed paths and records in the static
 * updateMode which of those files exist. loadDelta reads the package file into memory, has
 * ContainerParser write the images, and then checks which files are present. splitPackage instead
 * passes the work to the native splitter in VdmcPkg and stores its return value as the mode. Both
 * paths here match the defaults in ContainerParser.
 */
package com.talletia.zdm.redbend;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**用来处理升级包的类
 *
 */
public class DeltaLoader {
    /**升级模式
     *
     */
    public static int updateMode = -1;
    public static final String DLPKG_FILE_KEY = "dlpkgfile";
    public static final String UPDATE_TYPE_KEY = "updateType";
    public static final String FOTA_UPDATE_ARG = "--fota_update";
    public static final String MULTI_IMAGE_PATH = "/data/dm/delta/multi_image.delta";
    public static final String SYSTEM_IMAGE_PATH = "/data/dm/delta/system.delta";

    /**
     * 检查升级包并处理：<br>
     * 读取下载包文件并解析，解析后的文件分别写入多镜像和系统差分包路径
     *
     * @param context
     * @param dlpkgFilePath :下载包路径
     */
    public static void loadDelta(Context context, String dlpkgFilePath) {
        readDeltaFile(context, dlpkgFilePath);
        File multiImageFile = new File(MULTI_IMAGE_PATH);
        File systemImageFile = new File(SYSTEM_IMAGE_PATH);

        // Mode 3 means both files exist, 1 only the multi-image file, 2 only the system file, and
        // -1 neither.
        if (multiImageFile.exists() && systemImageFile.exists()) {
            updateMode = 3;
        } else if (multiImageFile.exists()) {
            updateMode = 1;
        } else if (systemImageFile.exists()) {
            updateMode = 2;
        } else {
            updateMode = -1;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void splitPackage(String dmpkFilePath) {
        // updateMode takes whatever value the native splitter returns.
        updateMode = new VdmcPkg().splitPkg(dmpkFilePath, MULTI_IMAGE_PATH, SYSTEM_IMAGE_PATH);
    }

    private static void readDeltaFile(Context context, String dlpkgFilePath) {
        FileInputStream in = null;
        byte[] bt = null;
        try {
            File file = new File(dlpkgFilePath);
            if (file.exists()) {
                in = new FileInputStream(file);
                // The buffer is sized by available() and filled with a single read call.
                int length = in.available();
                bt = new byte[length];
                in.read(bt, 0, length);
            } else {
                // A missing package returns before the old delta files are deleted, so they remain
                // and loadDelta still reports them.
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        if (bt != null) {
            // Old outputs are removed before parsing, so the existence check in loadDelta sees
            // only files written from this package.
            new File(MULTI_IMAGE_PATH).delete();
            new File(SYSTEM_IMAGE_PATH).delete();
        }
        ContainerParser cp = new ContainerParser(context, MULTI_IMAGE_PATH, SYSTEM_IMAGE_PATH);
        if (bt != null) {
            cp.parse(bt);
        }
    }


}
