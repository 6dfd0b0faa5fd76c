package com.talletia.zdm.custom.selfregister;

import android.content.Context;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.selfregister.SelfRegistryConfig;

/**
 * The self-registration configuration: SelfRegistController on the app's settings.
 */
public class ConfigProvider {

    public static SelfRegistryConfig getConfig() {
        return getDefaultConfig();
    }

    public static SelfRegistryConfig getDefaultConfig() {
        Context context = ContextHolder.getContext();
        return SelfRegistController.getInstance(context, ZdmConfiguration.getInstance(context));
    }
}
