/*
 * Mutable bean for an exchange record. It holds exchange and user ids, the nested GoodsInfo that
 * was exchanged, a coin count, an exchange code, content, an image path, dates as strings and two
 * int status codes. Accessors are plain, and no values are derived.
 */
package com.lanvetec.du.bracelet.bean;

public class DuCoinExchangeRecordDetailInfo {
	private String bizExchangeId;//": "string",
	/**
	 * Holds a reference to a GoodsInfo object. The getter returns that same object, so changes
	 * made through it show up in this record too.
	 */
	private GoodsInfo bizGood;//": {
	private String bizUserId;//": "string",
	private String content;//": "string",
	private String createdDate;//": "string",
	/**
	 * deliveryStatus and status are separate int codes, both 0 until set, and nothing here ties
	 * one to the other.
	 */
	private int deliveryStatus;//": 0,
	private int duCoins;//": 0,
	private String exchangeCode;//": "string",
	private String imgPath;//": "string",
	private String indate;//": "string",
	private int status;//": 0
	public String getBizExchangeId() {
		return bizExchangeId;
	}
	public GoodsInfo getBizGood() {
		return bizGood;
	}
	public String getBizUserId() {
		return bizUserId;
	}
	public String getContent() {
		return content;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public int getDeliveryStatus() {
		return deliveryStatus;
	}
	public int getDuCoins() {
		return duCoins;
	}
	public String getExchangeCode() {
		return exchangeCode;
	}
	public String getImgPath() {
		return imgPath;
	}
	public String getIndate() {
		return indate;
	}
	public int getStatus() {
		return status;
	}
	public void setBizExchangeId(String bizExchangeId) {
		this.bizExchangeId = bizExchangeId;
	}
	public void setBizGood(GoodsInfo bizGood) {
		this.bizGood = bizGood;
	}
	public void setBizUserId(String bizUserId) {
		this.bizUserId = bizUserId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setDeliveryStatus(int deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}
	public void setDuCoins(int duCoins) {
		this.duCoins = duCoins;
	}
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public void setIndate(String indate) {
		this.indate = indate;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
