/*
 * Serializable bean for one address entry: reciver, phone, province, address, postcode, an id, a
 * creation date string and a default flag, each with a plain getter and setter.
 */
package com.lanvetec.du.bracelet.bean;

import java.io.Serializable;

public class ManagerAdressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;// ": "string",
	private String bizAddressId;// ": "string",
	private String createdDate;
	/**
	 * Read through isDefaultFlag and false by default. Nothing here keeps only one entry marked
	 * default across a list of addresses.
	 */
	private boolean defaultFlag;// ": true,
	private String phone;// ": "string",
	/**
	 * postcode and phone are strings, so leading zeros and formatting characters are kept as
	 * entered, and no format check happens here.
	 */
	private String postcode;// ": "string",
	private String province;// ": "string",
	private String reciver;// ": "string"

	public String getAddress() {
		return address;
	}

	public String getBizAddressId() {
		return bizAddressId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getProvince() {
		return province;
	}

	public String getReciver() {
		return reciver;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBizAddressId(String bizAddressId) {
		this.bizAddressId = bizAddressId;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}
}
