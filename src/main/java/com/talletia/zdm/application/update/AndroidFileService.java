/*
 * Backs the download layer's DownloadDao by keeping per-thread download positions in the
 * filedownlog table of DownloadDbHelper, keyed by download path and thread id, and by checking
 * free space. saveProgress inserts the first row for each thread, and updateProgress then
 * overwrites downlength on that existing row. queryThreadProgress reads the rows back, and
 * deleteProgress or clearAllProgress remove them. Each database method opens and closes its own
 * connection. The update package location lives in the static upfileUrl. prepareUpdateFile points
 * it into the app's files directory and persists it under "up_file_uri", so getUpfileUrl can
 * recover it whenever the field is empty.
 */
package com.talletia.zdm.application.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.AndroidConfiguration;
import com.talletia.zdm.common.ObjectChecks;
import com.talletia.zdm.common.download.DownloadDao;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.heartyservice.storage.StorageConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AndroidFileService implements DownloadDao {

	private DownloadDbHelper dbHelper = null;
	private static final String LOG_TAG = "AndroidFileService";
	/**
	 * Shared by all instances; an empty value means the location is not yet known in this process.
	 */
	public static String upfileUrl =  "";
	
	private String basePath = "/data/data/com.talletia.zdm/files";


	public AndroidFileService(Context context) {
		dbHelper = DownloadDbHelper.getInstance(context);
	}
	
	/**
	 * 获得SD卡可用大小
	 */
	public static long getAvailableExternalSize(Context context) {
		long blockSize = 0;
		long availableBlocks = 0;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// When storage is not mounted both counts stay 0, so the method returns 0.
		if (sdCardExist) {
			String path = null;
			try {
				// Prefers the configured storage path; if that lookup throws, it falls back to the
				// primary external storage directory.
				path = StorageConfig.getInstance(context).getStoragePath();
			} catch (Exception e) {
				e.printStackTrace();
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			if (path == null) {
				return 0;
			}
			StatFs statfs = new StatFs(path);// 取得sd卡文件路径
			// The counts are held in long locals, so the product is computed in long: 4096-byte
			// blocks times 1,000,000 blocks is 4,096,000,000 bytes, above Integer.MAX_VALUE.
			blockSize = statfs.getBlockSize();
			availableBlocks = statfs.getAvailableBlocks();
		}
		return availableBlocks * blockSize;
	}

	public static void setUpfileUrl(String uri) {
		upfileUrl = uri;
	}

	public static String getUpfileUrl() {
		ObjectChecks.checkNotNull((Object) upfileUrl);
		// An empty field falls back to the persisted value, which defaults to "/sdcard/update.zip"
		// when nothing was saved. The result is cached back into the static field.
		if(upfileUrl.equals("")){
			Logger.info(LOG_TAG,"getUpfileURL because upfileURL=\"\"");
			upfileUrl = AndroidConfiguration.getInstance(App.getInstance().getApplicationContext()).getString("up_file_uri", "/sdcard/update.zip");
		}
		Logger.info(LOG_TAG,"getUpfileURL upfileURL = " + upfileUrl);
		return upfileUrl;
	}
	
	public static long getDataAvailableSize() {
		
		StatFs stat = new StatFs("/data");
		long blocksize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blocksize;

	}
	
	private void saveUpfileUri(){
		AndroidConfiguration.getInstance(App.getInstance().getApplicationContext()).putString("up_file_uri", upfileUrl);
	}

	@Override
	public Map queryThreadProgress(String path) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Maps each thread id to its downloaded length; a path with no rows yields an empty map.
		Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { path });
		Map map = new HashMap();

		while (cursor.moveToNext()) {
			//保存每个线程的下载进度，键值为每个线程的id，值为每个线程的下载位置
			map.put(cursor.getInt(0), cursor.getInt(1));
		}

		cursor.close();
		db.close();
		return map;
	}
	
	@Override
	public void clearAllProgress(){
		Logger.info(this, "clear All");
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Failures are logged and swallowed, here and in deleteProgress, so callers cannot
			// tell whether any rows were removed.
			db.execSQL("delete from filedownlog ;");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(this, "DB clear error!", e);
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

	@Override
	public void updateProgress(String path, int threadid, int pos) {
		// Locks on the shared helper so concurrent download threads run their open-update-close
		// sequences one at a time. The UPDATE changes only rows that saveProgress created earlier,
		// so it has no effect for a path that was never saved.
		synchronized (dbHelper) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
				new Object[] { Integer.valueOf(pos), path, Integer.valueOf(threadid) });
		db.close();
		}
	}

	@Override
	public void saveProgress(String path, Map map) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//开始事务
		db.beginTransaction();
		// If any insert throws, endTransaction rolls back every row inserted for this path, and
		// the exception propagates to the caller.
		try {
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();

				db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)", new Object[] { path,
						entry.getKey(), entry.getValue() });
			}
			//设置事务的标志为成功，在事务结束的时候会检查事务的标志，如果是真就提交事务，如果是假，回滚事务
			db.setTransactionSuccessful();
		} finally {
			//可以通过执行事务的起点到当前调用这个的sql语句中，没有调用setTransaction-Successful,回滚
			db.endTransaction();
		}
		db.close();

	}

	/**
	 * 判断是否有足够空间，使用SD卡时至少要预留两倍的文件大小
	 * 
	 * @param targetSize
	 *            预置文件大小
	 */
	@Override
	public boolean hasEnoughSpace(long targetSize) {
		boolean ret = false;
		Logger.info(this, "sdcardState = " + Environment.getExternalStorageState());
		
		if("".equals(Environment.MEDIA_MOUNTED)) {// 条件恒为假，SD卡分支不会执行
			File pFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pFile.getAbsolutePath());// 取得sd卡文件路径
			long blockSize = statfs.getBlockSize();
			long blocks = statfs.getAvailableBlocks();
			long availableSize = blockSize * blocks;
			Logger.debug(this, "objSize = " + targetSize);
			Logger.debug(this, "sdcardSize = " + availableSize);
			
				
				if (availableSize > (targetSize << 1) + 5000000L) {				
					ret = true;
					
				}

			
		} else {//only use Internal Memory 
			// Internal storage needs the package size plus a 5,000,000-byte margin: a
			// 100,000,000-byte package needs more than 105,000,000 bytes free on /data.
			long availableSize = getDataAvailableSize();
			if(availableSize > (targetSize) + 5000000L) {
				ret = true;
			}
		}

		return ret;
	}


	@Override
	public void release() {

	}


	/**
	 * 用下载完成的文件路径，删除下载数据库的记录
	 */
	@Override
	public void deleteProgress(String path) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(this, "DB delete error!", e);
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}

	@Override
	public File prepareUpdateFile() {
		// Stores the file path while returning only the directory: callers get basePath as a File,
		// and getUpfileUrl yields basePath plus "/update.zip".
		upfileUrl = basePath + "/update.zip";
		saveUpfileUri();
		return new File(basePath);

	}

}
