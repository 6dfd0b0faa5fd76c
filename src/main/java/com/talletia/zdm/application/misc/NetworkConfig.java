package com.talletia.zdm.application.misc;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.dd.DdDescriptionParser;

/**
 * What the current update's download descriptor and the network allow: the description's
 * versions and flags (parsed by DdDescriptionParser, whose "version/notes" form gives the software
 * version and the out-version), the ro.build.date the package is built against, whether the
 * package URL names an SD-card or multi-image package, and the network checks the download flow
 * makes.
 */
public class NetworkConfig {
    private static final String TAG_RO_BUILD_DATE = "ro.build.date:";
    private static final NetworkConfig instance = new NetworkConfig();
    private static String roBuildDate = "";
    private static boolean sdPackage;
    private static boolean multiImage;

    public static NetworkConfig getInstance() {
        return instance;
    }

    public void saveDescription(Context context, String description) {
        DdDescriptionParser.getInstance().parseDescription(context, description);
    }

    public static String getSwVersion() {
        return DdDescriptionParser.getTargetVersion();
    }

    public static String getSwOutVersion() {
        return DdDescriptionParser.getReleaseNotes();
    }

    /** Takes the "ro.build.date:" part of the description; "" when there is none. */
    public static void setRoBuildDate(String description) {
        roBuildDate = "";
        if (description != null) {
            for (String part : description.split("/")) {
                if (part.trim().toLowerCase().startsWith(TAG_RO_BUILD_DATE)) {
                    roBuildDate = part.trim().substring(TAG_RO_BUILD_DATE.length()).trim();
                }
            }
        }
    }

    public static String getRoBuildDate() {
        return roBuildDate;
    }

    public static boolean needsBackup() {
        return DdDescriptionParser.isNeedBackUp();
    }

    public static boolean isWifiOnly() {
        return DdDescriptionParser.isWifiOnly();
    }

    public static void resetConfig() {
        DdDescriptionParser.setTargetVersion("");
        DdDescriptionParser.setReleaseNotes("");
        DdDescriptionParser.setNeedBackUp(false);
        DdDescriptionParser.setWifiOnly(false);
        roBuildDate = "";
    }

    /** An SD-card package or a multi-image package is named so in the package URL's file name. */
    public void setDownloadPath(Context context, String packageUrl) {
        String name = packageUrl == null ? "" : packageUrl.substring(packageUrl.lastIndexOf('/') + 1).toLowerCase();
        sdPackage = name.contains("sdcard");
        multiImage = name.contains("multi");
    }

    public static boolean isSdPackage() {
        return sdPackage;
    }

    public static boolean isMultiImage() {
        return multiImage;
    }

    public static boolean isConnected() {
        return ApnNetworkUtils.isNetworkConnected(context());
    }

    /** Roaming: the download is not offered over mobile data there. */
    public static boolean isSpecialNetwork() {
        return ApnNetworkUtils.isRoaming(context());
    }

    /** Background data is restricted for the app. */
    public static boolean isDataRestricted() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean isRestricted() {
        return isDataRestricted();
    }

    private static Context context() {
        return App.getInstance().getApplicationContext();
    }
}
