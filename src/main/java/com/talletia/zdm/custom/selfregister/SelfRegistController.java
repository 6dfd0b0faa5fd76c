/*
 * Decides whether and where to send the self-registration SMS, and sends it. The constructor
 * resolves the destination number and port from the preference store, then reads subscriber ids
 * for SIM slots 0 and 1, keeps those matching the configured operator and picks the sending slot.
 * resetState checks roaming and SIM state, asks SelfRegisterManager whether registration is
 * needed, sets the busy flag and starts the send. sendSms tags the sent broadcast with a random
 * token and registers a SentSmsReceiver, which saves the record on success or schedules ResendTask
 * on failure; busy stays set until saveRecord or the receiver giving up clears it.
 */
package com.talletia.zdm.custom.selfregister;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.selfregister.ImsiSet;
import com.talletia.zdm.selfregister.SelfRegisterManager;
import com.talletia.zdm.selfregister.SelfRegistNotifier;
import com.talletia.zdm.selfregister.SelfRegistryConfig;
import com.talletia.zdm.selfregister.SmsSender;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.log.Logger;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.NoSuchElementException;

public class SelfRegistController implements SelfRegistryConfig {

	/**
	 * Shared with ResendTask, which reads this field rather than its own controller;
	 * createInstance overwrites it on every call.
	 */
	static SelfRegistryConfig sInstance = null;

	Context context;
	
	private final String CMCC_ADDRESS="10654040:4266";
	private final String CMCC_ALT_ADDRESS="1065840409:4266";
	private final String CU_ADDRESS="10655459:6838";
	private final String CU_ALT_ADDRESS="10655464:6838";

	/**
	 * Holds a "number:port" string that setStatusCallback validates against the current operator's
	 * two addresses.
	 */
	private final String ADDRESS_PREF_KEY = "self_regist_address";

	/**
	 * Set by setStatusCallback or the setters and used by sendSms, getRecord and saveRecord.
	 */
	private String sendAddress;
	private short sendPort;

	private TelephonyManager telephonyManager;
	private ImsiSet imsies;
	/**
	 * Stays null when neither slot passes the operator check, and then getImsi returns null.
	 */
	private String selectedImsi;
	/**
	 * Left unchanged when no slot qualifies, so it keeps its previous value, 0 on first load.
	 */
	private int simSlot;
	private String deviceId;

	/**
	 * Decremented by SentSmsReceiver on each failed send; starting at 6, a registration gets at
	 * most 7 sends before the receiver gives up.
	 */
	int resendCount = 6;
	protected final String SENT_SMS_ACTION = "com.talletia.zdm.SENT_SMS_ACTION";
	static final String EXTRA_SENT_TOKEN = "sentToken";
	private final SecureRandom tokenRandom = new SecureRandom();
	/**
	 * Replaced on every sendSms; SentSmsReceiver acts only on broadcasts whose token equals this
	 * value.
	 */
	private String sentToken;

	private static final String RECORD_FILE_NAME = "selfRegistryRecordFile";

	/**
	 * The store is read only here, so the address and port are fixed for the life of the instance
	 * unless the setters change them.
	 */
	private SelfRegistController(Context context, PreferenceStore store) {
		this.context = context;
		setStatusCallback(store);
		initTelephony();
	}

	/**
	 * Later calls return the existing instance and ignore their arguments.
	 */
	public static SelfRegistryConfig getInstance(Context context, PreferenceStore store) {
		if (null == sInstance) {
			sInstance = new SelfRegistController(context, store);
		}
		return sInstance;

	}

	public static SelfRegistryConfig createInstance(Context context, PreferenceStore store) {
		sInstance = new SelfRegistController(context, store);

		return sInstance;

	}

	private void sleepQuietly(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null id returns false without logging.
	 */
	private boolean isChinaMobileImsi(String imsi) {
		boolean result = false;
		if (null != imsi)
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				result = true;
			} else {
				Logger.error(this, "This is not chinamobile card!");
			}
		return result;
	}

	private boolean isChinaUnicomImsi(String imsi) {
		boolean result = false;
		if (null != imsi)
			if (imsi.startsWith("46001")) {
				result = true;
			} else {
				Logger.error(this, "This is not chinamobile card!");
			}
		return result;
	}

	private void initTelephony() {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		loadDeviceId();

		loadSimCards();

	}

	private void loadDeviceId() {
		deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Rebuilds the IMSI set and selection from scratch, so a SIM removed since the last load is
	 * dropped.
	 */
	private void loadSimCards() {
		imsies = new ImsiSet();
		selectedImsi = null;

		String imsi0 = getSubscriberId(0);
		String imsi1 = getSubscriberId(1);

		// For CMCC or CU builds a slot whose id lacks that operator's prefix is discarded; for any
		// other operator both ids are kept as read.
		if ((CustomConfig.isOperator("CMCC") && !isChinaMobileImsi(imsi0))
				|| (CustomConfig.isOperator("CU") && !isChinaUnicomImsi(imsi0))) {

			imsi0 = null;

		}

		if ((CustomConfig.isOperator("CMCC") && !isChinaMobileImsi(imsi1))
				|| ((CustomConfig.isOperator("CU") && !isChinaUnicomImsi(imsi1)))) {
			imsi1 = null;
		}

		imsies.addImsi(imsi0);
		imsies.addImsi(imsi1);

		// Slot 0 wins when both qualify; with slot 0 discarded and slot 1 matching, simSlot
		// becomes 1.
		if (imsi0 != null && imsi0.length() > 0) {
			simSlot = 0;
			selectedImsi = imsi0;
		} else if (imsi1 != null && imsi1.length() > 0) {
			simSlot = 1;
			selectedImsi = imsi1;
		}
		Logger.debug(this, "sendSimCard=" + simSlot);
		Logger.debug(this, "imsies=" + imsies);
	}

	private void registerSentReceiver() {
		Logger.info(this, "registerSMSCallback");
		BroadcastReceiver broadcastReceiver = new SentSmsReceiver(this);
		IntentFilter filter = new IntentFilter(SENT_SMS_ACTION);
		context.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * The Handler is bound to the calling thread's Looper, so ResendTask runs on that thread 20000
	 * ms (20 s) later.
	 */
	final void scheduleResend() {

		Logger.info(this, "resend self sms reSendTime=" + resendCount);
		Handler handler = new Handler();
		ResendTask runnable = new ResendTask(this);

		try {
			handler.postDelayed(runnable, 20000);
		} catch (Exception e) {
		}
	}

	private boolean isRoaming() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as not roaming.
		boolean result = telephonyManager != null && telephonyManager.isNetworkRoaming();
		Logger.info(this, "Phone roaming is " + result);
		return result;
	}

	/**
	 * True only when a card is present and its state is SIM_STATE_READY.
	 */
	private boolean isSimReady() {
		boolean result = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (!telephonyManager.hasIccCard())
			Logger.error("No sim card in slot");
		else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			result = true;
		}

		return result;
	}

	@Override
	public String getImsi() {
		String imsi;
		try {
			imsi = selectedImsi;
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			imsi = null;
		}
		return imsi;
	}

	/**
	 * If the per-slot method cannot be found or invoked, both slots fall back to the default
	 * subscriber id, so slots 0 and 1 report the same value.
	 */
	public String getSubscriberId(int simSlot) {
		String subsciberId = null;
		try {
			// dual-SIM builds expose a per-slot subscriber id through a hidden method
			Class<?> c = telephonyManager.getClass();
			Method m = c.getMethod("getSubscriberIdGemini", int.class);
			subsciberId = (String) m.invoke(telephonyManager, simSlot);
		} catch (Exception e) {
			e.printStackTrace();
			subsciberId = telephonyManager.getSubscriberId();
		}
		return subsciberId;
	}

	/**
	 * A stored address outside the current operator's two addresses is replaced by that operator's
	 * first address and saved back; any other operator uses CMCC_ADDRESS without saving, so the
	 * value split below always contains a colon.
	 */
	@Override
	public void setStatusCallback(PreferenceStore store) {

		String address = store.loadStringKey(ADDRESS_PREF_KEY, "");
		if (CustomConfig.isOperator("CMCC")) {
			if (address == null || address.length() == 0 || !CMCC_ADDRESS.equals(address)&&!CMCC_ALT_ADDRESS.equals(address)) {
				store.saveStringKey(ADDRESS_PREF_KEY, CMCC_ADDRESS);
				address=CMCC_ADDRESS;
			}
		} else if (CustomConfig.isOperator("CU")) {
			if (address == null || address.length() == 0 || !CU_ADDRESS.equals(address)&&!CU_ALT_ADDRESS.equals(address)) {
				store.saveStringKey(ADDRESS_PREF_KEY, CU_ADDRESS);
				address=CU_ADDRESS;
			}
		}else{
			address=CMCC_ADDRESS;
		}

		// stored as "number:port", port in hex
		String[] split = address.split(":");

		sendAddress = split[0];
		sendPort = Short.parseShort(split[1], 16);
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public void setSendPort(short sendPort) {
		this.sendPort = sendPort;
	}

	@Override
	public boolean sendSms(String address, short port, byte[] data) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its token extra is
		// overwritten by the latest send.
		sentToken = Long.toHexString(tokenRandom.nextLong());
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		sentIntent.putExtra(EXTRA_SENT_TOKEN, sentToken);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Registered before sending so the sent broadcast cannot arrive before a receiver exists;
		// each call registers a new receiver.
		registerSentReceiver();
		SmsSender.sendDataMessage2(sendAddress, null, sendPort, sendPort, data, simSlot, sentPI, null);
		// Returns true as soon as the send is queued; the outcome arrives later through
		// SentSmsReceiver.
		return true;
	}

	/**
	 * A null token never matches, even before the first send.
	 */
	boolean isSentToken(String token) {
		return sentToken != null && sentToken.equals(token);
	}

	@Override
	public boolean sendMessage(byte[] data) {

		return sendSms(sendAddress, sendPort, data);
	}

	@Override
	public String getImei() {
		return deviceId;
	}

	@Override
	public String getManufacturer() {
		return "ZTE";
	}

	@Override
	public String getDeviceModel() {
		return Build.MODEL;
	}

	@Override
	public String getSoftwareVersion() {
		String display = Build.DISPLAY;
		// Falls back to the system property when DISPLAY is null, empty or "UNKNOWN" in any case,
		// defaulting to "UNKNOWN".
		return (display == null || display.length() < 1 || "UNKNOWN".equalsIgnoreCase(display)) ? SystemProperties
				.get("apps.setting.product.release", "UNKNOWN") : display;
	}

	@Override
	public SelfRegistRecord getRecord() {

		// Includes every IMSI from the last load; the record constructor throws
		// IllegalArgumentException if the set reports empty or the port is 0.
		return new SelfRegistRecord(sendAddress, sendPort, imsies);
	}

	@Override
	public String getRecordPath() {

		return context.getFilesDir().getPath() + "/" + RECORD_FILE_NAME;
	}

	public void saveRecord() {
		Logger.debug(this, "imsies=" + imsies);
		ImsiSet imsiSet=new ImsiSet();
		// Unlike getRecord, the saved record holds only the selected IMSI, so a later check
		// compares against the SIM actually used.
		imsiSet.addImsi(getImsi());
		SelfRegistRecord record = new SelfRegistRecord(sendAddress, sendPort, imsiSet);
		SelfRegisterManager.saveRecord(getRecordPath(), record);
		// Clears busy only after the record is saved, so a SIM load arriving meanwhile is ignored.
		unlock();
	}

	@Override
	public void resetState() {
		Logger.debug(this, "begin handleSelfRegistry,lock =" + busy);
		// Every early return below dismisses the notifier; while busy, the notifier is only shown
		// and nothing else runs.
		SelfRegistNotifier.show(context);
		if (!busy) {
			// the SIM just loaded may be another one than the SIM read before
			loadSimCards();
			if (isRoaming()){
				Logger.error("cannot send reg sms on Roaming");
				SelfRegistNotifier.dismiss(context);
				return;
			}else if (!isSimReady()) {
				Logger.error("the sim card is not ready");
				SelfRegistNotifier.dismiss(context);
				return;
			}

			SelfRegisterManager instance = SelfRegisterManager.getInstance(SelfRegistController.this);
			boolean result;
			result = instance.needsRegistration();
			if (result) {
				Logger.info(this, "send new self reg sms");
				// Checked before lock, so this return and the earlier ones leave busy false and a
				// later call can try again.
				if (instance.buildRegistrationSms() == null) {
					// a SIM of another operator has no registration SMS: the attempt ends here
					SelfRegistNotifier.dismiss(context);
					return;
				}
				// Set before sending so a second resetState during the send and its resends does
				// nothing.
				lock();
				instance.sendRegistrationSms();
			} else {
				Logger.info(this, "not need send self regist");
				SelfRegistNotifier.dismiss(context);
			}
		}
		
		
	}

	@Override
	public String getSmsPort() {
		// Decimal form of the short, not the hex form it was stored in.
		return String.valueOf(sendPort);
	}

	@Override
	public String getSmsAddress() {
		return sendAddress;
	}

	private boolean busy = false;

	public void lock() {
		busy = true;
	}

	public void unlock() {
		busy = false;
	}
}
