/*
 * Stand-in for the player SDK's time struct: a local date and time (month 1-12).
 */
package com.mm.Api;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Time {
	public int year, month, day, hour, minute, second;

	public Time(Calendar c) {
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public Calendar getCalendar() {
		return new GregorianCalendar(year, month - 1, day, hour, minute, second);
	}
}
