/*
 * Carries the full record of one activity as a mutable bean. It holds descriptive text such as
 * title, detail, city, place, cost and contact, three time strings, ids for the activity and for
 * an application, and several counters. Every value goes in and out unchanged through a getter and
 * setter pair, so nothing is parsed, validated or derived here. It declares the same fields as
 * PartyListInfo plus isCollect, and that extra flag has no counterpart to copy from a list entry.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 活动详情
 *
 */

public class PartyDetailedInfo {

    private String activityCity;
    /**
     * Cost is kept as a string rather than a number, so any sum or numeric sort over it needs a
     * parse step first.
     */
    private String activityCost;
    private String activityDetail;
    private String activityLocus;
    /**
     * activityTime, startTime and endTime are all free strings. This class never parses or
     * compares them, so their format is whatever the producer supplied.
     */
    private String activityTime;
    private String activityTitle;
    private String activityType;
    /**
     * The flag is a string rather than a boolean or int, so callers compare its text content.
     */
    private String attachFlg;
    private String bizActivityId;
    private String bizApplyId;
    /**
     * Counters are primitives, so an instance whose setters were never called reports 0 here
     * rather than null.
     */
    private int clickNum;
    private String contactWay;
    private String createdDate;
    private String creator;
    private String endTime;
    private String organiger;
    /**
     * peopleMax is a primitive int, so an unset value reads as 0, which cannot be told apart from
     * an explicit 0.
     */
    private int peopleMax;
    private String poster;
    private String startTime;
    /**
     * status is a raw int code. This class defines no named values for it and does not range-check
     * what is set.
     */
    private int status;
    /**
     * An int flag rather than a boolean, so callers test its numeric value. It is the one field
     * this class has beyond PartyListInfo.
     */
    private int isCollect;

    public String getActivityCity() {
        return activityCity;
    }

    public String getActivityCost() {
        return activityCost;
    }

    public String getActivityDetail() {
        return activityDetail;
    }

    public String getActivityLocus() {
        return activityLocus;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getAttachFlg() {
        return attachFlg;
    }

    public String getBizActivityId() {
        return bizActivityId;
    }

    public String getBizApplyId() {
        return bizApplyId;
    }

    public int getClickNum() {
        return clickNum;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the raw int flag as stored; with no setter call it is 0.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public String getOrganiger() {
        return organiger;
    }

    public int getPeopleMax() {
        return peopleMax;
    }

    public String getPoster() {
        return poster;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setActivityCity(String activityCity) {
        this.activityCity = activityCity;
    }

    public void setActivityCost(String activityCost) {
        this.activityCost = activityCost;
    }

    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }

    public void setActivityLocus(String activityLocus) {
        this.activityLocus = activityLocus;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAttachFlg(String attachFlg) {
        this.attachFlg = attachFlg;
    }

    public void setBizActivityId(String bizActivityId) {
        this.bizActivityId = bizActivityId;
    }

    public void setBizApplyId(String bizApplyId) {
        this.bizApplyId = bizApplyId;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores any int given. Nothing limits it to two values, so a caller testing for a single
     * "collected" value should expect other numbers to pass through.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setOrganiger(String organiger) {
        this.organiger = organiger;
    }

    public void setPeopleMax(int peopleMax) {
        this.peopleMax = peopleMax;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
