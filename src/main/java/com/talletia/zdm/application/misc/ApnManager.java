/*
 * Reads and edits carrier APN rows through the Android telephony content provider, and saves and
 * restores the CMWAP and CMNET entries. Rows are looked up by name and type among those whose
 * NUMERIC matches the SIM operator. The id-based getters and setters read or write one column of
 * one row. The static fields hold a single shared snapshot: backupApns fills them from the
 * preferred APN and the two named rows. restoreApns writes that snapshot back, creating a row when
 * one was missing, re-selects the preferred APN and then resets every field, so a backup must come
 * before each restore.
 */
package com.talletia.zdm.application.misc;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.util.Log;

public class ApnManager {
	
	private static final String LOG_PREFIX = "ApnManager.";
	
	public static String apnValue = null;
	/**
	 * Preferred APN row id taken by backupApns; restoreApns replaces it with the id of any row it
	 * creates, then re-selects it. -1 means none.
	 */
	public static int preferredApnId = -1;
	/**
	 * Row ids of the CMWAP and CMNET entries found by backupApns; -1 means no matching row, and
	 * restoreApns then creates a row instead of updating one.
	 */
	public static int cmwapId = -1;
	public static int cmnetId = -1;
	/**
	 * When not -1, restoreApns writes extraApn into the APN column of this row.
	 */
	public static int extraApnId = -1;
	/**
	 * Snapshot of the CMWAP row's APN, proxy and port columns; the CMNET fields below hold the
	 * same for CMNET.
	 */
	public static String cmwapApn = null;
	public static String cmwapProxy = "";
	public static String cmwapPort = "";
	public static String cmnetApn = null;
	public static String cmnetProxy = "";
	public static String cmnetPort = "";
	public static String extraApn = null;
    private static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");
	
	
	/**
	 * Inserts an empty carrier row, fills it with one update, then reads its _ID back. key is
	 * stored as NAME, protocol as APN, apnProxy as PROXY and value as PORT, with AUTH_TYPE 3 and
	 * CURRENT 1. Returns the new row id, or -1 when the read-back cursor is null or empty.
	 */
	public static int createApn(Context context,String key,String protocol,String apnProxy,String value,String type){
		
		String mccmncStr = getSimOperator(context);
		String mccmnc = "";
		// The first five characters are taken as MCC plus MNC, so 123456 gives mccmnc 12345, mcc
		// 123 and mnc 45. A shorter operator string makes substring throw; that is caught, and
		// mccmnc, mcc and mnc all stay empty.
		try {
			mccmnc = mccmncStr.substring(0, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String numeric = mccmnc;
		String mcc = "";
		String mnc = "";
		if (mccmnc != null && mccmnc.length() > 4) {
			mcc = mccmnc.substring(0, 3);
			mnc = mccmnc.substring(3);
		}
		
		// Insert an empty row first to get a new id, then fill it in.
		ContentValues dummyValues = new ContentValues();
		Uri uri = context.getContentResolver().insert(Telephony.Carriers.CONTENT_URI,
				dummyValues);
		
		ContentValues values = new ContentValues();
		values.put(Telephony.Carriers.NAME, key);
		values.put(Telephony.Carriers.APN, protocol);
		values.put(Telephony.Carriers.PROXY, apnProxy);
		values.put(Telephony.Carriers.PORT, value);
		values.put(Telephony.Carriers.TYPE, type);
		values.put(Telephony.Carriers.AUTH_TYPE, "3");
		values.put(Telephony.Carriers.MCC, mcc);
		values.put(Telephony.Carriers.MNC, mnc);
		values.put(Telephony.Carriers.NUMERIC, numeric); // here mccmnc is used
		values.put(Telephony.Carriers.CURRENT, Integer.valueOf(1));
		context.getContentResolver().update( uri, values, null,
				null);
		
		// The row URI returned by insert is queried to learn the numeric id that the provider
		// assigned.
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		int newApnId = -1;;
		if (cursor != null && cursor.getCount() >= 1) {	
			cursor.moveToFirst();
			newApnId = Integer.valueOf(cursor.getString(cursor  
					.getColumnIndex(Telephony.Carriers._ID)));
		}
		else
		{
			Log.e("DMC", "createNewApn: cursor is null");
			newApnId = -1;
		}
		if (cursor != null) {
			cursor.close();
		}
		return newApnId;
	}
	
    /**
     * Reads the _id of the preferred APN row. Any failure, such as a null cursor, no rows or a
     * non-numeric id, lands in the catch and gives -1, and the cursor is closed on both paths.
     */
    public static Integer getPreferredApnId(Context context) {
        String apnId;
        Integer retVal;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI,
                    null, null, null, null);
            cursor.moveToFirst();
            
            apnId = cursor.getString(cursor.getColumnIndex("_id"));
            Log.i("DMC", "getPreferredApnId apnId: " + apnId);
            retVal = Integer.valueOf(apnId);
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            Log.i("DMC", "getSelectedApnId Exception, return -1");
    		retVal = -1;
        }
        return retVal;
    }
    
    /**
     * Selects a preferred APN by writing its id to the apn_id column of the preferapn URI.
     * Exceptions are logged and not rethrown.
     */
    public static void setPreferredApnId(Context context, Integer prefApnId) {
        Log.e("vdmc", LOG_PREFIX + "setSelectedApnId prefApnId=" + prefApnId);
        try {
	        ContentValues values = new ContentValues();
	        values.put("apn_id", prefApnId.toString());
	        context.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
        } catch (Exception e) {
            Log.e("vdmc", LOG_PREFIX + "setSelectedApnId Exception");
        }
    }

	/**
	 * Scans rows whose NUMERIC equals the SIM's five-character MCC+MNC and returns the id of the
	 * first row that meets either rule below, or -1 when none does or the cursor is null.
	 */
	public static Integer findApnId(Context context,String key,String type) {
		Integer apnId = -1;
		String type_s;
		String simOperator = getSimOperator(context);
		String mccmnc = "";
		try {
			mccmnc = simOperator.substring(0, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cursor cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI, null,
				Telephony.Carriers.NUMERIC + "=?", new String[] { mccmnc }, null);
		if (cursor != null) {
			// An empty cursor makes moveToFirst return false, so the loop is skipped and -1 is
			// returned.
			boolean hasRows = cursor.moveToFirst();
			while (hasRows) {
				String id = cursor.getString(cursor.getColumnIndex(Telephony.Carriers._ID));
				String name = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.NAME))
						.trim();
				
				type_s = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.TYPE));
				String namemc = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.NUMERIC));
				
				// First rule: the trimmed name equals key, ignoring case, and the row has no type
				// at all.
				if (name.equalsIgnoreCase(key)
						&& (type_s == null || type_s.length() == 0)
						&& simOperator.startsWith(namemc)) {
					apnId = Integer.valueOf(id);
					Log.i("vdmc", id + " " +name);
					Log.i("vdmc", "readtype:" + type_s + "length:" + ((type_s != null)?Integer.valueOf(type_s.length()):null));
					break;
				}
				
				// Second rule: the name matches and the type equals or contains the requested one,
				// so a type of default,supl matches default.
				if (key.equalsIgnoreCase(name) && (type.equals(type_s)||type_s.contains(type))
						&& simOperator.startsWith(namemc)) {
					apnId = Integer.valueOf(id);
					Log.i("vdmc", id + " " +name);
					Log.i("vdmc", "readtype:" + type_s + "length:" + ((type_s != null)?Integer.valueOf(type_s.length()):null));
					break;
				}
				
				// Reaching the last row without a match ends the loop with -1.
				if (cursor.isLast()) {
					apnId = -1;
					break;
				} else {
					cursor.moveToNext();
				}
			}
			cursor.close();
			Log.i("DMC", "retVal="+apnId);
			return apnId;
		}
		
		
		Log.e("vdmc", "cursor is null");
		apnId = -1;
		
		return apnId;
	}

	/**
	 * Returns the APN column of row apnId, or null for a negative id or a null cursor. getApnProxy
	 * and getApnPort below follow the same steps for PROXY and PORT.
	 */
	public static String getApnName(Context context, int apnId) {
		
		String apnApn = null;
		if (apnId < 0) {
			Log.i("DMC", "getApnApn:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null){
				Log.i("DMC", "getApnApn:cursor is null");
			}
			else
			{
				cursor.moveToFirst();
				apnApn = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.APN));
				cursor.close();
				Log.i("vdmc", "apnApn:" + apnApn);
			}
		}
		return apnApn;
	}
	
	/**
	 * Updates only the APN column of row apnId; a negative id is logged and nothing is written.
	 * setApnProxy and setApnPort do the same for their columns.
	 */
	public static void setApnName(Context context,int apnId, String apnApn) {
		
		if (apnId < 0) {
			Log.i("DMC", "setApnApn:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			ContentValues values = new ContentValues();
			values.put(Telephony.Carriers.APN, apnApn);
			context.getContentResolver().update(uri, values, null, null);
		}
		return;
	}

	public static String getApnProxy(Context context, int apnId) {
		
		String apnProxy = null;
		if (apnId < 0) {
			Log.i("DMC", "getApnProxy:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null){
				Log.i("DMC", "getApnProxy:cursor is null");
			}
			else
			{
				cursor.moveToFirst();
				apnProxy = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.PROXY));
				cursor.close();
				Log.i("vdmc", "apnProxy:" + apnProxy);
			}
		}
		return apnProxy;
	}

	public static void setApnProxy(Context context,int apnId, String apnProxy) {
		
		if (apnId < 0) {
			Log.i("DMC", "setApnApn:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			ContentValues values = new ContentValues();
			values.put(Telephony.Carriers.PROXY, apnProxy);
			context.getContentResolver().update(uri, values, null, null);
		}
		return;
	}

	public static String getApnPort(Context context, int apnId) {
		
		String apnPort = null;
		if (apnId < 0) {
			Log.i("DMC", "getApnPort:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null){
				Log.i("DMC", "getApnPort:cursor is null");
			}
			else
			{
				cursor.moveToFirst();
				apnPort = cursor.getString(cursor.getColumnIndex(Telephony.Carriers.PORT));
				cursor.close();
				Log.i("vdmc", "apnPort:" + apnPort);
			}
		}
		return apnPort;
	}

	public static void setApnPort(Context context,int apnId, String apnPort) {
		
		if (apnId < 0) {
			Log.i("DMC", "setApnApn:apnId is error");
		}
		else
		{
			Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
					apnId);
			ContentValues values = new ContentValues();
			values.put(Telephony.Carriers.PORT, apnPort);
			context.getContentResolver().update(uri, values, null, null);
		}
		return;
	}

	/**
	 * The operator code comes from a system property and is empty when the property is unset.
	 */
	public static String getSimOperator(Context context) {
    	String numeric = SystemProperties.get("gsm.sim.operator.numeric","");
    	return numeric;
	}

	/**
	 * Records the preferred APN and, for each of CMWAP and CMNET found with type default, its row
	 * id and APN, proxy and port. When a name is not found, its id becomes -1 and its column
	 * fields keep their earlier values.
	 */
	public static void backupApns(Context context) 
	{
		preferredApnId = getPreferredApnId(context);
		
		cmwapId = findApnId(context,"CMWAP", "default");
		if (cmwapId != -1) {
			cmwapApn = getApnName(context, cmwapId);
			cmwapProxy = getApnProxy(context, cmwapId);
			cmwapPort = getApnPort(context, cmwapId);
		}
			
		cmnetId = findApnId(context,"CMNET", "default");
		if (cmnetId != -1) {
			cmnetApn = getApnName(context, cmnetId);
			cmnetProxy = getApnProxy(context, cmnetId);
			cmnetPort = getApnPort(context, cmnetId);
		}
	}
	
	/**
	 * Writes the snapshot back in a fixed order: CMWAP, CMNET, the preferred APN, then the extra
	 * APN. All fields are reset at the end.
	 */
	public static void restoreApns(Context context) {
		
		if (cmwapId == -1) {
			if (cmwapApn != null) {
				// A row is created only when no id was found and an APN name is held. The new row
				// is named with the upper-cased APN, and its id becomes the preferred APN.
				preferredApnId = createApn(context, cmwapApn.toUpperCase(), cmwapApn, cmwapProxy, cmwapPort, "default");				
			}
		}
		else {
			setApnName(context, cmwapId, cmwapApn);
			setApnProxy(context, cmwapId, cmwapProxy);
			setApnPort(context, cmwapId, cmwapPort);		
		}
		
		if (cmnetId == -1) {
			if (cmnetApn != null){
				// If both rows are created, the CMNET id written here replaces the CMWAP id, so
				// CMNET ends up preferred.
				preferredApnId = createApn(context, cmnetApn.toUpperCase(), cmnetApn, cmnetProxy, cmnetPort, "default");		
			}
		}
		else {
			setApnName(context, cmnetId, cmnetApn);
			setApnProxy(context, cmnetId, cmnetProxy);
			setApnPort(context, cmnetId, cmnetPort);	
		}
		
		if (preferredApnId != -1)
		{
			setPreferredApnId(context,preferredApnId);
		}
		
		if (extraApnId != -1)
		{
			setApnName(context, extraApnId, extraApn);
		}

		// The reset returns every field to its initial value, so a second restore without a new
		// backup writes nothing.
		preferredApnId = -1;
		cmwapId = -1;
		cmnetId = -1;
		extraApnId = -1;
		cmwapApn = null;
		cmwapProxy = "";
		cmwapPort = "";
		cmnetApn = null;
		cmnetProxy = "";
		cmnetPort = "";
		extraApn = null;

		return;
	}
}
