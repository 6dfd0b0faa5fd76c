package com.talletia.zdm.auth;

import com.talletia.zdm.util.idgen.Base64Codec;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message digests of the protocols: the SyncML HMAC of a message (x-syncml-hmac) and the
 * HMAC-SHA1 that OMA CP signs a provisioning document with.
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    /**
     * mac = b64(H(b64(H(user:pwd)) ":" nonce ":" b64(H(body)))), H being the named algorithm. MD5 is
     * the only algorithm of SyncML DM and the default when none is named; any other gives
     * NoSuchAlgorithmException.
     */
    public static String computeDigest(String algorithm, byte[] body, String user, String password,
            byte[] nonce) throws NoSuchAlgorithmException {
        if (algorithm != null && !"MD5".equalsIgnoreCase(algorithm)) {
            throw new NoSuchAlgorithmException("Algorithm '" + algorithm + "' isn't supported using hmac");
        }
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] userDigest = Base64Codec.encode(md.digest((user + ":" + password).getBytes()));
        byte[] bodyDigest = Base64Codec.encode(md.digest(body != null ? body : new byte[0]));
        byte[] n = nonce != null ? nonce : new byte[0];
        md.update(userDigest);
        md.update((byte) ':');
        md.update(n);
        md.update((byte) ':');
        md.update(bodyDigest);
        return new String(Base64Codec.encode(md.digest()));
    }

    public static byte[] hmac(byte[] text, byte[] key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(text);
    }
}
