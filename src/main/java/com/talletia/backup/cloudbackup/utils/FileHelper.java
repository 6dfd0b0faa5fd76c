/*
 * Groups file helpers for the backup code: writing text, creating and deleting files and
 * directories, opening a line reader, and copying directories, files or input streams to a
 * destination path. Each instance holds two base paths set by its constructor, the external
 * storage root and an application path taken from PathInfo, which callers read through the
 * getters; the static methods work on the paths passed in alone. Most methods report failure
 * through a boolean or null result, while writeStrToFile and creatFile pass IOExceptions on to the
 * caller.
 */
package com.talletia.backup.cloudbackup.utils;

import android.content.Context;
import android.os.Environment;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.common.PathInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileHelper {
    /**
     * External storage root, always ending in "/" so that file names can be appended directly.
     */
    private String SDPATH;

    private String FILESPATH;

    private final static String DEFAULT_FILEPATH = "/data/data/com.talletia.backup.cdsj/";

    public static String getDefaultFilepath() {
        return DEFAULT_FILEPATH;
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public String getAppPath() {
        return FILESPATH;
    }

    /**
     * 
     * <ul>
     * <li>description:文件路径使用PathInfo.getFILESPATH()</li>
     * </ul>
     */
    public FileHelper() {
        SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
        FILESPATH = PathInfo.getFILESPATH();
    }

    /**
     * 
     * <ul>
     * <li>description:文件路径使用data目录路径</li>
     * </ul>
     */
    public FileHelper(Context cx) {
        SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
        // Same external root as the other constructor, but the application path is the data path
        // from PathInfo; the Context is not read.
        FILESPATH = PathInfo.getDataFullPath();
    }

    /**
     * 以文本形式将字符串写入到文件路径里面去，isAppend表示重复写入是否采用追加方式
     */
    public boolean writeStrToFile(File file, String pInfo, boolean isAppend)
            throws FileNotFoundException, IOException {
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter osw = null;
        // Checked before any stream is opened, so null input neither creates nor truncates the
        // file.
        if (null == pInfo || null == file) {
            return false;
        }

        try {
            // With isAppend false an existing file is truncated before writing.
            fileOutputStream = new FileOutputStream(file, isAppend);
            // No charset is given, so the platform default encoding is used.
            osw = new OutputStreamWriter(fileOutputStream);

            osw.write(pInfo);
            osw.flush();
            result = true;
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            // Closing the writer also closes the underlying stream, so the second close has no
            // further effect.
            if (null != osw) {
                osw.close();
            }
            if (null != fileOutputStream) {
                fileOutputStream.close();
            }
        }
        return result;
    }

    /**
     * 
     * <ul>
     * <li>description:创建文件</li>
     * </ul>
     */
    public File creatFile(String fileName) throws IOException {
        File file = new File(fileName);
        // createNewFile returns false when the file already exists; the File is returned either
        // way, and an IOException propagates if the parent directory is missing.
        boolean bRet = file.createNewFile();
        Logging.i("createNewFile result =" + bRet);
        return file;
    }

    /**
     * 
     * <ul>
     * <li>description:删除文件</li>
     * 
     * </ul>
     */
    public boolean delFile(String fileName) {
        boolean isDeleted = false;
        if (null == fileName) {
            return isDeleted;
        }

        File file = new File(fileName);
        // Only an existing regular file is deleted; the returned flag is set once delete is
        // called, independent of bDel.
        if (null != file && file.exists() && !file.isDirectory()) {
            boolean bDel = file.delete();
            Logging.i("bDel:" + bDel);
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * 
     * <ul>
     * <li>description:创建目录</li>
     * 
     * </ul>
     */
    public File creatDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; the File is returned whether or not creation
            // succeeded.
            boolean bMkdirs = dir.mkdirs();
            Logging.i("bMkdirs:" + bMkdirs);
        }

        return dir;
    }

    /**
     * 
     * <ul>
     * <li>description:删除目录</li>
     * </ul>
     */
    public boolean delDir(String dirName) {
        File dir = new File(dirName);
        return delDir(dir);
    }

    private boolean delDir(File dir) {
        boolean isDeleted = true;
        // Depth first: files are deleted, subdirectories are emptied by recursion, and then the
        // directory itself is deleted; true is returned whenever the directory existed, whatever
        // the individual delete results.
        if (null != dir && dir.exists() && !dir.isFile()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    boolean bRet = file.delete();
                    Logging.i("delete result =" + bRet);
                } else if (file.isDirectory()) {
                    delDir(file);
                }
            }
            boolean dirDelRet = dir.delete();
            Logging.i("dir.delete result =" + dirDelRet);
        } else {
            isDeleted = false;
        }
        return isDeleted;
    }

    public static BufferedReader getFileReader(String fileNmae) {
        File htmlFile = new File(fileNmae);
        BufferedReader br = null;
        // Returns null when the file is missing or cannot be opened; otherwise the caller must
        // close the reader, which uses the default charset.
        if (!htmlFile.exists()) {
            br = null;
        } else {
            try {
                FileInputStream fis = new FileInputStream(htmlFile);
                br = new BufferedReader(new InputStreamReader(fis));
            } catch (IOException e) {
                Logging.e(e.getMessage());
                br = null;
            }
        }
        return br;
    }

    /**
     * 复制整个目录到指定目录
     */
    public static boolean copyDirToDir(String srcPath, String dstPath) {
        // Stays false until the loop finishes, so any early return reports failure, with whatever
        // was already copied left in place; an empty source directory gives true.
        boolean result = false;
        File fSrcPath = new File(srcPath);
        if (fSrcPath.exists() && fSrcPath.isDirectory()) {
            File[] fileArray = fSrcPath.listFiles();
            for (File fTmp : fileArray) {
                // Mirrors each entry under dstPath, e.g. src/a/b.txt becomes dstPath/a/b.txt;
                // dstPath itself is not created here, only the subdirectories through mkSdDir.
                String curDstPath = dstPath + File.separator + fTmp.getName();
                if (fTmp.isDirectory()) {
                    if (CommonFunctions.mkSdDir(curDstPath)) {
                        boolean ret = copyDirToDir(fTmp.getAbsolutePath(),
                                curDstPath);
                        if (!ret)// 如果下面的子目录复制不成功。则放弃继续复制
                            return result;
                    } else {
                        // 如果创建子目录失败,则放弃继续复制
                        return result;
                    }
                } else if (fTmp.isFile()) {
                    boolean ret = copyFileToFile(fTmp.getAbsolutePath(),
                            curDstPath);
                    if (!ret) {
                        // 如果复制文件失败,则放弃继续复制
                        return result;
                    }
                }
            }
        }

        else {
            return result;
        }

        return true;
    }

    public static boolean copyFileToFile(String srcPath, String dstPath) {

        boolean isSucceed = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File fSrcPath = new File(srcPath);
            File fDstPath = new File(dstPath);

            // A missing source or a directory gives false before the destination is opened, so the
            // destination is not created or truncated.
            if (!fSrcPath.exists() || !fSrcPath.isFile()) {
                return false;
            }

            fis = new FileInputStream(fSrcPath);
            // An existing destination is overwritten.
            fos = new FileOutputStream(fDstPath);

            byte[] tmp = new byte[1024];
            int readLen = 0;
            while ((readLen = fis.read(tmp)) != -1) {
                fos.write(tmp, 0, readLen);
            }
            fos.flush();
            isSucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSucceed = false;
        } finally {
            // Close errors are only printed and do not change isSucceed.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucceed;
    }
    
    
    /**
     * Reads until the end of the stream but never closes it, so the caller keeps ownership of in;
     * any existing destination is overwritten.
     */
    public static boolean writeInputStreamToFile(InputStream in, String dstPath){
        boolean isSucceed = false;
        FileOutputStream fos = null;
        try {

            File fDstPath = new File(dstPath);
            fos = new FileOutputStream(fDstPath);

            byte[] tmp = new byte[1024];
            int readLen = 0;
            while ((readLen = in.read(tmp)) != -1) {
                fos.write(tmp, 0, readLen);
            }
            fos.flush();
            isSucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSucceed = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucceed;
    }

}
