/*
 * Backs up browser bookmarks from the browser content provider, reading only rows with bookmark =
 * 1 and a non-null url. getConditionkeys looks at the column names of both the local bookmarks
 * table and the provider, and sets two flags when each has account_name. getCheckExistKeys adds
 * account_name only when both flags are set, so it must be called after getConditionkeys for that
 * column to count. Restore rejects rows without a url, and the backup size comes from whichever of
 * two browser database files is non-empty.
 */
package com.talletia.backup.format.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.talletia.backup.common.CommDefine;
import com.talletia.backup.composer.Composer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowserBookmarkDBBackup extends DBBackup{
    private Context context = null;
    /**
     * Set only by getConditionkeys from the local table's columns; stays false until that runs.
     */
    private boolean isHaveAccountName = false;
    /**
     * Set only by getConditionkeys from the provider cursor's columns.
     */
    private boolean isProviderHaveAccountName = false;
    
    public BrowserBookmarkDBBackup(Composer composer){
        super(composer);
        context = composer.getContext();
        LOG_TAG = "BrowserBookmarkDBBackup";
    }

    public Uri getURI(){
		return Uri.parse("content://browser/bookmarks");
    }

    public String getTableName(){
        return "bookmarks";
    }

    public String getDBName(){
        return "bookmark.db";
    }

    public String getQueryDBSelwhenBackup(){
        return "bookmark = 1 AND url is NOT null";
    }
    
    @Override
    public ContentValues changeContentValues(ContentValues cv) {
        return cv;
    }

    public List<String> getCheckExistKeys(){
        String BOOKMARK_TITLE = "title";
        String BOOKMARK_URL = "url";
        String BOOKMARK_ACCOUNT_TYPE = "account_name";
        String BOOKMARK_BOOKMARK = "bookmark";

        List<String> keys = new ArrayList<String>();
        keys.add(BOOKMARK_TITLE);
        keys.add(BOOKMARK_URL);
        // Both sources must have the column, so one-sided account data is never used as a key.
        if(isHaveAccountName && isProviderHaveAccountName){
            keys.add(BOOKMARK_ACCOUNT_TYPE);
        }
        // With either T40 or T41 set, the bookmark column is left out of the key list.
        if(!CommDefine.T40 && !CommDefine.T41){
            keys.add(BOOKMARK_BOOKMARK);
        }
        return keys;
    }

    public String[] getDiffDBVersionKeys(){
    	String[] diffVerionHasKey = {
        		"url",
        		"visits",
        		"date",
        		"bookmark",
        		"title",
        		"favicon",
        		"thumbnail",
        		"touch_icon",
        		"user_entered"};
    	return diffVerionHasKey;
    }
    
    /**
     * 检测系统数据库和BrowserProvider中是否都有account_name列。
     * */
    public void getConditionkeys(OkbDBInterface mDBInterface) {
        Cursor cur = null;
        try {
            // Every column of the local bookmarks table is queried, so the cursor's column list
            // matches the table schema.
            cur = mDBInterface.getDB().query(getTableName(), null, null, null,
                    null, null, null);
            if (null == cur) {
                return;
            }

            // isHaveAccountName closes each cursor it receives, so cur is reassigned to a fresh
            // provider cursor below.
            if (isHaveAccountName(cur)) {
                isHaveAccountName = true;
            }
            DBProvider dbProviderImpl = new DBProvider(context,getURI());
            // Queried with the same bookmark filter as a backup, so the columns checked are those
            // a backup would read.
            cur = dbProviderImpl.query(getQueryDBSelwhenBackup());
            if (isHaveAccountName(cur)) {
                isProviderHaveAccountName = true;
            }
            
            
        } catch (Exception e) {
            // On any failure the flags keep whatever values were set before the exception.
            Log.e(LOG_TAG, e.getMessage());
        }finally{
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
    }
    
    // checks the columns for account_name; the cursor is closed afterwards
    private boolean isHaveAccountName(Cursor cur){
        // Compares each column name with "account_name" exactly and case-sensitively; a null
        // cursor gives false, and the cursor is closed on every path.
        boolean bRet = false;
        try{
        if(cur == null)
            return bRet;
        
        int clmnCount = cur.getColumnCount();
        for(int i = 0; i < clmnCount; i++){
            String name = cur.getColumnName(i);
            if(name.equals("account_name")){
                bRet = true;
            }
        }
        
        
        }catch(Exception e){
            if(cur != null){
                cur.close();
                cur = null;
            }
        }finally{
            if(cur != null){
                cur.close();
                cur = null;
            }
        }
        
        return bRet;
    };
    
    // get book mark database backup size according two paths
    private long getDataSizeByBookMarkDBPath(String bookmarkDBPath1, String bookmarkDBPath2){
        long bookMarkDBSize = 0;
        try{
            if(bookmarkDBPath1 != null && bookmarkDBPath2 != null){
            File f1 = new File(bookmarkDBPath1);
            bookMarkDBSize = f1.length();
            if(bookMarkDBSize == 0 ){
                File f2 = new File(bookmarkDBPath2);
                bookMarkDBSize = f2.length();
            }
            }
        }catch(Exception e){
        }
        return bookMarkDBSize;
    }
    public long getBackupDataSize(){
        long itemCount = getItemCount();
        long bookMarkDBSize = 0;
        
        // With no items the database files are not examined and the size is 0.
        if(itemCount > 0 ){
        	 bookMarkDBSize = getDataSizeByBookMarkDBPath(BrowserBookmarkDBPath, BrowserBookmarkDBPath2);
        } 
        return bookMarkDBSize;
    }
    
	public static final String BrowserBookmarkDBPath = "/data/data/com.android.browser/databases/browser.db";
	public static final String BrowserBookmarkDBPath2 = "/data/data/com.android.browser/databases/browser2.db";
	@Override
	public int getDBVersionBySDKVersion() {
	    int dbVersion = 0;
	    // SDK levels "14" and "15" map to database version 1; any other level gives 0.
	    if (Build.VERSION.SDK.equals("15")||Build.VERSION.SDK.equals("14")){
	    	dbVersion = 1;
	    }
		return dbVersion;
	}
	
    @Override
    public boolean deleteRowsByID(Cursor c) {
		// The do-while reads the first row without checking moveToFirst, so callers must pass a
		// cursor with at least one row and an _id column; each row is deleted by its own provider
		// call, and the method returns false regardless of the outcome.
		c.moveToFirst();
		do{
		String id = c.getString(c.getColumnIndex("_id"));    
        context.getContentResolver().delete(getURI(), "_id = " + id, null);
		}while(c.moveToNext());
        return false;
    }
    
    // a row is valid only if it has a non-empty url
    @Override
    public boolean validRowValues(ContentValues rowValues){
        // A url that is absent or equal to the empty string marks the row invalid.
        if(rowValues.get("url") == null || rowValues.get("url").equals("")){
            return false;
        }else
            return true;
    }
}
