/*
 * Checks a SyncML credential against a user name and password by one of three schemes, chosen by
 * exact match on the credential's type string. The basic scheme compares decoded text, the MD5
 * scheme rebuilds a nonce digest, and the MAC scheme compares two HMAC values carried by the
 * header. authenticate stores "user:password" in a field before dispatching, and the private
 * checks read that field, so they only work after authenticate has set it. A new instance accepts
 * all three types and has MAC as its current type.
 */
package com.talletia.zdm.auth;

import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.util.idgen.SecurityUtils;
import com.talletia.zdm.syncml.model.AuthHeader;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.MacAuthHeader;
import com.talletia.zdm.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;

public class DefaultAuthenticator implements Authenticator {

    private String authTypes;

    private String authType;

    /**
     * The "user:password" text from the most recent authenticate call, read by checkBasic and
     * checkMd5 and overwritten on every call.
     */
    private String userCredentials;

    public DefaultAuthenticator() {
        this.authTypes = AuthConstants.AUTH_ALL_TYPES;
        this.authType = AuthConstants.AUTH_MAC;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        in.defaultReadObject();
    }

    private boolean checkBasic(Credential credentials) {

        // The Base64 data is decoded to text with the platform default charset and compared
        // exactly, case-sensitively, with the stored "user:password".
        String data = new String(Base64Codec.decode(credentials.getData()));

        // check(username:password)
        if (data.equals(this.userCredentials)) {
            // SUCCESS
            return true;
        } else {
            // FAIL
            return false;
        }
    }

    private boolean checkMd5(Credential credentials) {
        AuthHeader mdi = credentials.getAuthHeader();
        // ud is the Base64 form of the MD5 of the "user:password" bytes, taken in the platform
        // default charset; it is both the inner part of the expected digest and the value saved on
        // success.
        byte[] ud = Base64Codec.encode(SecurityUtils.md5(this.userCredentials.getBytes()));
        byte[] nonce = mdi.getNextNonce().getValue();

        // expected digest: b64(md5(b64(md5(username:password)) + ":" + nonce))
        byte[] dn = new byte[ud.length + 1 + nonce.length];
        // The buffer holds ud, one ':' byte, then the nonce; for example, a 24-byte ud and a
        // 16-byte nonce give 41 bytes, with ':' at index 24 and the nonce starting at index 25.
        System.arraycopy(ud, 0, dn, 0, ud.length);
        dn[ud.length] = ':';
        System.arraycopy(nonce, 0, dn, ud.length + 1, nonce.length);
        byte[] dnhash = SecurityUtils.md5(dn);
        String localDigestNonce = new String(Base64Codec.encode(dnhash));
        String digestNonce = mdi.getDigest();
        Logger.debug("serverDigestNonceB64: " + localDigestNonce);
        Logger.debug("msgDigestNonceB64: " + digestNonce);
        // The header's user digest is set to ud only on a match; a mismatch leaves the header
        // unchanged.
        if (digestNonce.equals(localDigestNonce)) {
            mdi.setUserDigest(new String(ud));
            return true;
        }

        return false;
    }

    private boolean checkMac(Credential credentials) {
        AuthHeader mdi = credentials.getAuthHeader();
        // A MAC credential whose header is not a MacAuthHeader throws instead of returning false.
        if (!(mdi instanceof MacAuthHeader)) {
            throw new IllegalStateException("Authentication not valid!");
        }

        String localHmac = ((MacAuthHeader)mdi).getLocalHmac();
        String messageHmac = ((MacAuthHeader)mdi).getMessageHmac();

        // A missing local HMAC counts as failure; a null message HMAC also fails, because
        // equals(null) is false.
        if (localHmac == null) {
            return false;
        }

        return localHmac.equals(messageHmac);
    }

    public String getAuthType() {
        return this.authType;
    }

    public void setAuthType(String type) {
        this.authType = type;
        this.authTypes = this.authTypes + this.authType;
    }

    public boolean authenticate(Credential credentials, String userName, String password) {

        // This must be set before the checks run, because checkBasic and checkMd5 read the field
        // rather than the arguments.
        this.userCredentials = userName + ":" + password;

        String asn = credentials.getType();
        // Any type other than the three constants, including null, gives false without running any
        // check.
        if (AuthConstants.AUTH_BASIC.equals(asn)) {
            return checkBasic(credentials);
        } else if (AuthConstants.AUTH_MD5.equals(asn)) {
            return this.checkMd5(credentials);
        } else if (AuthConstants.AUTH_MAC.equals(asn)) {
            return this.checkMac(credentials);
        } else {
            return false;
        }
    }

    public String getAuthTypes() {
        return this.authTypes;
    }

    public void addAuthType(String type) {
        this.authTypes = this.authTypes + type;
    }
}
