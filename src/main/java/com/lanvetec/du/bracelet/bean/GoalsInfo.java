/*
 * Mutable bean holding two int targets, maxSleep and maxStep, both 0 until set and never
 * range-checked.
 */
package com.lanvetec.du.bracelet.bean;

public class GoalsInfo {
	private int maxSleep;

	private int maxStep;

	public int getMaxSleep() {
		return maxSleep;
	}

	public int getMaxStep() {
		return maxStep;
	}

	public void setMaxSleep(int maxSleep) {
		this.maxSleep = maxSleep;
	}

	public void setMaxStep(int maxStep) {
		this.maxStep = maxStep;
	}

}
