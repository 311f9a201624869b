/*
 * Holds one user's profile as returned by the user-info request. MyFragment has fastjson build it
 * from the response's result object, then reads it to fill the profile header and the sign-in
 * state. It is Serializable, so the same instance can be put into a Bundle for the personal-data
 * and goals pages. Fields are plain values with no checks, and the int flags are compared with 0
 * and 1 by the fragments that read them.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	/**
	 * Kept fixed so an instance serialized into a Bundle is read back as this same class version.
	 */
	private static final long serialVersionUID = -4372597200070905183L;
	private String  birthday;
	private String  bizUserId;
	private String  createdDate;
	/**
	 * DU coin balance, shown as the money text on the profile page.
	 */
	private int     duAmount;
	private int     height;
	private String  imgUrl;
	private int     isChangeName;
	/**
	 * A value of 1 hides the newbie-task entry on the profile page; any other value leaves it as
	 * laid out.
	 */
	private int     isMaster;
	/**
	 * A value of 0 lets a tap on the sign label start the sign-in request; any value above 0 shows
	 * the already-signed label instead.
	 */
	private int     isSign;
	private String  nickName;
	private String  password;
	private int     sex;
	private int     sleepGoal;
	private int     sportGoal;
	private String  userName;
	private int     weight;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getBizUserId() {
		return bizUserId;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public int getDuAmount() {
		return duAmount;
	}
	public int getHeight() {
		return height;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public int getIsChangeName() {
		return isChangeName;
	}
	public int getIsMaster() {
		return isMaster;
	}
	public int getIsSign() {
		return isSign;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPassword() {
		return password;
	}
	public int getSex() {
		return sex;
	}
	public int getSleepGoal() {
		return sleepGoal;
	}
	public int getSportGoal() {
		return sportGoal;
	}
	public String getUserName() {
		return userName;
	}
	public int getWeight() {
		return weight;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setBizUserId(String bizUserId) {
		this.bizUserId = bizUserId;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setDuAmount(int duAmount) {
		this.duAmount = duAmount;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setIsChangeName(int isChangeName) {
		this.isChangeName = isChangeName;
	}
	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSleepGoal(int sleepGoal) {
		this.sleepGoal = sleepGoal;
	}
	public void setSportGoal(int sportGoal) {
		this.sportGoal = sportGoal;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	/**
	 * Lists every field with its value, in declaration order.
	 */
	@Override
	public String toString() {
		return "UserInfoBean [birthday=" + birthday + ", bizUserId="
				+ bizUserId + ", createdDate=" + createdDate + ", duAmount="
				+ duAmount + ", height=" + height + ", imgUrl=" + imgUrl
				+ ", isChangeName=" + isChangeName + ", isMaster=" + isMaster
				+ ", isSign=" + isSign + ", nickName=" + nickName
				+ ", password=" + password + ", sex=" + sex + ", sleepGoal="
				+ sleepGoal + ", sportGoal=" + sportGoal + ", userName="
				+ userName + ", weight=" + weight + "]";
	}
	
}
