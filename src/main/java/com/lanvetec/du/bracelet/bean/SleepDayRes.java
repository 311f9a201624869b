/*
 * Holds one day's sleep summary as a serializable object. The only constructor takes all eight
 * values, so every instance starts fully populated. The fields are public and stay writable after
 * construction. toString renders every value for logging.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

/**
 * 每天的睡眠数据
 * @className SleepDayRes.java
 */
public class SleepDayRes implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 本条数据的ID
     */
    public  int SleepID;

    /**
     * 用户ID
     */
    public  int UserID;

    /**
     * 添加的时间
     */
    public String AddTime;

    /**
     * 睡眠数据的创建日期
     */
    public int Day;

    /**
     * 深睡时间
     */
    public int DeepSleep;

    /**
     * 浅睡时间
     */
    public int ShallowSleep;

    /**
     * 睡眠次数
     */
    public int SleepCount;

    /**
     * 清醒次数
     */
    public int SoberCount;

    /**
     * The parameters share the field names, so each assignment needs this to reach the field. The
     * six int parameters can be swapped without a compile error, so call sites must keep this
     * exact order.
     */
    public SleepDayRes(int SleepID, int UserID, String AddTime, int Day, int DeepSleep, int ShallowSleep,  int SleepCount , int SoberCount){
        this.SleepID = SleepID;
        this.UserID = UserID;
        this.AddTime = AddTime;
        this.Day = Day;
        this.DeepSleep = DeepSleep;
        this.ShallowSleep = ShallowSleep;
        this.SleepCount = SleepCount;
        this.SoberCount = SoberCount;

    }

    /**
     * Prints all eight fields in declaration order, for example "SleepDayRes [SleepID=1, UserID=2,
     * AddTime=x, Day=3, ...]".
     */
    @Override
    public String toString() {
        return "SleepDayRes [SleepID=" + SleepID + ", UserID=" + UserID
                + ", AddTime=" + AddTime + ", Day=" + Day + ", DeepSleep="
                + DeepSleep + ", ShallowSleep=" + ShallowSleep + ", SleepCount=" + SleepCount
                + ", SoberCount=" + SoberCount + "]";
    }

}
