/*
 * Stores configuration strings for the self-register code in Android SharedPreferences named
 * "zdm", behind a single lazily built instance. The constructor takes its Context from
 * ContextHolder, so ContextHolder.setContext must run before the first getInstance call;
 * SelfRegisterReceiver.onReceive does this. getString and setString reopen the preferences on each
 * call. Byte arrays are stored as Strings after passing through ZdmHelper, and getBytes applies
 * the inverse step.
 */
package com.talletia.zdm.custom.selfregister;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.core.config.BaseConfiguration;
import com.talletia.zdm.core.util.ZdmHelper;
import com.talletia.zdm.log.Logger;

/**
 * <p>
 * 自定义平台的配置<br>
 * </p>
 * 
 */
public class AndroidConfiguration extends BaseConfiguration
{
    public static final String PREFS_NAME = "zdm";

    /**
     * Shared singleton; resetInstance clears it, so the next getInstance builds a new one from
     * whatever Context ContextHolder then holds.
     */
    private static AndroidConfiguration instance = null;

    private Context context;

    protected SharedPreferences preferences;

    protected SharedPreferences.Editor editor;

    @Override
    public int getVersion()
    {
        return 0;
    }

    private AndroidConfiguration()
    {
        Logger.info(this, "AndroidConfiguration(Context context)");
        context = ContextHolder.getContext();
        getVersion();
    }

    public static AndroidConfiguration getInstance()
    {
        Logger.info("[com.talletia.zdm.custom.selfregister.AndroidConfiguration]", "getInstance(Context context)");

        if (instance == null)
        {
            instance = new AndroidConfiguration();
        }
        return instance;
    }

    public static void resetInstance()
    {
        instance = null;
    }

    @Override
    protected String getEncryptedString(String key)
    {
        return null;
    }

    @Override
    protected int getInt(String key)
    {

        return 0;
    }

    @Override
    protected String getString(String key)
    {
        // Mode 0 is Context.MODE_PRIVATE, and a missing key yields null, which getBytes treats as
        // absent.
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getString(key, null);
    }

    @Override
    protected boolean hasKey(String key)
    {

        return false;
    }

    @Override
    protected void remove(String key)
    {
    }

    @Override
    protected void setEncryptedString(String key, String value)
    {
    }

    @Override
    protected void setInt(String key, int value)
    {
    }

    @Override
    protected void setBoolean(String key, Boolean value)
    {

    }

    @Override
    protected void setString(String key, String value)
    {
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
        editor = preferences.edit();
        editor.putString(key, value);
        // The value is written with a synchronous commit, so it is on disk before returning;
        // editor keeps this Editor for commit().
        editor.commit();
    }

    @Override
    protected void setBytes(String key, byte[] value)
    {
        // The String is built with the platform default charset, and getBytes reverses the step
        // through ZdmHelper.
        String string = new String(ZdmHelper.obfuscate(value));
        this.setString(key, string);
    }

    @Override
    protected boolean commit()
    {
        // Commits the Editor kept by the most recent setString, whose change was already committed
        // there.
        return editor.commit();
    }

    @Override
    protected byte[] getBytes(String key, byte[] defValue)
    {
        byte[] bytevalue = null;
        String temp = getString(key);
        if (temp != null)
        {

            bytevalue = ZdmHelper.deobfuscate(temp);
        }
        else
        {
            bytevalue = defValue;
        }
        return bytevalue;
    }

}
