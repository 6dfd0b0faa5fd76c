package com.talletia.zdm.mo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

/**
 * Reads and writes the mmsc column of MMS-type rows in the telephony carriers table.
 */
public class MmsSetting implements FotaReader, FotaWriter {
    protected static final MmsSetting INSTANCE = new MmsSetting();

    @Override
    public int readValue(String uri, int size, byte[] content) {
        int rc = -1;
        // The first handler with an equal uri answers. With no match the result is -1.
        for (ReadEnum.MmsReadHandler mmsrh : ReadEnum.MmsReadHandler.values()) {
            if (mmsrh.uri.equals(uri)) {
                rc = mmsrh.read(size, content);
                Logger.debug(this, "the object is " + mmsrh.name());
                break;
            }
        }
        return rc;
    }

    @Override
    public int writeValue(String uri, int size, byte[] rawData, int valueType) {
        // Always returns 1, whether or not a handler took the write.
        for (WriteEnum.MmsWriteHandler mmswh : WriteEnum.MmsWriteHandler.values()) {
            if (mmswh.uri.equals(uri)) {
                mmswh.write(size, rawData);
                Logger.debug(this, "the object is " + mmswh.name());
                break;
            }
        }
        return 1;
    }

    public String readMmsc() {
        // The cmwap MMS entry is preferred, and the cmnet one is used only when cmwap has none.
        int index = findApnId("cmwap", "mms");
        if (-1 == index) {
            index = findApnId("cmnet", "mms");
        }
        Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) index);
        String mmsFile = "";
        Cursor cursor = App.getInstance().getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Logger.error(this, "When readMmsMmscIO cursor is null");
        } else {
            // Only the first row is read, and a null mmsc is reported as "".
            mmsFile = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("mmsc")) : null;
            cursor.close();
            if (mmsFile == null) {
                Logger.error(this, "When readMmsMmscIO mmsc is null");
                mmsFile = "";
            }
        }
        return mmsFile;
    }

    /**
     * Returns the _id of the first row with this apn and type whose numeric is a prefix of the SIM
     * operator. Returns -1 when no row matches or the query gives no cursor. Rows with a null type
     * never match.
     */
    private Integer findApnId(String apnName, String apnType) {
        Cursor cursor = App.getInstance().getApplicationContext().getContentResolver().query(Telephony.Carriers.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            boolean hasRow = cursor.moveToFirst();
            Integer apn_id = Integer.valueOf(-1);
            String operator = ApnManager.getSimOperator(App.getInstance().getApplicationContext());
            while (hasRow) {
                String apname = cursor.getString(cursor.getColumnIndex("_id"));
                String apnname = cursor.getString(cursor.getColumnIndex("apn"));
                String typename = cursor.getString(cursor.getColumnIndex("type"));
                String apn_operator = cursor.getString(cursor.getColumnIndex("numeric"));
                TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getApplicationContext().getSystemService("phone");
                // an entry matches when apn, type and the SIM operator prefix all agree
                if (typename == null || !apnName.equals(apnname) || !typename.equals(apnType) || operator == null || apn_operator == null || !operator.startsWith(apn_operator)) {
                    // isLast is checked before moveToNext, so the scan stops after the final row
                    // with -1.
                    if (cursor.isLast()) {
                        apn_id = Integer.valueOf(-1);
                        break;
                    }
                    cursor.moveToNext();
                } else {
                    apn_id = Integer.valueOf(apname);
                    String apnMmsc = cursor.getString(cursor.getColumnIndex("mmsc"));
                    break;
                }
            }
            cursor.close();
            return apn_id;
        }
        Logger.error(this, "When getApnIdMMS cursor is null");
        return Integer.valueOf(-1);
    }

    protected int readMmscNode(int aSize, byte[] aBuffer) {
        String mmsc = readMmsc();
        // The size query returns the byte count of the value.
        int rc = mmsc.getBytes().length;
        Logger.debug(this, "ret = " + rc);
        Logger.debug(this, "==================readMMSC=========== : " + mmsc);
        if (aBuffer == null) {
            return rc;
        }
        ByteBuffer.wrap(aBuffer).put(mmsc.getBytes());
        return 0;
    }

    public int writeMmscBytes(int aSize, byte[] aBuffer) {
        String mmscfile = new String(aBuffer);
        writeMmsc(mmscfile);
        return 1;
    }

    public int writeMmsc(String mmsValue) {
        // Sets the MMSC on the cmwap MMS entry, creating that entry if needed, then on the cmnet
        // MMS entry if one exists. Always returns 1.
        int index = findApnId("cmwap", "mms").intValue();
        Uri uri;
        ContentValues values1;
        ContentValues values;
        if (-1 == index) {
            // no cmwap MMS entry yet: create one for the current SIM operator
            String operator = ApnManager.getSimOperator(App.getInstance().getApplicationContext());
            String mccmnc = "";
            try {
                // Only the first five operator digits are kept. For example "12345" gives mcc
                // "123" and mnc "45". A shorter operator throws, is caught, and leaves all three
                // empty.
                mccmnc = operator.substring(0, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mcc = "";
            String mnc = "";
            if (mccmnc != null && mccmnc.length() > 4) {
                mcc = mccmnc.substring(0, 3);
                mnc = mccmnc.substring(3);
            }
            // An empty row is inserted first and then filled by update. Its id is then found again
            // by name, type and operator.
            uri = App.getInstance().getApplicationContext().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, new ContentValues());
            values = new ContentValues();
            values.put("name", "MMS");
            values.put("apn", "cmwap");
            values.put("type", "mms");
            values.put("authtype", "3");
            values.put("mcc", mcc);
            values.put("mnc", mnc);
            values.put("numeric", mccmnc);
            values.put("current", 1);
            App.getInstance().getApplicationContext().getContentResolver().update(uri, values, null, null);
            index = findApnId("cmwap", "mms").intValue();
        }
        if (-1 != index) {
            uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) index);
            values1 = new ContentValues();
            values1.put("mmsc", mmsValue);
            App.getInstance().getApplicationContext().getContentResolver().update(uri, values1, null, null);
        }
        // The cmnet entry gets the same MMSC but is never created here.
        index = findApnId("cmnet", "mms").intValue();
        if (-1 != index) {
            uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) index);
            values = new ContentValues();
            values.put("mmsc", mmsValue);
            App.getInstance().getApplicationContext().getContentResolver().update(uri, values, null, null);
        }
        return 1;
    }
}
