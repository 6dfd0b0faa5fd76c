/*
 * Backs up and restores alarm rows through one of two alarm content providers. The constructor
 * checks once whether the desk clock data directory exists, and that choice fixes which URI,
 * database file, backup filter and restore conversion are used. Restored values are passed through
 * getContentValuesForDB for the chosen provider, with an alarm type column stamped in on some
 * platforms. The backup size is the length of the selected alarm database file, counted only when
 * there are items to back up.
 */
package com.talletia.backup.format.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.backup.composer.Composer;
import com.talletia.backup.utils.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmDBBackup  extends DBBackup{

    
    private final static String DeskClockPath = "/data/data/com.android.deskclock";
    private final static String AlarmsURI = "content://talletia.com.cn.alarmclock/alarm";
    private final static String AlarmsURI_T98 = "content://com.android.deskclock/alarm";
    private final static String AlarmsDBPath ="/data/data/talletia.com.cn.alarmclock/databases/alarms.db";
    private final static String AlarmsDBPath_T98 = "/data/data/com.android.deskclock/databases/alarms.db";
    private String alarmDBLocation;
    private boolean isDeskclock = false;

    public AlarmDBBackup(Composer composer){
    	super(composer);
    	// The provider choice is made only here, so later changes on the filesystem do not switch
    	// URIs or paths for this instance.
    	isDeskclock = isDeskClockDB();
    	if(isDeskclock){
    		alarmDBLocation = AlarmsDBPath_T98;
    	}else{
    		alarmDBLocation = AlarmsDBPath;
    	}
        
        LOG_TAG = "AlarmBackup";
    }

    /**
     * Probes whether the provider answers a plain query: a null cursor or any exception means
     * unsupported, and a non-null cursor is closed at once because only its presence matters.
     */
    public boolean isSouport(Context ctx){
    	    try{
        Cursor cur = ctx.getContentResolver().query(getURI(), null, null, null, null);

    	if(cur == null){
    		return false;
    	}
    	cur.close();
    }catch(Exception e){
    	return false;
    }
	    return true;
    }

    private Boolean isDeskClockDB(){
    	File f = new File(DeskClockPath);
    	if(f.exists()){
    		return true;
    	}else{
    		return false;
    	}
    }

    public Uri getURI(){
    	Uri uri;
    	if(isDeskclock){
    		 uri = Uri.parse(AlarmsURI_T98);
    	}else{
    		uri = Uri.parse(AlarmsURI);
    	}
    	return uri;
    	
    }

    public String getTableName(){
        return "alarms";
    }

    public String getDBName(){
        return "alarm.db";
    }

    @Override
    public String getQueryDBSelwhenBackup() {
        // Only the desk clock provider on a platform that is neither isMTKPlatform nor isTabletP60
        // is filtered to alarmtype '0'; every other case returns null so all rows are read.
        if(isDeskclock && !VersionInfo.getInstance().isMTKPlatform() && !VersionInfo.getInstance().isTabletP60()){
    
        return "alarmtype = '0'";
        }else{
            return null;
        }
    }
    
    @Override
    public ContentValues changeContentValues(ContentValues cv) {
    	ContentValues contentValuesForDB = null;
         if(isDeskclock){
        	 if(!VersionInfo.getInstance().isMTKPlatform()){
        	 // This mutates the caller's ContentValues before conversion; the check here skips
        	 // only isMTKPlatform, so a TabletP60 device also gets alarmtype "0" on restore.
        	 cv.put("alarmtype", "0");
        	 }
        contentValuesForDB = getContentValuesForDB(AlarmsURI_T98, cv);
         }else{
             contentValuesForDB = getContentValuesForDB(AlarmsURI, cv);
         }

        return contentValuesForDB;
    }


    /**
     * Returns five column names, all of which also appear in getDiffDBVersionKeys.
     */
    public List<String> getCheckExistKeys(){
        String ALERT_HOUR = "hour";
        String ALERT_MINUTES = "minutes";
        String ALERT_DAYSOFWEEK = "daysofweek";
        String ALERT_TIME = "alarmtime";
        String ALERT_ENABLED = "enabled";

        List<String> keys = new ArrayList<String>();
        keys.add(ALERT_HOUR);
        keys.add(ALERT_MINUTES);
        keys.add(ALERT_DAYSOFWEEK);
        keys.add(ALERT_TIME);
        keys.add(ALERT_ENABLED);
        return keys;
    }


    public String[] getDiffDBVersionKeys(){
    	String[] diffVerionHasKey = {"hour",
    			"minutes",
    			"daysofweek",
    			"alarmtime",
    			"enabled",
    			"vibrate",
    			"message",
    			"alert",
    			"snooze",
    			"duration",
    			"crescendo"};
    	return diffVerionHasKey;
    }
    

    /**
     * Alarms need no condition probing, so this does nothing.
     */
    public void getConditionkeys(OkbDBInterface mDBInterface){
    };
    

    public long getBackupDataSize(){
        long itemCount = getItemCount();
        long dbSize = 0;
        if(itemCount > 0 && alarmDBLocation != null){
            File f = new File(alarmDBLocation);
            // File.length gives 0 for a missing file, so a missing database reports size 0 even
            // when items exist.
            dbSize = f.length();
        }
        return dbSize;
    }

    public int getDBVersionBySDKVersion(){
    	// Repeats the desk clock directory test on every call instead of reading isDeskclock,
    	// returning 1 when it exists and 0 otherwise.
    	File f = new File(DeskClockPath);
    	if(f.exists()){
    		return 1;
    	}else{
    		return 0;
    	}
    }

}
