/*
 * Turns a SelfRegistryConfig into the byte payload of a registration message that carries both the
 * IMEI and the IMSI. buildMessage reads five device fields in turn and throws
 * IllegalArgumentException on the first one that is null. It then joins them after an "IMEI:"
 * prefix with "/" between each value.
 */
package com.talletia.zdm.selfregister;

public class ImeiImsiMessageBuilder {

    public ImeiImsiMessageBuilder() {
    }

    public static byte[] buildMessage(SelfRegistryConfig config) {
        String imei = config.getImei();
        if (imei == null) {
            throw new IllegalArgumentException("IMEI must not be null");
        }
        String imsi = config.getImsi();
        if (imsi == null) {
            throw new IllegalArgumentException("IMSI must not be null");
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
                
        // Example: IMEI "123", IMSI "46001x", manufacturer "M", model "X" and version "1.0" give
        // "IMEI:123/46001x/M/X/1.0".
        sb.append("IMEI:").append(imei).append("/").append(imsi).append("/")
                .append(manufacturer).append("/").append(device_model).append("/")
                .append(software_version);
                
        // getBytes() with no argument encodes with the platform default charset, so any non-ASCII
        // field value is encoded according to that setting.
        return sb.toString().getBytes();
    }

}
