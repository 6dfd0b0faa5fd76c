/*
 * Serves DevInfo node reads through ReadEnum.DevInfoReadHandler, reporting the IMEI-prefixed
 * device id from TelephonyManager and Build.MODEL. For a null dest, each read returns the string
 * length; otherwise it fills dest from index 0 and returns successResult.
 */
package com.talletia.zdm.mo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

public class DevInfo implements FotaReader {

    private static final int failureResult = -1;
    
    /**
     * Returned by the readers once dest has been filled.
     */
    private static final int successResult = 0;

    protected static DevInfo INSTANCE = new DevInfo();

    @Override
    public int readValue(String path, int offset, byte[] dest) {
        // -1 is kept when no handler's nodePath equals path.
        int result = -1;
        ReadEnum.DevInfoReadHandler[] handlers = ReadEnum.DevInfoReadHandler
                .values();

        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].nodePath.equals(path)) {
                result = handlers[i].read(offset, dest);
                Logger.debug(this, "the object is " + handlers[i].name());
                break;
            }
        }
        return result;
    }

    protected int readDeviceId(int offset, byte[] dest) {
        int ret;
        int byteToFill;
        
        TelephonyManager manager = (TelephonyManager) App.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // String concatenation turns a null device id into the text IMEI:null rather than failing.
        String imei = "IMEI:" + manager.getDeviceId();
        byteToFill = imei.length();
        Logger.debug(this, "readDevInfoDevID : " + imei);
        
        if (dest != null) {
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            // Throws BufferOverflowException if dest is shorter than the default-charset bytes.
            buffer.put(imei.getBytes());
            ret = successResult;
            Logger.debug(this, "deviceId is: " + imei);
        } else {
            // This is a character count, which equals the byte count only for single-byte
            // characters.
            ret = byteToFill;
        }
        
        return ret;
    }

    protected int readDeviceModel(int offset, byte[] dest) {
        int ret;
        int byteToFill;
        
        // Build.MODEL is a static build field, so no system service is needed.
        String model = Build.MODEL;
        byteToFill = model.length();
        Logger.debug(this, "readDevInfoMod : " + model);
        
        if (dest != null) {
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            buffer.put(model.getBytes());
            ret = successResult;
            Logger.debug(this, "device model is: " + model);
        } else {
            ret = byteToFill;
        }
        
        return ret;
    }

}
