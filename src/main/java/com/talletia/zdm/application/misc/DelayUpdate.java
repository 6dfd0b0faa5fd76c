/*
 * Records a timestamp in ZdmConfiguration and reports whether fewer than 30 days have passed since
 * it. Once the period has passed, the first check clears the stored time.
 */
package com.talletia.zdm.application.misc;

import android.content.Context;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

public class DelayUpdate {
	
	/**
	 * Thirty days in milliseconds, 2,592,000,000. The trailing l makes the final multiply a long
	 * one, because that value is larger than an int can hold.
	 */
	public final Long delayPeriod = 30*24*60*60*1000l;
	public Context context = null;
	public final String timeKey = "delay_dismatch_time";
	
	public Long currentTime() {
		Long timeValue = System.currentTimeMillis();	
		return timeValue;
	}
	
    public void saveDismatchTime(Context context){
    	long timeLong = this.currentTime();
    	ZdmConfiguration config = ZdmConfiguration.getInstance(context);
        config.putLong(timeKey,timeLong);
    }
    
	public Long getDismatchTime(Context context){
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
		return config.getLong(timeKey, 0l); // 0 when the dismatchTimeKey does not exist
	}
	
	public void clearDismatchTime(Context context){
		ZdmConfiguration.getInstance(context).removeKey(timeKey);
	}
	
	/**
	 * delayTime is now minus the sum of the stored time and the period. With a stored time ten
	 * days ago, it is minus twenty days, so the result is true. At thirty days or more it is zero
	 * or positive, so the key is removed and false is returned. No stored time also gives false.
	 */
	public boolean isDelayed(Context context) {
		boolean delType = false;
		Long getTime = this.currentTime();
		Long getDismatchTime = this.getDismatchTime(context);
		Long delayTime = getTime - (getDismatchTime + delayPeriod);
		if ( getDismatchTime == 0 ) {
			Logger.debug(this, "AndroidDelayUpdate getdismatchtime is not exist");
		} else {
			if (delayTime < 0) {
				Logger.debug(this, "AndroidDelayUpdate isDelay false gettime = " + getTime + ", getdismatchtime = " + getDismatchTime + ", delaytime = " + delayTime);
				delType = true;
			} else {
				clearDismatchTime(context);
				Logger.debug(this, "AndroidDelayUpdate isDelay true gettime = " + getTime + ", getdismatchtime = " + getDismatchTime + ", delaytime = " + delayTime);
			}
		}		
		return delType;
	}
	
}
