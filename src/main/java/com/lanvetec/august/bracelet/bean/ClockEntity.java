/*
 * Plain holder for one alarm row, with every value kept as text. AlarmClockAddActivity fills it
 * and SqliteDatabaseMethod.insert writes it.
 */
package com.lanvetec.august.bracelet.bean;

/**
 * 闹钟：userid 为数据库行号；时、分为十进制文字；mDay 为显示的重复日期；
 * mDayByte 为七位二进制文字（周一为最低位）；isChecked "1" 为开启；loginId 为所属用户。
 */
public class ClockEntity {
	/**
	 * AlarmClockAddActivity leaves this unset before insert; the table's USERID column is an
	 * AUTOINCREMENT key.
	 */
	private String userid;
	/**
	 * AlarmClockAddActivity stores it zero-padded, e.g. "07".
	 */
	private String mHour;
	private String mMinute;
	private String mDay;
	private String isChecked;
	private String mDayByte;
	private String mTab;
	/**
	 * The stored userID number as text, or "-1" when no user is stored.
	 */
	private String loginId;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getmHour() {
		return mHour;
	}

	public void setmHour(String mHour) {
		this.mHour = mHour;
	}

	public String getmMinute() {
		return mMinute;
	}

	public void setmMinute(String mMinute) {
		this.mMinute = mMinute;
	}

	public String getmDay() {
		return mDay;
	}

	public void setmDay(String mDay) {
		this.mDay = mDay;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getmDayByte() {
		return mDayByte;
	}

	public void setmDayByte(String mDayByte) {
		this.mDayByte = mDayByte;
	}

	public String getmTab() {
		return mTab;
	}

	public void setmTab(String mTab) {
		this.mTab = mTab;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
