/*
 * Backs up installed apps one at a time. init must run before compose: it builds appList from
 * AppsGetAppsInfo and sets totalNum and the rounded total size. compose then passes each listed
 * app to the AppsAction singleton. compose stops at a cancel, at unmounted external storage, or at
 * the first exception.
 */
package com.talletia.backup.composer.app;

import android.content.Context;
import android.os.Environment;

import com.talletia.backup.application.AppsAction;
import com.talletia.backup.application.AppsGetAppsInfo;
import com.talletia.backup.application.BackupAppInfo;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBackupComposer extends Composer{
	  private List<BackupAppInfo> appList = new ArrayList<BackupAppInfo>();

	public AppBackupComposer(Context context , String path) {
		super(context);
		setOutPath(path);
		type = ComposerFactory.DataType.APPS;
	}
	    
	public void loadAppsList() {
	
		appList.clear();
		float nBackappDesc = 0.0f;
		int num;
		int temp = 0;
		float fsize = 0.0f;
		AppsGetAppsInfo gai = new AppsGetAppsInfo(context, true);		
		ArrayList<BackupAppInfo> apkInfoTemp = gai.getAppsDetailInfo();
		
		// A null list from getAppsDetailInfo is treated as empty, which leaves appList empty and
		// size 0.
		if (apkInfoTemp != null) {
			num = apkInfoTemp.size();
		} else {
			num = 0;
		}
		
		// Setting isCancel ends the scan early, so appList and size then cover only the apps read
		// so far.
		for (int index = 0; index < num && !isCancel; index++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", apkInfoTemp.get(index).getIcon());
			map.put("appName", apkInfoTemp.get(index).getAppname());
			fsize = apkInfoTemp.get(index).getAppSize();
			// Each app adds its full size. size is the rounded sum of these sizes.
			nBackappDesc += fsize;
			map.put("size", fsize);
			map.put("itemCheck", true);
			
			appList.add(apkInfoTemp.get(index));
		}

		// Rounded once after the loop; for example, sizes 1.4 and 1.4 sum to 2.8 and give size 3,
		// not 1 + 1.
		size = Math.round(nBackappDesc);
	}

	@Override
	public boolean init() {
		loadAppsList();
		totalNum =  appList.size();
		name = "App";
		return true;
	}
	
	@Override
	public int compose() {
		onStart();
		int nResult = 8193;
		for(int index=0; index<appList.size(); index++) {
			// Checked before each app. A cancel or unmounted storage gives 8195 and resets
			// isCancel to false before leaving the loop.
			if(isCancel || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isCancel = false;
				nResult = 8195;
				break;
			}
			try {
				BackupAppInfo appInfo = appList.get(index);
				AppsAction.getInstance().applicationsBackup(appInfo, this); 
			} catch (Exception e) {
				Logging.e("backup pro exception");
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
