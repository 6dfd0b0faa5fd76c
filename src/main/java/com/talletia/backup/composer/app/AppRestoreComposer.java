/*
 * Restores apps from the .apk files found in the App folder of a backup. init scans that directory
 * into appList. compose then passes each entry to the AppsAction singleton and reads that app's
 * result back through getAttached.
 */
package com.talletia.backup.composer.app;

import android.content.Context;
import android.os.Environment;

import com.talletia.backup.application.AppsAction;
import com.talletia.backup.application.BackupAppInfo;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppRestoreComposer extends Composer{
	  private List<BackupAppInfo> appList = new ArrayList<BackupAppInfo>();

	public AppRestoreComposer(Context context , String path) {
		super(context);
		setInPath(path);
		type = ComposerFactory.DataType.APPS;
		
	}
	    
	@Override
	public int getTotalNum() {
		// Reports the live list size, so it stays 0 until init has loaded the list.
		return appList.size();
	}

	@Override
	public boolean init() {
		loadAppList();
		totalNum = appList.size();
		return true;
	}
	
	private void loadAppList() {
		
		appList.clear();
		File dir = new File(path);
		
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for(File file :files){
				// Only names ending in "apk" are taken, and each BackupAppInfo carries just the
				// absolute file path as its apk name.
				if(file.getName().endsWith("apk")){
					BackupAppInfo appInfo = new BackupAppInfo();
					appInfo.setApkName(file.getAbsolutePath());
					appList.add(appInfo);
				}
			}
		}
		
	}

	@Override
	public int compose() {
		int nResult = 8193;
		onStart();

		for(int index=0; index<appList.size(); index++) {
			// A cancel or unmounted storage before any app ends the loop with 8195 and resets
			// isCancel.
			if(isCancel || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isCancel = false;
				nResult = 8195;
				break;
			}
			try {
				BackupAppInfo appInfo = appList.get(index);
				AppsAction.getInstance().applicationsRestore(appInfo, this); 
				// A value other than 8193 becomes the overall result but does not stop the loop,
				// so the last such value is returned. A null attachment would throw on unboxing
				// and end the loop with 8194.
				int restorResult = (Integer) getAttached();
				if(restorResult != 8193){
					nResult = restorResult;
				}
			} catch (Exception e) {
				Logging.e("restore pro exception");	
				nResult =  8194;
				break;
			}
		}
		
		return nResult;
	}
	
	@Override
	public String getFolderDir() {
		return "App";
	}

}
