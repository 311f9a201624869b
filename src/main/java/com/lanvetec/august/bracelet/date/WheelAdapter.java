package com.lanvetec.august.bracelet.date;

/**
 * 滚轮adapter接口
 */
public interface WheelAdapter {

    /**
     * 显示项目的个数
     * @return 项目数
     */
    int getItemsCount();
    
    /**
     * 获得项目
     * @param index 项目游标
     * @return 显示的内容赋值
     */
    String getItem(int index);
    
    /**
     * 获取最大长度（宽度）
     * @return 带权值的项目的最大长度（宽度）
     */
    int getMaximumLength();
}
