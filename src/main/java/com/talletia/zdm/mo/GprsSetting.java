/*
 * Serves reads and writes of GPRS access-point settings for a device-management tree, backed by
 * the CMWAP and CMNET rows of the Android telephony carriers table. readValue and writeValue pick
 * an enum handler by object name, and the handlers call the per-field methods below. CMWAP writes
 * only set static fields on ApnManager, and CMWAP reads return those fields. CMNET writes stage
 * strings in ZdmConfiguration, and CMNET reads query the provider directly. replaceGprsSettings
 * and replaceGprsCmNetSettings later take pending values from configuration, fill the gaps from
 * the existing row, and write them. The write methods then record the row id as OLD_APN_ID.
 */
package com.talletia.zdm.mo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

public class GprsSetting implements FotaReader, FotaWriter {
	private static final String TAG = "zdm";
	/**
	 * Built when the class loads, through the no-argument constructor, so App.getInstance() must
	 * already return a usable application by then.
	 */
	protected static final GprsSetting INSTANCE = new GprsSetting();
	/**
	 * Used for every query and most updates; the insert-then-update path in the write methods
	 * sends its update through the application's own resolver instead.
	 */
	private ContentResolver resolver;
	/**
	 * Row holding the preferred APN: getSelectedApnId reads its _id and setSelectedApnId writes
	 * its apn_id column.
	 */
	private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public GprsSetting() {
		resolver = App.getInstance().getApplicationContext().getContentResolver();
	}

	/**
	 * Lets a caller supply the resolver; the shared INSTANCE still takes it from the application
	 * context.
	 */
	public GprsSetting(ContentResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public int readValue(String object, int size, byte[] buff) {
		// Stays -1 when no handler's object string equals object; otherwise it holds that
		// handler's result.
		int flag = -1;
		ReadEnum.GprsReadHandler[] arrayOfGPRSReadHandlers = ReadEnum.GprsReadHandler.values();
		for (ReadEnum.GprsReadHandler readHandler : arrayOfGPRSReadHandlers) {
			// The loop breaks on the first match, so handlers are tried in declaration order and
			// at most one runs.
			if (readHandler.object.equals(object)) {
				flag = readHandler.dispose(size, buff);
				Logger.debug(this, "the object is " + readHandler.name());
				break;
			}
		}
		return flag;
	}

	@Override
	public int writeValue(String object, int size, byte[] buff, int flag) {
		WriteEnum.GprsWriteHandler[] arrayOfGPRSWriteHandlers = WriteEnum.GprsWriteHandler.values();
		for (WriteEnum.GprsWriteHandler readHandler : arrayOfGPRSWriteHandlers) {
			if (readHandler.object.equals(object)) {
				readHandler.dispose(size, buff);
				Logger.info(this, "the object is " + readHandler.name());
				break;
			}
		}
		// Returns 1 in every case, whether or not a handler matched; the handler's own outcome is
		// not passed back.
		return 1;
	}
	// read GPRS apn
	public int readGprsApn(int size, byte[] val) {
		// Two-call protocol shared by the read methods: with a null buffer it returns the byte
		// length, e.g. 5 for "cmwap". With a buffer it copies the bytes to the start and returns
		// 0. size is not consulted, and a buffer shorter than the bytes makes ByteBuffer.put throw
		// BufferOverflowException.
		String apnApn = (ApnManager.cmwapApn == null) ? "" : ApnManager.cmwapApn;
		int apnLen = stringToBytes(apnApn).length;
		Logger.debug(this, "readGPRSAPN : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	public void replaceGprsSettings() {
		Context context = App.getInstance().getApplicationContext();
		ZdmConfiguration zdmCfg = ZdmConfiguration.getInstance2(context);
		String newGprsApn = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_APN);
		String newGprsProxy = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_PROXY);
		String newGprsPort = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_PORT);
		String newGprsCmNetApn = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_CMNET_APN);
		// A stored id of -1 ends the method before the cleanup, so the pending NEW_GPRS_* keys
		// stay in configuration for a later call.
		int prefApnId = zdmCfg.getIntValue(PreferenceStore.OLD_APN_ID);
		if (prefApnId == -1) {
			Logger.info(this, "oldApnID = -1, replaceGprsSettings return!");
			return;
		}
		// When all three values are pending they are written directly. The pending keys and the
		// read flag are then cleared.
		if (newGprsApn != null && newGprsProxy != null && newGprsPort != null) {
			Logger.debug(this, "gprs setting all of 3 are different, so no matter if collected first, write with no id");
			writeCmwapSettings(newGprsApn, newGprsProxy, newGprsPort);
			zdmCfg.putBoolean(
					PreferenceStore.GPRS_APN_READ_FLAG, false);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_APN);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PROXY);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PORT);
		} else {
			// Tests only the key's presence through containsKey, not the boolean stored under it.
			if (zdmCfg
					.containsKey(PreferenceStore.GPRS_APN_READ_FLAG)) {
				Logger.debug(this, "GprsapnHaveReaded = true");
				Logger.debug(this, "collected first , newGprsApn is " + newGprsApn + "newGprsProxy is " + newGprsProxy
						+ "newGprsPort is " + newGprsPort);
				// Nothing is pending at all, so no row is written; only the read flag and the
				// pending keys are reset.
				if (newGprsApn == null && newGprsProxy == null && newGprsPort == null) {
					Logger.info(this, "replaceGprsSettings: collected first , newGprsApn newGprsProxy newGprsPort are all null, so return!");
					zdmCfg.putBoolean(
							PreferenceStore.GPRS_APN_READ_FLAG,
							false);
					zdmCfg.removeKey(PreferenceStore.NEW_GPRS_APN);
					zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PROXY);
					zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PORT);
					return;
				}
				// Each missing value is taken from the current CMWAP row. For example, with only a
				// proxy pending, apn and port are read back and all three are rewritten together.
				if (newGprsApn == null) {
					Logger.debug(this, "gprs apn is not modified, read the old apn");
					newGprsApn = readCmwapApn();
				}
				if (newGprsProxy == null) {
					Logger.debug(this, "gprs proxy is not modified, read the old proxy");
					newGprsProxy =readCmwapProxy();
				}
				if (newGprsPort == null) {
					Logger.debug(this, "gprs port is not modified, read the old port");
					newGprsPort = readCmwapPort();
				}
				writeCmwapSettings(newGprsApn, newGprsProxy, newGprsPort);
			}
			else {
				// Without the flag, partial values go through as they are: writeCmwapSettings
				// returns at once if apn is null, and otherwise it leaves the null fields
				// untouched.
				Logger.debug(this, "not collected first, and at least one in (apn,proxy,port) is not sent from server(cmnet .eg) ");
				writeCmwapSettings(newGprsApn, newGprsProxy, newGprsPort);
			}
			// Cleanup runs after both inner branches, so pending values are consumed even when
			// nothing was written.
			zdmCfg.putBoolean(
					PreferenceStore.GPRS_APN_READ_FLAG, false);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_APN);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PROXY);
			zdmCfg.removeKey(PreferenceStore.NEW_GPRS_PORT);
		}
	}

	/**
	 * Returns "" when the cursor is null or empty or the apn column is null. With no matching row,
	 * the id -1 is still appended to the URI and the query result decides the outcome.
	 */
	public String readCmwapApn() {
		String apnApn = "";
		Integer apnId = findApnIdChecked("CMWAP", "default");
		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);
		Cursor cur = resolver.query(apnUri, null, null, null, null);
		if (cur == null) {
			Logger.error(this, "When readGPRSApn cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}
		apnApn = cur.getString(cur.getColumnIndex("apn"));
		cur.close();
		if (apnApn == null) {
			Logger.error(this, "When readGPRSApn apnApn is null");
			return "";
		}
		return apnApn;
	}

	/**
	 * Same lookup as readCmwapApn but returns the proxy column; every failure path yields "".
	 */
	public String readCmwapProxy() {
		String apnApn = "";
		String strProxy = "";
		Integer apnId = findApnIdChecked("CMWAP", "default");
		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);
		Cursor cur = resolver.query(apnUri, null, null,null, null);
		if (cur == null) {
			Logger.error(this, "When readGPRSProxy cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}
		strProxy = cur.getString(cur.getColumnIndex("proxy"));
		cur.close();
		return (strProxy == null) ? "" : strProxy;
	}

	/**
	 * Same two-call protocol as readGprsApn, over the cached ApnManager.cmwapProxy, with null
	 * treated as "".
	 */
	public int readGprsProxy(int size, byte[] val) {
		String apnApn = (ApnManager.cmwapProxy == null) ? "" : ApnManager.cmwapProxy;
		int apnLen = stringToBytes(apnApn).length;
		Logger.debug(this, "readGPRSProxy : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	// write GPRS Apn
	public void writeGprsApn(int size, byte[] value) {
		Logger.info(this, "=============writeGPRSAPN============");
		// Decodes with the platform default charset and only updates ApnManager state; the
		// carriers table is not touched here.
		ApnManager.cmwapApn = bytesToString(value);
		// Each CMWAP field write also points preferredApnId at cmwapId.
		ApnManager.preferredApnId = ApnManager.cmwapId;
	}

	public void writeGprsProxy(int size, byte[] val) {
		Logger.info(this, "writeGPRSProxy");
		ApnManager.cmwapProxy = bytesToString(val);
		ApnManager.preferredApnId = ApnManager.cmwapId;
	}

	public void writeGprsPort(int size, byte[] value) {
		Logger.info(this, "=============writeGPRSPort============");
		ApnManager.cmwapPort = bytesToString(value);
		ApnManager.preferredApnId = ApnManager.cmwapId;
	}

	public int readGprsCmNetApn(int size, byte[] val) {
		// Read live from the provider, not from a cached field. The null-buffer probe returns the
		// String's character count, e.g. 5 for "cmnet".
		String apnApn = getCmNetApn();
		int apnLen = apnApn.length();
		Logger.debug(this, "readGPRSAPN : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	public void replaceGprsCmNetSettings() {
		Context context = App.getInstance()
				.getApplicationContext();
		ZdmConfiguration zdmCfg = ZdmConfiguration
				.getInstance2(context);
		String newGprsCmNetApn = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_CMNET_APN);
		String newGprsCmNetProxy = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_CMNET_PROXY);
		String newGprsCmNetPort = zdmCfg
				.getRaw(PreferenceStore.NEW_GPRS_CMNET_PORT);
		// First case: the apn is pending and the flag key is absent, so the pending values are
		// written as they are. A null proxy or port leaves that column unchanged.
		if (newGprsCmNetApn != null
				&& !zdmCfg.containsKey(PreferenceStore.GPRS_CMNET_APN_READ_FLAG)) {
			writeCmNetSettings(newGprsCmNetApn, newGprsCmNetProxy,
					newGprsCmNetPort);
		} else if(zdmCfg.containsKey(PreferenceStore.GPRS_CMNET_APN_READ_FLAG)) {
			// The flag key is present but no apn is pending: state is reset and the method returns
			// without writing.
			if (newGprsCmNetApn == null) {
				zdmCfg.putBoolean(PreferenceStore.GPRS_CMNET_APN_READ_FLAG, false);
				zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_APN);
				zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_PORT);
				zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_PROXY);
				return;
			} else {
				// The flag key is present and an apn is pending: a missing proxy or port is copied
				// from the existing CMNET row before writing. When the flag is absent and no apn
				// is pending, nothing is written and only the cleanup below runs.
				if (newGprsCmNetProxy == null) {
					Logger.info(this,
							"replaceGprsCmNetSettings: collected first and CmNetProxy is not send, so get it from old apn");
					newGprsCmNetProxy = getCmNetProxy();
				}
				if (newGprsCmNetPort == null) {
					Logger.info(this,
							"replaceGprsCmNetSettings: collected first and CmNetPort is not send, so get it from old apn");
					newGprsCmNetPort = getCmNetPort();
				}
				writeCmNetSettings(newGprsCmNetApn, newGprsCmNetProxy, newGprsCmNetPort);
			}
		}
		// Cleanup shared by the first and third cases, so pending CMNET values are consumed once
		// this method finishes.
		zdmCfg.putBoolean(PreferenceStore.GPRS_CMNET_APN_READ_FLAG, false);
		zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_APN);
		zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_PORT);
		zdmCfg.removeKey(PreferenceStore.NEW_GPRS_CMNET_PROXY);
	}

	/**
	 * @description 获取CMNET Apn信息
	 * @return CMNET Apn字符串数据
	 */
	public String getCmNetApn() {
		String apnApn = "";
		Integer apnId = findApnIdChecked("CMNET", "default");
		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);

		Cursor cur = resolver.query(apnUri, null, null, null,
				null);
		if (cur == null) {
			Logger.error(this, "When readGPRSCmNetApn cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}

		apnApn = cur.getString(cur.getColumnIndex("apn"));
		cur.close();
		if (apnApn == null) {
			Logger.error(this, "When readGPRSCmNetApn apnApn is null");
			return "";
		}

		return apnApn;
	}

	/**
	 * @description 写入 CMNET Apn信息
	 */
	public void writeCmNetSettings(String cmnetapn,
			String cmnetProxy, String cmnetPort) {
		Logger.debug(this, "writeGprsCmNetSettings apn with apn: "
				+ cmnetapn);

		// A null apn returns before the provider or OLD_APN_ID is touched.
		if (cmnetapn == null) {
			return;
		}

		String PrefApnRouteName = "CMNET";
		String PrefApnType = "default";

		Integer prefApnId = findApnId(PrefApnRouteName, PrefApnType);

		Uri prefApnUri = null;
		// The operator numeric is split after three digits, e.g. "46000" gives mcc "460" and mnc
		// "00". Values of four characters or fewer leave mcc and mnc empty, while numeric is
		// stored as it is.
		String Operator = SystemProperties.get("gsm.sim.operator.numeric", "");
		String mcc = "";
		String mnc = "";
		if (Operator != null && Operator.length() > 4) {
			mcc = Operator.substring(0, 3);
			mnc = Operator.substring(3);
		}
		// No matching row: an empty row is inserted to get its URI, the fields are filled by
		// update, and findApnId runs again for the id. It finds the new row only if the SIM's IMSI
		// starts with the stored numeric; otherwise prefApnId stays -1.
		if (-1 == prefApnId) {
			ContentValues values = new ContentValues();
			prefApnUri = resolver.insert(Telephony.Carriers.CONTENT_URI, values);
			values = new ContentValues();
			values.put("name", PrefApnRouteName);
			values.put("apn", cmnetapn);
			// Produces "default,supl,net", which findApnId still accepts because it also tests
			// contains(type).
			values.put("type", PrefApnType + ",supl,net");
			values.put("authtype", "3");
			values.put("mcc", mcc);
			values.put("mnc", mnc);
			values.put("numeric", Operator);
			values.put("current", 1);

			App.getInstance().getApplicationContext()
					.getContentResolver()
					.update(prefApnUri, values, null, null);
			prefApnId = findApnId(PrefApnRouteName, PrefApnType);
			Logger.info(this, "the new created apn's id is: " + prefApnId.toString());
		}

		Logger.info(this,
				"The prefApnId used in write GPRS Apn is: " + prefApnId);
		String portNum = cmnetPort;
		String proxyStr = cmnetProxy;
		String apn = cmnetapn;

		Uri apnUrl = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
				prefApnId);
		ContentValues resValues = new ContentValues();
		// Only non-null values go into the update, so a null port or proxy keeps whatever the row
		// already holds.
		if (portNum != null) {
			resValues.put("port", portNum);
		}
		if (proxyStr != null) {
			resValues.put("proxy", proxyStr);
		}
		if (apn != null) {
			resValues.put("apn", apn);
		}
		if (portNum != null || proxyStr != null || apn != null) {
			Logger.error(this,
					"cmnetport or cmnetproxy is not null, so update uri");
			resolver.update(apnUrl, resValues, null, null);
		}
		Logger.info(this, "update the oldApnId in configuration file, its value is: " + prefApnId);
		ZdmConfiguration zdmCfg = ZdmConfiguration.getInstance2(App
				.getInstance().getApplicationContext());
		// Stored even when it is -1, and replaceGprsSettings returns early when it finds -1 here.
		zdmCfg.putInt(PreferenceStore.OLD_APN_ID,
				prefApnId);
		Logger.info(this, "after set gprs , oldApnId = " + prefApnId);
	}
	
	/**
	 * Scans every carriers row and returns the _id of the first one matching all the rules. The
	 * name must equal name and not be "CMDM". A non-blank type must equal or contain type. The
	 * IMSI must be non-null and start with the row's numeric. Example: name "CMWAP", type
	 * "default", a row typed "default,mms" with numeric "46000", and IMSI "46000…" match. It
	 * returns -1 for a null or empty cursor or no match.
	 */
	public Integer findApnId(String name, String type) {
		Integer gprsApId = -1;
		Cursor cursor = resolver.query(Telephony.Carriers.CONTENT_URI,
				null, null, null, null);
		if (cursor == null) {
			Logger.error(this, "When getApnId cursor is null");
			return gprsApId;
		} else {
			if (!cursor.moveToFirst()) {
				cursor.close();
				return gprsApId;
			}
			while (true) {
				String sqlApn = cursor.getString(cursor
						.getColumnIndex("name"));
				String apId = cursor.getString(cursor.getColumnIndex("_id"));
				String apn = cursor.getString(cursor.getColumnIndex("apn"));
				String sqlType = cursor.getString(cursor.getColumnIndex("type"));
				String subId = cursor.getString(cursor.getColumnIndex("numeric"));
				String port = cursor.getString(cursor.getColumnIndex("port"));
				String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				// The IMSI is fetched again for every row visited; a null IMSI rejects every row.
				TelephonyManager tm = (TelephonyManager) App.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = tm.getSubscriberId();
				
				// A row with a null type skips the type test; a blank type also passes through
				// trim().equals("").
				if (sqlType != null) {
					if (name.equals(sqlApn) && !sqlApn.equals("CMDM")
							&& (sqlType.equals(type) || sqlType.contains(type) || sqlType.trim().equals(""))
							&& imsi != null && subId != null && imsi.startsWith(subId)) {
						gprsApId = Integer.valueOf(apId);
						break;
					}
				}else{
					if (name.equals(sqlApn) && !sqlApn.equals("CMDM")
							&& imsi != null && subId != null && imsi.startsWith(subId)) {
						gprsApId = Integer.valueOf(apId);
						break;
					}
				}
				// isLast ends the loop after the final row has been tested, so a match on the last
				// row is still returned.
				if (cursor.isLast()) {
					gprsApId = -1;
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return gprsApId;
	}
	

	/**
	 * @description 获取PreferApnId
	 */
	public Integer getSelectedApnId() {
		// Returns -1 for a null cursor or any exception. That includes an empty cursor, where
		// getString throws after moveToFirst fails, and an _id that Integer.valueOf cannot parse.
		Integer prefApnId = -1;
		Cursor cursor = null;
		try{
			cursor = resolver.query(PREFER_APN_URI, null, null, null,null);
			if (cursor == null) {
				Logger.error(this, "When getSelectedApnId cursor is null");
				return -1;
			}
			cursor.moveToFirst();
			String apnId = cursor.getString(cursor.getColumnIndex("_id"));
			Logger.debug(this, "getSelectedApnId apnId: " + apnId);
			prefApnId = Integer.valueOf(apnId);
			if(cursor != null) cursor.close();
			return prefApnId;
		}catch(Exception e){
			Logger.error(this, "getSelectedApnId Exception, return -1");
			if(cursor != null) cursor.close();
		}
		return -1;
	}
	
	/**
	 * @description 设置PreferApnId
	 * @param prefApnId
	 */
	public void setSelectedApnId(Integer prefApnId) {
		// Writes the id as a string into the apn_id column. Any exception, including the one from
		// a null prefApnId, is logged and swallowed.
		Logger.debug(this, "setSelectedApnId prefApnId="+prefApnId);
		try{
			ContentValues values = new ContentValues();
			values.put("apn_id", prefApnId.toString());
			resolver.update(PREFER_APN_URI, values, null, null);
		}catch(Exception e){
			Logger.error(this, "setSelectedApnId Exception");
		}
	}

	public void writeCmwapSettings(String gprsapn, String gprsProxy,
			String gprsPort) {
		String portNum;
		String proxyStr;
		String apn;
		Integer prefApnId;
		// Same steps as writeCmNetSettings, except the created row's type is exactly "default".
		String PrefApnRouteName = "CMWAP";
		String PrefApnType = "default";

		Logger.debug(this,
				"writeGprsSettings apn with no oldID: " + gprsapn
						+ "; proxy = " + gprsProxy + "; port = "
						+ gprsPort);
		// A null apn returns at once, so neither the provider nor OLD_APN_ID changes.
		if (gprsapn == null) {
			return;
		}
		prefApnId = findApnId(PrefApnRouteName, PrefApnType);
		Logger.info(this, "writeGprsSettings: prefApnId is: " + prefApnId);
		Uri prefApnUri = null;
		String Operator = SystemProperties.get("gsm.sim.operator.numeric", "");
		String mcc = "";
		String mnc = "";
		if (Operator != null && Operator.length() > 4) {
			mcc = Operator.substring(0, 3);
			mnc = Operator.substring(3);
		}
		if (-1 == prefApnId) {
			ContentValues values = new ContentValues();
			prefApnUri = resolver.insert(Telephony.Carriers.CONTENT_URI, values);
			values = new ContentValues();
			values.put("name", PrefApnRouteName);
			values.put("apn", gprsapn);
			values.put("type", PrefApnType);
			values.put("authtype", "3");
			values.put("mcc", mcc);
			values.put("mnc", mnc);
			values.put("numeric", Operator);
			values.put("current", 1);

			App.getInstance().getApplicationContext()
					.getContentResolver()
					.update(prefApnUri, values, null, null);
			// Re-lookup after creation; as in the CMNET path, the result is -1 unless the IMSI
			// starts with the operator numeric just stored.
			prefApnId = findApnId(PrefApnRouteName, PrefApnType);
		}

		Logger.info(this,
				"The prefApnId used in write GPRS Apn is: "
						+ Integer.toString(prefApnId));

		portNum = gprsPort;
		proxyStr = gprsProxy;
		apn = gprsapn;

		Uri apnUrl = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
				prefApnId);
		ContentValues resValues = new ContentValues();
		if (portNum != null) {
			resValues.put("port", portNum);
		}
		if (proxyStr != null) {
			resValues.put("proxy", proxyStr);
		}
		if (apn != null) {
			resValues.put("apn", apn);
		}
		// Always true once the early return is passed, since apn is non-null here.
		if (portNum != null || proxyStr != null || apn != null) {
			resolver.update(apnUrl, resValues, null, null);
		}
		ZdmConfiguration zdmCfg = ZdmConfiguration.getInstance2(App
				.getInstance().getApplicationContext());
		// The id kept here is what replaceGprsSettings checks against -1 on later calls.
		zdmCfg.putInt(PreferenceStore.OLD_APN_ID,
				prefApnId);
		Logger.info(this, "after set gprs , oldApnid = " + prefApnId);
	}

	/**
	 * Updates the given row id directly: no lookup, no row creation, no OLD_APN_ID change, and no
	 * call at all when all three values are null.
	 */
	public void writeSettingsWithId(String gprsapn, String gprsProxy,
			String gprsPort, int apnId) {

		Logger.debug(this, "writeGprsSettings apn with oldID: " + gprsapn
				+ "; proxy = " + gprsProxy + "; port = " + gprsPort);

		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);
		ContentValues values = new ContentValues();

		if (gprsapn != null) {
			values.put("apn", gprsapn);
		}
		if (gprsPort != null) {
			values.put("port", gprsPort);
		}
		if (gprsProxy != null) {
			values.put("proxy", gprsProxy);
		}
		if (gprsapn != null || gprsPort != null || gprsProxy != null) {
			resolver.update(apnUri, values, null, null);
		}
		Logger.debug(this, "writeGprsSettings with old apnID end");
	}

	public int readGprsPort(int size, byte[] val) {
		// Same two-call protocol as readGprsApn, over ApnManager.cmwapPort with null treated as
		// "".
		String apnApn = (ApnManager.cmwapPort == null) ? "" : ApnManager.cmwapPort;
		int apnLen = stringToBytes(apnApn).length;
		Logger.debug(this, "readGPRSPort : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	/**
	 * Same lookup as readCmwapApn but returns the port column, with "" for every failure path.
	 */
	public String readCmwapPort() {
		String apnApn = "";
		String strPort = "";
		Integer apnId = findApnIdChecked("CMWAP", "default");
		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);
		Cursor cur = resolver.query(apnUri, null, null, null,
				null);
		if (cur == null) {
			Logger.error(this, "When readGPRSPortIO cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}
		strPort = cur.getString(cur.getColumnIndex("port"));
		cur.close();
		return (strPort == null) ? "" : strPort;
	}

	public int readGprsCmNetPort(int size, byte[] val) {
		String readPortError = "cmnet is no port!";
		// This error entry is logged on every call, before the port is even read.
		Logger.error(this, "readGPRSCmNetPort Error: " + readPortError);
		String apnApn = getCmNetPort();
		// Character count of the value, used as the length when the buffer is null.
		int apnLen = apnApn.length();
		Logger.debug(this, "readGPRSAPN : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	/**
	 * @description 获取CMNET Port信息
	 * @return CMNET Port字符串数据
	 */
	public String getCmNetPort() {
		String apnApn = "";
		String strPort = "";
		Integer apnId = findApnIdChecked("CMNET", "default");

		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);

		Cursor cur = resolver.query(apnUri, null, null, null,
				null);
		if (cur == null) {
			Logger.error(this, "When readGPRSCmNetApn cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}

		strPort = cur.getString(cur.getColumnIndex("port"));
		cur.close();
		if (strPort == null) {
			Logger.error(this, "When readGPRSCmNetApn cmnetPort is null");
			return "";
		}
		return strPort;
	}

	public int readGprsCmNetProxy(int size, byte[] val) {
		String readProxyError = "cmnet is no proxy!";
		// Logged on every call, just like the CMNET port read.
		Logger.error(this, "readGPRSCmNetProxy Error: " + readProxyError);
		String apnApn = getCmNetProxy();
		int apnLen = apnApn.length();
		Logger.debug(this, "readGPRSAPN : " + apnApn);
		if (val == null)
			return apnLen;
		ByteBuffer buff = ByteBuffer.wrap(val);
		buff.put(stringToBytes(apnApn));
		return 0;
	}

	/**
	 * @description 获取CMNET Proxy信息
	 * @return CMNET Proxy字符串数据
	 */
	public String getCmNetProxy() {
		String apnApn = "";
		String strProxy = "";
		Integer apnId = findApnIdChecked("CMNET", "default");

		Uri apnUri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, apnId);

		Cursor cur = resolver.query(apnUri, null, null, null,
				null);
		if (cur == null) {
			Logger.error(this, "When readGPRSCmNetApn cursor is null");
			return apnApn;
		}
		if (!cur.moveToFirst()) {
			cur.close();
			return apnApn;
		}

		strProxy = cur.getString(cur.getColumnIndex("proxy"));
		cur.close();
		if (strProxy == null) {
			Logger.error(this, "When readGPRSCmNetApn cmnetProxy is null");
			return "";
		}
		return strProxy;
	}

	/**
	 * Unlike the CMWAP writers, this stages the value in configuration under NEW_GPRS_CMNET_APN,
	 * where replaceGprsCmNetSettings later picks it up.
	 */
	public void writeGprsCmNetApn(int size, byte[] value) {
		Logger.info(this, "=============writeGPRSCmNetAPN============");

		ZdmConfiguration zdmCfg = ZdmConfiguration
				.getInstance2(App.getInstance().getApplicationContext());
		zdmCfg.putRaw(PreferenceStore.NEW_GPRS_CMNET_APN,
				bytesToString(value));
	}

	/**
	 * Staged port is optional; replaceGprsCmNetSettings may take it from the existing row instead.
	 */
	public void writeGprsCmNetPort(int size, byte[] value) {
		Logger.info(this, "=============writeGPRSCmNetPort============");

		ZdmConfiguration zdmCfg = ZdmConfiguration
				.getInstance2(App.getInstance().getApplicationContext());
		zdmCfg.putRaw(PreferenceStore.NEW_GPRS_CMNET_PORT,
				bytesToString(value));
	}

	/**
	 * Staged proxy, handled in replaceGprsCmNetSettings the same way as the port.
	 */
	public void writeGprsCmNetProxy(int size, byte[] value) {
		Logger.info(this, "=============writeGPRSCmNetProxy============");

		ZdmConfiguration zdmCfg = ZdmConfiguration
				.getInstance2(App.getInstance().getApplicationContext());
		zdmCfg.putRaw(PreferenceStore.NEW_GPRS_CMNET_PROXY,
				bytesToString(value));
	}
	
	/**
	 * Returns -1 for any type.
	 */
	public Integer getFallbackApnId(String type) {
		return -1;
	}

	/**
	 * Same result as findApnId, plus an info log when it is -1.
	 */
	public Integer findApnIdChecked(String name, String type) {
		Integer apnId = -1;
		apnId = findApnId(name, type);
		if(apnId == -1){
			Logger.info(this, "no apn which apn is cmwap is found and OldApnId in configuration file is null!");
		}
		return apnId;
	}
	
	/**
	 * Decodes with the platform default charset; a null array throws NullPointerException.
	 */
	protected String bytesToString(byte[] val) {
		return new String(val);
	}

	/**
	 * Encodes with the platform default charset, so for non-ASCII text the byte count can exceed
	 * the character count; the callers pass "" in place of null.
	 */
	protected byte[] stringToBytes(String apnApn) {
		return apnApn.getBytes();
	}
}
