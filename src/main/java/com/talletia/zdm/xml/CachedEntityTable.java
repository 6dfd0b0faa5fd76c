/*
 * Entity table that serves names for codes below 256 from an array copied once from the parent map
 * on the first lookup, so names for those codes must be registered before then.
 */
package com.talletia.zdm.xml;

class CachedEntityTable extends MapEntityTable {
    private volatile String[] cache;
    private int cacheSize = 256;
    
    private String[] getCache() {
        if (cache == null) {
            fillCache();
        }
        return cache;
    }
    
    private void fillCache() {
        String[] filled = new String[cacheSize];
        for (int i = 0, n = cacheSize; i < n; i++) {
            filled[i] = super.getName(i);
        }
        cache = filled;
    }
    
    @Override
    public String getName(int code) {
        return code < cacheSize ? getCache()[code] : super.getName(code);
    }
}
