/*
 * Sorted set of IMSI strings that refuses null without error and tests whether two sets share any
 * IMSI; SelfRegisterRecord uses that overlap test for equality.
 */
package com.talletia.zdm.custom.selfregister;

import java.util.TreeSet;

import com.talletia.zdm.log.Logger;

@SuppressWarnings("unchecked")
public class ImsiSet extends TreeSet
{

    private static final long serialVersionUID = 1L;

    public ImsiSet()
    {
    }

    public ImsiSet(ImsiSet set)
    {
        super(set);
    }

    // Test whether there is an intersecting imsi
    public boolean intersects(ImsiSet imsiset2)
    {
        // Works on a copy so that retainAll leaves this set unchanged; for example, {A,B} with
        // {B,C} keeps {B} and returns true.
        ImsiSet tmp = new ImsiSet(this);
        Logger.info(this, "isIntersect tmp=" + tmp + " imsiset2=" + imsiset2);
        tmp.retainAll(imsiset2);
        return tmp.size() > 0;
    }

    @SuppressWarnings("unchecked")
    public boolean addImsi(String imsi)
    {
        if(null == imsi)
            return false;

        return super.add(imsi);
    }
    
    @Override
    public boolean add(Object e)
    {
        return addImsi((String)e);
    }
}
