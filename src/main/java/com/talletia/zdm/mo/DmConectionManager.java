/*
 * Sets up and tears down a dedicated mobile data connection for device-management sessions.
 * configureDmApn writes an APN row named CMDM into the telephony carriers table from stored
 * preferences, and loadProxyHost reads that row's proxy back into the shared static proxyHost.
 * startDmConnection then enables the network feature, polls until the network reports connected,
 * and asks for a route to the proxy host. Helpers also save and restore the user's selected APN id
 * under the "OldApnId" preference and switch to the DM APN when Wi-Fi is off.
 */
package com.talletia.zdm.mo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.provider.Telephony.Carriers;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.util.Assertions;
import com.talletia.zdm.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DmConectionManager {
	private final static String CMWAP_APN = "cmwap";
	private final static String DM_APN_NAME = "CMDM";
	private static int mobileType = ConnectivityManager.TYPE_MOBILE;
	private static String dmType = "dm";
	private static String featureName = "enableDM";
	private static int networkType = 34;
	private static int APN_ALREADY_ACTIVE = 0;
	private static int APN_REQUEST_STARTED = 1;
	private static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Static, so each new instance overwrites the manager held by earlier instances;
	 * stopDmConnection guards against it still being null.
	 */
	private static ConnectivityManager connectivityManager = null;
	/**
	 * Shared across instances: loadProxyHost sets it and requestDmRoute reads it, so loadProxyHost
	 * must run first.
	 */
	private static String proxyHost = null;
	private String prefsName = "zdm";
	private Context context = null;
    
    public DmConectionManager() {
    	context = App.getInstance().getApplicationContext();
    	connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
	
	private void loadProxyHost()
	{
		// Reads the CMDM row that configureDmApn has just written and takes its proxy from the
		// first match.
		Cursor cur = context.getContentResolver().query(Carriers.CONTENT_URI, null, "name=?", new String[] { DM_APN_NAME }, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			proxyHost = cur.getString(cur.getColumnIndex(Carriers.PROXY));
		} else {
			proxyHost = null;
			Logger.error(this, "DM apn is not exist");
		}
		// A proxy without a dot is treated as absent. A non-cmwap APN gets an empty proxy from
		// configureDmApn, so proxyHost ends up null and requestDmRoute later returns false.
		if (proxyHost != null && !proxyHost.contains(".")) {
			proxyHost = null;
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	private boolean waitForNetwork() {
		boolean state = false;
		int count = 0;
		// Polls the connection state up to 20 times with a 1 s sleep between checks. If the
		// network is still down after the 20th check, count is 20 and the method reports failure.
		while ((count < 20) && !isNetworkConnected()) {
			try {
				Logger.debug(this, "beginDmConnectivity Network is not Available sleep(1000)");
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			count++;
		}
		Logger.debug(this, "sleep count:" + count);
		if (count < 20) {
			state = true;
		} else {
			Logger.error(this, "DM apn does not connect");
		}
		return state;
	}
	

	private boolean isNetworkConnected() {
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(networkType);
		if (netInfo != null) {
			Logger.debug(this, "getActivteNetworkInfo !=null");
			if (netInfo.isConnected()) {
				Logger.debug(this, "getActivteNetworkInfo is Connected");
				return true;
			}
		}
		return false;
	}

	

	public int resolveHostToInt(String requestHost) {
		Logger.debug(this, requestHost);
		InetAddress inetAddr;
		try
		{
			inetAddr = InetAddress.getByName(requestHost);
		}
		catch (UnknownHostException e)
		{
			Logger.error(this, e.getMessage());
			return -1;
		}
		byte[] addrBytes;

		addrBytes = inetAddr.getAddress();
		// packs the address bytes with the first byte lowest, as requestRouteToHost expects
		int addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
		return addr;
	}

    public boolean startDmConnection() {
    	// The APN row must be written before loadProxyHost reads its proxy back from the same
    	// table.
    	configureDmApn();
		boolean flag = false;
		loadProxyHost();
		boolean statue = false;
		int ret = connectivityManager.startUsingNetworkFeature(mobileType, featureName);
		// Only the two codes 0 and 1 count as success, since both mean the feature is or will be
		// active. Any other return value fails at once without waiting.
		if ((ret == APN_ALREADY_ACTIVE) || (ret == APN_REQUEST_STARTED)) {
			Logger.debug(this, "startDmApnConnection result ok");
			statue = waitForNetwork();
			if (statue) {
				statue = requestDmRoute();
				flag = statue;
			} else {
				Logger.error(this, "Net cannot be used");
				flag = false;
			}
		} else {
			Logger.debug(this, "startDmApnConnection result error:" + ret);
			flag = false;
		}
		return flag;
	}

    public void configureDmApn() {
        String apnName = DmConectionManager.DM_APN_NAME;
        String apnValue = getDmApn();
        Logger.debug(this, "dm apn = " + apnValue);
        String dmApnNum = SystemProperties.get("gsm.sim.operator.numeric", "");
        String mcc = "";
        String mnc = "";
        // The operator numeric is split only when it has at least five characters. For example,
        // "12345" gives mcc "123" and mnc "45"; shorter values leave both empty.
        if ((null != dmApnNum) && (dmApnNum.length() > 4))
        {
            mcc = dmApnNum.substring(0, 3);
            mnc = dmApnNum.substring(3);
        }

        ContentValues values = new ContentValues();
        
        Cursor c = context.getContentResolver().query(Carriers.CONTENT_URI, null, "name=?", new String[] { DM_APN_NAME }, null);
        Uri newRow = null;
        // If a CMDM row exists, it is updated in place through its _id URI. Otherwise an empty row
        // is inserted first, and the update below fills it in.
        if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                newRow = Uri.parse("content://telephony/carriers/" + c.getString(c.getColumnIndex("_id")));
        } else {
                newRow = context.getContentResolver().insert(Carriers.CONTENT_URI, values);
        }
        
        values.put(Carriers.NAME, apnName);
        values.put(Carriers.APN, apnValue);
        // Only a cmwap APN carries the stored proxy and port. Every other APN gets them blanked.
        if (apnValue.equalsIgnoreCase(CMWAP_APN)) 
        {
            String proxy = getDmProxy();
            String port = getDmPort();
            values.put(Carriers.PROXY, proxy);
            values.put(Carriers.PORT, port);

         } else 
         {
            values.put(Carriers.PROXY,"");
            values.put(Carriers.PORT,"");
         }
        values.put(Carriers.TYPE, dmType);
        values.put(Carriers.AUTH_TYPE, "-1");
        values.put(Carriers.MCC, mcc);
        values.put(Carriers.MNC, mnc);
        values.put(Carriers.NUMERIC, dmApnNum);
        // Marks the row as current.
        values.put(Carriers.CURRENT,Integer.valueOf(1));

        context.getContentResolver().update(newRow, values, null, null);
        if (c != null) 
        {
        	c.close();
        }
        try 
        {
            // Blocks the calling thread for 3 s after the update before returning.
            Thread.sleep(3000);
        }
        catch(Exception e)
        {
        	Logger.error(this + "thread sleep error");
        }
    }

    public boolean requestDmRoute() {
		String targetProxyHost = null;

		if (proxyHost != null) {
			targetProxyHost = proxyHost;
		}
		if (targetProxyHost == null) {
			Logger.error(this, "host is null");
			return false;
		}

		String host = targetProxyHost;
		int inetAddr = -1;

		Logger.debug(this, "host before split:" + host);
		if (host.startsWith("http")) {
			host = host.split("//")[1];
			if (host.contains("/")) {
				host = host.split("/")[0];
			}
			if (host.contains(":")) {
				host = host.split(":")[0];
			}
		}
		
		inetAddr = resolveHostToInt(host);

		Logger.debug(this, "inetAddr=" + inetAddr);
		if (inetAddr == -1) {
			Logger.error(this, "lookupHost error");
			return false;
		} else {
			// Route is requested on the same network type that isNetworkConnected polls.
			boolean result = connectivityManager.requestRouteToHost(networkType, inetAddr);
			Logger.debug(this, "requestRouteToHost result is " + result);
			return result;
		}
	}

	
	/**
	 * Retries startDmConnection until it succeeds, releasing the feature and waiting 1 s between
	 * attempts; it gives up after the sixth failed attempt.
	 */
	public void startDmConnectionWithRetry()
	{
		int count = 0;
		while(!startDmConnection()) 
		{
			Logger.error(this, "startDMConnection failed, retry");
			stopDmConnection();
			try 
			{
				Thread.sleep(1000);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			count ++;
			if(count > 5)
			{
				Logger.error(this, "startDMConnection failed, cancell session");
				return;
			}
		}
		Logger.info("startdmConnection sucess");
	}
	
	
	public String getDmApn() 
	{
		// Reads "APN" from the private "zdm" preferences. configureDmApn calls equalsIgnoreCase on
		// the result, so a value must have been stored.
		SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Assertions.assertNotNull(sharedPreferences);
		String s = sharedPreferences.getString("APN", null);
		Assertions.assertNotNull((Object) s);
		return s;
	}
	
	public String getDmPort() {
		SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Unlike the APN and proxy getters, there is no assertion here, so this may return null.
		String s = sharedPreferences.getString("Port", null);
		return s;
	}
	
	public String getDmProxy() {
		SharedPreferences sharedPreferences = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String s = sharedPreferences.getString("Proxy", null);
		Assertions.assertNotNull((Object) s);
		return s;
	}
    
    /**
     * Releases the feature that startDmConnection enabled. startDmConnectionWithRetry calls it
     * before each retry.
     */
    public void stopDmConnection() {
		if(connectivityManager != null)
		{
			connectivityManager.stopUsingNetworkFeature(mobileType,
					featureName);
		}
	}
    
	public void rememberOldApn() 
	{
		Logger.info(this, "into rememberOld Apn");
		ZdmConfiguration zdmCfg=ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext());
		Logger.debug(this, "rememberOld show apn.  apn :"
				+ zdmCfg.getRaw(PreferenceStore.APN_LABEL) + "; proxy: "
				+ zdmCfg.getRaw(PreferenceStore.PROXY_LABEL) + "; port :"
				+ zdmCfg.getRaw(PreferenceStore.PORT_LABEL));
		
		GprsSetting gs = new GprsSetting();
		// The id is stored under "OldApnId" in the "zdm" preferences so that restoreOldApn can
		// select it again later.
		int oldApnId = gs.getSelectedApnId();

		Logger.debug(this, "oldApnId = " + oldApnId);

		SharedPreferences.Editor prefsEditor = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("OldApnId", oldApnId);
		prefsEditor.commit();
		
		Logger.debug(this, "the apnID: " + oldApnId + "is commit to OldApnId");
	}

	public void setDmApnCurrently2() 
	{
		Logger.debug(this, "into setDmApnCurrently ");
		ZdmConfiguration zdmCfg=ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext());
		Logger.debug(this, "setDmApnCurrently show apn.  apn :"
				+ zdmCfg.getRaw(PreferenceStore.APN_LABEL) + "; proxy: "
				+ zdmCfg.getRaw(PreferenceStore.PROXY_LABEL) + "; port :"
				+ zdmCfg.getRaw(PreferenceStore.PORT_LABEL));
		
		DmApnSetting dmApn =new DmApnSetting();
		dmApn.setDmApn();
	}

	public void restoreOldApn() 
	{
		// -1 means nothing was saved, and then nothing is changed. The saved key is not cleared
		// afterwards, so repeated calls restore the same id.
		int oldApnId = App.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("OldApnId", -1);
		if (oldApnId != -1) 
		{
			GprsSetting gs = new GprsSetting();
			int apnId = oldApnId;
			gs.setSelectedApnId(apnId);
			Logger.debug(this, "the apn which id is " + gs.getSelectedApnId() + "is recovered");
		}
	}
	
	public boolean isDmApnSelected() 
	{
		Logger.info(this, "into DmConectionManager!");
		DmApnSetting dmApn =new DmApnSetting();
		return dmApn.verifyChosenApnIsDmApn();
	}
	
	public void checkWifiAndSetApn() 
	{
		boolean ifWifiOnIsInt=ApnNetworkUtils.isWifiEnabled(App.getInstance().getApplicationContext());
		Logger.info(this, "check wifi's result is: "+ifWifiOnIsInt);
		// The APN is switched only when Wi-Fi is off and the selected APN is not already the DM
		// APN.
		if (ifWifiOnIsInt==false)
		{
			boolean isDmApn=isDmApnSelected();
			Logger.info(this, "the chosen apn is dmapn? "+isDmApn);
			if (isDmApn==false)
			{
				Logger.info(this, "need to change apn into dmapn,so into onSetDmApnCurrently()");
				Logger.info(this, "into setDmApnCurrently()");
				setDmApnCurrently2();
				Logger.info(this, "SetDmApnCurrently OK!");
			}
		}
	}
	
	public Integer getSelectedApnId() 
	{
		Cursor cursor = null;
		String id = null;
		Integer apnId = null;
		try 
		{
			ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();

			cursor = contentResolver.query(PREFER_APN_URI, null, null,
					null, null);

			// A null cursor returns -1. Any exception, such as an empty cursor or a non-numeric
			// id, returns 1 instead.
			if (cursor == null) 
			{
				Logger.error(this,
						"When getSelectedApnId cursor is null");
				return -1;
			}

			cursor.moveToFirst();

			// apnId briefly holds the _id column index before being reassigned to the parsed id.
			apnId = cursor.getColumnIndex(Telephony.Carriers._ID);
			id = cursor.getString(apnId);

			Logger.debug(this, "getSelectedApnId apnId: "
					+ id);
			apnId = Integer.valueOf(id);

			if (cursor != null) 
			{
				cursor.close();
			}
		} catch (Exception e) 
		{
			Logger.error(this,
					"getSelectedApnId Exception, return 1");
			if (cursor != null) 
			{
				cursor.close();
			}
			apnId = 1;
		}

		return apnId;
	}

}
