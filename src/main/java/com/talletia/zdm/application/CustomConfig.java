/*
 * Reads build-variant settings (project, platform, operator, custom feature list and model) from a
 * private shared-preferences file that is first seeded from the asset config/custom.xml.
 * loadCustomConfig copies the asset into the app's shared_prefs directory and then opens it as the
 * "custom" preferences. Every query method reads the static preferences field, so loadCustomConfig
 * or setPreferences must run before any query. The platform, project and operator checks need an
 * exact match with one of the given values, while hasCustom accepts any given value found as a
 * substring of the stored string. The region, country, customer, carrier and operator names all
 * call the operator check, and matchesProject calls the project check.
 */
package com.talletia.zdm.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.application.misc.DeviceIdEncoder;
import com.talletia.zdm.application.storage3.FileMover;
import com.talletia.zdm.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *  The shared preference config
 */
public class CustomConfig {
    private static final String PROJECT_KEY = "project";
    private static final String PLATFORM_KEY = "platform";
    private static final String OPERATOR_KEY = "operator";
    private static final String CUSTOM_KEY = "custom";
    private static final String MODEL_KEY = "model";
    private static final String CUSTOM_FILE = "custom.xml";

    public static final String PROJECT_NV_XIAN = "NV_XIAN";
    public static final String PROJECT_NV_SHANGHAI = "NV_SHANGHAI";
    public static final String PROJECT_CKH_PTC = "CKH_PTC";
    public static final String PROJECT_P8X25 = "P8X25";
    public static final String PROJECT_7X27_P743T = "7X27_P743T";

    /**
     * isPlatform compares with equals, so this constant matches only a stored platform that is
     * exactly the whole string "P825A10|P825A20", not either half.
     */
    public static final String PLATFORM_P825A_GROUP = "P825A10|P825A20";
    public static final String PLATFORM_P682A10 = "P682A10";
    public static final String PLATFORM_U950 = "U950";

    public static final String OPERATOR_CMCC = "CMCC";
    public static final String OPERATOR_CU = "CU";
    public static final String OPERATOR_ORANGE = "Orange";
    public static final String OPERATOR_TURKCELL = "Turkcell";
    public static final String OPERATOR_SFR = "SFR";
    public static final String OPERATOR_AUSTRALIA = "Australia";

    public static final String FEATURE_AUTO_FEEDBACK = "AutoFeedback";
    public static final String FEATURE_USER_FEEDBACK = "UserFeedback";
    public static final String FEATURE_MENU_BUTTON = "MenuButton";
    public static final String FEATURE_SELF_REGIST = "SelfRegist";

    public static final String DATE_FORMAT = "dd-mm-yy";

    public static final String NETWORK_VERSION_KEY = "network_ver";
    /**
     * Must be set by loadCustomConfig or setPreferences before any query method reads it.
     */
    static SharedPreferences preferences;
    /**
     * When true, matchesModel checks the model even if the file has no model key.
     */
    public static boolean forceModelCheck = false;

    public static void loadCustomConfig(Context context) {
        // The copy runs before the preferences are opened, so the file read is the one just
        // copied. ".xml" is dropped because shared preferences add that suffix to the name.
        copyConfigFile(context);
        preferences = context.getSharedPreferences(
                CUSTOM_FILE.replace(".xml", ""), Context.MODE_PRIVATE);
        Logger.info("zdm", "current Platform=" + preferences.getString(PLATFORM_KEY, ""));
        Logger.info("zdm", "current Project=" + preferences.getString(PROJECT_KEY, ""));
        Logger.info("zdm", "current Operator=" + preferences.getString(OPERATOR_KEY, ""));
    }

    /**
     * @param preferences option for preferences
     */
    public static void setPreferences(SharedPreferences preferences) {
        CustomConfig.preferences = preferences;
    }

    /**
     * Returns true when no check applies (flag off and no model key). Otherwise a blank stored
     * model gives false, and a non-blank one must, once encoded by DeviceIdEncoder, equal the
     * given model exactly. For example, with the flag off and no key, any model passes.
     */
    public static boolean matchesModel(String model) {
        boolean result = true;
        if (forceModelCheck || preferences.contains(MODEL_KEY)) {
            String curModel = preferences.getString(MODEL_KEY, "");
            if (null == curModel || 0 >= curModel.trim().length()) {
                result = false;
            } else {
                result = model.equals(new DeviceIdEncoder().encode(curModel));
            }
            Logger.debug("zdm", "result = " + result);
        }
        return result;
    }

    public static boolean isPlatform(String... platforms) {
        // A missing or null platform is treated as "". With no arguments the loop never runs and
        // the result is false; isProject and isOperator follow the same pattern.
        String platform = preferences.getString(PLATFORM_KEY, "");
        if (null == platform) {
            platform = "";
        }
        for (String str : platforms) {
            if (platform.equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProject(String... projects) {
        String project = preferences.getString(PROJECT_KEY, "");
        if (null == project) {
            project = "";
        }
        for (String str : projects) {
            if (project.equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOperator(String... operators) {
        String operator = preferences.getString(OPERATOR_KEY, "");
        if (null == operator) {
            operator = "";
        }
        for (String str : operators) {
            if (operator.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a substring test rather than equality, so a stored "AutoFeedback,MenuButton" matches
     * the argument "MenuButton".
     */
    public static boolean hasCustom(String... customs) {
        String custom = preferences.getString(CUSTOM_KEY, "");
        if (null == custom) {
            custom = "";
        }
        for (String str : customs) {
            if (custom.contains(str)) {
                return true;
            }
        }
        return false;
    }

    // copy config file
    private static void copyConfigFile(Context context) {
        // Target is the app's shared_prefs directory.
        File theCopiedFile = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs"
                + File.separator + CUSTOM_FILE);
        // Creates shared_prefs when it is missing, since the copy target lives there; mkdir
        // creates only this last directory level.
        File parentFile = new File(context.getFilesDir().getParent() + File.separator + "shared_prefs");
        if (!parentFile.exists()) {
            boolean result = parentFile.mkdir();
            Logger.debug("", parentFile.getAbsolutePath() + " result=" + result);
        }
        InputStream input = null;
        // Any failure while opening or copying the asset is logged, and loading continues with
        // whatever file is present. The stream is closed in finally either way.
        try {
            input = context.getResources().getAssets()
                    .open("config/" + CUSTOM_FILE);
            FileMover.copy(input, theCopiedFile);
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (Exception e2) {
                    Logger.error(e2.getMessage());
                }
            }
        }
        Logger.debug("zdm", "copyConfigFile OK");
    }

    public static final String[] EMPTY_ARRAY = new String[0];

    /*
     * The names other parts of the app give these checks: a region, country, customer or carrier
     * is the operator key; matchesProject is the project key.
     */
    public static boolean isRegion(String... operators) {
        return isOperator(operators);
    }

    public static boolean isCountry(String... operators) {
        return isOperator(operators);
    }

    public static boolean matchesCustomer(String... operators) {
        return isOperator(operators);
    }

    public static boolean isCarrier(String... operators) {
        return isOperator(operators);
    }

    public static boolean matchesOperator(String... operators) {
        return isOperator(operators);
    }

    public static boolean matchesProject(String... projects) {
        return isProject(projects);
    }
}
