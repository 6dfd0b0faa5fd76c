package com.talletia.zdm.application.actions;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

/**
 * Decides from stored ring time, accumulated uptime and traffic totals whether the ring state is
 * reached. Every value is in milliseconds, except traffic, which is in bytes.
 */
public class RingTimeStats {
	private static final String LAST_RING_START_TIME_KEY = "last_ring_start_time";
	private static final String TOTAL_RING_TIME_KEY = "total_ring_time";
	private static final String TOTAL_SYS_ELAPSED_TIME_KEY = "total_sys_elapsed_time";
	private static final String LAST_BOOT_TIME_KEY = "last_sys_boot_time";
	
	private static long getAllBytes() {
		long allBytes = 0;
		
		try {
			// Any exception leaves the total at 0, so the traffic rule cannot match.
			allBytes = TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes();
		} catch (Exception e) {
			Logger.error("", e.getMessage());
		}
		
		
		Logger.debug("allBytes = " + allBytes);
		return allBytes;
	}
	
	public static long getLastRingStartTime(Context context) {
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		return config.getLongOrDefault(LAST_RING_START_TIME_KEY, 0);
	}

	public static void setLastRingStartTime(Context context, long lastRingStartTime) {
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		config.setLong(LAST_RING_START_TIME_KEY, lastRingStartTime);
	}

	private static long getBootTime() {
		long bootTime = 0;
		
		try {
			bootTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			Logger.error("", e.getMessage());
		}
		
		Logger.debug("bootTime = " + bootTime);
		return bootTime;
	}

	
	public static long getTotalRingTime(Context context) {
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		return config.getLongOrDefault(TOTAL_RING_TIME_KEY, 0);
	}

	public static void setTotalRingTime(Context context, long totalRingTime) {
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		config.setLong(TOTAL_RING_TIME_KEY, totalRingTime);
	}

	private static void setTotalSysElapsedTime(Context context, long totalSysElapsedTime) {
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		config.setLong(TOTAL_SYS_ELAPSED_TIME_KEY, totalSysElapsedTime);
	}

	/**
	 * Thresholds: 3 minutes is 180,000 ms, 1 hour is 3,600,000 ms, 10 hours is 36,000,000 ms, and
	 * 8 MB is 8,388,608 bytes.
	 */
	public static boolean isRingStateReached(Context context) {
		boolean stateReached = false;
		// Called first because it also saves the new uptime total.
		long elapsedTime  = updateElapsedTime(context);
		
		long totalRingTime = getTotalRingTime(context);
		//超过3分钟，且超过1个小时,返回true
		if (totalRingTime > 3 * 60 * 1000 && elapsedTime > 60*60*1000) {
			stateReached = true;
		}
		//超过10小时，返回true
		if (elapsedTime > 10 * 60 * 60 * 1000) {
			stateReached = true;
		}
		//超过1小时，且流量总计超过8M，返回true
		if (!stateReached && elapsedTime > 60*60*1000 && getAllBytes() > 8 * 1024 * 1024) {
			stateReached = true;
		}
		Logger.debug("zdm", "stateReached = " + stateReached);
		return stateReached;
	}

	/**
	 * Adds to the stored total the uptime since the last call: all of it after a reboot (the
	 * uptime is below the one last seen), else only the part since that call. For example, stored
	 * 5 h with uptime 1 h after a reboot gives 6 h, and stored 1 h seen at 1 h with uptime 2 h
	 * gives 2 h. The result and the uptime are saved on every call.
	 */
	private static long updateElapsedTime(Context context) {
		
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		
		long elapsedTime = config.getLongOrDefault(TOTAL_SYS_ELAPSED_TIME_KEY, 0);
		long lastBootTime = config.getLongOrDefault(LAST_BOOT_TIME_KEY, 0);
		long bootTime = getBootTime();
		config.setLong(LAST_BOOT_TIME_KEY, bootTime);
		
		if (bootTime >= lastBootTime) {
			bootTime -= lastBootTime;
		}
		bootTime += elapsedTime;

		setTotalSysElapsedTime(context, bootTime);
		return bootTime;
	}

}
