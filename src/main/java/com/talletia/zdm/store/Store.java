package com.talletia.zdm.store;

import java.io.File;
import java.util.Map;

/**
 * This interface defines the operating functoins of file store.
 * 
 *
 */
public interface Store {

    /**
     * Root directory of the file store.
     */
    public File getDirectory();

    public void trimExpired();

    public void remove(String filename);

    public void removeAll();

    /**
     * This function will Save on the file to display a map of writing to file
     * 
     * @param url
     * @param map
     */
    public void saveMap(String url, Map map);

    public void saveEntry(String url, int begin, int length);

    public boolean isStale(long ttl, String filename);

    /**
     * Reads back a map written by saveMap.
     */
    public Map readMap(String filename);

    public boolean hasFreeSpace(long merge);

}
