/*
 * Collects the status codes used in FUMO results, mostly as strings, with some codes also kept as
 * ints so they can be compared without parsing.
 */
package com.talletia.zdm.mos.fumo;

public class FumoResultCode {

    public final static String STATUS_200 = "200";

    public static final String STATUS_400 = "400";
    public static final String STATUS_401 = "401";
    /**
     * Holds the same text as STATUS_401, so a code matches both constants.
     */
    public static final String STATUS_401_ALT = "401";
    public static final String STATUS_402 = "402";
    public static final String STATUS_403 = "403";
    public static final String STATUS_404 = "404";
    public static final String STATUS_405 = "405";
    public static final String STATUS_406 = "406";
    public static final String STATUS_407 = "407";
    public static final String STATUS_408 = "408";
    public static final String STATUS_409 = "409";
    public static final String STATUS_410 = "410";
    public static final String STATUS_411 = "411";
    public static final String STATUS_412 = "412";

    public static final String STATUS_500 = "500";
    public static final String STATUS_501 = "501";
    public static final String STATUS_502 = "502";
    public static final String STATUS_503 = "503";

    public static final String STATUS_250 = "250";

    public static final String STATUS_461 = "461";

    /**
     * Int forms let callers compare a code numerically; 403 exists both as the string STATUS_403
     * and as this int.
     */
    public static final int STATUS_403_CODE = 403;
    public static final int STATUS_450_CODE = 450;
    /**
     * String form of STATUS_450_CODE; the codes 451 to 455 exist only as ints.
     */
    public static final String STATUS_450 = "450";
    public static final int STATUS_451_CODE = 451;
    public static final int STATUS_452_CODE = 452;
    public static final int STATUS_453_CODE = 453;
    public static final int STATUS_454_CODE = 454;
    public static final int STATUS_455_CODE = 455;

    public static final String STATUS_499 = "499";

    public static final String STATUS_299 = "299";

    public static final String STATUS_550 = "550";
    public static final String STATUS_559 = "559";
}
