/*
 * Contract with two methods that set enter and exit layout animations.
 */
package com.quameza.libs.switchlayout.tool;

public interface SwichLayoutInterFace {
	/**
	 * 设置界面进入时候的动画样式
	 */
	public void setEnterSwichLayout();
    /**
     * 设置界面退出时候的动画样式
     */
	public void setExitSwichLayout();
}
