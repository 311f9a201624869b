/*
 * Mutable tenant bean holding a name, an identifier, a validity window and numeric attributes,
 * with one getter and one setter per field and no checks.
 */
package com.lanvetec.du.bracelet.bean;

public class BizTenantInfo {
	/**
	 * beginDate and endDate are plain strings, and nothing here enforces that the begin precedes
	 * the end.
	 */
	private String beginDate;
	private String bizTenantId;
	private String createDate;
	private String endDate;
	private String tenantName;
	/**
	 * Stored as a double with no range check, so values above 1 or below 0 are kept exactly as
	 * set.
	 */
	private double tenantRatio;
	private int tenantType;

	public String getBeginDate() {
		return beginDate;
	}

	public String getBizTenantId() {
		return bizTenantId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getTenantName() {
		return tenantName;
	}

	public double getTenantRatio() {
		return tenantRatio;
	}

	public int getTenantType() {
		return tenantType;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setBizTenantId(String bizTenantId) {
		this.bizTenantId = bizTenantId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public void setTenantRatio(double tenantRatio) {
		this.tenantRatio = tenantRatio;
	}

	public void setTenantType(int tenantType) {
		this.tenantType = tenantType;
	}

}
