/*
 * Holds a set of weekdays as bits of one int, Monday in bit 0 through Sunday in bit 6. The bit
 * methods edit or read single days. getNextDayOffset and getFirstDayCount turn a calendar's
 * DAY_OF_WEEK into the same Monday-first index and count the days forward to the nearest set one.
 */
package com.talletia.zdm.application.autoupdate;

import android.util.Log;

import java.util.Calendar;

public class WeekDaySet {
	/**
	 * 127, the seven low bits, means every day. hasDays and equalsDays also see any bits above 6.
	 */
	int days;

	public WeekDaySet() {
		this(0);
	}

	public WeekDaySet(int packedDays) {
		days = packedDays;
	}

	public int getDays() {
		return days;
	}

	/**
	 * Counts today as 0 and returns 0 to 6 days until the nearest set weekday, or -1 for an empty
	 * set. E.g. on Wednesday with only Friday set: startDay 2, and bit 4 is found at i = 2.
	 */
	public int getNextDayOffset(Calendar animationTarget) {
		boolean none = days == 0;
		if (none) {
			return -1;
		}

		// Sunday is 1, so (1+5)%7 gives 6; Monday is 2 and gives 0.
		int startDay = (animationTarget.get(Calendar.DAY_OF_WEEK) + 5) % 7; // mon = 0, tue = 1, ..., sun = 6
		final int MAX_DAY_OF_WEEK = 7;
		for (int i = 0; i < MAX_DAY_OF_WEEK; i++) {
			int current = (startDay + i) % 7;
			if ((days & (1 << current)) > 0) {
				return i;
			}
		}
		// Reached only when days is non-zero but has no bit from 0 to 6.
		return MAX_DAY_OF_WEEK;
	}

	/**
	 * bitNum is a Monday-first index from 0 to 6. Java uses only the low five bits of a shift
	 * count, so 32 would act on bit 0.
	 */
	public void setDay(int bitNum, boolean value) {
		if (value) {
			days |= (1 << bitNum);
		} else {
			days &= ~(1 << bitNum);
		}
	}

	public void copyFrom(WeekDaySet another) {
		days = another.days;
	}

	public boolean isDaySet(int bitNum) {
		return (days & (1 << bitNum)) > 0;
	}

	/**
	 * Gives the same count as getNextDayOffset and also logs today, the count and the bits when a
	 * day is found.
	 */
	public int getFirstDayCount(Calendar animationTarget) {
		boolean none = days == 0;
		if (none) {
			return -1;
		}

		int today = (animationTarget.get(Calendar.DAY_OF_WEEK) + 5) % 7; // mon = 0, tue = 1, ..., sun = 6
		final int MAX_DAY_OF_WEEK = 7;
		int dayCount = 0;
		for (; dayCount < MAX_DAY_OF_WEEK; dayCount++) {
			int current = (today + dayCount) % 7;
			if ((days & (1 << current)) > 0) {
				Log.i("vdm", "today = " + today);
				Log.i("vdm", "dayCount = " + dayCount);
				Log.i("vdm", "mDays = " + days);
				return dayCount;
			}
		}
		return dayCount;
	}

	public void setDays(int Days) {
		days = Days;
	}

	public boolean equalsDays(WeekDaySet week) {
		return days == week.days;
	}

	/**
	 * Index i of the array is day i, Monday first.
	 */
	public boolean[] toBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = isDaySet(i);
		}
		return ret;
	}

	public boolean hasDays() {
		return days != 0;
	}

	/**
	 * Any bit above 6 makes this false even when all seven days are set.
	 */
	public boolean isEveryDay() {
		return days == 127;
	}

}
