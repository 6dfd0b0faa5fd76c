/*
 * Integer result codes for SyncML handling. Negative values mean unset or error, zero means
 * success, and the positive values name distinct outcomes.
 */
package com.talletia.zdm.syncml;

public abstract interface StatusCodes
{
    /**
     * CODE_NOT_SET and CODE_ERROR are the only negatives; the rest run from 0 to 13 without gaps.
     */
    public static final int CODE_NOT_SET = -1;

    public static final int CODE_ERROR = -2;

    public static final int CODE_OK = 0;

    public static final int CODE_ACCEPTED = 1;

    public static final int CODE_PENDING = 2;

    public static final int CODE_REDIRECT = 3;

    public static final int CODE_NOT_FOUND = 4;

    public static final int CODE_BAD_REQUEST = 5;

    public static final int CODE_UNAUTHORIZED = 6;

    public static final int CODE_CONFLICT = 7;

    public static final int CODE_NOT_ALLOWED = 8;

    public static final int CODE_TIMEOUT = 9;

    public static final int CODE_UNSUPPORTED = 10;

    public static final int CODE_INCOMPLETE = 11;

    public static final int CODE_PARTIAL = 12;

    public static final int CODE_FORBIDDEN = 13;
}
