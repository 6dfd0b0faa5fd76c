package com.talletia.zdm.custom.selfregister;

/**
 * <p>
 * 互联网开户的配置信息<br>
 * </p>
 * 
 */
public interface SelfRegisterConfig
{
    /**
     * Record file name.
     */
    static public final String RECORD_FILE_NAME = "selfRegistryRecordFile";

    /**
     * @return the imsi
     */
    public String getImsi();

    /**
     * The payload builders throw IllegalArgumentException when this getter or the other identity
     * getters return null.
     */
    public String getImei();

    public String getManufacturer();

    public String getDeviceModel();

    public String getSoftwareVersion();

    /**
     * 获取注册记录。
     * 
     * @return 注册记录。
     */
    public SelfRegisterRecord getRecord();

    /**
     * 清除注册记录。
     */
    public void resetRecord();

    /**
     * 获取注册记录保存的文件路径。
     * 
     * @return 注册记录保存的文件路径。
     */
    public String getRecordPath();

    /**
     * 获取注册信息发送目标号码
     * 
     * @return 获取注册信息发送目标号码
     */
    public String getSendAddress();

    /**
     * 获取注册信息发送目标端口
     * 
     * @return 注册信息发送目标端口
     */
    public String getSendPort();

    /**
     * for simcard loaded.
     */
    public void startRegister();

    /**
     * Called by sendRegisterSms with the built payload; the result is not checked there.
     */
    public boolean sendSms(byte[] data);

    public boolean sendDataSms(String address, short port, byte[] data);
}
