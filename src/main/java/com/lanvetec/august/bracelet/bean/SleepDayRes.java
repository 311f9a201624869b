/*
 * Holds one day's sleep record as public fields that callers read directly; it is Serializable
 * with a fixed serialVersionUID, so stored or passed instances stay readable across compatible
 * changes to the class.
 */
package com.lanvetec.august.bracelet.bean;

import java.io.Serializable;

public class SleepDayRes implements Serializable {

	private static final long serialVersionUID = 1L;

	public int SleepID;

	public int UserID;

	public String AddTime;

	public int Day;

	public int DeepSleep;

	public int ShallowSleep;

	public int SleepCount;

	public int SoberCount;

	/**
	 * Seven of the eight arguments are int, so swapped arguments still compile; callers must keep
	 * this order.
	 */
	public SleepDayRes(int sleepID, int userID, String addTime, int day,
			int deepSleep, int shallowSleep, int sleepCount, int soberCount) {
		super();
		SleepID = sleepID;
		UserID = userID;
		AddTime = addTime;
		Day = day;
		DeepSleep = deepSleep;
		ShallowSleep = shallowSleep;
		SleepCount = sleepCount;
		SoberCount = soberCount;
	}

	@Override
	public String toString() {
		return "SleepDayRes [SleepID=" + SleepID + ", UserID=" + UserID
				+ ", AddTime=" + AddTime + ", Day=" + Day + ", DeepSleep="
				+ DeepSleep + ", ShallowSleep=" + ShallowSleep + ", SleepCount="
				+ SleepCount + ", SoberCount=" + SoberCount + "]";
	}

}
