/*
 * Keeps one sleep reading for a user and day in private fields without accessors, so in the shown
 * code the values leave the object only through toString.
 */
package com.lanvetec.august.bracelet.bean;

import java.io.Serializable;

public class SleepInfo implements Serializable {
	private int UserID;
	private int Day;

	private int DayHH;
	private int DeepSleep;
	private int ShallowSleep;
	private int SleepCount;
	private int SoberCount;

	/**
	 * All seven arguments are int, so callers must keep this exact order, since a swap still
	 * compiles.
	 */
	public SleepInfo(int userID, int day, int dayHH, int deepSleep,
			int shallowSleep, int sleepCount, int soberCount) {
		super();
		UserID = userID;
		Day = day;
		DayHH = dayHH;
		DeepSleep = deepSleep;
		ShallowSleep = shallowSleep;
		SleepCount = sleepCount;
		SoberCount = soberCount;
	}

	@Override
	public String toString() {
		return "SleepInfo [UserID=" + UserID + ", Day=" + Day + ", DayHH="
				+ DayHH + ", DeepSleep=" + DeepSleep + ", ShallowSleep="
				+ ShallowSleep + ", SleepCount=" + SleepCount + ", SoberCount="
				+ SoberCount + "]";
	}

}
