/*
 * Parses an in-memory update container stored in little-endian layout and writes the bodies of its
 * entries to disk. parse wraps the bytes in a stream, and parseHeader reads a fixed header, then a
 * table of 12-byte records through parseEntry, then a name and a body for each entry. A body whose
 * bagType is 0 or 1 is first streamed by saveBag into the app's files directory, then copied by
 * copyJar to the modem or system target path. Every step reads the same stream in order, so each
 * read and skip depends on all the earlier ones.
 */
package com.talletia.zdm.redbend;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ContainerParser {

    /**
     * Names of the temporary files in the app's files directory; copyJar opens them again by these
     * names through openFileInput.
     */
    private static String modemFileName = "modemFileStr";
    private static String apFileName = "apFileStr";
    private Context context = null;
    /**
     * Default target paths, which the three-argument constructor replaces.
     */
    private String multiImagePath = "/data/dm/delta/multi_image.delta";
    private String systemImagePath = "/data/dm/delta/system.delta";




    public ContainerParser(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @param modelPath 调制解调器升级文件路径
     * @param apPath 操作系统升级文件路径
     */
    public ContainerParser(Context context, String modelPath, String apPath) {
        this.context = context;
        multiImagePath = modelPath;
        systemImagePath = apPath;
    }
    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234; at end of stream both reads return -1, and
     * the result is -1.
     */
    private int readShort(ByteArrayInputStream bs) {
        int result = (bs.read()
                | (bs.read() << 8));
        return result;
    }
    /***
     * 以小端序读取4字节整数
     * @param bs
     * @return
     */
    private int readInt(ByteArrayInputStream bs) {
        // Bytes 01 00 00 80 give 0x80000001, which is negative because the fourth byte lands in
        // the sign bit.
        int result = (bs.read()
                | (bs.read() << 8)
                | (bs.read() << (2 * 8)) | (bs.read() << (3 * 8)));
        return result;
    }
    /**
     * Layout read here: a 1-byte length, a 1-byte version, a 2-byte entry count, a 4-byte type,
     * the entry table, 4 skipped bytes, then for each entry a 4-byte name length, the name, 4
     * skipped bytes, the body and 4 more skipped bytes.
     */
    private void parseHeader(ByteArrayInputStream bs, ContainerHeader header) {
        int val = 0;
        int c = bs.read();
        int length = c & 0xFF;
        header.setLength(length);

        c = bs.read();
        int version = c & 0xFF;
        header.setVersion(version);

        c = bs.read();
        int entryCount = c | (bs.read() << 8);
        header.setEntryCount(entryCount);

        val = readInt(bs);
        header.setType(val);

        // Each table record takes 12 bytes, so the count is capped to what the remaining bytes
        // could hold; for example, 30 bytes left allow at most 2 records.
        int maxEntries = bs.available() / (3 * 4);
        if (entryCount > maxEntries) {
            entryCount = maxEntries;
        }

        List list = new ArrayList();
        for (int i=0; i<entryCount; i++) {
            ContainerEntry entry = new ContainerEntry();
            parseEntry(bs, entry);
            list.add(entry);
        }
        bs.skip(4);

        for (int j=0; j<entryCount; j++) {
                ContainerEntry entry = (ContainerEntry) list.get(j);
                entry.nameLength = readInt(bs);
                // A name longer than the remaining bytes stops the loop; entries not yet reached
                // keep null names but stay in the list.
                if (entry.nameLength > bs.available()) {
                    Log.e("ContainerParser", "invalid name length " + entry.nameLength);
                    break;
                }

                if (entry.nameLength > 0) {

                    byte []bytes = new byte[entry.nameLength];
                    bs.read(bytes, 0, entry.nameLength);
                    entry.name = new String(bytes);
                }
                bs.skip(4);
                // entry.size counts the three 4-byte fields and the name along with the body, so
                // size 112 with a 20-byte name leaves an 80-byte body.
                int blockSize = entry.size - 3 * 4 - entry.nameLength;
                if (blockSize > bs.available()) {
                    Log.e("ContainerParser", "invalid entry size " + entry.size);
                    break;
                }
                Log.i("ContainerParser", "bagType" + entry.bagType);
                if (blockSize > 0) {
                    /** cu升级文件 */
                    if (entry.bagType == 0) {
                        // Type 0 is written to the modem temp file and then copied to
                        // multiImagePath; type 1 takes the same path to systemImagePath.
                        saveBag(context.getFilesDir().getAbsolutePath() + File.separator + modemFileName, bs, blockSize);
                        copyJar(this.modemFileName, this.multiImagePath);
                    /** ap升级文件 */
                    } else if (entry.bagType == 1) {
                        saveBag(context.getFilesDir().getAbsolutePath() + File.separator + apFileName, bs, blockSize);
                        copyJar(this.apFileName, this.systemImagePath);
                    }
                }
                bs.skip(4);
           }


        // Entries are stored even when the loop stopped early.
        header.setEntries(list);
    }

    /**
     * 解析条目头
     * @param bs
     * @param entry
     */
    private void parseEntry(ByteArrayInputStream bs, ContainerEntry entry) {
        // Reads one 12-byte record of two shorts and two ints; parseHeader reads bodies in
        // sequence and does not seek by offset.
        entry.bagType = readShort(bs);
        entry.bagId = readShort(bs);
        entry.size = readInt(bs);
        entry.offset = readInt(bs);
    }

    /**
     * 将升级文件保存到Files目录
     * @param path :升级文件目录
     * @param bs :输入流
     * @param size :长度
     */
    private void saveBag(String path, ByteArrayInputStream bs, int size) {
        OutputStream out = null;
        // Number of 2048-byte chunks, rounded up: size 5000 gives 3 chunks, the last one 904
        // bytes.
        int bNum = (size % 2048 == 0) ? (size / 2048) : (size / 2048 + 1);
        try {
            out = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] b = new byte[2048];
        try {
            for (int i = 0; i < bNum; i++) {
                if (i == bNum - 1 && size % 2048 != 0) {
                    // Shrinking the buffer for the final partial chunk keeps read from taking
                    // bytes past this body.
                    b = new byte[size % 2048];
                }
                // write uses the count that read returned, so a short read writes only the bytes
                // that arrived.
                out.write(b, 0, bs.read(b));
            }
            if (null != out) {
                out.close();
                out = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the partial file is closed and deleted.
            IOUtils.closeQuietly(out);
            deleteFile(path);
        }
    }


    /**将Files目录中的升级文件复制到目标路径并修改权限*/
    private void copyJar(String pre ,String copy_path) {
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            byte[] buffer = new byte[1024];
            int read;
            // Parent directories are made with shell commands; a non-zero exit status is only
            // logged, and copying goes on.
            if(Runtime.getRuntime().exec("mkdir /data/dm/").waitFor() != 0)
                Log.e("DMC1", "copyJAR#mkdir /data/dm/ failed");
            if(Runtime.getRuntime().exec("mkdir /data/dm/delta/").waitFor() != 0)
                Log.e("DMC2", "copyJAR#mkdir /data/dm/dalta/ failed");

            is = context.openFileInput(pre);
            // Any earlier file at the target is removed before the new one is created.
            deleteFile(copy_path);
            File out = new File(copy_path);
            out.createNewFile();
            fos = new FileOutputStream(out);

            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            is.close();
            fos.close();
            // The copied file is set to mode 755 through a shell chmod; the outcome is only
            // logged.
            if(Runtime.getRuntime().exec("chmod 755 " + copy_path).waitFor() == 0)
                Log.e("DMC5", "copyJAR#chmod 755 succeed");
            else
                Log.e("DMC3", "copyJAR#chmod 755 failed");
        } catch (Exception e) {
            Log.e("DMC4", "copyJAR#copy Jar failed" + e.toString());
            // Any failure while copying deletes the target, so no partial file is left at that
            // path.
            deleteFile(copy_path);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }
    }
    /**
     * 解析升级包
     * @param byteArray
     * @return :升级包头部
     */
    public ContainerHeader parse(byte[] byteArray) {
        // The header is returned even when entries were cut short; the files are written as side
        // effects during parsing.
        ByteArrayInputStream bs = new ByteArrayInputStream(byteArray);
        ContainerHeader header = new ContainerHeader();
        parseHeader(bs, header);
        return header;
    }
    /**删除指定文件
     *
     * @param filePath :文件路径
     * @return true--删除成功
     */
    public boolean deleteFile(String filePath) {
        // Returns false when the file is absent or cannot be deleted.
        boolean isDelete = false;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            isDelete = file.delete();
        }
        return isDelete;
    }
}
