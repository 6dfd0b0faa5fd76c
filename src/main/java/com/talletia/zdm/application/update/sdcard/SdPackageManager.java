package com.talletia.zdm.application.update.sdcard;

import android.content.Context;
import android.os.Environment;

import com.talletia.zdm.heartyservice.storage.StorageHelper;

import java.io.File;

/**
 * Tells whether an update package can be kept on the SD card: the card is mounted writable and
 * the save directory there exists or can be made.
 */
public class SdPackageManager {
    private static final SdPackageManager instance = new SdPackageManager();

    public static SdPackageManager getInstance() {
        return instance;
    }

    public boolean isAvailable(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        String saveDir = StorageHelper.getInstance(context).getStoragePath();
        if (saveDir == null || saveDir.trim().length() == 0) {
            return false;
        }
        File dir = new File(saveDir);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
