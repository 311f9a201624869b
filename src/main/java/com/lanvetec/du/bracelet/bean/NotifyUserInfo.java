/*
 * Carries a user's public profile (id, join date, avatar link, nickname and login name) as a
 * mutable bean. Every value is a string and passes through its getter and setter unchanged.
 */
package com.lanvetec.du.bracelet.bean;

public class NotifyUserInfo {
    private String bizUserId;
    /**
     * The date is stored unparsed as a string, so any ordering or date arithmetic on it needs a
     * parse step first.
     */
    private String createdDate;
    private String imgUrl;
    private String nickName;
    private String userName;

    public String getBizUserId() {
        return bizUserId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
