/*
 * Sends feedback events to the statistics SDK and keeps the related counters and timestamps in
 * ZdmConfiguration. Most reporting methods do nothing unless the "AutoFeedback" custom option is
 * present. After each report they call clearFeedbackFlag, which clears FEEDBACK_STATUS and, on
 * Wi-Fi, starts sendCollectionInfo, which sets the flag again. Stored start times are turned into
 * readable intervals by reportStoredInterval and formatInterval. Delay counts accumulate in
 * recordDelayUpdate and are reported and reset by recordConfirmDialog. getInstance must run before
 * any method that uses the static prefs.
 */
package com.talletia.zdm.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talletia.statistics.sdk.ZTEStatistics;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.CustomConfig;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.DeviceIdEncoder;
import com.talletia.zdm.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackManager2 {
	public static FeedbackManager2 instance;
	/**
	 * Reassigned on every getInstance call and shared by all instance methods, so the store is the
	 * one from the most recent call's application context.
	 */
	private static ZdmConfiguration prefs;

	public static FeedbackManager2 getInstance(final Context context) {

		prefs = ZdmConfiguration.getInstance2(context.getApplicationContext());
		if (instance == null) {
			instance = new FeedbackManager2();
		}
		return instance;
	}

	/**
	 * 上报带键值的事件
	 */
	private void reportEvent(final Context ctx, final String event,
			final String key, final String value) {
		// Each overload checks the "AutoFeedback" custom option itself; without it the event is
		// dropped and the feedback flag is left unchanged.
		if (CustomConfig.hasCustom("AutoFeedback")) {
			ZTEStatistics.onEvent(event, key, value);
			clearFeedbackFlag();
		}
	}

	/**
	 * 格式化时间差
	 * 
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public String formatInterval(final long starttime, final long endtime) {
		String str_interval = null;
		String day, hour, mininute, second;
		// A negative difference (end before start) is below one minute, so it takes the first
		// branch and yields negative seconds.
		final long interval = endtime - starttime; // 计算出时间差

		if (interval < 60 * 1000) {
			// 时间差小于1分钟
			str_interval = interval / 1000 + "秒"; // x秒
		} else if (interval < 60 * 60 * 1000) {
			// 时间差大于等于1分钟，小于1小时
			mininute = interval / (60 * 1000) + "分";
			second = interval % (60 * 1000) / 1000 + "秒";
			str_interval = mininute + second; // x分x秒
		} else if (interval < 24 * 60 * 60 * 1000) {
			// 时间差大于等于1小时， 小于1天
			hour = interval / (60 * 60 * 1000) + "小时";
			mininute = interval % (60 * 60 * 1000) / (60 * 1000) + "分";
			second = interval % (60 * 1000) / 1000 + "秒";
			// Example: 3,725,000 ms gives 3,725,000 / 3,600,000 = 1 hour, remainder 125,000 /
			// 60,000 = 2 minutes, and 5,000 / 1,000 = 5 seconds, so the result is "1小时2分5秒".
			str_interval = hour + mininute + second; // x小时y分y秒
		} else {
			// 时间差大于等于1天
			day = interval / (24 * 60 * 60 * 1000) + "天";
			// Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1天1小时1分1秒".
			hour = interval % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + "小时";
			mininute = interval % (60 * 60 * 1000) / (60 * 1000) + "分";
			second = interval % (60 * 1000) / 1000 + "秒";
			str_interval = day + hour + mininute + second; // x天x小时y分y秒
		}
		Logger.debug(this, "getClickEventTimeInterval interval="
				+ str_interval);
		return str_interval;
	}

	/**
	 * 清除反馈标记，wifi连接时发送收集的信息
	 */
	public void clearFeedbackFlag() {
		if (CustomConfig.hasCustom("AutoFeedback")) {
			prefs.saveBoolean(FeedbackConstants.FEEDBACK_STATUS, false);
			// FEEDBACK_STATUS is cleared first; sendCollectionInfo sets it back to true, so after
			// a report it is true only if a send was started over Wi-Fi.
			if (isWifiConnected()) {
				sendCollectionInfo();
			}
		}
	}

	/**
	 * 上报事件
	 */
	public void reportEvent(final Context ctx, final String event) {
		if (CustomConfig.hasCustom("AutoFeedback")) {
			ZTEStatistics.onEvent(event);
			clearFeedbackFlag();
		}
	}

	/**
	 * 上报带值的事件
	 */
	public void reportEvent(final Context ctx, final String event,
			final String value) {
		if (CustomConfig.hasCustom("AutoFeedback")) {
			ZTEStatistics.onEvent(event, value);
			clearFeedbackFlag();
		}
	}

	/**
	 * 上报统计的时间间隔
	 *
	 * @param ctx
	 * @param event
	 */
	public void reportStoredInterval(final Context ctx, final String event,
			final String key, final String infoKey) {
		final ZdmConfiguration conf = ZdmConfiguration.getInstance2(ctx);
		final String prevTime = conf.getRaw(infoKey);
		// A missing or empty value means there is no pending start time, so nothing is reported.
		if (prevTime == null || "".equals(prevTime)) {
			return;
		}
		// Throws NumberFormatException if the stored value is not a decimal long.
		final long startTimestamp = Long.parseLong(prevTime);
		final long endTimestamp = System.currentTimeMillis();
		final String str_interval = formatInterval(startTimestamp, endTimestamp);
		reportEvent(ctx, event, key, str_interval);
		// The key is blanked even when "AutoFeedback" is off and reportEvent sent nothing, so the
		// interval is consumed either way.
		ZdmConfiguration.getInstance2(ctx).putRaw(infoKey, "");
	}

	public void reportEventDisabled(final String event, final String key,
			final String value) {
		if (CustomConfig.hasCustom("AutoFeedback")) {
		}
	}

	/**
	 * 报告信的异常
	 *
	 * @param error
	 */
	public void reportError(final Throwable error) {
		// Not gated by "AutoFeedback"; it clears the feedback flag but does not trigger a send.
		ZTEStatistics.onError(error);
		prefs.saveBoolean(FeedbackConstants.FEEDBACK_STATUS, false);
	}

	/**
	 * 发送收集的信息并设置反馈标记
	 */
	public void sendCollectionInfo() {
		ZTEStatistics.sendCollectionInfo(new SendResultListener());
		// The flag is set right after the send is started, not when the listener reports success.
		prefs.saveBoolean(FeedbackConstants.FEEDBACK_STATUS, true);

	}

	/**
	 * 记录稍后提醒，并增加稍后提醒的次数
	 *
	 * @param ctx
	 */
	public void recordDelayUpdate(final Context ctx) {
		reportStoredInterval(ctx, FeedbackConstants.UPDATE_DELAY,
				FeedbackConstants.TIME_INTERVAL, FeedbackConstants.START_UPDATE_TIME);
		final int delayNum = ZdmConfiguration
				.getInstance2(ctx).getIntValue(FeedbackConstants.UPDATE_DELAY_NUM);
		Logger.debug(this, "delayUpdateEvent delayNum=" + delayNum);
		// The counter grows even without "AutoFeedback", because only the interval report is
		// gated. Example: a stored count of 2 becomes 3.
		ZdmConfiguration.getInstance2(ctx).putInt(
				FeedbackConstants.UPDATE_DELAY_NUM, delayNum + 1);
	}

	/**
	 * 记录查询的事件
	 *
	 * @param ctx
	 * @param event
	 */
	public void reportSearchEvent(final Context ctx, final String event) {
		if (CustomConfig.hasCustom("AutoFeedback")) {
			int updateTimes = ZdmConfiguration.getInstance2(ctx).getIntOrDefault(
					"updateTimesForFeedback", 0);
			// Only START_SEARCH_TIME increments the counter, so other events report the number of
			// searches started so far.
			if (FeedbackConstants.START_SEARCH_TIME.equals(event)) {
				updateTimes++;
				ZdmConfiguration.getInstance2(ctx).setInt("updateTimesForFeedback",
						updateTimes);
			}
			final TelephonyManager telephonyMgr = (TelephonyManager) App
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyMgr.getDeviceId();
			// A null ID, or one shorter than two characters after trimming, is replaced by a fixed
			// string before encoding.
			if (imei == null || imei.trim().length() < 2) {
				imei = "unkown";
			}

			final String corrlator = prefs.getStringOrDefault("correlator", "");

			// The payload is comma-separated key=value pairs: encoded id, search count, current
			// minute and correlator, where the correlator is empty if none is stored.
			ZTEStatistics.onEvent(event, "id="
					+ new DeviceIdEncoder().encode(imei) + ",times="
					+ updateTimes + ",time=" + currentTimeString()
					+ ",corrlator=" + corrlator);
			clearFeedbackFlag();
		}
	}

	/**
	 * 记录带内容的事件
	 *
	 * @param ctx
	 * @param event
	 */
	public void reportContentEvent(final Context ctx, final String event,
			final String content) {
		if (CustomConfig.hasCustom("AutoFeedback")) {
			int updateTimes = ZdmConfiguration.getInstance2(ctx).getIntOrDefault(
					"updateTimesForFeedback", 0);
			if (FeedbackConstants.START_SEARCH_TIME.equals(event)) {
				updateTimes++;
				ZdmConfiguration.getInstance2(ctx).setInt("updateTimesForFeedback",
						updateTimes);
			}
			final TelephonyManager telephonyMgr = (TelephonyManager) App
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyMgr.getDeviceId();
			if (imei == null || imei.trim().length() < 2) {
				imei = "unkown";
			}

			final String corrlator = prefs.getStringOrDefault("correlator", "");

			// Same payload as reportSearchEvent, except the timestamp is replaced by the caller's
			// content, appended as is.
			ZTEStatistics.onEvent(event, "id="
					+ new DeviceIdEncoder().encode(imei) + ",times="
					+ updateTimes + ",corrlator=" + corrlator + ",content="
					+ content);
			clearFeedbackFlag();
		}
	}

	/**
	 * 记录立即升级，并上报稍后提醒的次数
	 *
	 * @param ctx
	 */
	public void recordConfirmDialog(final Context ctx) {
		reportStoredInterval(ctx, FeedbackConstants.UPDATE_CONFIRM,
				FeedbackConstants.TIME_INTERVAL, FeedbackConstants.START_UPDATE_TIME);
		final int delayNum = ZdmConfiguration
				.getInstance2(ctx).getIntValue(FeedbackConstants.UPDATE_DELAY_NUM);
		Logger.debug(this, "installMetaFileDialog delayNum=" + delayNum);
		// The delays accumulated by recordDelayUpdate are reported once and the counter is reset.
		// Example: three delays then a confirm send UPDATE_DELAY with value "3" and leave 0, while
		// a count of 0 sends nothing.
		if (delayNum != 0) {
			reportEvent(ctx, FeedbackConstants.UPDATE_DELAY,
					FeedbackConstants.UPDATE_DELAY_NUM, "" + delayNum);
			ZdmConfiguration.getInstance2(ctx).putInt(
					FeedbackConstants.UPDATE_DELAY_NUM, 0);
		}
	}

	/**
	 * 返回网络是不是wifi
	 *
	 * @return
	 */
	public boolean isWifiConnected() {
		final Context ctx = App.getInstance().getApplicationContext();
		final ConnectivityManager conMan = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without a Wi-Fi interface returns null here, which counts as not connected.
		return wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 当前时间
	 *
	 * @return
	 */
	public String currentTimeString() {
		// A new formatter is built on each call with the default locale and time zone, and it
		// gives minute resolution.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date timeDate = new Date();
		String timeStr = formatter.format(timeDate);
		return timeStr;
	}

	/**
	 * 首次记录FOTA升级时间
	 *
	 * @param ctx
	 */
	public void recordFotaUpdateTime(final Context ctx) {
		String value = ZdmConfiguration
				.getInstance2(ctx).getRaw(FeedbackConstants.FOTA_UPDATE_TIME);
		// Only the first call writes, so later calls keep the earliest recorded update time.
		if (value == null || "".equals(value)) {
			ZdmConfiguration.getInstance2(ctx).putRaw(
					FeedbackConstants.FOTA_UPDATE_TIME, "" + System.currentTimeMillis());
			ZdmConfiguration.getInstance2(ctx).putRaw(
					FeedbackConstants.FOTA_UPDATE_DATE_TIME, currentTimeString());
		}
	}
}
