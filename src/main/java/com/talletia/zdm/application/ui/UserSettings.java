/*
 * Process-wide store for the update-related boolean flags, kept in a private SharedPreferences
 * file named "usersetting". On first construction it copies config/usersetting.xml from the app
 * assets into the shared_prefs directory, so the asset's values become the first flags before
 * SharedPreferences opens the file. putFlag writes and commits one flag at a time, and hasKey
 * tells an absent flag apart from a stored false. loadConfig reads every flag into one AppSettings
 * object that is reused across calls.
 */
package com.talletia.zdm.application.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UserSettings {
    /**
     * The controllers keep their own copies of these key strings, so a rename here must also be
     * made there.
     */
    public final static String KEY_AUTO_UPDATE = "dm_auto_update";
    public final static String KEY_DAY_AUTO_UPDATE = "dm_day_auto_update";
    public final static String KEY_WEEK_AUTO_UPDATE = "dm_week_auto_update";
    public final static String KEY_MONTH_AUTO_UPDATE = "dm_month_auto_update";
    public final static String KEY_NO_AUTO_UPDATE = "dm_no_auto_update";
    public final static String KEY_WIFI_AUTO_UPDATE = "auto_update_when_wifi_open";
    public final static String KEY_CMCC_WIFI_AUTO_UPDATE = "auto_update_when_cmcc_wifi_open";
    public final static String KEY_WIFI_ONLY = "isWifiOnly";
    public final static String KEY_WIFI_MANDATORY_UPDATE = "wifi_mandory_download_and_update";
    
    
    private final static String CONFIG_FILE = "usersetting.xml";
    private static UserSettings instance = null;
    SharedPreferences prefs;
    /**
     * A single editor is reused for every write.
     */
    SharedPreferences.Editor editor;
    /**
     * Every loadConfig call returns this same instance and overwrites it in place.
     */
    AppSettings config;

    private UserSettings(Context context) {
        copyDefaultConfig(context);
        // getSharedPreferences takes the name without extension and stores the file as that name
        // plus ".xml" in shared_prefs, which is the file copyDefaultConfig prepares.
        prefs = context.getSharedPreferences(CONFIG_FILE.replace(".xml", ""),
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        config = new AppSettings(this);
    }

    /**
     * Only the first call's Context is used; later calls get the same instance whatever Context
     * they pass. The method is synchronized so two concurrent first calls cannot build two
     * instances.
     */
    public synchronized static UserSettings getInstance(Context context) {
        if (instance == null) {
            instance = new UserSettings(context);
        }
        return instance;
    }

    /**
     * Does nothing when the target file exists, so the asset only fills a new file and never
     * overwrites stored flags. mkdir creates only the last directory level.
     */
    private void copyDefaultConfig(Context context) {
        File destConfig = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs"
                + File.separator + CONFIG_FILE);
        if (!destConfig.exists()) {
            File configFolder = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs");
            if (!configFolder.exists()) {
                boolean result = configFolder.mkdir();
                Logger.debug(this, configFolder.getAbsolutePath() + " result=" + result);
            }
            try {
                destConfig.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Logger.debug(this, destConfig.getAbsolutePath() + " createNewFile OK");
            InputStream in = null;
            try {
                in = context.getResources().getAssets()
                        .open("config/" + CONFIG_FILE);
                FileMover.copy(in, destConfig);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.debug(this, "copyConfigFile OK");
        }
    }

    /**
     * If the flag is not existed, set to default value.
     */
    public void ensureDefaults() {
        // Writes only absent keys, so whichever runs first, this method or a controller's
        // bindPref, decides the stored default: false here, but true for the auto-update, Wi-Fi
        // and Wi-Fi-only checkboxes there.
        if (!hasKey(KEY_AUTO_UPDATE)) {
            putFlag(KEY_AUTO_UPDATE, false);
        }

        if (!hasKey(KEY_WIFI_AUTO_UPDATE)) {
            putFlag(KEY_WIFI_AUTO_UPDATE, false);
        }
        
        if (!hasKey(KEY_CMCC_WIFI_AUTO_UPDATE)) {
            putFlag(KEY_CMCC_WIFI_AUTO_UPDATE, false);
        }        

        if (!hasKey(KEY_WIFI_ONLY)) {
            putFlag(KEY_WIFI_ONLY, false);
        }
    }

    public void putFlag(String key, boolean value) {
        Logger.debug(this, "editor put key: " + key + "; value:" + value);
        editor.putBoolean(key, value);
        // commit persists the change before returning, so the flag is kept even if the process
        // stops right after the call.
        editor.commit();
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    /**
     * An absent key reads as false, except the mandatory Wi-Fi update flag, which reads as true
     * until it is stored.
     */
    public AppSettings loadConfig() {
        if (hasKey(KEY_AUTO_UPDATE)) {
            config.autoUpdate = prefs.getBoolean(KEY_AUTO_UPDATE, false);
        } else {
            config.autoUpdate = false;
        }

        if (hasKey(KEY_DAY_AUTO_UPDATE)) {
            config.dayAutoUpdate = prefs.getBoolean(KEY_DAY_AUTO_UPDATE, false);
        } else {
            config.dayAutoUpdate = false;
        }

        if (hasKey(KEY_WEEK_AUTO_UPDATE)) {
            config.weekAutoUpdate = prefs.getBoolean(KEY_WEEK_AUTO_UPDATE,
                    false);
        } else {
            config.weekAutoUpdate = false;
        }

        if (hasKey(KEY_MONTH_AUTO_UPDATE)) {
            config.monthAutoUpdate = prefs.getBoolean(KEY_MONTH_AUTO_UPDATE,
                    false);
        } else {
            config.monthAutoUpdate = false;
        }
        
        if (hasKey(KEY_NO_AUTO_UPDATE)) {
            config.noAutoUpdate = prefs.getBoolean(KEY_NO_AUTO_UPDATE, false);
        } else {
            config.noAutoUpdate = false;
        }

        if (hasKey(KEY_WIFI_AUTO_UPDATE)) {
            config.wifiAutoUpdate = prefs.getBoolean(KEY_WIFI_AUTO_UPDATE,
                    false);
        } else {
            config.wifiAutoUpdate = false;
        }
        
        if (hasKey(KEY_CMCC_WIFI_AUTO_UPDATE)) {
            config.cmccWifiAutoUpdate = prefs.getBoolean(KEY_CMCC_WIFI_AUTO_UPDATE,
                    false);
        } else {
            config.cmccWifiAutoUpdate = false;
        }        

        if (hasKey(KEY_WIFI_ONLY)) {
            config.wifiOnly = prefs.getBoolean(KEY_WIFI_ONLY, false);
        } else {
            config.wifiOnly = false;
        }

        if (hasKey(KEY_WIFI_MANDATORY_UPDATE)) {
        	config.wifiMandatoryUpdate = prefs.getBoolean(KEY_WIFI_MANDATORY_UPDATE, false);
        } else {
        	config.wifiMandatoryUpdate = true;
        }
        return config;
    }
}
