/*
 * Translates backup data types into the folder and file names of a customised backup layout, and
 * helps copy provider rows: getUriColumnNames reads a content URI's column set, and
 * getContentValuesForDB keeps only those columns with non-null values in one shared ContentValues.
 * Types with no custom layout map to an empty string.
 */
package com.talletia.backup.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.backup.composer.ComposerFactory;

/*
 * 功能：	作为备份方式兼容定制分支常量存放与功能方法集合。
 */
public class TDCompatibleTools {
	
	/**
	 * Reused by every getContentValuesForDB call, which clears it first, so a returned object is
	 * overwritten by the next call and must be used or copied before then.
	 */
	private static ContentValues mValues = new ContentValues();
	//定制分支备份文件夹的名称集合
	private static class DIR{
		public static final String CONTACT_DIR_TD = "contacts";
		public static final String SMS_DIR_TD = "message";
		public static final String MMS_DIR_TD = "mms";
		public static final String CALENDAR_DIR_TD = "calendar";
		public static final String CALLHISTORY_DIR_TD = "calllog";
		public static final String ALARMS_DIR_TD = "alarm";
		public static final String NOTES_DIR_TD = "notepad";
	};
	
	//定制分支备份文件的名称集合
	private static class FILE{
		public static final String FILE_NAME_CONTACT_TD = "contact.vcf";
		public static final String FILE_NAME_SMS_TD = "SMS.xml";
		public static final String FILE_NAME_MMS_TD = "MMS.xml";
		public static final String FILE_NAME_CALENDAR_TD = "Calendar.xml";
		public static final String FILE_NAME_CALLHISTORY_TD = "CallLog.xml";
		public static final String FILE_NAME_ALARMS_TD = "Alarm.xml";
		public static final String FILE_NAME_NOTES_TD = "Notepad.xml";
	};
	
	//备份模块在备份或者恢复时的数据类型为enum DataType，定制分支使用的是文件夹或文件名称来定制备份名称，所以需要转换
	public static String getFolderFileByDataType(ComposerFactory.DataType dataType){
		// Stays empty for types without a custom folder, such as BROWSER, SETTINGS, FAVORITES,
		// GALLERY and APPS; SMS gives "message".
		String folder = "";
		switch (dataType) {
		case PHONEBOOK:
			folder = DIR.CONTACT_DIR_TD;
			break;
		case SMS:
			folder = DIR.SMS_DIR_TD;
			break;
		case MMS:
			folder = DIR.MMS_DIR_TD;
			break;
		case CALENDAR:
			folder = DIR.CALENDAR_DIR_TD;
			break;
		case CALLHISTORY:
			folder = DIR.CALLHISTORY_DIR_TD;
			break;
		case BROWSER:
			break;
		case SETTINGS:
			break;
		case ALARM:
			folder = DIR.ALARMS_DIR_TD;
			break;
		case NOTES:
			folder = DIR.NOTES_DIR_TD;
			break;
		case FAVORITES:
			break;
		case GALLERY:
			break;
		case APPS :
			break;
		default:
			//empty ,not be operated
			break;
		}
		return folder;
	}
	
	public static String getFileNameByDataType(ComposerFactory.DataType dataType){
		// Pairs with the folder lookup: SMS gives "SMS.xml" inside "message", while types with no
		// custom file keep the empty string.
		String fileName = "";
		switch (dataType) {
		case PHONEBOOK:
			fileName = FILE.FILE_NAME_CONTACT_TD;
			break;
		case SMS:
			fileName = FILE.FILE_NAME_SMS_TD;
			break;
		case MMS:
			fileName = FILE.FILE_NAME_MMS_TD;
			break;
		case CALENDAR:
			fileName = FILE.FILE_NAME_CALENDAR_TD;
			break;
		case CALLHISTORY:
			fileName = FILE.FILE_NAME_CALLHISTORY_TD;
			break;
		case BROWSER:
			break;
		case SETTINGS:
			break;
		case ALARM:
			fileName = FILE.FILE_NAME_ALARMS_TD;
			break;
		case NOTES:
			fileName = FILE.FILE_NAME_NOTES_TD;
			break;
		case FAVORITES:
			break;
		case GALLERY:
			break;
		case APPS :
			break;
		default:
			//empty , not be operated
			break;
		}
		return fileName;
	}
	
	/**
	 * other content uri to get it's columns
	 */
	public static String[] getUriColumnNames( Context context, String uriString){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(uriString);
		// With no projection, selection or sort order the cursor carries every column the provider
		// exposes; only the names are read, then the cursor is closed.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		String[] columnNames = cursor.getColumnNames();
		cursor.close();
		return columnNames;
	}
	/**
	 * copies the non-null values of the given columns into a shared ContentValues
	 * @param columnNames
	 * @param values
	 * @return the shared ContentValues
	 */
	public static ContentValues getContentValuesForDB( String[] columnNames, ContentValues values){
		mValues.clear();
		// Only columns listed in columnNames are considered, so extra keys in values are dropped.
		for (int index = 0,index_max = columnNames.length; index < index_max; index++) {
			//put value 
			String attribute = (String) values.get(columnNames[index]);
			if (attribute != null) {
				mValues.put(columnNames[index], attribute);
			}
		}
        
		return mValues;
	}
	
}
