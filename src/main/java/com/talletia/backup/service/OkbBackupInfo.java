/*
 * Holds the string constants for a backup package layout. One group names a directory for each
 * data category, and the other names a file for each category, with an extra XML file name for
 * MMS. The class has no methods or state, so callers build paths from these names themselves.
 */
package com.talletia.backup.service;

public class OkbBackupInfo
{
    /**
     * Directory names, one for each category. APPS_DIR has no matching file-name constant below.
     */
    public static final String CONTACT_DIR = "Contact";
    public static final String SMS_DIR = "Sms";
    public static final String MMS_DIR = "Mms";
    public static final String MMS_XML_FILE = "mms_backup.xml";
    public static final String CALENDAR_DIR = "Calendar";
    public static final String BROWSER_DIR = "Browser";
    public static final String SETTINGS_DIR = "Setting";
    public static final String ALARMS_DIR = "Alarm";
    public static final String NOTES_DIR = "Note";
    public static final String APPS_DIR = "App";
    public static final String GALLERY_DIR = "Pictures";
    public static final String FAVORITES_DIR = "Desktop";
    public static final String CALLHISTORY_DIR = "CallHistory";
    
    /**
     * File names, paired with the directories above by category, so CONTACT_DIR goes with
     * FILE_NAME_CONTACT.
     */
    public static final String FILE_NAME_CONTACT = "contact.vcf";
    public static final String FILE_NAME_SMS = "sms.vmsg";
    public static final String FILE_NAME_MMS = "mms.vmsg";
    public static final String FILE_NAME_CALENDAR = "calendar.vcs";
    public static final String FILE_NAME_BROWSER = "bookmark.db";
    public static final String FILE_NAME_SETTINGS = "";
    public static final String FILE_NAME_ALARMS = "alarm.db";
    public static final String FILE_NAME_NOTES = "note.db";
    public static final String FILE_NAME_GALLERY = "picture.zip";
    public static final String FILE_NAME_FAVORITES = "wallpaper";
    public static final String FILE_NAME_CALLHISTORY = "CallHistory.db";
}
