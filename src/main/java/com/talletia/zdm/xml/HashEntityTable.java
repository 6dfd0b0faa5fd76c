/*
 * Two-way lookup between entity names and integer codes, backed by two Hashtables that put keeps
 * in step. getCode returns -1 for an unknown name, and getName returns null for an unknown code.
 */
package com.talletia.zdm.xml;

import java.util.Hashtable;

class HashEntityTable implements EntityTable {

    private Hashtable codeToIndex = new Hashtable();
    private Hashtable indexToName = new Hashtable();

    @Override
    public int getCode(String name) {
        Object index = codeToIndex.get(name);
        return index == null ? -1 : ((Integer) index).intValue();
    }

    @Override
    public String getName(int code) {
        return (String) indexToName.get(new Integer(code));
    }

    @Override
    public void put(String name, int code) {
        codeToIndex.put(name, new Integer(code));
        // Putting a new name under a code that is already used replaces that code's name, but the
        // old name still maps to the code.
        indexToName.put(new Integer(code), name);
    }
}
