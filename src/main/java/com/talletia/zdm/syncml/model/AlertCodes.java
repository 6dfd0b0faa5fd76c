package com.talletia.zdm.syncml.model;

/**
 * The user-interaction alert codes 1100 to 1104.
 */
public final class AlertCodes {
    private static final String[] TYPES = {
        "DISPLAY", "CONFIRM_OR_REJECT", "INPUT", "SINGLE_CHOICE", "MULTIPLE_CHOICE"
    };

    private AlertCodes() {
    }

    public static boolean isUserAlert(int code) {
        return code >= 1100 && code <= 1104;
    }

    /**
     * The name of a user alert code, or null for any other code.
     */
    public static Object forType(int code) {
        return isUserAlert(code) ? TYPES[code - 1100] : null;
    }
}
