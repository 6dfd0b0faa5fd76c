/*
 * Keeps per-thread download progress in the filedownlog table, and decides where the update
 * package is saved and whether there is room for it. readMap, saveMap, saveEntry, remove and
 * trimExpired each get a database from the shared DownloadDbHelper and close it before they
 * return; rows are keyed by download path and thread id. getDirectory picks either the internal
 * files directory or the StorageHelper path, based on the SD-card flag that isStale writes. It
 * then sets the static upfileUrl to that directory plus "/update.zip" and saves it under
 * "up_file_uri", so getUpfileUrl can restore it later.
 */
package com.talletia.zdm.application.storage2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.NetworkConfig;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.application.update.sdcard.SdPackageManager;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.heartyservice.storage.StorageHelper;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.Store;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AndroidFileService implements Store
{
  private static final String TAG = "AndroidFileService";
  
  /**
   * Shared helper; every database method below opens its own connection through it.
   */
  private DownloadDbHelper dbHelper;
  /**
   * Worked out once per instance when the field is initialized, so the App singleton must already
   * exist when this class is constructed.
   */
  private String defaultSaveDir = App.getInstance().getApplicationContext().getFilesDir().getPath();

  /** 用于存储update.zip的路径信息 */
  public static String upfileUrl = "";

  public AndroidFileService(Context context)
  {
    // getInstance returns the one process-wide helper, so every AndroidFileService works on the
    // same filedownlog table.
    this.dbHelper = DownloadDbHelper.getInstance(context);
  }
  
  /**
   * 获取 SD 卡剩余容量，以 byte 为单位
   */
  public static long getExternalAvailableSize(Context ctx)
  {
    long blocks = 0;
    long blockSize = 0;
    long availableSize = 0;
    String sdcardState = Environment.getExternalStorageState();
    // Anything other than a mounted state skips the measurement, and the method returns 0.
    if (sdcardState.equals(Environment.MEDIA_MOUNTED))
    {
      String saveDir;
      try
      {
        saveDir = StorageHelper.getInstance(ctx).getStoragePath();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // If StorageHelper throws, the size is measured on the platform's primary external storage
        // instead.
        saveDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
      }
      // A blank path returns 0 before StatFs is built.
      if (saveDir == null || saveDir.trim().length() == 0)
      {
        return 0;
      }
      StatFs fs = new StatFs(saveDir);
      blockSize = fs.getBlockSize();
      blocks = fs.getAvailableBlocks();
      // The product is taken in long. For example, 250,000 free blocks of 4096 bytes give
      // 1,024,000,000 bytes.
      availableSize = blocks * blockSize;
    }
    return availableSize;
  }
      
  public static void setUpfileUrl(String url)
  {
    upfileUrl = url;
  }

  /** The path of the downloaded package, as the install step picks it up. */
  public static String getDefaultSaveDir()
  {
    // Delegates, so it shares the lazy fallback to the saved "up_file_uri" value.
    return getUpfileUrl();
  }

  public static String getUpfileUrl()
  {
    Assertions.notNull(upfileUrl);
    // An empty value means nothing has set the path since the process started. It is loaded once
    // from configuration, defaulting to "/sdcard/update.zip", and kept in the static field for
    // later calls.
    if (upfileUrl.equals(""))
    {
      Logger.debug(TAG, "getUpfileURL because upfileURL=\"\"");
      ZdmConfiguration psfs = ZdmConfiguration.getInstance2(App.getInstance()
          .getApplicationContext());
      upfileUrl = psfs.getString("up_file_uri", "/sdcard/update.zip");
    }
    Logger.debug(TAG, "getUpfileURL ###upfileURL = " + upfileUrl);
    return upfileUrl;
  }
  /**
   * 获取 data 可用容量，以 byte 为单位
   */
  public static long getDataAvailableSize()
  {
    // Measures the fixed /data mount. The size comes from block size times available blocks, as in
    // getExternalAvailableSize.
    StatFs fs = new StatFs("/data");
    long blockSize = fs.getBlockSize();
    long blocks = fs.getAvailableBlocks();
    return blocks * blockSize;
  }

  /**
   * 获取 cache 可用容量，以 byte 为单位
   */
  public static long getCacheAvailableSize()
  {
    StatFs fs = new StatFs("/cache");
    long blockSize = fs.getBlockSize();
    long blocks = fs.getAvailableBlocks();
    return blocks * blockSize;
  }

  // 保存 upfileUrl 字符串
  private void saveUpfileUrl()
  {
    ZdmConfiguration psfs = ZdmConfiguration.getInstance2(App.getInstance()
        .getApplicationContext());
    // Saved so that getUpfileUrl can recover the path after the static field resets to "" in a new
    // process.
    psfs.putString("up_file_uri", upfileUrl);
  }

  @Override
  public Map readMap(String downPath)
  {
    // Builds a map from thread id to bytes downloaded for one path. A path with no rows gives an
    // empty map, not null.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db
        .rawQuery(
            "select threadid, downlength from filedownlog where downpath=?",
            new String[] { downPath });
    Map data = new HashMap();
    while (cursor.moveToNext())
    {
      // If the same thread id has more than one row, the row read last replaces the earlier ones
      // in the map.
      data.put(Integer.valueOf(cursor.getInt(0)),
          Integer.valueOf(cursor.getInt(1)));
    }
    cursor.close();
    db.close();
    return data;
  }

  @Override
  public void trimExpired()
  {
    Logger.debug(this, "clear All");
    SQLiteDatabase db = null;
    try
    {
      db = dbHelper.getWritableDatabase();
      // Clears the progress of every download path, not only expired ones.
      db.execSQL("delete from filedownlog ;");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(this, "DB clear error!", e);
    }
    finally
    {
      // If getWritableDatabase itself threw, db is still null, so the close is skipped.
      if (db != null && db.isOpen())
        db.close();
    }
  }

  @Override
  public void saveEntry(String downPath, int threadId, int downLength)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Only updates an existing row. If saveMap has not inserted the path and thread first, the
    // statement changes nothing.
    db.execSQL(
        "update filedownlog set downlength=? where downpath=? and threadid=?",
        new Object[] { Integer.valueOf(downLength), downPath,
            Integer.valueOf(threadId) });
    db.close();
  }

  @Override
  public void saveMap(String downPath, Map data)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // The inserts run in one transaction. If any insert throws, endTransaction runs without
    // setTransactionSuccessful and none of the rows stay.
    db.beginTransaction();
    try
    {
      for (Iterator it = data.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry entry = (Map.Entry) it.next();
        // Plain insert with no existence check, so calling this twice for one path stores
        // duplicate rows unless remove runs in between.
        db.execSQL(
            "insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
            new Object[] { downPath, entry.getKey(), entry.getValue() });
      }

      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();
    }
    db.close();
  }

  @Override
  public boolean hasFreeSpace(long objSize)
  {
    boolean result = false;
    String sdcardState = Environment.getExternalStorageState();
    Logger.debug(this, "sdcardState = " + sdcardState);
    int currentPkgSize = ZdmConfiguration.getInstance2(App.getInstance()
        .getApplicationContext()).loadIntKey("dd_size", 0);
    Logger.debug(this, "currentPkgSize = " + currentPkgSize);
    // A positive stored "dd_size" sets the required package size to 0, so only the 5,000,000-byte
    // margin must be free.
    objSize = currentPkgSize > 0 ? 0 : objSize;
    // Always false: the external storage branch is disabled, only /data is checked
    if ("".equals(Environment.MEDIA_MOUNTED))
    {
      File pathFile = Environment.getExternalStorageDirectory();
      StatFs fs = new StatFs(pathFile.getAbsolutePath());
      long blocks = fs.getAvailableBlocks();
      long blockSize = fs.getBlockSize();
      long sdcardSize = blockSize * blocks;
      Logger.info(this, "objSize = " + objSize);
      Logger.info(this, "sdcardSize = " + sdcardSize);
      if (sdcardSize > (objSize) * 2 + 5 * 1000 * 1000)
      {
        result = true;
      }
    }
    else
    {
      // /data must hold more than objSize plus 5,000,000 bytes. For example, objSize 30,000,000
      // needs at least 35,000,001 free bytes.
      if (getDataAvailableSize() > (objSize) + 5 * 1000 * 1000)
      {
        result = true;
      }
    }
    return result;
  }
  @Override
  public boolean isStale(long id, String packageUrl)
  {
    boolean memoryResult = false;
    Context ctx = App.getInstance().getApplicationContext();
    NetworkConfig.getInstance().setDownloadPath(ctx, packageUrl);
    // The stored SD-card flag becomes true if either NetworkConfig or the SD-card store reports an
    // SD update. It is then read back, and getDirectory uses the same flag.
    boolean sdPackage = NetworkConfig.isSdPackage()
        || SdcardUpdateStore.getInstance().isNeedSdcardUpdate(ctx);
    SdcardUpdateStore.getInstance().setSdcardUpdate(ctx, sdPackage);
    boolean isSDPKG = SdcardUpdateStore.getInstance().isSdcardUpdate(ctx);

    Logger.info(this, "isSufficientMemory isSDPKG or not= " + isSDPKG);
    
    if (isSDPKG)
    {
        // For SD updates, id is used as the size. The SD package manager must report available,
        // and external free space must exceed id plus 5,000,000 bytes.
        if (SdPackageManager.getInstance().isAvailable(App.getInstance()
                                                       .getApplicationContext())
            && getExternalAvailableSize(App.getInstance()
                                        .getApplicationContext()) > id + 5 * 1000 * 1000)
        {
            memoryResult = true;
        }
    }
    else
    {
        // Otherwise the decision goes to hasFreeSpace, which checks /data.
        memoryResult = hasFreeSpace(id);
    }
    Logger.info(this, "isSufficientMemory memoryResult= " + memoryResult);
    return memoryResult;
  }
  
  @Override
  public void removeAll()
  {
  }

  @Override
  public void remove(String downPath)
  {
    SQLiteDatabase db = null;
    try
    {
      db = dbHelper.getWritableDatabase();
      // Removes the rows of every thread for this path, so a later saveMap starts fresh.
      db.execSQL("delete from filedownlog where downpath=?",
                 new Object[] { downPath });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(this, "DB delete error!", e);
    }
    finally
    {
      if (db != null && db.isOpen()) db.close();
    }
  }

  @Override
  public File getDirectory()
  {
    File f = null;
    boolean isSDPKG = SdcardUpdateStore.getInstance().isSdcardUpdate(
        App.getInstance().getApplicationContext());
    // The flag set by isStale decides the save location, and the recorded package path follows it.
    if (isSDPKG)
    {
      String saveDir;
      try
      {
        saveDir = StorageHelper.getInstance(
            App.getInstance().getApplicationContext()).getStoragePath();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        saveDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
      }
      Logger.debug(this, "getSaveDir saveDir = " + saveDir);
      // The chosen directory is also written into the static upfileUrl and saved, which is what
      // getUpfileUrl and getDefaultSaveDir later return.
      upfileUrl = saveDir + "/update.zip";
      saveUpfileUrl();
      f = new File(saveDir);
    }
    else
    {
      upfileUrl = defaultSaveDir + "/update.zip";
      saveUpfileUrl();
      f = new File(defaultSaveDir);
    }
    return f;
  }

}
