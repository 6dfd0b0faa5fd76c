/*
 * Base class for OMA CP message checks. A check computes an HMAC over the message data, using key
 * material that each subclass supplies, and compares it with the MAC carried in the profile.
 * setPlatform must run before verify, because subclasses read their key source from the shared
 * static platform. Results are ints: 0 on a match, -3 on a mismatch, or a code a subclass passes
 * through.
 */
package com.talletia.zdm.omacp.verify;

import com.talletia.zdm.auth.DigestUtil;
import com.talletia.zdm.omacp.OmaCpPlatform;
import com.talletia.zdm.omacp.OmaCpProfile;
import com.talletia.zdm.log.Logger;

import java.security.GeneralSecurityException;

public abstract class HmacVerifier {
	protected static OmaCpPlatform platform;
	private static final String tag = "SecurityVerify";
	
	private String toHex(byte[] b) {
		StringBuilder  ret = new StringBuilder("");
        int tmp = 0;
        for (int i = 0; i < b.length; i++) {
            // Masks each byte to 0..255 and left-pads it to two digits, so -1 gives ff and 10
            // gives 0a, and the result is then upper-cased.
            tmp = b[i]& 0xFF;
            String hex = Integer.toHexString(tmp);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            ret.append(hex);
        }
        return ret.toString().toUpperCase().trim();
	}
	
	public static void setPlatform(OmaCpPlatform pl) {
		Logger.info(tag, "setPlatform input= +" +pl.getClass().getCanonicalName());
		platform = pl;
	}

	public abstract int verify(OmaCpProfile s);

	/**
	 * Exact, case-sensitive comparison, so the received MAC must be upper-case hex to match the
	 * value toHex produces.
	 */
	public int compareHmac(String cpHmac, String computedHmac) {
		if (cpHmac.equals(computedHmac)) {
			return 0;
		} else {
			return -3;
		}
	}

	public String computeHmac(byte[] text, byte[] d) {
		String hmac = "";
		try {
			// On a security or argument error the stack trace is printed and an empty string is
			// returned.
			byte[] h = DigestUtil.hmac(d, text);
			hmac = toHex(h);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return hmac;
	}

}
