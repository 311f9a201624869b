package com.lanvetec.august.bracelet.date;

/**
 * 滚轮改变时间监听器
 */

public interface OnWheelChangedListener {

	/**
	 * 滚轮值改变的回调函数
	 * @param wheel 滚轮view
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
