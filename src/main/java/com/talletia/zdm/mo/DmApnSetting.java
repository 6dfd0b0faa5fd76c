/*
 * Reads, stages and applies the DM access point. Node reads dispatch by path through
 * ReadEnum.DmapnReadHandler and serve the APN, proxy and port from the zdm SharedPreferences file,
 * setting DM_APN_READ_FLAG first. Node writes dispatch through WriteEnum.DMWriteHandler and stage
 * new values under the NEW_DM_* keys of ZdmConfiguration. replaceDmApnSetting later moves the
 * staged values to the APN, proxy and port labels, then clears staging and the read flag. setDmApn
 * and releaseDmApn maintain CMDM rows in the telephony carriers table, and the preferapn URI
 * selects and reports the current APN.
 */
package com.talletia.zdm.mo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

public class DmApnSetting implements FotaReader, FotaWriter {

    /**
     * Name of the SharedPreferences file used by the read methods; replaceDmApnSetting also uses
     * it as a boolean key in ZdmConfiguration.
     */
    public static final String prefsName = "zdm";
    protected static final DmApnSetting INSTANCE = new DmApnSetting();
    /**
     * Telephony provider view of the preferred APN. It is updated with apn_id to select an APN and
     * queried to learn which one is current.
     */
    private static Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Name that setDmApn gives its row, and that releaseDmApn and verifyChosenApnIsDmApn match on.
     */
    private String apnName = "CMDM";

    @Override
    public int readValue(String path, int offset, byte[] dest) {
        Logger.info(this, "========================dmapnsetting has been readed");
        // The read flag is set before dispatch, so any read through this object, even of an
        // unknown path, sets it.
        ZdmConfiguration zdmConfig = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        zdmConfig.putBoolean(PreferenceStore.DM_APN_READ_FLAG, true);
        
        int result = -1;
        ReadEnum.DmapnReadHandler[] handlers = ReadEnum.DmapnReadHandler
                .values();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].nodePath.equals(path)) {
                result = handlers[i].read(offset, dest);
                Logger.debug(this, "the object is " + handlers[i].name());
                break;
            }
        }
        return result;
    }

    @Override
    public int writeValue(String path, int offset, byte[] src, int size) {
        WriteEnum.DMWriteHandler[] handlers = WriteEnum.DMWriteHandler
                .values();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].nodePath.equals(path)) {
                handlers[i].write(offset, src);
                Logger.debug(this, "the object is " + handlers[i].name());
                break;
            }
        }
        // Returns 1 whether or not a handler matched.
        return 1;
    }

    /**
     * Returns the APN's character count in both cases, even after filling dest, rather than 0 on
     * success.
     */
    public int readDmApnValue(int offset, byte[] dest) {
        int byteToFill;
        String dmApn = readDmApn();
        byteToFill = dmApn.length();
        Logger.debug(this, "the dm apn is: " + dmApn);
        if (dest != null) {
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            buffer.put(toBytes(dmApn));
        }

        return byteToFill;
    }

    public int readDmProxyValue(int offset, byte[] dest) {
        int byteToFill;
        String dmProxy = readDmProxy();
        // This length is the byte count of the default-charset encoding, the same array that is
        // put into dest.
        byteToFill = toBytes(dmProxy).length;
        Logger.debug(this, "readDMProxy: the dm port is: " + dmProxy);
        if (dest != null) {
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            buffer.put(toBytes(dmProxy));
        }

        return byteToFill;
    }

    public int readDmPortValue(int offset, byte[] dest) {
        int byteToFill;
        String dmPort = readDmPort();
        byteToFill = toBytes(dmPort).length;
        Logger.debug(this, "readDMPort: the dm port is: " + dmPort);
        if (dest != null) {
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            buffer.put(toBytes(dmPort));
        }

        return byteToFill;
    }

    /**
     * A missing APN entry reads as an empty string, so callers never receive null.
     */
    private String readDmApn() {
        Context context = App.getInstance().getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        Assertions.checkPreferences(prefs);

        String apn = prefs.getString("APN", null);
        Logger.debug(this, "readDmapn : apn = " + apn);
        return apn == null ? "" : apn;
    }

    private String readDmProxy() {
        Context context = App.getInstance().getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        // Same empty-string fallback as the APN; readDmPort below does the same for Port.
        String proxy = prefs.getString("Proxy", null);
        Logger.debug(this, "readDMPRoxyIO: proxy = " + proxy);
        return proxy == null ? "" : proxy;
    }

    private String readDmPort() {
        Context context = App.getInstance().getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        String port = prefs.getString("Port", null);
        Logger.debug(this, "readDMPortIO: dmPort = " + port);
        return port == null ? "" : port;
    }

    /**
     * 重新创建CMDM apn并将其设为当前选中的apn.
     */
    public void setDmApn() {
        Logger.debug(this, "into setDMApn");
        
        // Old CMDM rows are deleted first, so the name query below finds the new row rather than a
        // stale one.
        releaseDmApn();
        
        String apn = readDmApn();
        String mcc = "";
        String mnc = "";
        Uri newRow = null;
        Cursor cursor = null;
        String simOperator = ApnManager.getSimOperator(App.getInstance()
                .getApplicationContext());
        String numeric = "";

        try {
            // Takes the first five characters. A null or shorter operator string throws, which is
            // caught and leaves numeric empty, so mcc and mnc stay empty too.
            numeric = simOperator.substring(0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (numeric != null && numeric.length() > 4) {
            // For example, operator 123456 gives numeric 12345, mcc 123 and mnc 45; any digits
            // past the fifth are dropped.
            mcc = numeric.substring(0, 3);
            mnc = numeric.substring(3);
        }

        ContentValues values = new ContentValues();

        // An empty row is inserted first to obtain its URI, and the values are then written to
        // that URI with update.
        newRow = App.getInstance().getApplicationContext()
                .getContentResolver()
                .insert(Telephony.Carriers.CONTENT_URI, values);
        values = new ContentValues();

        values.put(Telephony.Carriers.NAME, apnName);

        values.put(Telephony.Carriers.APN, apn);

        String proxy = readDmProxy();
        if (proxy != null) {
            values.put(Telephony.Carriers.PROXY, proxy);
        }
        String port = readDmPort();
        if (port != null) {
            values.put(Telephony.Carriers.PORT, port);
        }

        // TYPE, AUTH_TYPE and CURRENT are fixed; MCC, MNC and NUMERIC come from the SIM operator
        // parsed above.
        values.put(Telephony.Carriers.TYPE, "default");
        values.put(Telephony.Carriers.AUTH_TYPE, "3");
        values.put(Telephony.Carriers.MCC, mcc);
        values.put(Telephony.Carriers.MNC, mnc);
        values.put(Telephony.Carriers.NUMERIC, numeric);
        values.put(Telephony.Carriers.CURRENT, Integer.valueOf(1));

        App.getInstance()
                .getApplicationContext()
                .getContentResolver()
                .update(newRow, values, null, null);

        cursor = App.getInstance()
                .getApplicationContext()
                .getContentResolver()
                .query(Telephony.Carriers.CONTENT_URI, null,
                        "name=?", new String[] {apnName}, null);

        // moveToFirst picks the first CMDM row. A null or empty cursor makes the id lookup throw,
        // and nothing here catches it.
        cursor.moveToFirst();
        
        String apnId = cursor.getString(cursor
                .getColumnIndex(Telephony.Carriers._ID));
        Logger.debug(this, "the id of new dm apn is: " + apnId);

        // Selecting the id blocks this thread for about 30 seconds inside setSelectedApnId.
        setSelectedApnId(Integer.valueOf(apnId));

        cursor.close();
    }

    /**
     * 释放dm:将所有名称为CMDM的apn删除.
     */
    public void releaseDmApn() {
        // A null cursor means nothing is deleted; otherwise each row is removed by its _id URI
        // while the already-queried cursor is walked.
        Cursor cur = App.getInstance()
                .getApplicationContext()
                .getContentResolver()
                .query(Telephony.Carriers.CONTENT_URI, null,
                        "name=?", new String[] {apnName}, null);
        
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (true) {
                    String id = cur.getString(cur
                            .getColumnIndex(Telephony.Carriers._ID));
                    Logger.debug("cusor delete" + " : _id = " + id);

                    Uri OperUri = Uri.parse("content://telephony/carriers/"
                            + id);
                    App.getInstance()
                            .getApplicationContext()
                            .getContentResolver()
                            .delete(OperUri, null, null);
                    // Checked before moveToNext, so the loop ends after the last row instead of
                    // stepping past it.
                    if (cur.isLast()) {
                        break;
                    }
                    cur.moveToNext();
                }
            }
            cur.close();
            Logger.debug(this, "releaseDMApn finish");
        }
    }

    public int writeDmApnValue(int offset, byte[] dest) {
        // Decodes all of dest with the default charset and only stages the result under
        // NEW_DM_APN; the port and proxy writers below do the same.
        String newDmApn = new String(dest);
        ZdmConfiguration zdmConfig = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        zdmConfig.putRaw(PreferenceStore.NEW_DM_APN, newDmApn);

        return 1;
    }

    /**
     * Uses the platform default charset, which the proxy and port readers rely on for their byte
     * lengths.
     */
    protected byte[] toBytes(String content) {
        return content.getBytes();
    }

    public int writeDmPortValue(int offset, byte[] dest) {
        String newDmPort = new String(dest);
        ZdmConfiguration zdmConfig = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        zdmConfig.putRaw(PreferenceStore.NEW_DM_PORT, newDmPort);

        return 1;
    }

    public int writeDmProxyValue(int offset, byte[] dest) {
        String newDmProxy = new String(dest);
        ZdmConfiguration zdmConfig = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        zdmConfig.putRaw(PreferenceStore.NEW_DM_PROXY, newDmProxy);

        return 1;
    }

    /**
     * Applies staged values. In every path the staging keys are cleared and DM_APN_READ_FLAG is
     * set to false.
     */
    public void replaceDmApnSetting() {
        Logger.debug(this, "replaceDmApnSetting ");
        ZdmConfiguration zdmConfig = ZdmConfiguration.getInstance(App.getInstance()
                .getApplicationContext());
        String newDmApn = zdmConfig.getRaw(PreferenceStore.NEW_DM_APN);
        String newDmProxy = zdmConfig.getRaw(PreferenceStore.NEW_DM_PROXY);
        String newDmPort = zdmConfig.getRaw(PreferenceStore.NEW_DM_PORT);

        // True only when both proxy and port are non-blank; the APN does not count. For example,
        // proxy p with port consisting of a single space gives false.
        boolean isCompleted = (newDmProxy != null && !newDmProxy.trim()
                .equals(""))
                && (newDmPort != null && !newDmPort.trim().equals("")) ? true
                : false;
        // Stored under the key named by prefsName, not under a PreferenceStore constant.
        zdmConfig.saveBoolean(prefsName, isCompleted);
        // With nothing staged, only the staging keys are cleared and the read flag is reset.
        if (newDmApn == null && newDmProxy == null && newDmPort == null) {
            Logger.debug(this,
                    "newDmApn == null && newDmProxy == null && newDmPort == null");
            clearApnKeys(zdmConfig);
            zdmConfig.putBoolean(PreferenceStore.DM_APN_READ_FLAG, false);
        } else {
            Logger.debug(this, "at least one in (newDmApn newDmProxy newDmPort) != null");
            // The branch depends on containsKey for the read flag, not on its stored value. Both
            // branches save the staged values, clear staging and reset the flag; they differ only
            // in the saveToApn argument.
            if (!zdmConfig.containsKey(PreferenceStore.DM_APN_READ_FLAG)) {
                Logger.info(this, "DmapnHaveReaded = false");
                saveNewDmApn(zdmConfig, newDmApn, newDmProxy, newDmPort, false);
                clearApnKeys(zdmConfig);
                zdmConfig.putBoolean(PreferenceStore.DM_APN_READ_FLAG, false);
            } else {
                Logger.info(this, "DmapnHaveReaded = true");
                saveNewDmApn(zdmConfig, newDmApn, newDmProxy, newDmPort, true);
                clearApnKeys(zdmConfig);
                zdmConfig.putBoolean(PreferenceStore.DM_APN_READ_FLAG, false);
            }
        }
    }

    private void saveNewDmApn(ZdmConfiguration zdmConfig, String newDmApn, String newDmProxy,
            String newDmPort, boolean saveToApn) {
        // Old labels are removed before the new values are written; a staged value that is null is
        // still passed to putRaw.
        zdmConfig.removeKey(PreferenceStore.APN_LABEL);
        zdmConfig.removeKey(PreferenceStore.PORT_LABEL);
        zdmConfig.removeKey(PreferenceStore.PROXY_LABEL);

        Logger.debug(this, "newDmApn = " + newDmApn + " ; newDmProxy = "
                + newDmProxy + " ; newDmPort =" + newDmPort);
        zdmConfig.putRaw(PreferenceStore.APN_LABEL, newDmApn);
        zdmConfig.putRaw(PreferenceStore.PROXY_LABEL, newDmProxy);
        zdmConfig.putRaw(PreferenceStore.PORT_LABEL, newDmPort);
    }

    private void clearApnKeys(ZdmConfiguration zdmConfig) {
        // Drops the three staged values so the next replace finds nothing pending.
        zdmConfig.removeKey(PreferenceStore.NEW_DM_APN);
        zdmConfig.removeKey(PreferenceStore.NEW_DM_PROXY);
        zdmConfig.removeKey(PreferenceStore.NEW_DM_PORT);
    }
    
    public void setSelectedApnId(Integer apnId) {
        try {
            ContentValues fieldValue = new ContentValues();
            // apn_id is written as text into the preferapn row.
            fieldValue.put("apn_id", apnId.toString());
            App.getInstance()
                    .getApplicationContext()
                    .getContentResolver()
                    .update(preferApnUri, fieldValue, null, null);
            
            // Blocks the calling thread for 30 seconds after the update. An interruption ends the
            // wait early and is only logged.
            Thread.sleep(30000L);
        } catch (Exception e) {
            Logger.error(this, "setSelectedApnId Exception");
            Logger.error(this, e.getMessage());
        }
    }
    
    public Integer getSelectedApnId() {
        // The result is -1 for a null cursor, an empty cursor or a non-numeric id, because any
        // exception lands in the catch.
        Integer apnId = -1;
        Cursor cur = null;
        try {
            // 从preferapn表读取当前选中的apn
            cur = App.getInstance()
                    .getApplicationContext()
                    .getContentResolver()
                    .query(preferApnUri, null, null, null, null);

            if (cur == null) {
                Logger.error(this, "When getSelectedApnId cursor is null");
                return -1;
            } else {
                // Reads only the first row; on an empty cursor, getString throws and the catch
                // returns -1.
                cur.moveToFirst();
                String selectedApnId = cur.getString(cur
                        .getColumnIndex(Telephony.Carriers._ID));
                Logger.debug(this, "getSelectedApnId apnId: " + selectedApnId);
                apnId = Integer.valueOf(selectedApnId);
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            Logger.error(this, "getSelectedApnId Exception, return -1");
            apnId = -1;
            if (cur != null) {
                cur.close();
            }
        }

        return apnId;

    }
    
    public boolean verifyChosenApnIsDmApn() {
        Logger.info(this, "into DmApnSetting!");
        boolean flag = false;
        // 读取当前选中的apn id
        int chosenApnId = getSelectedApnId();

        // A -1 id from getSelectedApnId still builds a URI and runs the query.
        Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
                chosenApnId);
        Cursor cursor = App.getInstance()
                .getApplicationContext()
                .getContentResolver()
                .query(uri, null, null, null, null);

        if (cursor == null) {
            Logger.error(this, "When verify chosen apn is dmapn cursor is null");
        } else {
            String name = null;
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
            // True only if the row exists and its name equals apnName exactly; a null cursor or a
            // missing row gives false.
            if (name != null) {
                flag = name.equals(apnName);
            }
        }

        return flag;
    }

}
