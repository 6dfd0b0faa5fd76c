package com.talletia.zdm.config;

import com.talletia.zdm.log.Logger;

/**
 * Base for a string-backed key/value store. Every typed load and save goes through getValue and
 * putString, so ints, longs and booleans are kept as decimal or "true"/"false" text, and
 * subclasses supply the storage itself.
 */
public abstract class PreferenceStore
{

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_ERROR = -1;

    public static final int STATUS_FAILED = -2;

    public static final int RETRY_LIMIT = 5;

    public static final int STATE_IDLE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_WAITING = 3;

    public static final int STATE_DONE = 4;

    public static final int STATE_ABORTED = 5;

    public static final int STATE_UNKNOWN = 6;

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

    protected static final String PROTOCOL_VERSION = "0.1.0";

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

    protected String storedVersion;

    /**
     * Read back in initialize and written out again by resetDefaults.
     */
    protected int logLevel = 0;

    protected boolean loaded = false;

    protected boolean initialized = false;

    /**
     * Returns the default when the key is absent or its text is not a long; e.g. "12x" with
     * default 30 gives 30.
     */
    public long loadLongKey(String s, long l1)
    {
        long l = l1;
        String s1 = getValue(s);
        try
        {
            if (s1 != null)
            {
                l = Long.parseLong(s1);
            }
        }
        catch (Exception e)
        {
            // unparsable values fall back to the default
            l = l1;
        }
        Logger.debug(this, "zcc_loadLongKey : " + s + " = " + l);
        return l;
    }

    protected abstract String getValue(String s);

    protected abstract void putInt(String s,int i);
    protected abstract void putBoolean(String s,Boolean b);
    protected abstract void putString(String s,String s2);
    protected abstract void putBytes(String s,byte[] abyte0);
    protected abstract String getRaw(String s);

    /**
     * Stored as decimal text so loadLongKey can parse it back.
     */
    public void saveLongKey(String s, long l)
    {
        Logger.debug(this, "zcc_saveLongKey key = " + s + "; value = " + l);
        putString(s, String.valueOf(l));
    }

    protected abstract void putRaw(String s,String ss);

    protected abstract boolean isReady();

    /**
     * An absent key keeps the default, but any stored text other than "true" (case ignored) reads
     * as false; e.g. "TRUE" gives true, "yes" gives false.
     */
    public boolean loadBooleanKey(String s, boolean flag)
    {
        String s1 = getValue(s);
        if (s1 != null)
            flag = s1.toLowerCase().equals("true");
        Logger.debug(this, "zcc_loadbooleankey : " + s + " = " + flag);
        return flag;
    }

    protected abstract byte[] getBytes(String s,byte abyte0[]);

    /**
     * Only the first call does any work; later calls return STATUS_SUCCESS even when the first
     * returned STATUS_ERROR. A stored version marks an already set-up store. Without one,
     * onFirstRun runs once per instance and STATUS_ERROR is returned, with stored settings left
     * unread.
     */
    public int initialize()
    {
        int i = STATUS_SUCCESS;
        if (!initialized)
        {
            // Same key as VERSION_KEY.
            if (getValue("version") != null)
            {
                storedVersion = loadStringKey(VERSION_KEY, PROTOCOL_VERSION);
                logLevel = loadIntKey(LOG_LEVEL_KEY, 0);
                initialized = true;
            } else
            {
                onFirstRun();
                initialized = true;
                i = STATUS_ERROR;
            }
        }
        return i;
    }

    protected abstract int getIntValue(String s);

    /**
     * Falls back to the default when the key is absent or its text is not an int, which also
     * covers out-of-range text such as "3000000000".
     */
    public int loadIntKey(String s, int i)
    {
        int j = i;
        String s1 = getValue(s);
        try
        {
            if (s1 != null)
            {
                j = Integer.parseInt(s1);
            }
        }
        catch (Exception e)
        {
            // unparsable values fall back to the default
            j = i;
        }
        Logger.debug(this, "zcc_loadIntKey : " + s + " = " + j);
        return j;
    }

    /**
     * Only an absent value falls back to the default; any stored string is returned unchanged.
     */
    public String loadStringKey(String s, String s1)
    {
        String s2 = s1;
        String s3 = getValue(s);
        if (s3 != null)
            s2 = s3;
        Logger.debug(this, "zcc_loadStringKey : " + s + " = " + s2);
        return s2;
    }

    /**
     * Stored as "true" or "false", the form loadBooleanKey recognises.
     */
    public void saveBooleanKey(String s, boolean flag)
    {
        Logger.debug(this, "zcc_savebooleankey key = " + s + "; value = " + flag);
        putString(s, String.valueOf(flag));
    }

public void saveIntKey(String s, int i)
{
    Logger.debug(this, "zcc_saveIntKey key = " + s + "; value = " + i);
    putString(s, String.valueOf(i));
}

public void saveStringKey(String s, String s1)
{
    Logger.debug(this, "zcc_saveStringKey key = " + s + "; value = " + s1);
    putString(s, s1);
}

protected abstract boolean containsKey(String s);

protected abstract void removeKey(String s);

/**
 * Both writes happen regardless of readiness; isReady() decides only whether STATUS_SUCCESS or
 * STATUS_FAILED is returned.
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
 * Hook run from initialize when no version is stored; does nothing unless overridden.
 */
protected void onFirstRun()
{
}

/**
 * Fixed path, overridable because the method is public and not final.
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
