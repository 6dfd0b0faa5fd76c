package com.talletia.zdm.store;

/**
 * This interface is used to describe registering storage information
 * 
 *
 */
public interface StorageRegistry {

    /**
     * Single access point for both the store provider and the preferences.
     */
    public StoreProvider getProvider();

    public PreferenceStore getPreferences();


    /**
     * Same as getProvider.
     */
    default StoreProvider getBackend() {
        return getProvider();
    }

    /**
     * Same as getPreferences.
     */
    default PreferenceStore getAccountStore() {
        return getPreferences();
    }
}
