/*
 * A sorted set of IMSI strings that drops nulls, since every add call is routed through addImsi.
 * intersects reports whether any IMSI is shared by copying this set and keeping only the elements
 * also found in the other set.
 */
package com.talletia.zdm.selfregister;

import com.talletia.zdm.log.Logger;
import java.util.TreeSet;

public class ImsiSet extends TreeSet {
    private static final long serialVersionUID = 1L;

    public ImsiSet() {
    }

    public ImsiSet(ImsiSet set) {
        super(set);
    }

    public boolean intersects(ImsiSet imsiSet2) {
        // Works on a copy so that retainAll does not remove entries from this set.
        ImsiSet tmp = new ImsiSet(this);
        Logger.debug(this, "isIntersect tmp=" + tmp + " imsiset2=" + imsiSet2);
        tmp.retainAll(imsiSet2);
        return tmp.size() > 0;
    }
    
    @Override
    public boolean add(Object e) {
        // The cast means adding a non-String value throws ClassCastException.
        return addImsi((String)e);
    }
    
    public boolean addImsi(String imsi) {
        if (imsi == null) {
            return false;
        }
        return super.add(imsi);
    }
}
