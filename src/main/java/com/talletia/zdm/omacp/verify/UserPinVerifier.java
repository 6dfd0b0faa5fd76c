/*
 * Checks an OMA CP message using a PIN the user enters. The platform fills a buffer with the PIN,
 * and its bytes in the default charset go with the message data into the HMAC that is compared
 * with the message's MAC.
 */
package com.talletia.zdm.omacp.verify;

import com.talletia.zdm.omacp.OmaCpProfile;
import com.talletia.zdm.log.Logger;

public class UserPinVerifier extends HmacVerifier {
	private final String tag = "UserPinVerify";

	@Override
	public int verify(OmaCpProfile s) {
		int ret;
		String hmacS = s.getMac();
		StringBuffer userpin = new StringBuffer();

		// get authent pin
		ret = platform.askForPin(userpin);
		Logger.info(tag, "askforInputPin ret =" + ret);
		// A nonzero result from the PIN prompt is returned unchanged, and the HMAC step is
		// skipped.
		if (ret != 0) {
			return ret;
		}

		Logger.info(tag, "userpin length = " + userpin.length());

		String hmac = computeHmac(userpin.toString().getBytes(), s.getData());
		Logger.info(tag, "compute hmac = " + hmac);
		Logger.info(tag, "OMA CP  hmac = " + hmacS);

		return compareHmac(hmacS, hmac);
	}

}
