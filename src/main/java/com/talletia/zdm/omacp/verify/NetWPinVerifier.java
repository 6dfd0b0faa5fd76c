/*
 * Checks an OMA CP message using the subscriber IMSI read from the platform. The IMSI is packed
 * into BCD bytes, and these are passed with the message data to computeHmac. The resulting hex
 * string is then compared with the MAC in the message.
 */
package com.talletia.zdm.omacp.verify;

import com.talletia.zdm.omacp.OmaCpProfile;
import com.talletia.zdm.log.Logger;

public class NetWPinVerifier extends HmacVerifier {
	private final String tag = "NetWPinVerify";

	@Override
	public int verify(OmaCpProfile s) {
		String hmacS = s.getMac();

		// get imsi
        String imsi = platform.getSubscriberId2();
        Logger.info(tag, "imsi = " + imsi);

        byte[] network = toBcdBytes(imsi);

        String hmac = computeHmac(network, s.getData());
       
        Logger.info(tag, "compute hmac = " + hmac);
        Logger.info(tag, "OMA CP  hmac = " + hmacS);
  
		return compareHmac(hmacS, hmac);
	}
    
    // Encodes the IMSI as BCD with swapped nibbles, led by a parity digit.
    private byte[] toBcdBytes(String imsi) {
    	imsi = imsi.trim();
    	// An odd digit count gets the prefix 9, and an even count gets the prefix 1 and a trailing
    	// F, so the length is always even; for example, both 15 and 14 digits become 16
    	// characters.
    	if (imsi.length() % 2 == 1) {
    		imsi = "9" + imsi;
    	} else {
    		imsi = "1" + imsi;
    		imsi += "F";
    	}
    	
    	int bcdLen = imsi.length();
    	byte[] bcd = new byte[bcdLen / 2];
    	int bcdIdx = 0;
    	for(int i = 0; i < bcdLen; ) {
    		char low = imsi.charAt(i++);
    		// Each pair of characters is swapped before hex parsing, so digits 9 then 2 give 0x29,
    		// and a non-hex character throws NumberFormatException.
    		String s = "" + imsi.charAt(i++) + low;
    		try {
    			bcd[bcdIdx++] = (byte)Integer.parseInt(s, 16);
    		} catch (NumberFormatException e) {
    			throw e;
    		}
    	}
    	return bcd;
    }
}
