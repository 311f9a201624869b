/*
 * Represents one notification entry as a mutable bean. It pairs its own ids, date and two boolean
 * state flags with a nested BizMessageInfo and a nested AppUserInfo. Values pass through getters
 * and setters unchanged; nothing is parsed, derived or checked here.
 */
package com.lanvetec.du.bracelet.bean;

public class NotifyListBean {

    private boolean isDel;
    private boolean readed;
    private String bizMessageUserId;
    private String bizUserId;
    private String createdDate;
    /**
     * Nested objects are held by reference, so the getter hands back the same instance and edits
     * made through it are visible on this entry.
     */
    private BizMessageInfo bizMessage;
    private AppUserInfo appUser;

    public AppUserInfo getAppUser() {
        return appUser;
    }

    public BizMessageInfo getBizMessage() {
        return bizMessage;
    }

    public String getBizMessageUserId() {
        return bizMessageUserId;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * The boolean getters use the is prefix, so bean-style introspection sees these properties as
     * del and readed, not isDel.
     */
    public boolean isDel() {
        return isDel;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setAppUser(AppUserInfo appUser) {
        this.appUser = appUser;
    }

    public void setBizMessage(BizMessageInfo bizMessage) {
        this.bizMessage = bizMessage;
    }

    public void setBizMessageUserId(String bizMessageUserId) {
        this.bizMessageUserId = bizMessageUserId;
    }

    public void setBizUserId(String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The parameter is named like the field, so the explicit this is what makes the assignment
     * reach the field.
     */
    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

}
