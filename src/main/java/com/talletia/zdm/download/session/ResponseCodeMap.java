/*
 * Fixed lookup from the session's 9xx result codes to the text that sendInstallNotification
 * appends after the code. Keys are boxed Integers, so an int lookup autoboxes and matches. Codes
 * without an entry, such as 503, 504, 0 or the meta state's 110, return null.
 */
package com.talletia.zdm.download.session;

import java.util.HashMap;

final class ResponseCodeMap extends HashMap {
    private static final long serialVersionUID = 1L;

    ResponseCodeMap() {
        put(Integer.valueOf(DownloadSession.SUCCESS), "Success");
        put(Integer.valueOf(DownloadSession.INSUFFICIENT_MEMORY),
                "Insufficient memory");
        put(Integer.valueOf(DownloadSession.USER_CANCELLED), "User Cancelled");
        put(Integer.valueOf(DownloadSession.LOSS_OF_SERVICE), "Loss of Service");
        put(Integer.valueOf(DownloadSession.ATTRIBUTE_MISMATCH),
                "Attribute mismatch");
        put(Integer.valueOf(DownloadSession.INVALID_DESCRIPTOR),
                "Invalid descriptor");
        put(Integer.valueOf(DownloadSession.INVALID_DD_VERSION),
                "Invalid DDVersion");
        put(Integer.valueOf(DownloadSession.DEVICE_ABORTED), "Device Aborted");
        put(Integer.valueOf(DownloadSession.NON_ACCEPTABLE_CONTENT),
                "Non-Acceptable Content");
        put(Integer.valueOf(DownloadSession.LOADER_ERROR), "Loader Error");
    }
}
