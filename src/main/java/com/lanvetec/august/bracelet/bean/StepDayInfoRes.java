/*
 * Holds one day's step record as public fields read directly, with totals plus a walking, jogging
 * and running split for steps, time, calories and meters; it is Serializable with a fixed
 * serialVersionUID.
 */
package com.lanvetec.august.bracelet.bean;

import java.io.Serializable;

public class StepDayInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;

	public int StepID;

	public int UserID;

	public String AddTime;

	public int Day;

	public int StepCount;

	public int iWalkingStep;

	public int iJogStep;

	public int iRunningStep;

	public int iWalkingStepTime;

	public int iJogStepTime;

	public int iRunningStepTime;

	public int TimeCount;

	public int CalCount;

	public int iWalkingStepCal;

	public int iJogStepCal;

	public int iRunningStepCal;

	public int MeterCount;

	public int iWalkingStepMeter;

	public int iJogStepMeter;

	public int iRunningStepMeter;

	/**
	 * The order is IDs, AddTime and Day, then StepCount before the three mode steps, the three
	 * mode times before TimeCount, and CalCount and MeterCount each before their three mode
	 * values; nineteen arguments are int, so a swap still compiles.
	 */
	public StepDayInfoRes(int stepID, int userID, String addTime, int day,
			int stepCount, int iWalkingStep, int iJogStep, int iRunningStep,
			int iWalkingStepTime, int iJogStepTime, int iRunningStepTime,
			int timeCount, int calCount, int iWalkingStepCal, int iJogStepCal,
			int iRunningStepCal, int meterCount, int iWalkingStepMeter,
			int iJogStepMeter, int iRunningStepMeter) {
		super();
		StepID = stepID;
		UserID = userID;
		AddTime = addTime;
		Day = day;
		StepCount = stepCount;
		// Parameters that share their i-prefixed field's name need this., otherwise the value
		// would go to the parameter itself; capitalised fields differ from their parameter names
		// and are assigned without it.
		this.iWalkingStep = iWalkingStep;
		this.iJogStep = iJogStep;
		this.iRunningStep = iRunningStep;
		this.iWalkingStepTime = iWalkingStepTime;
		this.iJogStepTime = iJogStepTime;
		this.iRunningStepTime = iRunningStepTime;
		TimeCount = timeCount;
		CalCount = calCount;
		this.iWalkingStepCal = iWalkingStepCal;
		this.iJogStepCal = iJogStepCal;
		this.iRunningStepCal = iRunningStepCal;
		MeterCount = meterCount;
		this.iWalkingStepMeter = iWalkingStepMeter;
		this.iJogStepMeter = iJogStepMeter;
		this.iRunningStepMeter = iRunningStepMeter;
	}

	@Override
	public String toString() {
		return "StepDayInfoRes [StepID=" + StepID + ", UserID=" + UserID
				+ ", AddTime=" + AddTime + ", Day=" + Day + ", StepCount="
				+ StepCount + ", iWalkingStep=" + iWalkingStep + ", iJogStep="
				+ iJogStep + ", iRunningStep=" + iRunningStep
				+ ", iWalkingStepTime=" + iWalkingStepTime + ", iJogStepTime="
				+ iJogStepTime + ", iRunningStepTime=" + iRunningStepTime
				+ ", TimeCount=" + TimeCount + ", CalCount=" + CalCount
				+ ", iWalkingStepCal=" + iWalkingStepCal + ", iJogStepCal="
				+ iJogStepCal + ", iRunningStepCal=" + iRunningStepCal
				+ ", MeterCount=" + MeterCount + ", iWalkingStepMeter="
				+ iWalkingStepMeter + ", iJogStepMeter=" + iJogStepMeter
				+ ", iRunningStepMeter=" + iRunningStepMeter + "]";
	}

}
