/*
 * Holds one activity entry for list display as a mutable bean. Its fields match PartyDetailedInfo
 * except that it has no isCollect flag. Each value is stored and returned unchanged by its getter
 * and setter, with no parsing, defaults or checks. String fields start as null and int fields as 0
 * until set.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 活动列表
 *
 */

public class PartyListInfo {

    private String activityCity;
    /**
     * Cost is a string, so numeric comparison or totals across list entries require parsing each
     * value.
     */
    private String activityCost;
    private String activityDetail;
    private String activityLocus;
    /**
     * The three time values are plain strings. Sorting a list by them is text ordering unless the
     * caller parses them first.
     */
    private String activityTime;
    private String activityTitle;
    private String activityType;
    /**
     * The flag is stored as text, so checks against it are string comparisons.
     */
    private String attachFlg;
    /**
     * These two ids are strings; the activity id and the application id are stored side by side
     * with no link enforced between them.
     */
    private String bizActivityId;
    private String bizApplyId;
    /**
     * clickNum is a primitive int that stays 0 until set; nothing here increments it.
     */
    private int clickNum;
    private String contactWay;
    private String createdDate;
    private String creator;
    private String endTime;
    private String organiger;
    /**
     * peopleMax is a primitive, so an entry without a limit set reads 0 here.
     */
    private int peopleMax;
    private String poster;
    private String startTime;
    /**
     * status is an unnamed int code stored as given, with no validation of its range.
     */
    private int status;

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
