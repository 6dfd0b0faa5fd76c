/*
 * Reads details of the device's preferred APN and reports network, roaming, airplane-mode and SIM
 * conditions. getSelectedApnId queries the preferred-APN URI for a row id. The three APN getters
 * append that id to the carriers content URI and read one column (apn, proxy or port) from the
 * first row. Each getter catches any exception, including one thrown by getSelectedApnId, and
 * returns an empty string. The remaining methods are stateless checks against system services and
 * settings, some of which log their result.
 */
package com.talletia.zdm.application.actions;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.talletia.zdm.log.Logger;

public class ApnNetworkUtils {
    /**
     * Content URI whose first row holds the _id of the preferred APN; each APN getter reaches it
     * through getSelectedApnId.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Resolves the APN id, then reads the apn column of that carriers row. Any failure on the way
     * ends in the catch and yields an empty string, such as no preferred APN, a missing column or
     * a non-numeric id.
     */
    public static String getApnName(Context c) {
        try {
            Integer apnId = getSelectedApnId(c);
            // Appends the id to the carriers content URI to address one row; for example, id 7
            // gives that URI followed by /7.
            Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) apnId.intValue());
            Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
            // The result of moveToFirst is not checked, so on an empty cursor the following
            // getString throws and the method returns an empty string.
            cursor.moveToFirst();
            String apn = cursor.getString(cursor.getColumnIndex("apn"));
            cursor.close();
            return apn;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup as getApnName but reads the proxy column, with the same empty-string result on
     * any exception.
     */
    public static String getApnProxy(Context c) {
        try {
            Integer apnId = getSelectedApnId(c);
            Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) apnId.intValue());
            Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
            cursor.close();
            return proxy;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup again for the port column; the port is returned as stored text, not parsed into
     * a number.
     */
    public static String getApnPort(Context c) {
        try {
            Integer apnId = getSelectedApnId(c);
            Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, (long) apnId.intValue());
            Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String port = cursor.getString(cursor.getColumnIndex("port"));
            cursor.close();
            return port;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the _id of the first preferred-APN row as an Integer. Unlike the getters it catches
     * nothing, so exceptions from the query, an empty cursor or parsing go to the caller. The
     * finally block closes the cursor on both paths.
     */
    public static Integer getSelectedApnId(Context c) {
        Cursor cursor = c.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        try {
            cursor.moveToFirst();
            String apnId = cursor.getString(cursor.getColumnIndex("_id"));
            Logger.info("AndroidNetwork getSelectedApnId apnId: " + apnId);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric id string.
            Integer id = Integer.valueOf(apnId);
            return id;
        } finally {
            cursor.close();
        }
    }

    // GPRS, EDGE, CDMA and 1xRTT count as 2G, anything else as 3G
    public static int getNetworkGeneration(Context c) {
        // Reads the current network type from TelephonyManager; every value not listed, including
        // NETWORK_TYPE_UNKNOWN and LTE, falls to 3.
        switch (((TelephonyManager) c.getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Returns true if TYPE_MOBILE or TYPE_WIFI is CONNECTED; a missing manager or missing info
     * counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        // Holds the Wi-Fi state despite its name. It and mobile stay null when the manager or the
        // network info is missing, and null never equals CONNECTED.
        NetworkInfo.State connected = null;
        Logger.info("AndroidNetwork.isNetworkConnected()");
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo.State mobile = null;
        if (mgr != null) {
            mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
            if (mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                connected = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
        }
        if (mobile == NetworkInfo.State.CONNECTED || connected == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Despite the name, reports whether Wi-Fi is connected, not whether the radio is switched on:
     * true only when the Wi-Fi NetworkInfo exists and its state is CONNECTED.
     */
    public static boolean isWifiEnabled(Context context) {
        boolean isWifiEnable = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        if (conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            NetworkInfo.State state = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            Logger.info("AndroidNetwork.getWifiEnable() State : " + state);
            isWifiEnable = state == NetworkInfo.State.CONNECTED;
        }
        return isWifiEnable;
    }

    /**
     * Gives the same result as isWifiEnabled, but fetches the manager through the application
     * context and logs nothing.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Roaming needs both an active network and TelephonyManager reporting roaming. With no active
     * network the result is false even while the phone reports roaming.
     */
    public static boolean isRoaming(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        boolean networkRoaming = ((TelephonyManager) context.getSystemService("phone")).isNetworkRoaming();
        boolean roaming = activeNetworkInfo != null && networkRoaming;
        Logger.debug(context, "getRoaming roaming : " + roaming);
        return roaming;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean airplaneModeEnable;
        // Reads the airplane_mode_on setting and uses 0 (off) when it is absent; only the value 1
        // counts as on.
        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
            airplaneModeEnable = true;
        } else {
            airplaneModeEnable = false;
        }
        if (airplaneModeEnable) {
            Logger.debug(context, "getAirPlaneMode AirPlane");
        } else {
            Logger.debug(context, "getAirPlaneMode none AirPlane");
        }
        return airplaneModeEnable;
    }

    public static boolean isSimCardAvailable(Context context) {
        // Starts true and is cleared for every SIM state other than ready.
        boolean z = true;
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService("phone");
        // Without a telephony service the SIM counts as unavailable, and nothing is logged.
        if (teleManager == null) {
            return false;
        }
        // only the ready state counts as an available SIM
        switch (teleManager.getSimState()) {
            case 5:
                break;
            default:
                z = false;
                break;
        }
        Logger.debug(context, "isSimCardAvailable = " + z);
        Logger.debug(context, "teleManager.getSimState() = " + teleManager.getSimState());
        return z;
    }
}
