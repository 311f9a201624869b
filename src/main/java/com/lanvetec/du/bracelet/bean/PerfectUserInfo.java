/*
 * Collects the profile fields a user fills in (id, sex, nickname, weight, height, birthday) as a
 * mutable bean. Every value is a string, passed through its getter and setter unchanged.
 */
package com.lanvetec.du.bracelet.bean;

/**
 * 完善信息
 */

public class PerfectUserInfo {

    /**
     * The name is all lowercase, so the bean property is bizuserid, unlike the bizUserId spelling
     * used by the other beans.
     */
    private String bizuserid;
    private String sex;
    private String nickname;
    /**
     * Weight and height are strings with no unit or number check here, so any arithmetic with them
     * needs a parse step first.
     */
    private String weight;
    private String height;
    /**
     * The birthday is an unparsed string; age or date math requires parsing it elsewhere.
     */
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public String getBizuserid() {
        return bizuserid;
    }

    public String getHeight() {
        return height;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBizuserid(String bizuserid) {
        this.bizuserid = bizuserid;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


}
