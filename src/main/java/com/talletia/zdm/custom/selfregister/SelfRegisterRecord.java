/*
 * Serializable record of the SMS address, port and IMSI set used for a registration, compared with
 * the saved copy to tell whether registration is done. Equality means the same address and port
 * plus at least one common IMSI, not identical IMSI sets.
 */
package com.talletia.zdm.custom.selfregister;

import java.io.Serializable;

import com.talletia.zdm.log.Logger;

/**
 * <p>
 * 互联网开户的开户记录。用于比较判断开户是否已完成。<br>
 * </p>
 * 
 */
public class SelfRegisterRecord implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String address = null;

    private short port = 0;

    private ImsiSet imsis = null;

    public SelfRegisterRecord(String sendAddressNumber, short sendPort, String imsi)
    {
        if (sendAddressNumber == null || imsi == null || sendPort == 0)
        {
            Logger.info("SelfRegistRecord", "imsi=" + imsi);
            Logger.info("SelfRegistRecord", "sendAddressNumber=" + sendAddressNumber);
            Logger.info("SelfRegistRecord", "sendPort=" + sendPort);
            throw new IllegalArgumentException("bad paramters!");
        }

        this.address = sendAddressNumber;
        this.port = sendPort;
        this.imsis = new ImsiSet();
        this.imsis.addImsi(imsi);
    }
    
    /**
     * ImsiSet drops null entries, and an empty array yields an empty set that never intersects, so
     * such a record equals only itself.
     */
    public SelfRegisterRecord(String sendAddressNumber, short sendPort, String[] imsis)
    {
        if (sendAddressNumber == null || imsis == null || sendPort == 0)
        {
            throw new IllegalArgumentException("bad paramters!");
        }
        this.imsis = new ImsiSet();
        this.address = sendAddressNumber;
        this.port = sendPort;
        for(String imsi : imsis)
        {
            this.imsis.addImsi(imsi);
        }
    }

    public SelfRegisterRecord(String sendAddressNumber, short sendPort, ImsiSet imsis)
    {
        if (sendAddressNumber == null || imsis == null || imsis.isEmpty() || sendPort == 0)
        {
            throw new IllegalArgumentException("bad paramters!");
        }

        this.address = sendAddressNumber;
        this.port = sendPort;
        // Copies the given set, so later changes to the caller's set do not reach this record; an
        // empty set is rejected above.
        this.imsis = new ImsiSet(imsis);
        Logger.info("save SelfRegistRecord imsies=" + imsis);

    }

    public String getAddress()
    {
        return address;
    }

    public short getPort()
    {
        return port;
    }

    public ImsiSet getImsis()
    {
        return imsis;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (!(obj instanceof SelfRegisterRecord))
            return false;

        SelfRegisterRecord anotherRecord = (SelfRegisterRecord) obj;

        // Example: {A,B} on address X and port 5 equals {B,C} on X and port 5, but not {C} on X
        // and port 5.
        if (this.imsis.intersects(anotherRecord.imsis) && this.address.equals(anotherRecord.address)
                && this.port == anotherRecord.port)
            return true;
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        // Built only from address and port, which equal records always share, so equal records get
        // the same hash; for example, port 5 gives the address hash plus 22.
        return 17 + (this.address.hashCode() + this.port);
    }

    @Override
    public String toString()
    {
        return "SelfRegistRecord [sendAddressNumber=" + address + ", sendPort=" + port + ", imsies=" + imsis + "]";
    }

}
