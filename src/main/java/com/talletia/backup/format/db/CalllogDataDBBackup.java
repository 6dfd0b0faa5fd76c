/*
 * Backs up call log entries from the system call log provider, either every call or only those
 * whose number matches the one given at construction. Restore goes through getContentValuesForDB
 * for the call log URI with no extra fields, and the backup size is estimated from the item count
 * rather than from a file.
 */
package com.talletia.backup.format.db;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import com.talletia.backup.composer.Composer;

import java.util.ArrayList;
import java.util.List;

public class CalllogDataDBBackup extends DBBackup{
	/**
	 * Null means no number filter, so getQueryDBSelwhenBackup returns null and all calls are read.
	 */
	private String contactNumber = null;

    public static final int ADD_CALLLOG_SIZE = 5*1024;

    public CalllogDataDBBackup(Composer composer, String selectNumber) {
        super(composer);
        LOG_TAG = "CalllogDataDBBackup";
        this.contactNumber = selectNumber;
    }

    public Uri getURI() {
        return Uri.parse(CONTENT_CALL_LOG_CALLS);
    }

    public String getTableName() {
        return "calls";
    }

    public String getDBName(){
        return "CallHistory.db";
    }

    public String getQueryDBSelwhenBackup(){
    	if (contactNumber != null) {
        	// escape quotes so the number stays a single SQL literal
        	String Sel = "number ='" + contactNumber.replace("'", "''") + "'";
        	return Sel;
        }
        return null;
    }

    public String[] getDiffDBVersionKeys(){
    	String[] diffVerionHasKey = {
    			"number",
    			"date",
    			"duration",
    			"type",
    			"numbertype"};
    	return diffVerionHasKey;
    }
    
    public List<String> getCheckExistKeys(){
        String CALL_NUMBER = "number";
        String CALL_DATE = "date";
        String CALL_DURING = "duration";
        String CALL_TYPE = "type";

        List<String> keys = new ArrayList<String>();
        keys.add(CALL_NUMBER);
        keys.add(CALL_DATE);
        keys.add(CALL_DURING);
        keys.add(CALL_TYPE);
        return keys;
    }

    @Override
    public ContentValues changeContentValues(ContentValues cv) {
            return getContentValuesForDB(CONTENT_CALL_LOG_CALLS, cv);
    }
    
    public void getConditionkeys(OkbDBInterface mDBInterface){
	  };
		 
	public long getBackupDataSize(){
	    long iCntNum = getItemCount();
	    long iLen = 0;
	    if(iCntNum > 0){
	        // A fixed 5 KB plus 2 KB per item; for 10 calls this gives 5120 + 20480 = 25600 bytes.
	        iLen += ADD_CALLLOG_SIZE + 2*1024*iCntNum;
	    }  
	    return iLen;
	}
	
	public int getDBVersionBySDKVersion(){
        // The same SDK rule as the bookmark backup: levels 14 and 15 give database version 1, all
        // others 0.
        if (Build.VERSION.SDK.equals("15")||Build.VERSION.SDK.equals("14")){
        	return 1;
        }else{
        	return 0;
        }
	}

	private final static String CONTENT_CALL_LOG_CALLS = "content://call_log/calls";
}
