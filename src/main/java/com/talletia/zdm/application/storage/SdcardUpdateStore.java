/*
 * A lazily created singleton that keeps two boolean flags about an sdcard update in
 * ZdmConfiguration, both defaulting to false. It also moves the files, databases and shared_prefs
 * directories between the app data directory and a per-package folder under /cache. The copy
 * method runs the three directory copies; the restore method runs them with the argument order
 * swapped and then deletes the /cache folder.
 */
package com.talletia.zdm.application.storage;

import android.content.Context;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Copies the app's files, databases and shared_prefs between
 * /data/data/&lt;package&gt; and /cache/Android/data/&lt;package&gt;.
 */

public class SdcardUpdateStore {

    private static SdcardUpdateStore instance = null;
    private static final String SDCARD_UPDATE_KEY = "sdcard_update_from_server";
    private static final String NEED_SDCARD_UPDATE_KEY = "need_sdcard_update_from_server";

    public static SdcardUpdateStore getInstance() {
        if (instance == null) {
            instance = new SdcardUpdateStore();
        }

        return instance;
    }

    private boolean getFlag(Context context, String key, boolean defaultFlag) {
        return ZdmConfiguration.getInstance2(context).getBooleanOrDefault(key, defaultFlag);
    }

    private void setFlag(Context context, String key, boolean flag) {
        ZdmConfiguration.getInstance2(context).putFlag(key, flag);
    }

    /**
     * For package com.example.app this gives /cache/Android/data/com.example.app.
     */
    private String getCacheDirPath(Context context) {
        return "/cache/Android/data/" + context.getPackageName();
    }

    public void setSdcardUpdate(Context context, boolean flag) {
        setFlag(context, SDCARD_UPDATE_KEY, flag);
    }

    public boolean isSdcardUpdate(Context context) {
        boolean ret = getFlag(context, SDCARD_UPDATE_KEY, false);
        Logger.debug(this, "isSDCardUpdate = " + ret);
        return ret;
    }

    public void setNeedSdcardUpdate(Context context, boolean flag) {
        setFlag(context, NEED_SDCARD_UPDATE_KEY, flag);
    }

    public boolean isNeedSdcardUpdate(Context context) {
        boolean ret = getFlag(context, NEED_SDCARD_UPDATE_KEY, false);
        Logger.debug(this, "isNeedSDCardUpdate = " + ret);
        return ret;
    }

    public boolean  copyDataToCache(Context context) {

        boolean ret = true;
        // The parent of getFilesDir is the app's own data directory, which holds files, databases
        // and shared_prefs.
        String packageDir = context.getFilesDir().getParent();
        String cacheDir = getCacheDirPath(context);
        String src;
        String tar;

        if (null != cacheDir) {
            src = cacheDir + "/files";
            tar = packageDir + "/files";
            String src2 = cacheDir + "/databases";
            String tar2 = packageDir + "/databases";

            String src3 = cacheDir + "/shared_prefs";
            String tar3 = packageDir + "/shared_prefs";

            try {
                // Passes the package path first and the cache path second, in files, databases,
                // shared_prefs order. An IOException skips the remaining copies and the method
                // returns false; any pair already processed stays as it is.
                FileMover.copyDirectory(tar, src);
                FileMover.copyDirectory(tar2, src2);
                FileMover.copyDirectory(tar3, src3);
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }

        } else {
            ret = false;
        }
        return ret;
    }

    public boolean  restoreDataFromCache(Context context) {

        boolean ret = true;

        String packageDir = context.getFilesDir().getParent();
        String cacheDir = getCacheDirPath(context);
        String src;
        String tar;

        // Requires the /cache folder to exist; without it nothing is copied and false is returned.
        if (null != cacheDir && hasCacheDir(context)) {
            src = packageDir + "/files";
            tar = cacheDir + "/files";

            String src2 = packageDir + "/databases";
            String tar2 = cacheDir + "/databases";

            String src3 = packageDir + "/shared_prefs";
            String tar3 = cacheDir + "/shared_prefs";

            try {
                // Passes the cache path first and the package path second, the reverse of
                // copyDataToCache.
                FileMover.copyDirectory(tar, src);
                FileMover.copyDirectory(tar2, src2);
                FileMover.copyDirectory(tar3, src3);

                // The folder is deleted only after all three copies succeed; after an IOException
                // it is kept.
                FileMover.deleteRecursive(new File(cacheDir));

            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Returns true only if the per-package /cache folder exists on disk.
     */
    public boolean hasCacheDir(Context context) {
        String cacheDir = getCacheDirPath(context);
        if (cacheDir == null) {
            return false;
        }
        File file = new File(cacheDir);

        return file.exists();
    }
}
