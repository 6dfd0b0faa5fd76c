/*
 * Builds the registration message payload without the IMSI. buildMessage checks that IMEI,
 * manufacturer, model and software version are non-null, throwing IllegalArgumentException
 * otherwise. It joins them as "IMEI:" plus the four values separated by "/", and returns the bytes
 * in the default charset. SelfRegisterManager picks this format for some IMSI prefixes.
 */
package com.talletia.zdm.selfregister;

public class ImeiMessageBuilder {
    private final String typeCode = "06";
    private final String subTypeCode = "05";
    private final String categoryCode = "04";
    private final String modelCode = "4266";
    private final String softwareCode = "4266";

    public ImeiMessageBuilder() {
    }

    public static byte[] buildMessage(SelfRegistryConfig config) {
        String imei = config.getImei();
        if (imei == null) {
            throw new IllegalArgumentException("IMEI must not be null");
        }
        String manufacturer = config.getManufacturer();
        if (manufacturer == null) {
            throw new IllegalArgumentException("manufacturer must not be null");
        }

        String device_model = config.getDeviceModel();
        if (device_model == null) {
            throw new IllegalArgumentException("device_model must not be null");
        }

        String software_version = config.getSoftwareVersion();
        if (software_version == null) {
            throw new IllegalArgumentException("software_version must not be null");
        }

        StringBuffer sb = new StringBuffer();
        // Example: IMEI "123", manufacturer "M", model "X" and version "1.0" give
        // "IMEI:123/M/X/1.0", with no IMSI segment after the IMEI.
        sb.append("IMEI:").append(imei).append("/").append(manufacturer).append("/")
                .append(device_model).append("/").append(software_version);
        return sb.toString().getBytes();
    }

}
