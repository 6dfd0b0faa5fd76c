/*
 * Static helpers for a backup and restore tool: they map each data type to its folder name, file
 * name and item count, and they handle files (creating, deleting, sizing and unzipping directories
 * and files, copying raw resources, guessing a text charset). They also check XML nodes and user
 * input, and translate between SIM card numbers in message rows and ids in the telephony siminfo
 * table. isRestoreFileValid uses isSupportDataType and getFolderFileByDataType to find a data
 * folder under a restore path. getCardID turns a message row's SIM columns into a card number
 * during backup, and getSimID turns that number back into a SIM id during restore. The only shared
 * state is the screen size stored by setAppMetrics for the density checks, and a flag set once
 * when the class loads.
 */
package com.talletia.backup.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talletia.backup.composer.ComposerFactory.DataType;
import com.talletia.backup.format.vxx.vmsg.MessageSmsInterface;
import com.talletia.backup.service.RootRestoreClient;
import com.talletia.backup.utils.VersionInfo3G;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonFunctions implements BaseColumns
{

    public static final String EXCHANGE_TYPE = "org.zx.authenticator.ztecloud";

    /**
     * Content URI of the siminfo table that getMtkSimId and getMtkCardIdById query to map between
     * slot numbers and SIM row ids.
     */
    private static final Uri SIMINFO_CONTENT_URI = Uri.parse("content://telephony/siminfo");

    public static boolean bInitLoaded = false;

    /**
     * Only PHONEBOOK, SMS, MMS and CALLHISTORY give true; every other type, including CALENDAR and
     * GALLERY, falls to the default and gives false.
     */
    public static boolean isSupportDataType(DataType ty)
    {
        boolean result = false;
        switch (ty)
        {
            case PHONEBOOK:
                result = true;
                break;
            case SMS:
                result = true;
                break;
            case MMS:
                result = true;
                break;
            case CALLHISTORY:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Joins the four values with ";" and no escaping, so ("a", "b", "1", "0") gives "a;b;1;0"; a
     * null value becomes the text "null", and a value that holds ";" shifts the fields.
     */
    public static String socketCommand(String src, String des, String uid, String flag)
    {
        final String command = new StringBuilder(String.valueOf(src)) //
                .append(";")//
                .append(des)//
                .append(";")//
                .append(uid)//
                .append(";")//
                .append(flag)//
                .toString();
        return command;
    }

    /**
     * Screen size in pixels, 0 until setAppMetrics is called, so isXhdipPhone and isXXhdipPhone
     * both return false before that.
     */
    private static int widthPixels = 0;
    private static int heightPixels = 0;

    /**
     * Diagonal in inches above which isPad treats the screen as a tablet; 7.0 itself counts as a
     * phone.
     */
    private static final int MINPADSCREENINTCH = 7;

    /**
     * Divides the pixel sizes by densityDpi to get inches, then takes the diagonal: 1080x1920 at
     * 480 dpi is 2.25 by 4 inches, about 4.59 diagonal, so false; 1600x2560 at 320 dpi is 5 by 8
     * inches, about 9.43, so true.
     */
    public static boolean isPad(Activity ac)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenX = dm.widthPixels;
        int screenY = dm.heightPixels;
        int dpi = dm.densityDpi;

        float widthInches = (float) screenX / dpi;
        float heightInches = (float) screenY / dpi;

        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        if (diagonalInches > MINPADSCREENINTCH)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 通过该函数获取备份的各个文件夹的名字
     * 
     * @return
     */
    public static String[] getFolderName()
    {
        // These ten names match what getFolderFileByDataType returns for PHONEBOOK through
        // FAVORITES; the "Pictures" folder used for GALLERY is not in this list. A new array is
        // built on each call, so callers may change it.
        String[] item = {"Contact", "Sms", "Mms", "Calendar", "CallHistory", "Browser", "Setting", "Alarm", "Note",
            "Desktop",};
        return item;
    }

    /**
     * 将resource文件中的文件拷贝到应用可写文件文件
     * @param c context
     * @param DestName 需要拷贝的文件的名字
     * @param resID  源文件id
     * @param FileMode 
     *            MODE_PRIVATE,MODE_APPEND,MODE_WORLD_READABLE，MODE_WORLD_WRITEABLE
     */
    public static void copyRawToFiles(Context c, String DestName, int resID, int FileMode)
    {
        InputStream in = c.getResources().openRawResource(resID);
        FileOutputStream out = null;
        try
        {
            out = c.openFileOutput(DestName, FileMode);

            byte[] buffer = new byte[2048];
            int byteread = 0;
            while ((byteread = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, byteread);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input be closed.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 逐级创建目录
     * @param path 目录路径
     * @return success true,  fail false
     */
    public static boolean mkSdDir(String path)
    {
        // Split on "/" and rebuild the path one level at a time: "/sdcard/backup/Sms" gives "/",
        // "/sdcard/", "/sdcard/backup/" and "/sdcard/backup/Sms/". Levels that already exist are
        // skipped.
        String[] fileList = path.split("/");
        StringBuffer sdPath = new StringBuffer(); // 记录目录

        for (int i = 0; i < fileList.length; i++)
        {
            sdPath.append(fileList[i]).append("/");
            File file = new File(sdPath.toString());
            if (!file.exists())
            {
                boolean bRet = file.mkdir();
                if (!bRet)
                {
                    // Stops at the first level that cannot be made; levels created before it are
                    // left in place.
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if dirPath is a directory, otherwise "false".
     */
    public static boolean deleteDirRecursion(String dirPath)
    {
        File dir = new File(dirPath);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (String arg : children)
            {
                File item = new File(dir, arg);
                if (item.isDirectory())
                {
                    deleteDirRecursion(item.getAbsolutePath());
                }
                else
                {
                    boolean bDel = item.delete();
                    Logging.i("bDel:" + bDel);
                }
            }

            boolean bDel = dir.delete();
            Logging.i("bDel:" + bDel);
            return true;
        }
        return false;
    }

    public static NodeList getNodeListByName(Document doc, String name)
    {

        // getElementsByTagName on the root element searches its descendants in document order, so
        // a root element with the given name is not part of the result.
        Element root = doc.getDocumentElement();
        NodeList nodelistchichlen = root.getElementsByTagName(name);

        return nodelistchichlen;
    }

    public static boolean nodelistHaveChildren(Node node)
    {

        // Counts every child node, including text and whitespace nodes, so an element with only
        // whitespace inside still gives true.
        int leng = node.getChildNodes().getLength();
        if (leng == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns null for a null path or any read error. Lines are joined with no separator, so the
     * text comes back as a single line with its line breaks removed.
     */
    public static String readXmlFile(String xmlPath)
    {
        if (xmlPath == null)
        {
            Log.v("client", "backupInfoParser is null");
            return null;
        }

        StringBuffer strBuff = new StringBuffer();

        File readFile = new File(xmlPath);
        FileReader fl = null;
        BufferedReader bf = null;
        try
        {
            fl = new FileReader(readFile);
            bf = new BufferedReader(fl);

            String line;
            do
            {
                line = bf.readLine();
                if (line == null)
                {
                    break;
                }
                strBuff.append(line);
            }
            while (line != null);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;

        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;

        }
        finally
        {
            try
            {
                // The FileReader is closed first and then the BufferedReader wrapped around it;
                // both closes share one try.
                if (fl != null)
                {
                    fl.close();
                }
                if (bf != null)
                {
                    bf.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return strBuff.toString();
    }

    /**
     * 对联系人中内容含有特殊字符“'”进行转换
     * @param str 需要转换的SQL Query String
     * @return 符合SQL Query 规范的String
     */
    public static String transformString(String str)
    {
        // Doubles each single quote so the value can sit inside a quoted SQL literal: "O'Neil"
        // becomes "O''Neil".
        if (str.contains("'"))
        {
            return str.replace("'", "''");
        }
        return str;
    }

    /**
     * 计算文件夹的大小
     * @param dir 文件夹的绝对路径名
     * @return 计算结果
     */
    public static long dirSize(File dir)
    {
        // Adds up file lengths, recursing into subdirectories; only file contents count, not the
        // space the directories themselves take.
        long result = 0;
        File[] fileList = dir.listFiles();
        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isDirectory())
            {
                result += dirSize(fileList[i]);
            }
            else
            {
                result += fileList[i].length();
            }
        }
        return result;
    }

    /**
     * 判断网络是否连接
     * @param
     * @return 有网络则为true，反之false
     */
    public static boolean networkIsAvailable(Context context)
    {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            // True as soon as the active network reports itself available, whether or not it is
            // fully connected.
            if (networkinfo != null && networkinfo.isAvailable())
            {
                result = true;
            }

        }

        return result;
    }

    /**
     * get the current date & time
     * @param
     * @return 返回当前的系统时间
     */
    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        final StringBuffer strDate = new StringBuffer();
        // Uses the default time zone and locale, with four spaces between date and time, for
        // example "2020.01.05    13:07:09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd    HH:mm:ss");
        strDate.append(formatter.format(date));

        return strDate.toString();
    }

    /**
     * transfer byte to M byte
     * @param long size 需要转换的字节大小
     * @return 返回转换后的结果
     */
    public static String getSizelongStr(long size)
    {
        // Turns bytes into mebibytes with two decimals, rounding any leftover up to the next
        // hundredth and adding a trailing space.
        StringBuilder str = new StringBuilder();
        final long sizeUnit = 1024 * 1024;
        // Adding sizeUnit * 0.01 - 1 before scaling is the same as adding (sizeUnit - 100) /
        // sizeUnit hundredths, just under one, so a leftover rounds up. 1 byte gives total 1,
        // "0.01 "; 524288 bytes gives 53477276 / 1048576, about 50.9999, cast to 50, "0.50 ";
        // 1048576 gives 100, "1.00 ".
        final long total = (long) ((size + sizeUnit * 0.01 - 1) * 100 / sizeUnit);
        final long dot = total % 100;
        // Pads one-digit hundredths with a leading zero, so total 1 prints as ".01" and not ".1".
        if (dot < 10)
        {
            str.append(total / 100).append(".").append(0).append(dot).append(" ");
        }
        else
        {
            str.append(total / 100).append(".").append(dot).append(" ");
        }
        return str.toString();
    }

    /**
     * transfer data type to folder name
     * @param DataType dataType 数据类型
     * @return 该数据类型对应的folder name 
     */
    public static String getFolderFileByDataType(DataType dataType)
    {
        // Types with no case here fall through to the default and give the empty string, so
        // callers that build paths from the result get the parent folder itself.
        String folder = "";
        switch (dataType)
        {
            case PHONEBOOK:
                folder = "Contact";
                break;

            case SMS:
                folder = "Sms";
                break;

            case MMS:
                folder = "Mms";
                break;

            case CALENDAR:
                folder = "Calendar";
                break;

            case CALLHISTORY:
                folder = "CallHistory";
                break;

            case BROWSER:
                folder = "Browser";
                break;

            case SETTINGS:
                folder = "Setting";
                break;

            case ALARM:
                folder = "Alarm";
                break;

            case NOTES:
                folder = "Note";
                break;

            case FAVORITES:
                folder = "Desktop";
                break;
            
            case GALLERY:
                folder = "Pictures";
                break;
            default:
                break;
        }

        return folder;
    }

    /**
     * transfer data type to backup-file name
     * @param DataType dataType 数据类型
     * @return 该数据类型保存在xml中的备份文件名
     */
    public static String getFileNameByDataType(DataType dataType)
    {

        String name = "";
        switch (dataType)
        {
            case PHONEBOOK:
                name = "contact.vcf";
                break;

            case SMS:
                name = "sms.vmsg";
                break;

            case MMS:
                name = "mms.vmsg";
                break;

            case CALENDAR:
                name = "calendar.vcs";
                break;

            case CALLHISTORY:
                name = "CallHistory.db";
                break;

            case BROWSER:
                name = "bookmark.db";
                break;

            case SETTINGS:
                // SETTINGS has no single backup file, so it gives the empty string, as do GALLERY
                // and any other type that reaches the default.
                name = "";
                break;

            case ALARM:
                name = "alarm.db";
                break;

            case NOTES:
                name = "note.db";
                break;

            case FAVORITES:
                name = "wallpaper";
                break;

            default:
                break;
        }

        return name;
    }

    /**
     * 从xml文件中，读出对应类型数据的备份条目数
     * @param DataType dataType 数据类型
     * @return 返回备份的条目数
     */
    public static int getItemCountFromBackupXml(DataType dataType)
    {
        // Counts come from the VersionInfo3G instance given by getInstance_2; types with no case
        // give 0.
        int contactsNum = 0;

        switch (dataType)
        {

            case PHONEBOOK:
                contactsNum = VersionInfo3G.getInstance_2().getContactsNum();
                break;

            case SMS:
                contactsNum = VersionInfo3G.getInstance_2().getSmsCount();
                break;

            case MMS:
                contactsNum = VersionInfo3G.getInstance_2().getMmsCount();
                break;

            case CALENDAR:
                contactsNum = VersionInfo3G.getInstance_2().getCalendarNum();
                break;

            case CALLHISTORY:
                contactsNum = VersionInfo3G.getInstance_2().getCallHistryNum();
                break;

            case BROWSER:
                contactsNum = VersionInfo3G.getInstance_2().getBrowseNum();
                break;

            case SETTINGS:
                contactsNum = VersionInfo3G.getInstance_2().getSettingsSize();
                break;

            case ALARM:
                contactsNum = VersionInfo3G.getInstance_2().getAlarmsNum();
                break;

            case NOTES:
                contactsNum = VersionInfo3G.getInstance_2().getNotesNum();
                break;

            case FAVORITES:
                contactsNum = VersionInfo3G.getInstance_2().getFavoritesSize();
                break;
                
            case GALLERY:
                contactsNum = VersionInfo3G.getInstance_2().getGalleryNum();
                break;

            default:
                break;
        }

        return contactsNum;
    }

    /*
     * 从路径获取文件名
     */
    public static String getFileNameFromPath(String path)
    {
        // The path is trimmed first. A path ending in "/" or "\" gives the empty string, a path
        // with no separator is returned whole, and otherwise the text after the last separator of
        // either kind is kept: "a/b\c.txt" gives "c.txt".
        String s = path.trim();
        String fileName = "";
        if (!(s.endsWith("/") || s.endsWith("\\")))
        {
            int lastSpIndex = 0;
            for (int i = s.length() - 1; i >= 0; i--)
            {
                if ((s.charAt(i) == '/') || (s.charAt(i) == '\\'))
                {
                    lastSpIndex = i + 1;
                    break;
                }
            }
            fileName = s.substring(lastSpIndex, s.length());
        }

        return fileName;

    }

    public static boolean checkApkExist(Context context, String packageName)
    {
        boolean result = false;
        // A null or empty name gives false without asking the package manager.
        if (packageName == null || "".equals(packageName))
        {
            return result;
        }
        try
        {
            // Only whether getApplicationInfo throws matters; NameNotFoundException means the
            // package is not known, and the returned info is not used.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            result = false;
        }
        return result;
    }

    /*
     * 解压APK*.zip到sdcard指定目录
     * @param zipFileName 压缩文件全路径
     * @param srcFile 包括路径
     * @param desFile 包括路径和文件名
     */
    public static boolean unZipFile(String zipFileName, String srcFile, String desFile)
    {
        boolean bResult = false;
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            zipFile = new ZipFile(zipFileName);
            ZipEntry zipEntry = zipFile.getEntry(srcFile);

            if (zipEntry != null && !zipEntry.isDirectory())
            {
                File f = new File(desFile);
                // createNewFile returns false when desFile already exists; that result is only
                // logged, and the FileOutputStream below truncates the file anyway.
                boolean bCreat = f.createNewFile();
                Logging.i("bCreat:" + bCreat);
                in = zipFile.getInputStream(zipEntry);
                out = new FileOutputStream(f);

                byte[] by = new byte[1024];
                int c;
                while ((c = in.read(by)) != -1)
                {
                    out.write(by, 0, c);
                }

                out.close();
                in.close();
                bResult = true;
            }

            zipFile.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block closes each of the three resources in its own try, so they are
            // closed even when copying throws part way.
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (zipFile != null)
                {
                    zipFile.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return bResult;
    }

    /*
     * 恢复时判断dataType对应的文件是否存在并有效
     * @param DataType dataType 数据类型
     * @return 对应数据文件是否存在并有效，true为有效，false为无效
     */
    public static boolean isRestoreFileValid(DataType dataType, String path)
    {
        boolean result = false;

        if (isSupportDataType(dataType))
        {
            String folder = getFolderFileByDataType(dataType);
            final String folderPath = new StringBuilder(String.valueOf(path)).append(folder).append("/").toString();

            File file = new File(folderPath);
            if (file.exists())
            {
                File[] files = file.listFiles();
                if ((files != null) && (files.length > 0))
                {
                    result = true;
                }
            }
            else
            {
                result = true;
            }

        }

        return result;
    }

    public static boolean checkBackupDataForSettingsUpdate()
    {
        // True when the /updateBackup/ folder under the SD root is missing or has at least one
        // entry; false only when it exists but is empty or cannot be listed.
        boolean result = true;
        final String path = new StringBuilder(String.valueOf(PathInfo.getRootSDPath())).append("/updateBackup/")
                .toString();

        File file = new File(path);
        if (file.exists())
        {
            File[] files = file.listFiles();
            if (files == null || files.length < 1)
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Codes: 1 for null or empty, 3 for a length outside 4 to 8, 0 for valid; "abc" gives 3 and
     * "abcd" gives 0.
     */
    public static int checkInputPwd(String pwd)
    {
        if (pwd == null || pwd.length() == 0)
        {
            return 1;
        }
        if (pwd.length() < 4 || pwd.length() > 8)
        {
            return 3;
        }

        return 0;
    }

    /**
     * Checks the password, then the confirmation, and returns the first non-zero code; when both
     * are valid it returns 2 if they differ, so "abcd" and "abce" give 2.
     */
    public static int checkPassWord(String pwd, String pwdConfim)
    {
        int ret = checkInputPwd(pwd);
        if (ret != 0)
        {
            return ret;
        }
        ret = checkInputPwd(pwdConfim);
        if (ret != 0)
        {
            return ret;
        }

        if (pwd.equals(pwdConfim))
        {
            return 0;
        }

        return 2;
    }

    /**
     * 略过空格、\/:*?"/<>| :.
     * 
     * @param strFileName
     * @return
     */
    public static boolean fileNameInputJudge(String strFileName)
    {

        boolean bRet = false;
        final String[] tmp = {"/", "\\", ":", "*", "?", "\"", "<", ">", "(", ")", "|", ".", " "};

        for (int i = 0; i < tmp.length; i++)
        {

            if (strFileName.indexOf(tmp[i]) != -1)
            {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * 创建文件名及重复性判断
     * 
     * @param strFileName
     *            要创建的文件名
     * @return true存在 ； false不存在
     */
    public static boolean fileNameJudge(String strFileName)
    {

        boolean bRet = false;

        bRet = judgeFileNameExist(strFileName);
        return bRet;
    }

    /**
     * initialization
     * 
     * @param
     * @return
     */
    private static String setFilePath()
    {
        // Returns null unless external storage is mounted, in which case it is the data path from
        // PathInfo.
        String mFullPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            mFullPath = PathInfo.getDataFullPath();
            Logging.d(mFullPath);
        }

        return mFullPath;
    }

    /**
     * A null name is treated as empty. With no mounted storage the name is reported as existing,
     * so callers treat it as taken. Otherwise the name counts as existing if either the plain file
     * or its encrypted archive is found.
     */
    public static boolean judgeFileNameExist(String strFileName)
    {
        if (strFileName == null)
        {
            strFileName = "";

        }
        final String mFullPath = setFilePath();
        boolean bFind;
        if (mFullPath == null)
        {
            bFind = true;
        }
        else
        {

            StringBuffer tmp = new StringBuffer();
            tmp.append(mFullPath).append("/").append(strFileName);

            File sdPath = new File(tmp.toString());
            bFind = sdPath.exists();
            if (!bFind)
            {
                bFind = judgeCryptFile(strFileName, mFullPath);
            }

        }
        return bFind;
    }

    static boolean judgeCryptFile(String strFileName, String mFullPath)
    {
        // The name and the ".zip.crypt" suffix are appended directly to mFullPath, with no
        // separator added between them.
        final String cryptPath = new StringBuilder(String.valueOf(mFullPath)).append(strFileName)
                .append(".zip.crypt").toString();
        final File cryptFile = new File(cryptPath.toString());
        return cryptFile.exists();
    }

    /**
     * Guesses a text file's charset, GBK by default. It first looks for a byte order mark, then
     * scans the bytes for UTF-8 patterns.
     */
    public static String getCharset(String filePath)
    {
        File file = new File(filePath);
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try
        {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(file));
            // mark and reset let the scan below start again from the first byte after the first
            // three bytes have been read.
            bis.mark(3);
            int read = bis.read(first3Bytes, 0, 3);
            bis.reset();
            // An empty file keeps the GBK default. A file shorter than three bytes leaves the
            // unread slots of first3Bytes at zero, so it cannot match the three-byte UTF-8 mark.
            if (read == -1)
            {
                return charset;
            }
            else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE)
            {
                charset = "UTF-16LE";
                checked = true;
            }
            else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF)
            {
                charset = "UTF-16BE";
                checked = true;
            }
            else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF)
            {
                charset = "UTF-8";
                checked = true;
            }

            // Runs only when no byte order mark was found. Bytes below 0x80 are skipped; a byte of
            // 0xF0 or more, or a continuation byte (0x80 to 0xBF) with no lead byte before it,
            // ends the scan and keeps GBK.
            while (!checked && ((read = bis.read()) != -1))
            {
                if (read >= 0xF0)
                {
                    break;
                }
                if (0x80 <= read && read <= 0xBF)
                    break;
                // A two-byte lead followed by a continuation byte fits both UTF-8 and GBK, so the
                // scan goes on without deciding.
                if (0xC0 <= read && read <= 0xDF)
                {
                    read = bis.read();
                    if (0x80 <= read && read <= 0xBF)
                        // (0x80
                        // - 0xBF),也可能在GB编码内
                        continue;
                    else
                        break;
                }
                else if (0xE0 <= read && read <= 0xEF)
                {// 也有可能出错，但是几率较小
                    read = bis.read();
                    if (0x80 <= read && read <= 0xBF)
                    {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF)
                        {
                            charset = "UTF-8";
                            break;
                        }
                        else
                            break;
                    }
                    else
                        break;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }

        return charset;

    }

    /**
     * get card id
     * @param Cursor cur 消息记录
     * @return 卡号字符串
     */
    public static String getCardID(Cursor cur, Context mContext)
    {

        String s = null;
        if(cur == null){
            return s;
        }
        long cardId = 0;
        if (MessageSmsInterface.isDoubleCard())
        {
            cardId = cur.getLong(cur.getColumnIndex("sub_id")) + 1;
        }
        if (MessageSmsInterface.hasSimID())
        {
            long simId = cur.getLong(cur.getColumnIndex("sim_id"));
            if (simId > 0)
            {
                // mtk平台
                int slot = getMtkCardIdById(mContext, simId);
                cardId = slot + 1;
            }

        }
        // On dual-card MTK builds a card number still 0 at this point is reported as card 1.
        if (VersionInfo3G.getInstance_2().getIsMTKDouble() && cardId == 0)
        {
            cardId = 1;
        }

        s = String.valueOf(cardId);

        return s;
    }

    /* 
     *restore时,获取SIMid
     *
     */
    public static String getSimID(String messageId, Context mContext)
    {
        long simId = (messageId == null) ? 0 : Long.parseLong(messageId);
        if (MessageSmsInterface.isDoubleCard() && (simId == 1 || simId == 2))
        {
            simId = simId - 1;
        }

        if (VersionInfo3G.getInstance_2().isMTKPlatform())
        {
            // On MTK the value is treated as card number minus one. Below zero it gives -1, or 1
            // on dual-card MTK; otherwise dual-card MTK swaps it for the siminfo row id of that
            // slot.
            long soltid = simId - 1;
            if (soltid < 0)
            {
                simId = -1;
            }

            if (VersionInfo3G.getInstance_2().getIsMTKDouble())
            {
                if (soltid < 0)
                {
                    simId = 1;
                }
                else
                {
                    simId = getMtkSimId(mContext, soltid);
                }
            }

        }

        return String.valueOf(simId);
    }

    /*
     * mtk平台获取sim卡与cardID对应的simId
     */
    public static Long getMtkSimId(Context ctx, long cardSlot)
    {
        // 1 is the result when the slot is negative or no siminfo row has that slot; otherwise it
        // is the _ID of the first matching row, boxed as a Long.
        long mSimId = 1;
        if (cardSlot < 0)
        {
            return mSimId;
        }

        Cursor cursor = ctx.getContentResolver().query(SIMINFO_CONTENT_URI, //
                null, //
                "slot=?", //
                new String[] {String.valueOf(cardSlot)}, //
                null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // getColumnIndexOrThrow makes a missing _ID column throw, and the finally block
                // still closes the cursor.
                mSimId = cursor.getLong(cursor.getColumnIndexOrThrow(_ID));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return mSimId;
    }

    /*
     * mtk平台根据simId获取卡槽号
     */
    public static int getMtkCardIdById(Context ctx, long simId)
    {

        // Returns -1 for a simId of zero or less, and also when the siminfo row for that id is
        // missing or the query gives no cursor.
        if (simId <= 0)
        {
            return -1;
        }

        Cursor cursor = null;

        cursor = ctx.getContentResolver().query(ContentUris.withAppendedId(SIMINFO_CONTENT_URI, simId),
                new String[] {"slot"}, null, null, null);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // The finally block below still runs after this return, so the cursor is closed on
                // every path.
                return cursor.getInt(0);
            }
            else
            {
                return -1;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Stores the pixel size read by isXhdipPhone and isXXhdipPhone; these checks stay false until
     * this is called.
     */
    public static void setAppMetrics(DisplayMetrics outMetrics)
    {
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
    }

    /**
     * Both bounds are strict: 720x1280 is true, but 1080x1920 is false here and is matched by
     * isXXhdipPhone.
     */
    public static boolean isXhdipPhone()
    {
        return widthPixels > 480 && widthPixels < 1080 && heightPixels > 800 && heightPixels < 1920;
    }

    public static boolean isXXhdipPhone()
    {
        return widthPixels >= 1080 && heightPixels >= 1920;
    }

    /**
     * Deletes recursively only when path starts with the temp directory prefix from PathInfo; any
     * other path, or null, is left alone.
     */
    public static void deleteZCloudDiskTempData(String path)
    {
        if (path != null && path.startsWith(PathInfo.BACKUP_ZCLOUD_DISK_TEMP_DIR))
        {
            deleteDirRecursion(path);
        }
    }

    /**
     * Set once while the class is loading, so the first use of any method in this class first runs
     * socket6939IsListen; the value never changes after that.
     */
    static final boolean bSocket6939IsListen = socket6939IsListen();

    public static boolean isBSocket6939IsListen()
    {
        return bSocket6939IsListen;
    }

    static boolean socket6939IsListen()
    {
        // The result is whatever isSocketOpen on a fresh RootRestoreClient reports at class load
        // time.
        RootRestoreClient rc = new RootRestoreClient();
        boolean bHasRoot = rc.isSocketOpen();
        return bHasRoot;
    }
}
