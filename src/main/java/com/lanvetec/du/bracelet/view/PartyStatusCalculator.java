/*
 * Classifies an event as ended, ongoing or not started by comparing a millisecond timestamp with
 * the parsed start and end strings. Input that cannot be parsed gives UNKNOWN.
 */
package com.lanvetec.du.bracelet.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 根据活动的开始、结束时间计算活动状态
 */
public class PartyStatusCalculator {

	/** 已结束 */
	public static final int ENDED = 0;
	/** 正在进行 */
	public static final int ONGOING = 1;
	/** 未开始 */
	public static final int NOT_STARTED = 2;
	/** 时间无法解析 */
	public static final int UNKNOWN = -1;

	/**
	 * @param startTime "yyyy-MM-dd HH:mm:ss"（或到分钟）
	 * @param endTime 同上
	 * @param now 当前时间(ms)
	 * @return 0 已结束，1 正在进行（含起止时刻），2 未开始，-1 时间无法解析
	 */
	public static int getState(String startTime, String endTime, long now) {
		Date start = parse(startTime);
		Date end = parse(endTime);
		if (start == null || end == null) {
			return UNKNOWN;
		}
		// The end is checked first, and both bounds count as ongoing: now equal to start or to end
		// returns ONGOING.
		if (now > end.getTime()) {
			return ENDED;
		}
		if (now < start.getTime()) {
			return NOT_STARTED;
		}
		return ONGOING;
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// A minute-precision string is exactly 16 characters long, so anything longer is parsed
		// with seconds.
		String pattern = time.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
		try {
			// Parsed in the device's default time zone. A new formatter on each call means this
			// static method keeps no shared state.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
