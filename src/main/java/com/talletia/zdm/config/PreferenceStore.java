/*
 * Keeps settings as strings in a key-value store. Subclasses supply the storage through the
 * abstract getters and putters. This class layers typed load and save methods on top: values go
 * out as text through putString and come back through getValue, and a missing or unparsable value
 * falls back to the caller's default. Each access is logged. initialize reads the stored version
 * and log level once, or calls the onFirstRun hook when no version exists yet; resetDefaults
 * writes both back. The get and set methods forward to the load and save methods.
 */
package com.talletia.zdm.config;

import com.talletia.zdm.log.Logger;

public abstract class PreferenceStore
{

    /**
     * Returned by initialize and resetDefaults. SUCCESS is the normal result, ERROR means
     * initialize found no stored version, and FAILED means resetDefaults found the store not
     * ready.
     */
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_ERROR = -1;

    public static final int STATUS_FAILED = -2;

    public static final int RETRY_LIMIT = 5;

    /**
     * State codes run from 0 to 6 in declaration order.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_WAITING = 3;

    public static final int STATE_DONE = 4;

    public static final int STATE_ABORTED = 5;

    public static final int STATE_UNKNOWN = 6;

    /**
     * Every typed save method below writes through putString, so any of these keys holds text that
     * the load methods parse back.
     */
    public static final String SERVER_ADDR_KEY = "server_addr";

    public static final String CMCC_SERVER_ADDR_KEY = "cmcc_server_addr";

    public static final String SERVER_PORT_KEY = "server_port";

    public static final String USER_AGENT_KEY = "user_agent";

    public static final String DM_CONN_TIMEOUT_KEY = "dm_conn_timeout";

    public static final String DM_PROXY_KEY = "dm_proxy";

    public static final String DM_PROXY_ADDR_KEY = "dm_proxy_addr";

    public static final String DM_PROXY_PORT_KEY = "dm_proxy_port";

    public static final String DL_CONN_TIMEOUT_KEY = "dl_conn_timeout";

    public static final String DL_PROXY_KEY = "dl_proxy";

    public static final String DL_PROXY_ADDR_KEY = "dl_proxy_addr";

    public static final String DL_PROXY_PORT_KEY = "dl_proxy_port";

    public static final String DL_THREAD_NUM_KEY = "dl_thread_num";

    public static final String ENCODE_WBXML_KEY = "encode_wbxml_msg";

    public static final String SET_HOUR = "setHour";

    public static final String SET_MINUTES = "setMinutes";

    public static final String AUTO_UPDATE_FREQUENCY_KEY = "dm_auto_update_frequency";

    public static final String DEFAULT_FUMO_SERVER_ID_KEY = "default_FUMO_serverid";

    public static final String DD_SIZE_KEY = "dd_size";

    public static final String CHECK_STATUS_KEY = "check_status";

    public static final String NEXT_UPDATE_TIME_KEY = "next_update_time";

    public static final String DELAY_INSTALL_KEY = "delay_install";

    public static final String DL_SESSION_STATE_KEY = "dl_session_state";

    public static final String FUMO_OPERATION_KEY = "fumo_Operation";

    public static final String RETRY_TIMES_KEY = "retry_times";

    public static final String RETRY_INTERVAL_KEY = "retry_millionseconds";

    public static final String REPORT_KEY = "report";

    public static final String AUTO_UPDATE_WIFI_KEY = "auto_update_when_wifi_open";

    public static final String FUMO_UPDATE_STATUS_KEY = "fumo_update_status_code";

    public static final String CORRELATOR_KEY = "correlator";

    public static final String FUMO_PHASE_KEY = "fumo_phase";

    public static final String FUMO_ROOT_URI_KEY = "fumo_rooturi";

    public static final String CURRENT_ACCOUNT_KEY = "current_account";

    public static final String ACCOUNT_ROOT_KEY = "account_root";

    public static final String ACCOUNTS_LIST_KEY = "accounts_list";

    public static final String UP_FILE_URI_KEY = "up_file_uri";

    /**
     * Written under VERSION_KEY by resetDefaults, and used as the fallback when initialize loads
     * the version.
     */
    protected static final String PROTOCOL_VERSION = "0.1.0";

    /**
     * Whether this key has a value decides which branch initialize takes.
     */
    protected static final String VERSION_KEY = "version";

    protected static final String LOG_LEVEL_KEY = "log_level";

    public static final String NOTIFICATION_VERIFY_KEY = "notification_verify";

    public static final String HEX_SESSION_ID_KEY = "hexSessionId";

    public static final String NOTIF_INTERACTIVE_TIMEOUT_KEY = "notif_interactive_timeout";

    public static final String NOTIF_INFORMATIVE_TIMEOUT_KEY = "notif_informative_timeout";

    public static final String SET_DAY = "setDay";

    public static final String SET_WEEK = "setWeek";

    int stateCode;

    public static String DM_APN_READ_FLAG = "DmapnHaveReaded";

    public static String NEW_DM_APN = "newDmApn";

    public static String NEW_DM_PROXY = "newDmProxy";

    public static String NEW_DM_PORT = "newDmPort";

    public static String GPRS_APN_READ_FLAG = "GprsapnHaveReaded";

    public static String GPRS_CMNET_APN_READ_FLAG = "GprsCmNetapnHaveReaded";

    public static String NEW_GPRS_APN = "newGprsApn";

    public static String NEW_GPRS_PROXY = "newGprsProxy";

    public static String NEW_GPRS_PORT = "newGprsPort";

    public static String NEW_GPRS_CMNET_APN = "newGprsCmNetApn";

    public static String NEW_GPRS_CMNET_PROXY = "newGprsCmNetProxy";

    public static String NEW_GPRS_CMNET_PORT = "newGprsCmNetPort";

    public static String DELAY_INSTALL_FLAG = "delayinstallflag";

    public static String APN_LABEL = "APN";

    public static String PROXY_LABEL = "Proxy";

    public static String PORT_LABEL = "Port";

    public static String OLD_APN_ID = "OldApnId";

    public static String CMNET_APN_ID_PREF = "preferenceCmNetApnId";

    /**
     * Stays null until initialize finds a stored version.
     */
    protected String storedVersion;

    /**
     * Starts at 0 and is replaced by the stored level in initialize; resetDefaults writes the
     * current value back.
     */
    protected int logLevel = 0;

    protected boolean loaded = false;

    /**
     * Set in both branches of initialize, so later calls skip all reads and return STATUS_SUCCESS,
     * even after a first call returned STATUS_ERROR.
     */
    protected boolean initialized = false;

    /**
     * Parses the stored text as a long. "42" gives 42, while "12x" or a missing key gives
     * defaultValue. The resolved value is logged either way.
     */
    public long loadLongKey(String key, long defaultValue)
    {
        long result = defaultValue;
        String value = getValue(key);
        try
        {
            if (value != null)
            {
                result = Long.parseLong(value);
            }
        }
        catch (Exception e)
        {
            // unparsable values fall back to the default
            result = defaultValue;
        }
        Logger.debug(this, "zcc_loadLongKey : " + key + " = " + result);
        return result;
    }

    /**
     * Source of every load method here; a null return is treated as an absent key.
     */
    protected abstract String getValue(String key);

    protected abstract void putInt(String key,int value);
    protected abstract void putBoolean(String key,Boolean value);
    protected abstract void putString(String key,String value);
    protected abstract void putBytes(String key,byte[] value);
    protected abstract String getRaw(String key);

    /**
     * Stored as decimal text, for example -5 becomes "-5", which loadLongKey parses back
     * unchanged.
     */
    public void saveLongKey(String key, long value)
    {
        Logger.debug(this, "zcc_saveLongKey key = " + key + "; value = " + value);
        putString(key, String.valueOf(value));
    }

    protected abstract void putRaw(String key,String value);

    /**
     * Checked by resetDefaults only after it has already attempted both writes.
     */
    protected abstract boolean isReady();

    /**
     * Only the text "true", in any letter case, gives true. So "TRUE" gives true, "yes" gives
     * false, and a missing key keeps the passed flag.
     */
    public boolean loadBooleanKey(String key, boolean flag)
    {
        String value = getValue(key);
        if (value != null)
            flag = value.toLowerCase().equals("true");
        Logger.debug(this, "zcc_loadbooleankey : " + key + " = " + flag);
        return flag;
    }

    protected abstract byte[] getBytes(String key,byte defaultValue[]);

    /**
     * Runs its reads at most once per instance. With a stored version it loads that version and
     * the log level and returns STATUS_SUCCESS. Without one it calls onFirstRun and returns
     * STATUS_ERROR, leaving storedVersion null and logLevel at 0.
     */
    public int initialize()
    {
        int i = STATUS_SUCCESS;
        if (!initialized)
        {
            // The literal "version" is the same key as VERSION_KEY.
            if (getValue("version") != null)
            {
                storedVersion = loadStringKey(VERSION_KEY, PROTOCOL_VERSION);
                logLevel = loadIntKey(LOG_LEVEL_KEY, 0);
                initialized = true;
            } else
            {
                // The base hook does nothing; a subclass can override it to seed values on a store
                // that has no version yet.
                onFirstRun();
                initialized = true;
                i = STATUS_ERROR;
            }
        }
        return i;
    }

    protected abstract int getIntValue(String key);

    /**
     * Parses the stored text as an int. "7" gives 7, but "2147483648" overflows int and makes
     * Integer.parseInt throw, so defaultValue is returned instead.
     */
    public int loadIntKey(String key, int defaultValue)
    {
        int result = defaultValue;
        String value = getValue(key);
        try
        {
            if (value != null)
            {
                result = Integer.parseInt(value);
            }
        }
        catch (Exception e)
        {
            // unparsable values fall back to the default
            result = defaultValue;
        }
        Logger.debug(this, "zcc_loadIntKey : " + key + " = " + result);
        return result;
    }

    /**
     * Any non-null stored value replaces the default, including an empty one.
     */
    public String loadStringKey(String key, String defaultValue)
    {
        String result = defaultValue;
        String value = getValue(key);
        if (value != null)
            result = value;
        Logger.debug(this, "zcc_loadStringKey : " + key + " = " + result);
        return result;
    }

    /**
     * Writes "true" or "false", which loadBooleanKey reads back to the same flag.
     */
    public void saveBooleanKey(String key, boolean flag)
    {
        Logger.debug(this, "zcc_savebooleankey key = " + key + "; value = " + flag);
        putString(key, String.valueOf(flag));
    }

/**
 * Stored as decimal text that loadIntKey parses back.
 */
public void saveIntKey(String key, int value)
{
    Logger.debug(this, "zcc_saveIntKey key = " + key + "; value = " + value);
    putString(key, String.valueOf(value));
}

/**
 * Passes the value straight to putString; what happens with null depends on the subclass.
 */
public void saveStringKey(String key, String value)
{
    Logger.debug(this, "zcc_saveStringKey key = " + key + "; value = " + value);
    putString(key, value);
}

protected abstract boolean containsKey(String key);

protected abstract void removeKey(String key);

/**
 * Storing PROTOCOL_VERSION means a later initialize on a fresh instance takes the stored-version
 * path. The current logLevel is saved alongside it. STATUS_FAILED is returned only when isReady is
 * false after the writes.
 */
public int resetDefaults()
{
    saveStringKey(VERSION_KEY, PROTOCOL_VERSION);
    saveIntKey(LOG_LEVEL_KEY, logLevel);
    int i = STATUS_SUCCESS;
    if (!isReady())
        i = STATUS_FAILED;
    return i;
}

/**
 * Empty hook called by initialize when no version is stored.
 */
protected void onFirstRun()
{
}

/**
 * Fixed path that is not read from the store.
 */
public String getTreeFilePath()
{
    return "/data/data/com.talletia.zdm/files/tree.xml";
}
/** Same as loadStringKey; the form most callers use. */
public String getString(String key, String defaultValue)
{
    return loadStringKey(key, defaultValue);
}

/** Same as loadBooleanKey. */
public boolean getBoolean(String key, boolean defaultValue)
{
    return loadBooleanKey(key, defaultValue);
}

/** Same as loadIntKey. */
public int getInt(String key, int defaultValue)
{
    return loadIntKey(key, defaultValue);
}

/** Same as saveStringKey. */
public void setString(String key, String value)
{
    saveStringKey(key, value);
}

/** Same as saveIntKey. */
public void setInt(String key, int value)
{
    saveIntKey(key, value);
}

/** Same as getTreeFilePath. */
public String getTree()
{
    return getTreeFilePath();
}
}
