/*
 * Holds the constants shared by the backup and restore code: process and task codes, settings
 * entry kinds, preference keys, file extensions, path fragments, socket command flags and password
 * check results. The only logic runs once, at class initialization: a static block sets the T40
 * and T41 flags from the platform SDK string, and the extraction path is built from the external
 * storage root. Several groups reuse the same small integers, so PROCESS_DATA_BACKUP,
 * PROCESS_BACKUP_APP and LOCAL_ONE_KEY_BACKUP are all 1, and a code only has meaning within its
 * own group.
 */
package com.talletia.backup.common;

import android.os.Build;

/**
 * Only static members, so callers read values as CommDefine.NAME. The static fields below are
 * assigned in source order when the class is first used.
 */
public class CommDefine {
	
	/**
	 * No values are attached to the entries, so ordinal() follows declaration order: AUTO_BACKUP
	 * is 0, CHECK_UPDATE is 6 and NONE is 13. Inserting or reordering entries shifts every later
	 * ordinal, so any code that stores or compares ordinals would change with it.
	 */
	public enum SettingsType{
		AUTO_BACKUP,
		LOCAL_ONE_KEY_BACKPU,
		CLOUD_ONE_KEY_BACKUP,
		CLOUD_USER_MGR,
		SELECT_CONTACTS_BACKUP,
		SELECT_GROUPS_BACKUP,
		CHECK_UPDATE,
		HISTORY,
		HELP,
		SHARE,
		TITLE,
		CLOUD_DISK,
		FEEDBACK,
		NONE
	}
	
	
	
    /** Synchronize and backup */
    public static final int           PROCESS_DATA_BACKUP                = 1;
    /** Synchronize and recover */
    public static final int           PROCESS_DATA_RESTORE               = 2;
    /** Back up apps */
    public static final int           PROCESS_BACKUP_APP                 = 1;
    /** Restore apps */
    public static final int           PROCESS_RESTORE_APP                = 2;

    //For cloud backup service
    public static final int           CLOUD_ONE_KEY_BACKUP               = 2;
    /**
     * Two positions, 0 and 1, for the cloud entries; they are separate from the process and task
     * codes below, which also use 0 and 1.
     */
    public static final int           CLOUD_POSITION_DATA                = 0;
    public static final int           CLOUD_POSITION_TCARD               = 1;
    //流程返回状态
    /** 备份到本地 -- 一键备份*/
    public static final int            PROCESS_BACKUP_DATA_LOCAL               = 0;
    /** 从本地恢复 -- 一键恢复 */
    public static final int           PROCESS_RESTORE_DATA_LOCAL              = 2;
    /** 备份到云 -- 一键备份 */
    public static final int           PROCESS_BACKUP_DATA_CLOUD              = 4;
    /** 从云端恢复 -- 一键恢复 */
    public static final int           PROCESS_RESTORE_DATA_CLOUD               = 5;
    /** 一键备份 */
    public static final int           PROCESS_BACKUP_ONE_KEY               = 6;
    /** 本地应用备份 */
    public static final int           PROCESS_BACKUP_APPS_LOCAL               = 1;
    /** 本地应用恢复 */
    public static final int           PROCESS_RESTORE_APPS_LOCAL             = 3;
    /** 更新备份 */
    public static final int           PROCESS_BACKUP_UPDATE             = 7;
    /** 更新恢复 */
    public static final int           PROCESS_RESTORE_UPDATE             = 8;
    /** 版本升级 */
    public final static String AUTO_CHECK_VERTION="autocheckver";
    /** 底层抛上的备份成功状态 */
    public final static int OKB_TASK_SUCCESS=8193;
    /** 底层抛上的备份失败状态 */
    public final static int OKB_TASK_FAIL=8194;
    /** 底层抛上的备份取消状态 */
    public final static int OKB_TASK_CANCEL=8195;
    /** 底层抛上的备份卡满状态 */
    public final static int OKB_TASK_DBFULL=8196;
    /** 底层抛上的数据为空状态 */
    public final static int OKB_TASK_NODATA=8197;
    /** 底层抛上的应用存在状态 */
    public final static int OKB_TASK_EXIST=8198;
    /** 底层抛上的应用卡满状态 */
    public final static int OKB_TASK_APPFULL=8199;
    
    /** 本地一键备份 */
    public static final int                  LOCAL_ONE_KEY_BACKUP              = 1;
    
    // Backup and recovery definitions
    /** 备份和恢复相关 */
    /** 备份设置界面 */
    public static final String           SETTINGS                = "Settings";
    /** 收藏夹界面 */
    public static final String           FAVORITES               = "Favorites";
    /** 闹钟界面 */
    public static final String           ALARMS                   = "Alarms";
    /** 联系人 */
    public static final String           CONTACTS                   = "Contacts";
    /** 短信 */
    public static final String           SMS                   = "Sms";
    /** 彩信 */
    public static final String           MMS                   = "Mms";
    /** 记事本 */
    public static final String           NOTEPAD                   = "NotePad";
    /** 日程表 */
    public static final String           CALENDAR                   = "Calendar";
    /** 浏览器 */
    public static final String           BROWSER                   = "Browser";
    /** 通话记录 */
    public static final String           CALLHISTORY                   = "CallHistory";
    /** 联系人 备份*/
    public static final String           CONTACTS_BACKUP_FILE            = "contactBackup";
    /**
     * Unlike the string keys around it, this is an int. Its value 4 also belongs to
     * PROCESS_BACKUP_DATA_CLOUD and LOCAL_RESTORE_DATA_ID, so the value alone does not show which
     * group it comes from.
     */
    public static final int           WALLPAPER                      = 4;
    
    
    /** 一键备份授权后台一键备份的状态 */
    /** 本地一键备份*/
    public static final int            LOCAL_BACKUP_DATA_ID     = 0;
    /** 本地应用备份  */      
    public static final int            LOCAL_BACKUP_APPS_ID     = 1;
    /** 联系人备份 */         
    public static final int            LOCAL_BACKUP_CONTACT_ID  = 2;
    /** 一键授权后台备份*/
    public static final int            LOCAL_BACKUP_ONE_KEY_ID  = 3;
    /** 本地恢复数据*/
    public static final int            LOCAL_RESTORE_DATA_ID    = 4;
    /** 本地恢复应用*/
    public static final int            LOCAL_RESTORE_APPS_ID    = 5;
    /** 云端一键备份*/
    public static final int          CLOUD_BACKUP_DATA_ID     = 6;
    /** 云端授权备份*/
    public static final int            CLOUD_BACKUP_ONE_KEY_ID  = 7;
    /** 云端一键恢复*/
    public static final int            CLOUD_RESTORE_DATA_ID    = 8;
    /** 历史记录*/
    public static final int            HISTORY_DATA_ID          = 9;
    /** 云盘数据备份*/
    public static final int            CLOUD_DISK_BACKUP_DATA_ID  = 10;
    /** 云P应用备份*/
    public static final int            CLOUD_DISK_BACKUP_APPS_ID  = 11;
    /** 云p应用恢复*/
    public static final int            CLOUD_DISK_RESTORE_ID      = 12;
    /**Tcard正常检查和容量不足检查测试，后台发送检查卡可以进行备份*/
    public static final int            TCARD_INOUT             = 7;
    /**
     * TDPATHDATA is this same name with a leading slash, ready to be appended to a directory path.
     */
    public final static  String TDPATH=".backup";
    public final static  String TDPATHDATA="/.backup";
    /**
     * The span from 8 to 15 is 7 characters wide, the same as the length of ".backup" in TDPATH.
     */
    public static final int TDPATHSTARTINDEX=8;
    public static final int TDPATHENDINDEX=15;
    /**将drawable资源转为bitmap的大小*/
    public static final int            DRAWABLE_TOBITMAP_SIZE    = 60;
    /**将drawable资源转为bitmap的大小  xhdpi*/
    public static final int            DRAWABLE_TOBITMAP_SIZE_XHDPI    = 80;
    /**将drawable资源转为bitmap的大小 xxhdpi*/
    public static final int            DRAWABLE_TOBITMAP_SIZE_XXHDPI    = 120;
    /** 两行带图标的列表项类型 */
    public static final int TWO_LINE_CONTAINS_PIC_BACKUP_DATA = 1;
    /**
     * The four list item types run 1 to 4 in the order backup data, backup app, restore data,
     * restore app.
     */
    public static final int TWO_LINE_CONTAINS_PIC_BACKUP_APP = 2;
    public static final int TWO_LINE_CONTAINS_PIC_RESTORE_DATA = 3;
    public static final int TWO_LINE_CONTAINS_PIC_RESTORE_APP = 4;
    /** SDK 14/15 and SDK 16 flags, set in the static block below */
    public static boolean T40=false;
    /**
     * Both flags are public and not final, so any code can overwrite what the static block sets.
     */
    public static boolean T41=false;
    public static int TAB_PHOTO_TO_LETTER_PARAM=90;

    static {
        // Build.VERSION.SDK is a string, so the checks compare text. "16" sets only T41, "14" or
        // "15" sets only T40, and any other value leaves both false. The branches exclude each
        // other, so at most one flag is true.
        if (Build.VERSION.SDK.equals("16")) {
            T41 = true;
        } else if (Build.VERSION.SDK.equals("15") || Build.VERSION.SDK.equals("14")) {
            T40 = true;
        } else {
            T40 = false;
        }
    }
    
    /**通话记录备份完成后消息返回的参数*/
    public final static int RETURN_PROCESS=7;
    /**
     * Set to -1 so it cannot clash with the non-negative codes above.
     */
    public final static int NO_FILE_BACKUP=-1;
    /**
     * The preference keys come in pairs for each data type: a count key and a key for the last
     * record's id or md5, used to tell what changed since the previous backup.
     */
    public final static String CALLLOG_COUNT="calllog_count";
    /**声明该项用于存储上次通话备份的最后一条记录的id和md5 */
   public final static String CALLLOG_ID="calllog_id";
   /**
    * SMS inbox and outbox are kept under separate count and changelog keys, and MMS repeats the
    * same pattern below.
    */
   public final static String SMS_INBOX_COUNT="sms_inbox_count";
   /**声明该项用于存储上次通话短信接收最后一条mash5 */
   public final static String SMS_INBOX_ID_THREADID="sms_inbox_changelog";
   
   public final static String SMS_SEND_COUNT="sms_outbox_count";
   /**声明该项用于存储上次通话短信发送最后一条mash5 */
   public final static String SMS_SEND_ID_THREADID="sms_outbox_changelog";
   
   
   /**
    * MMS inbox count, paired with MMS_INBOX_ID_THREADID.
    */
   public final static String MMS_INBOX_COUNT="mms_inbox_count";
   
   public final static String MMS_INBOX_ID_THREADID="mms_inbox_id_changelog";
   /**
    * MMS outbox count, paired with MMS_SEND_ID_THREADID.
    */
   public final static String MMS_SEND_COUNT="mms_outbox_count";
   
   public final static String MMS_SEND_ID_THREADID="mms_outbox_id_changelog";
   
   /**
    * Contacts use the same pair of an md5 changelog key and a count key.
    */
   public final static String CONTACT_MD5="contact_changelog";
   public final static String CONTACT_COUNT="contact_count";
   /**
    * Carriage return plus line feed, written as the line separator.
    */
   public static final String STR_ENTER = "\r\n";
   /** 读取数据缓冲区大小 */
   public static final int ITEM_SIZE              = 2048;
   /**
    * The order of values differs from the order of states: 0 means backed up, 1 not backed up, 2
    * updated.
    */
   public static final int    APP_UNBACKUP                = 1;
   public static final int    APP_BACKUPED                = 0;
   public static final int    APP_UPDATED                = 2;
  

    /**
     * Backup modes 0 to 2: common, automatic, and contacts only.
     */
    public static final int COMMON_BACKUP = 0;
    public static final int AUTO_BACKUP = 1;
    public static final int CONTACTS_BACKUP = 2;

    /** 扩展文件名为.zip*/
    public final static String BACKUP_FILE_ZIP = ".zip";
    /** 扩展文件名为.zip.crypt*/
    public final static String BACKUP_FILE_CRYPT = ".zip.crypt";
    
    /**
     * A separate extension for contact backups, so they can be told apart from the ".zip.crypt"
     * full backups.
     */
    public final static String BACKUP_FILE_CRYPT_CONTACT = ".contact";
    
    /** 备份加密压缩所用二级密码*/
    static final String KEY_ENDS = "PLACEHOLDER_KEY";
    
    /**
     * Package-private like KEY_ENDS, so only classes in com.talletia.backup.common can read it.
     */
    static final int    KEY_LEN          = 16;
    
    /**The length of 'crypt'*/
    public final static int LENTHOFCOMEX=CommDefine.COMPRESSEX.length();
    /**The Extension in the name of zip files*/
    public final static String COMPRESSEX="crypt";
    /*** The extension in the name of a full backup file* **/
    public static final String   ALLCOMPRESSEX       = ".zip.crypt";
    
    /**
     * Computed once at class initialization as 10, the length of ".zip.crypt", for example to cut
     * the extension from the end of a backup file name. LENTHOFCOMEX above reads COMPRESSEX before
     * its declaration and still gets 5, because a constant string initializer is inlined at
     * compile time.
     */
    public final static int ALLEXTENSLENGTH=ALLCOMPRESSEX.length();
    
    public static final String DECOMPRESSPATH="hippopotomonstrosesquippedaliophobia";
    
    /**
     * Equals 36, the length of DECOMPRESSPATH. COMPLETADECOMPATH below joins the external storage
     * root, "/Backup/Data/", this name and a trailing slash. It calls
     * PathInfo.getExternalStorageRootPath() only once, when the class is initialized, so it keeps
     * the root as it was at that moment.
     */
    public static final int LENGTHOFDECOMPATH=DECOMPRESSPATH.length();
    /** 压缩文件存放的位置 */
    public static final String COMPLETADECOMPATH            = PathInfo.getExternalStorageRootPath()+"/Backup/Data/"+DECOMPRESSPATH+"/";
    
    /** socket通信时的标识*/
    /**  安装应用*/
    public final static String SOCKET_FLAG_INSTALL = "0";
    /**  打包文件夹*/
    public final static String SOCKET_FLAG_BALETAR = "1";
    /**  释放tar包*/
    public final static String SOCKET_FLAG_RELEASETAR = "2";
    /**  获取数据大小*/
    public final static String SOCKET_FLAG_GETSIZE = "3";
    /**  没有库打包到sdcard*/
    public final static String SOCKET_FLAG_BALETARWITHOUTLIB = "4";
    /** 复制已安装应用*/
    public final static String SOCKET_FLAG_COPY = "5";
    /**  删除空文件夹*/
    public final static String SOCKET_FLAG_RMDIR = "6";
    /** 给备份的文件夹赋权*/
    public final static String SOCKET_FLAG_CHUID = "7";
    /**  给文件夹赋权限*/
    public final static String SOCKET_FLAG_MOD = "8";
    /**  停止线程*/
    public final static String SOCKET_FLAG_STOP = "9";
    /** 释放文件夹 tar解压到sdcard*/
    public final static String SOCKET_FLAG_RELEASEFILEINTAR= "a";

    
    /**
     * File names for the contact export in vCard form and for the contacts database.
     */
    public static final String TDCONTACTVCF="contact.vcf";
    public static final String TDCONTACTDB="contacts2.db";
    /**
     * 512*1024 = 524288, a fixed amount to add on top of a size.
     */
    public static final int ADD_TEMP_SIZE = 512*1024;
    

    /**
     * Two ways to install an app during restore: 0 for the normal install and 1 for the PMINSTALL
     * variant.
     */
    public static final int APP_RESTORE_INSTALL = 0;
    public static final int APP_RESTORE_PMINSTALL = 1;
    
    //特殊值，该值为输入密码输入错误时返回
    /**密码为空*/
    public static final int RET_PASSWORD_EMPTY = 1;
    /**密码非法*/
    public static final int RET_PASSWORD_INVALID = 2;
    /**密码长度错误*/
    public static final int RET_PASSWORD_LENGTH_ERROR = 3;
    /**密码正确*/
    public static final int RET_PASSWORD_VALID = 0;
    /**彩信大小*/
    public static final int  MMS_SIZE = 300*1024;
}
