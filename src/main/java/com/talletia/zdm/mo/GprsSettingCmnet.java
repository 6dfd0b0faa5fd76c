package com.talletia.zdm.mo;

import android.net.Uri;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.ApnManager;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

/**
 * Maps the cmnet APN, port and proxy nodes onto the static cmnet fields in ApnManager. Reads use a
 * two-step protocol: a null buffer asks for the length, and a real buffer receives the value and
 * gets 0.
 */
public class GprsSettingCmnet implements FotaReader, FotaWriter {
    protected static final GprsSettingCmnet INSTANCE = new GprsSettingCmnet();
    private static String tag = "zdm";
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    @Override
    public int readValue(String uri, int size, byte[] content) {
        int rc = -1;
        Logger.info(this, "gprs has been readed");
        // remember that the GPRS settings have been read
        ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(PreferenceStore.GPRS_CMNET_APN_READ_FLAG, Boolean.valueOf(true));
        // The first handler whose uri equals the node uri handles the read. An unknown uri returns
        // -1.
        for (ReadEnum.GprsCMNetReadHandler gprhc : ReadEnum.GprsCMNetReadHandler.values()) {
            if (gprhc.uri.equals(uri)) {
                rc = gprhc.read(size, content);
                Logger.debug(this, "the object is " + gprhc.name());
                break;
            }
        }
        return rc;
    }

    @Override
    public int writeValue(String uri, int size, byte[] rawData, int valueType) {
        // Writes always report 1, and a uri with no handler is ignored without notice.
        for (WriteEnum.GprsCMNetWriteHandler gprhc : WriteEnum.GprsCMNetWriteHandler.values()) {
            if (gprhc.uri.equals(uri)) {
                gprhc.write(size, rawData);
                Logger.info(this, "the object is " + gprhc.name());
                break;
            }
        }
        return 1;
    }

    protected String bytesToString(byte[] dataArray) {
        // This uses the platform default charset, as stringToBytes does, so a written value reads
        // back unchanged.
        return new String(dataArray);
    }

    protected byte[] stringToBytes(String str) {
        return str.getBytes();
    }

    public void writeApn(int valueType, byte[] dataArray) {
        Logger.info(this, "=============writeGPRSAPN============");
        ApnManager.cmnetApn = bytesToString(dataArray);
        // Writing any cmnet field also makes the cmnet entry the preferred APN. Port and proxy
        // writes do the same.
        ApnManager.preferredApnId = ApnManager.cmnetId;
    }

    public int readApn(int available, byte[] dataArray) {
        String APN = ApnManager.cmnetApn;
        // A null value is read as "", so the length query gives 0 and nothing is copied.
        if (APN == null) {
            APN = "";
        }
        int length = stringToBytes(APN).length;
        Logger.debug(this, "readGPRSAPN : " + APN);
        if (dataArray == null) {
            return length;
        }
        // The buffer must hold the encoded bytes, or ByteBuffer.put throws
        // BufferOverflowException. The available argument is not checked.
        ByteBuffer.wrap(dataArray).put(stringToBytes(APN));
        return 0;
    }

    public int readPort(int available, byte[] dataArray) {
        String port = ApnManager.cmnetPort;
        if (port == null) {
            port = "";
        }
        int length = stringToBytes(port).length;
        Logger.debug(this, "readGPRSPort : " + port);
        if (dataArray == null) {
            return length;
        }
        ByteBuffer.wrap(dataArray).put(stringToBytes(port));
        return 0;
    }

    public void writePort(int valueType, byte[] dataArray) {
        Logger.info(this, "=============writeGPRSPort============");
        ApnManager.cmnetPort = bytesToString(dataArray);
        ApnManager.preferredApnId = ApnManager.cmnetId;
    }

    public int readProxy(int available, byte[] dataArray) {
        String proxy = ApnManager.cmnetProxy;
        if (proxy == null) {
            proxy = "";
        }
        int length = stringToBytes(proxy).length;
        Logger.debug(this, "readGPRSProxy : " + proxy);
        if (dataArray == null) {
            return length;
        }
        ByteBuffer.wrap(dataArray).put(stringToBytes(proxy));
        return 0;
    }

    public void writeProxy(int valueType, byte[] dataArray) {
        Logger.info(this, "writeGPRSProxy");
        ApnManager.cmnetProxy = bytesToString(dataArray);
        ApnManager.preferredApnId = ApnManager.cmnetId;
    }
}
