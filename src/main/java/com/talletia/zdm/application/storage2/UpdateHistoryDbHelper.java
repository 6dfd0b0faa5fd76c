/*
 * Singleton SQLite helper that records each update attempt in HISTORY_TABLE and turns those rows
 * into display strings. insertResult and insertResultStatus stamp a "year-M-D H:mm" time and copy
 * the version, package size and description values from ZdmConfiguration. Readers reformat that
 * time using the system date and 12/24-hour settings and map RESULT codes to localized strings.
 * upgradeTables runs inside the two inserts, getLastSuccessTime and getHistoryDescList, adding the
 * UPDATE_DESC, UPDATE_ORGVERSION and UPDATE_ORGPKGSIZE columns to a table created without them.
 */
package com.talletia.zdm.application.storage2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ErrorMessages;
import com.talletia.zdm.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateHistoryDbHelper extends SQLiteOpenHelper
{
  
  /** 后续新加字段，请参考 UPDATE_DESC 新加字段 */
  public static final String DB_NAME = "updatehistory.db";
  public static final String COL_UPDATE_TIME = "UPDATE_TIME";
  public static final String COL_RESULT = "RESULT";
  public static final String RESULT_SUCCESS = "SUCCESS";
  public static final String RESULT_FAIL = "FAIL";
  public static final String RESULT_CANCEL = "CANCEL";
  public static final String RESULT_NETWORKERROR = "NETWORKERROR";
  /**
   * The column name is spelled exactly as in the CREATE statement in onCreate, and only
   * insertResult fills it.
   */
  public static final String COL_MILLISECOND = "MILLSECOND";

  public static final String TABLE_HISTORY = "HISTORY_TABLE";
  public static final String TABLE_HISTORY_NEW = "HISTORY_NEW_TABLE";
  public static final String COL_UPDATE_DESC = "UPDATE_DESC";
  public static String COL_UPDATE_CONTENT = "UPDATE_CONTENT";
  public static final String COL_ORG_VERSION = "UPDATE_ORGVERSION";
  public static final String COL_ORG_PKG_SIZE = "UPDATE_ORGPKGSIZE";

  /**
   * onUpgrade drops and recreates the table, so raising this number erases all stored history.
   */
  private static final int DB_VERSION = 1;

  private static UpdateHistoryDbHelper instance = null;

  /** 应用的 Context */
  private Context appContext;

  private UpdateHistoryDbHelper(Context context)
  {
    super(context, DB_NAME, null, DB_VERSION);
    // The constructor stores itself as the singleton too, so getInstance and direct construction
    // end up holding the same reference.
    UpdateHistoryDbHelper.instance = this;
    appContext = context;
  }

  /**
   * Synchronized so that concurrent first calls create a single instance. Only the first caller's
   * context is kept, until getHistoryDescList replaces it.
   */
  public synchronized static UpdateHistoryDbHelper getInstance(Context context)
  {
    if (UpdateHistoryDbHelper.instance == null)
    {
      UpdateHistoryDbHelper.instance = new UpdateHistoryDbHelper(context);
    }
    return UpdateHistoryDbHelper.instance;
  }

  private String getFormattedUpdateTime(Cursor cursor)
  {
    // A null time stays "" and is never formatted.
    String updateTimeDB = cursor.getString(cursor
        .getColumnIndex(COL_UPDATE_TIME));
    String updateTimeInDB = "";
    if (updateTimeDB == null)
    {
    }
    else
    {
      updateTimeInDB = formatUpdateTime(updateTimeDB);
    }
    Logger.debug(this, "getUpdateTimeinDB updateTimeDB=" + updateTimeInDB);
    return updateTimeInDB;
  }

  private List addHistoryRow(List list, Cursor cursor)
  {
    // Each list entry is a four-element array in the fixed order time, description, version,
    // package size.
    list.add(new String[] { getFormattedUpdateTime(cursor),
        getHistoryDesc(cursor), getVersion(cursor), getPkgSize(cursor) });
    return list;
  }

  private String getHistoryDesc(Cursor cursor)
  {
    String result = cursor.getString(cursor.getColumnIndex(COL_RESULT));
    String resultDesp = "";
    String updateDesc = cursor.getString(cursor
        .getColumnIndex(COL_UPDATE_DESC));
    // SUCCESS, CANCEL and NETWORKERROR map to string resources. FAIL passes the stored
    // UPDATE_DESC, a status code, to ErrorMessages. Any other RESULT leaves the label empty.
    if (RESULT_SUCCESS.equals(result))
    {
      resultDesp = appContext.getString(R.string.success);
    }
    else if (RESULT_FAIL.equals(result))
    {
      resultDesp = ErrorMessages.getInstance().getMessage(updateDesc, appContext);
    }
    else if (RESULT_CANCEL.equals(result))
    {
      resultDesp = appContext.getString(R.string.cancel);
    }
    else if (RESULT_NETWORKERROR.equals(result))
    {
      resultDesp = appContext.getString(R.string.networkerror);
    }
    if (updateDesc == null)
    {
      updateDesc = "";
    }
    Logger.debug(this, "getUpdateHistoryDesc updateDesc=" + updateDesc);

    // The raw description is always appended after a newline. For example, a FAIL row with code
    // "402" shows the error text, then "402" on the next line.
    return resultDesp + "\n" + updateDesc;
  }

  private String formatUpdateTime(String updateTimeDB)
  {
    String datePart = "";
    // The stored value is expected to be date, a space, then time. Without a space, datePart stays
    // empty and no date is produced.
    if (updateTimeDB.contains(" "))
    {
      datePart = updateTimeDB.split(" ")[0];
      updateTimeDB = updateTimeDB.split(" ")[1];
    }
    String date = "";
    if (datePart.contains("-"))
    {
      String Year = datePart.split("-")[0].trim();
      String Month = datePart.split("-")[1].trim();
      // Single-digit month and day are zero-padded, so month "3" and day "5" become "03" and "05".
      if (Month.length() == 1)
      {
        Month = "0" + Month;
      }
      String Day = datePart.split("-")[2].trim();
      if (Day.length() == 1)
      {
        Day = "0" + Day;
      }

      String dayFormat = Settings.System.getString(
          appContext.getContentResolver(), Settings.System.DATE_FORMAT);
      Logger.debug(this, " dayFormat=" + dayFormat);
      // A recognised system date format chooses the order, and any other non-null format falls
      // back to day/month/year. Only when the setting is null do the custom flag and year-first
      // order apply.
      if (dayFormat != null)
      {
        if (dayFormat.equals("dd-MM-yyyy"))
        {
          date = Day + "/" + Month + "/" + Year;
        }
        else if (dayFormat.equals("yyyy-MM-dd"))
        {
          date += Year + "/" + Month + "/" + Day;
        }
        else if (dayFormat.equals("MM-dd-yyyy"))
        {
          date = Month + "/" + Day + "/" + Year;
        }
        else
        {
          date = Day + "/" + Month + "/" + Year;
        }
      }
      else if (CustomConfig.hasCustom("dd-mm-yy"))
      {
        date = Day + "/" + Month + "/" + Year;
      }
      else
      {
        date = Year + "/" + Month + "/" + Day;
      }
    }
    String time = "";
    if (updateTimeDB.contains(":"))
    {
      String hour = updateTimeDB.split(":")[0].trim();
      String minute = updateTimeDB.split(":")[1].trim();
      String timeformat = Settings.System.getString(appContext
          .getContentResolver(), Settings.System.TIME_12_24);
      // When the 12/24-hour setting is missing or empty, a built-in per-platform default is used
      // instead.
      if (timeformat == null || timeformat.equals(""))
      {
        if (CustomConfig.isPlatform(new String[] { "P8X25" }))
        {
          timeformat = "12";
        }
        else
        {
          timeformat = "24";
        }
      }
      if (timeformat.equals("24"))
      {
        // In 24-hour mode only the hour is padded. The minute is already two digits because the
        // insert methods store it with %02d.
        if (hour.length() == 1)
        {
          hour = "0" + hour;
        }

        time = hour + ":" + minute;
      }
      else
      {
        // 12-hour mode: hour 15 gives "3:mm" in the time_pm pattern, 12 stays "12:mm" pm, 0
        // becomes "12:mm" am, and 1 to 11 are am without padding.
        if (Integer.valueOf(hour).intValue() > 12)
        {
          time = String.format(appContext.getResources().getString(
              R.string.time_pm), String.valueOf(Integer.valueOf(hour)
              .intValue() % 12)
              + ":" + minute);
        }
        else if (Integer.valueOf(hour).intValue() == 12)
        {
          time = String.format(appContext.getResources().getString(
              R.string.time_pm), hour + ":" + minute);
        }
        else if (Integer.valueOf(hour).intValue() == 0)
        {
          time = String.format(appContext.getResources().getString(
              R.string.time_am), "12" + ":" + minute);
        }
        else
        {
          time = String.format(appContext.getResources().getString(
              R.string.time_am), hour + ":" + minute);
        }
      }
      // If the input had no space, date is empty and the result starts with a space. Input with no
      // colon is returned unchanged.
      updateTimeDB = date + " " + time;
    }
    return updateTimeDB;
  }

  private String getVersion(Cursor cursor)
  {
    String updateVersionDB = cursor.getString(cursor
        .getColumnIndex(COL_ORG_VERSION));
    if (updateVersionDB == null)
    {
      updateVersionDB = "";
    }
    Logger.debug(this, "getUpdateTimeinDB updateVersionDB=" + updateVersionDB);
    return updateVersionDB;
  }

  private String getPkgSize(Cursor cursor)
  {
    String updatePkgSizeDB = cursor.getString(cursor
        .getColumnIndex(COL_ORG_PKG_SIZE));
    if (updatePkgSizeDB == null)
    {
      updatePkgSizeDB = "";
    }
    Logger.debug(this, "getUpdateTimeinDB updatePkgSizeDB=" + updatePkgSizeDB);
    return updatePkgSizeDB;
  }

  public void upgradeTables(SQLiteDatabase db)
  {
    Logger.debug(this, "upgradeDB");
    if (tableExists("HISTORY_TABLE", db))
    {
      Logger.debug(this, "UpdateHistoryDBOpenHelper tabbleIsExist");
      // SQLite's like(pattern, sql) is the same as sql LIKE pattern, so this counts the table when
      // its stored CREATE text mentions the column name anywhere, case-insensitively.
      String sqlkey_Updatedesc = "select count(*) from sqlite_master where type='table' and name='"
          + "HISTORY_TABLE" + "' and like ('%UPDATE_DESC%',sql)>0 COLLATE NOCASE";
      if (!checkNameExists("HISTORY_TABLE", db, sqlkey_Updatedesc))
      {
        Logger.debug(this,
            "UpdateHistoryDBOpenHelper sqlkey_Updatedesc nameIs not Exist ");
        // An added column is NULL on existing rows, and the readers turn that into "".
        db.execSQL("ALTER TABLE HISTORY_TABLE ADD UPDATE_DESC "
            + "varchar(512) NULL");
      }
      String sqlkey_UpdateVesion = "select count(*) from sqlite_master where type='table' and name='"
          + "HISTORY_TABLE" + "' and like ('%UPDATE_ORGVERSION%',sql)>0 COLLATE NOCASE";
      if (!checkNameExists("HISTORY_TABLE", db, sqlkey_UpdateVesion))
      {
        Logger.debug(this,
            "UpdateHistoryDBOpenHelper sqlkey_UpdateVesion nameIs not Exist ");
        db.execSQL("ALTER TABLE HISTORY_TABLE ADD UPDATE_ORGVERSION "
            + "varchar(512) NULL");
      }
      String sqlkey_UpdatePkgsize = "select count(*) from sqlite_master where type='table' and name='"
          + "HISTORY_TABLE" + "' and like ('%UPDATE_ORGPKGSIZE%',sql)>0 COLLATE NOCASE";
      if (!checkNameExists("HISTORY_TABLE", db, sqlkey_UpdatePkgsize))
      {
        Logger.debug(this,
            "UpdateHistoryDBOpenHelper sqlkey_UpdatePkgsize nameIs not Exist ");
        db.execSQL("ALTER TABLE HISTORY_TABLE ADD UPDATE_ORGPKGSIZE "
            + "varchar(512) NULL");
      }
    }

  }

  public void insertResult(Boolean success)
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar months are 0-based, hence the +1. Month, day and hour are not padded but the minute
    // is, giving for example "9:07" as the time part that formatUpdateTime later pads.
    String time = calendar.get(Calendar.YEAR) + "-"
        + (calendar.get(Calendar.MONTH) + 1) + "-"
        + calendar.get(Calendar.DAY_OF_MONTH) + " "
        + calendar.get(Calendar.HOUR_OF_DAY) + ":"
        + String.format("%02d", calendar.get(Calendar.MINUTE));

    Logger.debug(this, "insertResult update time: " + time);
    long currentMillisecond = calendar.getTimeInMillis();

    SQLiteDatabase db = this.getWritableDatabase();
    // Runs before the insert, because the ContentValues below name the columns that upgradeTables
    // may have to add.
    upgradeTables(db);
    ContentValues values = new ContentValues();
    values.put(COL_UPDATE_TIME, time);
    values.put(COL_MILLISECOND, currentMillisecond);
    String outVesion = ZdmConfiguration.getInstance2(appContext).getString(
        "present_swv_outversion", "");
    String orgPkgSize = ZdmConfiguration.getInstance2(appContext).getString(
        "update_history_size", "");
    Logger.debug(this, "insertResult outVesion: " + outVesion);
    Logger.debug(this, "insertResult orgPkgSize: " + orgPkgSize);

    values.put(COL_ORG_VERSION, outVesion);
    values.put(COL_ORG_PKG_SIZE, orgPkgSize);

    if (success)
    {
      values.put(COL_RESULT, RESULT_SUCCESS);
      // A success stores the release notes as its description. A failure stores the saved status
      // code, defaulting to "200", which getHistoryDesc later passes to ErrorMessages.
      values.put(COL_UPDATE_DESC, ZdmConfiguration.getInstance2(appContext)
          .getString("update_releasenotes", ""));
    }
    else
    {
      values.put(COL_RESULT, RESULT_FAIL);
      values.put(COL_UPDATE_DESC, ZdmConfiguration.getInstance2(appContext)
          .getString("fumo_update_status_code", "200"));
    }

    db.insert(TABLE_HISTORY, null, values);
  }

  public void insertResultStatus(String status)
  {
    Calendar calendar = Calendar.getInstance();
    String time = calendar.get(Calendar.YEAR) + "-"
        + (calendar.get(Calendar.MONTH) + 1) + "-"
        + calendar.get(Calendar.DAY_OF_MONTH) + " "
        + calendar.get(Calendar.HOUR_OF_DAY) + ":"
        + String.format("%02d", calendar.get(Calendar.MINUTE));

    SQLiteDatabase db = this.getWritableDatabase();
    upgradeTables(db);
    ContentValues values = new ContentValues();
    values.put(COL_UPDATE_TIME, time);
    String outVesion = ZdmConfiguration.getInstance2(appContext).getString(
        "present_swv_outversion", "");
    String orgPkgSize = ZdmConfiguration.getInstance2(appContext).getString(
        "update_history_size", "");
    Logger.debug(this, "insertResult outVesion: " + outVesion);
    Logger.debug(this, "insertResult orgPkgSize: " + orgPkgSize);

    values.put(COL_ORG_VERSION, outVesion);
    values.put(COL_ORG_PKG_SIZE, orgPkgSize);
    // Only these two statuses set RESULT. Any other string inserts a row with no RESULT, and this
    // method never sets UPDATE_DESC or the millisecond column.
    if (status.equals(RESULT_CANCEL))
    {
      values.put(COL_RESULT, RESULT_CANCEL);
    }
    if (status.equals(RESULT_NETWORKERROR))
    {
      values.put(COL_RESULT, RESULT_NETWORKERROR);
    }
    db.insert(TABLE_HISTORY, null, values);
  }

  /**
   * Returns false for a null name, or when the query throws; errors are logged, not rethrown.
   */
  public boolean tableExists(String tabName, SQLiteDatabase mDatabase)
  {
    boolean result = false;
    if (tabName == null)
    {
      return false;
    }
    try
    {
      Cursor cursor = null;
      String sql = "select count(*) as count from sqlite_master ";
      sql += " where type ='table' and name ='" + TABLE_HISTORY + "'";
      cursor = mDatabase.rawQuery(sql, null);
      if (cursor.moveToNext())
      {
        int count = cursor.getInt(0);
        if (count > 0)
        {
          result = true;
        }
      }
      if (cursor != null)
      {
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.debug(this, "tabbleIsExist error");
    }
    Logger.debug(this, "tabbleIsExist result" + result);

    return result;
  }

  /**
   * The given sql must return a count in its first column. A count above zero means true, and a
   * query error means false.
   */
  public boolean checkNameExists(String tabName, SQLiteDatabase mDatabase, String sql)
  {
    boolean result = false;
    if (tabName == null)
    {
      return false;
    }
    try
    {
      Cursor cursor = null;
      cursor = mDatabase.rawQuery(sql, null);
      if (cursor.moveToNext())
      {
        int count = cursor.getInt(0);
        if (count > 0)
        {
          result = true;
        }
      }
      if (cursor != null)
      {
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.debug(this, "nameIsExist error");
    }
    Logger.debug(this, "nameIsExist result" + result);

    return result;
  }

  /**
   * One entry per row, made of the stored raw time (not reformatted), a newline, and a label.
   * Every RESULT other than SUCCESS is labelled update_fail.
   */
  public String[] getHistoryTimeResults()
  {
    String results[] = null;
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.query(TABLE_HISTORY, new String[] { COL_UPDATE_TIME,
        COL_RESULT }, null, null, null, null, null);
    if (null != cursor)
    {
      Logger.debug(this, "db count = " + cursor.getCount());
      results = new String[cursor.getCount()];
      int i = 0;
      cursor.moveToPrevious();
      while (cursor.moveToNext())
      {
        String result = cursor
            .getString(cursor.getColumnIndex(COL_RESULT));
        if (result.trim().equals(RESULT_SUCCESS))
        {
          result = App.getInstance().getApplicationContext().getResources()
              .getString(R.string.success);
        }
        else
        {
          result = App.getInstance().getApplicationContext().getResources()
              .getString(R.string.update_fail);
        }

        results[i] = cursor.getString(cursor
            .getColumnIndex(COL_UPDATE_TIME)) + "\n" + result;
        i++;
      }
      cursor.close();
      Logger.debug(this, "results size = " + results.length);
    }
    return results;
  }

  /**
   * Walks rows newest first by id and returns the formatted time of the first SUCCESS row it
   * meets.
   */
  public String getLastSuccessTime()
  {
    String updateTime = null;
    String result = null;
    SQLiteDatabase db = this.getReadableDatabase();
    upgradeTables(db);
    Cursor cursor = db.query(TABLE_HISTORY, new String[] { "UPDATE_DESC",
        COL_UPDATE_TIME, COL_RESULT }, null, null, null, null, "id desc");
    if (null != cursor)
    {
      if (cursor.getCount() == 0)
      {
        cursor.close();
      }
      else
      {
        cursor.moveToFirst();
        updateTime = cursor
            .getString(cursor.getColumnIndex(COL_UPDATE_TIME));
        result = cursor.getString(cursor.getColumnIndex(COL_RESULT));
        Logger.debug(this, "getUpdateSuccessTime updateTime=" + updateTime);
        // Formatted before RESULT is checked, so the value is ready to return if this newest row
        // is a success.
        String updateTimeInDB = formatUpdateTime(updateTime);
        // A row counts only when its RESULT is SUCCESS. Returns null for an empty table or when
        // nothing matches.
        if (result.trim().equals(RESULT_SUCCESS))
        {
          result = App.getInstance().getApplicationContext().getResources()
              .getString(R.string.success);
          Logger.debug(this, "getUpdateSuccessTime find the update success time :"
              + updateTimeInDB);
          cursor.close();
          return updateTimeInDB;
        }
        else
        {
          // Older rows are checked one at a time until a success appears or the rows run out.
          while (cursor.moveToNext())
          {
            updateTime = cursor.getString(cursor
                .getColumnIndex(COL_UPDATE_TIME));
            String updateTimeSuccess = formatUpdateTime(updateTime);
            result = cursor.getString(cursor.getColumnIndex(COL_RESULT));
            if (result.trim().equals(RESULT_SUCCESS))
            {
              result = App.getInstance().getApplicationContext().getResources()
                  .getString(R.string.success);
              cursor.close();
              return updateTimeSuccess;
            }
            else
            {
              Logger.debug(this, "getUpdateHistoryDesc updateTime=" + updateTime);
              continue;
            }
          }
          cursor.close();
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Returns rows newest first as arrays from addHistoryRow, or null when the table is empty.
   */
  public List getHistoryDescList(Context context)
  {
    // Replaces the context that this singleton uses for every later string and settings lookup,
    // for all callers.
    appContext = context;
    List<String[]> list = new ArrayList<String[]>();
    SQLiteDatabase db = this.getReadableDatabase();
    upgradeTables(db);
    Cursor cursor = db.query(TABLE_HISTORY, new String[] { COL_UPDATE_DESC,
        COL_UPDATE_TIME, COL_RESULT, COL_ORG_VERSION, COL_ORG_PKG_SIZE }, null,
        null, null, null, "id desc");
    if (null == cursor)
    {
      Logger.debug(this, "getUpdateHistoryDesc cursor == null");
    }
    else if (cursor.getCount() == 0)
    {
      Logger.debug(this, "getUpdateHistoryDesc cursor.getCount() == 0");
      cursor.close();
    }
    else
    {
      cursor.moveToFirst();
      addHistoryRow(list, cursor);
      while (cursor.moveToNext())
      {
        addHistoryRow(list, cursor);
      }
      cursor.close();
      Logger.debug(this, "getUpdateHistoryDesc list" + list);

      return list;
    }
    return null;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    Logger.error(this, "historyOpenHelper onCreate");
    // The autoincrement id is what the "id desc" queries sort on to put the newest attempts first.
    db.execSQL("CREATE TABLE IF NOT EXISTS HISTORY_TABLE (id integer primary key "
        + "autoincrement, UPDATE_TIME varchar(100), RESULT varchar(100), "
        + "UPDATE_DESC varchar(512),UPDATE_ORGVERSION varchar(100),"
        + "UPDATE_ORGPKGSIZE varchar(100),MILLSECOND long)");

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Existing history is discarded on any version upgrade rather than migrated; column additions
    // are left to upgradeTables.
    db.execSQL("DROP TABLE IF EXISTS HISTORY_TABLE");
    onCreate(db);
  }
}
