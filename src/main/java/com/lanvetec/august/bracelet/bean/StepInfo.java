/*
 * Holds a user's walking, jogging and running values for steps, time and calories in private
 * fields, with one get/set pair each. Unlike StepDayInfoRes it has no day, distance or totals. It
 * declares no serialVersionUID, so its serialized form depends on a UID computed from the class
 * itself.
 */
package com.lanvetec.august.bracelet.bean;

import java.io.Serializable;

public class StepInfo implements Serializable {
	private int UserID;
	private int iWalkingStep;
	private int iJogStep;
	private int iRunningStep;
	private int iWalkingStepTime;
	private int iJogStepTime;

	private int iRunningStepTime;
	private int iWalkingStepCal;
	private int iJogStepCal;
	private int iRunningStepCal;

	/**
	 * Arguments come as the three steps, then the three times, then the three calories, each in
	 * walking, jogging, running order; all ten are int, so a swapped pair still compiles and
	 * silently stores values in the wrong fields.
	 */
	public StepInfo(int userID, int iWalkingStep, int iJogStep,
			int iRunningStep, int iWalkingStepTime, int iJogStepTime,
			int iRunningStepTime, int iWalkingStepCal, int iJogStepCal,
			int iRunningStepCal) {
		super();
		UserID = userID;
		// this. is needed because these parameters share their fields' names; UserID differs from
		// userID by case and is set without it.
		this.iWalkingStep = iWalkingStep;
		this.iJogStep = iJogStep;
		this.iRunningStep = iRunningStep;
		this.iWalkingStepTime = iWalkingStepTime;
		this.iJogStepTime = iJogStepTime;
		this.iRunningStepTime = iRunningStepTime;
		this.iWalkingStepCal = iWalkingStepCal;
		this.iJogStepCal = iJogStepCal;
		this.iRunningStepCal = iRunningStepCal;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * Accessor names keep the field's lower-case i after get and set, as in getiWalkingStep and
	 * setiWalkingStep, so callers must use that exact spelling.
	 */
	public int getiWalkingStep() {
		return iWalkingStep;
	}

	public void setiWalkingStep(int iWalkingStep) {
		this.iWalkingStep = iWalkingStep;
	}

	public int getiJogStep() {
		return iJogStep;
	}

	public void setiJogStep(int iJogStep) {
		this.iJogStep = iJogStep;
	}

	public int getiRunningStep() {
		return iRunningStep;
	}

	public void setiRunningStep(int iRunningStep) {
		this.iRunningStep = iRunningStep;
	}

	public int getiWalkingStepTime() {
		return iWalkingStepTime;
	}

	public void setiWalkingStepTime(int iWalkingStepTime) {
		this.iWalkingStepTime = iWalkingStepTime;
	}

	public int getiJogStepTime() {
		return iJogStepTime;
	}

	public void setiJogStepTime(int iJogStepTime) {
		this.iJogStepTime = iJogStepTime;
	}

	public int getiRunningStepTime() {
		return iRunningStepTime;
	}

	public void setiRunningStepTime(int iRunningStepTime) {
		this.iRunningStepTime = iRunningStepTime;
	}

	public int getiWalkingStepCal() {
		return iWalkingStepCal;
	}

	public void setiWalkingStepCal(int iWalkingStepCal) {
		this.iWalkingStepCal = iWalkingStepCal;
	}

	public int getiJogStepCal() {
		return iJogStepCal;
	}

	public void setiJogStepCal(int iJogStepCal) {
		this.iJogStepCal = iJogStepCal;
	}

	public int getiRunningStepCal() {
		return iRunningStepCal;
	}

	public void setiRunningStepCal(int iRunningStepCal) {
		this.iRunningStepCal = iRunningStepCal;
	}

	/**
	 * Lists all ten fields in declaration order, the only place where every value appears
	 * together.
	 */
	@Override
	public String toString() {
		return "StepInfo [UserID=" + UserID + ", iWalkingStep=" + iWalkingStep
				+ ", iJogStep=" + iJogStep + ", iRunningStep=" + iRunningStep
				+ ", iWalkingStepTime=" + iWalkingStepTime + ", iJogStepTime="
				+ iJogStepTime + ", iRunningStepTime=" + iRunningStepTime
				+ ", iWalkingStepCal=" + iWalkingStepCal + ", iJogStepCal="
				+ iJogStepCal + ", iRunningStepCal=" + iRunningStepCal + "]";
	}

}
