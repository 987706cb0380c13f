/*
 * Checks whether a picked playback day lies too far ahead.
 */
package com.mm.dss.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtils {
	/**
	 * Whether the day (month 0-11; an overflowing day rolls on) begins after today ends, i.e. lies
	 * beyond the latest day that can be asked for.
	 */
	public static boolean compareDate(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		// Midnight at the start of tomorrow; on a month's last day, the day overflows into the
		// next month.
		GregorianCalendar todayEnd = new GregorianCalendar(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
		// E.g. on day 10, day 11 gives midnight of day 11, which is not after, so false; day 12
		// gives true.
		return new GregorianCalendar(year, month, day).after(todayEnd);
	}
}
