package com.talletia.zdm.mo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

/**
 * Keeps the UDP port range and the streaming access point. portPrefsName and prefsName are both
 * "zdm", so every value lives in one preferences file.
 */
public class StreamingSetting implements FotaReader, FotaWriter {
    protected static final StreamingSetting INSTANCE = new StreamingSetting();
    private static String portPrefsName = "zdm";
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private static String prefsName = "zdm";

    @Override
    public int readValue(String uri, int size, byte[] content) {
        int rc = -1;
        for (ReadEnum.StreamReadHandler sread : ReadEnum.StreamReadHandler.values()) {
            if (sread.uri.equals(uri)) {
                rc = sread.read(size, content);
                Logger.debug(this, "the object is " + sread.name());
                break;
            }
        }
        return rc;
    }

    @Override
    public int writeValue(String uri, int size, byte[] rawData, int valueType) {
        for (WriteEnum.StreamWriteHandler swrite : WriteEnum.StreamWriteHandler.values()) {
            if (swrite.uri.equals(uri)) {
                swrite.write(size, rawData);
                Logger.info(this, "the object is " + swrite.name());
                break;
            }
        }
        return 1;
    }

    protected byte[] stringToBytes(String str) {
        return str.getBytes();
    }

    protected int readMaxUdpPort(int available, byte[] dataArray) {
        // A missing MaxPort makes the size query return -1. Call with a buffer only after a
        // non-negative length, because a null value has no bytes to copy.
        String udpmaxport = App.getInstance().getApplicationContext().getSharedPreferences(portPrefsName, Context.MODE_PRIVATE).getString("MaxPort", null);
        int rc = -1;
        if (udpmaxport != null) {
            rc = udpmaxport.length();
        }
        Logger.debug(this, "readMaxUdpPort : " + udpmaxport);
        Logger.debug(this, "ret : " + rc);
        if (dataArray == null) {
            return rc;
        }
        ByteBuffer.wrap(dataArray).put(stringToBytes(udpmaxport));
        return 0;
    }

    protected int readMinUdpPort(int available, byte[] dataArray) {
        // Same protocol as readMaxUdpPort, for the MinPort key.
        String udpminport = App.getInstance().getApplicationContext().getSharedPreferences(portPrefsName, Context.MODE_PRIVATE).getString("MinPort", null);
        int rc = -1;
        if (udpminport != null) {
            rc = udpminport.length();
        }
        Logger.debug(this, "readMinUdpPort : " + udpminport);
        Logger.debug(this, "ret : " + rc);
        if (dataArray == null) {
            return rc;
        }
        ByteBuffer.wrap(dataArray).put(stringToBytes(udpminport));
        return 0;
    }

    /**
     * The value is stored as raw text with no parsing or range check. commit writes synchronously
     * before returning.
     */
    public void writeMaxUdpPort(int valueType, byte[] dataArray) {
        String udpmaxport = new String(dataArray);
        SharedPreferences.Editor preEdt = App.getInstance().getApplicationContext().getSharedPreferences(portPrefsName, Context.MODE_PRIVATE).edit();
        preEdt.putString("MaxPort", udpmaxport);
        preEdt.commit();
        Logger.debug(this, "writeMinUdpPort: " + udpmaxport);
    }

    public void writeMinUdpPort(int valueType, byte[] dataArray) {
        String udpminport = new String(dataArray);
        SharedPreferences.Editor preEdt = App.getInstance().getApplicationContext().getSharedPreferences(portPrefsName, Context.MODE_PRIVATE).edit();
        preEdt.putString("MinPort", udpminport);
        preEdt.commit();
        Logger.debug(this, "writeMinUdpPort: " + udpminport);
    }

    public void writeStreamingNapId(int valueType, byte[] dataArray) {
        Logger.info(this, "writeStreamingNapID");
        Logger.info(this, "=============writeGPRSAPN============");
        String apnStr = new String(dataArray);
        Context context = App.getInstance().getApplicationContext();
        // a dedicated STREAMING entry takes the value; otherwise the preferred APN is looked up or created
        int extraApnId = ApnManager.findApnId(context, "STREAMING", "");
        if (extraApnId != -1) {
            // With a STREAMING entry present, only the ApnManager fields change. No provider row
            // is written at this step.
            ApnManager.extraApnId = extraApnId;
            ApnManager.extraApn = apnStr;
            return;
        }
        // The lookup uses the upper-cased value, while createApn gets both forms. For example
        // "cmnet" is passed as "CMNET" and "cmnet".
        ApnManager.preferredApnId = ApnManager.findApnId(context, apnStr.toUpperCase(), "default");
        if (ApnManager.preferredApnId == -1) {
            ApnManager.preferredApnId = ApnManager.createApn(context, apnStr.toUpperCase(), apnStr, "", "", "default");
        }
    }

    /**
     * Reports the name of the STREAMING entry when one exists, otherwise the name of the preferred
     * APN. The size query returns the encoded byte length.
     */
    protected int readStreamingNapId(int available, byte[] dataArray) {
        String apn = readStreamingApn();
        Context context = App.getInstance().getApplicationContext();
        int extraId = ApnManager.findApnId(context, "STREAMING", "");
        String apnName;
        if (extraId != -1) {
            apnName = ApnManager.getApnName(context, extraId);
        } else {
            apnName = ApnManager.getApnName(context, ApnManager.preferredApnId);
        }
        int length = stringToBytes(apnName).length;
        Logger.debug(this, "readStreamingNapID " + apnName);
        if (dataArray == null) {
            return length;
        }
        ByteBuffer.wrap(dataArray).put(stringToBytes(apnName));
        return 0;
    }

    public String readStreamingApn() {
        // OldApnId is written by writeStreamApn. With no stored id the result is "".
        int oldApnid = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("OldApnId", -1);
        String StreamAPN = "";
        if (oldApnid != -1) {
            Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) oldApnid);
            Cursor cursor = App.getInstance().getApplicationContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                Logger.error(this, "When readStreamingNapIdIo cursor is null");
            } else {
                // Only the first row is read, and a null apn becomes "".
                if (cursor.moveToFirst()) {
                    StreamAPN = cursor.getString(cursor.getColumnIndex("apn"));
                }
                cursor.close();
                if (StreamAPN == null) {
                    Logger.error(this, "When readStreamingNapIdIo apnApn is null");
                    StreamAPN = "";
                }
            }
        }
        return StreamAPN;
    }

    /**
     * Matches on the display name, not the apn column. Type may equal apnType, contain it (for
     * example "default,supl" contains "default") or be blank. A null type matches any type.
     * numeric must be a prefix of the subscriber id. Returns -1 when nothing matches.
     */
    public Integer findApnId(String apnName, String apnType) {
        Cursor cursor = App.getInstance().getApplicationContext().getContentResolver().query(Telephony.Carriers.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            Integer apnID = Integer.valueOf(-1);
            while (!cursor.isAfterLast()) {
                String apname = cursor.getString(cursor.getColumnIndex("name"));
                String apID = cursor.getString(cursor.getColumnIndex("_id"));
                String apnKind = cursor.getString(cursor.getColumnIndex("apn"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String numeric = cursor.getString(cursor.getColumnIndex("numeric"));
                String apnPort = cursor.getString(cursor.getColumnIndex("port"));
                String apnProxy = cursor.getString(cursor.getColumnIndex("proxy"));
                String subscriberId = ((TelephonyManager) App.getInstance().getApplicationContext().getSystemService("phone")).getSubscriberId();
                // the CMDM entry is never used for streaming
                if (type != null) {
                    if (apname.equals(apnName) && !apname.equals("CMDM") && (type.equals(apnType) || type.contains(apnType) || type.trim().equals("")) && subscriberId != null && subscriberId.startsWith(numeric)) {
                        apnID = Integer.valueOf(apID);
                        break;
                    }
                } else if (apname.equals(apnName) && !apname.equals("CMDM") && subscriberId != null && subscriberId.startsWith(numeric)) {
                    apnID = Integer.valueOf(apID);
                    break;
                }
                // Stops after the last row so moveToNext never runs past the end.
                if (cursor.isLast()) {
                    apnID = Integer.valueOf(-1);
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
            return apnID;
        }
        Logger.error(this, "When getApnId cursor is null");
        return Integer.valueOf(-1);
    }

    /**
     * "cmnet" maps to the name CMNET, and every other value to CMWAP. A missing default-type entry
     * is created first, then its id is saved as OldApnId. If the lookup after creation fails, -1
     * is saved.
     */
    public void writeStreamApn(String aApn) {
        Logger.debug(this, "writeStreamApnIO: " + aApn);
        if (aApn != null) {
            String apnName = "CMWAP";
            if (aApn.equals("cmnet")) {
                apnName = "CMNET";
            }
            Logger.info(this, "apn name is: " + apnName);
            Integer brewApnId = findApnId(apnName, "default");
            String operator = SystemProperties.get("gsm.sim.operator.numeric", "");
            String mcc = "";
            String mnc = "";
            // For example "12345" gives mcc "123" and mnc "45". Unlike MmsSetting, the full
            // operator string is stored as numeric.
            if (operator != null && operator.length() > 4) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }
            if (-1 == brewApnId.intValue()) {
                // An empty row is inserted, then filled, then found again by name, because only
                // its uri is returned.
                Uri wapuri = App.getInstance().getApplicationContext().getContentResolver().insert(Telephony.Carriers.CONTENT_URI, new ContentValues());
                ContentValues wapvalues = new ContentValues();
                wapvalues.put("name", apnName);
                wapvalues.put("apn", aApn);
                wapvalues.put("type", "default");
                wapvalues.put("authtype", "3");
                wapvalues.put("mcc", mcc);
                wapvalues.put("mnc", mnc);
                wapvalues.put("numeric", operator);
                wapvalues.put("current", 1);
                App.getInstance().getApplicationContext().getContentResolver().update(wapuri, wapvalues, null, null);
                brewApnId = findApnId(apnName, "default");
            }
            SharedPreferences.Editor preEdt = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            preEdt.putInt("OldApnId", brewApnId.intValue());
            preEdt.commit();
            Logger.info(this, "after set stream , oldApnid = " + brewApnId);
            Logger.debug(this, "writeGPRSApn value end");
        }
    }
}
