/*
 * Two-way mapping between entity names and character codes used by EntityCodec, where getCode
 * signals an unknown name with -1.
 */
package com.talletia.zdm.xml;

interface EntityTable {
    
    int getCode(String name);
    
    String getName(int code);
    
    void put(String name, int code);
}
