/*
 * Event whose true flag makes the coin page select its exchange tab.
 */
package com.lanvetec.du.bracelet.bean;

public class ThridEnventInfo {

	private boolean isChecks;
	
	public ThridEnventInfo(boolean isChecks) {
		this.isChecks = isChecks;
	}

	public boolean isChecks() {
		return isChecks;
	}

}
