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

    /** The current DM account; the second value. */
    default String getCurrentAccount() {
        return getSecondValue();
    }

    /** The root of the DM accounts; the first value. */
    default String getAccountRoot() {
        return getFirstValue();
    }

    /** The list of DM accounts, the default one first; the third value. */
    default String getDefaultAccount() {
        return getThirdValue();
    }

    default void saveCurrentAccount(String account) {
        setSecondValue(account);
    }

    default void saveAccountRoot(String root) {
        setFirstValue(root);
    }
}
