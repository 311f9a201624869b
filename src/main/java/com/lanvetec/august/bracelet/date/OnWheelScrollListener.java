package com.lanvetec.august.bracelet.date;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮开始滚动回调
	 * @param wheel 滚轮view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮结束滚动回调
	 * @param wheel 滚轮view
	 */
	void onScrollingFinished(WheelView wheel);
}
