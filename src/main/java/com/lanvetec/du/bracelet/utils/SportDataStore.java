package com.lanvetec.du.bracelet.utils;

import com.lanvetec.du.bracelet.bean.SportDataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Day records read from the bracelet, kept in memory under the key the request used: one record
 * (getDayData / getSportData) or a list, today first (getDaysData / getSportDataList).
 */
public class SportDataStore {

	/**
	 * Static, so records live as long as the process; the two maps hold separate entries for one
	 * key.
	 */
	private static final Map<String, SportDataInfo> days = new HashMap<String, SportDataInfo>();
	private static final Map<String, List<SportDataInfo>> lists = new HashMap<String, List<SportDataInfo>>();

	public static void putDayData(String key, SportDataInfo info) {
		days.put(key, info);
	}

	public static void putDaysData(String key, List<SportDataInfo> list) {
		// The list is kept as passed, so later changes by the caller show here.
		lists.put(key, list);
	}

	public static SportDataInfo getDayData(String key) {
		// null for a key never put.
		return days.get(key);
	}

	public static List<SportDataInfo> getDaysData(String key) {
		return lists.get(key);
	}

	public static SportDataInfo getSportData(String key) {
		return getDayData(key);
	}

	public static List<SportDataInfo> getSportDataList(String key) {
		return getDaysData(key);
	}
}
