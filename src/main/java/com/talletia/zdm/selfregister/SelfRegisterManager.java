/*
 * Decides whether the device must self-register, and builds and sends the registration SMS. A
 * single shared instance gets its config on each getInstance call. needsRegistration compares the
 * config's current record with one deserialized from the record file. buildRegistrationSms picks a
 * message format by IMSI prefix. saveRecord serializes a record to a path so that later checks can
 * skip an unchanged device. Obtain the instance through getInstance with a config before calling
 * the instance methods, because config stays null until then.
 */
package com.talletia.zdm.selfregister;

import com.talletia.zdm.custom.selfregister.SelfRegistRecord;
import com.talletia.zdm.log.Logger;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SelfRegisterManager {
    /**
     * Because the instance is shared, each getInstance call replaces the config seen by every
     * earlier holder of it.
     */
    private static SelfRegisterManager INSTANCE = new SelfRegisterManager();

    private SelfRegistryConfig config;

    private SelfRegisterManager() {
    }

    private SelfRegisterManager(SelfRegistryConfig c) {
        this.config = c;
    }

    public static SelfRegisterManager getInstance(SelfRegistryConfig newConfig) {
        INSTANCE.config = newConfig;
        return INSTANCE;
    }

    /**
     * Writes the record with Java serialization. On any failure the possibly partial file is
     * deleted, so recordFileExists later reports it missing instead of loadRecord reading a broken
     * record.
     */
    public static void saveRecord(String selfregistRecordPath, SelfRegistRecord recoder) {
        Logger.debug("SelfRegist", "serial path = "+selfregistRecordPath);
        Logger.debug("SelfRegist", " save newSelfRegisterRecord  = "+recoder);
        try {
            FileOutputStream fileOut = new FileOutputStream(selfregistRecordPath);
            try {
                // Closing out flushes the serialized bytes, and the finally block closes the file
                // stream even if writeObject throws.
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(recoder);
                out.close();
            } finally {
                fileOut.close();
            }
            Logger.info("SelfRegist", "self regist record  save successful");
        } catch (Exception e) {
            Logger.error("self regist record save fail");
            Logger.error(e.toString());
            File fileTemp = new File(selfregistRecordPath);
            if (fileTemp.exists())
            {
                Logger.error("self regist delete wrong save file");
                fileTemp.delete();
            }
        }
    }

    /**
     * Returns false when there is no IMSI, and false when the stored record equals the current
     * one. A missing file, or a load that throws, leaves the result true so that registration is
     * attempted.
     */
    public boolean needsRegistration() {
        boolean recoderNeedsRegist = true;

        if (config.getImsi() == null || config.getImsi().length() == 0) {
            recoderNeedsRegist = false;
            Logger.error("the imsi is empty");
            return  recoderNeedsRegist;
        }
        SelfRegistRecord newSelfRegisterRecord = config.getRecord();

        if (recordFileExists()) {
            try {

                SelfRegistRecord oldRecord = loadRecord();
                // Whether the record counts as unchanged depends on SelfRegistRecord.equals.
                if (newSelfRegisterRecord.equals(oldRecord)) {
                    recoderNeedsRegist = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return recoderNeedsRegist;
    }

    boolean recordFileExists() {
        
        File selfregistFile = new File(config.getRecordPath());
        Logger.debug(this, "self regist record file path=" + selfregistFile.getPath());
        Logger.debug(this, "self regist record file path exist ="
                + selfregistFile.exists());
        return selfregistFile.exists();
    }

    /**
     * Reads back, from the config's record path, a record written by saveRecord. It throws if the
     * file is missing or unreadable, or if it holds an object that is not a SelfRegistRecord.
     */
    public SelfRegistRecord loadRecord() throws IOException, ClassNotFoundException {
        FileInputStream fileIn = new FileInputStream(config.getRecordPath());
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            SelfRegistRecord record = (SelfRegistRecord)in.readObject();
            in.close();
            return record;
        } finally {
            fileIn.close();
        }
    }

    public byte[] buildRegistrationSms() {
        byte[] message = null;
        String imsi = config.getImsi();
        // Example: an IMSI starting "46000", "46002" or "46007" gets the IMEI-only format, and one
        // starting "46001" gets the format that includes the IMSI. Any other prefix is logged and
        // yields null.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            message = ImeiMessageBuilder.buildMessage(config);
        } else if (imsi.startsWith("46001")) {
            message = ImeiImsiMessageBuilder.buildMessage(config);
        } else {
            Logger.error(this, "Error imsi:"+imsi);
            return null;
        }
        return message;
    }

    
    /**
     * A null message for an unsupported IMSI is only logged. Otherwise the bytes go to
     * config.sendMessage, whose boolean result is ignored here.
     */
    public void sendRegistrationSms() {
        byte[] message = buildRegistrationSms();
        if(message == null) {
            Logger.error("creat self regist sms fail");
        } else {
            config.sendMessage(message);
        }
    }


}
