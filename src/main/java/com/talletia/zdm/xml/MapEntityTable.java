/*
 * Keeps two Hashtables in step, one from name to code and one from code to name; getCode returns
 * -1 and getName returns null when nothing is registered.
 */
package com.talletia.zdm.xml;

import java.util.Hashtable;

class MapEntityTable implements EntityTable {
    private Hashtable codes = new Hashtable();
    private Hashtable names = new Hashtable();
    
    @Override
    public int getCode(String name) {
        Object code = codes.get(name);
        if (code == null) {
            return -1;
        }
        return ((Integer) code).intValue();
    }
    
    @Override
    public String getName(int code) {
        return (String) names.get(new Integer(code));
    }
    
    @Override
    public void put(String name, int code) {
        codes.put(name, new Integer(code));
        // A second name for the same code replaces the reverse entry, while both names still
        // decode.
        names.put(new Integer(code), name);
    }
}
