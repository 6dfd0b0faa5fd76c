/*
 * Supplies SelfRegisterManager and the message builders with the device identity fields, the
 * current registration record and the path of the stored record. It also provides the means to
 * send the SMS.
 */
package com.talletia.zdm.selfregister;

import com.talletia.zdm.custom.selfregister.SelfRegistRecord;
import com.talletia.zdm.config.PreferenceStore;

public interface SelfRegistryConfig {
    String RECORD_FILE = "selfRegistryRecordFile";

    String getImsi();

    void setStatusCallback(PreferenceStore sp);

    boolean sendSms(String smsAddress, short smsPort, byte[] data);

    boolean sendMessage(byte[] message);

    String getImei();

    String getManufacturer();

    String getDeviceModel();

    String getSoftwareVersion();
    
    SelfRegistRecord getRecord();
    
    String getRecordPath();
    
    void resetState();
    
    String getSmsPort();
    
    String getSmsAddress();
}
