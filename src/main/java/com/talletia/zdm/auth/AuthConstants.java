/*
 * Shared authentication constants: five numeric state codes, the SyncML credential type strings
 * that DefaultAuthenticator compares with a credential's type, encoding and digest names, and a
 * comma-separated list of the three checked types.
 */
package com.talletia.zdm.auth;

public interface AuthConstants {

    final int CODE_INIT = 1;

    final int CODE_RUNNING = 2;

    final int CODE_PAUSED = 3;

    final int CODE_DONE = 4;

    final int CODE_FAILED = 5;

    final String AUTH_NONE = "none";

    final String AUTH_MD5 = "syncml:auth-md5";

    final String AUTH_MAC = "syncml:auth-MAC";

    final String AUTH_BASIC = "syncml:auth-basic";

    final String AUTH_ALL_TYPES = "syncml:auth-basic,syncml:auth-md5,syncml:auth-MAC";

    final int HASH_LENGTH = 32;

    final String ENCODING_B64 = "b64";

    final String ENCODING_CLEAR = "clear";

    final String DIGEST_ALGORITHM_MD5 = "MD5";

    final String AUTH_HMAC_TYPE = "x-syncml-hmac";
}
