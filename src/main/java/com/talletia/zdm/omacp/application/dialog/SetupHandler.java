/*
 * Drives setup as a chain of messages on one handler. MSG_START asks for confirmation, and
 * MSG_CHECK_SECURITY picks a check by the profile's security type. MSG_ASK_PIN and MSG_VERIFY_PIN
 * handle a user PIN, and MSG_INSTALL either installs the profile data or shows the code it
 * carries. The dialogs post the next message back here, so each step runs only after the user
 * answers. securityChecker is set in checkSecurity and read later in handlePin.
 */
package com.talletia.zdm.omacp.application.dialog;

import android.os.Handler;
import android.os.Message;

import com.talletia.zdm.omacp.OmaCpManager;
import com.talletia.zdm.omacp.OmaCpPlatform;
import com.talletia.zdm.omacp.OmaCpProfile;
import com.talletia.zdm.omacp.verify.HmacVerifier;
import com.talletia.zdm.omacp.verify.NetWPinVerifier;
import com.talletia.zdm.omacp.verify.UserPinVerifier;
import com.talletia.zdm.log.Logger;

public class SetupHandler extends Handler {
	public static final int MSG_START = 0;
	public static final int MSG_CHECK_SECURITY = 1;
	public static final int MSG_ASK_PIN = 2;
	public static final int MSG_VERIFY_PIN = 3;
	public static final int MSG_INSTALL = 4;

	private OmaCpPlatform platform;
	private OmaCpProfile profile;
	private HmacVerifier securityChecker;
	StringBuffer pinBuffer;

	public SetupHandler(OmaCpPlatform platform, OmaCpProfile config) {
		this.platform = platform;
		this.profile = config;
	}

	/**
	 * Computes an HMAC keyed by the PIN bytes, in the platform default charset, over the profile
	 * data. It compares this with the profile's MAC, and the comparison result becomes the
	 * MSG_INSTALL code. A cancelled dialog skips the check and passes its -1 through.
	 */
	private void handlePin(Message msg) {
		int ret = msg.arg1;
		if (ret == 0) {
			String inputPin = (String) msg.obj;
			Logger.info(this, "userpin = ******");
			Logger.info(this, "securityVerity = " + securityChecker);

			String OMACPhmac = profile.getMac();
			String calhmac = securityChecker.computeHmac(inputPin.getBytes(),
					profile.getData());
			Logger.info(this, "compute hmac = " + calhmac);
			Logger.info(this, "OMA CP  hmac = " + OMACPhmac);
			
			ret = securityChecker.compareHmac(OMACPhmac, calhmac);
		}

		Message installMsg = new Message();
		installMsg.what = MSG_INSTALL;
		installMsg.arg1 = ret;
		this.sendMessage(installMsg);
	}

	private void checkSecurity(OmaCpProfile cfg) {
		int securityType = cfg.getSecurityType();
		Message msg = new Message();
		msg.what = -1;
		int ret;
		// Type 0 installs without a check, and 1 uses the network-PIN verifier's result. Type 2
		// waits for a user PIN, and any other type installs with code -1.
		switch (securityType) {
		case 0:
			msg.what = MSG_INSTALL;
			msg.arg1 = 0;
			break;
		case 1:
			securityChecker = new NetWPinVerifier();
			ret = securityChecker.verify(cfg);
			msg.what = MSG_INSTALL;
			msg.arg1 = ret;
			break;
		case 2:
			securityChecker = new UserPinVerifier();
			msg.what = MSG_ASK_PIN;
			break;
		default:
			Logger.info(this, "no securityType");
			msg.what = MSG_INSTALL;
			msg.arg1 = -1;
			break;
		}
		Logger.info(this, "securityVerity = " + securityChecker
				+ ",securityType =" + securityType);
		this.sendMessage(msg);
	}

	public StringBuffer getPinBuffer() {
		return pinBuffer;
	}

	@Override
	public void handleMessage(Message msg) {
		// The case labels are the literal values of the MSG_ constants.
		switch (msg.what) {
		case 0:
			platform.askConfirm();
			break;
		case 1:
			checkSecurity(this.profile);
			break;
		case 2:
			pinBuffer = new StringBuffer();
			platform.askForPin(pinBuffer);
			break;
		case 3:
			handlePin(msg);
			break;
		case 4:
			Logger.info(this, "ask for setup error = " + msg.arg1);
			// Code 0 means the checks passed, so the data is installed and the install result is
			// shown. A nonzero code is shown as is.
			if (msg.arg1 == 0) {
				Logger.info(this, "install config");
				int result = OmaCpManager.getInstance().installConfig(profile.getData());
				platform.showError(result);
			} else {
//				show error msg
				platform.showError(msg.arg1);
			}
			break;
		default:
			Logger.error(this, "unknow msg");
		}
	}
}
