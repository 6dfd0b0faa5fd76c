package com.talletia.backup.utils;

import android.os.Build;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * The index of a backup package. VersionInfo3G reads and writes it as backup.xml; this base keeps
 * the message counts of the older okb package and the device facts the composers ask for.
 */
public class VersionInfo {

    private int smsNum;
    private int mmsNum;

    public static VersionInfo getInstance() {
        return VersionInfo3G.getInstance_2();
    }

    /**
     * The older okb package keeps no index of its own beside okbConfig.txt, which VersionInfo3G
     * reads; so there is nothing to read here.
     */
    public boolean readVerInfoFromXml(String path) {
        return false;
    }

    protected void resetData() {
        smsNum = 0;
        mmsNum = 0;
    }

    public int getSmsCount() {
        return smsNum;
    }

    public int getMmsCount() {
        return mmsNum;
    }

    protected void setXmlElement(XmlSerializer serializer, String name, String text) throws IOException {
        serializer.startTag(null, name);
        serializer.text(text == null ? "" : text);
        serializer.endTag(null, name);
    }

    public boolean isMTKPlatform() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("mt");
    }

    public boolean isTabletP60() {
        return "P60".equalsIgnoreCase(Build.MODEL);
    }

    public boolean getIsMTKDouble() {
        return isMTKPlatform() && "1".equals(android.os.SystemProperties.get("ro.mediatek.gemini_support"));
    }
}
