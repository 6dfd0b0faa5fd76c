/*
 * Reads and rewrites APN rows in the telephony carriers provider for the operator taken from an
 * IMSI. loadApnSettings fills the public static fields with the preferred APN id and with the id,
 * apn, proxy and port of the rows named CMWAP and CMNET. applyApnSettings later writes those
 * fields back, creating a row where no id was found but an apn string is set. The fields are
 * global state shared by the two calls, with -1 marking an id that has no row, and
 * applyApnSettings clears them all when it finishes. The IMSI comes from a serialized
 * self-register record, with a system property as fallback.
 */
package com.talletia.zdm.application.dd;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.util.Log;

import com.talletia.zdm.custom.selfregister.SelfRegisterManager;
import com.talletia.zdm.custom.selfregister.SelfRegisterRecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.SortedSet;

public class ApnManager {
    private static final String LOG_TAG = "ApnManager.";
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static String imsi = null;

    /**
     * Row ids in the carriers table; -1 means no row was found or none is set, and
     * applyApnSettings treats -1 as no row.
     */
    public static int selectedApnId = -1;
    public static int cmwapApnId = -1;
    public static int cmnetApnId = -1;
    /**
     * loadApnSettings never sets this; when it is not -1, applyApnSettings replaces the apn column
     * of this row with pendingApn.
     */
    public static int pendingApnId = -1;
    public static String cmwapApn = null;
    /**
     * Proxy and port start as empty strings rather than null and are reset to empty strings after
     * each apply.
     */
    public static String cmwapProxy = "";
    public static String cmwapPort = "";
    public static String cmnetApn = null;
    public static String cmnetProxy = "";
    public static String cmnetPort = "";
    public static String pendingApn = null;


    /**
     * Adds a carriers row by inserting an empty ContentValues, updating the returned row URI with
     * the given fields, then querying that URI to read back its _ID. Returns that id, or -1 when
     * the query yields no row.
     */
    public static int createApn(Context __context,
                                String name, String apn, String proxy, String port, String apnType) {
        String numeric = getImsi();
        String mcc = "";
        String mnc = "";
        try {
            // The first five IMSI characters form the operator numeric: for an IMSI of 123456789
            // it is 12345, split below into mcc 123 and mnc 45. A shorter IMSI makes substring
            // throw, which leaves numeric, mcc and mnc all empty.
            numeric = numeric.substring(0, 5);
        } catch (Exception e) {
            e.printStackTrace();
            numeric = "";
        }
        if (numeric != null && numeric.length() > 4) {
            mcc = numeric.substring(0, 3);
            mnc = numeric.substring(3);
        }
        // Inserting first produces the URI of a new row, which the following update fills in and
        // the query reads back.
        Uri uri = __context.getContentResolver().insert(
                Telephony.Carriers.CONTENT_URI,
                new ContentValues());

        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", name);
        contentvalues.put("apn", apn);
        contentvalues.put("proxy", proxy);
        contentvalues.put("port", port);
        contentvalues.put("type", apnType);
        contentvalues.put("authtype", "3");
        contentvalues.put("mcc", mcc);
        contentvalues.put("mnc", mnc);
        contentvalues.put("numeric", numeric);
        contentvalues.put("current", 1);

        __context.getContentResolver().update(uri, contentvalues, null, null);
        // Reading the row back gives its numeric _ID, which applyApnSettings then passes to
        // setSelectedApnId.
        Cursor cursor = __context.getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            int id = Integer.valueOf(cursor.getString(cursor
                    .getColumnIndex(Telephony.Carriers._ID)));
            cursor.close();
            return id;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.e("DMC", "createNewApn: cursor is null");
        }
        return -1;
    }


    /**
     * Reads the _id of the row behind the preferred APN URI. A null or empty cursor makes the read
     * throw, and every exception is turned into -1, so callers see either an id or -1.
     */
    public static Integer getPreferredApnId(Context context) {
        Integer apnId = -1;
        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            cursor.moveToFirst();
            String _apnId = cursor.getString(cursor.getColumnIndex("_id"));
            Log.i("DMC", "getPreferredApnId apnId: " + _apnId);
            apnId = Integer.valueOf(_apnId);
        } catch (Exception e) {
            Log.i("DMC", "getSelectedApnId Exception, return -1");
            apnId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apnId;
    }

    /**
     * Finds a carriers row for the current operator by name and type, returning its _id or -1.
     * Rows are limited to the five-digit numeric of the IMSI, and the IMSI must also start with
     * the row's numeric. Names match case-insensitively after trimming. A row with a null or empty
     * type matches any requested type; otherwise its type must equal the requested one or contain
     * it, so "default,mms" matches "default". The first matching row wins.
     */
    public static Integer findApnId(Context context, String name, String type) {

        String currentImsi = getImsi();
        String numeric = "";
        Integer apnId = -1;
        try {
            // If the IMSI has fewer than five characters, numeric stays empty and the query asks
            // for rows whose numeric is empty.
            numeric = currentImsi.substring(0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI, null, "numeric=?", new String[]{numeric}, null);
        String _apnId = null;
        String _name = null;
        String _type = null;
        String _numeric = null;

        if (cursor != null) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and
            // -1 is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _apnId = cursor.getString(cursor.getColumnIndex("_id"));
                _name = cursor.getString(cursor.getColumnIndex("name"));
                _name = _name.trim();
                _type = cursor.getString(cursor.getColumnIndex("type"));
                _numeric = cursor.getString(cursor.getColumnIndex("numeric"));

                if (_name.equalsIgnoreCase(name) && (_type == null || _type.length() == 0)
                        && currentImsi.startsWith(_numeric)) {
                    apnId = Integer.valueOf(_apnId);
                    Log.i("vdmc", _apnId + " " + _name);
                    Log.i("vdmc", "readtype:" + _type + "length:" + (_type == null ? null : _type.length()));
                    break;
                } else if (name.equalsIgnoreCase(_name) && (type.equals(_type) || _type.contains(type))
                        && currentImsi.startsWith(_numeric)) {
                    apnId = Integer.valueOf(_apnId);
                    Log.i("vdmc", _apnId + " " + _name);
                    Log.i("vdmc", "readtype:" + _type + "length:" + (_type == null ? null : _type.length()));
                    break;
                } else if (cursor.isLast()) {
                    apnId = -1;
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            Log.e("vdmc", "cursor is null");
            return -1;
        }
        Log.i("DMC", "retVal=" + apnId);
        return apnId;

    }


    /**
     * Returns the first IMSI, in the set's sort order, from the record object serialized in the
     * self-register record file. Any failure to open or deserialize the file yields an empty
     * string. An empty or blank result is replaced by the gsm.sim.operator.numeric system
     * property, or by an empty string when that is unset. Callers use only the first five
     * characters.
     */
    public static String getImsi() {
        String recordImsi = null;
        FileInputStream input = null;
        ObjectInputStream oos = null;
        try {
            input = new FileInputStream(SelfRegisterManager.getInstance().getRecordFile());
            oos = new ObjectInputStream(input);

            SelfRegisterRecord records = (SelfRegisterRecord) oos.readObject();
            SortedSet imsis = records.getImsis();
            recordImsi = (String) imsis.first();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            recordImsi = "";
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            recordImsi = "";
        } catch (IOException e) {
            e.printStackTrace();
            recordImsi = "";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            recordImsi = "";
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it, so the file
            // stream is closed directly only when the object stream was never created.
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("vdmc", LOG_TAG + "recordImsi = " + recordImsi);
        if (null == recordImsi || recordImsi.trim().length() < 1) {
            recordImsi = SystemProperties.get("gsm.sim.operator.numeric", "");
        }
        return recordImsi;
    }

    /**
     * Returns the apn column of the row with this id, or null for a negative id or a null cursor.
     */
    public static String getApnName(Context context, int apnId) {
        String retVal = null;

        if (apnId < 0) {
            Log.i("DMC", "getApnApn:apnId is error");
        } else {
            // Appends the id as a path segment, so id 7 addresses row 7 of the carriers table.
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Log.i("DMC", "getApnApn:cursor is null");
            } else {
                cursor.moveToFirst();
                retVal = cursor.getString(cursor.getColumnIndex("apn"));
                cursor.close();
                Log.i("vdmc", "apnApn:" + retVal);
            }
        }
        return retVal;
    }

    /**
     * Overwrites only the apn column of the given row; a negative id is logged and nothing is
     * written.
     */
    public static void setApnName(Context context, int apnId, String newApn) {
        if (apnId < 0) {
            Log.i("DMC", "setApnApn:apnId is error");
        } else {
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);
            ContentValues values = new ContentValues();
            values.put("apn", newApn);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Makes the given row the preferred APN by writing its id as apn_id to the preferred APN URI.
     * Failures, including a null id, are logged and dropped.
     */
    public static void setSelectedApnId(Context context, Integer prefApnId) {
        Log.e("vdmc", "ApnManager.setSelectedApnId prefApnId=" + prefApnId);
        try {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("apn_id", prefApnId.toString());
            context.getContentResolver().update(PREFERRED_APN_URI, contentvalues, null, null);
        } catch (Exception e) {
            Log.e("vdmc", "ApnManager.setSelectedApnId Exception");
        }
    }

    /**
     * Returns the proxy column of the given row, with the same null results as getApnName.
     */
    public static String getApnProxy(Context context, int apnId) {
        String retVal = null;

        if (apnId < 0) {
            Log.i("DMC", "getApnProxy:apnId is error");
        } else {
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Log.i("DMC", "getApnProxy:cursor is null");
            } else {
                cursor.moveToFirst();
                retVal = cursor.getString(cursor.getColumnIndex("proxy"));
                cursor.close();
                Log.i("vdmc", "apnProxy:" + retVal);
            }
        }
        return retVal;
    }

    /**
     * Fills the shared fields from the provider. When no CMWAP or CMNET row is found for the
     * current operator, that id becomes -1 and its apn, proxy and port fields keep the values they
     * already held.
     */
    public static void loadApnSettings(Context __context) {
        selectedApnId = getPreferredApnId(__context);
        // Both searches ask for type "default", so a typed row is picked only if its type string
        // contains "default".
        cmwapApnId = findApnId(__context, "CMWAP", "default");
        if (cmwapApnId != -1) {
            cmwapApn = getApnName(__context, cmwapApnId);
            cmwapProxy = getApnProxy(__context, cmwapApnId);
            cmwapPort = getApnPort(__context, cmwapApnId);
        }
        cmnetApnId = findApnId(__context, "CMNET", "default");
        if (cmnetApnId != -1) {
            cmnetApn = getApnName(__context, cmnetApnId);
            cmnetProxy = getApnProxy(__context, cmnetApnId);
            cmnetPort = getApnPort(__context, cmnetApnId);
        }
    }


    /**
     * Overwrites only the proxy column; a negative id is logged and skipped.
     */
    public static void setApnProxy(Context context, int apnId, String newProxy) {
        if (apnId < 0) {
            Log.i("DMC", "setApnApn:apnId is error");
        } else {
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);
            ContentValues values = new ContentValues();
            values.put("proxy", newProxy);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Returns the port column of the given row, or null for a negative id or a null cursor.
     */
    public static String getApnPort(Context context, int apnId) {
        String retVal = null;
        if (apnId < 0) {
            Log.i("DMC", "getApnPort:apnId is error");
        } else {
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Log.i("DMC", "getApnPort:cursor is null");
            } else {
                cursor.moveToFirst();
                retVal = cursor.getString(cursor.getColumnIndex("port"));
                cursor.close();
                Log.i("vdmc", "apnPort:" + retVal);
            }
        }
        return retVal;
    }

    /**
     * Writes the shared fields back. For each of CMWAP and CMNET, a missing row with a set apn
     * string is created with the upper-cased apn as its name, and its id becomes selectedApnId. An
     * existing row gets its apn, proxy and port overwritten instead. When both rows are created,
     * the CMNET id is the one selected. A failed creation sets selectedApnId to -1, so no
     * preferred APN is written then.
     */
    public static void applyApnSettings(Context __context) {
        if (cmwapApnId == -1) {
            if (cmwapApn != null) {
                // Example: with no CMWAP row and cmwapApn "cmwap", a row named "CMWAP" with apn
                // "cmwap" and type "default" is created.
                selectedApnId = createApn(__context, cmwapApn.toUpperCase(), cmwapApn, cmwapProxy, cmwapPort, "default");
            }
        } else {
            setApnName(__context, cmwapApnId, cmwapApn);
            setApnProxy(__context, cmwapApnId, cmwapProxy);
            setApnPort(__context, cmwapApnId, cmwapPort);
        }
        if (cmnetApnId == -1) {
            if (cmnetApn != null) {
                selectedApnId = createApn(__context, cmnetApn.toUpperCase(), cmnetApn, cmnetProxy, cmnetPort, "default");
            }
        } else {
            setApnName(__context, cmnetApnId, cmnetApn);
            setApnProxy(__context, cmnetApnId, cmnetProxy);
            setApnPort(__context, cmnetApnId, cmnetPort);
        }
        // When no row was created, this is the id read by loadApnSettings, written back as the
        // preferred APN.
        if (selectedApnId != -1) {
            setSelectedApnId(__context, selectedApnId);
        }
        // Only the apn column of the pending row changes; its proxy and port are left as they are.
        if (pendingApnId != -1) {
            setApnName(__context, pendingApnId, pendingApn);
        }
        // Reset to the initial state
        selectedApnId = -1;
        cmwapApnId = -1;
        cmnetApnId = -1;
        pendingApnId = -1;
        cmwapApn = null;
        cmwapProxy = "";
        cmwapPort = "";
        cmnetApn = null;
        cmnetProxy = "";
        cmnetPort = "";
        pendingApn = null;
    }

       /**
        * Overwrites only the port column; a negative id is logged and skipped.
        */
       public static void setApnPort(Context context, int apnId, String newPort) {
        if (apnId < 0) {
            Log.i( "DMC", "setApnApn:apnId is error");
        } else {
            Uri uri = ContentUris.withAppendedId((Telephony.Carriers.CONTENT_URI), apnId);
            ContentValues values = new ContentValues();
            values.put("port", newPort);
            context.getContentResolver().update(uri, values, null, null);
        }
    }


}
