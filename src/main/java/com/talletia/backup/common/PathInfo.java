package com.talletia.backup.common;

import android.os.Environment;

import com.talletia.backup.cloudbackup.utils.FileHelper;

/**
 * Where the backup module keeps its files: the external storage root and the Backup folders
 * under it.
 */
public class PathInfo {

    public static final String BACKUP_ZCLOUD_DISK_TEMP_DIR = getExternalStorageRootPath() + "/Backup/ZCloudDisk/";

    public static String getExternalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getRootSDPath() {
        return getExternalStorageRootPath();
    }

    public static String getDataFullPath() {
        return getExternalStorageRootPath() + "/Backup/Data/";
    }

    public static String getFILESPATH() {
        return FileHelper.getDefaultFilepath() + "files/";
    }
}
