/*
 * Holds the string keys the feedback code uses as statistics event names and as keys in the app's
 * configuration store, plus a connectivity check. FeedbackManager2 sends UPDATE_DELAY,
 * UPDATE_CONFIRM and TIME_INTERVAL as event names and keys. It stores values under
 * START_UPDATE_TIME, UPDATE_DELAY_NUM, FOTA_UPDATE_TIME and FEEDBACK_STATUS, and compares incoming
 * event names with START_SEARCH_TIME. isNetworkConnected reads connectivity through the
 * application singleton, so callers need no Context of their own.
 */
package com.talletia.zdm.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talletia.zdm.application.App;

public class FeedbackConstants
{
    /** FOTA UI菜单项*/
    public static final String MENU_FOTA_FUNCTION = "menu_fota_function";
    public static final String MENU_FOTA_CHECKUPDATE = "menu_fota_checkupdate";
    public static final String MENU_FOTA_SETTING = "menu_fota_setting";
    public static final String MENU_FOTA_FEEDBACK = "menu_fota_feedback";
    public static final String MENU_FOTA_HISTORY = "menu_fota_history";
    public static final String MENU_FOTA_RESTORE = "menu_fota_restore";
    public static final String MENU_FOTA_AUTOUPDATE_OPEN = "menu_fota_autoupdate_open";
    public static final String MENU_FOTA_AUTOUPDATE_CLOSE = "menu_fota_autoupdate_close";
    
    /** 升级过程中的UI操作*/
    /** 是否使用流量下载*/
    public static final String DOWNLOAD_NETWORK = "download_network";
    
    /** 是否立即下载*/
    public static final String DOWNLOAD_CONFIRM = "download_confirm";
    
    /** 取消下载*/
    public static final String DOWNLOAD_REFUSE = "download_refuse";
    
    /** 忽略下载*/
    public static final String DOWNLOAD_IGNORE = "download_ignore";

    /** 升级通知：立即升级*/
    public static final String UPDATE_CONFIRM = "update_confirm";
      
    /** 升级通知：稍后提醒*/
    public static final String UPDATE_DELAY = "update_delay";
   
    /** 稍微提醒的次数*/
    public static final String UPDATE_DELAY_NUM = "update_delay_num";

    /** 忽略升级*/
    public static final String UPDATE_IGNORE = "update_ignore";

    /** 升级过程中的时间参考点*/
    public static final String START_SEARCH_TIME = "startSearchTime";
    public static final String PACKAGE_SEARCHED_TIME = "packageSearchedTime";   
    public static final String START_DOWNLOAD_TIME = "startDownloadTime";
    public static final String DOWNLOAD_COMPLETE_TIME = "downloadCompleteTime";
    /**
     * FeedbackManager2 reads START_UPDATE_TIME as an epoch-millisecond string, reports the time
     * elapsed since then, and writes an empty string back, so each stored start time is reported
     * at most once.
     */
    public static final String START_UPDATE_TIME = "startUpdateTime";
    public static final String UPDATE_COMPLETE_TIME = "updateCompleteTime";
    public static final String UPDATE_REPORT_TIME = "updateReportTime";
    
    /** 时间间隔*/
    public static final String TIME_INTERVAL = "time_interval";
   
    /** 升级完成数据*/
    public static final String FOTA_UPDATE_TIME = "fota_update_time"; 
    /**
     * Written together with FOTA_UPDATE_TIME, and only while that key is empty, so both keep the
     * first recorded update time; this key holds the minute-resolution "yyyy-MM-dd HH:mm" form and
     * the other holds milliseconds.
     */
    public static final String FOTA_UPDATE_DATE_TIME = "fota_update_date_time";
    
    /** 升级的次数*/
    public static int updateCounter = 0;
    
    /** 扳发反馈的开关*/
    public static final String FEEDBACK_STATUS = "feedback_status";
    
    /** 上次反馈的内容*/
    public static final String LAST_LOG = "last_log";
    
    /** 指纹ID*/
    public static final String FINGER_PRINT = "fingerPrint";
    
    /** 是否是root系统*/
    public static final String ROOT_SYSTEM = "root_system";
    
    /** email*/
    public static String EMAIL = "email";
    
    /***
     * 是否连接网络
     * @return
     */
	public static boolean isNetworkConnected() {
		// Uses the application context from the App singleton, so this static method works from
		// any caller without a Context being passed in.
		final Context ctx = App.getInstance()
				.getApplicationContext();
		final ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each transport type is queried separately; getNetworkInfo returns null for a type the
		// device does not have, such as mobile data on a Wi-Fi-only device.
		final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The null checks let a missing transport count as not connected instead of throwing.
		final NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		final NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Only the CONNECTED state counts, so CONNECTING or DISCONNECTED on both transports gives
		// false.
		if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
			return true;
		}
		
		return false;
    }
}
