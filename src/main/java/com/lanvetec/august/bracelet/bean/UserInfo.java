/*
 * Carries a user's account and body data; SplashActivity fills it with Gson from the login reply
 * and passes it as a Serializable in a Bundle to MainActivity. Gson matches JSON keys to these
 * field names as spelled, capitals included, so renaming a field leaves it unfilled.
 */
package com.lanvetec.august.bracelet.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int UserID;
	public String Phone;// 手机号码
	public String NickName;
	public String PassWord;
	public int Sex;///< 性别
	public String ImagePath;/// 头像路径
	
	public int iHeight;
	public int iWeight;
	
	public int iWalkingStepLen;
	
	public int iJogStepLen;
	
	public int iRunningStepLen;
	public int StepCount;
	public int SleepCount;
	
	public String Years; /// yyyy-mm-dd
 	
	public int Age;
	
	public String FmtYears; /// yyyy-mm


	/**
	 * The constructor does not set StepCount and SleepCount, so objects built with it keep both at
	 * 0; only the Gson path fills them, and SplashActivity stores them as maxStep and maxSleep.
	 */
	public UserInfo(int userID, String phone, String nickName,
			String passWord, int sex, String imagePath, int iHeight,
			int iWeight, int iWalkingStepLen, int iJogStepLen,
			int iRunningStepLen, String years, int age, String fmtYears) {
		super();
		UserID = userID;
		Phone = phone;
		NickName = nickName;
		PassWord = passWord;
		Sex = sex;
		ImagePath = imagePath;
		this.iHeight = iHeight;
		this.iWeight = iWeight;
		this.iWalkingStepLen = iWalkingStepLen;
		this.iJogStepLen = iJogStepLen;
		this.iRunningStepLen = iRunningStepLen;
		Years = years;
		Age = age;
		FmtYears = fmtYears;
	}
	@Override
	public String toString() {
		return "UserInfo [UserID=" + UserID + ", Phone=" + Phone
				+ ", NickName=" + NickName + ", PassWord=" + PassWord
				+ ", Sex=" + Sex + ", ImagePath=" + ImagePath + ", iHeight="
				+ iHeight + ", iWeight=" + iWeight + ", iWalkingStepLen="
				+ iWalkingStepLen + ", iJogStepLen=" + iJogStepLen
				+ ", iRunningStepLen=" + iRunningStepLen + ", Years=" + Years
				+ ", Age=" + Age + ", FmtYears=" + FmtYears + "]";
	}

}
