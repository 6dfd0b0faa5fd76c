/*
 * Stores configuration in the "zdm" SharedPreferences file and prepares the backing XML files
 * before the base class loads them. getInstance2 builds one shared instance, whose constructor
 * calls load. load restores zdm.xml from the cache copies, makes sure the tree file exists and
 * passes its version check, and copies default zdm.xml and scomo.xml from assets when they are
 * absent; then it runs the base initialize and load. saveToCache copies zdm.xml out to the cache
 * paths, and the next load copies it back and deletes those copies. The put, get and remove
 * methods open the preferences on every call and commit each write at once.
 */
package com.talletia.zdm.application.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.tree.TreeMerger;
import com.talletia.zdm.application.tree.TreeMergerFactory;
import com.talletia.zdm.application.tree.TreeVersionChecker;
import com.talletia.zdm.application.dd.util.CacheFileUtils;
import com.talletia.zdm.common.FileUtils;
import com.talletia.zdm.common.ObjectChecks;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.core.config.BaseConfiguration;
import com.talletia.zdm.core.util.ZdmHelper;

import java.io.File;
import java.io.IOException;

/**
* Configuration backed by SharedPreferences.
*/

public class AndroidConfiguration extends BaseConfiguration {

	/**
	 * Android keeps this file as shared_prefs/zdm.xml, the same file initZdmXmlFile seeds from
	 * assets.
	 */
	public static final String PREFS_NAME = "zdm";

	
	/**
	 * These codes pick which asset copyAssetFile copies; any other value throws inside it and is
	 * only logged.
	 */
	private static final int MODE_ZDM_XML = 2;
	private static final int MODE_DMAPN_XML = 3;
    private static final int MODE_SCOMO_XML = 4;
	
	private static final String CONFIG_ZDM_XML = "config/zdm.xml";
	private static final String CONFIG_DMAPN_XML = "config/dmapn.xml";
	private static final String CONFIG_SCOMO_XML = "config/scomo.xml";
	
	/**
	 * saveToCache tries the fota path first; restoreFromCache reads both paths.
	 */
	private static final String FOTA_CACHE_ZDM_XML = "/cache/fota/zdm.xml";
	private static final String CACHE_ZDM_XML = "/cache/zdm.xml";
	
	public static final String DEV_IN_VERSION = "dev_in_version";
	public static final String IS_WIFI_ONLY = "isWifiOnly";
	public static final String USE_CHOOSE_CONNECTION_TYPE = "useChooseConnectionType";
	public static final String WAP_PUSH_MESSAGE = "wap_push_message";
	public static final String IS_AUTO_UPDATE = "isAutoUpdate";
	
	
	public static final String IS_AUTO_UPDATE_NOTIFY = "isAutoUpdateNotify";
	public static final String TOTAL_SIZE = "total_size";
	public static final String DOWNLOAD_SIZE = "download_size";
	public static final String WIFI = "wifi";
	public static final String MOBILE = "mobile";
	public static final String NEXT_WIFI_UPDATE_TIME = "next_wifi_update_time";
	public static final String NO_REMIND_UNDER_NETWORK = "no_remind_under_network";
	/**
	 * Created on the first getInstance2 call; later calls ignore their context argument until
	 * resetInstance clears it.
	 */
	private static AndroidConfiguration sInstance = null;

	/**
	 * Holds the last editor from saveKey, so commit() needs saveKey to have run first.
	 */
	protected SharedPreferences.Editor editor;

	protected SharedPreferences preferences;

	private Context context;

	
	public static AndroidConfiguration getInstance2(Context context) {
		Logger.info("[com.talletia.zdm.application.configuration]",
				"getInstance(Context context)");
		if (sInstance == null) {
			sInstance = new AndroidConfiguration(context);
		}
		return sInstance;
	}

	
	public static void resetInstance() {
		sInstance = null;
	}
	
	/**
	 * Construction runs load, so the first getInstance2 call does all the file preparation.
	 */
	private AndroidConfiguration(Context context) {
		Logger.info(this, "AndroidConfiguration(Context context)");
		this.context = context;
		// 加载配置信息
		load();
	}

	/**
	 * 将assets中的默认配置文件复制到shared_prefs目录下
	 */
	private void copyAssetFile(File xmlFile, int mode) {
		// The target must be absent on entry and present on exit; a copy failure is only logged,
		// so it surfaces through the final assertion.
		ObjectChecks.assertTrue(xmlFile.exists() == false);
		try {
			String name;
			File destination;

			// All three modes copy into the same shared_prefs folder and differ only in the asset
			// name.
			switch (mode) {
			case MODE_ZDM_XML:
				name = CONFIG_ZDM_XML;
				destination = new File("/data/data" + File.separator
						+ context.getPackageName() + File.separator
						+ "shared_prefs");
				break;
			case MODE_DMAPN_XML:
				name = CONFIG_DMAPN_XML;
				destination = new File("/data/data" + File.separator
						+ context.getPackageName() + File.separator
						+ "shared_prefs");
				break;
			case MODE_SCOMO_XML:
                name = CONFIG_SCOMO_XML;
                destination = new File("/data/data" + File.separator
                        + context.getPackageName() + File.separator
                        + "shared_prefs");
                break;
			default:
				throw new IllegalArgumentException("unknown mode ="+mode);
			}

			copyConfigFile(name, destination, xmlFile);

		} catch (Exception e) {
			Logger.error(this, "copyAssertFile (mode = " + mode + ") is not OK", e);
		}
		ObjectChecks.assertTrue(xmlFile.exists());
	}


	private void copyConfigFile(String name, File destination, File xmlFile)
			throws IOException {
		ObjectChecks.assertNotNull(destination);
		// mkdir creates only the last level of the path.
		if (destination.exists() == false) {
			destination.mkdir();
			Logger.info(this, destination.getAbsolutePath()
					+ " mkdir OK");
		}

		xmlFile.createNewFile();
		Logger.info(this, xmlFile.getAbsolutePath()
				+ " createNewFile OK");

		// The asset name is relative to the assets root, for example "config/zdm.xml".
		FileUtils.copyToFile(
				context.getResources().getAssets().open(name),
				xmlFile);

		Logger.info(this, "copyConfigFile OK");
	}

	
	/**
	 * 重新生成文件目录树
	 */
	private void buildTreeFile() {
		// Type 0 builds the tree when tree.xml is missing.
		TreeMerger normalTreeMeger = TreeMergerFactory.getInstance().create(
				context, 0);
		normalTreeMeger.merge();
	}

	private TreeMerger chooseTreeMerger() {

		TreeMerger treeMerger = null;
		// useTndsMerger returns false, so this also yields the type-0 merger.
		if (useTndsMerger()) {

			Logger.debug(this, "choose TNDS Treemerger");
			treeMerger = TreeMergerFactory.getInstance().create(context,
					1);
			
		} else {
			Logger.debug(this, "choose Normal Treemerger");
			treeMerger = TreeMergerFactory.getInstance().create(context,
					0);
		}
		return treeMerger;
	}

	private boolean useTndsMerger() {
		return false;
	}

	@Override
	protected String loadKey(String key) {
		String string;
		 // A missing key gives null, which loadBytes turns into its default value.
		 preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 string = preferences.getString(key, null);
		 return string;
	}

	@Override
	public void putInt(String key, int value) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
		Logger.info(this, "zcc_putInt : key = "+ key + "; value = "+ value);

	}

    @Override
    public void putBoolean(String key, Boolean value) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		Logger.info(this, "zcc_putString : key = "+ key+ "; value = "+ value);
	}
	
	@Override
	protected void saveKey(String key, String value) {
		
		Logger.info(this,"saveKey key = " + key + "; value = " + value);
		
		preferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public void saveBytes(String key, byte[] value) {
		// The bytes are encoded to text by ZdmHelper and stored as a string; loadBytes decodes
		// them back.
		String oldValue = new String(ZdmHelper.encode(value));
		saveKey(key, oldValue);

	}

	@Override
	public String getString(String key) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
        
        // Logs every stored entry on each read.
        Logger.info(sharedPreferences.getAll().toString());
		
        String  result = sharedPreferences.getString(key, null);
        
        
		Logger.info(this, "zcc_dmconfiguration getString : key = "+ key + "; result = "+ result);

		return result;
	}
	
	@Override
	public void putString(String key, String value) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
		Logger.info(this, "zcc_putString : key = "+ key + "; value = "+ value);
	}

	@Override
	protected boolean commit() {
		return editor.commit();
	}

	@Override
	public byte[] loadBytes(String key, byte[] defaultValue) {
		String value = loadKey(key);
		if (value != null) {
			return ZdmHelper.decode(value);
		} else {
			return defaultValue;
		}
	}

	/**
	 * 准备配置文件和树文件，然后交由父类加载
	 */
	@Override
	public int load() {
		Logger.info(this,"load()");
		// Cache restore comes first, so a saved zdm.xml wins over the asset default, which is
		// copied only when absent. An exception skips the remaining steps, but initialize and the
		// base load still run.
		try {
			// 用cache下的zdm.xml覆盖shared_prefs里面的配置
			restoreFromCache();

			verifyTreeFile();
			
			initZdmXmlFile();
			initScomoXmlFile();
		} catch (Exception e) {
			Logger.error(this, "config file or tree not ready", e);
		}
		super.initialize();

		return super.load();
	}
	
	@Override
	public int getInt(String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key gives -1.
		int result = sharedPreferences.getInt(key, -1);
		Logger.info(this, "zcc_dmconfiguration getInt : key = "+ key + "; result = "+ result);
		return result;
	}

	public void initScomoXmlFile(){
		
        String packageName = App.getInstance().getApplicationContext().getPackageName();
        
        File file =	new File("/data/data" + File.separator + packageName
				+ File.separator + "shared_prefs" + File.separator+ "scomo.xml");
        
		if (!file.exists()) {
	        copyAssetFile(file, MODE_SCOMO_XML);
			ObjectChecks.assertTrue(file.exists() == true);
		}
		
    }
	
	@Override
	public boolean getBoolean(String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key gives false.
		boolean result = sharedPreferences.getBoolean(key, false);
		Logger.info(this, "zcc_dmconfiguration getBoolean : key = "+ key + "; result = "+ result);
		return result;
	}

	public void verifyTreeFile() {
 		Logger.info(this,"verifyTreeFile()");
		File xmlFile = new File("/data/data" + File.separator
				+ context.getPackageName() + File.separator + "files"
				+ File.separator + "tree.xml");
		// A freshly built tree still goes through the version check, and a failed check merges it
		// again.
		if (xmlFile.exists() == false) {
			buildTreeFile();
		}
		TreeVersionChecker treeVersionChecker = new TreeVersionChecker(context);
		if (xmlFile.exists() && treeVersionChecker.verify() == false) {
			TreeMerger treeMerger = chooseTreeMerger();
			treeMerger.merge();
		}
	}
	
	@Override
	public void remove(String key) {
		Logger.info(this, "zcc_dmconfiguration remove " + key);
		SharedPreferences sharedPreferences=context.getSharedPreferences(AndroidConfiguration.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 加载/data/data/"+packageName+"/shared_prefs/zdm.xml
	 */
	public void initZdmXmlFile(){
		
        String packageName = App.getInstance().getApplicationContext().getPackageName();
        
        File file =	new File("/data/data" + File.separator + packageName
				+ File.separator + "shared_prefs" + File.separator
				+ "zdm.xml");
        
		if (!file.exists()) {
	        copyAssetFile(file, MODE_ZDM_XML);
			ObjectChecks.assertTrue(file.exists() == true);
		}
    }
	
	/**
	 * 把/data/data/" + packageName + "/shared_prefs/zdm.xml
	 * 保存到/cache/fota/zdm.xml，失败时保存到/cache/zdm.xml
	 */
	public void saveToCache(){
		String sourcePath = "/data/data" + File.separator + App.getInstance().getApplicationContext().getPackageName() + File.separator  +"shared_prefs" + File.separator + "zdm.xml";
		// copyFile returning false sends the copy to the second cache path.
		if(!CacheFileUtils.copyFile(sourcePath, FOTA_CACHE_ZDM_XML)){
			CacheFileUtils.copyFile(sourcePath, CACHE_ZDM_XML);
		}
	}
	
	// 用cache下的zdm.xml更新shared_prefs中的zdm.xml，然后删除cache下的文件
	public void restoreFromCache(){
			String destPath = "/data/data" + File.separator + App.getInstance().getApplicationContext().getPackageName() + File.separator + "shared_prefs"  + File.separator + "zdm.xml";
		
			File fotaFile = new File(FOTA_CACHE_ZDM_XML);
			// If both copies exist, CACHE_ZDM_XML is copied last and wins; both are deleted
			// afterwards whether or not the copies succeeded.
			if(fotaFile.exists()){
				CacheFileUtils.copyFile(FOTA_CACHE_ZDM_XML,destPath );
			}
			
			File cacheFile = new File(CACHE_ZDM_XML);
			if(cacheFile.exists()){
				CacheFileUtils.copyFile(CACHE_ZDM_XML,destPath );
			}
			
			CacheFileUtils.deleteFile(FOTA_CACHE_ZDM_XML);
			CacheFileUtils.deleteFile(CACHE_ZDM_XML);
					
	}

}
