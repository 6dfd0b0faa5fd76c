package com.talletia.zdm.store;

/**
 * This interface describes interface for Preference store.
 * 
 *
 */
public interface PreferenceStore {

    /**
     * Holds three independent string values, each with a matching getter and setter.
     */
    public String getFirstValue();

    public void setFirstValue(String value);

    public String getSecondValue();

    public void setSecondValue(String value);

    public String getThirdValue();

    public void setThirdValue(String value);
}
