package com.talletia.backup.application;

import com.talletia.backup.common.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies one apk into backup storage. setup() stores both File objects in fields that copy1App2SD
 * then reads, so one instance must not run two copies at the same time.
 */
public class AppsCopyAppToSD {

    // to read
    private File readFile = null;
    // to write the bytes
    private File writeFile = null;

    /**
     * Create the file to store the apk to backup.
     * 
     * @param apkSourceDir apk in the phone.
     * @param desPath where the file stored
     * @param desFileName the fileName
     * @return true,if success ; false otherwise.
     */
    private boolean createBackedUpDirAndFile(String apkSourceDir,
            String desPath, String desFileName) {

        boolean result = true;

        // create the file to read
        readFile = new File(apkSourceDir);

        if (!readFile.exists()) {
            // if file does not exist, return false
            result = false;
        } else {
            // else, create the file to write.
            String filePath = desPath;
            String fileName = desFileName;
            File path = new File(filePath);
            // The path and name are joined with no separator, so desPath must end with "/" (e.g.
            // "/sdcard/bak/" + "a.apk").
            writeFile = new File(filePath + fileName);
            try {
                if (!path.exists()) {

                    // mkdir creates only the last level, so the parent must already exist. The
                    // result is only logged; a failure shows up later when the file is created or
                    // opened.
                    boolean bRet = path.mkdir();
                    Logging.d("Create the path:" + filePath + "result is "
                            + bRet);
                }
                // An existing file is kept here; the FileOutputStream opened later truncates it
                // before writing.
                if (!writeFile.exists()) {
                    boolean bCreateFile = writeFile.createNewFile();
                    Logging.d("Create the path:" + filePath + "result is "
                            + bCreateFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Copy the selected apk to sdcard.
     * 
     * @param apkSourceDir where the apk stored in the phone.
     * @param desPath where the apk will be backed up.
     * @param desFileName the name of the file.
     * @return true,if it is backed up successfully; false otherwise.
     */
    public boolean copy1App2SD(String apkSourceDir, String desPath,
            String desFileName) {
        boolean result = false;

        if (null == apkSourceDir || null == desPath || null == desFileName) {
            return false;
        }

        if (!createBackedUpDirAndFile(apkSourceDir, desPath, desFileName)) {
            return false;
        }

        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
            reader = new FileInputStream(readFile);
            writer = new FileOutputStream(writeFile);

            // The copy buffer is 0x1400 = 5120 bytes.
            byte[] buff = new byte[0x1400];
            int len = 0;
            // read returns -1 only at end of stream. A 0-length read writes nothing and the loop
            // goes on.
            while ((len = reader.read(buff)) > -1) {
                writer.write(buff, 0, len);
            }
            writer.flush();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // An IOException from either close turns an already finished copy into a false result.
            try {
                if (null != reader) {
                    reader.close();
                }
                if (null != writer) {
                    writer.close();
                }
            } catch (IOException e) {
                result = false;
            }

        }

        return result;
    }

}
