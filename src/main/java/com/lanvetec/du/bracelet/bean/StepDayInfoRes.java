/*
 * Holds one day's step summary as a serializable object. It stores the total steps, time, calories
 * and distance together with walk, jog and run parts of each. The single constructor takes all
 * twenty values, and the fields are public and stay writable afterwards. toString renders them all
 * for logging.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

/**
 * 每天的计步数据
 * @className StepDayInfoRes.java
 */
public class StepDayInfoRes implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 本条数据的ID
     */
    public  int StepID;
    /**
     * 用户ID
     */
    public  int UserID;
    /**
     * 添加的时间
     */
    public String AddTime;
    /**
     * 计步数据的创建日期
     */
    public int Day;
    /**
     * 步数
     */
    public int StepCount;
    /**
     * 走路 步数
     */
    public int iWalkingStep;
    /**
     * 慢跑步数
     */
    public int iJogStep;
    /**
     * 跑步步数
     */
    public int iRunningStep;
    /**
     * 走路时间
     */
    public int iWalkingStepTime;
    /**
     * 慢跑时间
     */
    public int iJogStepTime;
    /**
     * 跑步时间
     */
    public int iRunningStepTime;
    /**
     * 总时间
     */
    public int TimeCount;
    /**
     * 卡路里
     */
    public int CalCount;
    /**
     * 走路卡路里
     */
    public int iWalkingStepCal;
    /**
     * 慢跑卡路里
     */
    public int iJogStepCal;
    /**
     * 跑步卡路里
     */
    public int iRunningStepCal;
    /**
     * 距离
     */
    public int MeterCount;
    /**
     * 走路距离
     */
    public int iWalkingStepMeter;
    /**
     * 慢跑距离
     */
    public int iJogStepMeter;
    /**
     * 跑步距离
     */
    public int iRunningStepMeter;
    /**
     * Twenty positional arguments, eighteen of them ints, so swapping two will still compile.
     * Callers must follow the order total, walk, jog, run within each of steps, time, calories and
     * distance.
     */
    public StepDayInfoRes(int stepID, int userID, String addTime, int day,
                          int stepCount, int iWalkingStep, int iJogStep, int iRunningStep,
                          int iWalkingStepTime, int iJogStepTime, int iRunningStepTime,
                          int timeCount, int calCount, int iWalkingStepCal,
                          int iJogStepCal, int iRunningStepCal, int meterCount,
                          int iWalkingStepMeter, int iJogStepMeter, int iRunningStepMeter) {
        // Explicit call to the Object constructor; it has no effect beyond what Java does
        // implicitly.
        super();
        // The parameters here differ from the fields only in case, for example stepID versus
        // StepID, so the assignment needs no this.
        StepID = stepID;
        UserID = userID;
        AddTime = addTime;
        Day = day;
        StepCount = stepCount;
        // These parameters have exactly the field names, so this is required; without it the value
        // would be assigned to the parameter and the field would stay 0.
        this.iWalkingStep = iWalkingStep;
        this.iJogStep = iJogStep;
        this.iRunningStep = iRunningStep;
        this.iWalkingStepTime = iWalkingStepTime;
        this.iJogStepTime = iJogStepTime;
        this.iRunningStepTime = iRunningStepTime;
        // The totals are taken as given, and nothing checks that TimeCount, CalCount or MeterCount
        // equals the sum of their three parts.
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
    /**
     * Prints all twenty fields in declaration order, so a log line can be matched to the
     * constructor arguments one by one.
     */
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
