/*
 * Wraps the app's private SharedPreferences file named zdm as a PreferenceStore, and on
 * construction prepares the files that store and the device-management tree depend on. The
 * constructor runs initialize, which pulls a zdm.xml parked under /cache back into shared_prefs,
 * builds or re-merges files/tree.xml, and copies zdm.xml and scomo.xml from the bundled assets
 * when they are absent. It then hands over to the superclass to reset defaults and initialize. One
 * instance is shared through a static field, and the alias methods at the end delegate to members
 * of this class or its superclass.
 */
package com.talletia.zdm.application.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.application.tree.TreeMerger;
import com.talletia.zdm.application.tree.TreeMergerFactory;
import com.talletia.zdm.application.tree.TreeVersionChecker;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.fumo.tree.dm.DmTree;
import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.fumo.tree.api.TreeException;
import com.talletia.zdm.util.idgen.Base64Codec;

import java.io.File;
import java.io.IOException;

public class ZdmConfiguration extends PreferenceStore {

    public static final String PREFS_NAME = "zdm";
    public static final int CONFIG_VERSION = 203;
    /**
     * Shared instance; getInstance fills it once with the first Context given, and later contexts
     * are ignored until reset sets it back to null.
     */
    private static ZdmConfiguration instance = null;

    /**
     * Reassigned by getValue and putString on every call, so it only holds whatever handle the
     * last of those fetched.
     */
    protected SharedPreferences preferences;
    /**
     * Editor left by the last putString; isReady commits it again, so isReady needs putString to
     * have run first.
     */
    protected SharedPreferences.Editor pendingEditor;
    private Context context;

    /**
     * Runs the full initialize sequence right away, so creating the instance touches the file
     * system and the tree files before getInstance returns.
     */
    private ZdmConfiguration(Context context) {
        Logger.debug(this, "AndroidConfiguration(Context context)");
        this.context = context;
        initialize();
    }

    public static ZdmConfiguration getInstance(Context context) {
        Logger.debug("[com.talletia.zdm.application.configuration]", "getInstance(Context context)");
        if (instance == null) {
            instance = new ZdmConfiguration(context);
        }
        return instance;
    }

    /**
     * Only clears the field; the next getInstance constructs a new instance and repeats
     * initialize.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * getInstance then returns the given object as it is; no initialize runs for it here.
     */
    public static void setInstance(ZdmConfiguration configuration) {
        instance = configuration;
    }

    /**
     * Each mode maps to one bundled asset, and all three install under the parent of the files
     * directory in shared_prefs, where Android keeps SharedPreferences files, so a copied zdm.xml
     * becomes the initial content of the zdm preferences. Any failure, including the
     * IllegalArgumentException for an unknown mode, is only logged, and the closing check is what
     * notices a file still missing.
     */
    private void copyConfigAsset(File installfile, int mode) {
        Assertions.check(!installfile.exists());

        File installDir = null;
        String assetBaseName = null;
        try {
            switch (mode) {
                case MODE_ZDM_XML:
                    assetBaseName = ZDM_CONFIG_ASSET;
                    installDir = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs");
                    break;
                case MODE_DMAPN_XML:
                    assetBaseName = DMAPN_CONFIG_ASSET;
                    installDir = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs");
                    break;
                case MODE_SCOMO_XML:
                    assetBaseName = SCOMO_CONFIG_ASSET;
                    installDir = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs");
                    break;
                default:
                    throw new IllegalArgumentException("unknown mode =" + mode);
            }
            copyAssetToFile(assetBaseName, installDir, installfile);
        } catch (Exception e) {
            Logger.error(this, "copyAssertFile (mode = " + mode + ") is not OK", e);
        }

        Assertions.check(installfile.exists());
    }

    /**
     * mkdir creates only the last directory level, so the data directory above it must already
     * exist. The asset is opened through the AssetManager by its path inside the assets folder,
     * such as config/zdm.xml, and streamed into the newly created file.
     */
    private void copyAssetToFile(String assetBaseName, File installDir, File installfile) throws IOException {
        Assertions.checkNotNull(installDir);

        if (!installDir.exists()) {
            installDir.mkdir();
            Logger.debug(this, installDir.getAbsolutePath() + " mkdir OK");
        }

        installfile.createNewFile();
        Logger.debug(this, installfile.getAbsolutePath() + " createNewFile OK");

        FileMover.copy(context.getResources().getAssets().open(assetBaseName), installfile);
        Logger.debug(this, "copyConfigFile OK");

    }

    /**
     * Counts the tree as corrupt exactly when loading files/tree.xml throws TreeException; other
     * exception types reach the caller.
     */
    private boolean isTreeCorrupt() {
        DmTree dmTree = DmTreeFactory.create(context.getFilesDir().getParent() + "/files/tree.xml");
        boolean result = false;
        try {
            dmTree.load();
        } catch (TreeException e) {
            Logger.error(this, "==============tree load exception=============");
            result = true;
        }

        return result;
    }

    /**
     * Builds with merger type 0 without consulting useTndsMerger; verifyTreeFile calls it only
     * when tree.xml is absent.
     */
    private void buildTree() {
        TreeMergerFactory.getInstance().createMerger(context, 0).merge();
    }

    /**
     * Since useTndsMerger returns false, this creates the type 0 merger on every call.
     */
    private TreeMerger chooseTreeMerger() {
        TreeMerger treeMerger = null;
        // merger type 1 is the TNDS merger, 0 the normal one
        if (useTndsMerger()) {
            Logger.info(this, "choose TNDS Treemerger");
            treeMerger = TreeMergerFactory.getInstance().createMerger(context, 1);
        } else {
            Logger.info(this, "choose Normal Treemerger");
            treeMerger = TreeMergerFactory.getInstance().createMerger(context, 0);
        }
        return treeMerger;
    }

    private boolean useTndsMerger() {
        return false;
    }


    @Override
    protected String getValue(String key) {
        // Returns null when the key is absent. getBytes relies on that null to fall back to its
        // default.
        // Typed entries (putInt, putBoolean, <int> in zdm.xml) read back as their text.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reading through getAll rather than getString avoids the ClassCastException getString
        // throws for a stored int or boolean.
        Object value = preferences.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Stores a typed int, which getValue later returns as its text through String.valueOf.
     */
    @Override
    public void putInt(String key, int value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
        Logger.debug(this, "zcc_putInt : key = " + key + "; value = " + value);
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
        Logger.debug(this, "zcc_putString : key = " + key + "; value = " + value);
    }

    /**
     * Unlike the other writers, it keeps its preferences handle and editor in the fields, so
     * isReady can commit that editor again.
     */
    @Override
    public void putString(String key, String value) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pendingEditor = preferences.edit();
        pendingEditor.putString(key, value);
        pendingEditor.commit();
    }

    /**
     * Stores the bytes as Base64 text under key; getBytes reverses the encoding, so values written
     * here are meant to be read with getBytes.
     */
    @Override
    public void putBytes(String key, byte[] value) {
        putString(key, new String(Base64Codec.encode(value)));
    }

    /**
     * Reads a boolean written by either saveBooleanKey or putBoolean.
     */
    public boolean getBooleanOrDefault(final String key, final boolean defaultValue) {
        boolean result = loadBooleanKey(key, defaultValue);
        Logger.debug(this, "zcc_dmconfiguration getBoolean : key = " + key + "; result = " + result);
        return result;
    }

    /**
     * Logs the whole zdm map before the lookup, then returns getValue's text form, or null when
     * the key is absent.
     */
    @Override
    public String getRaw(String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Logger.debug(sp.getAll().toString());
        String result = getValue(key);
        Logger.debug(this, "zcc_dmconfiguration getString : key = " + key + "; result = " + result);
        return result;
    }

    /**
     * Writes through a fresh editor and leaves the pendingEditor field that putString updates
     * untouched.
     */
    @Override
    public void putRaw(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        editor.commit();
        Logger.debug(this, "zcc_putString : key = " + key + "; value = " + value);
    }

    /**
     * Returns the result of another commit on the editor putString last used.
     */
    @Override
    protected boolean isReady() {
        return pendingEditor.commit();
    }

    /**
     * The package must first pass isPackageInstalled, then its versionCode is compared
     * inclusively: an installed 5 against a requested 3 or 5 gives true, against 6 gives false. A
     * failed lookup also gives false.
     */
    public boolean isAppVersionAtLeast(String appId, int versionCode) {
        boolean result = false;
        if (isPackageInstalled(appId)) {
            try {
                int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, flags);
                if (packageInfo.versionCode >= versionCode) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e1) {
            }
        }
        return result;
    }


    /**
     * A missing key returns defaultValue unchanged; a present key is decoded from the Base64 text
     * putBytes stores.
     */
    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        String encoded = getValue(key);
        return (encoded != null) ? Base64Codec.decode(encoded) : defaultValue;
    }

    /**
     * Order matters: importing a cached zdm.xml first means ensureZdmXml then finds the file and
     * skips seeding from assets, so imported settings survive. An exception in any of the four
     * steps is logged and skips the steps after it, but resetDefaults and the superclass
     * initialize still run, and the latter's result is returned.
     */
    @Override
    public int initialize() {
        Logger.debug(this, "load()");
        try {
            importCacheZdmXml();
            verifyTreeFile();
            ensureZdmXml();
            ensureScomoConfig();
        } catch (Exception e) {
            Logger.error(this, "config file or tree not ready", e);
        }
        super.resetDefaults();
        return super.initialize();
    }

    @Override
    public int getIntValue(String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Passes -1 as the fallback for this one-argument form; the getIntValue(key, def) overload
        // below lets callers choose their own.
        int result = loadIntKey(key, -1);
        Logger.debug(this, "zcc_dmconfiguration getInt : key = " + key + "; result = " + result);
        return result;
    }

    /**
     * Resolves the path through App's application context rather than the stored one, and copies
     * scomo.xml from the assets only when no file is there, leaving an existing one untouched.
     */
    public void ensureScomoConfig() {
        File installfile = new File(App.getInstance().getApplicationContext().getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator + "scomo.xml");
        if (!installfile.exists()) {
            copyConfigAsset(installfile, MODE_SCOMO_XML);
            Assertions.check(installfile.exists());
        }
    }

    @Override
    public boolean containsKey(String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The answer comes from loadBooleanKey with false as the fallback, so it is the boolean
        // read for key.
        boolean result = loadBooleanKey(key, false);
        Logger.debug(this, "zcc_dmconfiguration getBoolean : key = " + key + "; result = " + result);
        return result;
    }

    /**
     * A missing tree.xml is first built with the type 0 merger. A merge then runs when the version
     * check fails or the file fails to load: version ok and loadable skips it, version ok with a
     * TreeException merges, and a failed version check merges without loading, because the &&
     * stops before isTreeCorrupt.
     */
    public void verifyTreeFile() {
        Logger.debug(this, "verifyTreeFile()");
        String treePath = context.getFilesDir().getParent() + File.separator + "files" + File.separator + "tree.xml";
        File tree = new File(treePath);
        if (!tree.exists()) {
            buildTree();
        }

        TreeVersionChecker checker = new TreeVersionChecker(context);
        if (tree.exists() && !(checker.verifyVersion() && !isTreeCorrupt())) {
            chooseTreeMerger().merge();
        }
    }

    @Override
    public void removeKey(String key) {
        Logger.debug(this, "zcc_dmconfiguration remove " + key);
        // Removes key through a fresh editor and commits at once.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Seeds the zdm preferences from config/zdm.xml only when no zdm.xml exists yet, so stored
     * values are never replaced by the asset copy.
     */
    public void ensureZdmXml() {
        File installfile = new File(App.getInstance().getApplicationContext().getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator + "zdm.xml");
        if (!installfile.exists()) {
            copyConfigAsset(installfile, MODE_ZDM_XML);
            Assertions.check(installfile.exists());
        }
    }

    public boolean isPackageInstalled(String packagename) {
        boolean result = false;
        // Null or empty names return false without asking the PackageManager.
        if (packagename != null && !"".equals(packagename)) {
            try {
                // GET_UNINSTALLED_PACKAGES also reports packages removed with their data kept, so
                // such a package counts as installed here.
                int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packagename, flags);

                if (applicationInfo != null) {
                    result = true;
                }

            } catch (PackageManager.NameNotFoundException e1) {
            }

        }
        return result;
    }

    /**
     * Selectors for copyConfigAsset; any other value makes it throw, which it then logs.
     */
    private static final int MODE_ZDM_XML = 2;
    private static final int MODE_DMAPN_XML = 3;
    private static final int MODE_SCOMO_XML = 4;
    /**
     * Paths inside the APK's assets folder, in the form AssetManager.open expects.
     */
    private static final String ZDM_CONFIG_ASSET = "config/zdm.xml";
    private static final String DMAPN_CONFIG_ASSET = "config/dmapn.xml";
    private static final String SCOMO_CONFIG_ASSET = "config/scomo.xml";
    /**
     * Absolute locations outside the app data directory where a zdm.xml can be parked and later
     * pulled back by importCacheZdmXml.
     */
    private static final String FOTA_CACHE_ZDM_XML = "/cache/fota/zdm.xml";
    private static final String CACHE_ZDM_XML = "/cache/zdm.xml";

    /**
     * Key names in the zdm preferences; the string, not the constant's name, is what is stored in
     * zdm.xml, so changing a string leaves values stored under the old one unread.
     */
    public static final String KEY_DEV_IN_VERSION = "dev_in_version";
    public static final String KEY_IS_WIFI_ONLY = "isWifiOnly";
    public static final String KEY_USE_CHOOSE_CONNECTION_TYPE = "useChooseConnectionType";
    public static final String KEY_WAP_PUSH_MESSAGE = "wap_push_message";
    public static final String KEY_IS_AUTO_UPDATE = "isAutoUpdate";
    public static final String KEY_IS_AUTO_UPDATE_NOTIFY = "isAutoUpdateNotify";
    public static final String KEY_TOTAL_SIZE = "total_size";
    public static final String KEY_DOWNLOAD_SIZE = "download_size";
    public static final String KEY_NEED_TO_RESTART_DLSESSION = "need_to_restart_dlsession";
    public static final String KEY_PRESENT_VERSION = "present_version";
    public static final String KEY_PRESENT_SWV_OUTVERSION = "present_swv_outversion";
    public static final String KEY_UPDATE_HISTORY_SIZE = "update_history_size";
    public static final String KEY_UPDATE_RELEASE_NOTES = "update_releasenotes";
    public static final String KEY_DELAY_DOWNLOAD_TIME = "dealy_download_time";
    public static final String KEY_DELAY_INSTALL_TIME = "dealy_install_time";
    public static final String KEY_START_DOWNLOAD = "start_download";
    public static final String KEY_START_INSTALL = "start_install";
    public static final String KEY_BACKUP_COMPLETE = "backup_complete";
    /**
     * These two are plain values rather than key names.
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String KEY_NEXT_WIFI_UPDATE_TIME = "next_wifi_update_time";
public static final String KEY_NO_REMIND_UNDER_NETWORK = "no_remind_under_network";

    public static final String BACKUP_PACKAGE_MMI = "com.talletia.backup.mmi";

    /**
     * The FOTA copy is moved in first and the /cache copy second, so when both exist the /cache
     * one is moved last onto the same target. Both cache paths are then deleted whether or not a
     * move happened, so a parked file is taken in at most once.
     */
    public void importCacheZdmXml() {
        String zdmXmlPath = App.getInstance().getApplicationContext().getFilesDir().getParent() +
                File.separator + "shared_prefs" + File.separator + "zdm.xml";

        if (new File(FOTA_CACHE_ZDM_XML).exists()) {
            FileMover.move(FOTA_CACHE_ZDM_XML, zdmXmlPath);
        }

        if (new File(CACHE_ZDM_XML).exists()) {
            FileMover.move(CACHE_ZDM_XML, zdmXmlPath);
        }
        FileMover.delete(FOTA_CACHE_ZDM_XML);
        FileMover.delete(CACHE_ZDM_XML);
    }

    /**
     * Moves the live zdm.xml out of shared_prefs to the FOTA cache path, or to /cache/zdm.xml when
     * that move reports failure; the next initialize pulls it back through importCacheZdmXml.
     */
    public void restoreZdmXmlFromFota() {
        String zdmXmlPath = App.getInstance().getApplicationContext().getFilesDir().getParent() +
                File.separator + "shared_prefs" + File.separator + "zdm.xml";

        if (!FileMover.move(zdmXmlPath, FOTA_CACHE_ZDM_XML)) {
            FileMover.move(zdmXmlPath, CACHE_ZDM_XML);
        }
    }

    /*
     * The call forms the rest of the app uses for this store. Each one is a member above under
     * another name, so every key reads back what any of them wrote.
     */
    public static ZdmConfiguration getInstance2(Context context) { return getInstance(context); }
    /**
     * This one-argument form falls back to null, while the one-argument getBoolean below falls
     * back to false.
     */
    public String getString(String key) { return loadStringKey(key, null); }
    public String getString(String key, String def) { return loadStringKey(key, def); }
    public String getStringOrDefault(String key, String def) { return loadStringKey(key, def); }
    public String getStringValue(String key, String def) { return loadStringKey(key, def); }
    public void setString(String key, String value) { saveStringKey(key, value); }
    public void saveString(String key, String value) { saveStringKey(key, value); }
    public void putStringValue(String key, String value) { saveStringKey(key, value); }
    public void putValue(String key, String value) { saveStringKey(key, value); }
    public int getInt(String key, int def) { return loadIntKey(key, def); }
    public int getIntOrDefault(String key, int def) { return loadIntKey(key, def); }
    public int getIntValue(String key, int def) { return loadIntKey(key, def); }
    public void setInt(String key, int value) { saveIntKey(key, value); }
    public void saveInt(String key, int value) { saveIntKey(key, value); }
    public void putIntValue(String key, int value) { saveIntKey(key, value); }
    public void putValue(String key, int value) { saveIntKey(key, value); }
    public boolean getBoolean(String key) { return loadBooleanKey(key, false); }
    public boolean getBoolean(String key, boolean def) { return loadBooleanKey(key, def); }
    public boolean getFlag(String key, boolean def) { return loadBooleanKey(key, def); }
    public boolean isFlagSet(String key, boolean def) { return loadBooleanKey(key, def); }
    public void setBoolean(String key, boolean value) { saveBooleanKey(key, value); }
    public void setFlag(String key, boolean value) { saveBooleanKey(key, value); }
    public void putFlag(String key, boolean value) { saveBooleanKey(key, value); }
    public void saveBoolean(String key, boolean value) { saveBooleanKey(key, value); }
    public void put(String key, boolean value) { saveBooleanKey(key, value); }
    public void putValue(String key, boolean value) { saveBooleanKey(key, value); }
    public long getLong(String key, long def) { return loadLongKey(key, def); }
    public long getLongOrDefault(String key, long def) { return loadLongKey(key, def); }
    public long getLongValue(String key, long def) { return loadLongKey(key, def); }
    public void setLong(String key, long value) { saveLongKey(key, value); }
    public void putLong(String key, long value) { saveLongKey(key, value); }
    public void remove(String key) { removeKey(key); }
    public boolean isPackageVersionAtLeast(String appId, int versionCode) { return isAppVersionAtLeast(appId, versionCode); }
    /**
     * Moves zdm.xml out to a cache path, so the file is no longer in shared_prefs until the next
     * initialize imports it.
     */
    public void backupSettings() { restoreZdmXmlFromFota(); }
    /**
     * Re-runs the whole initialize sequence, including the file steps and resetDefaults, on the
     * existing instance.
     */
    public int initStore() { return initialize(); }
}
