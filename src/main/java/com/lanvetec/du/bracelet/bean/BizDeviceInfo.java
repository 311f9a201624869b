/*
 * Mutable bean describing a device record. Each of its ten private fields is read and written only
 * through its own getter and setter, with no validation, conversion or cross-field logic. All
 * dates, including expiryDate and initDate, are held as raw strings, so any parsing or comparison
 * happens wherever they are read.
 */
package com.lanvetec.du.bracelet.bean;

public class BizDeviceInfo {
	private String appOrgId;
	private String bizDeviceId;
	private String createDate;
	private String deviceCode;
	private String deviceName;
	private String deviceType;
	private String expiryDate;
	private String initDate;
	/**
	 * This is a primitive int, so a record whose status was never set reads as 0 rather than null,
	 * and callers cannot tell an unset value from an explicit zero.
	 */
	private int status;
	private String updateDate;

	public String getAppOrgId() {
		return appOrgId;
	}

	public String getBizDeviceId() {
		return bizDeviceId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getInitDate() {
		return initDate;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setAppOrgId(String appOrgId) {
		this.appOrgId = appOrgId;
	}

	public void setBizDeviceId(String bizDeviceId) {
		this.bizDeviceId = bizDeviceId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setInitDate(String initDate) {
		this.initDate = initDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
