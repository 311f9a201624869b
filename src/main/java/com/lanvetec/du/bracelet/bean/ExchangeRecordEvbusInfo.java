/*
 * Immutable wrapper for one boolean isLoad, fixed by the constructor.
 */
package com.lanvetec.du.bracelet.bean;

public class ExchangeRecordEvbusInfo {
	private boolean isLoad;

	public ExchangeRecordEvbusInfo(boolean isLoad) {
		super();
		this.isLoad = isLoad;
	}

	public boolean isLoad() {
		return isLoad;
	}
}
