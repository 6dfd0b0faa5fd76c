/*
 * Decides whether the device must register by comparing the current record from a
 * SelfRegisterConfig with one serialized to a file, and sends the register SMS. One shared
 * instance exists, and forConfig sets the config that every other instance method reads, so
 * forConfig must be called first. needsRegister reads the file through recordExists and
 * readRecord. saveRecord is static and writes a record to any path it is given. sendRegisterSms
 * builds the payload through buildSms and hands it to the config to send.
 */
package com.talletia.zdm.custom.selfregister;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.talletia.zdm.log.Logger;

/**
 * 自注册管理类。服务商自定义应该编写各自的自注册配置类，实现接口SelfRegisterConfig。
 * 
 */
public class SelfRegisterManager
{
    private static SelfRegisterManager instance = new SelfRegisterManager();

    private SelfRegisterConfig config;

    private SelfRegisterManager()
    {

    }

    private SelfRegisterManager(SelfRegisterConfig config)
    {
        this.config = config;
    }

    public static SelfRegisterManager forConfig(SelfRegisterConfig config)
    {
        // Replaces the config on the shared instance, so every earlier caller of forConfig now
        // sees this config too.
        instance.config = config;
        return instance;
    }

    public static void saveRecord(String pathName, SelfRegisterRecord newSelfRegisterRecord)
    {
        Logger.info("SelfRegist", "serial path = " + pathName);

        Logger.info("SelfRegist", " save newSelfRegisterRecord  = " + newSelfRegisterRecord);

        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try
        {
            out = new FileOutputStream(pathName);
            oos = new ObjectOutputStream(out);
            oos.writeObject(newSelfRegisterRecord);
            // Closing the ObjectOutputStream also closes the underlying FileOutputStream.
            oos.close();
            Logger.debug("SelfRegist", "self regist record  save successful");
        }
        catch (Exception e)
        {
            Logger.error("self regist record save fail");
            Logger.error(e.toString());
            // On failure the raw stream is closed and any partly written file is deleted, so
            // recordExists will not report a broken record as saved.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException ignored)
                {
                }
            }
            File file = new File(pathName);
            if (file.exists())
            {
                Logger.error("self regist delete wrong save file");
                file.delete();
            }
        }
    }

    /**
     * Checks whether the current record differs from the saved one.
     * 
     * @return True for unregistered. False otherwise.
     */
    public boolean needsRegister()
    {
        boolean bResult = true;
        // A null or empty IMSI returns false, so registration is not tried before an IMSI is
        // known.
        if (config.getImsi() == null || config.getImsi().length() == 0)
        {
            Logger.error("the imsi is empty");
            bResult = false;
        }
        else
        {
            SelfRegisterRecord record = config.getRecord();
            boolean selfRegistered = recordExists();

            if (selfRegistered)
            {
                try
                {
                    SelfRegisterRecord savedRecord = readRecord();
                    // SelfRegisterRecord.equals matches on address, port and any shared IMSI, so a
                    // saved record with IMSIs {A,B} still matches a current record with {B} and
                    // the same address and port.
                    if (record.equals(savedRecord))
                    {
                        bResult = false;
                    }
                    else
                    {
                        bResult = true;
                    }
                }
                catch (Exception e)
                {
                    // If the file cannot be read or holds another type, bResult keeps its initial
                    // true and the device counts as unregistered.
                    e.printStackTrace();
                }
            }
            else
            {
                bResult = true;
            }
        }

        return bResult;
    }

    boolean recordExists()
    {
        // Only existence is checked here; readRecord is what validates the content.
        File file = new File(config.getRecordPath());
        Logger.info(this, "self regist record file path=" + file.getPath());
        Logger.info(this, "self regist record file path exist =" + file.exists());
        return file.exists();
    }

    SelfRegisterRecord readRecord() throws IOException, ClassNotFoundException
    {
        SelfRegisterRecord savedRecord = null;

        ObjectInputStream ois;
        // The stream is opened outside the try, so a missing file throws FileNotFoundException
        // with nothing to close; once opened, fis is closed in finally even if deserialization
        // fails.
        FileInputStream fis = new FileInputStream(config.getRecordPath());
        try
        {
            ois = new ObjectInputStream(fis);
            savedRecord = (SelfRegisterRecord) ois.readObject();
            ois.close();
        }
        finally
        {
            fis.close();
        }

        return savedRecord;
    }

    byte[] buildSms()
    {
        String imsi = config.getImsi();

        byte[] msgByte = null;

        // Only these three IMSI prefixes produce a payload, and it is built without the IMSI;
        // every other prefix logs an error and leaves the result null.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
        { // China Mobile.
            Logger.debug(this, "construct china mobile self regist sms imsi:" + imsi);
            Logger.debug(this, "construct china mobile self regist sms imei:" + config.getImei());
            Logger.debug(this, "construct china mobile self regist sms SendAddress:" + config.getSendAddress());
            Logger.debug(this, "construct china mobile self regist sms Port:" + config.getSendPort());
            Logger.debug(this, "construct china mobile self regist sms DeviceModel:" + config.getDeviceModel());
            Logger.debug(this, "construct china mobile self regist sms Manufacturer:" + config.getManufacturer());
            Logger.debug(this,
                    "construct china mobile self regist sms SoftwareVersion:" + config.getSoftwareVersion());
            msgByte = SmsPayloadWithoutImsi.buildImeiMessage(config);
        }
        else
        {
            if (imsi.startsWith("46001"))
            { // China Unicom.
                Logger.error(this, "Not support unicom self regist sms imsi:" + imsi);
                // Not support unicom. Just ignore it.
            }
            else
            {
                Logger.error(this, "Error imsi:" + imsi);
                // do nothing.
            }
        }
        return msgByte;
    }

    /**
     * Send SMS for self registry.
     */
    public void sendRegisterSms()
    {
        byte[] msgByte = buildSms();
        // A null payload from buildSms means the IMSI prefix is not handled, so nothing is sent.
        if(null == msgByte)
        {
            Logger.error("creat self regist sms fail");
        }
        else
        {
            config.sendSms(msgByte);
        }
    }
}
