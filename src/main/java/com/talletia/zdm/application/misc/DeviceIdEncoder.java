package com.talletia.zdm.application.misc;

import com.talletia.zdm.util.idgen.Base64Codec;

/**
 * Encodes the device data the app sends (the MSISDN in the User-Agent, the IMEI in feedback) as
 * the Base64 text of the string's UTF-8 bytes.
 */
public class DeviceIdEncoder {

    public String encode(String value) {
        if (value == null) {
            return "";
        }
        return new String(Base64Codec.encode(value.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                java.nio.charset.StandardCharsets.US_ASCII);
    }
}
