/*
 * Mutable bean for one detail entry. It holds an int amount, an int type code, the entity id it
 * refers to, a belongTo string, a remark and a creation date string, all through plain accessors.
 */
package com.lanvetec.du.bracelet.bean;

public class DuCoinDetailedInfo {
	/**
	 * There is no sign check here, so negative values are stored as given.
	 */
	private int amount;//": 0,
	private String belongTo;
	private String bizEntityId;//": "string",
	private String createdDate;
	private String remark;//": "string",
	private int type;//": 0,

	public int getAmount() {
		return amount;
	}

	public String getBelongTo() {
		return belongTo;
	}

	public String getBizEntityId() {
		return bizEntityId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getRemark() {
		return remark;
	}

	public int getType() {
		return type;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBelongTo(String belongTo) {
		this.belongTo = belongTo;
	}

	public void setBizEntityId(String bizEntityId) {
		this.bizEntityId = bizEntityId;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(int type) {
		this.type = type;
	}

}
