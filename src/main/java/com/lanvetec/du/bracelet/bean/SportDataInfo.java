/*
 * Carries summed activity and sleep figures (distance, steps split by walk, jog and run, calories,
 * sleep amounts) as a mutable object. Every field is a public string with a matching getter and
 * setter, so callers may use either route and get the same value. No constructor is declared, so a
 * new instance has every field null until set.
 */
package com.lanvetec.du.bracelet.bean;

public class SportDataInfo {

    /**
     * Totals are stored as strings; adding or comparing them needs a parse step, and a null value
     * will make such a parse fail.
     */
    public String distance;                //总距离
    public String jog; //总慢跑
    /**
     * run, jog, walk and steps are separate strings; nothing here checks that the three parts sum
     * to the total.
     */
    public String run;//跑步的总步数
    public String steps;   //总步数

    public String walk;                //走路总步数
    public String belongTime;              //归属时间
    public String calories;                //热量

    public String otherSleep; //其他睡眠
    public String soberCount; //清醒总数
    /**
     * Sleep figures are strings too; no relation among total, deep, shallow and other sleep is
     * enforced here.
     */
    public String totalSleep; //总睡眠数

    /**
     * The today values sit beside the overall jog, run and walk totals and are set independently
     * of them.
     */
    public String todayjog;//今天的慢跑步数
    public String todayrun;//今天的跑步步数
    public String todaywalk;//今天的走路步数

    /**
     * Deep and shallow sleep times are free strings with no unit attached here.
     */
    public String deepSleep; //  深睡时间
    public String realizeSleep; //是实现睡眠数



    public String shallowSleep; //浅睡时间


    public String getBelongTime() {
        return belongTime;
    }

    public String getCalories() {
        return calories;
    }

    public String getDeepSleep() {
        return deepSleep;
    }

    public String getDistance() {
        return distance;
    }

    public String getJog() {
        return jog;
    }


    public String getOtherSleep() {
        return otherSleep;
    }

    public String getRealizeSleep() {
        return realizeSleep;
    }

    public String getRun() {
        return run;
    }

    public String getShallowSleep() {
        return shallowSleep;
    }


    public String getSoberCount() {
        return soberCount;
    }

    public String getSteps() {
        return steps;
    }

    public String getTodayjog() {
        return todayjog;
    }

    public String getTodayrun() {
        return todayrun;
    }

    public String getTodaywalk() {
        return todaywalk;
    }

    public String getTotalSleep() {
        return totalSleep;
    }

    public String getWalk() {
        return walk;
    }

    public void setBelongTime(String belongTime) {
        this.belongTime = belongTime;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setDeepSleep(String deepSleep) {
        this.deepSleep = deepSleep;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setJog(String jog) {
        this.jog = jog;
    }

    public void setOtherSleep(String otherSleep) {
        this.otherSleep = otherSleep;
    }

    public void setRealizeSleep(String realizeSleep) {
        this.realizeSleep = realizeSleep;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public void setShallowSleep(String shallowSleep) {
        this.shallowSleep = shallowSleep;
    }

    public void setSoberCount(String soberCount) {
        this.soberCount = soberCount;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public void setTodayjog(String todayjog) {
        this.todayjog = todayjog;
    }

    public void setTodayrun(String todayrun) {
        this.todayrun = todayrun;
    }

    public void setTodaywalk(String todaywalk) {
        this.todaywalk = todaywalk;
    }

    public void setTotalSleep(String totalSleep) {
        this.totalSleep = totalSleep;
    }

    public void setWalk(String walk) {
        this.walk = walk;
    }

    /**
     * Fields are printed in a different order from their declarations, grouping steps, then
     * today's steps, then sleep. Unset fields appear as the text null.
     */
    @Override
    public String toString() {
        return "SportDataInfo [belongTime=" + belongTime + ", calories="
                + calories + ", distance=" + distance + ", steps=" + steps
                + ", walk=" + walk + ", jog=" + jog + ", run=" + run
                + ", todaywalk=" + todaywalk + ", todayjog=" + todayjog
                + ", todayrun=" + todayrun + ", deepSleep=" + deepSleep
                + ", shallowSleep=" + shallowSleep + ", totalSleep="
                + totalSleep + ", realizeSleep=" + realizeSleep
                + ", soberCount=" + soberCount + ", otherSleep=" + otherSleep
                + "]";
    }



}
