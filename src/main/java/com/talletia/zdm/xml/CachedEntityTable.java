package com.talletia.zdm.xml;

/**
 * Array cache of names for codes 0-255, filled from the maps on the first getName. It is never
 * refilled, so a put after that first lookup does not show for codes below 256.
 */
class CachedEntityTable extends MapEntityTable {
    private String[] cache;
    private int cacheSize = 256;
    
    private String[] getCache() {
        if (cache == null) {
            fillCache();
        }
        return cache;
    }
    
    private void fillCache() {
        cache = new String[cacheSize];
        for (int i = 0, n = cacheSize; i < n; i++) {
            cache[i] = super.getName(i);
        }
    }
    
    @Override
    public String getName(int code) {
        return code < cacheSize ? getCache()[code] : super.getName(code);
    }
}
