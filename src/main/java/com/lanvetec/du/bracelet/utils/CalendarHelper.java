package com.lanvetec.du.bracelet.utils;

import java.util.Calendar;

/**
 * Month facts for the week calendars. Weekdays count from Sunday = 0 to Saturday = 6, and months
 * from 1 to 12.
 */
public class CalendarHelper {

	public boolean isLeapYear(int year) {
		// 1900 is not a leap year; 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Month 0 is taken as the December before, so "month - 1" of January works.
	 */
	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Month 0, 13 and any other unlisted value give 31.
			return 31;
		}
	}

	/**
	 * Weekday of the first day of the month.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekday(year, month, 1);
	}

	public int getWeekday(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time of day, so only the date set below counts.
		calendar.clear();
		// Calendar months count from 0; a lenient day 0 gives the last day of the month before.
		calendar.set(year, month - 1, day);
		// DAY_OF_WEEK is Sunday = 1, so 1 is taken off for Sunday = 0.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public int getWeekDay(int year, int month, int day) {
		return getWeekday(year, month, day);
	}
}
