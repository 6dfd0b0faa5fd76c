/*
 * Builds a self-register SMS payload of the form
 * "IMEI:<imei>/<imsi>/<manufacturer>/<model>/<version>" from a SelfRegisterConfig and converts it
 * to bytes with the platform default charset. Fields are read and checked in that order, so the
 * first null one raises IllegalArgumentException; empty strings pass.
 */
package com.talletia.zdm.custom.selfregister;

/**
 * @see SelfRegisterManager
 */
public class SmsPayloadWithImsi
{

    public static byte[] buildImeiImsiMessage(SelfRegisterConfig config)
    {
        String imei = config.getImei();
        if(null == imei)
        {
           throw new IllegalArgumentException("IMEI must not be null");
        }

        String imsi = config.getImsi();
        if(null == imsi)
        {
            throw new IllegalArgumentException("IMSI must not be null");
        }

        String manufacturer = config.getManufacturer();
        if(null == manufacturer)
        {
            throw new IllegalArgumentException("manufacturer must not be null");
        }

        String deviceModel = config.getDeviceModel();
        if(null == deviceModel)
        {
            throw new IllegalArgumentException("device_model must not be null");
        }

        String softwareVersion = config.getSoftwareVersion();
        if(null == softwareVersion)
        {
            throw new IllegalArgumentException("software_version must not be null");
        }

        // Example: IMEI 111, IMSI 222, manufacturer M, model D and version 1.0 give
        // "IMEI:111/222/M/D/1.0". No value is escaped, so a '/' inside a value shifts the fields
        // that follow.
        StringBuffer buf = new StringBuffer();
        buf.append("IMEI:").append(imei).append("/");
        buf.append(imsi).append("/");
        buf.append(manufacturer) //manufacturer
           .append("/").append(deviceModel) //device_model
           .append("/").append(softwareVersion); //software_version

        return buf.toString().getBytes();
    }
}
