package com.talletia.zdm.store;

/**
 * This interface describes provider of representation the firmware store.
 * 
 *
 */
public interface StoreProvider {

    /**
     * Returns the store that holds the firmware files.
     */
    public Store getStore();

}
