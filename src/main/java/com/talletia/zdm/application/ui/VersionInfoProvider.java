package com.talletia.zdm.application.ui;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

/**
 * The software version the settings screens show: the build's display id, or the
 * apps.setting.product.release property when that is empty or "UNKNOWN" (as UpdateInfo shows it).
 */
public class VersionInfoProvider {

    final Context context;

    public VersionInfoProvider(Context context) {
        this.context = context;
    }

    public String getVersionText() {
        String version = Build.DISPLAY;
        if (version == null || version.length() < 1 || "UNKNOWN".equalsIgnoreCase(version)) {
            version = SystemProperties.get("apps.setting.product.release", "UNKNOWN");
        }
        return version;
    }
}
