/*
 * Builds the self-register SMS payload that SelfRegisterManager.buildSms sends, of the form
 * "IMEI:<imei>/<manufacturer>/<model>/<version>", from a SelfRegisterConfig and as bytes in the
 * platform default charset. Each value is read once and checked for null in that order, and
 * IllegalArgumentException is raised for the first missing one.
 */
package com.talletia.zdm.custom.selfregister;

/**
 * @see SelfRegisterManager
 */
public class SmsPayloadWithoutImsi
{
    private final String protocolVersion = "06";

    private final String messageType = "05";

    private final String messageClass = "04";

    private final String vendorCode = "4266";

    private final String productCode = "4266";

    public static byte[] buildImeiMessage(SelfRegisterConfig config)
    {
        String imei = config.getImei();
        if(null == imei)
        {
           throw new IllegalArgumentException("IMEI must not be null"); 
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

        // Example: IMEI 111, manufacturer M, model D and version 1.0 give "IMEI:111/M/D/1.0", with
        // no escaping of '/' inside values.
        StringBuffer buf = new StringBuffer();
        buf.append("IMEI:").append(imei).append("/");
        buf.append(manufacturer) //manufacturer
           .append("/").append(deviceModel) //device_model
           .append("/").append(softwareVersion); //software_version

        return buf.toString().getBytes();
    }
}
